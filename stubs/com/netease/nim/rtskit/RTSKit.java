// Stand-in for the IM whiteboard kit: whiteboards are not rebuilt; it keeps the options.
package com.netease.nim.rtskit;

import com.netease.nim.rtskit.api.config.RTSOptions;

public final class RTSKit {
    private static RTSOptions options;

    private RTSKit() {
    }

    public static void init(RTSOptions rtsOptions) {
        options = rtsOptions;
    }
}

// Stand-in for the whiteboard kit's options: the logout hook.
package com.netease.nim.rtskit.api.config;

import android.content.Context;

public abstract class RTSOptions {
    public abstract void logout(Context context);
}

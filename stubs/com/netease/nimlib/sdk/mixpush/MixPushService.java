// Stand-in for the IM SDK's third-party push switch, kept in memory (on by default).
package com.netease.nimlib.sdk.mixpush;

public class MixPushService {
    private boolean enabled = true;

    public boolean isEnable() {
        return enabled;
    }

    public void enable(boolean enable) {
        enabled = enable;
    }
}

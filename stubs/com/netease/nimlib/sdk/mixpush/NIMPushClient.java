// Stand-in for the IM SDK's push client: keeps the handler the app registers.
package com.netease.nimlib.sdk.mixpush;

public final class NIMPushClient {
    public static MixPushMessageHandler handler;

    private NIMPushClient() {
    }

    public static void registerMixPushMessageHandler(MixPushMessageHandler messageHandler) {
        handler = messageHandler;
    }
}

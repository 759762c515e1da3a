package com.quabeza.peipei.im;

import com.netease.nimlib.sdk.mixpush.MixPushMessageHandler;

/**
 * The app's handler for third-party push messages; it keeps the SDK's default handling.
 */
public class DemoMixPushMessageHandler implements MixPushMessageHandler {
}

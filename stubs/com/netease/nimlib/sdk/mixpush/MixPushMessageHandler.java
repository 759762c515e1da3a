// Stand-in for the IM SDK's handler type for third-party push messages (no push here).
package com.netease.nimlib.sdk.mixpush;

public interface MixPushMessageHandler {
}

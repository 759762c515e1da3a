// Stand-in for the IM SDK's message kinds: plain text, a tip line, or a custom attachment.
package com.netease.nimlib.sdk.msg.constant;

public enum MsgTypeEnum {
    text, tip, custom
}

// Stand-in for the IM SDK's message attachment type (custom messages carry one).
package com.netease.nimlib.sdk.msg.attachment;

public interface MsgAttachment {
}

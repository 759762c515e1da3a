package com.quabeza.peipei.im.session.extension;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

/**
 * A whiteboard session notice.
 */
public class RTSAttachment implements MsgAttachment {
}

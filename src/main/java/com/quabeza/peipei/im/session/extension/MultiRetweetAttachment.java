package com.quabeza.peipei.im.session.extension;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

/**
 * Forwarded chat history.
 */
public class MultiRetweetAttachment implements MsgAttachment {
}

package com.quabeza.peipei.im.session.extension;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

/**
 * A message that burns after reading.
 */
public class SnapChatAttachment implements MsgAttachment {
}

package com.quabeza.peipei.im.session.extension;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

/**
 * A red packet.
 */
public class RedPacketAttachment implements MsgAttachment {
}

package com.quabeza.peipei.im.session.extension;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

/**
 * A sticker.
 */
public class StickerAttachment implements MsgAttachment {
}

package com.netease.nim.uikit.business.session.module.input

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment

/**
 * A gift in a chat: how many were sent and the gift's icon name (e.g. "gift_lucky_icon").
 */
class MyAttachment(var liwuNum: Int = 0, var liwuImg: String = "") : MsgAttachment {
    override fun toString(): String = "MyAttachment(liwuNum=$liwuNum, liwuImg=$liwuImg)"
}

/*
 * Feeds incoming messages to the IM message service, starts the search screen and reads its rows.
 * The list in the fragment at R.id.frameLayout shows recent conversations newest first, with the
 * contact id in column 0 and the digest in column 1. Text typed into ssk filters the rows by
 * digest. A row click opens a session that NimUIKit.openedSessionId and openedSessionType record,
 * except for a super team, which only toasts.
 */
package com.quabeza.peipei.core

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.netease.nim.uikit.api.NimUIKit
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum.*
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.quabeza.peipei.AppTest
import com.quabeza.peipei.R
import com.quabeza.peipei.activity.SouSuoActivity1
import com.quabeza.peipei.im.DemoCache
import com.quabeza.peipei.im.ReminderManager
import com.quabeza.peipei.im.session.extension.RedPacketOpenedAttachment
import com.quabeza.peipei.im.session.extension.StickerAttachment
import kotlinx.android.synthetic.main.activity_sousuo_ls.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** SouSuoActivity1 (unreached: started directly) over the IM stand-in's recent conversations. */
class SouSuoTest : AppTest() {
    /**
     * Returns the message after receive so a caller can still set fields on it, as the tip test
     * does with remoteExtension before the screen reads it.
     */
    private fun recv(id: String, type: SessionTypeEnum, text: String = "", att: MsgAttachment? = null, msgType: MsgTypeEnum = MsgTypeEnum.text) =
        IMMessage(id, type, MsgDirectionEnum.In, msgType, text, att).also { NIMClient.getService(MsgService::class.java).receive(it) }

    /**
     * requireView throws until the fragment has a view, so call this only after the screen has
     * started.
     */
    private fun rows(s: SouSuoActivity1) = s.supportFragmentManager.findFragmentById(R.id.frameLayout)!!.requireView() as RecyclerView

    /**
     * Reads only attached rows; k picks the TextView at that index inside each row.
     */
    private fun column(s: SouSuoActivity1, k: Int) = rows(s).let { rv -> (0 until rv.childCount).map { ((rv.getChildAt(it) as ViewGroup).getChildAt(k) as TextView).text.toString() } }

    // J154, J155, J157, J158: search recent chats by text, open the one-to-one or team chat found
    @Test
    fun searchAndOpen() {
        recv("pp901", P2P, "lunch at noon?")
        recv("pp902", P2P, "hello")
        recv("1000077", Team, "team Lunch plan")
        val s = start<SouSuoActivity1>()
        // The messages came in as pp901, pp902, 1000077, so newest first is the reverse of that
        // order.
        assertTrue(settle { column(s, 0) == listOf("1000077", "pp902", "pp901") })
        s.ssk.setText("lunch")
        // "lunch" also matches "team Lunch plan", so matching ignores case; pp902's "hello" drops
        // out.
        assertTrue(settle { column(s, 0) == listOf("1000077", "pp901") })
        rows(s).getChildAt(1).performClick()
        assertEquals("pp901" to P2P, NimUIKit.openedSessionId to NimUIKit.openedSessionType)
        rows(s).getChildAt(0).performClick()
        assertEquals("1000077" to Team, NimUIKit.openedSessionId to NimUIKit.openedSessionType)
    }

    // J155, J156: digests of special messages, the unread total, and super teams only toast
    @Test
    fun digestsUnreadAndSuperTeam() {
        // With own account pp900, a red packet opened by pp912 for pp900 reads as pp912 taking
        // your packet.
        DemoCache.setAccount("pp900")
        recv("pp911", P2P, att = StickerAttachment())
        // Two stickers from pp911 make one row but count twice toward the unread total.
        recv("pp911", P2P, att = StickerAttachment())
        recv("pp912", P2P, att = RedPacketOpenedAttachment("pp900", "pp912"))
        recv("1000088", Team, msgType = MsgTypeEnum.tip).remoteExtension = mapOf("content" to "新成员加入")
        recv("1000099", SUPER_TEAM, "大群消息")
        NimUIKit.openedSessionId = null
        val s = start<SouSuoActivity1>()
        assertTrue(settle { column(s, 1) == listOf("大群消息", "新成员加入", "pp912领取了你的红包", "[贴图]") })
        // Five messages received and none read: 2 + 1 + 1 + 1.
        assertEquals(5, ReminderManager.getInstance().sessionUnreadNum)
        s.ssk.setText("贴图")
        assertTrue(settle { column(s, 0) == listOf("pp911") })
        s.ssk.setText("大群")
        assertTrue(settle { column(s, 0) == listOf("1000099") })
        rows(s).getChildAt(0).performClick()
        assertEquals("超大群开发者按需实现", toast())
        assertEquals(null, NimUIKit.openedSessionId)
    }
}

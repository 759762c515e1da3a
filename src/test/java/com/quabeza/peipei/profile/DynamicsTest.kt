package com.quabeza.peipei.profile

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.google.gson.JsonArray
import com.netease.nim.uikit.api.NimUIKit
import com.quabeza.peipei.AppTest
import com.quabeza.peipei.R
import com.quabeza.peipei.activity.DynamicsActivity
import com.quabeza.peipei.activity.ExhibitionUpdateActivity
import com.quabeza.peipei.activity.ShowPhoneToActivity
import com.quabeza.peipei.activity.YsszActivity
import com.quabeza.peipei.bean.LoginBean
import kotlinx.android.synthetic.main.activity_dynamics.*
import kotlinx.android.synthetic.main.activity_yssz.*
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** DynamicsActivity: a user's profile, opened as the lists and MineFragment open it (bundle "userId"). */
class DynamicsTest : AppTest() {
    private fun open(b: LoginBean) = start<DynamicsActivity>(Intent(app, DynamicsActivity::class.java)
        .putExtra("bundle", Bundle().apply { putInt("userId", b.userId.toInt()) })).also { p -> assertTrue(settle { p.userInfoBean != null }) }

    private fun user(b: LoginBean) = server.users[b.userId.toInt()]!!
    private fun follows(a: LoginBean) = server.follows[a.userId.toInt()].orEmpty()

    // J67, J69: another user's profile; a follow counts on from the real fan count (issue 9)
    @Test
    fun followCountsFromRealFans() {
        val b = login()
        server.follows.getOrPut(login().userId.toInt()) { mutableSetOf() }.add(b.userId.toInt())
        user(b).addProperty("signature", "你好")
        val a = login()
        val p = open(b)
        assertEquals(user(b)["nickName"].asString, p.user_name.text.toString())
        assertEquals("签名：你好", p.signature.text.toString())
        assertEquals("1粉丝", p.fans.text.toString())
        assertEquals(View.VISIBLE, p.qxsz.visibility)
        p.guanzhu.performClick()
        assertTrue(settle { p.fans.text.toString() == "2粉丝" })
        assertTrue(p.guanzhu.isSelected && b.userId.toInt() in follows(a))
        p.guanzhu.performClick()
        assertTrue(settle { p.fans.text.toString() == "1粉丝" })
        assertFalse(p.guanzhu.isSelected || b.userId.toInt() in follows(a))
    }

    // J69: a refused follow (a block between the two) keeps the button and the count and shows the server's reason
    @Test
    fun refusedFollowKeepsCount() {
        val b = login()
        server.blacklist[b.userId.toInt()] = mutableSetOf(login().userId.toInt())
        val p = open(b)
        p.guanzhu.performClick()
        assertTrue(settle { toast() == "你们之间有拉黑关系，无法关注" })
        assertEquals("0粉丝", p.fans.text.toString())
        assertFalse(p.guanzhu.isSelected)
    }

    // J68, J70: album pages and the portrait open the viewer; 私聊 opens the chat with the user's IM account
    @Test
    fun albumAvatarAndChat() {
        val b = login()
        user(b).add("album", JsonArray().apply { add("/files/a.jpg"); add("/files/b.jpg") })
        user(b).addProperty("portrait", "/files/p.jpg")
        login()
        val p = open(b)
        assertEquals(2, p.pager_rode.childCount)
        p.view_pager.getChildAt(1).performClick()
        val show = next(p)!!
        assertEquals(ShowPhoneToActivity::class.java.name, show.component?.className)
        assertEquals(listOf("https://img.app.example/files/a.jpg", "https://img.app.example/files/b.jpg"), show.getStringArrayListExtra("urls"))
        assertEquals(1, show.getIntExtra("index", -1))
        p.imge_hoder.performClick()
        assertEquals(listOf("https://img.app.example/files/p.jpg"), next(p)!!.getStringArrayListExtra("urls"))
        p.siliao.performClick()
        assertEquals(b.identity, NimUIKit.openedSessionId)
    }

    // J73, J94, J95: 权限设置 opens the per-user privacy screen; its switches set the server's lists, a failed one goes back
    @Test
    fun privacyTowardUser() {
        val b = login()
        val a = login()
        server.unlook.getOrPut(a.userId.toInt()) { mutableSetOf() }.add(b.userId.toInt())
        val p = open(b)
        p.qxsz.performClick()
        val intent = next(p)!!
        assertEquals(b.userId.toInt(), intent.getIntExtra("id", 0))
        val y = start<YsszActivity>(intent)
        assertTrue(y.bkt.isChecked)
        assertFalse(y.brkt.isChecked)
        y.bkt.performClick()
        assertTrue(settle { toast() == "设置成功" && server.unlook[a.userId.toInt()]!!.isEmpty() })
        expired { y.brkt.performClick() }
        assertFalse(y.brkt.isChecked) // not saved: the switch is back where the server has it (issue 19 #20)
        y.brkt.performClick()
        assertTrue(settle { b.userId.toInt() in server.unlookMe[a.userId.toInt()].orEmpty() })
    }

    // J71, J72: my own profile: edit the signature; an edited album rebuilds the pager and its dots (issue 9)
    @Test
    fun ownSignatureAndAlbum() {
        val a = login()
        val p = open(a)
        assertEquals(View.GONE, p.liaotian_layout.visibility)
        p.signature.performClick()
        val d = ShadowDialog.getLatestDialog()
        d.findViewById<TextView>(R.id.context).text = "新签名"
        d.findViewById<View>(R.id.success).performClick()
        assertTrue(settle { p.signature.text.toString() == "签名:新签名" })
        assertEquals("更新成功", toast())
        assertEquals("新签名", me()["signature"].asString)

        assertEquals(1, p.pager_rode.childCount) // the empty album's placeholder
        p.bianji.performClick()
        val req = shadowOf(p).nextStartedActivityForResult
        assertEquals(ExhibitionUpdateActivity::class.java.name, req.intent.component?.className)
        shadowOf(p).receiveResult(req.intent, 1201, Intent().putStringArrayListExtra("list", arrayListOf("/files/1.jpg", "/files/2.jpg")))
        settle(300) { false }
        assertEquals(2, p.view_pager.adapter!!.count)
        assertEquals(2, p.view_pager.childCount)
        assertEquals(2, p.pager_rode.childCount)
        assertTrue(p.pager_rode.getChildAt(0).isSelected)
        p.view_pager.getChildAt(1).performClick()
        assertEquals(listOf("https://img.app.example/files/1.jpg", "https://img.app.example/files/2.jpg"), next(p)!!.getStringArrayListExtra("urls"))
    }
}

/*
 * Tests for the invite screen, YqhyActivity: the user's own code and poster, invite counts, the
 * list of invitees, copying the code, and sharing the poster to WeChat. open logs in twice: the
 * first user becomes the friend, the second is the current user. The friend's server record is
 * then linked to the current user with an invite time of now, so it counts toward today. The
 * screen is opened with the code in its intent, and open waits until the code and the first
 * invitee row are shown.
 */
package com.quabeza.peipei.money

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.ViewGroup
import android.widget.TextView
import com.quabeza.peipei.AppTest
import com.quabeza.peipei.R
import com.quabeza.peipei.activity.YqhyActivity
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import kotlinx.android.synthetic.main.activity_yqhy.*
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * Each test starts from the screen that open prepared.
 */
class YqhyTest : AppTest() {
    /**
     * Set by open once the code and first row have appeared.
     */
    private lateinit var screen: YqhyActivity
    /**
     * The current user's invitation code as the server holds it.
     */
    private lateinit var myCode: String

    /** A friend joined with my code today; the screen opens as MineFragment opens it. */
    @Before
    fun open() {
        // The first login becomes the invited friend.
        val friend = login()
        login()
        myCode = me()["invitationCode"].asString
        // Server users are keyed by int id; invitedAt is now, so the friend also counts as invited
        // today.
        server.users[friend.userId.toInt()]!!.apply { addProperty("inviterId", me()["id"].asInt); addProperty("invitedAt", System.currentTimeMillis()) }
        // The code travels in the "code" extra, the same way MineFragment passes it.
        screen = start(Intent(app, YqhyActivity::class.java).putExtra("code", myCode))
        // Waits for both the code text and a bound first row, so the tests can read them right
        // away.
        assertTrue(settle { screen.code.text.toString() == myCode && screen.rv.getChildAt(0)?.findViewById<TextView>(R.id.phone) != null })
    }

    // J117, J118, J119: my code and poster, the counts, the invitee
    @Test
    fun codeCountsAndInvitees() {
        // Opening the screen stores a poster file whose name includes the code.
        assertTrue(server.files.containsKey("/files/invite-$myCode.png"))
        // The total count comes in apart from the today count, so the test waits for it.
        assertTrue(settle { screen.toll.text.toString() == "1人" })
        assertEquals("1人", screen.today.text.toString())
        val row = screen.rv.getChildAt(0)
        val friend = server.users.values.single { it.has("inviterId") && it["inviterId"].asInt == me()["id"].asInt }
        // Characters 3 to 6 of the mobile number become four stars; for example, 12345678901 shows
        // as 123****8901.
        assertEquals(friend["mobile"].asString.replaceRange(3, 7, "****"), row.findViewById<TextView>(R.id.phone).text)
        assertEquals(friend["nickName"].asString, row.findViewById<TextView>(R.id.context).text)
    }

    // J121
    @Test
    fun copyCode() {
        screen.fz.performClick()
        assertEquals(myCode, (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text)
        assertEquals("复制成功", toast())
    }

    // J120: 分享到 微信好友 hands the poster picture to WeChat
    @Test
    fun shareToWeChat() {
        // The SDK needs an installed WeChat before it will start the share.
        installWeChat()
        screen.yq.performClick()
        val buttons = ShadowDialog.getLatestDialog().findViewById<ViewGroup>(R.id.btn_layout)
        (0 until buttons.childCount).map { buttons.getChildAt(it) }.single { (it as? TextView)?.text == "微信好友" }.performClick()
        // The share leaves the app as an intent to the WeChat package.
        val toWx = shadowOf(app).nextStartedActivity!!
        assertEquals("com.tencent.mm", toWx.component!!.packageName)
        // The request is rebuilt from the extras, as WeChat would read it.
        val req = SendMessageToWX.Req().apply { fromBundle(toWx.extras) }
        // WXSceneSession sends the share to a single chat.
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene)
        assertTrue((req.message.mediaObject as WXImageObject).imageData.isNotEmpty())
        // Both the full poster image and its thumbnail carry data.
        assertTrue(req.message.thumbData.isNotEmpty())
    }
}

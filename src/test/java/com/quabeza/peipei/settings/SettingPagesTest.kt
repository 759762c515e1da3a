package com.quabeza.peipei.settings

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.RequestCallbackWrapper
import com.netease.nimlib.sdk.mixpush.MixPushService
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.netease.nimlib.sdk.msg.model.RecentContact
import com.quabeza.peipei.R
import com.quabeza.peipei.activity.GuanyuActivity
import com.quabeza.peipei.activity.ShowPhoneToActivity
import com.quabeza.peipei.activity.WebViewActivity
import com.quabeza.peipei.activity.WelcomeActivity
import com.quabeza.peipei.activity.XiaoxishezhiActivity
import com.quabeza.peipei.activity.YjfkActivity
import com.quabeza.peipei.view.LoopView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** Message settings, feedback, about pages, the web view, the picture viewer and the guide pages. */
class SettingPagesTest : SettingsBase() {
    private fun View.withText(t: String): View? =
        if (this is TextView && text.toString() == t) this
        else (this as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { g.getChildAt(it).withText(t) } }

    private fun swipe(pager: ViewPager, dx: Float) {
        drag(pager, dx, 0f)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        repeat(2) { pager.computeScroll() } // the frames that end the page animation (nothing draws here)
    }

    // J134: the push switch shows the IM push state and switches it
    @Test
    fun pushSwitch() {
        val push = NIMClient.getService(MixPushService::class.java)
        push.enable(false)
        val sw = start<XiaoxishezhiActivity>().findViewById<Switch>(R.id.to_next02)
        assertFalse(sw.isChecked)
        sw.performClick()
        assertTrue(push.isEnable)
    }

    // J135: clearing the local chat messages empties the recent chats and their messages (issue 19 #13)
    @Test
    fun clearChatList() {
        val msgs = NIMClient.getService(MsgService::class.java)
        val hi = IMMessage("pp1", SessionTypeEnum.P2P, MsgDirectionEnum.In, MsgTypeEnum.text, "hi", null)
        msgs.receive(hi)
        msgs.receive(IMMessage("team1", SessionTypeEnum.Team, MsgDirectionEnum.Out, MsgTypeEnum.text, "yo", null))
        val x = start<XiaoxishezhiActivity>()
        x.tap(R.id.to_next_layout_03)
        ShadowDialog.getLatestDialog().window!!.decorView.withText("确定")!!.performClick()
        assertEquals("清空成功", toast())
        var left = -1
        msgs.queryRecentContacts().setCallback(object : RequestCallbackWrapper<List<RecentContact>>() {
            override fun onResult(code: Int, result: List<RecentContact>?, exception: Throwable?) {
                left = result!!.size
            }
        })
        assertEquals(0, left)
        assertEquals(0, msgs.queryMessageListByUuidBlock(listOf(hi.uuid)).size)
    }

    // J136: feedback with a type rolled on the picker wheel is stored; the thank-you dialog closes the screen
    @Test
    fun feedback() {
        login()
        val y = start<YjfkActivity>()
        val submit = y.findViewById<Button>(R.id.submit)
        y.tap(R.id.fl)
        val picker = ShadowDialog.getLatestDialog()
        val wheel = picker.findViewById<LoopView>(R.id.loop_layout)
        drag(wheel, 0f, -2 * wheel.lineSpacingMultiplier * wheel.textHeight) // two rows on: 意见 -> 投诉 -> BUG
        picker.findViewById<View>(R.id.tx_finish).performClick()
        assertEquals("BUG", y.findViewById<TextView>(R.id.lx).text.toString())
        assertFalse(submit.isEnabled)
        y.findViewById<EditText>(R.id.edit).setText("crashes on start")
        submit.performClick()
        val uid = me().get("id").asInt
        assertTrue(settle { server.feedback.any { it["userId"].asInt == uid && it["type"].asInt == 2 && it["content"].asString == "crashes on start" } })
        assertTrue(settle { ShadowDialog.getLatestDialog() != picker })
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.success).performClick()
        assertTrue(y.isFinishing)
    }

    // J137, J138: each about row opens its page; the web view loads it, plain http, without the access token (issue 19 #3)
    @Test
    fun aboutPages() {
        login()
        val g = start<GuanyuActivity>()
        for ((row, page) in listOf(R.id.hyff to "memeber", R.id.jbff to "coin", R.id.yhfw to "protocol", R.id.yhbz to "user")) {
            g.tap(row)
            val i = next(g)!!
            assertEquals("http://member.app.example/$page.html", i.getStringExtra("url"))
            if (page == "user") {
                val web = start<WebViewActivity>(i).findViewById<WebView>(R.id.web_view)
                assertEquals("http://member.app.example/user.html", shadowOf(web).lastLoadedUrl)
            }
        }
    }

    // J138: an address without scheme but with a query gets https:// and &token=; title shown; links stay inside; back steps back, then closes
    @Test
    fun webView() {
        val me = login()
        val w = start<WebViewActivity>(Intent(app, WebViewActivity::class.java).putExtra("url", "pages.example/a?x=1"))
        val web = w.findViewById<WebView>(R.id.web_view)
        val shadow = shadowOf(web)
        assertEquals("https://pages.example/a?x=1&token=${me.access_token}", shadow.lastLoadedUrl)
        val first = shadow.lastLoadedUrl
        assertTrue(web.settings.javaScriptEnabled)
        shadow.webChromeClient.onReceivedTitle(web, "Page A")
        assertEquals("Page A", w.findViewById<TextView>(R.id.title_text).text.toString())
        val link = object : WebResourceRequest {
            override fun getUrl() = Uri.parse("http://pages.example/b")
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = true
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = mapOf<String, String>()
        }
        assertTrue(shadow.webViewClient.shouldOverrideUrlLoading(web, link))
        assertEquals("http://pages.example/b", shadow.lastLoadedUrl)
        shadow.pushEntryToHistory(first) // the engine's history: page A, then B
        shadow.pushEntryToHistory(shadow.lastLoadedUrl)
        w.tap(R.id.back_to)
        assertEquals(1, shadow.goBackInvocations)
        assertFalse(w.isFinishing)
        w.tap(R.id.back_to)
        assertTrue(w.isFinishing)
    }

    // J139: the viewer opens at the given picture with its dot lit; a swipe moves the dot; a tap closes
    @Test
    fun pictureViewer() {
        val urls = arrayListOf("a", "b", "c").mapTo(ArrayList()) { "${server.baseUrl()}/files/$it.jpg" }
        val v = start<ShowPhoneToActivity>(Intent(app, ShowPhoneToActivity::class.java).putStringArrayListExtra("urls", urls).putExtra("index", 1))
        val pager = v.findViewById<ViewPager>(R.id.viewpager)
        val dots = v.findViewById<LinearLayout>(R.id.vplayout)
        fun lit() = (0 until dots.childCount).filter { dots.getChildAt(it).isSelected }
        assertEquals(3, dots.childCount)
        assertEquals(listOf(1), lit())
        layout(v.window.decorView)
        swipe(pager, -600f)
        assertEquals(2, pager.currentItem)
        assertEquals(listOf(2), lit())
        val t = SystemClock.uptimeMillis() // a tap on the picture (it shows its placeholder)
        v.imgViews[2].dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100f, 100f, 0))
        v.imgViews[2].dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100f, 100f, 0))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(v.isFinishing)
    }

    // J153 (unreached): swiping through the three guide pages shows the start button on the last one only
    @Test
    fun guidePages() {
        val w = start<WelcomeActivity>()
        val pager = w.findViewById<ViewPager>(R.id.w_viewpager)
        val go = w.findViewById<Button>(R.id.w_next)
        layout(w.window.decorView)
        swipe(pager, -600f)
        assertEquals(View.GONE, go.visibility)
        swipe(pager, -600f)
        assertEquals(2, pager.currentItem)
        assertEquals(View.VISIBLE, go.visibility)
        swipe(pager, 600f)
        assertEquals(View.GONE, go.visibility)
    }
}

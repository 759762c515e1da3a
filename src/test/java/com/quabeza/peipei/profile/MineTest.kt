/*
 * Checks the "me" tab of HomeActivity against the test server. The test seeds the shown user's
 * follows, signature, level, portrait and VIP expiry, opens the tab and compares the summary texts
 * and counters. It then clicks the header, the three list rows and the avatar, reading each
 * started intent, and returns a result to the avatar request to check which picture is loaded.
 */
package com.quabeza.peipei.profile

import android.content.Intent
import android.view.View
import com.quabeza.peipei.AppTest
import com.quabeza.peipei.R
import com.quabeza.peipei.activity.DynamicsActivity
import com.quabeza.peipei.activity.GoodFriendActivity
import com.quabeza.peipei.activity.HomeActivity
import com.quabeza.peipei.activity.UpPontoActivity
import kotlinx.android.synthetic.main.activity_home.*
import kotlinx.android.synthetic.main.fragment_mine.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** MineFragment, the "me" tab of HomeActivity. */
class MineTest : AppTest() {

    // J58, J59, J60, J61: my summary and counters; the header, counters and avatar open their screens; a replaced portrait shows
    @Test
    fun summaryAndRows() {
        // c and d log in first, so the third login, a, is the user that me() edits and the tab
        // shows.
        val c = login().userId.toInt()
        val d = login().userId.toInt()
        val a = login()
        val me = a.userId.toInt()
        // me follows c and d and only c follows back, which gives the counter texts 1, 2, 1, 0
        // checked below.
        server.follows.getOrPut(me) { mutableSetOf() }.addAll(listOf(c, d))
        server.follows[c] = mutableSetOf(me)
        me().addProperty("signature", "签名一")
        me().addProperty("level", 3)
        me().addProperty("portrait", "/files/me.jpg")
        // Exactly 30 days ahead of now, which the tab shows as "30天".
        me().addProperty("vipUntil", System.currentTimeMillis() + 30L * 86400000)

        val home = start<HomeActivity>()
        home.home_tab_mine.performClick()
        assertTrue(settle { home.mine_text_01.text.toString() == me()["nickName"].asString })
        assertEquals("签名：签名一", home.mine_text_02.text.toString())
        assertEquals("Lv 3", home.lv.text.toString())
        assertEquals("30天", home.lv_time.text.toString())
        assertEquals(View.VISIBLE, home.lv_time.visibility)
        assertEquals(listOf("1", "2", "1", "0"), listOf(home.mine_text_03, home.mine_text_04, home.mine_text_05, home.mine_text_06).map { it.text.toString() })

        home.mine_honder.performClick()
        next(home)!!.let {
            assertEquals(DynamicsActivity::class.java.name, it.component?.className)
            assertEquals(me, it.getBundleExtra("bundle")!!.getInt("userId"))
        }
        // The row's position, 0 to 2, is the "type" each row must put in the bundle.
        listOf(home.mine_layout_01, home.mine_layout_02, home.mine_layout_03).forEachIndexed { type, row ->
            row.performClick()
            val i = next(home)!!
            assertEquals(GoodFriendActivity::class.java.name, i.component?.className)
            assertEquals(type, i.getBundleExtra("bundle")!!.getInt("type", -1))
        }
        home.mine_img_01.performClick()
        // Taken as a for-result request so receiveResult below can answer it with code 1202.
        val req = shadowOf(home).nextStartedActivityForResult
        assertEquals(UpPontoActivity::class.java.name, req.intent.component?.className)
        assertEquals("/files/me.jpg", req.intent.getStringExtra("imageurl"))
        // the replaced portrait (UpPontoActivity's 1202 answer) is shown at once
        shadowOf(home).receiveResult(req.intent, 1202, Intent().putExtra("imageurl", "/files/new.jpg"))
        // Glide keeps its view target as a tag on the head view; reading its private model field
        // gives the address Glide was asked to load, with the relative path now on the platform
        // host.
        val shown = home.mine_img_01.findViewById<View>(R.id.head).getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag)
        assertEquals("https://platform.example/files/new.jpg", shown.javaClass.getDeclaredField("model").apply { isAccessible = true }.get(shown))
    }
}

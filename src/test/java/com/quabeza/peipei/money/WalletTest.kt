package com.quabeza.peipei.money

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.google.gson.JsonObject
import com.quabeza.peipei.AppTest
import com.quabeza.peipei.R
import com.quabeza.peipei.activity.ShimingRzActivity
import com.quabeza.peipei.activity.WalletActivity
import com.quabeza.peipei.activity.WebViewActivity
import kotlinx.android.synthetic.main.activity_wallet.*
import kotlinx.android.synthetic.main.activity_webwiew.*
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@Config(qualifiers = "h4000dp") // the whole order list in view
class WalletTest : AppTest() {
    /** A finger drag of dy px over the view (down, three moves, up). */
    private fun drag(v: View, dy: Float) {
        val t = SystemClock.uptimeMillis()
        listOf(MotionEvent.ACTION_DOWN to 0f, MotionEvent.ACTION_MOVE to dy / 3, MotionEvent.ACTION_MOVE to dy * 2 / 3,
            MotionEvent.ACTION_MOVE to dy, MotionEvent.ACTION_UP to dy).forEach { (a, d) -> v.dispatchTouchEvent(MotionEvent.obtain(t, t, a, 50f, 200f + d, 0)) }
    }

    private fun rows(w: WalletActivity) = (0 until w.rv.childCount).map { w.rv.getChildAt(it) }

    // J99, J102: balances on open and on every return; the shop page, plain http, gets no token
    @Test
    fun balancesAndShop() {
        login()
        me().addProperty("useGold", 120)
        me().addProperty("money", "8.50")
        val c = Robolectric.buildActivity(WalletActivity::class.java).setup()
        val w = c.get()
        assertTrue(settle { w.text_01.text.toString() == "120" })
        assertEquals(listOf("8.50", "0", "0.00"), listOf(w.text_02, w.text_03, w.text_04).map { it.text.toString() })
        me().addProperty("earningsGold", 40)
        c.pause().resume()
        assertTrue(settle { w.text_03.text.toString() == "40" })

        w.text_btn_01.performClick()
        val web = start<WebViewActivity>(next(w))
        assertEquals("http://www.shop-portal.example/", shadowOf(web.web_view).lastLoadedUrl)
    }

    // J100: 21 deals: a page of 20, the last one on load-more, the list hidden and shown, refresh back to page 1
    @Test
    fun orderHistory() {
        val uid = login().userId.toInt()
        for (i in 1..21) server.deals.add(JsonObject().apply {
            addProperty("userId", uid); addProperty("name", "deal$i"); addProperty("increase", i % 2 == 0)
            addProperty("gold", i); addProperty("sn", "SN$i"); addProperty("time", 1600000000000L)
        })
        val w = start<WalletActivity>()
        assertTrue(settle { w.rv.adapter!!.itemCount == 20 })
        val first = rows(w)[0]
        assertEquals(listOf("deal21", "SN21", "-21"), listOf(R.id.title, R.id.order_no, R.id.add).map { first.findViewById<TextView>(it).text.toString() })
        assertTrue(first.findViewById<TextView>(R.id.time).text.startsWith("2020-09-1"))
        assertEquals("+20", rows(w)[1].findViewById<TextView>(R.id.add).text.toString())

        expired { drag(w.refreshLayout, -300f) } // a failed load-more ends, so the next pull loads
        drag(w.refreshLayout, -300f)
        assertTrue(settle { w.rv.adapter!!.itemCount == 22 }) // 21 deals and the "all loaded" footer
        assertTrue(settle { rows(w).last().let { it is TextView && it.text == "已经全部加载完毕" } })
        assertEquals("deal1", rows(w).let { it[it.size - 2] }.findViewById<TextView>(R.id.title).text)

        w.wallet_layout_04.performClick()
        assertEquals(View.INVISIBLE, w.refreshLayout.visibility)
        assertTrue(w.text_btn_04.isSelected)
        w.wallet_layout_04.performClick()
        assertEquals(View.VISIBLE, w.refreshLayout.visibility)

        drag(w.refreshLayout, 300f)
        assertTrue(settle { w.rv.adapter!!.itemCount == 20 })
    }

    // J101: withdrawing checks the verification: not submitted -> verification screen, in review or passed -> a notice
    @Test
    fun withdrawChecksVerification() {
        login()
        val w = start<WalletActivity>()
        w.conmit.performClick()
        assertTrue(settle { shadowOf(w).peekNextStartedActivity() != null })
        assertEquals(ShimingRzActivity::class.java.name, next(w)!!.component!!.className)
        me().addProperty("auth", "UN_AUDIT")
        w.conmit.performClick()
        assertTrue(settle { toast() == "请耐心等待审核通过" })
        me().addProperty("auth", "PASS")
        w.conmit.performClick()
        assertTrue(settle { toast() == "认证已通过" })
        assertNull(next(w))
    }
}

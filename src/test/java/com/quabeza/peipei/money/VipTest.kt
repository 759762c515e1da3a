/*
 * Tests for VipPrivilegesActivity, which pages between a member card and a goddess card. Each page
 * lists its own privileges, and each card's button opens a CommodityDialog of packages. open logs
 * in, gives the user gender 2, and caches the profile in ThisAppLication.USER_INFO before the
 * screen starts, because the screen reads that cached value. Choosing a package and tapping buy
 * starts PayCheckActivity with the chosen ShangpingBean; tapping buy without a choice only shows a
 * notice.
 */
package com.quabeza.peipei.money

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.quabeza.peipei.AppTest
import com.quabeza.peipei.R
import com.quabeza.peipei.activity.PayCheckActivity
import com.quabeza.peipei.activity.VipPrivilegesActivity
import com.quabeza.peipei.bean.ShangpingBean
import com.quabeza.peipei.bean.UserInfoBean
import com.quabeza.peipei.dialog.CommodityDialog
import com.quabeza.peipei.net.HttpRequest
import com.quabeza.peipei.service.ThisAppLication
import kotlinx.android.synthetic.main.activity_vip_privileges.*
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

@Config(qualifiers = "w600dp-h2000dp") // room for the whole grid and package row
class VipTest : AppTest() {
    /**
     * Started fresh for each test by open.
     */
    private lateinit var vip: VipPrivilegesActivity

    @Before
    fun open() {
        val me = login()
        // The gender must be set before the profile is fetched, so the cached copy carries it.
        me().addProperty("gender", 2)
        // the profile that MainActivity caches at start
        ThisAppLication.USER_INFO = HttpRequest.getInstance().apiService.getUserInfo(me.userId).blockingFirst().data!!
        vip = start()
    }

    /**
     * Reads the given text view from each direct child and skips children that lack it.
     */
    private fun texts(g: ViewGroup, id: Int) = (0 until g.childCount).mapNotNull { g.getChildAt(it).findViewById<TextView>(id)?.text?.toString() }

    /**
     * Only pager pages that currently exist as children are searched; single fails if no button,
     * or more than one, carries the text.
     */
    private fun card(text: String) = (0 until vip.vip_view_pager.childCount).map { vip.vip_view_pager.getChildAt(it).findViewById<Button>(R.id.vip_btn) }.single { it.text == text }

    /** Opens the package sheet from a card and returns its rows once listed. */
    private fun sheet(button: String): ViewGroup {
        // The sheet opens from the card whose button text matches.
        card(button).performClick()
        // The elvis operator binds tighter than >, so a missing dialog or list counts as 0 rows
        // and the wait goes on.
        assertTrue(settle { (ShadowDialog.getLatestDialog() as? CommodityDialog)?.findViewById<ViewGroup>(R.id.rev)?.childCount ?: 0 > 0 })
        return ShadowDialog.getLatestDialog().findViewById(R.id.rev)
    }

    // J96: member card and goddess card, with four and six privileges
    @Test
    fun cardsAndPrivileges() {
        // The goddess card shows the nickname from the cached profile.
        assertEquals(ThisAppLication.USER_INFO.nickName, card("开通女神").rootView.findViewById<TextView>(R.id.nn_name).text)
        // Called only to prove that a member card exists; single throws otherwise.
        card("开通会员")
        // Page 0 lists the member card's four privileges.
        assertTrue(settle { texts(vip.vip_recycler, R.id.title) == listOf("解锁聊天限制", "VIP身份铭牌", "提升财富等级", "VIP头像框") })
        vip.vip_view_pager.currentItem = 1
        // Switching to page 1 swaps in the six goddess privileges.
        assertTrue(settle { vip.vip_recycler.childCount == 6 })
        assertEquals("专栏展示", texts(vip.vip_recycler, R.id.title)[0])
        assertEquals(View.GONE, vip.xiey.visibility)
        assertEquals(View.GONE, vip.title1.visibility)
        // A profile with no fields set still gets a goddess button on the second card.
        ThisAppLication.USER_INFO = UserInfoBean() // straight after a login in the app: no gender yet
        assertEquals("开通女神", texts(start<VipPrivilegesActivity>().vip_view_pager, R.id.vip_btn)[1])
    }

    // J97: packages of each card, with their price labels; buying needs a choice
    @Test
    fun choosePackage() {
        // Member packages are the first month, then 1, 3 and 12 months.
        assertEquals(listOf("首月", "1 个月", "3 个月", "12 个月"), texts(sheet("开通会员"), R.id.time))
        // The first row shows the original price; the others show a monthly price.
        assertEquals(listOf("原价18.00元", "18.00/月", "16.00/月", "14.00/月"), texts(ShadowDialog.getLatestDialog().findViewById(R.id.rev), R.id.sj))
        // Dismissing the first sheet keeps it from being confused with the goddess sheet that
        // follows.
        ShadowDialog.getLatestDialog().dismiss()
        vip.vip_view_pager.currentItem = 1
        val rows = sheet("开通女神")
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals(listOf("￥20.0", "￥40.0", "￥108.0"), texts(rows, R.id.je))
        assertEquals("原价40.00元", texts(rows, R.id.sj)[0])
        // The goddess sheet's index row has six children.
        assertEquals(6, dialog.findViewById<ViewGroup>(R.id.vp_index).childCount)
        dialog.findViewById<View>(R.id.buy).performClick()
        assertEquals("请选择商品", toast())
        // No package is chosen, so nothing is started.
        assertNull(next(vip))
        rows.getChildAt(2).findViewById<View>(R.id.bg).performClick()
        dialog.findViewById<View>(R.id.buy).performClick()
        val pay = next(vip)!!
        assertEquals(PayCheckActivity::class.java.name, pay.component!!.className)
        // The third goddess package is product 203.
        assertEquals(203, (pay.getBundleExtra("bundle")!!.getSerializable("data") as ShangpingBean).id)
    }

    // J98
    @Test
    fun agreement() {
        vip.hyxy.performClick()
        // The card agreement link opens this page.
        assertEquals("http://member.app.example/memeber.html", next(vip)!!.getStringExtra("url"))
    }
}

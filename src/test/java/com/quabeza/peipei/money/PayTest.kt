/*
 * Tests for buying gold and paying for it with Alipay or WeChat, driven through the real screens
 * under Robolectric. GoldListActivity lists four packages, and choosing one and tapping pay starts
 * PayCheckActivity with the chosen ShangpingBean. That screen creates a server order before
 * handing off to the payment client. A successful answer sets the static WXPayEntryActivity.zhifjg
 * flag and shows WXPayEntryActivity; the pay screen reads the flag on its next resume, finishes,
 * and clears it. Because that flag outlives a single test, each payment test resets it before
 * paying. installWeChat must run before a WeChat payment, so that the SDK finds an app to send the
 * request to.
 */
package com.quabeza.peipei.money

import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.os.Bundle
import android.os.Message
import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import com.quabeza.peipei.AppTest
import com.quabeza.peipei.R
import com.quabeza.peipei.activity.GoldListActivity
import com.quabeza.peipei.activity.PayCheckActivity
import com.quabeza.peipei.bean.ShangpingBean
import com.quabeza.peipei.wxapi.WXPayEntryActivity
import com.netease.nim.uikit.common.util.string.MD5
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.modelpay.PayResp
import kotlinx.android.synthetic.main.activity_gold_list.*
import kotlinx.android.synthetic.main.activity_pay_check.*
import kotlinx.android.synthetic.main.activity_wxpay_entry.*
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** WeChat is installed on the device, signed as the WeChat SDK checks, so the real SDK hands requests to it by an intent. */
fun installWeChat() = shadowOf(RuntimeEnvironment.getApplication().packageManager).installPackage(PackageInfo().apply {
    // The SDK looks up the WeChat client by this package name.
    packageName = "com.tencent.mm"
    // The signature is read by reflection from the SDK's own private static field, so the fake
    // package always matches whatever signature the SDK checks against.
    signatures = arrayOf(Signature(Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE").apply { isAccessible = true }.get(null) as String))
    // The application info carries a metadata entry naming a pay entry class, alongside the
    // package name.
    applicationInfo = ApplicationInfo().apply { packageName = "com.tencent.mm"; metaData = Bundle().apply { putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.PayEntry") } }
})

/**
 * Each test logs in first; the gold list and the order lookups depend on the current user.
 */
class PayTest : AppTest() {
    // Returns null while position i is not laid out, which is why callers poll until a row exists.
    private fun row(l: GoldListActivity, i: Int) = l.rv.findViewHolderForAdapterPosition(i)?.itemView

    // Waits until position 3 is bound, so all four package rows can be read or clicked.
    private fun goldList() = start<GoldListActivity>().also { l -> assertTrue(settle { row(l, 3) != null }) }

    /** The pay screen as GoldListActivity opens it for package [i]. */
    private fun payFor(i: Int) = goldList().let { l ->
        row(l, i)!!.performClick()
        // Tapping pay starts an intent; the pay screen is then built from that same intent, just
        // as the app would open it.
        l.to_pay.performClick()
        // setup runs create, start and resume. The controller is returned so a test can pause and
        // resume the pay screen later.
        Robolectric.buildActivity(PayCheckActivity::class.java, next(l)).setup()
    }

    // single fails on zero or on several matching orders, so each test may create exactly one
    // order for its user.
    private fun myOrder() = server.orders.values.single { it["userId"].asString == me()["id"].asString }

    // J103, J104, J105
    @Test
    fun goldPackagesListAndChoice() {
        login()
        val l = goldList()
        // The first package label shows its price and its gold count together.
        assertEquals("￥6.0 (60金币)", row(l, 0)!!.findViewById<TextView>(R.id.text).text)
        // Pay stays disabled until a package is chosen.
        assertFalse(l.to_pay.isEnabled)
        row(l, 0)!!.performClick()
        // A click rebinds the list, so the test waits for the rows again before touching them.
        assertTrue(settle { row(l, 2) != null })
        row(l, 2)!!.performClick()
        assertTrue(settle { row(l, 2) != null })
        // The choice is exclusive: after tapping row 0 and then row 2, only row 2 is checked.
        assertEquals(listOf(false, false, true, false), (0..3).map { row(l, it)!!.findViewById<RadioButton>(R.id.radio).isChecked })
        l.to_pay.performClick()
        val pay = next(l)!!
        assertEquals(PayCheckActivity::class.java.name, pay.component!!.className)
        // Rows map to product ids in order: row 0 gives 301, row 1 gives 302 and row 2 gives 303.
        assertEquals(303, (pay.getBundleExtra("bundle")!!.getSerializable("data") as ShangpingBean).id)
        l.findViewById<View>(R.id.xieyi).performClick()
        // The agreement link on the gold list opens a web page at this URL.
        assertEquals("http://member.coinshop.example/coin.html", next(l)!!.getStringExtra("url"))
    }

    // J106, J109: the real Alipay client (no Alipay app here) answers unpaid; then the test plays Alipay's 9000
    @Test
    fun alipay() {
        login()
        // Resetting the static flag keeps an earlier test's success from closing this pay screen.
        WXPayEntryActivity.zhifjg = false
        val c = payFor(1)
        val pay = c.get()
        // Package 1 (product 302) costs 30.0.
        assertEquals("30.0", pay.money.text.toString())
        pay.alipaylayout.performClick()
        // The two payment choices exclude each other.
        assertFalse(pay.wxpay.isChecked)
        pay.pay.performClick()
        assertTrue(settle { toast() == "支付失败" })
        val order = myOrder()
        // The order exists and stays UNPAID even though the payment failed.
        assertEquals(listOf(302, "UNPAID", "aliPay"), listOf(order["productId"].asInt, order["status"].asString, order["payType"].asString))
        assertEquals(0, me()["useGold"].asInt)

        // The handler takes a result map on message what 1, the same shape the Alipay client hands
        // back; status 9000 counts as success.
        pay.mHandler.sendMessage(Message.obtain(null, 1, mapOf("resultStatus" to "9000")))
        assertTrue(settle { WXPayEntryActivity.zhifjg })
        val result = start<WXPayEntryActivity>(next(pay))
        assertEquals("支付成功", result.pay_result.text.toString())
        // Gold is credited only once the server marks the order paid, not by the client's answer.
        server.markPaid(order["orderSn"].asString)
        assertEquals(300, me()["useGold"].asInt)
        // On resume, the pay screen sees the flag, finishes, and clears the flag again.
        c.pause().resume()
        assertTrue(pay.isFinishing)
        assertFalse(WXPayEntryActivity.zhifjg)
    }

    // J107, J108, J109: WeChat pay hands the server's PayReq to WeChat; WeChat's answer comes to WXPayEntryActivity
    @Test
    fun wechatPay() {
        login()
        // WeChat must be installed before paying, or the SDK starts nothing.
        installWeChat()
        WXPayEntryActivity.zhifjg = false
        val c = payFor(0)
        val pay = c.get()
        pay.findViewById<View>(R.id.xieyi).performClick()
        // The pay screen's agreement link differs from the gold list's.
        assertEquals("http://member.shop.example/coin.html", next(pay)!!.getStringExtra("url"))
        pay.wxpaylayout.performClick()
        assertFalse(pay.alipay.isChecked)
        pay.pay.performClick()
        // The PayReq is built from the server's answer, so the test waits until the hand-off to
        // WeChat has actually been started.
        assertTrue(settle { shadowOf(app).peekNextStartedActivity() != null })
        val toWx = next(pay)!!
        assertEquals("com.tencent.mm", toWx.component!!.packageName)
        // The request is rebuilt from the intent extras, which is how WeChat itself would read it.
        val req = PayReq().apply { fromBundle(toWx.extras) }
        val order = myOrder()
        // The prepayId that reaches WeChat is the one stored on the server order.
        assertEquals(listOf(301, "UNPAID", "weixin", order["prepayId"].asString), listOf(order["productId"].asInt, order["status"].asString, order["payType"].asString, req.prepayId))
        assertEquals(listOf("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_PARTNER_ID", "Sign=WXPay"), listOf(req.appId, req.partnerId, req.packageValue))
        // These are WeChat's pay signing fields in alphabetical order, joined with &, with the API
        // key appended last.
        val signed = "appid=${req.appId}&noncestr=${req.nonceStr}&package=${req.packageValue}&partnerid=${req.partnerId}&prepayid=${req.prepayId}&timestamp=${req.timeStamp}&key=YOUR_WEIXIN_API_KEY"
        // The sign is the upper-case MD5 of that string.
        assertEquals(MD5.getStringMD5(signed).uppercase(), req.sign)

        // WeChat answers by starting WXPayEntryActivity, which hands the answer to onResp
        val result = start<WXPayEntryActivity>()
        // In the WeChat SDK, errCode -2 means the user cancelled.
        result.onResp(PayResp().apply { errCode = -2 })
        result.onResp(SendMessageToWX.Resp().apply { errCode = 0 }) // a share's answer is no payment
        assertEquals("支付未完成", result.pay_result.text.toString())
        c.pause().resume()
        // An unfinished payment leaves the pay screen open after resume.
        assertFalse(pay.isFinishing)
        result.onResp(PayResp().apply { errCode = 0 })
        assertEquals("支付成功", result.pay_result.text.toString())
        c.pause().resume()
        // Only a PayResp with errCode 0 sets the flag that closes the pay screen.
        assertTrue(pay.isFinishing)
    }
}

/*
 * Checkout screen that shows the price of the ShangpingBean passed in through the intent, lets the
 * user choose Alipay or WeChat Pay, and on pay creates an order and then fetches payment
 * parameters for the chosen channel. Alipay runs on a worker thread and returns its result through
 * mHandler. WeChat Pay hands a PayReq to the WeChat API. The static flag WXPayEntryActivity.zhifjg
 * is shared with that activity, and onResume reads and clears it to close this screen after a
 * successful payment.
 */
package com.quabeza.peipei.activity

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Message
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.alibaba.fastjson.JSONObject
import com.alipay.sdk.app.PayTask
import com.quabeza.peipei.R
import com.quabeza.peipei.base.BaseActivity
import com.quabeza.peipei.bean.ShangpingBean
import com.quabeza.peipei.net.HttpRequest
import com.quabeza.peipei.utils.PayResult
import com.quabeza.peipei.wxapi.WXPayEntryActivity
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class PayCheckActivity: BaseActivity() {
    var shangpingBean: ShangpingBean? = null
    /**
     * Runs on the main thread and handles only messages with what == 1, the code the Alipay worker
     * thread uses when it posts its result map.
     */
    @SuppressLint("HandlerLeak")
    val mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == 1) {
                @Suppress("UNCHECKED_CAST") val map = msg.obj as Map<String, String>
                val payResult = PayResult(map)
                payResult.result
                val resultStatus = payResult.resultStatus
                // Only the status "9000" counts as success. It sets the shared flag before opening
                // WXPayEntryActivity, so that this screen finishes in onResume when the user
                // returns. Any other status shows a failure toast instead.
                if ("9000" == resultStatus) {
                    WXPayEntryActivity.zhifjg = true
                    startActivity(WXPayEntryActivity::class.java)
                } else {
                    Toast.makeText(this@PayCheckActivity, "支付失败", Toast.LENGTH_LONG).show()
                }
            }
        }
    }

    override fun setContentView(): Int = R.layout.activity_pay_check

    override fun initView() {
        val bundleExtra = intent.getBundleExtra("bundle")
        // The caller must put a ShangpingBean under "data" inside a "bundle" extra. The non-null
        // cast needs it to be present, and its id is used later when the order is created.
        shangpingBean = bundleExtra?.getSerializable("data") as ShangpingBean
        val money: TextView = findViewById(R.id.money)
        money.text = shangpingBean?.price.toString()
    }

    override fun initListener() {
        findViewById<ImageView>(R.id.back_to).setOnClickListener { finish() }
        findViewById<RelativeLayout>(R.id.alipaylayout).setOnClickListener {
            val alipay: RadioButton = findViewById(R.id.alipay)
            alipay.isChecked = true
        }
        findViewById<RelativeLayout>(R.id.wxpaylayout).setOnClickListener {
            val wxpay: RadioButton = findViewById(R.id.wxpay)
            wxpay.isChecked = true
        }
        // This listener and the one on wxpay keep the two buttons mutually exclusive. Checking one
        // unchecks the other. The resulting unchecked event arrives with isChecked false and does
        // nothing, so the two listeners never call each other in a loop.
        findViewById<RadioButton>(R.id.alipay).setOnCheckedChangeListener { _, isChecked ->
            if (isChecked)
                findViewById<RadioButton>(R.id.wxpay).isChecked = false
        }
        findViewById<TextView>(R.id.xieyi).setOnClickListener {
            startWebActivity("http://member.shop.example/coin.html")
        }
        findViewById<RadioButton>(R.id.wxpay).setOnCheckedChangeListener { _, isChecked ->
            if (isChecked)
                findViewById<RadioButton>(R.id.alipay).isChecked = false
        }
        // Create the order first, then request payment parameters for the selected channel
        findViewById<TextView>(R.id.pay).setOnClickListener {
            // The order id returned by ordercreate feeds orderpay. The channel string sent is
            // "aliPay" if the Alipay button is checked and "weixin" otherwise. Both requests pass
            // empty failure callbacks.
            HttpRequest(this, { service ->
                HttpObject(
                    service.ordercreate(shangpingBean!!.id),
                    { backObject ->
                        val orderId = backObject!!.data!!
                        HttpObject(
                            service.orderpay(
                                orderId,
                                if (findViewById<RadioButton>(R.id.alipay).isChecked) "aliPay" else "weixin"
                            ),
                            { backObject2 ->
                                if (findViewById<RadioButton>(R.id.alipay).isChecked) {
                                    // payV2 blocks while the Alipay flow runs, so it runs on a new
                                    // thread. Its result map is wrapped in a Message with what = 1
                                    // and posted to mHandler, which reads the status on the main
                                    // thread.
                                    val myRunnable = Runnable {
                                        val alipay = PayTask(this)
                                        val result =
                                            alipay.payV2(backObject2?.data.toString(), true)
                                        val msg = Message()
                                        msg.what = 1
                                        msg.obj = result
                                        mHandler.sendMessage(msg)
                                    }
                                    val mThread = Thread(myRunnable)
                                    mThread.start()
                                } else {
                                    // The server data is parsed as a JSON object whose keys map
                                    // one-to-one onto PayReq fields. The app is registered with
                                    // the same appId before sendReq is called.
                                    val jsonObject: JSONObject =
                                        JSONObject.parseObject(backObject2?.data.toString())
                                    val msgApi =
                                        WXAPIFactory.createWXAPI(this, null)
                                    msgApi.registerApp(jsonObject.getString("appId"))
                                    val request = PayReq()
                                    request.appId = jsonObject.getString("appId").toString()
                                    request.partnerId =
                                        jsonObject.getString("partnerId").toString()
                                    request.prepayId = jsonObject.getString("prepayId").toString()
                                    request.packageValue =
                                        jsonObject.getString("packageValue").toString()
                                    request.nonceStr = jsonObject.getString("nonceStr").toString()
                                    request.timeStamp =
                                        jsonObject.getString("timeStamp").toString()
                                    request.sign = jsonObject.getString("sign").toString()
                                    msgApi.sendReq(request)
                                }
                            },
                            { _, _ -> }
                        )
                    },
                    { _, _ ->
                    }
                )
            })
        }
    }

    override fun onResume() {
        super.onResume()
        // The flag is static, so it is reset before finish. Otherwise a later visit to this screen
        // would see the old success and close at once.
        if (WXPayEntryActivity.zhifjg) {
            WXPayEntryActivity.zhifjg = false
            finish()
        }
    }

    override fun initData() {

    }
}

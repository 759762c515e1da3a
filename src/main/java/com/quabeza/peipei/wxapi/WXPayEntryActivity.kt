package com.quabeza.peipei.wxapi

import com.quabeza.peipei.R
import com.quabeza.peipei.base.BaseActivity
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import kotlinx.android.synthetic.main.activity_wxpay_entry.*

/**
 * The pay result screen. WeChat starts it with its pay answer; PayCheckActivity starts it after an
 * Alipay success. A successful payment sets zhifjg, which PayCheckActivity reads to close itself.
 */
class WXPayEntryActivity : BaseActivity(), IWXAPIEventHandler {
    companion object {
        var zhifjg = false
    }

    override fun setContentView(): Int = R.layout.activity_wxpay_entry

    override fun initView() {
        showResult()
        WXAPIFactory.createWXAPI(this, null).handleIntent(intent, this)
    }

    override fun initListener() {
        back_to.setOnClickListener { finish() }
    }

    override fun initData() {
    }

    override fun onReq(req: BaseReq?) {
    }

    override fun onResp(resp: BaseResp?) {
        if (resp?.type == ConstantsAPI.COMMAND_PAY_BY_WX && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            zhifjg = true
        }
        showResult()
    }

    private fun showResult() {
        pay_result.text = if (zhifjg) "支付成功" else "支付未完成"
    }
}

/*
 * Screen with a back button and an account-deletion entry. A confirmation dialog must return true
 * before userlogout is called, and on success the login-code screen opens, then
 * LoginOutUtils.loginOut runs.
 */
package com.quabeza.peipei.activity

import android.content.Intent
import com.quabeza.peipei.R
import com.quabeza.peipei.base.BaseActivity
import com.quabeza.peipei.dialog.ZhuxiaoDialog
import com.quabeza.peipei.net.HttpRequest
import com.quabeza.peipei.utils.LoginOutUtils
import kotlinx.android.synthetic.main.activity_gengduo.*

class GengduoActivity : BaseActivity() {
    override fun setContentView(): Int = R.layout.activity_gengduo
    override fun initData() {

    }

    override fun initView() {

    }
    override fun initListener() {
        back_to.setOnClickListener { finish() }
        //退出登录
        to_next_layout_08.setOnClickListener {
            ZhuxiaoDialog(this, "注销后账号相关数据及登录账号都将被清除，确定要注销吗!") {
                // A false result closes the dialog with no request.
                if (it) {
                    HttpRequest(this) {
                        // On error nothing happens, and the user stays on this screen.
                        HttpObject(it.userlogout(), onSuccess = {
                            val intent = Intent(this, LoginCodeActivity::class.java)
                            startActivity(intent)
                            LoginOutUtils.loginOut()
                        }, onError = { _, _ ->

                        })
                    }
                }
            }
        }
    }
}

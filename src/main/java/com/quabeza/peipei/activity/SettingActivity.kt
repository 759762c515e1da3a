/*
 * Settings screen whose rows open other screens, plus account cancellation and log-out.
 * Cancellation first asks for confirmation through ZhuxiaoDialog. Once confirmed, it calls
 * userlogout, and only on a successful response does it open LoginCodeActivity and close this
 * screen. Log-out needs no server call. It blanks the stored mobile in the UserInfo preferences,
 * starts LoginCodeActivity and then calls LoginOutUtils.loginOut.
 */
package com.quabeza.peipei.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.quabeza.peipei.R
import com.quabeza.peipei.base.BaseActivity
import com.quabeza.peipei.dialog.ZhuxiaoDialog
import com.quabeza.peipei.net.HttpRequest
import com.quabeza.peipei.utils.LoginOutUtils
import kotlinx.android.synthetic.main.activity_setting.*

class SettingActivity : BaseActivity() {
    override fun setContentView() = R.layout.activity_setting

    override fun initData() {

    }

    override fun initView() {

    }

    override fun initListener() {
        back_to.setOnClickListener { finish() }
        to_next_layout_01.setOnClickListener { startActivity(YinsizhezhiActivity::class.java) }
        to_next_layout_02.setOnClickListener { startActivity(XiaoxishezhiActivity::class.java) }
        to_next_layout_03.setOnClickListener { }
        to_next_layout_07.setOnClickListener {
            val bundle = Bundle()
            // The bundle carries type set to 2 as an extra for BindPhoneActivity; its meaning lies
            // with that activity.
            bundle.putInt("type", 2)
            startActivity(BindPhoneActivity::class.java, bundle)
        }
        clear_user.setOnClickListener {
            ZhuxiaoDialog(this, "注销后账号相关数据及登录账号都将被清除，确定要注销吗!") {
                // The dialog passes true only on confirmation; with false the account request is
                // never sent.
                if (it) {
                    HttpRequest(this) {
                        HttpObject(it.userlogout(), {

                            // This block runs only on a successful userlogout response. NEW_TASK
                            // with CLEAR_TOP removes any activities above an existing
                            // LoginCodeActivity, and finish then closes settings.
                            val intent = Intent(this, LoginCodeActivity::class.java)
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent)

                            finish()
                        }, { _, _ -> })
                    }
                }
            }
        }
        to_next_layout_05.setOnClickListener { startActivity(YjfkActivity::class.java) }
        to_next_layout_06.setOnClickListener { startActivity(GuanyuActivity::class.java) }
        login_out.setOnClickListener {
            // An empty string is written rather than removing the key. commit writes
            // synchronously, so the blank value is saved before the login screen starts.
            val shared = getSharedPreferences("UserInfo", Activity.MODE_PRIVATE)
            val editor = shared.edit()
            editor.putString("mobile", "")
            editor.commit()

            val intent = Intent(this, LoginCodeActivity::class.java)
            startActivity(intent)

            LoginOutUtils.loginOut()
        }

        to_next_layout_08.setOnClickListener { startActivity(GengduoActivity::class.java) }
    }

}

/*
 * Collects an 11-character phone number and a 6-character SMS code, then either binds the phone
 * (type 0) or validates it and opens the password screen (any other type). initView reads the type
 * from the launching intent and relabels the screen. initListener wires text watchers that enable
 * the send and submit controls. A successful send request starts a background countdown thread
 * that posts each remaining second to countdownHandler, which updates the send label.
 */
package com.quabeza.peipei.activity

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.quabeza.peipei.R
import com.quabeza.peipei.base.BaseActivity
import com.quabeza.peipei.net.HttpRequest
import com.quabeza.peipei.net.InterceptorUtil
import com.quabeza.peipei.service.ThisAppLication

class BindPhoneActivity : BaseActivity() {
    /**
     * Set in initView; becomes null when the intent has no "bundle" extra, and null then takes the
     * non-zero (validate) path on submit.
     */
    var type: Int? = 0

    /**
     * 倒计时消息
     */
    val countdownHandler = Handler(Handler.Callback { msg ->

        if (msg.what > 0) {
            // A message whose what is 42 shows "42 S"; keeping the " S" suffix is what the phone
            // watcher checks to avoid re-enabling sending mid-countdown.
            findViewById<TextView>(R.id.login_code_send)?.run {
                text = msg.what.toString() + " S"
            }
        } else {
            // The final message (what 0) re-enables sending and restores the label, ending the
            // countdown.
            findViewById<TextView>(R.id.login_code_send)?.run {
                isEnabled = true
            }
            findViewById<TextView>(R.id.login_code_send)?.run {
                text = "发送"
            }
        }

        // Returning false lets the Handler's own handleMessage run after this callback.
        return@Callback false
    })

    /**
     * 60秒倒计时
     */
    fun startCountdown() {

        // Sleeping happens off the main thread so the UI stays responsive; after the click sets
        // "60 S", labels run 59 S down to 1 S, and the label resets about 60 seconds later.
        Thread {

            for (i in 59 downTo 0) {

                Thread.sleep(1000)

                val message = Message()
                message.what = i

                countdownHandler.sendMessage(message)
            }

        }.start()
    }

    override fun initView() {
        // The value is read from key "type" inside the "bundle" extra, defaulting to 0 when the
        // bundle exists but lacks the key.
        type = intent.getBundleExtra("bundle")?.getInt("type", 0)
        // Type 0 and any other value keep the layout's default title and button text.
        when (type) {
            1 -> {
                findViewById<TextView>(R.id.title_text).text = "忘记密码"
                findViewById<Button>(R.id.login_code_up).text = "下一步"
            }
            2 -> {
                findViewById<TextView>(R.id.title_text).text = "修改密码"
                findViewById<Button>(R.id.login_code_up).text = "下一步"
            }
        }
    }

    override fun setContentView(): Int {
        return R.layout.activity_bind_phone
    }

    override fun initData() {

    }

    override fun initListener() {
        findViewById<ImageView>(R.id.back_to).setOnClickListener {
            finish()
        }


        findViewById<EditText>(R.id.login_edit_phone).addTextChangedListener {

            // The clear icon's visibility changes only when the field moves between empty and
            // non-empty.
            if (it.isNotEmpty() && findViewById<ImageView>(R.id.login_clean_phone).visibility == View.GONE) {
                findViewById<ImageView>(R.id.login_clean_phone).visibility = View.VISIBLE
            } else if (it.isEmpty() && findViewById<ImageView>(R.id.login_clean_phone).visibility == View.VISIBLE) {
                findViewById<ImageView>(R.id.login_clean_phone).visibility = View.GONE
            }


            // Sending a code needs exactly 11 characters, so a 10- or 12-character entry disables
            // it. During the countdown ("N S") it stays off until the countdown turns it on.
            if (it.length == 11 && !findViewById<TextView>(R.id.login_code_send).isEnabled && !findViewById<TextView>(R.id.login_code_send).text.endsWith(" S")) {
                findViewById<TextView>(R.id.login_code_send).isEnabled = true
            } else if (it.length != 11 && findViewById<TextView>(R.id.login_code_send).isEnabled) {
                findViewById<TextView>(R.id.login_code_send).isEnabled = false
            }
            // Submit needs both an 11-character phone and a 6-character code; this watcher and the
            // code watcher each check the other field, so either typing order enables it.
            if (it.length == 11) {
                if (findViewById<EditText>(R.id.login_edit_code).text.toString().length == 6) {
                    if (!findViewById<Button>(R.id.login_code_up).isEnabled) {
                        findViewById<Button>(R.id.login_code_up).isEnabled = true
                    }
                }
            } else {
                if (findViewById<Button>(R.id.login_code_up).isEnabled) {
                    findViewById<Button>(R.id.login_code_up).isEnabled = false
                }
            }
        }

        findViewById<ImageView>(R.id.login_clean_phone).setOnClickListener {
            findViewById<EditText>(R.id.login_edit_phone).setText("")
            findViewById<EditText>(R.id.login_edit_code).setText("")
        }

        findViewById<ImageView>(R.id.login_clean_code).setOnClickListener {
            findViewById<EditText>(R.id.login_edit_code).setText("")
        }

        findViewById<TextView>(R.id.login_code_send).setOnClickListener {
            // For type 1, the token values held in InterceptorUtil are blanked before the code is
            // requested.
            if (type == 1) {
                InterceptorUtil.Token_type = ""
                InterceptorUtil.Access_token = ""
            }

            HttpRequest.getInstance().apiService.getMsg(findViewById<EditText>(R.id.login_edit_phone).text.toString()).HttpObject({

                // The control is disabled and labelled "60 S" only after the request succeeds; the
                // failure callback does nothing, so sending stays available.
                findViewById<TextView>(R.id.login_code_send).isEnabled = false

                findViewById<TextView>(R.id.login_code_send)?.run {
                    text = "60 S"
                }

                startCountdown()

            }, { code, message -> })
        }

        findViewById<EditText>(R.id.login_edit_code).addTextChangedListener {

            if (it.isNotEmpty() && findViewById<ImageView>(R.id.login_clean_code).visibility == View.GONE) {
                findViewById<ImageView>(R.id.login_clean_code).visibility = View.VISIBLE
            } else if (it.isEmpty() && findViewById<ImageView>(R.id.login_clean_code).visibility == View.VISIBLE) {
                findViewById<ImageView>(R.id.login_clean_code).visibility = View.GONE
            }
            if (it.length == 6 && findViewById<EditText>(R.id.login_edit_phone).text.toString().length == 11) {
                if (!findViewById<Button>(R.id.login_code_up).isEnabled) {
                    findViewById<Button>(R.id.login_code_up).isEnabled = true
                }
            }
            if (it.length != 6) {
                if (findViewById<Button>(R.id.login_code_up).isEnabled) {
                    findViewById<Button>(R.id.login_code_up).isEnabled = false
                }
            }
        }

        findViewById<Button>(R.id.login_code_up).setOnClickListener {
            // Only type 0 binds the phone; every other value, including null, validates the code
            // instead.
            if (type == 0) {
                HttpRequest.getInstance().apiService.bindingMobile(findViewById<EditText>(R.id.login_edit_phone).text.toString(), findViewById<EditText>(R.id.login_edit_code).text.toString()).HttpObject({
                    // The returned data is kept as the mobile number both in ThisAppLication and
                    // in the "UserInfo" preferences; commit writes it synchronously before
                    // navigating on.
                    ThisAppLication.mobile = it!!.getData()!!
                    val sharedPreferences = getSharedPreferences("UserInfo", Context.MODE_PRIVATE)
                    sharedPreferences.edit().run {
                        putString("mobile", it.getData()!!)
                        commit()
                    }
                    startActivity(InvitationCodeActivity::class.java)
                    finish()
                }, { code, message -> })
            } else {
                HttpRequest.getInstance().apiService.validate(findViewById<EditText>(R.id.login_edit_phone).text.toString(), findViewById<EditText>(R.id.login_edit_code).text.toString()).HttpObject({
                    val bundle = Bundle()
                    // SettingPassActivity receives the entered phone under the key "phone".
                    bundle.putString("phone", findViewById<EditText>(R.id.login_edit_phone).text.toString())
                    startActivity(SettingPassActivity::class.java,bundle)
                    finish()
                },{code, message -> })
            }

        }

        // Tapping the agreement view currently has no effect.
        findViewById<TextView>(R.id.login_user_agreement).setOnClickListener {
        }

    }
}

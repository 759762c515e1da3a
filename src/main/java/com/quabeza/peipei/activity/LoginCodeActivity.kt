/*
 * Runs a login screen with two modes, a six-character code sent to the phone or a password, chosen
 * by loginType. Text watchers on the phone, code and password fields show each field's clear
 * button while it has text, and turn the send and submit buttons on only when the current mode's
 * inputs are complete. Submitting in code mode posts the phone, code and position in one request.
 * In password mode it first fetches a salt, then posts a salted hash. Either success goes through
 * saveLogin, which stores the login and passes the token to the interceptors, and then opens
 * InvitationCodeActivity.
 */
package com.quabeza.peipei.activity

import android.content.Context
import android.content.Intent
import android.text.InputType
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import com.quabeza.peipei.R
import com.quabeza.peipei.base.BaseActivity
import com.quabeza.peipei.bean.LoginBean
import com.quabeza.peipei.net.HttpRequest
import com.quabeza.peipei.net.InterceptorUtil
import com.quabeza.peipei.service.ThisAppLication
import com.netease.nim.uikit.common.util.string.MD5
import kotlinx.android.synthetic.main.activity_login_code.*

class LoginCodeActivity:BaseActivity() {
    // 0 selects code login and 1 selects password login; login_go_pass flips between them. The
    // phone watcher and the submit handler read it to decide which field and which request apply.
    var loginType = 0

    // Nothing in this class assigns lon or lat, so unless they are set from outside, both are sent
    // as "0.0" through toString.
    var lon = 0.0
    var lat = 0.0


    override fun setContentView(): Int = R.layout.activity_login_code

    override fun initView() {

    }
    override fun initListener() {
        // Each watcher checks the current visibility or enabled state before setting it, so a
        // property is written only when its state actually flips.
        login_edit_phone!!.addTextChangedListener {
            run {
                if (it.isNotEmpty() && login_clean_phone!!.visibility == View.GONE) {
                    login_clean_phone!!.visibility = View.VISIBLE
                } else if (it.isEmpty() && login_clean_phone!!.visibility == View.VISIBLE) {
                    login_clean_phone!!.visibility = View.GONE
                }
            }
            run {
                //判断发送验证码按钮是否可以点击
                if (it.length == 11 && !login_code_send!!.isEnabled) {
                    login_code_send!!.isEnabled = true

                } else if (it.length != 11 && login_code_send!!.isEnabled) {
                    login_code_send!!.isEnabled = false

                }
            }

            // With an 11-character phone, submit turns on only if the current mode's other field
            // is ready: exactly 6 code characters in mode 0, or any non-empty password otherwise.
            // For example, a full phone with code "12345" leaves submit off until a sixth
            // character is typed.
            if (it.length == 11) {
                if (loginType == 0) {
                    if (login_edit_code!!.text.toString().length == 6) {
                        if (!login_code_up!!.isEnabled) {
                            login_code_up!!.isEnabled = true

                        }
                    }
                } else {
                    if (login_edit_pass!!.text.toString().isNotEmpty()) {
                        if (!login_code_up!!.isEnabled) {
                            login_code_up!!.isEnabled = true

                        }
                    }
                }
            } else {
                if (login_code_up!!.isEnabled){
                    login_code_up!!.isEnabled = false

                }
            }

        }
        login_edit_code!!.addTextChangedListener {
            run {
                if (it.isNotEmpty() && login_clean_code!!.visibility == View.GONE) {
                    login_clean_code!!.visibility = View.VISIBLE
                } else if (it.isEmpty() && login_clean_code!!.visibility == View.VISIBLE) {
                    login_clean_code!!.visibility = View.GONE
                }
            }
            // This watcher doesn't check loginType, because the code field is only on screen in
            // mode 0.
            if (it.length == 6) {
                if (login_edit_phone!!.text.toString().length==11){
                    if (!login_code_up!!.isEnabled){
                        login_code_up!!.isEnabled=true

                    }
                }
            }
            if (it.length!=6){
                if (login_code_up!!.isEnabled){
                    login_code_up!!.isEnabled=false

                }
            }
        }
        login_edit_pass!!.addTextChangedListener {
            run {
                if (it.isNotEmpty() && login_clean_pass!!.visibility == View.GONE) {
                    login_clean_pass!!.visibility = View.VISIBLE
                } else if (it.isEmpty() && login_clean_pass!!.visibility == View.VISIBLE) {
                    login_clean_pass!!.visibility = View.GONE
                }
            }
            if (it.isNotEmpty()){
                if (login_edit_phone!!.text.toString().length==11){
                    if (!login_code_up!!.isEnabled){
                        login_code_up!!.isEnabled=true

                    }
                }
            }
            if (it.isEmpty()){
                if (login_code_up!!.isEnabled){
                    login_code_up!!.isEnabled=false
                }
            }
        }

        // Clearing the phone also empties both secret fields; each setText("") runs that field's
        // watcher, which hides its clear button and turns submit off.
        login_clean_phone!!.setOnClickListener {
            login_edit_phone!!.setText("")
            login_edit_code!!.setText("")
            login_edit_pass!!.setText("")
        }
        login_clean_code!!.setOnClickListener {
            login_edit_code!!.setText("")

        }

        login_clean_pass!!.setOnClickListener {
            login_edit_pass!!.setText("")

        }
        login_code_send!!.setOnClickListener {
            // The number is sent exactly as typed, and this button can only be pressed at 11
            // characters. Both callbacks are empty, so the screen stays the same whether the
            // request succeeds or fails.
            HttpRequest.getInstance().apiService.getMsg(login_edit_phone!!.text.toString()).HttpObject({
                // The code comes by SMS, and the user types it in: that proves the phone is theirs.
            }, { _: Throwable, _: Boolean -> })

        }

        login_pass_show!!.setOnClickListener {
            // The eye button's selected state decides visibility: selected shows the password as
            // plain text, unselected masks it. Both the input type and the transformation method
            // are set so that the keyboard variation and the displayed text agree.
            login_pass_show!!.isSelected=!login_pass_show!!.isSelected
            login_edit_pass!!.inputType = if (login_pass_show!!.isSelected) {
                InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
            } else {
                InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            }
            login_edit_pass!!.transformationMethod = if (login_pass_show!!.isSelected) {
                HideReturnsTransformationMethod.getInstance()
            } else {
                PasswordTransformationMethod.getInstance()
            }
            // Swapping the input type and transformation can move the caret, so it is put back
            // after the last character.
            login_edit_pass!!.setSelection(login_edit_pass!!.text.length)

        }
        login_code_up!!.setOnClickListener {
            if (loginType==0){
                // The login is saved before the next screen starts, so the token is already in the
                // interceptors when InvitationCodeActivity opens.
                HttpRequest.getInstance().apiService.upMsgCode(login_edit_phone!!.text.toString(),login_edit_code!!.text.toString(),lon.toString(),lat.toString()).HttpObject({
                    saveLogin(it!!.data!!)
                    startActivity(Intent(this, InvitationCodeActivity::class.java))
                }, { _: Throwable, _: Boolean -> })
            } else {
                // The password is sent hashed with the server's salt, as SettingPassActivity sets it.
                val mobile = login_edit_phone!!.text.toString()
                // The second MD5 takes the upper-case hex MD5 of the password with salt.data
                // appended, and its result is upper-cased too. For password "a" and salt "s", its
                // input is the upper-case hex of MD5("a") followed by "s". If salt.data is null,
                // Kotlin string concatenation appends the text "null". The mobile is read once so
                // both requests use the same number.
                HttpRequest.getInstance().apiService.getSalt(mobile).HttpObject({ salt ->
                    HttpRequest.getInstance().apiService.upPhonePass(mobile, MD5.getStringMD5(MD5.getStringMD5(login_edit_pass!!.text.toString()).toUpperCase() + salt?.data).toUpperCase(), lon.toString(), lat.toString()).HttpObject({
                        saveLogin(it!!.data!!)
                        startActivity(Intent(this, InvitationCodeActivity::class.java))
                    }, { _: Throwable, _: Boolean -> })
                }, { _: Throwable, _: Boolean -> })
            }
        }
        login_user_agreement!!.setOnClickListener {

        }
        login_go_pass!!.setOnClickListener {
            // loginType only ever holds 0 or 1, because this toggle is the only place that assigns
            // it.
            loginType=if (loginType==0){
                1

            }else{
                0
            }
            // Each mode hides the other mode's panel and clears its field. That setText("") runs
            // the watcher of the cleared field, which turns submit off until the newly shown field
            // is filled.
            if (loginType==0){
                login_go_pass!!.text="密码登录"
                login_type_pass!!.visibility=View.GONE
                login_type_code!!.visibility=View.VISIBLE
                login_edit_pass!!.setText("")
            }else{
                login_go_pass!!.text="验证码登录"
                login_type_pass!!.visibility=View.VISIBLE
                login_type_code!!.visibility=View.GONE
                login_edit_code!!.setText("")
            }
        }

        login_go_wechat!!.setOnClickListener {

        }
        login_go_qq!!.setOnClickListener {

        }
    }

    override fun initData() {

    }

    /**
     * Keeps the login where MainActivity reads it on the next start, and gives its token to both
     * interceptors so that later requests carry it.
     */
    private fun saveLogin(login: LoginBean) {
        // apply() updates the stored values in memory at once and writes them to disk in the
        // background; the interceptor and ThisAppLication fields below are set right after it.
        getSharedPreferences("UserInfo", Context.MODE_PRIVATE).edit()
            .putString("mobile", login.mobile)
            .putString("userId", login.userId)
            .putString("Token_type", login.token_type)
            .putString("Access_token", login.access_token)
            .putString("identity", login.identity)
            .putString("yun_password", login.yun_password)
            .apply()
        InterceptorUtil.Token_type = login.token_type
        InterceptorUtil.Access_token = login.access_token
        com.netease.nim.uikit.net.InterceptorUtil.Token_type = login.token_type
        com.netease.nim.uikit.net.InterceptorUtil.Access_token = login.access_token
        ThisAppLication.userId = login.userId
        ThisAppLication.mobile = login.mobile
    }

}

/*
 * Lets the user set a password. A text watcher enables the next button and shows the clear icon,
 * and the eye icon toggles whether the password is visible. Submitting fetches a salt, hashes the
 * typed password with it and sends the result to one of two endpoints, depending on whether the
 * intent supplied a phone number.
 */
package com.quabeza.peipei.activity

import android.text.InputType
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import com.quabeza.peipei.R
import com.quabeza.peipei.base.BaseActivity
import com.quabeza.peipei.net.HttpRequest
import com.quabeza.peipei.service.ThisAppLication
import com.netease.nim.uikit.common.util.string.MD5
import kotlinx.android.synthetic.main.activity_setting_pass.*

class SettingPassActivity : BaseActivity() {
    // Null when the intent has no "bundle" extra, and empty when the bundle lacks "phone"; getSalt
    // treats both cases the same.
    var phone: String? = null

    override fun setContentView(): Int {
        return R.layout.activity_setting_pass
    }

    override fun initView() {
        phone = intent.getBundleExtra("bundle")?.getString("phone", "")
    }

    override fun initData() {
    }

    override fun initListener() {
        login_edit_pass.addTextChangedListener {
            // The button turns on with the first typed character; the clear icon is hidden again
            // only in the branch that also disables the button.
            if (it.isNotEmpty() && !ic_code_next.isEnabled) ic_code_next.isEnabled = true
            if (it.isNotEmpty()) login_clean_pass.visibility = View.VISIBLE
            if (it.isEmpty() && ic_code_next.isEnabled) {
                ic_code_next.isEnabled = false
                login_clean_pass.visibility = View.GONE
            }
        }
        ic_code_next.setOnClickListener {
            getSalt()
        }
        login_clean_pass.setOnClickListener {
            login_edit_pass.setText("")
        }
        login_pass_show.setOnClickListener {
            login_pass_show.isSelected = !login_pass_show.isSelected
            // TYPE_CLASS_TEXT is combined with a variation flag; a selected eye icon means the
            // password is shown in plain text.
            login_edit_pass.inputType = InputType.TYPE_CLASS_TEXT or if (login_pass_show.isSelected) InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD else InputType.TYPE_TEXT_VARIATION_PASSWORD
            login_edit_pass.transformationMethod =
                if (login_pass_show.isSelected) HideReturnsTransformationMethod.getInstance() else PasswordTransformationMethod.getInstance()
            // Changing the input type and transformation can move the cursor, so it is put back at
            // the end of the text.
            login_edit_pass.setSelection(login_edit_pass.text.length)
        }
    }

    // The password is sent as MD5(MD5(password).upper + salt).upper
    fun getSalt() {
        // With no phone from the intent, the salt is fetched for the app's stored mobile, sent
        // with setPass, and the user moves on to PerfectInformationActivity. Otherwise the given
        // phone is salted and sent with setPassword. Each second request is built inside the salt
        // callback, so the salt reply's data is what gets hashed in. The two-argument lambdas
        // ignore their arguments.
        if (phone.isNullOrEmpty()) HttpObject(HttpRequest.getInstance().apiService.getSalt(ThisAppLication.mobile), {
            HttpObject(
                HttpRequest.getInstance().apiService.setPass(
                    it?.data.toString(),
                    MD5.getStringMD5(MD5.getStringMD5(login_edit_pass.text.toString()).toUpperCase() + it?.data).toUpperCase()
                ), {
                    startActivity(PerfectInformationActivity::class.java)
                    finish()
                }, { _, _ -> })
        }, { _, _ -> })
        else HttpObject(HttpRequest.getInstance().apiService.getSalt(phone!!), {
            HttpObject(
                HttpRequest.getInstance().apiService.setPassword(
                    phone!!,
                    it?.data.toString(),
                    MD5.getStringMD5(MD5.getStringMD5(login_edit_pass.text.toString()).toUpperCase() + it?.data).toUpperCase()
                ), {
                    // The toast says the password was set successfully.
                    showToast("设置密码成功")
                    finish()
                }, { _, _ -> })
        }, { _, _ -> })
    }
}

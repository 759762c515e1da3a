/*
 * An optional invitation-code step before password setup. A text watcher enables Next and shows
 * the clear icon only while the field has text. Next sends the code and opens SettingPassActivity
 * only on a successful response; the failure callback does nothing, so the user stays on this
 * screen. Ignore skips the request and goes straight to SettingPassActivity.
 */
package com.quabeza.peipei.activity

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView

import com.quabeza.peipei.R
import com.quabeza.peipei.base.BaseActivity
import com.quabeza.peipei.net.HttpRequest

class InvitationCodeActivity : BaseActivity() {
    override fun initListener() {
        findViewById<EditText>(R.id.ic_edit_code).addTextChangedListener {
            // The isEnabled checks mean views change only when the state flips. Typing a second
            // character changes nothing, and erasing the last one disables Next.
            if (it.isNullOrEmpty().not() && findViewById<Button>(R.id.ic_code_next).isEnabled.not()) {
                findViewById<Button>(R.id.ic_code_next).isEnabled = true
                findViewById<ImageView>(R.id.ic_clean_code).visibility = View.VISIBLE
            }
            if (it.isNullOrEmpty() && findViewById<Button>(R.id.ic_code_next).isEnabled) {
                findViewById<Button>(R.id.ic_code_next).isEnabled = false
                findViewById<ImageView>(R.id.ic_clean_code).visibility = View.GONE
            }
        }
        findViewById<Button>(R.id.ic_code_next).setOnClickListener {
            // The raw field text is sent unchanged.
            HttpObject(HttpRequest.getInstance().apiService.invitation(findViewById<EditText>(R.id.ic_edit_code).text.toString()), {
                startActivity(SettingPassActivity::class.java)
            }, { _, _ -> })
        }
        findViewById<ImageView>(R.id.ic_clean_code).setOnClickListener {
            // Clearing the text fires the watcher, which disables Next and hides this icon.
            findViewById<EditText>(R.id.ic_edit_code).setText("")
        }
        findViewById<Button>(R.id.ic_code_ignore).setOnClickListener {
            startActivity(SettingPassActivity::class.java)
        }
    }

    override fun initData() {

    }

    override fun initView() {

    }

    override fun setContentView(): Int {
        return R.layout.activity_invitation_code
    }
}

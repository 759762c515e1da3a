/*
 * Collects a card number and address for a bank picked on SelectBankActivity, then sends them to
 * the server. The bank comes back through onActivityResult with request code 1501. Each edit to
 * either field, and each newly picked bank, reruns updateSubmitState, which enables or disables
 * the submit button. After a successful request a dialog appears, and confirming it finishes the
 * screen; the error callback does nothing.
 */
package com.quabeza.peipei.activity

import android.content.Intent
import com.quabeza.peipei.R
import com.quabeza.peipei.base.BaseActivity
import com.quabeza.peipei.bean.IdCardBean
import com.quabeza.peipei.dialog.TextDialog
import com.quabeza.peipei.net.HttpRequest
import com.quabeza.peipei.utils.ImageLoader
import kotlinx.android.synthetic.main.activity_add_idcard.*

class AddIdCardActivity : BaseActivity() {

    // Stays null until a bank is returned from the picker, and submit stays disabled while it is
    // null.
    var bank: IdCardBean? = null

    override fun setContentView(): Int = R.layout.activity_add_idcard

    override fun initView() {
        
    }

    override fun initListener() {
        back_to.setOnClickListener {
            finish()
        }

        submit.setOnClickListener {
            HttpRequest(this) {
                HttpObject(it.addUserBlank(bank!!.id, edit_number.text.toString(), edit_address.text.toString()), {
                    TextDialog(this@AddIdCardActivity, "提交成功") {
                        finish()
                    }
                }, { _, _ -> })
            }
        }

        bank_layout.setOnClickListener {
            startActivityForResult(Intent(this, SelectBankActivity::class.java), 1501)
        }

        addTextChangedListener(edit_number) {
            updateSubmitState()
        }

        addTextChangedListener(edit_address) {
            updateSubmitState()
        }

        edit_clean_02.setOnClickListener {
            edit_number.setText("")
        }

        edit_clean_03.setOnClickListener {
            edit_address.setText("")
        }
    }

    override fun initData() {
    }

    // Submit is allowed once the card number has more than 15 characters, an address is entered and a bank is chosen
    fun updateSubmitState() {
        submit.isEnabled = edit_number.text.toString().length > 15 && edit_address.text.toString().isNotEmpty() && bank != null
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1501) {
            // If the result carries no data or no IdCardBean under "bank", this returns early and
            // keeps the previous bank and display; resultCode is not checked.
            bank = data?.getSerializableExtra("bank") as? IdCardBean ?: return
            ImageLoader.loadImg(this, "https://platform.example${bank?.icon}", bank_icon)
            bank_name.text = "${bank?.name}"
            updateSubmitState()
        }
    }
}

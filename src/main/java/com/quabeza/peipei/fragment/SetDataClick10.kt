package com.quabeza.peipei.fragment

import android.view.View
import android.widget.TextView
import com.quabeza.peipei.R
import com.quabeza.peipei.dialog.EditDialog

/**
 * Row 06 of my profile: edit the profession.
 */
class SetDataClick10(private val f: DynamicsInfoFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        EditDialog(f.requireContext(), "请输入职业", f.userInfo?.profession ?: "") {
            f.update(f.requireView().findViewById<TextView>(R.id.fdi_text_6), it, hashMapOf("profession" to it))
            f.userInfo?.profession = it
        }
    }
}

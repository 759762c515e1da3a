/*
 * On click, a text dialog opens preset with the saved profession, or empty when there is none. The
 * entry is shown in the sixth row's view, sent to update under the key profession, and stored in
 * userInfo.
 */
package com.quabeza.peipei.fragment

import android.view.View
import android.widget.TextView
import com.quabeza.peipei.R
import com.quabeza.peipei.dialog.EditDialog

/**
 * Row 06 of my profile: edit the profession.
 */
class SetDataClick10(private val fragment: DynamicsInfoFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        EditDialog(fragment.requireContext(), "请输入职业", fragment.userInfo?.profession ?: "") {
            fragment.update(fragment.requireView().findViewById<TextView>(R.id.fdi_text_6), it, hashMapOf("profession" to it))
            fragment.userInfo?.profession = it
        }
    }
}

package com.quabeza.peipei.fragment

import android.view.View
import android.widget.TextView
import com.quabeza.peipei.R
import com.quabeza.peipei.dialog.EditDialog

/**
 * Row 00 of my profile: edit the nickname, also shown in the profile header.
 */
class SetDataClick6(private val fragment: DynamicsInfoFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        EditDialog(fragment.requireContext(), "请输入昵称", fragment.userInfo?.nickName ?: "") {
            fragment.update(fragment.requireView().findViewById<TextView>(R.id.fdi_text_0), it, hashMapOf("nickName" to it))
            fragment.nickView?.text = it
            fragment.nickView2?.text = it
        }
    }
}

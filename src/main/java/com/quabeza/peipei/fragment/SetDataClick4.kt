/*
 * On click, a picker lists five fixed statuses. The chosen text is shown in the first row's view,
 * sent to update under the key emotional, and stored in userInfo.
 */
package com.quabeza.peipei.fragment

import android.view.View
import android.widget.TextView
import com.quabeza.peipei.R
import com.quabeza.peipei.dialog.PickerDialog

/**
 * Row 01 of my profile: pick the relationship status.
 */
class SetDataClick4(private val fragment: DynamicsInfoFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        PickerDialog(fragment.requireContext(), arrayListOf("保密", "单身", "恋爱中", "已婚", "离异")) {
            fragment.update(fragment.requireView().findViewById<TextView>(R.id.fdi_text_1), it, hashMapOf("emotional" to it))
            fragment.userInfo?.emotional = it
        }
    }
}

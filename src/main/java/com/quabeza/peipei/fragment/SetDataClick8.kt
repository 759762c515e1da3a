/*
 * On click, a picker lists six fixed education levels. The chosen text is shown in the fourth
 * row's view, sent to update under the key education, and stored in userInfo.
 */
package com.quabeza.peipei.fragment

import android.view.View
import android.widget.TextView
import com.quabeza.peipei.R
import com.quabeza.peipei.dialog.PickerDialog

/**
 * Row 04 of my profile: pick the education.
 */
class SetDataClick8(private val fragment: DynamicsInfoFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        PickerDialog(fragment.requireContext(), arrayListOf("初中及以下", "高中/中专", "大专", "本科", "硕士", "博士")) {
            fragment.update(fragment.requireView().findViewById<TextView>(R.id.fdi_text_4), it, hashMapOf("education" to it))
            fragment.userInfo?.education = it
        }
    }
}

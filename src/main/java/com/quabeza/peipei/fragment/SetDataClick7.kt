/*
 * On click, a picker lists every weight as text. The row shows the chosen text, but the server and
 * userInfo get the bare number.
 */
package com.quabeza.peipei.fragment

import android.view.View
import android.widget.TextView
import com.quabeza.peipei.R
import com.quabeza.peipei.dialog.PickerDialog

/**
 * Row 03 of my profile: pick the weight, 30 to 150 kg.
 */
class SetDataClick7(private val fragment: DynamicsInfoFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        PickerDialog(fragment.requireContext(), ArrayList((30..150).map { "$it kg" })) {
            // Stripping the suffix turns "65 kg" into 65. Every listed entry ends in " kg", so
            // toInt gets digits only.
            val weight = it.removeSuffix(" kg").toInt()
            fragment.update(fragment.requireView().findViewById<TextView>(R.id.fdi_text_3), it, hashMapOf("weight" to weight))
            fragment.userInfo?.weight = weight
        }
    }
}

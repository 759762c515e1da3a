/*
 * On click, a picker lists every height as text. The row shows the chosen text, but the server and
 * userInfo get the bare number.
 */
package com.quabeza.peipei.fragment

import android.view.View
import android.widget.TextView
import com.quabeza.peipei.R
import com.quabeza.peipei.dialog.PickerDialog

/**
 * Row 02 of my profile: pick the height, 140 to 220 cm.
 */
class SetDataClick5(private val fragment: DynamicsInfoFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        PickerDialog(fragment.requireContext(), ArrayList((140..220).map { "$it cm" })) {
            // Stripping the suffix turns "175 cm" into 175. Every listed entry ends in " cm", so
            // toInt gets digits only.
            val height = it.removeSuffix(" cm").toInt()
            fragment.update(fragment.requireView().findViewById<TextView>(R.id.fdi_text_2), it, hashMapOf("height" to height))
            fragment.userInfo?.height = height
        }
    }
}

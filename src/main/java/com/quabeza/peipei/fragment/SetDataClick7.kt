package com.quabeza.peipei.fragment

import android.view.View
import android.widget.TextView
import com.quabeza.peipei.R
import com.quabeza.peipei.dialog.PickerDialog

/**
 * Row 03 of my profile: pick the weight, 30 to 150 kg.
 */
class SetDataClick7(private val f: DynamicsInfoFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        PickerDialog(f.requireContext(), ArrayList((30..150).map { "$it kg" })) {
            val weight = it.removeSuffix(" kg").toInt()
            f.update(f.requireView().findViewById<TextView>(R.id.fdi_text_3), it, hashMapOf("weight" to weight))
            f.userInfo?.weight = weight
        }
    }
}

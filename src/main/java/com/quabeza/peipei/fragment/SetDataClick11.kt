package com.quabeza.peipei.fragment

import android.view.View
import android.widget.TextView
import com.quabeza.peipei.R
import com.quabeza.peipei.dialog.PickerDialog

/**
 * Row 07 of my profile: pick the monthly income from the fragment's incomes.
 */
class SetDataClick11(private val fragment: DynamicsInfoFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        PickerDialog(fragment.requireContext(), fragment.incomes) {
            fragment.update(fragment.requireView().findViewById<TextView>(R.id.fdi_text_7), it, hashMapOf("income" to it))
            fragment.userInfo?.income = it
        }
    }
}

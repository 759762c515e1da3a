/*
 * Shows a bottom-anchored, full-width sheet that lists strings in a LoopView. Pressing finish
 * sends the LoopView's current item to the callback and closes, while cancel only closes. The main
 * constructor stores the callback, builds the view, sizes and positions the window, then sets the
 * content and shows itself, so the dialog appears as soon as it is constructed.
 */
package com.quabeza.peipei.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager

import com.quabeza.peipei.R
import com.quabeza.peipei.view.LoopView

class PickerDialog : Dialog {
    /**
     * Set only by the main constructor; the finish listener calls the constructor parameter
     * directly, not this field.
     */
    var back: ((String) -> Unit)? = null


    constructor(
        context: Context,
        data:  ArrayList<String>,
        back: (String) -> Unit
    ) : super(
        context,
        R.style.Theme_Light_NoTitle_Dialog
    ) {
        this.back = back
        val m_inflater = LayoutInflater.from(context)
        val view =
            m_inflater.inflate(R.layout.layout_picker_layout, null);
        view.findViewById<View>(R.id.tv_cancel).setOnClickListener {
            dismiss();
        }
        val loopView = view.findViewById<LoopView>(R.id.loop_layout)

        loopView?.setArrayList(data)


        view.findViewById<View>(R.id.tx_finish).setOnClickListener {
            // Whatever value LoopView reports as current is forwarded unchanged, and the callback
            // runs before the dialog closes.
            back(loopView!!.getCurrentItemValue())
            dismiss();
        }

        val window = getWindow();
        window?.let {
            // Zero decor padding together with MATCH_PARENT width lets the sheet span the screen
            // from edge to edge.
            it.getDecorView()?.setPadding(0, 0, 0, 0);
            val params = window.attributes

                params?.width = WindowManager.LayoutParams.MATCH_PARENT;
                params?.height = WindowManager.LayoutParams.WRAP_CONTENT;

            window.setAttributes(params);
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.Animation_Bottom_Rising);
        }
        setContentView(view);
        show()
    }

    constructor(context: Context, themeResId: Int) : super(context, themeResId)

    protected constructor(
        context: Context,
        cancelable: Boolean,
        cancelListener: DialogInterface.OnCancelListener?
    ) : super(context, cancelable, cancelListener)

}

/*
 * Offers the same message dialog as TextDialog on the same layout, but without the custom-label
 * form. One constructor reports confirm or cancel as true or false through a callback, and the
 * other shows a one-button notice. Both build their content and call show() themselves, so
 * construction displays the dialog.
 */
package com.quabeza.peipei.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.quabeza.peipei.R

class UpDialog: Dialog{



    constructor( context: Context,  text: String,  back: (name: Boolean) -> Unit) : super(context, R.style.CustomDialog) {
        val view1 =  LayoutInflater.from(context).inflate(R.layout.dialog_text_msg, null);
        setContentView(view1)
        val name = view1.findViewById<TextView>(R.id.context)
        name.text = text
        view1.findViewById<View>(R.id.success).setOnClickListener {
            // The callback receives true here and false from cancel, in both cases before dismiss.
            back(true)
            dismiss();
        };
        view1.findViewById<View>(R.id.cancel).setOnClickListener {
            back(false)
            dismiss();
        };
        show();
    }
    constructor( context: Context,  text: String) : super(context, R.style.CustomDialog) {
        val view1 =  LayoutInflater.from(context).inflate(R.layout.dialog_text_msg, null);
        setContentView(view1)
        val name = view1.findViewById<TextView>(R.id.context)
        name.text = text
        view1.findViewById<View>(R.id.success).setOnClickListener {
            dismiss();
        };
        // GONE on cancel and fgx collapses both views, so only the confirm button remains.
        view1.findViewById<View>(R.id.cancel).visibility=View.GONE;
        view1.findViewById<View>(R.id.fgx).visibility=View.GONE;
            show();
    }

    constructor(context: Context, themeResId: Int) : super(context, themeResId)

    protected constructor(
        context: Context,
        cancelable: Boolean,
        cancelListener: DialogInterface.OnCancelListener?
    ) : super(context, cancelable, cancelListener)
}

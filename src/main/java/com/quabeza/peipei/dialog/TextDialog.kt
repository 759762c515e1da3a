/*
 * Shows a message dialog from one shared layout in three forms. The first reports confirm or
 * cancel through a Boolean callback, the second does the same with a custom confirm label, and the
 * third is a single-button notice with no callback. Each content constructor fills the text, wires
 * the buttons and calls show() itself; the theme-only and cancelable constructors forward to
 * Dialog without content.
 */
package com.quabeza.peipei.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.quabeza.peipei.R

class TextDialog: Dialog{



    constructor( context: Context,  text: String,  back: (name: Boolean) -> Unit) : super(context, R.style.CustomDialog) {
        val view1 =  LayoutInflater.from(context).inflate(R.layout.dialog_text_msg, null);
        setContentView(view1)
        val name = view1.findViewById<TextView>(R.id.context)
        name.text = text
        view1.findViewById<View>(R.id.success).setOnClickListener {
            // Confirm reports true and cancel reports false, each just before the dialog closes.
            back(true)
            dismiss();
        };
        view1.findViewById<View>(R.id.cancel).setOnClickListener {
            back(false)
            dismiss();
        };
        show();
    }

    constructor( context: Context,  text: String,  btn: String,back: (name: Boolean) -> Unit) : super(context, R.style.CustomDialog) {
        val view1 =  LayoutInflater.from(context).inflate(R.layout.dialog_text_msg, null);
        setContentView(view1)
        val name = view1.findViewById<TextView>(R.id.context)
        name.text = text
        // The confirm button shows the caller's label.
        view1.findViewById<TextView>(R.id.success)?.text = btn
        // Same listeners as the two-button form; only the confirm label differs.
        view1.findViewById<View>(R.id.success).setOnClickListener {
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
        // Notice form: confirm just closes, and nothing is reported to the caller.
        view1.findViewById<View>(R.id.success).setOnClickListener {
            dismiss();
        };
        // Hiding the cancel button and the fgx view leaves a single button, and GONE also removes
        // the space they took in the layout.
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

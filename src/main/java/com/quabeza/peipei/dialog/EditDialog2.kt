/*
 * Runs the same text-entry flow as EditDialog, but with its own layout and a hint on the input
 * field. The main constructor fills the title, text and hint, wires confirm and cancel, and shows
 * itself at once. Confirm passes non-empty text to the callback and closes; cancel only closes.
 */
package com.quabeza.peipei.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.quabeza.peipei.R

class EditDialog2: Dialog{



    constructor( context: Context, title: String,text: String,hint:String,  back: (name: String) -> Unit) : super(context, R.style.CustomDialog) {
        val view1 =  LayoutInflater.from(context).inflate(R.layout.dialog_creat_charroom_name2, null);
        setContentView(view1)
        val tv = view1.findViewById<TextView>(R.id.title);
        tv.text = title
        val name = view1.findViewById<EditText>(R.id.context)

        name.setText(text)
        // The hint is visible only while the field holds no text.
        name.hint = hint
        view1.findViewById<View>(R.id.success).setOnClickListener {
            // A zero-length field shows a long toast and keeps the dialog open; whitespace-only
            // text is accepted.
            if(name.text.toString().isEmpty()){
                android.widget.Toast.makeText(
                    context,
                    "内容不能为空",
                    android.widget.Toast.LENGTH_LONG
                ).show();
                return@setOnClickListener
            }
            back(name.text.toString())

            dismiss();
        };
        view1.findViewById<View>(R.id.cancel).setOnClickListener {
            dismiss();
        };
        show();
    }

    constructor(context: Context, themeResId: Int) : super(context, themeResId)

    protected constructor(
        context: Context,
        cancelable: Boolean,
        cancelListener: DialogInterface.OnCancelListener?
    ) : super(context, cancelable, cancelListener)

}

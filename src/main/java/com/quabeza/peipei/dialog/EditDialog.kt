/*
 * Builds and immediately shows a modal text-entry dialog whose confirm button hands the typed text
 * to a caller's callback. The main constructor inflates the layout, fills the title and initial
 * text, wires the two buttons, then calls show(), so constructing the object is enough to display
 * it. The other constructors only forward to Dialog and set up no content.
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

class EditDialog: Dialog{



    constructor( context: Context, title: String,text: String,  back: (name: String) -> Unit) : super(context, R.style.CustomDialog) {
        val view1 =  LayoutInflater.from(context).inflate(R.layout.dialog_creat_charroom_name, null);
        setContentView(view1)
        val tv = view1.findViewById<TextView>(R.id.title);
        tv.text = title
        val name = view1.findViewById<EditText>(R.id.context)

        name.setText(text)
        view1.findViewById<View>(R.id.success).setOnClickListener {
            // isEmpty rejects only zero-length input, so text made only of spaces passes through
            // to back.
            if(name.text.toString().isEmpty()){
                android.widget.Toast.makeText(
                    context,
                    "内容不能为空",
                    android.widget.Toast.LENGTH_LONG
                ).show();
                return@setOnClickListener
            }
            // Reached only with non-empty input and runs before dismiss; the cancel button never
            // calls back.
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

/*
 * Shows a full-width two-choice sheet at the bottom of the screen, built from the dialog_camera
 * layout, and reports the tapped choice to a callback as 0 or 1. The click-taking constructors
 * inflate, wire, size and show the dialog in one pass, so callers never call show themselves.
 */
package com.quabeza.peipei.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.quabeza.peipei.R

class CameraOrVodeDialog : Dialog {

    /**
     * Passes null for both labels, so the layout's own texts stay.
     */
    constructor(context: Context, click:((Int) -> Unit)) : this (context, null, null, click)

    constructor(context: Context, luzhi:String?,sp:String?,click:((Int) -> Unit)) : super(
        context, R.style.Theme_Light_NoTitle_Dialog
    ) {
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.dialog_camera, null)
        view.findViewById<View>(R.id.dismiss).setOnClickListener { v ->
            dismiss()
        }
        // Optional custom labels for the two choices
        if (luzhi!=null){
            view.findViewById<TextView>(R.id.camera).text = luzhi
        }
        if (sp!=null){
            view.findViewById<TextView>(R.id.path).text = sp
        }
        // The callback runs before dismiss and gets 0 for the camera view and 1 for the path view.
        view.findViewById<View>(R.id.camera).setOnClickListener { v ->
            click.invoke(0)
            dismiss()
        }
        view.findViewById<View>(R.id.path).setOnClickListener { v ->
            click.invoke(1)
            dismiss()
        }
        val dialogWindow = window
        dialogWindow?.decorView?.setPadding(0, 0, 0, 0)
        val mLayoutParams = dialogWindow?.attributes
        mLayoutParams?.width = WindowManager.LayoutParams.MATCH_PARENT
        mLayoutParams?.height = WindowManager.LayoutParams.WRAP_CONTENT
        // Assigning the attributes back is what applies the new width and height to the window.
        dialogWindow?.attributes = mLayoutParams
        dialogWindow?.setGravity(Gravity.BOTTOM)
        dialogWindow?.setWindowAnimations(R.style.Animation_Bottom_Rising)
        setContentView(view)
        show()
    }

    /**
     * Only calls the superclass: nothing is inflated or shown.
     */
    constructor(context: Context, themeResId: Int) : super(context, themeResId)

    protected constructor(
        context: Context,
        cancelable: Boolean,
        cancelListener: DialogInterface.OnCancelListener?
    ) : super(context, cancelable, cancelListener)

}

/*
 * Builds a bottom sheet whose buttons are made at runtime from a list of BtnBean, optionally
 * headed by a hint, and added to btn_layout with thin grey dividers. Tapping a button runs that
 * bean's click listener and then dismisses the dialog, while the separate dismiss view only closes
 * it. The dialog shows itself as soon as the main constructor finishes.
 */
package com.quabeza.peipei.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import com.quabeza.peipei.R
import com.quabeza.peipei.bean.BtnBean
import com.quabeza.peipei.utils.ContextUtil
import com.netease.nim.uikit.common.util.string.StringUtil

class DumDialog : Dialog {

    constructor(context: Context, hint:String?, btns:ArrayList<BtnBean>) : super(context, R.style.Theme_Light_NoTitle_Dialog) {
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.dialog_dum, null)
        var btnlay = view.findViewById<LinearLayout>(R.id.btn_layout)
        // Optional hint text above the buttons
        if (!StringUtil.isEmpty(hint)){
            var hintView = TextView(context)
            hintView.gravity = Gravity.CENTER
            hintView.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT)
            // Padding is 16 horizontally and 8 vertically, passed through ContextUtil.dip2px like
            // every size in this dialog.
            hintView.setPadding(ContextUtil.dip2px(context,16f), ContextUtil.dip2px(context,8f), ContextUtil.dip2px(context,16f), ContextUtil.dip2px(context,8f))
            hintView.textSize = 12f
            hintView.setText(hint)
            btnlay.addView(hintView)

            var line = View(context)
            line.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ContextUtil.dip2px(context,1f))
            line.setBackgroundColor(Color.parseColor("#cccccc"))
            btnlay.addView(line)
        }
        // Buttons keep the list's order, and each one gets a fixed height of 40 through dip2px and
        // the same text color.
        btns.forEachIndexed { index, bean ->
            var btn = TextView(context)
            btn.gravity = Gravity.CENTER
            btn.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ContextUtil.dip2px(context,40f))
            btn.setText(bean.str)
            btn.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // The bean's listener gets the tapped view and runs before dismiss, so it acts
                    // while the dialog is still showing.
                    bean.clickListener.onClick(v)
                    dismiss()
                }

            })
            btn.setTextColor(Color.parseColor("#ff53a3fa"))
            btnlay.addView(btn)

            // Divider between buttons, none after the last one
            if (index!=btns.size - 1){
                var line = View(context)
                line.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ContextUtil.dip2px(context,1f))
                line.setBackgroundColor(Color.parseColor("#cccccc"))
                btnlay.addView(line)
            }

        }
        view.findViewById<View>(R.id.dismiss).setOnClickListener { v ->
            dismiss()
        }

        val dialogWindow = window
        dialogWindow?.decorView?.setPadding(0,0,0,0)
        val mLayoutParams = dialogWindow?.attributes
        mLayoutParams?.width = WindowManager.LayoutParams.MATCH_PARENT
        mLayoutParams?.height = WindowManager.LayoutParams.WRAP_CONTENT
        dialogWindow?.attributes = mLayoutParams
        dialogWindow?.setGravity(Gravity.BOTTOM)
        dialogWindow?.setWindowAnimations(R.style.Animation_Bottom_Rising)
        setContentView(view)
        show()
    }

    /**
     * Skips the setup: no layout, buttons or show.
     */
    constructor(context: Context, themeResId: Int) : super(context, themeResId)

    protected constructor(
        context: Context,
        cancelable: Boolean,
        cancelListener: DialogInterface.OnCancelListener?
    ) : super(context, cancelable, cancelListener)

}

/*
 * Builds and immediately shows a bottom-anchored action sheet: an optional hint row, then one
 * centered text button per BtnBean, separated by 1-dip grey dividers, plus a separate dismiss view
 * from the inflated layout. The main constructor does all the work. It fills btn_layout in list
 * order and wires each button so its bean's listener runs and then the dialog closes. It then
 * stretches the window to full width at the bottom with a rising animation. The other two
 * constructors only pass through to Dialog: they add no views and show nothing.
 */
package com.netease.nim.uikit.dialog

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

import com.netease.nim.uikit.R
import com.netease.nim.uikit.common.util.string.StringUtil

class DumDialog : Dialog {


    /**
     * Callers do not call show(), because constructing with this overload displays the dialog. An
     * empty btns list leaves only the hint, if there is one, and the dismiss view.
     */
    constructor(context: Context, hint: String?, btns: ArrayList<BtnBean  >) : super(context, R.style.Theme_Light_NoTitle_Dialog) {
        val inflate = LayoutInflater.from(context).inflate(R.layout.dialog_dum, null)
        val btnLayout = inflate.findViewById<LinearLayout>(R.id.btn_layout)
        // The hint row and its divider go above the buttons only when hint is non-empty.
        if (!StringUtil.isEmpty(hint)){
            val hintView = TextView(context)
            hintView.gravity = Gravity.CENTER
            hintView.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

            hintView.setPadding(ContextUtil.dip2px(context, 16f), ContextUtil.dip2px(context, 8f),ContextUtil.dip2px(context, 16f), ContextUtil.dip2px(context, 8f))
            hintView.textSize = 12f
            hintView.text = hint
            btnLayout.addView(hintView)
            val view = View(context)
            view.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ContextUtil.dip2px(context, 1f))
            view.setBackgroundColor(Color.parseColor("#cccccc"))
            btnLayout.addView(view)
        }

        var index = 0

        // Dividers go only between buttons. For three beans the layout gets button, divider,
        // button, divider, button, so there are two dividers.
        while (index < btns.size){

                val bean = btns.get(index)
                val btn = TextView(context)
                btn.gravity = Gravity.CENTER
                btn.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ContextUtil.dip2px(context, 40f))
                btn.text = bean.str
                // The bean's handler runs before dismiss(), so a handler that throws leaves the
                // sheet open.
                btn.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        bean.clickListener.onClick(v)
                        dismiss()
                    }
                })
            btn.setTextColor(Color.parseColor("#ff53a3fa"))
            btnLayout.addView(btn)
            if (index != btns.size-1){
                val view = View(context)
                view.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ContextUtil.dip2px(context, 1f))
                view.setBackgroundColor(Color.parseColor("#cccccc"))
                btnLayout.addView(view)
            }

            index++

        }
        inflate.findViewById<View>(R.id.dismiss).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                dismiss()
            }
        })

        val window = getWindow()
        // Clearing the decor padding lets the full-width layout params below reach the screen
        // edges. Every window call is null-safe, so a missing window skips all sizing and
        // placement.
        window?.decorView?.setPadding(0, 0, 0, 0)
        val lp: WindowManager.LayoutParams? = window?.getAttributes()
        lp?.width = ViewGroup.LayoutParams.MATCH_PARENT //设置宽度为充满父窗体
        lp?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window?.setAttributes(lp)
        window?.setGravity(Gravity.BOTTOM) //设置吸附在底部
        window?.setWindowAnimations(R.style.Animation_Bottom_Rising) //设置窗体的动画

        setContentView(inflate)
        show()
    }

    constructor(context: Context, themeResId: Int) : super(context, themeResId) {}
    protected constructor(
        context: Context,
        cancelable: Boolean,
        cancelListener: DialogInterface.OnCancelListener?
    ) : super(context, cancelable, cancelListener) {
    }
}

/*
 * Shows a centered text message with confirm and cancel actions, using the dialog_text_msg layout.
 * Both content constructors set the message text, wire the two buttons and call show() themselves.
 * With a callback, confirm reports true and closes, while cancel only closes, so the callback
 * never receives false. Without a callback, confirm is relabeled and recolored, closes the dialog,
 * and then routes through ARouter to /app/GoldListActivity.
 */
package com.netease.nim.uikit.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.netease.nim.uikit.R

/**
 * 显示文本类型的消息
 */
class QuchognDialog : Dialog {

    constructor(context: Context, text:String,back:(Boolean)->Unit) : super(context, R.style.CustomDialog) {

        // 初始化界面控件
        setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_text_msg, null))
        val altertext = findViewById<TextView>(R.id.context)
        altertext.text= text


        findViewById<View>(R.id.success).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View) {
                back.invoke(true)
                dismiss()
            }
        })

        findViewById<View>(R.id.cancel).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View) {
                dismiss()
            }
        })

        show()

    }

    constructor(context: Context, text:String) : super(context, R.style.CustomDialog) {

        // 初始化界面控件
        setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_text_msg, null))
        val altertext = findViewById<TextView>(R.id.context)
        altertext.text= text



        // The success view is looked up once as a TextView to change its label and color, and
        // again as a View to attach the listener.
        val success = findViewById<TextView>(R.id.success)
        success.text= "前往充值"
        success.setTextColor(Color.parseColor("#009CFF"))

        findViewById<View>(R.id.success).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View) {
                // dismiss() is called before the ARouter request is built.
                dismiss()
                ARouter.getInstance().build("/app/GoldListActivity").navigation()

            }
        })

        findViewById<View>(R.id.cancel).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View) {
                dismiss()
            }
        })

        show()

    }

    /**
     * These two constructors only forward to Dialog. No layout is set and nothing is shown, so the
     * caller must supply content and call show().
     */
    constructor(context: Context, themeResId: Int) : super(context, themeResId) {}
    protected constructor(
        context: Context,
        cancelable: Boolean,
        cancelListener: DialogInterface.OnCancelListener?
    ) : super(context, cancelable, cancelListener) {
    }
}

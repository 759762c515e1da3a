/*
 * Shows a confirm/cancel message dialog whose confirm button stays disabled for a 30-second
 * countdown. A background thread sleeps in one-second steps and posts the remaining seconds to
 * handler. The handler runs on the Looper of the thread that constructed the dialog, updates the
 * button text each second and enables the button when the count reaches 0. The second content
 * constructor is a plain one-button notice with no countdown.
 */
package com.quabeza.peipei.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView

import com.quabeza.peipei.R

class ZhuxiaoDialog: Dialog{


    /**
     * Kept as a field so handler can reach the button set up in the constructor; it stays null in
     * the constructors that never assign it.
     */
    var confirmButton: Button?=null

    constructor( context: Context,  text: String,  back: (name: Boolean) -> Unit) : super(context, R.style.CustomDialog) {
        val view1 =  LayoutInflater.from(context).inflate(R.layout.dialog_text_msg, null);
        setContentView(view1)
        val name = view1.findViewById<TextView>(R.id.context)
        name.text = text
        confirmButton = view1.findViewById<Button>(R.id.success)
        // Stays disabled until the countdown ends, so confirm cannot fire during the first 30
        // seconds, while cancel is usable throughout.
        confirmButton?.isEnabled = false
        // Counts down from 30, one message per second; the handler enables the button at 0
        Thread {
            var seconds = 30
            while (seconds > 0) {
                Thread.sleep(1000)
                --seconds
                val msg = Message();
                // what carries the remaining seconds: 29 after the first second, down to 0 after
                // the thirtieth.
                msg.what = seconds;
                handler.sendMessage(msg);
            }

        }.start()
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
        view1.findViewById<View>(R.id.success).setOnClickListener {
            dismiss();
        };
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

    /**
     * Property initializers run before any secondary constructor body, so handler already exists
     * when the thread starts posting. Handler() binds to the Looper of the constructing thread.
     */
    val handler: Handler =
        object : Handler() {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                // For example, msg.what 12 shows "12 S"; at 0 this label is immediately replaced
                // by the fixed confirm text.
                confirmButton?.text = "${msg.what} S"
                if (msg.what == 0) {
                    confirmButton?.isEnabled = true
                    confirmButton?.text = "确定"
                }
            }
        }
}

package com.quabeza.peipei.dialog

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.TextView

import com.quabeza.peipei.R

/**
 * Loading dialog: a spinner over the message text. cancelable decides whether back closes it; a
 * tap outside never does.
 */
class LoadProgressDialog(context: Context, message: String, cancelable: Boolean) : Dialog(context, R.style.CustomDialog) {
    private val messageView: TextView

    init {
        setContentView(R.layout.dialog_load_progress)
        messageView = findViewById(R.id.load_message)
        setMessage(message)
        setCancelable(cancelable)
        setCanceledOnTouchOutside(false)
    }

    /** An empty message hides the text line. */
    fun setMessage(message: String) {
        messageView.text = message
        messageView.visibility = if (message.isEmpty()) View.GONE else View.VISIBLE
    }
}

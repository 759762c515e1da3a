/*
 * View holder used for every row kind of BaseRecylerAdapter, with helpers that look ids up inside
 * itemView. Setters do nothing when the id is not found.
 */
package com.quabeza.peipei.base

import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

class BaseRecyclerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
     fun onClick(id: Int, click: (v: View) -> Unit) {
        val view = itemView.findViewById<View>(id)
        view?.setOnClickListener { click(it) }
    }

    fun setText(id: Int, text: String) {
        val textView = itemView.findViewById<TextView>(id)
        textView?.text = text
    }

    fun setEditText(id: Int, text: String) {
        val editText = itemView.findViewById<EditText>(id)
        editText?.setText(text)
    }

    fun <T : View?> getView(id: Int): T? {
        return itemView.findViewById<T>(id)
    }

    fun getTextStr(id: Int): String {
        val textView = itemView.findViewById<TextView>(id)
        // Returns "" when the view is missing or its text is empty; otherwise it looks the view up
        // again and returns its text.
        return if (textView?.text == null || textView.text.isEmpty()) "" else this.itemView.findViewById<TextView>(id).text.toString()
    }

}

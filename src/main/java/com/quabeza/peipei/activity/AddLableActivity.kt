/*
 * Edits the text labels for one of three categories, chosen by the "code" extra, which is also
 * sent back as the result code. Starting labels come from the "list" extra. Each label is kept in
 * extraList and shown as an inflated chip in industry_layout, and adding or removing a chip
 * updates both together. Confirming writes extraList back into the launching intent and returns
 * it.
 */
package com.quabeza.peipei.activity

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.quabeza.peipei.R
import com.quabeza.peipei.base.BaseActivity
import kotlinx.android.synthetic.main.activity_add_lable.*
import java.util.ArrayList

class AddLableActivity : BaseActivity() {
    override fun setContentView(): Int = R.layout.activity_add_lable

    /**
     * Overwritten in initView, and becomes 0 when the extra is absent; the title then keeps its
     * layout text.
     */
    var labelKind = 1402
    val extraList = ArrayList<String>()

    override fun initView() {
        labelKind = intent.getIntExtra("code", 0)
        extraList.addAll(intent.getStringArrayListExtra("list") ?: ArrayList())
        when (labelKind) {
            1402 -> title_text.text = "经常出没"
            1403 -> title_text.text = "爱好"
            1404 -> title_text.text = "去过的地方"
        }
        extraList.forEach {
            addLabel(it)
        }
    }

    override fun initListener() {

        back_to.setOnClickListener {
            finish()
        }

        conmit.setOnClickListener {
            intent.putStringArrayListExtra("list", extraList)
            setResult(labelKind, intent)
            finish()
        }
        btn.setOnClickListener {
            when (edit.text.toString()) {
                "" -> {
                }
                else -> {
                    extraList.add(edit.text.toString())
                    addLabel(edit.text.toString())
                    edit.setText("")
                }
            }
        }
    }

    override fun initData() {
    }

    fun addLabel(str: String) {
        var view = LayoutInflater.from(this).inflate(R.layout.item_add_lable, null)
        view.layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT)
        var text = view.findViewById<TextView>(R.id.text)
        text.text = str
        text.isSelected = true
        view.findViewById<View>(R.id.remove).setOnClickListener {
            // remove(str) drops the first equal entry, so with duplicate labels the list count
            // still matches the chips.
            extraList.remove(str)
            industry_layout.removeView(view)
        }
        industry_layout.addView(view)
    }

}

/*
 * Collects feedback text and a category, then submits them. The category row opens a picker that
 * writes the choice into the lx label. Submit reads that label back to get the numeric type it
 * sends with the text through feedback(). A dialog appears on success, and its callback finishes
 * the activity.
 */
package com.quabeza.peipei.activity

import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.quabeza.peipei.R
import com.quabeza.peipei.base.BaseActivity
import com.quabeza.peipei.dialog.PickerDialog
import com.quabeza.peipei.dialog.TextDialog
import com.quabeza.peipei.net.HttpRequest

class YjfkActivity : BaseActivity() {
    override fun setContentView(): Int {
        return  R.layout.activity_yjfk
    }

    override fun initView() {

    }

    override fun initData() {

    }

    override fun initListener() {
        findViewById<ImageView>(R.id.back_to).setOnClickListener { finish() }
        addTextChangedListener(findViewById<EditText>(R.id.edit)) {
            // The check runs on every change, so deleting all the text disables submit again.
            findViewById<Button>(R.id.submit).isEnabled =  it.length > 0
        }

        findViewById<RelativeLayout>(R.id.fl).setOnClickListener {
            PickerDialog(this, arrayListOf("意见","投诉","BUG","其他")) {
                findViewById<TextView>(R.id.lx).text =  it
            }
        }

        findViewById<Button>(R.id.submit).setOnClickListener {
            HttpRequest(this, {
                // The type comes from the label's displayed text. Picking "BUG" sends 2. Any text
                // outside the first three categories sends 3, including whatever lx shows before a
                // pick.
                HttpObject(it.feedback(
                    // feedback type index from the picked category
                    when (findViewById<TextView>(R.id.lx).text) {
                        "意见" -> 0
                        "投诉" -> 1
                        "BUG" -> 2
                        else ->  3
                    }, findViewById<EditText>(R.id.edit).text.toString()
                ), {
                   // This runs only in the success callback. The failure callback is empty, so a
                   // failed submit leaves the screen open with no message.
                   TextDialog(this, "感谢您宝贵的意见，我们将竭诚为您服务") {
                       finish()
                   }
                }, { _, _ -> })
            })
        }
    }


}

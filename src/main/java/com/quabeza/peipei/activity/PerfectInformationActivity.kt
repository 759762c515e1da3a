/*
 * Collects a nickname, birthday and sex and submits them, moving on to UpPontoActivity once the
 * request succeeds. The birthday is chosen through a date picker that writes a yyyy-MM-dd string
 * into a text view. The submit handler reads that text back and converts its dashes to slashes. A
 * text watcher shows the clear icon only while the nickname field holds text.
 */
package com.quabeza.peipei.activity

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.TextView
import com.quabeza.peipei.R
import com.quabeza.peipei.base.BaseActivity
import com.quabeza.peipei.dialog.DatePickerDialog
import com.quabeza.peipei.net.HttpRequest
import com.quabeza.peipei.pickerdialog.DateUtil

class PerfectInformationActivity : BaseActivity() {
    override fun setContentView(): Int = R.layout.activity_perfect_information
    override fun initData()  {}
    override fun initView() {}
    override fun initListener() {
        findViewById<Button>(R.id.submit).setOnClickListener {
            // Both fields must be non-empty; otherwise a toast is shown and no request is sent.
            if (findViewById<EditText>(R.id.user_nick).text.toString().isEmpty() ||
                    findViewById<TextView>(R.id.ic_edit_birthday).text.isNullOrEmpty()){
                showToast("参数不能为空")
                return@setOnClickListener
            }
            HttpRequest(this) {
                HttpObject(it.bindingInfo(findViewById<EditText>(R.id.user_nick).text.toString(),
                        findViewById<TextView>(R.id.ic_edit_birthday).text.toString().replace("-", "/"),
                        if (findViewById<RadioGroup>(R.id.sex).checkedRadioButtonId == R.id.sex_m) {
                            1
                        } else {
                            2
                        }), {
                    startActivity(UpPontoActivity::class.java)
                    finish()
                }, { _, _ -> })
            }
        }
        findViewById<TextView>(R.id.ic_edit_birthday).setOnClickListener {
            // The picker always opens at this fixed date rather than at the birthday text already
            // shown.
            val date =DateUtil.getDateForString("2020-02-14")
            showChooseDialog(date)
        }
        findViewById<EditText>(R.id.user_nick).addTextChangedListener {
            if (it.isEmpty()){
                findViewById<ImageView>(R.id.ic_clean_code).visibility = View.GONE
            }
            if (it.isNotEmpty()&&findViewById<ImageView>(R.id.ic_clean_code).visibility == View.GONE){
                findViewById<ImageView>(R.id.ic_clean_code).visibility = View.VISIBLE
            }
        }
        findViewById<ImageView>(R.id.ic_clean_code).setOnClickListener {
            findViewById<EditText>(R.id.user_nick).setText("")
        }
    }

    private fun showChooseDialog(date: MutableList<Int>) {
        val builder = DatePickerDialog.Builder(this)
        builder.setOnDateSelectedListener(object : DatePickerDialog.OnDateSelectedListener {
            override fun onDateSelected(dates: IntArray?) {
                // Zero-pads month and day, so year 1995, month 3, day 7 becomes 1995-03-07, which
                // is sent on submit as 1995/03/07.
                findViewById<TextView>(R.id.ic_edit_birthday).text = String.format("%d-%s-%s", dates!![0], if (dates[1] > 9) dates[1].toString() else "0${dates[1]}", if (dates[2] > 9) dates[2].toString() else "0${dates[2]}")
            }

            override fun onCancel() {}
        })
                .setSelectYear(date[0] - 1)
                .setSelectMonth(date[1] - 1)
                .setSelectDay(date[2] - 1)
        // Caps the selection at today's year, month and day, each read through getToday.
        builder.setMaxYear(DateUtil.getYear())
        builder.setMaxMonth(DateUtil.getDateForString(DateUtil.getToday())[1])
        builder.setMaxDay(DateUtil.getDateForString(DateUtil.getToday())[2])
        builder.create().show()
    }
}

/*
 * Lets the user pick one of five report categories and passes the choice on to
 * ExhibitionUpdateActivity. The next button maps the checked radio button to a type string, adds
 * it as the "type" extra to this activity's own incoming intent, and starts
 * ExhibitionUpdateActivity for a result. A result code of 1201 closes this screen as well.
 */
package com.quabeza.peipei.activity

import android.content.Intent
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView

import com.quabeza.peipei.R
import com.quabeza.peipei.base.BaseActivity

class JubaoActivity : BaseActivity() {
    override fun setContentView(): Int {
        return R.layout.activity_jubao
    }

    override fun initView() {

    }

    override fun initData() {

    }

    override fun initListener() {
        intent.getStringExtra("object")
        // Each of the five rows checks its matching radio button, so a tap anywhere on the row
        // selects that category, and the group keeps only one checked.
        findViewById<RelativeLayout>(R.id.item_01).setOnClickListener {
            findViewById<RadioGroup>(R.id.radio).check(R.id.radio_btn01)
        }
        findViewById<RelativeLayout>(R.id.item_02).setOnClickListener {
            findViewById<RadioGroup>(R.id.radio).check(R.id.radio_btn012)
        }
        findViewById<RelativeLayout>(R.id.item_03).setOnClickListener {
            findViewById<RadioGroup>(R.id.radio).check(R.id.radio_btn03)
        }
        findViewById<RelativeLayout>(R.id.item_04).setOnClickListener {
            findViewById<RadioGroup>(R.id.radio).check(R.id.radio_btn04)
        }
        findViewById<RelativeLayout>(R.id.item_05).setOnClickListener {
            findViewById<RadioGroup>(R.id.radio).check(R.id.radio_btn05)
        }
        findViewById<ImageView>(R.id.back_to).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.next).setOnClickListener {
            var type = ""
            // With nothing checked the id is -1, which falls to the else branch, so the type
            // defaults to GET_OUT_OF_LINE, the same as the fifth row.
            when (findViewById<RadioGroup>(R.id.radio).checkedRadioButtonId) {
                R.id.radio_btn01 -> {
                    type = "ABUSE"
                }
                R.id.radio_btn012 -> {
                    type = "PORNOGRAPHIC"
                }
                R.id.radio_btn03 -> {
                    type = "BREAK"
                }
                R.id.radio_btn04 -> {
                    type = "AD"
                }
                R.id.radio_btn05 -> {
                    type = "GET_OUT_OF_LINE"
                }else -> {
                type = "GET_OUT_OF_LINE"
            }
            }
            // Reusing the incoming intent forwards any extras it already carries, such as
            // "object", together with the new type.
            intent.putExtra("type",type)
            intent.setClass(this,ExhibitionUpdateActivity::class.java)
            startActivityForResult(intent,1234)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Any other result code, including a cancel, leaves this screen open so another category
        // can be chosen.
        if (resultCode == 1201) {
            finish()
        }
    }
}

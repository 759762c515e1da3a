/*
 * Lets the user pick an age range and a sex filter, kept in companion fields so the values outlive
 * the screen. Submit copies the slider range and radio choice, then finishes; back finishes
 * without saving.
 */
package com.quabeza.peipei.activity

import com.quabeza.peipei.R
import com.quabeza.peipei.base.BaseActivity
import kotlinx.android.synthetic.main.activity_shaixuan.*

class ShaixuanActivity : BaseActivity() {
    companion object {
        /**
         * -1 means no filter has been chosen yet.
         */
        var minage = -1
        var maxage = -1
        var sex = -1
    }

    override fun setContentView(): Int {
        return R.layout.activity_shaixuan
    }

    override fun initView() {
        // Sex 1 selects rb2 and 2 selects rb3; anything else, including -1, selects rb1.
        rg.check(when (sex) {
            1 -> R.id.rb2
            2 -> R.id.rb3
            else -> R.id.rb1
        })
    }

    override fun initData() {
    }

    override fun initListener() {
        back_to.setOnClickListener { finish() }
        submit.setOnClickListener {
            minage = rs.smallRange.toInt()
            maxage = rs.bigRange.toInt()
            // This is the inverse of the mapping in initView; rb1 stores -1, so no sex filter is
            // set.
            sex = when (rg.checkedRadioButtonId) {
                R.id.rb2 -> 1
                R.id.rb3 -> 2
                else -> -1
            }
            finish()
        }
    }
}

/*
 * Static screen whose only behaviour is its listeners: a back button that finishes the activity,
 * and four rows that each open a fixed page through startWebActivity.
 */
package com.quabeza.peipei.activity

import com.quabeza.peipei.R
import com.quabeza.peipei.base.BaseActivity
import kotlinx.android.synthetic.main.activity_guanyu.*

class GuanyuActivity : BaseActivity() {
    override fun setContentView() = R.layout.activity_guanyu

    override fun initData() {
    }

    override fun initView() {

    }

    override fun initListener() {
        back_to.setOnClickListener {
            this.finish()
        }
        // Each row passes a hard-coded address, so changing a page means editing its string here.
        hyff.setOnClickListener {
            startWebActivity("http://member.app.example/memeber.html")
        }
        jbff.setOnClickListener {
            startWebActivity("http://member.app.example/coin.html")
        }
        yhfw.setOnClickListener {
            startWebActivity("http://member.app.example/protocol.html")
        }
        yhbz.setOnClickListener {
            startWebActivity("http://member.app.example/user.html")
        }

    }
}

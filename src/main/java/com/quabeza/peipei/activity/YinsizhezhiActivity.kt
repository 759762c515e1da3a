/*
 * Shows two privacy switches and links to related screens. initData fetches the current settings
 * through privacy() and copies the conceal and storage flags into the to_next01 and to_next04
 * switches. Only then does it attach their listeners, so each later toggle sends one conceal or
 * storage request with the new state. initListener handles back navigation, the blacklist screen
 * and two rows that open PbActivity.
 */
package com.quabeza.peipei.activity

import android.content.Intent
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Switch
import com.quabeza.peipei.R
import com.quabeza.peipei.base.BaseActivity
import com.quabeza.peipei.net.HttpRequest

class YinsizhezhiActivity : BaseActivity() {
    override fun setContentView(): Int {
        return R.layout.activity_yinsishezhi
    }

    override fun initView() {

    }

    override fun initData() {
        HttpRequest(this, {
            HttpObject(it.privacy(),
                {
                    // The switches get their values before any listener exists, so loading them
                    // does not send these values back to the server as changes.
                    findViewById<Switch>(R.id.to_next01).isChecked = it!!.data!!.conceal
                    findViewById<Switch>(R.id.to_next04).isChecked = it.data!!.storage
                    // Both callbacks are empty, so the switch stays in the state the user chose
                    // whatever the server returns.
                    findViewById<Switch>(R.id.to_next04).setOnCheckedChangeListener { buttonView, isChecked ->
                        HttpRequest(this, {
                            HttpObject(it.storage(isChecked), {}, { _, _ -> })
                        })
                    }
                    findViewById<Switch>(R.id.to_next01).setOnCheckedChangeListener { buttonView, isChecked ->
                        HttpRequest(this, {
                            HttpObject(it.conceal(isChecked), {}, { _, _ -> })
                        })
                    }
                }, { _, _ -> })
        })

    }

    override fun initListener() {
        findViewById<ImageView>(R.id.back_to).setOnClickListener { finish() }
        findViewById<RelativeLayout>(R.id.to_next_layout_03).setOnClickListener { startActivity(BlackListActivity::class.java) }

        // brtk passes type 1 and bkt passes type 0 to the same PbActivity.
        findViewById<RelativeLayout>(R.id.brtk).setOnClickListener {
            var intentpb = Intent(this, PbActivity::class.java)
            intentpb.putExtra("type", 1)
            startActivity(intentpb)
        }

        findViewById<RelativeLayout>(R.id.bkt).setOnClickListener {
            var intentpb = Intent(this, PbActivity::class.java)
            intentpb.putExtra("type", 0)
            startActivity(intentpb)
        }
    }


}

/*
 * A settings screen with two switches, "bkt" and "brkt", that start from the "unLook" and
 * "unLookMe" intent extras; each user toggle sends the new state through HttpRequest, tagged with
 * the "id" extra, and shows a toast on success.
 */
package com.quabeza.peipei.activity

import android.widget.ImageView
import android.widget.Switch
import android.widget.Toast

import com.quabeza.peipei.R
import com.quabeza.peipei.base.BaseActivity
import com.quabeza.peipei.net.HttpRequest

class YsszActivity : BaseActivity() {
    /**
     * True only while a failure handler flips a switch back, so that switch's listener returns at
     * once instead of sending a second request.
     */
    var reverting = false

    override fun setContentView(): Int {
        return R.layout.activity_yssz
    }

    override fun initView() {
        findViewById<Switch>(R.id.bkt).isChecked = intent.getBooleanExtra("unLook", false)
        findViewById<Switch>(R.id.brkt).isChecked = intent.getBooleanExtra("unLookMe", false)
    }

    override fun initListener() {
        // A missing "id" extra gives 0, and 0 is then sent as the user id.
        val userId = intent.getIntExtra("id", 0)
        findViewById<ImageView>(R.id.back_to).setOnClickListener { finish() }

        // Every toggle sends the new checked state. On a failure the switch goes back to the
        // state the server kept, and that change sends nothing.
        findViewById<Switch>(R.id.bkt).setOnCheckedChangeListener { sw, b ->
            if (reverting) return@setOnCheckedChangeListener
            HttpRequest(this) {
                // b is the state the user just chose; the failure lambda ignores both the
                // throwable and the network flag and only restores !b.
                HttpObject(it.unlook(userId, b), { _ ->
                    Toast.makeText(this, "设置成功", Toast.LENGTH_LONG).show()
                }, { it, _ ->
                    reverting = true; sw.isChecked = !b; reverting = false
                }
                )
            }
        }
        findViewById<Switch>(R.id.brkt).setOnCheckedChangeListener { sw, b ->
            if (reverting) return@setOnCheckedChangeListener
            HttpRequest(this) {
                HttpObject(it.unlookMe(userId, b), { _ ->
                    Toast.makeText(this, "设置成功", Toast.LENGTH_LONG).show()
                }, { it, _ ->
                    reverting = true; sw.isChecked = !b; reverting = false
                }
                )
            }
        }
    }

    override fun initData() {
    }
}

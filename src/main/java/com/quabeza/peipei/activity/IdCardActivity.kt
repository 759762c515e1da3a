/*
 * Shows the user's saved bank cards in a vertical list and decides, from the account's
 * verification status, whether a new card may be added. Every time the screen returns to the
 * foreground, onResume reloads the cards from the server. The new cards go into the shared datas
 * list, which the adapter built in initView reads. The add button asks for the verification status
 * and then either opens the add-card screen or shows a dialog that can lead to the verification
 * screen.
 */
package com.quabeza.peipei.activity

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quabeza.peipei.R
import com.quabeza.peipei.base.BaseActivity
import com.quabeza.peipei.base.BaseRecyclerViewHolder
import com.quabeza.peipei.base.BaseRecylerAdapter
import com.quabeza.peipei.bean.IdCardBean
import com.quabeza.peipei.dialog.TextDialog
import com.quabeza.peipei.net.HttpRequest
import com.quabeza.peipei.utils.ImageLoader
import kotlinx.android.synthetic.main.activity_idcard.*

class IdCardActivity : BaseActivity() {
    var adapter: RecyclerView.Adapter<BaseRecyclerViewHolder>? = null
    // The adapter reads this same list instance. It is changed in place and never reassigned, so
    // the adapter always sees the latest cards.
    var datas = ArrayList<IdCardBean>()
    override fun onResume() {
        super.onResume()
        HttpRequest {
            //银行卡列表
            HttpArray(it.userBlanks(), {
                // The list is cleared before the new cards are added, so each resume replaces the
                // list instead of adding to it, and no card appears twice.
                datas.clear()
                datas.addAll(it!!.data)
                adapter?.notifyDataSetChanged()
            }) { t, q ->
            }
        }
    }

    override fun initData() {
    }

    override fun setContentView(): Int {
        return R.layout.activity_idcard
    }

    override fun initView() {
        rv.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        // The binder runs for each row. It loads the icon from data.icon appended to a fixed base
        // address, then sets the name and the masked number. An account shorter than four
        // characters makes substring throw.
        adapter = BaseRecylerAdapter<IdCardBean>(this, R.layout.item_idcard, datas) { holder, data, pos ->
            ImageLoader.loadImg(
                this@IdCardActivity,
                "https://platform.example" + data.icon,
                holder.getView(R.id.card_icon)
            )
            holder.setText(R.id.card_name, data.name)
            // only the last four digits of the account are shown
            holder.setText(
                R.id.card_number,
                "**** **** **** " + data.account.substring(data.account.length - 4)
            )
            holder.itemView.setOnClickListener {
            }
        }
        rv.adapter = adapter
    }

    override fun initListener() {
        back_to.setOnClickListener {
            finish()
        }
        add_btn.setOnClickListener {
            HttpRequest(this) {
                HttpObject(it.authentication(), {
                    // Each status has its own action. PASS opens the add-card screen. NO_SUBMIT
                    // and FAIL show a dialog whose confirmation opens the verification screen.
                    // UN_AUDIT only shows a notice, and any other value does nothing.
                    when (it!!.data) {
                        "NO_SUBMIT" -> {
                            TextDialog(this, "请先实名认证"){
                                // Here it is the dialog's result, and only a true result starts
                                // the verification screen.
                                if (it) startActivity(ShimingRzActivity::class.java)
                            }
                        }
                        "PASS" -> {
                            startActivity(AddIdCardActivity::class.java)
                        }
                        "FAIL" -> {
                            TextDialog(this, "实名认证失败，重新提交"){
                                if (it) startActivity(ShimingRzActivity::class.java)
                            }
                        }
                        "UN_AUDIT" -> {
                            TextDialog(this, "请耐心等待审核通过")
                        }
                    }
                }){t,q->

                }

            }
        }
    }
}

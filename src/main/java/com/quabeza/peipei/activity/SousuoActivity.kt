/*
 * Searches for people by the text typed into ssk and lists the results in rv. Each text change
 * either clears the list, when the box is empty, or calls getData. getData sends page, pageSize
 * and account to nearbyPerson and replaces datas with the returned contents. datas is handed to
 * the adapter in initView and is only cleared and refilled in place, followed by a notify. An
 * answer that arrives after the text has changed again is dropped by comparing the text captured
 * at send time with account.
 */
package com.quabeza.peipei.activity

import android.os.Bundle
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quabeza.peipei.R
import com.quabeza.peipei.base.BaseActivity
import com.quabeza.peipei.base.BaseRecyclerViewHolder
import com.quabeza.peipei.base.BaseRecylerAdapter
import com.quabeza.peipei.bean.DressingByScreeningBean
import com.quabeza.peipei.net.HttpRequest
import com.quabeza.peipei.utils.ContextUtil
import com.quabeza.peipei.view.HeadPortraitLayout
import com.quabeza.peipei.view.TextLabelView
import kotlinx.android.synthetic.main.activity_sousuo.*

class SousuoActivity : BaseActivity() {

    // Backing list given to the adapter in initView. The listener and getData clear and refill
    // this same instance rather than assigning a new list.
    var datas = ArrayList<DressingByScreeningBean>()

    var adapter: RecyclerView.Adapter<BaseRecyclerViewHolder>? = null

    override fun initView() {

        rv?.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)

        // One LayoutParams with a 10 px left margin is shared by every label view created in the
        // bind lambda.
        val params = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        params.leftMargin = 10

        // The lambda binds one row per call from the item at that position.
        adapter = BaseRecylerAdapter(
            this,
            R.layout.item_dressing_by_screening,
            R.layout.view_ss,
            datas
        ) { holder, data, position ->
            holder.itemView.findViewById<HeadPortraitLayout>(R.id.headPortraitLayout_ss).setImage(
                "https://platform.example${data.portrait}",
                data.status?.code ?: 0,
                data.gender?.key ?: 0
            )
            holder.setText(R.id.nikeName, data.nickName.toString())
            holder.setText(
                R.id.distance_and_type,
                if (data.online) "在线" else data.onlineTime.toString()
            )

            // Rows can be reused, so old labels are removed first. Without this, labels from an
            // earlier bind would pile up.
            val llLabels = holder.getView(R.id.llLabels) as LinearLayout?

            llLabels?.removeAllViews()

            // The age label always comes first. Gender key 1 gets the ♂ prefix and any other key
            // gets ♀, so key 1 with age 23 shows "♂23".
            llLabels?.addView(
                TextLabelView(
                    this,
                    if (data.gender!!.key == 1) "♂${data.age}" else "♀${data.age}",
                    R.drawable.chat_item_age_bg,
                    data.gender!!.key == 1,
                    params
                )
            )

            // A status code above 1 adds a label from the status remake text. A code of exactly 1
            // adds a level label such as "LV3". A code of 0 adds neither.
            if (data.status!!.code > 1) {
                llLabels?.addView(
                    TextLabelView(
                        this,
                        data.status?.remake.toString(),
                        R.drawable.dynamics_gd_bg,
                        data.gender!!.key == 1,
                        params
                    )
                )
            }

            if ((data.status?.code ?: 0) == 1) {
                llLabels?.addView(
                    TextLabelView(
                        this,
                        "LV${data.level}",
                        R.drawable.dynamics_vip_bg,
                        data.gender!!.key == 1,
                        params
                    )
                )
            }

            // A null or empty signature falls back to ContextUtil.getQm().
            holder.setText(
                R.id.qm,
                "签名：${if (data.signature.isNullOrEmpty()) ContextUtil.getQm() else data.signature}"
            )

            // Tapping a row opens DynamicsActivity with the row's id under the "userId" key.
            holder.itemView.setOnClickListener {
                val bundle = Bundle()
                bundle.putInt("userId", data.id)
                startActivity(DynamicsActivity::class.java, bundle)
            }
        }
        rv?.adapter = adapter
    }

    /**
     * 搜索框输入文字改呀
     */
    var account: String = ""

    /**
     * 当前页
     */
    var page: Int = 1

    var pageSize: Int = 20

    override fun initListener() {
        ssk.addTextChangedListener {
            account = it
            // Empty text clears the list locally without sending a request, so an emptied box
            // shows no rows.
            if (account.isEmpty()) {
                datas.clear()
                adapter?.notifyDataSetChanged()
            } else {
                getData()
            }
        }

        qx.setOnClickListener {
            finish()
        }
    }

    override fun initData() {

    }

    override fun setContentView(): Int {
        return R.layout.activity_sousuo
    }


    fun getData() {
        HttpRequest http@{
            val map = HashMap<String, Any>().also {
                it["page"] = page
                it["pageSize"] = pageSize

                // account is sent only when non-empty. The text listener calls getData only for
                // non-empty text anyway.
                if (account.isNotEmpty())
                    it["account"] = account
            }

            // Captures the query as it was sent, for comparison with account when the answer
            // arrives.
            val sent = account
            HttpObject(it.nearbyPerson(map), {
                // A late answer to an earlier text in the box is dropped.
                if (sent != account) return@HttpObject

                // Replaces the previous results rather than appending to them.
                datas.clear()

                datas.addAll(it?.data?.contents!!)

                adapter?.notifyDataSetChanged()
            }) { e, b ->

            }
        }
    }
}

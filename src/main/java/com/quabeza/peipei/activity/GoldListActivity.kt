/*
 * Shows gold-coin packages loaded from the server, lets the user pick one, and opens the payment
 * check screen with that pick. initData fills datas and refreshes the adapter. A row tap stores
 * the item in bean, marks only that row selected and enables to_pay. to_pay then sends bean in a
 * Bundle.
 */
package com.quabeza.peipei.activity

import android.os.Bundle
import android.widget.RadioButton
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quabeza.peipei.R
import com.quabeza.peipei.base.BaseActivity
import com.quabeza.peipei.base.BaseRecyclerViewHolder
import com.quabeza.peipei.base.BaseRecylerAdapter
import com.quabeza.peipei.bean.ShangpingBean
import com.quabeza.peipei.net.HttpRequest
import kotlinx.android.synthetic.main.activity_gold_list.*

class GoldListActivity : BaseActivity() {
    override fun initView() {
        rv.layoutManager = LinearLayoutManager(this@GoldListActivity)
        adapter = BaseRecylerAdapter<ShangpingBean>(this@GoldListActivity, R.layout.item_gold_list, datas) { holder, data, i ->
            holder.setText(R.id.text, "￥" + data.price + " (" + data.purchaseNum + "金币)")
            var radio = holder.getView(R.id.radio) as RadioButton?
            radio?.isChecked = data.isSelect
            // Select only the tapped item and enable payment
            holder.itemView.setOnClickListener {
                bean = data
                // The lambda's bean parameter shadows the field, so the field must be set on the
                // line above.
                datas.forEachIndexed(fun(index: Int, bean: ShangpingBean) {
                    bean.isSelect = false
                    if (index == i) {
                        bean.isSelect = true
                        to_pay.isEnabled = true
                    }
                })
                // A full refresh is needed so the row selected before also redraws unchecked.
                adapter?.notifyDataSetChanged()
            }
        }
        rv.setAdapter(adapter)
    }

    override fun initListener() {
        back_to.setOnClickListener { finish() }
        to_pay.setOnClickListener {
            var bundle = Bundle()
            bundle.putSerializable("data", bean)
            startActivity(PayCheckActivity::class.java, bundle)

        }
        xieyi.setOnClickListener { startWebActivity("http://member.coinshop.example/coin.html") }
    }

    override fun initData() {
        HttpRequest { service ->
            service.productGold().HttpArray({
                // Clearing before adding makes a repeated load replace rows rather than duplicate
                // them; failures are ignored and keep the current list.
                datas.clear()
                datas.addAll(it!!.data)
                adapter?.notifyDataSetChanged()
            }, { _, _ -> })
        }
    }

    // This stays null until initView runs, so the safe calls do nothing before then.
    var adapter: RecyclerView.Adapter<BaseRecyclerViewHolder>? = null
    val datas: ArrayList<ShangpingBean> = arrayListOf()
    var bean: ShangpingBean? = null
    override fun setContentView(): Int = R.layout.activity_gold_list
}

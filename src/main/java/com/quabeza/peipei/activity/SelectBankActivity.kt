/*
 * Shows a vertical list of banks loaded from the server and hands the tapped bank back to the
 * calling screen. initView builds the adapter on the datas list and binds each row's icon, name
 * and click handler. initData's request callback refills that same list and notifies the adapter.
 * The refresh reaches the screen only if initView has already assigned adapter, because the
 * callback uses a null-safe call.
 */
package com.quabeza.peipei.activity

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quabeza.peipei.R
import com.quabeza.peipei.base.BaseActivity
import com.quabeza.peipei.base.BaseRecyclerViewHolder
import com.quabeza.peipei.base.BaseRecylerAdapter
import com.quabeza.peipei.bean.IdCardBean
import com.quabeza.peipei.net.HttpRequest
import com.quabeza.peipei.utils.ImageLoader
import kotlinx.android.synthetic.main.activity_select_bank.*

class SelectBankActivity : BaseActivity() {

    override fun setContentView() = R.layout.activity_select_bank

    override fun initData() {

        HttpRequest {
            HttpArray(it.blanks(), {
                datas.clear()
                // The list is cleared and refilled in place because the adapter holds this exact
                // instance; assigning a new list to datas would leave the adapter showing the old
                // one.
                datas.addAll(it!!.data)
                adapter?.notifyDataSetChanged()
            }, { _, _ ->

            })
        }

    }

    var datas = arrayListOf<IdCardBean>()
    var adapter: RecyclerView.Adapter<BaseRecyclerViewHolder>? = null

    override fun initView() {
        rv.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)

        adapter = BaseRecylerAdapter(this, R.layout.item_select_bank, datas, { holder, model, pos ->
            ImageLoader.loadImg(this, "https://platform.example" + model.icon, holder.getView(R.id.card_icon))
            holder.setText(R.id.name_tv, model.name)
            // Return the chosen bank to the caller
            holder.itemView.setOnClickListener {
                // The bank model goes into this activity's own launch intent and is returned with
                // result code 1501, which the caller has to match when it reads the result.
                intent.putExtra("bank", model)
                setResult(1501, intent)
                finish()
            }
        })

        rv.adapter = adapter
    }

    override fun initListener() {
        back_to.setOnClickListener { finish() }
    }

}

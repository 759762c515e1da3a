/*
 * Shows a user's visitors in a vertical list. setData fetches the visitors by user id, refills
 * datas and notifies the adapter if one exists. initView builds the adapter from datas, so the
 * rows show the fetched list whichever call comes first.
 */
package com.quabeza.peipei.fragment

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.quabeza.peipei.R
import com.quabeza.peipei.base.BaseFragment
import com.quabeza.peipei.base.BaseRecyclerViewHolder
import com.quabeza.peipei.base.BaseRecylerAdapter
import com.quabeza.peipei.bean.FangkeBean
import com.quabeza.peipei.net.HttpRequest
import com.quabeza.peipei.view.HeadPortraitLayout
import kotlinx.android.synthetic.main.fragment_message.*

/**
 * The visitors tab of a profile. setData may come before the view exists: the list is loaded into
 * datas either way and shown once the view is built.
 */
class messageFragment : BaseFragment() {
    // Always the same list object, which is cleared and refilled rather than replaced.
    var datas = arrayListOf<FangkeBean>()
    // Null until initView runs, so a reply that arrives earlier only fills datas.
    var adapter: RecyclerView.Adapter<BaseRecyclerViewHolder>? = null

    override fun setLayout(): Int = R.layout.fragment_message

    override fun initView() {
        rv.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        adapter = BaseRecylerAdapter(context!!, R.layout.item_fangke, datas) { holder, data, _ ->
            holder.getView<HeadPortraitLayout>(R.id.head)?.setImage("https://platform.example" + data.portrait, data.status?.code ?: 0, data.gender?.key ?: 0)
            holder.setText(R.id.name, data.nickName)
            holder.setText(R.id.time, data.visitTime)
        }
        rv.adapter = adapter
    }

    override fun initListener() {
    }

    override fun initData() {
    }

    fun setData(userId: Int) {
        HttpRequest {
            HttpArray(it.uservisits(userId), { back ->
                datas.clear()
                datas.addAll(back.data)
                adapter?.notifyDataSetChanged()
            }, { _, _ -> })
        }
    }
}

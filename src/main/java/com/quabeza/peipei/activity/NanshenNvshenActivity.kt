/*
 * Shows a paged two-column grid of user profiles from deityPage, filtered by gender and age and
 * sorted by the chosen order. initData builds the request from the page, filter and order fields.
 * On success, page 1 replaces the list and later pages append to it; on failure a load-more page
 * number is rolled back. The sort buttons, pull-to-refresh and load-more set page and order before
 * calling initData, and onResume reloads when ShaixuanActivity's shared filter values have
 * changed.
 */
package com.quabeza.peipei.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.quabeza.peipei.R
import com.quabeza.peipei.base.BaseActivity
import com.quabeza.peipei.base.BaseRecyclerViewHolder
import com.quabeza.peipei.base.BaseRecylerAdapter
import com.quabeza.peipei.bean.DressingByScreeningBean
import com.quabeza.peipei.im.session.SessionHelper
import com.quabeza.peipei.net.HttpRequest
import com.quabeza.peipei.utils.Address
import com.quabeza.peipei.utils.ImageLoader
import kotlinx.android.synthetic.main.activity_nanshennvshen.*

class NanshenNvshenActivity : BaseActivity() {
    // The adapter made in initView holds this same list, so it is changed in place and never
    // replaced.
    var datas = arrayListOf<DressingByScreeningBean>()
    var adapter: RecyclerView.Adapter<BaseRecyclerViewHolder>? = null
    var page = 1
    var pageSize = 20
    var account = ""
    // gender, minAge and maxAge copy ShaixuanActivity's values; onResume compares against these
    // copies to detect a filter change.
    var gender = ShaixuanActivity.sex
    var name = ""
    var minAge = ShaixuanActivity.minage
    var maxAge = ShaixuanActivity.maxage
    var order = 1 // 默认 筛价排序 1 人气排序 2  距离排序 3

    override fun initData() {
        HttpRequest {
            val map = hashMapOf<String, Any>()
            map["page"] = page
            map["pageSize"] = pageSize
            // Optional keys are sent only when set: an empty account, or -1 for gender or age,
            // leaves the key out of the request.
            if (account.isNotEmpty()) {
                map["account"] = account
            }
            if (gender != -1) {
                map["gender"] = gender
            }
            if (minAge != -1) {
                map["minAge"] = minAge
            }
            if (maxAge != -1) {
                map["maxAge"] = maxAge
            }
            map["order"] = order
            HttpObject(it.deityPage(map), { result ->
                refreshLayout?.finishRefresh()
                refreshLayout?.finishLoadMore()
                // Page 1 means a fresh query from a sort change, refresh or filter change, so old
                // items are dropped and load-more is enabled again.
                if (page == 1) {
                    datas.clear()
                    refreshLayout?.setEnableLoadMore(true)
                }
                // A batch shorter than 20 ends paging. For example, with 35 matches, page 2
                // returns 15 while datas still holds 20, so load-more is turned off and the footer
                // shown. On page 1 datas was just cleared, so a short first batch leaves load-more
                // on.
                if (result?.data?.contents!!.size < 20 && datas.size != 0) {
                    refreshLayout?.setEnableLoadMore(false)
                    (adapter as BaseRecylerAdapter<*>).showFooter()
                }
                datas.addAll(result.data!!.contents)
                adapter?.notifyDataSetChanged()
            }, { _, _ ->
                refreshLayout?.finishRefresh()
                refreshLayout?.finishLoadMore()
                // Undoes the increment from load-more so the next attempt asks for the same page.
                if (page > 1)
                    page--
            })
        }
    }

    override fun setContentView(): Int {
        return R.layout.activity_nanshennvshen
    }

    override fun initView() {
        recyclerView.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        adapter = BaseRecylerAdapter<DressingByScreeningBean>(this, R.layout.item_nn, datas, { holder, data, position ->
            holder?.getView<TextView>(R.id.nn_lable)?.isSelected = data.gender!!.key == 1
            holder?.setText(R.id.nn_lable, if (data.gender!!.key == 1) "男神" else "女神")
            ImageLoader.loadImg(this, "https://platform.example" + data.portrait, holder?.getView<ImageView>(R.id.nn_img), 20)
            holder?.onClick(R.id.nn_img) {
                val bundle = Bundle()
                bundle.putInt("userId", data.id)
                startActivity(DynamicsActivity::class.java, bundle)
            }

            holder?.setText(R.id.text, data.signature ?: "")
            holder?.setText(R.id.fave_txt, data.vermicelli.toString())
            holder?.getView<TextView>(R.id.guanzhi)?.isSelected = data.relation != 0
            holder?.onClick(R.id.guanzhi) {
                HttpRequest(this) {
                    // The flag is true when there is no relation yet. On success, relation flips
                    // between 0 and 1 locally and only this button's state is updated.
                    HttpObject(it.friend(data.id.toString(), if (data.relation == 0) true else false), {
                        data.relation = if (data.relation == 0) 1 else 0
                        holder?.getView<TextView>(R.id.guanzhi)?.isSelected = data.relation != 0
                    }, { _, _ -> })
                }
            }
            holder?.setText(R.id.nickname, data.nickName.toString())
            holder?.setText(R.id.juli, Address.getJuli(data.distance) + " · " + data.age + "岁 · " + if (data.online)"在线" else data.onlineTime)
            holder?.onClick(R.id.officialAccount) {
                SessionHelper.startP2PSession(this, data.accountId)
            }
        })
        recyclerView.adapter = adapter
    }

    override fun initListener() {
        back_to.setOnClickListener { finish() }
        dressing_by_screening.setOnClickListener {
            // The pmdj sort menu toggles from this button and closes when the menu itself is
            // tapped.
            pmdj.visibility = if (pmdj.visibility == View.VISIBLE) View.GONE else View.VISIBLE
        }
        pmdj.setOnClickListener {
            pmdj.visibility = View.GONE
        }
        sjpx.setOnClickListener {
            // Each sort option restarts from page 1 with order 1, 2 or 3 and closes the menu.
            page = 1
            order = 1
            pmdj.visibility = View.GONE
            initData()
        }
        rqpx.setOnClickListener {
            page = 1
            order = 2
            pmdj.visibility = View.GONE
            initData()
        }
        jlpx.setOnClickListener {
            page = 1
            order = 3
            pmdj.visibility = View.GONE
            initData()
        }
        refreshLayout?.setOnRefreshListener {
            page = 1
            (adapter as BaseRecylerAdapter<*>).hideFooter()
            initData()
        }
        refreshLayout?.setOnLoadMoreListener {
            page++
            initData()
        }
    }

    override fun onResume() {
        super.onResume()
        // After returning from the filter screen with, say, a new maximum age, the copies are
        // updated and the list reloads from page 1.
        if (minAge != ShaixuanActivity.minage || maxAge != ShaixuanActivity.maxage || gender != ShaixuanActivity.sex) {
            minAge = ShaixuanActivity.minage
            maxAge = ShaixuanActivity.maxage
            gender = ShaixuanActivity.sex
            page = 1
            initData()
        }
    }
}

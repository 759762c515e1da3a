/*
 * Shows a paged, filterable list of nearby users in a swipeable list, with pull-to-refresh and
 * load-more both feeding getData. initView wires the swipe menu, the follow toggle and the row
 * binder to the shared datas list, so menu positions and adapter rows index the same beans.
 * initListener and initData set page before calling getData, which sends only the filters that are
 * set and replaces or appends results. reload copies the age and gender filters from
 * ShaixuanActivity's static fields and refetches only when one of them changed.
 */
package com.quabeza.peipei.fragment

import android.os.Bundle
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.quabeza.peipei.R
import com.quabeza.peipei.activity.DynamicsActivity
import com.quabeza.peipei.activity.ShaixuanActivity
import com.quabeza.peipei.base.BaseFragment
import com.quabeza.peipei.base.BaseRecyclerViewHolder
import com.quabeza.peipei.base.BaseRecylerAdapter
import com.quabeza.peipei.bean.DressingByScreeningBean
import com.quabeza.peipei.im.session.SessionHelper
import com.quabeza.peipei.net.HttpRequest
import com.quabeza.peipei.utils.Address
import com.quabeza.peipei.utils.ContextUtil
import com.quabeza.peipei.view.HeadPortraitLayout
import com.quabeza.peipei.view.TextLabelView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.yanzhenjie.recyclerview.SwipeMenuItem
import com.yanzhenjie.recyclerview.SwipeRecyclerView

import java.math.RoundingMode
import java.text.DecimalFormat

class DressingByScreeningFragment : BaseFragment() {

    var refreshLayout: SmartRefreshLayout? = null

    var rview: SwipeRecyclerView? = null

    var adapter: RecyclerView.Adapter<BaseRecyclerViewHolder>? = null

    var datas: ArrayList<DressingByScreeningBean> = ArrayList()

    /**
     * Page numbers start at 1; page 1 replaces datas, later pages append to it.
     */
    var page = 1

    var pageSize = 20

    var account = ""

    /**
     * A value of -1 here and in minAge and maxAge means no filter, so getData leaves the parameter
     * out; an empty account is left out the same way.
     */
    var gender = -1

    var name = ""

    var minAge = -1

    var maxAge = -1

    override fun setLayout() = R.layout.fragment_dressing_by_screening

    override fun initView() {
        rview = getView(R.id.viewx) as SwipeRecyclerView?
        refreshLayout = getView(R.id.refreshLayout) as SmartRefreshLayout?
        rview?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        rview?.setSwipeMenuCreator { leftMenu, rightMenu, position ->
            if (datas.size > 0 && position != datas.size) {
                val swipeDeleteMenu = SwipeMenuItem(context)
                swipeDeleteMenu.setHeight(LinearLayout.LayoutParams.MATCH_PARENT)
                swipeDeleteMenu.setWidth(ContextUtil.dip2px(context!!, 110F))
                // A relation of 0 shows the follow icon; any other value shows the unfollow icon.
                swipeDeleteMenu.setBackground(if (datas[position].relation == 0) R.mipmap.ic_gz_icon else R.mipmap.ic_qxgz_icon)
                rightMenu.addMenuItem(swipeDeleteMenu)
            }
        }

        rview?.setOnItemMenuClickListener { bridge, position ->
            bridge.closeMenu()
            //关注或取消关注
            HttpRequest(context!!) {


                // The flag is true when relation is 0, so the same call follows or unfollows. On
                // success relation flips locally, 0 to 1 and anything else to 0, and the redraw
                // updates the menu icon. On failure nothing changes.
                HttpObject(it.friend("${datas[position].id}", datas[position].relation == 0), {
                    datas[position].relation = if (datas[position].relation == 0) 1 else 0
                    adapter?.notifyDataSetChanged()
                }, { _, _ ->

                })
            }
        }

        val params = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        )

        // One params object is shared by every label, and this margin is in raw pixels.
        params.leftMargin = 10

        //筛选结果列表适配器
        adapter = BaseRecylerAdapter<DressingByScreeningBean>(context!!, R.layout.item_dressing_by_screening, datas, { viewHold, item, position ->
            //头像
            val headImage = viewHold.itemView.findViewById<HeadPortraitLayout>(R.id.sex_head_image)
            //头像
            val url = "https://media.example" + item.portrait
            // A null status or gender falls back to 0.
            headImage?.setImage(url, item.status?.code ?: 0, item.gender?.key ?: 0)

            //点击头像进入用户动态
            val headImage2 = viewHold.itemView.findViewById<HeadPortraitLayout>(R.id.sex_head_image)
            headImage2?.setOnClickListener {
                val b = Bundle()
                b.putInt("userId", item.id)
                startActivity(DynamicsActivity::class.java, b)
            }

            //用户昵称
            viewHold.setText(R.id.chat_list_item_name, "${item.nickName}")

            //用户距离/用户在线时间
            viewHold.setText(R.id.distance_and_type, Address.getJuli(item.distance).toString() + "·" + if (item.online) "在线" else item.onlineTime)

            //标签容器
            val labelView = viewHold.getView<LinearLayout>(R.id.rongqi)
            // Rows are recycled, so old labels must be cleared or they would pile up.
            labelView?.removeAllViews()
            //添加性别
            labelView?.addView(TextLabelView(context!!, "${if (item.gender!!.key == 1) "♂" else "♀"}${item.age}", R.drawable.chat_item_age_bg, item.gender!!.key == 1, params))
            //添加特殊状态标签
            if (item.status!!.code > 1) {
                // Status codes above 1 get this text tag, code 1 gets the level tag below, and
                // code 0 gets neither.
                labelView?.addView(TextLabelView(context!!, "${item.status!!.remake}", R.drawable.dynamics_gd_bg, item.gender!!.key == 1, params))
            }
            //添加VIP
            if (item.status?.code == 1) {
                labelView?.addView(TextLabelView(context!!, "LV${item.level}", R.drawable.dynamics_vip_bg, item.gender!!.key == 1, params))
            }


            //用户签名
            viewHold.setText(R.id.tvSign, "签名：${if (item.signature.isNullOrEmpty()) ContextUtil.getQm() else item.signature}")

            viewHold.itemView.setOnClickListener {
                // A row tap opens a chat by accountId, while an avatar tap opens dynamics by id.
                SessionHelper.startP2PSession(context!!, item.accountId)//点击发起私聊
            }

        })


        rview?.adapter = adapter
    }

    /**
     * 最多保留两位小数，向下取整。
     */
    fun getNoMoreThanTwoDigits(number: Double): String {
        // Trailing digits are optional and FLOOR truncates, so 3.149 gives "3.14" and 2.0 gives
        // "2".
        val df = DecimalFormat("0.##")
        df.roundingMode = RoundingMode.FLOOR
        return df.format(number)
    }

    override fun initListener() {

        refreshLayout?.setOnRefreshListener {
            page = 1
            (adapter as BaseRecylerAdapter<BaseRecyclerViewHolder>).hideFooter()
            getData()
        }
        refreshLayout?.setOnLoadMoreListener {
            page++
            getData()
        }
    }

    override fun initData() {
        page = 1
        getData()
    }

    fun getData() {
        HttpRequest {

            val maps = HashMap<String, Any>()
            maps["page"] = page
            maps["pageSize"] = pageSize
            if (account.isNotEmpty()) maps["account"] = account//账号
            if (gender != -1) maps["gender"] = gender//性别
            if (minAge != -1) maps["minAge"] = minAge//最小年龄
            if (maxAge != -1) maps["maxAge"] = maxAge//最大年龄

            HttpObject(it.nearbyPerson(maps), { body ->
                refreshLayout?.finishRefresh()
                refreshLayout?.finishLoadMore()

                // On a first page the old list is dropped and load-more is re-enabled after the
                // last page disabled it.
                if (page == 1) {
                    datas.clear()
                    refreshLayout?.setEnableLoadMore(true)
                }
                datas.addAll(body.data?.contents!!)
                // Fewer than 20 results marks the last page. For example, if page 3 returns 7,
                // load-more turns off and the footer shows. The size check keeps an empty result
                // from showing the footer.
                if (body.data?.contents!!.size < 20 && datas.size != 0) {
                    refreshLayout?.setEnableLoadMore(false)
                    (adapter as BaseRecylerAdapter<BaseRecyclerViewHolder>).showFooter()
                }
                adapter?.notifyDataSetChanged()
            }, { _, _ ->
                refreshLayout?.finishRefresh()
                refreshLayout?.finishLoadMore()
                // The page is rolled back so the next load-more asks for the same page again: a
                // failed page 3 leaves page at 2.
                if (page > 1) page--
            })

        }
    }

    fun reload() {
        // If the filters are unchanged, nothing is refetched and the current list and page stay as
        // they are.
        if (this.minAge != ShaixuanActivity.minage || this.maxAge != ShaixuanActivity.maxage || this.gender != ShaixuanActivity.sex) {
            this.minAge = ShaixuanActivity.minage
            this.maxAge = ShaixuanActivity.maxage
            this.gender = ShaixuanActivity.sex
            //搜索条件页码重置
            page = 1
            getData()
        }
    }


}

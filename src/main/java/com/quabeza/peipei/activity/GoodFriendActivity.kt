/*
 * Shows one of three user lists, chosen by an integer type from the launch intent: 1 and 2 each
 * pick their own title and endpoint, and any other value picks the default. type must be set in
 * initView before getData and the swipe menus read it. getData refills the shared datas list that
 * the adapter binds, and pull-to-refresh runs it again. A swipe action sends a request, then
 * either removes the row or, for type 2, flips its attention flag.
 */
package com.quabeza.peipei.activity

import android.graphics.Color
import android.os.Bundle
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quabeza.peipei.R
import com.quabeza.peipei.base.BaseActivity
import com.quabeza.peipei.base.BaseRecyclerViewHolder
import com.quabeza.peipei.base.BaseRecylerAdapter
import com.quabeza.peipei.bean.DressingByScreeningBean
import com.quabeza.peipei.net.HttpRequest
import com.quabeza.peipei.utils.Address
import com.quabeza.peipei.utils.ContextUtil
import com.quabeza.peipei.view.HeadPortraitLayout
import com.yanzhenjie.recyclerview.SwipeMenuItem
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import kotlinx.android.synthetic.main.activity_goodfriend.*

class GoodFriendActivity : BaseActivity() {

    // Backing list handed to the adapter by reference, so it is changed in place and never
    // replaced.
    var datas: ArrayList<DressingByScreeningBean> = ArrayList()

    var type = 0

    override fun setContentView() = R.layout.activity_goodfriend

    override fun initData() {
        getData()
    }

    override fun initView() {
        val bundle = intent.getBundleExtra("bundle")
        if (null != bundle) {
            // A missing bundle or key leaves type at 0, which falls to the else branches below.
            type = bundle.getInt("type", 0)
        }
        title_text.text = when (type) {
            1 -> {
                "关注"
            }
            2 -> {
                "粉丝"
            }
            else -> {
                "好友"
            }
        }
    }

    override fun initListener() {
        back_to.setOnClickListener {
            this.finish()
        }
        val recyclerView: SwipeRecyclerView? = findViewById(R.id.recyclerView)
        recyclerView?.layoutManager = LinearLayoutManager(this@GoodFriendActivity, RecyclerView.VERTICAL, false)

        recyclerView?.setSwipeMenuCreator { leftMenu, rightMenu, position ->
            if (datas.size > 0 && datas.size != position) {
                val goodMenu1 = SwipeMenuItem(this@GoodFriendActivity)
                        .apply {
                            setHeight(RecyclerView.LayoutParams.MATCH_PARENT)
                            setWidth(ContextUtil.dip2px(this@GoodFriendActivity, 110f))
                            setBackground(if (type == 2) R.drawable.ic_gz_icon else R.drawable.ic_qxgz_icon)
                            // Only type 2 rows not yet followed get the second label; every other
                            // case gets the first.
                            setText(if (!(type == 2 && !datas[position].attention)) "取消关注" else "关注")
                            setTextColor(Color.parseColor("#ffffff"))
                            setTextSize(15)
                        }
                rightMenu.addMenuItem(goodMenu1)
            }
        }

        recyclerView?.setOnItemMenuClickListener { bridge, position ->
            bridge.closeMenu()
            HttpRequest(this@GoodFriendActivity) {
                // The boolean is true only for those same type 2 unfollowed rows, so the request
                // matches the label shown.
                HttpObject(it.friend(datas[position].id.toString(), type == 2 && !datas[position].attention), {
                    // Outside type 2 the row leaves the list; in type 2 it stays and its flag
                    // toggles, so the label switches on the next swipe.
                    if (type != 2)
                        datas.removeAt(position)
                    else datas[position].attention = !datas[position].attention
                    adapter?.notifyDataSetChanged()
                }) { _, _ ->

                }
            }
        }
        val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutParams.leftMargin = 10

        adapter = BaseRecylerAdapter(this@GoodFriendActivity, R.layout.item_dressing_by_screening, datas) { holder, data, _ ->
            holder.itemView.findViewById<HeadPortraitLayout>(R.id.portrait_layout)
                    .setImage("https://platform.app.example" + data.portrait, data.status?.code
                            ?: 0, data.gender?.key ?: 0)
            holder.setText(R.id.nick_name, data.nickName.toString())
            // The else branch binds to the whole concatenation, so offline rows read distance,
            // separator, a space, then onlineTime.
            holder.setText(R.id.distance_and_type, Address.getJuli(data.distance) + " · " + if (data.online) "在线" else " " + data.onlineTime)
            val signature = data.signature
            // A null or empty signature falls back to the text from ContextUtil.getQm().
            holder.setText(R.id.signatures, (if (signature == null || (signature.length == 0)) {

                "签名：" + ContextUtil.getQm()
            } else "签名：" + data.signature))
            holder.itemView.setOnClickListener {
                val bundle = Bundle()
                bundle.putInt("userId", data.id)
                startActivity(DynamicsActivity::class.java, bundle)
            }
        }
        recyclerView?.adapter = adapter
        refreshLayout?.setOnRefreshListener {
            getData()
        }

    }

    // Created in initListener; the null-safe calls mean a response arriving before it exists only
    // updates datas.
    var adapter: RecyclerView.Adapter<BaseRecyclerViewHolder>? = null

    private fun getData() {
        HttpRequest { interfaces ->
            HttpArray(when (type) {
                1 -> interfaces.getAttention()
                2 -> interfaces.getVermicelli()
                else -> interfaces.getFriends()
            },
                    { list ->
                        refreshLayout?.finishRefresh()
                        // Clearing before adding replaces the rows instead of appending, so
                        // repeated refreshes do not duplicate them.
                        datas.clear()
                        datas.addAll(list!!.data)
                        adapter?.notifyDataSetChanged()
                    }) { _, _ ->
                refreshLayout?.finishRefresh()

            }

        }

    }


}

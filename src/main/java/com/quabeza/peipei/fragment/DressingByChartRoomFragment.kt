/*
 * Shows a paged list of chat rooms from nearbyChatRoom, with pull-to-refresh, load-more and a join
 * button on each row. initView binds the shared datas list to the adapter. initData requests the
 * page held in page and merges the result into datas. initListener sets page before each initData
 * call, and a failed request steps page back. Joining calls chatRoomJoin, marks the row joined and
 * opens a team session.
 */
package com.quabeza.peipei.fragment

import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quabeza.peipei.R
import com.quabeza.peipei.base.BaseFragment
import com.quabeza.peipei.base.BaseRecyclerViewHolder
import com.quabeza.peipei.base.BaseRecylerAdapter
import com.quabeza.peipei.bean.ChartRoomBean
import com.quabeza.peipei.im.session.SessionHelper
import com.quabeza.peipei.net.HttpRequest
import com.quabeza.peipei.utils.ImageLoader
import com.netease.nim.uikit.api.NimUIKit
import com.scwang.smartrefresh.layout.SmartRefreshLayout

class DressingByChartRoomFragment : BaseFragment() {

    var adapter : RecyclerView.Adapter<BaseRecyclerViewHolder>? = null
    var datas = arrayListOf<ChartRoomBean>()
    /**
     * The 1-based page that initData requests; the refresh and load-more listeners set it before
     * calling initData.
     */
    var page = 1
    var pageSize = 20
    var account = ""
    var gender = -1
    /**
     * Added to the request only when non-empty.
     */
    var name = ""
    var minAge = -1
    var maxAge = -1
    override fun initView() {
        // A view made again (back on this tab) loads from page 1, which replaces the kept rows.
        page = 1
        requireView().findViewById<RecyclerView>(R.id.recyclerView)?.apply {
            layoutManager = LinearLayoutManager(this@DressingByChartRoomFragment.context,RecyclerView.VERTICAL,false)
        }
        adapter = BaseRecylerAdapter(this.context!!,R.layout.item_dressing_by_chart_room,datas){ holder, data, position ->
            ImageLoader.loadImgR(this.context!!,"https://platform.example" + data.cover,holder.itemView.findViewById<ImageView>(R.id.item_icon3)!!)
            holder.setText(R.id.name_text,data.name.toString())
            // The age_text view shows the room's member count.
            holder.setText(R.id.age_text,data.members.toString())
            // A null or empty announcement shows a fixed default text.
            holder.setText(com.quabeza.peipei.R.id.room_text,if (data.announcement.isNullOrEmpty()){
                "公告：老司机请进"
            }else{
                data.announcement.toString()
            })

            holder.getView<TextView>(R.id.add_room)?.text = if (data.join) "已加入" else "加入"
            // Joined rows get a disabled button, so a row can't send a second join request.
            holder.getView<TextView>(R.id.add_room)?.isEnabled = !data.join

            holder.onClick(R.id.add_room,{ view ->
                HttpRequest(this.context!!){
                    HttpObject(it.chatRoomJoin(data.id),{
                        // The row shows the room as joined from now on.
                        data.join = true
                        // Redrawing the rows swaps the button to its joined label and disables it.
                        adapter?.notifyDataSetChanged()
                        SessionHelper.startTeamSession(this.context!!,data.accountId.toString())
                    },{ _, _ ->  })
                }
            })

            holder.itemView.setOnClickListener {
                // Only joined rooms open a session on row tap; other rooms show a toast instead.
                if (data.join){
                    NimUIKit.startTeamSession(this.context!!,data.accountId.toString())
                }else{
                    Toast.makeText(this.context!!,"请先加入",Toast.LENGTH_LONG).show()
                }
            }
        }

        requireView().findViewById<RecyclerView>(R.id.recyclerView)?.adapter = adapter
    }

    override fun initData() {
        HttpRequest(){
            var m = hashMapOf<String,Any>().apply {
                put("page",page)
                put("pageSize",pageSize)
                if (name.isNotEmpty()){
                    put("name",name)
                }
            }
            HttpObject(it.nearbyChatRoom(m),{
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore()
                // Page 1 turns load-more back on and drops the old rows. For example, a refresh
                // after three loaded pages clears 60 rows before adding the new 20.
                if (page == 1){
                    requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setEnableLoadMore(true)
                    datas.clear()
                }
                datas.addAll(it.data!!.contents)
                // A page shorter than 20 items means there is nothing more to load
                if (it.data?.contents!!.size < 20 && datas.size != 0){
                    requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setEnableLoadMore(false)
                    (adapter as BaseRecylerAdapter<*>).showFooter()
                }
                adapter?.notifyDataSetChanged()
            },{ _, _ ->
                view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
                view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore()
                // Stepping back means the next load-more asks for the same page again; page 1
                // never drops below 1.
                if (page > 1) page -= 1
            })
        }
    }

    override fun initListener() {
        // A refresh hides the footer that the last-page check may have shown.
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setOnRefreshListener {
            page = 1
            (adapter as BaseRecylerAdapter<*>).hideFooter()
            initData()
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setOnLoadMoreListener {
            // If this request fails, the error callback in initData undoes the increment.
            page += 1
            initData()
        }
    }

    override fun setLayout() = R.layout.fragment_dressing_by_chart_room
}

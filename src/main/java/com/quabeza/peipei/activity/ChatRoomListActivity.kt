/*
 * Shows a vertical list of chat rooms loaded from the server, and opens a team chat session when a
 * row is tapped. The request callback and the adapter share the datas list, which the adapter
 * reads directly. The callback redraws the list through the adapter field, so a response that
 * arrives while that field is still null fills the list but does not redraw it.
 */
package com.quabeza.peipei.activity

import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quabeza.peipei.R
import com.quabeza.peipei.base.BaseActivity
import com.quabeza.peipei.base.BaseRecyclerViewHolder
import com.quabeza.peipei.base.BaseRecylerAdapter
import com.quabeza.peipei.bean.ChatRoomBean
import com.quabeza.peipei.net.HttpRequest
import com.quabeza.peipei.utils.ImageLoader
import com.netease.nim.uikit.api.NimUIKit
import kotlinx.android.synthetic.main.activity_chat_room.*

class ChatRoomListActivity : BaseActivity() {

    var adapter: RecyclerView.Adapter<BaseRecyclerViewHolder>? = null
    override fun initData() {
        HttpRequest(this) {
            it.chatRoomlist().HttpArray({
                // Clearing before adding replaces the list contents, so a repeated load does not
                // duplicate rooms.
                datas.clear()
                datas.addAll(it!!.data)
                adapter?.notifyDataSetChanged()
            }, { _, _ ->
                // request failures are ignored
            })
        }
    }
    // The adapter holds this same list instance, so it must be changed in place and never
    // reassigned.
    var datas  = ArrayList<ChatRoomBean>()
    override fun initView() {
        rv?.layoutManager = LinearLayoutManager(this@ChatRoomListActivity, LinearLayoutManager.VERTICAL, false)
        adapter = BaseRecylerAdapter<ChatRoomBean>(
            this@ChatRoomListActivity,
            R.layout.item_chat_room,
            datas
        ) { baseRecyclerViewHolder, item, i ->
            baseRecyclerViewHolder.setText(R.id.name, item.name.toString())
            // A null announcement shows fallback text after the label.
            baseRecyclerViewHolder.setText(R.id.contentnnn, "公告：${item.announcement ?: "暂无公告"}")
            // cover is appended to a fixed host prefix, so it is expected to be a path.
            ImageLoader.loadImgR(this, "https://app-server.example${item.cover}", baseRecyclerViewHolder.getView<ImageView>(R.id.img) as ImageView)
            baseRecyclerViewHolder.itemView.setOnClickListener {
                // accountId is used as the team id, and a null value becomes the text "null".
                NimUIKit.startTeamSession(this, item.accountId.toString())
            }
        }
        rv?.adapter = adapter
    }

    override fun initListener() {
        back_to.setOnClickListener {
            finish()
        }
    }

    override fun setContentView(): Int {
        return R.layout.activity_chat_room
    }
}

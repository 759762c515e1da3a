/*
 * Shows one user's posts as a paged list with pull-to-refresh and load-more. setData stores the
 * user id and fetches page `page` of 20 from squarePage. Page 1 replaces `datas` and later pages
 * append to it. initListener resets or advances `page` before each fetch. The row binder in
 * initView reads and edits the same `datas` list: liking a post or deleting it calls the server,
 * then changes the list in place.
 */
package com.quabeza.peipei.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quabeza.peipei.R
import com.quabeza.peipei.activity.PinglunActivity
import com.quabeza.peipei.activity.ShowPhoneToActivity
import com.quabeza.peipei.base.BaseFragment
import com.quabeza.peipei.base.BaseRecyclerViewHolder
import com.quabeza.peipei.base.BaseRecylerAdapter
import com.quabeza.peipei.bean.BtnBean
import com.quabeza.peipei.bean.DynamicBean
import com.quabeza.peipei.dialog.DumDialog
import com.quabeza.peipei.net.HttpRequest
import com.quabeza.peipei.service.ThisAppLication
import com.quabeza.peipei.utils.Address
import com.quabeza.peipei.utils.ContextUtil
import com.quabeza.peipei.utils.ImageLoader
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import kotlinx.android.synthetic.main.fragment_dynamics.*

class DynamicsFragment : BaseFragment() {

    // Declared as a plain RecyclerView.Adapter, but the refresh listener casts it to
    // BaseRecylerAdapter to hide the footer, so it must keep that concrete type.
    var adapter: RecyclerView.Adapter<BaseRecyclerViewHolder>? = null

    override fun initView() {
        dynamics_recycler.layoutManager = LinearLayoutManager(getContext()!!, RecyclerView.VERTICAL, false)
        adapter = BaseRecylerAdapter(getContext()!!, R.layout.item_dynamics_fragment, datas) { holder, data, i ->
            holder.setText(R.id.time, Address.getDizhi(data.address) + "·" + Address.getJuli(data.distance) + "·" + data.pushTime)
            holder.setText(R.id.context, data.content.toString())
            (holder.getView(R.id.delete_text) as TextView?)?.visibility = if (userId.toString() == ThisAppLication.userId) View.VISIBLE else View.GONE
            holder.onClick(R.id.delete_text) {
                DumDialog(getContext()!!, "动态", arrayListOf(BtnBean("删除", View.OnClickListener {
                    HttpRequest(getContext()!!, {
                        HttpObject(it.squaredelete(data.id), {
                            Toast.makeText(getContext()!!,"删除成功",Toast.LENGTH_LONG).show()
                            // Removes by the position captured when the row was bound; the full
                            // notify then rebinds every row so later rows pick up their shifted
                            // positions.
                            datas.removeAt(i)
                            adapter?.notifyDataSetChanged()
                        }, { _, _ -> })
                    })
                })))
            }
            (holder.getView(R.id.img_layout) as LinearLayout?)?.removeAllViews()
            // Every picture's click listener shares this full list, so the viewer receives the
            // whole set plus the index of the tapped picture.
            val urls = ArrayList<String>()
            data.pictures?.forEach {
                urls.add("https://app.example" + it)
            }
            data.pictures?.forEachIndexed { index, s ->
                val imageView = ImageView(getContext()!!)
                // Each picture fills the row's width at 250dp high, with a 10dp margin on every
                // side.
                val params = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    ContextUtil.dip2px(getContext(), 250f)
                )
                val margin = ContextUtil.dip2px(getContext(), 10f)
                params.setMargins(margin, margin, margin, margin)
                imageView.layoutParams = params
                imageView.scaleType = ImageView.ScaleType.CENTER_CROP
                imageView.setOnClickListener {
                    val intent = Intent(getContext()!!, ShowPhoneToActivity::class.java)
                    intent.putStringArrayListExtra("urls",urls)
                    intent.putExtra("index",index)
                    getContext()!!.startActivity(intent)
                }
                ImageLoader.loadImg(getContext()!!, "https://app.example" + s, imageView, 30);
                (holder.getView(R.id.img_layout) as LinearLayout?)?.addView(imageView)
            }
            var player = (holder.getView(R.id.detail_player) as StandardGSYVideoPlayer?)
            // Only type 2 with a non-null video shows the player; every other row hides it, so a
            // recycled row never keeps the previous post's video.
            if (data.type == 2 && data.video != null) {
                player?.visibility = View.VISIBLE
                // relative paths are served from the app host, absolute URLs are used as they are
                player?.setUp((if (data.video?.address!!.startsWith("http")) "" else "https://app.example") + data.video?.address, true, "")
                val imageView = ImageView(getContext())
                imageView.scaleType = ImageView.ScaleType.CENTER_CROP
                // The cover is loaded into a new ImageView that serves as the player's thumbnail
                // until playback starts.
                player?.thumbImageView = imageView
                player?.backButton?.visibility = View.GONE
                // The cover URL uses the same prefix rule as the video address.
                ImageLoader.loadImg(getContext(), (if (data.video?.cover!!.startsWith("http")) "" else "https://app.example") + data.video?.cover, imageView)
                player?.fullscreenButton?.setOnClickListener {
                    player?.startWindowFullscreen(getContext()!!, false, true)
                }
            } else {
                player?.visibility = View.GONE
            }
            holder.setText(R.id.like_text, data.likeNum.toString())
            holder.setText(R.id.discuss_text, data.commentNum.toString())
            (holder.getView(R.id.like_text) as TextView?)?.isSelected = data.isLike
            holder.onClick(R.id.like_text) {
                HttpRequest(getContext()!!, {
                    // Sends the toggled state, and only on success flips the local flag and moves
                    // the count by one, e.g. 5 not liked becomes 6 liked; the holder is updated
                    // directly instead of notifying the adapter.
                    HttpObject(it.square(data.id.toString(), !data.isLike), {
                        datas[i].isLike = !data.isLike
                        datas[i].likeNum = if (datas[i].isLike) datas[i].likeNum + 1 else datas[i].likeNum - 1
                        holder.setText(R.id.like_text, datas[i].likeNum.toString())
                        (holder.getView(R.id.like_text) as TextView?)?.isSelected = datas[i].isLike
                    }, { _, _ -> })
                })
            }
            holder.onClick(R.id.discuss_text) {
                var bundle = Bundle()
                // The post id is passed under the key "userId".
                bundle.putString("userId", data.id.toString())
                startActivity(PinglunActivity::class.java, bundle)
            }
        }
        dynamics_recycler.adapter = adapter
    }

    var userId = 0
    fun setData(userId: Int) {
        this.userId = userId
        HttpRequest({
            var map = HashMap<String, Any>()
            map["userId"] = userId
            map["page"] = page
            map["pageSize"] = 20
            HttpObject(it.squarePage(map), {
                // a page shorter than the page size is the last one
                if (page == 1) {
                    datas.clear()
                    // Load-more is turned on only when the first page comes back full, e.g. 20
                    // items.
                    if (it.data!!.contents.size == 20) {
                        refreshLayout?.setEnableLoadMore(true)
                    }
                }
                // Any short page turns it off: after a full page 1, a page 2 with 7 items is
                // appended and loading stops.
                if (it.data!!.contents.size < 20) {
                    refreshLayout?.setEnableLoadMore(false)
                }
                datas.addAll(it.data!!.contents)
                // Both spinners are finished whichever gesture started the request.
                refreshLayout?.finishRefresh()
                refreshLayout?.finishLoadMore()
                adapter?.notifyDataSetChanged()
            }, { _, _ ->
                refreshLayout?.finishRefresh()
                refreshLayout?.finishLoadMore()
                // Undoes the increment from load-more so the next attempt asks for the same page;
                // page 1 is never decremented.
                if (page > 1) page--
            })
        })
    }

    var datas = ArrayList<DynamicBean>()
    var page = 1

    override fun initListener() {
        refreshLayout?.setOnRefreshListener {
            (adapter as BaseRecylerAdapter<BaseRecyclerViewHolder>).hideFooter()
            page = 1
            setData(userId)
        }
        refreshLayout?.setOnLoadMoreListener {
            // The page is advanced before fetching; the failure callback in setData rolls it back.
            page++
            setData(userId)
        }
    }

    // Nothing loads here; the list fills only through setData or the refresh and load-more
    // listeners.
    override fun initData() {
    }

    override fun setLayout(): Int {
        return R.layout.fragment_dynamics
    }
}

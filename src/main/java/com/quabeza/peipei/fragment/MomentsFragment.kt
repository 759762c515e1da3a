/*
 * A fragment shows a paged feed of posts in a RecyclerView, choosing one of three list requests
 * from its "type" argument. setLayout reads that argument into type. initView binds each
 * DynamicBean row with an avatar, labels, text, a video player or picture grid, and like and
 * comment controls. initData fetches the current page into the shared datas list that the adapter
 * is built over. initListener resets page to 1 on pull-to-refresh or advances it on load-more, and
 * then calls initData again.
 */
package com.quabeza.peipei.fragment

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.lemon.multi.MultiView
import com.quabeza.peipei.R
import com.quabeza.peipei.activity.DynamicsActivity
import com.quabeza.peipei.activity.PinglunActivity
import com.quabeza.peipei.base.BaseFragment
import com.quabeza.peipei.base.BaseRecyclerViewHolder
import com.quabeza.peipei.base.BaseRecylerAdapter
import com.quabeza.peipei.bean.DynamicBean
import com.quabeza.peipei.net.HttpRequest
import com.quabeza.peipei.utils.Address
import com.quabeza.peipei.utils.ContextUtil
import com.quabeza.peipei.utils.ImageLoader
import com.quabeza.peipei.utils.MyMultiAdapter
import com.quabeza.peipei.view.HeadPortraitLayout
import com.quabeza.peipei.view.TextLabelView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import java.util.HashMap

class MomentsFragment : BaseFragment() {
    var adapter: RecyclerView.Adapter<BaseRecyclerViewHolder>? = null
    var type = 0
    /**
     * Builds and returns a new fragment rather than configuring the receiver; the type is stored
     * under "type" so that setLayout on the new instance can read it back.
     */
    fun momentsFragment(type: Int): MomentsFragment {
        val bundle = Bundle()
        val fragment =
            MomentsFragment()
        bundle.putInt("type", type)
        fragment.arguments = bundle
        return fragment
    }

    override fun initView() {
        val labelParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // Layout margins are in pixels, and this single params object is shared by every label
        // added in every row.
        labelParams.leftMargin = 10

        val recycler = requireView().findViewById<RecyclerView>(R.id.moments_recycler)
        recycler.layoutManager = LinearLayoutManager(context)
        // The binder runs for each row with its position i; the closures created here capture
        // data, holder and i, so clicks act on the post the row showed when it was bound.
        adapter = BaseRecylerAdapter(context!!, R.layout.item_moments_01, datas) { holder: BaseRecyclerViewHolder, data: DynamicBean, i: Int ->
                val img = holder.getView(R.id.item_img) as HeadPortraitLayout?
                img?.setImage(
                    "https://app-server.example" + data.portrait,
                    data.status?.code ?: 0,
                    data.gender?.key ?: 0
                )
                holder.setText(R.id.item_nickname, data.nickName.toString())
                holder.setText(
                    R.id.distance_and_type,
                    Address.getDizhi(data.address) + " · " + Address.getJuli(data.distance) + " · " + data.pushTime
                )
                // Rows are recycled, so old labels are removed before new ones are added;
                // otherwise they would pile up. The age label uses "♂" when gender key is 1 and
                // "♀" otherwise, so key 1 with age 25 gives "♂25".
                val labelView = holder.getView(R.id.ll_label) as LinearLayout?
                labelView?.removeAllViews()
                //系统标签
                labelView?.addView(
                    TextLabelView(
                        context!!,
                        if (data.gender!!.key == 1) "♂" + data.age else "♀" + data.age,
                        R.drawable.chat_item_age_bg,
                        data.gender!!.key == 1,
                        labelParams
                    )
                )
                //渲染状态
                if (data.status!!.code != 0) {
                    // A status label is added only when the status code is nonzero, and it shows
                    // the status remake text.
                    labelView?.addView(
                        TextLabelView(
                            context!!,
                            data.status!!.remake.toString(),
                            R.drawable.dynamics_gd_bg,
                            data.gender!!.key == 1,
                            labelParams
                        )
                    )
                }
                //VIP
                if (data.level > 0) {
                    // A level label is added only for levels above zero, so level 3 shows "LV3".
                    labelView?.addView(
                        TextLabelView(
                            context!!,
                            "LV" + data.level.toString(),
                            R.drawable.dynamics_vip_bg,
                            data.gender!!.key == 1,
                            labelParams
                        )
                    )
                }
                holder.setText(
                    R.id.research_content,
                    if (data.content.isNullOrEmpty()) "" else data.content.toString()
                )
                // The picture grid is emptied for the same recycling reason, before either the
                // video branch or the picture branch fills the row.
                val multiView = holder.getView(R.id.multiView) as MultiView?
                multiView?.removeAllViews()
                multiView?.clear()
                // Posts of type 2 that carry a video get the player, and all other posts hide it
                // and use the picture grid instead.
                val moments_player =
                    holder.getView(R.id.moments_player) as StandardGSYVideoPlayer?
                if (data.type == 2 && data.video != null) {
                    moments_player?.visibility = View.VISIBLE
                    // An address that already starts with "http" is used as it is; any other
                    // address gets the server prefix, so "/v/a.mp4" becomes the host followed by
                    // "/v/a.mp4".
                    moments_player?.setUp(
                        (if (data.video?.address!!.startsWith("http")) "" else "https://app-server.example") + data.video?.address,
                        true,
                        ""
                    )
                    // A new thumbnail ImageView is made on every bind, and its cover image URL is
                    // built with the same prefix rule as the video.
                    val imageView: ImageView = ImageView(context)
                    imageView.scaleType = ImageView.ScaleType.CENTER_CROP
                    imageView.layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                    moments_player?.thumbImageView = imageView

                    moments_player?.backButton?.visibility = View.GONE
                    ImageLoader.loadImg(
                        context,
                        (if (data.video?.cover!!.startsWith("http")) "" else "https://app-server.example") + data.video?.cover,
                        imageView
                    )
                    // The fullscreen button opens the player in a fullscreen window.
                    moments_player?.fullscreenButton?.setOnClickListener {
                        moments_player?.let { it1 -> it1.startWindowFullscreen(context!!, false, true) }
                    }

                } else {
                    moments_player?.visibility = View.GONE
                    val photoList: ArrayList<String> = ArrayList()
                    data.pictures?.forEach { it ->
                        photoList.add(
                            "https://app-server.example" + it
                        )
                    }
                    // A new grid adapter is made on every bind from the prefixed picture paths.
                    val myAdapter = MyMultiAdapter(
                        context!!, photoList
                    )
                    multiView?.setAdapter(myAdapter)
                    if (data.pictures != null) {
                        myAdapter.clear()
                        // Grids of 1, 2 or 4 pictures are narrowed to three fifths of
                        // ContextUtil.getWidth(), and other counts fill the width. With a width of
                        // 1080, the integer division gives 1080 / 5 = 216, times 3 = 648.
                        if (!(photoList.size == 1 || photoList.size == 4 || photoList.size == 2)) {
                            multiView?.layoutParams = LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT
                            )
                        } else {
                            val width = ContextUtil.getWidth() / 5 * 3
                            multiView?.layoutParams = LinearLayout.LayoutParams(
                                width,
                                LinearLayout.LayoutParams.WRAP_CONTENT
                            )
                        }
                        myAdapter.addAll(photoList)
                    }


                }
                holder.setText(
                    R.id.think_aloud, data.likeNum.toString()
                )
                holder.setText(
                    R.id.comment, data.commentNum.toString()
                )
                // The like count's selected state mirrors isLike, so a liked post shows as
                // selected.
                val think_aloud = holder.getView(R.id.think_aloud) as TextView?
                think_aloud?.isSelected = data.isLike == true
                holder.onClick(R.id.think_aloud) {
                    // Sends the opposite of the current like state. On success, the stored item
                    // flips and its count moves by one, so 5 not liked becomes 6 liked. A failure
                    // leaves the row unchanged.
                    HttpRequest(context!!) {
                        HttpObject(
                            it.square(
                                data.id.toString(),
                                !data.isLike
                            ),
                            {
                                datas[i].isLike = !data.isLike
                                datas[i].likeNum =
                                    if (datas[i].isLike) (datas[i].likeNum + 1) else (datas[i].likeNum - 1)
                                holder.setText(R.id.think_aloud, datas[i].likeNum.toString())
                                think_aloud?.isSelected = datas[i].isLike
                            },
                            { _, _ ->
                            }

                        )
                    }
                }
                // Tapping the avatar first looks up an id for the post's accountId, then opens
                // DynamicsActivity with that integer under "userId".
                holder.onClick(R.id.item_img) {
                    HttpRequest(context!!) { it ->
                        HttpObject(
                            it.queryId(
                                data.accountId
                            ),
                            { it1 ->
                                val bundle = Bundle()
                                bundle.putInt("userId", it1.data!!)
                                startActivity(
                                    DynamicsActivity::class.java,
                                    bundle
                                )
                            },
                            { _, _ ->
                            }

                        )
                    }
                }
                // Tapping the comment count opens PinglunActivity with the post id passed as a
                // string under the "userId" key.
                holder.onClick(R.id.comment) {
                    val bundle = Bundle()
                    bundle.putString("userId", data.id.toString())
                    startActivity(
                        PinglunActivity::class.java,
                        bundle
                    )
                }
        }
        // The same recycler is looked up again, and the adapter built above is attached to it.
        val mRecyclerView = requireView().findViewById<RecyclerView>(R.id.moments_recycler)
        mRecyclerView.adapter = adapter

    }

    override fun setLayout(): Int {
        // With no arguments, type stays 0, which selects the friend-circle request.
        type = arguments?.getInt("type") ?: 0
        return R.layout.fragment_moments
    }

    val datas = ArrayList<DynamicBean>()
    override fun initData() {
        // Each request asks for the current page with a fixed page size of 20, and that same 20 is
        // used below to detect the last page.
        val m = HashMap<String, Any>()
        m["page"] = page
        m["pageSize"] = 20

        HttpRequest {
            // Type 1 selects the nearby request and type 2 the city request; 0 and any other value
            // fall back to the friend circle.
            val request = when (type) {
                0 -> {
                    it.getfriendCircle(m)
                }
                1 -> {
                    it.getnearbyCircle(m)
                }
                2 -> {
                    it.getcity(m)
                }
                else -> {
                    it.getfriendCircle(m)
                }
            }
            HttpObject(
                request,
                {

                    // Both indicators are stopped whichever gesture started the request.
                    requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                        ?.finishRefresh()
                    requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                        ?.finishLoadMore()
                    // Page 1 replaces the list instead of appending to it and turns load-more back
                    // on.
                    if (page == 1) {
                        datas.clear()
                        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                            ?.setEnableLoadMore(true)
                    }
                    datas.addAll(it.data!!.contents)
                    // A page shorter than 20 items ends paging: 45 posts arrive as pages of 20, 20
                    // and 5, and the third page disables load-more and shows the footer. When the
                    // list is still empty, no footer is shown.
                    if (it.data!!.contents.size < 20 && datas.size != 0) {
                        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                            ?.setEnableLoadMore(false)
                        (adapter as BaseRecylerAdapter<*>).showFooter()
                    }
                    adapter?.notifyDataSetChanged()
                },
                { _, _ ->
                    view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
                    // view? is used here rather than requireView, because requireView throws if
                    // the view is gone when the failure arrives.
                    view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore()
                    // The failed page is asked for again by the next load-more.
                    if (page > 1) page--
                }

            )
        }
    }

    /**
     * Pages are numbered from 1, and initData reads this value whenever it builds a request.
     */
    var page = 1
    override fun initListener() {
        // Pull-to-refresh resets page to 1 so that initData clears the list, and it hides the
        // footer that a finished feed may have shown.
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setOnRefreshListener {
            page = 1
            (adapter as BaseRecylerAdapter<*>).hideFooter()
            initData()
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setOnLoadMoreListener {
            // The page number goes up before the request and steps back if the request fails.
            page++
            initData()
        }
    }
}

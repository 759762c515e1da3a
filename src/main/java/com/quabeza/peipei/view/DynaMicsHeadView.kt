/*
 * Builds the header of a user's dynamics list: an album pager with dot indicators, plus name,
 * distance, labels, signature and fan count. The data constructor inflates the layout, wires the
 * adapter through initListener, then fills everything through initView. initPager rebuilds
 * imgViews, imgurls and dots together, and the adapter and selectP read those lists directly. The
 * attribute constructors inflate nothing, so on such instances the child views are not found.
 */
package com.quabeza.peipei.view

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.quabeza.peipei.R
import com.quabeza.peipei.activity.ShowPhoneToActivity
import com.quabeza.peipei.bean.UserInfoBean
import com.quabeza.peipei.utils.Address
import com.quabeza.peipei.utils.ImageLoader

import kotlinx.android.synthetic.main.layout_dynamics_head.view.*

//用户动态列表头
class DynaMicsHeadView : RelativeLayout {
    // Pages shown by the pager; getCount and instantiateItem read it directly, so it must be
    // rebuilt before notifyDataSetChanged.
    val imgViews = ArrayList<ImageView>()
    // One indicator per entry in imgViews, index-aligned with the pages and toggled by selectP.
    val dots = ArrayList<ImageView>()
    var pageAdapter: PagerAdapter? = null
    var fensi = 0
    var isbianji = false
    var imgurls = ArrayList<String>()//所有的图片的地址

    /**
     * datainfo  用户的信息
     */
    constructor(context: Context, datainfo: UserInfoBean?) : super(context) {
        val contentView = LayoutInflater.from(context).inflate(R.layout.layout_dynamics_head, null)
        this.addView(contentView)
        // Must run before initView, because initPager notifies pageAdapter, which stays null until
        // initListener sets it.
        initListener()
        initView(datainfo)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
    }


    fun initView(datainfo: UserInfoBean?) {
        if (datainfo != null) {
            // A null or empty album both go to initPager with an empty list, which shows the
            // placeholder page.
            if (datainfo.album != null && !datainfo.album.isEmpty()) {
                initPager(datainfo.album)
            } else {
                initPager(arrayListOf())
            }
            imge_hoder?.setImage("https://images.example${datainfo.portrait}", datainfo.status?.code ?: 0, datainfo.gender?.key ?: 0)
            user_name?.text = "${datainfo.nickName}"
            //设置距离
            distance?.text = Address.getJuli(datainfo.distance) + "·" + if (datainfo.online) {
                "在线"
            } else {
                datainfo.onlineTime.toString() + ""
            }
            // One LayoutParams object is shared by every label; the leftMargin of 10 spaces them
            // apart.
            var linearParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            linearParams.leftMargin = 10

            // Cleared first so repeated initView calls do not stack duplicate labels.
            age_layout?.removeAllViews()
            // The first label is the gender symbol plus age, e.g. gender key 1 and age 25 gives
            // "♂25"; it is enabled only for key 1.
            age_layout?.addView(TextLabelView(context, if (datainfo.gender!!.key == 1) {
                "♂"
            } else {
                "♀"
            } + datainfo.age, R.drawable.chat_item_age_bg, datainfo.gender!!.key == 1, linearParams))
            // The status label appears only for a non-zero status code.
            if (datainfo.status!!.code != 0) {
                age_layout?.addView(TextLabelView(context, "${datainfo.status!!.remake}", R.drawable.dynamics_gd_bg, datainfo.gender!!.key == 1, linearParams))
            }
            // Level 3 gives "LV3"; level 0 or below adds no label.
            if (datainfo.level > 0) {
                age_layout?.addView(TextLabelView(context, "LV" + datainfo.level, R.drawable.dynamics_vip_bg, datainfo.gender!!.key == 1, linearParams))
            }
            signature?.text = if (datainfo.signature.isNullOrEmpty()) {
                ""
            } else {
                "签名：" + datainfo.signature
            }


            // A null or empty value shows "0粉丝".
            fans?.text = (if (datainfo.vermicelli.isNullOrEmpty()) {
                "0"
            } else {
                datainfo.vermicelli
            }) + "粉丝"
        }
    }



    /**
     * 初始化适配器与翻页监听，默认选中第一页
     */
    private fun initListener() {
        pageAdapter = object : PagerAdapter() {


            override fun isViewFromObject(view: View, `object`: Any): Boolean {
                // Each page object is its ImageView itself, so identity is the match.
                return view == `object`
            }

            override fun getCount(): Int {
                return imgViews.size
            }

            override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
                container.removeView(`object` as View)
            }

            // Every page counts as changed, so a rebuilt imgViews replaces all of them.
            override fun getItemPosition(`object`: Any): Int = POSITION_NONE

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                container.addView(imgViews[position])
                return imgViews[position]
            }
        }
        view_pager?.adapter = pageAdapter
        // Called from the constructor, dots is still empty here, so nothing is selected; initPager
        // marks the dot later.
        selectP(0)
        view_pager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                selectP(position)
            }
        })
    }


    //加载图片
    fun initPager(arr: ArrayList<String>) {
        imgViews.clear()
        var i: Int = 0
        imgurls.clear()
        for (s in arr) {
            // Filled before any listener runs, so every click sends the whole list of URLs.
            imgurls.add("https://images.example${s}")
        }
        for (s in arr) {//循环创建图片
            val imageView = ImageView(context)
            imageView.scaleType = ImageView.ScaleType.FIT_XY
            ImageLoader.loadImg(context, "https://images.example${s}", imageView)
            // Copied per iteration because the lambda would otherwise capture the shared var i and
            // see its final value.
            val index = i
            imageView.setOnClickListener {
                val `in` = Intent(context, ShowPhoneToActivity::class.java)
                `in`.putStringArrayListExtra("urls", imgurls)
                //查看指定位置的正大图的画廊
                `in`.putExtra("index", index)
                context.startActivity(`in`)
            }
            i++
            imgViews.add(imageView)
        }
        //判断图片地址是否为空
        if (arr.isEmpty()) {
            // Gives the pager one page, and therefore one dot, when there are no album images.
            val imgg = ImageView(context)
            imgg.setImageResource(R.mipmap.no_img_g)
            imgViews.add(imgg)
        }
        //添加页面指示器
        val imageLayoutParams = LinearLayout.LayoutParams(10, 10)//指示器的布局参数
        imageLayoutParams.setMargins(10, 0, 10, 0)
        pager_rode?.removeAllViews()
        dots.clear()
        // One dot per page, the placeholder included.
        for (i in imgViews) {
            val imageView = ImageView(context)
            imageView.layoutParams = imageLayoutParams//设置布局参数
            imageView.setBackgroundResource(R.drawable.pager_select_true)
            dots.add(imageView)
            pager_rode?.addView(imageView)//加载
        }
        // The old pages are detached first, then every page is rebuilt from imgViews and the
        // current page's dot is marked.
        view_pager?.removeAllViews()
        pageAdapter?.notifyDataSetChanged()
        selectP(view_pager?.currentItem ?: 0)
    }

    /**
     * 设置指示器的选中位置
     */
    fun selectP(p: Int) {
        // Only the dot at p is selected; a p outside the list clears them all.
        for ((index, view) in dots.withIndex()) {
            view.isSelected = false
            if (index == p) {
                view.isSelected = true
            }
        }
    }


}

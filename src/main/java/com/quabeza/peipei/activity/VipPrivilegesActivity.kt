/*
 * Shows a membership screen with two swipeable cards above a two-column grid of privileges: a
 * member card on page 0 and a gender-styled premium card on page 1. Selecting a page swaps the
 * backgrounds, shows or hides the title1 and xiey views, and refills the shared datas list that
 * the grid adapter reads directly. Each card's button calls showDialog, which requests the
 * matching product list through HttpRequest and opens a CommodityDialog with the current
 * privileges and the returned data. Gender key 1 in the app-wide user info picks the male icons,
 * labels and avatar styling.
 */
package com.quabeza.peipei.activity

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.quabeza.peipei.R
import com.quabeza.peipei.base.BaseActivity
import com.quabeza.peipei.base.BaseRecyclerViewHolder
import com.quabeza.peipei.base.BaseRecylerAdapter
import com.quabeza.peipei.bean.VpItemBean
import com.quabeza.peipei.dialog.CommodityDialog
import com.quabeza.peipei.net.HttpRequest
import com.quabeza.peipei.service.ThisAppLication
import com.quabeza.peipei.view.CardTransformer
import com.quabeza.peipei.view.HeadPortraitLayout
import com.quabeza.peipei.view.TextLabelView

class VipPrivilegesActivity : BaseActivity() {
    /**
     * Stays null until initView builds it, so showGodItems or showMemberItems called earlier fill
     * datas but skip the notification.
     */
    var adapter: RecyclerView.Adapter<BaseRecyclerViewHolder>? = null

    /**
     * Sets the same backgrounds and title visibility that onPageSelected sets for page 0. The
     * pager starts on page 0 without that callback firing, so this must be done here.
     */
    override fun initView() {
        findViewById<RelativeLayout>(R.id.vp_bg).setBackgroundResource(R.drawable.hytq_hy)
        findViewById<RelativeLayout>(R.id.vp_bg_bg).setBackgroundResource(R.drawable.hytq_hy)
        findViewById<TextView>(R.id.title1).visibility = View.VISIBLE
        // Runs before the adapter exists, so it only fills datas. The adapter created below then
        // shows these four items from the start.
        showMemberItems()
        // The two entries only give the pager a count of 2; their values are never read.
        vpdatas.add(0)
        vpdatas.add(0)
        val viewPager = findViewById<ViewPager>(R.id.vip_view_pager)
        viewPager.adapter = object : PagerAdapter() {

            // Matches because instantiateItem returns the inflated view itself as the page key.
            override fun isViewFromObject(view: View, obj: Any): Boolean {
                return view == obj
            }

            override fun getCount(): Int {
                return vpdatas.size
            }

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                // These params are shared by every label on this card, so each label gets a 10 px
                // left margin.
                val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                params.leftMargin = 10
                val view = LayoutInflater.from(this@VipPrivilegesActivity).inflate(R.layout.item_vip_card, container, false)
               if(position==1){
                   view.setBackgroundResource(R.drawable.vip_card_bg)
               }else{
                   view.setBackgroundResource(R.drawable.ic_vipcard_bg)
               }
                // A gender not yet known (USER_INFO is only filled at start, not by a login in the
                // app) counts as not 1. Key 1 selects the male styling throughout.
                view.setSelected(ThisAppLication.USER_INFO.gender?.key==1)
                // The image path is appended to a fixed host prefix. The second argument is 1 on
                // page 0; on page 1 it is 2 for gender key 1 and 3 otherwise. A user with no
                // gender on page 1 passes 3 and, as the last argument, 0.
                view.findViewById<HeadPortraitLayout>(R.id.img1).setImage("https://platform.app.example"+ThisAppLication.USER_INFO.portrait, if(position==1) if(ThisAppLication.USER_INFO.gender?.key==1)2 else 3 else 1, ThisAppLication.USER_INFO?.gender?.key?:0)
                view.findViewById<TextView>(R.id.nn_name)?.text = "${ThisAppLication.USER_INFO.nickName}"
                view.findViewById<LinearLayout>(R.id.linearLayout).apply {
                    // The first label joins a gender symbol and the age, so gender key 1 with age
                    // 25 gives "♂25".
                    addView(TextLabelView(this@VipPrivilegesActivity, "${if (ThisAppLication.USER_INFO.gender?.key==1) "♂" else "♀"}${ThisAppLication.USER_INFO.age}", R.drawable.chat_item_age_bg, ThisAppLication.USER_INFO.gender?.key==1,params))
                    // Page 1 gets a gender-specific title label with its own background, and page
                    // 0 gets the VIP label.
                    if(position==1){
                        addView(TextLabelView(this@VipPrivilegesActivity, if (ThisAppLication.USER_INFO.gender?.key==1) "男神" else "女神", R.drawable.dynamics_gd_bg, ThisAppLication.USER_INFO.gender?.key==1,params))
                    }else{
                        addView(TextLabelView(this@VipPrivilegesActivity, "VIP", R.drawable.dynamics_vip_bg, ThisAppLication.USER_INFO.gender?.key==1,params))
                    }
                    // The level label is built but not added to the layout
                    TextLabelView(this@VipPrivilegesActivity, "LV", R.drawable.huiyuadengji, ThisAppLication.USER_INFO.gender?.key==1,params)
                    addView(TextLabelView(this@VipPrivilegesActivity, "vip 铭牌 财富等级", Color.parseColor("#00000000"), ThisAppLication.USER_INFO.gender?.key==1,params))
                }
                view.findViewById<Button>(R.id.vip_btn)?.apply {
                    // The first card uses vip_btn_01 and the second uses vip_btn_02.
                    setBackgroundResource(if(position==0) R.drawable.vip_btn_01 else R.drawable.vip_btn_02)
                }
                // Page 1 shows a gender-specific purchase text, and page 0 shows the member text.
                view.findViewById<Button>(R.id.vip_btn)?.text = if (position==1) if (ThisAppLication.USER_INFO.gender?.key==1) "开通男神" else "开通女神" else "开通会员"
                view.findViewById<Button>(R.id.vip_btn).setOnClickListener(object : View.OnClickListener{
                    override fun onClick(v: View?) {
                        // Each card captures its own position, so page 1 asks for the premium
                        // products and page 0 for the member products.
                        showDialog(position==1)
                    }

                })
                // PagerAdapter leaves attaching the page to the adapter. The view must be added
                // here and returned as the same object for isViewFromObject and destroyItem to
                // find it.
                container.addView(view)
                return view
            }

            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
                container.removeView(obj as View)
            }

        }
        // A limit of 3 exceeds the two pages, so both cards stay instantiated while swiping
        // between them.
        viewPager.offscreenPageLimit = 3
        viewPager.pageMargin = 5
        // With clipping off, pages can draw outside their own bounds while CardTransformer moves
        // them and the 5 px margin separates them.
        viewPager.clipChildren = false
        viewPager.setPageTransformer(false, CardTransformer(applicationContext))
        val recycler = findViewById<RecyclerView>(R.id.vip_recycler)
        // The adapter receives the datas reference itself. Each cell binds the icon resource, the
        // name and the hint of one VpItemBean.
        adapter = BaseRecylerAdapter<VpItemBean>(this, R.layout.item_vip_layout, datas) { holderViw, data, position ->
            (holderViw.getView(R.id.img) as ImageView?)?.setImageResource(data.icon)
            holderViw.setText(R.id.title, data.name)
            holderViw.setText(R.id.hiht, data.hint)
        }
        with(recycler){
            layoutManager = GridLayoutManager(this@VipPrivilegesActivity, 2)
            // The qualifier is needed because a bare adapter inside with(recycler) would refer to
            // the RecyclerView's own property.
            adapter = this@VipPrivilegesActivity.adapter
        }
        findViewById<RelativeLayout>(R.id.vp_bg).isSelected = ThisAppLication.USER_INFO.gender?.key==1
        findViewById<RelativeLayout>(R.id.vp_bg_bg).isSelected = ThisAppLication.USER_INFO.gender?.key==1
    }
    /**
     * Passing true fetches the premium product list and passing false fetches the member list. The
     * dialog gets datas as it stands, which is the list for the page last selected.
     */
    fun showDialog(type: Boolean){
        HttpRequest { service ->
            HttpArray(if(type) service.productGod() else service.productMember(),{
                CommodityDialog(this@VipPrivilegesActivity, datas, it!!.data, false)
            }){
                e, extra ->
            }
        }
    }
    override fun setContentView(): Int {
        return R.layout.activity_vip_privileges
    }

    override fun initListener() {
        findViewById<ImageView>(R.id.back_to).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }

        })
        findViewById<ViewPager>(R.id.vip_view_pager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            // Page 1 switches to the premium background and privilege list and hides title1 and
            // xiey. Any other position restores the member setup.
            override fun onPageSelected(position: Int) {
                findViewById<RelativeLayout>(R.id.vp_bg).setBackgroundResource(if(position==1) R.drawable.vip_privileges_bg else R.drawable.hytq_hy)
                findViewById<RelativeLayout>(R.id.vp_bg_bg).setBackgroundResource(if(position==1) R.drawable.vip_privileges_bg else R.drawable.hytq_hy)
                findViewById<TextView>(R.id.title1).visibility = if (position==0) View.VISIBLE else View.GONE
                findViewById<LinearLayout>(R.id.xiey).visibility = if (position==0) View.VISIBLE else View.GONE
                if (position==1){
                    showGodItems()
                }else{
                    showMemberItems()
                }
            }

        })
        findViewById<TextView>(R.id.hyxy).setOnClickListener(View.OnClickListener {
            startWebActivity("http://member.app.example/memeber.html")
        })
    }

    override fun initData() {
        // Calling this again does not duplicate entries, because each show method clears datas
        // first.
        showMemberItems()
    }
    /**
     * The adapter keeps this exact list. showGodItems and showMemberItems clear and refill it in place. Assigning a
     * new list here would leave the grid showing the old one.
     */
    var datas = arrayListOf<VpItemBean>()
    /**
     * Only its size matters; it sets the pager's page count.
     */
    var vpdatas = arrayListOf<Any>()
    /**
     * Fills six premium privileges; the first and third icons depend on gender key 1.
     */
    fun showGodItems(){
        datas.clear()
        datas.add(VpItemBean(if(ThisAppLication.USER_INFO.gender?.key==1) R.mipmap.vip_dreammandisplay_icon else R.mipmap.vip_dreamwomandisplay_icon, "专栏展示", "个人资料将会同时在【附近的人】【男神·女神】专区展示"))
        datas.add(VpItemBean(R.drawable.ic_vip_expose_icon, "超级曝光", "离线后附近的人也能在列表中发现你"))
        datas.add(VpItemBean(if(ThisAppLication.USER_INFO.gender?.key==1) R.drawable.ic_vip_dreammanhead_icon else R.drawable.ic_vip_dreamwomanhead_icon, "专属头像框", "获得男女神专属头像框让你脱颖而出"))
        datas.add(VpItemBean(R.drawable.ic_vip_chat_icon, "解锁聊天限制", "告别3条信息限制，随意畅聊"))
        datas.add(VpItemBean(R.drawable.ic_vip_wealthy_icon, "提升财富等级", "积累财富等级积分，标志升级"))
        datas.add(VpItemBean(R.drawable.ic_vip_vipsymbol_icon, "VIP身份铭牌", "获得VIP身份标志，有里有面"))
        adapter?.notifyDataSetChanged()
    }
    /**
     * Fills the four member privileges, which are a subset of the premium ones plus a separate
     * avatar-frame item.
     */
    fun showMemberItems(){
        datas.clear()
        datas.add(VpItemBean(R.drawable.ic_vip_chat_icon, "解锁聊天限制", "告别3条信息限制，随意畅聊"))
        datas.add(VpItemBean(R.drawable.ic_vip_vipsymbol_icon, "VIP身份铭牌", "获得VIP身份标志，有里有面"))
        datas.add(VpItemBean(R.drawable.ic_vip_wealthy_icon, "提升财富等级", "积累财富等级积分，标志升级"))
        datas.add(VpItemBean(R.mipmap.vip_quanq, "VIP头像框","获得缤纷头像框，成为靓丽风景线"))

        adapter?.notifyDataSetChanged()
    }
}

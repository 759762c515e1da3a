/*
 * Shows one user's profile page: a swipeable album with dot indicators, a header with portrait,
 * name, distance, labels, signature and fan count, and three tab fragments below. initView
 * installs a PagerAdapter that reads imgViews directly and shows the first fragment. initData
 * fetches the profile, fills the header and calls initPager, which rebuilds imgViews, imgurls and
 * dots and then refreshes the adapter. Most listeners set in initListener do nothing until
 * userInfoBean has loaded. onActivityResult rebuilds the album or portrait from results returned
 * by the album editor and other screens.
 */
package com.quabeza.peipei.activity

import android.content.Intent
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.quabeza.peipei.R
import com.quabeza.peipei.base.BaseActivity
import com.quabeza.peipei.base.BaseRecyclerViewHolder
import com.quabeza.peipei.bean.DynamicBean
import com.quabeza.peipei.bean.UserInfoBean
import com.quabeza.peipei.dialog.EditDialog
import com.quabeza.peipei.fragment.DynamicsFragment
import com.quabeza.peipei.fragment.DynamicsInfoFragment
import com.quabeza.peipei.fragment.messageFragment
import com.quabeza.peipei.im.session.SessionHelper
import com.quabeza.peipei.net.HttpRequest
import com.quabeza.peipei.service.ThisAppLication
import com.quabeza.peipei.utils.Address
import com.quabeza.peipei.utils.ImageLoader
import com.quabeza.peipei.view.HeadPortraitLayout
import com.quabeza.peipei.view.TextLabelView
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase

class DynamicsActivity : BaseActivity() {
    /**
     * Created once with the activity; tab clicks swap these same instances into the container, and
     * initData casts them by index, so the order must match those casts.
     */
    val fragments = arrayListOf<Fragment>(DynamicsInfoFragment(), DynamicsFragment(), messageFragment())
    /**
     * The album pager's pages; initPager refills it and the adapter reads it on every call.
     */
    val imgViews = arrayListOf<ImageView>()
    /**
     * One indicator per entry of imgViews, at the same index; selectP highlights the one for the
     * shown page.
     */
    val dots = arrayListOf<ImageView>()
    /**
     * The currently highlighted tab label; selectTab resets it before moving the highlight.
     */
    var lable: TextView? = null
    var tabUnderline: View? = null
    /**
     * Absolute album image URLs, handed to the image viewer and to the album editor.
     */
    var imgurls = arrayListOf<String>()
    var pageAdapter: PagerAdapter? = null
    public var adapter: RecyclerView.Adapter<BaseRecyclerViewHolder>? = null
    /**
     * True only when the loaded profile belongs to the signed-in user; it enables signature
     * editing.
     */
    public var isbianji = false

    var userInfoBean: UserInfoBean? = null
    /**
     * The fan count shown in R.id.fans; initData seeds it and the follow button adjusts it.
     */
    var fensi = 0
    var datas = arrayListOf<DynamicBean>()
    var page = 1

    override fun setContentView(): Int {
        return R.layout.activity_dynamics
    }

    override fun initView() {
        lable = findViewById(R.id.nearby_people)
        tabUnderline = findViewById(R.id.bg1)
        // Tab 0 is shown first, matching lable and tabUnderline set just above.
        supportFragmentManager.beginTransaction().replace(R.id.discovery_fragment, fragments[0]).commit()

        // Each page's key object is its own ImageView, so isViewFromObject is an equality check.
        // Pages are added by position in imgViews and removed as the object they were given, and
        // every page counts as changed, so a rebuilt imgViews replaces all of them.
        pageAdapter = object : PagerAdapter() {
            override fun isViewFromObject(view: View, obj: Any): Boolean {
                return view == obj
            }

            override fun getCount(): Int {
                Log.d("<----->", "${imgViews.size}")
                return imgViews.size
            }

            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
                container.removeView(obj as View)
            }

            override fun getItemPosition(obj: Any): Int = POSITION_NONE

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                // A view can have only one parent, so a page must be removed in destroyItem before
                // the same ImageView can be added again.
                container.addView(imgViews[position])
                return imgViews[position]
            }
        }

        findViewById<ViewPager>(R.id.view_pager).adapter = pageAdapter
        // Only has an effect if dots already holds indicators; while dots is empty, nothing is
        // selected.
        selectP(0)
        findViewById<ViewPager>(R.id.view_pager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(p: Int, p1: Float, p2: Int) {

            }

            // Keeps the dot indicator in step with the visible album image.
            override fun onPageSelected(p: Int) {
                selectP(p)
            }

            override fun onPageScrollStateChanged(p: Int) {

            }

        });

    }

    override fun initListener() {
        // Sends friend(id, true) when not yet following (relation 0) and friend(id, false)
        // otherwise; on success relation is flipped between 0 and 1.
        findViewById<Button>(R.id.guanzhu).setOnClickListener {
            userInfoBean?.let { user ->
                HttpRequest(this, {
                    HttpObject(it.friend(user.id.toString(), user.relation == 0), { _ ->
                        userInfoBean?.relation = if (user.relation == 0) 1 else 0
                        // The button's selected state mirrors the new relation.
                        findViewById<Button>(R.id.guanzhu).isSelected = userInfoBean!!.relation == 1
                        // user is normally the same object as userInfoBean, which was just toggled,
                        // so relation 1 here means the user now follows and the fan count goes up.
                        if (user.relation == 1) {
                            fensi++
                        } else {
                            // The guard keeps the count from dropping below zero, so 0 stays 0 on
                            // unfollow.
                            if (fensi > 0)
                                fensi--;
                        }
                        // For example, fensi 5 shows "5粉丝".
                        findViewById<TextView>(R.id.fans).text = "${fensi}粉丝"
                    }, { _, _ -> })
                })
            }
        }

        // Opens a one-to-one chat with the profile's accountId; does nothing before the profile
        // loads.
        findViewById<Button>(R.id.siliao).setOnClickListener {
            userInfoBean?.also { it1 ->
                SessionHelper.startP2PSession(this, it1.accountId)
            }
        }
        findViewById<ImageView>(R.id.back_to).setOnClickListener {
            finish()
        }
        findViewById<Button>(R.id.bianji).setOnClickListener {
            openAlbumEditor()
        }
        findViewById<HeadPortraitLayout>(R.id.imge_hoder).setOnClickListener {
            var intent = Intent(this, ShowPhoneToActivity::class.java);
            // The viewer gets a single URL made from the image host prefix plus the portrait path.
            val llist = arrayOf("https://img.app.example" + userInfoBean?.portrait)
            intent.putStringArrayListExtra("urls", arrayListOf(*llist));
            startActivity(intent);
        }

        findViewById<TextView>(R.id.signature).setOnClickListener {
            // Only the profile owner can edit; the dialog starts with the current signature, or
            // empty text.
            if (isbianji) {
                EditDialog(this, "请输入签名", userInfoBean?.signature ?: "", {
                    val map = hashMapOf<String, Any>()
                    map.put("signature", it)
                    // The text view changes only after the server reports success, inside update.
                    update(findViewById(R.id.signature), "签名:${it}", map)
                    userInfoBean!!.signature = it
                })
            }
        }

        // Each tab click moves the highlight with selectTab and swaps that tab's fragment into
        // R.id.discovery_fragment.
        findViewById<TextView>(R.id.nearby_people).setOnClickListener {
            selectTab(findViewById(R.id.nearby_people), findViewById(R.id.bg1))
            supportFragmentManager.beginTransaction().replace(R.id.discovery_fragment, fragments[0]).commit()
        }

        findViewById<TextView>(R.id.nearby_group).setOnClickListener {
            selectTab(findViewById(R.id.nearby_group), findViewById(R.id.bg2))
            supportFragmentManager.beginTransaction().replace(R.id.discovery_fragment, fragments[1]).commit()
        }

        findViewById<TextView>(R.id.nearby_group2).setOnClickListener {
            selectTab(findViewById(R.id.nearby_group2), findViewById(R.id.bg3))
            supportFragmentManager.beginTransaction().replace(R.id.discovery_fragment, fragments[2]).commit()
        }
        // Opens the privacy settings screen with the user's id and the unLook and unLookMe flags;
        // nothing happens before the profile loads.
        findViewById<TextView>(R.id.qxsz).setOnClickListener {
            var userinfo = userInfoBean;
            if (userinfo != null) {
                var intent = Intent(this, YsszActivity::class.java);
                intent.putExtra("id", userinfo.id);
                intent.putExtra("unLook", userinfo.unLook);
                intent.putExtra("unLookMe", userinfo.unLookMe);
                startActivity(intent)
            }
        }
    }

    override fun initData() {
        // A nonzero MsgViewHolderBase.profileUserId takes precedence over the "userId" from the "bundle"
        // extra. It is reset to 0 after being read, so it applies to one load only.
        var id = MsgViewHolderBase.profileUserId
        MsgViewHolderBase.profileUserId = 0
        // With no override id, the request falls back to the userId in the "bundle" extra, which
        // defaults to 0.
        HttpRequest({ it ->
            HttpObject(it.getUserInfo(if (id != 0) id.toString() else intent.getBundleExtra("bundle")?.getInt("userId", 0).toString()), { result ->
                if (result != null && result.errorCode == 1000) {
                    result.data?.also { userInfoBean ->
                        this@DynamicsActivity.userInfoBean = userInfoBean
                        // A null or empty album still goes through initPager, which then shows a
                        // single placeholder page.
                        if (userInfoBean.album != null && userInfoBean.album.isNotEmpty()) {
                            initPager(userInfoBean.album)
                        } else {
                            initPager(arrayListOf())
                        }
                        // A missing status or gender is passed as 0.
                        findViewById<HeadPortraitLayout>(R.id.imge_hoder).setImage("https://img.app.example" + userInfoBean.portrait, userInfoBean.status?.code ?: 0, userInfoBean.gender?.key ?: 0);
                        findViewById<TextView>(R.id.user_name).text = userInfoBean.nickName.toString()
                        // For example, an online user shows the formatted distance, then "·", then
                        // "在线"; otherwise onlineTime follows the dot.
                        findViewById<TextView>(R.id.distance).text = "${Address.getJuli(userInfoBean.distance)}·${if (userInfoBean.online) "在线" else userInfoBean.onlineTime.toString()}"

                        var params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        params.leftMargin = 10
                        // Clearing first keeps a repeated load from stacking duplicate labels.
                        findViewById<LinearLayout>(R.id.age_layout)?.removeAllViews()
                        // The first label is the gender sign and age, for example gender key 1 and
                        // age 25 give "♂25".
                        findViewById<LinearLayout>(R.id.age_layout)?.addView(TextLabelView(this@DynamicsActivity, "${if (userInfoBean.gender!!.key == 1) "♂" else "♀"}${userInfoBean.age}", R.drawable.chat_item_age_bg, userInfoBean.gender!!.key == 1, params))
                        // A status label is added only for a nonzero status code, and a level
                        // label only for level above 0.
                        if (userInfoBean.status!!.code != 0) {
                            findViewById<LinearLayout>(R.id.age_layout)?.addView(TextLabelView(this@DynamicsActivity, "${userInfoBean.status!!.remake}", R.drawable.dynamics_gd_bg, userInfoBean.gender!!.key == 1, params))
                        }
                        if (userInfoBean.level > 0)
                            findViewById<LinearLayout>(R.id.age_layout)?.addView(TextLabelView(this@DynamicsActivity, "LV${userInfoBean.level}", R.drawable.dynamics_vip_bg, userInfoBean.gender!!.key == 1, params))
                        findViewById<TextView>(R.id.signature).text = if (!userInfoBean.signature.isNullOrEmpty()) "签名：${userInfoBean.signature}" else ""
                        // An empty vermicelli shows "0粉丝".
                        findViewById<TextView>(R.id.fans).text = "${if (!userInfoBean.vermicelli.isNullOrEmpty()) userInfoBean.vermicelli else "0"}粉丝"
                        // A follow or unfollow counts on from the loaded fan count.
                        fensi = userInfoBean.vermicelli.toIntOrNull() ?: 0
                        // The owner check compares the profile id as a string with
                        // ThisAppLication.userId; owners get the edit button and no chat bar,
                        // while others get the privacy entry and a follow button selected when
                        // relation is nonzero.
                        if (userInfoBean.id.toString() == ThisAppLication.userId) {
                            findViewById<LinearLayout>(R.id.liaotian_layout).visibility = View.GONE
                            findViewById<Button>(R.id.bianji).visibility = View.VISIBLE
                            isbianji = true
                            (fragments[0] as DynamicsInfoFragment).setNickViews(findViewById(R.id.title_text), findViewById(R.id.user_name))
                        } else {
                            findViewById<TextView>(R.id.qxsz).visibility = View.VISIBLE
                            findViewById<Button>(R.id.guanzhu).isSelected = userInfoBean.relation != 0
                        }
                        (fragments[0] as DynamicsInfoFragment).setData(userInfoBean)
                        (fragments[1] as DynamicsFragment).setData(userInfoBean.id)
                        (fragments[2] as messageFragment).setData(userInfoBean.id)
                    }

                }
            }, { _, _ -> })
        })
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Branches on resultCode, not requestCode; codes other than those listed are ignored.
        when (resultCode) {
            1201 -> {
                val list = data?.getStringArrayListExtra("list")
                // The editor's list replaces the album; initPager prefixes only entries not
                // starting with "http".
                initPager(list!!)
            }
            1202 -> {
                // The header image is redrawn from the new portrait path, keeping the stored
                // status and gender.
                userInfoBean!!.portrait = data?.getStringExtra("imageurl")!!
                findViewById<HeadPortraitLayout>(R.id.imge_hoder).setImage("https://img.app.example" + userInfoBean!!.portrait, userInfoBean?.status?.code ?: 0, userInfoBean?.gender?.key ?: 0);
            }
            // These four result codes are forwarded with their data to the info fragment.
            1401, 1402, 1403, 1404 -> {
                (fragments[0] as DynamicsInfoFragment).backUp(resultCode, data!!)
            }
        }
    }

    /**
     * Clears every dot, then selects the one at p; a p outside the list leaves all of them
     * unselected.
     */
    fun selectP(p: Int) {
        dots.forEachIndexed { i, it1 ->
            it1.isSelected = false
            if (i == p) it1.isSelected = true
        }
    }

    fun initPager(arr: ArrayList<String>) {
        imgViews.clear()
        imgurls.clear()
        arr.forEach {
            imgurls.add("${if (it.startsWith("http")) "" else "https://img.app.example"}${it}")
        }
        imgurls.forEachIndexed { index, it ->
            var img = ImageView(this)
            img.scaleType = ImageView.ScaleType.CENTER_CROP
            img.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            ImageLoader.loadImg(this, it, img)
            // A tap opens the viewer on the whole imgurls list, starting at this image's index.
            img.setOnClickListener {
                var intent = Intent(this, ShowPhoneToActivity::class.java);
                intent.putStringArrayListExtra("urls", imgurls);
                intent.putExtra("index", index)
                startActivity(intent);
            }
            imgViews.add(img)
        }
        // With no images, one placeholder page without a click listener is added, so the pager and
        // dots each hold one entry.
        if (arr.size == 0) {// 空状态
            var img = ImageView(this)
            img.setImageResource(R.mipmap.no_img_g)
            imgViews.add(img)
        }


        findViewById<LinearLayout>(R.id.pager_rode).removeAllViews()
        dots.clear()
        // Each dot is 10 by 10 pixels with 10 pixels of margin on either side.
        var mParams = LinearLayout.LayoutParams(10, 10);
        mParams.setMargins(10, 0, 10, 0)
        // One dot is made per entry of imgViews, including the placeholder.
        imgViews.forEach {
            var img = ImageView(this)
            img.layoutParams = mParams
            img.setBackgroundResource(R.drawable.pager_select_true)
            dots.add(img)
            findViewById<LinearLayout>(R.id.pager_rode).addView(img)
        }

        // The old image views are detached from the pager first, then every page is rebuilt from
        // the new imgViews.
        findViewById<ViewPager>(R.id.view_pager).removeAllViews()
        pageAdapter?.notifyDataSetChanged()
        // After the rebuild, the dot for the pager's current page is selected again.
        selectP(findViewById<ViewPager>(R.id.view_pager).currentItem)
    }

    /**
     * Sends the current imgurls with request code 1101; the editor's answer arrives in
     * onActivityResult as result code 1201.
     */
    fun openAlbumEditor() {// 相册编辑
        val intent = Intent(this, ExhibitionUpdateActivity::class.java);
        intent.putStringArrayListExtra("list", imgurls);
        startActivityForResult(intent, 1101);
    }

    /**
     * Posts the changed fields through updateAccount; on success it sets tv's text and shows a
     * toast, and on failure the text stays unchanged.
     */
    fun update(tv: TextView, string: String, map: HashMap<String, Any>) {
        HttpRequest(this, { ht ->
            HttpObject(ht.updateAccount(map), {
                tv.text = string
                Toast.makeText(this, "更新成功", Toast.LENGTH_LONG).show()
            }, { _, _ -> })
        })
    }

    /**
     * The previous tab goes back to 14sp, not bold, with its underline hidden; the new one becomes
     * 18sp, bold, with its underline shown.
     */
    fun selectTab(textView: TextView, bg: View) {
        lable?.textSize = 14F
        lable?.paint?.isFakeBoldText = false
        tabUnderline?.visibility = View.GONE
        lable = textView
        tabUnderline = bg
        lable?.textSize = 18F
        lable?.paint?.isFakeBoldText = true
        tabUnderline?.visibility = View.VISIBLE
    }
}

/*
 * Shows a user's profile details: text rows, tag chips for hobbies and places in two flow layouts,
 * a joined line of haunts and a grid of received gifts. setData fills the view from a UserInfoBean
 * and keeps the bean in userInfo, and initData replays it when the view is created again. When the
 * bean's id matches ThisAppLication.userId, the rows become clickable and open picker activities
 * under request codes 1401 to 1404. backUp turns such a code and its result Intent into a request
 * map for update, which saves it through HttpRequest and then either sets a row's text or writes
 * the list into userInfo and redraws through setData. Every view lookup goes through requireView,
 * so setData and backUp need the fragment's view to exist.
 */
package com.quabeza.peipei.fragment

import android.content.Intent
import android.graphics.Color
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.quabeza.peipei.R
import com.quabeza.peipei.activity.AddLableActivity
import com.quabeza.peipei.activity.IndustrySelectActivity
import com.quabeza.peipei.base.BaseFragment
import com.quabeza.peipei.base.BaseRecylerAdapter
import com.quabeza.peipei.bean.ShoudaoLiwu
import com.quabeza.peipei.bean.UserInfoBean
import com.quabeza.peipei.net.HttpRequest
import com.quabeza.peipei.service.ThisAppLication
import com.quabeza.peipei.view.FlowLayout as SimpleFlowLayout
import com.valritor.yidaoyuan.net.BaseBackList

/**
 * 动态下面资料的布局
 */
class DynamicsInfoFragment : BaseFragment() {
    /**
     * Last bean given to setData. update's list branches and its nickname and industry branches
     * change it in place, and they need it to be non-null.
     */
    var userInfo :UserInfoBean?=null

    override fun setLayout(): Int {
        return R.layout.fragment_dynamics_imfo
    }

    override fun initView() {

    }
    val incomes = arrayListOf("3-5k", "6-10k", "11-15k", "16-30k", "30k以上")
    override fun initData() {
        // Back on this tab the view is new: it is filled again from the kept bean.
        userInfo?.let { setData(it) }
    }

    override fun initListener() {

    }
    /**
     * Each call rebuilds the whole panel from bean, so it is also the redraw path after a save. It
     * starts a new gift load every time, and a later call replaces the earlier state.
     */
    fun setData(bean: UserInfoBean){
        userInfo=bean
        // One params object, with margins of 10 px left, right and bottom, is set on every chip
        // made below.
        val mlp = ViewGroup.MarginLayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        mlp.setMargins(10, 0, 10, 10)
        // Only the emotional row has a fallback text. Other empty strings and zero numbers show
        // blank, while for example a height of 170 shows "170 cm".
        requireView().findViewById<TextView>(R.id.fdi_text_1).text=if (bean.emotional.isNullOrEmpty()) "保密" else bean.emotional
        requireView().findViewById<TextView>(R.id.fdi_text_2).text=if (bean.height==0) "" else "${bean.height} cm"
        requireView().findViewById<TextView>(R.id.fdi_text_3).text=if (bean.weight==0) "" else "${bean.weight} kg"
        requireView().findViewById<TextView>(R.id.fdi_text_4).text=if (bean.education.isNullOrEmpty()) "" else bean.education
        requireView().findViewById<TextView>(R.id.fdi_text_5).text=if (bean.industry.isNullOrEmpty()) "" else bean.industry
        requireView().findViewById<TextView>(R.id.fdi_text_6).text=if (bean.profession.isNullOrEmpty()) "" else bean.profession
        requireView().findViewById<TextView>(R.id.fdi_text_7).text=if (bean.income.isNullOrEmpty()) "" else bean.income
        requireView().findViewById<TextView>(R.id.fdi_text_0).text=if (bean.nickName.isNullOrEmpty()) "" else bean.nickName
        // Both chip containers are emptied first, so a redraw after a save does not stack a second
        // set of chips.
        requireView().findViewById<SimpleFlowLayout>(R.id.place__).removeAllViews()
        requireView().findViewById<SimpleFlowLayout>(R.id.hobby).removeAllViews()
        loadGifts(bean.id.toString())
        val hobby = bean.hobby
        if (hobby!=null){
            for (hob in hobby){
                val tv = TextView(context!!)
                tv.setPadding(15, 10, 15, 10)
                tv.setBackgroundResource(R.drawable.dif_ah_txt_bg)
                tv.setLayoutParams(mlp)
                tv.setTextColor(Color.parseColor("#ffffff"))
                tv.text = hob
                Log.d("hobby",hob)
                requireView().findViewById<SimpleFlowLayout>(R.id.hobby).addView(tv)
            }
        }
        val place = bean.place
        if (place!=null){
            for (hob in place){
                val tv = TextView(context!!)
                tv.setPadding(15, 10, 15, 10)
                tv.setBackgroundResource(R.drawable.dif_ly_txt_bg)
                tv.setLayoutParams(mlp)
                tv.setTextColor(Color.parseColor("#ffffff"))
                tv.text = hob
                Log.d("place",hob)
                requireView().findViewById<SimpleFlowLayout>(R.id.place__).addView(tv)
            }
        }

        // Haunts are joined with " - " between entries: ["A","B"] gives "A - B", and a null or
        // empty list gives blank text.
        val stringBuffer = StringBuffer("")
        bean.haunts?.forEach {
            if (stringBuffer.isNotEmpty()) stringBuffer.append(" - ")
            stringBuffer.append(it)
        }
        requireView().findViewById<TextView>(R.id.fdi_text_8).text=stringBuffer.toString()
        // The id is compared as a string with the app's user id. Only a matching profile gets
        // click handlers; any other hides the ten arrow icons.
        if (bean.id.toString()==ThisAppLication.userId){
            requireView().findViewById<RelativeLayout>(R.id.to_next_layout_00).setOnClickListener(SetDataClick6(this))
            requireView().findViewById<RelativeLayout>(R.id.to_next_layout_01).setOnClickListener(SetDataClick4(this))
            requireView().findViewById<RelativeLayout>(R.id.to_next_layout_02).setOnClickListener(SetDataClick5(this))
            requireView().findViewById<RelativeLayout>(R.id.to_next_layout_03).setOnClickListener(SetDataClick7(this))
            requireView().findViewById<RelativeLayout>(R.id.to_next_layout_04).setOnClickListener(SetDataClick8(this))
            requireView().findViewById<RelativeLayout>(R.id.to_next_layout_05).setOnClickListener{
                // The industry picker's answer comes back under 1401, which backUp reads as an id
                // plus a display name.
                startActivityForResult(Intent(context!!,IndustrySelectActivity::class.java), 1401)
            }
            requireView().findViewById<RelativeLayout>(R.id.to_next_layout_06).setOnClickListener(SetDataClick10(this))
            requireView().findViewById<RelativeLayout>(R.id.to_next_layout_07).setOnClickListener(SetDataClick11(this))
            // Each list editor gets the current list and a "code" extra equal to its request code.
            // backUp sends 1402 as "haunts", 1403 as "hobby" and 1404 as "beenPlace".
            requireView().findViewById<RelativeLayout>(R.id.to_next_layout_08).setOnClickListener {
                val mIntent = Intent(context!!, AddLableActivity::class.java)
                mIntent.putExtra("code", 1402)
                mIntent.putStringArrayListExtra("list", bean.haunts ?:arrayListOf())
                startActivityForResult(mIntent, 1402)
            }
            requireView().findViewById<RelativeLayout>(R.id.to_next_layout_09).setOnClickListener {
                val mIntent = Intent(context!!, AddLableActivity::class.java)
                mIntent.putExtra("code", 1403)
                mIntent.putStringArrayListExtra("list", bean.hobby?:arrayListOf())
                startActivityForResult(mIntent, 1403)
            }
            requireView().findViewById<RelativeLayout>(R.id.to_next_layout_10).setOnClickListener {
                val mIntent = Intent(context!!, AddLableActivity::class.java)
                mIntent.putExtra("code", 1404)
                mIntent.putStringArrayListExtra("list", bean.place?:arrayListOf())
                startActivityForResult(mIntent, 1404)
            }
        }else{
            requireView().findViewById<ImageView>(R.id.to_next01).visibility=View.GONE
            requireView().findViewById<ImageView>(R.id.to_next02).visibility=View.GONE
            requireView().findViewById<ImageView>(R.id.to_next03).visibility=View.GONE
            requireView().findViewById<ImageView>(R.id.to_next04).visibility=View.GONE
            requireView().findViewById<ImageView>(R.id.to_next05).visibility=View.GONE
            requireView().findViewById<ImageView>(R.id.to_next06).visibility=View.GONE
            requireView().findViewById<ImageView>(R.id.to_next07).visibility=View.GONE
            requireView().findViewById<ImageView>(R.id.to_next08).visibility=View.GONE
            requireView().findViewById<ImageView>(R.id.to_next09).visibility=View.GONE
            requireView().findViewById<ImageView>(R.id.to_next10).visibility=View.GONE
        }
    }

    /**
     * Sends the same update request as update, but with the context-taking HttpRequest. On success
     * it only sets tv's text and leaves userInfo unchanged.
     */
    fun update1(tv:TextView,string:String,map:HashMap<String,Any>){
        HttpRequest(context!!, back = {
            HttpObject(it.updateInfo(map), {
                // A screen left before the answer has nothing to show it on.
                if (context == null) return@HttpObject
                Toast.makeText(
                    context!!,
                    "成功",
                    Toast.LENGTH_SHORT
                ).show()
                tv.text = string
            }, { e, _ ->
                if (context == null) return@HttpObject
                Toast.makeText(
                    context!!,
                    "请求失败:${e}",
                    Toast.LENGTH_SHORT
                ).show()
            })
        })

    }
    /**
     * arr is read only for the list tags "1402" to "1404", where it becomes the new list in
     * userInfo. For plain text edits it keeps its empty default.
     */
    fun update(tv:TextView?,str:String,map:HashMap<String,Any>,arr:ArrayList<String> = arrayListOf()){
        HttpRequest {
            HttpObject(it.updateInfo(map), {
                // A screen left before the answer has nothing to show it on.
                if (context == null) return@HttpObject
                Toast.makeText(
                    context!!,
                    "修改成功",
                    Toast.LENGTH_SHORT
                ).show()
                // str doubles as a tag here. "1402" to "1405" mean a list field was saved: the
                // list goes into userInfo and the whole panel is redrawn from it. Any other
                // str is the new display text, and tv must be non-null.
                when(str){
                    "1402"->  { userInfo!!.haunts=arr; setData(userInfo!!) }
                    "1403"->  { userInfo!!.hobby=arr; setData(userInfo!!) }
                    "1404"->  { userInfo!!.place=arr; setData(userInfo!!) }
                    "1405"->  setData(userInfo!!)
                    else->{
                        tv!!.text = str
                        // The nickname and industry rows also write the new text into the kept
                        // bean, so a later redraw through setData keeps the new value.
                        if (tv.id==R.id.fdi_text_0){
                            userInfo!!.nickName=str
                        }
                        if (tv.id==R.id.fdi_text_5) userInfo!!.industry=str
                    }
                }
            }, { e, _ ->
                if (context == null) return@HttpObject
                Toast.makeText(
                    context!!,
                    "请求失败:${e}",
                    Toast.LENGTH_SHORT
                ).show()
            })

        }
    }

    /**
     * code is a request code from the rows above and data is the picker's result. Each branch puts
     * the value under the key the update call expects, and any other code sends nothing.
     */
    fun backUp(code:Int,data:Intent){
        val ma=HashMap<String,Any>()
        when(code){
            1401->{
                // The industry id comes from the "code" extra, with 0 when it is absent, and the
                // text for row five comes from "industry".
                ma.put("industryId",data.getIntExtra("code",0))
                update(requireView().findViewById<TextView>(R.id.fdi_text_5),data.getStringExtra("industry"),ma)
            }
            1402->{
                // The list is read twice, once for the request and once for userInfo. A result
                // without a list sends an empty list and then stores an empty list too.
                ma.put("haunts",data.getStringArrayListExtra("list") ?:arrayListOf<String>())
                update(null,"1402",ma,data.getStringArrayListExtra("list")?:arrayListOf())

            }
            1403->{
                ma.put("hobby",data.getStringArrayListExtra("list") ?:arrayListOf<String>())
                update(null,"1403",ma,data.getStringArrayListExtra("list")?:arrayListOf())

            }
            1404->{
                ma.put("beenPlace",data.getStringArrayListExtra("list") ?:arrayListOf<String>())
                update(null,"1404",ma,data.getStringArrayListExtra("list")?:arrayListOf())
            }
            else ->{}
        }

    }
    /**
     * Six gift drawables. loadGifts picks one by the gift's icon code, with the first one as the
     * fallback.
     */
    var imgs = arrayListOf(
        R.drawable.liwu__1,
        R.drawable.liwu__2,
        R.drawable.liwu__3,
        R.drawable.liwu__4,
        R.drawable.liwu__5,
        R.drawable.liwu__6,
    )
    /**
     * Asks for the gifts received by the user with this id and shows them four to a row, each cell
     * with an image and a count.
     */
    fun loadGifts(id:String){
        HttpRequest {
            HttpArray(it.giftreceive(id), {d: BaseBackList<ShoudaoLiwu>? ->

                val size1 = d?.data?.size ?: 0
                // The grid is only set up when at least one gift comes back and the panel is still
                // shown. An empty or failed result leaves the list as it was.
                if (size1 != 0 && view != null) {
                    // The layout manager and adapter are set again on each load, so a new result
                    // replaces the old grid.
                    requireView().findViewById<RecyclerView>(R.id.liwu_rv).layoutManager = GridLayoutManager(context!!, 4)
                    requireView().findViewById<RecyclerView>(R.id.liwu_rv).adapter =
                        BaseRecylerAdapter(context!!, R.layout.view_liwu, d!!.data, {
                                holder, data, position ->
                            holder.getView<ImageView>(R.id.img)?.let {
                                // gift price code to its drawable, first one as fallback
                                it.setImageResource(when (data.icon) {
                                    "9" -> imgs[0]
                                    "19" -> imgs[1]
                                    "29" -> imgs[2]
                                    "88" -> imgs[3]
                                    "99" -> imgs[4]
                                    "128" -> imgs[5]
                                    else -> imgs[0]
                                })
                            }
                            // The count is shown as plain text in the cell's sl view.
                            holder.setText(R.id.sl,data.count.toString())
                        } )
                }
            }, { _, _ -> })
        }
    }
    /**
     * Keeps the two given text views in nickView and nickView2.
     */
    fun setNickViews(nickView:TextView,nickView2:TextView){
        this.nickView=nickView
        this.nickView2=nickView2
    }
    var nickView:TextView?=null
    var nickView2:TextView?=null
}

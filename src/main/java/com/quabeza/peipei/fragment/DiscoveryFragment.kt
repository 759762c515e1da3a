/*
 * Drives a discovery screen that has a horizontal image strip above a container that switches
 * between two child fragments. initView creates both children, shows the screening one and binds
 * the strip's adapter to datas. initData fetches a list of image paths and refills datas.
 * initListener wires buttons that open activities, and two tab areas that swap the child and
 * restyle their labels. The tab handlers and reload use the children through initView, and the tab
 * handlers use !!, so initView must run first.
 */
package com.quabeza.peipei.fragment

import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.quabeza.peipei.R
import com.quabeza.peipei.activity.CreatChartRoomActivity
import com.quabeza.peipei.activity.NanshenNvshenActivity
import com.quabeza.peipei.activity.ShaixuanActivity
import com.quabeza.peipei.activity.SousuoActivity
import com.quabeza.peipei.base.BaseFragment
import com.quabeza.peipei.base.BaseRecyclerViewHolder
import com.quabeza.peipei.base.BaseRecylerAdapter
import com.quabeza.peipei.net.HttpRequest
import com.quabeza.peipei.utils.ImageLoader
import com.valritor.yidaoyuan.net.BaseBackList
import kotlinx.android.synthetic.main.fragment_discovery.*

class DiscoveryFragment :BaseFragment() {
    override fun setLayout(): Int= R.layout.fragment_discovery
    // The adapter holds this same list, so initData refills it in place instead of replacing it.
    var datas=ArrayList<String>()
    var adapter: RecyclerView.Adapter<BaseRecyclerViewHolder>?=null
    var screeningFragment:DressingByScreeningFragment? = null
    var chatRoomFragment:DressingByChartRoomFragment?=null
    override fun initView() {

        // Both child fragments are created once, so switching tabs reuses the same instances and
        // screeningFragment is shown first.
        screeningFragment= DressingByScreeningFragment()
         chatRoomFragment=DressingByChartRoomFragment()
        // The ?. calls skip the transaction entirely when fragmentManager is null.
        fragmentManager?.beginTransaction()?.replace(R.id.discovery_fragment,screeningFragment!!)?.commit()


        home_title_rv.layoutManager= LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL,false)
        adapter=BaseRecylerAdapter<String>(context!!,R.layout.item_home_img,datas){
                    viewHolder: BaseRecyclerViewHolder, data: String, position: Int ->
                var img  =  viewHolder.getView(R.id.img) as ImageView?
                if(img!=null)
                // Each item is appended to a fixed host prefix, so items are paths that follow
                // that host.
                ImageLoader.loadImg(context!!, "https://images.example"+data,img)
            }

        home_title_rv.adapter=adapter

    }

    override fun initData() {
        HttpRequest {
            // The empty error callback ignores failures, so the strip keeps whatever images it
            // had.
            HttpArray(it.deity(), { data: BaseBackList<String>? ->
                datas.clear()
                // Clearing first makes each response replace the list rather than append to it,
                // and notifyDataSetChanged then redraws the whole strip.
                datas.addAll(data!!.data)
                adapter?.notifyDataSetChanged()
            }, { _: Throwable?, _: Boolean -> })

        }
    }

    override fun initListener() {
        search_btn.setOnClickListener { startActivity(SousuoActivity::class.java) }
        gotu_nannv.setOnClickListener { startActivity(NanshenNvshenActivity::class.java) }
        onClick(R.id.table_screens) { startActivity(ShaixuanActivity::class.java) }
        onClick(R.id.home_add) { startActivity(CreatChartRoomActivity::class.java) }
        // Selecting this tab shows screeningFragment and makes its label 18sp and bold with bg1
        // shown, while the other label drops to 14sp, not bold, with bg2 hidden.
        onClick(R.id.nearby_people_fl) {
            fragmentManager?.beginTransaction()?.replace(R.id.discovery_fragment,screeningFragment!!)?.commit()
            nearby_people.textSize=18f
                    nearby_people.paint.setFakeBoldText(true)
            nearby_group.textSize=14f
             bg1.visibility=View.VISIBLE
             bg2.visibility=View.GONE
            nearby_group.paint.setFakeBoldText(false)
        }
        // Mirrors the nearby-people handler with the roles swapped, showing chatRoomFragment.
        onClick(R.id.nearby_group_fl) {
            fragmentManager?.beginTransaction()?.replace(R.id.discovery_fragment,chatRoomFragment!!)?.commit()
            nearby_people.textSize=14f
            nearby_group.textSize=18f
            bg2.visibility=View.VISIBLE
            bg1.visibility=View.GONE
            nearby_group.paint.setFakeBoldText(true)
            nearby_people.paint.setFakeBoldText(false)
        }

    }
    fun reload(){
        // Does nothing until initView has created screeningFragment.
        screeningFragment?.reload()
    }
}

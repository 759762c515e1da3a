/*
 * Shows the blacklisted members in a list where each row has a check box, and removes the checked
 * members from the blacklist. initView binds the rows. Each check box change adds the member to,
 * or drops it from, four parallel selection lists, and turns the remove button on only while at
 * least one id is checked. The remove button sends the checked ids, then calls initData again.
 * initData reloads the list and clears every selection.
 */
package com.quabeza.peipei.activity

import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.Toast

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.quabeza.peipei.R
import com.quabeza.peipei.base.BaseActivity
import com.quabeza.peipei.base.BaseRecyclerViewHolder
import com.quabeza.peipei.base.BaseRecylerAdapter
import com.quabeza.peipei.bean.DressingByScreeningBean
import com.quabeza.peipei.net.HttpRequest
import com.quabeza.peipei.utils.ContextUtil
import com.quabeza.peipei.view.HeadPortraitLayout
import com.quabeza.peipei.view.TextLabelView

import kotlinx.android.synthetic.main.activity_creat_chart_room.*

import java.util.ArrayList
import java.util.HashMap

class BlackListActivity : BaseActivity() {
    /**
     * Backs the adapter directly, so initData must clear and refill this same list instance rather
     * than replace it.
     */
    var datas: ArrayList<DressingByScreeningBean> = ArrayList()
    var adapter: RecyclerView.Adapter<BaseRecyclerViewHolder>? = null
    /**
     * selects, ids, imgs and names change together in the check box listener; only ids is read for
     * enabling the button and for the request.
     */
    var selects: ArrayList<DressingByScreeningBean> = ArrayList()
    var ids:ArrayList<Int> = ArrayList()
    var imgs:ArrayList<String> = ArrayList()
    var names:ArrayList<String> = ArrayList()

    override fun initData() {
        // The failure callback is empty, so a failed load leaves the previous rows and selections
        // on screen.
        HttpRequest(this) { service ->
            HttpArray(service.blacklistList(), {
                datas.clear()
                // The reloaded list starts with nothing selected.
                selects.clear(); ids.clear(); imgs.clear(); names.clear()
                add_chart_room.isEnabled = false
                datas.addAll(it!!.data)
                adapter?.notifyDataSetChanged()
            }, { throwable, e ->

            })
        }
    }

    override fun initView() {
        title_text.text="黑名单"
        add_chart_room.text="移除"
        recycler_view?.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        recycler_view?.addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL))

        // Runs on every bind of a reused row, so labels and listeners are rebuilt from scratch
        // each time.
        adapter = BaseRecylerAdapter<DressingByScreeningBean>(this, R.layout.item_creat_chart_room, datas) { holder: BaseRecyclerViewHolder, data: DressingByScreeningBean, position: Int ->
            val params = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            params.leftMargin = 10;
            (holder.itemView.findViewById<HeadPortraitLayout>(R.id.item_img)).setImage("https://server.example" + data.portrait, data.status?.code
                    ?: 0, data.gender?.key ?: 0)
            holder.setText(R.id.item_name, data.nickName.toString())

            // The distance gets one decimal: 3.456 shows as "3.5km". Online members get the online
            // suffix; others get onlineTime.
            holder.setText(R.id.distance_and_type, String.format("%.1f", data.distance) + "km" + if (data.online) "·在线" else data.onlineTime.toString())

            val labels = holder.getView(R.id.labels) as LinearLayout?
            labels?.removeAllViews()
            // Gender key 1 shows ♂, any other key ♀; gender must be non-null here, a null status
            // counts as code 0 as on the avatar.
            labels?.addView(TextLabelView(this@BlackListActivity, (if (data.gender!!.key == 1) "♂" else "♀")
                    + data.age, R.drawable.chat_item_age_bg, data.gender!!.key == 1, params))
            // The status label appears only for a non-zero status code, and the level label only
            // for a positive level; level 3 shows "LV3".
            if ((data.status?.code ?: 0)!=0)labels?.addView(TextLabelView(this@BlackListActivity, data.status!!.remake.toString(), R.drawable.dynamics_gd_bg, data.gender!!.key == 1, params))
            if (data.level>0)labels?.addView(TextLabelView(this@BlackListActivity, "LV"+data.level.toString(), R.drawable.dynamics_vip_bg, data.gender!!.key == 1, params))

            holder.setText(R.id.age_text,data.age.toString())
            // A null or empty signature falls back to ContextUtil.getQm().
            holder.setText(R.id.sign, "签名：" + if (data.signature.isNullOrEmpty()) ContextUtil.getQm() else data.signature)

            var checkBox=holder.getView(R.id.check_box) as CheckBox?
            // A reused row shows only its own member's choice.
            checkBox?.setOnCheckedChangeListener(null)
            checkBox?.isChecked = ids.contains(data.id)
            holder.itemView.setOnClickListener {
                // Toggling the box fires the listener below, so a tap on the row and a tap on the
                // box go through the same selection path.
                checkBox?.isChecked=!checkBox!!.isChecked
            }
            // keep the selected members in sync with the check boxes
            checkBox?.setOnCheckedChangeListener {
                buttonView, isChecked ->
                if(isChecked){
                    selects.add(data)
                    ids.add(data.id)
                    imgs.add(data.portrait.toString())
                    names.add(data.nickName.toString())
                }else{
                    // Each remove drops the first element equal to the value.
                    selects.remove(data)
                    ids.remove(data.id)
                    imgs.remove(data.portrait.toString())
                    names.remove(data.nickName.toString())
                }
                // With no ids left, the remove button is disabled again.
                add_chart_room.isEnabled=ids.size>0
            }

        }
        recycler_view?.adapter = adapter
    }

    override fun setContentView(): Int = R.layout.activity_creat_chart_room

    override fun initListener() {
        back_to.setOnClickListener { finish() }
        add_chart_room.setOnClickListener {
            // Sends every checked id at once with black set to false.
            HttpRequest(this) { service ->
                val params = HashMap<String, Any>()
                params.put("black", false)
                params.put("memberIds",ids)
                HttpObject(service.blacklist(params), {
                    Toast.makeText(this,"移除成功",Toast.LENGTH_LONG).show()
                    // The reload clears the selections and disables the button, because the rows
                    // that were removed are gone.
                    initData()
                }, { throwable, e -> })
            }
        }
    }

}

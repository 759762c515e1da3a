/*
 * Shows the user's friends in a list where each row has a checkbox, and passes the checked friends
 * on to ChatRoomInfoActivity. initData fetches the friends into datas, which the adapter built in
 * initView reads from. Each checkbox change adds the friend to, or removes it from, selects, ids,
 * imgs and names together, and enables the add button while ids is non-empty. The add button hands
 * selects on in a Bundle.
 */
package com.quabeza.peipei.activity

import android.os.Bundle
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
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

class CreatChartRoomActivity : BaseActivity() {
    // Stays null until initView builds it, so a fetch that returns earlier updates datas without
    // refreshing the list.
    var adapter: RecyclerView.Adapter<BaseRecyclerViewHolder>? = null
    // The adapter holds this same list object, so new data is cleared and refilled in place rather
    // than assigned.
    var datas = arrayListOf<DressingByScreeningBean>()
    override fun setContentView(): Int = R.layout.activity_creat_chart_room
    override fun initData() {
        HttpRequest(this) {
            // On error nothing is shown and the previous rows stay.
            HttpArray(it.getFriends(), onSuccess = {
                datas.clear()
                datas.addAll(it!!.data)
                adapter?.notifyDataSetChanged()
            }, onError = { _, _ ->
            })
        }
    }

    override fun initView() {
        recycler_view?.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        adapter = BaseRecylerAdapter(this, R.layout.item_creat_chart_room, datas) { h, d, p ->
            var para = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            // One params object is shared by every label added to this row, so all of them get the
            // same left margin.
            para.leftMargin = 10
            (h.getView(R.id.item_img) as HeadPortraitLayout?)?.setImage(
                "https://platform.example" + d.portrait,
                d.status?.code ?: 0,
                0
            )
            h.setText(R.id.nick_name, d.nickName.toString())
            // The distance is rounded to one decimal, so 2.36 gives "2.4km", followed by the
            // online marker or onlineTime.
            h.setText(
                R.id.distance_and_type,
                "${String.format(
                    "%.1f",
                    d.distance
                )}km${if (d.online) "·在线" else d.onlineTime}"
            )
            var check_box = (h.getView(R.id.check_box) as CheckBox?)
            // A reused row shows only its own friend's choice.
            check_box?.setOnCheckedChangeListener(null)
            check_box?.isChecked = ids.contains(d.id)
            var textListLayout = h.getView(R.id.text_label_layout) as LinearLayout?
            textListLayout?.removeAllViews()
            textListLayout?.addView(
                TextLabelView(
                    this,
                    "${if (d.gender!!.key == 1) "♂" else "♀"}${d.age}",
                    R.drawable.chat_item_age_bg,
                    d.gender!!.key == 1,
                    para
                )
            )
            // A missing status counts as code 0, and code 0 adds no status label.
            if ((d.status?.code ?: 0) != 0) textListLayout?.addView(
                TextLabelView(
                    this,
                    d.status!!.remake.toString(),
                    R.drawable.dynamics_gd_bg,
                    d.gender!!.key == 1,
                    para
                )
            )
            // The level label appears only for levels above zero.
            if (d.level > 0) textListLayout?.addView(
                TextLabelView(
                    this,
                    "LV${d.level}",
                    R.drawable.dynamics_vip_bg,
                    d.gender!!.key == 1,
                    para
                )
            )
            h.setText(R.id.age_text, d.age.toString())
            // Null or empty signatures fall back to ContextUtil.getQm().
            var signature = d.signature
            h.setText(
                R.id.personal_sign,
                "签名：${if (signature == null || signature.length == 0) ContextUtil.getQm() else d.signature}"
            )
            // Tapping the row flips the checkbox, so it goes through the same listener as tapping
            // the box itself.
            h.itemView.setOnClickListener {
                check_box?.let { c -> c.isChecked = !c.isChecked }
            }
            // The listener is attached only after isChecked is restored, so restoring a row's
            // state adds no duplicate entries.
            check_box?.setOnCheckedChangeListener { header, b ->
                if (b) {
                    selects.add(d)
                    ids.add(d.id)
                    imgs.add(d.portrait.toString())
                    names.add(d.nickName.toString())
                } else {
                    selects.remove(d)
                    ids.remove(d.id)
                    imgs.remove(d.portrait.toString())
                    names.remove(d.nickName.toString())
                }
                // The button is enabled only while at least one friend is checked.
                val button1 = findViewById<Button>(R.id.add_chart_room)
                button1.isEnabled = ids.size > 0
            }
        }
        recycler_view?.adapter = adapter
    }

    // Only selects is passed on; ids decides each row's checked state and whether the button is
    // enabled.
    var selects = arrayListOf<DressingByScreeningBean>()
    var ids = arrayListOf<Int>()
    var imgs = arrayListOf<String>()
    var names = arrayListOf<String>()
    override fun initListener() {
        back_to.setOnClickListener { finish() }
        add_chart_room.setOnClickListener {
            val bundle = Bundle()
            // The selection travels under the key "objs", which the receiving screen must read.
            bundle.putSerializable("objs", selects)
            startActivity(ChatRoomInfoActivity::class.java, bundle)
        }
    }
}

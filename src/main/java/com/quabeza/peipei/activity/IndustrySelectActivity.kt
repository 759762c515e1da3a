/*
 * A two-level industry picker. initData loads the top-level industries into the vertical list.
 * Selecting a row, or the first row being bound while nothing is selected, calls getData, which
 * fills the FlowLayout with that industry's children as tappable text chips. Tapping a chip
 * returns its name and id to the caller with result code 1401 and closes the screen. selectedRow
 * is the state shared between the binder and the click handlers: it holds the one list row shaded
 * grey.
 */
package com.quabeza.peipei.activity

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.quabeza.peipei.R
import com.quabeza.peipei.base.BaseActivity
import com.quabeza.peipei.base.BaseRecyclerViewHolder
import com.quabeza.peipei.base.BaseRecylerAdapter
import com.quabeza.peipei.bean.IndustryBean
import com.quabeza.peipei.net.HttpRequest
import com.quabeza.peipei.view.FlowLayout

class IndustrySelectActivity : BaseActivity() {
    var adapter: RecyclerView.Adapter<BaseRecyclerViewHolder>? = null
    /**
     * The row view currently shaded. It is null until position 0 is first bound.
     */
    var selectedRow: View? = null
    var datas = arrayListOf<IndustryBean>()
    override fun setContentView(): Int {
        return R.layout.activity_industry_select
    }

    override fun initView() {
        findViewById<RecyclerView>(R.id.industry_home)
                .layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.industry_home)?.addItemDecoration(DividerItemDecoration(this, LinearLayoutManager.VERTICAL))
        // The lambda runs on every bind. So the click listener is set again on each recycled view,
        // and it always captures that bind's industryBean.
        adapter = BaseRecylerAdapter(this, R.layout.item_industry, datas) { holder, industryBean, i ->
            if (i == 0 && selectedRow == null) {
                holder.itemView.setBackgroundColor(Color.parseColor("#eeeeee"))
                selectedRow = holder.itemView
                getData(industryBean.id)
            }
            holder.setText(R.id.industry_text, industryBean.name)
            holder.itemView.setOnClickListener {
                getData(industryBean.id)
                // Clear the old row's highlight before moving selectedRow, so only one row is shaded.
                selectedRow?.setBackgroundColor(Color.parseColor("#ffffff"))
                selectedRow = it
                selectedRow?.setBackgroundColor(Color.parseColor("#eeeeee"))
            }

        }
        findViewById<RecyclerView>(R.id.industry_home).adapter = adapter
    }

    override fun initData() {
        HttpRequest(this@IndustrySelectActivity) {
            HttpArray(it.industry(HashMap()), {
                // datas is the same list that was handed to the adapter, so it is refilled in
                // place rather than replaced. The empty error callback leaves the list as it was.
                datas.clear()
                datas.addAll(it!!.data)
                adapter?.notifyDataSetChanged()
            }, { _, _ -> })
        }
    }

    override fun initListener() {
        findViewById<ImageView>(R.id.back_to).setOnClickListener {
            finish()
        }
    }

    /**
     * Fetches the children of parentId and rebuilds the chip area. It clears the old chips first
     * so they don't mix with the previous selection's children.
     */
    fun getData(parentId: Int) {
        val map = HashMap<String, Any>()
        map["parentId"] = parentId
        findViewById<FlowLayout>(R.id.industry_layout).removeAllViews()
        HttpRequest(this) { service ->
            HttpArray(service.industry(map), { response ->
                response?.data?.forEachIndexed { index, industryBean ->
                    val tv = TextView(this)
                    tv.text = industryBean.name
                    tv.layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    tv.setPadding(15, 10, 15, 10)
                    tv.setBackgroundResource(R.drawable.industry_item2_bg)
                    // The chip writes its name and id into this activity's own intent and returns
                    // it with result code 1401. The caller reads the extras "industry" and "code".
                    tv.setOnClickListener {
                        tv.isSelected = true
                        intent.putExtra("industry", industryBean.name)
                        intent.putExtra("code", industryBean.id)
                        setResult(1401, intent)
                        finish()
                    }
                    findViewById<FlowLayout>(R.id.industry_layout).addView(tv)
                }
            }, { _, _ -> })
        }
    }


}

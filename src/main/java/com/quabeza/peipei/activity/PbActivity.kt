/*
 * Shows one of two blocked-user lists, picked by the type intent extra. initView reads type, sets
 * the title and binds an adapter over datas. initData fetches the matching list into that same
 * datas and refreshes the adapter. Each row's remove button sends the matching undo request and
 * drops the row on success.
 */
package com.quabeza.peipei.activity

import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quabeza.peipei.R
import com.quabeza.peipei.base.BaseActivity
import com.quabeza.peipei.base.BaseRecyclerViewHolder
import com.quabeza.peipei.base.BaseRecylerAdapter
import com.quabeza.peipei.bean.YsBean
import com.quabeza.peipei.net.HttpRequest
import com.quabeza.peipei.view.HeadPortraitLayout

class PbActivity() : BaseActivity() {
    var type = 0
    var datas = arrayListOf<YsBean>()
    var adapter: RecyclerView.Adapter<BaseRecyclerViewHolder>? = null
    override fun setContentView(): Int = R.layout.activity_pb
    override fun initData() {
        HttpRequest {
            // type 0 requests the unLookPerson list and any other value unLookMePerson, so type
            // must already hold the intent value when this runs.
            HttpArray(if (type == 0) {
                it.unLookPerson()
            } else {
                it.unLookMePerson()
            }, { bean ->
                datas.addAll(bean!!.data)
                adapter?.notifyDataSetChanged()
            }, { _, _ -> })
        }

    }

    override fun initView() {
        type = intent.getIntExtra("type", 0)
        findViewById<TextView>(R.id.title_text).text = if (type == 0) "不看TA" else "不让TA看"
        findViewById<RecyclerView>(R.id.rv).layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        adapter = BaseRecylerAdapter(this, R.layout.item_pb, datas)
        {
            holder, data, position ->
            (holder.getView(R.id.tx) as HeadPortraitLayout?)?.setImage("https://platform.example" + data.portrait, data.status?.code
                    ?: 0, 0)
            holder.setText(R.id.name, data.nickName.toString())
            holder.setText(R.id.content, if (data.signature.isNullOrEmpty()) "签名:这家伙很懒，什么都没留下。" else "签名:${data.signature}")
            holder.onClick(R.id.yc) {
                HttpRequest(this@PbActivity) {
                    HttpObject(if (type == 0) {
                        it.unlook(data.userId, false)
                    } else {
                        it.unlookMe(data.userId, false)
                    }, {
                        Toast.makeText(this@PbActivity, "移除成功", Toast.LENGTH_LONG).show()
                        // Uses the position captured when the row was bound; the full refresh
                        // below rebinds every row with its new position.
                        datas.removeAt(position)
                        adapter?.notifyDataSetChanged()
                    }, { _, _ -> })
                }

            }
        }
        findViewById<RecyclerView>(R.id.rv).adapter = adapter
    }

    override fun initListener() {
        findViewById<ImageView>(R.id.back_to).setOnClickListener {
            finish()
        }
    }
}

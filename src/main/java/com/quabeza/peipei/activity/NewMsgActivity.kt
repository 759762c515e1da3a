/*
 * Lists the new messages held in HomeActivity.newMsg, showing each one's sender, time, text and
 * avatar, and marks them read on the server. initData sends the squareclear request and empties
 * the shared list when it succeeds. Tapping a row opens PinglunActivity for that message.
 */
package com.quabeza.peipei.activity

import android.os.Bundle
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.quabeza.peipei.R
import com.quabeza.peipei.base.BaseActivity
import com.quabeza.peipei.base.BaseRecylerAdapter
import com.quabeza.peipei.bean.NewMsgBean
import com.quabeza.peipei.net.HttpRequest
import com.quabeza.peipei.view.HeadPortraitLayout

class NewMsgActivity : BaseActivity() {
    override fun setContentView(): Int {
        return R.layout.activity_new_msg
    }

    override fun initView() {
        // Shows a copy of the messages collected in HomeActivity.newMsg, not a fresh download:
        // the shared list is emptied below once they are marked read.
        val list = ArrayList(HomeActivity.newMsg)
        findViewById<RecyclerView>(R.id.rv_content).layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        val adapter =
            BaseRecylerAdapter<NewMsgBean>(
                this,
                R.layout.item_new_msg,
                list,
                { baseRecyclerViewHolder, newMsgBean, i ->
                    baseRecyclerViewHolder.setText(R.id.name, newMsgBean.sender)
                    baseRecyclerViewHolder.setText(R.id.time, newMsgBean.sendTime)
                    baseRecyclerViewHolder.setText(R.id.msg, newMsgBean.content)
                    val head = baseRecyclerViewHolder.getView<HeadPortraitLayout>(R.id.head)
                    // Each avatar URL is the fixed host prefix plus the message's portrait path.
                    head?.setImage("https://media-host.example" + newMsgBean.portrait)
                    baseRecyclerViewHolder.itemView.setOnClickListener {
                        val bundle = Bundle()
                        // PinglunActivity receives the message's messageId, turned into text,
                        // under the "userId" key.
                        bundle.putString("userId",newMsgBean.messageId.toString())
                        startActivity(PinglunActivity::class.java,bundle)
                    }
                })
        findViewById<RecyclerView>(R.id.rv_content).adapter = adapter

    }

    override fun initData() {
        HttpRequest {
            HttpObject(it.squareclear(),{

                // The shared list is emptied only on success. A failed request is ignored, so the
                // messages stay in HomeActivity.newMsg for the next visit.
                HomeActivity. newMsg.clear()
            }, { _, _ -> })
        }
    }

    override fun initListener() {
        findViewById<ImageView>(R.id.back_to).setOnClickListener {
            finish()
        }
    }
}

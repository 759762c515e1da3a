/*
 * Message settings screen backed by the NetEase NIM SDK. One switch shows and sets whether mix
 * push is enabled. A row opens a confirmation dialog that clears local chat data: it asks the SDK
 * for recent contacts asynchronously, then for each contact deletes the recent-contact entry and
 * clears its chat history, and shows a toast for failure or success.
 */
package com.quabeza.peipei.activity

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.Toast
import com.quabeza.peipei.R
import com.quabeza.peipei.base.BaseActivity
import com.quabeza.peipei.bean.BtnBean
import com.quabeza.peipei.dialog.DumDialog
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.RequestCallbackWrapper
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.model.RecentContact
import com.netease.nimlib.sdk.mixpush.MixPushService

class XiaoxishezhiActivity : BaseActivity(){
    override fun setContentView(): Int = R.layout.activity_xiaoxishezhi
    override fun initView() {
        findViewById<Switch>(R.id.to_next02).apply {
            // The switch starts from the SDK's current push state; if the listener from
            // initListener were attached first, setting isChecked here would fire it and call
            // enable with the same value.
            val pushService = NIMClient.getService(MixPushService::class.java)
            isChecked = pushService.isEnable
        }

    }

    override fun initListener() {
        findViewById<ImageView>(R.id.back_to).setOnClickListener {
            finish()
        }
        findViewById<Switch>(R.id.to_next01).setOnCheckedChangeListener { _, _ ->

        }
        findViewById<Switch>(R.id.to_next02).setOnCheckedChangeListener { _, isChecked ->
            val pushService = NIMClient.getService(MixPushService::class.java)
            // Each toggle hands the new state straight to the SDK.
            pushService.enable(isChecked)
        }
        findViewById<RelativeLayout>(R.id.to_next_layout_03).setOnClickListener {
            // The dialog has a single confirm button, and clearing starts only when it is pressed.
            DumDialog(this, "是否清空本地聊天消息!", arrayListOf(BtnBean("确定", View.OnClickListener {
                NIMClient.getService(MsgService::class.java)
                    .queryRecentContacts()
                    .setCallback(object : RequestCallbackWrapper<List<RecentContact>>() {
                        // Runs once the query completes, with the result code, the contact list
                        // and any exception passed together.
                        override fun onResult(code: Int, result: List<RecentContact>?, exception: Throwable?) {
                            // 200 is the IM SDK's success code; on any other answer nothing was cleared.
                            if (code != 200 || result == null) {
                                Toast.makeText(this@XiaoxishezhiActivity,"清空失败", Toast.LENGTH_LONG).show()
                                return
                            }
                            result?.apply {
                                // Every contact gets both steps: its recent-contact entry is
                                // removed and its history is cleared by contact id and session
                                // type.
                                forEach {
                                    NIMClient.getService(MsgService::class.java)
                                        .deleteRecentContact(it)
                                    NIMClient.getService(MsgService::class.java)
                                        .clearChattingHistory(it.contactId, it.sessionType)
                                }

                            }

                            // Shown right after the loop issues the calls, including when the list
                            // was empty and nothing was removed.
                            Toast.makeText(this@XiaoxishezhiActivity,"清空成功", Toast.LENGTH_LONG).show()
                        }

                    })
            })))
        }
    }

    override fun initData() {

    }
}

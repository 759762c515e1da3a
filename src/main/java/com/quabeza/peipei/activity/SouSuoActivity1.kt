/*
 * Hosts a RecentSouSuoFragment in R.id.frameLayout and feeds it the text typed into ssk as a
 * search query. initView creates the fragment, attaches a RecentContactsCallback to it and commits
 * it. The fragment then calls back for unread-count changes, item taps and digest text for
 * attachment and tip messages, and the activity answers each call from the IM SDK and app helpers.
 * The text listener reaches the fragment through a safe call, so a change that arrives while
 * fragment is null does nothing.
 */
package com.quabeza.peipei.activity

import android.util.Log
import com.quabeza.peipei.R
import com.quabeza.peipei.base.BaseActivity
import com.quabeza.peipei.im.ReminderManager
import com.quabeza.peipei.im.session.SessionHelper
import com.quabeza.peipei.im.session.extension.GuessAttachment
import com.quabeza.peipei.im.session.extension.MultiRetweetAttachment
import com.quabeza.peipei.im.session.extension.RTSAttachment
import com.quabeza.peipei.im.session.extension.RedPacketAttachment
import com.quabeza.peipei.im.session.extension.RedPacketOpenedAttachment
import com.quabeza.peipei.im.session.extension.SnapChatAttachment
import com.quabeza.peipei.im.session.extension.StickerAttachment
import com.netease.nim.uikit.business.recent.RecentContactsCallback
import com.netease.nim.uikit.business.recent.RecentSouSuoFragment
import com.netease.nim.uikit.common.ToastHelper
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.netease.nimlib.sdk.msg.model.RecentContact
import kotlinx.android.synthetic.main.activity_sousuo_ls.*

class SouSuoActivity1 : BaseActivity() {

    // Created once in initView. The same instance is both committed to the layout and queried by
    // the text listener, so searches always go to the fragment that is on screen.
    private var fragment: RecentSouSuoFragment? = null

    override fun initView() {
        fragment = RecentSouSuoFragment()

        // The callback is attached before the fragment is committed to R.id.frameLayout below.
        fragment!!.setCallback(object : RecentContactsCallback {
            override fun onUnreadCountChange(unreadCount: Int) {
                // Passes the fragment's unread total to ReminderManager unchanged.
                ReminderManager.getInstance().updateSessionUnreadNum(unreadCount)
            }

            // P2P and Team contacts open a session keyed by contactId. SUPER_TEAM only shows a
            // toast, and any other session type is ignored.
            override fun onItemClick(recent: RecentContact) {
                // 回调函数，以供打开会话窗口时传入定制化参数，或者做其他动作
                when (recent.sessionType) {
                    SessionTypeEnum.P2P -> SessionHelper.startP2PSession(
                        this@SouSuoActivity1,
                        recent.contactId
                    )
                    SessionTypeEnum.Team -> SessionHelper.startTeamSession(
                        this@SouSuoActivity1,
                        recent.contactId
                    )
                    SessionTypeEnum.SUPER_TEAM -> ToastHelper.showToast(
                        this@SouSuoActivity1,
                        "超大群开发者按需实现"
                    )
                    else -> {
                    }
                }
            }

            override fun getDigestOfAttachment(
                recentContact: RecentContact,
                attachment: MsgAttachment
            ): String {
                // Picks a digest by attachment class, and the first matching branch wins. Guess
                // and opened red-packet messages build their text from the attachment itself,
                // while the other listed types get a fixed bracketed label. Any type not listed
                // falls to the final label.
                return when (attachment) {
                    is GuessAttachment -> {// 猜拳消息
                        val guess = attachment.value
                        guess.desc
                    }
                    is RTSAttachment -> "[白板]" //白板
                    is StickerAttachment -> "[贴图]" //贴图
                    is SnapChatAttachment -> "[阅后即焚]" //阅后即焚
                    is RedPacketAttachment -> "[红包]" //红包
                    is RedPacketOpenedAttachment -> {//开红包消息
                        attachment.getDesc(
                            recentContact.sessionType,
                            recentContact.contactId
                        )
                    }
                    is MultiRetweetAttachment -> "[聊天记录]"
                    else -> "未知"
                }
            }

            override fun getDigestOfTipMsg(recent: RecentContact): String {
                // Looks up the single recent message by its uuid. A null or empty result, or a
                // message whose remote extension is null or empty, yields an empty digest.
                val msgId = recent.recentMessageId
                val uuids: MutableList<String> = ArrayList(1)
                uuids.add(msgId)
                val msgs: List<IMMessage>? = NIMClient.getService(MsgService::class.java)
                    .queryMessageListByUuidBlock(uuids)
                if (msgs != null && !msgs.isEmpty()) {
                    val msg = msgs[0]
                    val content = msg.remoteExtension
                    if (content != null && content.isNotEmpty()) {
                        // The digest is the value stored under the "content" key of the message's
                        // remote extension map.
                        return content["content"] as String
                    }
                }
                return ""
            }

            override fun onRecentContactsLoaded() {

            }
        })

        // replace removes any fragment already in R.id.frameLayout before adding this one.
        supportFragmentManager.beginTransaction()
            .replace(R.id.frameLayout, fragment!!)
            .commit()
    }

    override fun initListener() {
        // Every text change, including one that empties the box, sends the full current text to
        // the fragment as a new query.
        ssk.addTextChangedListener {
            fragment?.requestMessages(it.toString())
            Log.d(">0.0<", "开始搜索")
        }

        qx.setOnClickListener {
            finish()
        }
    }

    override fun initData() {
    }

    override fun setContentView(): Int {
        return R.layout.activity_sousuo_ls
    }
}

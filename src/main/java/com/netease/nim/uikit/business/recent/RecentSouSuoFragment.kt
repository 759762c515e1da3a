/*
 * Shows recent conversations filtered by a search text. requestMessages stores the text and, once
 * onCreateView has built the RecyclerView, asks the NIM message service for all recent contacts.
 * The result callback rebuilds rows with a display name and a digest for each contact, keeps the
 * ones that match the text, and refreshes the adapter. The same callback tells the
 * RecentContactsCallback that loading finished and passes it the unread total. That callback also
 * supplies digests for tip and attachment messages and receives taps.
 */
package com.netease.nim.uikit.business.recent

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.netease.nim.uikit.business.uinfo.UserInfoHelper
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.RequestCallbackWrapper
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.RecentContact

/**
 * Recent conversations whose name, account or last message contains the search text, newest
 * first. A tap hands the conversation to the callback.
 */
class RecentSouSuoFragment : Fragment() {
    /**
     * Name and digest are worked out once per search, so filtering and binding see the same text.
     */
    private class Row(val recent: RecentContact, val name: String, val digest: String)

    private var callback: RecentContactsCallback? = null
    private var query = ""
    /**
     * Cleared and refilled on each result; the adapter reads it by position.
     */
    private val rows = ArrayList<Row>()
    /**
     * Non-null only between onCreateView and onDestroyView; requestMessages checks it to tell
     * whether a view exists.
     */
    private var list: RecyclerView? = null

    fun setCallback(callback: RecentContactsCallback) {
        this.callback = callback
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val recyclerView = RecyclerView(requireContext())
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        recyclerView.adapter = RowAdapter()
        list = recyclerView
        return recyclerView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Runs the text stored by any requestMessages call made before the view existed; with
        // none, the empty text lists everything.
        requestMessages(query)
    }

    override fun onDestroyView() {
        // From here on, requestMessages only stores the text, and a result that arrives late fills
        // rows but skips the refresh.
        list = null
        super.onDestroyView()
    }

    /**
     * Searches again with this text; an empty text lists every conversation. Before the view
     * exists the text is kept for when it does.
     */
    fun requestMessages(text: String) {
        query = text
        if (list == null) return
        NIMClient.getService(MsgService::class.java).queryRecentContacts()
            .setCallback(object : RequestCallbackWrapper<List<RecentContact>>() {
                override fun onResult(code: Int, result: List<RecentContact>?, exception: Throwable?) {
                    // The result code is not checked; a null result leaves the list empty.
                    rows.clear()
                    // Counts unread messages in every returned conversation, matching or not:
                    // chats with 2, 0 and 5 unread report 7 even if only one of them matches.
                    var unread = 0
                    result?.forEach { recent ->
                        unread += recent.unreadCount
                        // Point-to-point chats show the user's display name; other session types
                        // show the contact id.
                        val name = if (recent.sessionType == SessionTypeEnum.P2P)
                            UserInfoHelper.getUserDisplayName(recent.contactId) else recent.contactId
                        val digest = digestOf(recent)
                        // The match ignores case, and an empty text matches every row because any
                        // string contains the empty string.
                        if (listOf(name, recent.contactId, digest).any { it.contains(text, true) }) {
                            rows.add(Row(recent, name, digest))
                        }
                    }
                    list?.adapter?.notifyDataSetChanged()
                    callback?.onRecentContactsLoaded()
                    callback?.onUnreadCountChange(unread)
                }
            })
    }

    private fun digestOf(recent: RecentContact): String {
        val attachment = recent.attachment
        return when {
            // Tip messages are checked first, so a tip with an attachment still uses the tip
            // digest; a null from the callback, or no callback at all, gives an empty digest.
            recent.msgType == MsgTypeEnum.tip -> callback?.getDigestOfTipMsg(recent)
            attachment != null -> callback?.getDigestOfAttachment(recent, attachment)
            else -> recent.content
        } ?: ""
    }

    private inner class RowAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount() = rows.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // 12dp in pixels, for example 24px at density 2.
            val pad = (12 * parent.resources.displayMetrics.density).toInt()
            val item = LinearLayout(parent.context)
            item.orientation = LinearLayout.VERTICAL
            item.setPadding(pad, pad, pad, pad)
            item.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            item.addView(TextView(parent.context).apply { textSize = 16f })
            item.addView(TextView(parent.context).apply { textSize = 13f; setSingleLine() })
            return object : RecyclerView.ViewHolder(item) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val row = rows[position]
            // Depends on the child order set in onCreateViewHolder: name first, digest second.
            val item = holder.itemView as LinearLayout
            (item.getChildAt(0) as TextView).text = row.name
            (item.getChildAt(1) as TextView).text = row.digest
            // The callback is read at tap time, so one set after binding still receives the tap.
            item.setOnClickListener { callback?.onItemClick(row.recent) }
        }
    }
}

/*
 * Robolectric tests of the customised IM kit against the API replacement from AppTest: a gift chat
 * row, the kit's service calls, its dialogs and its long-press popup. call subscribes through the
 * kit's BaseObserver and waits for the answer with settle. actAs switches only the kit's token, so
 * later kit calls run as that user. routes prepares ARouter, and routed waits for the screen it
 * starts. Users come from AppTest.login, and the app acts as the one logged in last.
 */
package com.quabeza.peipei.core

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.android.arouter.core.LogisticsCenter
import com.alibaba.android.arouter.launcher.ARouter
import com.netease.nim.uikit.business.session.module.LiwuPost
import com.netease.nim.uikit.business.session.module.input.MyAttachment
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter
import com.netease.nim.uikit.dialog.BtnBean
import com.netease.nim.uikit.dialog.DumDialog
import com.netease.nim.uikit.dialog.QuchognDialog
import com.netease.nim.uikit.dialog.TextDialog
import com.netease.nim.uikit.net.BaseBack
import com.netease.nim.uikit.net.BaseObserver
import com.netease.nim.uikit.net.HttpRequest
import com.netease.nim.uikit.net.InterceptorUtil
import com.netease.nim.uikit.prompt.ChatPromptViewManager
import com.netease.nim.uikit.prompt.PromptView
import com.netease.nim.uikit.prompt.PromptViewHelper
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.quabeza.peipei.AppTest
import com.quabeza.peipei.R
import com.quabeza.peipei.activity.DynamicsActivity
import com.quabeza.peipei.activity.GoldListActivity
import com.quabeza.peipei.activity.VipPrivilegesActivity
import com.quabeza.peipei.bean.LoginBean
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The customised IM kit: chat rows, its service calls (own HttpRequest/BaseObserver), dialogs and popups. */
class ImKitTest : AppTest() {
    /**
     * The kit's HttpRequest service, separate from com.quabeza.peipei.net.HttpRequest.
     */
    private val kit get() = HttpRequest.getInstance().apiService

    /** The kit's way to call: its BaseObserver; a refusal fails the test. */
    private fun <T : BaseBack> call(o: Observable<T>): T {
        var got: T? = null
        var err: Throwable? = null
        // Work runs on an io thread and answers arrive on the main looper, which runs only when
        // settle idles it.
        o.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : BaseObserver<T>() {
            override fun onSuccess(bean: T) { got = bean }
            override fun onFailure(e: Throwable, isNetWorkError: Boolean) { err = e }
        })
        assertTrue(settle { got != null || err != null })
        // A refusal is rethrown with the observer's error as its cause. A timeout leaves both null
        // and fails the assertion above instead.
        return got ?: throw AssertionError("refused", err)
    }

    /**
     * Only the kit's token changes; the app's InterceptorUtil keeps the last login's.
     */
    private fun actAs(b: LoginBean) { InterceptorUtil.Access_token = b.access_token }

    /**
     * ARouter finds route indexes by scanning the APK's dex files, which finds nothing under Robolectric, and it keeps
     * the first test's Application: init it for this one and register the indexes as its build plugin would
     * (the library's own and the hand-kept app root).
     */
    private fun routes() {
        // Reaches _ARouter's init and afterInit by reflection, with isAccessible set.
        val r = Class.forName("com.alibaba.android.arouter.launcher._ARouter")
        r.getDeclaredMethod("init", Application::class.java).apply { isAccessible = true }.invoke(null, app)
        val register = LogisticsCenter::class.java.getDeclaredMethod("register", String::class.java).apply { isAccessible = true }
        // The escaped dollars and the $c template give class names such as
        // com.alibaba.android.arouter.routes.ARouter$$Root$$app.
        for (c in listOf("Root\$\$arouterapi", "Providers\$\$arouterapi", "Root\$\$app")) register.invoke(null, "com.alibaba.android.arouter.routes.ARouter\$\$$c")
        // Called last, once the three indexes are registered.
        r.getDeclaredMethod("afterInit").apply { isAccessible = true }.invoke(null)
    }

    private fun routed(): Intent {
        var i: Intent? = null
        // Polls until the application records a started activity, within settle's 10 s; the lambda
        // stores what it found in i.
        assertTrue(settle { i = shadowOf(app).nextStartedActivity; i != null })
        return i!!
    }

    /**
     * A bare activity gives the dialogs and the popup a window to attach to.
     */
    private fun screen() = Robolectric.buildActivity(Activity::class.java).setup().get()

    // J159: a gift message is shown by the holder SessionHelper.init registered
    @Test
    fun giftMessage() {
        // The 3 passed here must come back as the row's "x3" and as drawable liwu__3.
        val msg = IMMessage("pp1", SessionTypeEnum.P2P, MsgDirectionEnum.In, MsgTypeEnum.custom, "", MyAttachment(3, "gift_flower_icon"))
        // createViewHolder picks the holder registered for MyAttachment; bind fills it inside a
        // throwaway FrameLayout parent.
        val row = BaseMultiItemFetchLoadAdapter().createViewHolder(msg)!!.bind(FrameLayout(app), msg)
        assertEquals("送出礼物", row.findViewById<TextView>(R.id.liw).text.toString())
        assertEquals("x3", row.findViewById<TextView>(R.id.text).text.toString())
        assertEquals(R.drawable.liwu__3, shadowOf(row.findViewById<ImageView>(R.id.img).drawable).createdFromResId)
    }

    // J160: a chat sets MsgViewHolderBase.profileUserId and routes to /app/DynamicsActivity, which shows that user
    @Test
    fun profileFromChat() {
        routes()
        // other logs in first, and the second login becomes the acting user, so the profile shown
        // belongs to someone else.
        val other = login()
        login()
        server.users[other.userId.toInt()]!!.addProperty("nickName", "聊天对象")
        // Set as a chat would set it; the last assertion shows that opening the profile resets it
        // to 0.
        MsgViewHolderBase.profileUserId = other.userId.toInt()
        ARouter.getInstance().build("/app/DynamicsActivity").navigation()
        // The Intent ARouter started is built into a real DynamicsActivity.
        val profile = Robolectric.buildActivity(DynamicsActivity::class.java, routed()).setup().get()
        assertTrue(settle { profile.findViewById<TextView>(R.id.user_name).text.toString() == "聊天对象" })
        assertEquals(0, MsgViewHolderBase.profileUserId)
    }

    // J161, J162: load the gifts and send one to another IM account
    @Test
    fun giftListAndSend() {
        val to = login()
        val me = login()
        // Setting the sender's gold to 1000 lets the final balance be checked as 1000 − 3 × price.
        me().addProperty("useGold", 1000)
        val gifts = call(kit.giftlist()).data
        assertTrue(gifts.isNotEmpty() && gifts.all { it.name.isNotEmpty() && it.price > 0 })
        call(kit.gift(LiwuPost(to.identity, gifts[0].id, 3)))
        val sent = server.giftsSent.last()
        // Reads the server's record of the latest gift in the order fromId, toId, giftId, num.
        assertEquals(listOf(me.userId.toInt(), to.userId.toInt(), gifts[0].id, 3), listOf("fromId", "toId", "giftId", "num").map { sent[it].asInt })
        assertEquals(1000 - 3 * gifts[0].price, me()["useGold"].asInt)
    }

    // J163: check an IM account and get its user id
    @Test
    fun validateAndQueryId() {
        val other = login()
        login()
        // validate answers true for a known IM account and false for an unknown one.
        assertEquals(true, call(kit.validate(other.identity)).data)
        assertEquals(false, call(kit.validate("nobody")).data)
        assertEquals(other.userId.toInt(), call(kit.queryId(other.identity)).data)
    }

    // J164-J168: add and kick members, hand the room over, leave it, dissolve it
    @Test
    fun chatRoomAdmin() {
        // a logs in last, so the room below is created as a, with b and c as its first members.
        val b = login(); val c = login(); val d = login(); val a = login()
        // The room is created through the app's HttpRequest, not the kit's.
        com.quabeza.peipei.net.HttpRequest.getInstance().apiService
            .createchatRoom(hashMapOf("name" to "R1", "memberIds" to "${b.userId},${c.userId}")).blockingFirst()
        // The newest room a owns. Its accountId (tpl) is what the kit's member, turn and delete
        // calls take, while quit takes the room's id.
        val room = server.rooms.values.last { it["ownerId"].asInt == a.userId.toInt() }
        val tpl = room["accountId"].asString
        fun members() = room.getAsJsonArray("members").map { it.asString }
        call(kit.chatRoomaddMember(hashMapOf("tplId" to tpl, "accountIds" to listOf(d.identity))))
        call(kit.chatRoomkick(hashMapOf("tplId" to tpl, "accountIds" to listOf(c.identity))))
        // c is gone, d is added, and the owner a is listed first.
        assertEquals(listOf(a.userId, b.userId, d.userId), members())
        // After the hand-over with true, b owns the room and a is no longer a member.
        call(kit.turn(b.identity, tpl, true))
        assertEquals(b.userId, room["ownerId"].asString)
        assertEquals(listOf(b.userId, d.userId), members())
        // d quits with its own token; then b, now the owner, dissolves the room.
        actAs(d)
        call(kit.chatRoomquit(room["id"].asString))
        assertEquals(listOf(b.userId), members())
        actAs(b)
        call(kit.chatRoomdelete(tpl))
        // The room object itself is no longer among the server's rooms.
        assertFalse(server.rooms.containsValue(room))
    }

    // J169, J170: the VIP and top-up prompts route to their screens
    @Test
    fun vipAndTopUpPrompts() {
        routes()
        // Constructing the dialog is enough to show it, so getLatestDialog finds it next.
        TextDialog(screen(), "开通会员才能继续")
        val vip = ShadowDialog.getLatestDialog()
        assertEquals("开通会员才能继续", vip.findViewById<TextView>(R.id.context).text.toString())
        // The confirm click must both dismiss the dialog and route through ARouter, which needs
        // routes() first.
        vip.findViewById<View>(R.id.success).performClick()
        assertFalse(vip.isShowing)
        assertEquals(VipPrivilegesActivity::class.java.name, routed().component?.className)

        QuchognDialog(screen(), "金币不足")
        val gold = ShadowDialog.getLatestDialog()
        val go = gold.findViewById<TextView>(R.id.success)
        // This dialog's button reads 前往充值, and its click must open the gold list.
        assertEquals("前往充值", go.text.toString())
        go.performClick()
        assertEquals(GoldListActivity::class.java.name, routed().component?.className)
    }

    // J171: an action sheet, and the copy/delete popup of a long-pressed view
    @Test
    fun actionSheetAndPopup() {
        val act = screen()
        val picked = arrayListOf<String>()
        DumDialog(act, "选择操作", arrayListOf(BtnBean("复制") { picked += "复制" }, BtnBean("删除") { picked += "删除" }))
        val sheet = ShadowDialog.getLatestDialog()
        val rows = sheet.findViewById<LinearLayout>(R.id.btn_layout)
        assertEquals(5, rows.childCount) // hint, line, 复制, line, 删除
        assertEquals(listOf("选择操作", "复制", "删除"), (0 until rows.childCount).mapNotNull { (rows.getChildAt(it) as? TextView)?.text?.toString() })
        // Child 4 is the 删除 row. Its click must run only its own action and close the sheet.
        rows.getChildAt(4).performClick()
        assertEquals(listOf("删除"), picked)
        assertFalse(sheet.isShowing)

        val anchor = TextView(act).apply { text = "消息" }
        // The anchor is put into the activity's window before the popup is asked for.
        act.setContentView(anchor)
        val helper = PromptViewHelper(act)
        helper.setPromptViewManager(ChatPromptViewManager(act))
        var item = -1
        helper.setOnItemClickListener { item = it }
        helper.addPrompt(anchor)
        // A long press on an anchor passed to addPrompt opens a PopupWindow whose content is a
        // PromptView.
        anchor.performLongClick()
        val popup = shadowOf(app).latestPopupWindow
        val prompt = popup.contentView as PromptView
        val t = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP))
            // A down and an up at the same time and point, 2 px from the right edge and 5 px down,
            // form a tap on the popup's last item.
            prompt.dispatchTouchEvent(MotionEvent.obtain(t, t, action, prompt.width - 2f, 5f, 0))
        assertEquals(1, item) // 删除评论
        // Choosing an item also closes the popup.
        assertFalse(popup.isShowing)
    }
}

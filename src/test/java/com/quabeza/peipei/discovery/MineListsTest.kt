package com.quabeza.peipei.discovery

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.netease.nim.uikit.api.NimUIKit
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.quabeza.peipei.R
import com.quabeza.peipei.activity.ChatRoomListActivity
import com.quabeza.peipei.activity.DynamicsActivity
import com.quabeza.peipei.activity.GoodFriendActivity
import com.quabeza.peipei.bean.LoginBean
import kotlinx.android.synthetic.main.activity_goodfriend.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** The friends / following / fans lists and the chat room list that MineFragment opens. */
class MineListsTest : DiscoveryBase() {
    override val lat = -30.0

    private fun follow(who: LoginBean, vararg whom: LoginBean, on: Boolean = true) {
        login(who.mobile)
        reset()
        whom.forEach { api.friend(it.userId, on).blockingFirst() }
    }

    /** One pull to refresh after each change on the server: every pull shows its change (J62). */
    private fun pulls(screen: GoodFriendActivity, me: LoginBean, vararg changes: Pair<() -> Unit, Set<LoginBean>>) = changes.forEach { (change, want) ->
        change()
        login(me.mobile)
        drag(screen.refreshLayout, 0f, 300f)
        assertTrue(settle { screen.datas.map { it.id }.toSet() == want.map { it.userId.toInt() }.toSet() })
    }

    /** The list as MineFragment opens it: bundle "type". */
    private fun list(type: Int) = start<GoodFriendActivity>(Intent(app, GoodFriendActivity::class.java).putExtra("bundle", Bundle().apply { putInt("type", type) }))

    // J62, J64: friends with distance, online state and signature; each pull to refresh shows the server's change; a row opens the profile
    @Test
    fun friendsList() {
        val me = person(0.0)
        val f = person(0.01)
        val k = person(0.02)
        follow(f, me)
        follow(me, f, k)
        val screen = list(0)
        assertEquals("好友", screen.title_text.text)
        assertTrue(settle { screen.datas.size == 1 })
        val row = screen.recyclerView.getChildAt(0)
        assertEquals(listOf("n${f.userId}", "1.11km · 在线", "签名：这家伙很懒，什么都没留下。"),
                listOf(R.id.nick_name, R.id.distance_and_type, R.id.signatures).map { row.findViewById<TextView>(it).text.toString() })
        pulls(screen, me, { follow(k, me) } to setOf(f, k), { follow(k, me, on = false) } to setOf(f), { follow(k, me) } to setOf(f, k))
        assertEquals(listOf(f, k).map { it.userId.toInt() }, screen.datas.map { it.id })
        screen.recyclerView.getChildAt(0).performClick()
        val profile = next(screen)!!
        assertEquals(DynamicsActivity::class.java.name, profile.component?.className)
        assertEquals(f.userId.toInt(), profile.getBundleExtra("bundle")!!.getInt("userId"))
    }

    // J62, J63: following and fans lists follow the server on every pull; following list drops an unfollowed row; fans list follows a fan back, then unfollows, keeping the row
    @Test
    fun followingAndFans() {
        val me = person(0.0)
        val g = person(0.01)
        val h = person(0.02)
        follow(h, me)
        follow(me, g)
        val following = list(1)
        assertEquals("关注", following.title_text.text)
        assertTrue(settle { following.datas.map { it.id } == listOf(g.userId.toInt()) })
        pulls(following, me, { follow(me, h) } to setOf(g, h), { follow(me, h, on = false) } to setOf(g))
        var row = following.recyclerView.getChildAt(0)
        drag(row, -400f, 0f)
        assertEquals(listOf("取消关注"), texts(menu(row)!!))
        menu(row)!!.getChildAt(0).performClick()
        assertTrue(settle { following.datas.isEmpty() })
        assertTrue(server.follows[me.userId.toInt()]!!.isEmpty())

        val fans = list(2)
        assertEquals("粉丝", fans.title_text.text)
        assertTrue(settle { fans.datas.map { it.id } == listOf(h.userId.toInt()) })
        pulls(fans, me, { follow(g, me) } to setOf(h, g), { follow(g, me, on = false) } to setOf(h))
        row = fans.recyclerView.getChildAt(0)
        assertEquals(listOf("关注"), texts(menu(row)!!))
        menu(row)!!.getChildAt(0).performClick()
        assertTrue(settle { server.follows[me.userId.toInt()]!!.contains(h.userId.toInt()) })
        // the fan followed back is now a friend: the row stays and its menu unfollows
        assertTrue(settle { texts(menu(fans.recyclerView.getChildAt(0))!!) == listOf("取消关注") })
        row = fans.recyclerView.getChildAt(0)
        drag(row, -400f, 0f)
        menu(row)!!.getChildAt(0).performClick()
        assertTrue(settle { server.follows[me.userId.toInt()]!!.isEmpty() })
        assertEquals(1, fans.datas.size)
    }

    // J65, J66: my chat rooms with their announcement; a row opens the room's team chat
    @Test
    fun myChatRooms() {
        val me = person(0.0)
        val o = person(0.01)
        api.createchatRoom(hashMapOf("name" to "A", "announcement" to "hi", "memberIds" to me.userId)).blockingFirst()
        val a = server.rooms.values.last()
        api.createchatRoom(hashMapOf("name" to "C", "announcement" to "", "memberIds" to "")).blockingFirst()
        login(me.mobile)
        api.createchatRoom(hashMapOf("name" to "B", "announcement" to "", "memberIds" to o.userId)).blockingFirst()
        val screen = start<ChatRoomListActivity>()
        val rv = screen.findViewById<RecyclerView>(R.id.rv)
        assertTrue(settle { screen.datas.size == 2 })
        assertEquals(listOf("A", "公告：hi"), texts(rv.getChildAt(0)))
        assertEquals(listOf("B", "公告："), texts(rv.getChildAt(1)))
        assertFalse(screen.datas.any { it.name == "C" })
        rv.getChildAt(0).performClick()
        assertEquals(a.get("accountId").asString, NimUIKit.openedSessionId)
        assertEquals(SessionTypeEnum.Team, NimUIKit.openedSessionType)
    }
}

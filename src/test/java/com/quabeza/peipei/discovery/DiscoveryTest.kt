/*
 * Robolectric tests for HomeActivity's discovery tab: the hot-tag strip and its buttons, the
 * nearby people and nearby rooms lists, and the filter screen that narrows nearby people. Each
 * test first creates other users and rooms through the base class's api and server, then creates
 * `person(0.0)` last, and only then builds HomeActivity, so the lists load with all that data
 * present. Lists load asynchronously, so every check waits in `settle` until a fragment's `datas`
 * reaches the expected state. The companion counter gives each test instance its own latitude and
 * room names, which keeps data created by one test out of another test's nearby lists.
 */
package com.quabeza.peipei.discovery

import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.netease.nim.uikit.api.NimUIKit
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.quabeza.peipei.R
import com.quabeza.peipei.activity.CreatChartRoomActivity
import com.quabeza.peipei.activity.DynamicsActivity
import com.quabeza.peipei.activity.HomeActivity
import com.quabeza.peipei.activity.NanshenNvshenActivity
import com.quabeza.peipei.activity.ShaixuanActivity
import com.quabeza.peipei.activity.SousuoActivity
import com.quabeza.peipei.fragment.DressingByChartRoomFragment
import com.yanzhenjie.recyclerview.SwipeMenuLayout
import kotlinx.android.synthetic.main.activity_home.*
import kotlinx.android.synthetic.main.activity_shaixuan.*
import kotlinx.android.synthetic.main.fragment_discovery.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** The discovery tab of HomeActivity and its nearby people / nearby rooms pages. */
class DiscoveryTest : DiscoveryBase() {
    companion object {
        /**
         * Shared by all instances. JUnit creates a new instance for each test, so the counter
         * rises once per test.
         */
        var area = 0
    }

    /**
     * The first instance gets -50 + 3·1 = -47.0 and the second gets -44.0, so each test's people
     * sit in a separate area three degrees apart.
     */
    override val lat = -50.0 + 3 * ++area

    /**
     * Returns the controller, not the activity, so `filterNearbyPeople` can also drive
     * HomeActivity's lifecycle.
     */
    private fun home() = Robolectric.buildActivity(HomeActivity::class.java).setup()

    /**
     * Only scans children the RecyclerView has laid out, so a row that has scrolled off screen
     * gives null.
     */
    private fun RecyclerView.rowOf(text: String): View? {
        for (k in 0 until childCount) if (texts(getChildAt(k)).contains(text)) return getChildAt(k)
        return null
    }

    // J40: the hot-tag strip shows the server's deity pictures; the search, gods and "+" buttons open J48, J50, J55
    @Test
    fun hotTagStripAndButtons() {
        login()
        val home = home().get()
        home.home_tab_discovery.performClick()
        // The strip is expected to hold four entries once the catalogue has loaded.
        assertTrue(settle { home.home_title_rv.adapter?.itemCount == 4 })
        assertEquals(server.catalogue.getAsJsonArray("deity").map { it.asString }, home.discovery.datas)
        // `nextStartedActivity` removes the launch it returns, so each button's check sees only
        // the activity that button started.
        for ((button, screen) in listOf(home.search_btn to SousuoActivity::class, home.gotu_nannv to NanshenNvshenActivity::class,
                home.home_add to CreatChartRoomActivity::class)) {
            button.performClick()
            assertEquals(screen.java.name, shadowOf(home).nextStartedActivity.component?.className)
        }
    }

    // J41: nearby people, nearest first, refreshed and paged
    @Test
    fun nearbyPeoplePages() {
        // 21 people at offsets 0.01 to 0.21, one more than a page of 20. Even indexes get gender 2
        // and odd ones gender 1.
        val near = (1..21).map { person(it * 0.01, if (it % 2 == 0) 2 else 1) }
        person(0.0)
        val home = home().get()
        home.home_tab_discovery.performClick()
        val f = home.discovery.screeningFragment!!
        assertTrue(settle { f.datas.size == 20 })
        // Ordered by offset, so the first page holds the 20 nearest and leaves out `near[20]`.
        assertEquals(near.take(20).map { it.userId.toInt() }, f.datas.map { it.id })
        val row = f.rview!!.rowOf("n${near[0].userId}")!!
        // An offset of 0.01 shows as 1.11km, which is about 0.01 degree of latitude.
        assertTrue(texts(row).contains("1.11km·在线"))
        assertTrue(texts(row).contains("签名：这家伙很懒，什么都没留下。"))
        val refresh = f.refreshLayout!!
        // Brings the last row of the first page into view so the upward pull that follows is a
        // load-more, not a refresh.
        f.rview!!.scrollToPosition(19)
        settle(300) { false }
        expired { drag(refresh, 0f, -300f) } // a failed load-more ends, so the next pull loads
        drag(refresh, 0f, -300f)
        assertTrue(settle { f.datas.size > 20 })
        // The second page adds the 21st person directly after the first 20.
        assertEquals(near[20].userId.toInt(), f.datas[20].id)
        f.rview!!.scrollToPosition(0)
        settle(300) { false }
        drag(refresh, 0f, 300f)
        // A downward pull goes back to page 1 and replaces the list instead of appending, so the
        // size falls back to exactly 20.
        assertTrue(settle { f.page == 1 && f.datas.size == 20 })
    }

    // J42, J43, J44: follow and unfollow from the swipe menu, avatar opens the profile, row opens the chat
    @Test
    fun nearbyPersonActions() {
        val other = person(0.01)
        person(0.0)
        val home = home().get()
        home.home_tab_discovery.performClick()
        val f = home.discovery.screeningFragment!!
        assertTrue(settle { f.datas.firstOrNull()?.id == other.userId.toInt() })
        val rv = f.rview!!
        var row = rv.rowOf("n${other.userId}")!!
        // A leftward drag opens the row's swipe menu. Its first item toggles following.
        drag(row, -400f, 0f)
        assertTrue(settle { (row as SwipeMenuLayout).isMenuOpen })
        menu(row)!!.getChildAt(0).performClick()
        // Relation 1 means followed and 0 means not followed, checked here against the server's
        // follow set.
        assertTrue(settle { f.datas[0].relation == 1 })
        assertTrue(server.follows[me().get("id").asInt]!!.contains(other.userId.toInt()))
        // The row is looked up again because the list may rebind its views after the data change.
        row = rv.rowOf("n${other.userId}")!!
        drag(row, -400f, 0f)
        menu(row)!!.getChildAt(0).performClick()
        assertTrue(settle { f.datas[0].relation == 0 })
        assertTrue(server.follows[me().get("id").asInt]!!.isEmpty())

        row = rv.rowOf("n${other.userId}")!!
        row.findViewById<View>(R.id.sex_head_image).performClick()
        val profile = shadowOf(home).nextStartedActivity
        assertEquals(DynamicsActivity::class.java.name, profile.component?.className)
        assertEquals(other.userId.toInt(), profile.getBundleExtra("bundle")!!.getInt("userId"))
        row.performClick()
        // The row click opens a one-to-one chat keyed by the other user's identity, not by the
        // numeric id.
        assertEquals(other.identity, NimUIKit.openedSessionId)
        assertEquals(SessionTypeEnum.P2P, NimUIKit.openedSessionType)
    }

    // J42 error path: a refused follow (the other user blocked me meanwhile) shows the server's reason and keeps the follow icon
    @Test
    fun refusedFollowKeepsIcon() {
        val other = person(0.01)
        val me = person(0.0)
        val home = home().get()
        home.home_tab_discovery.performClick()
        val f = home.discovery.screeningFragment!!
        assertTrue(settle { f.datas.firstOrNull()?.id == other.userId.toInt() })
        // Signs in as the other user to block `me` on the server, then switches back. The list on
        // screen still offers the follow action.
        login(other.mobile)
        api.blacklist(hashMapOf("black" to true, "memberIds" to listOf(me.userId))).blockingFirst()
        login(me.mobile)
        val row = f.rview!!.rowOf("n${other.userId}")!!
        drag(row, -400f, 0f)
        menu(row)!!.getChildAt(0).performClick()
        assertTrue(settle { toast() == "你们之间有拉黑关系，无法关注" })
        assertEquals(0, f.datas[0].relation)
        // `orEmpty` is used because `me` may have no entry in the follow map at all.
        assertTrue(server.follows[me.userId.toInt()].orEmpty().isEmpty())
    }

    /**
     * Creates the room as whoever is signed in, then takes the last value of `server.rooms` as
     * that room.
     */
    private fun room(name: String, announcement: String = ""): JsonObject {
        api.createchatRoom(hashMapOf("name" to name, "announcement" to announcement, "cover" to "/files/c.jpg", "memberIds" to "")).blockingFirst()
        return server.rooms.values.last()
    }

    /**
     * Nearby rooms need both steps: first the discovery tab, then its rooms tab. Waiting for the
     * fragment to resume keeps later checks off a fragment that has not loaded yet.
     */
    private fun rooms(home: HomeActivity): DressingByChartRoomFragment {
        home.home_tab_discovery.performClick()
        home.nearby_group_fl.performClick()
        assertTrue(settle { home.discovery.chatRoomFragment!!.isResumed })
        return home.discovery.chatRoomFragment!!
    }

    // J45: nearby rooms with members, announcement and join state, paged
    @Test
    fun nearbyRoomsPage() {
        // The person at 0.02 ends up signed in here and creates all the rooms. `me` is created
        // afterwards.
        person(0.02)
        val all = (1..21).map { room("r$area-$it", if (it == 1) "" else "welcome $it") }
        person(0.0)
        api.chatRoomJoin(all[1].get("id").asInt).blockingFirst()
        val home = home().get()
        val f = rooms(home)
        assertTrue(settle { f.datas.size == 20 })
        assertEquals(all.take(20).map { it.get("id").asInt }, f.datas.map { it.id })
        val rv = f.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // Room 1's announcement is empty, so its row shows a fixed default announcement. The
        // member count is 1, the creator only, and the row offers 加入.
        assertEquals(listOf("r$area-1", "1", "公告：老司机请进", "加入"), texts(rv.getChildAt(0)))
        // `me` joined room 2, so its count is 2 and the row shows 已加入.
        assertEquals(listOf("r$area-2", "2", "welcome 2", "已加入"), texts(rv.getChildAt(1)))
        rv.scrollToPosition(19)
        settle(300) { false }
        expired { drag(f.requireView(), 0f, -300f) } // a failed load-more ends, so the next pull loads
        drag(f.requireView(), 0f, -300f)
        assertTrue(settle { f.datas.size > 20 })
        assertEquals(all[20].get("id").asInt, f.datas[20].id)
        home.nearby_people_fl.performClick()
        // Switching to nearby people detaches the rooms fragment.
        assertTrue(settle { home.discovery.screeningFragment!!.isResumed && !f.isAdded })
        assertSame(f, rooms(home)) // back on the tab: page 1 again, no room twice
        assertTrue(settle { f.datas.map { it.id } == all.take(20).map { it.get("id").asInt } })
    }

    // J46, J47: a room not joined asks to join first; 加入 joins and opens its team chat; once joined the row opens it
    @Test
    fun joinAndEnterRoom() {
        person(0.02)
        val x = room("j$area")
        val me = person(0.0).userId.toInt()
        val f = rooms(home().get())
        assertTrue(settle { f.datas.firstOrNull()?.id == x.get("id").asInt })
        val rv = f.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // Cleared so the null check after the tap shows that the tap opened nothing.
        NimUIKit.openedSessionId = null
        rv.getChildAt(0).performClick()
        assertEquals("请先加入", toast())
        assertEquals(null, NimUIKit.openedSessionId)
        // The row's 加入 button both joins the room on the server and opens the room's team chat
        // under its `accountId`.
        rv.getChildAt(0).findViewById<View>(R.id.add_room).performClick()
        assertTrue(settle { NimUIKit.openedSessionId == x.get("accountId").asString })
        assertEquals(SessionTypeEnum.Team, NimUIKit.openedSessionType)
        assertTrue(x.getAsJsonArray("members").contains(JsonPrimitive(me)))
        NimUIKit.openedSessionId = null
        // A downward pull reloads the list, so the row picks up the new join state from the
        // server.
        drag(f.requireView(), 0f, 300f)
        assertTrue(settle { f.datas[0].join })
        assertEquals("已加入", texts(rv.getChildAt(0)).last())
        rv.getChildAt(0).performClick()
        assertEquals(x.get("accountId").asString, NimUIKit.openedSessionId)
    }

    // J54, J12: the filter screen sets gender and age range; back on the home screen nearby people are re-filtered
    @Test
    fun filterNearbyPeople() {
        // The man and the younger woman share a birthday. The older woman is outside the age range
        // set below, so only gender separates the first two.
        val man = person(0.01, 1, "1995/01/01")
        val woman = person(0.02, 2, "1995/01/01")
        val older = person(0.03, 2, "1970/01/01")
        person(0.0)
        val home = home()
        home.get().home_tab_discovery.performClick()
        val f = home.get().discovery.screeningFragment!!
        assertTrue(settle { f.datas.take(3).map { it.id } == listOf(man, woman, older).map { it.userId.toInt() } })
        home.get().table_screens.performClick()
        val intent = shadowOf(home.get()).nextStartedActivity
        assertEquals(ShaixuanActivity::class.java.name, intent.component?.className)
        // The filter screen is built from the captured intent, so it starts exactly as
        // HomeActivity asked.
        val filter = Robolectric.buildActivity(ShaixuanActivity::class.java, intent).setup().get()
        assertEquals(R.id.rb1, filter.rg.checkedRadioButtonId)
        filter.rb3.performClick()
        val bar = filter.rs
        // `r` is 12 dp in pixels. The formula treats it as an inset at each end of the bar, so x =
        // r means 18 and x = width − r means 60.
        val r = 12 * bar.resources.displayMetrics.density
        // Places the touch at age 45.5. That is 27.5/42 of the inner track, and it is read back as
        // a maximum age of 45.
        val x = r + (bar.width - 2 * r) * (45.5f - 18) / 42
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, bar.height / 2f, 0))
        filter.submit.performClick()
        assertEquals(listOf(18, 45, 2), listOf(ShaixuanActivity.minage, ShaixuanActivity.maxage, ShaixuanActivity.sex))
        assertTrue(filter.isFinishing)
        // Takes HomeActivity through a full stop and restart, the way it would go when the
        // finished filter screen returns to it. The list is then expected to refresh with the new
        // filter.
        home.pause().stop().restart().start().resume()
        assertTrue(settle { f.datas.firstOrNull()?.id == woman.userId.toInt() })
        assertTrue(f.datas.none { it.id == man.userId.toInt() || it.id == older.userId.toInt() })
        // Every remaining row must be gender 2 with an age from 18 to 45.
        assertTrue(f.datas.all { it.gender!!.key == 2 && it.age in 18..45 })
    }
}

/*
 * Drives the discovery screens against the test server. Users are made with person, or with god,
 * which also pays a GOD order through ordercreate(202) and server.markPaid. The last user made is
 * the one logged in when a screen starts. Each test then starts a screen, waits with settle for
 * its answers, and checks the list data, row views and outgoing intents. Room creation chains two
 * screens: the picker's intent is handed to ChatRoomInfoActivity, and a picture comes back through
 * onActivityResult.
 */
package com.quabeza.peipei.discovery

import android.app.Activity
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonPrimitive
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.netease.nim.uikit.api.NimUIKit
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.quabeza.peipei.R
import com.quabeza.peipei.activity.ChatRoomInfoActivity
import com.quabeza.peipei.activity.CreatChartRoomActivity
import com.quabeza.peipei.activity.DynamicsActivity
import com.quabeza.peipei.activity.NanshenNvshenActivity
import com.quabeza.peipei.activity.ShaixuanActivity
import com.quabeza.peipei.activity.SousuoActivity
import com.quabeza.peipei.bean.DressingByScreeningBean
import com.quabeza.peipei.bean.LoginBean
import com.quabeza.peipei.net.InterceptorUtil
import kotlinx.android.synthetic.main.activity_chart_room_info.*
import kotlinx.android.synthetic.main.activity_creat_chart_room.*
import kotlinx.android.synthetic.main.activity_nanshennvshen.*
import kotlinx.android.synthetic.main.activity_sousuo.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** Screens opened from the discovery tab: search, gods and goddesses, and creating a chat room. */
class DiscoveryScreensTest : DiscoveryBase() {
    companion object {
        /**
         * Lives in the companion, so it keeps counting across the instances JUnit makes for each
         * test in one JVM.
         */
        var area = 0
    }

    /**
     * Runs once per instance: the first gets -48.5 + 3 * 1 = -45.5, the next -42.5, so each test's
     * users sit 3 degrees apart from the others'.
     */
    override val lat = -48.5 + 3 * ++area

    /** A god (gender 1) or goddess (2): the test's own payment of a GOD order. */
    private fun god(dLat: Double, gender: Int) = person(dLat, gender).also { server.markPaid(api.ordercreate(202).blockingFirst().data!!) }

    // J48, J49: search by phone number shows the user with labels and signature; a row opens the profile; empty text clears, also before a late answer
    @Test
    fun searchUsers() {
        // other is the search target; the user made next is the searcher, since the last login is
        // the one in force.
        val other = person(0.01)
        person(0.0)
        val screen = start<SousuoActivity>()
        screen.ssk.setText(other.mobile)
        assertTrue(settle { screen.datas.size == 1 })
        val row = screen.rv.getChildAt(0)
        assertEquals("n${other.userId}", row.findViewById<TextView>(R.id.nikeName).text)
        // The label is the gender sign for gender 1, the default in person, followed by the age
        // the server sent.
        assertEquals("♂${screen.datas[0].age}", texts(row.findViewById(R.id.llLabels)).single())
        assertEquals("签名：这家伙很懒，什么都没留下。", row.findViewById<TextView>(R.id.qm).text)
        row.performClick()
        val profile = next(screen)!!
        assertEquals(DynamicsActivity::class.java.name, profile.component?.className)
        assertEquals(other.userId.toInt(), profile.getBundleExtra("bundle")!!.getInt("userId"))
        screen.ssk.setText("")
        assertTrue(screen.datas.isEmpty())
        // With no data, the adapter still counts one row.
        assertEquals(1, screen.rv.adapter!!.itemCount)
        screen.ssk.setText(other.mobile)
        screen.ssk.setText("") // cleared while the answer is on its way: it is dropped (issue 19 #11)
        // Waits the full second with a condition that never holds, so the late answer has time to
        // arrive and be dropped.
        settle(1000) { false }
        assertTrue(screen.datas.isEmpty())
    }

    // J50: gods and goddesses by activity, popularity and distance; pulls to refresh, then load-more
    @Test
    fun godsSorted() {
        val z = god(0.02, 2)
        val y = god(0.01, 1)
        val x = god(0.03, 2)
        // A fifth user follows z, which gives z one follower; fave_txt checks this as "1".
        person(0.04).also { api.friend(z.userId, true).blockingFirst() }
        val me = person(0.0)
        val screen = start<NanshenNvshenActivity>()
        // Made in the order z, y, x, but the default order lists x, y, z; the filter ignores users
        // from other tests in the same band.
        val mine = listOf(x, y, z).map { it.userId.toInt() }
        fun order() = screen.datas.map { it.id }.filter { it in mine }
        assertTrue(settle { order() == mine })
        // Position 2 holds z in the default order.
        val card = screen.recyclerView.findViewHolderForAdapterPosition(2)!!.itemView
        assertEquals("女神", card.findViewById<TextView>(R.id.nn_lable).text)
        assertEquals("n${z.userId}", card.findViewById<TextView>(R.id.nickname).text)
        assertEquals("1", card.findViewById<TextView>(R.id.fave_txt).text)
        // 0.02 degrees of latitude is about 2.22 km, shown with two decimals.
        assertEquals("2.22km · ${screen.datas[2].age}岁 · 在线", card.findViewById<TextView>(R.id.juli).text)
        screen.rqpx.performClick()
        // By popularity, z and its one follower comes first.
        assertTrue(settle { order() == listOf(z, y, x).map { it.userId.toInt() } })
        screen.jlpx.performClick()
        // By distance from me: y at 0.01, z at 0.02, x at 0.03; these three are the nearest to me,
        // so take(3) is enough.
        assertTrue(settle { screen.datas.take(3).map { it.id } == listOf(y, z, x).map { it.userId.toInt() } })

        // each pull shows the server's change, and a load-more after the pulls brings the next page
        repeat(18) { god(0.05 + 0.001 * it, 1) }
        // Each god call logs in a new user and moves the position, so this restores me, and the
        // next line restores my latitude.
        login(me.mobile)
        InterceptorUtil.latitude = "$lat"
        listOf("s1", "s2", "s3").forEach { sign ->
            server.users[z.userId.toInt()]!!.addProperty("signature", sign)
            drag(screen.refreshLayout, 0f, 300f)
            // The size stays at 20 after each pull, so a pull reloads the first page and does not
            // append to it.
            assertTrue(settle { screen.datas.size == 20 && screen.datas.first { it.id == z.userId.toInt() }.signature == sign })
        }
        screen.recyclerView.scrollToPosition(screen.adapter!!.itemCount - 1)
        settle(300) { false }
        // An upward drag at the end of the list asks for the next page; more than 20 items means
        // it was appended.
        drag(screen.refreshLayout, 0f, -300f)
        assertTrue(settle { screen.datas.size > 20 })
    }

    // J51, J52, J53: follow a card, open its profile, start its chat
    @Test
    fun godCardActions() {
        val g = god(0.01, 1)
        val me = person(0.0).userId.toInt()
        val screen = start<NanshenNvshenActivity>()
        // g is the only user near me, so a distance sort puts it first.
        screen.jlpx.performClick()
        assertTrue(settle { screen.datas.firstOrNull()?.id == g.userId.toInt() })
        val card = screen.recyclerView.findViewHolderForAdapterPosition(0)!!.itemView
        val follow = card.findViewById<TextView>(R.id.guanzhi)
        assertFalse(follow.isSelected)
        follow.performClick()
        // The button turns selected only after the server answers, and the server then lists g
        // under my follows.
        assertTrue(settle { follow.isSelected })
        assertTrue(server.follows[me]!!.contains(g.userId.toInt()))
        card.findViewById<View>(R.id.nn_img).performClick()
        assertEquals(g.userId.toInt(), next(screen)!!.getBundleExtra("bundle")!!.getInt("userId"))
        card.findViewById<View>(R.id.officialAccount).performClick()
        // The chat opens with g's identity, not its userId.
        assertEquals(g.identity, NimUIKit.openedSessionId)
        assertEquals(SessionTypeEnum.P2P, NimUIKit.openedSessionType)
    }

    // J50 with the filter (J54) set before opening: only goddesses are listed
    @Test
    fun godsFiltered() {
        god(0.01, 1)
        val g = god(0.02, 2)
        person(0.0)
        // The filter is static and is read when the screen starts, so it must be set before start.
        ShaixuanActivity.sex = 2
        val screen = start<NanshenNvshenActivity>()
        assertTrue(settle { screen.datas.any { it.id == g.userId.toInt() } })
        // The extra wait lets any answers that would wrongly list gods arrive before all() checks
        // the list.
        settle(500) { false }
        assertTrue(screen.datas.all { it.gender!!.key == 2 })
    }

    private fun friends(): Pair<LoginBean, List<LoginBean>> {
        val me = person(0.0)
        // Each friend follows me while logged in as itself.
        val fs = (1..2).map { person(0.01 * it).also { api.friend(me.userId, true).blockingFirst() } }
        login(me.mobile)
        fs.forEach { api.friend(it.userId, true).blockingFirst() }
        return me to fs
    }

    // J55, J56, J57: pick a friend, set cover (picker result), name and announcement, create the room
    @Test
    fun createRoom() {
        val (me, fs) = friends()
        val pick = start<CreatChartRoomActivity>()
        assertTrue(settle { pick.datas.size == 2 })
        // The add button stays disabled until a friend is picked.
        assertFalse(pick.add_chart_room.isEnabled)
        val rows = pick.findViewById<RecyclerView>(R.id.recycler_view)
        rows.getChildAt(0).performClick()
        // a row view reused for another friend shows that friend's choice and leaves the picks alone (issue 18 #27)
        val reused = rows.getChildViewHolder(rows.getChildAt(0))
        @Suppress("UNCHECKED_CAST") val adapter = rows.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        // Calling onBindViewHolder directly rebinds the same holder to another position, as
        // recycling would, without scrolling.
        adapter.onBindViewHolder(reused, 1)
        assertFalse(reused.itemView.findViewById<CheckBox>(R.id.check_box).isChecked)
        adapter.onBindViewHolder(reused, 0)
        assertTrue(reused.itemView.findViewById<CheckBox>(R.id.check_box).isChecked)
        rows.getChildAt(1).performClick()
        // Two clicks pick fs[1] and then drop it, so only fs[0] stays picked.
        rows.getChildAt(1).performClick()
        pick.add_chart_room.performClick()
        val intent = next(pick)!!
        @Suppress("UNCHECKED_CAST")
        assertEquals(listOf(fs[0].userId.toInt()), (intent.getBundleExtra("bundle")!!.getSerializable("objs") as List<DressingByScreeningBean>).map { it.id })

        // The info screen is built from the picker's intent, because that intent is only recorded
        // and not run.
        val info = Robolectric.buildActivity(ChatRoomInfoActivity::class.java, intent).setup().get()
        val members = info.findViewById<RecyclerView>(R.id.recycler_view)
        assertTrue(settle { members.childCount == 1 })
        assertEquals("n${fs[0].userId}", members.getChildAt(0).findViewById<TextView>(R.id.name).text)
        info.fm.performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.path).performClick()
        val req = shadowOf(info).nextStartedActivityForResult
        // The path button in the cover dialog starts the picker for result with request code 188.
        assertEquals(188, req.requestCode)
        assertTrue(req.intent.component!!.className.startsWith("com.luck.picture.lib."))
        val file = File(app.cacheDir, "cover.jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        // the picker's result enters where PictureSelector hands it back: onActivityResult(188)
        shadowOf(info).receiveResult(req.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(arrayListOf(LocalMedia().apply { realPath = file.path })))
        // imageurl is set once the upload answers; the server stores the uploaded bytes under that
        // URL.
        assertTrue(settle { info.imageurl.isNotEmpty() })
        assertTrue(server.files[info.imageurl]!!.contentEquals(byteArrayOf(1, 2, 3)))
        // Cover alone is not enough: name and announcement are still missing.
        assertFalse(info.create.isEnabled)

        info.mc.performClick()
        val name = ShadowDialog.getLatestDialog()
        name.findViewById<View>(R.id.success).performClick()
        assertEquals("内容不能为空", toast())
        // An empty name is refused with a toast, and the dialog stays open.
        assertTrue(name.isShowing)
        name.findViewById<EditText>(R.id.context).setText("Room$area")
        name.findViewById<View>(R.id.success).performClick()
        assertEquals("Room$area", info.mc_text.text.toString())
        assertFalse(info.create.isEnabled)
        info.gg.setText("hello")
        // Create turns on only once cover, name and announcement are all set.
        assertTrue(info.create.isEnabled)
        info.create.performClick()
        assertTrue(settle { info.isFinishing })
        assertEquals("创建聊天室成功", toast())
        // The last room in server.rooms is the one just made.
        val room = server.rooms.values.last()
        assertEquals(listOf("Room$area", "hello", info.imageurl), listOf("name", "announcement", "cover").map { room.get(it).asString })
        // Members are the creator first, then the picked friend.
        assertEquals(listOf(me, fs[0]).map { JsonPrimitive(it.userId.toInt()) }, room.getAsJsonArray("members").toList())
        assertTrue(info.mLocationClient!!.isStarted)
    }
}

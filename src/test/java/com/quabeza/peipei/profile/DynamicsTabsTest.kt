/*
 * Tests for the tabs of DynamicsActivity on both someone else's profile and the user's own. open
 * starts the screen with the user id inside a "bundle" extra and waits until the profile has
 * loaded. Test data is put straight onto the server, or created through the app's own API while a
 * user is logged in; a later login then decides whose view is being tested. Pickers are started
 * from their captured intents, and their results are handed back through receiveResult with the
 * codes 1401 and 1403, as the system would deliver them. Pull gestures are built from raw touch
 * events, so that the refresh layout loads the next page or starts over.
 */
package com.quabeza.peipei.profile

import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.quabeza.peipei.AppTest
import com.quabeza.peipei.R
import com.quabeza.peipei.activity.AddLableActivity
import com.quabeza.peipei.activity.DynamicsActivity
import com.quabeza.peipei.activity.IndustrySelectActivity
import com.quabeza.peipei.activity.PinglunActivity
import com.quabeza.peipei.activity.ShowPhoneToActivity
import com.quabeza.peipei.bean.LoginBean
import com.quabeza.peipei.net.HttpRequest
import io.reactivex.plugins.RxJavaPlugins
import kotlinx.android.synthetic.main.activity_add_lable.btn
import kotlinx.android.synthetic.main.activity_add_lable.conmit
import kotlinx.android.synthetic.main.activity_add_lable.edit
import kotlinx.android.synthetic.main.activity_add_lable.industry_layout as tags
import kotlinx.android.synthetic.main.activity_dynamics.*
import kotlinx.android.synthetic.main.activity_industry_select.industry_home
import kotlinx.android.synthetic.main.activity_industry_select.industry_layout as subs
import kotlinx.android.synthetic.main.fragment_dynamics.*
import kotlinx.android.synthetic.main.fragment_dynamics_imfo.*
import kotlinx.android.synthetic.main.fragment_message.*
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** The tabs of DynamicsActivity: 资料 (DynamicsInfoFragment and its pickers), 动态 (DynamicsFragment), visitors (messageFragment). */
@Config(qualifiers = "w400dp-h1600dp") // tall enough to lay out every row
class DynamicsTabsTest : AppTest() {
    /**
     * The id goes in as an Int inside a nested Bundle.
     */
    private fun open(b: LoginBean) = start<DynamicsActivity>(Intent(app, DynamicsActivity::class.java)
        .putExtra("bundle", Bundle().apply { putInt("userId", b.userId.toInt()) })).also { p -> assertTrue(settle { p.userInfoBean != null }) }

    /**
     * The non-null assertion fails when position i is not bound yet.
     */
    private fun RecyclerView.row(i: Int) = findViewHolderForAdapterPosition(i)!!.itemView
    private fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()
    /**
     * Posts are created as whichever user is logged in; blockingFirst waits for the server's
     * answer.
     */
    private fun post(text: String, pictures: List<String> = listOf()) =
        HttpRequest.getInstance().apiService.squareCreate(hashMapOf<String, Any>("content" to text, "pictures" to pictures, "visible" to 0)).blockingFirst()

    // J74, J75: another user's details, tags and received gifts; the rows stay read-only
    @Test
    fun otherUsersDetails() {
        // The first login owns the profile that is seeded and later viewed.
        val b = login()
        server.users[b.userId.toInt()]!!.apply {
            addProperty("height", 175); addProperty("emotional", "单身"); addProperty("industry", "金融")
            add("hobby", JsonArray().apply { add("篮球"); add("读书") }); add("haunts", JsonArray().apply { add("东门"); add("西湖") })
        }
        // A gift record from user 1: two of gift 3, sent to b.
        server.giftsSent.add(JsonObject().apply { addProperty("fromId", 1); addProperty("toId", b.userId.toInt()); addProperty("giftId", 3); addProperty("num", 2) })
        // A second login means b's profile is viewed as someone else.
        login()
        val p = open(b)
        // The third row stays empty because nothing seeds that field, and the haunts are joined
        // with " - ".
        assertEquals(listOf("单身", "175 cm", "", "金融", "东门 - 西湖"), listOf(p.fdi_text_1, p.fdi_text_2, p.fdi_text_3, p.fdi_text_5, p.fdi_text_8).map { it.text.toString() })
        assertEquals(2, p.hobby.childCount)
        assertEquals(View.GONE, p.to_next05.visibility)
        // Someone else's rows show no arrow and have no click handler.
        assertFalse(p.to_next_layout_05.hasOnClickListeners())
        // Both the item count and a bound first row are needed before the row is read.
        assertTrue(settle { p.liwu_rv.adapter?.itemCount == 1 && p.liwu_rv.findViewHolderForAdapterPosition(0) != null })
        assertEquals("2", text(p.liwu_rv.row(0), R.id.sl))
        // The gift image resource matches gift id 3.
        assertEquals(R.drawable.liwu__3, shadowOf(p.liwu_rv.row(0).findViewById<ImageView>(R.id.img).drawable).createdFromResId)
    }

    // J76: my own rows edit through their dialogs (nickname also renames the header, height by picker)
    @Test
    fun editOwnRows() {
        val a = login()
        val p = open(a)
        p.to_next_layout_00.performClick()
        // The edit dialog's text is set and then confirmed.
        ShadowDialog.getLatestDialog().apply { findViewById<TextView>(R.id.context).text = "小王"; findViewById<View>(R.id.success).performClick() }
        assertTrue(settle { p.fdi_text_0.text.toString() == "小王" })
        // The header name changes along with the row.
        assertEquals("小王", p.user_name.text.toString())
        assertEquals("修改成功", toast())
        p.to_next_layout_02.performClick()
        // Confirming the height picker without scrolling it keeps its starting value of 140.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tx_finish).performClick()
        assertTrue(settle { p.fdi_text_2.text.toString() == "140 cm" })
        // Both edits reach the server.
        assertEquals(listOf("小王", "140"), listOf(me()["nickName"].asString, me()["height"].asString))
    }

    // J77, J91, J92: row 05 opens the industry picker; a picked sub-industry comes back as 1401 and is saved
    @Test
    fun pickIndustry() {
        val p = open(login())
        p.to_next_layout_05.performClick()
        // The picker intent is captured so it can be started by hand.
        val req = shadowOf(p).nextStartedActivityForResult
        val s = start<IndustrySelectActivity>(req.intent)
        // The first industry's three sub-industries show before any choice is made.
        assertTrue(settle { s.industry_home.findViewHolderForAdapterPosition(1) != null && s.subs.childCount == 3 })
        assertEquals("软件开发", (s.subs.getChildAt(0) as TextView).text.toString())
        // Choosing industry row 1 replaces the sub list.
        s.industry_home.row(1).performClick()
        assertTrue(settle { s.subs.childCount == 3 && (s.subs.getChildAt(1) as TextView).text == "证券" })
        // Picking a sub-industry finishes the picker with result code 1401.
        s.subs.getChildAt(1).performClick()
        assertTrue(s.isFinishing)
        assertEquals(1401, shadowOf(s).resultCode)
        // The result is delivered to the profile as the system would deliver it.
        shadowOf(p).receiveResult(req.intent, 1401, shadowOf(s).resultIntent)
        assertTrue(settle { p.fdi_text_5.text.toString() == "证券" })
        // The server stores the picked sub-industry's id.
        assertEquals(202, me()["industryId"].asInt)
        p.nearby_group.performClick() // back on 资料 after 动态, the panel is drawn again, with the new industry
        // Gives the tab switch time to finish before switching back.
        settle(200) { false }
        p.nearby_people.performClick()
        assertTrue(settle { p.fdi_text_5.text.toString() == "证券" })

        // leaving the profile before the answer: the pick is saved, the closed screen is left alone (issue 20 #29)
        me().addProperty("industryId", 0)
        // A second profile screen is built from the same intent.
        val c = Robolectric.buildActivity(DynamicsActivity::class.java, p.intent).setup()
        assertTrue(settle { c.get().userInfoBean != null })
        var crash: Throwable? = null
        // RxJava sends errors it cannot deliver to this handler; capturing them here lets the test
        // check that none came from the destroyed screen.
        RxJavaPlugins.setErrorHandler { crash = it } // on a device such an error ends the app
        shadowOf(c.get()).receiveResult(req.intent, 1401, shadowOf(s).resultIntent)
        // The screen is destroyed before the save has answered.
        c.pause().stop().destroy()
        // The save still reaches the server.
        assertTrue(settle { me()["industryId"].asInt == 202 })
        // More time passes so that any late callback has a chance to run against the destroyed
        // screen.
        settle(300) { false }
        // Resetting the handler keeps it from affecting other tests.
        RxJavaPlugins.reset()
        assertNull(crash)
    }

    // J78, J93: row 09 opens the tag editor with my hobbies; the edited list comes back as 1403 and is saved
    @Test
    fun editHobbies() {
        val a = login()
        // The hobby is seeded before opening, so the editor receives it.
        me().add("hobby", JsonArray().apply { add("读书") })
        val p = open(a)
        p.to_next_layout_09.performClick()
        val req = shadowOf(p).nextStartedActivityForResult
        // The "code" extra tells the editor which list it is editing, and it answers with the same
        // code.
        assertEquals(1403, req.intent.getIntExtra("code", 0))
        val l = start<AddLableActivity>(req.intent)
        assertEquals("爱好", l.findViewById<TextView>(R.id.title_text).text.toString())
        l.edit.setText("篮球")
        l.btn.performClick()
        // Removing the first tag, the seeded one, leaves only the newly added tag.
        l.tags.getChildAt(0).findViewById<View>(R.id.remove).performClick()
        l.conmit.performClick()
        assertEquals(1403, shadowOf(l).resultCode)
        shadowOf(p).receiveResult(req.intent, 1403, shadowOf(l).resultIntent)
        assertTrue(settle { p.hobby.childCount == 1 && (p.hobby.getChildAt(0) as TextView).text.toString() == "篮球" })
        // The saved list replaces the old one on the server.
        assertEquals("[\"篮球\"]", me()["hobby"].toString())
    }

    // J79, J80, J81, J82, J83: my posts tab: like, comments, pictures, delete
    @Test
    fun ownPosts() {
        // Both posts are created as a; the first one has a picture.
        val a = login()
        post("第一条", listOf("/files/x.jpg"))
        post("第二条")
        val p = open(a)
        // Switches to the posts tab.
        p.nearby_group.performClick()
        assertTrue(settle { p.dynamics_recycler.findViewHolderForAdapterPosition(1) != null })
        // The newest post is listed first.
        val newest = p.dynamics_recycler.row(0)
        assertEquals("第二条", text(newest, R.id.context))
        newest.findViewById<View>(R.id.like_text).performClick()
        assertTrue(settle { text(newest, R.id.like_text) == "1" })
        // The like also marks the button as selected.
        assertTrue(newest.findViewById<View>(R.id.like_text).isSelected)
        val id = server.posts.values.first { it["content"].asString == "第二条" }["id"].asInt
        // The like is recorded on the server's post.
        assertEquals(1, server.posts[id]!!["likes"].asJsonArray.size())
        newest.findViewById<View>(R.id.discuss_text).performClick()
        next(p)!!.let {
            assertEquals(PinglunActivity::class.java.name, it.component?.className)
            // The comment screen receives the post id as a string under the key "userId".
            assertEquals("$id", it.getBundleExtra("bundle")!!.getString("userId"))
        }
        (p.dynamics_recycler.row(1).findViewById<ViewGroup>(R.id.img_layout)).getChildAt(0).performClick()
        next(p)!!.let {
            assertEquals(ShowPhoneToActivity::class.java.name, it.component?.className)
            assertEquals(listOf("https://app.example/files/x.jpg"), it.getStringArrayListExtra("urls"))
        }
        // The delete button shows on the user's own posts.
        assertEquals(View.VISIBLE, newest.findViewById<View>(R.id.delete_text).visibility) // also straight after a login
        newest.findViewById<View>(R.id.delete_text).performClick()
        val sheet = ShadowDialog.getLatestDialog().findViewById<ViewGroup>(R.id.btn_layout)
        (0 until sheet.childCount).map { sheet.getChildAt(it) }.first { it is TextView && it.text == "删除" }.performClick()
        assertTrue(settle { toast() == "删除成功" && p.dynamics_recycler.adapter!!.itemCount == 1 })
        // The post is gone from the server too.
        assertFalse(id in server.posts)
    }

    /**
     * Negative dy drags upward to load more, and positive dy drags down to refresh.
     */
    private fun pull(p: DynamicsActivity, dy: Float) {
        val t = SystemClock.uptimeMillis()
        // For dy -160 the moves reach y 400, 360, 320 and 240; all events share one time t.
        listOf(0f, dy / 4, dy / 2, dy).forEachIndexed { k, y ->
            p.refreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t, if (k == 0) MotionEvent.ACTION_DOWN else MotionEvent.ACTION_MOVE, 100f, 400f + y, 0))
        }
        // The finger lifts where the last move ended.
        p.refreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100f, 400f + dy, 0))
    }

    // J79: another user's posts come 20 a page: pulling up at the end loads the rest, pulling down starts over; no delete button
    @Test
    fun pagedPosts() {
        val b = login()
        // 21 posts, created with indices 0 to 20 as b.
        repeat(21) { post("帖子$it") }
        // Viewed by another user, so no delete buttons should appear.
        login()
        val p = open(b)
        p.nearby_group.performClick()
        // The first page holds 20 posts.
        assertTrue(settle { p.dynamics_recycler.adapter?.itemCount == 20 })
        assertEquals(View.GONE, p.dynamics_recycler.row(0).findViewById<View>(R.id.delete_text).visibility)
        // The list must rest at its end before an upward pull loads more.
        p.dynamics_recycler.scrollToPosition(19)
        settle(300) { false }
        expired { pull(p, -160f) } // a failed load-more ends, so the next pull loads
        pull(p, -160f)
        // The one remaining post arrives on the next page.
        assertTrue(settle { p.dynamics_recycler.adapter?.itemCount == 21 })
        p.dynamics_recycler.scrollToPosition(0)
        settle(300) { false }
        pull(p, 160f)
        // Pulling down loads page one again, 20 posts.
        assertTrue(settle { p.dynamics_recycler.adapter?.itemCount == 20 })
        // The newest post, index 20, comes first.
        assertEquals("帖子20", text(p.dynamics_recycler.row(0), R.id.context))
    }

    // J84: the visitors tab lists who opened the profile
    @Test
    fun visitors() {
        val a = login()
        val b = login()
        // Fetching a's profile while b is logged in records b as a visitor.
        HttpRequest.getInstance().apiService.getUserInfo(a.userId).blockingFirst()
        // Logs in as a again, by mobile number.
        login(a.mobile)
        val p = open(a)
        // Opens the visitors tab.
        p.nearby_group2.performClick()
        assertTrue(settle { p.rv.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<View>(R.id.name) != null })
        assertEquals(server.users[b.userId.toInt()]!!["nickName"].asString, text(p.rv.row(0), R.id.name))
        // A visit made moments ago shows a just-now time text.
        assertEquals("刚刚", text(p.rv.row(0), R.id.time))
    }
}

/*
 * Checks the MomentsFragment feed pages inside the square fragment of HomeActivity. The checks
 * cover paging by pull gestures, which posts each tab lists, and the actions on a post row. Each
 * test seeds posts through newPost or api, starts HomeActivity and waits with settle until a
 * page's datas fills. It then calls lay so the RecyclerView builds its rows and reads row views
 * through their synthetic ids. Taps that open another screen are checked through the next started
 * intent and its bundle.
 */
package com.quabeza.peipei.square

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import com.quabeza.peipei.activity.DynamicsActivity
import com.quabeza.peipei.activity.HomeActivity
import com.quabeza.peipei.activity.PinglunActivity
import com.quabeza.peipei.activity.ShowPhoneToActivity
import com.quabeza.peipei.fragment.MomentsFragment
import com.quabeza.peipei.net.InterceptorUtil
import kotlinx.android.synthetic.main.fragment_moments.view.*
import kotlinx.android.synthetic.main.fragment_squar.*
import kotlinx.android.synthetic.main.item_moments_01.view.*
import kotlinx.android.synthetic.main.item_pyq_tp.view.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class MomentsTest : SquareBase() {
    /**
     * Picks a feed page by its index in the square's fragment list, where index 0 is the friends
     * feed that these tests use.
     */
    private fun page(home: HomeActivity, n: Int) = home.squar.fragments[n] as MomentsFragment

    /** The user's finger: down, moves, up over dy px (positive pulls down). */
    private fun pull(v: View, dy: Int) {
        // All events share one timestamp, and the finger moves in fifths from y 600, so dy -300
        // gives moves at -60, -120 and so on up to -300 before the lift.
        val t = SystemClock.uptimeMillis()
        fun send(a: Int, y: Int) = v.dispatchTouchEvent(MotionEvent.obtain(t, t, a, 100f, 600f + y, 0))
        send(MotionEvent.ACTION_DOWN, 0)
        for (k in 1..5) send(MotionEvent.ACTION_MOVE, dy * k / 5)
        send(MotionEvent.ACTION_UP, dy)
    }

    // J15: the friends page shows 20 posts, pulling up at the end loads the next page (also after a failed try), pulling down starts again
    @Test
    fun feedPaging() {
        login()
        // 21 posts is one more than a 20-post page, so the second page holds exactly one.
        repeat(21) { newPost("p$it") }
        val home = start<HomeActivity>()
        val feed = page(home, 0)
        assertTrue(settle { feed.datas.size == 20 })
        val list = feed.requireView().moments_recycler
        // Posts come newest first, so page one runs from p20 down to p1, and after scrolling to
        // position 19 the bottom row is p1.
        list.scrollToPosition(19)
        lay(home)
        assertEquals("p1", list.getChildAt(list.childCount - 1).research_content.text)
        expired { pull(feed.requireView(), -300) } // a failed load-more ends, and the next one asks for the same page
        // The list is laid out again so that it still sits at its end when the second pull comes.
        lay(home)
        pull(feed.requireView(), -300)
        // The one remaining post is added, and 22 items means 21 posts plus the footer.
        assertTrue(settle { feed.datas.size == 21 })
        assertEquals(22, list.adapter!!.itemCount) // the last page adds the "all loaded" footer
        newPost("new")
        // The pull down from the top reloads page one: 20 posts with the new one first, and the
        // footer is gone.
        list.scrollToPosition(0)
        lay(home)
        pull(feed.requireView(), 300)
        assertTrue(settle { feed.datas.size == 20 && feed.datas[0].content == "new" })
        assertEquals(20, list.adapter!!.itemCount)
        lay(home)
        assertEquals("new", list.getChildAt(0).research_content.text)
    }

    // J15: each tab has its own feed: a stranger's video post is nearby and in my city, not among friends
    @Test
    fun feedsByTab() {
        // This location is set before either login, and the video post is expected on the
        // location-based pages.
        InterceptorUtil.latitude = "23.4567"
        InterceptorUtil.longitude = "76.5432"
        login()
        val video = mapOf("address" to "/files/v.mp4", "cover" to "/files/c.jpg")
        // squareCreate returns the new post's id as a Number in data, and here the post has empty
        // content and a video map of address and cover.
        val pid = (api.squareCreate(hashMapOf("content" to "", "visible" to 0, "video" to video)).blockingFirst().data as Number).toInt()
        // A second login views the feed as a user who is not the poster's friend.
        login()
        val home = start<HomeActivity>()
        // Page 2 is selected so that this feed loads too, and the next check waits on both pages.
        home.squar.squar_pager.currentItem = 2
        assertTrue(settle { page(home, 1).datas.any { it.id == pid } && page(home, 2).datas.firstOrNull()?.id == pid })
        assertTrue(page(home, 0).datas.none { it.id == pid })
        lay(home)
        val player = page(home, 2).requireView().moments_recycler.getChildAt(0).moments_player
        assertEquals(View.VISIBLE, player.visibility)
        // The player url is the relative video address with the app server's host in front.
        assertEquals("https://app-server.example/files/v.mp4", player.url)
    }

    // J16, J17, J18, J19: a friend's post: like and unlike, author's profile, comments, pictures
    @Test
    fun postActions() {
        val author = login()
        user(author).addProperty("nickName", "Ann")
        val pid = newPost("look", "/files/a.png", "/files/b.png")
        val me = login()
        // Friendship is set both ways (once as me, once as the author through acting) so that the
        // post reaches the friends feed.
        api.friend(author.userId, true).blockingFirst()
        acting(author) { api.friend(me.userId, true).blockingFirst() }
        val home = start<HomeActivity>()
        assertTrue(settle { page(home, 0).datas.isNotEmpty() })
        lay(home)
        val row = page(home, 0).requireView().moments_recycler.getChildAt(0)
        assertEquals("Ann", row.item_nickname.text)
        row.think_aloud.performClick()
        // A like has to update the row's count and its selected state, and also add my id to the
        // post's likes on the server.
        assertTrue(settle { row.think_aloud.text == "1" && row.think_aloud.isSelected })
        assertTrue(server.posts[pid]!!.getAsJsonArray("likes").any { "$it" == me.userId })
        // A second tap removes the like and leaves the server's likes empty.
        row.think_aloud.performClick()
        assertTrue(settle { row.think_aloud.text == "0" && !row.think_aloud.isSelected })
        assertEquals(0, server.posts[pid]!!.getAsJsonArray("likes").size())

        // The avatar opens the author's profile, and here the id travels as an Int under "userId",
        // not as a String.
        row.item_img.performClick()
        var open: android.content.Intent? = null
        // The profile start is awaited with settle, while the comment and picture taps below are
        // checked without waiting.
        assertTrue(settle { next(home)?.also { open = it } != null })
        assertEquals(DynamicsActivity::class.java.name, open!!.component?.className)
        assertEquals(author.userId.toInt(), open!!.getBundleExtra("bundle")?.getInt("userId"))

        row.comment.performClick()
        open = next(home)!!
        assertEquals(PinglunActivity::class.java.name, open!!.component?.className)
        assertEquals("$pid", open!!.getBundleExtra("bundle")?.getString("userId"))

        // Tapping the second picture opens the viewer with every picture as a full url and index
        // 1.
        row.multiView.getChildAt(1).img.performClick()
        open = next(home)!!
        assertEquals(ShowPhoneToActivity::class.java.name, open!!.component?.className)
        assertEquals(listOf("https://app-server.example/files/a.png", "https://app-server.example/files/b.png"), open!!.getStringArrayListExtra("urls"))
        assertEquals(1, open!!.getIntExtra("index", 0))
    }
}

/*
 * Drives HomeActivity's tab bar, the square's new-interaction banner and the discovery page's
 * nearby filter. Tests seed users, posts and comments on the test server, and acting makes a call
 * as another user. Where a return from another screen matters, the activity is built with
 * Robolectric.buildActivity so that the controller can pause, stop, restart and resume it. Screens
 * opened from home are read with next() and built from that intent.
 */
package com.quabeza.peipei.square

import android.view.View
import com.quabeza.peipei.activity.HomeActivity
import com.quabeza.peipei.activity.NewMsgActivity
import com.quabeza.peipei.activity.PinglunActivity
import com.quabeza.peipei.activity.ShaixuanActivity
import com.quabeza.peipei.fragment.MomentsFragment
import kotlinx.android.synthetic.main.activity_home.*
import kotlinx.android.synthetic.main.activity_new_msg.*
import kotlinx.android.synthetic.main.activity_shaixuan.*
import kotlinx.android.synthetic.main.fragment_discovery.*
import kotlinx.android.synthetic.main.fragment_squar.*
import kotlinx.android.synthetic.main.item_new_msg.view.*
import com.quabeza.peipei.net.InterceptorUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

class HomeTest : SquareBase() {

    // J10: one tab page shows at a time
    @Test
    fun tabs() {
        login()
        val home = start<HomeActivity>()
        // At start the square tab is selected and shown while discovery stays hidden, using the
        // fragments' own visibility flags.
        assertTrue(home.home_tab_squar.isSelected && home.squar.isVisible && home.discovery.isHidden)
        // the square's feed pages are its own, not the activity's (issue 20 #25)
        assertTrue(home.squar.childFragmentManager.fragments.any { it is MomentsFragment })
        assertTrue(home.supportFragmentManager.fragments.none { it is MomentsFragment })
        home.home_tab_mine.performClick()
        // The condition never holds, so settle waits its full 200 and lets the tab switch's
        // fragment work run before the check.
        settle(200) { false }
        assertTrue(home.home_tab_mine.isSelected && home.mine.isVisible && home.squar.isHidden && home.discovery.isHidden)
    }

    // J11, J14, J37, J38, J39: a comment on my post shows in the banner and the new-message list, opening it marks it read
    @Test
    fun newInteractions() {
        val b = login()
        // The commenter's nickname is set before commenting so that the message row can show it.
        user(b).addProperty("nickName", "Bee")
        val a = login()
        val post = newPost("mine")
        // The comment comes from the other user on the current user's post, which is what counts
        // as a new interaction.
        acting(b) { api.squareComment(post, "nice").blockingFirst() }
        val ctl = Robolectric.buildActivity(HomeActivity::class.java).setup()
        val home = ctl.get()
        // The banner count comes from the server, so settle polls until the text arrives.
        assertTrue(settle { home.squar.shuliang.text == "1条新消息" })
        assertEquals(View.VISIBLE, home.squar.xxxlayout.visibility)
        home.squar.xxxlayout.performClick()
        val msgs = Robolectric.buildActivity(NewMsgActivity::class.java, next(home)).setup().get()
        lay(msgs)
        val row = msgs.rv_content.getChildAt(0)
        assertEquals("Bee", row.name.text)
        assertEquals("nice", row.msg.text)
        // Opening the list clears both the static HomeActivity.newMsg and the server's unread
        // messages for the post's author.
        assertTrue(settle { HomeActivity.newMsg.isEmpty() })
        assertTrue(server.squareMessages[a.userId.toInt()].isNullOrEmpty())
        row.performClick()
        val open = next(msgs)!!
        assertEquals(PinglunActivity::class.java.name, open.component?.className)
        // The post id travels as a String under the "userId" key of the bundle.
        assertEquals("$post", open.getBundleExtra("bundle")?.getString("userId"))
        // Stop and restart stand for coming back from the list, and on resume the banner must hide
        // because nothing unread is left.
        ctl.pause().stop().restart().resume()
        assertEquals(View.GONE, home.squar.xxxlayout.visibility)
    }

    // J12: back from the filter screen, nearby people are fetched again with the new filter
    @Test
    fun filterReapplied() {
        val he = login()
        val she = login()
        // Both users get a gender, a 1995 birthday and the same coordinates, so either one counts
        // as nearby.
        for ((u, g) in listOf(he to 1, she to 2)) user(u).apply {
            addProperty("gender", g); addProperty("birthday", "1995-01-01"); addProperty("lat", 12.3456); addProperty("lon", 65.4321)
        }
        // The app's static location is set to that same point before the viewer logs in and loads
        // the page.
        InterceptorUtil.latitude = "12.3456"
        InterceptorUtil.longitude = "65.4321"
        // A third login is the viewer, so neither seeded user is the one searching.
        login()
        val ctl = Robolectric.buildActivity(HomeActivity::class.java).setup()
        val home = ctl.get()
        home.home_tab_discovery.performClick()
        val people = home.discovery.screeningFragment!!
        assertTrue(settle { people.datas.any { "${it.id}" == he.userId } && people.datas.any { "${it.id}" == she.userId } })
        home.discovery.table_screens.performClick()
        val filter = Robolectric.buildActivity(ShaixuanActivity::class.java, next(home)).setup().get()
        // rb3 is the option that should leave only gender 2 (checked at the end) and drop the male
        // user.
        filter.rb3.performClick()
        filter.submit.performClick()
        assertTrue(filter.isFinishing)
        // Resuming home has to fetch again, and people is still the same fragment, so its datas is
        // checked directly.
        ctl.pause().stop().restart().resume()
        assertTrue(settle { people.datas.any { "${it.id}" == she.userId } && people.datas.none { "${it.id}" == he.userId } })
        assertTrue(people.datas.all { it.gender?.key == 2 })
    }
}

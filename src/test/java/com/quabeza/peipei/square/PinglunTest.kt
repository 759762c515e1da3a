/*
 * Tests the post detail screen PinglunActivity: the post with its author, likes and shortcuts, the
 * comment thread with replies and deletion, and refusal of a post the viewer may not see. open()
 * starts the screen the same way the other screens do, and row() finds a comment row by its text.
 * Each test seeds users and posts, logs the viewer in last, waits with settle for the server's
 * answer to fill the views, and then reads server.posts and server.comments for the stored effect.
 */
package com.quabeza.peipei.square

import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import android.os.Bundle
import com.netease.nim.uikit.api.NimUIKit
import com.quabeza.peipei.R
import com.quabeza.peipei.activity.DynamicsActivity
import com.quabeza.peipei.activity.PinglunActivity
import com.quabeza.peipei.activity.ShowPhoneToActivity
import com.quabeza.peipei.service.ThisAppLication
import kotlinx.android.synthetic.main.activity_pinglun.*
import kotlinx.android.synthetic.main.item_pinglun.view.*
import kotlinx.android.synthetic.main.item_pyq_tp.view.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class PinglunTest : SquareBase() {
    /** As the feeds, the profile posts and the new-message list open it: bundle "userId" = post id. */
    private fun open(pid: Int) = start<PinglunActivity>(Intent(app, PinglunActivity::class.java).putExtra("bundle", Bundle().apply { putString("userId", "$pid") }))

    /**
     * Returns the first child of pinglunliebiao whose nr text equals text, and first() throws when
     * nothing matches, which fails the test.
     */
    private fun PinglunActivity.row(text: String) =
        (0 until pinglunliebiao.childCount).map { pinglunliebiao.getChildAt(it) }.first { it.nr.text == text }

    // J28, J29, J30, J35, J36: the post, its like buttons, the author's profile, a chat with the author, the pictures
    @Test
    fun postDetail() {
        val author = login()
        user(author).apply { addProperty("nickName", "Ann"); addProperty("gender", 2); addProperty("birthday", "2000-01-01") }
        val pid = newPost("look", "/files/a.png")
        val me = login()
        val s = open(pid)
        assertTrue(settle { s.content.text == "look" })
        assertEquals("Ann", s.nick_name.text)
        // The age label is the female sign followed by the current year minus the birth year, so
        // only the year of the birthday counts.
        assertEquals("♀${java.time.LocalDate.now().year - 2000}", (s.age_layout.getChildAt(0) as TextView).text.toString())
        assertEquals("0", s.dianzan.text)
        s.dianzan.performClick()
        // Liking through dianzan selects both dianzan and guanzhu, so the two buttons share one
        // like state.
        assertTrue(settle { s.dianzan.text == "1" && s.dianzan.isSelected && s.guanzhu.isSelected })
        assertTrue(server.posts[pid]!!.getAsJsonArray("likes").any { "$it" == me.userId })
        // Tapping guanzhu undoes the like made through dianzan, which shows the shared state works
        // both ways.
        s.guanzhu.performClick()
        assertTrue(settle { s.dianzan.text == "0" && !s.dianzan.isSelected && !s.guanzhu.isSelected })

        s.nick_icon.performClick()
        var open: Intent? = null
        assertTrue(settle { next(s)?.also { open = it } != null })
        assertEquals(DynamicsActivity::class.java.name, open!!.component?.className)
        assertEquals(author.userId.toInt(), open!!.getBundleExtra("bundle")?.getInt("userId"))

        s.siliao.performClick()
        // siliao must open an IM session keyed by the author's identity, read back through
        // NimUIKit.openedSessionId.
        assertEquals(author.identity, NimUIKit.openedSessionId)

        s.imgs.getChildAt(0).img.performClick()
        open = next(s)!!
        assertEquals(ShowPhoneToActivity::class.java.name, open!!.component?.className)
        assertEquals(listOf("https://platform.example/files/a.png"), open!!.getStringArrayListExtra("urls"))
    }

    // J31, J32, J33, J34: comments, a comment, a reply, deleting my comment (not someone else's) through the prompt
    @Test
    fun comments() {
        login()
        val pid = newPost("talk")
        val bob = login()
        user(bob).addProperty("nickName", "Bob")
        api.squareComment(pid, "first").blockingFirst()
        val me = login()
        ThisAppLication.USER_INFO = api.getUserInfo(me.userId).blockingFirst().data!! // as MainActivity keeps it at start
        val s = open(pid)
        // The other user's comment already exists, so the thread starts with one row and a count
        // of 1.
        assertTrue(settle { s.pinglunliebiao.childCount == 1 && s.pinglun.text == "1" })
        s.pinglun_edit.setText("mine")
        s.pinglun_btn.performClick()
        // Sending adds a row, raises the count and clears the input.
        assertTrue(settle { s.pinglunliebiao.childCount == 2 && s.pinglun.text == "2" && s.pinglun_edit.text.isEmpty() })

        // Tapping a comment's text turns the next send into a reply to that comment's author,
        // named in the hint.
        s.row("first").nr.performClick()
        assertEquals("回复：Bob", s.pinglun_edit.hint)
        s.pinglun_edit.setText("hi bob")
        s.pinglun_btn.performClick()
        assertTrue(settle { s.pinglunliebiao.childCount == 3 && s.pinglun.text == "3" })
        // After a reply the input is empty again, so the send button is disabled.
        assertEquals("评论", s.pinglun_edit.hint) // the next send is a comment again
        assertFalse(s.pinglun_btn.isEnabled)
        val reply = s.row("hi bob")
        // A reply row shows its hf section with the name of the user it answers, and the server
        // keeps that user as replyUserId.
        assertEquals(View.VISIBLE, reply.hf.visibility)
        assertEquals("Bob", reply.nm.text)
        assertTrue(server.comments.values.any { it["content"].asString == "hi bob" && "${it["replyUserId"]}" == bob.userId })

        // A long press is consumed only on my own comment, and on the other user's comment it
        // returns false, so no prompt opens.
        assertFalse(s.row("first").performLongClick())
        assertTrue(s.row("mine").performLongClick())
        // The prompt is a PopupWindow, and a down/up pair at (2, 2) inside its content view is the
        // tap that opens the confirm sheet.
        val prompt = shadowOf(app).latestPopupWindow.contentView
        val t = SystemClock.uptimeMillis()
        prompt.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 2f, 2f, 0))
        prompt.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 2f, 2f, 0))
        val sheet = ShadowDialog.getLatestDialog().findViewById<android.view.ViewGroup>(R.id.btn_layout)
        (0 until sheet.childCount).map { sheet.getChildAt(it) }.first { (it as? TextView)?.text == "确定" }.performClick()
        // Confirming removes my comment from the list, the count and the server.
        assertTrue(settle { s.pinglunliebiao.childCount == 2 && s.pinglun.text == "2" })
        assertTrue(server.comments.values.none { it["content"].asString == "mine" })
    }

    // J28 error path: a post only its author may see is refused with the server's notice and nothing is shown
    @Test
    fun hiddenPost() {
        login()
        // The first user creates the post with visible 2, and the second login then views it.
        val pid = (api.squareCreate(hashMapOf("content" to "secret", "visible" to 2)).blockingFirst().data as Number).toInt()
        login()
        val s = open(pid)
        assertTrue(settle { toast() == "动态不存在或不可见" })
        // After the refusal the post content stays empty and no comment rows are added.
        assertEquals("", s.content.text.toString())
        assertEquals(0, s.pinglunliebiao.childCount)
    }
}

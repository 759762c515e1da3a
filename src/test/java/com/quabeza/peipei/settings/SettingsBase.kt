package com.quabeza.peipei.settings

import android.app.Activity
import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewGroup
import android.widget.TextView
import com.netease.nim.uikit.common.util.string.MD5
import com.quabeza.peipei.AppTest
import com.quabeza.peipei.activity.BindPhoneActivity
import kotlinx.android.synthetic.main.activity_bind_phone.*
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue

/** Small user actions shared by the settings tests. */
abstract class SettingsBase : AppTest() {
    fun Activity.tap(id: Int) = findViewById<View>(id).performClick()

    /** Waits for the next screen the activity starts. */
    fun awaitNext(a: Activity): Intent? {
        var i: Intent? = null
        settle { next(a)?.also { i = it } != null }
        return i
    }

    /** Lays the view tree out on a 720 x 1280 screen (lists and pagers then have their children). */
    fun layout(root: View) {
        root.measure(MeasureSpec.makeMeasureSpec(720, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(1280, MeasureSpec.EXACTLY))
        root.layout(0, 0, 720, 1280)
    }

    fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> listOf()
    }

    fun md5(s: String): String = MD5.getStringMD5(s).toUpperCase()

    /** Sends the SMS code on a BindPhoneActivity, enters it and submits; returns the next screen's intent. */
    fun verifyPhone(b: BindPhoneActivity, mobile: String): Intent? {
        b.login_edit_phone.setText(mobile)
        b.login_code_send.performClick()
        assertTrue(settle { b.login_code_send.text.toString() == "60 S" })
        assertFalse(b.login_code_send.isEnabled)
        b.login_edit_code.setText(server.smsCodes[mobile])
        assertTrue(b.login_code_up.isEnabled)
        b.login_code_up.performClick()
        val next = awaitNext(b)
        // The screen has finished, but its 60 s countdown thread ticks on: take its window away so later tests see no layout
        b.windowManager.removeViewImmediate(b.window.decorView)
        return next
    }

    /** A finger drag by (dx, dy) that rests before lifting, so it does not fling. */
    fun drag(v: View, dx: Float, dy: Float) {
        val t = SystemClock.uptimeMillis()
        val x = if (dx < 0) v.width - 50f else v.width / 2f
        val y = 300f
        fun send(action: Int, at: Long, f: Float) = v.dispatchTouchEvent(MotionEvent.obtain(t, t + at, action, x + dx * f, y + dy * f, 0))
        send(MotionEvent.ACTION_DOWN, 0, 0f)
        for (k in 1..10) send(MotionEvent.ACTION_MOVE, 20L * k, k / 10f)
        send(MotionEvent.ACTION_MOVE, 2000, 1f)
        send(MotionEvent.ACTION_UP, 2000, 1f)
    }
}

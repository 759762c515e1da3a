package com.quabeza.peipei.discovery

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.quabeza.peipei.AppTest
import com.quabeza.peipei.activity.ShaixuanActivity
import com.quabeza.peipei.bean.LoginBean
import com.quabeza.peipei.net.HttpRequest
import com.quabeza.peipei.net.InterceptorUtil
import com.yanzhenjie.recyclerview.SwipeMenuView
import org.junit.After

/** The discovery tests' users with a position, and the touches and texts of their list rows. */
abstract class DiscoveryBase : AppTest() {
    val api get() = HttpRequest.getInstance().apiService

    /** Where this test's users live, apart from other tests' users. */
    abstract val lat: Double

    /** A fresh user at lat + dLat (km-sized steps) with a nickname, gender and birthday, sent by the app's own request. */
    fun person(dLat: Double, gender: Int = 1, birthday: String = "1990/01/01"): LoginBean {
        val b = login()
        InterceptorUtil.latitude = "${lat + dLat}"
        InterceptorUtil.longitude = "-150.0"
        api.bindingInfo("n${b.userId}", birthday, gender).blockingFirst()
        return b
    }

    /** Position and filter are static: none of them leaks into the next test. */
    @After
    fun reset() {
        InterceptorUtil.latitude = "0"
        InterceptorUtil.longitude = "0"
        ShaixuanActivity.minage = -1
        ShaixuanActivity.maxage = -1
        ShaixuanActivity.sex = -1
    }

    fun texts(v: View): List<String> = if (v is TextView) listOf(v.text.toString())
    else if (v is ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) } else listOf()

    fun menu(v: View): SwipeMenuView? = if (v is SwipeMenuView && v.childCount > 0) v
    else if (v is ViewGroup) (0 until v.childCount).mapNotNull { menu(v.getChildAt(it)) }.firstOrNull() else null

    fun drag(v: View, dx: Float, dy: Float) {
        val t = SystemClock.uptimeMillis()
        val x = v.width / 2f
        val y = v.height / 2f
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        for (k in 1..6) v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10L * k, MotionEvent.ACTION_MOVE, x + dx * k / 6, y + dy * k / 6, 0))
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 70, MotionEvent.ACTION_UP, x + dx, y + dy, 0))
    }
}

package com.quabeza.peipei.square

import android.app.Activity
import android.view.View
import com.quabeza.peipei.AppTest
import com.quabeza.peipei.bean.LoginBean
import com.quabeza.peipei.net.HttpRequest
import com.quabeza.peipei.net.InterceptorUtil
import org.junit.After

/** Shared setup of the square tests: posts and other users' acts through the app's API client. */
abstract class SquareBase : AppTest() {
    val api get() = HttpRequest.getInstance().apiService

    @After
    fun noPosition() {
        InterceptorUtil.latitude = "0"
        InterceptorUtil.longitude = "0"
    }

    /** Runs f with the login of b (another user), then goes back to the newest login. */
    fun <T> acting(b: LoginBean, f: () -> T): T {
        val t = InterceptorUtil.Access_token
        InterceptorUtil.Access_token = b.access_token
        try { return f() } finally { InterceptorUtil.Access_token = t }
    }

    /** A post of the acting user; returns its id. */
    fun newPost(content: String, vararg pics: String): Int =
        (api.squareCreate(hashMapOf("content" to content, "visible" to 0, "pictures" to pics.toList())).blockingFirst().data as Number).toInt()

    fun user(b: LoginBean) = server.users[b.userId.toInt()]!!

    /** Lays the screen out (the lists then hold their rows). */
    fun lay(a: Activity): View = a.window.decorView.apply {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 1920)
    }
}

package com.quabeza.peipei.core

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.quabeza.peipei.AppTest
import com.quabeza.peipei.R
import com.quabeza.peipei.activity.DynamicsActivity
import com.quabeza.peipei.activity.LoginCodeActivity
import com.quabeza.peipei.activity.WebViewActivity
import com.quabeza.peipei.base.BaseActivity
import com.quabeza.peipei.dialog.LoadProgressDialog
import com.quabeza.peipei.net.BaseBack
import com.quabeza.peipei.net.BaseObserver
import com.quabeza.peipei.net.HttpRequest
import com.quabeza.peipei.net.InterceptorUtil
import com.quabeza.peipei.utils.LoginOutUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_login_code.*
import kotlinx.android.synthetic.main.activity_sousuo_ls.*
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog

/** A bare screen on BaseActivity, to see what the base gives every screen. */
class CoreScreen : BaseActivity() {
    val steps = arrayListOf<String>()
    override fun setContentView() = R.layout.activity_sousuo_ls
    override fun initView() { steps += "view" }
    override fun initListener() { steps += "listener" }
    override fun initData() { steps += "data" }
}

/** The shared networking (HttpRequest, interceptors, BaseObserver, ProgressDialog) and BaseActivity/LoginOutUtils. */
class NetTest : AppTest() {
    private val api get() = HttpRequest.getInstance().apiService

    private fun <T : BaseBack> sub(o: Observable<T>, fail: (Throwable, Boolean) -> Unit = { _, _ -> }, ok: (T) -> Unit = {}) {
        o.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : BaseObserver<T>() {
            override fun onSuccess(baseBack: T) = ok(baseBack)
            override fun onFailure(e: Throwable, isNetWorkError: Boolean) = fail(e, isNetWorkError)
        })
    }

    private fun assertLoginOpened() {
        val i = shadowOf(app).nextStartedActivity
        assertEquals(LoginCodeActivity::class.java.name, i?.component?.className)
        assertTrue(i.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
    }

    // J178: calls carry the saved token and the position, show 加载中 until an answer arrives (one answer
    // closes every open one: ProgressDialog tracks them all), and the log never holds the token or a body
    @Test
    fun requestsCarryTokenAndPosition() {
        val me = login()
        ShadowLog.clear()
        InterceptorUtil.latitude = "30.5"
        InterceptorUtil.longitude = "114.25"
        val screen = Robolectric.buildActivity(Activity::class.java).setup().get()
        var name: String? = null
        repeat(2) { HttpRequest(screen) { sub(it.getUserInfo(me.userId)) { b -> name = b.data!!.nickName } } }
        val loading = ShadowDialog.getShownDialogs().filterIsInstance<LoadProgressDialog>()
        assertEquals(2, loading.count { it.isShowing })
        assertEquals("加载中。。", loading[0].findViewById<TextView>(R.id.load_message).text.toString())
        val answered = settle { name != null }
        InterceptorUtil.latitude = "0"
        InterceptorUtil.longitude = "0"
        assertTrue(answered)
        assertTrue(loading.none { it.isShowing })
        assertEquals(me()["nickName"].asString, name)
        assertEquals(114.25, me()["lon"].asDouble, 1e-9)
        val log = ShadowLog.getLogsForTag("--R--").map { it.msg }
        assertTrue(log.any { it.endsWith("Authorization: ██") })
        assertTrue(log.none { it.contains(me.access_token) })
        assertTrue(log.none { it.contains(name!!) }) // no bodies (issue 17 #1)
    }

    // J179: an expired token (1009, not toasted) and a missing one (HTTP 401, CreateInterceptor) open the
    // login screen; a connection failure is a network error, an HTTP error is not
    @Test
    fun expiredOrMissingTokenOpensLogin() {
        login()
        val failed = arrayListOf<Boolean>()
        InterceptorUtil.Access_token = "expired"
        sub(api.getUserInfo("1"), { _, net -> failed += net })
        assertTrue(settle { failed.size == 1 })
        assertLoginOpened()
        assertNull(toast())

        InterceptorUtil.Access_token = ""
        sub(api.getUserInfo("1"), { _, net -> failed += net })
        assertTrue(settle { failed.size == 2 })
        assertLoginOpened()

        System.setProperty("peipei.api.url", "http://127.0.0.1:1")
        val offline = try { HttpRequest().apiService } finally { System.setProperty("peipei.api.url", server.baseUrl()) }
        sub(offline.getUserInfo("1"), { _, net -> failed += net })
        assertTrue(settle { failed.size == 3 })
        assertEquals(listOf(false, true), failed.drop(1))
        assertNull(shadowOf(app).nextStartedActivity)
    }

    // J179: any other refusal toasts the server's message: a wrong SMS code keeps the login screen
    @Test
    fun wrongSmsCodeKeepsLoginScreen() {
        val screen = start<LoginCodeActivity>()
        screen.login_edit_phone.setText("13700000077")
        screen.login_code_send.performClick()
        assertTrue(settle { server.smsCodes["13700000077"] != null })
        screen.login_edit_code.setText("%06d".format((server.smsCodes["13700000077"]!!.toInt() + 1) % 1000000))
        screen.login_code_up.performClick()
        assertTrue(settle { toast() == "验证码错误" })
        assertNull(next(screen))
        assertFalse(screen.isFinishing)
        assertEquals("", app.getSharedPreferences("UserInfo", 0).getString("mobile", ""))
    }

    // J180, J181: the base runs the hooks in order, starts screens with a "bundle" or a "url", delivers
    // answers, watches text; logging out finishes registered screens and clears both token pairs
    @Test
    fun baseScreenAndLogout() {
        val me = login()
        val s = Robolectric.buildActivity(CoreScreen::class.java).setup().get()
        assertEquals(listOf("view", "listener", "data"), s.steps)
        s.startActivity(DynamicsActivity::class.java, Bundle().apply { putInt("userId", 7) })
        assertEquals(7, next(s)!!.getBundleExtra("bundle")!!.getInt("userId"))
        s.startWebActivity("https://pages.example/vip")
        assertEquals(WebViewActivity::class.java.name to "https://pages.example/vip", next(s)!!.let { it.component?.className to it.getStringExtra("url") })

        var name: String? = null
        var rooms: Int? = null
        s.HttpObject(api.getUserInfo(me.userId), { name = it!!.data!!.nickName }, { _, _ -> })
        s.HttpArray(api.chatRoomlist(), { rooms = it!!.data.size }, { _, _ -> })
        assertTrue(settle { name != null && rooms != null })
        assertEquals(me()["nickName"].asString to 0, name to rooms)
        var typed = ""
        with(s) { ssk.addTextChangedListener { typed = it } }
        s.ssk.setText("ab")
        assertEquals("ab", typed)

        LoginOutUtils.loginOut()
        assertTrue(s.isFinishing)
        assertEquals(listOf("", "", "", ""), listOf(InterceptorUtil.Access_token, InterceptorUtil.Token_type,
            com.netease.nim.uikit.net.InterceptorUtil.Access_token, com.netease.nim.uikit.net.InterceptorUtil.Token_type))
    }
}

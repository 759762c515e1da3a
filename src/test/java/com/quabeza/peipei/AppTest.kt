package com.quabeza.peipei

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import com.google.gson.JsonObject
import com.quabeza.peipei.activity.LoginCodeActivity
import com.quabeza.peipei.apiserver.ApiServer
import com.quabeza.peipei.bean.LoginBean
import com.quabeza.peipei.net.HttpRequest
import com.quabeza.peipei.net.InterceptorUtil
import com.quabeza.peipei.service.ThisAppLication
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * Base of the app's tests: one API replacement for the whole run, which the app is pointed at
 * before its first request, and a way to log a fresh user in.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    companion object {
        val server: ApiServer by lazy { ApiServer.start(0).also { System.setProperty("peipei.api.url", it.baseUrl()) } }
        private var phones = 0
    }

    /** The user has allowed what the app asks for, and the app talks to the API replacement. */
    @Before
    fun startServer() {
        shadowOf(app).grantPermissions(*app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions)
        server
    }

    val app get() = RuntimeEnvironment.getApplication()

    /** Logs a new user in by SMS code and keeps the login as the login screen does. */
    fun login(mobile: String = "139%08d".format(++phones)): LoginBean {
        val api = HttpRequest.getInstance().apiService
        api.getMsg(mobile).blockingFirst()
        val bean = api.upMsgCode(mobile, server.smsCodes[mobile]!!, "0.0", "0.0").blockingFirst().data!!
        app.getSharedPreferences("UserInfo", 0).edit().putString("mobile", bean.mobile).putString("userId", bean.userId)
            .putString("Token_type", bean.token_type).putString("Access_token", bean.access_token)
            .putString("identity", bean.identity).putString("yun_password", bean.yun_password).commit()
        InterceptorUtil.Token_type = bean.token_type
        InterceptorUtil.Access_token = bean.access_token
        com.netease.nim.uikit.net.InterceptorUtil.Token_type = bean.token_type
        com.netease.nim.uikit.net.InterceptorUtil.Access_token = bean.access_token
        ThisAppLication.userId = bean.userId
        ThisAppLication.mobile = bean.mobile
        return bean
    }

    /** The logged-in user as the server holds it. */
    fun me(): JsonObject = server.users[ThisAppLication.userId.toInt()]!!

    /** Runs the main looper until done() holds (answers from the server arrive on other threads). */
    fun settle(timeoutMs: Long = 10000, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return true
            if (System.currentTimeMillis() > end) return false
            Thread.sleep(20)
        }
    }

    inline fun <reified T : Activity> start(intent: Intent? = null): T =
        Robolectric.buildActivity(T::class.java, intent ?: Intent(app, T::class.java)).setup().get()

    /** The next screen the activity started, or null. */
    fun next(activity: Activity): Intent? = shadowOf(activity).nextStartedActivity

    fun toast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

    /** Runs f while the session has expired: its request fails (1009) and opens the login screen; then the session is back. */
    fun expired(f: () -> Unit) {
        val token = InterceptorUtil.Access_token
        InterceptorUtil.Access_token = "expired"
        f()
        val failed = settle { shadowOf(app).nextStartedActivity?.component?.className == LoginCodeActivity::class.java.name }
        InterceptorUtil.Access_token = token
        assertTrue(failed)
    }
}

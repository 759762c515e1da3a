package com.quabeza.peipei.dev

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.quabeza.peipei.activity.LoginCodeActivity
import com.quabeza.peipei.apiserver.ApiServer
import kotlinx.android.synthetic.main.activity_login_code.*
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import kotlin.system.exitProcess

/**
 * Starts the app the way Android would (the manifest's launcher activity) inside Robolectric,
 * against the API replacement of stubs/, and prints the view tree of each screen that opens:
 * first with no saved login, then, after logging in on the login screen, once more.
 * Not a test (its name does not match Surefire's patterns).
 * Run: mvn -q test-compile exec:exec@run-app   (see pom.xml)
 */
@RunWith(RobolectricTestRunner::class)
class AppLauncher {
    @Test
    fun launch() {
        val app = RuntimeEnvironment.getApplication()
        println("Application: ${app.javaClass.name}")
        // The user allows what the app asks for.
        shadowOf(app).grantPermissions(*app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions)

        println("== First start (no saved login)")
        start()

        println("== Logging in on the login screen with an SMS code")
        val login = Robolectric.buildActivity(LoginCodeActivity::class.java).setup().get()
        val mobile = System.getProperty("app.mobile", "13800000000")
        login.login_edit_phone.setText(mobile)
        login.login_code_send.performClick()
        // The user reads the SMS: the API replacement's sent codes, handed over in the JVM's properties.
        @Suppress("UNCHECKED_CAST") val sms = System.getProperties()["peipei.sms"] as Map<String, String>
        settle { sms[mobile] != null }
        login.login_edit_code.setText(sms[mobile])
        login.login_code_up.performClick()
        settle { shadowOf(login).peekNextStartedActivity() != null }
        println("Activity: ${shadowOf(login).nextStartedActivity.component?.className}")

        println("== Second start (login saved)")
        start()
    }

    private fun start() {
        val app = RuntimeEnvironment.getApplication()
        var intent: Intent? = app.packageManager.getLaunchIntentForPackage(app.packageName)
            ?: error("no launcher activity in the manifest")
        var activity: Activity? = null
        var hops = 0
        while (intent?.component != null && hops++ < 3) {   // follow each screen's startActivity
            @Suppress("UNCHECKED_CAST")
            val cls = Class.forName(intent.component!!.className) as Class<out Activity>
            val current = Robolectric.buildActivity(cls, intent).setup().get()
            activity = current
            settle { shadowOf(current).peekNextStartedActivity() != null }
            println("Activity: ${cls.name}")
            dump(current.window.decorView, 0)
            intent = shadowOf(current).nextStartedActivity
        }
        val png = System.getProperty("app.screenshot")
        if (!png.isNullOrEmpty() && activity != null) {
            val root = activity.window.decorView
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(android.graphics.Canvas(bitmap))
            File(png).outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("Screenshot: $png (${root.width}x${root.height})")
        }
    }

    /** Lets the main looper run the answers that arrive from the server, for up to 5 s. */
    private fun settle(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        do {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        } while (!done() && System.currentTimeMillis() < end)
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun dump(v: View, depth: Int) {
        if (v.visibility != View.VISIBLE) return
        val id = if (v.id != View.NO_ID) try { "#" + v.resources.getResourceEntryName(v.id) } catch (e: Exception) { "" } else ""
        val text = if (v is TextView) " \"${v.text}\"" else ""
        println("  ".repeat(depth) + v.javaClass.simpleName + id + text)
        if (v is ViewGroup) for (i in 0 until v.childCount) dump(v.getChildAt(i), depth + 1)
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            // real pixels need Robolectric's native graphics (librobolectric-nativeruntime)
            if (!System.getProperty("app.screenshot").isNullOrEmpty()) System.setProperty("robolectric.graphicsMode", "NATIVE")
            val server = ApiServer.start(0)
            System.setProperty("peipei.api.url", server.baseUrl())
            System.getProperties()["peipei.sms"] = server.smsCodes
            println("API replacement: ${server.baseUrl()}")
            val result = JUnitCore.runClasses(AppLauncher::class.java)
            result.failures.forEach { println(it.trace) }
            server.stop()
            exitProcess(if (result.wasSuccessful()) 0 else 1)
        }
    }
}

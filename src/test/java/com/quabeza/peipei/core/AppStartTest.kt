/*
 * Robolectric tests of what the app sets up when its process starts and when the launcher screen
 * opens, checked against the API replacement from AppTest. One test runs the application's
 * onCreate by hand over a saved IM account and token. It then reads XUpdate's private httpService
 * field by reflection and sends a real GET through it. The other test starts MainActivity twice,
 * around a change of the saved notification settings.
 */
package com.quabeza.peipei.core

import android.graphics.Typeface
import com.netease.nim.uikit.api.NimUIKit
import com.netease.nim.uikit.business.session.module.input.MyAttachment
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.StatusBarNotificationConfig
import com.netease.nimlib.sdk.auth.AuthService
import com.quabeza.peipei.AppTest
import com.quabeza.peipei.activity.MainActivity
import com.quabeza.peipei.im.DemoCache
import com.quabeza.peipei.im.Preferences
import com.quabeza.peipei.im.UserPreferences
import com.quabeza.peipei.im.session.viewholder.MsgLiwuHolder
import com.quabeza.peipei.service.ThisAppLication
import com.quabeza.peipei.update.OKHttpUpdateHttpService
import com.xuexiang.xupdate.XUpdate
import com.xuexiang.xupdate.proxy.IUpdateHttpService
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class AppStartTest : AppTest() {

    // J1, J2: the next process start logs the saved IM login in, sets up the kits and the font,
    // and gives XUpdate a working HTTP hook
    @Test
    fun processStart() {
        // Saved before onCreate so the startup login has an account and a token to use.
        Preferences.saveUserAccount("Pp_Saved")
        Preferences.saveUserToken("imtoken")
        (app as ThisAppLication).onCreate()
        assertEquals("Pp_Saved", NIMClient.getService(AuthService::class.java).account)
        // The IM cache is expected to hold the account lower-cased, unlike the auth service.
        assertEquals("pp_saved", DemoCache.getAccount())
        assertEquals(MsgLiwuHolder::class.java, NimUIKit.getMsgItemViewHolder(MyAttachment::class.java))
        assertEquals("fonts/PingFang-Jian-ChangGuiTi-2.ttf", shadowOf(Typeface.MONOSPACE).fontDescription.familyName)

        // httpService is a private field of XUpdate, so reflection is used to see which hook was
        // set.
        val http = XUpdate::class.java.getDeclaredField("httpService").apply { isAccessible = true }.get(XUpdate.get())
        assertTrue(http is OKHttpUpdateHttpService)
        var body: String? = null
        (http as IUpdateHttpService).asyncGet(server.baseUrl() + "/code/sms", mapOf("mobile" to "13811112222"), object : IUpdateHttpService.Callback {
            override fun onSuccess(result: String) { body = result }
            override fun onError(error: Throwable) { body = error.toString() }
        })
        // The callback runs on OkHttp's thread; settle idles the main looper and polls until body
        // is written or 10 s pass.
        assertTrue(settle { body != null })
        // body is also the assertion message, so a failure shows the server's answer or the error.
        assertTrue(body!!, body!!.contains("1000") && server.smsCodes.containsKey("13811112222"))
    }

    // J3, J4: the launcher starts the location client once permission is granted, and applies
    // the saved IM notification settings (a default is saved on the first start)
    @Test
    fun launcherLocatesAndAppliesNotificationSettings() {
        val first = start<MainActivity>()
        assertTrue(first.mLocationClient!!.isStarted)
        assertTrue(NIMClient.notificationEnabled)
        assertTrue(UserPreferences.getStatusConfig()!!.ring)

        // Changed between the two starts, so the second MainActivity must read the saved settings
        // rather than defaults.
        app.getSharedPreferences("nim_user", 0).edit().putBoolean("notification_toggle", false).commit()
        UserPreferences.setStatusConfig(StatusBarNotificationConfig().apply { ring = false })
        start<MainActivity>()
        assertFalse(NIMClient.notificationEnabled)
        assertFalse(NIMClient.statusBarNotificationConfig.ring)
    }
}

/*
 * Robolectric tests for signing in: MainActivity's start-up routing, SMS code login, and password
 * login. The SMS test signs in through LoginCodeActivity, checks what it saved to the "UserInfo"
 * preferences and the static token and user id, then starts MainActivity again to confirm that the
 * saved login goes straight to HomeActivity. The password test first stores a salted hash through
 * the api, clears the static token, and signs in with the password form.
 */
package com.quabeza.peipei.login

import android.view.View
import com.quabeza.peipei.AppTest
import com.quabeza.peipei.activity.HomeActivity
import com.quabeza.peipei.activity.InvitationCodeActivity
import com.quabeza.peipei.activity.LoginCodeActivity
import com.quabeza.peipei.activity.MainActivity
import com.quabeza.peipei.net.InterceptorUtil
import com.quabeza.peipei.service.ThisAppLication
import kotlinx.android.synthetic.main.activity_login_code.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class LoginTest : AppTest() {

    // J6: no saved login goes to the login screen
    @Test
    fun firstStartOpensLogin() {
        val main = start<MainActivity>()
        assertEquals(LoginCodeActivity::class.java.name, next(main)?.component?.className)
        // MainActivity only routes: with no saved login it opens the login screen and finishes
        // itself.
        assertTrue(main.isFinishing)
    }

    // J150, J151, J7, J5: SMS code login is saved, and the next start logs in by itself
    @Test
    fun smsLoginIsSavedAndReused() {
        val screen = start<LoginCodeActivity>()
        screen.login_edit_phone.setText("13700000001")
        screen.login_code_send.performClick()
        // The server records every code it sends, keyed by mobile number. The test reads the code
        // from there.
        assertTrue(settle { server.smsCodes["13700000001"] != null })
        settle(300) { false }
        assertEquals("", screen.login_edit_code.text.toString()) // the code comes by SMS only (issue 18 #2)
        screen.login_edit_code.setText(server.smsCodes["13700000001"])
        screen.login_code_up.performClick()
        // A new SMS login continues to the invitation code screen, not home.
        assertTrue(settle { next(screen)?.component?.className == InvitationCodeActivity::class.java.name })
        val prefs = app.getSharedPreferences("UserInfo", 0)
        assertEquals("13700000001", prefs.getString("mobile", ""))
        // `server.tokens` maps an access token to a user id. The saved userId must match the user
        // the server issued the saved token for.
        assertEquals(prefs.getString("userId", ""), server.tokens[InterceptorUtil.Access_token].toString())
        assertEquals(prefs.getString("Access_token", ""), InterceptorUtil.Access_token)
        assertEquals(prefs.getString("userId", ""), ThisAppLication.userId)

        val main = start<MainActivity>()
        assertTrue(settle { shadowNextIsHome(main) })
    }

    /**
     * Uses peek so that repeated checks inside `settle` don't consume the started intent.
     */
    private fun shadowNextIsHome(main: MainActivity) =
        org.robolectric.Shadows.shadowOf(main).peekNextStartedActivity()?.component?.className == HomeActivity::class.java.name

    // J152: password login with the salted hash that SettingPassActivity stores
    @Test
    fun passwordLogin() {
        val bean = login()
        val api = com.quabeza.peipei.net.HttpRequest.getInstance().apiService
        val md5 = com.netease.nim.uikit.common.util.string.MD5::getStringMD5
        val salt = api.getSalt(bean.mobile).blockingFirst().data!!
        // The stored hash is MD5 of (uppercase MD5 of the password followed by the salt),
        // uppercased. The login screen must compute the same value from "secret1".
        api.setPass(salt, md5(md5("secret1").toUpperCase() + salt).toUpperCase()).blockingFirst()
        // Cleared so the final non-empty check shows that this login set a new token.
        InterceptorUtil.Access_token = ""

        val screen = start<LoginCodeActivity>()
        // Switches the screen from code login to the password form.
        screen.login_go_pass.performClick()
        assertEquals(View.VISIBLE, screen.login_type_pass.visibility)
        screen.login_edit_phone.setText(bean.mobile)
        screen.login_edit_pass.setText("secret1")
        screen.login_code_up.performClick()
        assertTrue(settle { next(screen) != null })
        assertEquals(bean.userId, ThisAppLication.userId)
        assertTrue(InterceptorUtil.Access_token.isNotEmpty())
    }
}

/*
 * Walks a new user through the sign-up screens and checks both what the screens show and what the
 * test server stored. login() signs a user in and returns it, and me() reads the current user's
 * account as JSON. Each test starts one screen, acts on its views, takes the intent of the screen
 * that follows and starts that one from it. Stored state is read back from server, which keeps the
 * SMS codes, the per-mobile salts and the uploaded files. The portrait tests open the picker
 * through the frame's sheet and hand the picked image back with Robolectric's receiveResult.
 */
package com.quabeza.peipei.settings

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.text.method.HideReturnsTransformationMethod
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.auth.AuthService
import com.netease.nimlib.sdk.auth.LoginInfo
import com.netease.nimlib.sdk.uinfo.UserService
import com.quabeza.peipei.R
import com.quabeza.peipei.activity.BindPhoneActivity
import com.quabeza.peipei.activity.HomeActivity
import com.quabeza.peipei.activity.InvitationCodeActivity
import com.quabeza.peipei.activity.PerfectInformationActivity
import com.quabeza.peipei.activity.SettingPassActivity
import com.quabeza.peipei.activity.UpPontoActivity
import com.quabeza.peipei.service.ThisAppLication
import com.quabeza.peipei.view.LoopView
import kotlinx.android.synthetic.main.activity_setting_pass.*
import kotlinx.android.synthetic.main.activity_up_ponto.*
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** The sign-up steps: bind phone (mode 0), invitation code, first password, profile, portrait. */
class SignUpTest : SettingsBase() {
    /**
     * EditText counterpart of tap: it finds the field by id on the receiving activity and replaces
     * its whole text.
     */
    private fun Activity.edit(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    // J141, J143 (mode 0 unreached): binding a phone stores it and leads on; an inviter's code is recorded
    @Test
    fun bindPhoneThenInvitation() {
        // The first login is the inviter, and its invitation code is read before the second login
        // makes me() answer for the new user.
        val inviter = login()
        val code = me().get("invitationCode").asString
        val me = login()
        // Builds a distinct mobile from the user id, padded to eight digits after 136: user id 7
        // gives 13600000007.
        val phone = "136%08d".format(me.userId.toInt())
        // BindPhoneActivity reads its mode from a Bundle nested under the "bundle" extra, not from
        // a top-level extra.
        val b = start<BindPhoneActivity>(Intent(app, BindPhoneActivity::class.java).putExtra("bundle", Bundle().apply { putInt("type", 0) }))
        // verifyPhone returns null when no next screen starts, so the !! ends the test right
        // there.
        val toInvite = verifyPhone(b, phone)!!
        assertEquals(InvitationCodeActivity::class.java.name, toInvite.component!!.className)
        // The bound number has to reach three places: the server account, the UserInfo preferences
        // and the static ThisAppLication.mobile.
        assertEquals(phone, me().get("mobile").asString)
        assertEquals(phone, app.getSharedPreferences("UserInfo", 0).getString("mobile", ""))
        assertEquals(phone, ThisAppLication.mobile)

        // The intent from the bind step is started unchanged, so any extras it carries reach the
        // invitation screen.
        val inv = start<InvitationCodeActivity>(toInvite)
        // The code is typed in lower case and must still find the inviter, so matching it cannot
        // depend on case.
        inv.edit(R.id.ic_edit_code, code.lowercase())
        inv.tap(R.id.ic_code_next)
        assertEquals(SettingPassActivity::class.java.name, awaitNext(inv)!!.component!!.className)
        assertEquals(inviter.userId.toInt(), me().get("inviterId").asInt)
    }

    // J143: an unknown code is refused and the screen stays; skipping goes on without one
    @Test
    fun invitationRefusedOrSkipped() {
        login()
        val inv = start<InvitationCodeActivity>()
        inv.edit(R.id.ic_edit_code, "NOSUCH")
        inv.tap(R.id.ic_code_next)
        // settle polls until the refusal toast shows, and next() being null then proves no screen
        // was started.
        assertTrue(settle { toast() == "邀请码不存在" })
        assertNull(next(inv))
        // Skipping starts the password screen at once, so next() needs no settle here, and the
        // account gets no inviterId field at all.
        inv.tap(R.id.ic_code_ignore)
        assertEquals(SettingPassActivity::class.java.name, next(inv)!!.component!!.className)
        assertFalse(me().has("inviterId"))
    }

    // J144, J146: first password (salted for the logged-in mobile), then nickname, birthday from the wheels, gender
    @Test
    fun firstPasswordAndProfile() {
        val me = login()
        val p = start<SettingPassActivity>()
        // One letter is typed and then cleared, which leaves the field empty, and an empty
        // password must disable the next button.
        p.login_edit_pass.setText("x")
        p.login_clean_pass.performClick()
        assertFalse(p.ic_code_next.isEnabled)
        p.login_edit_pass.setText("first1")
        // The show toggle must switch the field to HideReturnsTransformationMethod, so the
        // password shows as plain text.
        p.login_pass_show.performClick()
        assertTrue(p.login_edit_pass.transformationMethod is HideReturnsTransformationMethod)
        p.ic_code_next.performClick()
        val toProfile = awaitNext(p)!!
        // The expected stored value hashes twice: the upper-case MD5 of the password, followed by
        // the server's salt for this mobile, is hashed again with the same upper-case MD5.
        assertEquals(md5(md5("first1") + server.salts[me.mobile]), me().get("password").asString)

        val f = start<PerfectInformationActivity>(toProfile)
        // Submitting before any field is filled must only raise the empty-parameters toast.
        f.tap(R.id.submit)
        assertEquals("参数不能为空", toast())
        f.edit(R.id.user_nick, "Neo")
        f.tap(R.id.ic_edit_birthday)
        // The birthday picker is the latest dialog, and its year column is a LoopView.
        val picker = ShadowDialog.getLatestDialog()
        val year = picker.findViewById<LoopView>(R.id.loop_year)
        // One wheel row is textHeight times lineSpacingMultiplier, so dragging down by 25 rows
        // moves the year by 25, and drag pauses before lifting so the wheel stops where it is
        // released.
        drag(year, 0f, 25 * year.lineSpacingMultiplier * year.textHeight) // 2020 rolled back 25 years
        picker.findViewById<View>(R.id.tx_finish).performClick()
        // The screen shows the birthday with dashes, while the server stores it with slashes (see
        // the check below).
        assertEquals("1995-02-14", f.findViewById<TextView>(R.id.ic_edit_birthday).text.toString())
        // The sex_w choice must reach the server as gender 2.
        f.tap(R.id.sex_w)
        f.tap(R.id.submit)
        assertEquals(UpPontoActivity::class.java.name, awaitNext(f)!!.component!!.className)
        assertEquals("Neo", me().get("nickName").asString)
        assertEquals("1995/02/14", me().get("birthday").asString)
        assertEquals(2, me().get("gender").asInt)
    }

    /** Picks through the head frame's sheet (R.id.camera or R.id.path) and returns the picker's request. */
    private fun choose(up: UpPontoActivity, row: Int): Intent {
        // Tapping the head frame opens a sheet dialog whose rows are camera and gallery.
        up.head_layout.performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(row).performClick()
        shadowOf(up).nextStartedActivity // the same pick, also kept as a plain start
        // Only the request started for a result is returned, because receiveResult needs that
        // exact intent to route the answer.
        return shadowOf(up).nextStartedActivityForResult.intent
    }

    // J147, J148: a gallery pick is uploaded and stored as the first portrait, then HomeActivity
    @Test
    fun firstPortrait() {
        login()
        val up = start<UpPontoActivity>()
        val pick = choose(up, R.id.path)
        assertEquals(Intent.ACTION_GET_CONTENT, pick.action)
        assertEquals("image/*", pick.type)
        // An 8x8 JPEG in the cache directory is the file the gallery returns, and its bytes are
        // later compared with the upload.
        val file = File(app.cacheDir, "face.jpg")
        file.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        // The gallery answers with a file URI, which the activity must turn into the plain path it
        // keeps in bdpath.
        shadowOf(up).receiveResult(pick, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        assertEquals(file.path, up.bdpath)
        up.findViewById<Button>(R.id.submit).performClick()
        assertEquals(HomeActivity::class.java.name, awaitNext(up)!!.component!!.className)
        val portrait = me().get("portrait").asString
        // The portrait field is the key under which server.files keeps the upload, and the stored
        // bytes must match the file byte for byte.
        assertArrayEquals(file.readBytes(), server.files[portrait])
    }

    // J147, J149: a camera shot replaces the portrait: account and IM avatar updated, result 1202 {imageurl}
    @Test
    fun replacePortrait() {
        val me = login()
        NIMClient.getService(AuthService::class.java).login(LoginInfo(me.identity, me.yun_password)) // the app start's IM login (J5)
        // With an imageurl extra the screen runs in replace mode and ends with a result, while
        // without it (as in firstPortrait) it moves on to HomeActivity.
        val up = start<UpPontoActivity>(Intent(app, UpPontoActivity::class.java).putExtra("imageurl", "/files/old.jpg"))
        val shot = choose(up, R.id.camera)
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.action)
        // The camera hands back a Bitmap under "data" rather than a URI, so the activity has to
        // write it to a file itself before bdpath can point at it.
        shadowOf(up).receiveResult(shot, Activity.RESULT_OK, Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)))
        assertTrue(File(up.bdpath).exists())
        up.findViewById<Button>(R.id.submit).performClick()
        // In replace mode the submit finishes the activity, so the test waits for isFinishing
        // instead of a next screen.
        assertTrue(settle { up.isFinishing })
        assertEquals(1202, shadowOf(up).resultCode)
        val url = shadowOf(up).resultIntent.getStringExtra("imageurl")!!
        assertEquals(url, me().get("portrait").asString)
        assertTrue(server.files.containsKey(url))
        // The IM avatar is the same server-relative url with the platform host in front.
        assertEquals("https://platform.example$url", NIMClient.getService(UserService::class.java).getUserInfo(me.identity).avatar)
    }
}

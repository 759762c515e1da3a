package com.quabeza.peipei.settings

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.quabeza.peipei.R
import com.quabeza.peipei.activity.BindPhoneActivity
import com.quabeza.peipei.activity.GengduoActivity
import com.quabeza.peipei.activity.LoginCodeActivity
import com.quabeza.peipei.activity.SettingActivity
import com.quabeza.peipei.activity.SettingPassActivity
import com.quabeza.peipei.activity.YinsizhezhiActivity
import com.quabeza.peipei.dialog.ZhuxiaoDialog
import com.quabeza.peipei.net.InterceptorUtil
import kotlinx.android.synthetic.main.activity_bind_phone.*
import kotlinx.android.synthetic.main.activity_setting_pass.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

/** SettingActivity, GengduoActivity, and the SMS check + password screens it leads to. */
class AccountTest : SettingsBase() {
    private val savedMobile get() = app.getSharedPreferences("UserInfo", 0).getString("mobile", null)

    /** ZhuxiaoDialog's confirm button stays off through its 30 s countdown (a real thread), then deletes. */
    private fun confirmAfterCountdown() {
        val ok = ShadowDialog.getLatestDialog().findViewById<Button>(R.id.success)
        assertFalse(ok.isEnabled)
        assertTrue(settle { ok.text.toString() == "29 S" })
        assertFalse(ok.isEnabled)
        assertTrue(settle(40000) { ok.isEnabled })
        assertEquals("确定", ok.text.toString())
        ok.performClick()
    }

    // J123: delete the account after the countdown -> server drops it, login screen; tokens and mobile stay
    @Test
    fun deleteAccount() {
        val me = login()
        val s = start<SettingActivity>()
        s.tap(R.id.clear_user)
        confirmAfterCountdown()
        assertTrue(settle { s.isFinishing })
        assertFalse(server.users.containsKey(me.userId.toInt()))
        assertEquals(LoginCodeActivity::class.java.name, next(s)!!.component!!.className)
        assertEquals(me.access_token, InterceptorUtil.Access_token)
        assertEquals(me.mobile, savedMobile)
    }

    // J125: delete the account from "more" -> server drops it, tokens cleared, login screen; mobile stays
    @Test
    fun deleteAccountFromMore() {
        val me = login()
        val g = start<GengduoActivity>()
        g.tap(R.id.to_next_layout_08)
        confirmAfterCountdown()
        assertTrue(settle { InterceptorUtil.Access_token.isEmpty() })
        assertFalse(server.users.containsKey(me.userId.toInt()))
        assertEquals(LoginCodeActivity::class.java.name, next(g)!!.component!!.className)
        assertEquals(me.mobile, savedMobile)
    }

    // J123: cancelling the dialog keeps the account and the screen
    @Test
    fun cancelDeleteKeepsAccount() {
        val me = login()
        val s = start<SettingActivity>()
        s.tap(R.id.clear_user)
        val dialog = ShadowDialog.getLatestDialog() as ZhuxiaoDialog
        dialog.findViewById<View>(R.id.cancel).performClick()
        dialog.confirmButton = null // its countdown thread ticks on for 30 s: keep it off the views while later tests run
        settle(500) { false }
        assertTrue(server.users.containsKey(me.userId.toInt()))
        assertNull(next(s))
        assertFalse(s.isFinishing)
    }

    // J124, J181: log out -> saved mobile blanked, both tokens cleared, open screens closed, login screen; no server call
    @Test
    fun logOut() {
        val me = login()
        val other = start<YinsizhezhiActivity>()
        val s = start<SettingActivity>()
        s.tap(R.id.login_out)
        assertEquals("", savedMobile)
        assertEquals(LoginCodeActivity::class.java.name, next(s)!!.component!!.className)
        assertTrue(other.isFinishing && s.isFinishing)
        assertEquals("", InterceptorUtil.Access_token)
        assertEquals("", com.netease.nim.uikit.net.InterceptorUtil.Access_token)
        assertTrue(server.users.containsKey(me.userId.toInt()))
    }

    // J122, J140, J142, J145: change password: SMS check (type 2), then the new password is stored salted
    @Test
    fun changePassword() {
        val me = login()
        val s = start<SettingActivity>()
        s.tap(R.id.to_next_layout_07)
        val b = start<BindPhoneActivity>(next(s))
        assertEquals("修改密码", b.findViewById<TextView>(R.id.title_text).text.toString())
        val toPass = verifyPhone(b, me.mobile)!!
        assertEquals(me.mobile, toPass.getBundleExtra("bundle")!!.getString("phone"))
        assertTrue(b.isFinishing)

        val p = start<SettingPassActivity>(toPass)
        p.login_edit_pass.setText("newpass1")
        p.ic_code_next.performClick()
        assertTrue(settle { toast() == "设置密码成功" })
        assertTrue(p.isFinishing)
        assertEquals(md5(md5("newpass1") + server.salts[me.mobile]), me().get("password").asString)
    }

    // J140, J142, J145 forgot mode (type 1, unreached): the tokens are cleared, yet the reset still goes through
    @Test
    fun forgotPassword() {
        val me = login()
        val b = start<BindPhoneActivity>(Intent(app, BindPhoneActivity::class.java).putExtra("bundle", Bundle().apply { putInt("type", 1) }))
        assertEquals("忘记密码", b.findViewById<TextView>(R.id.title_text).text.toString())
        val toPass = verifyPhone(b, me.mobile)!!
        assertEquals("", InterceptorUtil.Access_token)
        assertEquals(SettingPassActivity::class.java.name, toPass.component!!.className)
        val p = start<SettingPassActivity>(toPass)
        p.login_edit_pass.setText("forgot1")
        p.ic_code_next.performClick()
        assertTrue(settle { toast() == "设置密码成功" })
        assertEquals(md5(md5("forgot1") + server.salts[me.mobile]), me().get("password").asString)
    }

    // J142: a wrong code is refused and the screen stays
    @Test
    fun wrongCodeRefused() {
        val me = login()
        val b = start<BindPhoneActivity>(Intent(app, BindPhoneActivity::class.java).putExtra("bundle", Bundle().apply { putInt("type", 2) }))
        b.login_edit_phone.setText(me.mobile)
        b.login_edit_code.setText("000000")
        b.login_code_up.performClick()
        assertTrue(settle { toast() == "验证码错误" })
        assertNull(next(b))
        assertFalse(b.isFinishing)
    }
}

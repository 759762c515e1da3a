/*
 * Sends the account and token to the IM auth service and reports the outcome through back.
 */
package com.quabeza.peipei.im

import android.content.Context
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.auth.AuthService
import com.netease.nimlib.sdk.auth.LoginInfo

/**
 * Logs in to the IM service; a successful login is cached and saved for the next start.
 */
class IMLoginUtil {
    fun login(context: Context, account: String, token: String, back: (Boolean) -> Unit) {
        NIMClient.getService(AuthService::class.java).login(LoginInfo(account, token))
            .setCallback(object : RequestCallback<LoginInfo> {
                // Before back(true) runs, the account is cached in DemoCache, where chat notices
                // compare accounts with it, and the account and token are saved to Preferences.
                override fun onSuccess(result: LoginInfo) {
                    DemoCache.setAccount(account)
                    Preferences.saveUserAccount(account)
                    Preferences.saveUserToken(token)
                    back(true)
                }

                // The error code is dropped, and nothing is cached or saved.
                override fun onFailed(code: Int) {
                    back(false)
                }
            })
    }
}

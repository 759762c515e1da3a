// Stand-in for the IM SDK's login service: no server here, so a non-empty account and token
// log in and the account is remembered; anything else fails.
package com.netease.nimlib.sdk.auth;

import android.text.TextUtils;

import com.netease.nimlib.sdk.InvocationFuture;

public class AuthService {
    private String account;

    public InvocationFuture<LoginInfo> login(LoginInfo info) {
        if (info == null || TextUtils.isEmpty(info.getAccount()) || TextUtils.isEmpty(info.getToken())) {
            return InvocationFuture.failure(InvocationFuture.FAILED);
        }
        account = info.getAccount();
        return InvocationFuture.success(info);
    }

    /** The logged-in account, or null. */
    public String getAccount() {
        return account;
    }
}

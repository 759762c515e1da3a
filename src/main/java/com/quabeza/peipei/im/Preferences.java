/*
 * Keeps the IM account and token as strings in a private preferences file named nim_login. The
 * context comes from DemoCache, so DemoCache.setContext must have run before any call here.
 */
package com.quabeza.peipei.im;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The saved IM login, read at start-up to log in again.
 */
public class Preferences {
    private static final String KEY_USER_ACCOUNT = "account";
    private static final String KEY_USER_TOKEN = "token";

    public static void saveUserAccount(String account) {
        // apply updates the stored value in memory at once and writes it to disk in the
        // background.
        getSharedPreferences().edit().putString(KEY_USER_ACCOUNT, account).apply();
    }

    public static String getUserAccount() {
        // Null when nothing was saved under this key.
        return getSharedPreferences().getString(KEY_USER_ACCOUNT, null);
    }

    public static void saveUserToken(String token) {
        getSharedPreferences().edit().putString(KEY_USER_TOKEN, token).apply();
    }

    public static String getUserToken() {
        return getSharedPreferences().getString(KEY_USER_TOKEN, null);
    }

    private static SharedPreferences getSharedPreferences() {
        return DemoCache.getContext().getSharedPreferences("nim_login", Context.MODE_PRIVATE);
    }
}

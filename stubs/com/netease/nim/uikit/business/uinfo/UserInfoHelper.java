// Stand-in for the IM UI kit's user-name helper; profiles here carry no nickname, so a user
// is shown by account.
package com.netease.nim.uikit.business.uinfo;

public final class UserInfoHelper {
    private UserInfoHelper() {
    }

    public static String getUserDisplayName(String account) {
        return account;
    }
}

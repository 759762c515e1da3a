// Stand-in for the IM SDK's user-profile service: profiles kept in memory by account.
package com.netease.nimlib.sdk.uinfo;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.uinfo.constant.UserInfoFieldEnum;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Profiles live only in this map and are filled only by updateUserInfo for the logged-in account,
 * so getUserInfo gives null for other users, whom the SDK syncs.
 */
public class UserService {
    private final Map<String, UserInfo> users = new HashMap<>();

    /** Updates the logged-in user's profile; fails when nobody is logged in. */
    public synchronized InvocationFuture<Void> updateUserInfo(Map<UserInfoFieldEnum, Object> fields) {
        String account = NIMClient.getService(AuthService.class).getAccount();
        if (account == null) {
            return InvocationFuture.failure(InvocationFuture.FAILED);
        }
        UserInfo old = users.get(account);
        String avatar = old == null ? null : old.getAvatar();
        String extension = old == null ? null : old.getExtension();
        if (fields.containsKey(UserInfoFieldEnum.AVATAR)) {
            avatar = String.valueOf(fields.get(UserInfoFieldEnum.AVATAR));
        }
        if (fields.containsKey(UserInfoFieldEnum.EXTEND)) {
            extension = String.valueOf(fields.get(UserInfoFieldEnum.EXTEND));
        }
        users.put(account, new UserInfo(account, avatar, extension));
        return InvocationFuture.success(null);
    }

    /** The stored profile, or null. */
    public synchronized UserInfo getUserInfo(String account) {
        return users.get(account);
    }
}

// Stand-in for the IM SDK's user profile.
package com.netease.nimlib.sdk.uinfo.model;

/**
 * Unlike the SDK's user profile, this one carries no name.
 */
public class UserInfo {
    private final String account;
    private final String avatar;
    private final String extension;

    public UserInfo(String account, String avatar, String extension) {
        this.account = account;
        this.avatar = avatar;
        this.extension = extension;
    }

    public String getAccount() {
        return account;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getExtension() {
        return extension;
    }
}

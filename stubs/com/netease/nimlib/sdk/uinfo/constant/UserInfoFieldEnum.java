// Stand-in for the IM SDK's user-profile fields that the app updates.
package com.netease.nimlib.sdk.uinfo.constant;

public enum UserInfoFieldEnum {
    AVATAR, EXTEND
}

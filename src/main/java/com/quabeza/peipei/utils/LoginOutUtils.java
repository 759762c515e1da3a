/*
 * Keeps a static list of registered activities so that logout can finish them and blank the stored
 * tokens of both network interceptors.
 */
package com.quabeza.peipei.utils;

import android.app.Activity;

import com.quabeza.peipei.net.InterceptorUtil;

import java.util.ArrayList;

/**
 * 功能描述：退出登录工具类，关闭已登记的页面并清空令牌
 **/

public class LoginOutUtils {

    private static ArrayList<Activity> activitys = new ArrayList<>();

    public static void addActivity(Activity ac) {
        activitys.add(ac);
    }

    public static void removeActivity(Activity ac) {
        activitys.remove(ac);
    }

    /**
     * The list is not emptied here, so finished activities stay in it until removeActivity is
     * called for them.
     */
    public static void loginOut() {
        for (Activity activity : activitys) {
            activity.finish();
        }
        InterceptorUtil.Token_type = "";
        InterceptorUtil.Access_token = "";
        com.netease.nim.uikit.net.InterceptorUtil.Token_type = "";
        com.netease.nim.uikit.net.InterceptorUtil.Access_token = "";
    }

}

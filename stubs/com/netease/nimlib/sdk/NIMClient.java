// Stand-in for the IM SDK's entry point (the real SDK is not served here): services kept in
// memory, auto-login with the LoginInfo given to init, and the notification settings.
package com.netease.nimlib.sdk;

import android.content.Context;

import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;

import java.util.HashMap;
import java.util.Map;

public final class NIMClient {
    /** Last value given to toggleNotification. */
    public static boolean notificationEnabled;
    /** Last config given to updateStatusBarNotificationConfig. */
    public static StatusBarNotificationConfig statusBarNotificationConfig;

    private static final Map<Class<?>, Object> services = new HashMap<>();

    private NIMClient() {
    }

    /** Starts with fresh services; a non-null login is used to log in at once. */
    public static void init(Context context, LoginInfo loginInfo, SDKOptions options) {
        services.clear();
        if (loginInfo != null) {
            getService(AuthService.class).login(loginInfo);
        }
    }

    /** One instance per service class for the life of the SDK. */
    @SuppressWarnings("unchecked")
    public static synchronized <T> T getService(Class<T> clazz) {
        Object service = services.get(clazz);
        if (service == null) {
            try {
                service = clazz.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("no IM service " + clazz.getName(), e);
            }
            services.put(clazz, service);
        }
        return (T) service;
    }

    public static void toggleNotification(boolean on) {
        notificationEnabled = on;
    }

    public static void updateStatusBarNotificationConfig(StatusBarNotificationConfig config) {
        statusBarNotificationConfig = config;
    }
}

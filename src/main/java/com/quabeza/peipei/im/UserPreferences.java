/*
 * Reads and writes notification settings in a private preferences file named nim_user. The context
 * comes from DemoCache, which must be set first.
 */
package com.quabeza.peipei.im;

import android.content.Context;
import android.content.SharedPreferences;

import com.netease.nimlib.sdk.StatusBarNotificationConfig;

/**
 * The user's IM notification settings.
 */
public class UserPreferences {
    private static final String KEY_NOTIFICATION_TOGGLE = "notification_toggle";
    private static final String KEY_RING = "status_config_ring";
    private static final String KEY_VIBRATE = "status_config_vibrate";

    /**
     * On unless the user turned it off.
     */
    public static boolean getNotificationToggle() {
        return getSharedPreferences().getBoolean(KEY_NOTIFICATION_TOGGLE, true);
    }

    /**
     * The saved status-bar settings, or null when none were saved.
     */
    public static StatusBarNotificationConfig getStatusConfig() {
        SharedPreferences sp = getSharedPreferences();
        // setStatusConfig writes the ring and vibrate keys together, so checking the ring key
        // alone tells whether settings were saved.
        if (!sp.contains(KEY_RING)) {
            return null;
        }
        StatusBarNotificationConfig config = new StatusBarNotificationConfig();
        config.ring = sp.getBoolean(KEY_RING, true);
        // If the vibrate key is absent, vibrate falls back to true.
        config.vibrate = sp.getBoolean(KEY_VIBRATE, true);
        return config;
    }

    /**
     * Only ring and vibrate are written. Every other field of the config returned by
     * getStatusConfig comes back at the value a new StatusBarNotificationConfig starts with.
     */
    public static void setStatusConfig(StatusBarNotificationConfig config) {
        getSharedPreferences().edit()
                .putBoolean(KEY_RING, config.ring)
                .putBoolean(KEY_VIBRATE, config.vibrate)
                .apply();
    }

    private static SharedPreferences getSharedPreferences() {
        return DemoCache.getContext().getSharedPreferences("nim_user", Context.MODE_PRIVATE);
    }
}

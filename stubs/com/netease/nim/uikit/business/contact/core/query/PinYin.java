// Stand-in for the IM UI kit's pinyin table used by contact search; no table is loaded here.
package com.netease.nim.uikit.business.contact.core.query;

import android.content.Context;

public final class PinYin {
    private static Context context;

    private PinYin() {
    }

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    /** True once init has run. */
    public static boolean validate() {
        return context != null;
    }
}

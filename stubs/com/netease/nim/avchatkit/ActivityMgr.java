// Stand-in for the call kit's activity tracker; keeps the application context.
package com.netease.nim.avchatkit;

import android.content.Context;

public enum ActivityMgr {
    INST;

    private Context context;

    public void init(Context ctx) {
        context = ctx.getApplicationContext();
    }
}

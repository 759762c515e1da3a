package com.quabeza.peipei.im.redpacket;

import android.content.Context;

/**
 * Red-packet set-up. No red-packet service is available here, so only the context is kept.
 */
public class NIMRedPacketClient {
    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }
}

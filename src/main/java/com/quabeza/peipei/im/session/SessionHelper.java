package com.quabeza.peipei.im.session;

import android.content.Context;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.session.module.input.MyAttachment;
import com.quabeza.peipei.im.session.viewholder.MsgLiwuHolder;

/**
 * Chat window set-up and the way the app opens a chat.
 */
public class SessionHelper {

    /**
     * Gift messages are shown by MsgLiwuHolder.
     */
    public static void init() {
        NimUIKit.registerMsgItemViewHolder(MyAttachment.class, MsgLiwuHolder.class);
    }

    public static void startP2PSession(Context context, String account) {
        NimUIKit.startP2PSession(context, account);
    }

    public static void startTeamSession(Context context, String teamId) {
        NimUIKit.startTeamSession(context, teamId);
    }
}

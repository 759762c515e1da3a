// Stand-in for the IM UI kit's entry point. Chat windows are not rebuilt: opening a session
// records which one was asked for. Keeps the message view holders registered per attachment.
package com.netease.nim.uikit.api;

import android.content.Context;

import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;

import java.util.HashMap;
import java.util.Map;

public final class NimUIKit {
    /** The last session a caller asked to open, and its type. */
    public static String openedSessionId;
    public static SessionTypeEnum openedSessionType;

    private static final Map<Class<? extends MsgAttachment>, Class<? extends MsgViewHolderBase>> viewHolders =
            new HashMap<>();
    private static UIKitOptions options;
    private static LocationProvider locationProvider;
    private static CustomPushContentProvider customPushContentProvider;
    private static OnlineStateContentProvider onlineStateContentProvider;

    public interface LocationProvider {
    }

    public interface CustomPushContentProvider {
    }

    public interface OnlineStateContentProvider {
    }

    public interface UserInfoProvider {
        UserInfo getUserInfo(String account);
    }

    private NimUIKit() {
    }

    public static void init(Context context, UIKitOptions uiKitOptions) {
        options = uiKitOptions;
    }

    public static void setLocationProvider(LocationProvider provider) {
        locationProvider = provider;
    }

    public static void setCustomPushContentProvider(CustomPushContentProvider provider) {
        customPushContentProvider = provider;
    }

    public static void setOnlineStateContentProvider(OnlineStateContentProvider provider) {
        onlineStateContentProvider = provider;
    }

    /** Profiles come from the IM service. */
    public static UserInfoProvider getUserInfoProvider() {
        return account -> NIMClient.getService(UserService.class).getUserInfo(account);
    }

    public static void registerMsgItemViewHolder(Class<? extends MsgAttachment> attachment,
                                                 Class<? extends MsgViewHolderBase> viewHolder) {
        viewHolders.put(attachment, viewHolder);
    }

    /** The holder registered for that attachment class, or null. */
    public static Class<? extends MsgViewHolderBase> getMsgItemViewHolder(Class<? extends MsgAttachment> attachment) {
        return viewHolders.get(attachment);
    }

    public static void startP2PSession(Context context, String account) {
        openedSessionId = account;
        openedSessionType = SessionTypeEnum.P2P;
    }

    public static void startTeamSession(Context context, String teamId) {
        openedSessionId = teamId;
        openedSessionType = SessionTypeEnum.Team;
    }
}

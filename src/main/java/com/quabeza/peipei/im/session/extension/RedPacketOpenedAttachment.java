/*
 * Records who sent a red packet and who opened it, and builds a notice line from the two. Each
 * person is named the way the current chat shows them.
 */
package com.quabeza.peipei.im.session.extension;

import com.netease.nim.uikit.business.team.helper.TeamHelper;
import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.quabeza.peipei.im.DemoCache;

/**
 * Notice that someone opened a red packet.
 */
public class RedPacketOpenedAttachment implements MsgAttachment {
    private final String sendAccount;
    private final String openAccount;

    public RedPacketOpenedAttachment(String sendAccount, String openAccount) {
        this.sendAccount = sendAccount;
        this.openAccount = openAccount;
    }

    /**
     * "A领取了B的红包", with "你" for the logged-in user.
     */
    public String getDesc(SessionTypeEnum sessionType, String contactId) {
        return name(sessionType, contactId, openAccount) + "领取了"
                + name(sessionType, contactId, sendAccount) + "的红包";
    }

    private static String name(SessionTypeEnum sessionType, String contactId, String account) {
        // Compared with the account cached at IM login. While no account is cached, nothing
        // matches, so both people get display names.
        if (account.equals(DemoCache.getAccount())) {
            return "你";
        }
        // A one-to-one chat uses the user's display name. Any other chat treats contactId as the
        // team id and looks up the member's name in that team.
        return sessionType == SessionTypeEnum.P2P ? UserInfoHelper.getUserDisplayName(account)
                : TeamHelper.getTeamMemberDisplayName(contactId, account);
    }
}

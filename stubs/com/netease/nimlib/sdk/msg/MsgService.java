// Stand-in for the IM SDK's message service: messages and recent conversations kept in memory.
// receive() is the way in for a message that arrives (or is sent) in a conversation.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MsgService {
    private final Map<String, IMMessage> messages = new HashMap<>();
    /** Newest conversation first. */
    private final List<RecentContact> recents = new ArrayList<>();

    /** Stores the message and moves its conversation to the top of the recent list. */
    public synchronized void receive(IMMessage message) {
        messages.put(message.getUuid(), message);
        int index = indexOf(message.getSessionId(), message.getSessionType());
        int unread = index < 0 ? 0 : recents.remove(index).getUnreadCount();
        if (message.getDirect() == MsgDirectionEnum.In) {
            unread++;
        }
        recents.add(0, new RecentContact(message, unread));
    }

    public synchronized InvocationFuture<List<RecentContact>> queryRecentContacts() {
        return InvocationFuture.success(new ArrayList<>(recents));
    }

    /** Drops the conversation from the recent list; its messages stay. */
    public synchronized void deleteRecentContact(RecentContact recent) {
        int index = indexOf(recent.getContactId(), recent.getSessionType());
        if (index >= 0) {
            recents.remove(index);
        }
    }

    /** Replaces the stored entry of that conversation, if it is still listed. */
    public synchronized void updateRecentAndNotify(RecentContact recent) {
        int index = indexOf(recent.getContactId(), recent.getSessionType());
        if (index >= 0) {
            recents.set(index, recent);
        }
    }

    /** Deletes the stored messages of that conversation. */
    public synchronized void clearChattingHistory(String account, SessionTypeEnum sessionType) {
        messages.values().removeIf(m -> m.getSessionId().equals(account) && m.getSessionType() == sessionType);
    }

    public synchronized List<IMMessage> queryMessageListByUuidBlock(List<String> uuids) {
        List<IMMessage> found = new ArrayList<>();
        for (String uuid : uuids) {
            IMMessage message = messages.get(uuid);
            if (message != null) {
                found.add(message);
            }
        }
        return found;
    }

    private int indexOf(String contactId, SessionTypeEnum type) {
        for (int i = 0; i < recents.size(); i++) {
            RecentContact r = recents.get(i);
            if (r.getContactId().equals(contactId) && r.getSessionType() == type) {
                return i;
            }
        }
        return -1;
    }
}

/*
 * One shared instance holds the unread count. Each update replaces the count rather than adding to
 * it, and the count reads 0 until the first update.
 */
package com.quabeza.peipei.im;

/**
 * Holds the unread-message total of the recent conversations.
 */
public class ReminderManager {
    private static final ReminderManager INSTANCE = new ReminderManager();

    private int sessionUnreadNum;

    public static ReminderManager getInstance() {
        return INSTANCE;
    }

    public void updateSessionUnreadNum(int unreadNum) {
        sessionUnreadNum = unreadNum;
    }

    public int getSessionUnreadNum() {
        return sessionUnreadNum;
    }
}

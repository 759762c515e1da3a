package com.quabeza.peipei.im;

/**
 * Chat-room window set-up. The app customises no chat-room window, so there is nothing to set.
 */
public class ChatRoomSessionHelper {
    public static void init() {
    }
}

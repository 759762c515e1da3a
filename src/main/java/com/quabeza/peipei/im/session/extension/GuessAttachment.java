/*
 * Holds one of three fixed moves, set at construction and never changed. Each move carries its own
 * display text, read through getDesc.
 */
package com.quabeza.peipei.im.session.extension;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

/**
 * A rock-paper-scissors move.
 */
public class GuessAttachment implements MsgAttachment {

    public enum Guess {
        Shitou("石头"), Jiandao("剪刀"), Bu("布");

        private final String desc;

        Guess(String desc) {
            this.desc = desc;
        }

        public String getDesc() {
            return desc;
        }
    }

    private final Guess value;

    public GuessAttachment(Guess value) {
        this.value = value;
    }

    public Guess getValue() {
        return value;
    }
}

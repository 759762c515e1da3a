// Stand-in for the IM UI kit's chat input bar; only the user's gender and VIP code that the
// app sets at login are carried.
package com.netease.nim.uikit.business.session.module.input;

public class InputPanel {
    public static int sex;
    public static int vip;
}

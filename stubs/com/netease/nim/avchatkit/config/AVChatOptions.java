// Stand-in for the call kit's options: the screen a call returns to, and the logout hook.
package com.netease.nim.avchatkit.config;

import android.app.Activity;
import android.content.Context;

public abstract class AVChatOptions {
    public Class<? extends Activity> entranceActivity;

    public abstract void logout(Context context);
}

// Stand-in for the IM UI kit's chat-row view holder: inflates the row's content, sets the
// left or right bubble by direction and lets the subclass bind the message.
package com.netease.nim.uikit.business.session.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

public abstract class MsgViewHolderBase {
    /** Id of the user whose profile a chat asks to open; 0 when none. */
    public static int profileUserId;

    protected View view;
    protected IMMessage message;

    public MsgViewHolderBase(BaseMultiItemFetchLoadAdapter adapter) {
    }

    protected abstract int getContentResId();

    protected abstract void inflateContentView();

    protected abstract void bindContentView();

    protected int leftBackground() {
        return 0;
    }

    protected int rightBackground() {
        return 0;
    }

    /** Builds the row content on first use, then shows the message in it. */
    public View bind(ViewGroup parent, IMMessage msg) {
        message = msg;
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(getContentResId(), parent, false);
            inflateContentView();
        }
        int background = msg.getDirect() == MsgDirectionEnum.In ? leftBackground() : rightBackground();
        if (background != 0) {
            view.setBackgroundResource(background);
        }
        bindContentView();
        return view;
    }
}

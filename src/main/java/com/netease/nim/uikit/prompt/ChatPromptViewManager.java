/*
 * Supplies a PromptView as the popup content for PromptViewHelper's manager. It fills the view
 * with the item labels and forwards taps to the inherited onItemClickListener.
 */
package com.netease.nim.uikit.prompt;

import android.app.Activity;
import android.view.View;

/**
 * 聊天点击复制删除等管理器
 */
public class ChatPromptViewManager extends PromptViewHelper.PromptViewManager {

    public ChatPromptViewManager(Activity context, String[] promptItems, Location location) {
        super(context, promptItems, location);
    }

    /**
     * The shorter constructors default to the copy and delete-comment labels, and this one also
     * defaults to TOP_LEFT placement.
     */
    public ChatPromptViewManager(Activity context) {
        this(context, new String[]{"复制", "删除评论"}, Location.TOP_LEFT);
    }

    public ChatPromptViewManager(Activity context, Location location) {
        this(context, new String[]{"复制", "删除评论"}, location);
    }

    @Override
    public View inflateView() {
        return new PromptView(activity);
    }

    @Override
    public void bindData(View view, String[] items) {
        // A view that is not a PromptView is left unbound.
        if (view instanceof PromptView) {
            PromptView pv = (PromptView) view;
            pv.setContentArray(items);
            pv.setOnItemClickListener(new PromptView.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // The listener may not be set, so a tap is dropped while it is null.
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(position);
                    }
                }
            });
        }
    }
}

/*
 * Supplies a PromptView as the prompt for the PromptViewHelper.PromptViewManager base. inflateView
 * creates the view, and bindData fills it with the item labels and forwards item clicks to the
 * inherited onItemClickListener.
 */
package com.quabeza.peipei.prompt;

import android.app.Activity;
import android.view.View;

public class ChatPromptViewManager extends PromptViewHelper.PromptViewManager {

    public ChatPromptViewManager(Activity activity, String[] contentArray, Location location) {
        super(activity, contentArray, location);
    }

    public ChatPromptViewManager(Activity activity) {
        // With no labels given, two default items are used, and the prompt is placed at TOP_LEFT
        // unless a location is passed.
        this(activity, new String[]{"复制", "删除评论"}, Location.TOP_LEFT);
    }

    public ChatPromptViewManager(Activity activity, Location location) {
        this(activity, new String[]{"复制", "删除评论"}, location);
    }

    @Override
    public View inflateView() {
        return new PromptView(activity);
    }

    @Override
    public void bindData(View promptView, String[] contentArray) {
        if (promptView instanceof PromptView) {
            PromptView pv = (PromptView) promptView;
            pv.setContentArray(contentArray);
            // The listener field is read at click time, not at bind time, so a listener set after
            // binding still gets clicks; with none set, the click is dropped.
            pv.setOnItemClickListener(position -> {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position);
                }
            });
        }
    }
}

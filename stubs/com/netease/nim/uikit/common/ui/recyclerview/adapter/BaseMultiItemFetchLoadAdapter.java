// Stand-in for the IM UI kit's message-list adapter: makes the view holder registered for a
// message's attachment.
package com.netease.nim.uikit.common.ui.recyclerview.adapter;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nimlib.sdk.msg.model.IMMessage;

public class BaseMultiItemFetchLoadAdapter {
    /** The registered holder for the message's attachment, or null when there is none. */
    public MsgViewHolderBase createViewHolder(IMMessage message) {
        if (message.getAttachment() == null) {
            return null;
        }
        Class<? extends MsgViewHolderBase> holder = NimUIKit.getMsgItemViewHolder(message.getAttachment().getClass());
        if (holder == null) {
            return null;
        }
        try {
            return holder.getConstructor(BaseMultiItemFetchLoadAdapter.class).newInstance(this);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}

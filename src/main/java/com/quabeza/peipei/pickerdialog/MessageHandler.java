package com.quabeza.peipei.pickerdialog;

import android.os.Handler;
import android.os.Message;

import com.quabeza.peipei.view.LoopView;

public final class MessageHandler extends Handler {
    final LoopView loopView;

    public MessageHandler(LoopView loopview) {
        super();
        this.loopView = loopview;
    }

    /**
     * 1000 redraws the view, 2000 calls LoopView.snapToItem and 3000 calls notifyItemSelected;
     * these are the codes the timer tasks send.
     */
    public final void handleMessage(Message paramMessage) {
        if (paramMessage.what == 1000)
            loopView.invalidate();
        if (paramMessage.what == 2000)
            LoopView.snapToItem(loopView);
        else if (paramMessage.what == 3000)
            loopView.notifyItemSelected();
        super.handleMessage(paramMessage);
        return;
    }
}

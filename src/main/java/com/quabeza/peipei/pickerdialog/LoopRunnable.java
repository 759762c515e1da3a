/*
 * Runnable that passes the LoopView's current selected index, read through the static
 * getSelectItem, to the view's loopListener.
 */
package com.quabeza.peipei.pickerdialog;

import com.quabeza.peipei.view.LoopView;

/**
 * 通知监听当前选中项
 */
public final class LoopRunnable implements Runnable {
    final LoopView loopView;

    public LoopRunnable(LoopView loopview) {
        this.loopView = loopview;
    }

    public final void run() {
        loopView.loopListener.onItemSelect(LoopView.getSelectItem(loopView));
    }
}

package com.quabeza.peipei.pickerdialog;

import com.quabeza.peipei.view.LoopView;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 平滑滚动效果
 */
public final class MTimer extends TimerTask {
    final int offset;
    int step;
    int distance;
    final Timer timer;
    final LoopView loopView;

    public MTimer(LoopView loopview, int offset, Timer timer) {
        super();
        this.loopView = loopview;
        this.offset = offset;
        this.timer = timer;
        // 标记值：首次运行时再计算距离
        distance = Integer.MAX_VALUE;
        step = 0;
    }

    /**
     * Snaps to the nearest item. Past half an item height it travels on to the next item; otherwise
     * it moves back by -offset. Each tick covers 10% of what remains, at least 1 (e.g. 25 moves
     * 2). At 0 it sends 3000.
     */
    public final void run() {
        if (distance == Integer.MAX_VALUE) {
            if (offset < 0) {
                if (-offset > (loopView.lineSpacingMultiplier * loopView.textHeight) / 2.0F) {
                    distance = (int) (-loopView.lineSpacingMultiplier * loopView.textHeight - offset);
                } else {
                    distance = -offset;
                }
            } else if (offset > (loopView.lineSpacingMultiplier * loopView.textHeight) / 2.0F) {
                distance = (int) (loopView.lineSpacingMultiplier * loopView.textHeight - offset);
            } else {
                distance = -offset;
            }
        }
        step = (int) (distance * 0.1F);
        if (step == 0) {
            if (distance < 0) {
                step = -1;
            } else {
                step = 1;
            }
        }
        if (Math.abs(distance) <= 0) {
            timer.cancel();
            loopView.handler.sendEmptyMessage(3000);
            return;
        } else {
            loopView.totalScrollY = loopView.totalScrollY + step;
            loopView.handler.sendEmptyMessage(1000);
            distance = distance - step;
            return;
        }
    }
}

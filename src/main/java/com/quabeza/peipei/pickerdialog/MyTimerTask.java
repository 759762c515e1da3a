package com.quabeza.peipei.pickerdialog;

import com.quabeza.peipei.view.LoopView;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 循环滚动的匀速
 */
public final class MyTimerTask extends TimerTask {
    final int offset;
    float velocity;
    float distance;
    final Timer timer;
    final LoopView loopView;

    public MyTimerTask(LoopView loopview, int offset, Timer timer) {
        super();
        this.loopView = loopview;
        this.offset = offset;
        this.timer = timer;
        // 标记值：首次运行时再计算距离
        distance = 2.147484E+09F;
        velocity = 0.0F;
    }

    /**
     * Scrolls 10 per tick toward item offset, over the item difference times the item height.
     * The last step is cut to what remains so it lands exactly, then 2000 is sent.
     */
    public final void run() {
        if (distance == 2.147484E+09F) {
            distance = (offset - LoopView.getSelectItem(loopView)) * loopView.lineSpacingMultiplier * loopView.textHeight;
            if (offset > LoopView.getSelectItem(loopView)) {
                velocity = -1000F;
            } else {
                velocity = 1000F;
            }
        }
        if (Math.abs(distance) < 1.0F) {
            timer.cancel();
            loopView.handler.sendEmptyMessage(2000);
            return;
        }
        int i = (int) (10F * velocity / 1000F);

        if (Math.abs(distance) < Math.abs(i)) {
            i = (int) (-distance);
        }
        loopView.totalScrollY = loopView.totalScrollY - i;
        distance = distance + i;
        loopView.handler.sendEmptyMessage(1000);
    }
}

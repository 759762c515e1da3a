/*
 * Timer task that continues a fling on a LoopView: each tick moves totalScrollY by a hundredth of
 * the current velocity and then takes 20 off the speed. When the speed drops to 20 or less, it
 * cancels its timer and sends 2000, which MessageHandler turns into a snap to the nearest item;
 * every other tick sends 1000 for a redraw. In a non-looping view it clamps the scroll at the
 * first and last item.
 */
package com.quabeza.peipei.pickerdialog;

import com.quabeza.peipei.view.LoopView;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 自由滚动的匀减速
 */
public final class LoopTimerTask extends TimerTask {
    final LoopView loopView;
    final float initVelocity;
    float velocity;
    final Timer timer;

    public LoopTimerTask(LoopView loopview, float initVelocity, Timer timer) {
        this.loopView = loopview;
        this.initVelocity = initVelocity;
        this.timer = timer;
        // 标记值：首次运行时再取初速度
        velocity = 2.147484E+009F;
    }

    public final void run() {
        if (velocity == 2.147484E+009F) {
            // The starting speed is capped at 2000 in either direction, so -3500 becomes -2000.
            if (Math.abs(initVelocity) > 2000F) {
                if (initVelocity > 0.0F) {
                    velocity = 2000F;
                } else {
                    velocity = -2000F;
                }
            } else {
                velocity = initVelocity;
            }
        }
        if (Math.abs(velocity) >= 0.0F && Math.abs(velocity) <= 20F) {
            timer.cancel();
            loopView.handler.sendEmptyMessage(2000);
            return;
        }
        // The step is velocity divided by 100, truncated: 2000 moves 20 and 850 moves 8; a
        // positive velocity lowers totalScrollY.
        int i = (int) (10F * velocity / 1000F);
        loopView.totalScrollY = loopView.totalScrollY - i;
        if (!loopView.isLoop) {
            // On reaching either end, the scroll is pinned there and the speed set to ±40; the 20
            // taken off below leaves ±20, so the next tick stops and snaps.
            if (loopView.totalScrollY <= (int) (-loopView.position * (loopView.lineSpacingMultiplier * loopView.textHeight))) {
                velocity = 40F;
                loopView.totalScrollY = (int) (-loopView.position * (loopView.lineSpacingMultiplier * loopView.textHeight));
            } else if (loopView.totalScrollY >= (int) ((loopView.arrayList.size() - 1.0F - loopView.position) * (loopView.lineSpacingMultiplier * loopView.textHeight))) {
                loopView.totalScrollY = (int) ((loopView.arrayList.size() - 1.0F - loopView.position) * (loopView.lineSpacingMultiplier * loopView.textHeight));
                velocity = -40F;
            }
        }
        if (velocity < 0.0F) {
            velocity = velocity + 20F;
        } else {
            velocity = velocity - 20F;
        }
        loopView.handler.sendEmptyMessage(1000);
    }
}

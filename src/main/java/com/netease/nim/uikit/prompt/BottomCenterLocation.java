package com.netease.nim.uikit.prompt;

import android.view.View;

/**
 * 底部中间位置
 */
public class BottomCenterLocation implements ICalculateLocation {

    @Override
    public int[] calculate(int[] location, View anchorView, View popView) {
        int popX, popY;
        // For example, pop width 200 and anchor width 100 give 50, so popX is location[0] - 50.
        int moveToLeftValue = (popView.getWidth() - anchorView.getWidth()) / 2;

        popX = location[0] - moveToLeftValue;
        // The pop sits one anchor height below location[1].
        popY = location[1] + anchorView.getHeight();

        return new int[]{popX, popY};
    }
}

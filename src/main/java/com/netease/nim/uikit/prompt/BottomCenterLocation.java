package com.netease.nim.uikit.prompt;

import android.view.View;

/**
 * 底部中间位置
 */
public class BottomCenterLocation implements ICalculateLocation {

    @Override
    public int[] calculate(int[] location, View popView, View touchView) {
        int popX, popY;
        // For example, touch width 200 and pop width 100 give 50, so popX is location[0] - 50.
        int moveToLeftValue = (touchView.getWidth() - popView.getWidth()) / 2;

        popX = location[0] - moveToLeftValue;
        // The pop sits one anchor height below location[1]: the caller hands the anchor in as popView.
        popY = location[1] + popView.getHeight();

        return new int[]{popX, popY};
    }
}

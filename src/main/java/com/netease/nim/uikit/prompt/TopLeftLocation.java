package com.netease.nim.uikit.prompt;

import android.view.View;

/**
 * 上面左边位置
 */
public class TopLeftLocation implements ICalculateLocation {

    @Override
    public int[] calculate(int[] location, View popView, View touchView) {
        int popX, popY;
        int moveToUpValue;

        moveToUpValue = touchView.getHeight();

        // x stays at location[0], and the pop view's size is not used.
        popX = location[0];
        popY = location[1] - moveToUpValue;

        return new int[]{popX, popY};
    }
}

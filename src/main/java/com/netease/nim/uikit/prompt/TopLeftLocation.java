package com.netease.nim.uikit.prompt;

import android.view.View;

/**
 * 上面左边位置
 */
public class TopLeftLocation implements ICalculateLocation {

    @Override
    public int[] calculate(int[] location, View anchorView, View popView) {
        int popX, popY;
        int moveToUpValue;

        moveToUpValue = popView.getHeight();

        // x stays at location[0], and the anchor's size is not used.
        popX = location[0];
        popY = location[1] - moveToUpValue;

        return new int[]{popX, popY};
    }
}

package com.netease.nim.uikit.prompt;

import android.view.View;

/**
 * 顶部右边位置
 */
public class TopRightLocation implements ICalculateLocation {

  @Override public int[] calculate(int[] location, View anchorView, View popView) {
    int popX, popY;
    int moveToLeftValue;
    int moveToUpValue;

    // The full width difference is used. For example, pop 200 and anchor 80 give popX = location[0]
    // - 120.
    moveToLeftValue = popView.getWidth() - anchorView.getWidth();
    moveToUpValue = popView.getHeight();

    popX = location[0] - moveToLeftValue;
    popY = location[1] - moveToUpValue;

    return new int[] { popX, popY };
  }

}

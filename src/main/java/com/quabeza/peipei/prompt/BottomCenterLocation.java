package com.quabeza.peipei.prompt;

import android.view.View;

/**
 * 在屏幕中心正下方显示提示框
 */
public class BottomCenterLocation implements ICalculateLocation {

    @Override
    public int[] calculate(int[] viewWindowLocation, View anchorView, View promptView) {
        int[] locationArray = new int[2];
        // Half the width difference centres promptView over anchorView: widths 300 and 100 give x
        // − 100.
        int offsetX = (promptView.getWidth() - anchorView.getWidth()) / 2;
        locationArray[0] = viewWindowLocation[0] - offsetX;
        // Moves down by the anchor's height, so it sits just below it.
        locationArray[1] = viewWindowLocation[1] + anchorView.getHeight() ;
        return locationArray;
    }
}

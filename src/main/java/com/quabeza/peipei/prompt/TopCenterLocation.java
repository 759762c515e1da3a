/*
 * Places the prompt centred horizontally over the anchor, with its bottom edge on the anchor's top
 * edge.
 */
package com.quabeza.peipei.prompt;

import android.view.View;

/**
 * 在屏幕中心正上方显示提示框
 */
public class TopCenterLocation implements ICalculateLocation {

    @Override
    public int[] calculate(int[] viewWindowLocation, View anchorView, View promptView) {
        int[] locationArray = new int[2];
        // Integer division truncates: widths 301 and 100 give offset 100, so an odd difference
        // leans the prompt one pixel right.
        int offsetX = (promptView.getWidth() - anchorView.getWidth()) / 2;
        locationArray[0] = viewWindowLocation[0] - offsetX;
        // Moves up by promptView's full height so it sits above.
        locationArray[1] = viewWindowLocation[1] - promptView.getHeight() ;
        return locationArray;
    }
}

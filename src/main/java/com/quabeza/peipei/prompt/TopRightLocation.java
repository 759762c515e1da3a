/*
 * Places the prompt above the anchor with the right edges aligned.
 */
package com.quabeza.peipei.prompt;

import android.view.View;

/**
 * 显示在右上角
 */
public class TopRightLocation implements ICalculateLocation {

    @Override
    public int[] calculate(int[] viewWindowLocation, View anchorView, View promptView) {
        int[] locationArray = new int[2];
        // The full width difference aligns right edges: a prompt of 300 and an anchor of 100 give
        // x minus 200.
        int offsetX = promptView.getWidth() - anchorView.getWidth();
        locationArray[0] = viewWindowLocation[0] - offsetX;
        locationArray[1] = viewWindowLocation[1] - promptView.getHeight();
        return locationArray;
    }
}

package com.quabeza.peipei.prompt;

import android.view.View;

/**
 * 显示在左上角
 */
public class TopLeftLocation implements ICalculateLocation {

    @Override
    public int[] calculate(int[] viewWindowLocation, View anchorView, View promptView) {
        int[] locationArray = new int[2];
        locationArray[0] = viewWindowLocation[0];
        // Left edges stay aligned; y moves up by promptView's whole height.
        locationArray[1] = viewWindowLocation[1] - promptView.getHeight() ;
        return locationArray;
    }
}

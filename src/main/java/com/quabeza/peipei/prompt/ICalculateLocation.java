/*
 * Strategy that turns an anchor's window location into prompt {x, y}.
 */
package com.quabeza.peipei.prompt;

import android.view.View;

/**
 * 计算位置
 */
public interface ICalculateLocation {
    int[] calculate(int[] viewWindowLocation, View anchorView, View promptView);
}

package com.netease.nim.uikit.prompt;

import android.view.View;

/**
 * location holds x at index 0 and y at index 1. Implementations return a new {x, y} pair.
 */
public interface ICalculateLocation {

    /**
     * 计算PopView的位置
     *
     * @param location   点击位置
     * @param anchorView 长按的View
     * @param popView    要显示的pop的View
     * @return 弹出位置坐标
     */
    int[] calculate(int[] location, View anchorView, View popView);
}

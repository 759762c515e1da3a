/*
 * Scales each ViewPager page by its distance from the centre: the selected page is full size,
 * pages moving away shrink linearly toward 0.85, and pages beyond one slot stay at 0.85.
 */
package com.quabeza.peipei.view

import android.animation.ObjectAnimator
import android.content.Context
import android.view.View

import androidx.viewpager.widget.ViewPager

import kotlin.math.abs

/**
 * 卡片的缩放动画
 */
class CardTransformer(var context: Context) : ViewPager.PageTransformer {
    val TAG = "CardTransformer"

    //缩放的最大值
    private val MAX_SCALE = 1.0f

    //缩放的最小值
    private val MIN_SCALE = 0.85f
    var animator: ObjectAnimator? = null

    override fun transformPage(page: View, position: Float) {
        if (position >= -1 && position <= 1) { // [-1,1]
            // Linear in abs(position): at 0 the scale is 1.0, at 0.5 it is 0.85 + 0.15 × 0.5 =
            // 0.925, at ±1 it reaches 0.85.
            val scaleValue = MIN_SCALE + (MAX_SCALE - MIN_SCALE) * (1 - abs(position))
            page.scaleX = scaleValue
            when {
                // Pages at exactly 0, or at -1, keep whatever translation they already had.
                position > 0 -> page.translationX = -scaleValue * 2
                position < 0 && position > -1 -> page.translationX = scaleValue * 2
            }
            page.scaleY = scaleValue
        } else {
            //超出范围则使用最小缩放
            page.scaleX = MIN_SCALE
            page.scaleY = MIN_SCALE
        }

    }
}

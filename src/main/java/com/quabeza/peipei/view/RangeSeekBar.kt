/*
 * Maps values between min and max linearly onto the view's width, inset by the thumb radius at
 * both ends, and maps touch x back the same way. Every touch event moves one thumb, not only a
 * down. onDraw shows the track, the chosen span, both thumbs and the range as whole numbers.
 */
package com.quabeza.peipei.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * A bar with two thumbs choosing an age range: smallRange and bigRange lie between 18 and 60, and
 * a touch moves the nearer thumb, never past the other one.
 */
class RangeSeekBar(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    private val min = 18f
    private val max = 60f
    var smallRange = min
    var bigRange = max
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val radius = 12 * resources.displayMetrics.density

    /**
     * For example, width 500 with radius 24 maps 39 to 24 + 452 × 21/42 = 250.
     */
    private fun xOf(value: Float) = radius + (width - 2 * radius) * (value - min) / (max - min)

    /**
     * Clamped to min..max, so a touch beyond either end picks that end.
     */
    private fun valueOf(x: Float) = (min + (x - radius) / (width - 2 * radius) * (max - min)).coerceIn(min, max)

    override fun onDraw(canvas: Canvas) {
        val y = height / 2f
        paint.color = Color.LTGRAY
        paint.strokeWidth = radius / 3
        canvas.drawLine(radius, y, width - radius, y, paint)
        paint.color = Color.parseColor("#FF4081")
        canvas.drawLine(xOf(smallRange), y, xOf(bigRange), y, paint)
        canvas.drawCircle(xOf(smallRange), y, radius, paint)
        canvas.drawCircle(xOf(bigRange), y, radius, paint)
        paint.color = Color.DKGRAY
        paint.textSize = radius
        canvas.drawText("${smallRange.toInt()}-${bigRange.toInt()}", radius, radius, paint)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val value = valueOf(event.x)
        // A touch left of smallRange, or nearer to it, moves smallRange; otherwise bigRange moves,
        // and an exact tie goes to bigRange.
        if (value < smallRange || value - smallRange < bigRange - value) smallRange = Math.min(value, bigRange)
        else bigRange = Math.max(value, smallRange)
        invalidate()
        return true
    }
}

/*
 * Converts dp to pixels by screen density, using the system resources when the context is null.
 */
package com.netease.nim.uikit.dialog

import android.content.Context
import android.content.res.Resources

object ContextUtil {
    /** dp to px, rounded. */
    fun dip2px(context: Context?, dpValue: Float): Int {
        val resources = context?.resources ?: Resources.getSystem()
        return (dpValue * resources.displayMetrics.density + 0.5f).toInt()
    }
}

package com.quabeza.peipei.utils

import android.content.Context
import android.content.res.Resources

import com.quabeza.peipei.service.ThisAppLication

object ContextUtil {
    /** dp to px, rounded; a null context falls back to the application's. */
    fun dip2px(context: Context?, dpValue: Float): Int {
        val resources = (context ?: ThisAppLication.context)?.resources ?: Resources.getSystem()
        return (dpValue * resources.displayMetrics.density + 0.5f).toInt()
    }

    /** The signature shown for a user who has none. */
    fun getQm(): String = "这家伙很懒，什么都没留下。"

    /** Screen width in px. */
    fun getWidth(): Int = ThisAppLication.context.resources.displayMetrics.widthPixels
}

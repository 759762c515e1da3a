/*
 * A RelativeLayout whose three constructors all delegate to the three-argument one, so init runs
 * once for each instance whichever constructor creates it.
 */
package com.quabeza.peipei.utils

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout

class MediaPlayerLayout(context: Context, attrs: AttributeSet?, defStyle: Int) : RelativeLayout(context, attrs, defStyle) {

    constructor(context: Context) : this(context, null, 0)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    init {
        initVideo()
    }

    private fun initVideo() {}

}

/*
 * A small white label on a chosen background with fixed padding and 10sp text; the second
 * constructor sets text, background, enabled state and layout params in one call.
 */
package com.quabeza.peipei.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView

class TextLabelView : TextView {
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
    }

    constructor(context: Context, text: String, bg: Int, isEnabled: Boolean = true, params: LinearLayout.LayoutParams) : super(context) {
        setText(text)
        setTextColor(Color.parseColor("#FFFFFF"))
        setBackgroundResource(bg)
        // Sets the view's enabled state, so a background with enabled-state variants can show it.
        setEnabled(isEnabled)
        layoutParams = params
        setPadding(12, 5, 12, 5)
        textSize = 10f
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
    }
}

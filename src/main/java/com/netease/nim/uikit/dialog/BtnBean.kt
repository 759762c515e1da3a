/*
 * Pairs a button label with the click handler that runs when it is tapped.
 */
package com.netease.nim.uikit.dialog

import android.view.View

class BtnBean(
    var str: String, var clickListener: View.OnClickListener)

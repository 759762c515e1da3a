/*
 * Pairs a button label with the listener to run on click.
 */
package com.quabeza.peipei.bean

import android.view.View

class BtnBean(var str: String, var clickListener: View.OnClickListener) {
}

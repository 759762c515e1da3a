/*
 * Response wrapper extending BaseBack whose payload is a list, initially empty.
 */
package com.netease.nim.uikit.net

import java.util.ArrayList

open class BaseBackList<T> : BaseBack() {
    var data: ArrayList<T> = ArrayList()
}

/*
 * Same list-payload response wrapper, here built on the BaseBack of another package.
 */
package com.valritor.yidaoyuan.net

import com.quabeza.peipei.net.BaseBack

import java.util.ArrayList

open class BaseBackList<T> : BaseBack() {
    var data: ArrayList<T> = ArrayList()
}

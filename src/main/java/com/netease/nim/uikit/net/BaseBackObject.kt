package com.netease.nim.uikit.net

/**
 * A reply whose data is one object.
 */
open class BaseBackObject<T> : BaseBack() {
    var data: T? = null
}

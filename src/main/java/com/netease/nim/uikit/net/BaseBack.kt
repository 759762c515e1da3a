package com.netease.nim.uikit.net

/**
 * The envelope of every reply; BaseObserver takes errorCode 1000 and 1005 as success.
 */
open class BaseBack {
    var errorCode: Int = 0
    var errorMsg: String = ""
}

package com.quabeza.peipei.net

/**
 * The envelope of every reply: errorCode 1000 is success, 1009 an expired login; errorMsg is shown
 * to the user otherwise.
 */
open class BaseBack {
    var errorCode: Int = 0
    var errorMsg: String = ""
}

/*
 * Serializable record of three Strings, joinTime, mobile and summary, each defaulting to empty.
 */
package com.quabeza.peipei.bean

import java.io.Serializable

class yqrslbBean : Serializable {
    var joinTime: String = ""
    var mobile: String = ""
    var summary: String = ""
}

/*
 * Serializable holder of a code, a version string and a download value, defaulting to zero or
 * empty.
 */
package com.quabeza.peipei.bean

import java.io.Serializable

class VersionBean : Serializable {
    var code: Int = 0
    var version: String = ""
    var downLoad: String = ""
}

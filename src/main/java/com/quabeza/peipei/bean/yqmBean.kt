/*
 * Serializable pair of String fields, code and picture, both defaulting to empty.
 */
package com.quabeza.peipei.bean

import java.io.Serializable

class yqmBean : Serializable {
    var code: String = ""
    var picture: String = ""
}

/*
 * Icon and count pair; the only constructor requires both values.
 */
package com.quabeza.peipei.bean

import java.io.Serializable

class LiWuBean : Serializable {
    var icon = ""
    var count = 0

    constructor(icon: String, count: Int) {
        this.icon = icon
        this.count = count
    }

}

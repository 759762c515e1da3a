/*
 * Serializable item whose constructor arguments are assigned in init to mutable icon, name and
 * hint properties.
 */
package com.quabeza.peipei.bean

import java.io.Serializable

class VpItemBean(icon: Int, name: String, hint: String) : Serializable {
    var name = ""
    var hint = ""
    var icon = 0

    init {
        this.icon = icon
        this.name = name
        this.hint = hint
    }

}

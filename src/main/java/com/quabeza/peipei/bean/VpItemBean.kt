package com.quabeza.peipei.bean

import java.io.Serializable

class VpItemBean(icon: Int, name: String, hiht: String) : Serializable {
    var name = ""
    var hiht = ""
    var icon = 0

    /**
     * The constructor arguments overwrite the empty defaults above, so those defaults never
     * survive.
     */
    init {
        this.icon = icon
        this.name = name
        this.hiht = hiht
    }

}

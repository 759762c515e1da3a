/*
 * Serializable icon and count pair with a no-arg constructor, unlike LiWuBean.
 */
package com.quabeza.peipei.bean

import java.io.Serializable

class ShoudaoLiwu : Serializable {
    /**
     * {"icon":"礼物图标","count":数量}
     */
    var icon = ""
    var count = 0
}

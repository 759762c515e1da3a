/*
 * Serializable room record where enable is a string and memberSize starts at zero.
 */
package com.quabeza.peipei.bean

import java.io.Serializable

class ChatRoomBean : Serializable {
    var accountId = ""
    var announcement = ""
    var cover = ""
    var enable = ""
    var memberSize = 0
    var name = ""
    var id = 0
}

/*
 * Serializable room record; id and members start at zero, join at false.
 */
package com.quabeza.peipei.bean

import java.io.Serializable

class ChartRoomBean : Serializable {

    var id: Int = 0
    var name = ""
    var cover = ""
    var members: Int = 0//成员人数
    var accountId = ""//平台用户id
    var announcement = ""//群公告内容

    var join = false
}

/*
 * Serializable short user summary that shares UserInfoBean's nested Status type; status stays null
 * until set.
 */
package com.quabeza.peipei.bean

import java.io.Serializable

class YsBean : Serializable {
    var status: UserInfoBean.Status? = null
    var userId: Int = 0
    var nickName: String = ""
    var portrait: String = ""
    var signature: String = ""
}

/*
 * Serializable record linking a code and a holder account to an icon.
 */
package com.quabeza.peipei.bean

import java.io.Serializable

class IdCardBean : Serializable {

    var id: Int = 0
    var code = "" // 号码
    var account = "" //持有者id
    var icon = ""
    var name = ""
}

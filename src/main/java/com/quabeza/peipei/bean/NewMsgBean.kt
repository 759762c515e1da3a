/*
 * Serializable message record; type is a nested code and remark pair, null until assigned.
 */
package com.quabeza.peipei.bean

import java.io.Serializable

class NewMsgBean : Serializable {
    var messageId = 0


    var type: Type? = null

    class Type : Serializable {
        var code = 0
        var remark = ""
    }

    var content = ""
    var portrait= ""
    var sendTime = ""
    var sender = ""
}

/*
 * Serializable comment record holding author details, reply fields and a nullable nested type.
 */
package com.quabeza.peipei.bean

import java.io.Serializable

class PinglunBean : Serializable {
    /**
     * id : 2
     * type : {"type":1,"msg":"动态"}
     * accountId : 12
     * content : 这是一条动态评论
     */

    var id = 0
    /**
     * Stays null until assigned; the sample above shows its type and msg keys.
     */
    var type: Type? = null
    var accountId = ""
    var nickName = ""
    var portrait = ""
    var content = ""
    var commentTime = ""
    var level = 0
    var age = 0
    var replyId = 0
    var reply = ""

    class Type : Serializable {
        /**
         * type : 1
         * msg : 动态
         */

        var type = 0
        /**
         * Defaults to the comment label, while other fields start empty or zero.
         */
        var msg = "评论"
    }
}

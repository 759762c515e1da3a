/*
 * Mutable profile counts and fields defaulting to zero, false or empty; unlike the other beans
 * here it is not Serializable.
 */
package com.quabeza.peipei.bean

class mineBean {

    var id: Int = 0
    var nickName: String = ""
    var portrait: String = ""
    var vermicelli: Int = 0
    var attention: Int = 0
    var level: Int = 0
    var friends: Int = 0
    var chatRooms: Int = 0
    var member: Boolean = false
    var expireTime: Int = 0
    var invitationCode: String = ""
    var signature: String = ""

}

package com.quabeza.peipei.bean

import java.io.Serializable

/**
 * A user in the nearby, deity, friend and blacklist lists. It is put into a Bundle as part of an
 * ArrayList, so it and its nested types stay Serializable.
 */
class DressingByScreeningBean : Serializable {
    var id: Int = 0
    var nickName: String = ""
    var portrait: String = ""
    var accountId: String = ""//平台用户id
    var status: UserInfoBean.Status? = null
    var gender: UserInfoBean.Gender? = null
    var distance: Float = 0f
    var online: Boolean = false
    var onlineTime: String = ""
    var age: Int = 0
    var level: Int = 0
    var signature: String? = null
    var relation: Int = 0//0 未关注，其他为已关注
    var attention: Boolean = false
    var vermicelli: Int = 0//粉丝数
}

package com.quabeza.peipei.bean

import java.io.Serializable

/**
 * One visitor of a profile, newest first; visitTime is the server's text for when the visit was.
 */
class FangkeBean : Serializable {
    var id: Int = 0
    var nickName: String = ""
    var portrait: String = ""
    var status: UserInfoBean.Status? = null
    var gender: UserInfoBean.Gender? = null
    var visitTime: String = ""
}

package com.quabeza.peipei.bean

import java.io.Serializable

class LoginBean : Serializable {
    /**
     * token_type : bearer
     * scope : READ WRITE
     * identity : 用户身份：true（主播） false（用户）,
     * userId : 登录id
     * nickName : 用户昵称
     */

    var access_token = ""
    var token_type = ""
    var refresh_token = ""
    /**
     * expires_in and identity are strings; parse them before numeric or boolean use.
     */
    var expires_in = ""
    var scope = ""
    var firstTimeLogin=""
    var yun_password=""//腾讯云通信密码
    var identity = ""
    var userId = ""
    var nickName = ""
    var jti = ""
    var mobile = ""
    /**
     * Defaults to 0, which the field note maps to WeChat login.
     */
    var loginStatus=0//0微信登录 1手机号登录
}

package com.quabeza.peipei.bean

import java.io.Serializable

/**
 * Both flags default to false, although the sample shows storage as true.
 */
class PrivacyBean : Serializable {
    /**
     * conceal : false
     * storage : true
     */

    var conceal = false//是否隐身开启状态
    var storage = false//是否微信联系方式仅配对上展示
}

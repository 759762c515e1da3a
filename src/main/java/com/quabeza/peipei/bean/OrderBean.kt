package com.quabeza.peipei.bean

import java.io.Serializable

class OrderBean : Serializable {
    /**
     * name : 成熟小果
     * increase : true
     * gold : +100
     */

    var name = ""
    var increase = true
    var time = ""
    /**
     * gold is an Int; increase carries the direction of the change.
     */
    var gold = 0
    var sn = "" // 订单号
}

package com.quabeza.peipei.bean

import java.io.Serializable

class ShangpingBean : Serializable {

    /**
     * first : bool        //是否首充
     * name : 	string		//商品名称
     * price : 	number 	        //商品价格
     * purchaseNum	: number			//购买次数
     * purchaseTime : 	number		//购买时长
     * icons	string		//商品图标
     * isSelect: bool        //是否选中,客户端验证，其他无需理会
     * id number
     * productType string//商品类型（VIP, 微派币, 心跳等)
     */

    var first = false
    var name = ""
    var price = 0f
    var purchaseNum = 0
    var purchaseTime = 0
    var icons = ""
    /**
     * A client-only selection flag that defaults to false.
     */
    var isSelect = false
    var id = 0
    /**
     * A free-form string rather than an enum, so match it as exact text.
     */
    var productType = ""
}

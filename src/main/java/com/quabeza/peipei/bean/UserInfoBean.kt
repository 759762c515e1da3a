/*
 * Holds one user's profile as mutable Serializable fields; strings default to empty, numbers to
 * zero and lists to empty ArrayLists, while gender and status stay null until set.
 */
package com.quabeza.peipei.bean

import java.io.Serializable
import java.util.ArrayList

class UserInfoBean : Serializable {
    var id: Int = 0
    var nickName: String = ""
    var portrait: String = ""
    var onlineTime: String = ""
    var online: Boolean = false
    /**
     * Nullable, unlike most other fields, so readers must check it before use.
     */
    var gender: Gender? = null
    var status: Status? = null
    var distance: Float = 0.toFloat()
    var level: Int = 0//用户等级
    var accountId: String = ""
    var age: Int = 0//年龄
    var height: Int = 0//身高
    var weight: Int = 0//体重
    var constellation: String = ""//星座
    var income: String = ""//月收入
    var emotional: String = ""//情感
    var education: String = ""//教育程度
    var industry: String = ""//行业
    var profession: String = ""//职业
    var hobby: ArrayList<String> = ArrayList()//爱好
    var haunts: ArrayList<String> = ArrayList()//常出没处
    var place: ArrayList<String> = ArrayList()//常去处
    var wealthLevel: Int = 0//财富等级
    var album: ArrayList<String> = ArrayList()//相册
    var relation: Int = 0//与对方的关注关系
    /**
     * Stored as a String, whereas mineBean keeps a field of the same name as an Int.
     */
    var vermicelli: String = ""//粉丝数
    var signature: String = ""//签名
    var invitationCode: String = ""//邀请码
    var unLook: Boolean = false
    var unLookMe: Boolean = false

    /**
     * Nested Serializable type that YsBean also uses for its status field.
     */
    class Status : Serializable {
        var code: Int = 0
        var remake: String = ""
    }

    class Gender : Serializable {
        var key: Int = 0
        var gander: String = ""
    }
}

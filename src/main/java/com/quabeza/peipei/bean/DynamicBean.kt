package com.quabeza.peipei.bean

import java.io.Serializable

class DynamicBean : Serializable {
    var address = ""
    var nickName = ""
    var portrait = ""
    var accountId = ""
    var id = 0
    /**
     * Only type 1 marks a video post; video may still be null.
     */
    var type = 0//type是1的话是视频动态
    var content = ""
    var pictures = ArrayList<String>()
    /**
     * Nullable and null by default, so check it before reading cover or address.
     */
    var video: videoBean? = null
    var pushTime = ""
    var distance: Float=0f//距离
    var age: Int=0
    /**
     * Both gender and status are null until set.
     */
    var gender: UserInfoBean.Gender? =null//男Male  女Female,
    var constellation=""//星座
    var status:UserInfoBean.Status?=null//{  UserInfoBean//Idle空闲中 InTheRoom 房间中 Gaming 游戏中 OffLine 离线  枚举 }
    var likeNum=0//点赞次数
    var commentNum=0//评论次数
    var isLike=false//是否已点赞
    var userId=""
    var own=false//是否是自己的动态
    var level=0
    class videoBean : Serializable {
        var cover = ""
        var address = ""
    }

}

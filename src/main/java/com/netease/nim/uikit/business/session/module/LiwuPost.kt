package com.netease.nim.uikit.business.session.module

/**
 * JSON body of POST /api/gift: the receiver's IM account, the gift and how many.
 */
class LiwuPost(var accountId: String = "", var giftId: Int = 0, var num: Int = 0)

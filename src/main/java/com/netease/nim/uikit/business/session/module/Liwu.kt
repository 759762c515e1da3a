package com.netease.nim.uikit.business.session.module

import java.io.Serializable

/**
 * One gift of GET /api/gift/list.
 */
class Liwu : Serializable {
    var id = 0
    var name = ""
    var icon = ""
    var price = 0
}

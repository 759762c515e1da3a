package com.quabeza.peipei.bean

import java.io.Serializable

/**
 * An industry; children are fetched with its id as parentId.
 */
class IndustryBean : Serializable {
    var id: Int = 0
    var name: String = ""
}

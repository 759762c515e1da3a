/*
 * Serializable pair of Int counts, toDay and total, both starting at zero.
 */
package com.quabeza.peipei.bean

import java.io.Serializable

class yqrsBean : Serializable {
    var toDay: Int = 0
    var total: Int = 0

}

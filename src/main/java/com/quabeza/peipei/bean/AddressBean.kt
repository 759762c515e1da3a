/*
 * Serializable location record; every field starts as an empty string.
 */
package com.quabeza.peipei.bean

import java.io.Serializable

class AddressBean : Serializable {
    var country = ""
    var address = ""
    var city = ""
    var province = ""
}

/*
 * Serializable wallet amounts: money values are Strings defaulting to "0", gold counts are Ints.
 */
package com.quabeza.peipei.bean

import java.io.Serializable

class WalletBean : Serializable {
    var money = "0"
    var earningsGold: Int = 0
    var useGold: Int = 0
    var withdrawMoney = "0"

}

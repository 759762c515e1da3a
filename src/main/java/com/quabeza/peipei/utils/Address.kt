/*
 * Turns a distance into a display label and cuts an address string down to its first
 * administrative-level suffix.
 */
package com.quabeza.peipei.utils

object Address {
    fun getJuli(d: Float): String {
        return if (d < 0.5) "附近"
        else String.format("%.2f", d) + "km"
    }

    fun getDizhi(dizhi: String): String {
        // Checks 区 before 县, 市 and 省, and cuts just after the first match; for example "A省B市C区D"
        // gives "A省B市C区".
        if (dizhi.contains("区"))
            return dizhi.substring(0, dizhi.indexOf("区") + 1)
        if (dizhi.contains("县"))
            return dizhi.substring(0, dizhi.indexOf("县") + 1)
        if (dizhi.contains("市"))
            return dizhi.substring(0, dizhi.indexOf("市") + 1)
        if (dizhi.contains("省"))
            return dizhi.substring(0, dizhi.indexOf("省") + 1)
        return dizhi
    }
}

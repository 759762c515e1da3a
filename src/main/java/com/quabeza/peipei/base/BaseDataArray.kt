package com.quabeza.peipei.base

import java.util.ArrayList

/**
 * One page of a list; fewer than a page's size of contents means the last page.
 */
class BaseDataArray<T> {
    var contents: ArrayList<T> = ArrayList()
}

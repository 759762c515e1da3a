package com.valritor.yidaoyuan.net;

import com.quabeza.peipei.net.BaseBack;

/**
 * A reply whose data is one object; data is null when the server sends none.
 */
public class BaseBackObject<T> extends BaseBack {
    private T data;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}

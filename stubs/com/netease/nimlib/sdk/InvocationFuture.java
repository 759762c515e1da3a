// Stand-in for the IM SDK's pending result: the stand-in's work is done at once, so the
// callback gets the outcome as soon as it is set.
package com.netease.nimlib.sdk;

public final class InvocationFuture<T> {
    public static final int OK = 200;
    public static final int FAILED = 400;

    private final int code;
    private final T result;

    private InvocationFuture(int code, T result) {
        this.code = code;
        this.result = result;
    }

    public static <T> InvocationFuture<T> success(T result) {
        return new InvocationFuture<>(OK, result);
    }

    public static <T> InvocationFuture<T> failure(int code) {
        return new InvocationFuture<>(code, null);
    }

    public void setCallback(RequestCallback<T> callback) {
        if (callback == null) {
            return;
        }
        if (code == OK) {
            callback.onSuccess(result);
        } else {
            callback.onFailed(code);
        }
    }
}

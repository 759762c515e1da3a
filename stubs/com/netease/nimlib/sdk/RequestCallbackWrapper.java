// Stand-in for the IM SDK's callback that folds success and failure into one onResult.
package com.netease.nimlib.sdk;

public abstract class RequestCallbackWrapper<T> implements RequestCallback<T> {
    public abstract void onResult(int code, T result, Throwable exception);

    @Override
    public void onSuccess(T result) {
        onResult(InvocationFuture.OK, result, null);
    }

    @Override
    public void onFailed(int code) {
        onResult(code, null, null);
    }
}

/*
 * Turns an RxJava Observer into success and failure callbacks for responses that extend BaseBack.
 * onNext counts error codes 1005 and 1000 as success. Any other code goes to onFailure with a new
 * Exception flagged as a network error. onError and onComplete both call the overridable
 * onRequestEnd hook, but onNext does not.
 */
package com.netease.nim.uikit.net;

import android.accounts.NetworkErrorException;
import android.util.Log;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeoutException;

/**
 * 网络请求回调基类  可以处理一些共同的逻辑操作
 *
 * onSubscribe 开始请求网络
 * onComplete 完成请求
 * onError 出现错误
 *
 * 成功返回onSuccess
 */
public abstract class BaseObserver<T extends BaseBack> implements Observer<T> {
    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T bean) {
        // Exceptions thrown by onSuccess or onFailure are caught and printed here, so they never
        // reach the Rx chain.
        try {
            if (bean.getErrorCode() == 1005||bean.getErrorCode() == 1000) {//成功
                onSuccess(bean);
            } else {  //异常
                onFailure(new Exception(),true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(Throwable e) {
        // The hook runs before onFailure here, and it also runs on completion, so a subclass can
        // put its end-of-request cleanup in one place.
        onRequestEnd();
        // Connect, timeout, network and unknown-host exceptions pass isNetWorkError true. Any
        // other throwable, such as a parse error, passes false.
        try {
            //判断错误类型是提示还是弹出
            if (e instanceof ConnectException
                    || e instanceof TimeoutException
                    || e instanceof NetworkErrorException
                    || e instanceof UnknownHostException) {
                onFailure(e, true);
                Log.e("网络请求失败，code：", e.toString());
            } else {
                onFailure(e,false);
                Log.e("json转换失败：", e.toString());
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    @Override
    public void onComplete() {
        onRequestEnd();//请求完成
    }

    protected void onRequestEnd() {

    }

    protected abstract void onSuccess(T bean) throws Exception;

    protected abstract void onFailure(Throwable e, boolean isNetWorkError) throws Exception;
}

/*
 * Base RxJava observer that turns each server reply wrapper into an onSuccess or onFailure call
 * and shows the server or error message as a toast. A reply with errorCode 1009 also opens the
 * login screen, and the isNetWorkError flag separates transport exceptions from other failures.
 * onRequestEnd runs once per stream, from onComplete or from onError, because RxJava delivers only
 * one of those; subclasses override it for cleanup.
 */
package com.quabeza.peipei.net;

import android.accounts.NetworkErrorException;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.quabeza.peipei.activity.LoginCodeActivity;
import com.quabeza.peipei.service.ThisAppLication;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeoutException;

/**
 * Base for request observers. Every response closes all tracked progress dialogs; errorCode 1000
 * goes to onSuccess and any other code goes to onFailure.
 */
public abstract class BaseObserver<T extends BaseBack> implements Observer<T> {

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(T baseBack) {
        Log.e("<----接口返回：>", "onNext");
        // Closing dialogs before dispatch means a dialog that onSuccess or onFailure opens for a
        // follow-up request is not closed straight away.
        ProgressDialog.cancel();
        try {
            if (baseBack.getErrorCode() == 1000) {
                //1000 为成功状态码
                onSuccess(baseBack);
            } else {
                // 1009 is handled in addition to the generic failure: the login screen opens, and
                // then onFailure and the toast still run.
                if (baseBack.getErrorCode() == 1009) {
                    Intent intent = new Intent(ThisAppLication.context, LoginCodeActivity.class);
                    // NEW_TASK lets the start work even when ThisAppLication.context is not an
                    // Activity; CLEAR_TOP removes screens stacked above an existing login screen.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    ThisAppLication.context.startActivity(intent);
                }
                // The Exception passed here carries no message; the server's text reaches the user
                // only through the toast below, and the token-expired text is never shown.
                onFailure(new Exception(), true);
                if (!"令牌过期".equals(baseBack.getErrorMsg()))
                    Toast.makeText(ThisAppLication.context, baseBack.getErrorMsg(), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A fault in the handler is no network error.
            onFailure(e, false);
        }

    }

    @Override
    public void onError(Throwable e) {
        Log.e("<----接口返回：>", "onError");
        // Runs before the error is classified, so cleanup happens even if the toast or onFailure
        // throws.
        onRequestEnd();
        try {
            if (!"令牌过期".equals(e.getMessage()))
                Toast.makeText(ThisAppLication.context, e.getMessage(), Toast.LENGTH_LONG).show();
            // Only these four connection-level types count as network errors; anything else, such
            // as a JSON conversion failure, is reported with false.
            if (e instanceof ConnectException
                    || e instanceof TimeoutException
                    || e instanceof NetworkErrorException
                    || e instanceof UnknownHostException) {
                //网络错误

                onFailure(e, true);
                Log.e("网络请求失败，code：", e.toString());
            } else {//解析错误
                onFailure(e, false);
                Log.e("json转换失败：", e.toString());
            }
        } catch (Exception e1) {
            e1.printStackTrace();
            onFailure(e, false);
        }
        // Reached after the try and after the fallback in the catch alike.
        ProgressDialog.cancel();
    }

    @Override
    public void onComplete() {
        onRequestEnd();
    }

    protected abstract void onSuccess(T baseBack);

    /**
     * isNetWorkError is also true for server-reported error codes from onNext, not only for
     * transport failures.
     */
    protected abstract void onFailure(Throwable e, boolean isNetWorkError);

    protected void onRequestEnd() {
    }
}

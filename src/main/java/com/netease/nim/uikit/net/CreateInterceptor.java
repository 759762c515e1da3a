/*
 * OkHttp interceptor that logs every response, and also its code when the status is not 200. It
 * then returns the response unchanged.
 */
package com.netease.nim.uikit.net;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class CreateInterceptor implements Interceptor {
    public static final int HTTP_CODE_ACCEPT = 200;
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // The request goes on down the chain as is. Nothing is retried or rewritten.
        Response response = chain.proceed(request);
        Log.d("返回内容",response.toString());
        if (response.code() != HTTP_CODE_ACCEPT) {
            Log.d("错误码：",response.code()+"");
        }
        return response;
    }
}

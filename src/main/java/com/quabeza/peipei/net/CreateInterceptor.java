/*
 * OkHttp interceptor that passes every response through unchanged, logs its status and, on HTTP
 * 401, opens the login screen in a new task so the user signs in again.
 */
package com.quabeza.peipei.net;

import android.content.Intent;
import android.util.Log;

import com.quabeza.peipei.activity.LoginCodeActivity;
import com.quabeza.peipei.service.ThisAppLication;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public class CreateInterceptor implements Interceptor {

    public static final int HTTP_CODE_ACCEPT = 200;

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        Log.d("返回内容", response.toString());
        // Any status other than exactly 200, including 201 or 204, is logged as an error code;
        // only 401 triggers the redirect.
        if (response.code() != HTTP_CODE_ACCEPT) {
            Log.d("错误码：", response.code() + "");
            if (response.code() == 401) {

                Intent intent = new Intent(ThisAppLication.context, LoginCodeActivity.class);
                //因为在Activity外调用，所以加上这个代表启动的Activity会在一个新的任务队列中
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                //之前启动的activity有可能将要启动的activity压在了下层，所以需要把他们杀掉
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                ThisAppLication.context.startActivity(intent);
            }
        }

        // The response is returned even on 401, so the caller still receives the failed reply and
        // handles it.
        return response;
    }
}

/*
 * Supplies two OkHttp interceptors. One adds JSON content headers, plus an Authorization header
 * built from the static token fields when a token is set. The other logs request and response
 * headers under TAG. The static fields are read on every request, so a changed token applies from
 * the next call.
 */
package com.netease.nim.uikit.net;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * The kit's own copy of the app's headers: its token is set and cleared beside the app's.
 */
public class InterceptorUtil {

    /**
     * Empty means no Authorization header is added.
     */
    public static String Access_token = "";
    public static String Token_type = "";

    public static String TAG = "--R--";

    public static HttpLoggingInterceptor LogInterceptor() {
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                // 不把令牌写进日志
                if (message.regionMatches(true, 0, "Authorization:", 0, 14)) {
                    // Any line that starts with "Authorization:", in any letter case, is replaced
                    // by a fixed line, so the token value never reaches the log.
                    Log.w(TAG, "log: Authorization: ██");
                    return;
                }
                Log.w(TAG, "log: " + message);
            }
        });
        // HEADERS level logs request and response lines with their headers, but no bodies.
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.HEADERS);
        return httpLoggingInterceptor;
    }

    public static Interceptor HeaderInterceptor() {
        return new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request.Builder builder = chain.request().newBuilder()
                        .addHeader("Content-Type", "application/json")
                        .addHeader("Accept", "application/json");
                // The header is the type, a space, then the token; for example, type "Bearer" and
                // token "abc" give "Bearer abc".
                if (!Access_token.isEmpty())
                    builder.addHeader("Authorization", Token_type + " " + Access_token);
                return chain.proceed(builder.build());
            }
        };
    }
}

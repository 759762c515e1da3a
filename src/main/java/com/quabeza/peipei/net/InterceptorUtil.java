/*
 * Builds two OkHttp interceptors: one logs request and response headers with the Authorization
 * value masked, and the other stamps each request with JSON content headers, the access token and
 * the device location. The token and location come from the static fields below, which other code
 * writes; a request reads whatever values they hold when it passes through.
 */
package com.quabeza.peipei.net;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

public class InterceptorUtil {

    public static String token = "";
    /**
     * Access_token and Token_type are joined with a space into the Authorization header; an empty
     * Access_token leaves the header off entirely.
     */
    public static String Access_token = "";
    public static String Token_type = "";

    /**
     * Location defaults to "0" and is sent unchanged on every request until it is set.
     */
    public static String latitude = "0";
    public static String longitude = "0";

    public static String TAG = "--R--";

    public static HttpLoggingInterceptor LogInterceptor() {
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                // 不把令牌写进日志
                if (message.regionMatches(true, 0, "Authorization:", 0, 14)) {
                    Log.w(TAG, "log1111: Authorization: ██");
                    return;
                }
                Log.w(TAG, "log1111: " + message);
            }
        });
        // HEADERS logs the request and response lines and headers, no bodies (they hold
        // passwords, codes and tokens); the Authorization line is masked.
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.HEADERS);
        return httpLoggingInterceptor;
    }

    public static Interceptor HeaderInterceptor() {
        return new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                // addHeader appends, so a header the request already carries is kept next to these
                // rather than replaced.
                Request.Builder builder = chain.request().newBuilder()
                        .addHeader("Content-Type", "application/json")
                        .addHeader("Accept", "application/json");
                // For example, Token_type "bearer" and Access_token "abc" give the header value
                // "bearer abc".
                if (!Access_token.isEmpty())
                    builder.addHeader("Authorization", Token_type + " " + Access_token);

                builder.addHeader("latitude", latitude);
                builder.addHeader("longitude", longitude);
                return chain.proceed(builder.build());
            }
        };
    }

}

/*
 * Builds the Retrofit client that calls the app's server API and keeps one shared instance of it.
 * Each constructor sets up an OkHttpClient with 20-second connect, read and write timeouts and
 * three interceptors, plugs it into a Retrofit with Gson conversion and RxJava2 call adapters,
 * then creates the HttpService proxy. The companion creates the shared instance on first request,
 * under a lock.
 */
package com.quabeza.peipei.net

import android.content.Context

import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class HttpRequest {
    var apiService: HttpService
    internal var client: OkHttpClient
    internal var retrofit: Retrofit

    constructor() {
        // Interceptors run in the order they are added, so the header interceptor handles each
        // request before the log interceptor and CreateInterceptor do.
        client = OkHttpClient.Builder()
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .addInterceptor(InterceptorUtil.HeaderInterceptor())
                .addInterceptor(InterceptorUtil.LogInterceptor())
                .addInterceptor(CreateInterceptor())
                .build()

        // The base URL comes from the JVM system property peipei.api.url when it is set, and from
        // the default host otherwise. Every HttpService path starts with '/', so Retrofit resolves
        // it from the host root.
        retrofit = Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create())//json
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())//rxjava支持
                .baseUrl(System.getProperty("peipei.api.url", "https://app.example")).client(client)
                .build()
        // Each method on this proxy returns an Observable that sends its request through client
        // only when it is subscribed.
        apiService = retrofit.create(HttpService::class.java)
    }

    constructor(context: Context, back: (HttpService) -> Unit) {
        client = OkHttpClient.Builder()
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .addInterceptor(InterceptorUtil.HeaderInterceptor())
                .addInterceptor(InterceptorUtil.LogInterceptor())
                .addInterceptor(CreateInterceptor())
                .build()

        retrofit = Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create())//json
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())//rxjava支持
                .baseUrl(System.getProperty("peipei.api.url", "https://app.example")).client(client)
                .build()
        apiService = retrofit.create(HttpService::class.java)
        // The callback gets the shared instance's service, not this object's own apiService, and
        // going through getInstance(context) also shows the progress dialog.
        back(getInstance(context).apiService)
    }

    constructor(back: (HttpService) -> Unit) {
        client = OkHttpClient.Builder()
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .addInterceptor(InterceptorUtil.HeaderInterceptor())
                .addInterceptor(InterceptorUtil.LogInterceptor())
                .addInterceptor(CreateInterceptor())
                .build()

        retrofit = Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create())//json
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())//rxjava支持
                .baseUrl(System.getProperty("peipei.api.url", "https://app.example")).client(client)
                .build()
        apiService = retrofit.create(HttpService::class.java)
        // The callback gets the shared instance's service, not this object's own apiService.
        back(getInstance().apiService)
    }

    companion object {

        /**
         * Stays null until the first getInstance call of either overload. Both overloads read and
         * assign it while holding the companion's lock.
         */
        private var instance: HttpRequest? = null

        @Synchronized
        fun getInstance(context: Context): HttpRequest {
            // The dialog is shown on every call, before the instance check, including when the
            // shared instance already exists.
            ProgressDialog.show(context, "加载中。。")
            if (instance == null) {
                instance = HttpRequest()
            }
            return instance!!
        }

        /**
         * Uses the same lazy creation as the overload above, but shows no dialog.
         */
        @Synchronized
        fun getInstance(): HttpRequest {
            if (instance == null) {
                instance = HttpRequest()
            }
            return instance!!
        }
    }
}

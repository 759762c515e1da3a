/*
 * Builds the Retrofit client that calls the API and exposes its HttpService proxy. Each
 * constructor configures an OkHttpClient with 20-second timeouts and three interceptors, wraps it
 * in Retrofit with Gson conversion and RxJava2 call adaptation, then creates the service. The
 * companion object keeps one lazily created shared instance. The two callback constructors hand
 * the caller that shared instance's service rather than the one they just built.
 */
package com.netease.nim.uikit.net

import android.content.Context

import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class HttpRequest {
    internal lateinit var retrofit: Retrofit
    lateinit var apiService: HttpService
    internal lateinit var client: OkHttpClient


    constructor() {
        // Interceptors run in the order added, each receiving the request as passed on by the one
        // before it.
        client = OkHttpClient.Builder()
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .addInterceptor(InterceptorUtil.HeaderInterceptor())
                .addInterceptor(InterceptorUtil.LogInterceptor())
                .addInterceptor(CreateInterceptor())
                .build()
        // The base URL comes from the peipei.api.url system property, falling back to the built-in
        // default when that property is unset.
        retrofit = Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(System.getProperty("peipei.api.url", "https://api.example"))
                .client(client)
                .build()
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
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(System.getProperty("peipei.api.url", "https://api.example"))
                .client(client)
                .build()
        apiService = retrofit.create(HttpService::class.java)
        // The callback receives the shared instance's apiService, not this object's.
        // getInstance(context) creates the shared instance first if none exists yet.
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
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(System.getProperty("peipei.api.url", "https://api.example"))
                .client(client)
                .build()
        apiService = retrofit.create(HttpService::class.java)
        // The callback runs inside the constructor, so it fires before the caller gets the new
        // object back.
        back(getInstance().apiService)

    }

    companion object {
        /**
         * Synchronized on the companion object, so concurrent first calls create only one
         * instance; both overloads share the same field.
         */
        @Synchronized
        fun getInstance(): HttpRequest {
            if (instance == null) {
                instance = HttpRequest()
            }
            return instance!!
        }

        @Synchronized
        fun getInstance(context: Context): HttpRequest {
            if (instance == null) {
                instance = HttpRequest()
            }
            return instance!!
        }

        /**
         * Null until the first getInstance call, and never reset afterwards.
         */
        private var instance: HttpRequest? = null
    }
}

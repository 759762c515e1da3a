/*
 * Turns XUpdate's two network calls into OkHttp requests sent through one shared client. asyncGet
 * and asyncPost each build a Request and hand it to enqueue, which runs it without blocking and
 * answers each call with onSuccess or onError.
 */
package com.quabeza.peipei.update

import com.xuexiang.xupdate.proxy.IUpdateHttpService

import java.io.IOException
import java.util.concurrent.TimeUnit

import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

/**
 * XUpdate's network hook over OkHttp: an update check's GET carries its params in the query, its
 * POST as a form; the response body, or the failure, goes to the callback on OkHttp's thread.
 */
class OKHttpUpdateHttpService : IUpdateHttpService {
    /**
     * One client serves every request here. A connect or read that takes over 20 seconds ends in
     * onFailure and so in onError.
     */
    private val client = OkHttpClient.Builder()
            .connectTimeout(20, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .build()

    override fun asyncGet(url: String, params: Map<String, Any?>?, callback: IUpdateHttpService.Callback) {
        val builder = HttpUrl.get(url).newBuilder()
        // A null value becomes a query name with no value, so {"a": null} gives ?a rather than
        // dropping the key.
        params?.forEach { (k, v) -> builder.addQueryParameter(k, v?.toString()) }
        enqueue(Request.Builder().url(builder.build()).build(), callback)
    }

    override fun asyncPost(url: String, params: Map<String, Any?>?, callback: IUpdateHttpService.Callback) {
        val form = FormBody.Builder()
        // A form field can't carry null, so a null value is sent as an empty field.
        params?.forEach { (k, v) -> form.add(k, v?.toString() ?: "") }
        enqueue(Request.Builder().url(url).post(form.build()).build(), callback)
    }

    private fun enqueue(request: Request, callback: IUpdateHttpService.Callback) {
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                callback.onError(e)
            }

            override fun onResponse(call: Call, response: Response) {
                // use closes the response on both branches. A code such as 404 becomes an
                // IOException reading "HTTP 404", and a missing body counts as an empty string.
                response.use {
                    if (it.isSuccessful) callback.onSuccess(it.body()?.string() ?: "")
                    else callback.onError(IOException("HTTP " + it.code()))
                }
            }
        })
    }
}

/*
 * Declares the Retrofit endpoints for user lookup, chat room management and gifts. Each call
 * returns an RxJava Observable of a BaseBackObject or BaseBackList wrapper that Gson fills from
 * the response. The request is only sent once the Observable is subscribed.
 */
package com.netease.nim.uikit.net

import com.netease.nim.uikit.business.session.module.Liwu
import com.netease.nim.uikit.business.session.module.LiwuPost

import io.reactivex.Observable

import java.util.HashMap

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

interface HttpService {

    @GET("/api/user/queryId")
    fun queryId(@Query("accountId") accountId: String): Observable<BaseBackObject<Int>>

    /**
     * Form-encoded, so the boolean quit is written as the text true or false.
     */
    @POST("/api/chatRoom/turn")
    @FormUrlEncoded
    fun turn(@Field("accountId") accountId: String, @Field("tplId") tplId: String, @Field("quit") quit: Boolean): Observable<BaseBackObject<Any>>

    @HTTP(method = "DELETE", path = "/api/chatRoom/kick", hasBody = true)
    fun chatRoomkick(@Body map:HashMap<String,Any>): Observable<BaseBackObject<Any>>

    @GET("/api/user/validate")
    fun validate(@Query("accountId") accountId: String): Observable<BaseBackObject<Boolean>>

    @POST("/api/chatRoom/addMember")
    fun chatRoomaddMember(@Body map:HashMap<String,Any>): Observable<BaseBackObject<Any>>

    @DELETE("/api/chatRoom/quit")
    fun chatRoomquit(@Query("id") id: String): Observable<BaseBackObject<Any>>

    @DELETE("/api/chatRoom/delete")
    fun chatRoomdelete(@Query("tplId") tplId: String): Observable<BaseBackObject<Any>>


    /**
     * 获取礼物
     */
    @GET("/api/gift/list")
    fun giftlist(): Observable<BaseBackList<Liwu>>

    /**
     * The Gson converter serializes the LiwuPost to JSON for the body.
     */
    @POST("/api/gift")
    @Headers("Content-Type:application/json")
    fun gift(@Body bd:LiwuPost): Observable<BaseBackObject<Any>>


}

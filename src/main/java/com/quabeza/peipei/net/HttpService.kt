/*
 * Declares the server endpoints as a Retrofit interface, and HttpRequest turns it into a proxy.
 * Each method returns an RxJava Observable that sends the request when it is subscribed. A single
 * value comes wrapped in BaseBackObject and a list in BaseBackList, while paged lists arrive as a
 * BaseBackObject holding a BaseDataArray. The annotation on each parameter decides how it travels:
 * as a query string, as a form field under @FormUrlEncoded, as a Gson-serialized JSON body from a
 * HashMap marked @Body, or as a multipart part for uploads.
 */
package com.quabeza.peipei.net

import com.quabeza.peipei.base.BaseDataArray
import com.quabeza.peipei.bean.AddressBean
import com.quabeza.peipei.bean.ChartRoomBean
import com.quabeza.peipei.bean.ChatRoomBean
import com.quabeza.peipei.bean.DressingByScreeningBean
import com.quabeza.peipei.bean.DynamicBean
import com.quabeza.peipei.bean.FangkeBean
import com.quabeza.peipei.bean.IdCardBean
import com.quabeza.peipei.bean.IndustryBean
import com.quabeza.peipei.bean.LoginBean
import com.quabeza.peipei.bean.NewMsgBean
import com.quabeza.peipei.bean.OrderBean
import com.quabeza.peipei.bean.PinglunBean
import com.quabeza.peipei.bean.PrivacyBean
import com.quabeza.peipei.bean.ShangpingBean
import com.quabeza.peipei.bean.ShoudaoLiwu
import com.quabeza.peipei.bean.UserInfoBean
import com.quabeza.peipei.bean.VersionBean
import com.quabeza.peipei.bean.WalletBean
import com.quabeza.peipei.bean.YsBean
import com.quabeza.peipei.bean.mineBean
import com.quabeza.peipei.bean.yqmBean
import com.quabeza.peipei.bean.yqrsBean
import com.quabeza.peipei.bean.yqrslbBean
import com.valritor.yidaoyuan.net.BaseBackList
import com.valritor.yidaoyuan.net.BaseBackObject

import io.reactivex.Observable

import java.util.HashMap

import okhttp3.MultipartBody

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap

/**
 * Every path begins with '/', so Retrofit resolves it from the host root of the base URL that
 * HttpRequest chooses. Methods that share a Kotlin name, such as the two getUserInfo overloads,
 * are parsed separately, and each keeps its own annotations.
 */
interface HttpService {

    //发送验证码
    @GET("/code/sms")
    fun getMsg(@Query("mobile") mobile: String): Observable<BaseBackObject<String>>

    //设置密码
    @FormUrlEncoded
    @POST("/api/member/setPassword")
    fun setPass(@Field("salt") salt: String, @Field("password") password: String): Observable<BaseBackObject<Any>>

    //设置性别
    @FormUrlEncoded
    @POST("/api/member/bindingInfo")
    fun bindingInfo(@Field("nickName") nickName: String, @Field("birthday") birthday: String, @Field("gender") gender: Int): Observable<BaseBackObject<Any>>


    //验证码登录
    @FormUrlEncoded
    @POST("/authentication/mobile")
    fun upMsgCode(@Field("mobile") mobile: String, @Field("smsCode") smsCode: String, @Field("longitude") longitude: String, @Field("latitude") latitude: String): Observable<BaseBackObject<LoginBean>>

    //第三方登录
    @FormUrlEncoded
    @POST("/mobile/openId")
    fun openIdLogin(@Field("openid") openId: String, @Field("loginType") loginType: Int, @Field("longitude") longitude: String, @Field("latitude") latitude: String): Observable<BaseBackObject<LoginBean>>

    //密码登录获取盐值
    @GET("/common/salt")
    fun getSalt(@Query("mobile") mobile: String): Observable<BaseBackObject<String>>

    //密码登录
    @FormUrlEncoded
    @POST("/mobile/password")
    fun upPhonePass(@Field("mobile") mobile: String, @Field("password") password: String, @Field("longitude") longitude: String, @Field("latitude") latitude: String): Observable<BaseBackObject<LoginBean>>

    //修改密码
    @FormUrlEncoded
    @POST("/api/member/forgetPassword")
    fun setPassword(@Field("mobile") mobile: String, @Field("salt") salt: String, @Field("password") password: String): Observable<BaseBackObject<Any>>

    //查询是否已注册
    @GET("/api/user/isRegister")
    fun isRegister(@Query("mobile") mobile: String): Observable<BaseBackObject<Boolean>>

    //查询是否被禁言
    @GET("/api/user/bannedPost")
    fun bannedPost(): Observable<BaseBackObject<Boolean>>

    //绑定手机号
    @FormUrlEncoded
    @POST("/api/member/bindingMobile")
    fun bindingMobile(@Field("mobile") mobile: String, @Field("smsCode") smsCode: String): Observable<BaseBackObject<String>>

    //绑定手机号验证验证码
    @FormUrlEncoded
    @POST("/api/member/validate")
    fun validate(@Field("mobile") mobile: String, @Field("smsCode") smsCode: String): Observable<BaseBackObject<String>>

    /**
     * This no-argument overload returns mineBean. The later overload, which takes an id query
     * parameter, calls a different endpoint and returns UserInfoBean, so passing an id or not
     * picks the endpoint.
     */
    @GET("/api/user/userInfo")
    fun getUserInfo(): Observable<BaseBackObject<mineBean>>

    @FormUrlEncoded
    @POST("/api/member/updatePortrait")
    fun updatePortrait(@Field("portrait") portrait: String): Observable<BaseBackObject<Any>>

    //保存个人信息
    @POST("/api/user/updateInfo")
    fun updateInfo(@Body map: HashMap<String, Any>): Observable<BaseBackObject<Any>>

    /**
     * As with updateInfo above, the Gson converter writes the map out as a JSON request body. Keys
     * become property names and values keep their JSON types, so an Int stays a number.
     */
    @POST("/api/user/updateAccount")
    fun updateAccount(@Body map: HashMap<String, Any>): Observable<BaseBackObject<Any>>

    //获取地址
    @GET("/common/map")
    fun getaddress(@QueryMap map: HashMap<String, Any>): Observable<BaseBackObject<AddressBean>>

    //获取朋友圈
    @GET("/api/square/friendCircle")
    fun getfriendCircle(@QueryMap map: HashMap<String, Any>): Observable<BaseBackObject<BaseDataArray<DynamicBean>>>

    //获取附近圈子
    @GET("/api/square/nearbyCircle")
    fun getnearbyCircle(@QueryMap map: HashMap<String, Any>): Observable<BaseBackObject<BaseDataArray<DynamicBean>>>

    //获取同城圈子
    @GET("/api/square/city")
    fun getcity(@QueryMap map: HashMap<String, Any>): Observable<BaseBackObject<BaseDataArray<DynamicBean>>>

    //添加动态
    @POST("/api/square/create")
    fun squareCreate(@Body map: HashMap<String, Any>): Observable<BaseBackObject<Any>>

    //上传图片
    @Multipart
    @POST("/fs/upload/image")
    fun uploadImage(@Part imagePicFile: MultipartBody.Part): Observable<BaseBackObject<String>>

    //在我的页面
    @GET("/api/square/user/page")
    fun squarePage(@QueryMap map: HashMap<String, Any>): Observable<BaseBackObject<BaseDataArray<DynamicBean>>>

    //获取动态详情
    @GET("/api/square/{id}")
    fun squareinfo(@Path("id") id: String): Observable<BaseBackObject<DynamicBean>>

    //获取附近的人
    @GET("/api/index/nearbyPerson")
    fun nearbyPerson(@QueryMap map: HashMap<String, Any>): Observable<BaseBackObject<BaseDataArray<DressingByScreeningBean>>>

    //获取附近聊天室
    @GET("/api/index/nearbyChatRoom")
    fun nearbyChatRoom(@QueryMap map: HashMap<String, Any>): Observable<BaseBackObject<BaseDataArray<ChartRoomBean>>>

    //    获取关注他人
    @GET("/api/friend/attention")
    fun getAttention(): Observable<BaseBackList<DressingByScreeningBean>>

    //    获取关注我的
    @GET("/api/friend/vermicelli")
    fun getVermicelli(): Observable<BaseBackList<DressingByScreeningBean>>

    //    集合
    @GET("/api/friend/friend")
    fun getFriends(): Observable<BaseBackList<DressingByScreeningBean>>

    //    喜欢动态 取消喜欢
    @PUT("/api/square/{id}/{liked}")
    fun square(@Path("id") id: String, @Path("liked") liked: Boolean): Observable<BaseBackObject<Any>>

    //    获取动态评论
    @GET("/api/square/comments/{id}")
    fun squarecomments(@Path("id") id: String): Observable<BaseBackList<PinglunBean>>

    //    删除动态
    @DELETE("/api/square/{id}")
    fun squaredelete(@Path("id") id: Int): Observable<BaseBackObject<Any>>

    //回复评论
    @FormUrlEncoded
    @POST("/api/square/reply")
    fun squarereply(@Field("rowId") rowId: Int, @Field("content") content: String): Observable<BaseBackObject<Any>>

    //评论动态
    @FormUrlEncoded
    @POST("/api/square/comment")
    fun squareComment(@Field("rowId") rowId: Int, @Field("content") content: String): Observable<BaseBackObject<Any>>

    //删除评论
    @DELETE("/api/square/comment/{id}")
    fun scpl(@Path("id") id: Int): Observable<BaseBackObject<Any>>


    /**
     * Takes no parameters and returns a plain list. By contrast, inviter below returns a single
     * yqrsBean, and invitationcode is the only one of the three that names a user, through its
     * path.
     */
    @GET("/api/user/inviterList")
    fun inviterList(): Observable<BaseBackList<yqrslbBean>>

    @GET("/api/user/inviter")
    fun inviter(): Observable<BaseBackObject<yqrsBean>>

    @GET("/api/user/invitation/{userId}")
    fun invitationcode(@Path("userId") userId: String): Observable<BaseBackObject<yqmBean>>

    //发现定向定位筛选
    @GET("/api/index/deityPage")
    fun deityPage(@QueryMap map: HashMap<String, Any>): Observable<BaseBackObject<BaseDataArray<DressingByScreeningBean>>>

    //定向定位标签
    @GET("/api/index/deity")
    fun deity(): Observable<BaseBackList<String>>

    //发现用户信息详情
    @GET("/api/user/info")
    fun getUserInfo(@Query("id") id: String): Observable<BaseBackObject<UserInfoBean>>

    //查询ID存在与否
    @GET("/api/user/queryId")
    fun queryId(@Query("accountId") accountId: String): Observable<BaseBackObject<Int>>

    //关注变成好友
    @PUT("/api/friend/{userId}/{attention}")
    fun friend(@Path("userId") userId: String, @Path("attention") attention: Boolean): Observable<BaseBackObject<Any>>

    //意见反馈
    @FormUrlEncoded
    @POST("/api/my/feedback")
    fun feedback(@Field("type") type: Int, @Field("content") content: String): Observable<BaseBackObject<Any>>

    //升级
    @GET("/common/android")
    fun version(): Observable<BaseBackObject<VersionBean>>

    //行业分类
    @GET("/api/industry/index")
    fun industry(@QueryMap map: HashMap<String, Any>): Observable<BaseBackList<IndustryBean>>

    //我的钱包Index
    @GET("/api/wallet/index")
    fun walletindex(): Observable<BaseBackObject<WalletBean>>

    //    身份证信息
    @GET("/api/wallet/userBlanks")
    fun userBlanks(): Observable<BaseBackList<IdCardBean>>

    //    添加银行卡 和 支付宝
    @FormUrlEncoded
    @POST("/api/wallet/addUserBlank")
    fun addUserBlank(
            @Field("blankId") blankId: Int,
            @Field("account") account: String,
            @Field("deposit") deposit: String): Observable<BaseBackObject<Any>>

    //    获取银行列表
    @GET("/api/wallet/blanks")
    fun blanks(): Observable<BaseBackList<IdCardBean>>

    //    用户认证
    @GET("/api/wallet/authentication")
    fun authentication(): Observable<BaseBackObject<String>>

    //    提交认证
    @FormUrlEncoded
    @POST("/api/wallet/authentication")
    fun upAuthentication(
            @Field("realName") realName: String,
            @Field("idCard") idCard: String,
            @Field("frontPhoto") frontPhoto: String,
            @Field("reversePhoto") reversePhoto: String
    ): Observable<BaseBackObject<Any>>

    //商城金钻
    @GET("/api/my/product/god")
    fun productGod(): Observable<BaseBackList<ShangpingBean>>

    //商城金币
    @GET("/api/my/product/gold")
    fun productGold(): Observable<BaseBackList<ShangpingBean>>

    //商城会员
    @GET("/api/my/product/member")
    fun productMember(): Observable<BaseBackList<ShangpingBean>>


    //获取最新消息列表
    @GET("/api/square/messages")
    fun squaremessages(): Observable<BaseBackList<NewMsgBean>>

    //    系统消息
    @GET("/api/system/message")
    fun systemmessage(): Observable<BaseBackObject<Any>>

    //    投诉
    @POST("/api/system/report")
    fun systemreport(@Body map: HashMap<String, Any>): Observable<BaseBackObject<Any>>

    //    聊天室 列表
    @GET("/api/chatRoom/list")
    fun chatRoomlist(): Observable<BaseBackList<ChatRoomBean>>

    //    拉取订单列表
    @GET("/api/order/deal")
    fun orderInfo(@QueryMap map: HashMap<String, Any>): Observable<BaseBackObject<BaseDataArray<OrderBean>>>

    //加入聊天室
    @FormUrlEncoded
    @POST("/api/chatRoom/join")
    fun chatRoomJoin(@Field("id") rowId: Int): Observable<BaseBackObject<Any>>

    //访客记录
    @GET("/api/user/visits")
    fun uservisits(@Query("userId") id: Int): Observable<BaseBackList<FangkeBean>>

    //查看评论列表
    @GET("/api/square/comments")
    fun comments(@Query("messageId") id: String): Observable<BaseBackObject<BaseDataArray<PinglunBean>>>

    //退出登录
    @DELETE("/api/user/logout")
    fun userlogout(): Observable<BaseBackObject<Any>>


    //隐私设置
    @GET("/api/privacy/privacy")
    fun privacy(): Observable<BaseBackObject<PrivacyBean>>

    /**
     * The Boolean is written into the path as the text true or false, so this one PUT turns the
     * setting both on and off.
     */
    @PUT("/api/privacy/conceal/{set}")
    fun conceal(@Path("set") set: Boolean): Observable<BaseBackObject<Any>>

    /**
     * Uses the same on/off path pattern as conceal, on the storage path.
     */
    @PUT("/api/privacy/storage/{set}")
    fun storage(@Path("set") set: Boolean): Observable<BaseBackObject<Any>>


    /**
     * Sends only the product id as a form field. The response data is a String, the same type that
     * orderpay takes as orderSn.
     */
    @FormUrlEncoded
    @POST("/api/order/create")
    fun ordercreate(@Field("productId") productId: Int): Observable<BaseBackObject<String>>

    /**
     * Both fields are non-null Strings, so both are always sent. payType goes as text, unlike the
     * Int type field of feedback.
     */
    @FormUrlEncoded
    @POST("/api/order/pay")
    fun orderpay(@Field("orderSn") orderSn: String, @Field("payType") payType: String): Observable<BaseBackObject<String>>

    /**
     * Posts the code as a single form field. The invitation endpoints above, inviterList, inviter
     * and invitationcode, only read data.
     */
    @FormUrlEncoded
    @POST("/api/member/invitation")
    fun invitation(@Field("invitationCode") invitationCode: String): Observable<BaseBackObject<Any>>


    /**
     * The id goes as a query parameter rather than a path segment. The reply is a plain list of
     * ShoudaoLiwu with no BaseDataArray paging.
     */
    @GET("/api/gift/receive")
    fun giftreceive(@Query("id") id: String): Observable<BaseBackList<ShoudaoLiwu>>


    /**
     * Returns YsBean entries. The entries in this list and the next one are changed through unlook
     * and unlookMe below.
     */
    @GET("/api/privacy/unLookPerson")
    fun unLookPerson(): Observable<BaseBackList<YsBean>>

    /**
     * Same shape as unLookPerson, on its own path.
     */
    @GET("/api/privacy/unLookMePerson")
    fun unLookMePerson(): Observable<BaseBackList<YsBean>>

    /**
     * Both the userId and the flag go into the path, and the flag is written as true or false. One
     * endpoint therefore both sets and clears the setting for that user.
     */
    @PUT("/api/privacy/unlook/{userId}/{unLook}")
    fun unlook(@Path("userId") userId: Int, @Path("unLook") unLook: Boolean): Observable<BaseBackObject<Any>>

    /**
     * Follows the same path pattern as unlook, on the unlookMe path.
     */
    @PUT("/api/privacy/unlookMe/{userId}/{unLook}")
    fun unlookMe(@Path("userId") userId: Int, @Path("unLook") unLook: Boolean): Observable<BaseBackObject<Any>>


    //黑名单列表
    @GET("/api/blacklist/list")
    fun blacklistList(): Observable<BaseBackList<DressingByScreeningBean>>

    /**
     * Unlike blacklistList, this takes a JSON body built from the map. The map's keys alone decide
     * what is sent, because this interface fixes no fields.
     */
    @POST("/api/blacklist/black")
    fun blacklist(@Body map: HashMap<String, Any>): Observable<BaseBackObject<Any>>

    //    创建聊天室
    @FormUrlEncoded
    @POST("/api/chatRoom/create")
    fun createchatRoom(@FieldMap map: HashMap<String, Any>): Observable<BaseBackObject<Any>>


    /**
     * Sends no id, query or body, only the DELETE on this path.
     */
    @DELETE("/api/square/clear")
    fun squareclear(): Observable<BaseBackObject<Any>>

    @Multipart
    @POST("/fs/upload/video")
    fun uploadvideo(@Part file: MultipartBody.Part): Observable<BaseBackObject<String>>
}

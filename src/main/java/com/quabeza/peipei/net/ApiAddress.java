/*
 * Holds the server host and the relative paths of the endpoints, as string constants with no
 * behaviour. Each path starts with a slash and base_url ends without one, so joining the two gives
 * a single separator. Paths with braced segments such as {id} or {userId} are templates whose
 * segments a caller must replace before sending. The groups follow the features: login and
 * account, uploads, home lists and chat rooms, friends, the square feed, privacy, wallet,
 * moderation and payment.
 */
package com.quabeza.peipei.net;

public class ApiAddress {

    /**
     * Every path below is relative to this host, so plain concatenation such as base_url +
     * userInfo gives the full request URL.
     */
    public static final String base_url = "https://api.service.example";

    ///公用接口///
    public static final String version = "/common/android";//获取最新版本号信息
    public static final String openIdLogin = "/mobile/openId";//openId登录

    public static final String upMsgCode = "/authentication/mobile";// 手机验证获取短信验证码
    public static final String upMsgPass = "/mobile/password";// 手机验证码登录

    public static final String systemmessage = "/api/system/message";
    public static final String queryId = "/api/user/queryId";// 查询用户的Id
    public static final String feedback = "/api/my/feedback";// 提意见建议
    public static final String getMsg = "/code/sms";// 获取短信验证码
    public static final String isRegister = "/api/user/isRegister";// 判断用户是否已存在
    /**
     * Constant names and routes cross here: setPassword points at the forgetPassword route and
     * setPass at the setPassword route, so choose by the path, not by the name.
     */
    public static final String setPassword = "/api/member/forgetPassword";// 重设密码
    public static final String setPass = "/api/member/setPassword";// 设置密码
    public static final String updateAccount = "/api/user/updateAccount";// 填写用户详细信息1
    public static final String updateInfo = "/api/user/updateInfo";// 填写用户详细信息2
    public static final String getaddress = "/common/map";// 用户GPS信息获取
    public static final String salt = "/common/salt";// 加密获取盐值
    public static final String invitation = "/api/member/invitation";// 我的邀请码
    public static final String validate = "/api/member/validate";// 我的绑定
    public static final String updatePortrait = "/api/member/updatePortrait";// 上传头像
    public static final String bindingMobile = "/api/member/bindingMobile";// 手机绑定
    public static final String bindingInfo = "/api/member/bindingInfo";// 绑定信息

    public static final String userInfo = "/api/user/info";// 获取个人信息（所有个人信息）
    public static final String getUserInfo = "/api/user/userInfo";// 获取个人信息（个人所有信息）
    public static final String userlogout = "/api/user/logout";// 登出接口

    public static final String uploadImage = "/fs/upload/image";//上传图片
    public static final String uploadvideo = "/fs/upload/video";//上传视频

    public static final String deity = "/api/index/deity";//获取热门达人数据
    public static final String industry = "/api/industry/index";//获取数据
    public static final String nearbyPerson = "/api/index/nearbyPerson";//获取附近数据
    public static final String inviter = "/api/user/inviter";//获取邀请码信息
    public static final String inviterList = "/api/user/inviterList";//设置邀请码级别选择
    public static final String nearbyChatRoom = "/api/index/nearbyChatRoom";//获取附近房间
    public static final String createchatRoom = "/api/chatRoom/create";//创建聊天室
    public static final String chatRoomlist = "/api/chatRoom/list";//获取聊天室
    public static final String chatRoomJoin = "/api/chatRoom/join";//聊天室加入
    public static final String deityPage = "/api/index/deityPage";//热门数据根据城市返回

    public static final String getFriends = "/api/friend/friend";//获取好友
    public static final String getAttention = "/api/friend/attention";//获取关注
    public static final String getVermicelli = "/api/friend/vermicelli";//获取粉丝
    /**
     * Template: {userId} and {attention} must be replaced with real values before the request; if
     * sent as they are, the braces become part of the path.
     */
    public static final String friend = "/api/friend/{userId}/{attention}";//关注

    public static final String squareCreate = "/api/square/create";// 创建广场
    public static final String squarePage = "/api/square/user/page";// 个人详细信息
    public static final String getcity = "/api/square/city";// 获取城市
    public static final String getnearbyCircle = "/api/square/nearbyCircle";// 获取附近广场
    public static final String getfriendCircle = "/api/square/friendCircle";// 获取朋友广场
    /**
     * Like friend above, {id} and {liked} are placeholders filled for each call.
     */
    public static final String square = "/api/square/{id}/{liked}";// 是否点赞
    public static final String comments = "/api/square/comments";// 广场评论
    public static final String scpl = "/api/square/comment/{id}";// 广场评论删除
    public static final String squaredelete = "/api/square/{id}";// 删除话题
    public static final String squareComment = "/api/square/comment";// 广场创建评论
    public static final String squareclear = "/api/square/clear";// 清理话题
    /**
     * Same string as squaredelete; nothing in the path itself separates viewing a topic from
     * deleting it.
     */
    public static final String squareinfo = "/api/square/{id}";// 广场详情
    public static final String squarecomments = "/api/square/comments/{id}";// 广场评论获取
    public static final String squaremessages = "/api/square/messages";// 广场未读信息数量

    public static final String squarereply = "/api/square/reply";// 广场评论回复

    /**
     * {set} here, and the braced segments of the privacy templates below, are filled for each call
     * like the other templates.
     */
    public static final String conceal = "/api/privacy/conceal/{set}";//开启/关闭私密
    public static final String unlook = "/api/privacy/unlook/{userId}/{unLook}";// 加入预览黑名单
    public static final String unLookPerson = "/api/privacy/unLookPerson";// 不给谁看 ：预览黑名单
    public static final String unlookMe = "/api/privacy/unlookMe/{userId}/{unLook}";//加入屏蔽黑名单
    public static final String unLookMePerson = "/api/privacy/unLookMePerson";// 不给谁看 ：屏蔽黑名单
    public static final String privacy = "/api/privacy/privacy";//隐私设置获取
    public static final String storage = "/api/privacy/storage/{set}";//是否允许观看存储

    public static final String invitationcode = "/api/user/invitation/{userId}";//获取用户邀请码信息
    public static final String walletindex = "/api/wallet/index";//获取奖池信息
    public static final String giftreceive = "/api/gift/receive";//获取礼物信息


    public static final String addUserBlank = "/api/wallet/addUserBlank";//添加用户输注信息
    public static final String userBlanks = "/api/wallet/userBlanks";//返回用户输注信息
    public static final String authentication = "/api/wallet/authentication";//操作认证信息
    public static final String blanks = "/api/wallet/blanks";//获取用户输注信息

    public static final String bannedPost = "/api/user/bannedPost";//一键禁发
    public static final String uservisits = "/api/user/visits";
    public static final String blacklistList = "/api/blacklist/list";//获取用户黑名单信息


    public static final String systemreport = "/api/system/report";//举报
    public static final String blacklist = "/api/blacklist/black";//黑名单

    public static final String productGod = "/api/my/product/god";//获取产品
    public static final String productGold = "/api/my/product/gold";//获取金币
    public static final String productMember = "/api/my/product/member";//获取会员
    public static final String orderpay = "/api/order/pay";//订单支付
    public static final String ordercreate = "/api/order/create";//创建支付订单
    /**
     * orderInfo points at the deal route, not at an info route.
     */
    public static final String orderInfo = "/api/order/deal";//交易信息



}

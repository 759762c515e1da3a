/*
 * Holds the server base URL and the relative endpoint paths for user, gift and chat-room requests,
 * all as public static string constants.
 */
package com.netease.nim.uikit.net;

public class ApiAddress {
    public static final String base_url = "https://api.example";    //线上服务器地址

    /**
     * Each path starts with a slash and carries no host, so a caller has to join it to base_url.
     */
    public static final String  validate = "/api/user/validate";   //验证令牌
    public static final String  queryId = "/api/user/queryId";   //查询用户

    public static final String  gift = "/api/gift";   //发送礼物
    public static final String  giftlist = "/api/gift/list";   //礼物列表
    public static final String  turn = "/api/chatRoom/turn";
    public static final String  chatRoomdelete = "/api/chatRoom/delete";   //删除聊天室
    public static final String  chatRoomquit = "/api/chatRoom/quit";   //退出聊天室
    public static final String  chatRoomkick = "/api/chatRoom/kick";   //踢出聊天室
    public static final String  chatRoomaddMember = "/api/chatRoom/addMember";
}

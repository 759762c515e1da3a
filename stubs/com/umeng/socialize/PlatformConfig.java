// Stand-in for Umeng share's platform settings (not served; share configuration, a plain stand-in): keeps the WeChat keys.
package com.umeng.socialize;

public class PlatformConfig {
    private static String weixinId, weixinSecret;

    public static void setWeixin(String appId, String appSecret) {
        weixinId = appId;
        weixinSecret = appSecret;
    }
}

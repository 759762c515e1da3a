/*
 * Sets up the app process at start. attachBaseContext installs MultiDex, then onCreate initialises
 * analytics, third-party platform config, the default font, HTTP, routing and the IM client,
 * logging in with stored credentials when both exist. AppCrashHandler is obtained in every
 * process, while push, red packet, pinyin, chat UI, call and real-time kits are set up only in the
 * main process. The WebView data directory is then split per process, and the update checker and
 * video editor SDK are initialised. Public static fields hold the application context and user
 * data for other code.
 */
package com.quabeza.peipei.service;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import androidx.multidex.MultiDex;

import cn.alien95.resthttp.request.RestHttp;

import com.alibaba.android.arouter.launcher.ARouter;
import com.quabeza.peipei.activity.MainActivity;
import com.quabeza.peipei.bean.UserInfoBean;
import com.quabeza.peipei.im.AppCrashHandler;
import com.quabeza.peipei.im.ChatRoomSessionHelper;
import com.quabeza.peipei.im.ContactHelper;
import com.quabeza.peipei.im.DemoCache;
import com.quabeza.peipei.im.DemoMixPushMessageHandler;
import com.quabeza.peipei.im.DemoPushContentProvider;
import com.quabeza.peipei.im.LogHelper;
import com.quabeza.peipei.im.NIMInitManager;
import com.quabeza.peipei.im.NimSDKOptionConfig;
import com.quabeza.peipei.im.Preferences;
import com.quabeza.peipei.im.RTSHelper;
import com.quabeza.peipei.im.UserPreferences;
import com.quabeza.peipei.im.event.DemoOnlineStateContentProvider;
import com.quabeza.peipei.im.redpacket.NIMRedPacketClient;
import com.quabeza.peipei.im.session.NimDemoLocationProvider;
import com.quabeza.peipei.im.session.SessionHelper;
import com.quabeza.peipei.update.OKHttpUpdateHttpService;
import com.quabeza.peipei.utils.TypefaceUtil;
import com.lansosdk.videoeditor.LanSoEditor;
import com.netease.nim.avchatkit.AVChatKit;
import com.netease.nim.avchatkit.ActivityMgr;
import com.netease.nim.avchatkit.config.AVChatOptions;
import com.netease.nim.avchatkit.model.ITeamDataProvider;
import com.netease.nim.avchatkit.model.IUserInfoProvider;
import com.netease.nim.rtskit.RTSKit;
import com.netease.nim.rtskit.api.config.RTSOptions;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.UIKitOptions;
import com.netease.nim.uikit.business.contact.core.query.PinYin;
import com.netease.nim.uikit.business.team.helper.TeamHelper;
import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.mixpush.NIMPushClient;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;
import com.netease.nimlib.sdk.util.NIMUtil;
import com.squareup.leakcanary.LeakCanary;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;
import com.xuexiang.xupdate.XUpdate;

public class ThisAppLication extends Application {
    /**
     * Assigned the Application itself in onCreate, so it is null before onCreate runs and stays
     * valid for the rest of the process.
     */
    public static Context context;

    /**
     * Starts non-null, as an empty bean and, for userId and mobile, empty strings, so reads before
     * any assignment get blanks rather than null.
     */
    public static UserInfoBean USER_INFO = new UserInfoBean();
    public static String userId = "";
    public static String mobile = "";

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Must run in attachBaseContext, before onCreate, so classes in secondary dex files can
        // load on runtimes without native multidex support.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        UMConfigure.init(this, "YOUR_UMENG_APP_KEY", "PeiPei",
                UMConfigure.DEVICE_TYPE_PHONE,
                "");
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        //替换系统字体，必须放在setContentView之前
        TypefaceUtil.replaceSystemDefaultFont(this, "fonts/PingFang-Jian-ChangGuiTi-2.ttf");

        RestHttp.initialize(this);
        // 打印日志
        ARouter.openLog();
        // 开启调试模式(如果在InstantRun模式下运行， 必须开启调试模式!线上版本需要关闭， 否则有安全风险)
        ARouter.openDebug();
        // 尽可能早，推荐在Application中初始化
        ARouter.init(this);
        LeakCanary.isInAnalyzerProcess(this);
        // Gives DemoCache its context before NIMClient.init evaluates getLoginInfo, which writes
        // the account into DemoCache.
        DemoCache.setContext(this);
        // 2.1、初始化网易云信SDK
        NIMClient.init(this, getLoginInfo(), NimSDKOptionConfig.getSDKOptions(this));
        // Placed before the main-process check, so AppCrashHandler is set up in every process the
        // app runs, not only the main one.
        AppCrashHandler.getInstance(this);
        Log.d("开始初始化", "开始");
        // 3.1、只在主进程初始化
        if (NIMUtil.isMainProcess(this)) {
            Log.d("开始初始化", "开始");
            ActivityMgr.INST.init(this);
            NIMPushClient.registerMixPushMessageHandler(new DemoMixPushMessageHandler());
            NIMRedPacketClient.init(this);
            PinYin.init(this);
            PinYin.validate();
            // The UI kit is initialised before initAVChatKit because the call kit's user-info
            // provider forwards lookups to NimUIKit.getUserInfoProvider().
            initUIKit();
            // Applies the stored notification toggle to the IM client.
            NIMClient.toggleNotification(UserPreferences.getNotificationToggle());
            NIMInitManager.getInstance().init(true);

            initAVChatKit();//网易云信群通话
            // init rts kit
            initRTSKit();//网易云信实时扭转通道
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Since Android P one WebView data directory cannot be shared between processes; the
            // process name suffix gives each process its own, the same on every launch. This must
            // run before any WebView is created in the process.
            WebView.setDataDirectorySuffix(getProcessName());
        }

        XUpdate.get()
                .debug(true)//调试模式，默认关闭
                .isWifiOnly(true)//默认设置只在wifi下检查版本更新
                .isGet(true)//默认设置使用get请求检查版本
                .isAutoMode(false)//默认设置非自动模式，可根据具体使用配置
                .setOnUpdateFailureListener(error -> error.getCode())
                .supportSilentInstall(true)// 设置是否支持静默安装，默认是true
                .setIUpdateHttpService(new OKHttpUpdateHttpService())
                .init(this);
        LanSoEditor.initSDK(this, "YOUR_LANSO_KEY");
    }

    /**
     * Builds the credentials for NIMClient.init from stored preferences. A LoginInfo is returned
     * only when both account and token are non-empty; otherwise the result is null, so the client
     * starts without automatic login.
     */
    private LoginInfo getLoginInfo() {
        String account = Preferences.getUserAccount();
        String token = Preferences.getUserToken();

        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(token)) {
            // Only the cache gets the lower-cased account, while LoginInfo keeps the stored case,
            // so account "Ab12" is cached as "ab12" but logs in as "Ab12".
            DemoCache.setAccount(account.toLowerCase());
            return new LoginInfo(account, token);
        } else {
            return null;
        }
    }

    /**
     * Runs only from the main-process branch. NimUIKit.init comes first so the location,
     * push-content and online-state providers and the session and contact helpers attach to an
     * initialised kit.
     */
    private void initUIKit() {
        // 初始化
        NimUIKit.init(this, buildUIKitOptions());

        // 设置地理位置提供者。如果需要发送地理位置消息，该参数必须提供。如果不需要，可以忽略。
        NimUIKit.setLocationProvider(new NimDemoLocationProvider());
        // 会话窗口的定制初始化。
        SessionHelper.init();

        // 聊天室会话与通讯录列表定制初始化
        ChatRoomSessionHelper.init();
        ContactHelper.init();

        NimUIKit.setCustomPushContentProvider(new DemoPushContentProvider());

        NimUIKit.setOnlineStateContentProvider(new DemoOnlineStateContentProvider());
    }

    /**
     * Only the cache directory is customised: the SDK cache directory with "/app" appended, so a
     * base of /sdcard/x becomes /sdcard/x/app.
     */
    private UIKitOptions buildUIKitOptions() {
        UIKitOptions options = new UIKitOptions();
        // 设置app图片/音频/文件等缓存目录
        options.appCacheDir = NimSDKOptionConfig.getAppCacheDir(this) + "/" + "app";
        return options;
    }

    /**
     * 云信sdk
     */
    private void initAVChatKit() {
        // 初始化
        AVChatOptions avChatOptions = new AVChatOptions() {
            @Override
            public void logout(Context context) {
            }
        };
        avChatOptions.entranceActivity = MainActivity.class;
        ActivityMgr.INST.init(this);
        AVChatKit.init(avChatOptions);
        // 初始化日志系统
        LogHelper.init();
        // 设置用户相关资料提供者
        AVChatKit.setUserInfoProvider(new IUserInfoProvider() {
            @Override
            public UserInfo getUserInfo(String account) {
                // Lookups go to the UI kit's provider at call time, so they depend on initUIKit
                // having run first, as onCreate ensures.
                return NimUIKit.getUserInfoProvider().getUserInfo(account);
            }

            @Override
            public String getUserDisplayName(String account) {
                return UserInfoHelper.getUserDisplayName(account);
            }
        });
        // 设置群组数据提供者
        AVChatKit.setTeamDataProvider(new ITeamDataProvider() {
            @Override
            public String getDisplayNameWithoutMe(String teamId, String account) {
                // Both team lookups forward to the UI kit's TeamHelper with the same teamId and
                // account.
                return TeamHelper.getDisplayNameWithoutMe(teamId, account);
            }

            @Override
            public String getTeamMemberDisplayName(String teamId, String account) {
                return TeamHelper.getTeamMemberDisplayName(teamId, account);
            }
        });
    }

    /**
     * 云信实时扭转通道
     */
    private void initRTSKit() {
        // 初始化
        RTSOptions options = new RTSOptions() {
            @Override
            public void logout(Context context) {
            }
        };
        // The kit is initialised before RTSHelper.init, which is the last step of the main-process
        // setup.
        RTSKit.init(options);
        RTSHelper.init();
    }
}

/*
 * Acts as the start-up screen: it asks for storage, audio, camera and location permissions, takes
 * a single location fix once they are granted, and restores a saved login before routing the user
 * on. Saved values from the "UserInfo" preferences are copied into static holders in
 * ThisAppLication and in two InterceptorUtil classes. The user profile is then fetched and the IM
 * account logged in. The screen finishes after opening HomeActivity on success, or
 * LoginCodeActivity on any failure or when no login is saved. onResume repeats the copying of
 * saved values without any network call.
 */
package com.quabeza.peipei.activity

import android.Manifest
import android.content.Context
import android.content.SharedPreferences

import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.github.dfqin.grantor.PermissionListener
import com.github.dfqin.grantor.PermissionsUtil
import com.quabeza.peipei.R
import com.quabeza.peipei.base.BaseActivity
import com.quabeza.peipei.im.DemoCache
import com.quabeza.peipei.im.IMLoginUtil
import com.quabeza.peipei.im.UserPreferences
import com.quabeza.peipei.net.HttpRequest
import com.quabeza.peipei.net.InterceptorUtil
import com.quabeza.peipei.service.ThisAppLication
import com.netease.nim.uikit.business.session.module.input.InputPanel
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.uinfo.UserService
import com.netease.nimlib.sdk.uinfo.constant.UserInfoFieldEnum

class MainActivity : BaseActivity() {




    /**
     * These are requested together in initView, and location starts only from permissionGranted,
     * so on denial no coordinates are stored.
     */
    private val BASIC_PERMISSIONS =
        arrayOf(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CAMERA,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
        )




    override fun setContentView(): Int {
        return R.layout.activity_main
    }

    override fun initView() {
        val permissionListener: PermissionListener = object : PermissionListener {
            override fun permissionDenied(permission: Array<String>) {

            }

            override fun permissionGranted(permission: Array<String>) {
                /**
                 * 开启定位服务
                 */
                mLocationClient = AMapLocationClient(applicationContext)
                val mLocationOption = AMapLocationClientOption()
                // The once-only option makes the client deliver a single fix. The listener writes
                // its latitude and longitude into InterceptorUtil as strings, so 31.2 becomes
                // "31.2".
                mLocationOption.isOnceLocation = true
                mLocationClient!!.setLocationOption(mLocationOption)
                mLocationClient!!.stopLocation()
                mLocationClient!!.setLocationListener { location ->
                    InterceptorUtil.latitude = location.latitude.toString()
                    InterceptorUtil.longitude = location.longitude.toString()
                }
                mLocationClient!!.startLocation()
            }
        }
        PermissionsUtil.requestPermission(
            this@MainActivity,
            permissionListener,
            BASIC_PERMISSIONS,
            true,
            null
        )
    }

    /**
     * Stays null until permissionGranted creates it, and is kept as a field so the client is still
     * referenced after initView returns.
     */
    var mLocationClient: AMapLocationClient? = null

    override fun initListener() {
    }
    override fun initData() {
        initNotificationConfig()
        val settings = getSharedPreferences("UserInfo", Context.MODE_PRIVATE)
        val mobile = settings.getString("mobile", "").toString()
        // An empty "mobile" means no saved login, so the user goes straight to
        // LoginCodeActivity.
        if (mobile.isNotEmpty()) {
            ThisAppLication.userId = settings.getString("userId", "").toString()
            ThisAppLication.mobile = mobile
            // The same token type and access token go into both the app's InterceptorUtil and the
            // uikit's InterceptorUtil.
            InterceptorUtil.Token_type =
                settings.getString("Token_type", "").toString()
            InterceptorUtil.Access_token =
                settings.getString("Access_token", "").toString()
            com.netease.nim.uikit.net.InterceptorUtil.Token_type =
                settings.getString("Token_type", "").toString()
            com.netease.nim.uikit.net.InterceptorUtil.Access_token =
                settings.getString("Access_token", "").toString()
            HttpRequest {
                HttpObject(it.getUserInfo(ThisAppLication.userId.toString()), { basebean ->
                    ThisAppLication.USER_INFO = basebean!!.data
                    InputPanel.sex = ThisAppLication.USER_INFO.gender?.key ?: 0
                    InputPanel.vip = ThisAppLication.USER_INFO.status?.code ?: 0
                    // The IM login uses the saved "identity" and "yun_password" values and reports
                    // a Boolean to the callback.
                    IMLoginUtil().login(
                        this,
                        settings.getString(
                            "identity",
                            ""
                        ).toString(), settings.getString(
                            "yun_password",
                            ""
                        ).toString(), {
                            if (it) {
                                startActivity(HomeActivity::class.java)
                                val fields: MutableMap<UserInfoFieldEnum, Any> =
                                    HashMap()
                                // The avatar is the fixed host prefix followed by the portrait
                                // path. The extension field holds the status code as text, which
                                // becomes "null" when data or status is null.
                                fields[UserInfoFieldEnum.AVATAR] =
                                    "https://media-host.example" + basebean.data?.portrait
                                fields[UserInfoFieldEnum.EXTEND] =
                                    basebean.data?.status?.code.toString()
                                val userService =
                                    NIMClient.getService(UserService::class.java)
                                userService.updateUserInfo(fields)
                                finish()
                            } else {
                                startActivity(LoginCodeActivity::class.java)
                                finish()
                            }
                        })
                }, { _, _ ->
                    startActivity(LoginCodeActivity::class.java)
                    finish()
                })
            }
        } else {
            startActivity(LoginCodeActivity::class.java)
            finish()
        }
    }

    override fun onResume() {
        super.onResume()
        // Refreshes the same static values from preferences on every resume, so values saved while
        // this screen was in the background are picked up. Nothing is fetched or logged in here.
        val settings: SharedPreferences = getSharedPreferences("UserInfo", Context.MODE_PRIVATE)
        val mobile = settings.getString("mobile", "").toString()
        if (mobile.isNotEmpty()) {
            ThisAppLication.userId = settings.getString("userId", "").toString()
            ThisAppLication.mobile = mobile
            InterceptorUtil.Token_type = settings.getString("Token_type", "").toString()
            InterceptorUtil.Access_token = settings.getString("Access_token", "").toString()
            com.netease.nim.uikit.net.InterceptorUtil.Token_type =
                settings.getString("Token_type", "").toString()
            com.netease.nim.uikit.net.InterceptorUtil.Access_token =
                settings.getString("Access_token", "").toString()
        }
    }
    /**
     * 通知UI
     */
    private fun initNotificationConfig() {
        // 初始化消息提醒
        NIMClient.toggleNotification(UserPreferences.getNotificationToggle());
        // A missing status bar config falls back to DemoCache's default and is saved, so later
        // launches read it from UserPreferences. The config is applied in either case.
        var statusBarConfig = UserPreferences.getStatusConfig();
         if (statusBarConfig == null) {
            statusBarConfig = DemoCache.getNotificationConfig();
            UserPreferences.setStatusConfig(statusBarConfig);
        }
         NIMClient.updateStatusBarNotificationConfig(statusBarConfig);
    }
}

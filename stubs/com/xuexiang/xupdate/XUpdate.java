// Stand-in for the XUpdate app-update library (library not served): a plain holder of the update
// settings and services that the app configures at start; the app starts no update check.
package com.xuexiang.xupdate;

import android.app.Application;

import com.xuexiang.xupdate.listener.OnUpdateFailureListener;
import com.xuexiang.xupdate.proxy.IUpdateHttpService;

public class XUpdate {
    private static final XUpdate INSTANCE = new XUpdate();
    private Application app;
    private boolean debug, wifiOnly, get, autoMode, silentInstall;
    private OnUpdateFailureListener failureListener;
    private IUpdateHttpService httpService;

    public static XUpdate get() {
        return INSTANCE;
    }

    public XUpdate debug(boolean v) { debug = v; return this; }
    public XUpdate isWifiOnly(boolean v) { wifiOnly = v; return this; }
    public XUpdate isGet(boolean v) { get = v; return this; }
    public XUpdate isAutoMode(boolean v) { autoMode = v; return this; }
    public XUpdate supportSilentInstall(boolean v) { silentInstall = v; return this; }
    public XUpdate setOnUpdateFailureListener(OnUpdateFailureListener l) { failureListener = l; return this; }
    public XUpdate setIUpdateHttpService(IUpdateHttpService s) { httpService = s; return this; }

    public void init(Application application) {
        app = application;
    }
}

// Stand-in for the IM SDK's start-up options: only the storage folder is set by the app.
package com.netease.nimlib.sdk;

public class SDKOptions {
    public String sdkStorageRootPath;
}

// Stand-in for the IM UI kit's options: the app sets only its cache folder.
package com.netease.nim.uikit.api;

public class UIKitOptions {
    public String appCacheDir;
}

// Stand-in for the LanSo video editing SDK (not served; a video SDK is not rebuilt): initSDK only keeps its key.
package com.lansosdk.videoeditor;

import android.content.Context;

public class LanSoEditor {
    private static String key;

    public static void initSDK(Context context, String sdkKey) {
        key = sdkKey;
    }
}

// Stand-in for the RestHttp client library (library not served): keeps the application context it is initialised with.
package cn.alien95.resthttp.request;

import android.content.Context;

public class RestHttp {
    private static Context appContext;

    public static void initialize(Context context) {
        appContext = context.getApplicationContext();
    }
}

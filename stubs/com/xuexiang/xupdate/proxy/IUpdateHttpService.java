// Stand-in for XUpdate's network hook (library not served): the app supplies the HTTP requests of an
// update check, a GET or a POST (XUpdate.isGet picks) whose response body goes to the callback.
package com.xuexiang.xupdate.proxy;

import java.util.Map;

public interface IUpdateHttpService {
    void asyncGet(String url, Map<String, Object> params, Callback callback);

    void asyncPost(String url, Map<String, Object> params, Callback callback);

    interface Callback {
        void onSuccess(String result);

        void onError(Throwable error);
    }
}

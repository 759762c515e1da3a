// Stand-in for the media selector's result callback (library not served): receives the paths the user picked.
package com.devil.library.media.listener;

import java.util.List;

public interface OnSelectMediaListener {
    void onSelectMedia(List<String> paths);
}

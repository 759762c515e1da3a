// Stand-in for the media selector's image loader hook (library not served): how the picker would show thumbnails.
package com.devil.library.media.common;

import android.content.Context;
import android.widget.ImageView;

public interface ImageLoader {
    void displayImage(Context context, String path, ImageView imageView);
}

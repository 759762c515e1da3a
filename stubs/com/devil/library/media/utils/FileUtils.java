// Stand-in for the media selector's file helper (library not served): the app's own folder for media files.
package com.devil.library.media.utils;

import android.content.Context;

import java.io.File;

public class FileUtils {
    /** The app's external files folder (internal files folder when there is none), created if needed. */
    public static String createRootPath(Context context) {
        File dir = context.getExternalFilesDir(null);
        if (dir == null) dir = context.getFilesDir();
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}

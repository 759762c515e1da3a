// Stand-in for the DV media selector (library not served; a media picker stands for the user's choice
// on the device): keeps the configs and the image loader, asks the system for a pick (gallery) or a
// capture (camera) through the Activity's result registry, and hands the listener the picked paths.
// Content the system hands back as a content:// Uri is copied into FileUtils.createRootPath first.
package com.devil.library.media;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.webkit.MimeTypeMap;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.devil.library.media.common.ImageLoader;
import com.devil.library.media.config.CameraConfig;
import com.devil.library.media.config.MediaListConfig;
import com.devil.library.media.enumtype.DVMediaType;
import com.devil.library.media.listener.OnSelectMediaListener;
import com.devil.library.media.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Unlike the library, which draws its own list and camera screens, this stub hands both jobs to
 * whatever system activity answers the intent, and it never calls the stored image loader.
 */
public class MediaSelectorManager {
    private static final MediaSelectorManager INSTANCE = new MediaSelectorManager();
    private static final AtomicInteger KEYS = new AtomicInteger();
    private ImageLoader imageLoader;

    public static MediaSelectorManager getInstance() {
        return INSTANCE;
    }

    public void initImageLoader(ImageLoader loader) {
        imageLoader = loader;
    }

    public static MediaListConfig.Builder getDefaultListConfigBuilder() {
        return new MediaListConfig.Builder();
    }

    public static CameraConfig.Builder getDefaultCameraConfigBuilder() {
        return new CameraConfig.Builder();
    }

    /** Asks for a gallery pick (Intent.ACTION_GET_CONTENT of the config's media type). */
    public static void openSelectMediaWithConfig(Activity activity, MediaListConfig config, OnSelectMediaListener listener) {
        // Of the list settings, this stub reads only mediaType and multiSelect. minNum, cropping,
        // preview and every title, colour and icon setting have no effect here.
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT)
                .addCategory(Intent.CATEGORY_OPENABLE)
                .setType(config.mediaType == DVMediaType.VIDEO ? "video/*" : "image/*")
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, config.multiSelect);
        launch(activity, pick, listener);
    }

    /** Asks the camera for a photo (MediaStore.ACTION_IMAGE_CAPTURE) or a video (ACTION_VIDEO_CAPTURE). */
    public static void openCameraWithConfig(Activity activity, CameraConfig config, OnSelectMediaListener listener) {
        // Of the camera settings, this stub reads only mediaType and maxDuration. needCrop, the
        // crop size and flashLightEnable are ignored.
        Intent shoot = config.mediaType == DVMediaType.VIDEO
                ? new Intent(MediaStore.ACTION_VIDEO_CAPTURE).putExtra(MediaStore.EXTRA_DURATION_LIMIT, config.maxDuration)
                : new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        launch(activity, shoot, listener);
    }

    @SuppressWarnings("unchecked")
    private static void launch(Activity activity, Intent intent, OnSelectMediaListener listener) {
        final ActivityResultLauncher<Intent>[] launcher = new ActivityResultLauncher[1];
        launcher[0] = ((ComponentActivity) activity).getActivityResultRegistry().register(
                "dv_media_" + KEYS.incrementAndGet(), new ActivityResultContracts.StartActivityForResult(), result -> {
                    launcher[0].unregister();
                    if (result.getResultCode() != Activity.RESULT_OK) return;
                    List<String> paths = paths(activity, result.getData());
                    if (!paths.isEmpty()) listener.onSelectMedia(paths);
                });
        launcher[0].launch(intent);
    }

    /** The picked items: a ClipData list, a single Uri, or a camera thumbnail bitmap in the "data" extra. */
    private static List<String> paths(Context context, Intent data) {
        List<String> paths = new ArrayList<>();
        if (data == null) return paths;
        try {
            ClipData clip = data.getClipData();
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount(); i++) paths.add(path(context, clip.getItemAt(i).getUri()));
            } else if (data.getData() != null) {
                paths.add(path(context, data.getData()));
            } else if (data.getParcelableExtra("data") instanceof Bitmap) {
                File out = File.createTempFile("shot", ".jpg", new File(FileUtils.createRootPath(context)));
                try (OutputStream os = new FileOutputStream(out)) {
                    ((Bitmap) data.getParcelableExtra("data")).compress(Bitmap.CompressFormat.JPEG, 100, os);
                }
                paths.add(out.getPath());
            }
        } catch (IOException e) {
            Log.w("MediaSelector", "picked media unreadable", e);
        }
        return paths;
    }

    private static String path(Context context, Uri uri) throws IOException {
        if ("file".equals(uri.getScheme())) return uri.getPath();
        String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(context.getContentResolver().getType(uri));
        File out = File.createTempFile("pick", ext == null ? "" : "." + ext, new File(FileUtils.createRootPath(context)));
        try (InputStream in = context.getContentResolver().openInputStream(uri); OutputStream os = new FileOutputStream(out)) {
            if (in == null) throw new IOException("no stream for " + uri);
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) os.write(buf, 0, n);
        }
        return out.getPath();
    }
}

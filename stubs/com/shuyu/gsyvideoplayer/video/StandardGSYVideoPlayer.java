// Stand-in for GSYVideoPlayer's StandardGSYVideoPlayer (library not served; a video renderer is not
// rebuilt): a plain view that keeps the URL it is set up with, shows its thumb view and has a back
// and a fullscreen button. It plays nothing.
package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class StandardGSYVideoPlayer extends FrameLayout {
    private final FrameLayout thumbFrame;
    private final ImageView backButton;
    private final ImageView fullscreenButton;
    private View thumbImageView;
    private String url;

    public StandardGSYVideoPlayer(Context context) {
        this(context, null);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        thumbFrame = new FrameLayout(context);
        addView(thumbFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        int size = (int) (36 * getResources().getDisplayMetrics().density);
        backButton = button(context, size, Gravity.TOP | Gravity.START);
        fullscreenButton = button(context, size, Gravity.BOTTOM | Gravity.END);
    }

    private ImageView button(Context context, int size, int gravity) {
        ImageView b = new ImageView(context);
        b.setImageDrawable(new ColorDrawable(0x99FFFFFF));
        addView(b, new LayoutParams(size, size, gravity));
        return b;
    }

    /** Keeps the video URL; returns true as the source is accepted. */
    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        this.url = url;
        return true;
    }

    public String getUrl() {
        return url;
    }

    public void setThumbImageView(View view) {
        thumbFrame.removeAllViews();
        thumbImageView = view;
        if (view != null) thumbFrame.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public View getThumbImageView() {
        return thumbImageView;
    }

    public ImageView getBackButton() {
        return backButton;
    }

    public ImageView getFullscreenButton() {
        return fullscreenButton;
    }

    /** Nothing is rendered, so there is no fullscreen copy to open. */
    public void startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
    }
}

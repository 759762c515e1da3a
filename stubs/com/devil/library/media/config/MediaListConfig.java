// Stand-in for the media selector's list (gallery) settings (library not served): a plain holder.
package com.devil.library.media.config;

import com.devil.library.media.enumtype.DVMediaType;

/**
 * This stub's gallery call reads only mediaType and multiSelect. Every other setting is kept but
 * never read.
 */
public class MediaListConfig {
    public boolean multiSelect, needCrop, statusBarLightMode, hasPreview, quickLoadVideoThumb;
    public int minNum, checkIconResource, unCheckIconResource, statusBarColor, listSpanCount, rightTitleTextColor,
            rightTitleVisibility, titleTextColor, titleBgColor, sureBtnTextColor, sureBtnBgResource;
    public String rightTitleText, title, sureBtnText;
    public DVMediaType mediaType = DVMediaType.PHOTO;

    public static class Builder {
        private final MediaListConfig c = new MediaListConfig();

        public Builder multiSelect(boolean v) { c.multiSelect = v; return this; }
        public Builder minNum(int v) { c.minNum = v; return this; }
        public Builder needCrop(boolean v) { c.needCrop = v; return this; }
        public Builder checkIconResource(int v) { c.checkIconResource = v; return this; }
        public Builder unCheckIconResource(int v) { c.unCheckIconResource = v; return this; }
        public Builder statusBarColor(int v) { c.statusBarColor = v; return this; }
        public Builder listSpanCount(int v) { c.listSpanCount = v; return this; }
        public Builder statusBarLightMode(boolean v) { c.statusBarLightMode = v; return this; }
        public Builder mediaType(DVMediaType v) { c.mediaType = v; return this; }
        public Builder rigntTitleText(String v) { c.rightTitleText = v; return this; }
        public Builder rightTitleTextColor(int v) { c.rightTitleTextColor = v; return this; }
        public Builder rightTitleVisibility(int v) { c.rightTitleVisibility = v; return this; }
        public Builder title(String v) { c.title = v; return this; }
        public Builder titleTextColor(int v) { c.titleTextColor = v; return this; }
        public Builder titleBgColor(int v) { c.titleBgColor = v; return this; }
        public Builder sureBtnText(String v) { c.sureBtnText = v; return this; }
        public Builder sureBtnTextColor(int v) { c.sureBtnTextColor = v; return this; }
        public Builder sureBtnBgResource(int v) { c.sureBtnBgResource = v; return this; }
        public Builder hasPreview(boolean v) { c.hasPreview = v; return this; }
        public Builder quickLoadVideoThumb(boolean v) { c.quickLoadVideoThumb = v; return this; }
        public MediaListConfig build() { return c; }
    }
}

// Stand-in for the media selector's camera settings (library not served): a plain holder.
package com.devil.library.media.config;

import com.devil.library.media.enumtype.DVMediaType;

/**
 * Of these settings, this stub's camera call reads only mediaType and maxDuration.
 */
public class CameraConfig {
    public boolean needCrop, flashLightEnable;
    public int aspectX, aspectY, outputX, outputY, maxDuration;
    public DVMediaType mediaType = DVMediaType.PHOTO;

    public static class Builder {
        private final CameraConfig c = new CameraConfig();

        public Builder needCrop(boolean v) { c.needCrop = v; return this; }
        public Builder cropSize(int aspectX, int aspectY, int outputX, int outputY) {
            c.aspectX = aspectX; c.aspectY = aspectY; c.outputX = outputX; c.outputY = outputY; return this;
        }
        public Builder mediaType(DVMediaType v) { c.mediaType = v; return this; }
        public Builder maxDuration(int v) { c.maxDuration = v; return this; }
        public Builder flashLightEnable(boolean v) { c.flashLightEnable = v; return this; }
        public CameraConfig build() { return c; }
    }
}

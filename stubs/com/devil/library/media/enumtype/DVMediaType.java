// Stand-in for the media selector's media kind (library not served).
package com.devil.library.media.enumtype;

public enum DVMediaType {
    PHOTO, VIDEO
}

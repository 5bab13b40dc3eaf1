package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Stand-in for the Umeng share SDK: the image of a share, from a resource, a bitmap or a url,
 * with an optional thumbnail. toString() describes it for the share log.
 */
public class UMImage {
    private final String source;
    private UMImage thumb;

    public UMImage(Context context, int resId) {
        source = "res " + context.getResources().getResourceEntryName(resId);
    }

    public UMImage(Context context, Bitmap bitmap) {
        source = "bitmap " + bitmap.getWidth() + "x" + bitmap.getHeight();
    }

    public UMImage(Context context, String url) {
        source = "url " + url;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }

    @Override
    public String toString() {
        return thumb == null ? source : source + " (thumb " + thumb + ")";
    }
}

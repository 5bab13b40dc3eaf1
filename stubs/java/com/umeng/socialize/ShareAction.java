package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/**
 * Stand-in for the Umeng share SDK: one share. A stand-in cannot reach WeChat or QQ, so open()
 * logs (tag "umeng_share") what it would send - platforms, title, text, target url and media -
 * and reports success on the first platform of the display list to the listeners.
 */
public class ShareAction {
    private static final String TAG = "umeng_share";

    private final Activity activity;
    private SHARE_MEDIA[] displayList = new SHARE_MEDIA[0];
    private String text;
    private String title;
    private UMImage media;
    private String targetUrl;
    private UMShareListener[] listeners = new UMShareListener[0];

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... displayList) {
        this.displayList = displayList;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withTitle(String title) {
        this.title = title;
        return this;
    }

    public ShareAction withMedia(UMImage media) {
        this.media = media;
        return this;
    }

    public ShareAction withTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
        return this;
    }

    public ShareAction setListenerList(UMShareListener... listeners) {
        this.listeners = listeners;
        return this;
    }

    public void open() {
        StringBuilder platforms = new StringBuilder();
        for (SHARE_MEDIA platform : displayList) {
            String[] key = PlatformConfig.keys.get(platform);
            platforms.append(platforms.length() > 0 ? ", " : "").append(platform)
                    .append(" (appid ").append(key == null ? "not set" : key[0]).append(')');
        }
        android.util.Log.d(TAG, "share from " + activity.getClass().getSimpleName()
                + ": platforms [" + platforms + "], title=" + title + ", text=" + text
                + ", targetUrl=" + targetUrl + ", media=" + media);
        SHARE_MEDIA platform = displayList.length > 0 ? displayList[0] : null;
        for (UMShareListener listener : listeners) {
            listener.onResult(platform);
        }
    }
}

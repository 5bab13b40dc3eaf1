/*
 * Opens the Umeng share panel for a title, text, link and image, offering the four targets listed
 * in displaylist. A single instance is shared. getIntance stores the given activity in a static
 * field that every share call then uses, so it must be called with the current activity before
 * share. The three share overloads differ only in the image source: a drawable resource, a bitmap,
 * or an image URL that also gets the launcher icon as its thumbnail. Results from the panel go to
 * one logging listener.
 */
package com.talderex.naiping.utils;

import android.app.Activity;
import android.graphics.Bitmap;

import com.talderex.naiping.R;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.utils.Log;

import java.lang.ref.WeakReference;

/**
 * 友盟分享工具类
 */

public class ShareUtils {

    /**
     * Holds the last activity passed to getIntance. It stays referenced until the next call
     * replaces it.
     */
    private static Activity mActivity;
    private static ShareUtils shareUtils = new ShareUtils();

    private ShareUtils() {

    }

    /**
     * Always returns the same instance; only the stored activity changes.
     */
    public static ShareUtils getIntance(Activity activity) {
        mActivity = activity;
        return shareUtils;
    }


    /**
     * 分享主入口
     */
    public void share(String title, String content, String url, int shareImageDrawableId) {

        UMImage image = new UMImage(mActivity, shareImageDrawableId);//资源文件
        SHARE_MEDIA[] displaylist = new SHARE_MEDIA[]{
                SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE
        };

        new ShareAction(mActivity).setDisplayList(displaylist)
                .withText(content)
                .withTitle(title)
                .withMedia(image)
                .withTargetUrl(url)
                .setListenerList(mShareListener)
                .open();

    }

    /**
     * 分享主入口
     */
    public void share(String title, String content, String url, Bitmap shareImageBitmap) {

        UMImage image = new UMImage(mActivity, shareImageBitmap);//bitmap文件
        SHARE_MEDIA[] displaylist = new SHARE_MEDIA[]{
                SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE
        };

        new ShareAction(mActivity).setDisplayList(displaylist)
                .withText(content)
                .withTitle(title)
                .withMedia(image)
                .withTargetUrl(url)
                .setListenerList(mShareListener)
                .open();

    }

    /**
     * 分享主入口
     */
    public void share(String title, String content, String url, String shareImageUrl) {

        UMImage image = new UMImage(mActivity, shareImageUrl);//网络图片
        // A URL image is given the launcher icon as its thumbnail. The resource and bitmap
        // overloads set no thumbnail.
        UMImage thumb = new UMImage(mActivity, R.mipmap.ic_launcher);
        image.setThumb(thumb);
        SHARE_MEDIA[] displaylist = new SHARE_MEDIA[]{
                SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE
        };

        new ShareAction(mActivity).setDisplayList(displaylist)
                .withText(content)
                .withTitle(title)
                .withMedia(image)
                .withTargetUrl(url)
                .setListenerList(mShareListener)
                .open();

    }


    /**
     * Logs the outcome of each share under the tag 数据. It keeps the activity only through a weak
     * reference and never reads it.
     */
    private static class CustomShareListener implements UMShareListener {

        private WeakReference<Activity> activityWeakReference;

        private CustomShareListener(Activity activity) {
            activityWeakReference = new WeakReference<Activity>(activity);
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            LogUtil.d("数据", "分享成功了");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            LogUtil.d("数据", "分享失败啦");
            if (t != null) {
                Log.d("throw", "throw:" + t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            LogUtil.d("数据", "分享取消了");
        }
    }

    /**
     * Created once, together with the single instance during class initialization, and reused by
     * all three share overloads.
     */
    private UMShareListener mShareListener = new CustomShareListener(mActivity);

}

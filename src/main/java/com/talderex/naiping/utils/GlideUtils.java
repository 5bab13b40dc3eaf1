/*
 * Wraps Glide loading for image views under a few fallback policies: a resource shown when the url
 * is empty, a placeholder while loading, optional circular cropping, or no default at all. The
 * screen-specific methods only choose the policy and default drawable, delegating to loadImage or
 * loadImageNODefault; downLoadImage only fetches a url without showing it.
 */
package com.talderex.naiping.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.talderex.naiping.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class GlideUtils {


    /**
     * DiskCacheStrategy.ALL stores both the downloaded data and the transformed result, so the
     * circle-cropped version can be read from disk later.
     */
    public static void loadImageUrl(Context mContext, String url, ImageView imageView, boolean isCircle) {
        if (isCircle) {
            Glide.with(mContext).load(url).placeholder(R.drawable.icon_default_banner)
                    .transform(new GlideCircleTransform(mContext))
                    .crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
        } else {
            Glide.with(mContext).load(url).placeholder(R.drawable.icon_default_banner)
                    .crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
        }
    }

    /**
     * A null view does nothing, and an empty url shows the default icon at once without Glide.
     * Otherwise this SimpleTarget sets the drawable instead of the view being passed to into().
     * Because SimpleTarget leaves load-start and failure drawables unapplied, the placeholder does
     * not appear on the view.
     */
    public static void setHeadNavigationImagview(final Context mContext, String url, final CircleImageView imageView) {
        if (imageView != null) {
            if (TextUtils.isEmpty(url)) {
                imageView.setImageResource(R.drawable.icon_default_sort);
            } else {
                Glide.with(mContext).load(url)
                        .crossFade()
                        .placeholder(R.drawable.icon_default_sort)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into(new SimpleTarget<GlideDrawable>() {

                            @Override
                            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                                imageView.setImageDrawable(resource);
                            }
                        });
            }
        }
    }

    /**
     * Search results show nothing rather than a default when the url is empty.
     */
    public static void loadSearchImageUrl(Context mContext, String url, ImageView imageView) {
        loadImageNODefault(mContext, url, imageView);
    }

    /**
     * The banner default serves both as the empty-url image and as the loading placeholder.
     */
    public static void loadBuyingImageUrl(Context mContext, String url, ImageView imageView) {
        loadImage(mContext, url, imageView, R.drawable.icon_default_banner);
    }

    public static void loadHomePageImageUrl(Context mContext, String url, ImageView imageView) {
        loadImageNODefault(mContext, url, imageView);
    }

    public static void loadHomePageSecondImageUrl(Context mContext, String url, ImageView imageView) {
        loadImageNODefault(mContext, url, imageView);
    }


    /**
     * Same flow as setHeadNavigationImagview but with the banner default; DiskCacheStrategy.SOURCE
     * keeps only the downloaded original on disk, not resized results.
     */
    public static void loadImage(Context mContext, String url, final ImageView imageView) {
        if (imageView != null) {
            if (TextUtils.isEmpty(url)) {
                imageView.setImageResource(R.drawable.icon_default_banner);
            } else {
                Glide.with(mContext).load(url)
                        .crossFade()
                        .placeholder(R.drawable.icon_default_banner)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into(new SimpleTarget<GlideDrawable>() {

                            @Override
                            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                                imageView.setImageDrawable(resource);
                            }
                        });
            }
        }
    }

    /**
     * Here the view itself goes to into(), so Glide shows defaultPicture as the placeholder and
     * cancels any earlier load into the same view; defaultPicture must be a drawable resource id.
     */
    public static void loadImage(Context mContext, String url, final ImageView imageView, int defaultPicture) {
        if (imageView != null) {
            if (TextUtils.isEmpty(url)) {
                imageView.setImageResource(defaultPicture);
            } else {
                Glide.with(mContext).load(url)
                        .crossFade()
                        .placeholder(defaultPicture)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into(imageView);
            }
        }
    }

    public static void loadNewDataImageUrl(Context mContext, String url, ImageView imageView) {
        loadImageNODefault(mContext, url, imageView);
    }

    public static void loadFavoriteImageUrl(Context mContext, String url, ImageView imageView) {
        loadImageNODefault(mContext, url, imageView);
    }

    /**
     * Cart items fall back to the product icon rather than the banner.
     */
    public static void loadCartImageUrl(Context mContext, String url, ImageView imageView) {
        loadImage(mContext, url, imageView, R.drawable.icon_default_product);
    }

    /**
     * With an empty url the view is left untouched, so a reused view keeps whatever image it
     * showed before.
     */
    public static void loadImageNODefault(Context mContext, String url, final ImageView imageView) {
        if (imageView != null) {
            if (!TextUtils.isEmpty(url)) {
                Glide.with(mContext).load(url)
                        .crossFade()
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into(imageView);
            }
        }
    }

    /**
     * asBitmap decodes to a Bitmap rather than a GlideDrawable; with no view involved, the load
     * follows only the context's lifecycle.
     */
    public static void downLoadImage(Context mContext, String url) {
        Glide.with(mContext).load(url).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                // The bitmap is only fetched into Glide's cache; nothing is shown here.
            }
        });
    }

}

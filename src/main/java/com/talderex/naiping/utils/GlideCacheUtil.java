/*
 * Clears Glide's caches, each on the thread Glide requires. It also sizes Glide's default disk
 * cache folder with CacheUtil's helpers.
 */
package com.talderex.naiping.utils;

import android.content.Context;
import android.os.Looper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.cache.DiskCache;

import java.io.File;

/**
 * Glide缓存清理
 */
public class GlideCacheUtil {

    private static GlideCacheUtil instance;

    private GlideCacheUtil() {
    }

    public static synchronized GlideCacheUtil getInstance() {
        if (instance == null) {
            instance = new GlideCacheUtil();
        }
        return instance;
    }

    /**
     * 清除内存缓存. Glide allows this on the main thread only, so other threads do nothing.
     */
    public void clearImageMemoryCache(Context context) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Glide.get(context).clearMemory();
        }
    }

    /**
     * 清除磁盘缓存. Glide forbids this on the main thread, so it runs on a new thread.
     */
    public void clearImageDiskCache(final Context context) {
        // Glide is fetched on the calling thread and only clearDiskCache runs on the new thread,
        // so this method returns before clearing finishes.
        final Glide glide = Glide.get(context);
        new Thread(new Runnable() {
            @Override
            public void run() {
                glide.clearDiskCache();
            }
        }).start();
    }

    /**
     * 清除内存和磁盘缓存
     */
    public void clearImageAllCache(Context context) {
        clearImageDiskCache(context);
        // Disk clearing starts first on its own thread; then the memory clear runs, or is skipped
        // when the caller is off the main thread.
        clearImageMemoryCache(context);
    }

    /**
     * Glide磁盘缓存大小, e.g. "1.23M".
     */
    public String getCacheSize(Context context) {
        // Measures only Glide's default folder inside the internal cache dir, which
        // CacheUtil.getTotalCacheSize also counts.
        File dir = new File(context.getCacheDir(), DiskCache.Factory.DEFAULT_DISK_CACHE_DIR);
        return CacheUtil.getFormatSize(CacheUtil.getFolderSize(dir));
    }
}

/*
 * Size and clear walk the same directories, so the reported total matches what clearAllCache
 * removes. getFolderSize sums file lengths recursively, and getFormatSize turns bytes into
 * megabytes. GlideCacheUtil reuses both helpers.
 */
package com.talderex.naiping.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

/**
 * 缓存大小计算与清理
 * Covers the internal cache dir and, when external storage is mounted, the external one.
 */
public class CacheUtil {

    /**
     * 缓存总大小, in megabytes with two decimals, e.g. "1.23M".
     */
    public static String getTotalCacheSize(Context context) throws Exception {
        long size = getFolderSize(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            size += getFolderSize(context.getExternalCacheDir());
        }
        return getFormatSize(size);
    }

    /**
     * 清除缓存
     */
    public static void clearAllCache(Context context) {
        deleteDirContents(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteDirContents(context.getExternalCacheDir());
        }
    }

    /**
     * Deletes everything inside dir and keeps dir itself.
     */
    static void deleteDirContents(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            // A child's contents are deleted first because File.delete fails on a non-empty
            // directory; for a plain file this call returns at once.
            deleteDirContents(child);
            child.delete();
        }
    }

    static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            // A plain file counts its length; a directory counts the sum of its whole tree.
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        // listFiles returns null on an I/O error, and that folder then counts as zero instead of
        // failing.
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    /**
     * Bytes as megabytes rounded half up to two decimals, e.g. 0 gives "0.00M".
     */
    static String getFormatSize(long size) {
        // The divisor is 1048576 bytes. E.g. 1572864 bytes gives "1.50M", and 5243 bytes, just
        // over 0.005, rounds up to "0.01M".
        BigDecimal megaBytes = new BigDecimal(size).divide(new BigDecimal(1024 * 1024), 2, BigDecimal.ROUND_HALF_UP);
        return megaBytes.toPlainString() + "M";
    }
}

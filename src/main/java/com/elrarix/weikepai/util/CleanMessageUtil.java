/*
 * Adds up the sizes of the app's internal and external cache directories recursively and formats
 * the total in binary units, or deletes everything inside both directories while keeping the
 * directories themselves. A null or missing directory counts as zero size and is skipped when
 * clearing.
 */
package com.elrarix.weikepai.util;

import android.content.Context;

import java.io.File;
import java.math.BigDecimal;

/**
 * 缓存大小的统计与清除
 */
public class CleanMessageUtil {

    public static String getTotalCacheSize(Context context) throws Exception {
        long size = getFolderSize(context.getCacheDir()) + getFolderSize(context.getExternalCacheDir());
        return getFormatSize(size);
    }

    public static void clearAllCache(Context context) {
        deleteContents(context.getCacheDir());
        deleteContents(context.getExternalCacheDir());
    }

    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    private static void deleteContents(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            // Children are emptied before they are deleted, because File.delete fails on a
            // directory that is not empty.
            deleteContents(child);
            child.delete();
        }
    }

    private static String getFormatSize(double size) {
        String[] units = {"K", "MB", "GB", "TB"};
        // Bytes are first turned into kilobytes; any total under 1024 bytes is reported as "0K".
        double value = size / 1024;
        if (value < 1) {
            return "0K";
        }
        int unit = 0;
        // E.g. 5,242,880 bytes is 5120 K, divided once to give "5.00MB"; the unit stops at TB
        // however large the value is.
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + units[unit];
    }
}

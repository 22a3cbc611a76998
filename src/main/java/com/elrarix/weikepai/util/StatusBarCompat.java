/*
 * Colours the window's status bar on Lollipop and later; older versions leave it unchanged.
 */
package com.elrarix.weikepai.util;

import android.app.Activity;
import android.os.Build;

/**
 * 设置状态栏颜色
 */
public class StatusBarCompat {

    public static void compat(Activity activity, int statusColor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setStatusBarColor(statusColor);
        }
    }
}

/*
 * Shows a message as a short toast; toast is a second name that simply delegates to showToast.
 */
package com.elrarix.weikepai.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 短提示
 */
public class ToastUtil {

    public static void showToast(String msg, Context context) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void toast(String msg, Context context) {
        showToast(msg, context);
    }
}

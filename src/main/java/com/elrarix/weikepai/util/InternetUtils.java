/*
 * Reports whether the device has an active network that is also connected, using the system
 * connectivity service; having no active network counts as offline.
 */
package com.elrarix.weikepai.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络是否连通
 */
public class InternetUtils {

    public static boolean isConn(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}

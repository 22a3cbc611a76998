// Stand-in for the Umeng analytics SDK (a service that can't be had here): only lets the app's calls run.
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public class UMConfigure {

    public static final int DEVICE_TYPE_PHONE = 1;

    public static void init(Context context, int deviceType, String pushSecret) {
        Log.i("UMConfigure", "analytics stand-in initialised for device type " + deviceType);
    }
}

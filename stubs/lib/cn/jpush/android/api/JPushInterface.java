// Stand-in for the JPush SDK (push service, which can't be had here): only lets the app's calls run.
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {

    private static String alias;

    public static void init(Context context) {
        Log.i("JPush", "push stand-in initialised");
    }

    public static void setAlias(Context context, int sequence, String newAlias) {
        alias = newAlias;
        Log.i("JPush", "alias " + sequence + " = " + alias);
    }
}

// Stand-in for the PhotoPick library's FrescoImageLoader (no registry serves it): the app only initialises it.
package com.awen.photo;

import android.content.Context;
import android.util.Log;

public class FrescoImageLoader {

    public static void init(Context context) {
        Log.i("FrescoImageLoader", "image loader stand-in initialised");
    }
}

/*
 * Returns the Universal Image Loader singleton, initialising it once with default settings built
 * from the application context, so the first configuration stays in force for later calls.
 */
package com.elrarix.weikepai.util;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 取得初始化过的图片加载器
 */
public class ImageLoadWrap {

    public static ImageLoader getImageLoader(Context context) {
        ImageLoader imageLoader = ImageLoader.getInstance();
        if (!imageLoader.isInited()) {
            imageLoader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
        }
        return imageLoader;
    }
}

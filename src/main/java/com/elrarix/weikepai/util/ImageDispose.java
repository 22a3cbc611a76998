/*
 * Reads a photo's EXIF orientation as a clockwise angle and rotates a bitmap by that angle; the
 * two are used together by passing readPictureDegree's result to rotateBitmap.
 */
package com.elrarix.weikepai.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;

/**
 * 照片旋转角度的读取与纠正
 */
public class ImageDispose {

    public static int readPictureDegree(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                // Mirrored, transposed and undefined orientations all count as 0, so flipped
                // images are left as they are.
                default:
                    return 0;
            }
        } catch (IOException e) {
            // A file that cannot be read is treated as upright instead of failing.
            return 0;
        }
    }

    public static Bitmap rotateBitmap(int angle, Bitmap bitmap) {
        // A null bitmap or angle 0 returns the same object; any other angle makes a new rotated
        // copy and leaves the original to the caller.
        if (bitmap == null || angle == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}

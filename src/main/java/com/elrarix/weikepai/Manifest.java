/*
 * Exposes the app's custom permission name as a string constant.
 */
package com.elrarix.weikepai;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.elrarix.weikepai.permission.JPUSH_MESSAGE";
    }
}

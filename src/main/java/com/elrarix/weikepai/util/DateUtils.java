/*
 * Multiplies the seconds by 1000 for Date and formats in the default time zone; null or empty
 * input gives an empty string.
 */
package com.elrarix.weikepai.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间戳（秒）转日期文字
 */
public class DateUtils {

    public static String timedate(String time) {
        if (time == null || "".equals(time)) {
            return "";
        }
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(Long.parseLong(time) * 1000L));
    }
}

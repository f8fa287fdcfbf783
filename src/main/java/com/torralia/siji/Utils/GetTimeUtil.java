/*
 * Formats millisecond timestamps as date strings, as relative ages, or as single calendar fields,
 * all in the device's default time zone.
 */
package com.torralia.siji.Utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 时间戳（毫秒）格式化。
 */
public class GetTimeUtil {

    // 完整时间：2019-01-01 08:00:00
    public static String timeStampToDate(long time) {
        // Creating the formatter on each call avoids sharing a SimpleDateFormat, which is not
        // thread-safe.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time));
    }

    // 列表显示时间：2019-01-01 08:00
    public static String timeStampToDate1(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time));
    }

    // 交易查询日期：20190101
    public static String timeStampToDate2(long time) {
        return new SimpleDateFormat("yyyyMMdd").format(new Date(time));
    }

    // 相对时间：刚刚、x分钟前、x小时前、x天前……
    public static String convertTimeToFormat(long time) {
        // A timestamp in the future gives negative seconds and falls into the first branch.
        long seconds = (System.currentTimeMillis() - time) / 1000;
        if (seconds < 60) {
            return "刚刚";
        } else if (seconds < 60 * 60) {
            return seconds / 60 + "分钟前";
        } else if (seconds < 60 * 60 * 24) {
            return seconds / (60 * 60) + "小时前";
        } else if (seconds < 60 * 60 * 24 * 30) {
            return seconds / (60 * 60 * 24) + "天前";
        } else if (seconds < 60 * 60 * 24 * 365) {
            return seconds / (60 * 60 * 24 * 30) + "个月前";
        } else {
            return seconds / (60 * 60 * 24 * 365) + "年前";
        }
    }

    // 日
    public static int timeStampToRi(long time) {
        return field(time, Calendar.DAY_OF_MONTH);
    }

    // 年
    public static int timeStampToNian(long time) {
        return field(time, Calendar.YEAR);
    }

    // 月（1-12）
    public static int timeStampToYue(long time) {
        // Calendar.MONTH is zero-based (January is 0), so 1 is added.
        return field(time, Calendar.MONTH) + 1;
    }

    private static int field(long time, int field) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return calendar.get(field);
    }
}

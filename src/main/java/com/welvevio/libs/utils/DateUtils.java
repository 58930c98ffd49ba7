package com.welvevio.libs.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期工具：格式化、解析、是否过期
 */
public class DateUtils {

    /** 解析日期字符串时依次尝试的格式 */
    private static final String[] PARSE_PATTERNS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};

    /**
     * 按 pattern 格式化毫秒时间；0 或负数（未设置）时为空串
     */
    public static String getTimeFormat(String pattern, long time) {
        if (time <= 0) {
            return "";
        }
        return new SimpleDateFormat(pattern).format(new Date(time));
    }

    /**
     * 按 pattern 格式化日期；null 时为空串
     */
    public static String getTimeFormat(String pattern, Date date) {
        if (date == null) {
            return "";
        }
        return new SimpleDateFormat(pattern).format(date);
    }

    /**
     * 当前时间按 pattern 格式化
     */
    public static String getCurrentTime(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }

    /**
     * 解析 yyyy-MM-dd HH:mm:ss、yyyy-MM-dd HH:mm 或 yyyy-MM-dd 格式的字符串，都不符合时为 null
     */
    public static Date getStringDateFormat(String dateStr) {
        if (StringUtils.isEmpty(dateStr)) {
            return null;
        }
        for (String pattern : PARSE_PATTERNS) {
            SimpleDateFormat format = new SimpleDateFormat(pattern);
            format.setLenient(false);
            try {
                return format.parse(dateStr.trim());
            } catch (ParseException e) {
                // try the next pattern
            }
        }
        return null;
    }

    /**
     * 毫秒时间是否已过
     */
    public static boolean isDue(long time) {
        return System.currentTimeMillis() > time;
    }
}

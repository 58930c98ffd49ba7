package com.welvevio.libs.utils;

import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 字符串工具：判空、号码与格式校验、金额与号码的显示格式
 */
public class StringUtils {

    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    private static final Pattern QQ = Pattern.compile("^[1-9]\\d{4,10}$");
    private static final Pattern NUMBER = Pattern.compile("^\\d+$");
    /** 汉字、字母、数字和下划线，不含其他符号 */
    private static final Pattern CHINESE = Pattern.compile("^[\\u4e00-\\u9fa5A-Za-z0-9_]+$");

    /**
     * null 或长度为 0
     */
    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    /**
     * 为空，或是字符串 "null"
     */
    public static boolean isEmptyOrNull(String str) {
        return isEmpty(str) || "null".equalsIgnoreCase(str.trim());
    }

    /**
     * 手机号：1 开头的 11 位数字，第二位 3-9
     */
    public static boolean isPhoneNumber(String str) {
        return !isEmpty(str) && PHONE.matcher(str).matches();
    }

    public static boolean isEmail(String str) {
        return !isEmpty(str) && EMAIL.matcher(str).matches();
    }

    public static boolean isQQ(String str) {
        return !isEmpty(str) && QQ.matcher(str).matches();
    }

    /**
     * 全是数字
     */
    public static boolean isNumber(String str) {
        return !isEmpty(str) && NUMBER.matcher(str).matches();
    }

    /**
     * 只含汉字、字母、数字和下划线（没有其他符号）
     */
    public static boolean isChinese(String str) {
        return !isEmpty(str) && CHINESE.matcher(str).matches();
    }

    /**
     * 是否含有表情符号
     */
    public static boolean isEmoji(CharSequence source) {
        if (source == null) {
            return false;
        }
        for (int i = 0; i < source.length(); i++) {
            char c = source.charAt(i);
            if (Character.isSurrogate(c)
                    || (c >= 0x2600 && c <= 0x27BF)
                    || (c >= 0x2B00 && c <= 0x2BFF)
                    || c == 0x200D || (c >= 0xFE00 && c <= 0xFE0F)
                    || c == 0x20E3 || c == 0x3030 || c == 0x303D
                    || c == 0x00A9 || c == 0x00AE || c == 0x2122) {
                return true;
            }
        }
        return false;
    }

    /**
     * 隐藏手机号中间四位：13812345678 → 138****5678；不是 11 位时原样返回
     */
    public static String formatPhone(String phone) {
        if (isEmpty(phone) || phone.length() != 11) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    /**
     * 金额保留两位小数
     */
    public static String formatToFloat(double value) {
        return String.format(Locale.US, "%.2f", value);
    }

    /**
     * 半角转全角
     */
    public static String ToSBC(String input) {
        if (input == null) {
            return null;
        }
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == ' ') {
                c[i] = '\u3000';
            } else if (c[i] > 32 && c[i] < 127) {
                c[i] = (char) (c[i] + 65248);
            }
        }
        return new String(c);
    }
}

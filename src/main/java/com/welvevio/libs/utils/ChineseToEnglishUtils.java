package com.welvevio.libs.utils;

import android.icu.text.Transliterator;
import android.os.Build;

/**
 * 汉字转拼音
 */
public class ChineseToEnglishUtils {

    /**
     * 汉字转为不带声调、不带空格的小写拼音，如 "采集" → "caiji"；其他字符保留。
     * Android 10 以下没有转写器，原样返回。
     */
    public static String getPingYin(String input) {
        if (StringUtils.isEmpty(input) || Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return input;
        }
        Transliterator transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII; Lower");
        return transliterator.transliterate(input).replace(" ", "");
    }
}

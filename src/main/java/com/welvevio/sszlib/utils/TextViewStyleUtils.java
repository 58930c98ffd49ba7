/*
 * Builds span strings that apply colour, bold and absolute size to one or two character ranges of
 * a text, for display in a TextView. Each call creates a fresh SpannableString and returns it, so
 * no state is shared between calls.
 */
package com.welvevio.sszlib.utils;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

/**
 * TextView显示工具
 */

public class TextViewStyleUtils {

    //设置字符段落颜色
    public static SpannableString updateTextColor(String text,int color,int start,int end ){
        // start and end are character offsets, with end exclusive. setSpan throws
        // IndexOutOfBoundsException when they fall outside the text or when end precedes start.
        // EXCLUSIVE_EXCLUSIVE keeps text later inserted at either edge unstyled.
        final SpannableString ds = new SpannableString(text);
        ds.setSpan(new ForegroundColorSpan(color), start, end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//设置指定位置textview的文字颜色
        return ds;
    }

    //设置指定位置textview字符段的文字颜色及粗体
    public static SpannableString updateTextStyle(String text,int color,int start,int end ){
        final SpannableString ds = new SpannableString(text);
        ds.setSpan(new ForegroundColorSpan(color), start, end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//设置指定位置textview的文字颜色
        ds.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 将指定范围的文字设置为加粗
        return ds;
    }


    //设置指定位置textview字符段的文字颜色、粗体及尺寸大小
    public static SpannableString updateTextStyle(String text,int color,int size,int start,int end ){
        // AbsoluteSizeSpan built with a single int treats size as pixels, not scaled units.
        final SpannableString ds = new SpannableString(text);
        ds.setSpan(new ForegroundColorSpan(color), start, end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//设置指定位置textview的文字颜色
        ds.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 将指定范围的文字设置为加粗
        ds.setSpan(new AbsoluteSizeSpan(size), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ds;
    }

    //取指定位置textview字符段的尺寸大小
    public static Spannable updateTextSize(String str, int size, int start, int end) {
        // Applies size only; e.g. "Total 12" with start 6 and end 8 enlarges just "12".
        Spannable detailStatusStyle = new SpannableString(str);
        detailStatusStyle.setSpan(new AbsoluteSizeSpan(size), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return detailStatusStyle;
    }

    //取指定位置textview字符段的尺寸大小以及颜色
    public static Spannable updateTextSize(String str, int size, int fontColor, int start, int end) {
        Spannable detailStatusStyle = new SpannableString(str);
        // A size of zero or less, including -1, skips the size span, while the colour span is
        // always applied.
        if (size != -1 && size > 0) {
            detailStatusStyle.setSpan(new AbsoluteSizeSpan(size), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        detailStatusStyle.setSpan(new ForegroundColorSpan(fontColor), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return detailStatusStyle;
    }

    //取指定位置textview字符段的尺寸大小以及颜色
    public static Spannable updateTextSize(String str, int size, int fontColor, int start, int end,int start2,int end2) {
        // Gives two separate ranges the same size and colour under the same size rule, and both
        // ranges must be valid offsets in the text.
        Spannable detailStatusStyle = new SpannableString(str);
        if (size != -1 && size > 0) {
            detailStatusStyle.setSpan(new AbsoluteSizeSpan(size), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            detailStatusStyle.setSpan(new AbsoluteSizeSpan(size), start2, end2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        detailStatusStyle.setSpan(new ForegroundColorSpan(fontColor), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        detailStatusStyle.setSpan(new ForegroundColorSpan(fontColor), start2, end2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return detailStatusStyle;
    }
}

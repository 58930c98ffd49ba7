package com.welvevio.libs.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The input checks and display formats that forms and lists rely on. */
public class StringUtilsTest {

    @Test
    public void emptyChecks() {
        assertTrue(StringUtils.isEmpty((String) null));
        assertTrue(StringUtils.isEmpty(""));
        assertFalse(StringUtils.isEmpty(" "));
        assertTrue(StringUtils.isEmptyOrNull("null"));
        assertFalse(StringUtils.isEmptyOrNull("nullable"));
    }

    @Test
    public void phoneQqAndNicknameChecks() {
        assertTrue(StringUtils.isPhoneNumber("13812345678"));
        assertFalse(StringUtils.isPhoneNumber("1381234567"));
        assertFalse(StringUtils.isPhoneNumber("23812345678"));
        assertTrue(StringUtils.isQQ("10001"));
        assertFalse(StringUtils.isQQ("01234"));
        assertTrue(StringUtils.isChinese("小明abc_1"));
        assertFalse(StringUtils.isChinese("小明!"));
        assertTrue(StringUtils.isEmoji("ok\uD83D\uDE00"));
        assertFalse(StringUtils.isEmoji("好的"));
    }

    @Test
    public void displayFormats() {
        assertEquals("138****5678", StringUtils.formatPhone("13812345678"));
        assertEquals("12.50", StringUtils.formatToFloat(12.5));
        assertEquals("1000000000.00", StringUtils.formatToFloat(1000000000));
        assertEquals("Ａ１\u3000", StringUtils.ToSBC("A1 "));
    }
}

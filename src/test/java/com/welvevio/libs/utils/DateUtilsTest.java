package com.welvevio.libs.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

/** Task end times: an unset time shows nothing, the shown text parses back, overdue is "now past it". */
public class DateUtilsTest {

    @Test
    public void unsetTimeFormatsToEmptyText() {
        assertEquals("", DateUtils.getTimeFormat("yyyy-MM-dd HH:mm", 0L));
        assertEquals("", DateUtils.getTimeFormat("yyyy-MM-dd HH:mm", (Date) null));
    }

    @Test
    public void formattedTimeParsesBack() throws Exception {
        long time = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse("2026-03-04 05:06").getTime();
        String text = DateUtils.getTimeFormat("yyyy-MM-dd HH:mm", time);
        assertEquals("2026-03-04 05:06", text);
        assertEquals(time, DateUtils.getStringDateFormat(text).getTime());
        assertEquals(time + 7000, DateUtils.getStringDateFormat("2026-03-04 05:06:07").getTime());
        assertNull(DateUtils.getStringDateFormat("not a date"));
    }

    @Test
    public void dueWhenTheTimeHasPassed() {
        assertTrue(DateUtils.isDue(System.currentTimeMillis() - 60000));
        assertFalse(DateUtils.isDue(System.currentTimeMillis() + 60000));
    }
}

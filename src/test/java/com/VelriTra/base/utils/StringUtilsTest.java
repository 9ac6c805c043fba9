package com.VelriTra.base.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StringUtilsTest {

    @Test
    public void countsFromTenThousandAreShownInWan() {
        assertEquals("9999", StringUtils.formatCount(9999));
        assertEquals("1.2万", StringUtils.formatCount(12345));
    }

    @Test
    public void durationIsMinutesAndSeconds() {
        assertEquals("00:00", StringUtils.formatDuration(999));
        assertEquals("02:05", StringUtils.formatDuration(125_000));
    }

    @Test
    public void fileSizeTakesTheLargestFittingUnit() {
        assertEquals("512B", StringUtils.formatFileSize(512));
        assertEquals("1.5KB", StringUtils.formatFileSize(1536));
        assertEquals("2.0MB", StringUtils.formatFileSize(2 * 1024 * 1024));
    }

    @Test
    public void timeIsRelativeWithinADayThenADate() {
        long now = System.currentTimeMillis();
        assertEquals("刚刚", StringUtils.formatTime(now - 10_000));
        assertEquals("5分钟前", StringUtils.formatTime(now - 5 * 60_000 - 1000));
        assertEquals("3小时前", StringUtils.formatTime(now - 3 * 3_600_000 - 1000));
        long old = now - 3 * 86_400_000L;
        assertEquals(StringUtils.formatDate(old), StringUtils.formatTime(old));
    }

    @Test
    public void hanziCountTwiceInTheLength() {
        assertEquals(5, StringUtils.getHanziLength("ab中c"));
    }

    @Test
    public void headerValueOutsideAsciiIsEscapedIntoAValidOne() {
        String agent = "douxi/1.0 (华为)";
        assertTrue(StringUtils.needsReplacement(agent));
        String replaced = StringUtils.replacementFor(agent);
        assertFalse(StringUtils.needsReplacement(replaced));
        assertEquals("douxi/1.0 (\\u534e\\u4e3a)", replaced);
    }
}

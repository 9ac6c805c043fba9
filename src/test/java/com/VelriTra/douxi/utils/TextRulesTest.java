package com.VelriTra.douxi.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TextRulesTest {

    @Test
    public void timeLabels() {
        assertEquals("00:00", DurationFormatUtils.formatMillis(-5));
        assertEquals("01:05", DurationFormatUtils.formatMillis(65_999));
        assertEquals("61:40", DurationFormatUtils.formatMillis(3_700_000));
        assertEquals("1.2s", DurationFormatUtils.formatDuration(1250));
        assertEquals("1.25", DurationFormatUtils.formatTwoDecimals(1250));
    }

    @Test
    public void emojiAreStrippedButOtherLettersAndSupplementaryHanziStay() {
        assertEquals("好戏 go!𠀀", EmojiFilter.filter("好戏\uD83D\uDE00 go!\u2764\uFE0F\uD840\uDC00"));
        assertEquals("", EmojiFilter.filter(null));
        assertTrue(EmojiFilter.isAllEmoji("\uD83D\uDC4D \uD83C\uDDE8\uD83C\uDDF3"));
        assertTrue(EmojiFilter.isAllEmoji(""));
        assertFalse(EmojiFilter.isAllEmoji("\uD83D\uDC4Da"));
    }

    @Test
    public void loginPhoneIsElevenDigitsFromOneThreeOn() {
        assertTrue(PhoneUtil.isValidPhone("13800138000"));
        assertFalse(PhoneUtil.isValidPhone("12800138000"));
        assertFalse(PhoneUtil.isValidPhone("1380013800"));
        assertFalse(PhoneUtil.isValidPhone(null));
    }
}

package com.VelriTra.base.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Text checks and the display formats of times, counts, durations and sizes. */
public final class StringUtils {
    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    private StringUtils() {
    }

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    /** Creation time in milliseconds, relative to now within a day, else as a date. */
    public static String formatTime(long time) {
        long diff = System.currentTimeMillis() - time;
        if (diff < MINUTE) {
            return "刚刚";
        } else if (diff < HOUR) {
            return diff / MINUTE + "分钟前";
        } else if (diff < DAY) {
            return diff / HOUR + "小时前";
        }
        return formatDate(time);
    }

    public static String formatDate(long time) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(time));
    }

    /** Counts from ten thousand on are shown in 万 with one decimal. */
    public static String formatCount(double count) {
        if (count < 10000) {
            return String.valueOf((long) count);
        }
        return String.format(Locale.US, "%.1f万", count / 10000);
    }

    /** Milliseconds as mm:ss. */
    public static String formatDuration(long millis) {
        long seconds = millis / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    public static String formatFileSize(long bytes) {
        if (bytes < 1024) {
            return bytes + "B";
        } else if (bytes < 1024 * 1024) {
            return String.format(Locale.US, "%.1fKB", bytes / 1024.0);
        }
        return String.format(Locale.US, "%.1fMB", bytes / (1024.0 * 1024));
    }

    /** The name in front of a reply; empty without one. */
    public static String formatNickName(String nickName) {
        return isEmpty(nickName) ? "" : nickName + "：";
    }

    /** Length where each character outside ASCII counts twice. */
    public static int getHanziLength(String s) {
        int length = 0;
        for (int i = 0; i < s.length(); i++) {
            length += s.charAt(i) < 0x80 ? 1 : 2;
        }
        return length;
    }

    public static boolean startsWithEmoji(String s) {
        if (isEmpty(s)) {
            return false;
        }
        int type = Character.getType(s.codePointAt(0));
        return Character.isSurrogate(s.charAt(0)) || type == Character.OTHER_SYMBOL;
    }

    /** An HTTP header value holds only printable ASCII and tabs. */
    public static boolean needsReplacement(String value) {
        if (value == null) {
            return true;
        }
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if ((c <= '\u001f' && c != '\t') || c >= '\u007f') {
                return true;
            }
        }
        return false;
    }

    /** Each character a header can't carry is written as a \\uXXXX escape. */
    public static String replacementFor(String value) {
        if (value == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if ((c <= '\u001f' && c != '\t') || c >= '\u007f') {
                sb.append(String.format(Locale.US, "\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}

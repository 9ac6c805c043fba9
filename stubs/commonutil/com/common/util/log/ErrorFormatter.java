/*
 * Stand-in for com.common.util.log.ErrorFormatter, a helper that no known library provides:
 * describes a throwable in one line, "Class: message", followed by its causes.
 */
package com.common.util.log;

public final class ErrorFormatter {

    private ErrorFormatter() {
    }

    public static String describe(Throwable throwable) {
        if (throwable == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder(throwable.toString());
        for (Throwable cause = throwable.getCause(); cause != null; cause = cause.getCause()) {
            sb.append(" <- caused by ").append(cause);
        }
        return sb.toString();
    }
}

/*
 * Stand-in for com.common.util.log.ThrowableFormatter, a helper that no known library provides:
 * formats a throwable for a log line as its class, message and stack trace.
 */
package com.common.util.log;

import java.io.PrintWriter;
import java.io.StringWriter;

public final class ThrowableFormatter {

    private ThrowableFormatter() {
    }

    public static String format(Throwable throwable) {
        if (throwable == null) {
            return "null";
        }
        StringWriter writer = new StringWriter();
        throwable.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}

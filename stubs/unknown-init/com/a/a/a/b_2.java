/*
 * Stand-in for an unidentified library: the app calls it only under the obfuscated name
 * com.a.a.a.b_2 (VelriTraApp initialises it with a(); ErrorLogger formats an exception with
 * a(e)), and no library could be matched to it, so its real name is unknown. a() is a no-op;
 * a(Throwable) gives the throwable's class, message and stack trace.
 */
package com.a.a.a;

import java.io.PrintWriter;
import java.io.StringWriter;

public final class b_2 {

    private b_2() {
    }

    public static void a() {
    }

    public static String a(Throwable throwable) {
        if (throwable == null) {
            return "null";
        }
        StringWriter writer = new StringWriter();
        throwable.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}

/*
 * Stand-in for com.business.error.util.ErrorMessages, a helper that no known library provides:
 * turns a throwable into a short message for the user. Network failures get one plain
 * sentence; anything else gives its own message, or its class name when it has none.
 */
package com.business.error.util;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public final class ErrorMessages {

    private ErrorMessages() {
    }

    public static String getErrorMsg(Throwable throwable) {
        if (throwable == null) {
            return "Unknown error";
        }
        if (throwable instanceof UnknownHostException || throwable instanceof ConnectException) {
            return "Network unavailable, please check your connection";
        }
        if (throwable instanceof SocketTimeoutException) {
            return "Network timeout, please try again";
        }
        String message = throwable.getMessage();
        return message == null || message.trim().isEmpty() ? throwable.getClass().getSimpleName() : message;
    }
}

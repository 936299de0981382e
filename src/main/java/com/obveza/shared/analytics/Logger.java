/*
 * Static logging entry points that take a tag and a message, plus a throwable for errors; each
 * body is empty, so every call does nothing.
 */
package com.obveza.shared.analytics;

public class Logger {
    public static void logInfo(String tag, String content) {
    }

    public static void logError(String tag, String content, Throwable t) {
    }

    public static void logDebug(String tag, String content) {
    }

    public static void logWarning(String tag, String content) {
    }
}

package com.brirebex.util;

/**
 * Wall-clock time for timing checks.
 */
public class Clock {

    /**
     * Milliseconds since the epoch.
     */
    public static long now() {
        return System.currentTimeMillis();
    }
}

package com.quabeza.peipei.im;

/**
 * Log set-up for the call kit. The app adds no log settings, so there is nothing to set.
 */
public class LogHelper {
    public static void init() {
    }
}

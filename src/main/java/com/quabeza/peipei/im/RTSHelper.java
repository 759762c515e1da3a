package com.quabeza.peipei.im;

/**
 * Whiteboard set-up after the whiteboard kit starts. The app adds nothing to it.
 */
public class RTSHelper {
    public static void init() {
    }
}

package com.quabeza.peipei.im;

/**
 * Contact-list set-up. The app customises no contact list, so there is nothing to set.
 */
public class ContactHelper {
    public static void init() {
    }
}

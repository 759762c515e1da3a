package com.quabeza.peipei.im;

/**
 * Registers the app's IM observers once the SDK is up. The app observes nothing yet, so init
 * only records whether they are meant to be on.
 */
public class NIMInitManager {
    private static final NIMInitManager INSTANCE = new NIMInitManager();

    private boolean registered;

    public static NIMInitManager getInstance() {
        return INSTANCE;
    }

    public void init(boolean register) {
        registered = register;
    }
}

package com.quabeza.peipei.im.session;

import com.netease.nim.uikit.api.NimUIKit;

/**
 * Location source for location messages; the app sends none, so it adds nothing.
 */
public class NimDemoLocationProvider implements NimUIKit.LocationProvider {
}

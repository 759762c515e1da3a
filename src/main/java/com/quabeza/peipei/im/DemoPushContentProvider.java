package com.quabeza.peipei.im;

import com.netease.nim.uikit.api.NimUIKit;

/**
 * Push text for sent messages; the app keeps the kit's default text.
 */
public class DemoPushContentProvider implements NimUIKit.CustomPushContentProvider {
}

package com.quabeza.peipei.im.event;

import com.netease.nim.uikit.api.NimUIKit;

/**
 * Online-state text for contacts; the app shows none beyond the kit's default.
 */
public class DemoOnlineStateContentProvider implements NimUIKit.OnlineStateContentProvider {
}

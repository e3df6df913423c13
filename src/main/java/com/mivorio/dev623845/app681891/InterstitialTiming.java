package com.mivorio.dev623845.app681891;

/**
 * When an interstitial runs the action it was shown for.
 */
public final class InterstitialTiming {

    public static final int BEFORE = 0;
    public static final int AT_SHOW = 1;
    public static final int AFTER_SHOWN = 2;
    public static final int AFTER_SHOWN_OR_FAILED = 3;

    private InterstitialTiming() {
    }
}

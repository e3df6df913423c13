package com.mivorio.dev623845.app681891;

/**
 * Where an ad is placed.
 */
public final class AdConfig {

    private AdConfig() {
    }

    public enum Placement {
        CONTENT
    }
}

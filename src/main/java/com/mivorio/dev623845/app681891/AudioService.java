package com.mivorio.dev623845.app681891;

/**
 * The audio player's states, as its broadcasts name them.
 */
public final class AudioService {

    private AudioService() {
    }

    public enum State {
        Preparing, Playing, Paused, Stopped
    }
}

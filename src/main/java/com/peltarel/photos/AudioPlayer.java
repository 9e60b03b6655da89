/*
 * Names playback states; a state's name() is what a broadcast carries.
 */
package com.peltarel.photos;

/**
 * The audio player's states, as its service broadcasts them.
 */
public final class AudioPlayer {
    private AudioPlayer() {
    }

    public enum PlaybackState {
        Paused
    }
}

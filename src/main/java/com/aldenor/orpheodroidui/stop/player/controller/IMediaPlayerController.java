package com.aldenor.orpheodroidui.stop.player.controller;

/** The player that a MediaController drives; positions in milliseconds. */
public interface IMediaPlayerController {

    long getCurrentPosition();

    long getDuration();

    boolean isPlaying();

    void start();

    void pause();

    /**
     * position is in milliseconds from the start.
     */
    void seekTo(long position);
}

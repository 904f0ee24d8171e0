/*
 * Stand-in for the VR SDK's 360 video view, a renderer that no registry here serves: it draws only
 * its background. It reads the duration from the loaded MP4's header, and its position advances
 * with the main looper's clock while it plays.
 */
package com.google.vr.sdk.widgets.video;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

public class VrVideoView extends FrameLayout {

    private boolean stereoModeButtonEnabled = true;
    private long duration;
    private long position;
    private long playingSince = -1;

    public VrVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The stand-in has neither an info nor a fullscreen button. */
    public void setInfoButtonEnabled(boolean enabled) {}

    public void setFullscreenButtonEnabled(boolean enabled) {}

    public void setStereoModeButtonEnabled(boolean enabled) {
        stereoModeButtonEnabled = enabled;
    }

    public void resumeRendering() {
        invalidate();
    }

    /** Loads an MP4 video, paused at its start. */
    public void loadVideo(InputStream in) throws IOException {
        byte[] data = in.readAllBytes();
        int box = new String(data, StandardCharsets.ISO_8859_1).indexOf("mvhd");
        if (box < 0) {
            throw new IOException("not an MP4 video");
        }
        ByteBuffer header = ByteBuffer.wrap(data, box + 4, data.length - box - 4).slice();
        boolean longTimes = header.get(0) == 1;
        int at = longTimes ? 20 : 12;
        long timescale = header.getInt(at) & 0xffffffffL;
        duration = (longTimes ? header.getLong(at + 4) : header.getInt(at + 4) & 0xffffffffL) * 1000 / timescale;
        position = 0;
        playingSince = -1;
    }

    public void playVideo() {
        if (playingSince < 0) {
            playingSince = SystemClock.uptimeMillis();
        }
    }

    public void pauseVideo() {
        position = getCurrentPosition();
        playingSince = -1;
    }

    public void seekTo(long newPosition) {
        position = newPosition;
        if (playingSince >= 0) {
            playingSince = SystemClock.uptimeMillis();
        }
    }

    public long getCurrentPosition() {
        return Math.min(duration, playingSince < 0 ? position : position + SystemClock.uptimeMillis() - playingSince);
    }

    public long getDuration() {
        return duration;
    }
}

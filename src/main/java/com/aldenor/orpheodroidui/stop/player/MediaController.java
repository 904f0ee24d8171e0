/*
 * A horizontal bar with a play/pause button and a seek bar, kept in step with an
 * IMediaPlayerController by a runnable that reposts itself on the main thread every 250 ms. Each
 * tick copies position and duration into the seek bar, relabels the button and, while playing,
 * reports the position to the progress listener. setMediaPlayer cancels pending ticks and restarts
 * the loop for the new player; null stops it. show and hide change visibility and, when one is
 * set, the action bar with it.
 */
package com.aldenor.orpheodroidui.stop.player;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.appcompat.app.ActionBar;

import com.aldenor.orpheodroidui.stop.player.controller.IMediaPlayerController;

/** The control bar of a player: a play/pause button and a seek bar. */
public class MediaController extends LinearLayout {

    /**
     * Milliseconds between refresh ticks.
     */
    private static final long UPDATE_INTERVAL = 250;

    public interface OnProgressChangedListener {
        void onProgressChanged(long progress);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Button playPauseButton;
    private final SeekBar seekBar;
    private IMediaPlayerController player;
    private OnProgressChangedListener progressChangedListener;
    private ActionBar actionBar;

    private final Runnable update = new Runnable() {
        @Override
        public void run() {
            // player is non-null here, because setMediaPlayer(null) removes pending ticks before
            // the field could be read as null.
            long position = player.getCurrentPosition();
            playPauseButton.setText(player.isPlaying() ? "Pause" : "Play");
            // Positions and durations are cast to int; millisecond values fit up to about 24.8
            // days.
            seekBar.setMax((int) player.getDuration());
            seekBar.setProgress((int) position);
            if (player.isPlaying() && progressChangedListener != null) {
                progressChangedListener.onProgressChanged(position);
            }
            // Removing before reposting keeps a single pending tick, even when run() is also
            // called directly from a click or setMediaPlayer.
            handler.removeCallbacks(this);
            handler.postDelayed(this, UPDATE_INTERVAL);
        }
    };

    public MediaController(Context context) {
        super(context);
        // Alpha 204 of 255: black at about 80% opacity.
        setBackgroundColor(Color.argb(204, 0, 0, 0));
        playPauseButton = new Button(context);
        playPauseButton.setOnClickListener(v -> {
            if (player.isPlaying()) {
                player.pause();
            } else {
                player.start();
            }
            // Refreshes the label at once instead of waiting up to 250 ms for the next tick.
            update.run();
        });
        addView(playPauseButton);
        seekBar = new SeekBar(context);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Only user drags seek; the loop's own setProgress reports fromUser false, so the
                // player is not sent back to a stale position.
                if (fromUser) {
                    player.seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {}

            @Override
            public void onStopTrackingTouch(SeekBar bar) {}
        });
        // Zero width with weight 1 gives the seek bar the rest of the row after the button.
        addView(seekBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    /** Starts following the player, whose progress goes to the listener while it plays. */
    public void setMediaPlayer(IMediaPlayerController player) {
        this.player = player;
        // Cancels the loop tied to any previous player before starting one for the new player.
        handler.removeCallbacks(update);
        if (player != null) {
            update.run();
        }
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        progressChangedListener = listener;
    }

    /** The action bar then hides and shows with this controller. */
    public void setActionBar(ActionBar actionBar) {
        this.actionBar = actionBar;
    }

    public void show() {
        setVisibility(View.VISIBLE);
        if (actionBar != null) {
            actionBar.show();
        }
    }

    public void hide() {
        setVisibility(View.GONE);
        if (actionBar != null) {
            actionBar.hide();
        }
    }

    public boolean isShowing() {
        // Only VISIBLE counts; hide uses GONE.
        return getVisibility() == View.VISIBLE;
    }
}

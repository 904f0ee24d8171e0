/*
 * Adapts a VrVideoView to IMediaPlayerController so a MediaController can drive it. init comes
 * first: it reads the Stop from the fragment's arguments and adds the controls to a container.
 * resumeState then loads the video_360_file data file into the view, seeks, optionally plays,
 * makes taps toggle the controls and hands itself to the controller. attach and detach reconnect
 * or disconnect the controller afterwards. The playing flag is set by pause and resume rather than
 * read from the view, so isPlaying reflects the last command given.
 */
package com.aldenor.orpheodroidui.stop.video360;

import android.util.Log;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.aldenor.orpheodroidcontroller.managers.tourml.TourMLManager;
import com.aldenor.orpheodroidcontroller.persistence.files.DataFilesPersistence;
import com.aldenor.orpheodroidmodel.tourml.extended.Stop;
import com.aldenor.orpheodroidui.stop.StopFragment;
import com.aldenor.orpheodroidui.stop.player.MediaController;
import com.aldenor.orpheodroidui.stop.player.controller.IMediaPlayerController;
import com.google.vr.sdk.widgets.video.VrVideoView;

import java.io.IOException;
import java.io.InputStream;

/** Plays a stop's 360 video in a VrVideoView, with a MediaController to drive it. */
public class StopVideo360Component implements IMediaPlayerController {

    private final DataFilesPersistence dataPersistence;
    private Stop stop;
    private MediaController mediaController;
    private VrVideoView videoView;
    private boolean playing;

    public StopVideo360Component(DataFilesPersistence dataPersistence) {
        this.dataPersistence = dataPersistence;
    }

    /** Takes the stop from the fragment's arguments and puts the controls in the container. */
    public void init(Fragment fragment, ViewGroup controlsContainer) {
        stop = (Stop) fragment.requireArguments().getSerializable(StopFragment.ARG_STOP);
        mediaController = new MediaController(fragment.requireContext());
        controlsContainer.addView(mediaController);
    }

    /** Loads the stop's video in the view, at the given position, playing or paused. */
    public void resumeState(VrVideoView view, boolean isPlaying, long position) {
        // The view is kept before loading, so getMediaPlayerController returns this even when the
        // load below fails.
        videoView = view;
        String fileName = TourMLManager.getInstance().getProperty(stop, "video_360_file");
        try (InputStream in = dataPersistence.openFile(fileName)) {
            videoView.loadVideo(in);
        } catch (IOException e) {
            Log.e("StopVideo360Component", "cannot load " + fileName, e);
            // On a missing or unreadable file, seeking, playback, tap handling and the controller
            // hookup are skipped.
            return;
        }
        // Positions are in milliseconds, as in IMediaPlayerController.
        videoView.seekTo(position);
        if (isPlaying) {
            resume();
        }
        videoView.setOnClickListener(v -> {
            if (mediaController.isShowing()) {
                mediaController.hide();
            } else {
                mediaController.show();
            }
        });
        // Starts the controller's 250 ms refresh loop against this component.
        mediaController.setMediaPlayer(this);
    }

    public IMediaPlayerController getMediaPlayerController() {
        // Null until resumeState has set a view, so attach before then leaves the controller idle.
        return videoView != null ? this : null;
    }

    public MediaController getMediaController() {
        return mediaController;
    }

    public void hideMediaController() {
        mediaController.hide();
    }

    public void setProgressChangedListener(MediaController.OnProgressChangedListener listener) {
        mediaController.setOnProgressChangedListener(listener);
    }

    public void attach() {
        mediaController.setMediaPlayer(getMediaPlayerController());
    }

    public void detach() {
        // Pauses first, so the video does not keep playing once the controls stop following it.
        pause();
        mediaController.setMediaPlayer(null);
    }

    @Override
    public void pause() {
        // The flag changes even before a view exists; the view is told only once resumeState has
        // set it.
        playing = false;
        if (videoView != null) {
            videoView.pauseVideo();
        }
    }

    public void resume() {
        playing = true;
        if (videoView != null) {
            videoView.playVideo();
        }
    }

    /**
     * Stopping is a pause plus a rewind to position 0.
     */
    public void stop() {
        pause();
        seekTo(0);
    }

    @Override
    public void start() {
        resume();
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    @Override
    public long getCurrentPosition() {
        // Needs a view. The controller's loop calls this only after resumeState set one and passed
        // this component to setMediaPlayer.
        return videoView.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return videoView.getDuration();
    }

    @Override
    public void seekTo(long position) {
        if (videoView != null) {
            videoView.seekTo(position);
        }
    }
}

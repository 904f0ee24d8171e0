/*
 * Shows a stop's video in a Google VR video widget, hands playback to a StopVideo360Component, and
 * overlays SRT subtitles on the picture. onCreate restores the saved position and playing flag.
 * onViewCreated builds the component and configures the widget and subtitles from the stop's
 * TourML properties. onStart attaches the component, resumes from the stored state and registers
 * this fragment for progress callbacks; onStop reverses this. Each progress callback is turned
 * into seconds to pick the subtitle to show, and the subtitle view is lifted above the media
 * controller by the controller's measured height.
 */
package com.aldenor.orpheodroidui.stop.video360;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.vr.sdk.widgets.video.VrVideoView;
import com.aldenor.orpheodroidcontroller.managers.tourml.TourMLManager;
import com.aldenor.orpheodroidui.FontSize;
import com.aldenor.orpheodroidui.OrpheoTextView;
import com.aldenor.orpheodroidui.R;
import com.aldenor.orpheodroidui.managers.AnalyticsManager;
import com.aldenor.orpheodroidui.stop.StopFragment;
import com.aldenor.orpheodroidui.stop.player.MediaController;
import com.aldenor.orpheodroidui.stop.player.controller.IMediaPlayerController;

/**
 * StopVideo360Fragment is the fragment that plays videos 360.
 */
public class StopVideo360Fragment extends StopFragment implements MediaController.OnProgressChangedListener
{
    /**
     * Bundle keys for the playback position and the playing flag, written in onSaveInstanceState
     * and read back in onCreate.
     */
    private static final String STATE_PROGRESS_TIME = "progressTime";
    private static final String STATE_IS_PLAYING = "STATE_IS_PLAYING";

    protected StopVideo360Component stopVideo360Component = null;

    protected VrVideoView videoWidgetView;

    protected OrpheoTextView txtSubtitles;

    protected VideoSubtitles videoSubtitles;
    // Playing state, restored after configuration changes
    private boolean isPlaying = true;
    /**
     * Last known playback position as reported by the media player controller, used when the
     * component is attached again.
     */
    private long previousPosition = 0;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A null bundle means the fragment is being created for the first time, so the defaults
        // (playing, position 0) are kept.
        if (savedInstanceState != null)
        {
            // restore previous playback state
            if (savedInstanceState.containsKey(STATE_PROGRESS_TIME))
            {
                previousPosition = savedInstanceState.getLong(STATE_PROGRESS_TIME);
            }
            if (savedInstanceState.containsKey(STATE_IS_PLAYING))
            {
                isPlaying = savedInstanceState.getBoolean(STATE_IS_PLAYING);
            }
        }
    }


    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = layoutInflater.inflate(R.layout.stop_video_360, container, false);

        txtSubtitles = rootView.findViewById(R.id.video_text_subtitles);
        txtSubtitles.setTextSize(FontSize.H5);

        return rootView;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) 
    {
        super.onViewCreated(view, savedInstanceState);

        // Must run before updateSubtitleMargin and onStart, which use stopVideo360Component;
        // getView() already returns the inflated root here.
        initVideoComponent();

        // VR Cardboard
        boolean isVr = TourMLManager.getInstance().isProperty(mStop, "video_360_display_vr");
        videoWidgetView = view.findViewById(R.id.video_view);
        videoWidgetView.setInfoButtonEnabled(false);
        videoWidgetView.setFullscreenButtonEnabled(false);
        // The stereo mode button appears only when the stop sets the video_360_display_vr
        // property.
        videoWidgetView.setStereoModeButtonEnabled(isVr);

        // SRT
        String srtFileName = TourMLManager.getInstance().getProperty(mStop, "video_srt");
        // Without an SRT file, videoSubtitles stays null and updateSubtitle only clears the text.
        if (!TextUtils.isEmpty(srtFileName))
        {
            videoSubtitles = new VideoSubtitles(srtFileName);
        }

        // When present, this replaces the FontSize.H5 default set in onCreateView and is read in
        // sp.
        Integer fontSize = TourMLManager.getInstance().getIntProperty(mStop, "video_srt_font_size");
        if (fontSize != null)
        {
            txtSubtitles.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
        }

        updateSubtitleMargin();
    }


    @Override
    public void onSaveInstanceState(@NonNull Bundle outState)
    {
        super.onSaveInstanceState(outState);

        // If no controller is available, the position stored earlier is saved instead.
        IMediaPlayerController mediaPlayerController = stopVideo360Component.getMediaPlayerController();

        if (mediaPlayerController != null)
        {
            previousPosition = mediaPlayerController.getCurrentPosition();
        }

        // Set previous progressTime in order to resume video
        outState.putLong(STATE_PROGRESS_TIME, previousPosition);
        // Set playing state in order to resume it after configuration changes
        outState.putBoolean(STATE_IS_PLAYING, isPlaying);
    }


    @Override
    public void onStart() {
        super.onStart();

        stopVideo360Component.attach();
        // Resumes from the position and playing flag restored in onCreate or kept in onStop, or
        // from the defaults (playing, position 0) on first display.
        stopVideo360Component.resumeState(videoWidgetView, isPlaying, previousPosition);

        stopVideo360Component.setProgressChangedListener(this);

        videoWidgetView.setKeepScreenOn(true);
    }


    @Override
    public void onStop()
    {
        super.onStop();

        stopVideo360Component.setProgressChangedListener(null);

        // Read before detach pauses the player
        isPlaying = stopVideo360Component.isPlaying();
        // Detaching after the listener is cleared means no progress callback reaches the subtitle
        // view during teardown.
        stopVideo360Component.detach();

        videoWidgetView.setKeepScreenOn(false);
    }


    @Override
    public void onResume() {
        super.onResume();


        // Restarts the widget's rendering each time the fragment becomes active again.
        videoWidgetView.resumeRendering();
        // Analytics
        String screenName = getResources().getString(R.string.analytics_screen_poi_video360);
        AnalyticsManager.sendScreenView(getContext(), screenName, getClass().getSimpleName());
    }


    @Override
    public void onDestroyView() {
        // Playback is stopped while the views still exist, before the superclass tears them down.
        stopVideo360Component.stop();

        super.onDestroyView();
    }


    @Override
    public void pause()
    {
        // pause, resume and clear are forwarded to the component, so the host controls playback
        // without touching the widget.
        stopVideo360Component.pause();
    }


    @Override
    public void resume()
    {
        stopVideo360Component.resume();
    }


    @Override
    public void clear()
    {
        stopVideo360Component.stop();
    }


    @Override
    public int preferredScreenOrientation()
    {
        String screenOrientationStr = TourMLManager.getInstance().getProperty(mStop, "video_360_screen_orientation");
        // The match ignores case, so "portrait" also works. A missing value or any other value
        // gives landscape.
        if (screenOrientationStr != null && screenOrientationStr.equalsIgnoreCase("Portrait"))
        {
            return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }

        return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
    }


    /**
     * Takes the position in seconds and shows the matching subtitle group, or an empty string when
     * there is none.
     */
    protected void updateSubtitle(Double currentPositionInSeconds)
    {
        if (videoSubtitles == null)
        {
            txtSubtitles.setText("");
        }
        else
        {
            VideoSubtitles.Group srtGroup = videoSubtitles.search(currentPositionInSeconds);
            if (srtGroup == null)
            {
                txtSubtitles.setText("");
            }
            else
            {
                // Line breaks are turned into <br> because HTML parsing would otherwise collapse
                // them. The cast allows a span to be added to the parsed text.
                SpannableStringBuilder txtSubtitlesText = (SpannableStringBuilder)Html.fromHtml(srtGroup.getText().replaceAll("\n", "<br>"));
                // Alpha 204 out of 255 gives a black background about 80% opaque behind the whole
                // subtitle, from index 0 to the text length.
                txtSubtitlesText.setSpan(new BackgroundColorSpan(Color.argb(204, 0, 0, 0)), 0, txtSubtitlesText.length(), 0);

                txtSubtitles.setText(txtSubtitlesText);
            }
        }
    }


    protected void updateSubtitleMargin()
    {
        final View mediaController = stopVideo360Component.getMediaController();

        if (mediaController == null)
        {
            return;
        }

        // The controller's height is only known after layout, so the margin is set from a global
        // layout callback.
        mediaController.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener()
                {
                    public void onGlobalLayout()
                    {
                        // A height of 0 means layout has not happened yet. The listener stays
                        // registered and tries again on the next pass.
                        if (mediaController.getHeight() == 0)
                        {
                            return;
                        }

                        // The listener removes itself once it has a real height, so the margin is
                        // applied only once.
                        mediaController.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                        int height = mediaController.getHeight();

                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) txtSubtitles.getLayoutParams();
                        // The bottom margin equals the controller height; for example, a
                        // controller 120 px tall pushes the subtitles 120 px up so they sit just
                        // above it.
                        layoutParams.setMargins(0, 0, 0, height);
                        txtSubtitles.setLayoutParams(layoutParams);
                    }
                });
    }


    protected void initVideoComponent()
    {
        if (getView() == null)
        {
            return;
        }

        ViewGroup controlsContainer = getView().findViewById(R.id.stop_video_360_controls_container);
        stopVideo360Component = new StopVideo360Component(dataPersistence);

        stopVideo360Component.init(this, controlsContainer);
        if (getActivity() instanceof AppCompatActivity)
        {
            ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            // A resource flag decides whether the media controller also shows and hides the
            // activity's action bar.
            if (getResources().getBoolean(R.bool.player_video_hide_title_bar_with_mediacontroller))
            {
                stopVideo360Component.getMediaController().setActionBar(actionBar);
                // A failure here is only logged, so the rest of the setup still runs.
                try
                {
                    // Auto hide title bar when media controller is hidden
                    actionBar.setHideOnContentScrollEnabled(true);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            else
            {
                actionBar.setHideOnContentScrollEnabled(false);
            }
        }
        // The controller starts hidden until the user brings it up.
        stopVideo360Component.hideMediaController();
    }


    @Override
    public void onProgressChanged(long progress)
    {
        // Progress arrives in milliseconds. For example, 12500 becomes 12.5 seconds for the
        // subtitle lookup.
        updateSubtitle(progress / 1000.0);
    }


    /**
     * This stop has nothing to refresh.
     */
    @Override
    public void refresh() {}

}

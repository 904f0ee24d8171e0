/*
 * Robolectric tests of StopActivity's 360 video stops against the VrVideoView stub. The stub's
 * position follows the main looper's clock, so idling the looper stands for playing time. The
 * tests check which subtitle shows at given times, and each tour's orientation, subtitle size and
 * VR button. They also check that the playback position survives recreation, pause, resume, clear
 * and the play control.
 */
package com.aldenor.rigaud;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aldenor.orpheodroidui.FontSize;
import com.aldenor.orpheodroidui.R;
import com.aldenor.orpheodroidui.stop.StopActivity;
import com.aldenor.orpheodroidui.stop.StopFragment;
import com.aldenor.orpheodroidui.stop.video360.VideoSubtitles;
import com.google.vr.sdk.widgets.video.VrVideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StopVideo360Test {

    /** Lets the video play on for that long. */
    private static void play(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static TextView subtitle(StopActivity stop) {
        return stop.findViewById(R.id.video_text_subtitles);
    }

    private static VrVideoView video(StopActivity stop) {
        return stop.findViewById(R.id.video_view);
    }

    private static boolean vr(StopActivity stop) {
        // The stub keeps the stereo mode button flag only in a private field, so the field is read
        // by reflection.
        return ReflectionHelpers.getField(video(stop), "stereoModeButtonEnabled");
    }

    @Test
    public void tourStopPlaysItsVideoWithSubtitles() throws Exception {
        HomeActivity home = App.launch(0);
        home.findViewById(com.aldenor.rigaud.R.id.home_line2_col1).performClick();
        StopActivity stop = (StopActivity) App.next(home);
        assertTrue(vr(stop));
        play(2000);
        assertEquals("Bienvenue au musée", subtitle(stop).getText().toString());
        // With 2 s already played, this brings playback to 6 s, where the second cue is expected.
        play(4000);
        assertEquals("Regardez autour de vous\nen tournant l'appareil", subtitle(stop).getText().toString());
    }

    @Test
    public void subtitleCuesShowFromTheirStartUntilTheirEnd() {
        VideoSubtitles subtitles = new VideoSubtitles("fr.srt");
        // Times are in seconds. 4.0 falls between the two cues. The second cue still shows at 8.49
        // but not at 8.5, so a cue's end time is excluded.
        assertEquals("Bienvenue au musée", subtitles.search(1.0).getText());
        assertNull(subtitles.search(4.0));
        assertEquals("Regardez autour de vous\nen tournant l'appareil", subtitles.search(8.49).getText());
        assertNull(subtitles.search(8.5));
    }

    @Test
    public void stopPropertiesSetOrientationSubtitleSizeAndVr() {
        StopActivity plan = App.stop("plan-fr").get();
        // scaledDensity turns sp into pixels, so the expected sizes are FontSize.H5 sp for plan-fr
        // and 22 sp for acces-fr, compared in pixels.
        float sp = plan.getResources().getDisplayMetrics().scaledDensity;
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, plan.getRequestedOrientation());
        assertFalse(vr(plan));
        assertEquals(FontSize.H5 * sp, subtitle(plan).getTextSize(), 0.01);
        assertEquals(22 * sp, subtitle(App.stop("acces-fr").get()).getTextSize(), 0.01);
        StopActivity credits = App.stop("credits-fr").get();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, credits.getRequestedOrientation());
        play(2000);
        assertEquals("", subtitle(credits).getText().toString());
    }

    @Test
    public void playbackKeepsItsStateAndFollowsItsControls() {
        ActivityController<StopActivity> controller = App.stop("site-fr");
        play(3000);
        // recreate runs a configuration change. A position of at least 3000 shows playback went on
        // from the 3 s already played instead of restarting at 0.
        StopActivity stop = controller.recreate().get();
        long position = video(stop).getCurrentPosition();
        assertTrue(position >= 3000);
        StopFragment fragment = (StopFragment) stop.getSupportFragmentManager().findFragmentById(R.id.drawer_layout);
        fragment.pause();
        play(1000);
        fragment.resume();
        play(1000);
        // The second between pause and resume adds nothing, and the second after resume adds
        // exactly 1000 ms, because the stub measures time with the looper's uptime clock.
        assertEquals(position + 1000, video(stop).getCurrentPosition());
        fragment.clear();
        assertEquals(0, video(stop).getCurrentPosition());

        ViewGroup controls = (ViewGroup) ((ViewGroup) stop.findViewById(R.id.stop_video_360_controls_container)).getChildAt(0);
        // The controls and the action bar start hidden, and a tap on the video shows both.
        assertFalse(controls.isShown() || stop.getSupportActionBar().isShowing());
        video(stop).performClick();
        assertTrue(controls.isShown() && stop.getSupportActionBar().isShowing());
        // The first control is expected to toggle playback. After clear, one click and 1 s of play
        // give 1000.
        controls.getChildAt(0).performClick();
        play(1000);
        assertEquals(1000, video(stop).getCurrentPosition());
        // The second click pauses at 1000, and the paused state is expected to survive recreation:
        // another second leaves the position unchanged.
        controls.getChildAt(0).performClick();
        stop = controller.recreate().get();
        play(1000);
        assertEquals(1000, video(stop).getCurrentPosition());
    }
}

/*
 * Reads an SRT data file into a list of cues when constructed, each with a start and end in
 * seconds and its text lines. A blank line closes the current cue, a line with a time range opens
 * a new one, and other lines are appended to the open cue; cue number lines are dropped because no
 * cue is open when they appear. A read failure is logged and keeps the cues read so far. search
 * scans the cues in file order.
 */
package com.aldenor.orpheodroidui.stop.video360;

import android.util.Log;

import com.aldenor.orpheodroidcontroller.persistence.files.DataFilesPersistence;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The cues of an SRT data file. */
public class VideoSubtitles {

    /**
     * Eight groups: hours, minutes, seconds and milliseconds for the start, then the same for the
     * end; either a comma or a dot may precede the milliseconds.
     */
    private static final Pattern TIMES = Pattern.compile(
            "(\\d+):(\\d+):(\\d+)[,.](\\d+)\\s*-->\\s*(\\d+):(\\d+):(\\d+)[,.](\\d+)");

    private final List<Group> groups = new ArrayList<>();

    public VideoSubtitles(String srtFileName) {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                new DataFilesPersistence(null).openFile(srtFileName), StandardCharsets.UTF_8))) {
            Group group = null;
            for (String line; (line = reader.readLine()) != null; ) {
                Matcher times = TIMES.matcher(line);
                if (line.trim().isEmpty()) {
                    // Closing the cue here drops the next cue's number line, since no cue is open
                    // then.
                    group = null;
                } else if (times.find()) {
                    group = new Group(seconds(times, 1), seconds(times, 5));
                    groups.add(group);
                } else if (group != null) {
                    // Example: the lines "Hello" then "world" give "Hello\nworld"; the empty start
                    // avoids a leading newline.
                    group.text = group.text.isEmpty() ? line : group.text + "\n" + line;
                }
            }
        } catch (IOException e) {
            Log.e("VideoSubtitles", "cannot read " + srtFileName, e);
        }
    }

    private static double seconds(Matcher matcher, int first) {
        // Example: 01:02:03,500 gives 3600 + 120 + 3 + 0.5 = 3723.5. The millisecond digits are
        // read as a whole number, so ",5" gives 0.005 s, not 0.5.
        return Integer.parseInt(matcher.group(first)) * 3600 + Integer.parseInt(matcher.group(first + 1)) * 60
                + Integer.parseInt(matcher.group(first + 2)) + Integer.parseInt(matcher.group(first + 3)) / 1000.0;
    }

    /** The cue on screen at the given time, shown from its start until before its end; or null. */
    public Group search(Double seconds) {
        for (Group group : groups) {
            // End is exclusive, so back-to-back cues 1.0–2.0 and 2.0–3.0 never both match at 2.0;
            // among overlapping cues, the first in the file wins.
            if (seconds >= group.start && seconds < group.end) {
                return group;
            }
        }
        return null;
    }

    public static class Group {

        private final double start;
        private final double end;
        private String text = "";

        Group(double start, double end) {
            this.start = start;
            this.end = end;
        }

        /** The cue's lines, joined by "\n". */
        public String getText() {
            return text;
        }
    }
}

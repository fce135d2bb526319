/*
 * Static helpers only: calculateFps turns a list of frame times into a rate, and calculateLevel
 * rounds that rate and places it as BAD, MEDIUM or GOOD for the meter.
 */
package fenbenor.game.booster.meter;

import java.util.AbstractMap;
import java.util.List;

/**
 * Frames per second from a list of frame times, and the level the meter shows them at.
 */
public final class FpsCalculator {

    /** Below this many frames per second the level is BAD. */
    public static final int MEDIUM_FPS = 30;
    /** From this many frames per second on the level is GOOD. */
    public static final int GOOD_FPS = 50;

    public enum FpsLevel {
        BAD, MEDIUM, GOOD
    }

    private FpsCalculator() {
    }

    /**
     * frames holds frame times in nanoseconds, oldest first; fewer than two frames give 0.
     */
    public static float calculateFps(MeterSettings settings, List<Long> frames) {
        if (frames.size() < 2)
            return 0;
        // Counts intervals, not frames: 61 times spanning exactly one second give (61 - 1) * 1e9 /
        // 1e9 = 60.
        long elapsed = frames.get(frames.size() - 1) - frames.get(0);
        // Equal first and last times, or a last time earlier than the first, give 0 instead of a
        // division by zero or a negative rate.
        if (elapsed <= 0)
            return 0;
        return (frames.size() - 1) * 1_000_000_000f / elapsed;
    }

    /**
     * The level of fps and the whole number to show for it.
     */
    public static AbstractMap.SimpleEntry<FpsLevel, Integer> calculateLevel(MeterSettings settings, List<Long> frames, float fps) {
        int shown = Math.round(fps);
        // The rounded value decides the level: 29.6 rounds to 30 and is MEDIUM, and 49.4 rounds to
        // 49 and stays MEDIUM.
        FpsLevel level = shown < MEDIUM_FPS ? FpsLevel.BAD : shown < GOOD_FPS ? FpsLevel.MEDIUM : FpsLevel.GOOD;
        return new AbstractMap.SimpleEntry<>(level, shown);
    }
}

package com.google.android.exoplayer2.util;

import com.google.android.exoplayer2.Player;

/*
 * Stand-in for ExoPlayer 2.6.1's RepeatModeUtil (exoplayer-core, not served): the next repeat
 * mode among those a set of toggle flags enables, as the library's controls cycle them.
 */
public final class RepeatModeUtil {

    /** Flag: "repeat one" is among the toggled modes. */
    public static final int REPEAT_TOGGLE_MODE_ONE = 1;
    /** Flag: "repeat all" is among the toggled modes. */
    public static final int REPEAT_TOGGLE_MODE_ALL = 2;

    private RepeatModeUtil() {
    }

    /** The mode after currentMode in the order off, one, all, skipping modes not enabled. */
    @Player.RepeatMode
    public static int getNextRepeatMode(@Player.RepeatMode int currentMode, int enabledModes) {
        for (int offset = 1; offset <= 2; offset++) {
            int proposedMode = (currentMode + offset) % 3;
            if (isRepeatModeEnabled(proposedMode, enabledModes)) {
                return proposedMode;
            }
        }
        return currentMode;
    }

    private static boolean isRepeatModeEnabled(int repeatMode, int enabledModes) {
        switch (repeatMode) {
            case Player.REPEAT_MODE_OFF:
                return true;
            case Player.REPEAT_MODE_ONE:
                return (enabledModes & REPEAT_TOGGLE_MODE_ONE) != 0;
            case Player.REPEAT_MODE_ALL:
                return (enabledModes & REPEAT_TOGGLE_MODE_ALL) != 0;
            default:
                return false;
        }
    }
}

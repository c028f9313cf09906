package com.lorvolin.chaincode.multimedia.mediaplayer;

/**
 * A seek bar of the media players: shows the position, the buffered position and the ad markers
 * of what is playing, and reports the user's scrubbing.
 */
public interface TimeBar {

    void setListener(OnScrubListener listener);

    void setPosition(long position);

    void setBufferedPosition(long bufferedPosition);

    void setDuration(long duration);

    /**
     * @param adGroupTimesMs where the ad groups are, in milliseconds; the first adGroupCount count
     * @param playedAdGroups whether each of those has been played
     */
    void setAdGroupTimesMs(long[] adGroupTimesMs, boolean[] playedAdGroups, int adGroupCount);

    void setEnabled(boolean enabled);

    /**
     * Told when the user starts dragging the scrubber, moves it, and lets it go.
     */
    interface OnScrubListener {

        void onScrubStart(TimeBar timeBar, long position);

        void onScrubMove(TimeBar timeBar, long position);

        /**
         * @param canceled true when the scrub was given up (the position should not change)
         */
        void onScrubStop(TimeBar timeBar, long position, boolean canceled);
    }
}

package com.lorvolin.codescanner.isli;

/**
 * A decoded ISLI code with the feature points the decoder found, in the coordinates of the
 * decoded picture (the framing area of the preview frame). feax[i], feay[i] is point i; either
 * array may be null when the decoder reports no points.
 */
public final class ISLITagResult {
    private final String islicode;
    private final int[] feax;
    private final int[] feay;

    public ISLITagResult(String islicode, int[] feax, int[] feay) {
        this.islicode = islicode;
        this.feax = feax;
        this.feay = feay;
    }

    public String getIslicode() {
        return islicode;
    }

    public int[] getFeax() {
        return feax;
    }

    public int[] getFeay() {
        return feay;
    }
}

package com.lorvolin.codescanner.isliline;

import com.lorvolin.codescanner.isli.ISLITagResult;

/*
 * Stand-in for the proprietary ISLI line ("link code") decoder
 * (com.lorvolin.codescanner.isliline.ISLILineDecodeHandler; its code is in no served package and
 * nothing in the tree shows how it works). It decodes nothing: every frame gives "no result"
 * (null), so the codes the scanner finds are those the app's own decode loop decodes with ZXing.
 */
public final class ISLILineDecodeHandler {

    private ISLILineDecodeHandler() {
    }

    /** Sets the decoder up; paired with {@link #uninit()}. Nothing to set up here. */
    public static void init() {
    }

    /** Lets the decoder go. Nothing to let go here. */
    public static void uninit() {
    }

    /**
     * Looks for an ISLI line code in a camera preview frame (YUV data of width x height).
     *
     * @return the code found, or null for no result; this stand-in never finds one
     */
    public static ISLITagResult decode(byte[] data, int width, int height) {
        return null;
    }
}

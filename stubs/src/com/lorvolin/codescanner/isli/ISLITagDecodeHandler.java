package com.lorvolin.codescanner.isli;

/*
 * Stand-in for the proprietary ISLI tag decoder (com.lorvolin.codescanner.isli.ISLITagDecodeHandler;
 * its code is in no served package and nothing in the tree shows how it works). It decodes
 * nothing: every frame gives "no result" (null), so the codes the scanner finds are those the
 * app's own decode loop decodes with ZXing.
 */
public final class ISLITagDecodeHandler {

    private ISLITagDecodeHandler() {
    }

    /** Sets the decoder up; paired with {@link #uninit()}. Nothing to set up here. */
    public static void init() {
    }

    /** Lets the decoder go. Nothing to let go here. */
    public static void uninit() {
    }

    /**
     * Looks for an ISLI tag in a camera preview frame (YUV data of width x height).
     *
     * @return the tag found, or null for no result; this stand-in never finds one
     */
    public static ISLITagResult decode(byte[] data, int width, int height) {
        return null;
    }
}

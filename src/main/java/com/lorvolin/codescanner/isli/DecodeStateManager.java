package com.lorvolin.codescanner.isli;

/**
 * What the scanner is looking for and how its frame lies: the decode state (ISLI line codes,
 * ISLI tags, or plain barcodes), the orientation of the line-code frame, and the last tag result,
 * whose feature points the viewfinder marks.
 */
public final class DecodeStateManager {
    /**
     * 链码: ISLI line codes. The scanner starts in this state.
     */
    public static final int STATE_ISLI_LINE = 343419207;
    /**
     * 点图: ISLI tags.
     */
    public static final int STATE_ISLI_TAG = 878077251;
    /**
     * Plain barcodes only (QR and the other ZXing formats).
     */
    public static final int STATE_BARCODE = 305414945;

    /**
     * 1 竖向扫码框, 2 横向扫码框.
     */
    public static final int ORIENTATION_VERTICAL = 1;
    public static final int ORIENTATION_HORIZONTAL = 2;

    private int mState = STATE_ISLI_LINE;
    private int orientation = ORIENTATION_VERTICAL;
    private ISLITagResult tagResult;

    public int getmState() {
        return mState;
    }

    public void setmState(int mState) {
        this.mState = mState;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public ISLITagResult getTagResult() {
        return tagResult;
    }

    public void setTagResult(ISLITagResult tagResult) {
        this.tagResult = tagResult;
    }
}

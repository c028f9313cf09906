package com.lorvolin.chaincode.widgets.normal;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView that shows at most a few lines while collapsed and all its lines while expanded.
 * The screen gives the collapsed line count (setMAXLine), tells it the full line count once the
 * text is laid out (setTextLines), and flips the state with setExpandable.
 */
public class ExpandableTextView extends TextView {

    private int mMaxLine = Integer.MAX_VALUE;
    private int mTextLines = 0;
    /**
     * true while all lines are shown.
     */
    private boolean mExpandable = false;

    public ExpandableTextView(Context context) {
        super(context);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean getExpandablestatus() {
        return mExpandable;
    }

    public void setExpandable(boolean expandable) {
        mExpandable = expandable;
        if (expandable) {
            // Before setTextLines the full count is unknown, so no limit is set.
            setMaxLines(mTextLines > 0 ? mTextLines : Integer.MAX_VALUE);
        } else {
            setMaxLines(mMaxLine);
        }
    }

    /**
     * Lines shown while collapsed. It takes effect at once unless the view is expanded.
     */
    public void setMAXLine(int maxLine) {
        mMaxLine = maxLine;
        if (!mExpandable) {
            setMaxLines(maxLine);
        }
    }

    /**
     * The number of lines of the whole text, read from the layout by the screen.
     */
    public void setTextLines(int textLines) {
        mTextLines = textLines;
    }
}

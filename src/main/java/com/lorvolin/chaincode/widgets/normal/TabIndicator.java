package com.lorvolin.chaincode.widgets.normal;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvolin.chaincode.R;

/**
 * Bottom tab bar of the main screen: link, publish, (scan), discover, mine. The middle slot is
 * left empty for the scan button the main screen lays over it; it is never selected. Selecting
 * a tab marks it and tells the listener its index.
 */
public class TabIndicator extends LinearLayout {

    /**
     * Tab titles by index; 0 marks the scan slot.
     */
    private static final int[] TAB_TITLES = {
            R.string.widget_tab_link,
            R.string.widget_tab_publish,
            0,
            R.string.widget_tab_discover,
            R.string.widget_tab_mine
    };

    private View[] mTabs = new View[TAB_TITLES.length];
    private ItemClickListener mItemClickListener;

    public TabIndicator(Context context) {
        this(context, null);
    }

    public TabIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * Builds the tabs and selects the first one, so the listener must be set before.
     */
    public void init() {
        removeAllViews();
        for (int i = 0; i < TAB_TITLES.length; i++) {
            View tab;
            if (TAB_TITLES[i] == 0) {
                tab = new View(getContext());
            } else {
                TextView textTab = new TextView(getContext());
                textTab.setGravity(Gravity.CENTER);
                textTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                textTab.setText(TAB_TITLES[i]);
                final int index = i;
                textTab.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setCurrentItem(index);
                    }
                });
                tab = textTab;
            }
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            mTabs[i] = tab;
        }
        setCurrentItem(0);
    }

    /**
     * Selects a tab and reports it, also when it was selected already. The scan slot and indices
     * outside the bar are ignored.
     */
    public void setCurrentItem(int index) {
        if (index < 0 || index >= TAB_TITLES.length || TAB_TITLES[index] == 0) {
            return;
        }
        int selectedColor = getResources().getColor(R.color.widget_accent);
        int normalColor = getResources().getColor(R.color.widget_text_light);
        for (int i = 0; i < mTabs.length; i++) {
            if (mTabs[i] instanceof TextView) {
                mTabs[i].setSelected(i == index);
                ((TextView) mTabs[i]).setTextColor(i == index ? selectedColor : normalColor);
            }
        }
        if (mItemClickListener != null) {
            mItemClickListener.setCurItem(index);
        }
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }

    public interface ItemClickListener {
        void setCurItem(int position);
    }
}

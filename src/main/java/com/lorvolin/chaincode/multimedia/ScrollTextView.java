/*
 * Makes a single-line text view scroll its text as a marquee without needing real focus. Both
 * constructors apply the marquee settings, and isFocused always reports true.
 */
package com.lorvolin.chaincode.multimedia;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;

/**
 * @description 自定义滚动的TextView
 */
public class ScrollTextView extends AppCompatTextView {

    public ScrollTextView(Context context){
        // This constructor also runs formatText, so a view created in code scrolls too.
        super(context,null);
        formatText();
    }

    public ScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        formatText();
    }

    private  void  formatText(){
        //设置单行显示（必须，否则无效）
        setSingleLine();
        setLines(1);
        // 绑定两个获取焦点的参数
        setFocusable(true);
        setFocusableInTouchMode(true);

        setSelected(true);
        setSelectAllOnFocus(true);

        // A limit of -1 makes the marquee repeat forever.
        setMarqueeRepeatLimit(-1);
        // 处理文字省略属性
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
    }

    @Override
    public boolean isFocused() {
        return true;
    }
}

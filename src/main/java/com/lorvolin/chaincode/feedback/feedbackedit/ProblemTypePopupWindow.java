/*
 * Shows the problem types as a list in a full-width popup over a translucent dark background.
 * Tapping a type passes its display text to the listener and dismisses the popup; the close icon
 * only dismisses. ButterKnife.bind wires the list field and both handlers once the content view is
 * inflated.
 */
package com.lorvolin.chaincode.feedback.feedbackedit;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.lorvolin.chaincode.R;
import com.lorvolin.chaincode.utils.ScreenUtils;

public class ProblemTypePopupWindow extends PopupWindow {
    @BindView(R.id.lv_question_type_list)
    ListView mQuestionTypeListLv;
    private ArrayAdapter<String> adapter;
    private OnProblemItemClickListener onProblemItemClickListener;

    public ProblemTypePopupWindow(Context context) {
        super(context);

        View view = LayoutInflater.from(context).inflate(R.layout.window_question_type_list, null);
        setContentView(view);
        //setting width and height and background drawable
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Height is the screen minus the status bar; clipping is disabled below so the window may
        // extend past normal screen bounds.
        setHeight(ScreenUtils.getScreenHeightWithoutStatusBar(context));
        // Half-transparent black background behind the list.
        setBackgroundDrawable(new ColorDrawable(0x80000000));
        // touch behaviour
        setFocusable(true);
        setOutsideTouchable(true);
        setClippingEnabled(false);
        setAnimationStyle(R.style.bottom_popup_animation);

        // Binding must follow inflation and precede use of mQuestionTypeListLv, which is null
        // until then.
        ButterKnife.bind(this, view);

        // Each row inflates the item layout and shows its string in tv_problem_name.
        adapter = new ArrayAdapter<>(context, R.layout.layout_question_list_item, R.id.tv_problem_name);
        int problemType[] = new int[]{R.string.scan_code_problem, R.string.cache_problem, R.string.content_problem,
                R.string.purchase_problem, R.string.login_problem, R.string.optimization_proposal,
                R.string.other_problem};

        // Array order decides row order, and a row's position maps back to that string through the
        // adapter.
        for (int i = 0; i < problemType.length; i++) {
            adapter.add(context.getString(problemType[i]));
        }
        mQuestionTypeListLv.setAdapter(adapter);
    }


    @OnClick(R.id.iv_question_type_close)
    public void close() {
        dismiss();
    }

    @OnItemClick(R.id.lv_question_type_list)
    public void selectProblemType(int position) {
        // The listener receives the displayed, localized text and must be set before a row is
        // tapped.
        onProblemItemClickListener.onItemClick(adapter.getItem(position));
        dismiss();
    }

    public void setOnProblemItemClickListener(OnProblemItemClickListener onProblemItemClickListener) {
        this.onProblemItemClickListener = onProblemItemClickListener;
    }

    public interface OnProblemItemClickListener {
        void onItemClick(String type);
    }
}

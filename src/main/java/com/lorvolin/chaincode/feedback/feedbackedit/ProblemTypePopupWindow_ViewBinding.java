/*
 * Wires the popup's list field and row taps to selectProblemType, and the close icon to close. The
 * close icon uses a debouncing click listener, so quick repeat taps collapse into one. The two
 * views are kept so unbind can detach their listeners and null the list field.
 */
package com.lorvolin.chaincode.feedback.feedbackedit;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvolin.chaincode.R;

public class ProblemTypePopupWindow_ViewBinding implements Unbinder {
    private ProblemTypePopupWindow target;

    private View questionTypeListView;
    private View questionTypeCloseView;

    public ProblemTypePopupWindow_ViewBinding(final ProblemTypePopupWindow target, View source) {
        this.target = target;

        View view;
        // Lookup fails if the list view is missing from the popup layout.
        view = Utils.findRequiredView(source, R.id.lv_question_type_list, "field 'mQuestionTypeListLv' and method 'selectProblemType'");
        target.mQuestionTypeListLv = Utils.castView(view, R.id.lv_question_type_list, "field 'mQuestionTypeListLv'", ListView.class);
        // Kept so unbind can remove the item listener later.
        questionTypeListView = view;
        ((AdapterView) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // Forwards only the row position; selectProblemType maps it to the problem text.
                target.selectProblemType(position);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_question_type_close, "method 'close'");
        questionTypeCloseView = view;
        // DebouncingOnClickListener ignores taps that arrive before the previous one is handled,
        // so close runs once per burst.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.close();
            }
        });
    }

    @Override
    public void unbind() {
        ProblemTypePopupWindow target = this.target;
        // A second unbind throws, because target has already been cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mQuestionTypeListLv = null;

        ((AdapterView) questionTypeListView).setOnItemClickListener(null);
        questionTypeListView = null;

        questionTypeCloseView.setOnClickListener(null);
        questionTypeCloseView = null;
    }
}

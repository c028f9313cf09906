/*
 * Binds the model button, content view and sub text of a Model3DPlayerFragment from an inflated
 * root view, and routes taps on the button to goToRealModel. The constructor needs a layout that
 * contains all three ids. unbind reverses the binding and can succeed only once.
 */
package com.lorvolin.chaincode.multimedia.modle3DPlayer;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvolin.chaincode.R;

public class Model3DPlayerFragment_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind, and that null is the already-cleared check, so a second unbind throws
     * IllegalStateException.
     */
    private Model3DPlayerFragment target;

    /**
     * Kept so unbind can still detach the click listener after the target's own field has been
     * nulled.
     */
    private View modelBtnView;

    public Model3DPlayerFragment_ViewBinding(final Model3DPlayerFragment target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.model_btn, "field 'modelBtn' and method 'goToRealModel'");
        target.modelBtn = Utils.castView(view, R.id.model_btn, "field 'modelBtn'", Button.class);
        modelBtnView = view;
        // The debouncing listener drops rapid repeat taps, so goToRealModel does not run several
        // times in a row.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.goToRealModel();
            }
        });
        target.contentView = Utils.findRequiredView(source, R.id.model_content, "field 'contentView'");
        target.subText = Utils.findRequiredViewAsType(source, R.id.model_sub_text, "field 'subText'", TextView.class);
    }

    @Override
    public void unbind() {
        Model3DPlayerFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.modelBtn = null;
        target.contentView = null;
        target.subText = null;

        modelBtnView.setOnClickListener(null);
        modelBtnView = null;
    }
}

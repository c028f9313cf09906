/*
 * Butter Knife binder for EnvironmentActivity. The one-argument constructor binds against the
 * window's decor view, looks up the required ListView and assigns it to mEnvironmentListLv,
 * failing if that view is absent.
 */
package com.lorvolin.chaincode.splash;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvolin.chaincode.R;

public class EnvironmentActivity_ViewBinding implements Unbinder {
    private EnvironmentActivity target;

    public EnvironmentActivity_ViewBinding(EnvironmentActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public EnvironmentActivity_ViewBinding(EnvironmentActivity target, View source) {
        this.target = target;

        target.mEnvironmentListLv = Utils.findRequiredViewAsType(source, R.id.lv_environment_list, "field 'mEnvironmentListLv'", ListView.class);
    }

    @Override
    public void unbind() {
        EnvironmentActivity target = this.target;
        // A second unbind call finds the target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the field drops the activity's reference to the ListView after unbinding.
        target.mEnvironmentListLv = null;
    }
}

/*
 * Binds the five view fields of an AIRStudyAdapter.ViewHolder to the views of one row and clears
 * them again on unbind, so the holder no longer refers to the row's views after teardown.
 */
package com.lorlatix.lingan.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorlatix.lingan.R;

public class AIRStudyAdapter$ViewHolder_ViewBinding<T extends AIRStudyAdapter.ViewHolder> implements Unbinder {
    protected T target;

    @UiThread
    public AIRStudyAdapter$ViewHolder_ViewBinding(final T target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when source has no view with this id or the view is not of
        // the given class, and it names the quoted field in that error.
        target.ivStudyType = Utils.findRequiredViewAsType(source, R.id.iv_study_type, "field 'ivStudyType'", ImageView.class);
        target.tvStudyType = Utils.findRequiredViewAsType(source, R.id.tv_study_type, "field 'tvStudyType'", TextView.class);
        target.tvStudyName = Utils.findRequiredViewAsType(source, R.id.tv_study_name, "field 'tvStudyName'", TextView.class);
        // ivStudyTem is bound as a TextView, so the layout view with this id must be a TextView.
        target.ivStudyTem = Utils.findRequiredViewAsType(source, R.id.iv_study_tem, "field 'ivStudyTem'", TextView.class);
        target.cvStudy = Utils.findRequiredViewAsType(source, R.id.cv_study, "field 'cvStudy'", CardView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A null target means unbind already ran, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.ivStudyType = null;
        target.tvStudyType = null;
        target.tvStudyName = null;
        target.ivStudyTem = null;
        target.cvStudy = null;

        this.target = null;
    }
}

package com.lorlatix.lingan.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.xutils.x;

public abstract class BaseFragment extends Fragment {

    protected BaseActivity mActivity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = (BaseActivity) activity;
    }

    /**
     * Inflates the layout, injects its views and sets the fragment up in initUI.
     */
    protected View initView(LayoutInflater inflater, int layoutId, ViewGroup container) {
        View view = inflater.inflate(layoutId, container, false);
        x.view().inject(this, view);
        initUI(view);
        return view;
    }

    protected abstract void initUI(View view);

    /**
     * Loads what the fragment shows once it comes into view.
     */
    protected abstract void lazyLoad();

    @Override
    public void onResume() {
        super.onResume();
        lazyLoad();
    }

    /**
     * Starts from this fragment, so the result comes back to its onActivityResult.
     */
    public void showActivityForResult(Activity activity, Class<?> cls, int requestCode, Bundle bundle) {
        Intent intent = new Intent(activity, cls);
        if (bundle != null) {
            intent.putExtra("bundle", bundle);
        }
        startActivityForResult(intent, requestCode);
    }
}

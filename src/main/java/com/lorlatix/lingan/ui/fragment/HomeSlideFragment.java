/*
 * Inflates the fragment_home_slide layout through the base class's initView and otherwise does
 * nothing, since both its UI setup and lazy-load hooks are empty.
 */
package com.lorlatix.lingan.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorlatix.lingan.R;
import com.lorlatix.lingan.ui.BaseFragment;

public class HomeSlideFragment extends BaseFragment{

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return initView(inflater,R.layout.fragment_home_slide,container);
    }

    @Override
    protected void initUI(View v) {

    }

    @Override
    protected void lazyLoad() {

    }
}

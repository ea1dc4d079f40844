package com.lorlatix.lingan.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;

import com.lorlatix.lingan.R;

import org.xutils.x;

public abstract class BaseActivity extends AppCompatActivity {

    private boolean inited;

    /**
     * Runs once the subclass has set its content view: its views are injected by then.
     */
    protected abstract void init();

    /**
     * Puts the app background on the activity.
     */
    protected void setAppBg() {
        getWindow().setBackgroundDrawableResource(R.color.app_bg);
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        if (!inited) {
            inited = true;
            x.view().inject(this);
            setAppBg();
            init();
        }
    }

    public void showActivity(Context context, Class<?> cls) {
        context.startActivity(new Intent(context, cls));
    }

    public void showActivity(Activity activity, Class<?> cls, int flags) {
        Intent intent = new Intent(activity, cls);
        intent.setFlags(flags);
        activity.startActivity(intent);
    }
}

/*
 * Overrides BaseActivity's setAppBg with an empty body, so that call does nothing.
 */
package com.lorlatix.lingan.ui;

public abstract class BaseNoBgActivity extends BaseActivity {

    @Override
    protected void setAppBg() {
    }
}

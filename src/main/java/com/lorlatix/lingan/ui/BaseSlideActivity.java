/*
 * Base for sliding-menu screens. onCreate places the menu layout behind the content and sets how
 * the two layers move, and setAppBg puts a stored background image on the front view. Subclasses
 * must supply init. As the menu opens, the behind layer grows from 75% to full size while the
 * front layer shrinks from full size to 75%.
 */
package com.lorlatix.lingan.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;

import com.lorlatix.lingan.R;
import com.lorlatix.lingan.ui.slide.SlidingFragmentActivity;
import com.lorlatix.lingan.ui.slide.SlidingMenu;
import com.lorlatix.lingan.utils.FileUtils;
import com.lorlatix.lingan.utils.ImageUtil;
import com.lorlatix.lingan.utils.PreferenceHelper;

public abstract class BaseSlideActivity extends SlidingFragmentActivity {

    @Override
    protected abstract void init();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setSlideFrame runs after super.onCreate and gets the same saved state; because it is
        // protected, subclasses can override it to change the menu setup.
        setSlideFrame(savedInstanceState);
    }

    @Override
    protected void setAppBg() {
            // A background is set only when the stored path is not null and names an existing
            // file; otherwise the front view is left as it is.
            String filename = PreferenceHelper.readString("bgground_path");
        if (filename != null && FileUtils.isExists(filename)) {

            Bitmap bgImg = ImageUtil.getResizedImage(filename, null, 500, true, 0);
            BitmapDrawable bd = new BitmapDrawable(bgImg);
            getAboveView().setBackgroundDrawable(bd);
        }
    }

    protected void setSlideFrame(Bundle savedInstanceState) {

        setBehindContentView(R.layout.menu_frame);

        SlidingMenu sm = getSlidingMenu();
        // Sets how much of the front layer stays visible while the menu is open.
        sm.setBehindOffsetRes(R.dimen.DIMEN_120PX);
        sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
        sm.setTouchModeBehind(SlidingMenu.TOUCHMODE_FULLSCREEN);
        sm.setFadeEnabled(false);
        sm.setBehindScrollScale(0.25f);
        sm.setFadeDegree(0.25f);
        sm.setBehindCanvasTransformer(new SlidingMenu.CanvasTransformer() {
            @Override
            public void transformCanvas(Canvas canvas, float percentOpen) {
                // Example: percentOpen 0 gives 0.75, 0.5 gives 0.875 and 1 gives 1.0; the pivot
                // lies at minus half the width, left of the canvas.
                float scale = (float) (percentOpen * 0.25 + 0.75);
                canvas.scale(scale, scale, -canvas.getWidth() / 2,
                        canvas.getHeight() / 2);
            }
        });
        sm.setAboveCanvasTransformer(new SlidingMenu.CanvasTransformer() {
            @Override
            public void transformCanvas(Canvas canvas, float percentOpen) {
                // Mirrors the behind scale: percentOpen 0 keeps 1.0, 0.5 gives 0.875 and 1 gives
                // 0.75, pivoting on the left edge at mid-height.
                float scale = (float) (1 - percentOpen * 0.25);
                canvas.scale(scale, scale, 0,
                        canvas.getHeight() / 2);
            }
        });

    }


}

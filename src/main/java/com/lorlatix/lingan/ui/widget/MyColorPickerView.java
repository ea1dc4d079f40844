/*
 * Shows a picture stretched to fill the view and reports the colour of the pixel under the finger.
 * The picture is drawn once into a bitmap of the view's size, and that bitmap is cached until the
 * picture or the view size changes; it is read on each down, move and up event. Children added
 * after the picture act as markers and slide horizontally with the finger while mToRemove is true.
 * Both listener calls pass this view and isGroup false.
 */
package com.lorlatix.lingan.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * A picture the user touches to pick a colour: the colour under the finger is reported while it
 * moves (onMoveColor) and where it is lifted (onColorChanged). Markers can be added as children.
 */
public class MyColorPickerView extends FrameLayout {

    public interface OnColorChangedListener {
        void onMoveColor(int r, int g, int b, View v, boolean isGroup);

        void onColorChanged(int r, int g, int b, View v, boolean isGroup);
    }

    private final ImageView mImage;
    private OnColorChangedListener mListener;
    /** When true the markers follow the finger; otherwise their owner places them. */
    private boolean mToRemove = true;
    /**
     * Cache of the picture as drawn; the image setters clear it.
     */
    private Bitmap mPixels;

    public MyColorPickerView(Context context) {
        this(context, null);
    }

    public MyColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mImage = new ImageView(context);
        mImage.setScaleType(ImageView.ScaleType.FIT_XY);
        // The picture is child 0; onTouchEvent treats every later child as a marker.
        addView(mImage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnColorChangedListenner(OnColorChangedListener listener) {
        mListener = listener;
    }

    public void setToRemove(boolean toRemove) {
        mToRemove = toRemove;
    }

    public void setImageDrawable(Drawable drawable) {
        mImage.setImageDrawable(drawable);
        // Drops the cache so the next touch redraws the new picture.
        mPixels = null;
    }

    public void setImageBitmap(Bitmap bitmap) {
        mImage.setImageBitmap(bitmap);
        mPixels = null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        // Other actions, such as cancel, get the default handling and report no colour.
        if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_MOVE && action != MotionEvent.ACTION_UP) {
            return super.onTouchEvent(event);
        }
        // Clamped inside the view so getPixel stays in range: width 500, x 520 becomes 499, and x
        // -3 becomes 0.
        float x = Math.max(0, Math.min(getWidth() - 1, event.getX()));
        float y = Math.max(0, Math.min(getHeight() - 1, event.getY()));
        int color = colorAt((int) x, (int) y);
        if (mToRemove) {
            for (int i = 1; i < getChildCount(); i++) {
                View marker = getChildAt(i);
                // Centres the marker on the finger horizontally; its vertical position is
                // unchanged.
                marker.setX(x - marker.getWidth() / 2f);
            }
        }
        if (mListener != null) {
            // Lifting reports the final colour; down and move report a moving colour.
            if (action == MotionEvent.ACTION_UP) {
                mListener.onColorChanged(Color.red(color), Color.green(color), Color.blue(color), this, false);
            } else {
                mListener.onMoveColor(Color.red(color), Color.green(color), Color.blue(color), this, false);
            }
        }
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }

    /** The picture's colour at a point of this view, as drawn. */
    private int colorAt(int x, int y) {
        if (getWidth() <= 0 || getHeight() <= 0) {
            // Before layout there is nothing to read, so the colour is 0 and reports as r, g, b
            // all 0.
            return 0;
        }
        if (mPixels == null || mPixels.getWidth() != getWidth() || mPixels.getHeight() != getHeight()) {
            mPixels = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            // Draws the ImageView as displayed, stretched by FIT_XY, so each pixel matches the
            // point on screen.
            mImage.draw(new Canvas(mPixels));
        }
        return mPixels.getPixel(x, y);
    }
}

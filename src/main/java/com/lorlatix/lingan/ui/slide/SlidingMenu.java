/*
 * Lays a menu panel under a full-width content panel and moves both by one value, percentOpen,
 * from 0 (content covers everything) to 1 (content shifted right by the menu width). Drags, the
 * showMenu / showContent / toggle animations and layout all go through setPercentOpen, which sets
 * both panels' translations and the menu's visibility. drawChild then applies the canvas
 * transformers and a darkening fade keyed to the same value. onInterceptTouchEvent records the
 * down point and decides whether a horizontal drag may start; onTouchEvent moves the panels and
 * settles them on release.
 */
package com.lorlatix.lingan.ui.slide;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Holds a behind view (the menu) and an above view (the content). The above view slides right to
 * show the menu, by a drag or by showMenu / showContent / toggle.
 */
public class SlidingMenu extends FrameLayout {

    /** A drag may start only at the left margin of the view. */
    public static final int TOUCHMODE_MARGIN = 0;
    /** A drag may start anywhere on the view. */
    public static final int TOUCHMODE_FULLSCREEN = 1;
    /**
     * Neither branch of allowed() matches this value, so no drag can start on that side.
     */
    public static final int TOUCHMODE_NONE = 2;

    /**
     * Called on a saved canvas just before the child is drawn, so any transform is undone by the
     * restore in drawChild; percentOpen is always within 0..1.
     */
    public interface CanvasTransformer {
        void transformCanvas(Canvas canvas, float percentOpen);
    }

    private final FrameLayout behind;
    private final FrameLayout above;
    private final int touchSlop;
    private final int margin;
    /**
     * Pixels the content keeps on screen when the menu is open: menu width is view width minus
     * this, e.g. 1080 - 200 = 880.
     */
    private int behindOffset;
    private int touchModeAbove = TOUCHMODE_MARGIN;
    private int touchModeBehind = TOUCHMODE_MARGIN;
    private boolean fadeEnabled = true;
    private float fadeDegree = 0.33f;
    private float behindScrollScale = 0.33f;
    private CanvasTransformer behindTransformer;
    private CanvasTransformer aboveTransformer;
    /**
     * Clamped to 0..1 and written only by setPercentOpen.
     */
    private float percentOpen;
    /**
     * Recorded at ACTION_DOWN; downPercent lets a drag continue from where the menu already was.
     */
    private float downX, downY, downPercent;
    /**
     * canDrag says the down point allows a drag; dragging turns true once horizontal travel passes
     * the slop.
     */
    private boolean canDrag, dragging;
    /**
     * The running settle animation; smoothTo cancels it before starting another so two never drive
     * percentOpen at once.
     */
    private ValueAnimator animator;

    public SlidingMenu(Context context) {
        super(context);
        behind = new FrameLayout(context);
        above = new FrameLayout(context);
        // Added before the content so it is drawn underneath it.
        addView(behind);
        addView(above);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // 48 dp in pixels, e.g. 144 px at density 3.
        margin = (int) (48 * getResources().getDisplayMetrics().density);
        setWillNotDraw(false);
    }

    public void setContent(View view) {
        above.removeAllViews();
        above.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMenu(View view) {
        behind.removeAllViews();
        behind.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setBehindOffsetRes(int resId) {
        // Menu width depends on behindOffset, which onMeasure reads, so a new layout pass is
        // needed.
        behindOffset = getResources().getDimensionPixelSize(resId);
        requestLayout();
    }

    public void setTouchModeAbove(int mode) {
        touchModeAbove = mode;
    }

    public void setTouchModeBehind(int mode) {
        touchModeBehind = mode;
    }

    public void setFadeEnabled(boolean enabled) {
        fadeEnabled = enabled;
    }

    public void setFadeDegree(float degree) {
        fadeDegree = degree;
    }

    public void setBehindScrollScale(float scale) {
        behindScrollScale = scale;
    }

    public void setBehindCanvasTransformer(CanvasTransformer transformer) {
        behindTransformer = transformer;
    }

    public void setAboveCanvasTransformer(CanvasTransformer transformer) {
        aboveTransformer = transformer;
    }

    public boolean isMenuShowing() {
        // Exact equality: a partly open menu or one mid-animation reports false.
        return percentOpen == 1f;
    }

    public void showMenu() {
        smoothTo(1f);
    }

    public void showContent() {
        smoothTo(0f);
    }

    public void toggle() {
        // Closes when more than half open; exactly 0.5 opens.
        smoothTo(percentOpen > 0.5f ? 0f : 1f);
    }

    private int menuWidth() {
        // Never below 1, so the division in onTouchEvent cannot divide by zero before the first
        // layout.
        return Math.max(getWidth() - behindOffset, 1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(width, height);
        int h = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        // The menu is measured to the menu width, clamped at 0 when the offset exceeds the view
        // width.
        behind.measure(MeasureSpec.makeMeasureSpec(Math.max(width - behindOffset, 0), MeasureSpec.EXACTLY), h);
        above.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), h);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        behind.layout(0, 0, behind.getMeasuredWidth(), b - t);
        above.layout(0, 0, r - l, b - t);
        // Re-applies the translations because menuWidth may have changed with the new size.
        setPercentOpen(percentOpen);
    }

    private void setPercentOpen(float percent) {
        percentOpen = Math.max(0f, Math.min(1f, percent));
        above.setTranslationX(percentOpen * menuWidth());
        // Parallax: the menu starts shifted left by a fraction of its width and reaches 0 when
        // fully open; menu 880, scale 0.33: closed gives -290.4, half open -145.2.
        behind.setTranslationX(-(1 - percentOpen) * menuWidth() * behindScrollScale);
        // Hidden when closed so it is neither drawn nor touched.
        behind.setVisibility(percentOpen > 0 ? VISIBLE : INVISIBLE);
        invalidate();
    }

    private void smoothTo(float target) {
        if (animator != null) {
            animator.cancel();
        }
        // Starts from the current value, so an interrupted animation continues from where it
        // stopped; the duration is 250 ms whatever the distance.
        animator = ValueAnimator.ofFloat(percentOpen, target).setDuration(250);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setPercentOpen((Float) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        CanvasTransformer transformer = child == behind ? behindTransformer : aboveTransformer;
        canvas.save();
        if (transformer != null) {
            transformer.transformCanvas(canvas, percentOpen);
        }
        boolean result = super.drawChild(canvas, child, drawingTime);
        if (child == behind && fadeEnabled) {
            // Drawn after the menu and before the content, so the content covers it and only the
            // exposed menu darkens; with fadeDegree 0.33 the alpha is 84 closed, 42 half open, 0
            // open.
            canvas.drawColor(Color.argb((int) (255 * fadeDegree * (1 - percentOpen)), 0, 0, 0));
        }
        canvas.restore();
        return result;
    }

    /** Whether a drag may start at x, by the touch mode of the view under it. */
    private boolean allowed(float x) {
        // A point at or right of the content's left edge belongs to the content, whose edge is
        // that left edge; otherwise the edge is the menu's right edge. When closed, margin mode
        // allows x from 0 to 144 at density 3.
        boolean onAbove = x >= percentOpen * menuWidth();
        int mode = onAbove ? touchModeAbove : touchModeBehind;
        float edge = onAbove ? percentOpen * menuWidth() : menuWidth();
        return mode == TOUCHMODE_FULLSCREEN || (mode == TOUCHMODE_MARGIN && Math.abs(x - edge) <= margin);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                downPercent = percentOpen;
                dragging = false;
                canDrag = allowed(downX);
                // With the menu open, a touch on the content belongs to the menu: it closes it.
                return isMenuShowing() && downX >= menuWidth();
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                // Only horizontal travel past the slop that also exceeds the vertical travel
                // starts a drag, so vertical scrolling in children keeps its events.
                if (canDrag && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                    dragging = true;
                }
                // Once true, the rest of the gesture is redirected to onTouchEvent.
                return dragging;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reached only when no child took the down event; returning false here gives up
                // the rest of the gesture.
                return canDrag || isMenuShowing();
            case MotionEvent.ACTION_MOVE:
                // When the down came straight here, the intercept's move check never ran, so the
                // slop is tested here, without the vertical comparison.
                if (!dragging && canDrag && Math.abs(ev.getX() - downX) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    // Finger travel as a fraction of the menu width, added to the start: from 0,
                    // moving 440 px over a menu of 880 gives 0.5.
                    setPercentOpen(downPercent + (ev.getX() - downX) / menuWidth());
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    // Settles to the nearer end.
                    smoothTo(percentOpen > 0.5f ? 1f : 0f);
                } else if (isMenuShowing()) {
                    // A tap without a drag while the menu is open closes it.
                    showContent();
                }
                dragging = false;
                return true;
            default:
                return true;
        }
    }
}

// Stand-in for the SwipeMenuListView library (not served): a ListView that shows, beside a row
// swiped to the left, the menu its creator builds, and reports a tap on one of the menu's items.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

import java.util.List;

public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        /** Returns false to close the menu after the tap. */
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;
    private int mOpenPosition = INVALID_POSITION;
    private int mDownPosition = INVALID_POSITION;
    private float mDownX;
    private boolean mSwiping;

    public SwipeMenuListView(Context context) {
        super(context);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        mMenuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mOnMenuItemClickListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownPosition = pointToPosition((int) ev.getX(), (int) ev.getY());
                mSwiping = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - mDownX;
                // The menu opens or closes as soon as a drag passes the touch slop, without
                // following the finger, whereas the library drags the row along and settles it
                // open or closed.
                if (!mSwiping && mDownPosition != INVALID_POSITION && Math.abs(dx) > slop) {
                    mSwiping = true;
                    // A swipe to the left opens the row's menu, one to the right closes it.
                    showMenu(dx < 0 ? mDownPosition : INVALID_POSITION);
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                if (mSwiping) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mSwiping) {
                    mSwiping = false;
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void showMenu(int position) {
        mOpenPosition = position;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof MenuRow) {
                ((MenuRow) child).setOpen(((MenuRow) child).position == position);
            }
        }
    }

    /** One row: the adapter's view and, beside it, the row's menu (shown while open). */
    private class MenuRow extends LinearLayout {
        View content;
        LinearLayout menuView = new LinearLayout(getContext());
        int position;

        MenuRow(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
        }

        void bind(final int position, View content) {
            this.position = position;
            if (this.content != content) {
                removeAllViews();
                this.content = content;
                addView(content, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                addView(menuView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            menuView.removeAllViews();
            if (mMenuCreator != null) {
                final SwipeMenu menu = new SwipeMenu(getContext());
                mMenuCreator.create(menu);
                List<SwipeMenuItem> items = menu.getMenuItems();
                for (int i = 0; i < items.size(); i++) {
                    final int index = i;
                    SwipeMenuItem item = items.get(i);
                    ImageView itemView = new ImageView(getContext());
                    itemView.setBackground(item.getBackground());
                    if (item.getIcon() != 0) {
                        itemView.setImageResource(item.getIcon());
                    }
                    itemView.setScaleType(ImageView.ScaleType.CENTER);
                    itemView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mOnMenuItemClickListener == null
                                    || !mOnMenuItemClickListener.onMenuItemClick(MenuRow.this.position, menu, index)) {
                                showMenu(INVALID_POSITION);
                            }
                        }
                    });
                    menuView.addView(itemView, new LayoutParams(item.getWidth() > 0 ? item.getWidth()
                            : ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
                }
            }
            setOpen(position == mOpenPosition);
        }

        void setOpen(boolean open) {
            // The menu appears or vanishes at once, and the content shrinks beside it, instead of
            // the content sliding aside with an animation as in the library.
            menuView.setVisibility(open ? VISIBLE : GONE);
        }
    }

    /** Wraps the app's adapter so that each row carries its menu. */
    private class MenuAdapter implements WrapperListAdapter {
        private final ListAdapter mAdapter;

        MenuAdapter(ListAdapter adapter) {
            mAdapter = adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MenuRow row = convertView instanceof MenuRow ? (MenuRow) convertView : new MenuRow(getContext());
            row.bind(position, mAdapter.getView(position, row.content, parent));
            return row;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return mAdapter;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return mAdapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return mAdapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            mAdapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            mAdapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mAdapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mAdapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return mAdapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            // Every row reports view type 0 and there is a single view type, unlike the library's
            // adapter, which passes the wrapped adapter's view types through; the convertView
            // handed to the app's getView may therefore come from a row of another type.
            return 0;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public boolean isEmpty() {
            return mAdapter.isEmpty();
        }
    }
}

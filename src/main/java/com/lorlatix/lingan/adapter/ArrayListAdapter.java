/*
 * Supplies BaseAdapter's count, item and id from a list given to setList and leaves getView to
 * subclasses. Subclasses call getAdapterView to cache child lookups in a SparseArray stored as the
 * row's tag. setList, addItem and remove call notifyDataSetChanged so the bound list redraws.
 */
package com.lorlatix.lingan.adapter;

import android.app.Activity;
import android.util.SparseArray;
import android.view.View;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Base of the list adapters: rows come from mList; getAdapterView finds a row's child views once
 * and keeps them on the row.
 */
public abstract class ArrayListAdapter<T> extends BaseAdapter {

    protected Activity mContext;
    protected List<T> mList;

    public ArrayListAdapter(Activity context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        // Shows no rows while mList is null; addItem and remove need a list set first.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public T getItem(int position) {
        return mList == null ? null : mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public List<T> getList() {
        return mList;
    }

    public void setList(List<T> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getAdapterView(View convertView, int id) {
        SparseArray<View> holder;
        // A row whose tag is anything other than a SparseArray gets that tag replaced by a new
        // holder.
        if (convertView.getTag() instanceof SparseArray) {
            holder = (SparseArray<View>) convertView.getTag();
        } else {
            holder = new SparseArray<>();
            convertView.setTag(holder);
        }
        View child = holder.get(id);
        // findViewById runs only on the first request for an id in a row; a null result is stored
        // and is looked up again on the next call.
        if (child == null) {
            child = convertView.findViewById(id);
            holder.put(id, child);
        }
        return (V) child;
    }

    public void addItem(T item) {
        mList.add(item);
        notifyDataSetChanged();
    }

    public void remove(int position) {
        mList.remove(position);
        notifyDataSetChanged();
    }
}

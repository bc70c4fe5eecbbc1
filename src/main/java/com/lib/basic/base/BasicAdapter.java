/*
 * List adapter base that holds its own copy of the items and tells the view after each change;
 * getView returns the recycled view unchanged.
 */
package com.lib.basic.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class BasicAdapter<T> extends BaseAdapter {
    public List<T> items;
    public Context context;

    public BasicAdapter(Context context, List<T> items) {
        this.context = context;
        if (items != null) {
            this.items = new ArrayList<T>(items);
        } else {
            this.items = new ArrayList<T>();
        }
    }

    public final void clear() {
        this.items.clear();
    }


    /**
     * Null or empty input changes nothing and fires no notification; otherwise items are appended
     * and spare capacity is trimmed.
     */
    public final void addItems(Collection<? extends T> items) {
        if ((items != null) && (!items.isEmpty())) {
            if (this.items == null) {
                this.items = new ArrayList<T>(items);
            } else {
                this.items.addAll(items);
            }
            if ((this.items instanceof ArrayList)) {
                ((ArrayList) this.items).trimToSize();
            }
            notifyDataSetChanged();
        }
    }


    /**
     * Notifies exactly once either way: through addItems when there are new items, or directly
     * after clearing.
     */
    public final void replaceItems(Collection<? extends T> items) {
        clear();
        if ((items != null) && (!items.isEmpty())) {
            addItems(items);
        } else {
            if ((this.items instanceof ArrayList)) {
                ((ArrayList) this.items).trimToSize();
            }
            notifyDataSetChanged();
        }
    }


    public int count;

    @Override
    public int getCount() {
        // Also cached in the public count field; a null list counts as 0.
        count = items == null ? 0 : items.size();
        return count;
    }

    @Override
    public T getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids are not stable across changes.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        return view;
    }


}

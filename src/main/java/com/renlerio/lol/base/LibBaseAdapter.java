/*
 * Base list adapter that keeps its own copy of the data and leaves view creation and binding to
 * subclasses. getView creates a row view only when no recycled one is passed in, then always binds
 * the item at that position, so bindView must set every field it uses on each call. The item list
 * can be extended, replaced, cleared or released. After release the list is null, and clearItems
 * or getItem would then throw NullPointerException.
 */
package com.renlerio.lol.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * adapter基类
 */
public abstract class LibBaseAdapter<T> extends BaseAdapter {
    public List<T> items;
    public int count;
    public Context context;

    /**
     * Copies the given list, so later changes to the caller's list do not reach the adapter; null
     * gives an empty list.
     */
    public LibBaseAdapter(Context c, List<T> items) {
        context = c;
        if (items != null) {
            this.items = new ArrayList<T>(items);
        } else {
            this.items = new ArrayList<T>();
        }
    }

    /**
     * 创建item底view
     *
     * @param convertView 被复用view
     * @param parent      根view
     * @return
     */
    public abstract View createView(View convertView, ViewGroup parent);

    /**
     * 绑定数据
     *
     * @param v      view
     * @param object 对应值
     */
    public abstract void bindView(View v, T object);

    /**
     * Does not call notifyDataSetChanged, so the caller must do so after adding; null items are
     * ignored.
     */
    public final void addItem(T item) {
        if (item != null && items != null) {
            items.add(item);
        }
    }

    /**
     * Skips a null or empty collection without notifying; otherwise it appends, trims spare
     * capacity, and refreshes the list.
     */
    public final void addItems(Collection<? extends T> collection) {
        if (items == null || collection == null || collection.isEmpty()) {
            return;
        }
        if (items == null) {
            this.items = new ArrayList<T>(collection);
        } else {
            this.items.addAll(collection);
        }
        if (items instanceof ArrayList) {
            ((ArrayList<?>) this.items).trimToSize();
        }
        this.notifyDataSetChanged();
    }

    /**
     * Does not notify the list view, and throws if called after release.
     */
    public final void clearItems() {
        this.items.clear();
    }

    public final void release() {
        clearItems();
        this.items = null;
    }

    /**
     * Notifies in both branches: through addItems when there is new data, and directly when the
     * result is empty. Does nothing once release has run.
     */
    public final void replaceItems(Collection<? extends T> collection) {
        if (this.items != null) {
            clearItems();
            if (collection != null && !collection.isEmpty()) {
                addItems(collection);
            } else {
                if (this.items instanceof ArrayList) {
                    ((ArrayList<?>) this.items).trimToSize();
                }
                this.notifyDataSetChanged();
            }
        }
    }

    @Override
    public int getCount() {
        // Caches the size in count and reports 0 after release.
        count = this.items == null ? 0 : this.items.size();
        return count;
    }

    @Override
    public T getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        T item = getItem(position);
        if (convertView == null) {
            convertView = createView(convertView, parent);
        }
        bindView(convertView, item);
        return convertView;
    }


}

/*
 * Collects search results as string maps that are replaced wholesale with setArray or extended
 * with addArray. Both go through updateItems, which creates the list on the first non-empty batch
 * and redraws afterwards.
 */
package com.renlerio.xsyx_yxlm.project.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class SearchResultAdapter extends BaseAdapter {
    private ArrayList<HashMap<String, String>> results;
    private LayoutInflater inflater;

    public SearchResultAdapter(Context context) {
        super();
        inflater = LayoutInflater.from(context);
    }

    private void updateItems(ArrayList<HashMap<String, String>> newResults,
                             boolean isNew) {
        // Null or empty batches are ignored, so setArray with an empty list neither clears the
        // existing results nor triggers a redraw.
        if (newResults == null || newResults.isEmpty()) {
            return;
        } else {
            if (results == null) {
                // The first batch is copied into a new list whatever isNew says, so later changes
                // to the caller's list do not affect results.
                results = new ArrayList<HashMap<String, String>>(newResults);
            } else {
                // For a later batch, isNew true replaces the old results and false appends; e.g.
                // 10 results plus an added batch of 5 gives 15, while setting a batch of 5 gives
                // 5.
                if (isNew) {
                    results.clear();
                }
                results.addAll(newResults);

            }
            notifyDataSetChanged();
        }
    }

    public void setArray(ArrayList<HashMap<String, String>> newResults) {
        updateItems(newResults, true);

    }

    public void addArray(ArrayList<HashMap<String, String>> newResults) {
        updateItems(newResults, false);

    }

    @Override
    public int getCount() {
        return results == null ? 0 : results.size();
    }

    @Override
    public HashMap<String, String> getItem(int position) {
        return results.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return null;
    }

}

/*
 * Base list adapter that backs its rows with one shared JSONArray and leaves drawing each row to
 * subclasses. setArray installs the array, addRows appends into that same array and refreshes the
 * list, and getView resets the inflater from the parent before handing off to getContentView. An
 * editing flag, changed through setEditing, triggers a redraw so subclasses can draw rows
 * differently while editing.
 */
package com.renlerio.xsyx_yxlm.project.common;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class MyBaseAdapter extends BaseAdapter {

    protected ImageLoader imageLoader = ImageLoader.getInstance();
    public LayoutInflater inflater;
    public Activity activity;
    protected JSONArray dataArray;
    protected boolean editing;

    /**
     * setArray must have run first, since rows are put into dataArray itself; a null or empty
     * array copies nothing but still notifies the list.
     */
    public void addRows(JSONArray array) {
        if (array != null && array.length() > 0) {
            for (int i = 0; i < array.length(); i++) {
                try {
                    dataArray.put(array.get(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        notifyDataSetChanged();
    }
    
    public JSONArray getArray() {
		return dataArray;
	}
    
    public abstract View getContentView(int position, View convertView, ViewGroup parent);

    @Override
	public int getCount() {
		return (dataArray != null) ? dataArray.length() : 0;
	}

	@Override
	public Object getItem(int position) {
		JSONObject obj = null;
		// dataArray must be non-null here; a position past the end, or an entry that is not an
		// object, yields null.
		if (position < dataArray.length()) {
			try {
				obj = dataArray.getJSONObject(position);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return obj;
	}

	@Override
	public long getItemId(int position) {
		// Gives -100 when there is no data, the position itself when in range, and -1 past the
		// end: with 3 rows, position 2 gives 2 and position 5 gives -1.
		long id = -100;
		if (dataArray != null && dataArray.length() > 0) {
			if (position < dataArray.length()) {
				id = position;
			} else {
				id = -1;
			}
		}
		return id;
	}

    public JSONArray getJSONArray() {
        return dataArray;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Set before delegating so that getContentView can use inflater.
        inflater = LayoutInflater.from(parent.getContext());
        convertView = getContentView(position, convertView, parent);
        return convertView;
    }

    public boolean isEditing() {
        return editing;
    }

    /**
     * 解析文本表情
     *
     * @param str 文本信息
     */

    public void parseEmoji(String str) {
        Pattern p = Pattern.compile("");
        StringBuilder sb = new StringBuilder(str);
        Matcher m = p.matcher(sb);

        while (m.find()) {
            StringBuilder sb1 = new StringBuilder();
            sb1.append(m.group()).append("////").append(m.start()).append("").append(m.end());

        }

    }

    public void setArray(JSONArray array) {
        this.dataArray = array;
    }

    public void setEditing(boolean editing) {
        this.editing = editing;
        this.notifyDataSetChanged();
    }
}

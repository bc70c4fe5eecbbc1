/*
 * Feeds a list view with game IDs, one row per string map in the backing list. getView takes the
 * row text from the "gamenick" key and, when "iscurrent" equals "1", appends a smaller grey label
 * marking the main account. Colors are resolved from resources once in the constructor and reused
 * for every row. resetData swaps the backing list but leaves redrawing to the caller.
 */
package com.renlerio.xsyx_yxlm.project.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renlerio.xsyx_yxlm.R;

import java.util.HashMap;
import java.util.List;

/**
 * Description : 游戏ID列表的显示
 */
public class AllGameIDAdapter extends BaseAdapter {

    /**
     * Rows in display order; each map is read by the keys "gamenick" and "iscurrent".
     */
    private List<HashMap<String, String>> data;
    private int currentColor;// 主账号标注颜色
    private int highlightColor;
    private int nameColor;// 游戏ID颜色

    public AllGameIDAdapter(Context mContext, List<HashMap<String, String>> data) {
        this.data = data;
        currentColor = mContext.getResources().getColor(R.color.grey);
        highlightColor = mContext.getResources().getColor(R.color.orange);
        nameColor = mContext.getResources().getColor(R.color.deep_grey);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public HashMap<String, String> getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The name color is set only when a row view is first inflated; recycled views keep it, so
        // the bind steps below need not set it again.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.item_fragment_property, null);
            holder = new ViewHolder();
            holder.nameView = (TextView) convertView
                    .findViewById(R.id.item_name);
            holder.nameView.setTextColor(nameColor);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        HashMap<String, String> map = data.get(position);
        if (map != null && map.get("gamenick") != null) {
            String gamenick = map.get("gamenick");
            // The two tabs separate the nickname from the label that may be appended next, e.g.
            // "abc" becomes "abc\t\t" followed by the label.
            String buildName = gamenick + "\t\t";
            holder.nameView.setText(buildName);
        }
        if (map != null && "1".equals(map.get("iscurrent"))) {
            SpannableString spanString = new SpannableString("主账号");
            ForegroundColorSpan span = new ForegroundColorSpan(currentColor);
            // Both spans cover indices 0 to 3, exactly the three characters of the label,
            // shrinking it to 70 percent and tinting it with currentColor.
            spanString.setSpan(new RelativeSizeSpan(0.7f), 0, 3,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanString.setSpan(span, 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.nameView.append(spanString);
        }
        return convertView;
    }

    /**
     * 数据更新
     */
    public void resetData(List<HashMap<String, String>> newData) {
        // Empties the old list in place before adopting newData, so any other holder of that old
        // list sees it emptied; notifyDataSetChanged is not called here.
        if (data != null && !data.isEmpty()) {
            data.clear();
        }
        data = newData;
    }

    static class ViewHolder {
        TextView nameView;
    }
}

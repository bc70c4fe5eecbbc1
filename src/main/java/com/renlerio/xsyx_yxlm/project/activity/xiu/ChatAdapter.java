/*
 * List adapter that renders chat messages from a JSONArray, using one of two row layouts depending
 * on who sent each message. A message whose from_username equals the username given to the
 * constructor gets view type 0 and the item_chat_he layout; any other message gets type 1 and
 * item_chat_me. A recycled row keeps its holder in its view tag. Both holder kinds fill the date
 * and content text the same way.
 */
package com.renlerio.xsyx_yxlm.project.activity.xiu;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.renlerio.xsyx_yxlm.R;
import com.renlerio.xsyx_yxlm.project.common.MyBaseAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChatAdapter extends MyBaseAdapter {

    private Activity activity;
    private String username;

    public ChatAdapter(Activity activity, JSONArray chatJSONArray, String username) {
        this.activity = activity;
        this.dataArray = chatJSONArray;
        this.username = username;
    }

    @Override
    public int getViewTypeCount() {
        // Two types make the list recycle a row only into rows of the same type, so the cast of
        // the tag in getContentView matches the layout.
        return 2;
    }

    @Override
    public int getItemViewType(int paramInt) {
        JSONObject jsonObject = this.dataArray.optJSONObject(paramInt);
        // For example, with username "bob", a message from "bob" returns 0, while one from "amy"
        // or one without from_username returns 1.
        return (username.equals(jsonObject.optString("from_username"))) ? 0 : 1;
    }

    /**
     * Holders cache the two TextViews, so findViewById runs only when a row is first inflated.
     */
    private class ViewHolderMe {

        TextView dateView;
        TextView contentView;
    }

    private class ViewHolderHe {

        TextView dateView;
        TextView contentView;
    }

    DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
            .imageScaleType(ImageScaleType.EXACTLY)
            .showImageForEmptyUri(R.drawable.header_head)
            .showImageOnFail(R.drawable.header_head)
            .displayer(new RoundedBitmapDisplayer(10))
            .build();

    @Override//绘制每一行列表视图
    public View getContentView(int position, View convertView, ViewGroup parent) {

        // Computed once and used both to choose the layout and to choose how to bind it.
        int viewType = getItemViewType(position);
        Object holder;
        if (convertView == null) {
            LayoutInflater mInflater = activity.getLayoutInflater();
            if (viewType == 0) {
                // Inflating with a null parent means the layout params on the XML root are not
                // applied.
                convertView = mInflater.inflate(R.layout.item_chat_he, null);
                ViewHolderHe holderHe = new ViewHolderHe();
                holderHe.dateView = (TextView) convertView.findViewById(R.id.tv_chat_content_date);
                holderHe.contentView = (TextView) convertView.findViewById(R.id.tv_chat_content);
                convertView.setTag(holderHe);
                holder = holderHe;
            } else {
                convertView = mInflater.inflate(R.layout.item_chat_me, null);
                ViewHolderMe holderMe = new ViewHolderMe();
                holderMe.dateView = (TextView) convertView.findViewById(R.id.tv_chat_content_date);
                holderMe.contentView = (TextView) convertView.findViewById(R.id.tv_chat_content);
                convertView.setTag(holderMe);
                holder = holderMe;
            }
        } else {
            // Thanks to getViewTypeCount, a recycled view has the same type, so its tag is the
            // matching holder.
            holder = convertView.getTag();
        }
        JSONObject jsonObject = dataArray.optJSONObject(position);
        // Date and content come straight from the message JSON; a missing key shows as empty text.
        if (viewType == 0) {
            ViewHolderHe heHolder = (ViewHolderHe) holder;
            heHolder.dateView.setText(jsonObject.optString("date"));
            heHolder.contentView.setText(jsonObject.optString("content"));
        } else if (viewType == 1) {
            ViewHolderMe meHolder = (ViewHolderMe) holder;
            meHolder.dateView.setText(jsonObject.optString("date"));
            meHolder.contentView.setText(jsonObject.optString("content"));
        }
        return convertView;
    }
}

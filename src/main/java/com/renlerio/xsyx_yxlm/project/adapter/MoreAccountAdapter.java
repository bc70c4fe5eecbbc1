/*
 * Lists saved accounts, each row decoded from the JSON string stored in an Account record. getView
 * parses that JSON for avatar, username, VIP flag and certificate icons, and compares the
 * account's uid with the logged-in uid from UserManager to show or hide the current-account mark.
 * Images go through the shared ImageLoader, with rounded corners and a default icon for the
 * avatar. setArrayData replaces the list contents and redraws.
 */
package com.renlerio.xsyx_yxlm.project.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.renlerio.xsyx_yxlm.R;
import com.renlerio.xsyx_yxlm.project.common.DipUtils;
import com.renlerio.xsyx_yxlm.project.common.UserManager;
import com.renlerio.xsyx_yxlm.project.database.Account;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoreAccountAdapter extends BaseAdapter {
    private Context context;
    public List<Account> accounts;
    private LayoutInflater inflater;
    private int normalColor;
    private int vipColor;
    /**
     * Avatar options: stretch to the exact view size, round the corners with radius 5, and fall
     * back to default_icon when the URL is empty or loading fails.
     */
    DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
            .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
            .showImageForEmptyUri(R.drawable.default_icon)
            .showImageOnFail(R.drawable.default_icon)
            .displayer(new RoundedBitmapDisplayer(5)).build();

    /**
     * Starts with no accounts; getCount returns 0 until setArrayData supplies a list.
     */
    public MoreAccountAdapter(Context context) {
        this(context, null);
    }

    public MoreAccountAdapter(Context context, List<Account> accounts) {
        super();
        this.context = context;
        this.accounts = accounts;
        inflater = LayoutInflater.from(context);
        normalColor = context.getResources().getColor(R.color.deep_grey);
        vipColor = context.getResources().getColor(R.color.gold);

    }

    /**
     * Rebuilds the certificate strip from the "cert" array. Old icons are removed first because
     * the layout may belong to a recycled row; then one 15 dp square ImageView is added per entry,
     * 2 dp from its left neighbour, loading that entry's "ico" URL. A missing "cert" key or a
     * malformed entry throws JSONException, which is caught here, so icons added before the
     * failure stay and the rest are skipped.
     */
    private void loadCertIcons(LinearLayout certLayout, JSONObject account) {
        certLayout.removeAllViews();
        try {
            JSONArray certs = account.getJSONArray("cert");
            for (int j = 0; j < certs.length(); j++) {
                JSONObject jsonObject = certs.getJSONObject(j);
                String ico = jsonObject.getString("ico");
                ImageView imageView = new ImageView(context);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        DipUtils.dip2px(15), DipUtils.dip2px(15));
                params.setMargins(DipUtils.dip2px(2), 0, 0, 0);
                imageView.setLayoutParams(params);
                ImageLoader.getInstance().displayImage(ico, imageView);
                certLayout.addView(imageView);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        return accounts == null ? 0 : accounts.size();
    }

    @Override
    public Account getItem(int position) {
        return accounts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressWarnings("unused")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_more_account, null);
            holder.avatar = (ImageView) convertView
                    .findViewById(R.id.item_more_account_avatar);
            holder.nameView = (TextView) convertView
                    .findViewById(R.id.item_more_account_name);

            holder.currentMarkView = (TextView) convertView
                    .findViewById(R.id.item_more_account_current);
            holder.certLayout = (LinearLayout) convertView
                    .findViewById(R.id.item_more_account_level);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // If the info string is not valid JSON, binding stops at the parse, the exception is
        // printed, and the view is returned as it stands.
        try {
            Account account = getItem(position);
            JSONObject accountJS = new JSONObject(account.getInfo());
            ImageLoader.getInstance().displayImage(accountJS.optString("icon"),
                    holder.avatar, imageOptions);
            loadCertIcons(holder.certLayout, accountJS);
            // A fixed default name is shown when the JSON has no "username".
            holder.nameView.setText(accountJS.optString("username", "德玛西亚"));
            // A missing isvip counts as "0"; any other value, such as "1", colors the name red.
            if (TextUtils.equals(accountJS.optString("isvip", "0"), "0")) {
                holder.nameView.setTextColor(normalColor);
            } else {
                holder.nameView.setTextColor(Color.RED);
            }
            TextView currentView = holder.currentMarkView;
            // The current-account mark is shown only on the row whose uid matches the logged-in
            // uid and set to GONE on every other row, so a recycled row does not keep a stale
            // mark.
            if (TextUtils.equals(UserManager.getInstance(context).getUid(),
                    account.getuId())) {
                if (currentView.getVisibility() == View.INVISIBLE
                        || currentView.getVisibility() == View.GONE) {
                    currentView.setVisibility(View.VISIBLE);

                }
            } else {
                if (currentView.getVisibility() == View.VISIBLE) {
                    currentView.setVisibility(View.GONE);
                }
            }

            String accountText = "" + accountJS;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * With no list yet, or when the caller passes the very list already held, a new copy is made,
     * so that list is never cleared before being copied; otherwise the existing list is cleared
     * and refilled. A null argument throws NullPointerException on both paths.
     */
    public void setArrayData(List<Account> newArrayData) {
        if (accounts == null || accounts == newArrayData) {
            accounts = new ArrayList<Account>(newArrayData);
        } else {
            accounts.clear();
            accounts.addAll(newArrayData);
        }
        notifyDataSetChanged();
    }

    static class ViewHolder {
        ImageView avatar;
        TextView nameView;
        TextView currentMarkView;
        LinearLayout certLayout;
    }
}

/*
 * Lists a user's play history, one row per UserPlayInfo showing the game ID and the server tag and
 * name separated by a tab. Each row's certificate button gets a MakeCertClick bound to that row's
 * info, which opens AllCertificateActivity with the server tag and game ID as extras. Data arrives
 * through setData, which copies the given list, or through the live list from getAdapterArray,
 * which callers can fill directly.
 */
package com.renlerio.xsyx_yxlm.project.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlerio.xsyx_yxlm.R;
import com.renlerio.xsyx_yxlm.project.activity.more.AllCertificateActivity;
import com.renlerio.xsyx_yxlm.project.bean.UserPlayInfo;

import java.util.ArrayList;

public class PlayHistoryAdapter extends BaseAdapter {

    private ArrayList<UserPlayInfo> infos;
    private LayoutInflater inflater;
    Context context;

    public PlayHistoryAdapter(Context context) {
        super();
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    /**
     * Creates the backing list on first use and returns it live, so callers may add to it but must
     * call notifyDataSetChanged themselves.
     */
    public ArrayList<UserPlayInfo> getAdapterArray() {
        if (infos == null) {
            infos = new ArrayList<UserPlayInfo>();
        }
        return infos;
    }

    @Override
    public int getCount() {
        return infos == null ? 0 : infos.size();
    }

    @Override
    public UserPlayInfo getItem(int position) {
        // Out-of-range positions give null rather than throwing, and getView then leaves that
        // row's views as they were.
        return position >= 0 && position < infos.size() ? infos.get(position)
                : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder(this);
            convertView = inflater.inflate(R.layout.item_play_history, null);
            holder.gameView = (TextView) convertView
                    .findViewById(R.id.item_play_history_game);
            holder.serverView = (TextView) convertView
                    .findViewById(R.id.item_play_history_server);
            holder.certButton = (ImageView) convertView
                    .findViewById(R.id.item_play_history_cert);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        UserPlayInfo info = getItem(position);
        if (info != null) {
            holder.gameView.setText(info.gameId);
            holder.serverView.setText(info.serverTag + "\t" + info.serverName);
            // A fresh listener replaces the previous one on each bind, so a recycled row opens the
            // certificates of the info it now shows.
            holder.certButton.setOnClickListener(new MakeCertClick(this, info));
        }
        return convertView;
    }

    /**
     * A null list is ignored. Otherwise the contents are copied into the adapter's own list, which
     * is trimmed to drop spare capacity before the view is redrawn.
     */
    public void setData(ArrayList<UserPlayInfo> data) {
        if (data != null) {
            if (infos == null) {
                infos = new ArrayList<UserPlayInfo>(data);
            } else {
                infos.clear();
                infos.addAll(data);
            }
            infos.trimToSize();
            notifyDataSetChanged();
        }
    }

    /**
     * Caches a row's view lookups together with the owning adapter; getView reads only the views.
     */
    public static class ViewHolder {
        final PlayHistoryAdapter adapter;
        TextView gameView;
        TextView serverView;
        ImageView certButton;

        public ViewHolder(PlayHistoryAdapter adapter) {
            super();
            this.adapter = adapter;
        }
    }

    /**
     * Captures one row's info and the adapter, whose context is used to start the activity.
     */
    public static class MakeCertClick implements View.OnClickListener {
        UserPlayInfo info;
        final PlayHistoryAdapter adapter;

        public MakeCertClick(PlayHistoryAdapter adapter, UserPlayInfo info) {
            super();
            this.adapter = adapter;
            this.info = info;
        }

        @Override
        public void onClick(View v) {
            // The activity starts only when both the server tag and the game ID are non-empty;
            // e.g. serverTag "s1" and gameId "abc" become the extras server="s1" and gameId="abc".
            if (info != null && !TextUtils.isEmpty(info.serverTag)
                    && !TextUtils.isEmpty(info.gameId)) {
                Intent intent = new Intent(adapter.context,
                        AllCertificateActivity.class);
                intent.putExtra("server", info.serverTag);
                intent.putExtra("gameId", info.gameId);
                adapter.context.startActivity(intent);
            }

        }
    }

}

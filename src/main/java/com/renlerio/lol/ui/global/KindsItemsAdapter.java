/*
 * Turns the public items list into ListView rows. getItemViewType classifies each element,
 * createView builds a fresh row of that type only when no recycled row is handed in, and getView
 * fills the row. Depth rows come from KindsRows; their time view is tagged with the row's position
 * under R.id.data_index at each bind and reports taps through onClick to viewClickListener. Unlike
 * the recycler adapter, this one has no banner, ad or paging logic, and it leaves filling the list
 * to the host.
 */
package com.renlerio.lol.ui.global;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renlerio.lol.bean.Note;
import com.renlerio.lol.bean.XSNoteDepth;
import com.renlerio.lol.manager.UserManager;
import com.renlerio.lol.ui.listener.OnAdapterViewClickListener;
import com.renlerio.xsyx_yxlm.R;
import com.renlerio.xsyx_yxlm.instance.AppMaster;
import com.renlerio.xsyx_yxlm.project.bean.News;
import com.renlerio.xsyx_yxlm.project.view.NewsView;
import com.renlerio.xsyx_yxlm.project.view.NoteView;
import com.renlerio.xsyx_yxlm.support.other.VideoItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView adapter of KindsItemFragmentOld: mixed rows in {@link #items}. View types: 0 news,
 * 1 video (News with itemtype 1, isvideo 1 or rowtype "video"), 2 note, 3 depth article and 4
 * any other row (the Integer ids and vote markers of the type-10 list), which shows nothing.
 */
public class KindsItemsAdapter extends BaseAdapter implements View.OnClickListener {

    static final int TYPE_NEWS = 0, TYPE_VIDEO = 1, TYPE_NOTE = 2, TYPE_DEPTH = 3, TYPE_OTHER = 4;

    public final List<Object> items = new ArrayList<>();
    /** The host's "fromview" argument: the screen the list is shown in. */
    public int fromView;
    /** Told about clicks on the depth article time view (R.id.item_xs_note_depth_time_tv). */
    public OnAdapterViewClickListener viewClickListener;

    final Context context;
    final int itemPadding;
    final ImageLoader imageLoader = ImageLoader.getInstance();

    public KindsItemsAdapter(Context context) {
        this.context = context;
        itemPadding = context.getResources().getDimensionPixelSize(R.dimen.pitch2);
    }

    /** Empties the list and refreshes. */
    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // This must equal the number of types, 0 to 4. ListView recycles views per type and needs
        // every value from getItemViewType to be below this count.
        return 5;
    }

    @Override
    public int getItemViewType(int position) {
        Object item = items.get(position);
        if (item instanceof News) {
            News news = (News) item;
            // Any one of the three markers makes a News a video row; for example, itemtype 0 with
            // rowtype "video" still shows as a video.
            return news.itemtype == 1 || news.isvideo == 1 || TextUtils.equals("video", news.rowtype)
                    ? TYPE_VIDEO : TYPE_NEWS;
        }
        if (item instanceof Note) {
            return TYPE_NOTE;
        }
        if (item instanceof XSNoteDepth) {
            return TYPE_DEPTH;
        }
        return TYPE_OTHER;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        // A recycled convertView always comes from the same type's pool, so the casts below match
        // the view that createView built for this type.
        if (convertView == null) {
            convertView = createView(type);
        }
        Object item = items.get(position);
        switch (type) {
            case TYPE_NEWS:
                ((NewsView) convertView).refreshData((News) item);
                break;
            case TYPE_VIDEO:
                ((VideoItemView) convertView).refreshData((News) item);
                break;
            case TYPE_NOTE:
                // NoteView's vote requests are tagged and cancelled by the view tag.
                convertView.setTag(position);
                ((NoteView) convertView).refreshData(KindsRows.toNoteViewData((Note) item));
                break;
            case TYPE_DEPTH:
                XSNoteDepth depth = (XSNoteDepth) item;
                View[] parts = (View[]) convertView.getTag(R.id.item_xs_note_depth_time_tv);
                // Depth covers load through the shared ImageLoader here, not through Glide.
                imageLoader.displayImage(depth.ico, (ImageView) parts[0]);
                ((TextView) parts[1]).setText(depth.title);
                ((TextView) parts[2]).setText(depth.des);
                ((TextView) parts[3]).setText(depth.datetime);
                // Stores the current position on the time view for onClick. It is rewritten at
                // every bind, so a recycled row reports its new position.
                parts[3].setTag(R.id.data_index, position);
                break;
        }
        return convertView;
    }

    private View createView(int type) {
        View row;
        switch (type) {
            case TYPE_NEWS:
                row = new NewsView(context).init(imageLoader);
                break;
            case TYPE_VIDEO:
                row = new VideoItemView(context);
                break;
            case TYPE_NOTE:
                row = new NoteView(context).setImageLoader(imageLoader)
                        .setRequestQueue(AppMaster.INSTANCE.getQueue())
                        .setSId(UserManager.getInstance(context.getApplicationContext()).getSid())
                        .setShareIcon();
                break;
            case TYPE_DEPTH:
                row = KindsRows.createDepthView(context, itemPadding, this);
                break;
            default:
                row = new View(context);
                // Zero height means these rows take no room, and returning here skips the row
                // background.
                row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
                return row;
        }
        row.setBackgroundResource(R.drawable.selector_white_blue);
        return row;
    }


    @Override
    public void onClick(View view) {
        // Only views that carry an Integer under data_index, which are bound depth time views, are
        // passed on; every other view is ignored.
        Object tag = view.getTag(R.id.data_index);
        if (tag instanceof Integer && viewClickListener != null) {
            viewClickListener.onAdapterViewClick(view, (Integer) tag);
        }
    }

}

/*
 * Builds every grid cell in code rather than from XML. The child views are stored in a SectionCell
 * under the plain tag, the bound position under a keyed tag, and onClick reads that position back.
 * Each bind passes the item count and position to scrollCallback. Fields left unset fall back:
 * context to the parent's, paddingUnit to the dimension resource, and a null glideManager leaves
 * icons unloaded.
 */
package com.renlerio.lol.ui.lv;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lib.basic.utils.ViewVH;
import com.renlerio.lol.ui.listener.AdapterScrollCallback;
import com.renlerio.xsyx_yxlm.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The section grid (分类): one cell per Section with its square icon, its name and its viewer
 * count. Tapping a cell opens LVMainActivity with type livevideo_list_about_section and the
 * section's name as "gamename", which lists the live videos of that game. The fragment sets the
 * public fields before attaching the adapter.
 */
public class VideoSectionListAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    /**
     * Starts as an empty list so getItemCount works before the fragment supplies any data.
     */
    public List<Section> sections = new ArrayList<Section>(0);
    public Context context;
    public RequestManager glideManager;
    public AdapterScrollCallback scrollCallback;
    /** spacing unit (R.dimen.pitch2) */
    public int paddingUnit;
    /** width of one column, used to size the icons */
    public int containerWidth;
    public int spanCount;

    /** The views of one cell, kept as the cell's tag. */
    static class SectionCell {
        ImageView iconView;
        TextView nameText;
        TextView countText;
    }

    @Override
    public int getItemCount() {
        return sections.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context ctx = context != null ? context : parent.getContext();
        // A paddingUnit of 0 or less counts as unset, and the dimension is then looked up for
        // every new cell.
        int unit = paddingUnit > 0 ? paddingUnit : ctx.getResources().getDimensionPixelSize(R.dimen.pitch2);
        LinearLayout cell = new LinearLayout(ctx);
        cell.setOrientation(LinearLayout.VERTICAL);
        cell.setGravity(Gravity.CENTER_HORIZONTAL);
        // Vertical padding is twice the horizontal. With a unit of 8 px the cell gets 8 px on each
        // side and 16 px at top and bottom.
        cell.setPadding(unit, unit * 2, unit, unit * 2);
        cell.setBackgroundResource(R.drawable.selector_white_blue);
        cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        SectionCell views = new SectionCell();
        // square icon filling the column less the cell padding
        int iconSize = containerWidth > unit * 4 ? containerWidth - unit * 4 : ViewGroup.LayoutParams.WRAP_CONTENT;
        views.iconView = new ImageView(ctx);
        views.iconView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        cell.addView(views.iconView, new LinearLayout.LayoutParams(iconSize, iconSize));

        views.nameText = new TextView(ctx);
        views.nameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        views.nameText.setTextColor(Color.BLACK);
        views.nameText.setSingleLine(true);
        views.nameText.setGravity(Gravity.CENTER);
        views.nameText.setPadding(0, unit, 0, 0);
        cell.addView(views.nameText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        views.countText = new TextView(ctx);
        views.countText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        views.countText.setTextColor(Color.GRAY);
        views.countText.setSingleLine(true);
        views.countText.setGravity(Gravity.CENTER);
        cell.addView(views.countText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        // The plain tag holds the view set for binding. The position goes under R.id.data_index,
        // so the two tags never overwrite each other.
        cell.setTag(views);
        cell.setOnClickListener(this);
        return new ViewVH<LinearLayout>(cell);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        View cell = holder.itemView;
        SectionCell views = (SectionCell) cell.getTag();
        Section section = sections.get(position);
        // Rewritten on every bind because recycled cells move between positions; onClick relies on
        // this value, not on the holder's adapter position.
        cell.setTag(R.id.data_index, position);
        if (glideManager != null) {
            glideManager.load(section.iconUrl).diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.default_bg).into(views.iconView);
        }
        views.nameText.setText(section.name);
        // Appending "" makes the int text. setText with a bare int would be read as a string
        // resource id.
        views.countText.setText(section.count + "");
        int count = getItemCount();
        if (count > 0 && scrollCallback != null) {
            scrollCallback.onItemBound(count, position);
        }
    }

    @Override
    public void onClick(View view) {
        Object tag = view.getTag(R.id.data_index);
        // A cell that was never bound has no index tag, so the click is ignored.
        if ( !(tag instanceof Integer)) return;
        int index = (Integer) tag;
        // Also covers sections being replaced by a shorter list after the cell was last bound.
        if (index < 0 || index >= sections.size()) return;
        Section section = sections.get(index);
        Context ctx = context != null ? context : view.getContext();
        Intent intent = new Intent(ctx, LVMainActivity.class);
        intent.putExtra("type", R.id.livevideo_list_about_section);
        intent.putExtra("gamename", section.name);
        // Starting an activity from a non-Activity context requires NEW_TASK; otherwise Android
        // throws.
        if ( !(ctx instanceof android.app.Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(intent);
    }
}

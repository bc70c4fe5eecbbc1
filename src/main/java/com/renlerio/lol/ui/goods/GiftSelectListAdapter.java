/*
 * RecyclerView adapter that shows the gift list as GiftItemView rows and reports taps through a
 * CallBackListener. Each row is created with this adapter as its click listener, and every bind
 * stores the row's position under R.id.data_index. onClick reads that tag back, looks up the item
 * and passes its index in a Bundle to the callback.
 */
package com.renlerio.lol.ui.goods;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.RequestManager;
import com.lib.basic.utils.ViewVH;
import com.renlerio.lol.bean.GiftItem;
import com.renlerio.lol.ui.listener.CallBackListener;
import com.renlerio.xsyx_yxlm.R;

import java.util.ArrayList;
import java.util.List;

public class GiftSelectListAdapter extends RecyclerView.Adapter implements View.OnClickListener{
    /**
     * Icons are picked by position, so only the first three rows get an image.
     */
    int[] iconResIds = new int[]{R.drawable.ic_flower_24,R.drawable.ic_shell_24,R.drawable.ic_ring_24};
    List<GiftItem> items;
    RequestManager requestManager;
    Context context;
    int itemCount;
    CallBackListener callBackListener;

    String unitText;

    public GiftSelectListAdapter(Context context){
        this.context = context;
        items = new ArrayList<>(0);
        unitText = context.getResources().getString(R.string.flowers);
    }

    @Override
    public int getItemCount() {
        // Cached in itemCount each time RecyclerView asks.
        itemCount = items.size();
        return itemCount;
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewVH vh = (ViewVH) holder;
        GiftItem item = items.get(position);
        GiftItemView gv = (GiftItemView) vh.view;
        // The position is stored on the view for onClick, since a recycled view is rebound with a
        // new position.
        gv.setTag(R.id.data_index,position);
        if (position < iconResIds.length)
            gv.imageView.setImageResource(iconResIds[position]);
        // Two lines, e.g. name "Rose" and price 10 with the flowers unit string appended after 10.
        gv.descriptionView.setText(item.name+"\n"+item.price+unitText);
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag(R.id.data_index);
        int index = 0;
        GiftItem item = null;
        // Without an Integer tag the item stays null and no callback fires; the index then remains
        // 0 but is not used.
        if (tag != null && tag instanceof Integer){
            index = (int) tag;
            item = items.get(index);
        }
        // item_gift_view is the id GiftItemView sets on itself, so row taps reach this case.
        switch (v.getId()){
            case R.id.item_gift_view:
                if (item != null && callBackListener != null){
                    Bundle b = new Bundle();
                    b.putInt("index",index);
                    callBackListener.onCallBack(v,b);
                }
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        GiftItemView v = new GiftItemView(context);
        v.setBackgroundResource(R.drawable.selec_transparent_blue_bg);
        v.setOnClickListener(this);
        ViewVH vh = new ViewVH(v);
        // Tags the holder with the same id the row view carries.
        vh.setViewId(R.id.item_gift_view);
        return vh;
    }
}

/*
 * Vertical item view for one gift, inflating an image above a description text and exposing both
 * so the adapter can fill them.
 */
package com.renlerio.lol.ui.goods;

import android.content.Context;
import android.support.v7.widget.LinearLayoutCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlerio.xsyx_yxlm.R;

public class GiftItemView extends LinearLayoutCompat {

    public ImageView imageView;

    public TextView descriptionView;

    public GiftItemView(Context context) {
        this(context, null);
    }

    private GiftItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The default id is what GiftSelectListAdapter's onClick switches on.
        if (getId() == NO_ID) {
            setId(R.id.item_gift_view);
        }
        setOrientation(LinearLayoutCompat.VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.item_gift_view, this);
        imageView = (ImageView) findViewById(R.id.item_gift_imageview);
        descriptionView =(TextView) findViewById(R.id.item_gift_des_tv);
    }

}

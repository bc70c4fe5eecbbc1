/*
 * RelativeLayout that inflates the comment row layout into itself and exposes its child views as
 * public fields so CommentaryHandler can fill them directly. boundCommentId is written by the
 * handler after each bind and compared on the next one to skip reloading images.
 */
package com.renlerio.lol.ui.global.commentary;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renlerio.support.view.LinearLayoutPics;
import com.renlerio.xsyx_yxlm.R;

/**
 * 用于显示{@link com.renlerio.lol.bean.Commentary}对象的View<br/>
 *
 *
 */
public class CommentaryView extends RelativeLayout {

    public ImageView iconView;
    public TextView nameView;
    public TextView timeView;
    public TextView contentView;
    public TextView floorView;
    public TextView deviceView;

    public LinearLayoutPics certsView;


    /**
     * 当前用于评论块的ID编号,如果与新需要绑定的编号一致，则不进行重新设置数据
     */
    public String boundCommentId;

    public CommentaryView(Context context) {
        this(context, null, 0);
    }

    /**
     * Only reachable through the one-argument constructor, so attrs is always null and defStyle 0.
     */
    private CommentaryView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // A default id lets holders find this view with findViewById and gives the row tag a
        // stable key.
        if (getId() == NO_ID) {
            setId(R.id.view_commentary);
        }
        // Inflating with this as parent attaches the layout, so the findViewById calls below
        // resolve inside it.
        LayoutInflater mInflater = LayoutInflater.from(context
                .getApplicationContext());
        mInflater.inflate(R.layout.view_commentary_note, this);
        iconView = (ImageView) findViewById(R.id.commentary_ico_roundiv);
        nameView = (TextView) findViewById(R.id.commentary_user_name_tv);
        certsView = (LinearLayoutPics) findViewById(R.id.commentary_certs_ll);
        timeView = (TextView) findViewById(R.id.commentary_time_tv);
        contentView = (TextView) findViewById(R.id.commentary_content_tv);
        floorView = (TextView) findViewById(R.id.commentary_index_tv);
        deviceView = (TextView) findViewById(R.id.commentary_device_tv);
    }

    /**
     * VIP users get a red name, others the resource colour; called on every bind because recycled
     * rows keep the previous colour.
     */
    public void setNameColor(boolean isVip){
        if (isVip){
            nameView.setTextColor(Color.RED);
        }else {
            nameView.setTextColor(getResources().getColor(R.color.xiu_user_name));
        }
    }

}

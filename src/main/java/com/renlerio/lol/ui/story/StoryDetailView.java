/*
 * Builds the story header view by inflating view_story_detail into this vertical
 * LinearLayoutCompat. Its child views are looked up once and exposed as public fields, for callers
 * to fill with a story's title, author, counts, pictures and content. All constructors end in
 * initView, the one-argument form by way of the two-argument one.
 */
package com.renlerio.lol.ui.story;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.LinearLayoutCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlerio.xsyx_yxlm.support.other.SuperWebView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.renlerio.support.view.LinearLayoutPics;
import com.renlerio.xsyx_yxlm.R;

public class StoryDetailView extends LinearLayoutCompat {
    public RoundedImageView userIconView;
    public TextView titleView;
    public TextView timeView;
    public TextView commentView;
    public TextView likeView;
    public TextView readView;
    public TextView ownerNameView;
    public ImageView contentPicView;
    public TextView contentView;
    public TextView flowerView;
    public TextView makeRewardView;
    public SuperWebView webView;
    public LinearLayoutPics certLayout;

    public StoryDetailView(Context context) {
        this(context, null);
    }

    public StoryDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * TargetApi only silences lint's API-level warning for this constructor. It adds no version
     * check at runtime.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public StoryDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(VERTICAL);
        // An id set from XML is kept. Only views without one get view_story_detail.
        if (getId() == NO_ID){
            setId(R.id.view_story_detail);
        }
        // The children are attached directly to this view, so the lookups below search the
        // inflated layout. An id absent from it leaves that field null.
        LayoutInflater.from(context).inflate(R.layout.view_story_detail, this);
        titleView = (TextView) findViewById(R.id.view_story_detail_title_tv);
        commentView = (TextView) findViewById(R.id.view_story_detail_comment_tv);
        likeView = (TextView) findViewById(R.id.view_story_detail_like_tv);
        readView = (TextView) findViewById(R.id.view_story_detail_read_tv);
        ownerNameView = (TextView) findViewById(R.id.view_story_detail_ownername_tv);
        webView = (SuperWebView) findViewById(R.id.view_story_detail_super_webview);
        certLayout = (LinearLayoutPics) findViewById(R.id.view_story_detail_cert_ll);
        timeView = (TextView) findViewById(R.id.view_story_detail_time_tv);
        contentPicView = (ImageView) findViewById(R.id.view_story_detail_content_pic_iv);
        contentView = (TextView) findViewById(R.id.view_story_detail_content_tv);
        userIconView = (RoundedImageView) findViewById(R.id.view_story_detail_user_ico_iv);
        flowerView = (TextView) findViewById(R.id.view_story_detail_flower_tv);
        makeRewardView = (TextView) findViewById(R.id.view_story_detail_makereward_tv);
    }
}

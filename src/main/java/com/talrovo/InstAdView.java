/*
 * Shows an ad inside a container that inflates a layout holding a close image; setAdView puts the
 * ad at child index 0 and hide takes it out again. One click listener serves both the container
 * and the close image.
 */
package com.talrovo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class InstAdView extends RelativeLayout {


    public InstAdView(Context context) {
        super(context);
        initView(context);
    }

    public InstAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public InstAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    ImageView closeImageView;

    private void initView(Context context) {
        // The layout id is looked up by name at runtime, and closeImageView is set here, so every
        // other method relies on this running first.
        int myLayoutId = getResources().getIdentifier("adinst_view", "layout", context.getPackageName());
        LayoutInflater.from(context).inflate(myLayoutId, this);


        closeImageView = (ImageView)findViewById(R.id.adinst_close_iv);
    }


    public final void hide() {
        // Index 0 holds the ad from setAdView; if it is the close image, no ad is present and
        // nothing is removed.
        if(getChildAt(0) != closeImageView) {
            removeViewAt(0);
        }
        setVisibility(View.GONE);
    }

    /**
     * 设置广告视图
     *
     * @param view
     */
    public void setAdView(View view) {

        // Removing the previous ad first keeps repeated calls from stacking ads.
        if(getChildAt(0) != closeImageView) {
            removeViewAt(0);
        }
        setVisibility(View.VISIBLE);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);

        layoutParams.addRule(CENTER_HORIZONTAL);
        int marginSize = getResources().getDimensionPixelSize(R.dimen.meta_size);

        // With meta_size of 2px, margins are left 16, top 16, right 2, bottom 16.
        layoutParams.setMargins(marginSize * 8, marginSize * 8, marginSize, marginSize * 8);
        addView(view, 0, layoutParams);
    }

    /**
     * 设置广告IV状态
     *
     * @param visibility
     */
    public void setCloseIVStatue(int visibility) {
        closeImageView.setVisibility(visibility);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        super.setOnClickListener(l);
        // Taps on the close image and on the container reach the same listener.
        closeImageView.setOnClickListener(l);
    }
}

/*
 * Shows one download row: cover image, title, progress text, progress bar and a play or pause
 * icon. init inflates download_item into this layout and binds the widgets. refreshData then sets
 * the image, title and downloadId, and setStatue, setPBDes and changePB update the controls. Taps
 * on the icon go to VideoDownloadMaster as stopTask or restart for downloadId, so refreshData has
 * to run before setStatue or a click for them to target the right record.
 */
package com.renlerio.xsyx_yxlm.support.downloadVideo;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renlerio.xsyx_yxlm.R;

public class DownloadView extends RelativeLayout {
    @InjectView(R.id.download_video_cover_iv)
    ImageView mPhotoIV;

    @InjectView(R.id.download_video_action_iv)
    ImageView mActionIV;
    @InjectView(R.id.download_video_name_tv)
    TextView mTitleTV;
    @InjectView(R.id.download_video_progress_tv)
    TextView mPBTV;
    @InjectView(R.id.download_video_progressbar)
    ProgressBar mPrpgressBar;
    Context context;
    int padding;

    public DownloadView(Context context) {
        super(context);
        init(context);
    }

    public DownloadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DownloadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    int downloadId;
    String imageUrl;
    String title;
    String progressDes;
    /**
     * -10 means setStatue has not yet seen START; it is set once and never reset, so the automatic
     * restart happens at most once per view.
     */
    int lastStatue=-10;
    int statue = 0;
    int progress;
    private void init(Context context) {
        this.context = context;
        // The margin dimension pads all four sides before the row's layout is added.
        padding = getResources().getDimensionPixelSize(R.dimen.general_margin_l);
        setPadding(padding, padding, padding, padding);
        LayoutInflater.from(context).inflate(R.layout.download_item, this, true);
        // Injection must follow inflation, because the bound ids live in the inflated layout.
        ButterKnife.inject(this);
    }

    public DownloadView refreshData(String imageUrl, String title, int downloadId) {
        // TextUtils.equals treats two nulls as equal, so a null URL on a fresh view loads nothing,
        // and an unchanged URL is not loaded again.
        if (!TextUtils.equals(imageUrl, this.imageUrl)) {
            ImageLoader.getInstance().displayImage(imageUrl, mPhotoIV);
            this.imageUrl = imageUrl;
        }
        if (!TextUtils.equals(title, this.title)) {
            mTitleTV.setText(title);
            this.title = title;
        }
        this.downloadId = downloadId;
        return this;
    }

    public DownloadView setPBDes(String des) {
        if (!TextUtils.equals(des, this.progressDes)) {
            this.progressDes = des;
            mPBTV.setText(des);
        }
        return this;
    }

    public DownloadView setStatue(int statue) {
        this.statue = statue;
        String k = "setStatue()__"+statue;
        switch (statue) {
            case DownloadHelper.START:
                mActionIV.setVisibility(View.VISIBLE);
                mPrpgressBar.setVisibility(View.VISIBLE);
                mActionIV.setImageResource(R.drawable.icon_play);
                // The first START seen asks VideoDownloadMaster to restart this downloadId.
                if(lastStatue==-10){
                    VideoDownloadMaster.getInstance().restart(downloadId);
                    lastStatue=DownloadHelper.START;
                }

                break;
            case DownloadHelper.PAUSE:
                // PAUSE fills the bar before hiding it and the icon; changePB shows the bar again.
                mPrpgressBar.setProgress(mPrpgressBar.getMax());
                mActionIV.setVisibility(View.GONE);
                mPrpgressBar.setVisibility(View.GONE);
                break;
            case DownloadHelper.RUNNING:
                mActionIV.setVisibility(View.VISIBLE);
                mPrpgressBar.setVisibility(View.VISIBLE);
                mActionIV.setImageResource(R.drawable.icon_pause);
                break;
            default:
                mActionIV.setVisibility(View.VISIBLE);
                mPrpgressBar.setVisibility(View.VISIBLE);
                break;

        }
        return this;
    }

    public void changePB(int progress) {
        String k = "changePB" + progress + "--"+this.progress;
        // Progress is set only when it changes, but the bar is made visible on every call.
        if (this.progress != progress) {
            mPrpgressBar.setProgress(progress);
            this.progress=progress;
        }
        mPrpgressBar.setVisibility(View.VISIBLE);
    }
    @OnClick({R.id.download_video_action_iv})
    public void viewOnClick(View v) {
        String k = statue+"";
        switch (v.getId()) {
            case R.id.download_video_action_iv:
                // In START the tap stops the task; RUNNING and every other status restart it.
                switch (statue){
                    case DownloadHelper.START:
                        VideoDownloadMaster.getInstance().stopTask(downloadId);
                        break;
                    case DownloadHelper.RUNNING:
                        VideoDownloadMaster.getInstance().restart(downloadId);
                        break;
                    default:
                        VideoDownloadMaster.getInstance().restart(downloadId);
                        break;
                }
            break;
        }
    }

}

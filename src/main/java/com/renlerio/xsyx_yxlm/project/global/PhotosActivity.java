/*
 * Shows a swipeable pager of photos whose URLs arrive in the "photoData" string array extra, with
 * share and save buttons below. onCreate reads the extras before calling the base onCreate, then
 * sets the layout and binds views through ButterKnife, which must happen before the pager and
 * buttons are touched. The pager adapter builds one ProgressPhotoView per page on demand and
 * removes it when the pager discards that page.
 */
package com.renlerio.xsyx_yxlm.project.global;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.renlerio.xsyx_yxlm.R;
import com.renlerio.xsyx_yxlm.project.BaseActivity;
import com.renlerio.xsyx_yxlm.project.view.DrawableCenterTV;
import com.renlerio.xsyx_yxlm.support.other.PhotosViewPager;
import com.renlerio.xsyx_yxlm.support.other.ProgressPhotoView;

public class PhotosActivity extends BaseActivity {
    private int note;
    @InjectView(R.id.vp_photos)
    PhotosViewPager mVP;
    String[] photoUrls;

    @InjectView(R.id.tv_photo_share)
    DrawableCenterTV mShareTV;
    @InjectView(R.id.tv_photo_save)
    DrawableCenterTV mSaveTV;

    PagerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent data = getIntent();
        if (data == null) {
            finish();
        }
        photoUrls = data.getStringArrayExtra("photoData");
        // An absent or empty URL array finishes the activity; "note" is read only otherwise and
        // defaults to -1.
        if (photoUrls == null || photoUrls.length == 0) {
            finish();
        } else {
            note = data.getIntExtra("note", -1);
        }
        super.onCreate(savedInstanceState);
        setLayout(R.layout.activity_photos);
        setButtonInfo("返回", "最新", null);
        ButterKnife.inject(this);
        mSaveTV.setDrawablePosition(2);
        mShareTV.setDrawablePosition(2);
        adapter = new PagerAdapter() {
            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getCount() {
                // Counts 0 pages while no URL array is held, so the pager shows nothing.
                return photoUrls == null ? 0 : photoUrls.length;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ProgressPhotoView dailyImageView = new ProgressPhotoView(PhotosActivity.this);
                dailyImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // Both -1 sizes are MATCH_PARENT, so each photo fills its page; the image loads
                // from the URL at the same index.
                container.addView(dailyImageView, -1, -1);
                dailyImageView.displayImage(photoUrls[position]);
                return dailyImageView;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Pages are matched by identity because instantiateItem returns the page view
                // itself as the key object.
                return (view == ((View) object));
            }
        };
        mVP.setAdapter(adapter);
    }

    @OnClick({R.id.tv_photo_save, R.id.tv_photo_share})
    public void photoOnClick(View v) {
        final int id = v.getId();
        switch (id) {
            case R.id.tv_photo_share:
                break;
            case R.id.tv_photo_save:
                break;
        }
    }
}

/*
 * Shows a swipeable full-screen gallery of image URLs passed in the launching Intent, with buttons
 * to save the current image to the device gallery, collect or uncollect it, open its post, or go
 * back. onCreate reads the extras, builds a pager adapter that loads each page through the shared
 * ImageLoader, and wires the buttons to onClick and the checkbox to onCheckedChanged. Every action
 * first reads the URL of the page now showing into currentUrl. The collect and detail actions call
 * the server asynchronously and act on the parsed "root" object in their callbacks, and onStop
 * halts image loading and cancels pending collect requests.
 */
package com.renlerio.xsyx_yxlm.project.activity.more;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.renlerio.xsyx_yxlm.R;
import com.android.volley.RequestQueue;
import com.android.volley.Response.Listener;
import com.renlerio.xsyx_yxlm.base.AppManager;
import com.renlerio.xsyx_yxlm.base.BaseObjRequest;
import com.renlerio.xsyx_yxlm.project.BaseActivity;
import com.renlerio.xsyx_yxlm.project.activity.xiu.XiuDetailsActivity;
import com.renlerio.xsyx_yxlm.project.common.GlobleVar;
import com.renlerio.xsyx_yxlm.project.common.UserManager;
import com.renlerio.xsyx_yxlm.project.view.HackyViewPager;
import com.renlerio.xsyx_yxlm.support.CircleProgress;
import com.renlerio.xsyx_yxlm.support.photoView.PhotoView;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileNotFoundException;

public class PhotoActivity extends BaseActivity implements OnClickListener, OnCheckedChangeListener,
        ImageLoadingListener, ImageLoadingProgressListener {

    private PhotoView photoView;
    CheckBox collectCheckBox;
    TextView infoText;
    private Button detailButton;
    /**
     * Post id from the "note_id" extra; collecting requires it to be non-empty and the detail
     * lookup requires it to be non-null.
     */
    private String noteId;
    private UserManager userManager;
    /**
     * URL of the page currently shown, refreshed from the pager index at the start of each action
     * so it always matches what the user sees.
     */
    private String currentUrl;
    private RequestQueue requestQueue;
    private HackyViewPager viewPager;
    /**
     * Image URLs from the "url_array" extra; the pager has one page per entry, and onCreate
     * finishes early when it is null or empty.
     */
    String urls[];
    private PagerAdapter adapter;
    private CircleProgress loadingProgress;
    LayoutInflater inflater;
    /**
     * "from" extra; when it is empty the collect checkbox stays visible, otherwise the checkbox is
     * hidden.
     */
    private String from;

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Reads the URL of the visible page, because the checkbox is shared by all pages and has
        // no URL of its own.
        currentUrl = urls[viewPager.getCurrentItem()];
        // Without a post id only a toast is shown and no request is sent.
        if (TextUtils.isEmpty(noteId)) {
            Toast.makeText(getApplicationContext(), "只能收藏示例帖子里面的图片", Toast.LENGTH_SHORT).show();
        } else {
            if (isChecked) {
                userManager.collectPhoto(currentUrl, noteId, new Listener() {
                    @Override
                    public void onResponse(Object jsonObject) {
                        // The response is expected to look like {"root":{"status":...,
                        // "msg":...}}; a null response only shows the generic error toast.
                        JSONObject obj = (JSONObject) jsonObject;
                        if (obj == null) {
                            Toast.makeText(getApplicationContext(), "数据异常，请稍后重试", Toast.LENGTH_SHORT).show();
                        } else {
                            try {
                                obj = obj.getJSONObject("root");
                                String status = obj.getString("status");
                                // On "success" the activity closes. Any other status disables the
                                // checkbox so it cannot be toggled again. The server's "msg" is
                                // toasted in both cases.
                                if (status.equals("success")) {
                                    finish();
                                } else {
                                    collectCheckBox.setEnabled(false);
                                }
                                Toast.makeText(getApplicationContext(), obj.getString("msg"), Toast.LENGTH_SHORT).show();
                            } catch (JSONException e) {
                                Toast.makeText(getApplicationContext(), "数据异常，请稍后重试", Toast.LENGTH_SHORT).show();
                                collectCheckBox.setEnabled(false);
                                e.printStackTrace();
                            }
                        }
                    }
                });
            } else {
                // Unchecking sends the uncollect call for the same URL and post, and its response
                // is handled exactly like the collect response above.
                userManager.cancelCollectPhoto(currentUrl, noteId, new Listener() {
                    @Override
                    public void onResponse(Object jsonObject) {
                        JSONObject obj = (JSONObject) jsonObject;
                        if (obj == null) {
                            Toast.makeText(getApplicationContext(), "数据异常，请稍后重试", Toast.LENGTH_SHORT).show();
                        } else {
                            try {
                                obj = obj.getJSONObject("root");
                                String status = obj.getString("status");
                                if (status.equals("success")) {
                                    finish();
                                } else {
                                    collectCheckBox.setEnabled(false);
                                }
                                Toast.makeText(getApplicationContext(), obj.getString("msg"), Toast.LENGTH_SHORT).show();
                            } catch (JSONException e) {
                                Toast.makeText(getApplicationContext(), "数据异常，请稍后重试", Toast.LENGTH_SHORT).show();
                                collectCheckBox.setEnabled(false);
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.all_share:
                currentUrl = urls[viewPager.getCurrentItem()];
                String uri = currentUrl;
                break;

            case R.id.detail:
                // Fetches forum_detail/<noteId> and opens XiuDetailsActivity with the returned
                // root "id" as the "fid" extra. If "id" is absent, optString yields an empty
                // string, which is still passed on.
                if (noteId != null) {
                    requestQueue = AppManager.getInstance().getQueue();
                    BaseObjRequest req = new BaseObjRequest(GlobleVar.createXiuUrl("forum_detail/"
                            + noteId), new Listener() {
                        @Override
                        public void onResponse(Object jsonObject) {
                            JSONObject obj = (JSONObject) jsonObject;
                            if (obj == null) {
                                Toast.makeText(getApplicationContext(), "获取数据失败，稍后重试", Toast.LENGTH_SHORT).show();
                            } else {
                                try {
                                    Intent intent = new Intent(PhotoActivity.this, XiuDetailsActivity.class);
                                    obj = obj.getJSONObject("root");
                                    String fid = obj.optString("id");
                                    intent.putExtra("fid", fid);
                                    startActivity(intent);
                                } catch (JSONException e) {
                                    Toast.makeText(getApplicationContext(), "获取数据失败，稍后重试", Toast.LENGTH_SHORT).show();
                                    e.printStackTrace();
                                }
                            }
                        }
                    });

                    // The request is queued and the queue started; the callback runs later, after
                    // onClick has returned.
                    requestQueue.add(req);
                    requestQueue.start();
                }
                break;
            case R.id.download:
                currentUrl = urls[viewPager.getCurrentItem()];
                String uri2 = currentUrl;
                // Saving works only from ImageLoader's disk cache, so no new download is started
                // here.
                File cacheDir3 = StorageUtils.getIndividualCacheDirectory(getApplicationContext());
                String path3 = cacheDir3.getAbsolutePath();
                String uriPath = "" + MemoryCacheUtils.findCacheKeysForImageUri(uri2, ImageLoader.getInstance().getMemoryCache());
                File uriFile = DiskCacheUtils.findInCache(uri2, ImageLoader.getInstance().getDiskCache());
                // the image is not in the disk cache yet (still loading)
                if (uriFile == null) {
                    break;
                }
                // Keeps the extension, dot included, to name the saved copy; for ".../pic.png"
                // this gives ".png", so the file becomes something like "1700000000000.png".
                String nameString = uri2.substring(uri2.lastIndexOf("."));
                String uriFilePath = uriFile.getAbsolutePath();

                try {
                    //第一个参数 为ContentResolver
                    //第二个参数为照片缓存路径
                    //第三个参数为文件名
                    //第四个参数为描述
                    String url = MediaStore.Images.Media.insertImage(this.getContentResolver(), uriFilePath, String.valueOf(System.currentTimeMillis()) + nameString, "LOL");
                    if (url == null) {
                        break;
                    }
                    // Asks the media scanner to index the new entry so gallery apps list it.
                    Intent intent2 = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri uri4 = Uri.parse(url);
                    intent2.setData(uri4);
                    this.sendBroadcast(intent2);

                    Toast t = Toast.makeText(this, "图片成功保存到Camera或相机文件夹中", Toast.LENGTH_SHORT);
                    // The duration is raised to LENGTH_LONG after creation, and the toast is
                    // centered on screen.
                    t.setDuration(Toast.LENGTH_LONG);
                    t.setGravity(Gravity.CENTER, 0, 0);
                    t.show();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                break;

            case R.id.back_bt:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        urls = getIntent().getStringArrayExtra("url_array");
        noteId = getIntent().getStringExtra("note_id");
        from = getIntent().getStringExtra("from");
        // super.onCreate must still run before finish, because an Activity whose onCreate skips it
        // fails at runtime. No layout is set in this branch.
        if (urls == null || urls.length == 0) {
            super.onCreate(savedInstanceState);
            finish();
            return;
        }
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.item_news_pager_view, false);
        hideTitleView();
        collectCheckBox = (CheckBox) findViewById(R.id.collect_checkBox);
        detailButton = (Button) findViewById(R.id.detail);
        photoView = (PhotoView) findViewById(R.id.photo);
        viewPager = (HackyViewPager) findViewById(R.id.viewpager);
        infoText = (TextView) findViewById(R.id.info);
        loadingProgress = (CircleProgress) findViewById(R.id.pb_showimg_loading);
        inflater = getLayoutInflater();
        // These visibilities depend on "from", but the lines after them hide the info text and the
        // detail button anyway. The net effect is that only the collect checkbox's visibility
        // depends on "from".
        if (TextUtils.isEmpty(from)) {
            detailButton.setVisibility(View.GONE);
            infoText.setVisibility(View.GONE);
        } else {
            collectCheckBox.setVisibility(View.GONE);
        }

        photoView.setVisibility(View.GONE);
        viewPager.setVisibility(View.VISIBLE);
        infoText.setVisibility(View.GONE);
        detailButton.setVisibility(View.GONE);

        // Each page inflates its own layout holding a PhotoView and a progress ring. It starts an
        // ImageLoader request for urls[position], and that request's listeners show and hide the
        // ring for that page alone.
        adapter = new PagerAdapter() {

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // The object removed here is the layout returned by instantiateItem, so it can be
                // removed from the container directly.
                container.removeView((View) object);
            }

            @Override
            public int getCount() {
                return urls.length;
            }

            @Override
            public int getItemPosition(Object object) {
                return super.getItemPosition(object);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // attachToRoot is false because the view is added explicitly below; adding it
                // twice would throw.
                final View imageLayout = inflater.inflate(R.layout.item_pager_image, container, false);
                PhotoView imageView = (PhotoView) imageLayout.findViewById(R.id.image);
                final CircleProgress circleProgress = (CircleProgress) imageLayout.findViewById(R.id.circleProgressBar);
                ImageLoader.getInstance().displayImage((String) urls[position], imageView, null, new ImageLoadingListener() {
                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        circleProgress.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        circleProgress.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        circleProgress.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        circleProgress.setVisibility(View.VISIBLE);
                    }
                }, new ImageLoadingProgressListener() {
                    @Override
                    public void onProgressUpdate(String s, View view, int current,
                                                 int total) {
                        // Converts the byte counts to a percentage; for example, 512 of 2048 bytes
                        // gives 512 * 100 / 2048 = 25. The multiplication comes first so that
                        // integer division does not truncate the result to zero.
                        circleProgress.setProgress(current * 100 / total);
                    }
                });
                container.addView(imageLayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                return imageLayout;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Identity comparison holds because instantiateItem returns the page view itself
                // as its key object.
                return view == object;
            }
        };
        viewPager.setAdapter(adapter);


        detailButton.setOnClickListener(this);
        userManager = UserManager.getInstance(this);
        // The listener is registered after the adapter and views are set up, so no check event
        // fires before userManager exists.
        collectCheckBox.setOnCheckedChangeListener(this);
        if (!TextUtils.isEmpty(currentUrl))
            ImageLoader.getInstance().displayImage(currentUrl, photoView, null, this, this);
        // The save, share and back buttons all route to onClick and are told apart there by view
        // id.
        findViewById(R.id.download).setOnClickListener(this);
        findViewById(R.id.all_share).setOnClickListener(this);
        findViewById(R.id.back_bt).setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The activity's own listener callbacks drive loadingProgress, the single progress view in the
     * outer layout, rather than the per-page rings.
     */
    @Override
    public void onLoadingCancelled(String imageUri, View view) {
        loadingProgress.setVisibility(View.GONE);
        Toast.makeText(getApplicationContext(), "加载失败，请稍后重试", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        loadingProgress.setVisibility(View.GONE);
    }

    /**
     * A failed load shows a toast and also closes the activity, whereas a cancelled load only
     * shows the toast.
     */
    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        loadingProgress.setVisibility(View.GONE);
        Toast.makeText(getApplicationContext(), "加载失败，请稍后重试", Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
        loadingProgress.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onProgressUpdate(String imageUri, View view, int current, int total) {
        // Uses the same percentage formula as the pages' rings and updates the outer progress
        // view.
        loadingProgress.setProgress(current * 100 / total);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        // Stops all ImageLoader work and empties its memory cache when the screen leaves view. The
        // disk cache is left alone, and the save action reads only from that cache.
        ImageLoader.getInstance().stop();
        ImageLoader.getInstance().clearMemoryCache();
        // Cancels pending requests in the UserManager queue that are tagged with this activity,
        // guarding against a queue that was never created.
        if (userManager.getRequestQueue() != null)
            userManager.getRequestQueue().cancelAll(this);
        super.onStop();
    }
}

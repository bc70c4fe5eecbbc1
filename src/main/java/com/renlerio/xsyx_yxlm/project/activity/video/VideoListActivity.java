/*
 * Loads a paged video list from the server with Volley and shows it in a pull-to-refresh list;
 * each request is either a category listing for catId or a keyword search. onRefresh resets page
 * to 1 and onLastItemVisible advances it. onResponse replaces the rows when page is 1, rebuilding
 * an optional header from topcps, and appends them otherwise. Header entries carry their JSON as
 * view tags and go through checkOtherClick to ParseXSObj, while row taps open VideoDetailActivity.
 * Every touch also feeds a gesture detector, whose vertical scroll hides or shows the search bar.
 */
package com.renlerio.xsyx_yxlm.project.activity.video;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v4.view.GestureDetectorCompat;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renlerio.xsyx_yxlm.R;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.renlerio.xsyx_yxlm.base.BaseObjRequest;
import com.renlerio.xsyx_yxlm.instance.AppMaster;
import com.renlerio.xsyx_yxlm.manager.ParseXSObj;
import com.renlerio.xsyx_yxlm.project.BaseActivity;
import com.renlerio.xsyx_yxlm.project.common.DipUtils;
import com.renlerio.xsyx_yxlm.project.common.GlobleVar;
import com.renlerio.xsyx_yxlm.support.ptr.PullToRefreshBase;
import com.renlerio.xsyx_yxlm.support.ptr.PullToRefreshListView;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoListActivity extends BaseActivity implements GestureDetector.OnGestureListener, View.OnClickListener, AdapterView.OnItemClickListener, Response.ErrorListener, Response.Listener<JSONObject>, PullToRefreshBase.OnLastItemVisibleListener, PullToRefreshBase.OnRefreshListener<ListView> {

    @InjectView(R.id.video_search_et)
    EditText searchET;
    @InjectView(R.id.linear_head_video)
    LinearLayout headLinear;
    @InjectView(R.id.pull_listview)
    PullToRefreshListView ptrLV;
    ListView listView;
    private VideoListAdapter adapter;
    private int page = 1;
    private String title;
    private Type listType;
    private String catId;
    private String requestTag = "VideoListActivity";
    private RequestQueue requestQueue;
    private BaseObjRequest request;
    private HashMap<String, String> selectedItem;
    private String itemTitle;
    private String keyword;
    private ProgressDialog loadingDialog;
    private View headerView;
    private ImageView topImage;
    private LinearLayout topLinear;
    private ImageView topBackground;
    private LinearLayout.LayoutParams itemParams;
    private InputMethodManager inputMethodManager;
    private GestureDetectorCompat gestureDetector;
    private String videoId;
    private ParseXSObj parser;
    private ArrayMap<String, String> paramMap = new ArrayMap<>();

    /**
     * Builds the request from the current keyword and page. An empty keyword gives a category URL,
     * so catId 7 and page 2 give Portal/p_list/catid/7/p/2; otherwise the keyword is UTF-8
     * URL-encoded into a p_search path.
     */
    private void requestData() {
        if (TextUtils.isEmpty(keyword)) {
            request = new BaseObjRequest(GlobleVar.createApiUrlAddress("Portal/p_list/catid/" + catId + "/p/" + page), this, this);
        } else {
            try {
                String url = "Portal/p_search/word/" + URLEncoder.encode(keyword, "UTF-8") + "/p/" + page;
                request = new BaseObjRequest(GlobleVar.createApiUrlAddress(url), this, this);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        // The tag lets onStop cancel every request this screen queued.
        requestQueue.add(request.setTag(requestTag));
        requestQueue.start();
    }

    @Override
    protected final void handleTitleButton(int id) {
        switch (id) {
            case 0:
                Intent intent = new Intent(this, VideoDownloadActivity.class);
                startActivity(intent);
                break;
            case 1:
                finish();
                break;
        }
    }

    @Override
    protected final void checkOtherClick(View v) {
        super.checkOtherClick(v);
        Object tag = v.getTag();
        // Views tagged with a JSONObject are the header entries built in onResponse; they go to
        // ParseXSObj, created once and reused, and skip the id switch.
        if (tag != null && tag instanceof JSONObject) {
            JSONObject jo = (JSONObject) tag;
            String isvideo = jo.optString("isvideo", "0");
            String url = jo.optString("url", "");
            String id = jo.optString("id", "");
            String type = jo.optString("type", "");
            if (parser == null) {
                parser = new ParseXSObj(this);
            }
            parser.parseData(jo);
            return;
        }
        switch (v.getId()) {
            case R.id.btn_video_search:
                keyword = "" + searchET.getText();
                // An empty search shows a toast and sends nothing.
                if (TextUtils.isEmpty(keyword)) {
                    showToast("关键词不能为空！");
                    return;
                }
                if (inputMethodManager.isActive()) {
                    inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                // Goes through onRefresh so the search starts again from page 1 and onResponse
                // replaces the rows.
                onRefresh(ptrLV);
                break;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Feeds every touch to the detector first, then dispatches normally, so the detector's
        // result never blocks child views and scrolling anywhere can toggle the search bar.
        gestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before inject so the three injected views exist.
        setContentLayout(R.layout.fragment_elite_index, false);
        ButterKnife.inject(this);
        // A non-empty keyword extra starts the screen in search mode instead of the category
        // listing.
        keyword = getIntent().getStringExtra("keyword");
        title = getIntent().getStringExtra("title");
        catId = getIntent().getStringExtra("catid");
        setButtonInfo("返回", title, "本地视频");
        ptrLV.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        ptrLV.setOnRefreshListener(this);
        ptrLV.setOnLastItemVisibleListener(this);
        listView = ptrLV.getRefreshableView();
        listView.setOnItemClickListener(this);
        // Dismissed by the first response or error.
        loadingDialog = ProgressDialog.show(this, null, "正在初始化数据，请稍后...");
        loadingDialog.setIcon(R.drawable.app_logo_icon);
        findViewById(R.id.btn_video_search).setOnClickListener(this);
        requestQueue = AppMaster.INSTANCE.getQueue();
        // Tells Gson to parse the article array as a list of string maps.
        listType = new TypeToken<ArrayList<HashMap<String, String>>>() {
        }.getType();
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        adapter = new VideoListAdapter(this);
        // Runs after requestQueue, listType and adapter are set, since the request and its
        // response use them.
        onRefresh(ptrLV);
        gestureDetector = new GestureDetectorCompat(this, this);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        ptrLV.onRefreshComplete();
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Reports the fling as handled; the result has no effect since dispatchTouchEvent ignores
        // it.
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list's adapter wraps the header, so header positions yield a non-map item and are
        // ignored here.
        Object object = parent.getAdapter().getItem(position);
        if (object instanceof HashMap) {
            selectedItem = (HashMap<String, String>) object;
            itemTitle = selectedItem.get("title");
            videoId = selectedItem.get("id");
            Intent intent = new Intent(this, VideoDetailActivity.class);
            intent.putExtra("videoId", videoId);
            // The whole row map is also passed on as a JSON string.
            intent.putExtra("data", new JSONObject(selectedItem).toString());
            startActivity(intent);
        }
    }

    @Override
    public void onLastItemVisible() {
        // Advancing page first makes onResponse append instead of replace.
        page++;
        requestData();
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // Back to page 1, so the response replaces the rows rather than appending.
        page = 1;
        requestData();
    }

    @Override
    public void onResponse(JSONObject response) {
        ptrLV.onRefreshComplete();
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (response != null) {
            try {
                Gson gson = new Gson();
                // Whether to replace or append is decided by page when the response arrives, not
                // when it was requested.
                if (page == 1) {
                    if (response.has("topcps")) {
                        // The header view is inflated once and reused; only its contents are
                        // rebuilt on each first-page response.
                        if (headerView == null) {
                            headerView = getLayoutInflater().inflate(R.layout.head_video_list, null);
                            topImage = (ImageView) headerView.findViewById(R.id.image_head_video);
                            topBackground = (ImageView) headerView.findViewById(R.id.background_image_head);
                            topLinear = (LinearLayout) headerView.findViewById(R.id.linear_top_videos);
                        }
                        try {
                            JSONArray topJA = response.getJSONObject("topcps").getJSONArray("list");
                            imageLoader.displayImage(response.getJSONObject("topcps").optString("background"), topBackground);
                            // Clears old text entries so a refresh does not stack duplicates.
                            topLinear.removeAllViews();
                            if (itemParams == null) {
                                itemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                itemParams.setMargins(DipUtils.dip2px(8.0f), 0, 0, 0);
                            }
                            // Item 0 of topcps.list fills the image and items 1 onward become text
                            // entries, so a four-item list gives one image and three texts. An
                            // empty list throws here and skips the rest of the header.
                            imageLoader.displayImage(topJA.getJSONObject(0).optString("ico"), topImage);
                            topImage.setTag(topJA.getJSONObject(0));
                            topImage.setOnClickListener(this);
                            for (int i = 1; i < topJA.length(); i++) {
                                TextView textView = (TextView) LayoutInflater.from(this).inflate(R.layout.text_top_video, null);
                                textView.setText(topJA.getJSONObject(i).getString("title"));
                                textView.setTag(topJA.getJSONObject(i));
                                topLinear.addView(textView, itemParams);
                                textView.setOnClickListener(this);
                            }
                            // Added only while the list has no adapter yet, so it is attached
                            // once, ahead of setAdapter; later first-page responses only refresh
                            // its contents.
                            if (listView.getAdapter() == null) {
                                listView.addHeaderView(headerView);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // The adapter is attached on the first successful first-page response only.
                    if (listView.getAdapter() == null) {
                        listView.setAdapter(adapter);
                    }
                    JSONArray articleJA = response.getJSONArray("article");
                    // The JSONArray is turned back into text and parsed by Gson into string maps.
                    adapter.resetData((ArrayList<HashMap<String, String>>) gson.fromJson("" + articleJA, listType));
                } else {
                    JSONArray articleJA = response.getJSONArray("article");
                    adapter.addData((ArrayList<HashMap<String, String>>) gson.fromJson("" + articleJA, listType));
                }
            } catch (JSONException e) {
                showToast("数据异常，稍后再试！");
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // e1 is the gesture's down event and e2 the current one, so the difference is the total
        // vertical travel in pixels.
        float y1 = e1.getY();
        float y2 = e2.getY();
        // More than 80 px of upward travel hides the bar if it is visible; down at y 500 and now
        // at 400 gives -100, which hides it. More than 80 px downward shows it if it is gone, and
        // travel within 80 px does nothing.
        if (y2 - y1 < -80 && headLinear.getVisibility() == View.VISIBLE) {
            View view = headLinear;
            if (inputMethodManager.isActive()) {
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
            AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
            animation.setDuration(300);
            view.setAnimation(animation);
            view.startAnimation(animation);
            view.setVisibility(View.GONE);
        } else if (y2 - y1 > 80 && headLinear.getVisibility() == View.GONE) {
            View view = headLinear;
            AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
            animation.setDuration(300);
            view.setAnimation(animation);
            view.startAnimation(animation);
            view.setVisibility(View.VISIBLE);
        }
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The first load may have been dropped by onStop while the loading dialog was up.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            requestData();
        }
    }

    @Override
    protected void onStop() {
        // Cancelling by tag drops any pending page, so no response is handled after stop.
        requestQueue.cancelAll(requestTag);
        super.onStop();
    }
}

/*
 * Lets the user compose a post with text, up to ten photos and an optional team task, then uploads
 * it in two stages. Photo picks and camera shots come back through onActivityResult into addPhoto,
 * which loads each image, shows a removable thumbnail and records its path in photoPaths.
 * Submitting starts submitTask on a worker thread: it uploads each photo for an id, then
 * submitPost sends the post with those ids. The server reply goes through resultHandler back to
 * the main thread, which closes the progress dialog and finishes on success. categoryId, the
 * fighter fields and reward are set by the board picker in onPreDraw, the task screen result and
 * the report flag, and are read at submit time.
 */
package com.renlerio.xsyx_yxlm.project.activity.xiu;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.renlerio.xsyx_yxlm.R;
import com.renlerio.xsyx_yxlm.base.AppManager;
import com.renlerio.xsyx_yxlm.project.BaseActivity;
import com.renlerio.xsyx_yxlm.project.activity.fragment.ReviewEmojiFragment;
import com.renlerio.xsyx_yxlm.project.adapter.PlatesAdapter;
import com.renlerio.xsyx_yxlm.project.common.DipUtils;
import com.renlerio.xsyx_yxlm.project.common.FileNameValuePair;
import com.renlerio.xsyx_yxlm.project.common.GlobleVar;
import com.renlerio.xsyx_yxlm.project.common.UserManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TougaoActivity extends BaseActivity implements
        ViewTreeObserver.OnPreDrawListener, ReviewEmojiFragment.OnEmojiItemClickListener {
    @InjectView(R.id.img_zhaopian)
    ImageView img_zhaopian;
    @InjectView(R.id.total_)
    TextView surplusPhotos;
    @InjectView(R.id.horizontalView_zhaopian_add)
    LinearLayout photosLinear;
    @InjectView(R.id.rl_zhaopian)
    View layout_zhaopian;
    @InjectView(R.id.submit_cb_emoji)
    CheckBox cb_emoji;
    @InjectView(R.id.submit_scroll_touplod)
    HorizontalScrollView photosScroView;
    @InjectView(R.id.et_tougao)
    EditText et_content;
    @InjectView(R.id.textView_title)
    TextView titleTV;
    String photoPath;

    Context context;
    UserManager userManager;
    private TextView taskInfo;
    String capturePath;
    ProgressDialog progressDialog;
    String content;
    /**
     * Server category id, equal to the chosen board's index plus one; 3 marks a task post and 5 a
     * report, which gets the app version appended to its content.
     */
    int categoryId = 1;
    private String fighterStart, fighterSecret;
    /**
     * -1 means no task is attached; submitPost sends the fighter fields only when this is at least
     * 0 and a start time is set.
     */
    private int peopleNum = -1;
    /**
     * A negative value is a bounty the poster pays and a positive one a fee; submitPost sends its
     * negation as fighter_usecredits.
     */
    private int reward = 0;
    private JSONObject pendingResult = null;
    private boolean isReport = false;
    private boolean ready = true;
    /**
     * Synchronized because the upload thread iterates a copy of it while the main thread adds and
     * removes paths.
     */
    List<String> photoPaths = Collections.synchronizedList(new ArrayList<String>());

    /**
     * The last entry is the cancel choice in the board picker; index i maps to category i + 1.
     */
    String[] plateNames = {"讨论区", "真人秀", "约战区", "发认证", "站务区","取消"};

    @OnClick({R.id.btn_reg_top_back, R.id.btn_reg_top_submit,
            R.id.img_zhaopian, R.id.tv_zhandouduiying})
    final void handleButtonClick(View v) {
        switch (v.getId()) {
            case R.id.btn_reg_top_submit:
                // An empty box only shows a toast; text under six characters is caught by the
                // length check below.
                boolean canSubmit = !TextUtils.isEmpty(et_content.getText());
                if (!canSubmit) {
                    showToast("请填写内容");
                }
                if (canSubmit) {
                    content = et_content.getText() + "";
                    if (TextUtils.isEmpty(content) || content.length() < 6) {
                        showToast("文字内容不能为空，并且不能少于6个字");
                        return;
                    }
                    progressDialog = ProgressDialog.show(this, "", "正在提交...", true, true);
                    // The network calls are blocking, so they run off the main thread;
                    // resultHandler later closes the dialog shown here.
                    Thread t = new Thread(submitTask);
                    t.start();
                }
                break;
            case R.id.btn_reg_top_back:
                finish();
                break;
            case R.id.tv_zhandouduiying:
                // Opening the task screen clears any earlier task and forces category 3; peopleNum
                // 0 already meets the "at least 0" test in submitPost, but the fighter fields are
                // sent only once a start time comes back.
                peopleNum = 0;
                fighterStart = null;
                fighterSecret = null;
                categoryId = 3;
                titleTV.setText("任务区");
                Intent intent = new Intent(TougaoActivity.this,
                        MakeTeamDialogActivity.class);
                startActivityForResult(intent, 3);
                break;
            case R.id.img_zhaopian:
                // The ten-photo cap is checked only here, when the picker opens.
                if (photoPaths.size() < 10) {
                    new AlertDialog.Builder(context).setTitle("选择图片")
                            .setItems(new String[]{"用户相册", "拍照", "取消"},
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int position) {
                                            // Position 2 is "cancel" and falls through with no
                                            // action.
                                            switch (position) {
                                                case 0:
                                                    photoPath = null;
                                                    Intent intent = new Intent(
                                                            Intent.ACTION_GET_CONTENT);
                                                    intent.setType("image/*");
                                                    intent.putExtra("return-data", true);
                                                    startActivityForResult(intent, 1);
                                                    break;
                                                case 1:
                                                    photoPath = null;
                                                    Intent intent2 = new Intent(
                                                            MediaStore.ACTION_IMAGE_CAPTURE);
                                                    // The photo goes to the external cache when storage
                                                    // is mounted, otherwise to the app's internal cache,
                                                    // under a name made unique by the current time.
                                                    if (GlobleVar.isSdcardInsert()) {
                                                        capturePath = context
                                                                .getExternalCacheDir()
                                                                .getPath();
                                                    } else {
                                                        capturePath = context
                                                                .getCacheDir().getPath();
                                                    }
                                                    capturePath = capturePath
                                                            + File.separator
                                                            + "capture_tmp_"
                                                            + System.currentTimeMillis()
                                                            + ".jpg";
                                                    // The camera writes to this file instead of
                                                    // returning a bitmap; request code 2 reads it back
                                                    // from capturePath.
                                                    intent2.putExtra(
                                                            MediaStore.EXTRA_OUTPUT,
                                                            Uri.fromFile(new File(
                                                                    capturePath)));
                                                    startActivityForResult(intent2, 2);
                                                    break;
                                            }
                                        }
                                    }).create().show();
                } else {
                    showToast("一次最多可传10张图片");
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept in a field so the dialog and loader callbacks can reach the activity.
        context = this;
        initLayout(R.layout.submit_layout, R.layout.head_layout_four_button,
                R.layout.title_type_two, false);
        setButtonInfo(null, "秀秀爽", null);
        ButterKnife.inject(this);
        img_zhaopian.setVisibility(View.VISIBLE);
        cb_emoji.setVisibility(View.GONE);
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(
                "emoji");
        getSupportFragmentManager().beginTransaction().hide(fragment).commit();

        taskInfo = (TextView) findViewById(R.id.textView_task);
        userManager = UserManager.getInstance(context);

        // Without a session id a login screen is started, but this screen still finishes setting
        // up.
        if (TextUtils.isEmpty(userManager.getSid())) {
            showToast("请登录后操作");
            startActivity(new Intent(context, LoginActivity.class));
        }
        // The "TAG" extra marks a report; onPreDraw then fixes the category to 5 instead of asking
        // for a board.
        isReport = getIntent().getBooleanExtra("TAG", false);

        if (isReport) {
            setButtonInfo(null, "举报", null);
        }
        if (getIntent().hasExtra("photo")) {
            photoPath = getIntent().getStringExtra("photo");
            // A remote photo is only displayed in the add button and never joins photoPaths, so it
            // is not uploaded; a local path is added as a thumbnail.
            if (photoPath.startsWith("http")) {
                imageLoader.displayImage(photoPath, img_zhaopian);
            } else {
                addPhoto("file://" + photoPath);
            }
        }
        et_content.setHint(R.string.pingjia_hint);
        layout_zhaopian.setVisibility(View.VISIBLE);
        // onPreDraw needs a laid-out window before it can show the board picker, so the dialog
        // waits for the first draw.
        et_content.getViewTreeObserver().addOnPreDrawListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            if (data != null) {
                Uri uri = data.getData();
                String[] projection = {MediaStore.MediaColumns.DATA};
                Cursor cursor = getContentResolver().query(uri, projection, null,
                        null, null);
                if (cursor != null) {
                    int column_index = cursor
                            .getColumnIndex(MediaStore.MediaColumns.DATA);
                    // 最后根据索引值获取图片路径
                    String path = column_index >= 0 && cursor.moveToFirst()
                            ? cursor.getString(column_index) : null;
                    cursor.close();
                    if (TextUtils.isEmpty(path)) {
                        String s = "imgFilePath: " + photoPath;
                    } else {
                        addPhoto("file://" + path);
                    }
                } else {
                    String urlpath = uri + "";
                    if (urlpath.startsWith("file://")) {
                        addPhoto("file://" + uri.getPath());
                    }
                }
            }
        }
        // Camera result: the file at capturePath is added without checking resultCode.
        if (requestCode == 2) {
            addPhoto("file://" + capturePath);
        }
        // Task screen result: with RESULT_OK and data, the task fields are stored and summarised
        // in taskInfo, and its description is copied into the text box.
        if (requestCode == 3) {
            if (resultCode == RESULT_OK) {
                if (data == null) {
                    taskInfo.setVisibility(View.GONE);
                } else {
                    taskInfo.setVisibility(View.VISIBLE);
                    fighterSecret = data.getStringExtra("key");
                    fighterStart = data.getStringExtra("time");
                    peopleNum = data.getIntExtra("peopleNum", 0);
                    reward = data.getIntExtra("reward", 0);
                    taskInfo.setText("秀爽任务");
                    if (!TextUtils.isEmpty(fighterStart)) {
                        taskInfo.append("\n\t时\t\t间："
                                + fighterStart);
                    }
                    if (peopleNum >= 0) {
                        taskInfo.append("\n\t任务人数："
                                + peopleNum);
                    }
                    // Example: reward -50 shows a 50-coin bounty and submitPost sends
                    // fighter_usecredits 50; reward 20 shows a 20-coin fee and sends -20.
                    if (reward < 0) {
                        taskInfo.append("\n\t悬\t\t赏："
                                + Math.abs(reward) + "金币");
                    } else {
                        taskInfo.append("\n\t收\t\t费：" + Math.abs(reward)
                                + "金币");
                    }
                    String des = data.getStringExtra("des");
                    taskInfo.append("\n\t任务描述："
                            + des);
                    et_content.setText(des);
                }
            } else {
                taskInfo.setVisibility(View.GONE);
                // Clearing the start time is enough to keep submitPost from sending any fighter
                // fields.
                fighterStart = null;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onEmojiSelected(int postion, String emojiTag) {

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Only thumbnails added by addPhoto carry a String tag, so other clicks pass through; a tapped
     * thumbnail is removed from both the list and the strip.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        Object tag = v.getTag();
        if (null != tag && tag instanceof String) {
            photoPaths.remove((String) tag);
            photosLinear.removeView(v);
            updateSurplusPhotos();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    Runnable submitTask = new Runnable() {

        @Override
        public void run() {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("sid", userManager.getSid()));
            StringBuilder sb = new StringBuilder();
            try {
                // Iterating a copy keeps the loop stable while the user removes thumbnails on the
                // main thread.
                for (String s : new ArrayList<String>(photoPaths)) {
                    if (TextUtils.isEmpty(s)) {
                        continue;
                    }
                    String url = GlobleVar.createXiuUrl("forum_uppic",
                            null);
                    FileNameValuePair nameValuePair = new FileNameValuePair(
                            "imgFile[]", s);
                    // The file pair is added for one request and removed after it, so each upload
                    // carries only the session id and a single file.
                    params.add(nameValuePair);
                    String responseString = connServerForResultByUrl(url,
                            params);
                    params.remove(nameValuePair);
                    JSONObject result = new JSONObject(responseString)
                            .getJSONObject("root");
                    if (result.optString("status").equals("success")) {
                        JSONArray photoIdArray = result
                                .optJSONArray("ids");
                        if (photoIdArray != null && !photoIdArray.isNull(0)) {
                            // Ids are joined with trailing spaces: ids a then b give "a b ". A
                            // failed upload adds nothing and the loop moves on.
                            sb.append(photoIdArray.getString(0) + " ");
                        }
                    }
                }
                submitPost(content, params, sb);
            } catch (JSONException e) {
                // A malformed reply stops the remaining uploads, but the post is still sent with
                // the ids gathered so far.
                submitPost(content, params, sb);
                e.printStackTrace();
            }
        }
    };

    @SuppressLint("HandlerLeak")
    Handler resultHandler = new Handler() {
        public void handleMessage(Message msg) {
            Object obj = msg.obj;
            // Every reply closes the dialog; a message with no JSON object, after a failed parse,
            // does nothing else.
            progressDialog.cancel();
            if (null != obj && obj instanceof JSONObject) {
                JSONObject jObject = (JSONObject) obj;
                String rs = "tougao result: " + jObject;
                if (jObject != null) {
                    JSONObject result = jObject.optJSONObject("root");
                    if (null != result) {
                        String status = result.optString("status");
                        String msgString = result.optString("msg");
                        showToast(result.optString("msg"));
                        // Only "success" clears the photos and closes the screen; "error" shows
                        // just the server's message, and any other status adds a generic failure
                        // toast.
                        if ("success".equals(status)) {
                            showToast(msgString);
                            photoPaths.clear();
                            finish();
                        } else if ("error".equals(status)) {
                        } else {
                            showToast("提交失败");
                        }
                    }
                }
            }
        }

        ;
    };

    /**
     * Runs on the worker thread and reuses the upload params list, which by now holds only the
     * session id.
     */
    private void submitPost(String content, List<NameValuePair> params,
                            StringBuilder attachids) {
        String url = GlobleVar.createXiuUrl("tougao", null);
        params.add(new BasicNameValuePair("code", GlobleVar
                .getDeviceNumber(context)));
        if (categoryId == 5) {
            content = new StringBuilder(content).append("\nv")
                    .append(AppManager.getInstance().getPackageInfo().versionCode)
                    .toString();
        }
        params.add(new BasicNameValuePair("content", content));
        params.add(new BasicNameValuePair("cid", String.valueOf(categoryId)));
        params.add(new BasicNameValuePair("game", "Lol"));
        if (!TextUtils.isEmpty(attachids)) {
            params.add(new BasicNameValuePair("picids", attachids + ""));
        }
        // Task fields are sent only when a task start time exists and a people count was set.
        if (!TextUtils.isEmpty(fighterStart) && peopleNum >= 0) {
            params.add(new BasicNameValuePair("fighter_fighterstart",
                    fighterStart));
            params.add(new BasicNameValuePair("fighter_fightermember", peopleNum
                    + ""));
            if (!TextUtils.isEmpty(fighterSecret)) {
                params.add(new BasicNameValuePair("fighter_secret",
                        fighterSecret));
            }
            int gold = 0 - reward;
            params.add(new BasicNameValuePair("fighter_usecredits", gold + ""));
        }

        Message message = resultHandler.obtainMessage();
        String resultString = connServerForResultByUrl(url, params);
        try {
            message.obj = new JSONObject(resultString);
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            // Sent in finally so the handler always closes the dialog, even when the reply cannot
            // be parsed and obj stays null.
            message.sendToTarget();
        }
    }

    private boolean firstDraw = true;

    @Override
    public boolean onPreDraw() {
        // The listener is never removed, so the flag keeps the picker from opening again on later
        // draws.
        if (firstDraw) {
            if (isReport) {
                categoryId = 5;
                titleTV.setText(plateNames[4]);
            } else {
                new AlertDialog.Builder(context)
                        .setTitle("请选择板块")
                        .setAdapter(new PlatesAdapter(this, plateNames), new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Picking the last entry, cancel, keeps the current
                                        // category, 1 by default.
                                        if (which == plateNames.length - 1) {
                                            return;
                                        }
                                        titleTV.setText(plateNames[which]);
                                        // Example: choosing index 2 sets category 3, the same id
                                        // the task button uses.
                                        categoryId = which + 1;
                                    }
                                }).create().show();
            }
        }
        firstDraw = false;
        // Returning true lets the pending draw go ahead.
        return true;
    }

    final void updateSurplusPhotos() {
        // Example: with 3 photos the label reads "can add 7 more"; at 10 it reads "full".
        int size = 10 - photoPaths.size();
        if (size > 0)
            surplusPhotos.setText("还可以添加" + size + "张图片");
        else
            surplusPhotos.setText("图片已满");
    }


    /**
     * Takes a URI string; its path part is the key used for duplicate checks, thumbnail tags and
     * the uploaded file.
     */
    private void addPhoto(String capturePath) {
        photosScroView.setVisibility(View.VISIBLE);
        String path = Uri.parse(capturePath).getPath();
        // Only paths already loaded are caught here, since the path is added to the list once
        // loading finishes.
        if (photoPaths.contains(path)) {
            showToast("已添加过此图片");
            return;
        }
        imageLoader.loadImage(capturePath, new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String arg0, View arg1) {

            }

            @Override
            public void onLoadingFailed(String arg0, View arg1,
                                        FailReason reason) {
                showToast("加载图片失败，请选择其他图片");
                Throwable cause = reason.getCause();
                if (cause != null) {
                    cause.printStackTrace();
                }
            }

            @Override
            public void onLoadingComplete(String imageUri, View arg1,
                                          Bitmap arg2) {
                // Each thumbnail is 48 dp wide, fills the strip's height and has 2 dp margins on
                // both sides.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        DipUtils.dip2px(48), LinearLayout.LayoutParams.MATCH_PARENT);
                layoutParams.setMargins(DipUtils.dip2px(2), 0,
                        DipUtils.dip2px(2), 0);
                // loadImage is called without a target view, so a new ImageView is created for the
                // thumbnail.
                if (null == arg1) {
                    arg1 = new ImageView(TougaoActivity.this);
                }
                ((ImageView) arg1).setScaleType(ImageView.ScaleType.FIT_CENTER);
                ((ImageView) arg1).setImageBitmap(arg2);
                String path = Uri.parse(imageUri).getPath();
                arg1.setTag(path);
                arg1.setClickable(true);
                // The activity's onClick removes the thumbnail and its path when it is tapped.
                arg1.setOnClickListener(TougaoActivity.this);
                photoPaths.add(path);
                photosLinear.addView(arg1, layoutParams);
                updateSurplusPhotos();
            }

            @Override
            public void onLoadingCancelled(String arg0, View arg1) {

            }
        });
    }
}

/*
 * Screen for writing a post. onCreate reads the intent, sets up the title bar with a publish
 * button and puts a fragment in the container according to the intent's "type". The publish
 * button, title event 0, checks the fields of a PostFragemnt and builds one JSON object of request
 * parameters and image paths. It hands that object to AppIntentService, which does the upload
 * after the activity has finished. Results from started activities are passed on to the fragment
 * shown in the container.
 */
package com.renlerio.lol.ui.post;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.animation.AnimationUtils;

import com.renlerio.xsyx_yxlm.project.BaseActivity;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.manager.UserManager;
import com.renlerio.lol.service.AppIntentService;
import com.renlerio.lol.utils.UrlUtils;
import com.renlerio.xsyx_yxlm.R;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * [发送文章界面]<br/>
 *
 */
public class PostActivity extends BaseActivity {

    /**
     * Read from the intent; onCreate replaces a missing or empty value with the default title.
     */
    String title;
    int type;
    Bundle extras;

    private void showFragment() {
        Fragment fragment = null;
        switch (type) {
            // Group notes get no fragment, so the container stays empty.
            case R.id.post_group_note:
                break;
            case R.id.post_story:
                // 发布故事
            case R.id.story_chapter:
                // Story posts fall through to here, so stories and chapters share
                // PostStoryFragment and hide the activity's title bar.
                hideTitleView();
                fragment = new PostStoryFragment();
                break;
            default:
                fragment = new PostFragemnt();
                break;
        }

        if (fragment == null) {
            return;
        }
        // Every page receives all of the intent's extras, not only type and title.
        fragment.setArguments(extras);
        getSupportFragmentManager().beginTransaction().replace(R.id.empty_relativelayout, fragment)
                .commitAllowingStateLoss();
    }

    private void readIntent(Intent intent) {
        type = intent.getIntExtra("type", -1);
        title = intent.getStringExtra("title");
        extras = intent.getExtras();
    }

    /**
     * Returns what UserManager.checkLogin reports for this activity; onCreate ignores the result,
     * and publishing checks it again.
     */
    private boolean checkLogin() {
        UserManager userManager = UserManager.getInstance(getApplicationContext());
        return userManager.checkLogin(this);
    }

    @Override
    protected void handleTitleButton(int id) {
        switch (id) {
            case 1:// 关闭按钮
                finish();
                break;
            case 0: {// 右边提交按钮
                if (checkLogin()) {
                    Fragment fragment = getSupportFragmentManager().findFragmentById(R.id
                            .empty_relativelayout);
                    if (fragment != null && fragment instanceof PostFragemnt) {
                        PostFragemnt postFragment = (PostFragemnt) fragment;
                        // Cleared first so that a rejected submit leaves no old content behind.
                        postFragment.postContent = null;
                        String content = "" + postFragment.contentEt.getText();
                        if (TextUtils.isEmpty(content)) {
                            postFragment.contentEt.startAnimation(
                                    AnimationUtils.loadAnimation(postFragment.getContext(), R.anim.shake));
                            break;
                        }
                        // Text shorter than 6 characters, such as "hello" with 5, is shaken and
                        // shows the error. Each failed check breaks out of the switch without
                        // sending anything.
                        if (content.length() < 6) {
                            postFragment.contentEt.startAnimation(
                                    AnimationUtils.loadAnimation(postFragment.getContext(), R.anim.shake));
                            postFragment.contentInputLayout.setErrorEnabled(true);
                            postFragment.contentInputLayout.setError(postFragment.getString(R.string.not_less_than_six));
                            break;
                        }
                        // A post needs a category picked in the fragment.
                        if (TextUtils.isEmpty(postFragment.categoryId)) {
                            postFragment.categoryView.startAnimation(
                                    AnimationUtils.loadAnimation(postFragment.getContext(), R.anim.shake));
                            break;
                        }
                        if (UserManager.getInstance(postFragment.getContext().getApplicationContext())
                                .checkLogin(postFragment.getActivity())) {
                            String sid = UserManager.getInstance(postFragment.getContext().getApplicationContext())
                                    .getSid();
                            // Stores the text as typed; the suffix added below goes only into the
                            // sent content.
                            postFragment.postContent = content;
                            // category "5" gets the app version and package appended
                            if (postFragment.categoryId.equals("5")) {
                                PackageInfo info = AppManager.getInstance().getPackageInfo();
                                // Appends a line such as "42_lol" for version code 42 and package
                                // "com.renlerio.lol", or an empty line when there is no package
                                // info.
                                content = content + "\n" + (info != null
                                        ? info.versionCode + "_" + info.packageName.replace("com.renlerio.", "") : "");
                            }
                            postFragment.showProgressDialog(postFragment.getString(R.string.sending));
                            JSONObject object = new JSONObject();
                            Map<String, String> params = UrlUtils.getCommonParams();
                            // id and cid both carry the category, and url is the "tougao" address
                            // from UrlUtils.
                            params.put("id", postFragment.categoryId);
                            params.put("content", content);
                            params.put("url", UrlUtils.getUrl("tougao"));
                            params.put("sid", sid);
                            params.put("game", "Lol");
                            params.put("cid", postFragment.categoryId);
                            // A failing entry is printed and skipped, and the remaining entries
                            // are still copied.
                            for (Map.Entry<String, String> entry : params.entrySet()) {
                                try {
                                    object.put(entry.getKey(), entry.getValue());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            if (postFragment.imageAdapter.getItemCount() > 0) {
                                int index = 0;
                                // Image paths are added as imgFile[0], imgFile[1] and so on, in
                                // the adapter's order.
                                for (String imagePath : postFragment.imageAdapter.imagePaths) {
                                    try {
                                        object.put("imgFile[" + index + "]", imagePath);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    index++;
                                }
                            }
                            // the upload itself runs in the background service
                            Intent intent = new Intent(postFragment.getContext(), AppIntentService.class);
                            // The service gets everything as one JSON string under "data", with
                            // R.id.post as the job type.
                            intent.putExtra("type", R.id.post);
                            intent.putExtra("data", object.toString());
                            postFragment.getActivity().startService(intent);
                            postFragment.hideProgressDialog();
                            postFragment.showToast(postFragment.getString(R.string.sending_in_back));
                            // The activity closes at once; the toast tells the user that sending
                            // continues in the background.
                            postFragment.getActivity().finish();
                        }
                    }
                }
            }
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes each result on to the fragment in the container, where the post pages live.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.empty_relativelayout);
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        readIntent(getIntent());

        if (TextUtils.isEmpty(title)) {
            title = getString(R.string.xxs);
        }

        setView(R.layout.empty_relativelayout);
        // The right-hand "publish" button raises title event 0, which handleTitleButton handles.
        setTitleBar("back", title, getString(R.string.publish));
        showFragment();
        checkLogin();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        readIntent(intent);
        // A new intent re-reads type and extras and replaces the current fragment.
        showFragment();
    }
}

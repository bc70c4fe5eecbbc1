/*
 * Shows a story or story chapter full screen. onCreate reads the launch intent's type and dataId,
 * makes the status bar transparent over a background image, then puts a StoryDetailVPFragment into
 * the empty container with the intent extras as its arguments. onNewIntent swaps that fragment
 * when a different story arrives. onRestart reloads the background if the selected story skin
 * changed in the meantime. loadBackground and showFragment share the fields storySkin, type and
 * extras.
 */
package com.renlerio.lol.ui.story;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.renlerio.xsyx_yxlm.project.BaseActivity;
import com.renlerio.lol.bean.StorySkin;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.xsyx_yxlm.R;

public class StoryDetailActivity extends BaseActivity {

    FragmentManager fragmentManager;
    Bundle extras;
    String dataId;
    /**
     * Resource id chosen by the caller. showFragment only knows R.id.story and R.id.story_chapter.
     */
    int type;
    String storyCommentId;
    /**
     * Skin whose background is currently shown. It is null until the first load and while no skin
     * is selected.
     */
    StorySkin storySkin;

    /**
     * Both story ids open the same pager fragment, and any other type, including the -1 default,
     * leaves the container untouched. commitAllowingStateLoss lets the replace go through even
     * when it runs after the activity's state was saved, as can happen from onNewIntent. The cost
     * is that this change is not kept in that saved state.
     */
    private void showFragment() {
        Fragment fragment = null;
        switch (type) {
            case R.id.story:
            case R.id.story_chapter: {
                fragment = new StoryDetailVPFragment();
                break;
            }
        }
        if (fragment != null) {
            fragment.setArguments(extras);
            fragmentManager.beginTransaction().replace(R.id.empty_relativelayout, fragment).commitAllowingStateLoss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent startIntent = getIntent();
        extras = startIntent.getExtras();
        // -1 marks a missing type, which showFragment ignores.
        type = startIntent.getIntExtra("type", -1);
        dataId = startIntent.getStringExtra("dataId");
        storyCommentId = startIntent.getStringExtra("storyCommentId");
        setView(R.layout.empty_relativelayout, false);
        hideTitleView();
        // From API 19 the layout extends under the status bar. From API 21 the bar is also drawn
        // transparent so the background image shows through.
        if (Build.VERSION.SDK_INT >= 19) {
            layout.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            if (Build.VERSION.SDK_INT >= 21) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
            }
        }
        loadBackground();
        // fragmentManager must be set before showFragment runs, since showFragment uses it.
        fragmentManager = getSupportFragmentManager();
        showFragment();
    }

    /**
     * Reloads only when the selected skin differs by name from the shown one, or when either is
     * null. Example: shown skin "A" and selected "A" does nothing, while selected "B" loads B's
     * bgPicUrl. With no skin selected, storySkin stays null, so every call loads the bundled asset
     * again.
     */
    private void loadBackground() {
        StorySkin currentStorySkin = AppManager.getInstance().getSkinManager().getSelectedStorySkin();
        if (storySkin == null || currentStorySkin == null || !currentStorySkin.name.equals(storySkin.name)) {
            storySkin = currentStorySkin;
            final int width = AppManager.getInstance().screenWidth;
            final int height = AppManager.getInstance().screenHeight;
            SimpleTarget<Bitmap> bitmapSimpleTarget = new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(final Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    // The load finishes asynchronously, so the drawable is skipped if the
                    // activity's layout is gone by then.
                    if (layout == null) {
                        return;
                    }
                    BitmapDrawable bitmapDrawable = new BitmapDrawable(resource);
                    bitmapDrawable.setGravity(Gravity.CENTER);
                    layout.setBackgroundDrawable(bitmapDrawable);
                }
            };
            if (storySkin == null) {
                // With no skin the image comes from the app's assets. Both loads are scaled to the
                // screen size and fade in.
                Glide.with(this)
                        .load(Uri.parse("file:///android_asset/story_bg.png"))
                        .asBitmap()
                        .animate(R.anim.fade_in)
                        .override(width, height)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(bitmapSimpleTarget);
            } else {
                Glide.with(this)
                        .load(storySkin.bgPicUrl)
                        .asBitmap()
                        .animate(R.anim.fade_in)
                        .override(width, height)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(bitmapSimpleTarget);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        int type1 = intent.getIntExtra("type", -1);
        String dataId1 = intent.getStringExtra("dataId");
        // Acts only on a positive type that differs from the current one, or on a non-empty dataId
        // that differs. Example: the same type with the same dataId keeps the shown fragment,
        // while the same type with a new dataId replaces it.
        if (type1 > 0 && (type != type1 || !TextUtils.isEmpty(dataId1) && !dataId1.equals(dataId))) {
            type = type1;
            dataId = dataId1;
            extras = intent.getExtras();
            showFragment();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Picks up a skin chosen in another activity, such as the skin list opened from the
        // fragment's action icon.
        loadBackground();
    }
}

/*
 * Runs the story detail screen inside StoryDetailActivity: a pager whose first page shows the
 * story through StoryDetailWebFragment and whose second lists its comments, plus a bottom menu for
 * writing, sharing and jumping to comments. Lifecycle order matters: onCreate copies the
 * arguments, onViewCreated binds views and routes the buttons to onClick, then onActivityCreated
 * builds the pager and applies the selected skin. A comment is posted through the web fragment's
 * http client and callback. Since the web fragment gets this fragment as its callBackHandler, the
 * outcome comes back as an R.id.comment message to handleCallBack, which resets the input using
 * lastComment.
 */
package com.renlerio.lol.ui.story;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.EditText;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lib.basic.base.BaseFragmentPagerAdapter;
import com.lib.basic.handler.CallBackHandler;
import com.lib.basic.http.XSHttpClient;
import com.lib.basic.utils.Utils;
import com.renlerio.xsyx_yxlm.base.BaseFragment;
import com.renlerio.lol.bean.StorySkin;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.manager.UserManager;
import com.renlerio.lol.ui.commentary.CommentaryListFragment;
import com.renlerio.lol.utils.UrlUtils;
import com.renlerio.xsyx_yxlm.support.share.XSShare;
import com.renlerio.xsyx_yxlm.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Two-page pager: page 0 is the story web fragment and page 1 is the comment list. It also
 * receives send results from the web fragment through handleCallBack.
 */
public class StoryDetailVPFragment extends BaseFragment implements ViewPager.OnPageChangeListener, View.OnClickListener, CallBackHandler {
    Context context;
    ViewPager viewPager;
    /**
     * Launch extras, handed to the web fragment as they are. The comment list gets a copy.
     */
    Bundle arguments;
    String dataId;
    String storyCommentId;
    XSHttpClient httpClient;
    String htmlTemplate;
    int type;
    /**
     * Per-instance tag built from elapsed time, passed to httpClient.cancel when the view is
     * destroyed.
     */
    String requestTag;
    BaseFragmentPagerAdapter pagerAdapter;
    AppBarLayout appBarLayout;
    EditText reviewEditText;
    View sendButton;
    View menuLayout;
    View reviewLayout;
    View menuRootLayout;
    View actionView;
    View rootView;
    /**
     * Skin applied to the app bar, compared by name so an unchanged skin is not applied again.
     */
    StorySkin storySkin;
    /**
     * Text of the last submitted comment, put back in the field when a send result's arg1 is not
     * 1.
     */
    String lastComment;
    /**
     * Set by the owner. It receives the back button click with this fragment's type in arg1.
     */
    public CallBackHandler callBackHandler;

    /**
     * VISIBLE opens the input: the menu is hidden, and the field is enabled and focused with the
     * keyboard shown. Any other value closes it and discards whatever was typed, restoring the
     * default hint and disabling send until the input opens again.
     */
    private void setCommentMode(int visibility) {
        reviewLayout.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            menuLayout.setVisibility(View.GONE);
            sendButton.setEnabled(true);
            reviewEditText.setEnabled(true);
            reviewEditText.requestFocus();
            AppManager.getInstance().setSoftInputVisibility(View.VISIBLE, reviewEditText);
        } else {
            menuLayout.setVisibility(View.VISIBLE);
            AppManager.getInstance().setSoftInputVisibility(View.GONE, reviewEditText);
            reviewEditText.setText("");
            reviewEditText.setHint(getString(R.string.write_idea));
            sendButton.setEnabled(false);
            reviewEditText.clearFocus();
            reviewEditText.setEnabled(false);

        }
    }

    @Override
    public final void handleCallBack(Message msg) {
        // Results may arrive after the view is gone, so they are dropped once the fragment is
        // destroyed.
        if (isDestroyed) {
            return;
        }
        switch (msg.what) {
            // An arg1 of 1 closes the input. Any other value keeps it open and refills it with
            // lastComment so the text can be sent again. Either way, the sending hint set by
            // onClick is replaced first.
            case R.id.comment: {
                reviewEditText.setText("");
                reviewEditText.setHint(getString(R.string.write_idea));
                if (msg.arg1 == 1) {
                    setCommentMode(View.GONE);
                } else {
                    if (!TextUtils.isEmpty(lastComment)) {
                        reviewEditText.setText(lastComment);
                    }
                }
                break;
            }
        }
        // Returns the Message to the system pool, so the caller must not touch it afterwards.
        msg.recycle();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        htmlTemplate = Utils.readAssetText("story_detail.html", getContext().getApplicationContext());
        requestTag = "" + SystemClock.elapsedRealtime();
        httpClient = AppManager.getInstance().getHttpClient();

        ArrayList<Fragment> fragments = new ArrayList<>(3);

        StoryDetailWebFragment webFragment = new StoryDetailWebFragment();
        webFragment.callBackHandler = this;
        // The web fragment reports send results back here through callBackHandler.
        webFragment.setArguments(arguments);
        fragments.add(webFragment);

        CommentaryListFragment commentaryListFragment = new CommentaryListFragment();
        // A copy, so changes one child makes to its arguments do not reach the other.
        commentaryListFragment.setArguments(new Bundle(arguments));
        fragments.add(commentaryListFragment);

        pagerAdapter = new BaseFragmentPagerAdapter(getChildFragmentManager(), fragments);

        viewPager.setAdapter(pagerAdapter);
        // Page changes drive onPageSelected, which shows the bottom menu only on page 0.
        viewPager.addOnPageChangeListener(this);

        StorySkin currentStorySkin = AppManager.getInstance().getSkinManager().getSelectedStorySkin();
        // On first creation storySkin is null, so the skin is applied whenever one is selected.
        if (storySkin == null || currentStorySkin == null || !storySkin.name.equals(currentStorySkin.name)) {
            storySkin = currentStorySkin;
            if (storySkin != null) {
                appBarLayout.setBackgroundColor(storySkin.getToolbarBgColor());
                // the first page of the pager is the story web fragment
                Fragment fragment = getChildFragmentManager().findFragmentByTag(Utils.getFragmentTag(viewPager.getId(), 0L));
                // findFragmentByTag returns null until the pager has added its page-0 fragment, in
                // which case the separator image is left alone here.
                if (fragment != null && fragment instanceof StoryDetailWebFragment) {
                    StoryDetailWebFragment webFragment1 = (StoryDetailWebFragment) fragment;
                    StorySkin currentStorySkin1 = AppManager.getInstance().getSkinManager().getSelectedStorySkin();
                    // The separator is reloaded only when the web fragment's own skin is unset or
                    // named differently from the selected one.
                    if (currentStorySkin1 == null || webFragment1.storySkin == null || !currentStorySkin1.name.equals(webFragment1.storySkin.name)) {
                        webFragment1.storySkin = currentStorySkin1;
                        if (webFragment1.storySkin != null) {
                            Glide.with(webFragment1)
                                    .load(webFragment1.storySkin.seplinePicUrl)
                                    .crossFade()
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .into(webFragment1.seplineImageView);
                        }
                    }
                }
            }
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept while the view exists. onDestroyView sets it back to null.
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The click id and this fragment's type are forwarded. Without a handler the click
            // does nothing.
            case R.id.titleBack:
                if (callBackHandler != null) {
                    Message message = Message.obtain();
                    message.what = v.getId();
                    message.arg1 = type;
                    callBackHandler.handleCallBack(message);
                }
                break;
            case R.id.fragment_story_detail_title_action_iv: {
                // Opens the skin list. StoryDetailActivity reloads its background in onRestart
                // when the user comes back.
                Intent intent = new Intent(getActivity(), StoryActivity.class);
                intent.putExtra("type", R.id.skin_list);
                startActivity(intent);
                break;
            }
            case R.id.story_detail_menu_review_send_btn: {
                // Appending an empty string turns the Editable into a String. Empty text shakes
                // the field and stops here.
                String message = reviewEditText.getText() + "";
                if (TextUtils.isEmpty(message)) {
                    reviewEditText.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.shake));
                    return;
                }
                // Posting needs the web fragment, which holds the loaded story or chapter, its
                // http client and the result callback. If it is not found, the click is ignored
                // and the text stays.
                Fragment fragment = getChildFragmentManager().findFragmentByTag(Utils.getFragmentTag(viewPager.getId(), 0L));
                if (fragment != null && fragment instanceof StoryDetailWebFragment) {
                    StoryDetailWebFragment webFragment = (StoryDetailWebFragment) fragment;
                    if (!TextUtils.isEmpty(message)) {
                        // Without a user id, login is started instead of posting and the typed
                        // text stays in the field. After posting, the text below moves into
                        // lastComment and the field is cleared.
                        if (TextUtils.isEmpty(UserManager.getInstance(webFragment.context.getApplicationContext()).getUid())) {
                            // not logged in yet
                            UserManager.getInstance(webFragment.context).checkLogin(webFragment.getActivity());
                            break;
                        } else {
                            // The endpoint depends on what the web fragment loaded. A story posts
                            // to comment with its noteId as fid, and a chapter posts to
                            // forum_add_comment with replyid. If both are set, the chapter URL is
                            // used, since it is assigned last.
                            String url = "";
                            Map params = UrlUtils.obtainParams();
                            if (webFragment.story != null) {
                                url = UrlUtils.getUrl("comment");
                                params.put("fid", "" + webFragment.story.noteId);
                            }
                            if (webFragment.storyChapter != null) {
                                url = UrlUtils.getUrl("forum_add_comment");
                                params.put("replyid", webFragment.storyChapter.storyChapterCommentId);
                            }
                            params.put("content", message);
                            webFragment.httpClient.send(url, params, null, webFragment.createCommentCallback());
                            // params came from the UrlUtils pool and goes back once send has been
                            // called.
                            UrlUtils.recycleParams(params);
                        }
                    }
                    lastComment = message;
                    reviewEditText.setText("");
                    reviewEditText.setHint(getString(R.string.sending) + ":" + lastComment);
                }
                break;
            }
            case R.id.story_detail_menu_review_tv:
                setCommentMode(View.VISIBLE);
                break;
            case R.id.story_detail_menu_reviewlist_imgbtn:
                // Switches to the comment page with a smooth scroll, and only when both pages
                // exist.
                if (viewPager.getAdapter() != null && viewPager.getAdapter().getCount() >= 2) {
                    viewPager.setCurrentItem(1, true);
                }
                break;
            case R.id.story_detail_menu_share_imgbtn: {
                Fragment fragment = getChildFragmentManager().findFragmentByTag(Utils.getFragmentTag(viewPager.getId(), 0L));
                if (fragment != null && fragment instanceof StoryDetailWebFragment) {
                    StoryDetailWebFragment webFragment = (StoryDetailWebFragment) fragment;
                    // The share dialog is built once and kept on the web fragment for later
                    // shares.
                    if (webFragment.share == null) {
                        webFragment.share = new XSShare().initOneKeyShare(false);
                    }
                    String content = "";
                    String title = "";
                    String imgUrl = "";
                    // A loaded chapter takes priority over the story, and its first small picture,
                    // if any, becomes the share image. With neither loaded, the title and text are
                    // shared empty.
                    if (webFragment.storyChapter != null) {
                        title = webFragment.storyChapter.storyTitle;
                        content = webFragment.storyChapter.content;
                        List<String> imgUrls = webFragment.storyChapter.getSmallPicsUrlList();
                        if (imgUrls != null && !imgUrls.isEmpty()) {
                            imgUrl = imgUrls.get(0);
                        }
                    } else if (webFragment.story != null) {
                        title = webFragment.story.storyTitle;
                        content = webFragment.story.content;
                        List<String> imgUrls = webFragment.story.getSmallPicsUrlList();
                        if (imgUrls != null && !imgUrls.isEmpty()) {
                            imgUrl = imgUrls.get(0);
                        }
                    }
                    webFragment.share.setText(content);
                    webFragment.share.setTitle(title);
                    if (!TextUtils.isEmpty(imgUrl)) {
                        webFragment.share.setImageUrl(imgUrl);
                    }
                    webFragment.share.show(webFragment.getActivity());
                }
                break;
            }
            case R.id.story_detail_menu_fav_imgbtn: {
                getChildFragmentManager().findFragmentByTag(Utils.getFragmentTag(viewPager.getId(), 0L));
                break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the fields keep their defaults: null ids and type 0.
        Bundle arguments = getArguments();
        if (arguments != null) {
            this.arguments = arguments;
            dataId = arguments.getString("dataId");
            storyCommentId = arguments.getString("storyCommentId");
            type = arguments.getInt("type");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_story_detail, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the context, cancels requests tagged with requestTag, and detaches the key
        // listener from the field.
        context = null;
        if (httpClient != null) {
            httpClient.cancel(requestTag);
        }
        reviewEditText.clearFocus();
        reviewEditText.setOnKeyListener(null);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The bottom menu belongs to the story page, so it is hidden while the comment list is
        // shown.
        if (position == 0) {
            menuRootLayout.setVisibility(View.VISIBLE);
        } else {
            menuRootLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        // Runs before onActivityCreated, so viewPager and appBarLayout are set by the time the
        // pager is built.
        viewPager = (ViewPager) view.findViewById(R.id.story_detail_viewpager);
        appBarLayout = (AppBarLayout) view.findViewById(R.id.fragment_story_detail_appbar);
        reviewEditText = (EditText) view.findViewById(R.id.story_detail_menu_review_et);
        actionView = view.findViewById(R.id.fragment_story_detail_title_action_iv);
        menuRootLayout = view.findViewById(R.id.story_detail_menu_root_framelayout);
        reviewLayout = view.findViewById(R.id.story_detail_menu_review_ll);
        menuLayout = view.findViewById(R.id.story_detail_menu_ll);
        sendButton = view.findViewById(R.id.story_detail_menu_review_send_btn);
        // The back button, the send button, the review text, the comment-list, share and fav
        // buttons and the action icon all share onClick, which dispatches on view id.
        view.findViewById(R.id.titleBack).setOnClickListener(this);
        sendButton.setOnClickListener(this);
        view.findViewById(R.id.story_detail_menu_review_tv).setOnClickListener(this);
        view.findViewById(R.id.story_detail_menu_reviewlist_imgbtn).setOnClickListener(this);
        view.findViewById(R.id.story_detail_menu_share_imgbtn).setOnClickListener(this);
        view.findViewById(R.id.story_detail_menu_fav_imgbtn).setOnClickListener(this);
        actionView.setOnClickListener(this);
    }

    final String TAG = "StoryDetailVPFragment";

}

/*
 * Shows one story post in a scrolling column built in code: a centred title, the skin's separator
 * picture, an author and time line, and a web view holding the post text and big pictures as
 * generated HTML. onCreate reads the ids and makes the request tag, and onViewCreated reads the
 * selected skin, then either draws a story already held in the field or requests it. The answer is
 * parsed into an XSNote and drawn by showStory. Comment results come back through
 * createCommentCallback, which raises story.commentNum and reports to callBackHandler.
 * onDestroyView cancels the pending request by its tag and destroys the web view.
 */
package com.renlerio.lol.ui.story;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.lib.basic.handler.CallBackHandler;
import com.lib.basic.http.XSHttpCallback;
import com.lib.basic.http.XSHttpClient;
import com.lib.basic.http.XSUICallback;
import com.renlerio.lol.bean.StorySkin;
import com.renlerio.lol.bean.XSNote;
import com.renlerio.lol.handler.NoteDataHandler;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.utils.UrlUtils;
import com.renlerio.xsyx_yxlm.R;
import com.renlerio.xsyx_yxlm.base.BaseFragment;
import com.renlerio.xsyx_yxlm.support.other.SuperWebView;

import org.json.JSONObject;

import java.io.IOException;
import java.io.StringReader;

import cn.sharesdk.onekeyshare.OnekeyShare;

/**
 * Page 0 of StoryDetailVPFragment: the story, a post loaded by its id (argument "dataId") from
 * forum_detail/&lt;id&gt;, shown with the selected story skin (background and separator line).
 * The pager reads story/storyChapter to comment and share, and sends comments through
 * httpClient with createCommentCallback(), whose result goes back to callBackHandler.
 */
public class StoryDetailWebFragment extends BaseFragment {
    /**
     * Set in onAttach and cleared in onDetach; the comment callback toasts only while it is
     * non-null.
     */
    public Context context;
    /**
     * The app-wide client from AppManager, set in onCreate, so it is null before that call.
     */
    public XSHttpClient httpClient;
    /** Receives R.id.comment with arg1 1 when a comment was sent, 0 when it failed. */
    public CallBackHandler callBackHandler;
    /** The story post; null until loaded. */
    public XSNote story;
    /** The chapter shown, when the arguments name one ("storyCommentId"); null otherwise. */
    public XSNote storyChapter;
    /**
     * Read from the skin manager at each onViewCreated; when null, there is no separator picture
     * and no background image.
     */
    public StorySkin storySkin;
    public ImageView seplineImageView;
    /** Built by the pager on first share. */
    public OnekeyShare share;

    /**
     * Post id from the arguments; without it loadStory shows the load-failed text and sends
     * nothing.
     */
    String dataId;
    /**
     * When non-empty, the loaded post is also kept as storyChapter and tagged with this id.
     */
    String storyCommentId;
    /**
     * elapsedRealtime at creation, as text; every request of this fragment carries it, so
     * onDestroyView can cancel them all at once.
     */
    String requestTag;
    View rootView;
    TextView titleTextView;
    TextView infoTextView;
    SuperWebView webView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            dataId = arguments.getString("dataId");
            storyCommentId = arguments.getString("storyCommentId");
        }
        requestTag = "" + SystemClock.elapsedRealtime();
        httpClient = AppManager.getInstance().getHttpClient();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context ctx = inflater.getContext();
        // 12 dp in pixels: at density 2.0 the padding is 24 px, and half of it, 12 px, goes above
        // and below the separator.
        int padding = (int) (12 * ctx.getResources().getDisplayMetrics().density);
        ScrollView scrollView = new ScrollView(ctx);
        // Fill-viewport keeps the column at least as tall as the screen even when the story is
        // short.
        scrollView.setFillViewport(true);
        LinearLayout content = new LinearLayout(ctx);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(padding, padding, padding, padding);
        scrollView.addView(content, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        titleTextView = new TextView(ctx);
        titleTextView.setTextSize(20);
        titleTextView.setGravity(Gravity.CENTER_HORIZONTAL);
        content.addView(titleTextView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        seplineImageView = new ImageView(ctx);
        seplineImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lineParams.topMargin = padding / 2;
        lineParams.bottomMargin = padding / 2;
        content.addView(seplineImageView, lineParams);

        infoTextView = new TextView(ctx);
        infoTextView.setGravity(Gravity.CENTER_HORIZONTAL);
        content.addView(infoTextView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        webView = new SuperWebView(ctx);
        // A transparent web view lets the fragment's own background show wherever the page draws
        // none.
        webView.setBackgroundColor(0);
        content.addView(webView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return scrollView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        // The skin is read again each time the view is created, so a recreated view shows the skin
        // selected at that moment.
        storySkin = AppManager.getInstance().getSkinManager().getSelectedStorySkin();
        applySkin();
        // A story still held from an earlier view, or set through the public field, is drawn at
        // once without a new request.
        if (story != null) {
            showStory();
        } else {
            loadStory();
        }
    }

    /** Background picture and separator line of the current skin; nothing without a skin. */
    void applySkin() {
        // rootView is null after onDestroyView, so a late call does nothing.
        if (storySkin == null || rootView == null) {
            return;
        }
        if (!TextUtils.isEmpty(storySkin.seplinePicUrl)) {
            Glide.with(this).load(storySkin.seplinePicUrl).crossFade()
                    .diskCacheStrategy(DiskCacheStrategy.ALL).into(seplineImageView);
        }
    }

    /** GET forum_detail/&lt;dataId&gt;; the answer's "root" is the post. */
    void loadStory() {
        if (TextUtils.isEmpty(dataId)) {
            infoTextView.setText("加载失败");
            return;
        }
        infoTextView.setText(R.string.loading);
        // parseResult runs first and hands its result to onResult; a null result there means the
        // load failed.
        httpClient.send(UrlUtils.getUrl("forum_detail/" + dataId), null, requestTag,
                new XSUICallback<XSNote>() {
                    @Override
                    public XSNote parseResult(String result) {
                        return parseRootNote(result);
                    }

                    @Override
                    public void onResult(XSNote result) {
                        // The answer can arrive after the view is gone; it is dropped then,
                        // because the text views belong to a layout no longer shown.
                        if (isDestroyed || rootView == null) {
                            return;
                        }
                        if (result == null) {
                            infoTextView.setText("加载失败");
                            return;
                        }
                        story = result;
                        if (!TextUtils.isEmpty(storyCommentId)) {
                            // a chapter is a reply of the story; comments on it go to its id
                            storyChapter = result;
                            storyChapter.storyChapterCommentId = storyCommentId;
                        }
                        showStory();
                    }
                });
    }

    /** Reads the "root" object of a forum_detail answer as a post; null when there is none. */
    static XSNote parseRootNote(String result) {
        if (TextUtils.isEmpty(result)) {
            return null;
        }
        // The JSON is streamed, not built into a tree: only "root" goes to NoteDataHandler, and
        // every other member is skipped whole. Example: {"status":1,"root":{...}} yields the post,
        // while {"root":null} or an answer with no root yields null.
        JsonReader reader = new JsonReader(new StringReader(result));
        try {
            XSNote note = null;
            reader.beginObject();
            while (reader.hasNext()) {
                if ("root".equals(reader.nextName()) && reader.peek() == JsonToken.BEGIN_OBJECT) {
                    note = new NoteDataHandler().parseNote(reader);
                } else {
                    reader.skipValue();
                }
            }
            reader.endObject();
            return note;
        } catch (IOException | IllegalStateException e) {
            // A malformed answer or a top level that is not an object ends up here, and the null
            // is shown by onResult as a load failure.
            e.printStackTrace();
            return null;
        } finally {
            try {
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    void showStory() {
        // The chapter wins over the story whenever one is set.
        XSNote note = storyChapter != null ? storyChapter : story;
        if (note == null || rootView == null) {
            return;
        }
        titleTextView.setText(TextUtils.isEmpty(note.storyTitle) ? "" : note.storyTitle);
        StringBuilder info = new StringBuilder();
        if (!TextUtils.isEmpty(note.userName)) {
            info.append(note.userName);
        }
        if (!TextUtils.isEmpty(note.time)) {
            info.append("  ").append(note.time);
        }
        // A name N and a time T give "N  T"; without a name the text would start with two spaces,
        // which trim removes.
        infoTextView.setText(info.toString().trim());
        StringBuilder html = new StringBuilder("<html><head><meta name=\"viewport\" "
                + "content=\"width=device-width,initial-scale=1\"/></head><body");
        // The skin background is drawn by the page itself, scaled to full width, not by the view.
        if (storySkin != null && !TextUtils.isEmpty(storySkin.bgPicUrl)) {
            html.append(" style=\"background-image:url('").append(storySkin.bgPicUrl)
                    .append("');background-size:100% auto;\"");
        }
        html.append(">");
        // content is used when present; detail is only the fallback when content is empty.
        String text = TextUtils.isEmpty(note.content) ? note.detail : note.content;
        if (!TextUtils.isEmpty(text)) {
            // The text is escaped so that markup in the post shows as text, and newlines become
            // <br/> because HTML collapses them.
            html.append(Html.escapeHtml(text).replace("\n", "<br/>"));
        }
        if (note.getBigPicsUrlList() != null) {
            for (String url : note.getBigPicsUrlList()) {
                html.append("<p><img style=\"max-width:100%\" src=\"").append(url).append("\"/></p>");
            }
        }
        html.append("</body></html>");
        // With a null base URL, only absolute picture and background URLs can load.
        webView.loadDataWithBaseURL(null, html.toString(), "text/html", "utf-8", null);
    }

    /**
     * The callback for sending a comment (comment / forum_add_comment): tells callBackHandler
     * R.id.comment, arg1 1 when the answer's status (in its "root" object, if it has one) is
     * "success" or 1, else 0, and toasts its msg.
     */
    public XSHttpCallback createCommentCallback() {
        return new XSUICallback<JSONObject>() {
            @Override
            public JSONObject parseResult(String result) {
                if (TextUtils.isEmpty(result)) {
                    return null;
                }
                try {
                    return new JSONObject(result);
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            public void onResult(JSONObject result) {
                // the forum API answers in a "root" envelope
                if (result != null && result.optJSONObject("root") != null) {
                    result = result.optJSONObject("root");
                }
                // Example: {"root":{"status":"success","msg":""}} is unwrapped to root, ok is
                // true, and the empty msg falls back to the success text; {"status":0} gives ok
                // false. A status of 1 or "1" also counts as success.
                boolean ok = result != null && ("success".equals(result.optString("status"))
                        || result.optInt("status") == 1);
                String msg = result == null ? null : result.optString("msg", null);
                if (context != null) {
                    showToast(!TextUtils.isEmpty(msg) ? msg
                            : (ok ? "评论成功" : "评论失败"));
                }
                if (ok) {
                    if (story != null) {
                        // Only the in-memory count on story changes; whatever shows the count has
                        // to read it again.
                        story.commentNum++;
                    }
                }
                if (callBackHandler != null) {
                    Message message = Message.obtain();
                    // R.id.comment lets the receiver tell this result apart from its other
                    // messages.
                    message.what = R.id.comment;
                    message.arg1 = ok ? 1 : 0;
                    callBackHandler.handleCallBack(message);
                }
            }
        };
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (httpClient != null) {
            // Cancels a pending story request so its answer finds no view to write to.
            httpClient.cancel(requestTag);
        }
        if (webView != null) {
            // The web view is destroyed and dropped because the next view builds its own. A null
            // rootView then makes showStory and applySkin return early.
            webView.destroy();
            webView = null;
        }
        rootView = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Once context is null, the comment callback shows no toast.
        context = null;
    }
}

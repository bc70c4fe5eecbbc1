/*
 * Builds the story editor in code: a row of buttons (close, add photo, publish), a one-line title,
 * and a RecyclerView of EditInfo rows that starts as one empty text row. Picked photos come back
 * through onActivityResult into addPhoto, which puts an image row and a new text row after the
 * focused row. submit goes through the rows once to build the body text and the numbered image
 * fields, then adds the common request fields. It starts AppIntentService with all of it as one
 * JSON string and then finishes the activity.
 */
package com.renlerio.lol.ui.post;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.renlerio.lol.bean.EditInfo;
import com.renlerio.lol.manager.UserManager;
import com.renlerio.lol.service.AppIntentService;
import com.renlerio.lol.utils.UrlUtils;
import com.renlerio.xsyx_yxlm.R;
import com.renlerio.xsyx_yxlm.base.BaseFragment;
import com.renlerio.xsyx_yxlm.support.ImageCrop;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * [发布故事/章节界面]<br/>
 * PostActivity shows it for post_story and story_chapter with its title bar hidden, so this page
 * has its own close and publish buttons. It collects a title and a body of text rows and photos
 * (EditPostAdapter) and hands them, like PostActivity does, to AppIntentService as type R.id.post.
 */
public class PostStoryFragment extends BaseFragment implements View.OnClickListener {

    EditText titleEt;
    /**
     * Created once and kept when the view is rebuilt, so rows already typed or added are not lost;
     * its items list is the body in order.
     */
    EditPostAdapter contentAdapter;
    ImageCrop imageCrop;
    Button closeBtn;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        // The close button has no id, so onClick matches it by reference before the switch on ids.
        closeBtn = createButton(context, View.NO_ID, "关闭");
        buttons.addView(closeBtn);
        buttons.addView(createButton(context, R.id.addphotoIV, "添加图片"));
        buttons.addView(createButton(context, R.id.titleSubmitTV, getString(R.string.publish)));
        root.addView(buttons);

        titleEt = new EditText(context);
        titleEt.setSingleLine(true);
        titleEt.setHint("标题");
        root.addView(titleEt, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        if (contentAdapter == null) {
            contentAdapter = new EditPostAdapter(context);
            EditInfo first = new EditInfo();
            first.type = R.id.editinfo_edit;
            first.contentStr = "";
            contentAdapter.items.add(first);
        }
        RecyclerView contentRv = new RecyclerView(context);
        contentRv.setLayoutManager(new LinearLayoutManager(context));
        contentRv.setAdapter(contentAdapter);
        // Height 0 with weight 1 lets the list take all the space left under the buttons and the
        // title.
        root.addView(contentRv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        return root;
    }

    private Button createButton(Context context, int id, String text) {
        Button button = new Button(context);
        button.setId(id);
        button.setText(text);
        button.setOnClickListener(this);
        return button;
    }

    @Override
    public void onClick(View v) {
        if (v == closeBtn) {
            getActivity().finish();
            return;
        }
        switch (v.getId()) {
            case R.id.addphotoIV:
                // The picker's result comes back to PostActivity, which passes it on here.
                if (imageCrop == null) {
                    imageCrop = new ImageCrop(getActivity());
                }
                imageCrop.showDialog();
                break;
            case R.id.titleSubmitTV:
                submit();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // If no picker was opened here, the result is left alone.
        if (imageCrop == null) {
            return;
        }
        if (requestCode == ImageCrop.PICK_FROM_CAMERA || requestCode == ImageCrop.PICK_FROM_FILE) {
            Uri uri = imageCrop.onActivityResult(requestCode, resultCode, data);
            if (uri != null && !uri.equals(Uri.EMPTY)) {
                // Stored as the Uri string; submit turns it back into a file path with
                // Uri.parse(...).getPath().
                addPhoto(uri.toString());
            }
        }
    }

    /**
     * The photo goes after the row last focused (the end when none), followed by an empty text row
     * to go on writing in; adjacent text rows are then merged.
     */
    final void addPhoto(String picFilePath) {
        // A focusedIndex outside the list, such as -1 when no row has focus, falls back to the
        // last row: with 3 rows and none focused, the photo goes in at index 3 and the new text
        // row at index 4.
        int index = contentAdapter.focusedIndex;
        if (index < 0 || index >= contentAdapter.items.size()) {
            index = contentAdapter.items.size() - 1;
        }
        EditInfo photo = new EditInfo();
        photo.type = R.id.editinfo_image;
        photo.picFilePath = picFilePath;
        EditInfo edit = new EditInfo();
        edit.type = R.id.editinfo_edit;
        edit.contentStr = "";
        contentAdapter.items.add(index + 1, photo);
        contentAdapter.items.add(index + 2, edit);
        // If the row after the insert point was already a text row, the new empty row now sits
        // next to it; the merge runs on the whole list to join such pairs.
        contentAdapter.mergeAdjacentEdits();
        contentAdapter.notifyDataSetChanged();
    }

    final void submit() {
        // A false result from checkLogin stops the post before any other check.
        if (!UserManager.getInstance(getContext().getApplicationContext()).checkLogin(getActivity())) {
            return;
        }
        String title = String.valueOf(titleEt.getText()).trim();
        // A blank title, including one of spaces only, shakes the title field and sends nothing.
        if (TextUtils.isEmpty(title)) {
            titleEt.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.shake));
            return;
        }
        // Text rows joined by newlines; photos become imgFile[i] as in PostActivity.
        StringBuilder content = new StringBuilder();
        JSONObject object = new JSONObject();
        int imageIndex = 0;
        try {
            for (EditInfo info : contentAdapter.items) {
                if (info.type == R.id.editinfo_edit) {
                    // Empty text rows add nothing and leave no blank lines: rows "ab", "" and "cd"
                    // give "ab\ncd".
                    if (!TextUtils.isEmpty(info.contentStr)) {
                        if (content.length() > 0) {
                            content.append("\n");
                        }
                        content.append(info.contentStr);
                    }
                } else if (info.type == R.id.editinfo_image && !TextUtils.isEmpty(info.picFilePath)) {
                    // Image keys count only the image rows, so the first photo is imgFile[0]
                    // wherever it sits in the body.
                    object.put("imgFile[" + imageIndex + "]", Uri.parse(info.picFilePath).getPath());
                    imageIndex++;
                }
            }
            // The length is counted on the joined text, newlines included: "ab\ncd" is 5
            // characters and is refused.
            if (content.length() < 6) {
                showToast(getString(R.string.not_less_than_six));
                return;
            }
            Map<String, String> params = UrlUtils.getCommonParams();
            params.put("title", title);
            params.put("content", content.toString());
            params.put("url", UrlUtils.getUrl("tougao"));
            params.put("sid", UserManager.getInstance(getContext().getApplicationContext()).getSid());
            params.put("game", "Lol");
            Bundle args = getArguments();
            // The id field is added only when a non-empty dataId argument is present.
            if (args != null && !TextUtils.isEmpty(args.getString("dataId"))) {
                // a chapter of the story dataId
                params.put("id", args.getString("dataId"));
            }
            // The request fields are copied after the image fields into the same flat JSON object
            // the service reads.
            for (Map.Entry<String, String> entry : params.entrySet()) {
                object.put(entry.getKey(), entry.getValue());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Sending happens in the service, so the activity finishes at once, and the toast tells
        // the user the post goes on in the background.
        Intent intent = new Intent(getContext(), AppIntentService.class);
        intent.putExtra("type", R.id.post);
        intent.putExtra("data", object.toString());
        getActivity().startService(intent);
        showToast(getString(R.string.sending_in_back));
        getActivity().finish();
    }
}

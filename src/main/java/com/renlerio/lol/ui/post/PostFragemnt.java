/*
 * Builds the post editor in code as one vertical column: a tappable category label, a text box
 * inside a TextInputLayout, a horizontal strip of photo thumbnails and an add-photo button.
 * onClick shows the category list dialog or opens the ImageCrop picker, and onActivityResult takes
 * the picked photo back into imageAdapter. The fields PostActivity reads are public and change
 * only through the dialog, the text box and the adapter, so they are current whenever submit is
 * pressed. imageAdapter is created once and kept when the view is rebuilt.
 */
package com.renlerio.lol.ui.post;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lib.basic.utils.ViewVH;
import com.renlerio.xsyx_yxlm.R;
import com.renlerio.xsyx_yxlm.base.BaseFragment;
import com.renlerio.xsyx_yxlm.support.ImageCrop;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * [发帖编辑界面]<br/>
 * The editor PostActivity shows for posts: a category (板块) picker, the text and up to 10 photos.
 * PostActivity reads categoryId, contentEt and imageAdapter.imagePaths when its submit button is
 * pressed, and sends them itself.
 */
public class PostFragemnt extends BaseFragment implements View.OnClickListener {

    /** The list index plus one is the category id: 讨论区 is "1", 站务区 is "5". */
    static final String[] PLATE_NAMES = {"讨论区", "真人秀", "约战区", "发认证", "站务区"};
    /**
     * Photos allowed in one post; it is checked before the picker opens and is also the starting
     * capacity of imagePaths.
     */
    static final int MAX_IMAGES = 10;

    /** null until a category is chosen */
    public String categoryId;
    /** the category picker, shaken by PostActivity when no category is chosen */
    public View categoryView;
    public EditText contentEt;
    public TextInputLayout contentInputLayout;
    public ImageAdapter imageAdapter;
    /** the text last sent, set by PostActivity */
    public String postContent;

    TextView categoryTv;
    ImageCrop imageCrop;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = getContext();
        // Eight times pitch2, used on every side of the column and above and below the category
        // label.
        int padding = getResources().getDimensionPixelSize(R.dimen.pitch2) * 8;

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);

        categoryTv = new TextView(context);
        categoryTv.setText("请选择板块");
        categoryTv.setGravity(Gravity.CENTER_VERTICAL);
        categoryTv.setPadding(0, padding, 0, padding);
        categoryTv.setOnClickListener(this);
        // Exposes the same label view to PostActivity as a plain View.
        categoryView = categoryTv;
        root.addView(categoryTv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        contentInputLayout = new TextInputLayout(context);
        contentEt = new EditText(context);
        contentEt.setGravity(Gravity.TOP);
        contentEt.setMinLines(5);
        contentEt.setHint(R.string.story_post_hint);
        contentEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The "not less than six" error goes away once the user types again.
                if (contentInputLayout.isErrorEnabled()) {
                    // Clearing the message and then turning errors off removes the error line; the
                    // isErrorEnabled check keeps this from running on every keystroke.
                    contentInputLayout.setError(null);
                    contentInputLayout.setErrorEnabled(false);
                }
            }
        });
        contentInputLayout.addView(contentEt, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(contentInputLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        // Kept when the view is rebuilt while the fragment lives, so photos already chosen are not
        // lost.
        if (imageAdapter == null) {
            imageAdapter = new ImageAdapter(context);
        }
        RecyclerView imagesRv = new RecyclerView(context);
        imagesRv.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        imagesRv.setAdapter(imageAdapter);
        root.addView(imagesRv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        Button addPhotoBtn = new Button(context);
        // The button gets an id because onClick tells it apart by id, while the category label is
        // matched by reference.
        addPhotoBtn.setId(R.id.addphotoIV);
        addPhotoBtn.setText("添加图片");
        addPhotoBtn.setOnClickListener(this);
        root.addView(addPhotoBtn, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    @Override
    public void onClick(View v) {
        if (v == categoryTv) {
            new AlertDialog.Builder(getContext()).setTitle("请选择板块")
                    .setItems(PLATE_NAMES, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // which is the list index, so picking 真人秀 at index 1 sets categoryId
                            // to "2".
                            categoryTv.setText(PLATE_NAMES[which]);
                            categoryId = String.valueOf(which + 1);
                        }
                    }).show();
        } else if (v.getId() == R.id.addphotoIV) {
            // At ten photos the picker never opens: with 10 paths already in the list, a tap only
            // shows the toast.
            if (imageAdapter.imagePaths.size() >= MAX_IMAGES) {
                showToast("一次最多上传10张图片");
                return;
            }
            // The picker's result comes back to PostActivity, which passes it on to this fragment.
            if (imageCrop == null) {
                imageCrop = new ImageCrop(getActivity());
            }
            imageCrop.showDialog();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // If no picker was opened from this fragment, the result is ignored.
        if (imageCrop == null) {
            return;
        }
        if (requestCode == ImageCrop.PICK_FROM_CAMERA || requestCode == ImageCrop.PICK_FROM_FILE) {
            Uri uri = imageCrop.onActivityResult(requestCode, resultCode, data);
            // A null or empty Uri adds nothing.
            if (uri == null || uri.equals(Uri.EMPTY)) {
                return;
            }
            // stored as a file path, as AppIntentService uploads it
            String path = uri.getPath();
            // The same path is refused a second time, so the list holds distinct paths and
            // removing one by path is unambiguous.
            if (imageAdapter.imagePaths.contains(path)) {
                showToast("已添加过此图片");
                return;
            }
            // Added at the end; notifyDataSetChanged then redraws the whole strip.
            imageAdapter.imagePaths.add(path);
            imageAdapter.notifyDataSetChanged();
        }
    }

    /**
     * [发帖的图片]<br/>
     * Square thumbnails of the photos to send; tapping one removes it.
     */
    public static class ImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
            implements View.OnClickListener {

        /**
         * The strip shows this list in order; it is public so the host can add to it and read it.
         */
        public List<String> imagePaths = new ArrayList<>(MAX_IMAGES);
        Context context;
        /**
         * Side of each square thumbnail in pixels.
         */
        int size;

        public ImageAdapter(Context context) {
            this.context = context;
            // a quarter of the screen width, e.g. 270px on a 1080px screen
            size = context.getResources().getDisplayMetrics().widthPixels / 4;
        }

        @Override
        public int getItemCount() {
            return imagePaths.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setLayoutParams(new RecyclerView.LayoutParams(size, size));
            imageView.setOnClickListener(this);
            // Every thumbnail shares the adapter as its click listener, so the row is found from
            // the view's tag, not from its holder position.
            return new ViewVH<View>(imageView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ImageView imageView = (ImageView) holder.itemView;
            String path = imagePaths.get(position);
            // The path is tagged on the view so onClick can remove it; a recycled view gets its
            // new path on each bind.
            imageView.setTag(R.id.data_index, path);
            Glide.with(context).load(new File(path)).centerCrop().into(imageView);
        }

        @Override
        public void onClick(View v) {
            Object path = v.getTag(R.id.data_index);
            // remove(Object) takes out the first equal path and returns false when the path is
            // already gone, so a stale tap changes nothing.
            if (path instanceof String && imagePaths.remove(path)) {
                notifyDataSetChanged();
            }
        }
    }
}

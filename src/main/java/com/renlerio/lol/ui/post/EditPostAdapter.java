/*
 * Backs the post editor list, where each EditInfo item is either a text box or an image, and the
 * item's type doubles as its view type. While binding, each view gets its item's position under
 * R.id.data_index, so text changes, focus and button clicks can be traced back to the item. Typed
 * text is written straight into items, and the text box in use has its focus and caret tracked.
 * Deleting an image removes its item, merges any text items that become neighbours and rebinds the
 * whole list.
 */
package com.renlerio.lol.ui.post;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lib.basic.listener.TextChangeListener;
import com.lib.basic.utils.ImageHelper;
import com.lib.basic.utils.ViewVH;
import com.renlerio.lol.bean.EditInfo;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.ui.listener.CallBackListener;
import com.renlerio.support.view.EditPhotoView;
import com.renlerio.xsyx_yxlm.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * [编辑文章适配器]<br/>
 *
 */
public class EditPostAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements View.OnClickListener, View.OnFocusChangeListener, TextChangeListener {
    final String TAG = "EditPostAdapter";
    /**
     * Model list in display order; each position is also the item's stable id, so any change here
     * must be followed by a notify call.
     */
    public List<EditInfo> items;
    Context context;
    EditUiHandler uiHandler;

    int padding;
    int itemWidth;
    public CallBackListener callBackListener;

    /**
     * Position of the text item that last gained focus or was clicked; cursorPosition holds the
     * caret offset in it.
     */
    int focusedIndex;
    int cursorPosition;

    /**
     * [合并一些连续的edit item]<br/>
     */
    public final void mergeAdjacentEdits() {
        // Walks the list once with an iterator so items can be removed during the walk. preEdit
        // stays on the first text item of a run, so [text "a", text "b", text "c", image] becomes
        // [text "a\nb\nc", image].
        Iterator<EditInfo> iterator = items.iterator();
        EditInfo editInfo;
        EditInfo preEdit = null;
        while (iterator.hasNext()) {
            editInfo = iterator.next();
            if (editInfo.type == R.id.editinfo_edit) {
                if (preEdit != null && preEdit.type == R.id.editinfo_edit) {
                    preEdit.contentStr = preEdit.contentStr + "\n" + editInfo.contentStr;
                    iterator.remove();
                    continue;
                }
                preEdit = editInfo;
            } else {
                // An image breaks the run, so text after it is not joined to text before it.
                preEdit = editInfo;
            }
        }
    }

    public EditPostAdapter(Context context) {
        this.context = context;
        this.setHasStableIds(true);
        uiHandler = new EditUiHandler();
        items = new ArrayList<>(10);
        padding = context.getResources().getDimensionPixelSize(R.dimen.pitch2);
        // With a 1080 px screen and 4 px padding this is 1080 - 64 = 1016 px, which is also the
        // width image heights are scaled to.
        itemWidth = AppManager.getInstance().screenWidth - padding * 16;
        uiHandler.picWidth = itemWidth;
    }

    @Override
    public final void afterTextChanged(View view, Editable editable) {
        // The tag is the position set in onBindViewHolder; views without it are ignored.
        Object object = view.getTag(R.id.data_index);
        if (object != null && object instanceof Integer) {
            int index = (Integer) object;
            items.get(index).contentStr = String.valueOf(editable);
            // The caret is recorded only when this view holds focus and is the tracked one, so
            // text set on other rows while rebinding does not move it.
            if (focusedIndex == index && view.isFocused()) {
                cursorPosition = ((EditText) view).getSelectionEnd();
            }
        }
    }

    @Override
    public int getItemCount() {
        int size = items.size();
        return size;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).type;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder returns null for unknown types, so such rows are skipped here.
        if (holder == null)
            return;

        int viewType = holder.getItemViewType();
        EditInfo editInfo = items.get(position);

        switch (viewType) {
            case R.id.editinfo_edit: {
                EditText editText = (EditText) holder.itemView;
                // The tag is set before setText because setText fires the text watcher, which uses
                // the tag to find the item to update.
                editText.setTag(R.id.data_index, position);
                editText.setText(editInfo.contentStr);
                if (position <= 0)
                    editText.setHint(R.string.story_post_hint);
            }
            break;
            case R.id.editinfo_image: {
                EditPhotoView editPhotoView = (EditPhotoView) holder.itemView;
                EditUiHandler handler = uiHandler;
                editPhotoView.setTag(R.id.data_index, position);
                String path = Uri.parse(editInfo.picFilePath).getPath();
                // cached size: [width, scaled height]
                int[] picSize = handler.picSizes.get(path);
                // A missing cache entry, or a cached height of 20 px or less, makes the image be
                // measured again.
                if (picSize == null || picSize.length < 2 || picSize[1] <= 20) {
                    if (handler.imageHelper == null) {
                        handler.imageHelper = new ImageHelper();
                    }
                    picSize = ImageHelper.getPicSize(path);
                    if (picSize[0] > 0) {
                        // Scales the height to the display width: a 1200 by 800 image at picWidth
                        // 900 gives 900 * 800 / 1200 = 600. An image with no usable width is not
                        // cached, and its view keeps its layout height.
                        picSize[1] = handler.picWidth * picSize[1] / picSize[0];
                        handler.picSizes.put(path, picSize);
                    }
                }
                if (picSize[1] > 20) {
                    editPhotoView.photoIv.getLayoutParams().height = picSize[1];
                }
                // The buttons carry the same position, so onClick knows which item to crop or
                // delete.
                editPhotoView.deleteBtn.setTag(R.id.data_index, position);
                editPhotoView.cutBtn.setTag(R.id.data_index, position);
                Glide.with(context).load(Uri.parse(editInfo.picFilePath)).diskCacheStrategy(DiskCacheStrategy.ALL)
                        .fitCenter().into(editPhotoView.photoIv);
            }
            break;
        }
    }

    @Override
    public void onClick(View v) {
        // Stays -1 for views without a position tag, and the crop and delete cases skip that
        // value.
        int index = -1;
        Object object = v.getTag(R.id.data_index);
        if (object != null && object instanceof Integer) {
            index = (Integer) object;
        }

        switch (v.getId()) {
            case R.id.edit_post_edittext: {
                focusedIndex = index;
                cursorPosition = ((EditText) v).getSelectionEnd();
            }
            break;
            case R.id.edit_photo_view_cut_ivbtn: {
                if (index >= 0) {
                    EditInfo editInfo = items.get(index);
                    String filepath = editInfo.picFilePath;
                    // Hands the file path and the item's position to callBackListener; without a
                    // path or a listener, nothing happens.
                    if (!TextUtils.isEmpty(filepath) && callBackListener != null) {
                        Bundle bundle = new Bundle();
                        bundle.putString("uri", filepath);
                        bundle.putInt("2131623990", index);
                        callBackListener.onCallBack(v, bundle);
                    }
                }
            }
            break;
            case R.id.edit_photo_view_delete_ivbtn: {
                if (index >= 0) {
                    // Removing an image can leave two text items side by side, so they are merged.
                    // The whole list is then rebound because every later position shifts, and with
                    // it every tag and id.
                    items.remove(index);
                    mergeAdjacentEdits();
                    notifyDataSetChanged();
                }
            }
            break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = null;
        switch (viewType) {
            case R.id.editinfo_edit: {
                EditText editText = new EditText(context);
                itemView = editText;
                editText.setBackground(null);
                editText.setGravity(Gravity.TOP);
                editText.setId(R.id.edit_post_edittext);
                editText.setMinimumWidth(AppManager.getInstance().screenWidth);

                // The watcher reports edits to afterTextChanged with this EditText as the view.
                EditTextWatcher watcher = new EditTextWatcher(editText);
                watcher.textChangeListener = this;
                editText.addTextChangedListener(watcher);

                editText.setOnFocusChangeListener(this);
                editText.setOnClickListener(this);
            }
            break;
            case R.id.editinfo_image: {
                EditPhotoView editPhotoView = new EditPhotoView(context);
                itemView = editPhotoView;
                editPhotoView.setPadding(0, padding, 0, padding);
                editPhotoView.setMinimumWidth(itemWidth);

                editPhotoView.deleteBtn.setOnClickListener(this);
                editPhotoView.cutBtn.setOnClickListener(this);
            }
            break;
        }
        return itemView != null ? new ViewVH<View>(itemView) : null;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            Object object = v.getTag(R.id.data_index);
            if (object != null && object instanceof Integer) {
                focusedIndex = (Integer) object;
                cursorPosition = ((EditText) v).getSelectionEnd();
            }
        }
    }
}

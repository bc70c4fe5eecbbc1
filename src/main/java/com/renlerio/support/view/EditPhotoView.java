/*
 * Stacks a photo and two small square buttons in one FrameLayout, with the buttons floating over
 * the photo's top corners. The ids set on the buttons let one shared click listener tell them
 * apart.
 */
package com.renlerio.support.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.renlerio.xsyx_yxlm.R;

/**
 * 编辑文章中的图片: shows a picked photo of the post editor with a delete button in its top right
 * corner and a cut (裁剪) button in its top left corner. The adapter sets the photo's height and
 * listens to both buttons, which carry the ids edit_photo_view_delete_ivbtn and
 * edit_photo_view_cut_ivbtn.
 */
public class EditPhotoView extends FrameLayout {

    public ImageView photoIv;
    public ImageButton deleteBtn;
    public ImageButton cutBtn;

    public EditPhotoView(Context context) {
        super(context);
        int btnSize = (int) (32 * getResources().getDisplayMetrics().density);

        photoIv = new ImageView(context);
        photoIv.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // adjustViewBounds with a WRAP_CONTENT height lets the photo's height follow its aspect
        // ratio until the adapter sets a height.
        photoIv.setAdjustViewBounds(true);
        addView(photoIv, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        cutBtn = createButton(context, R.id.edit_photo_view_cut_ivbtn, R.drawable.ic_user_edit);
        // The buttons are added after the photo because a FrameLayout draws its children in order,
        // so later children appear on top.
        addView(cutBtn, new LayoutParams(btnSize, btnSize, Gravity.TOP | Gravity.LEFT));

        deleteBtn = createButton(context, R.id.edit_photo_view_delete_ivbtn, R.drawable.img_cancel);
        addView(deleteBtn, new LayoutParams(btnSize, btnSize, Gravity.TOP | Gravity.RIGHT));
    }

    /**
     * Every button gets the same 32 dp square and translucent backing; only its id and icon
     * differ.
     */
    private static ImageButton createButton(Context context, int id, int iconRes) {
        ImageButton button = new ImageButton(context);
        button.setId(id);
        button.setImageResource(iconRes);
        button.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // half-transparent black so the icon stays visible on any photo
        button.setBackgroundColor(Color.argb(0x66, 0, 0, 0));
        return button;
    }
}

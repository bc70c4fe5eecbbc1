/*
 * Lets an Activity obtain a 200x200 JPEG image from either the gallery or the camera, written to a
 * new temp file under LOLConstants.PHOTO_PATH. showDialog offers the choices, and onClick creates
 * the temp file Uri and starts the matching external activity. The owning Activity must forward
 * its onActivityResult here. A camera result then triggers a second crop activity, and a crop or
 * gallery result returns the finished file Uri.
 */
package com.renlerio.xsyx_yxlm.support.imagecrop;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.renlerio.xsyx_yxlm.R;
import com.renlerio.xsyx_yxlm.base.LOLConstants;

import java.io.File;

public class ImageCrop implements DialogInterface.OnClickListener {

    /**
     * Request codes passed to startActivityForResult; onActivityResult only recognises them if the
     * Activity passes them back unchanged.
     */
    public static final int PICK_FROM_CAMERA = 1;

    public static final int CROP_FROM_CAMERA = 2;

    public static final int PICK_FROM_FILE = 3;

    /**
     * Pixel size sent as outputX/outputY to both the gallery crop request and the camera crop
     * request.
     */
    private int cropWidth = 200;

    private int cropHeight = 200;

    /**
     * Target file for the capture and for the crop output, replaced on every dialog click, so a
     * returned Uri always refers to the most recent choice.
     */
    private Uri photoUri;

    /**
     * The order matters: indices 0, 1 and 2 are the "which" values handled by onClick.
     */
    private String[] items = new String[]{"从相册选择", "拍照", "取消"};

    private AlertDialog alertDialog;

    private Activity activity;

    public ImageCrop(Activity activity) {
        this.activity = activity;
    }

    /**
     * Returns null until the flow is complete. Example: a camera result (code 1) starts the crop
     * and returns null, and the later crop result (code 2) returns photoUri. Unknown request codes
     * also return null.
     */
    public Uri onActivityResult(int requestCode, int resultCode, Intent intent) {
        Uri uri = null;
        // A cancelled or failed result ends the flow with null, whatever step it came from.
        if (resultCode != Activity.RESULT_OK) {
            return uri;
        }
        switch (requestCode) {
            case PICK_FROM_CAMERA:
                // The camera has written the full photo into photoUri, and the crop overwrites
                // that same file, so there is nothing to return yet.
                crop(photoUri);
                break;

            case CROP_FROM_CAMERA:
                uri = photoUri;
                break;
            case PICK_FROM_FILE:
                uri = photoUri;
                break;
        }
        return uri;
    }

    // 裁切图片
    private void crop(Uri uri) {
        // Because "output" is the input uri and return-data is false, the cropped JPEG replaces
        // the photo on disk instead of coming back as a Bitmap in the result intent.
        final Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // 必须设置为true才能去裁剪
        intent.putExtra("crop", "true");
        intent.putExtra("outputX", cropWidth);
        intent.putExtra("outputY", cropHeight);
        intent.putExtra("scale", true);
        // 返回结果到临时文件
        intent.putExtra("output", uri);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        // 开始裁剪
        activity.startActivityForResult(intent, CROP_FROM_CAMERA);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The name carries a timestamp, so every click makes a new file and earlier ones are left
        // in place; the Uri is built even when the user cancels.
        photoUri = Uri.fromFile(new File(LOLConstants.PHOTO_PATH,
                "tmp_avatar_" + String.valueOf(System.currentTimeMillis())
                        + ".jpg"));

        switch (which) {
            case 0: // 从相册选择
                // The crop extras ask the picker to crop straight into photoUri, which is why a
                // PICK_FROM_FILE result needs no second crop step.
                final Intent intent = new Intent("android.intent.action.GET_CONTENT", null);
                intent.setType("image/*");
                // 必须设置为true才能去裁剪
                intent.putExtra("crop", "true");
                intent.putExtra("outputX", cropWidth);
                intent.putExtra("outputY", cropHeight);
                intent.putExtra("scale", true);
                intent.putExtra("return-data", false);
                intent.putExtra("output", photoUri);
                intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
                intent.putExtra("noFaceDetection", false);
                activity.startActivityForResult(intent, PICK_FROM_FILE);
                break;
            case 1: // 拍照
                final Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                activity.startActivityForResult(cameraIntent, PICK_FROM_CAMERA);
                break;
            case 2: // 取消
                break;
        }
    }

    /**
     * The dialog is built once on first use and reused; this class is its item listener.
     */
    public void showDialog() {
        if (alertDialog == null) {
            alertDialog = new AlertDialog.Builder(activity).setIcon(R.drawable.ic_launcher)
                    .setTitle("选择图片来源").setItems(items, this).create();
        }
        alertDialog.show();
    }

}

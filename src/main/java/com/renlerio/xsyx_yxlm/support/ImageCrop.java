/*
 * Lets the user pick an image from the gallery or take a photo. showDialog offers the choices, and
 * onClick creates an empty JPEG file in the external cache and launches the matching activity for
 * a result. The host activity must pass its onActivityResult arguments back here to get a file
 * Uri. The temp file's Uri is kept in imageUri between those calls, so both must go through the
 * same instance.
 */
package com.renlerio.xsyx_yxlm.support;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.Toast;

import com.renlerio.xsyx_yxlm.R;

import java.io.File;
import java.io.IOException;

public class ImageCrop implements DialogInterface.OnClickListener {
	private Activity activity;

	public ImageCrop(Activity activity) {
		this.activity = activity;
		this.cacheDir = activity.getExternalCacheDir();
	}

	/**
	 * Request codes: onActivityResult maps PICK_FROM_CAMERA and CROP to the prepared temp file,
	 * and PICK_FROM_FILE to the picked image's path.
	 */
	public static final int CROP = 2;
	public static final int PICK_FROM_CAMERA = 1;
	public static final int PICK_FROM_FILE = 3;
	private AlertDialog dialog;

	private Uri imageUri;

	private File cacheDir;
	private File tempFile;

	/**
	 * Dialog labels meaning choose from album, take photo, and cancel; their order fixes the which
	 * values 0, 1 and 2 in onClick.
	 */
	private String[] items = { "从相册选择", "拍照", "取消" };

	public Uri onActivityResult(int requestCode, int resultCode, Intent data) {
		Uri result = null;
		String string_uri = "photo_uri__" + imageUri;
		// Cancelled or failed results return null before any request code is looked at.
		if (resultCode != Activity.RESULT_OK) {
			return null;
		}

		switch (requestCode) {
		case PICK_FROM_CAMERA:
			// 只保存图片
			result = imageUri;
			break;
		case CROP:
			 result = imageUri;
			break;
		case PICK_FROM_FILE:
			// Only content: Uris are resolved, by reading the MediaStore DATA column of the first
			// row into a file Uri. Any other scheme, a null cursor or an empty path returns null.
			Uri data2 = data.getData();
			if (data2 != null) {
				String scheme = data2.getScheme();
				if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
					ContentResolver contentResolver = activity
							.getContentResolver();
					String[] proj = { MediaStore.Images.Media.DATA };
					Cursor cursor = contentResolver.query(data2, proj, null,
							null, null);
					if (cursor == null)
						break;
					int columnIndex = cursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					cursor.moveToFirst();
					String string = cursor.getString(columnIndex);
					cursor.close();
					if (!TextUtils.isEmpty(string)) {
						 result = Uri.fromFile(new File(string));
					}

				}
			}

			break;

		default:
			break;
		}

		return result;
	}

	@SuppressLint("DefaultLocale")
	@Override
	public void onClick(DialogInterface dialog, int which) {
		boolean wasFileCreated = false;
		try {
			// The name is SystemClock.currentThreadTimeMillis (the thread's CPU time) plus
			// ".jpeg", built from the lowercased JPEG format name.
			tempFile = new File(
					cacheDir,
					String.valueOf(new StringBuilder()
							.append(SystemClock.currentThreadTimeMillis())
							.append(".")
							.append(Bitmap.CompressFormat.JPEG.toString()
									.toLowerCase()).toString()));
			wasFileCreated = !(tempFile == null);
			// createNewFile returns false when a file of that name already exists; then no
			// activity is launched and the dialog choice is dropped.
			wasFileCreated = wasFileCreated & tempFile.createNewFile();
			if (wasFileCreated && tempFile.exists()) {
				imageUri = Uri.fromFile(tempFile);
				switch (which) {
				// Gallery pick: the temp file stays empty, since the result is read from the
				// returned content Uri instead.
				case 0: {
					Intent photoPickerIntent = new Intent(
							Intent.ACTION_GET_CONTENT);
					photoPickerIntent.setType("image/*");// 图片；
					photoPickerIntent.putExtra("return-data", false);

					activity.startActivityForResult(photoPickerIntent,
							PICK_FROM_FILE);
				}
					break;
				case 1: {
					Intent takePictureIntent = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					// The camera writes its photo into the prepared temp file, which is why
					// PICK_FROM_CAMERA returns imageUri.
					takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
							imageUri);
					takePictureIntent.putExtra("outputFormat",
							Bitmap.CompressFormat.JPEG.toString());
					activity.startActivityForResult(takePictureIntent,
							PICK_FROM_CAMERA);
				}
					break;
				// Cancel (which 2) lands here, leaving only the empty temp file behind.
				default:
					break;
				}

			}
		} catch (IOException e) {
			Toast.makeText(activity.getApplicationContext(), "新建图片文件失败",
					Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}

	public void showDialog() {
		// The dialog is built once and reused on later calls.
		if (dialog == null)
			dialog = new AlertDialog.Builder(activity)
					.setIcon(R.drawable.dialog_info_img).setTitle("选择图片来源")
					.setItems(items, this).create();
		dialog.show();
	}

}

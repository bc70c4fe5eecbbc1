/*
 * Lets the user write a post, attach up to ten images and submit it, either to a chosen category
 * or, when the "type" extra is "TS", as a complaint about the item in the "postId" extra. Images
 * come back from ImageCrop through onActivityResult and are loaded as thumbnails into the flow
 * layout, with their URI strings kept in imagePaths; tapping a thumbnail removes both. Submitting
 * uploads the images one at a time, collects the returned ids, then sends the text with those ids
 * in one final request. The shared params map carries values across those requests and across
 * repeated submits.
 */
package com.renlerio.xsyx_yxlm.project.global;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.renlerio.xsyx_yxlm.R;
import com.renlerio.xsyx_yxlm.instance.AppDataEnum;
import com.renlerio.xsyx_yxlm.project.BaseActivity;
import com.renlerio.xsyx_yxlm.project.activity.xiu.LoginActivity;
import com.renlerio.xsyx_yxlm.project.async.HttpRequest;
import com.renlerio.xsyx_yxlm.project.common.GlobleVar;
import com.renlerio.xsyx_yxlm.project.common.UserManager;
import com.renlerio.xsyx_yxlm.project.view.FlowLayout;
import com.renlerio.xsyx_yxlm.support.ImageCrop;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PostActivity extends BaseActivity implements View.OnClickListener, ViewTreeObserver.OnPreDrawListener,
		AdapterView.OnItemSelectedListener {

	/**
	 * Spinner labels; the selected index, not the label, becomes the category id sent as "cid".
	 */
	private String[] categories = { "任务", "讨论区", "真人秀", "约战区", "认证区", "站务区" };
	Spinner categorySpinner;
	int categoryId = 1;
	/**
	 * 标题
	 */
	private String title;
	ProgressDialog progressDialog;
	/**
	 * 增加图片流布局
	 */
	@InjectView(R.id.fl_frg17_flowlayout)
	FlowLayout mFlowLayout;
	/**
	 * 用户管理
	 */
	private UserManager userManager;
	/**
	 * 内容编辑view
	 */
	@InjectView(R.id.et_frg17_content)
	EditText et;
	/**
	 * 顶部发布按钮。
	 */
	@InjectView(R.id.titleSubmitTV)
	Button titleSubmitTV;
	/**
	 * 当前用户的sid
	 */
	String sid;
	/**
	 * Opens the category spinner once on its first draw; complaint mode turns this off because it
	 * has no spinner.
	 */
	private boolean autoOpenSpinner = true;
	ImageLoader imageLoader;
	List<String> imagePaths;
	String uploadUrl = GlobleVar.createXiuUrl("tougao", null);
	/**
	 * Request parameters reused by every upload in a submit and kept between submits, so keys that
	 * are not removed stay in later requests.
	 */
	ArrayMap<String, Object> params = new ArrayMap<String, Object>();
	String type;
	String postId;
	String content;
	ImageCrop imageCrop;
	String complainType;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Intent intent = getIntent();
		type = intent.getStringExtra("type");
		postId = intent.getStringExtra("postId");
		// Complaint mode: no category spinner is shown, and complainType decides which id key
		// carries postId.
		if (TextUtils.equals("TS", type)) {
			autoOpenSpinner = false;
			complainType = intent.getStringExtra("complainType");
		}
		title = intent.getStringExtra("title");
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.fragment17, false);
		setButtonInfo("off", null, "提交");
		if (!TextUtils.equals("TS", type)) {
			categorySpinner = new Spinner(this);
			categorySpinner.setMinimumWidth(AppDataEnum.INSTANCE.screenW / 3);
			categorySpinner.setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.titleIvHeight));
			categorySpinner.setBackgroundResource(R.drawable.spinner_fk_bg);
			categorySpinner.setId(R.id.frg17_spinner);
			categorySpinner.setAdapter(new ArrayAdapter<String>(this, R.layout.spinner1_item,
					categories));
			categorySpinner.setOnItemSelectedListener(this);
			this.setTitleBarMiddleView(categorySpinner);
			// The pre-draw listener lets the spinner open only after it has been laid out in the
			// title bar.
			categorySpinner.getViewTreeObserver().addOnPreDrawListener(this);
		}
		ButterKnife.inject(this);
		userManager = UserManager.getInstance(getApplicationContext());
		sid = userManager.getSid();
		// Without a session id the login screen opens under request code 10000; onActivityResult
		// re-reads the sid whatever the outcome.
		if (TextUtils.isEmpty(userManager.sid)) {
			startActivityForResult(new Intent(this, LoginActivity.class), 10000);
		}
		imageCrop = new ImageCrop(this);
		if (!TextUtils.isEmpty(title)) {
			this.setButtonInfo("off", title, "提交");
		}
		imageLoader = ImageLoader.getInstance();
		et.setMaxHeight(AppDataEnum.INSTANCE.screenH / 2);
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		Object tag = view.getTag();
		if (tag != null && tag instanceof String) {
			imagePaths.remove((String) tag);
			mFlowLayout.removeView(view);
		}
	}

	/**
	 * 提交按钮和添加图片按钮的点击处理。
	 */
	@OnClick({ R.id.titleSubmitTV, R.id.addphotoIV })
	public void postOnClick(View v) {
		switch (v.getId()) {
		case R.id.titleSubmitTV:
			sid = userManager.getSid();
			boolean ok = true;
			// With no session id the submit does nothing and shows no message; text shorter than 5
			// characters, for example "good" with 4, is refused with a toast.
			if (TextUtils.isEmpty(sid)) {
				ok = false;
			} else {
				content = et.getText() + "";
				if (TextUtils.isEmpty(content) || content.length() < 5) {
					showToast("字数不能少于5");
					ok = false;
				}
			}
			if (ok) {
				progressDialog = ProgressDialog.show(this, null, "正在提交数据...");
				progressDialog.setCancelable(false);
				new AsyncTask<Void, String, Object>() {

					@Override
					protected Object doInBackground(Void... params) {
						Object result = null;
						HttpRequest r = new HttpRequest();
						StringBuilder picIdSb = null;
						// These go into the shared map first, so each image upload also carries
						// the session, device code, category and game.
						PostActivity.this.params.put("sid", sid);
						PostActivity.this.params.put("code",
								GlobleVar.getDeviceNumber(getApplicationContext()));
						PostActivity.this.params.put("cid", categoryId);
						PostActivity.this.params.put("game", "LoL");
						if (imagePaths != null && !imagePaths.isEmpty()) {
							picIdSb = new StringBuilder();
							int i = 0;
							for (String p : imagePaths) {
								if (TextUtils.isEmpty(p)) {
									continue;
								}
								Uri uri = Uri.parse(p);
								File imgFile = new File(uri.getPath());
								if (imgFile.exists() && imgFile.isFile()) {
									// The single "imgFile[]" key is overwritten for each file, so
									// each upload request sends exactly one image.
									PostActivity.this.params.put("imgFile[]", imgFile);
									// i counts only files that exist, so with three paths of which
									// the second is missing, the messages read image 1 and image
									// 2.
									i++;
									publishProgress("正在提交第" + i + "张图片");
									JSONObject r12 = r.upload(
											GlobleVar.createXiuUrl("forum_uppic", null), PostActivity.this.params);
									if (r12 != null) {
										JSONObject root = r12.optJSONObject("root");
										if (root != null) {
											JSONArray ids = root.optJSONArray("ids");
											if (ids != null && !ids.isNull(0)) {
												// Only the first returned id is kept, each followed
												// by a space; for example ids 12 and 15 give "12 15
												// ".
												picIdSb.append(ids.optString(0) + " ");
											}
										}
									}
								}
							}
						}
						// Removing the image key keeps the last file out of the text request.
						PostActivity.this.params.remove("imgFile[]");
						publishProgress("正在提交文字内容");
						String picids = picIdSb == null ? null : picIdSb.toString();
						PostActivity.this.params.put("content", content);
						// Clearing picids first stops ids from an earlier submit from being sent
						// when this one has none.
						PostActivity.this.params.remove("picids");
						if (!TextUtils.isEmpty(picids)) {
							PostActivity.this.params.put("picids", picids);
						}
						// Complaint mode adds fighterid or signid for complainType "fighter" or
						// "sign" and switches the target URL; other complaint types send no id
						// key.
						if (TextUtils.equals("TS", type) && !TextUtils.isEmpty(complainType)) {
							if (TextUtils.equals(complainType, "fighter")) {
								PostActivity.this.params.put("fighterid", postId);
							} else if (TextUtils.equals(complainType, "sign")) {
								PostActivity.this.params.put("signid", postId);
							}
							uploadUrl = GlobleVar.createXiuUrl("fighter_tousu");
						}
						result = r.upload(uploadUrl, PostActivity.this.params);
						return result;
					}

					@Override
					protected void onPostExecute(Object t) {
						JSONObject r = (JSONObject) t;
						super.onPostExecute(r);
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						if (r != null) {
							try {
								// getJSONObject throws when "root" is missing, so no toast is
								// shown and the exception is only printed.
								JSONObject root = r.getJSONObject("root");
								showToast(root.optString("msg", "ERROR"));
								// Only status "success" clears the images and closes the screen;
								// any other status keeps the draft for another try.
								if (TextUtils.equals("success", root.optString("status"))) {
									if (imagePaths != null) {
										imagePaths.clear();
									}
									mFlowLayout.removeAllViews();
									finish();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					protected void onProgressUpdate(String... values) {
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.setMessage(values[0]);
						}
					}

				}.execute();
			}
			break;
		case R.id.addphotoIV:
			// The cap counts images already loaded; at 10, a toast replaces the picker dialog.
			if (imagePaths != null && imagePaths.size() >= 10) {
				showToast("一次最多上传10张图片");
			} else {
				imageCrop.showDialog();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		sid = userManager.getSid();
		// Request codes 1 and 3 both come back from ImageCrop, which turns the result into an
		// image URI; 10000 is the login screen, after which the editor is enabled.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				Uri uri = imageCrop.onActivityResult(requestCode, resultCode, data);
				addPhotoFromUri(uri);
				break;
			case 3:
				uri = imageCrop.onActivityResult(requestCode, resultCode, data);
				addPhotoFromUri(uri);
				break;
			case 10000:
				et.setEnabled(true);
				break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void addPhotoFromUri(Uri uri) {
		// Null, empty and duplicate URIs are ignored; the duplicate check compares the URI string
		// with the paths already stored.
		if (uri == null || uri.equals(Uri.EMPTY)) {
			return;
		}
		final String uriStr = uri.toString();
		if (TextUtils.isEmpty(uriStr)) {
			return;
		}
		if (imagePaths == null) {
			imagePaths = new ArrayList<String>();
		}
		if (imagePaths.contains(uriStr)) {// 不能添加重复图片
			showToast("已添加过此图片");
			return;
		}
		if (imagePaths == null) {
			imagePaths = new ArrayList<String>();
		}
		// Thumbnails are square, a quarter of the screen width on each side, for example 270 px on
		// a 1080 px screen.
		final int wh = AppDataEnum.INSTANCE.screenW / 4;
		final String viewTag = "addphotoView_" + uriStr;
		ImageSize targetSize = new ImageSize(wh, wh);
		imageLoader.loadImage(uriStr, targetSize, new ImageLoadingListener() {

			@Override
			public void onLoadingStarted(String imageUri, View view) {
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				// The path is stored only once the image has loaded, so a failed or cancelled load
				// leaves imagePaths unchanged; the tag set below is the same string, which onClick
				// uses to remove it.
				imagePaths.add(imageUri);
				ImageView addPhotoView = new ImageView(PostActivity.this);
				addPhotoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				addPhotoView.setAdjustViewBounds(true);
				addPhotoView.setMinimumHeight(wh);
				addPhotoView.setMinimumWidth(wh);
				addPhotoView.setMaxWidth(wh);
				addPhotoView.setMaxHeight(wh);
				mFlowLayout.addView(addPhotoView, ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				addPhotoView.setImageBitmap(loadedImage);
				addPhotoView.setTag(imageUri);
				addPhotoView.setClickable(true);
				addPhotoView.setOnClickListener(PostActivity.this);
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
			}
		});

	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Index 0 maps to category 3 and any other index maps to itself; for example the third
		// label (index 2) gives cid 2.
		if (position > 0) {
			categoryId = position;
		} else if (position == 0) {
			categoryId = 3;
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		// Falls back to index 1, the second label.
		categorySpinner.setSelection(1);
	}

	@Override
	public boolean onPreDraw() {
		// The flag is cleared after the first pass, so the listener keeps firing on later draws
		// but opens the spinner only once; returning true lets drawing go on.
		if (autoOpenSpinner) {
			categorySpinner.performClick();
		}
		autoOpenSpinner = false;
		return true;
	}
}

/*
 * Lets a logged-in player edit a profile: the name, gender and avatar path arrive as Intent
 * extras, the server list comes from the AppManager cache or a network load, and the player's game
 * IDs fill a spinner. Picking a spinner entry makes it the main account, except the first pick
 * after each adapter swap, which the initialLoad flag skips. The add and delete buttons call
 * UserManager and then reload the spinner. Saving runs SaveAsync off the UI thread. The avatar
 * path is compared with the view tag set in onCreate, so the file is only sent after ImageCrop
 * returns a new image.
 */
package com.renlerio.xsyx_yxlm.project.activity.player;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.renlerio.xsyx_yxlm.R;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.renlerio.xsyx_yxlm.base.AppManager;
import com.renlerio.xsyx_yxlm.project.BaseActivity;
import com.renlerio.xsyx_yxlm.project.activity.fragment.ServersDialogFragment;
import com.renlerio.xsyx_yxlm.project.activity.fragment.ServersDialogFragment.OnServersItemClickListener;
import com.renlerio.xsyx_yxlm.project.common.FileNameValuePair;
import com.renlerio.xsyx_yxlm.project.common.GlobleVar;
import com.renlerio.xsyx_yxlm.project.common.UserManager;
import com.renlerio.xsyx_yxlm.support.imagecrop.ImageCrop;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户信息，包括 用户名、头像、性别、选择游戏服务器
 * 
 */
public class UserEditInfoActivity extends BaseActivity implements
		AdapterView.OnItemSelectedListener, ErrorListener,
		OnServersItemClickListener {
	/**
	 * Intent 传入用户名的 key,是一个 String 类型值
	 */
	public static String Intent_User_Key = "userName";
	/**
	 * Intent 传入性别的 key，是一个 String 类型值
	 */
	public static String Intent_UserGender_Key = "userGender";
	/**
	 * Intent 传入头像的 key，是一个 String 类型值
	 */
	public static String Intent_UserIcon_Key = "userIcon";
	/**
	 * Shared by the initial avatar load and the cropped image shown in onActivityResult, so both
	 * get the same rounded style and fallback drawable.
	 */
	private DisplayImageOptions displayOptions;
	/**
	 * 用户头像
	 */
	private ImageView avatarView;
	/**
	 * 用户名
	 */
	private TextView nameText;
	/**
	 * 性别
	 */
	private CheckBox genderCheckBox;
	/**
	 * 游戏服务器（大区）
	 */
	TextView serverText;
	/**
	 * 游戏昵称
	 */
	private EditText gameNickEdit;
	/**
	 * 游戏ID（区服）
	 */
	Spinner gameIdSpinner;
	private String userName;
	String gender;
	/**
	 * 用户头像的存储路径，
	 */
	String iconPath;
	private ImageCrop imageCrop;
	private Uri imageUri;
	private DialogFragment serversDialog;
	private boolean isLoading = false;
	/**
	 * Reset to true just before each setAdapter, so the first onItemSelected after a new adapter
	 * only fills the fields and does not post a main-account change.
	 */
	private boolean initialLoad = true;
	private UserManager userManager;
	ProgressDialog progressDialog;
	/**
	 * 游戏ID列表
	 */
	ArrayList<HashMap<String, String>> gameList;

	/**
	 * The anonymous TypeToken subclass keeps the generic list-of-maps type, which Gson needs to
	 * build HashMaps instead of raw objects.
	 */
	Type gameListType = new TypeToken<ArrayList<HashMap<String, String>>>() {
	}.getType();

	ArrayAdapter<String> gameAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 设置 清晰加载头像显示选项
		displayOptions = new DisplayImageOptions.Builder()
				.cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.showImageForEmptyUri(R.drawable.failure)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.showImageOnLoading(R.drawable.failure)
				.displayer(new RoundedBitmapDisplayer(10)).build();

		// The display options are built first because they do not depend on the layout. The view
		// lookups below must come after setLayout.
		super.onCreate(savedInstanceState);
		setLayout(R.layout.activity_userinfo);
		setButtonInfo("返回", "资料修改", "保存");

		avatarView = (ImageView) this.findViewById(R.id.ivUserIcon);
		nameText = (TextView) this.findViewById(R.id.tvUserName);
		genderCheckBox = (CheckBox) this.findViewById(R.id.cbGender);
		serverText = (TextView) this.findViewById(R.id.etServer);
		gameNickEdit = (EditText) this.findViewById(R.id.etGameId);
		gameIdSpinner = (Spinner) this.findViewById(R.id.spinGameId);

		// Stays disabled until serverListJson is filled. onClickEvent also checks for an empty
		// serverListJson, because the dialog has nothing to parse before then.
		serverText.setEnabled(false);
		gameIdSpinner.setOnItemSelectedListener(this);

		userName = getIntent().getStringExtra(Intent_User_Key);
		iconPath = getIntent().getStringExtra(Intent_UserIcon_Key);
		gender = getIntent().getStringExtra(Intent_UserGender_Key);

		if (!TextUtils.isEmpty(userName))
			nameText.setText(userName);// 排除了不登陆用户名的情况
		// Only the exact value "男" checks the box. submitInfo later writes gender back from the
		// box, so any other value is saved as "女".
		if (!TextUtils.isEmpty(gender) && gender.equals("男")) {
			genderCheckBox.setChecked(true);
		}
		if (!TextUtils.isEmpty(iconPath)) {
			// The tag keeps the original path. onActivityResult changes iconPath but not the tag,
			// and that difference is how submitInfo decides whether to upload the image.
			avatarView.setTag(iconPath);
			imageLoader.displayImage(iconPath, avatarView, displayOptions);
		}

		// The cached list is used when present. Otherwise the load runs in the background, and
		// until a non-null response arrives, the server text stays disabled.
		JSONArray serversList = AppManager.getInstance().getAllServersList();
		if (serversList == null) {
			serverText.setText("正在获取服务器列表。。。");
			AppManager.getInstance().loadAllServers(
					new Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject response) {
							if (response != null) {
								serverText.setEnabled(true);
								serverText.setText("选择服务器");
								serverListJson = response.optJSONArray("server")
										.toString();
							}
						}
					});
		} else {
			serverText.setEnabled(true);
			serverText.setText("选择服务器");
			serverListJson = (serversList.toString());
		}

		userManager = UserManager.getInstance(this);
		// The session id is read once here. loadGameIds and the add-ID button both refuse to run
		// when it is empty.
		sid = userManager.getSid();
		// 获取游戏ID列表
		loadGameIds();
		// 实例化图片裁剪类
		imageCrop = new ImageCrop(this);
	}

	/**
	 * gameRoom and gameServer are set either by a spinner pick or by the server dialog, whichever
	 * happened last. gameNick is re-read from the edit text before each use.
	 */
	String sid, serverListJson, gameRoom, gameNick;
	private String gameServer;

	/**
	 * 获取用户游戏区服（ID）列表，填充到选择器
	 */
	final void loadGameIds() {
		if (TextUtils.isEmpty(sid)) {
			showToast("未读取到登录信息，请重新登录");
			return;
		}
		userManager.loadGameIds(new Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				JSONArray array = response.optJSONObject("root").optJSONArray(
						"game");
				if (array == null || array.length() == 0) {
					showToast("未获取到游戏ID");
					return;
				}
				if (gameList != null && !gameList.isEmpty()) {
					gameList.clear();
				}
				Gson gson = new Gson();
				// Gson builds a new list, so the clear above only empties the old one.
				gameList = gson.fromJson(array.toString(), gameListType);
				if (gameList == null || gameList.isEmpty()) {
					return;
				}
				ArrayList<String> list = new ArrayList<String>();
				for (HashMap<String, String> item : gameList) {
					// A label is the server, a tab, then the nick. For example {gameserver:"A",
					// gamenick:"B"} gives "A\tB", and a missing key shows as "null".
					list.add(new StringBuilder(String.valueOf(item.get("gameserver")))
							.append("\t").append(item.get("gamenick"))
							.toString());
				}
				gameAdapter = new ArrayAdapter<String>(
						UserEditInfoActivity.this,
						R.layout.activity_userinfo_little_spinner,
						R.id.gameServer, list);
				// Must be set before setAdapter, which triggers the automatic first selection.
				initialLoad = true;
				gameIdSpinner.setAdapter(gameAdapter);
			}
		}, this);
	}

	private String selectedGameId;

	/**
	 * 选中游戏ID时设为主账号，首次自动选中时不提交
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// The position matches gameList because the adapter labels were built from it in the same
		// order.
		HashMap<String, String> itemMap = gameList.get(position);
		gameRoom = itemMap.get("gameroom");
		gameServer = itemMap.get("gameserver");
		// For example, server "A" and room "B" display as "[A]B".
		serverText.setText('[' + gameServer + ']' + gameRoom);
		gameNickEdit.setText(itemMap.get("gamenick"));
		selectedGameId = itemMap.get("id");
		if (initialLoad) {
			initialLoad = false;
			return;
		}
		String gameId = selectedGameId;
		if (TextUtils.isEmpty(gameId)) {
			showToast("提交失败，账号ID为空，请刷新此页面");
			return;
		}
		userManager.setMainGameAccount(gameId, new Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				if (response == null) {
					showToast("服务器返回错误信息！");
					return;
				}
				JSONObject root = response.optJSONObject("root");
				// Shows the server's msg, or the fallback text when the root has none.
				showToast(root.optString("msg", "解析结果错误！攻城狮在哪？"));
			}
		}, this);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	/**
	 * Called by ServersDialogFragment with the keys "name" and "server". The fields are set even
	 * when empty, but the label only changes when both are present.
	 */
	@Override
	public void onServerItemClick(HashMap<String, String> map) {
		gameRoom = map.get("name");
		gameServer = map.get("server");
		if (!TextUtils.isEmpty(gameRoom) && !TextUtils.isEmpty(gameServer))
			serverText.setText('[' + gameServer + ']' + gameRoom);
	}

	/**
	 * An inner class, so the background work reads the outer fields (gameRoom, gameNick, sid,
	 * gender, iconPath) as they are when it runs.
	 */
	public class SaveAsync extends AsyncTask<String, Void, JSONObject> {

		/**
		 * paramas[0] is the device number that submitInfo passes, sent as "code".
		 */
		private JSONObject requestSave(String... paramas) {
			JSONObject root = null;
			String url = GlobleVar.createXiuUrl("setting", null);
			List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
			valuePairs.add(new BasicNameValuePair("gameroom", gameRoom));
			valuePairs.add(new BasicNameValuePair("game", "Lol"));
			valuePairs.add(new BasicNameValuePair("gamenick", gameNick));
			valuePairs.add(new BasicNameValuePair("sid", sid));
			valuePairs.add(new BasicNameValuePair("code", paramas[0]));
			valuePairs.add(new BasicNameValuePair("gender", gender));

			// The image entry is added only when iconPath is non-empty. submitInfo sets it to null
			// when the avatar is unchanged.
			if (!TextUtils.isEmpty(iconPath)) {
				FileNameValuePair fileNameValuePair = new FileNameValuePair(
						"imgFile", iconPath);
				valuePairs.add(fileNameValuePair);
			}
			// This blocking request is why the save runs in doInBackground rather than on the UI
			// thread.
			String resultString = connServerForResultByUrl(url, valuePairs);
			try {
				JSONObject json = new JSONObject(resultString);
				root = json.optJSONObject("root");
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// Returns null when the reply does not parse, which onPostExecute reports as 提交失败.
			return root;
		}

		final UserEditInfoActivity activity;

		public SaveAsync(UserEditInfoActivity activity) {
			super();
			this.activity = activity;
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			return requestSave(params);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			JSONObject json = result;
			if (activity.progressDialog != null
					&& activity.progressDialog.isShowing()) {
				activity.progressDialog.dismiss();
			}
			if (json != null) {
				String status = json.optString("status");
				String msg = json.optString("msg");
				if ("success".equals(status)) {
					activity.showToast(msg);
					UserEditInfoActivity.this.finish();
				} else if ("error".equals(status)) {
					activity.showToast(json.optString("msg"));
				}
			} else {
				activity.showToast("提交失败");
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

	}

	/**
	 * Every Volley request here passes this activity as its error listener, so failures from those
	 * requests give no message.
	 */
	@Override
	public void onErrorResponse(VolleyError error) {
	}

	/**
	 * 保存用户信息
	 */
	private void submitInfo() {

		// Overwrites the Intent value with the checkbox state just before the save reads it.
		if (genderCheckBox.isChecked()) {
			gender = "男";
		} else {
			gender = "女";
		}
		// 头像未修改时不重复上传
		if (TextUtils.equals(iconPath, (String) avatarView.getTag()))
			iconPath = null;
		// Uses the longer wait message only when an image file will be sent.
		if (iconPath != null) {
			progressDialog = ProgressDialog.show(this, "正在提交...",
					"如果修改了头像，提交时间可能会长一点，请耐心等待");
		} else {
			progressDialog = ProgressDialog.show(this, "正在提交...", null);
		}
		// Cancelling only closes the dialog; SaveAsync keeps running, and its onPostExecute still
		// shows the result.
		progressDialog.setCancelable(true);
		progressDialog.setIcon(R.drawable.ic_launcher);
		String imei = GlobleVar.getDeviceNumber(this);
		// A new task is created for each save, because an AsyncTask can run only once.
		new SaveAsync(this).execute(imei);
	}

	public void onClickEvent(View view) {
		switch (view.getId()) {
		case R.id.etServer: {
			// 查找所有服务器列表，展开选择器
			if (TextUtils.isEmpty(serverListJson)) {
				showToast("获取服务器信息错误，稍后重试");
				return;
			}
			// Reuses a dialog already added under this tag, instead of creating a second one.
			serversDialog = (DialogFragment) getSupportFragmentManager()
					.findFragmentByTag("serverDialog");
			if (serversDialog == null)
				serversDialog = ServersDialogFragment.newInstance(
						serverListJson);
			serversDialog.show(getSupportFragmentManager().beginTransaction(),
					"serverDialog");
		}
			break;
		case R.id.ivUserIcon:
			// 选择用户图像
			imageCrop.showDialog();
			break;
		case R.id.btnSubmit:
			// 提交修改
			gameNick = "" + gameNickEdit.getText();
			submitInfo();
			break;
		case R.id.btnSubmitGameId:
			// 添加游戏ID
			gameNick = "" + gameNickEdit.getText();
			String server = gameRoom;
			String nick = gameNick;
			if (TextUtils.isEmpty(sid)) {
				showToast("未获取到登录信息，请重新登录");
				return;
			}
			// server is the room name from the last spinner or dialog pick, not the server code.
			if (TextUtils.isEmpty(server) || TextUtils.isEmpty(nick)) {
				showToast("服务器，游戏ID不能为空");
				return;
			}
			userManager.addGameID(sid, server, nick, new Listener<JSONObject>() {

				@Override
				public void onResponse(JSONObject response) {
					if (response == null) {
						showToast("提交失败，稍后再试");
						return;
					}
					try {
						JSONObject root = response.getJSONObject("root");
						String status = root.optString("status");
						if (TextUtils.equals("success", status)) {
							// The list reloads only on success, but the message is shown either
							// way.
							loadGameIds();
						}
						String msg = root.optString("msg", "出BUG啦！");
						showToast(msg);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}, this);
			break;
		case R.id.btnDeleteGameId:
			// 删除选中的游戏ID
			String gameId = selectedGameId;
			if (TextUtils.isEmpty(gameId)) {
				showToast("游戏ID为空，不能删除此ID");
				return;
			}
			userManager.deleteGameID(gameId, new Listener<JSONObject>() {

				@Override
				public void onResponse(JSONObject response) {
					if (response == null) {
						showToast("服务器返回错误信息！");
						return;
					}
					// Reloads without checking status, so the spinner is rebuilt after any
					// non-null reply.
					loadGameIds();
					JSONObject root = response.optJSONObject("root");
					showToast(root.optString("msg", "解析结果错误！攻城狮在哪？"));
				}
			}, this);
			break;
		case R.id.btnQueryInfo:
			gameNick = "" + gameNickEdit.getText();
			// The query uses the server code, unlike the add-ID button, which sends the room.
			AppManager.getInstance().toQueryPlay(UserEditInfoActivity.this,
					gameServer, gameNick);
			break;
		default:
			break;
		}
	}

	/**
	 * ImageCrop reads the result. A non-empty Uri is shown and its local path becomes iconPath,
	 * which now differs from the view tag, so the next save uploads it.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent resultIntent) {
		imageUri = imageCrop.onActivityResult(requestCode, resultCode,
				resultIntent);
		if (imageUri != null && !imageUri.equals(Uri.EMPTY)) {
			imageLoader.displayImage(imageUri.toString(), avatarView,
					displayOptions);
			iconPath = imageUri.getPath();
		}
	}

	/**
	 * Title button 1 closes the screen. Button 0 saves, the same way btnSubmit does, with the nick
	 * re-read first.
	 */
	@Override
	protected void handleTitleButton(int id) {
		if (id == 1) {
			this.finish();
		}
		if (id == 0) {
			gameNick = "" + gameNickEdit.getText();
			submitInfo();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}

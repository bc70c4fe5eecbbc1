/*
 * Lists the accounts stored in the local database. Tapping one makes it the current user and
 * closes the screen; a long press asks to delete it. reloadAccounts opens the database, copies
 * every row into the adapter's list and closes it again. It runs on every onStart, and on onResume
 * when the session id differs from the one seen at creation. Switching writes sid and uid to
 * UserManager and AppDataEnum and restores the VIP flag, icon and username from the account's
 * stored JSON. The add and register buttons open LoginAndRegisActivity with request code 2001.
 */
package com.renlerio.lol.ui.more;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.renlerio.xsyx_yxlm.project.BaseActivity;
import com.renlerio.xsyx_yxlm.instance.AppDataEnum;
import com.renlerio.lol.manager.UserManager;
import com.renlerio.xsyx_yxlm.project.adapter.MoreAccountAdapter;
import com.renlerio.xsyx_yxlm.project.main.LoginAndRegisActivity;
import com.renlerio.xsyx_yxlm.project.common.GlobleVar;
import com.renlerio.xsyx_yxlm.project.database.Account;
import com.renlerio.xsyx_yxlm.project.database.AccountDao;
import com.renlerio.xsyx_yxlm.project.main.LoLApplication;
import com.renlerio.xsyx_yxlm.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账号管理，点击条目切换账号，长按删除账号
 */
public class AccountChangeActivity extends BaseActivity implements DialogInterface.OnClickListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	private AccountDao accountDao;
	private MoreAccountAdapter adapter;
	private ListView listView;
	private UserManager userManager;
	/**
	 * Set by the long press and read when the delete dialog's confirm button is pressed.
	 */
	private Account selectedAccount;
	/**
	 * The session id at creation. onResume reloads only when it was non-empty and has changed
	 * since.
	 */
	private String initialSid;
	private String currentUid;

	private void reloadAccounts() {
		currentUid = userManager.getUid();
		// initDB opens the inherited db. It is closed at the end and accountDao is dropped, so no
		// DAO outlives the connection.
		accountDao = initDB(this).getAccountDao();
		List<Account> list = accountDao.queryBuilder().list();
		// The first load creates the adapter's list; later loads refill the same list object in
		// place.
		if (adapter.accounts == null) {
			adapter.accounts = new ArrayList<>(list);
		} else {
			adapter.accounts.clear();
			adapter.accounts.addAll(list);
		}
		adapter.notifyDataSetChanged();
		db.close();
		accountDao = null;
	}

	@Override
	protected void handleTitleButton(int id) {
		// Id 0 only shows the long-press hint; any other title button closes the screen.
		if (id == 0) {
			showToast("长按账号可直接删除");
		} else {
			finish();
		}
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
		// The positive button is labelled 取消 and does nothing; the negative button, labelled 确定,
		// performs the delete.
		switch (i) {
			case DialogInterface.BUTTON_POSITIVE:
				break;
			case DialogInterface.BUTTON_NEGATIVE:
				// reloadAccounts closes db after each load, so the database is reopened here when
				// needed.
				if (db == null || !db.isOpen()) {
					accountDao = initDB(this).getAccountDao();
				}
				accountDao.delete(selectedAccount);
				// Deleting the signed-in account also logs the user out through logout2 before the
				// list reloads.
				if (TextUtils.equals(selectedAccount.getuId(), UserManager.getInstance((Context) this)
						.getUid())) {
					UserManager.getInstance((Context) this).logout2();
				}
				reloadAccounts();
				break;
		}
	}

	public void onClickListenerAccount(View view) {
		Intent intent = null;
		switch (view.getId()) {
			case R.id.account_change_add:
			case R.id.account_change_register:
				intent = new Intent(this, LoginAndRegisActivity.class);
				break;
		}
		if (intent != null) {
			// There is no result handling here; onStart reloads the list when the user comes back,
			// which picks up new accounts.
			startActivityForResult(intent, 2001);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_account_change, false);
		setTitleBar("back", getString(R.string.account_manager), getString(R.string.edit));
		userManager = UserManager.getInstance((Context) this);
		initialSid = userManager.getSid();
		listView = (ListView) findViewById(R.id.account_change_listView);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		adapter = new MoreAccountAdapter(this);
		listView.setAdapter(adapter);
	}

	@Override
	protected void onDestroy() {
		accountDao = null;
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
		boolean isVip = false;
		int position = i;
		Account account = adapter.getItem(position);
		// When the sid is non-empty, sidChanged becomes true only if it differs from the cached
		// AppDataEnum sid. An empty sid leaves AppDataEnum untouched.
		userManager.setSid(account.getsId());
		userManager.setUid(account.getuId());
		AppDataEnum appData = AppDataEnum.INSTANCE;
		String sid = account.getsId();
		String uid = account.getuId();
		if (!TextUtils.isEmpty(sid)) {
			if (TextUtils.equals(sid, appData.sid)) {
				appData.sidChanged = false;
			} else {
				appData.sid = sid;
				appData.uid = uid;
				appData.sidChanged = true;
			}
		}
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(account.getInfo());
			// Any "isvip" value other than "0" counts as VIP, and a missing key counts as "0". If
			// the info is not valid JSON, the VIP flag, icon and name keep their old values.
			String opt = jsonObject.optString("isvip", "0");
			if (!TextUtils.equals(opt, "0")) {
				isVip = true;
			}
			GlobleVar.isVip = isVip;
			// optString without a default gives an empty string when icon or username is missing.
			LoLApplication.userIcon = jsonObject.optString("icon");
			userManager.username = jsonObject.optString("username");
			GlobleVar.putString(this, "username", userManager.username);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		adapter.notifyDataSetChanged();
		finish();
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
		selectedAccount = adapter.getItem(i);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("删除此账号？");
		builder.setPositiveButton("取消", this);
		builder.setNegativeButton("确定", this);
		builder.show();
		// Returning true consumes the long press, so onItemClick does not also fire.
		return true;
	}

	@Override
	protected void onResume() {
		String sid = userManager.getSid();
		if (!TextUtils.isEmpty(initialSid) && !TextUtils.equals(sid, initialSid)) {
			reloadAccounts();
		}
		super.onResume();
	}

	@Override
	protected void onStart() {
		// Reloading on every start shows accounts added on the login screen.
		reloadAccounts();
		super.onStart();
	}
}

/*
 * Lists the accounts saved in the local database and lets the user switch to one with a tap,
 * delete one with a long press and a confirm dialog, or open the register or login screen.
 * reloadAccounts opens the database, loads every account into the adapter and closes it again. It
 * runs in onStart and whenever a child screen returns RESULT_OK. A long press stores its account
 * in pendingAccount, and the dialog's onClick later deletes that account, logging the user out if
 * it was the active one. A tap copies the account's sid and uid into the session and closes the
 * screen.
 */
package com.renlerio.xsyx_yxlm.project.activity.more;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.renlerio.xsyx_yxlm.R;
import com.renlerio.xsyx_yxlm.instance.AppDataEnum;
import com.renlerio.xsyx_yxlm.project.BaseActivity;
import com.renlerio.xsyx_yxlm.project.activity.xiu.LoginActivity;
import com.renlerio.xsyx_yxlm.project.activity.xiu.RegisterActivity;
import com.renlerio.xsyx_yxlm.project.adapter.MoreAccountAdapter;
import com.renlerio.xsyx_yxlm.project.common.GlobleVar;
import com.renlerio.xsyx_yxlm.project.common.UserManager;
import com.renlerio.xsyx_yxlm.project.database.Account;
import com.renlerio.xsyx_yxlm.project.database.AccountDao;
import com.renlerio.xsyx_yxlm.project.main.LoLApplication;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账号切换的界面
 */

public class AccountChangeActivity extends BaseActivity implements
		DialogInterface.OnClickListener, AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener {

	@Override
	protected final void handleTitleButton(int position) {
		// Title button 0 only shows a hint that long-pressing an account deletes it; any other
		// title button closes the screen.
		if (position == 0) {
			showToast("长按账号可直接删除");
		} else {
			finish();
		}
	}

	private MoreAccountAdapter adapter;
	private ListView list;

	/**
	 * Null between uses: reloadAccounts clears it after closing the database, so each use has to
	 * obtain it again from initDB.
	 */
	private AccountDao accountDao;

	private UserManager userManager;

	private String uid;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The request code is not checked, so any child screen that returns RESULT_OK triggers a
		// fresh load of the list.
		if(resultCode==RESULT_OK){
			reloadAccounts();
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		// The negative button carries the "确定" (confirm) label and the positive one carries "取消"
		// (cancel), so the delete runs on BUTTON_NEGATIVE.
		case DialogInterface.BUTTON_NEGATIVE:
			// reloadAccounts closes the database after each load, so it is normally reopened here
			// before the delete.
			if (db == null || !db.isOpen()) {
				accountDao = initDB(this).getAccountDao();
			}
			accountDao.delete(pendingAccount);
			// Deleting the account that is currently logged in also ends that session.
			if (TextUtils.equals(pendingAccount.getuId(), UserManager
					.getInstance(this).getUid())) {
				UserManager.getInstance(this).logout();
			}
			// Reloading both refreshes the list and closes the database opened above.
			reloadAccounts();
			break;
		}
	}

	/*
	 * 注册、登录
	 */
	public void onClickListenerAccount(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.btn_more_add_account:
			intent = new Intent(AccountChangeActivity.this,
					RegisterActivity.class);
			break;
		case R.id.btn_more_edit_account:
			intent = new Intent(AccountChangeActivity.this, LoginActivity.class);
			break;
		}
		if (intent != null) {
			// Both the register and the login screen share request code 2001.
			startActivityForResult(intent, 2001);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.more_activity_account, false);
		setButtonInfo("返回", "账号管理", "编辑");
		userManager = UserManager.getInstance(this);
		list = (ListView) findViewById(R.id.list_more_accounts);
		list.setOnItemClickListener(this);
		list.setOnItemLongClickListener(this);
		adapter = new MoreAccountAdapter(this);
		list.setAdapter(adapter);
	}

	@Override
	protected void onDestroy() {
		accountDao = null;
		super.onDestroy();
	}

	/**
	 * Switching accounts copies sid and uid into both UserManager and AppDataEnum. The vip flag,
	 * icon and name are then read from the stored info JSON. A missing "isvip" counts as "0", meaning
	 * not vip. If the JSON cannot be parsed, the switch still happens but the vip flag, icon
	 * and name keep their previous values.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Account account = adapter.getItem(position);
		userManager.setSid(account.getsId());
		userManager.setUid(account.getuId());
		AppDataEnum.INSTANCE.setSid(account.getsId(), account.getuId());
		try {
			JSONObject json = new JSONObject(account.getInfo());
			if (TextUtils.equals(json.optString("isvip", "0"), "0")) {
				GlobleVar.isVip = false;
			} else {
				GlobleVar.isVip = true;
			}
			LoLApplication.userIcon = json.optString("icon");
			GlobleVar.setPref(this, "username", json.optString("username"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		adapter.notifyDataSetChanged();
		finish();
	}
	
	/**
	 * Set by a long press and read when the confirm button is pressed, so it holds the last
	 * account that was long-pressed.
	 */
	private Account pendingAccount;

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		pendingAccount = adapter.getItem(position);
		AlertDialog.Builder b = new AlertDialog.Builder(this);
		b.setTitle("删除此账号？");
		b.setPositiveButton("取消", this);
		b.setNegativeButton("确定", this);
		b.show();
		// Returning true consumes the long press, so onItemClick does not also switch to that
		// account.
		return true;
	}

	private void reloadAccounts() {
		uid = userManager.getUid();
		accountDao = initDB(this).getAccountDao();
		adapter.setArrayData(accountDao.queryBuilder().list());
		// The database is closed after every load, and accountDao is cleared to match.
		db.close();
		accountDao = null;
	}

	@Override
	protected void onStart() {
		// Loading in onStart refreshes the list each time the screen becomes visible again,
		// including after returning from register or login.
		reloadAccounts();
		super.onStart();
	}

}

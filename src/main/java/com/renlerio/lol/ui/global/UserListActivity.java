/*
 * Hosts a UserListFragment and passes every extra of its intent on as the fragment's arguments,
 * using the "title" extra for the title bar. When "type" is missing or negative, the screen stays
 * empty.
 */
package com.renlerio.lol.ui.global;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.renlerio.xsyx_yxlm.project.BaseActivity;
import com.renlerio.xsyx_yxlm.R;

public class UserListActivity extends BaseActivity {
	int type;
	String title;
	Bundle extras;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		readIntent(getIntent());
		setView(R.layout.empty_relativelayout);
		setTitleBar("back", title, null);
		// getIntExtra returns -1 when "type" is absent, so no fragment is added.
		if (type >= 0) {
			Fragment fragment;
			switch (type) {
			case R.id.user_list_group_member:
				fragment = new UserListFragment();
				fragment.setArguments(extras);
				break;
			default:
				fragment = new UserListFragment();
				fragment.setArguments(extras);
				break;
			}
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.empty_relativelayout, fragment)
					.commitAllowingStateLoss();
		}
	}

	private void readIntent(Intent intent) {
		type = intent.getIntExtra("type", -1);
		extras = intent.getExtras();
		title = intent.getStringExtra("title");
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Only the fields are re-read here; the fragment already shown keeps its original
		// arguments.
		readIntent(intent);
	}
}

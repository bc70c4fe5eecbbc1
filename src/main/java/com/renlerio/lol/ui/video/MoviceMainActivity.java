/*
 * Hosts MoviceColumnFragment in an empty container under a title bar, and starts the Vitamio
 * initialisation thread. Title button 1 closes the screen and button 0 opens the download screen.
 * On destroy, it empties AppManager's shared video column list and trims its capacity.
 */
package com.renlerio.lol.ui.video;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import com.renlerio.xsyx_yxlm.project.BaseActivity;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.xsyx_yxlm.support.InitVitamioThread;
import com.renlerio.xsyx_yxlm.R;

import java.util.ArrayList;

public class MoviceMainActivity extends BaseActivity {

	@Override
	protected void handleTitleButton(int eventId) {
		// The two checks are independent, so each eventId triggers at most one of them.
		if (1 == eventId) {
			finish();
		}if (eventId == 0) {
			 Intent intent = new Intent(this,VideoDownloadActivity.class);
			 startActivity(intent);
			 }
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.empty_relativelayout);
		setTitleBar("back", null, getString(R.string.local_video));
		Button rightBt = (Button)findViewById(R.id.rightButton);
		rightBt.setTextColor(getResources().getColor(R.color.titlebar_bg));
		rightBt.setTextSize(14);
		MoviceColumnFragment fragment = new MoviceColumnFragment();
		// commitAllowingStateLoss lets the transaction run even after state has been saved.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.empty_relativelayout, fragment, "video_main")
				.commitAllowingStateLoss();
		InitVitamioThread thread = new InitVitamioThread();
		thread.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager manager = AppManager.getInstance();
		// Clearing and trimming the shared list releases its storage once this screen is gone.
		if (manager.videoColumnList != null && !manager.videoColumnList.isEmpty()) {
			manager.videoColumnList.clear();
			((ArrayList<?>) manager.videoColumnList).trimToSize();
		}
	}
}

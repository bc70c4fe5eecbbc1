/*
 * Shows the detail screen for one ad. onCreate takes a WallInfo from the saved state or from the
 * intent, either directly or from a list by index. It then builds a title bar with a back button,
 * an optional action button and a WallListView, and starts LoadDetailTask on a background thread.
 * UiHandler carries the results back to this activity. onSaveInstanceState writes the same keys
 * onCreate reads, so the screen comes back with the same ad after recreation.
 */
package org.calnovia.score.sdk.view;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.calnovia.score.download.DownloadRegistry;
import org.calnovia.score.sdk.core.ActivityCleaner;
import org.calnovia.score.sdk.util.DeviceInfo;
import org.calnovia.score.sdk.util.Logger;
import org.calnovia.score.sdk.util.PackageChecker;
import org.calnovia.score.sdk.util.ResourceLoader;
import org.calnovia.score.sdk.widget.DetailInfo;
import org.calnovia.score.sdk.widget.WallInfo;
import org.calnovia.score.sdk.widget.WidgetStrings;

public class DetailActivity extends Activity {
	/**
	 * wallInfo is the ad shown. wallInfos and adIndex are the optional list and position it may be
	 * taken from.
	 */
	WallInfo wallInfo;
	List wallInfos = null;
	int adIndex;
	FrameLayout rootLayout;
	StatusHolder statusHolder;
	/**
	 * Whenever this is true, onResume dereferences both statusHolder and wallInfo. Any code that
	 * sets it must therefore also have set statusHolder.
	 */
	boolean needsRefresh = false;
    private Button backButton;
    private TextView actionButton;
    private TextView titleView;
	private RelativeLayout titleBar;
	private WallListView wallView;
	DetailInfo detailInfo;
	LinearLayout contentLayout;
	/**
	 * Background work posts messages here so that view updates run on the UI thread.
	 */
	public Handler handler = new UiHandler(this);
	/**
	 * Because this field is static, the value set by the latest onCreate applies to every instance
	 * of this activity.
	 */
	public static int adType;
	
	/**
	 * Keeps the detail load off the UI thread. Its results reach the views through handler.
	 */
	private void loadDetail(){
    	new Thread(new LoadDetailTask(this)).start();
    }
	
	/**
	 * Builds a vertical layout with a 44 dip title bar above a white content area that holds the
	 * wall list. adType must already be set, since it chooses the title text, the colors and
	 * whether the action button exists. All sizes go through dipToPx, so a stored scale of 0 would
	 * shrink them to 0 pixels.
	 */
	private LinearLayout buildLayout(){
		LinearLayout topLayout = new LinearLayout(this);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		topLayout.setLayoutParams(lp);
		topLayout.setOrientation(LinearLayout.VERTICAL);
		
		// setup back
		backButton = new Button(this);
		RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(DeviceInfo.dipToPx(this, 25), DeviceInfo.dipToPx(this, 22));
		backParams.leftMargin = DeviceInfo.dipToPx(this, 18);
		backParams.addRule(RelativeLayout.CENTER_VERTICAL);
		 backButton.setLayoutParams(backParams);
		 backButton.setOnClickListener(new BackClickListener(this));
		 
		// setup title
		titleView = new TextView(this);
		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		 titleView.setGravity(Gravity.CENTER);
		 titleView.setTextColor(Color.WHITE);
		 titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		 titleView.getPaint().setFakeBoldText(true);
		 titleView.setLayoutParams(titleParams);
		 titleView.setShadowLayer(DeviceInfo.dipToPx(this, 2), DeviceInfo.dipToPx(this, -1), DeviceInfo.dipToPx(this, -1), Color.rgb(47, 48, 50));
		 
		 // The action button exists only for types 0 and 1. It is added to the bar later, in the
		 // switch, after the full-size title view, so it sits on top of the title and receives
		 // touches.
		 if(adType == 0 || adType == 1){
			// setup action button
			actionButton = new TextView(this);
			RelativeLayout.LayoutParams actionParams = new RelativeLayout.LayoutParams(DeviceInfo.dipToPx(this, 55), DeviceInfo.dipToPx(this, 24));
			actionParams.rightMargin = DeviceInfo.dipToPx(this, 18);
			actionParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
			actionParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
			actionButton.setLayoutParams(actionParams);
			actionButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
			actionButton.setText(WidgetStrings.actionLabel);
			actionButton.setGravity(Gravity.CENTER);
			actionButton.setOnClickListener(new ActionClickListener(this));
		}
		 
		titleBar = new RelativeLayout(this);
		 LinearLayout.LayoutParams titleBarParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, DeviceInfo.dipToPx(this, 44));
		 titleBar.setLayoutParams(titleBarParams);
		 titleBar.addView(backButton);
		 backButton.setBackgroundDrawable(ResourceLoader.getDrawable("back.png", this));
		 titleBar.addView(titleView);
		 titleBar.setGravity(Gravity.CENTER);
		 topLayout.addView(titleBar);
		 
		 wallView = new WallListView(this, 2);
		 
		contentLayout = new LinearLayout(this);
		LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		contentLayout.setLayoutParams(contentParams);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		contentLayout.setBackgroundColor(Color.WHITE);
		
		contentLayout.addView(wallView);
		topLayout.addView(contentLayout);
		 // Sets the title text and the bar colors per type. Any other type gets the same title as
		 // type 1, and no action button.
		 switch(adType){
		 	case 0:
		 		titleView.setText("安装应用获得奖励");
		 		
		 		if(actionButton != null){
		 			actionButton.setTextColor(Color.rgb(58, 228, 219));
		 			actionButton.setBackgroundColor(Color.rgb(77, 89, 103));
		 			titleBar.addView(actionButton);
		 		}
		 		titleBar.setBackgroundColor(Color.BLACK);
		 		break;
		 	case 1:
		 		titleView.setText("精品推荐");
		 		
		 		if(actionButton != null){
		 			actionButton.setTextColor(Color.rgb(0, 128, 255));
		 			actionButton.setBackgroundColor(Color.rgb(231, 231, 231));
		 			titleBar.addView(actionButton);
		 		}
		 		titleBar.setBackgroundColor(Color.rgb(0, 128, 255));
		 		break;
		 	default:
		 		titleView.setText("精品推荐");
		 		titleBar.setBackgroundColor(Color.rgb(0, 128, 255));
		 		break;
		 }
        return topLayout;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);        
        // This must come before setContentView, because window features cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        // finish() does not return from onCreate, so the rest of the method still runs after this
        // check.
        if(DownloadRegistry.downloads == null){
        	// download registry not set up
        	finish();
        }
        
        // Saved state takes priority over the intent, so a recreated activity keeps the ad it was
        // showing.
        if(savedInstanceState != null){
        	adIndex = savedInstanceState.getInt("adIndex");
        	adType = savedInstanceState.getInt("adType");
        	wallInfo = (savedInstanceState.getParcelable("wallInfo") != null) ? (WallInfo)savedInstanceState.getParcelable("wallInfo") : null;
        	wallInfos = (savedInstanceState.getParcelableArrayList("wallInfos") != null) ? savedInstanceState.getParcelableArrayList("wallInfos") : null;
        	
        	// When no single WallInfo was passed, the list entry at adIndex is used. An adIndex of
        	// 0 on an empty list is skipped by the size check.
        	if(wallInfo == null && wallInfos != null && wallInfos.size()>0){
        		wallInfo = (WallInfo)wallInfos.get(adIndex);
        	}
        } else {
        	// The intent must carry extras; getExtras returns null otherwise, and the next line
        	// would throw.
        	Bundle params = getIntent().getExtras();
        	adIndex = params.getInt("adIndex");
        	adType = params.getInt("adType");
        	wallInfo = (params.getParcelable("wallInfo") != null) ? (WallInfo)params.getParcelable("wallInfo") : null;
        	wallInfos = (params.getParcelableArrayList("wallInfos") != null) ? params.getParcelableArrayList("wallInfos") : null;
        	
        	if(wallInfo == null && wallInfos != null && wallInfos.size()>0){
        		wallInfo = (WallInfo)wallInfos.get(adIndex);
        	}
        }
        
        // With nothing to show, a toast is displayed and the activity is finished.
        if(wallInfo == null){
        	Toast.makeText(this, "服务器忙..稍后再试", Toast.LENGTH_SHORT).show();
        	finish();
        }
        
        rootLayout = new FrameLayout(this);
        rootLayout.setLayoutParams(new FrameLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
        rootLayout.addView(buildLayout());
        // If setContentView or the thread start throws, the error is logged and the activity
        // closes.
        try{
        	setContentView(rootLayout);
        	loadDetail();
        } catch (Exception e){
        	Logger.error("[ERR]", "onCreate: " + e);
        	finish();
        }
    }
	
	@Override
	protected void onDestroy() {
		// ActivityCleaner runs before the superclass teardown.
		ActivityCleaner.INSTANCE.clean();
	    try {
	        this.finalize();
	    } catch (Throwable e) {
	        e.printStackTrace();
	    }
		super.onDestroy();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// Refreshes the install label on return, for example after the user has installed the
		// advertised package.
		if(needsRefresh){
			if(PackageChecker.isInstalled(this, wallInfo.packageName)){
				statusHolder.statusText.setText(WidgetStrings.installedLabel);
			} else{
				statusHolder.statusText.setText(WidgetStrings.installLabel);
			}
		}
	}
	
	@Override
    protected void onSaveInstanceState(Bundle outState) {
		// These keys match the ones read in onCreate. The list cast holds because onCreate only
		// ever stores an ArrayList from getParcelableArrayList, or null.
		outState.putParcelable("wallInfo", wallInfo);
		outState.putInt("adIndex", adIndex);
		outState.putInt("adType", adType);
		outState.putParcelableArrayList("wallInfos", (ArrayList)wallInfos);
		super.onSaveInstanceState(outState);
	}
}

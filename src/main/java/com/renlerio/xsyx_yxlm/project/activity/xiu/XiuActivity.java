/*
 * Runs a tabbed feed screen: a row of title tabs built from a string array, a pull-to-refresh list
 * of posts with a rotating banner header, per-tab filter bars, a server-picker dialog and a search
 * fragment. Tab clicks go through checkOtherClick, which updates currentTab, slides the indicator,
 * switches between the list and a WaterFallFragment for tab 3, and reloads through refreshList.
 * Loading goes from buildUrl to loadNotes, which queues a Volley request tagged requestTag; its
 * response replaces or appends rows in a XiuAdapter depending on page. onStart and onStop pair up:
 * the banner thread runs while stopped is false, and the receiver and pending requests are
 * released on stop.
 */
package com.renlerio.xsyx_yxlm.project.activity.xiu;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.util.ArrayMap;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.renlerio.xsyx_yxlm.R;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.renlerio.xsyx_yxlm.base.AppManager;
import com.renlerio.xsyx_yxlm.base.BaseObjRequest;
import com.renlerio.xsyx_yxlm.instance.AppDataEnum;
import com.renlerio.xsyx_yxlm.instance.AppMaster;
import com.renlerio.xsyx_yxlm.manager.ParseXSObj;
import com.renlerio.xsyx_yxlm.project.BaseActivity;
import com.renlerio.xsyx_yxlm.project.activity.fragment.SearchFragment;
import com.renlerio.xsyx_yxlm.project.activity.fragment.WaterFallFragment;
import com.renlerio.xsyx_yxlm.project.activity.news.BannerAdapter;
import com.renlerio.xsyx_yxlm.project.activity.news.BannerPageChangeListener;
import com.renlerio.xsyx_yxlm.project.activity.player.ServerAdapter;
import com.renlerio.xsyx_yxlm.project.activity.player.UserCenterActivity;
import com.renlerio.xsyx_yxlm.project.async.Callback;
import com.renlerio.xsyx_yxlm.project.common.GlobleVar;
import com.renlerio.xsyx_yxlm.project.common.ShareDataUtil;
import com.renlerio.xsyx_yxlm.project.common.UserManager;
import com.renlerio.xsyx_yxlm.project.main.LoLApplication;
import com.renlerio.xsyx_yxlm.project.view.MyViewPager;
import com.renlerio.xsyx_yxlm.request.NoteRequest;
import com.renlerio.xsyx_yxlm.support.ptr.PullToRefreshBase;
import com.renlerio.xsyx_yxlm.support.ptr.PullToRefreshListView;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XiuActivity extends BaseActivity implements View.OnClickListener,
		ViewTreeObserver.OnPreDrawListener, AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener,
		PullToRefreshBase.OnLastItemVisibleListener,
		PullToRefreshBase.OnRefreshListener<ListView> {
	public static final String ACTION_XIU_DING_COMPLETE = "com.renlerio.xsyx_yxlm.download.dingComplete";
	public static final String ACTION_XIU_FAV_COMPLETE = "com.renlerio.xsyx_yxlm.download.favComplete";
	public static final String ACTION_XIU_PING_COMPLETE = "com.renlerio.xsyx_yxlm.download.pingComplete";
	/**
	 * Tab 3 shows the WaterFallFragment in place of the list, so its refresh is delegated to that
	 * fragment, and only while it is visible. Any other tab reloads page 1 of the list through
	 * onRefresh.
	 */
	final void refreshList() {
		if (currentTab == 3) {
			if (currentFragment != null && currentFragment.isVisible()) {
				((WaterFallFragment) currentFragment).onRefresh();
			}
		} else {
			onRefresh(ptrListView);
		}
	}

	/**
	 * Handles three kinds of view: the server dialog's dismiss button, the tab titles (which
	 * onCreate gives their index as a String tag), and any ImageView carrying a tag. That tag is
	 * handed to a ParseXSObj created on first use.
	 */
	@Override
	protected final void checkOtherClick(View v) {
		Object tag = v.getTag();
		if (v == dismissButton) {
			dismissDialog(10000);
		} else if (v instanceof TextView && tag != null
				&& tag instanceof String) {
			// The tag is the title's position in R.array.xiu_titles, so a tag of "3" selects tab
			// 3. A TextView whose String tag is not a number would make parseInt throw.
			int newTab = Integer.parseInt((String) tag);
			// Clicking the tab that is already selected does nothing, not even a reload.
			if (currentTab == newTab) {
				return;
			}
			currentTab = newTab;
			int left = v.getLeft();
			// Scrolls the title strip so the clicked title comes into view. If its left edge is at
			// or left of the scroll position, the strip scrolls to that edge; if its right edge
			// reaches past the visible width, it scrolls to the right edge. With scrollX 0, width
			// 400 and a title spanning 380 to 460, the strip scrolls to 460.
			if (hsv.getScrollX() >= v.getLeft()) {
				hsv.scrollTo(v.getLeft(), 0);
			} else if (hsv.getScrollX() + hsv.getWidth() <= v.getRight()) {
				hsv.scrollTo(v.getRight(), 0);
			}
			// The slider is moved only by the animation, with fill-after keeping it at the end
			// point. Each move therefore starts from the left edge of the title at lastTab rather
			// than from the slider's layout position.
			TranslateAnimation animation = new TranslateAnimation(
					titleViews[lastTab].getLeft(), left, 0, 0);
			animation.setDuration(500);
			animation.setFillAfter(true);
			animation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
					titleViews[lastTab].setBackgroundResource(0);
					titleViews[lastTab].setTextColor(getResources().getColor(
							R.color.white_dark));
				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					titleViews[currentTab].setTextColor(getResources()
							.getColor(R.color.blue));
					// lastTab catches up only when the animation ends, so the start callback above
					// still recolours the tab that was selected before this click.
					lastTab = currentTab;
				}
			});
			slider_image.startAnimation(animation);
			// Only tab 1 shows the top filter bar; its button labels are set back to the first
			// entries of rankTypeNames and periodNames each time the tab is entered.
			if (currentTab == 1) {
				ll_filter_top.setVisibility(View.VISIBLE);
				switch (currentTab) {
				case 1:
					btn_filter_top_type.setText("爽榜");
					btn_filter_top_period.setText("日榜");
					break;
				case 2:
					sortIndex = 0;
					feeIndex = 0;
					btn_filter_top_type.setText("最新");
					btn_filter_top_period.setText("所有");
					break;
				default:
					break;
				}

			} else {
				ll_filter_top.setVisibility(View.GONE);
			}
			// Tab 3 hides the list and shows the fragment in R.id.zibaoContainer, adding it under
			// the tag "waterFall" the first time and only showing it afterwards. Other tabs find
			// it by that tag, hide it, then show the list again.
			if (currentTab == 3) {
				ll_filter_zibao.setVisibility(View.VISIBLE);
				ptrListView.setVisibility(View.GONE);
				currentFragment = fragmentManager
						.findFragmentById(R.id.zibaoContainer);
				if (currentFragment == null) {
					currentFragment = new WaterFallFragment();
				}
				if (currentFragment.isAdded()) {
					fragmentManager.beginTransaction().show(currentFragment)
							.commit();
				} else {
					fragmentManager.beginTransaction()
							.add(R.id.zibaoContainer, currentFragment,
									"waterFall").commit();
				}
			} else {
				currentFragment = fragmentManager
						.findFragmentByTag("waterFall");
				if (currentFragment != null && currentFragment.isVisible()) {
					fragmentManager.beginTransaction().hide(currentFragment)
							.commit();
				}
				ll_filter_zibao.setVisibility(View.GONE);
				ptrListView.setVisibility(View.VISIBLE);
			}
			refreshList();
		} else if (v instanceof ImageView && tag != null) {
			if (xsObjParser == null) {
				xsObjParser = new ParseXSObj(this);
			}
			xsObjParser.parseData(tag);
		}
	}

	/**
	 * The sidiao_ ids select a tab by calling performClick on its title, which runs the listener
	 * onCreate attached, then call toggleSearch. Tabs 4 and 8 are selected only when both sid and
	 * userManager.gameRoom are set; otherwise a toast is shown. These indices assume
	 * R.array.xiu_titles has at least nine entries.
	 */
	public void onClickView(View v) {
		switch (v.getId()) {
		case R.id.btn_search:
			toggleSearch();
			break;
		case R.id.sidiao_PH:
			titleViews[1].performClick();
			toggleSearch();
			break;
		case R.id.sidiao_LOL:
			titleViews[2].performClick();
			toggleSearch();
			break;
		case R.id.sidiao_zibao:
			titleViews[3].performClick();
			toggleSearch();
			break;
		case R.id.sidiao_yuanzhuqu:
			if (TextUtils.isEmpty(sid) || TextUtils.isEmpty(userManager.gameRoom)) {
				showToast(R.string.toast_nodata);
			} else {
				titleViews[4].performClick();
				toggleSearch();
			}
			break;
		case R.id.sidiao_DOTA:
			titleViews[5].performClick();
			toggleSearch();
			break;
		case R.id.sidiao_SC:
			titleViews[6].performClick();
			toggleSearch();
			break;
		case R.id.sidiao_JX3:
			titleViews[7].performClick();
			toggleSearch();
			break;
		case R.id.sidiao_wode:
			if (TextUtils.isEmpty(sid) || TextUtils.isEmpty(userManager.gameRoom)) {
				showToast(R.string.toast_nodata);
			} else {
				titleViews[8].performClick();
				toggleSearch();
			}
			break;
		// The first click creates the SearchFragment, puts it in R.id.container under the tag
		// "search" and returns. Later clicks alternate between showing and hiding it, with
		// searchContainer always set to the opposite visibility.
		case R.id.ll_search_title:
			View searchContainer = findViewById(R.id.searchContainer);
			searchFragment = (SearchFragment) fragmentManager
					.findFragmentByTag("search");
			if (searchFragment == null) {
				searchFragment = new SearchFragment();
				fragmentManager.beginTransaction()
						.replace(R.id.container, searchFragment, "search")
						.commit();
				searchContainer.setVisibility(View.GONE);
				return;
			} else if (searchFragment.isHidden()) {
				fragmentManager.beginTransaction().show(searchFragment).commit();
				searchContainer.setVisibility(View.GONE);
			} else {
				searchContainer.setVisibility(View.VISIBLE);
				fragmentManager.beginTransaction().hide(searchFragment)
						.commit();
			}
			break;
		// Any other id is passed to the search fragment, but only while it is visible. A fragment
		// created here is never added, so it is never visible and the click is dropped.
		default:
			searchFragment = (SearchFragment) fragmentManager
					.findFragmentByTag("search");
			if (searchFragment == null) {
				searchFragment = new SearchFragment();
			}
			if (searchFragment.isVisible()) {
				searchFragment.searchOnClickView(v);
			}
			break;
		}
	}

	private boolean needsSliderLayout = true;
	private boolean showShare = true;
	/**
	 * Registered in onStart and unregistered in onStop, so the badge is updated only while the
	 * screen is started. A count of 0 hides the badge; any other count is shown as text.
	 */
	private BroadcastReceiver userMsgReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(LoLApplication.ACTION_USER_MSGS_NUM)) {
				int num = intent.getExtras().getInt("num");
				if (num == 0) {
					userMagNumTV.setVisibility(View.INVISIBLE);
				} else {
					userMagNumTV.setVisibility(View.VISIBLE);
					userMagNumTV.setText(num + "");
				}
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Reads the launching intent's type extra into initialTab, which onPreDraw applies once
		// the titles have been laid out.
		resolveInitialTab(getIntent());
		super.onCreate(savedInstanceState);
		context = this;
		initLayout(R.layout.xiu, 2130903169, 2130903172, false);
		String title = "秀秀爽";
		setButtonInfo(null, title, null);
		ButterKnife.inject(this);
		// Creates one equal-weight TextView per title; its String tag is its index, which
		// checkOtherClick parses back into the tab number.
		String[] titles = getResources().getStringArray(R.array.xiu_titles);
		titleViews = new TextView[titles.length];
		for (int i = 0; i < titles.length; ++i) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			params.weight = 1;
			TextView title1 = new TextView(this);
			title1.setMinEms(4);
			title1.setTag(String.valueOf(i));
			title1.setOnClickListener(XiuActivity.this);
			title1.setText(titles[i]);
			title1.setTextColor(getResources().getColor(R.color.black_3));
			title1.setGravity(Gravity.CENTER);
			title1.setTextSize(16);
			title1.setLayoutParams(params);
			ll_titles.addView(title1);
			titleViews[i] = title1;
		}
		// The pre-draw listener is attached only when there is at least one title, since onPreDraw
		// reads titleViews[0] to centre the slider.
		if (titles.length > 0) {
			View view = titleViews[0];
			((TextView) view).setTextColor(getResources().getColor(
					R.color.blue));
			view.getViewTreeObserver().addOnPreDrawListener(this);
		}
		ptrListView.setOnScrollListener(new PauseOnScrollListener(
				ImageLoader.getInstance(), true, true));
		ptrListView.setOnRefreshListener(this);
		ptrListView.setOnLastItemVisibleListener(this);
		ptrListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		contentListView = ptrListView.getRefreshableView();
		contentListView.setScrollbarFadingEnabled(true);
		contentListView.setOnItemClickListener(this);
		contentListView.setOnItemLongClickListener(this);
		if (headerView == null) {
			headerView = getLayoutInflater().inflate(
					R.layout.banner_view_xxs_cagtegory, null);
		}
		if (bannerPager == null) {
			bannerPager = (MyViewPager) headerView
					.findViewById(R.id.vp_headerview);
		}
		// The banner is one seventh of the screen width tall, for example 154 pixels on a
		// 1080-pixel-wide screen.
		bannerPager.getLayoutParams().height = AppDataEnum.INSTANCE.screenW / 7;
		contentListView.addHeaderView(headerView);
		requestQueue = AppMaster.INSTANCE.getQueue();
		userManager = UserManager.getInstance(context.getApplicationContext());
		// A single-thread executor, which runs the banner thread submitted in onStart.
		executor = Executors.newSingleThreadExecutor();
		refreshList();
		serverDialogView = getLayoutInflater().inflate(
				R.layout.shopping_city_selector, null);
		serverListView = (ListView) serverDialogView
				.findViewById(R.id.lv_city_selector);
		serverListView.setScrollingCacheEnabled(false);
		serverListView.setChoiceMode(ListView.CHOICE_MODE_NONE);
		serverListView.setScrollbarFadingEnabled(true);
		serverListView.setOnItemClickListener(this);
		dismissButton = (Button) serverDialogView
				.findViewById(R.id.btn_dismiss);
		dismissButton.setOnClickListener(this);
		// With no cached server list, the list is fetched behind a loading message and shown when
		// it arrives. With a cached list, the cached one is shown at once and the fetch only
		// refreshes the cache.
		JSONArray servers = ShareDataUtil.getInstance().getServerJson();
		if (servers == null) {
			loadServers(true);
		} else {
			showServers(servers);
			loadServers(false);
		}
	}

	/**
	 * Shared click handler for the ids in the annotation: each case either acts directly or builds
	 * an intent, and a non-null intent is started at the end. Without a sid, publishing goes to
	 * LoginActivity with TougaoActivity passed as targetClass, and the user button opens
	 * LoginActivity. With a sid, the user button does nothing.
	 */
	@OnClick({ R.id.btn_user, R.id.btn_publish, R.id.btn_filter_top_type,
			R.id.btn_filter_top_period, R.id.btn_filter_zibao_server,
			R.id.userIconIV, R.id.btn_filter_zibao_gender })
	public void xxsOnClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.btn_publish:
			if (TextUtils.isEmpty(userManager.getSid())) {
				intent = new Intent(context, LoginActivity.class);
				intent.putExtra("targetClass", TougaoActivity.class);
			} else {
				intent = new Intent(context, TougaoActivity.class);
			}
			break;
		case R.id.btn_user:
			if (TextUtils.isEmpty(userManager.getSid())) {
				intent = new Intent(context, LoginActivity.class);
			}
			break;
		// The filter buttons open a choice list that depends on the tab. On tab 1, a choice copies
		// the matching entry of rankTypeValues or periodValues into rankType or rankPeriod, resets
		// page to 1, relabels the button and reloads. On tab 2, it stores the chosen index in
		// sortIndex or feeIndex, relabels and reloads.
		case R.id.btn_filter_top_type:
			switch (currentTab) {
			case 1:
				new AlertDialog.Builder(context).setItems(rankTypeNames,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								rankType = rankTypeValues[which];
								page = 1;
								btn_filter_top_type.setText(rankTypeNames[which]);
								loadNotes(buildUrl());
								requestQueue.start();
							}
						}).create().show();
				break;
			case 2:
				new AlertDialog.Builder(context).setItems(sortNames,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								sortIndex = which;
								btn_filter_top_type.setText(sortNames[which]);
								loadNotes(buildUrl());
								requestQueue.start();
							}
						}).create().show();
				break;
			default:
				break;
			}
			break;
		case R.id.btn_filter_top_period:
			switch (currentTab) {
			case 1:
				new AlertDialog.Builder(context).setItems(periodNames,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								rankPeriod = periodValues[which];
								page = 1;
								btn_filter_top_period
										.setText(periodNames[which]);
								loadNotes(buildUrl());
								requestQueue.start();
							}
						}).create().show();
				break;
			case 2:
				new AlertDialog.Builder(context).setItems(feeNames,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								feeIndex = which;
								btn_filter_top_period.setText(feeNames[which]);
								loadNotes(buildUrl());
								requestQueue.start();
							}
						}).create().show();
				break;
			default:
				break;
			}
			break;
		// Shows dialog 10000, which onCreateDialog builds from the server list view prepared in
		// onCreate.
		case R.id.btn_filter_zibao_server: {
			showDialog(10000);
		}
			break;
		case R.id.btn_filter_zibao_gender: {
			final String[] options = { "男", "女", "不限" };
			new AlertDialog.Builder(context).setItems(options,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Choices 0 and 1 store the chosen label as filterGender, which
							// buildUrl appends for tab 3. Choice 2 clears the filter and restores
							// the default label.
							if (which == 0 || which == 1) {
								filterGender = options[which];
								btn_filter_zibao_gender
										.setText(options[which]);
							} else if (which == 2) {
								filterGender = null;
								btn_filter_zibao_gender.setText("性别");
							}
							refreshList();
						}
					}).create().show();
		}
			break;
		case R.id.userIconIV:
			LoLApplication.userMesgCount = 0;
			intent = new Intent(context, UserCenterActivity.class);
			break;
		default:
			break;
		}
		if (intent != null) {
			startActivity(intent);
		}
	}

	/**
	 * Only id 10000 is built, as a themed Dialog showing serverDialogView; any other id returns
	 * null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case 10000:
			dialog = new Dialog(this, 2131296264);
			dialog.setContentView(serverDialogView);
			break;
		default:
			break;
		}
		return dialog;
	}

	private int sliderWidth;

	@Override
	public boolean onPreDraw() {
		// Runs on the first pre-draw, when widths are known. The slider is centred under the first
		// title with marginLeft = (title width - slider width) / 2, so a 120-pixel title and a
		// 40-pixel slider give a 40-pixel margin. The flag limits this to one pass, since the
		// listener stays attached.
		if (needsSliderLayout) {
			sliderWidth = slider_image.getWidth();
			int marginLeft = (titleViews[0].getWidth() - slider_image
					.getWidth()) / 2;
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) slider_image
					.getLayoutParams();
			params.setMargins(marginLeft, 0, 0, 0);
			slider_image.setLayoutParams(params);
			needsSliderLayout = false;
		}
		// Clicks the tab resolved from the intent once each time pendingTabSelect is armed, which
		// onNewIntent does again. A value of -1 means no tab was requested, and a request for the
		// tab already current has no effect because checkOtherClick ignores it.
		if (initialTab != -1 && pendingTabSelect) {
			titleViews[initialTab].performClick();
			pendingTabSelect = false;
		}
		return true;
	}

	/**
	 * Maps the type extra to a tab index, for example "ZRX" to 3 and both "XS" and "JH" to 0; an
	 * empty or unrecognised value gives -1.
	 */
	private void resolveInitialTab(Intent intent) {
		String type = intent.getStringExtra("type");
		if (!TextUtils.isEmpty(type)) {
			if (TextUtils.equals("TLQ", type)) {
				initialTab = 2;
			} else if (TextUtils.equals("ZRX", type)) {
				initialTab = 3;
			} else if (TextUtils.equals("YZQ", type)) {
				initialTab = 5;
			} else if (TextUtils.equals("XS", type)) {
				initialTab = 0;
			} else if (TextUtils.equals("JH", type)) {
				initialTab = 0;
			} else if (TextUtils.equals("PH", type)) {
				initialTab = 1;
			} else {
				initialTab = -1;
			}
		} else {
			initialTab = -1;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// This listener serves both the post list and the server list, told apart by the parent's
		// id. List positions include header views, so with the banner header added, position 1 is
		// adapter item 0. The detail screen receives that item's id as fid.
		if (parent.getId() == contentListView.getId()) {
			JSONObject obj = (JSONObject) xiuAdapter
					.getItem(position - contentListView.getHeaderViewsCount());
			Intent intent = new Intent(context, XiuDetailsActivity.class);
			intent.putExtra("fid", obj.optString("id"));
			startActivity(intent);
		} else if (parent.getId() == serverListView.getId()) {
			// A server choice sets the button label and filterGameroom to the server's name and
			// reloads. An exception is only logged, and the dialog is dismissed either way.
			try {
				JSONObject item = servers.optJSONObject(position);
				btn_filter_zibao_server.setText(item.optString("name"));
				filterGameroom = item.optString("name");
				refreshList();
			} catch (Exception e) {
				e.printStackTrace();
			}
			dismissDialog(10000);
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Uses the same header offset as onItemClick and copies the item's content text, showing
		// an error toast if the item has no content. It returns false, so the long click is not
		// consumed.
		JSONObject obj = (JSONObject) xiuAdapter.getItem(position
				- contentListView.getHeaderViewsCount());
		if (obj != null) {
			try {
				String content = obj.getString("content");
				ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				clipboardManager.setText(content);
				showToast("已复制文本到剪贴板");
			} catch (JSONException e) {
				showToast("数据错误");
				e.printStackTrace();
			}
		}
		return false;
	}

	@Override
	public void onLastItemVisible() {
		// Reaching the end loads the next page; loadNotes appends it, except on tab 1, where only
		// page 1 is shown.
		page++;
		loadNotes(buildUrl());
		requestQueue.start();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Re-arms pendingTabSelect so the next onPreDraw clicks the tab resolved from the new
		// intent.
		pendingTabSelect = true;
		resolveInitialTab(intent);
		super.onNewIntent(intent);
	}

	@Override
	protected void onPause() {
		// closeDB here pairs with onResume, which reopens the database when it is closed and
		// passes it to the adapter.
		closeDB();
		ImageLoader.getInstance().clearMemoryCache();
		super.onPause();
	}

	/**
	 * Resets to page 1 and queues the post request. The banner request is added at most once per
	 * 60000 ms of uptime, so refreshes at 100000 and 130000 ms fetch the banner only the first
	 * time. The banner adapter and page listener are set on the first non-empty response; later
	 * responses only notify the existing adapter.
	 */
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		ptrListView.setRefreshing();
		page = 1;
		loadNotes(buildUrl());
		if (page == 1) {
			long now = SystemClock.uptimeMillis();
			if (now - lastBannerTime > 60000) {
				lastBannerTime = now;
				BaseObjRequest request = new BaseObjRequest(
						GlobleVar
								.createApiUrlAddress("Portal/p_banner_xxs"),
						new Response.Listener() {

							@Override
							public void onResponse(Object response) {
								JSONObject jsonObj = (JSONObject) response;
								if (jsonObj != null) {
									JSONArray jsonArrayBanners = jsonObj
											.optJSONArray("article");
									if (jsonArrayBanners != null
											&& jsonArrayBanners.length() != 0) {
										// 给banner赋值
										if (bannerPager.getAdapter() == null) {
											bannerPager
													.setAdapter(new BannerAdapter(
															XiuActivity.this,
															jsonArrayBanners));
											bannerPager
													.setOnPageChangeListener(new BannerPageChangeListener(
															XiuActivity.this,
															jsonArrayBanners,
															headerView));
											addBannerHeader();
										} else {
											bannerPager.getAdapter()
													.notifyDataSetChanged();
										}
										addBannerHeader();
									}
								}
							}
						}, null);
				// Tagging lets onStop cancel this request together with the others.
				requestQueue.add(request.setTag(requestTag));
			}
		}
		requestQueue.start();
	}

	final void addBannerHeader() {
		// Sizes the banner as onCreate does, one seventh of the screen width, this time from
		// AppManager. The header is added only while the list has at most one header view.
		if (contentListView.getHeaderViewsCount() <= 1 && headerView != null) {
			bannerPager.getLayoutParams().height = AppManager
					.getInstance().screenW / 7;
			contentListView.addHeaderView(headerView);
		}
	}

	/**
	 * Hides the search fragment if it is visible and always shows searchContainer, so repeated
	 * calls leave the same state.
	 */
	private void toggleSearch() {
		searchFragment = (SearchFragment) fragmentManager.findFragmentByTag("search");
		if (searchFragment == null)	{
			searchFragment = new SearchFragment();
		}
		if (searchFragment.isVisible()) {
			fragmentManager.beginTransaction().hide(searchFragment).commit();
		}
		findViewById(R.id.searchContainer).setVisibility(View.VISIBLE);
	}
	private void showServers(JSONArray serverArray) {
		// servers is the array onItemClick indexes by position, so it has to stay in step with the
		// adapter built here.
		servers = serverArray;
		serverAdapter = new ServerAdapter(this, servers);
		serverListView.setAdapter(serverAdapter);
	}

	@Override
	protected void onResume() {
		// stopped is cleared, uid and sid are reloaded, and the database is reopened if onPause
		// closed it. The header then shows either the user button (no sid) or the avatar with its
		// message badge. The avatar loads only when LoLApplication.userIcon is non-empty, rounded
		// with radius 6 and falling back to the default icon for an empty URI or a failure.
		stopped = false;
		uid = userManager.getUid();
		sid = userManager.getSid();
		if (db == null || !db.isOpen()) {
			initDB(this);
			if (xiuAdapter != null) {
				xiuAdapter.setDB(db);
			}
		}
		if (TextUtils.isEmpty(userManager.getSid())) {
			btn_user.setVisibility(View.VISIBLE);
			userMagNumTV.setVisibility(View.INVISIBLE);
			userIconIV.setVisibility(View.INVISIBLE);
			btn_user.setBackgroundResource(R.drawable.user);
		} else {
			userIconIV.setVisibility(View.VISIBLE);
			int userMsgNum = AppDataEnum.INSTANCE.userMsgNum;
			if (userMsgNum > 0) {
				userMagNumTV.setVisibility(View.VISIBLE);
				userMagNumTV.setText(userMsgNum + "");
			} else {
				userMagNumTV.setVisibility(View.INVISIBLE);
			}
			btn_user.setVisibility(View.INVISIBLE);
			if (!TextUtils.isEmpty(LoLApplication.userIcon)) {
				DisplayImageOptions options = new DisplayImageOptions.Builder()
						.imageScaleType(ImageScaleType.EXACTLY)
						.showImageForEmptyUri(R.drawable.lol_default_user_icon)
						.showImageOnFail(R.drawable.lol_default_user_icon)
						.displayer(new RoundedBitmapDisplayer(6)).build();
				imageLoader.displayImage(LoLApplication.userIcon, userIconIV,
						options);
			}
		}
		super.onResume();
	}
	/**
	 * The loading message is shown only on first use, when nothing is cached. The Callable fetches
	 * the server list and returns its server array, which is null when that key is absent. The
	 * callback caches the result and shows it only when showServerList is true.
	 */
	private void loadServers(final boolean showServerList) {
		String nodataString = showServerList ? "正在为第一次使用加载，请稍候..." : null;
		doAsyncTask(nodataString, new Callable<JSONArray>() {

			@Override
			public JSONArray call() throws JSONException {
				String string;
				string = connServerForResult("/Portal/p_lol_server_list");
				JSONObject jsonObject = new JSONObject(string);
				JSONArray rows = jsonObject
						.optJSONArray("server");
				return rows;
			}
		}, new Callback<JSONArray>() {

			@Override
			public void onCallback(JSONArray result) {
				ShareDataUtil.getInstance().saveServerJson(
						(JSONArray) result);
				if (showServerList) {
					showServers(result);
				}
			}
		});
	}

	/**
	 * On success the refresh indicator is stopped, then the rows are found. Tab 1 reads the object
	 * keyed rankType_rankPeriod_0, for example shuanglist_24h_0, and takes its list array; other
	 * tabs read fighter if present, else forum. The adapter is created with the database on the
	 * first array. Page 1 replaces the rows and selects the first item after the header; later
	 * pages append, except on tab 1. An error only stops the indicator.
	 */
	private void loadNotes(String address) {
		NoteRequest request = new NoteRequest(address, new Response.Listener() {

			@Override
			public void onResponse(Object response) {
				JSONObject obj = (JSONObject) response;
				ptrListView.onRefreshComplete();
				if (obj != null) {
					JSONArray array = null;
					if (currentTab == 1) {
						JSONObject objData = obj.optJSONObject(rankType + "_"
								+ rankPeriod + "_0");
						if (objData != null) {
							array = objData.optJSONArray("list");
						}
					} else {
						if (obj.has("fighter")) {
							array = obj.optJSONArray("fighter");
						} else {
							array = obj.optJSONArray("forum");
						}
					}
					if (array != null) {
						if (xiuAdapter == null) {
							initDB(XiuActivity.this);
							xiuAdapter = new XiuAdapter(XiuActivity.this,
									array, db);
							contentListView.setAdapter(xiuAdapter);
						}
						xiuAdapter.showShare(showShare);
						if (page == 1) {
							contentListView.setSelectionAfterHeaderView();
							xiuAdapter.setArray(array);
							xiuAdapter.notifyDataSetChanged();
						} else {
							if (currentTab != 1) {
								xiuAdapter.addRows(array);
							}
						}
					}
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				ptrListView.onRefreshComplete();
			}
		});
		requestQueue.add(request.setTag(requestTag));
	}

	@Override
	protected void onStart() {
		// stopped is cleared before the banner thread is submitted, since that thread loops only
		// while stopped is false.
		stopped = false;
		executor.execute(new XiuActivity$VPThread(this));
		IntentFilter filter = new IntentFilter();
		filter.addAction(LoLApplication.ACTION_USER_MSGS_NUM);
		registerReceiver(userMsgReceiver, filter);
		super.onStart();
	}

	@Override
	protected void onStop() {
		// Setting stopped ends the banner thread's loop after its current three-second sleep. The
		// receiver registered in onStart is released and every request tagged requestTag is
		// cancelled.
		stopped = true;
		ImageLoader.getInstance().clearMemoryCache();
		unregisterReceiver(userMsgReceiver);
		requestQueue.cancelAll(requestTag);
		super.onStop();
	}

	/**
	 * The fields below are assigned by ButterKnife.inject in onCreate and cleared by the view
	 * injector's reset.
	 */
	@InjectView(R.id.userIconIV)
	ImageView userIconIV;
	@InjectView(R.id.userMagNumTV)
	TextView userMagNumTV;
	@InjectView(R.id.hsv)
	HorizontalScrollView hsv;
	@InjectView(R.id.ll_titles)
	LinearLayout ll_titles;
	@InjectView(R.id.slider_image)
	ImageView slider_image;
	@InjectView(R.id.btn_filter_top_type)
	Button btn_filter_top_type;
	@InjectView(R.id.btn_filter_top_period)
	Button btn_filter_top_period;
	@InjectView(R.id.ll_filter_top)
	View ll_filter_top;
	@InjectView(R.id.ll_filter_zibao)
	View ll_filter_zibao;
	@InjectView(R.id.btn_filter_zibao_gender)
	Button btn_filter_zibao_gender;
	@InjectView(R.id.btn_filter_zibao_server)
	Button btn_filter_zibao_server;
	@InjectView(R.id.btn_user)
	Button btn_user;
	@InjectView(R.id.ptrlv_lolinfo)
	PullToRefreshListView ptrListView;
	/**
	 * A value of -1 means no tab was requested; resolveInitialTab sets this before onPreDraw reads
	 * it.
	 */
	private int initialTab = 0;
	private UserManager userManager;
	/**
	 * 1-based page number that buildUrl writes into every URL. onRefresh and the tab-1 filter
	 * choices reset it to 1, and onLastItemVisible advances it.
	 */
	int page = 1;
	/**
	 * Index into titleViews of the selected tab; 3 is the tab that uses the WaterFallFragment
	 * instead of the list.
	 */
	int currentTab = 0;
	int lastTab = 0;

	/**
	 * These defaults match the first entries of rankTypeValues and periodValues; together they
	 * build the key loadNotes reads for tab 1.
	 */
	String rankType = "shuanglist";
	String rankPeriod = "24h";
	FragmentManager fragmentManager = getSupportFragmentManager();
	Fragment currentFragment;
	/**
	 * Shared with the banner thread, which keeps posting while this is false. It is set by onStop
	 * and onDestroy and cleared by onStart and onResume.
	 */
	boolean stopped = false;

	View headerView;
	MyViewPager bannerPager;
	private long lastBannerTime;
	/**
	 * rankTypeNames and rankTypeValues are parallel, as are periodNames and periodValues below:
	 * the chosen index picks the label and the value together.
	 */
	String[] rankTypeNames = { "爽榜", "坑榜" };
	String[] sortNames = { "最新", "悬赏金额", "开始时间" };
	String[] feeNames = { "所有", "悬赏", "免费", "收费" };
	String[] rankTypeValues = { "shuanglist", "kenglist" };
	TextView[] titleViews;
	/**
	 * True at start so the first onPreDraw applies initialTab, and set again by onNewIntent.
	 */
	boolean pendingTabSelect = true;
	RequestQueue requestQueue;
	private ServerAdapter serverAdapter;
	private ListView serverListView;
	String requestTag = "XiuActivity";
	XiuAdapter xiuAdapter;
	private Button dismissButton;
	public String sid;
	private Context context;
	String[] periodValues = { "24h", "7d", "30d", "all" };
	String[] periodNames = { "日榜", "周榜", "月榜", "超级" };
	int sortIndex = 0;
	int feeIndex = 0;
	ArrayMap<String, String> extraParams = new ArrayMap<String, String>();
	public String filterGameroom;
	public String filterGender;
	public String uid;
	public JSONArray servers;
	private View serverDialogView;
	ExecutorService executor;
	/**
	 * Created on the main thread during construction, so the messages the banner thread posts are
	 * handled there. Message 1 moves the pager one page on, but only while it is shown and has an
	 * adapter.
	 */
	@SuppressLint("HandlerLeak")
	Handler bannerHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// advance the banner to the next page, wrapping around
				if (bannerPager != null && bannerPager.isShown()
						&& bannerPager.getAdapter() != null) {
					// With 3 pages, page 2 goes to (2 + 1) % 3 = 0.
					bannerPager
							.setCurrentItem((bannerPager.getCurrentItem() + 1)
									% bannerPager.getAdapter().getCount());
				}
				break;

			default:
				break;
			}
		}

	};
	ListView contentListView;
	@Override
	protected void onDestroy() {
		stopped = true;
		super.onDestroy();
	}
	private SearchFragment searchFragment;

	/**
	 * Builds the request URL for currentTab and page, passing a path that carries the sid to
	 * GlobleVar.createXiuUrl, and resets showShare to true, which loadNotes passes to the adapter.
	 * Tabs 2, 3, 5, 6 and 7 share forum_list with cid 1 to 5, so tab 2 on page 1 with sid abc
	 * passes forum_list/1/?sid=abc&cid=1. Tab 3 appends gameroom and gender when set, tab 8 adds
	 * uid when it is non-null, and any other tab returns an empty string.
	 */
	final String buildUrl() {
		String sid = userManager.getSid();
		String url = "";
		showShare = true;
		switch (currentTab) {
		case 0:
			url = GlobleVar.createXiuUrl(
					String.format("%s/%s/?sid=%s", "forum_good", page, sid),
					null);
			break;
		case 1:
			url = GlobleVar.createXiuUrl(
					String.format("%s/%s/?sid=%s", "forum_top", page, sid),
					null);
			break;
		case 2:
			url = GlobleVar
					.createXiuUrl(String.format("%s/%s/?sid=%s&cid=%s",
							"forum_list", page, sid, 1), null);
			break;
		case 3:
			url = GlobleVar
					.createXiuUrl(String.format("%s/%s/?sid=%s&cid=%s",
							"forum_list", page, sid, 2), null);
			if (!TextUtils.isEmpty(filterGameroom)) {
				url += "&gameroom=" + filterGameroom;
			}
			if (!TextUtils.isEmpty(filterGender)) {
				url += "&gender=" + filterGender;
			}
			break;
		case 4:
			url = GlobleVar.createXiuUrl(String.format("%s/%s/?sid=%s",
					"forum_simgame", page, sid), null);
			break;
		case 5:
			url = GlobleVar
					.createXiuUrl(String.format("%s/%s/?sid=%s&cid=%s",
							"forum_list", page, sid, 3), null);
			break;
		case 6:
			url = GlobleVar
					.createXiuUrl(String.format("%s/%s/?sid=%s&cid=%s",
							"forum_list", page, sid, 4), null);
			break;
		case 7:
			url = GlobleVar
					.createXiuUrl(String.format("%s/%s/?sid=%s&cid=%s",
							"forum_list", page, sid, 5), null);
			break;
		case 8:
			url = GlobleVar.createXiuUrl("user_forum/" + page + "?sid="
					+ userManager.getSid()
					+ (userManager.getUid() == null ? "" : "&uid=" + userManager.getUid()), null);
			break;
		default:
			break;
		}
		return url;
	}

	/**
	 * Created on the first tagged ImageView click in checkOtherClick and reused after that.
	 */
	private ParseXSObj xsObjParser;
}

/*
 * Shows a pull-to-refresh list of news, video and forum rows under an auto-rolling banner header.
 * onAttach takes the shared Volley queue, onViewCreated binds the list view through ButterKnife,
 * and onActivityCreated builds the header and adapter and sends the first banner and list
 * requests. Results come back through the numbered listener classes, which read and write pageNum,
 * mPTRLV, itemsAdapter, bannerAdapter and bannerView directly. Every request is tagged with this
 * fragment so onDestroyView can cancel them, and tapping a row opens a detail screen chosen by its
 * rowtype.
 */
package com.renlerio.xsyx_yxlm.project.global;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.renlerio.xsyx_yxlm.R;
import com.android.volley.RequestQueue;
import com.renlerio.xsyx_yxlm.appenum.AppEnum.WebViewType;
import com.renlerio.xsyx_yxlm.base.BaseFragment;
import com.renlerio.xsyx_yxlm.instance.AppDataEnum;
import com.renlerio.xsyx_yxlm.instance.AppMaster;
import com.renlerio.xsyx_yxlm.project.activity.news.NewsDetailActivity;
import com.renlerio.xsyx_yxlm.project.activity.video.VideoDetailActivity;
import com.renlerio.xsyx_yxlm.project.activity.xiu.XiuDetailsActivity;
import com.renlerio.xsyx_yxlm.project.common.GlobleVar;
import com.renlerio.xsyx_yxlm.request.KindsRequest;
import com.renlerio.xsyx_yxlm.request.NewsBannerRequest;
import com.renlerio.xsyx_yxlm.support.banner.AutoRollVP;
import com.renlerio.xsyx_yxlm.support.ptr.PullToRefreshBase;
import com.renlerio.xsyx_yxlm.support.ptr.PullToRefreshBase.OnRefreshListener2;
import com.renlerio.xsyx_yxlm.support.ptr.PullToRefreshListView;

public class KindsItemFragment extends BaseFragment implements
		OnItemClickListener, OnRefreshListener2<ListView> {

	@InjectView(R.id.pull_frag_lv)
	PullToRefreshListView mPTRLV;
	/**
	 * Shared queue taken in onAttach; it has to be set before onActivityCreated sends the first
	 * requests.
	 */
	private RequestQueue requestQueue;
	KindsItemsAdapter itemsAdapter;
	ListView listView;
	AutoRollVP bannerView;
	ManyPicPagerAdapter bannerAdapter;
	int dividerHeight;
	/**
	 * Elapsed-realtime stamp of the last banner load; it stays zero until onActivityCreated runs,
	 * which keeps pull-down from reloading the banner before then.
	 */
	long lastRefreshTime = 0;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mPTRLV.setOnRefreshListener(this);
		mPTRLV.setOnScrollListener(new PauseOnScrollListener(ImageLoader
				.getInstance(), true, true));
		listView = mPTRLV.getRefreshableView();
		listView.setClipToPadding(false);
		listView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

		// The same padding_5 size serves as the initial scroll offset, the divider height and the
		// left padding of the header caption.
		dividerHeight = getResources().getDimensionPixelSize(R.dimen.padding_5);
		listView.scrollBy(0, dividerHeight);
		listView.setDivider(getResources().getDrawable(R.drawable.divider_list_v));
		listView.setDividerHeight(dividerHeight);
		listView.setOnItemClickListener(this);
		listView.setSelector(getResources().getDrawable(
				R.drawable.btn_list_selector));
		listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader
				.getInstance(), false, true));
		// The header holds a caption above the banner and is added before setAdapter further down,
		// the order older ListView implementations require.
		LinearLayout bannerLL = new LinearLayout(getActivity());
		bannerLL.setOrientation(LinearLayout.VERTICAL);
		TextView speakTV = new TextView(getActivity());
		speakTV.setText("示例女神范儿");
		speakTV.setGravity(Gravity.BOTTOM);
		speakTV.setPadding(dividerHeight, 0, 0, 0);
		speakTV.setBackgroundColor(Color.BLACK);
		speakTV.setTextColor(getResources().getColor(R.color.white));
		bannerLL.addView(speakTV);
		bannerView = new AutoRollVP(getActivity());
		// The banner is half the screen width tall, e.g. 540 px on a screen 1080 px wide.
		bannerView.setHeight(AppDataEnum.INSTANCE.screenW / 2);
		bannerLL.addView(bannerView);
		listView.addHeaderView(bannerLL);
		loadBanner();
		// Stamped right after the first banner load, so a pull-down within the next minute skips
		// the banner.
		lastRefreshTime = SystemClock.elapsedRealtime();
		String id = String.valueOf(getId());
		String tag = String.valueOf(getTag());
		String iid = id + "--" + tag;
		// The adapter starts with no rows; the list success callback fills it.
		itemsAdapter = new KindsItemsAdapter(getActivity(), null);
		mPTRLV.setAdapter(itemsAdapter);
		loadList();
		requestQueue.start();
	}


	/**
	 * Page the next list request asks for; the value 1 tells the success callback to replace the
	 * rows rather than append to them.
	 */
	int pageNum = 1;

	/**
	 * The URL carries pageNum, e.g. page 3 asks for Portal/p_pushlist/p/3, and the fragment tag
	 * lets onDestroyView cancel the request.
	 */
	private void loadList() {
		KindsRequest packInfo = new KindsRequest(GlobleVar.createApiUrlAddress("Portal/p_pushlist/p/"
				+ pageNum, true), new KindsItemFragment$1(this), new KindsItemFragment$2(this));
		packInfo.setTag(this);
		requestQueue.add(packInfo);
	}
	/**
	 * The banner request has no page; its callbacks create or refresh bannerAdapter.
	 */
	private void loadBanner() {
		NewsBannerRequest packInfo = new NewsBannerRequest(
				GlobleVar.createApiUrlAddress("Portal/p_pushlist_banner"),
				new KindsItemFragment$3(this), new KindsItemFragment$4(this));
		packInfo.setTag(this);
		requestQueue.add(packInfo);
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		requestQueue = AppMaster.INSTANCE.getQueue();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.pull_refresh_ls, container, false);
	}

	@Override
	public void onDestroyView() {
		// Cancelling by the fragment tag before the view goes away keeps late callbacks from
		// reaching mPTRLV and the adapters.
		requestQueue.cancelAll(this);
		super.onDestroyView();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The parent's adapter includes the banner header, so position counts it; a header
		// position yields a null item and the tap is ignored.
		Adapter adapter = (Adapter) parent.getAdapter();
		Object item = adapter.getItem(position);
		if (item == null)
			return;
		if (item instanceof JsonObject) {
			JsonObject jo = (JsonObject) item;
			// Only the news, video and forum rowtypes open a screen; any other value leaves intent
			// null.
			String rowtype = jo.get("rowtype").getAsString();
			Intent intent = null;
			if (TextUtils.equals("news", rowtype)) {
				intent = new Intent(getActivity(), NewsDetailActivity.class);
				String nid = jo.get("id").getAsString();
				intent.putExtra("id", nid);
				intent.putExtra("type", WebViewType.NEWS_DETAIL_LIST);
			} else if (TextUtils.equals("video", rowtype)) {
				intent = new Intent(getActivity(), VideoDetailActivity.class);
				String videoid = jo.get("id").getAsString();
				intent.putExtra("videoId", videoid);
				// The video screen also receives the whole row as JSON text under the "data"
				// extra.
				String jo_s = String.valueOf(jo);
				intent.putExtra("data", jo_s);
			} else if (TextUtils.equals("forum", rowtype)) {
				intent = new Intent(getActivity(), XiuDetailsActivity.class);
				String fid = jo.get("id").getAsString();
				intent.putExtra("fid", fid);
			}
			if (intent != null)
				startActivity(intent);
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-down restarts at page 1 so the success callback replaces the rows.
		pageNum = 1;
		// Example: banner loaded at 10,000 ms and pulled at 65,000 ms gives 55,000 ms, under
		// 60,000, so only the list reloads.
		long currentTime = SystemClock.elapsedRealtime();
		// reload the banner at most once a minute
		if (lastRefreshTime > 0 && currentTime - lastRefreshTime >= 1000 * 60) {
			loadBanner();
			lastRefreshTime = currentTime;
		}
		loadList();
		requestQueue.start();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// pageNum moves forward before the request is built because loadList reads it.
		pageNum++;
		loadList();
		requestQueue.start();
	}

	@Override
	public void onStop() {
		// Rolling stops with the fragment and is started again through setUserVisibleHint.
		bannerView.stopRoll();
		super.onStop();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Injection runs here so mPTRLV is set before onActivityCreated uses it.
		ButterKnife.inject(this, view);
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// Rolling follows page visibility; the null check covers calls made before
		// onActivityCreated creates bannerView, and isShown skips a banner not on screen.
		if (isVisibleToUser) {
			if (bannerView!=null&&bannerView.isShown()) {
				bannerView.startRoll();
			}
		} else {
			if (bannerView!=null&&bannerView.isShown()) {
				bannerView.stopRoll();
			}
		}
		super.setUserVisibleHint(isVisibleToUser);
	}
}

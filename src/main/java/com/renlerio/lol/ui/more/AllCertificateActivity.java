/*
 * Shows certificate templates in tabbed grid pages and opens CertificateActivity for the chosen
 * one. Template groups come from the ShareDataUtil cache when it holds them, otherwise from the
 * server. The server array is cached before setupPager runs, because the CertFrag pages read that
 * same cache. The activity is also the grid click listener each CertFrag registers. onStop cancels
 * the request, and onRestart either retries it or builds the pager if the pager is still missing.
 */
package com.renlerio.lol.ui.more;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;

import com.android.volley.Response.Listener;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lib.basic.http.XSHttpClient;
import com.renlerio.xsyx_yxlm.project.BaseActivity;
import com.renlerio.xsyx_yxlm.project.bean.Cert;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.xsyx_yxlm.project.common.ShareDataUtil;
import com.renlerio.lol.utils.UrlUtils;
import com.renlerio.xsyx_yxlm.support.slidingtab.SlidingTabLayout;
import com.renlerio.xsyx_yxlm.R;
import com.renlerio.xsyx_yxlm.project.activity.more.CertificateActivity;

public class AllCertificateActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	XSHttpClient httpClient;
	String requestTag;
	private SlidingTabLayout tabLayout;
	private ViewPager viewPager;
	private CertFragAdapter pagerAdapter;

	/**
	 * Callers check that pagerAdapter is null, so the pager is built only once.
	 */
	final void setupPager(JsonArray tplArray) {
		pagerAdapter = new CertFragAdapter(getSupportFragmentManager(), tplArray);
		viewPager.setAdapter(pagerAdapter);
		tabLayout.setViewPager(viewPager);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.base_page_sliding_tab);
		setTitleBar("back", getString(R.string.straight_kneeling_certificate), null);
		tabLayout = (SlidingTabLayout) findViewById(R.id.lib_sliding_tabs);
		viewPager = (ViewPager) findViewById(R.id.lib_sliding_tab_viewpager);

		requestTag = AllCertificateActivity.class.getSimpleName();
		httpClient = AppManager.getInstance().getHttpClient();
		JsonArray tplArray = ShareDataUtil.getInstance().getAllCertArray();
		if (tplArray == null) {
			showProgressDialog("正在加载...");
			requestTemplates();
		} else {
			setupPager(tplArray);
		}
	}

	private void requestTemplates() {
		ArrayMap<String, String> params = new ArrayMap<>();
		params.putAll(UrlUtils.getCommonParams());
		String url = UrlUtils.getServerUrl("Lol/lianshengzhengshu_tpl");
		httpClient.request(url, params, requestTag, new Listener<JsonObject>() {
			@Override
			public void onResponse(JsonObject response) {
				hideProgressDialog();
				// Any answer closes the dialog, and only an array under obj is used.
				if (response == null || !response.has("obj") || !response.get("obj").isJsonArray()) {
					return;
				}
				JsonArray tplArray = response.getAsJsonArray("obj");
				ShareDataUtil.getInstance().saveAllCertArray(tplArray);
				// Skips the build when onRestart already made the pager from the cache.
				if (pagerAdapter == null) {
					setupPager(tplArray);
				}
			}
		});
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		if (pagerAdapter == null) {
			JsonArray tplArray = ShareDataUtil.getInstance().getAllCertArray();
			if (tplArray == null) {
				requestTemplates();
			} else {
				// Closes the dialog left from onCreate, whose request onStop cancelled, since the
				// cache now has the data.
				hideProgressDialog();
				setupPager(tplArray);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int pos, long itemId) {
		Object item = adapterView.getAdapter().getItem(pos);
		if (item == null || !(item instanceof Cert)) {
			return;
		}
		Cert cert = (Cert) item;
		if (cert.canUse) {
			// Copying the incoming intent passes its extras on, with the chosen template added as
			// tpl. Locked templates only show a toast.
			Intent intent = new Intent(getIntent());
			intent.setClass(this, CertificateActivity.class);
			intent.putExtra("tpl", cert.tpl);
			startActivity(intent);
		} else {
			showToast("首页分享成功可使用更多证书模板");
		}
	}

	@Override
	protected void onStop() {
		httpClient.cancel(requestTag);
		super.onStop();
	}
}

/*
 * Shows certificate templates as tabs of a ViewPager, with one grid of templates on each page. The
 * template data comes from the ShareDataUtil cache or, if nothing is cached, from the
 * "Lol/lianshengzhengshu_tpl" API, whose "list" array is cached first and then used to build the
 * pager. The page fragments read that same cached array, and they use this activity as the click
 * listener for their grids. Tapping a template marked usable opens CertificateActivity with its
 * tpl. Tapping a locked one only shows a hint.
 */
package com.renlerio.xsyx_yxlm.project.activity.more;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.renlerio.xsyx_yxlm.R;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.renlerio.xsyx_yxlm.base.JsonObjRequest;
import com.renlerio.xsyx_yxlm.instance.AppMaster;
import com.renlerio.xsyx_yxlm.project.BaseActivity;
import com.renlerio.xsyx_yxlm.project.bean.Cert;
import com.renlerio.xsyx_yxlm.project.common.GlobleVar;
import com.renlerio.xsyx_yxlm.project.common.ShareDataUtil;
import com.renlerio.xsyx_yxlm.support.slidingtab.SlidingTabLayout;

public class AllCertificateActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	/**
	 * Tag for the requests sent from this screen, so that all of them can be cancelled together.
	 */
	String tag;
	private RequestQueue requestQueue;
	private SlidingTabLayout tabLayout;
	private ViewPager viewPager;
	private CertFragAdapter pagerAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState) ;
		setLayout(R.layout.activity_main_cert);
		setButtonInfo("返回", "连胜/跪证书", null);
		
		tabLayout = (SlidingTabLayout) findViewById(R.id.stl_cert_types);
		viewPager = (ViewPager) findViewById(R.id.vp_main_cert);

		tag = "AllCertificateActivity";
		requestQueue = AppMaster.INSTANCE.getQueue();
		// A cached array skips the network call entirely.
		JsonArray allCertArray = ShareDataUtil.getInstance().getAllCertArray();
		if (allCertArray == null) {
			showProgressDialog("正在加载...");
			JsonObjRequest request = new JsonObjRequest(
					GlobleVar
							.createApiUrlAddress("Lol/lianshengzhengshu_tpl"),
					new Response.Listener() {
						@Override
						public void onResponse(Object response) {
							JsonObject obj = (JsonObject) response;
							hideProgressDialog();
							// A null response only dismisses the progress dialog, and the pager is
							// left without an adapter.
							if(obj != null){
								JsonArray asJsonArray = obj.getAsJsonArray("list");
								// This has to be cached before setupPager, because each CertFrag
								// reads the array from ShareDataUtil in its onCreate rather than
								// from the pager adapter.
								ShareDataUtil.getInstance()
								.saveAllCertArray(asJsonArray);
								setupPager(asJsonArray);
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// On failure the progress dialog is dismissed and no pager is shown.
							hideProgressDialog();
						}
					});
			// The tag lets onDestroy cancel this request.
			requestQueue.add(request.setTag(tag));
			requestQueue.start();
		}else{
			setupPager(allCertArray) ;
		}
	}
	
	private void setupPager(JsonArray dataArray){
		// The pager's id is passed so the adapter can look up fragments the FragmentManager
		// already holds under tags built from that id.
		pagerAdapter = new CertFragAdapter(getSupportFragmentManager() ,
				R.id.vp_main_cert, dataArray);
		viewPager.setAdapter(pagerAdapter);
		tabLayout.setViewPager(viewPager) ;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Object item = ((Adapter) parent.getAdapter()).getItem(position);
		if (item != null && item instanceof Cert) {
			Cert mCertificate = (Cert) item;
			// canUse is set by CertGVAdapter.getView while drawing the cell, so it reflects the
			// lock state shown on screen.
			if(mCertificate.canUse){
				// Copying this screen's intent carries its extras over to CertificateActivity
				// along with tpl.
				Intent it = new Intent(getIntent());
				it.setClass(this, CertificateActivity.class);
				it.putExtra("tpl", mCertificate.tpl);
				startActivity(it);
			}else{
				showToast("首页分享成功可使用更多证书模板");
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Cancelling here drops pending requests, so their callbacks do not run after the screen
		// is destroyed.
		requestQueue.cancelAll(tag);
		super.onDestroy();
	}

}

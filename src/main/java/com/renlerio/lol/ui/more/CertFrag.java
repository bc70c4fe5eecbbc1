/*
 * Shows one page of certificate templates in a grid: the list of the group at index in the cached
 * template array. newInstance puts the index in the arguments. onCreate reads the index and the
 * cache, onViewCreated finds the grid, and onActivityCreated parses the group's list into Cert
 * objects with Gson and fills the grid. Grid clicks go to the host activity.
 */
package com.renlerio.lol.ui.more;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;
import com.renlerio.xsyx_yxlm.project.bean.Cert;
import com.renlerio.xsyx_yxlm.project.common.ShareDataUtil;
import com.renlerio.xsyx_yxlm.R;
import com.renlerio.xsyx_yxlm.project.activity.more.CertGVAdapter;

import java.util.ArrayList;

public class CertFrag extends Fragment {
	/**
	 * Stays 0 when no arguments are set.
	 */
	private int index = 0;
	private ShareDataUtil shareData;
	private JsonArray tplArray;
	private CertGVAdapter gridAdapter;

	private GridView gridView;

	/**
	 * Putting the index in the arguments lets a recreated fragment keep its page.
	 */
	public static CertFrag newInstance(int index) {
		Bundle bundle = new Bundle();
		bundle.putInt("index", index);
		CertFrag fragment = new CertFrag();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Requires the cache to hold an object at index; a missing list key gives null, and the
		// grid then stays empty.
		JsonArray certArray = tplArray.get(index).getAsJsonObject()
				.getAsJsonArray("list");
		if (certArray != null && certArray.isJsonArray()) {
			Gson gson = new Gson();
			ArrayList<Cert> certs = gson.fromJson(certArray, new TypeToken<ArrayList<Cert>>() {
			}.getType());
			if (certs != null) {
				gridAdapter = new CertGVAdapter(getActivity(), certs);
				gridView.setAdapter(gridAdapter);
				// The cast needs the host activity to implement AdapterView.OnItemClickListener.
				gridView.setOnItemClickListener((AdapterView.OnItemClickListener) getActivity());
			}
		}
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		Bundle bundle = getArguments();
		if (bundle != null) {
			index = bundle.getInt("index", 0);
		}
		shareData = ShareDataUtil.getInstance();
		tplArray = shareData.getAllCertArray();
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View layoutView = inflater.inflate(R.layout.base_gridview_layout, container, false);
		return layoutView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		gridView = (GridView) view.findViewById(R.id.base_gridview);
		super.onViewCreated(view, savedInstanceState);
	}
}

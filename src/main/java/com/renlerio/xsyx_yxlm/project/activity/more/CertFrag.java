/*
 * One page of the certificate pager, showing as a grid the templates of the category at its index.
 * onCreate reads the index from the arguments and takes the cached template array. onViewCreated
 * finds the grid. onActivityCreated then parses that category's "list" into Cert objects with Gson
 * and binds a CertGVAdapter. Clicks go to the host activity.
 */
package com.renlerio.xsyx_yxlm.project.activity.more;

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
import com.renlerio.xsyx_yxlm.R;
import com.renlerio.xsyx_yxlm.project.bean.Cert;
import com.renlerio.xsyx_yxlm.project.common.ShareDataUtil;

import java.util.ArrayList;

public class CertFrag extends Fragment {

	private int index = 0;
	private ShareDataUtil shareData;
	private JsonArray certArray;
	private GridView gridView;
	private CertGVAdapter gridAdapter;

	/**
	 * The index is kept in the arguments so that a fragment re-created by the FragmentManager
	 * still knows its page.
	 */
	public static CertFrag getInstance(int index) {
		Bundle b = new Bundle();
		b.putInt("index", index);
		CertFrag frag = new CertFrag();
		frag.setArguments(b);
		return frag;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// certArray must already be cached and contain this index; AllCertificateActivity saves it
		// before the pager is created.
		JsonArray asJsonArray = certArray.get(index).getAsJsonObject()
				.getAsJsonArray("list");
		if(asJsonArray != null && asJsonArray.isJsonArray()){
			ArrayList<Cert> fromJson = new Gson().fromJson(asJsonArray ,
					new TypeToken<ArrayList<Cert>>(){}.getType()) ;
			if(fromJson != null){
				gridAdapter = new CertGVAdapter(getActivity(), fromJson);
				gridView.setAdapter(gridAdapter);
				// The cast requires the host activity to implement OnItemClickListener, as
				// AllCertificateActivity does.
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
		Bundle args = getArguments();
		if (args != null) {
			// Without an "index" argument the page shows category 0.
			index = args.getInt("index", 0);
		}
		shareData = ShareDataUtil.getInstance();
		certArray = shareData.getAllCertArray();
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.frag_cert_gv, container, false);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	};

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		gridView = (GridView) view.findViewById(R.id.gv_cert);
		super.onViewCreated(view, savedInstanceState);
	}

}

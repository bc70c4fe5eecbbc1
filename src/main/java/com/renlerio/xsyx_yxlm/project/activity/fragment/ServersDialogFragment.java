/*
 * Shows a dialog of game servers and hands the tapped server back to the host activity. Server
 * lists are JSON arrays of string maps: the domestic list comes from the "servers" argument, or
 * from AppManager when that argument is empty, and the foreign list always comes from AppManager.
 * Switching the radio group clears the adapter's list and refills it from the other JSON string.
 * onCreate parses the data and builds the adapter, onViewCreated finds the views, and
 * onActivityCreated binds the list. Because onAttach casts the host, it must implement
 * OnServersItemClickListener.
 */
package com.renlerio.xsyx_yxlm.project.activity.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renlerio.xsyx_yxlm.R;
import com.renlerio.xsyx_yxlm.base.AppManager;
import com.renlerio.xsyx_yxlm.project.adapter.AllServersAdapter;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

public class ServersDialogFragment extends DialogFragment implements
		OnClickListener, OnItemClickListener, OnCheckedChangeListener {

	private ListView serversList;
	private String servers;
	private String foreignServers;
	/**
	 * Holds the list now on screen; onItemClick indexes into it, so it has to match what the
	 * adapter shows.
	 */
	private List<HashMap<String, String>> serverItems;
	private AllServersAdapter adapter;

	public interface OnServersItemClickListener {
		void onServerItemClick(HashMap<String, String> items);
	}

	OnServersItemClickListener listener;

	/**
	 * Storing the string in arguments lets it survive fragment recreation; a null or empty value
	 * makes onCreate fall back to AppManager.
	 */
	public static ServersDialogFragment newInstance(String servers) {
		ServersDialogFragment f = new ServersDialogFragment();

		Bundle args = new Bundle();
		args.putString("servers", servers);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (adapter != null)
			serversList.setAdapter(adapter);
		serversList.setOnItemClickListener(this);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// A host that lacks the interface fails here with a ClassCastException that carries
			// the host's name.
			listener = (OnServersItemClickListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnArticleSelectedListener");
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The current rows are emptied first, and each case then parses a fresh list to add back.
		adapter.getAdapterList().clear();
		Gson gson = new Gson();
		switch (checkedId) {
		case R.id.radioButton0:
			serverItems = gson.fromJson(servers,
					new TypeToken<List<HashMap<String, String>>>() {
					}.getType());
			break;
		case R.id.radioButton1:
			// With no foreign data, the method re-checks the group's first child and returns. That
			// check fires this listener again, which refills the list when the first child is
			// radioButton0.
			if (TextUtils.isEmpty(foreignServers)) {
				Toast.makeText(getActivity().getApplicationContext(), "暂无外服数据",
						Toast.LENGTH_SHORT).show();
				((RadioButton) group.getChildAt(0)).setChecked(true);
				return;
			}
			serverItems = gson.fromJson(foreignServers,
					new TypeToken<List<HashMap<String, String>>>() {
					}.getType());
			break;
		}
		// Any other checkedId skips both cases, so the previous serverItems is added back after
		// the clear.
		adapter.getAdapterList().addAll(serverItems);
		adapter.notifyDataSetChanged();

	}

	@Override
	public void onClick(View V) {
		switch (V.getId()) {
		case R.id.close:
			dismiss();
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Gson gson = new Gson();
		Type type = new TypeToken<List<HashMap<String, String>>>() {
		}.getType();
		// getArguments is non-null only when the fragment was built through newInstance.
		servers = getArguments().getString("servers");
		if (TextUtils.isEmpty(servers)) {
			servers = AppManager.getInstance().getServersZH();
		}
		serverItems = gson.fromJson(servers, type);
		adapter = new AllServersAdapter(serverItems);
		// The style is set in onCreate, before the dialog exists, so it takes effect.
		setStyle(DialogFragment.STYLE_NO_TITLE,
				android.R.style.Theme_Dialog);
		foreignServers = AppManager.getInstance().getServersForeign();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_serverlist,
				container, false);
		return rootView;
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View item, int position,
			long id) {
		// position indexes serverItems, which the radio switch keeps in step with the adapter's
		// rows.
		listener.onServerItemClick(serverItems.get(position));
		dismiss();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		serversList = (ListView) view.findViewById(R.id.grid_recommend_list);
		serversList.setDivider(getActivity().getResources().getDrawable(
				R.drawable.list_selector_line));
		view.findViewById(R.id.close).setOnClickListener(this);
		RadioGroup rg = (RadioGroup) view.findViewById(R.id.radioGroup0);
		rg.setOnCheckedChangeListener(this);
		super.onViewCreated(view, savedInstanceState);
	}
}

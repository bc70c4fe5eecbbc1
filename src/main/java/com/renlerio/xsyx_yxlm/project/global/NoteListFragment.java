/*
 * Reads a NoteListType from the "type" argument in onCreate and, for USER_TASK, builds a forum
 * URL; the other lifecycle methods only call through to BaseFragment.
 */
package com.renlerio.xsyx_yxlm.project.global;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renlerio.xsyx_yxlm.base.BaseFragment;
import com.renlerio.xsyx_yxlm.instance.NoteListType;
import com.renlerio.xsyx_yxlm.project.common.GlobleVar;

public class NoteListFragment extends BaseFragment {
	/**
	 * DISCUSS stays in effect when there are no arguments or "type" holds something that is not a
	 * NoteListType.
	 */
	private NoteListType listType = NoteListType.DISCUSS;
	private String url;
	private Bundle arguments;


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		arguments = getArguments();
		if (arguments != null) {
			Object obj = arguments.get("type");
			if (obj != null && obj instanceof NoteListType)
				listType = (NoteListType) obj;
		}
		// Only USER_TASK sets url, from createXiuUrl with "forum_fighter?"; DISCUSS and any other
		// type leave it null.
		switch (listType) {
		case DISCUSS:
			break;
		case USER_TASK:
			url = GlobleVar.createXiuUrl("forum_fighter?");
			break;
		default:
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}
}

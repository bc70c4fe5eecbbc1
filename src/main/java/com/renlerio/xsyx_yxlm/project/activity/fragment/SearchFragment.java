/*
 * Shows saved search keywords as tappable tags and opens a search for the chosen or typed keyword.
 * The keywords come from the "search_keyWords_xs" preference as a JSON array of strings, and each
 * one becomes a TextView with a random color and size in the flow layout. A tag tap or the host's
 * call to searchOnClickView copies text into the shared keyword buffer and calls startSearch,
 * which launches SearchResultActivity. The lifecycle order matters: onCreate creates the buffer,
 * onViewCreated finds the views, and onActivityCreated fills the tags into the already-found flow
 * layout.
 */
package com.renlerio.xsyx_yxlm.project.activity.fragment;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.renlerio.xsyx_yxlm.R;
import com.renlerio.xsyx_yxlm.project.activity.more.SearchResultActivity;
import com.renlerio.xsyx_yxlm.project.bll.SearchType;
import com.renlerio.xsyx_yxlm.project.common.GlobleVar;
import com.renlerio.xsyx_yxlm.project.view.FlowLayout;

import java.util.ArrayList;
import java.util.Random;

public class SearchFragment extends Fragment implements OnClickListener {

	private FlowLayout flowLayout;
	/**
	 * Reused for every search: the buffer is emptied and refilled before each startSearch, so it
	 * only ever holds the latest text.
	 */
	private StringBuilder keyword;
	private EditText searchEdit;
	private ScrollView scrollView;

	Runnable searchTask = new Runnable() {

		@Override
		public void run() {

		}
	};

	private void startSearch() {
		// An empty keyword, such as an empty edit box, launches nothing.
		if (!TextUtils.isEmpty(keyword)) {
			Intent intent = new Intent(getActivity(),
					SearchResultActivity.class);
			// Appending "" turns the builder into a String for the extra.
			intent.putExtra("key", keyword + "");
			intent.putExtra("type", SearchType.Account);
			startActivity(intent);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// With the empty default, a missing preference produces no tags at all.
		String value = GlobleVar.getPref(getActivity(), "search_keyWords_xs",
				"");
		if (!TextUtils.isEmpty(value)) {
			Gson gson = new Gson();
			try {
				// If parsing throws, the catch below only logs it, so the flow layout keeps
				// whatever views it had.
				ArrayList<String> arr = gson.fromJson(value,
						new TypeToken<ArrayList<String>>() {
						}.getType());
				
				Resources resources = getResources();
				final int padding = (int) resources
						.getDimension(R.dimen.activity_horizontal_small_margin);
				final int[] colors = {
						resources.getColor(R.color.f329f34),
						resources.getColor(R.color.f1fa6de),
						resources.getColor(R.color.f46b3f5),
						resources.getColor(R.color.f1fa2ce),
						resources.getColor(R.color.f73ccff) };
				Random rand = new Random();
				// Clearing first stops the tags from being duplicated when this callback runs
				// again.
				flowLayout.removeAllViews();

				for (String item : arr) {
					TextView tv = new TextView(getActivity());
					// nextInt(5) gives an index from 0 to 4, one per color in the array; the text
					// size falls between 14 and 21, and the minimum width is 2 or 3 ems.
					tv.setTextColor(colors[rand.nextInt(5)]);
					tv.setTextSize(rand.nextInt(8) + 14);
					tv.setMinHeight(60);
					tv.setMinEms(rand.nextInt(2) + 2);
					tv.setPadding(padding, 0, padding, 0);
					tv.setGravity(Gravity.CENTER);
					tv.setText(item);
					tv.setOnClickListener(this);
					flowLayout.addView(tv);
				}
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	public void onClick(View v) {
		if (v instanceof TextView) {
			// The builder is cleared, then given the tag's text, so old text never mixes into the
			// new keyword.
			keyword.delete(0, keyword.length());
			keyword.append(((TextView) v).getText());
			startSearch();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The buffer must exist before any click handler or searchOnClickView runs.
		keyword = new StringBuilder();
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_search, container,
				false);
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		flowLayout = (FlowLayout) view.findViewById(R.id.tags);
		searchEdit = (EditText) view.findViewById(R.id.search_word);
		searchEdit.setHint("请输入关键词");
		scrollView = (ScrollView) view.findViewById(R.id.scrollView);
		super.onViewCreated(view, savedInstanceState);
	}

	/**
	 * Only the R.id.search button copies the edit box text. Any other id falls through to
	 * startSearch with the previous keyword, so it repeats the last search.
	 */
	public void searchOnClickView(View btn) {
		switch (btn.getId()) {
		case R.id.search:
			keyword.delete(0, keyword.length());
			keyword.append(searchEdit.getText());
			break;
		}
		startSearch();
	}

}

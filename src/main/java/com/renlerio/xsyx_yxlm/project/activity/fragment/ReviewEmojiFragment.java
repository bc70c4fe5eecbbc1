/*
 * Fragment that shows the emoji resources from AppManager.emojiPhotoArray in a grid and reports
 * taps to the host activity. onCreate loads the emoji names into a static array, and onCreateView
 * inflates the layout and finds the grid. onActivityCreated, which runs after both, sets the
 * column count, adapter, total width and click listener on that grid. onAttach requires the host
 * to implement OnEmojiItemClickListener.
 */
package com.renlerio.xsyx_yxlm.project.activity.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.renlerio.xsyx_yxlm.R;
import com.renlerio.xsyx_yxlm.base.AppManager;

public class ReviewEmojiFragment extends Fragment {
	ReviewEmojiFragment.OnEmojiItemClickListener listener;
	private GridView gridView;
	/**
	 * Static, so every instance shares it; ReviewEmojiFragment$1 reads it by grid position, and
	 * each onCreate reloads it.
	 */
	static String[] emojiNames;
	private View rootView;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		int lenth = AppManager.emojiPhotoArray.length;
		ReviewEmojiFragment$EmojiAdapter adapter = new ReviewEmojiFragment$EmojiAdapter(this);
		// Integer division gives length / 3 + 1 columns; for example, 9 emojis give 4 columns and
		// 10 also give 4.
		gridView.setNumColumns(lenth / 3 + 1);
		gridView.setAdapter(adapter);
		int width = 0;
		// Builds a throwaway cell for each position and measures it with measure(0, 0), which is
		// UNSPECIFIED in both directions. The sum of their natural widths becomes the grid's
		// width.
		for (int i = 0; i < lenth; i++) {
			View item = adapter.getView(i, null, gridView);
			item.measure(0, 0);
			width += item.getMeasuredWidth();
		}
		ViewGroup.LayoutParams params = gridView.getLayoutParams();
		params.width = width;
		gridView.setLayoutParams(params);
		gridView.setOnItemClickListener(new ReviewEmojiFragment$1(this));
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// This makes sure that the container activity has implemented
		// the callback interface. If not, it throws an exception
		try {
			// The host activity must implement ReviewEmojiFragment.OnEmojiItemClickListener.
			listener = (ReviewEmojiFragment.OnEmojiItemClickListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnArticleSelectedListener");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		emojiNames = getActivity().getResources().getStringArray(R.array.emoji);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater
				.inflate(R.layout.grid_fragment, container, false);
		gridView = (GridView) rootView.findViewById(R.id.grid_gv);
		return rootView;
	}

    public interface OnEmojiItemClickListener
    {
        public abstract void onEmojiSelected(int i, String s);
    }
}

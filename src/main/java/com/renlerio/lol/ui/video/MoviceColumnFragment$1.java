/*
 * Parses the movie column list response and hands it to MoviceColumnFragment. parseResponse first
 * saves the currently shown columns through AppManager. It then parses the JSON and, if the
 * fragment's cacheIds map is still empty, restores it from the video.info file that onStop writes.
 * Finally it marks new sub-columns, so isNew is set before the list reaches the adapter. onResult
 * swaps the adapter's items only when a non-empty list came back, so failures keep the old rows on
 * screen.
 */
package com.renlerio.lol.ui.video;

import android.text.TextUtils;

import com.google.gson.stream.JsonReader;
import com.lib.basic.http.XSUICallback;
import com.renlerio.lol.bean.MoviceColumn;
import com.renlerio.lol.bean.MoviceColumnParser;
import com.renlerio.lol.manager.AppManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

class MoviceColumnFragment$1 extends XSUICallback<Object> {
	final MoviceColumnFragment fragment;

	MoviceColumnFragment$1(MoviceColumnFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final Object parseResponse(String resp) {
		// Returns null for an empty response or a parse failure. onResult treats null as "keep
		// what is shown".
		ArrayList<MoviceColumn> values = null;
		if (!TextUtils.isEmpty(resp)) {
			JsonReader jreader = new JsonReader(
					new StringReader(resp));
			MoviceColumnParser parser = new MoviceColumnParser();
			// The initial capacity only presizes the list; the parser may add any number of
			// columns.
			values = new ArrayList<MoviceColumn>(80);
			try {
				if (!fragment.adapter.items.isEmpty()) {
					AppManager.getInstance().saveVideoColumns(fragment.adapter.items);
				}
				parser.initApp();
				parser.parseRootJson(jreader, values);
				jreader.close();
				// The file holds one flat JSON object of column id to cacheids strings, as written
				// in onStop. A failure here is only logged, and marking then proceeds with
				// whatever was read.
				if (fragment.cacheIds.isEmpty()) {
					// restore the cacheids saved in onStop
					File infoFile = new File(fragment.getActivity()
							.getApplicationContext()
							.getFilesDir(),
							"video.info");
					if (infoFile.isFile()) {
						try {
							JsonReader cacheidReader = new JsonReader(
									new FileReader(infoFile));
							cacheidReader.beginObject();
							while (cacheidReader.hasNext()) {
								String key = cacheidReader
										.nextName();
								String value = cacheidReader
										.nextString();
								fragment.cacheIds.put(key, value);
							}
							cacheidReader.endObject();
							cacheidReader.close();
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				// Marking must come after the cacheIds restore, or every sub-column with cacheids
				// would appear new on a cold start.
				fragment.markNewColumns(values);
			} catch (IOException e) {
				// An IOException from the main parse discards any partly filled list.
				values = null;
				e.printStackTrace();
			}
		}
		return values;
	}

	@Override
	public final void onResult(Object object) {
		// Skipped after the fragment is destroyed, because its views and adapter would no longer
		// be in use.
		if (!fragment.isDestroyed) {
			fragment.refreshLayout.setRefreshing(false);
			if (object != null && object instanceof List) {
				@SuppressWarnings("unchecked")
				List<MoviceColumn> cols = (List<MoviceColumn>) object;
				fragment.refreshLayout.setRefreshing(false);
				// A null or empty list leaves the previous items in place; the spinner is still
				// stopped.
				if (cols != null && !cols.isEmpty()) {
					fragment.adapter.items.clear();
					fragment.adapter.items.addAll(cols);
					fragment.adapter.notifyDataSetChanged();
				}
			}
		}
	}
}

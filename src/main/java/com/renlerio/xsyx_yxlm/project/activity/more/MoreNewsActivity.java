/*
 * Lists news items saved in the local NewsDao table: a tap opens one, and a long press deletes one
 * after confirmation. Each onResume and each deletion starts LoadDBData, which reads every News
 * row off the main thread. It keeps only rows whose stored object is not "0" and parses as JSON,
 * building the adapter's JSON array and newsList in the same order. That shared order lets one
 * list position index both the adapter and newsList. initDB in onCreate supplies daoSession before
 * the first load.
 */
package com.renlerio.xsyx_yxlm.project.activity.more;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ListView;
import android.widget.Toast;

import com.renlerio.xsyx_yxlm.R;
import com.renlerio.xsyx_yxlm.manager.ParseXSObj;
import com.renlerio.xsyx_yxlm.project.BaseActivity;
import com.renlerio.xsyx_yxlm.project.activity.news.NewsAdapter;
import com.renlerio.xsyx_yxlm.project.database.News;
import com.renlerio.xsyx_yxlm.project.database.NewsDao;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoreNewsActivity extends BaseActivity implements OnItemClickListener, OnItemLongClickListener {
	NewsDao newsDao;
	NewsAdapter adapter;
	ListView listView;
	/**
	 * Holds the rows behind the visible items, position for position, so a deletion can find the
	 * row's key.
	 */
	List<News> newsList;
	
	private ParseXSObj parser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initLayout(R.layout.activity_more_history, R.layout.xs_head_back_title, 0, false);
		setButtonInfo(null, "新闻收藏", null);
		this.listView = (ListView) this.findViewById(R.id.history_listview);
		this.listView.setScrollingCacheEnabled(false);
		this.listView.setChoiceMode(AbsListView.CHOICE_MODE_NONE);
		this.listView.setDivider(getResources().getDrawable(R.drawable.bg_linelist));
		this.listView.setDividerHeight(1);
		this.listView.setScrollbarFadingEnabled(true);
		this.listView.setOnItemClickListener(this);
		this.listView.setOnItemLongClickListener(this);
		findViewById(R.id.head_back).setOnClickListener(this);
		initDB(this);
		newsDao = daoSession.getNewsDao();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		NewsAdapter localAdapter = (NewsAdapter) this.listView.getAdapter();
		// The parser is created once, on the first tap, and reused; it receives the tapped item's
		// JSON object.
		if (this.parser == null)
			this.parser = new ParseXSObj(this);
		this.parser.parseData(localAdapter.getItem(position));
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
		final JSONObject news = (JSONObject) this.listView.getAdapter().getItem(position);
		AlertDialog.Builder tipBuilder = new AlertDialog.Builder(this);
		tipBuilder.setTitle("将要删除新闻：");
		tipBuilder.setMessage(news.optString("title", ""));
		// The positive slot carries the cancel label and only dismisses; the negative slot below
		// carries the confirm label and deletes.
		tipBuilder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		tipBuilder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Deletes by the primary key of the row at the same position, then reloads the
				// whole list instead of editing the adapter.
				newsDao.deleteByKey(newsList.get(position).getId());
				new LoadDBData().execute();
				dialog.dismiss();
			}
		});
		tipBuilder.show();
		// Returning true consumes the long press so the item's normal click does not also fire.
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_back:
			finish();
			break;
		}
		// The click is passed on to BaseActivity too, after the back button is handled here.
		super.onClick(v);
	}

	class LoadDBData extends AsyncTask<Object, JSONArray, JSONArray> {
		@Override
		protected JSONArray doInBackground(Object... params) {
			return queryNewsArray();
		}

		@Override
		protected void onPostExecute(JSONArray result) {
			// The adapter is rebuilt from every non-null result.
			if (result != null) {
				adapter = new NewsAdapter(MoreNewsActivity.this, result);
				adapter.showNew(false);
				listView.setAdapter(adapter);
			}
			// isNull(0) is also true for an empty array, so an empty table shows the toast while
			// the list is cleared by the empty adapter.
			if (result == null || (result.isNull(0))) {
				Toast.makeText(getApplicationContext(), "没有收藏信息", Toast.LENGTH_LONG).show();
			}
			super.onPostExecute(result);
		}

		private JSONArray queryNewsArray() {
			List<News> all = newsDao.queryBuilder().list();
			List<News> shown = new ArrayList<News>();
			JSONArray newss = new JSONArray();
			if (!all.isEmpty())
				for (News news : all) {
					try {
						// Rows storing "0" are skipped; a row whose text fails to parse is skipped
						// too, because shown.add comes after the parse, keeping the two lists
						// aligned.
						if (!news.getNewsObject().equals("0")) {
							newss.put(new JSONObject(news.getNewsObject()));
							shown.add(news);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			newsList = shown;
			return newss;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume picks up items saved or removed while this screen was in the
		// background.
		new LoadDBData().execute();
	}
}

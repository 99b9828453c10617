/*
 * Builds a scrolling list of past dictionary lookups, read from DictionaryHistoryCRUD. Tapping a
 * row sets the source button of the registered DictionaryActivity from the entry's sl_pos and runs
 * GoogleDictionary on the word. A long press opens a dialog that deletes one entry or all of them,
 * from the database and from the in-memory list, then refreshes the adapter. The constructor must
 * run before getHistoryListView, which reloads everything each time it is called.
 */
package com.peltevio.translator.viewcreator;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.peltevio.translator.DictionaryActivity;
import com.peltevio.translator.activityManager.ActivityManger;
import com.peltevio.translator.db.DictionaryHistoryCRUD;
import com.peltevio.translator.instance.History.DictionaryHistory;
import com.peltevio.translator_.R;

import java.util.List;

public class DictionaryHistoryListViewCreator {
	private Activity context;
	private ListView listView;
	private List<DictionaryHistory> historys;
	private DictionaryHistoryCRUD dhCRUD;
	private MyAdapter adapter;
	private DictionaryActivity dictionaryActivity;
	private LayoutInflater inflater;
	private String[] items;
	private AlertDialog.Builder builder;

	public DictionaryHistoryListViewCreator(Activity context) {
		this.context = context;
		dhCRUD = new DictionaryHistoryCRUD(context);
		inflater = LayoutInflater.from(context);
		// Looked up by class when this object is built; the cast requires the registered instance
		// to be a DictionaryActivity.
		dictionaryActivity = (DictionaryActivity) ActivityManger
				.getInstance(DictionaryActivity.class);
		listView = new ListView(context);
		listView.setDivider(null);
		listView.setCacheColorHint(Color.TRANSPARENT);
		listView.setVerticalScrollBarEnabled(false);

		items = new String[] { context.getString(R.string.del),
				context.getString(R.string.removeAll) };
		builder = new AlertDialog.Builder(context);
	}

	public View getHistoryListView() {
		// Each call reloads every entry from the database and attaches a new adapter, so the list
		// reflects the database at that moment.
		historys = dhCRUD.findAll();
		adapter = new MyAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				DictionaryHistory dh = historys.get(position);
                dictionaryActivity.dictionary_1.setSourceButton(dh.getSl_pos());
				new GoogleDictionary(context).execute(dh.getWord());
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				builder.setTitle(context.getString(R.string.reminding));
				// The builder is shared, so setItems replaces the previous listener; the captured
				// position is always the row that was just long-pressed.
				builder.setItems(items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int index) {
						switch (index) {
						case 0:
							// The database row is removed by key, then the same index is removed
							// from the list, so list positions keep matching the rows shown.
							dhCRUD.remove(historys.get(position).getKey());
							historys.remove(position);
							break;
						case 1:
							// Removes every loaded entry, including those beyond the 20 rows that
							// are displayed.
							for (DictionaryHistory dh : historys) {
								dhCRUD.remove(dh.getKey());
							}
							historys.clear();
							break;
						}
						adapter.notifyDataSetChanged();
					}
				});
				builder.setNegativeButton(context.getString(R.string.cancel),
						null);
				builder.create().show();
				return true;
			}
		});
		return listView;
	}

	class ViewHolder {
		public View baseView;
		public TextView sl_word;
		public TextView description;

		ViewHolder(View v) {
			this.baseView = v;
			sl_word = (TextView) baseView.findViewById(R.id.sl_word);
			description = (TextView) baseView.findViewById(R.id.description);
			sl_word.setTextColor(Color.BLACK);
		}
	}

	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Shows at most the first 20 entries; with 35 loaded, only positions 0 to 19 appear.
			return historys.size() <= 20 ? historys.size() : 20;
		}

		@Override
		public Object getItem(int position) {
			// The click handlers read historys by position directly, so getItem and getItemId are
			// not used.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh = null;
			// A new row is inflated only when there is no view to recycle; a recycled view gets
			// its holder back from its tag.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.dictionaryhistory_item, null);
				vh = new ViewHolder(convertView);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			vh.sl_word.setText(historys.get(position).getWord());
			// A null HTML value becomes empty text. The description is hidden when the rendered
			// text is empty, and the explicit VISIBLE branch resets recycled rows that were hidden
			// before.
			vh.description.setText(Html
					.fromHtml(historys.get(position).getHtml() == null ? ""
							: historys.get(position).getHtml()));
			if (vh.description.getText().toString().equals("")) {
				vh.description.setVisibility(View.GONE);
			} else {
				vh.description.setVisibility(View.VISIBLE);
			}
			return convertView;
		}
	}
}

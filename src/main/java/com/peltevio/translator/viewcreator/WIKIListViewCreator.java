/*
 * Builds a ListView of cached wiki entries loaded from WIKICRUD and shows at most 20 of them.
 * getListView reloads all entries and attaches a new adapter over that list. The listeners,
 * installed once in the constructor, read the same list when an event occurs, so getListView must
 * run before any row is tapped. A tap passes the entry's source value and text to the optional
 * callback. A long press offers deleting one entry or all loaded entries from both the database
 * and the list.
 */
package com.peltevio.translator.viewcreator;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.peltevio.translator.db.WIKICRUD;
import com.peltevio.translator.instance.History.WIKIHistory;
import com.peltevio.translator_.R;

import java.util.List;

/** wiki的缓冲数据查看器*/
public class WIKIListViewCreator {

	/**
	 * Callback for a tapped row: lan receives the entry's source value and str its text.
	 */
	public static interface WIKIHistoryItemClick{
		public void onClick(String lan,String str);
	}

	private WIKIHistoryItemClick onItemClickListener;

	private ListView listView;

	private WIKIHistoryAdapter wikiHistoryAdapter;

	private LayoutInflater inflater;

	private AlertDialog.Builder builder;

	private String[] items;

	private WIKICRUD wikiCRUD;

	private Activity context;

	/**
	 * Null until getListView runs; it is replaced on each call and read by both listeners at event
	 * time.
	 */
	private List<WIKIHistory> wikiList;

	public void setOnItemClickListener(WIKIHistoryItemClick wikiHistoryItemClick){
		this.onItemClickListener=wikiHistoryItemClick;
	}

	public WIKIListViewCreator(final Activity context) {
		this.context=context;
		builder = new AlertDialog.Builder(context);
		items=new String[]{context.getString(R.string.del),context.getString(R.string.removeAll)};
		wikiCRUD =new WIKICRUD(context);
		listView=new ListView(context);
		listView.setDivider(null);
		listView.setCacheColorHint(Color.TRANSPARENT);
		listView.setVerticalScrollBarEnabled(false);
		inflater=LayoutInflater.from(context);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3){
				// Without a registered callback a tap does nothing.
				if(onItemClickListener!=null)
				{
					onItemClickListener.onClick(wikiList.get(arg2).getSourceValue(), wikiList.get(arg2).getStr());
				}
			}

		});

		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,final int arg2, long arg3) {

				builder.setTitle(context.getString(R.string.reminding));

				builder.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							// The entry is deleted by its key in the database first, then removed
							// by position so the shown rows shift up.
							wikiCRUD.delWIKIByKey(wikiList.get(arg2).getKey());
							wikiList.remove(arg2);
							break;
						case 1:
							// Remove-all deletes each loaded entry one by one by key, so only the
							// entries returned by the last findAll are removed.
							for(WIKIHistory wikiHistory:wikiList)
							{
								wikiCRUD.delWIKIByKey(wikiHistory.getKey());
							}
							wikiList.clear();
							break;
						}	
						// Refreshes the adapter from the latest getListView, which wraps this same
						// list object.
						wikiHistoryAdapter.notifyDataSetChanged();
					}
				});
				builder.setNegativeButton(context.getString(R.string.cancel), null);
				builder.create().show();
				return true;
			}
		});
	}

	public View getListView() {
		wikiList =wikiCRUD.findAll();
		// The adapter keeps a reference to wikiList rather than its own list, so removals made in
		// the dialog appear after notifyDataSetChanged.
		wikiHistoryAdapter=new WIKIHistoryAdapter(wikiList);
		listView.setAdapter(wikiHistoryAdapter);	
		return listView;
	}

	class WIKIHistoryAdapter extends BaseAdapter{

		private List<WIKIHistory> wikis;

		public WIKIHistoryAdapter(List<WIKIHistory> wikis) {
			this.wikis=wikis;
		}

		@Override
		public int getCount() {
			// The row count is capped at 20, so a cache of 30 entries shows only the first 20.
			return wikis.size()<=20?wikis.size():20;
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int arg0, View arg1, ViewGroup arg2) {
			ViewHolder holder;
			if(arg1==null)
			{
				arg1=inflater.inflate(R.layout.wikilistitem, null);
				holder=new ViewHolder(arg1);
				arg1.setTag(holder);
			}else
			{
				holder=(ViewHolder)arg1.getTag();
			}

			// Only the entry's text is displayed; the source value is used only by the tap
			// callback.
			holder.textView.setText(wikis.get(arg0).getStr());

			return arg1;
		}

		class ViewHolder{
			TextView textView;
			public ViewHolder(View baseView)
			{
				textView=(TextView) baseView.findViewById(R.id.tv);
			}
		}

	}

}

/*
 * Builds a ListView of saved translation history that is read once from the database helper and
 * shows at most the first 20 records. Tapping a row copies the record's language positions and
 * word into the running TranslatorActivity, then starts a translation with the engine the record
 * names. A long press opens a dialog to delete that record or all records. Either choice removes
 * the data from both the database and the in-memory list, then refreshes the adapter. The
 * constructor prepares one ListView, and each call to createHistoryListView gives it a fresh list,
 * adapter and listeners.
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

import com.peltevio.translator.TranslatorActivity;
import com.peltevio.translator.activityManager.ActivityManger;
import com.peltevio.translator.db.TranslatorHistoryCRUD;
import com.peltevio.translator.instance.History.TranslatorHistory;
import com.peltevio.translator_.R;

import java.util.List;

/** 翻译器的历史记录查看器,该类主要负责创建出listview*/
public class TranslatorHistoryListViewCreator{

	private LayoutInflater inflater;
	private Activity context;
	private ListView listView;
	private AlertDialog.Builder builder;
	/**
	 * Looked up once at construction, so row clicks act on whichever TranslatorActivity
	 * ActivityManger returned at that moment.
	 */
	private TranslatorActivity ta;
	private TranslatorHistoryCRUD thcrud;
	/**
	 * The order matters: index 0 is the single delete and index 1 is remove-all, matching the
	 * cases in the dialog's switch.
	 */
	private String[] items; 

	public TranslatorHistoryListViewCreator(Activity context) {
		this.context=context;
		thcrud=new TranslatorHistoryCRUD(context);
		inflater = LayoutInflater.from(context);
		ta=(TranslatorActivity) ActivityManger.getInstance(TranslatorActivity.class);
		builder = new AlertDialog.Builder(context);
		listView = new ListView(context);
		listView.setDivider(null);
		listView.setCacheColorHint(Color.TRANSPARENT);
		listView.setVerticalScrollBarEnabled(false);
		items=new String[]{context.getString(R.string.del),context.getString(R.string.removeAll)};
	}

	public View createHistoryListView() {

		// The adapter and both listeners share this one list, so removals made in the dialog show
		// on screen without another database query.
		final List<TranslatorHistory> historys=thcrud.findAll();

		final BaseAdapter adapter=new BaseAdapter() {

			@Override
			public int getCount() {
				// The row count is capped at 20; with 35 records only positions 0 to 19 are shown,
				// and each position indexes historys directly.
				return historys.size()<=20?historys.size():20;
			}

			@Override
			public Object getItem(int position) {
				return null;
			}

			@Override
			public long getItemId(int position) {
				return 0;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ViewHolder holder;

				// A recycled row already carries its ViewHolder in the tag, so inflation and the
				// holder's setup happen only for new rows.
				if (convertView == null) {
					convertView = inflater.inflate(R.layout.history_item, null);
					holder = new ViewHolder(convertView);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}

				holder.sl_word=(TextView) convertView.findViewById(R.id.sl_word);
				holder.tl_word=(TextView) convertView.findViewById(R.id.tl_word);
				holder.fromto=(TextView) convertView.findViewById(R.id.fromto);

				holder.sl_word.setText(historys.get(position).getWord());
				holder.fromto.setText(historys.get(position).getFromTo());
				holder.tl_word.setText(historys.get(position).getTl());

				return convertView;
			}

			class ViewHolder {
				public View convertView;
				public TextView sl_word,tl_word,fromto;

				public ViewHolder(View baseView) {
					this.convertView = baseView;
					this.sl_word = (TextView) convertView.findViewById(R.id.sl_word);
					this.tl_word = (TextView) convertView.findViewById(R.id.tl_word);
					this.fromto = (TextView) convertView.findViewById(R.id.fromto);
					// The black colour is applied only when a row is first inflated, and recycled
					// rows keep it.
					this.sl_word.setTextColor(Color.BLACK);
				}
			}

		};

		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3){
				// The list position is used as an index into historys, which holds because the
				// adapter shows the records from index 0 in order.
				TranslatorHistory history=historys.get(arg2);
				// Both language buttons are set before the word is written and the engine's
				// handler is invoked.
				ta.translator_1.setSourceButton(history.getSl_pos());
				ta.translator_1.setTargetButton(history.getTl_pos());
				// The engine is chosen by comparing the stored name as a string.
				if(history.getModle().equals("google")){
					ta.translator_1.input.setText(history.getWord());
					ta.translator_1.onClick(ta.translator_1.google);
				}else if(history.getModle().equals("bing")){
					ta.translator_1.input.setText(history.getWord());
					ta.translator_1.onClick(ta.translator_1.bing);
				}else if(history.getModle().equals("youdao")){

				}
			}
		});

		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,final int arg2, long arg3) {


				// The same builder is reused on every long press, and setItems replaces the
				// earlier listener, so the dialog acts on the position of the latest press.
				builder.setTitle(context.getString(R.string.reminding));

				builder.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						switch (which) {
						case 0:
							// The record is deleted by its key in the database, then by position
							// in the list. With 25 records, deleting row 3 shifts the old 21st
							// record into view.
							thcrud.remove(historys.get(arg2).getKey());
							historys.remove(arg2);
							break;
						case 1:
							// Clears both the table and the list, so getCount drops to 0.
							thcrud.removeAll();
							historys.clear();
							break;
						}	
						// Runs after either choice; Cancel has no listener and never reaches this
						// line.
						adapter.notifyDataSetChanged();
					}
				});
				builder.setNegativeButton(context.getString(R.string.cancel), null);
				builder.create().show();

				// Returning true consumes the long press so the ordinary item click does not also
				// fire.
				return true;
			}
		});

		return listView;
	}

}

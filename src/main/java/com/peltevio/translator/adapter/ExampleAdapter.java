/*
 * Lists example entries taken from the first element of a three-level list. Each row's string list
 * holds HTML text at index 0, underlined link text at index 1 and a link target at index 2. The
 * link target is stored as the link view's tag. ViewHolder.onClick reads that tag and opens it
 * with Tools.webView when it is non-empty.
 */
package com.peltevio.translator.adapter;

import android.app.Activity;
import android.graphics.Paint;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.peltevio.translator.utils.Tools;
import com.peltevio.translator_.R;

import java.util.ArrayList;

public class ExampleAdapter extends BaseAdapter {

	private Activity context;

	private ArrayList<ArrayList<ArrayList<String>>> list;

	private LayoutInflater inflater;

	public ExampleAdapter(ArrayList<ArrayList<ArrayList<String>>> list,
			Activity context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		init(list);
	}

	public void init(ArrayList<ArrayList<ArrayList<String>>> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		// Only list.get(0) is displayed. An empty outer list gives 0 rows; further outer elements
		// are not counted.
		return list.size() != 0 ? list.get(0).size() : 0;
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
		ViewHolder viewHolder = null;
		if (null == convertView) {
			convertView = inflater.inflate(R.layout.translator_2_item, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// setFlags replaces every paint flag, so anti-aliasing has to be set again after it.
		viewHolder.url.getPaint().setFlags(
				Paint.UNDERLINE_TEXT_FLAG); // 下划线
		viewHolder.url.getPaint().setAntiAlias(true);// 抗锯齿
		viewHolder.url.setText(list.get(0).get(position).get(1));
		viewHolder.url.setTag(list.get(0).get(position).get(2));
		viewHolder.text.setText(Html.fromHtml(list.get(0).get(position).get(0)));
		return convertView;
	}

	class ViewHolder implements View.OnClickListener {
		public TextView text;
		public TextView url;

		public ViewHolder(View baseView) {
			url = (TextView) baseView.findViewById(R.id.url);
			text = (TextView) baseView.findViewById(R.id.text);
		}

		@Override
		public void onClick(View v) {
			// The link comes from the tag set in getView, so it follows whichever entry the row is
			// currently bound to.
			String link = (String) url.getTag();
			if (link != null && !link.equals("")) {
				Tools.webView(link, context);
			}

		}

	}
}

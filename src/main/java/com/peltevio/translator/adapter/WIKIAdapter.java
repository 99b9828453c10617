/*
 * Shows each string of the list as the text of one row, reusing recycled row views by keeping a
 * ViewHolder in each view's tag.
 */
package com.peltevio.translator.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.peltevio.translator_.R;

import java.util.List;

public class WIKIAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;
	private List<String> mStrList;
	
	public WIKIAdapter(Context context, List<String> mStrList) {
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
		this.mStrList = mStrList;
	}
	
	@Override
	public int getCount() {
		return mStrList.size();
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
		ViewHolder holder = null;
		// A new holder inflates its layout while its fields initialise, so the row view is taken
		// from the holder; recycled views already carry their holder in the tag.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = holder.parentView;
			convertView.setTag(holder);
		}
		else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.tv.setText(mStrList.get(position));
		return convertView;
	}
	
	/**
	 * Field initialisers run in declaration order, so parentView is inflated before tv is looked
	 * up inside it; the inner class uses the adapter's inflater.
	 */
	class ViewHolder{
		View parentView = inflater.inflate(R.layout.wikilistiyem, null);
		TextView tv = (TextView) parentView.findViewById(R.id.tv);		
	}
}

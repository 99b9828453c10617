/*
 * Turns a list of FlagObj into spinner rows, each inflated fresh with the flag's text and a bitmap
 * decoded from an app asset. When the adapter is not for the source language, position 0 renders
 * as an empty View instead of a flag row. init records which position gets the focus background;
 * if init is never called, position 0 is the highlighted one.
 */
package com.peltevio.translator.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltevio.translator.instance.FlagObj;
import com.peltevio.translator_.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class FlagSpinnerAdapter extends BaseAdapter{

	private List<FlagObj> flags;
	private Context context;
	private LayoutInflater inflater;
	private int selectPos;
	private boolean sourceLanguage = false;
	
	public FlagSpinnerAdapter(List<FlagObj> flags,Context context,boolean sourceLanguage) {

		this.flags = flags;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.sourceLanguage = sourceLanguage;
	}
	
	public void init(int position){
		selectPos = position;
	}

	@Override
	public int getCount() {
		return flags.size();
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

		// Outside source-language mode the first entry is a blank placeholder, so no flag, text or
		// highlight is drawn for it.
		if(position == 0 && !sourceLanguage){
			convertView = new View(context);
			return convertView;
		}

		FlagObj flag = flags.get(position);
		// Get view for row item
		convertView = inflater.inflate(R.layout.flas_spinner_item, null);

		ImageView iv = (ImageView) convertView.findViewById(R.id.flag);
		TextView tv = (TextView) convertView.findViewById(R.id.tv);
		tv.setPadding(3, 10, 0, 10);
		tv.setText(flag.getText());
		File file = new File(flag.getImageSource());
		// Only the last path segment of the image source names the asset, so a source of
		// "img/fr.png" opens asset "fr.png"; on IOException the image stays empty and the row is
		// still returned.
		try (InputStream in = context.getAssets().open(file.getName())) {
			iv.setImageBitmap(BitmapFactory.decodeStream(in));
		} catch (IOException e) {
		  e.printStackTrace();
		}
		if(position!=-1)
			if(position == selectPos){
				convertView.setBackgroundResource(R.drawable.spinners_unfold_focus);
			}
		return convertView;
	}
}

/*
 * Builds a title view by wrapping the given text in HTML tags and loading it into a WebView, which
 * is returned; init must supply the shared context first.
 */
package com.peltevio.translator.instance;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

public class ViewCreator {
	private static Context context;
	/**
	 * Sets the static context, so it must run before createTopTitle.
	 */
	public void init(Context context){
		ViewCreator.context=context;
	}
	public static View createTopTitle(String text){
		TextView  textv = new TextView(context);
		WebView webv = new WebView(context);
		text="<HTML>"+text+"</Html>";
		webv.loadData(text, "text/html", "utf-8");
		textv.setText(text);
		return webv;
	}

}

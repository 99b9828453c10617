/*
 * Adds nothing to WebView; using this type in a layout gives a plain WebView under another class
 * name.
 */
package com.peltevio.translator.myviews;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * Forwards the standard constructors so the view can be inflated from XML layouts.
 */
public class MyWebView extends WebView {
	public MyWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MyWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyWebView(Context context) {
		super(context);
	}
}

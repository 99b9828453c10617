/*
 * An ExpandableListView subclass that only forwards the three standard view constructors to its
 * parent, so it can be declared in XML layouts.
 */
package com.peltevio.translator.myviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

public class MyExpandableListview extends ExpandableListView{
	public MyExpandableListview(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	public MyExpandableListview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public MyExpandableListview(Context context) {
		super(context);
	}

}

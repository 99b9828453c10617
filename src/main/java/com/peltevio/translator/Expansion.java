/*
 * Shows one string, taken from the launching Intent's "expansion" extra, in large black centred
 * text on a white full-screen view in landscape. A tap on the text closes the screen, and the
 * other lifecycle overrides only call their super methods.
 */
package com.peltevio.translator;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

/**
 * 包名： 	com.peltevio.translator 
 * 项目名称：	Translator     
 */
public class Expansion extends Activity{

	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = this.getIntent();
		String word = intent.getStringExtra("expansion");
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		TextView tv = new TextView(this);
		tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT));
		tv.setBackgroundColor(Color.WHITE);
		tv.setText(word);
		tv.setGravity(Gravity.CENTER);
		tv.setTextColor(Color.BLACK);
		// setTextSize with one argument uses scaled pixels, so this is 60sp.
		tv.setTextSize(60);
		tv.setScrollContainer(true);
		// requestWindowFeature has to be called before setContentView, so it must stay above the
		// final setContentView call.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		tv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		this.setContentView(tv);
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onStart()
	 */
	@Override
	protected void onStart() {
		super.onStart();
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	
}

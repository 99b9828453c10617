package com.peltevio.translator;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.peltevio.translator_.R;

public class AdActivity extends Activity{

	LinearLayout						advertisement;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.ad);
		// The banner container is looked up here, because onStart adds to it and always runs after
		// onCreate.
		this.advertisement = (LinearLayout)findViewById(R.id.ad);
	}
	
	@Override
	protected void onStart() {
		// A new banner and a new request are built on every onStart call; the old banner goes first.
		AdView adView = new AdView(this, AdSize.BANNER, "YOUR_AD_UNIT_ID");
		adView.loadAd(new AdRequest());
		this.advertisement.removeAllViews();
		this.advertisement.addView(adView);
		super.onStart();
	}
}

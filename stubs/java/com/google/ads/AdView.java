/* Stand-in for the Google AdMob SDK's AdView (the SDK is not served by any registry): a plain
 * placeholder banner written from this app's callers. It fetches nothing. */
package com.google.ads;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A full-width, 50dp amber strip with the dark word "Ad". loadAd reports onReceiveAd(this) to the
 * listener at once; a tap (click) reports onLeaveApplication(this).
 */
public class AdView extends TextView implements Ad {

	private AdListener listener;

	public AdView(Activity activity, AdSize adSize, String adUnitId) {
		super(activity);
		int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
				activity.getResources().getDisplayMetrics());
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
		setBackgroundColor(Color.rgb(0xFF, 0xC1, 0x07));
		setTextColor(Color.rgb(0x21, 0x21, 0x21));
		setGravity(Gravity.CENTER);
		setText("Ad");
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onLeaveApplication(AdView.this);
				}
			}
		});
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	/**
	 * Reports onReceiveAd at once and fetches nothing; the SDK's AdView requests an ad over the
	 * network and reports when it arrives.
	 */
	public void loadAd(AdRequest request) {
		if (listener != null) {
			listener.onReceiveAd(this);
		}
	}
}

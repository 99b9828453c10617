/* Stand-in for Google Play Services' MapFragment (Play Services maps are only served as AARs):
 * a plain fragment that draws no map. Written from this app's callers. */
package com.google.android.gms.maps;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/** Shows a light-green panel with a small "Map" label; getMap() gives this fragment's GoogleMap. */
public class MapFragment extends Fragment {

	private GoogleMap map;

	public MapFragment() {
	}

	public GoogleMap getMap() {
		// Never null in this stub, even before onCreateView; the library's getMap gives null until
		// the map is ready.
		if (map == null) {
			map = new GoogleMap();
		}
		return map;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		FrameLayout frame = new FrameLayout(inflater.getContext());
		frame.setBackgroundColor(Color.rgb(0xC8, 0xE6, 0xC9));
		TextView label = new TextView(inflater.getContext());
		label.setText("Map");
		label.setTextColor(Color.rgb(0x1B, 0x5E, 0x20));
		frame.addView(label, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		return frame;
	}
}

/*
 * Shows a map centred on the device position, with markers for nearby wiki articles, and opens an
 * article's mobile page when its info window is tapped. onCreate calls location(), which starts a
 * repeating "located" toast, fetches articles at once from the last known position if there is
 * one, and registers for location updates. The first update stops the toast, cancels updates and
 * starts another fetch. Each GetArticleThread downloads and parses articles off the UI thread and
 * stores them in the shared articles field. It then posts message 0 to its own handler, which
 * draws the markers and fills markerArticles for onInfoWindowClick.
 */
package com.peltevio.translator;

import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.peltevio.translator.activityManager.ActivityManger;
import com.peltevio.translator.instance.Article;
import com.peltevio.translator.net.Net;
import com.peltevio.translator.parserxml.WIKIParser;
import com.peltevio.translator.utils.GPSInfoService;
import com.peltevio.translator_.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;

/**
 * 
 * 地图
 *
 */
public class GoogleMapActivity extends ActivityManger implements
		LocationListener, GoogleMap.OnInfoWindowClickListener {

	/**
	 * Message 1 shows the "located" toast and then schedules itself again 2500 ms later. The toast
	 * keeps repeating until removeMessages(1) runs in onLocationChanged, finish or onDestroy.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			switch (msg.what) {
			case 1:
				Toast.makeText(getApplicationContext(),
						getString(R.string.located), 1000).show();

				Message message = mHandler.obtainMessage();
				message.what = 1;
				mHandler.sendMessageDelayed(message, 2500);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Taken from the map fragment in onCreate; location() and the marker drawing both use it, so
	 * it must be set before location() runs.
	 */
	private GoogleMap mMap;
	private GetArticleThread articleThread;
	/**
	 * Written by whichever GetArticleThread finished its download last and read by that thread's
	 * handler; two threads can run, one from the last known position and one from the first
	 * update.
	 */
	private List<Article> articles;

	private GPSInfoService gps;
	private Net net = Net.getInstance();
	/**
	 * Links each article marker's options to its Article; onInfoWindowClick searches it by title
	 * because the Marker it receives is not one of these option objects.
	 */
	private Map<MarkerOptions, Article> markerArticles = new HashMap<MarkerOptions, Article>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.map);

		mMap = ((MapFragment) getFragmentManager().findFragmentById(R.id.map))
				.getMap();

		location();
	}

	public void location() {
		Message msg = mHandler.obtainMessage();
		msg.what = 1;
		// The first toast fires after 1000 ms, and the handler then repeats it every 2500 ms.
		mHandler.sendMessageDelayed(msg, 1000);

		gps = GPSInfoService.getInstance(getApplicationContext());

		Location loc = gps.getLastPosition();

		if (loc != null) {
			// Only the first call starts a fetch from the cached position; articleThread is
			// assigned nowhere else, so the fetch from onLocationChanged runs as a separate
			// thread.
			if (articleThread == null) {
				articleThread = new GetArticleThread(loc.getLatitude(),
						loc.getLongitude());
				articleThread.start();
			}
		}

		gps.registerLocationUpdates(this);

		mMap.setOnInfoWindowClickListener(this);

	}

	@Override
	public void onLocationChanged(Location location) {
		// 请求网络数据
		mHandler.removeMessages(1);
		// Unregisters after the first fix, so each registration triggers only one update-driven
		// fetch.
		gps.cancel(this);

		new GetArticleThread(location.getLatitude(),
				location.getLongitude()).start();

	}

	/**
	 * The stored coordinates serve both the request and the position marker and camera target
	 * drawn by the handler.
	 */
	public class GetArticleThread extends Thread {
		private double lat;
		private double lng;

		public GetArticleThread(double lat, double lng) {
			super();
			this.lat = lat;
			this.lng = lng;
		}

		@Override
		public void run() {
			InputStream is;
			try {

				is = net.getEntityByUrl(
						"http://api.wikilocation.org/articles?lat=" + lat
								+ "&lng=" + lng
								+ "&limit=50&radius=200000&format=xml")
						.getContent();
				articles = WIKIParser.parserArticle(is);
				is.close();

				// Posted only after a successful parse; if one of the caught exceptions occurs, no
				// message is sent and the map stays unchanged.
				mHandler.sendEmptyMessage(0);

			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			super.run();
		}

		/**
		 * Created by the field initializer during construction, so it binds to the thread that
		 * builds this object; from location() that is the UI thread, where the map calls in
		 * handleMessage then run.
		 */
		private Handler mHandler = new Handler() {
			@Override
			public void handleMessage(final Message msg) {
				switch (msg.what) {
				case 0:
					MarkerOptions mark = new MarkerOptions();
					mark.position(new LatLng(lat, lng));
					mark.icon(BitmapDescriptorFactory
							.fromResource(R.drawable.local));
					mMap.addMarker(mark);

					// Zooms to level 17 with a 30 degree tilt, facing north, over the fetched
					// position.
					CameraPosition cameraPosition = new CameraPosition.Builder()
							.target(new LatLng(lat, lng)).zoom(17).bearing(0)
							.tilt(30).build();
					mMap.animateCamera(CameraUpdateFactory
							.newCameraPosition(cameraPosition));

					// A null or empty result skips markerArticles.clear(), so entries from an
					// earlier load stay linked.
					if (articles != null && articles.size() > 0) {
						markerArticles.clear();

						MarkerOptions markerOptions;
						for (Article article : articles) {
							// The parser supplies coordinates as strings, so they are converted
							// here before building the LatLng.
							double latit = Double.parseDouble(article.getLat());
							double lngit = Double.parseDouble(article.getLng());

							markerOptions = new MarkerOptions();

							markerOptions
									.position(new LatLng(latit, lngit))
									.title(article.getTitle());

							mMap.addMarker(markerOptions);

							markerArticles.put(markerOptions, article);
						}
					}
					break;

				default:
					break;
				}
			}
		};

	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	private void startWiki(String url) {
		Intent intent = new Intent(this, WebViewActivity.class);
		intent.putExtra(WebViewActivity.INTENT_KEY_URL, url);
		startActivity(intent);
	}

	@Override
	public void onInfoWindowClick(Marker marker) {

		// Every stored entry whose title equals the tapped marker's title opens its article, so
		// articles that share a title each start a WebViewActivity.
		for (Iterator<MarkerOptions> it = markerArticles.keySet().iterator(); it.hasNext();) {
			MarkerOptions mark = it.next();

			if (mark.getTitle().equals(marker.getTitle())) {
				Article a = markerArticles.get(mark);
				if (a != null)
					startWiki(a.getMobileurl());
			}
		}

	}

	@Override
	public void finish() {
		// Stops the repeating toast and the location updates before the activity closes; without
		// removeMessages(1), message 1 would keep rescheduling itself.
		mHandler.removeMessages(1);
		gps.cancel(this);

		super.finish();
	}

	/**
	 * The same when the system destroys the activity without finish(), as on rotation.
	 */
	@Override
	protected void onDestroy() {
		mHandler.removeMessages(1);
		gps.cancel(this);

		super.onDestroy();
	}

}

/*
 * Shows a swipeable series of four help images loaded from assets, one ImageView per page, and
 * closes when the last page is tapped. The pager adapter caches each page's bitmap and view by
 * position in soft-referenced maps and decodes again only when a bitmap is gone. finish() recycles
 * the cached bitmaps and detaches them from their views. onDestroy stores the first-run flag that
 * MainActivity reads.
 */
package com.peltevio.translator;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.peltevio.translator.config.Config;
import com.peltevio.translator_.R;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

@SuppressLint("UseSparseArrays")
public class HelpActivity extends Activity implements ViewPager.OnPageChangeListener {

	private ViewPager mViewPager;
	/**
	 * Asset base names: the array length sets getCount, and each name is joined as helppath + name
	 * + ".jpg", so position 1 loads help2.
	 */
	private String[] helpStr = new String[] { "help1", "help2", "help3",
			"help4", };

	private Map<Integer, SoftReference<Bitmap>> bitmaps = new HashMap<Integer, SoftReference<Bitmap>>();
	private Map<Integer, SoftReference<ImageView>> imageViews = new HashMap<Integer, SoftReference<ImageView>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		mViewPager = new ViewPager(this);
		mViewPager.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		mViewPager.setAdapter(new HelpViewPagerAdapter());
		setContentView(mViewPager);

		super.onCreate(savedInstanceState);
	}

	@Override
	public void finish() {
		System.gc();
		for (Iterator<Integer> iterator = bitmaps.keySet().iterator(); iterator.hasNext();) {
			int i = iterator.next();

			// The key comes from keySet(), so bitmaps.get(i) is never null here.
			Bitmap bitmap = bitmaps.get(i).get();
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
				// instantiateItem fills both maps for the same position, so every key in bitmaps
				// also has an imageViews entry.
				ImageView img = imageViews.get(i).get();
				if (img != null)
					img.setImageBitmap(null);
			}
		}

		super.finish();
	}

	@Override
	protected void onDestroy() {
		// Writes true through Config.setFirst, the flag that MainActivity.onCreate reads with
		// isFirst to decide whether to launch this screen.
		Config.getInstance().setFirst(true);

		super.onDestroy();
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {

	}

	class HelpViewPagerAdapter extends PagerAdapter {

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(imageViews.get(position).get());
		}

		@Override
		public void finishUpdate(View container) {

		}

		@Override
		public int getCount() {

			return helpStr.length;
		}

		@Override
		public Object instantiateItem(View container, int position) {
			System.out.println(">>>>>>>>" + position);

			SoftReference<Bitmap> bitmapRef = bitmaps.get(position);

			final BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 1;

			Bitmap b = null;
			ImageView imageView = null;

			if (bitmapRef != null) {
				b = bitmapRef.get();
			}
			if(b== null){
				try (InputStream in = getAssets().open(
						getString(R.string.helppath) + helpStr[position] + ".jpg")) {
					 b = BitmapFactory.decodeStream(in);
				} catch (IOException e) {
					e.printStackTrace();
				} catch (OutOfMemoryError e) {
					// On out of memory the screen is closed, but the steps below still run with b
					// left null.
					finish();
				}
				// If decoding failed, b is null and a null reference is cached; the next
				// instantiateItem for this position finds null and tries the asset again.
				bitmapRef = new SoftReference<Bitmap>(b);
				bitmaps.put(position, bitmapRef);
			}
			
			SoftReference<ImageView> imageViewRef = imageViews.get(position);
			if (imageViewRef != null) {
				imageView = imageViewRef.get();
			}

			if (imageView == null) {
				// Built with the application context, so the cached view does not reference this
				// activity.
				imageView = new ImageView(getApplicationContext());

				imageViewRef = new SoftReference<ImageView>(imageView);
				imageViews.put(position, imageViewRef);
			}

			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setImageBitmap(bitmapRef.get());

			((ViewPager) container).addView(imageView);
			imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Taps on earlier pages do nothing; only the last page closes the screen.
					if (mViewPager.getCurrentItem() == getCount() - 1) {
						finish();
					}
				}
			});

			return imageView;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the ImageView itself as the page key, so an identity check
			// matches each page to its view.
			return view == object;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {

		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {

		}

	}

}

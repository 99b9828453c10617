/*
 * A ViewPager whose pages change only in code: it consumes every touch itself while never
 * intercepting, so swipes do nothing and child views still get touches first, and page changes
 * skip the animation. The back key steps to the previous page; on the first page, a second press
 * within one second finishes MainActivity.
 */
package com.peltevio.translator.myviews;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Toast;

import com.peltevio.translator.MainActivity;
import com.peltevio.translator.activityManager.ActivityManger;
import com.peltevio.translator_.R;

public class TViewPager extends ViewPager{
	private long lastBackTime;
	public TViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TViewPager(Context context) {
		super(context);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return false;
	}

	@Override
	public void setCurrentItem(int item) {
		setCurrentItem(item, false);
	}
	
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean handled;
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_BACK:
			// Only key-down acts; key-up and any other action go to the default handling.
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				if (this.getCurrentItem() == 0) {
					// 一秒内连按两次返回键退出
					if (System.currentTimeMillis() - lastBackTime < 1000) {
						ActivityManger.activitys.get(MainActivity.class.getName()).finish();
					}else{
						lastBackTime=System.currentTimeMillis();
						Toast.makeText(getContext(), getContext().getString(R.string.app_exit_notic), Toast.LENGTH_SHORT).show();
					}
					handled=true;
				} else {
					this.setCurrentItem(this.getCurrentItem() - 1);
					handled=true;
				}
			}else{
				handled = super.dispatchKeyEvent(event);
			}
			break;
		default:
			handled = super.dispatchKeyEvent(event);
		}
		return handled;
			
	}
	
	
}

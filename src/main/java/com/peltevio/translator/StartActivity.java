/*
 * Shows the start layout as a splash screen and closes it about two seconds later from a timer,
 * while every key event is swallowed so the user cannot leave early.
 */
package com.peltevio.translator;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.peltevio.translator_.R;

import java.util.Timer;
import java.util.TimerTask;

/***
 * 程序的开始页面
 * 
 * 
 */
public class StartActivity extends Activity {
	private ImageView iv;
	Timer timer = new Timer();
	TimerTask timerTask = new TimerTask() {
		@Override
		public void run() {
			finish();
			// The task runs only once, so cancelling here lets the timer's background thread end
			// after finishing the activity.
			timer.cancel();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		timer.schedule(timerTask, 2000);
		setContentView(R.layout.start);
		iv = (ImageView) findViewById(R.id.iv);
		super.onCreate(savedInstanceState);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		return true;
	}
}

/*
 * Settings screen with a radio group that chooses the voice service, an auto-voice switch, and
 * buttons that open help, about, a feedback email and a review page. Each choice is written
 * straight to Config and read back on creation, so the screen shows the stored state. One shared
 * click listener dispatches on the view id.
 */
package com.peltevio.translator;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.peltevio.translator.activityManager.ActivityManger;
import com.peltevio.translator.config.Config;
import com.peltevio.translator.utils.Tools;
import com.peltevio.translator_.R;

public class MoreActivity extends ActivityManger {

	private Button favorites;
	private Button travelModel;
	private Button autoAudio;
	private Button ocrRequest;
	private Button goodReView;
	private Button feedBack;
	private Button help;
	private Button about;

	private RadioButton google;
	private RadioButton bing;
	private RadioGroup voiceGroup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.more);

		initViews();

		setListener();

		// Runs after initViews, so autoAudio is already bound and its background matches the
		// stored flag when the screen opens.
		setAutoAudio();
	}

	private void initViews() {
		favorites = (Button) findViewById(R.id.button);
		travelModel = (Button) findViewById(R.id.TravelModelButton);
		autoAudio = (Button) findViewById(R.id.AutoaudioButton);
		ocrRequest = (Button) findViewById(R.id.OCR_requestCount);
		goodReView = (Button) findViewById(R.id.goodreview);
		feedBack = (Button) findViewById(R.id.FeedBack);
		help = (Button) findViewById(R.id.Help);
		about = (Button) findViewById(R.id.about);

		google = (RadioButton) findViewById(R.id.GoogleVoice);
		bing = (RadioButton) findViewById(R.id.BingVoice);

		voiceGroup = (RadioGroup) findViewById(R.id.voiceGroup);
		voiceGroup.setOnCheckedChangeListener(mOnCheckedChangeListener);
		// Runs after the listener is attached, so checking a button here also fires
		// onCheckedChanged and writes the type back to Config; a stored value other than
		// VOICEMODEL_GOOGLE ends up saved as VOICEMODEL_BING.
		initRadioButton(Config.getInstance().getVoiceType());

		// The favorites button is hidden, though its click case stays wired; favorites are also
		// reachable as a tab in MainActivity.
		favorites.setVisibility(View.GONE);
	}

	// 语音类型: 0 为 Google, 1 为 Bing
	private void initRadioButton(final int voiceModel) {
		if (voiceModel == Config.VOICEMODEL_GOOGLE) {
			google.setChecked(true);
		} else {
			bing.setChecked(true);
		}
	}

	private RadioGroup.OnCheckedChangeListener mOnCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(final RadioGroup group, final int checkedId) {
			if (checkedId == R.id.GoogleVoice) {
				Config.getInstance().setVoiceType(Config.VOICEMODEL_GOOGLE);
			} else if (checkedId == R.id.BingVoice) {
				Config.getInstance().setVoiceType(Config.VOICEMODEL_BING);
			}
		}
	};

	private void setListener() {
		ocrRequest.setClickable(false);
		favorites.setOnClickListener(listener);
		travelModel.setOnClickListener(listener);
		autoAudio.setOnClickListener(listener);
		goodReView.setOnClickListener(listener);
		ocrRequest.setOnClickListener(listener);
		feedBack.setOnClickListener(listener);
		help.setOnClickListener(listener);
		about.setOnClickListener(listener);
	}

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(final View v) {
			switch (v.getId()) {
			case R.id.button:
				startFavorites();
				break;
			case R.id.AutoaudioButton:
				// Flips the stored flag; setAutoAudio then redraws the switch from Config, so the
				// image follows the saved value.
				if (Config.getInstance().isAutoVoice()) {
					Config.getInstance().setAutoVoice(false);
				} else {
					Config.getInstance().setAutoVoice(true);
				}

				setAutoAudio();

				break;
			case R.id.goodreview:
				Tools.webView("http://www.baidu.com", MoreActivity.this);
				break;
			case R.id.FeedBack:

				// 问题回复
				Tools.sysEmail(MoreActivity.this, "Translator V "
						+ getString(R.string.version) + " App Feedback",
						"Problem in use："+ "\r\n"+"Suggestion：");
				break;
			case R.id.Help:
				startHelp();
				break;
			case R.id.about:
				startAbout();
				break;
			default:
				break;
			}

		}
	};

	private void startFavorites() {
		Intent intent = new Intent(getApplicationContext(),
				FavoritesActivity.class);
		startActivity(intent);
	}

	private void startHelp() {
		Intent intent = new Intent(getApplicationContext(), HelpActivity.class);
		startActivity(intent);
	}

	private void startAbout() {
		Intent intent = new Intent(getApplicationContext(), AboutActivity.class);
		startActivity(intent);
	}

	private void setAutoAudio() {
		if (Config.getInstance().isAutoVoice()) {
			autoAudio.setBackgroundResource(R.drawable.switch_on);
		} else {
			autoAudio.setBackgroundResource(R.drawable.switch_off);
		}
	}

}

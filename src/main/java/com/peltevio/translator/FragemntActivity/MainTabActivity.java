/*
 * Builds the main tab screen: onCreate sets the main layout, then adds five tabs in a fixed order,
 * translator, dictionary, favorites, dialogue and more. Each tab gets an indicator inflated from
 * the tab text layout and labeled with its string resource. It launches its activity through an
 * Intent as the tab content. The indicator views are kept in tabViews, keyed by that label.
 */
package com.peltevio.translator.FragemntActivity;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.peltevio.translator_.R;

import java.util.HashMap;
import java.util.Map;

/**
 * TabHost 样式
 * 
 * 
 */
public class MainTabActivity extends TabActivity {

	private Map<String /** Name **/, View /** View **/> tabViews = new HashMap<String, View>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before addTabs, because getTabHost looks up the TabHost inside this layout.
		setContentView(R.layout.main);
		addTabs();
	}

	private void addTab(int title, Class<?> activity) {
		View view = LayoutInflater.from(getApplicationContext()).inflate(
				R.layout.maintabtxt, null);
		TextView tv = (TextView) view.findViewById(R.id.maintabtv);
		tv.setText(getString(title));

		TabHost.TabSpec spec = getTabHost().newTabSpec(getString(title))
				.setIndicator(view).setContent(new Intent(this, activity));

		getTabHost().addTab(spec);
		tabViews.put(getString(title), view);
	}

	private void addTabs() {
		addTab(R.string.main_tab_translator, TranslatorFragmentActivity.class);
		addTab(R.string.main_tab_dictionary, DictionaryFragmentActivity.class);

		addTab(R.string.main_tab_favorites, FavoritesFragmentActivity.class);
		addTab(R.string.main_tab_dialogue, DialogueFragmentActivity.class);

		addTab(R.string.main_tab_more, MoreFragmentActivity.class);
	}

}

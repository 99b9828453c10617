/*
 * Shows example sentences for a translation in two tabs, one per language, each backed by its own
 * ListView and ExampleAdapter. mContainer holds one view at a time: the source list at start, then
 * the list of the tab clicked last, or a no-examples message when that tab's adapter is missing or
 * empty. Data comes in through setSourceList and setTargetList, and clearAll empties both lists. A
 * row click passes a string from the stored lists to the UrlClick callback, and the back button
 * turns the parent ViewPager to its first page.
 */
package com.peltevio.translator.views;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.peltevio.translator.adapter.ExampleAdapter;
import com.peltevio.translator_.R;

import java.util.ArrayList;

public class Translator_2 {
	private View instance;
	private LayoutInflater inflater ;
	private Activity activity;
	/**
	 * Nested lists. Item clicks read from the first outer entry, take the row at the clicked
	 * position, and use that row's third string as the URL.
	 */
	private ArrayList<ArrayList<ArrayList<String>>> targetList;
	private ArrayList<ArrayList<ArrayList<String>>> sourceList;
	private ExampleAdapter  targetAdapter;
	private ExampleAdapter  sourceAdapter;
	private ListView sourceListView;
	private ListView  targetListView;
	private Button back;
	private LinearLayout langueButtonGroup;
	private Button sourceLangue;
	private Button targetLangue;
	private LinearLayout mContainer;
	
	/**
	 * initListViews uses mContainer, and setListener uses the buttons, so initViews must run
	 * first.
	 */
	public Translator_2(Activity activity) {
		this.activity = activity;
		inflater = LayoutInflater.from(activity);
		initViews();
		initListViews();
		setListener();
	}
	private void initViews(){
		instance = inflater.inflate(R.layout.translator_2, null);
		mContainer = (LinearLayout) instance.findViewById(R.id.listView);
		back = (Button) instance.findViewById(R.id.back);
		langueButtonGroup = (LinearLayout) instance.findViewById(R.id.linearlayout1);
		sourceLangue = (Button) instance.findViewById(R.id.sourceLangue);
		targetLangue = (Button) instance.findViewById(R.id.targetLangue);
	}
	private void initListViews(){
		
		sourceListView = new ListView(activity);
		targetListView = new ListView(activity);
		// A cache colour hint of 0 is transparent, so list backgrounds do not turn dark while
		// scrolling.
		sourceListView.setCacheColorHint(0);
		targetListView.setCacheColorHint(0);
		sourceListView.setVerticalScrollBarEnabled(false);
		targetListView.setVerticalScrollBarEnabled(false);
		//设置分割线
		Drawable divider = new BitmapDrawable(BitmapFactory.decodeResource(activity.getResources(), R.drawable.dotted_line));
		sourceListView.setDivider(divider);
		targetListView.setDivider(divider);
		
		mContainer.removeAllViews();
		mContainer.addView(sourceListView);
		targetListView.setOnItemClickListener(mOnItemClickListener);
		sourceListView.setOnItemClickListener(mOnItemClickListener);
	}
	private void setListener(){
		sourceLangue.setOnClickListener(langueButtonClick);
		targetLangue.setOnClickListener(langueButtonClick);
		back.setOnClickListener(backListener);
		
	}
	private View.OnClickListener langueButtonClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.sourceLangue:
				// The group background and the two text colours mark the source tab as active; the
				// target case mirrors this.
				langueButtonGroup.setBackgroundResource(R.drawable.tab_examples);
				sourceLangue.setTextColor(activity.getResources().getColor(android.R.color.white));
				targetLangue.setTextColor(activity.getResources().getColor(R.color.examples_tab_txt_bule_color));
				// A tab shows the no-examples message when its list was never set or its adapter
				// has no rows. The button's current text names the language in that message.
				if(sourceAdapter == null || sourceAdapter.getCount() == 0){
					addEmpty(sourceLangue.getText().toString());
				}else{
					mContainer.removeAllViews();
					mContainer.addView(sourceListView);
				}
				break;
			case R.id.targetLangue:
				langueButtonGroup.setBackgroundResource(R.drawable.tab_examples_);
				sourceLangue.setTextColor(activity.getResources().getColor(R.color.examples_tab_txt_bule_color));
				targetLangue.setTextColor(activity.getResources().getColor(android.R.color.white));
				if(targetAdapter == null || targetAdapter.getCount() == 0){
					addEmpty(targetLangue.getText().toString());
				}else{
					mContainer.removeAllViews();
					mContainer.addView(targetListView);
				}
				break;

			default:
				break;
			}
		}
	};
	
	private View.OnClickListener backListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Assumes this page is a direct child of a ViewPager; any other parent fails the cast.
			ViewPager viewPager = (ViewPager)instance.getParent();
			viewPager.setCurrentItem(0);
		}
	};
	
	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The parent is compared with each list to choose which data list the position
			// indexes. For example, position 3 in the source list sends
			// sourceList.get(0).get(3).get(2). With no callback set, the click is ignored.
			if(parent == sourceListView){
				if(mUrlClick != null)
					mUrlClick.onClick(sourceList.get(0).get(position).get(2));
			}else if( parent == targetListView){
				if(mUrlClick!=null)
				mUrlClick.onClick(targetList.get(0).get(position).get(2));
			}
			
		}
	};
	
	
	/**
	 * Only the tab labels change, and these texts also appear in the no-examples message.
	 */
	public void setLangue(String sourceLangue,String targetLangue){
		this.sourceLangue.setText(sourceLangue);
		this.targetLangue.setText(targetLangue);
	}
	
	/**
	 * Only the adapter is replaced. The container keeps whatever it shows until a tab is clicked,
	 * so a message added by addEmpty stays in place.
	 */
	public void setSourceList(ArrayList<ArrayList<ArrayList<String>>> list){
		sourceList = list;
		sourceAdapter = new ExampleAdapter(sourceList,activity);
		sourceListView.setAdapter(sourceAdapter);
		if(sourceAdapter.getCount()==0){
			
			}
	}
	
	
	public void setTargetList(ArrayList<ArrayList<ArrayList<String>>> list){
		targetList = list;
		targetAdapter = new ExampleAdapter(targetList,activity);
		targetListView.setAdapter(targetAdapter);
		if(targetAdapter.getCount()==0){
			
		}
	}

	
	public View getView(){
		return instance;
	}

	/**
	 * Installs new empty lists and adapters, so the next tab click shows the no-examples message.
	 */
	public void clearAll(){
		targetList = new ArrayList<ArrayList<ArrayList<String>>>();
		sourceList = new ArrayList<ArrayList<ArrayList<String>>>();
		targetAdapter = new ExampleAdapter(targetList,activity);
		targetListView.setAdapter(targetAdapter);
		sourceAdapter = new ExampleAdapter(sourceList,activity);
		sourceListView.setAdapter(sourceAdapter);
	}
	
	private UrlClick mUrlClick ;
	
	public interface UrlClick{
		void onClick(String url);
	}
	
	
	/**
	 * Passing null turns off URL reporting on item clicks.
	 */
	public void setUrlClickListener(UrlClick urlClick){
		mUrlClick = urlClick;
	}
	
	/**
	 * The message is the noExamples string, a space, then the given text, centred horizontally. It
	 * replaces whatever the container held.
	 */
	private void addEmpty(String text){
		TextView tv = new TextView(activity);
		tv.setText(new StringBuilder().append(activity.getString(R.string.noExamples)).append(" ").append(text).toString());
		tv.setGravity(Gravity.CENTER_HORIZONTAL);
		
		mContainer.removeAllViews();
		mContainer.addView(tv);
	}
}

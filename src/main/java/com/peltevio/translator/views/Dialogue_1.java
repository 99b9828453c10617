/*
 * Shows the list of stock dialogue phrases grouped under headings, with a search box that filters
 * them and a language pair chosen through the spinners of AbstractSpinnerView. The constructor
 * runs initViews and then setListener; initViews reads instance, so getInstance must already have
 * inflated the layout. Typing only toggles the clear button and restores the full list when
 * emptied, while the search button runs the filter and expands every group. Tapping a phrase's
 * speak control hands its two texts and the current spinner positions to the registered CallBack
 * and turns the enclosing ViewPager to page 1. The swap button reverses the last pair sent and
 * re-sends it.
 */
package com.peltevio.translator.views;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltevio.translator.adapter.DialogueAdapter;
import com.peltevio.translator.constants.StaticInstance;
import com.peltevio.translator.instance.Dialogue;
import com.peltevio.translator.instance.FlagObj;
import com.peltevio.translator.utils.Tools;
import com.peltevio.translator_.R;

import java.util.List;

public class Dialogue_1 extends AbstractSpinnerView {
	
	private View instance;
	
	private ImageView clear;
	private Button search;
	private ExpandableListView mExpandableListView;
	private AutoCompleteTextView mAutoCompleteTextView;
	
	/**
	 * Full phrase list, passed to the adapter again when the search text is emptied and as the
	 * second argument at construction.
	 */
	private List<Dialogue> dialogue = StaticInstance.getTravelModel();
	/**
	 * Grouped phrases, one inner list per heading, given to the adapter at construction.
	 */
	private List<List<Dialogue>> dialogues = StaticInstance.getDIALOGUES();
	
	private DialogueAdapter adapter;
	
	private Activity activity;
	
	public Dialogue_1(Activity a){
		super(a);
		this.activity = a;
		initViews();
		setListener();
	}
	
	/**
	 * 得到视图
	 * @return instance
	 */
	public View getView(){
		return instance;
	}

	/**
	 * 显示所有的短句信息，覆盖搜索出的短句
	 */
	public void clear() {
		// Re-attaching the same adapter makes the list rebuild from the adapter's current data.
		mExpandableListView.setAdapter(adapter);
	}
	
	/**
	 * 初始化视图
	 */
	private void initViews() {
		clear = (ImageView) instance.findViewById(R.id.clear);
		search = (Button) instance.findViewById(R.id.search);
		mExpandableListView = (ExpandableListView) instance.findViewById(R.id.dialogue_expandlistView);
		mAutoCompleteTextView = (AutoCompleteTextView) instance.findViewById(R.id.dialogue_tv);
		
		// The adapter starts with the spinner positions read here; later language changes reach it
		// only through setLangue in onClick and onItemClick.
		adapter = new DialogueAdapter(activity,dialogues,dialogue,getSourceLanguageSpinner_pos(),getTargetLanguageSpinner_pos());
		mExpandableListView.setGroupIndicator(null);
		mExpandableListView.setAdapter(adapter);
		mExpandableListView.setDivider(null);
	}
	
	/**
	 * 展开所有一级列表
	 */
	private void expandChild(){
		for (int i = 0; i < adapter.getGroupCount(); i++)
			mExpandableListView.expandGroup(i);
		// Passes -1, -1, which is no valid position, in place of the group and child that
		// onChildClick marks.
		adapter.setChildShow(-1, -1);
	}
	
	/**
	 * 合起所有一级列表
	 */
	private void collapseGroup(){
		for (int i = 0; i < adapter.getGroupCount(); i++)
			mExpandableListView.collapseGroup(i);
		adapter.setChildShow(-1, -1);
	}
	
	
	/**
	 * 设置监听器
	 */
	private void setListener() {
		search.setOnClickListener(searchListener);
		mExpandableListView.setOnChildClickListener(expandableChildOnClick);
		clear.setOnClickListener(clearListener);
		adapter.speakListener(new DialogueAdapter.voiceListener(){
			@Override
			public void onClick(View view,int groupPos,int childPos) {
				// tv1 and tv2 are looked up in the parent of the tapped view, so the speak control
				// must sit beside both texts in the same row layout.
				View parentView = (View) view.getParent();
				TextView tv1 = (TextView) parentView.findViewById(R.id.tv1);
				TextView tv2 = (TextView) parentView.findViewById(R.id.tv2);
				// Without a callback nothing is stored, so a later swap in onClick has no pair to
				// reverse.
				if(callBack != null){
					sourceSentence = tv1.getText().toString();
					targetSentence = tv2.getText().toString();
					callBack.onClick(sourceSentence, targetSentence, getSourceLanguageSpinner_pos(), getTargetLanguageSpinner_pos());
					ViewParent parent = instance.getParent();
					// Page 1 of the pager is the detail page; the cast assumes this view was added
					// directly to a ViewPager.
					if(parent != null)
						((ViewPager) parent).setCurrentItem(1);
				}
			}
		});
		mAutoCompleteTextView.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
			
			/**
			 * 文本输入框输入内容监听
			 */
			@Override
			public void afterTextChanged(Editable s) {
				if(s.length() == 0){
					// A null filter with the full list restores every phrase, undoing an earlier
					// search.
					adapter.setDialogue(adapter.getFilter(null), dialogue);
					adapter.notifyDataSetChanged();
					Tools.dismissKeyBoard(activity);
					if(clear.getVisibility() == View.VISIBLE)
						clear.setVisibility(View.GONE);
				}else {
					if(clear.getVisibility() != View.VISIBLE)
						clear.setVisibility(View.VISIBLE);
				}
			}
		});
	}
	
	/**
	 * 搜索框清除按钮监听器
	 */
	private View.OnClickListener clearListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Emptying the text fires afterTextChanged, which restores the full list and hides
			// this button, so this listener only needs to collapse the groups.
			mAutoCompleteTextView.setText("");
			Tools.dismissKeyBoard(activity);
			collapseGroup();
		}
		
	};
	
	/**
	 * 搜索按钮监听器
	 */
	private View.OnClickListener searchListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// An empty query is ignored, leaving the current list as it is.
			if(mAutoCompleteTextView.getText() == null || mAutoCompleteTextView.getText().toString().equals(""))
				return;
			List<List<Dialogue>> ld = adapter.getFilter(mAutoCompleteTextView.getText().toString());
			adapter.setDialogue(ld, adapter.parent);
			adapter.notifyDataSetChanged();
			Tools.dismissKeyBoard(activity);
			// Expanding all groups after filtering makes every match visible without further taps.
			expandChild();
		}
	};
	
	/**
	 * 二级列表点击事件
	 */
	private ExpandableListView.OnChildClickListener expandableChildOnClick = new ExpandableListView.OnChildClickListener() {
		@Override
		public boolean onChildClick(ExpandableListView parent, View v,int groupPosition, int childPosition, long id) {
			adapter.setChildShow(groupPosition, childPosition);
			adapter.notifyDataSetChanged();
			// Returning true marks the click as handled by this listener.
			return true;
		}
	};
	
	private CallBack callBack;
	
	public void setCallBack(CallBack callBack) {
		this.callBack = callBack;
	}
	
	public interface CallBack{
		public void onClick(String sourceSentence,String targetSentence,int sourcePos,int targetPos);
	}

	/**
	 * Last pair sent to the callback; onClick swaps these two fields in place.
	 */
	private String sourceSentence;

	private String targetSentence;
	
	@Override
	public View getInstance(LayoutInflater inflater){
		// Stores the inflated root that initViews and the listeners read from.
		instance = inflater.inflate(R.layout.dialogue_1, null);
		return instance;
	}
	
	@Override
	public List<FlagObj> getFlags(){
		return StaticInstance.getFLAGS_DIALOGUE();
	}

	@Override
	public boolean sourceAuto() {
		return true;
	}

	@Override
	public boolean targetAuto() {
		return true;
	}

	@Override
	public boolean forbidTargetButton() {
		return false;
	}
	
	@Override
	public int beginSourcePos() {
		return 0;
	}
	
	@Override
	public int beginTargetPos() {
		return 1;
	}
	
	@Override
	public boolean isDialogue() {
		return true;
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if(v == getChange()){
			// Both texts must be non-null and non-empty; with source "A" and target "B" the
			// callback receives "B" then "A", and a second swap sends "A", "B" again.
			if(callBack != null && sourceSentence != null && targetSentence != null && !targetSentence.equals("") && !sourceSentence.equals("")){
				String str = sourceSentence;
				sourceSentence = targetSentence;
				targetSentence = str;
				callBack.onClick(sourceSentence, targetSentence, getSourceLanguageSpinner_pos(), getTargetLanguageSpinner_pos());
			}
			// The adapter is told the new positions even when no pair was re-sent.
			adapter.setLangue(getSourceLanguageSpinner_pos(), getTargetLanguageSpinner_pos());
			adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// A language picked from either pop-up turns the list to the new pair, as the swap does.
		super.onItemClick(arg0, arg1, arg2, arg3);
		adapter.setLangue(getSourceLanguageSpinner_pos(), getTargetLanguageSpinner_pos());
		adapter.notifyDataSetChanged();
	}
	
	@Override
	public void setSourceButton(int pos) {
		super.setSourceButton(pos);
		// Choosing a source language puts the swap button back at full opacity and makes it
		// clickable.
		getChange().setAlpha(1.0f);
		getChange().setClickable(true);
	}
}

/*
 * Hosts two dialogue pages in a pager whose swiping is blocked, so the page changes only through
 * setCurrentItem. The first page reports a chosen sentence pair and its two language positions
 * through mDialogueCallBack, which hands them to the second page. The callback and pager are
 * public, so other code can drive them directly, as the favorites screen does when it refills page
 * 1 and switches to it.
 */
package com.peltevio.translator;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.peltevio.translator.activityManager.ActivityManger;
import com.peltevio.translator.adapter.DialogueViewPagerAdapter;
import com.peltevio.translator.myviews.TViewPager;
import com.peltevio.translator.views.Dialogue_1;
import com.peltevio.translator.views.Dialogue_2;

import java.util.ArrayList;
import java.util.List;

/**
 * 包名： 	com.peltevio.translator 
 * 项目名称：	Translator     
 * 类描述： 	加载Dialogue的两个页面 
 */
public class DialogueActivity extends ActivityManger {
	private List<View> views = new ArrayList<View>();
	public TViewPager mViewPager;
	private DialogueViewPagerAdapter mDViewPagerAdapter;
	public Dialogue_1 dialogue_1;
	private Dialogue_2 dialogue_2;

	public Dialogue_1.CallBack		mDialogueCallBack	= new Dialogue_1.CallBack() {
											
											@Override
											public void onClick(String sourceSentence, String targetSentence,int sourcePos,int targetPos) {
												dialogue_2.setPos(sourcePos,targetPos);
												dialogue_2.setSentence(sourceSentence, targetSentence);
											}
										};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.dialogue_1 = new Dialogue_1(this);
		this.dialogue_2 = new Dialogue_2(this);
		// List order fixes the page indices: index 0 holds the first page's view and index 1 the
		// second, which setCurrentItem(1) callers rely on.
		views.add(this.dialogue_1.getView());
		views.add(this.dialogue_2.getView());

		this.mViewPager = new TViewPager(this);
		this.mViewPager.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT));
		this.mDViewPagerAdapter = new DialogueViewPagerAdapter(views);
		this.mViewPager.setAdapter(mDViewPagerAdapter);
		this.setContentView(mViewPager);
		this.dialogue_1.setCallBack(this.mDialogueCallBack);
		// 屏蔽滑动翻页
		this.mViewPager.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				// Returning true marks each event as consumed, so the pager's own touch handling
				// never runs.
				return true;
			}
		});
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#dispatchKeyEvent(android.view.KeyEvent)
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Key events go only to the pager and skip the Activity's default dispatch, so keys such
		// as Back act only as far as the pager and its page views handle them.
		return mViewPager.dispatchKeyEvent(event);
	}
}

/*
 * Inflates the translate_content layout once and holds references to its scroll view, five buttons
 * and examples container, which callers reach through getters. setOnClickListener gives all five
 * buttons one listener, which receives clicks from each of them and must tell them apart by the
 * view it is given.
 */
package com.peltevio.translator.viewcreator;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.peltevio.translator_.R;

public class TranslateContent {
	private View.OnClickListener listener;
	private LayoutInflater inflater;
	private LinearLayout layout;
	private ScrollView mScrollView;
	private Button listen;
	private Button expansion;
	private Button favorite;
	private Button export;
	private Button examples;
	private LinearLayout linearExamples;

	/**
	 * Every reference comes from the one inflated tree, so each getter returns a view inside
	 * getLayout(); with a null root the layout has no parent until a caller adds it.
	 */
	public TranslateContent(Context context) {
		inflater = LayoutInflater.from(context);
		layout = (LinearLayout) inflater
				.inflate(R.layout.translate_content, null);
		mScrollView = (ScrollView) layout.findViewById(R.id.scroll_view);
		listen = (Button) layout.findViewById(R.id.listen);
		expansion = (Button) layout.findViewById(R.id.expantion);
		favorite = (Button) layout.findViewById(R.id.favorite);
		export = (Button) layout.findViewById(R.id.export);
		examples = (Button) layout.findViewById(R.id.examples);
		linearExamples = (LinearLayout) layout
				.findViewById(R.id.linearexamples);
		// scroll_bar
		mScrollView.setVerticalScrollBarEnabled(false);
	}

	/**
	 * @return the linearExamples
	 */
	public LinearLayout getLinearExamples() {
		return linearExamples;
	}

	/**
	 * @return the layout
	 */
	public LinearLayout getLayout() {
		return layout;
	}

	/**
	 * @return the inflater
	 */
	public LayoutInflater getInflater() {
		return inflater;
	}

	/**
	 * @return the mScrollView
	 */
	public ScrollView getmScrollView() {
		return mScrollView;
	}

	/**
	 * @return the listen
	 */
	public Button getListen() {
		return listen;
	}

	/**
	 * @return the expansion
	 */
	public Button getExpansion() {
		return expansion;
	}

	/**
	 * @return the favorite
	 */
	public Button getFavorite() {
		return favorite;
	}

	/**
	 * @return the export
	 */
	public Button getExport() {
		return export;
	}

	/**
	 * @return the examples
	 */
	public Button getExamples() {
		return examples;
	}

	/**
	 * Each call replaces the click listener on all five buttons at once.
	 */
	public void setOnClickListener(View.OnClickListener listener) {
		listen.setOnClickListener(listener);
		expansion.setOnClickListener(listener);
		favorite.setOnClickListener(listener);
		export.setOnClickListener(listener);
		examples.setOnClickListener(listener);
	}
}

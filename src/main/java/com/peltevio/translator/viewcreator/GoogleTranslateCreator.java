/*
 * Turns a translation response into a WordObject and renders it. getStringFromNet fetches the raw
 * JSON for the inherited source language, target language and txt fields, and getObject parses it
 * with Gson. getTrans joins the sentence translations. createView lays out a Translation header
 * with the inherited trans text, an optional read-as section, and an optional dictionary section
 * of numbered terms with their reverse translations. Each create helper inflates one small view
 * for createView to stack into a single vertical layout.
 */
package com.peltevio.translator.viewcreator;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peltevio.translator.builder.URLBuilder;
import com.peltevio.translator.instance.Dict;
import com.peltevio.translator.instance.Sentences;
import com.peltevio.translator.instance.WordObject;
import com.peltevio.translator_.R;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import org.apache.http.client.ClientProtocolException;

public class GoogleTranslateCreator extends
		AbstractTranslateCreator<WordObject> {

	public GoogleTranslateCreator(Context context) {
		super(context);
	}

	public interface ExampleListener {
		void onClick(String sourceLanguage, String targetLanguage, String sourceWord,
				String targetWord);
	}

	/**
	 * Joins every non-null transliteration across sentences with no separator and returns "" when
	 * there are none, which makes createView leave out the read-as section.
	 */
	private String createReadAsString(WordObject wo) {
		StringBuffer sb = new StringBuffer();
		List<Sentences> sentences = wo.getSentences();
		if (sentences != null) {
			for (Sentences s : sentences) {
				if (s.getTranslit() != null)
					sb.append(s.getTranslit());
			}
		}
		return sb.toString();
	}

	private View createReadAs(String readAs) {
		LinearLayout group = new LinearLayout(context);
		group.setOrientation(LinearLayout.VERTICAL);
		View l = createSmallTag("read as");
		TextView readAs_tv = (TextView) inflater.inflate(R.layout.readas_tv,
				null);
		readAs_tv.setTextIsSelectable(true);
		readAs_tv.setTextColor(Color.BLACK);
		readAs_tv.setTypeface(Typeface.DEFAULT_BOLD, Typeface.BOLD);
		readAs_tv.setText(readAs);
		group.addView(l);
		group.addView(readAs_tv);
		return group;
	}

	private View createSmallTag(String tag) {
		LinearLayout l = (LinearLayout) inflater.inflate(R.layout.marks_s, null);
		TextView tv = (TextView) l.findViewById(R.id.tv);
		tv.setTextIsSelectable(true);
		tv.setText(tag);
		return l;
	}

	private View createBigTag(String tag) {
		LinearLayout l = (LinearLayout) inflater.inflate(R.layout.marks_b, null);
		TextView tv = (TextView) l.findViewById(R.id.tv);
		tv.setTextIsSelectable(true);
		tv.setText(tag);
		return l;
	}

	/**
	 * views[0] is the term in bold black and views[1] its reverse translations in italics.
	 * Arrays.toString gives "[a, b]", and the substring strips the brackets to "a, b"; an empty
	 * array gives "[]" and so an empty line.
	 */
	private View[] createTerm(String term, Object[] reverseTranslations) {
		View[] views = new View[2];

		TextView tv = (TextView) inflater.inflate(R.layout.dic_tv, null);
		tv.setTextIsSelectable(true);
		tv.setTextColor(Color.BLACK);
		tv.setText(term);
		SpannableString span0 = new SpannableString(tv.getText());
		span0.setSpan(new StyleSpan(Typeface.BOLD), 0, span0.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv.setText(span0);
		views[0] = tv;
		TextView tv1 = (TextView) inflater.inflate(R.layout.terms_tv, null);
		tv1.setTextIsSelectable(true);
		String s = Arrays.toString(reverseTranslations);
		s = s.substring(1, s.length() - 1);
		SpannableString span = new SpannableString(s);
		span.setSpan(new StyleSpan(Typeface.ITALIC), 0, s.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv1.setText(span);
		tv1.setTextIsSelectable(true);
		views[1] = tv1;

		return views;
	}

	private View createTranslation(String text) {
		LinearLayout l = (LinearLayout) inflater.inflate(R.layout.marks_b, null);
		TextView tv = (TextView) l.findViewById(R.id.tv);
		tv.setText("Translation");
		tv.setTextIsSelectable(true);
		return l;
	}

	private View createTransResult(String result) {
		TextView tv = (TextView) inflater.inflate(R.layout.translation_tv,
				null);
		tv.setTextIsSelectable(true);
		System.out.println("result>>>" + result);
		tv.setTextColor(Color.BLACK);
		tv.setTypeface(Typeface.DEFAULT_BOLD, Typeface.BOLD);
		tv.setText(result);
		return tv;

	}

	@Override
	public String translateModel() {
		return "google";
	}

	/**
	 * Returns null for a null object. The shown translation comes from the inherited trans field,
	 * not from wo, so it must already be set. The divider and Dictionary header appear only when
	 * the dict list is non-empty, and null Dict items are passed over.
	 */
	@Override
	public View createView(WordObject wo) {
		if (wo == null)
			return null;
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		View translation = createTranslation("Translation");
		layout.addView(translation);
		View transR = createTransResult(trans);
		layout.addView(transR);
		String readAs = createReadAsString(wo);
		if (!readAs.equals("")) {
			View readAsView = createReadAs(readAs);
			layout.addView(readAsView);
		}
		if (wo.getDict() != null && wo.getDict().size() > 0) {
			ImageView line = new ImageView(context);
			line.setBackgroundResource(R.drawable.line);
			line.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT));
			layout.addView(line);
			View dictionary = createBigTag("Dictionary");
			layout.addView(dictionary);
			for (int n = 0; n < wo.getDict().size(); n++) {
				Dict d = wo.getDict().get(n);
				if (null != d) {
					View pos = createSmallTag(d.getPos());
					layout.addView(pos);
					List<String> terms = d.getTerms();
					// Term i is paired with entry i, so each Dict needs at least as many entries
					// as terms; terms "run" and "dash" show as "1. run:" and "2. dash:".
					for (int i = 0; i < terms.size(); i++) {
						View[] view = createTerm((i + 1) + ". "
								+ terms.get(i) + ":", d.getEntry().get(i)
								.getReverse_translation().toArray());
						layout.addView(view[0]);
						layout.addView(view[1]);
					}
				}
			}
		}
		return layout;
	}

	/**
	 * A null json gives a null object, which createView turns into a null view.
	 */
	@Override
	public WordObject getObject(String json) {
		return null == json ? null : gson
				.fromJson(json, WordObject.class);
	}

	@Override
	public String getTrans(WordObject wo) {
		StringBuffer sb = new StringBuffer();
		List<Sentences> sentences = wo.getSentences();
		if (sentences != null) {
			for (Sentences s : sentences) {
				if (s.getTrans() != null)
					sb.append(s.getTrans());
			}
		}
		return sb.toString();
	}

	/**
	 * The language value in strs[1] overwrites sourceLangueValue before the fetch, even when the
	 * fetch then fails. Network errors are printed, and the method then returns null.
	 */
	@Override
	public String getStringFromNet() {
		String json = null;
		String[] strs = URLBuilder.builderGoogleTranslateURL(sourceLangueValue,
				targetLanguageValue, txt);
		String url = strs[0];
		sourceLangueValue = strs[1];
		try {
			json = net.getStringByUrl(url, "utf-8");
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return json;
	}
}

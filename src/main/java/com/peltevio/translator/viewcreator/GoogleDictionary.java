/*
 * Looks up a word in an online dictionary in the background and renders the result as Android
 * views. doInBackground reads the source language from the activity's spinner and gets JSON
 * through getJsonByKey, which tries saved history before the network. It cleans the JSON with
 * dealGoogleDictionaryJson, parses it with Gson, and builds one vertical layout from the headword
 * primaries plus the block from createWebDefinitions. The result, or a null array meaning nothing
 * was found, goes through publishProgress to onProgressUpdate, which swaps it into the activity's
 * content view and restores the controls. A successful lookup is then saved to history with its
 * cleaned JSON and accumulated HTML.
 */
package com.peltevio.translator.viewcreator;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Looper;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.peltevio.translator.DictionaryActivity;
import com.peltevio.translator.activityManager.ActivityManger;
import com.peltevio.translator.builder.URLBuilder;
import com.peltevio.translator.constants.StaticInstance;
import com.peltevio.translator.db.DictionaryHistoryCRUD;
import com.peltevio.translator.db.FavoriteCRUD;
import com.peltevio.translator.instance.Entries;
import com.peltevio.translator.instance.FlagObj;
import com.peltevio.translator.instance.GoogleDictionaryObject;
import com.peltevio.translator.instance.History.DictionaryHistory;
import com.peltevio.translator.instance.Primaries;
import com.peltevio.translator.instance.Terms;
import com.peltevio.translator.instance.WebDefinitions;
import com.peltevio.translator.net.Net;
import com.peltevio.translator.utils.StringTools;
import com.peltevio.translator.utils.Tools;
import com.peltevio.translator_.R;

import java.io.IOException;
import java.util.List;

import org.apache.http.client.ClientProtocolException;

/**
 * Only params[0] is read, as the word to look up; both the progress value and the result are the
 * built view.
 */
public class GoogleDictionary extends AsyncTask<String, View, View>
{
	private LayoutInflater inflater;
	/**
	 * Set from params[0]; onProgressUpdate writes it into the input fields and uses it in the
	 * favorite key.
	 */
	private String text;
	private DictionaryActivity dictionaryActivity;
	private DictionaryHistoryCRUD dictionaryHistoryCRUD;
	private FavoriteCRUD fCRUD;
	/**
	 * Starts as the spinner flag's value and may be replaced by the value URLBuilder returns after
	 * a network fetch; it is prefixed to text to form the history key.
	 */
	private String sourceValue;
	private Context context;
	private Net net = Net.getInstance();
	/**
	 * Indexed by the source language spinner position to get the flag whose value forms the
	 * language part of keys.
	 */
	private List<FlagObj> flags = StaticInstance.getTFLAGS();
	private Gson gson = new Gson();
	/**
	 * Collects Html.toHtml of every related-words line during one run; it is reset at the start of
	 * doInBackground and stored with the history entry.
	 */
	private String html;

	public GoogleDictionary(Context context)
	{
		// The task works on the DictionaryActivity that ActivityManger returns, reaching its
		// dictionary_1 views for the progress bar, content, input and buttons.
		this.context = context;
		inflater = LayoutInflater.from(context);
		dictionaryActivity = (DictionaryActivity) ActivityManger
				.getInstance(DictionaryActivity.class);
		dictionaryHistoryCRUD = new DictionaryHistoryCRUD(context);
		fCRUD = new FavoriteCRUD(context);
	}

	public String getText()
	{
		return this.text;
	}

	/**
	 * Returns the JSON saved in history when key has an entry, and otherwise fetches it. Network
	 * errors are printed and leave json null, and a null or empty response returns null, which
	 * doInBackground reports as no result.
	 */
	private String getJsonByKey(String key)
	{
		String json = null;
		DictionaryHistory history = dictionaryHistoryCRUD
				.find(key);
		if (history != null)
			json = history.getJson();
		else
		{
			// URLBuilder returns the URL at index 0 and a language value at index 1; the language
			// value replaces sourceValue only when the fetch returns content.
			String[] urlAndSource = URLBuilder.builderGoogleDictionaryURL(
					sourceValue, sourceValue, text);
			String url = urlAndSource[0];
			try
			{
				json = net.getStringByUrl(url, "UTF-8");
			} catch (ClientProtocolException e)
			{
				e.printStackTrace();
			} catch (IOException e)
			{
				e.printStackTrace();
			}
			if (null != json && json.length() != 0)
			{
				this.sourceValue = urlAndSource[1];
				// Drops the first 2 and last 10 characters of the response before cleaning; for a
				// 20-character response substring(2, 10) keeps characters 2 through 9. A history
				// hit skips this step, because saved JSON was stored already trimmed and cleaned.
				json = json.substring(2, json.length() - 10);
			} else
				json = null;
		}
		return json;
	}

	private long lastTime;

	/**
	 * Returns the built layout, or null when text is empty or nothing was found. Apart from the
	 * empty-text case, which publishes nothing, a null result comes with publishProgress((View[])
	 * null) so the UI still shows the no-content toast.
	 */
	@Override
	protected View doInBackground(String... params)
	{
		// Start time for the elapsed-time prints in onProgressUpdate.
		lastTime = System.currentTimeMillis();
		html = "";
		try
		{
			// Looper.prepare throws when the worker thread already has a Looper, as a reused pool
			// thread can, so the exception is ignored.
			Looper.prepare();
		} catch (Exception e)
		{
		}
		text = params[0];
		LinearLayout layout = null;
		if (text != null && !text.equals(""))
		{
			// get source language
			FlagObj flag = flags.get(dictionaryActivity.dictionary_1
					.getSourceLanguageSpinner_pos());
			sourceValue = flag.getValue();
			if (text != null && !text.equals(""))
			{
				dictionaryActivity.dictionary_1.showProgressBar();
				// The key is language value plus word, so "en" and "run" give "enrun"; the
				// favorite check in onProgressUpdate builds the same form.
				String key = sourceValue + text;
				String json = getJsonByKey(key);
				if (json == null)
					publishProgress((View[]) null);
				else
				{
					// deal with json
					json = dealGoogleDictionaryJson(json);
					GoogleDictionaryObject dob;
					try
					{
						// Any parse failure publishes the no-result signal and ends the task with
						// a null result.
						dob = gson.fromJson(json,
								GoogleDictionaryObject.class);
					} catch (Exception e)
					{
						publishProgress((View[]) null);
						return null;
					}
					layout = new LinearLayout(context);
					layout.setOrientation(LinearLayout.VERTICAL);
					View l, ll;
					String soundUrl;
					String label;
					String phonetic;
					LinearLayout content;
					// Each primary gets its own inflated block. Only headword primaries fill it,
					// and a block is kept only when it gained children.
					if (dob.getPrimaries() != null)
						for (Primaries p : dob.getPrimaries())
						{
							// datas
							soundUrl = "";
							label = "";
							phonetic = "";
							// view
							l = (LinearLayout) inflater.inflate(
									R.layout.dictionarycontent, null);
							content = (LinearLayout) l
									.findViewById(R.id.dictionarycontent);
							content.setOrientation(LinearLayout.VERTICAL);

							if (p.getType().equals("headword"))
							{
								for (Terms t : p.getTerms())
								{
									// label ends up as the first label of the last term in the
									// headword that has labels.
									if (t.getLabels() != null)
										label = t.getLabels().get(0).getText();

									if (t.getType().equals("text"))
									{
										t.getText();
									} else if (t.getType().equals("phonetic"))
									{
										if (t.getText() != null)
											phonetic = t.getText();
									} else if (t.getType().equals("sound"))
									{
										if (t.getText() != null)
											soundUrl = t.getText();
										// The block is tagged with the sound URL. Below, the outer
										// layout is tagged with it too, unless it is "".
										l.setTag(soundUrl);
									}
								}
								// the label and phonetic of the headword
								if (label.trim().length() != 0
										|| phonetic.trim().length() != 0)
								{
									// Shown as label, colon, then phonetic: label "noun" and
									// phonetic "/ran/" give "noun: /ran/", and an empty label
									// drops the colon.
									ll = inflater.inflate(R.layout.marks_s,
											null);
									TextView tv = (TextView) ll
											.findViewById(R.id.tv);
									tv.setTextIsSelectable(true);
									if (label.length() != 0)
										label += ": ";
									tv.setText(label + phonetic);
									content.addView(ll);

								}
								// entries
								int pos = 0;
								// pos numbers only the meaning entries of this headword from 1, so
								// the second meaning reads "2.text" with no space.
								for (Entries e : p.getEntries())
								{
									if (e.getType().equals("related"))
									{
										SpannableStringBuilder spanBuilder = new SpannableStringBuilder();
										for (Terms t : e.getTerms())
										{
											String txt = t.getText();
											// Each term is appended bold and black, then "-", its
											// first label and ";". The spans run from length minus
											// txt.length to length, so they cover only the term.
											// Terms "ran" (label "past") and "runs" (label "verb")
											// give "ran-past;runs-verb;".
											spanBuilder.append(txt);
											spanBuilder.setSpan(
													new StyleSpan(
															Typeface.BOLD),
													spanBuilder.length()
															- txt.length(),
													spanBuilder.length(),
													Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
											spanBuilder
													.setSpan(
															new ForegroundColorSpan(
																	Color.BLACK),
															spanBuilder.length()
																	- txt.length(),
															spanBuilder
																	.length(),
															Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
											spanBuilder.append("-");
											spanBuilder.append(t.getLabels()
													.get(0).getText());
											spanBuilder.append(";");
										}
										TextView tv = (TextView) inflater
												.inflate(R.layout.dic_tv, null);
										// add to history
										html += Html.toHtml(spanBuilder);
										// html takes the related line even when it is empty; the
										// view is added only when the builder has text.
										if (spanBuilder.length() != 0)
										{
											tv.setTextIsSelectable(true);
											tv.setText(spanBuilder);
											content.addView(tv);
										}
									} else if (e.getType().equals("meaning"))
									{
										++pos;
										TextView tv = (TextView) inflater
												.inflate(R.layout.dic_tv, null);
										tv.setTextIsSelectable(true);
										tv.setText(pos + "."
												+ e.getTerms().get(0).getText());
										tv.setTextColor(Color.BLACK);
										content.addView(tv);
										// examples
										if (e.getEntries() != null)
											for (Entries ee : e.getEntries())
											{
												// Only example-type sub-entries are shown, in gray
												// with an "ex: " prefix; other sub-entry types are
												// passed over.
												if (ee.getType()
														.equals("example"))
												{
													TextView tv1 = (TextView) inflater
															.inflate(
																	R.layout.dic_tv,
																	null);
													tv1.setTextIsSelectable(true);
													tv1.setTextColor(Color.GRAY);
													tv1.setText("ex: "
															+ ee.getTerms()
																	.get(0)
																	.getText());
													content.addView(tv1);
												}
											}
									}
								}

							}
							if (content.getChildCount() != 0)
								layout.addView(l);
							// The outer layout's tag becomes the last non-empty sound URL among
							// the primaries, and onProgressUpdate copies it onto the content view.
							if (soundUrl.length() != 0)
								layout.setTag(soundUrl);
						}

					// create WebDefinitions
					l = createWebDefinitions(dob);
					// With neither primaries content nor web definitions there is no result, and the
					// user gets the no-content toast.
					if (l == null && layout.getChildCount() == 0)
					{
						publishProgress((View[]) null);
						layout = null;
					}
					else
					{
						if (l != null)
							layout.addView(l);
						// Published before the history save, so the UI update is queued without
						// waiting on the database write.
						publishProgress(layout);
						// add to history
						if (json != null && !json.equals(""))
						{
							DictionaryHistory dh = new DictionaryHistory();
							dh.setHtml(html);
							dh.setJson(json);
							// The saved key uses the query from the parsed object rather than
							// text, so it matches a later lookup key only when the two agree.
							dh.setKey(flag.getValue() + dob.getQuery());
							dh.setSl(sourceValue);
							dh.setSl_pos(dictionaryActivity.dictionary_1
									.getSourceLanguageSpinner_pos());
							dh.setTime(System.currentTimeMillis());
							dh.setWord(dob.getQuery());
							dictionaryHistoryCRUD.save(dh);
						}
					}
				}
			} else
				publishProgress((View[]) null);
		}
		return layout;
	}

	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();

	}

	/**
	 * Runs on the UI thread. A null values array is the no-result signal: it hides the word header
	 * and shows the noWIKIContent toast. Otherwise the view is wrapped in a new ScrollView that
	 * replaces everything in contentView. Both paths reset the go icon, hide the keyboard and make
	 * speak clickable again.
	 */
	@Override
	protected void onProgressUpdate(View... values)
	{
		System.out.println("Time" + (System.currentTimeMillis() - lastTime));
		lastTime = System.currentTimeMillis();
		dictionaryActivity.dictionary_1.dismissProgressBar();
		dictionaryActivity.dictionary_1.go.setImageResource(R.drawable.go);
		if (values != null)
		{
			View view = values[0];
			if (view != null)
			{
				// scroll_view
				final ScrollView sc = new ScrollView(context);
				sc.addView(view);
				dictionaryActivity.dictionary_1.contentView.removeAllViews();
				dictionaryActivity.dictionary_1.contentView.addView(sc);
				// Only a tagged view changes the content view's tag; a view with no tag leaves the
				// previous tag in place.
				if (null != view.getTag())
					dictionaryActivity.dictionary_1.contentView
					.setTag(view.getTag());
				// Both text fields get the looked-up word; the favorite icon after them depends on
				// whether the favorites store holds the key of flag value plus text.
				dictionaryActivity.dictionary_1.input.setText(text);
				dictionaryActivity.dictionary_1.word_.setText(text);
				// favorite
				if (fCRUD.isExist(flags.get(dictionaryActivity.dictionary_1
						.getSourceLanguageSpinner_pos()).getValue()
						+ text))
					dictionaryActivity.dictionary_1.favorite
					.setImageResource(R.drawable.icon_favorite_);
				else
					dictionaryActivity.dictionary_1.favorite
					.setImageResource(R.drawable.icon_favorite);
				dictionaryActivity.dictionary_1.word.setVisibility(View.VISIBLE);
			}
		} else
		{
			dictionaryActivity.dictionary_1.word.setVisibility(View.GONE);
			Toast.makeText(context,
					context.getString(R.string.noWIKIContent), Toast.LENGTH_SHORT)
					.show();
		}
		Tools.dismissKeyBoard(dictionaryActivity);
		dictionaryActivity.dictionary_1.go.setImageResource(R.drawable.go);
		dictionaryActivity.dictionary_1.speak.setFocusable(true);
		dictionaryActivity.dictionary_1.speak.setClickable(true);
		System.out.println("Time" + (System.currentTimeMillis() - lastTime));
		super.onProgressUpdate(values);
	}

	/**
	 * Applies the replacements strictly in order, each over the whole string, so text removed by
	 * an earlier pattern is no longer there for a later pattern that contains it. One replacement
	 * leaves the "!@#" marker that createWebDefinitions splits url terms on.
	 */
	public static String dealGoogleDictionaryJson(String json)
	{
		json = StringTools.replace(json, "/a", "");
		json = StringTools.replace(json, "\\x3cem\\x3e", "");
		json = StringTools.replace(json, "\\x3c/em\\x3e", "");
		json = StringTools.replace(json, "\\x27s", "");
		json = StringTools.replace(json, "3d\\x22", "");
		json = StringTools.replace(json, "x3ca", "");
		json = StringTools.replace(json, "hrefx", "");
		json = StringTools.replace(json, "\\x3d", "=");
		json = StringTools.replace(json, "x3c/ax3e", "");
		json = StringTools.replace(json, "\\x3cb\\x3e", "");
		json = StringTools.replace(json, "\\x3c/b\\x3e", "");
		json = StringTools.replace(json, "\\x27", "");
		json = StringTools.replace(json, "\\x3c", "");
		json = StringTools.replace(json, "\\x3ca", "");
		json = StringTools.replace(json, "\\x22", "");
		json = StringTools.replace(json, "\\x3c/a\\x3e", "");
		json = StringTools.replace(json, "\\x26quot;", "");
		json = StringTools.replace(json, "\\x26#39", "\\");
		json = StringTools.replace(json, "\\x3d", "=");
		json = StringTools.replace(json, "\\x3de", "");
		// This marker must stay in step with the split in createWebDefinitions.
		json = StringTools.replace(json, "\\x3e", "!@#");
		json = StringTools.replace(json, "\\x26", "&");
		return json;
	}

	@Override
	protected void onCancelled()
	{
		super.onCancelled();
	}

	/**
	 * The whole text carries one URLSpan over url, and a click opens url through Tools.webView
	 * with this task's context.
	 */
	public View createSuperUrl(final String url, int top, int bottom, int left,
			int right)
	{
		TextView tv = (TextView) inflater.inflate(R.layout.dic_tv, null);
		SpannableString sp = new SpannableString(url);
		sp.setSpan(new URLSpan(url), 0, url.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv.setText(sp);
		tv.setTextIsSelectable(true);
		tv.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Tools.webView(url, context);
			}
		});
		tv.setTextColor(Color.BLACK);
		return tv;
	}

	private View createWebMeaning(String txt)
	{
		TextView tv = (TextView) inflater.inflate(R.layout.dic_url_tv, null);
		tv.setTextColor(Color.BLACK);
		tv.setText(txt);
		tv.setTextIsSelectable(true);
		return tv;
	}

	/**
	 * Returns null when the object has no web definitions, and the caller then shows the
	 * primaries alone. pos counts every entry, not just meanings, so the shown numbers can skip.
	 */
	private View createWebDefinitions(GoogleDictionaryObject dob)
	{
		// The header goes in first, so an empty but non-null web-definitions list still returns a
		// block holding only the header, which doInBackground counts as a result.
		View web = inflater.inflate(R.layout.marks_s, null);
		TextView tv_ = (TextView) web.findViewById(R.id.tv);
		tv_.setTextColor(Color.GRAY);
		tv_.setText("Web definitions");

		View l = inflater.inflate(R.layout.dictionarycontent, null);
		LinearLayout content = (LinearLayout) l
				.findViewById(R.id.dictionarycontent);
		content.setOrientation(LinearLayout.VERTICAL);
		content.addView(web);
		int pos = 0;
		if (dob.getWebDefinitions() != null)
		{
			for (WebDefinitions wd : dob.getWebDefinitions())
			{
				for (Entries e : wd.getEntries())
				{
					++pos;
					if (e.getType().equals("meaning"))
					{
						for (Terms t : e.getTerms())
						{
							if (t.getType().equals("text"))
							{
								// Text terms read "pos. text", for example "3. a fast run".
								View mean = createWebMeaning(pos + ". "
										+ t.getText());
								content.addView(mean);
							} else if (t.getType().equals("url"))
							{
								// Takes the last piece after the cleaning marker: "foo!@#bar"
								// gives "bar", and text without the marker is used whole.
								String[] str = t.getText()
										.split("!@#");
								content.addView(createSuperUrl(
										str[str.length - 1], 0, 5, 35, 0));
							}

						}
					}
				}
			}
		} else
			return null;
		return l;
	}
}

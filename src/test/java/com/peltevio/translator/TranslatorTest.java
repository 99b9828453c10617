/*
 * Drives the Translator tab of a launched app: Google and Bing translation, failure toasts, the
 * history list, expansion, favorite and share, speech playback, the examples page with its
 * browser, and the language pickers. Most tests open the tab with open, translate with go, which
 * types, taps Go and waits on the progress bar, and read results through texts, which flattens a
 * view tree into its strings. State outlives one screen: Config.getInstance(), the static
 * BingTranslateCreator.token and the history and favorite tables, so several tests reset the token
 * before relying on it.
 */
package com.peltevio.translator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.media.SoundPool;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.peltevio.translator.builder.URLBuilder;
import com.peltevio.translator.config.Config;
import com.peltevio.translator.db.FavoriteCRUD;
import com.peltevio.translator.db.TranslatorHistoryCRUD;
import com.peltevio.translator.instance.History.TranslatorHistory;
import com.peltevio.translator.viewcreator.BingTranslateCreator;
import com.peltevio.translator.views.Translator_1;
import com.peltevio.translator.voice.Voice;
import com.peltevio.translator_.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import host.Host;

/** Jobs 2-6: the Translator tab (Google, Bing, history, result actions, language pickers). */
@RunWith(RobolectricTestRunner.class)
public class TranslatorTest {
	/**
	 * Compared literally with the latest toast, so it must match the app's failure message
	 * exactly.
	 */
	private static final String FAILED = "Translation failed. Please try again.";

	/**
	 * Tab 0 must host a TranslatorActivity, or the cast throws ClassCastException.
	 */
	private static TranslatorActivity open() {
		return (TranslatorActivity) Host.launch().showTab(0);
	}

	/** Types text, taps Go and waits until the progress bar is gone again. */
	private static void go(final TranslatorActivity ta, String text) throws Exception {
		ta.translator_1.input.setText(text);
		ta.translator_1.go.performClick();
		// The wait ends at the first poll where the bar is not VISIBLE, GONE or INVISIBLE alike;
		// each poll first runs the main looper, so results posted by worker threads reach the
		// views before the check.
		Wait.until("the translation", () -> ta.translator_1.pb.getVisibility() != View.VISIBLE);
	}

	/** Every text shown in v, depth first. */
	private static List<String> texts(View v) {
		List<String> out = new ArrayList<String>();
		// TextView is tested before ViewGroup, so a Button adds its label and is not searched
		// further; other views add nothing, and children come in index order.
		if (v instanceof TextView) {
			out.add(((TextView) v).getText().toString());
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				out.addAll(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return out;
	}

	/** The texts of the result's scroll area (translation, read as, dictionary). */
	private static List<String> result(TranslatorActivity ta) {
		return texts(ta.translator_1.contentView.findViewById(R.id.scroll_view));
	}

	private static String label(ViewGroup spinner) {
		return ((TextView) spinner.findViewById(R.id.tv)).getText().toString();
	}

	private static int resId(View v) {
		// The shadow records the drawable resource the background was made from, which tells which
		// favorite icon the button shows.
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	private static ListView historyList(TranslatorActivity ta) {
		// The del button clears the input, as the history test relies on, and leaves the history
		// ListView as the first child of contentView.
		ta.translator_1.getView().findViewById(R.id.del).performClick();
		return (ListView) ta.translator_1.contentView.getChildAt(0);
	}

	@Test
	public void googleTranslatesFromAutoWithReadAsAndDictionaryAndSavesHistory() throws Exception {
		TranslatorActivity ta = open();
		Translator_1 t = ta.translator_1;
		t.getSourceSpinnerLayout().performClick();
		// Source item 0 is Auto and target item 4 is Chinese (Simplified), as the stored fromTo
		// below confirms; each list is opened by clicking its layout first.
		t.getSourceLanguageSpinner().getSpinnerListView().performItemClick(null, 0, 0);
		t.getTargetSpinnerLayout().performClick();
		t.getTargetLanguageSpinner().getSpinnerListView().performItemClick(null, 4, 0);
		go(ta, "hello");

		assertEquals(Arrays.asList("Translation", "你好", "read as", "nǐ hǎo", "Dictionary", "interjection", "1. 你好:",
				"hello, hi"), result(ta));
		assertEquals("hello", t.input.getText().toString());
		// The key joins source, text and target code: "Auto" + "hello" + "zh-CN"; with a fixed
		// source it starts with a code instead, as "zh-CN你好en" does below.
		TranslatorHistory h = new TranslatorHistoryCRUD(ta).find("Autohellozh-CN");
		assertEquals("google", h.getModle());
		assertEquals("你好", h.getTl());
		assertEquals("Auto to Chinese (Simplified)", h.getFromTo());
	}

	@Test
	public void emptyTextOrAReplyWithoutSentencesFails() throws Exception {
		TranslatorActivity ta = open();
		ta.translator_1.go.performClick(); // Go right after start, nothing typed
		// shownToastCount counts every toast in this test, so 1 here and 2 below show that each
		// failure toasts exactly once.
		Wait.until("the toast", () -> ShadowToast.shownToastCount() == 1);
		assertEquals(FAILED, ShadowToast.getTextOfLatestToast());

		go(ta, "   "); // the service answers without sentences
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals(FAILED, ShadowToast.getTextOfLatestToast());
		assertTrue(new TranslatorHistoryCRUD(ta).findAll().isEmpty());
	}

	@Test
	public void bingTranslatesWithKeyServerAndTokenAndItsFavoriteIsBing() throws Exception {
		BingTranslateCreator.token = null; // a fresh process has none
		TranslatorActivity ta = open();
		ta.translator_1.bing.performClick();
		// The default pair is Chinese (Simplified) to English, as the pickers test shows, so the
		// history key is "zh-CN你好en".
		go(ta, "你好");

		assertEquals(Arrays.asList("Translation", "Hello"), result(ta));
		assertEquals(View.GONE, ta.translator_1.contentView.findViewById(R.id.linearexamples).getVisibility());
		assertEquals("translator-client", Config.getInstance().getBingClientId());
		assertEquals("bing", new TranslatorHistoryCRUD(ta).find("zh-CN你好en").getModle());

		ta.translator_1.contentView.findViewById(R.id.favorite).performClick();
		// The favorite row keeps the engine as well, read through getModel rather than getModle.
		assertEquals("bing", new FavoriteCRUD(ta).findAll().get(0).getModel());

		go(ta, "   "); // the service answers with an empty element
		assertEquals(FAILED, ShadowToast.getTextOfLatestToast());
		// The three spaces stay in the key, so the failed blank text leaves no row under "zh-CN
		// en".
		assertNull(new TranslatorHistoryCRUD(ta).find("zh-CN   en"));
	}

	@Test
	public void bingTokenIsReusedWithinSevenMinutesAndRefusedCredentialsOrNoNetworkGiveNone() throws Exception {
		TranslatorActivity ta = open();
		BingTranslateCreator.token = null;
		// with the network down: no key, so no token; an Auto Wikipedia search still gets its URL
		String port = System.getProperty("http.proxyPort");
		// A ServerSocket on port 0 takes a free port and closing it leaves nothing listening
		// there; pointing both proxy-port properties at it gets connections through that proxy
		// refused.
		ServerSocket down = new ServerSocket(0);
		down.close();
		System.setProperty("http.proxyPort", String.valueOf(down.getLocalPort()));
		System.setProperty("https.proxyPort", String.valueOf(down.getLocalPort()));
		try {
			assertNull(BingTranslateCreator.getBingToken(null, null));
			assertTrue(URLBuilder.builderWIKIListURL("hello", "Auto").endsWith("&srsearch=hello"));
		} finally {
			// System.setProperty throws NullPointerException on a null value, so this restore
			// needs http.proxyPort set before the test; https.proxyPort gets that same value, not
			// its own earlier one.
			System.setProperty("http.proxyPort", port);
			System.setProperty("https.proxyPort", port);
		}
		// With the network back, credentials the service refuses give null rather than an
		// exception.
		assertNull(BingTranslateCreator.getBingToken("translator-client", "wrong"));
		String token = BingTranslateCreator.getBingToken(null, null);
		assertNotNull(token);
		// within 7 minutes nothing is asked, so even refused credentials get the same token
		assertEquals(token, BingTranslateCreator.getBingToken("translator-client", "wrong"));

		// once there is no token, stored wrong credentials make the translation fail
		BingTranslateCreator.token = null;
		Config.getInstance().setBingClientId("translator-client");
		Config.getInstance().setBingKey("wrong");
		ta.translator_1.bing.performClick();
		go(ta, "你好");
		assertEquals(FAILED, ShadowToast.getTextOfLatestToast());
		assertNull(new TranslatorHistoryCRUD(ta).find("zh-CN你好en"));
	}

	@Test
	public void historyListsNewestFirstRetranslatesWithItsEngineAndDeletes() throws Exception {
		TranslatorActivity ta = open();
		Translator_1 t = ta.translator_1;
		// Bing with English to Chinese makes the older row and Google with Chinese to English the
		// newer one, so the rows differ in both engine and languages.
		t.bing.performClick();
		t.getChange().performClick(); // English to Chinese
		go(ta, "hello");
		historyList(ta); // clears the input, so picking Google does not translate again
		t.google.performClick();
		t.getChange().performClick(); // back to Chinese to English
		go(ta, "猫");

		ListView list = historyList(ta);
		assertEquals(2, list.getAdapter().getCount());
		// Row 0 is the newest; only the first three texts of a row, the word, its translation and
		// the direction, are compared.
		assertEquals(Arrays.asList("猫", "Cat", "Chinese (Simplified) to English"),
				texts(list.getAdapter().getView(0, null, list)).subList(0, 3));
		assertEquals("hello", texts(list.getAdapter().getView(1, null, list)).get(0));

		// a tap translates again with the row's languages and engine (Bing: no examples button)
		list.performItemClick(null, 1, 0);
		// The tap restores the row's languages and engine before translating, so the labels and
		// the hidden examples row below come from the older Bing row.
		Wait.until("the translation", () -> t.pb.getVisibility() != View.VISIBLE);
		assertEquals("English", label(t.getSourceSpinnerLayout()));
		assertEquals("Chinese (Simplified)", label(t.getTargetSpinnerLayout()));
		assertEquals(Arrays.asList("Translation", "你好"), result(ta));
		assertEquals(View.GONE, t.contentView.findViewById(R.id.linearexamples).getVisibility());

		// long press: delete one (the press starts no translation), then remove all
		list = historyList(ta);
		// Kept by identity, so a long press that started a translation with a new creator would
		// fail assertSame.
		Object translation = t.translateCreator;
		longPress(list, 0);
		assertSame(translation, t.translateCreator);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("[Delete, Delete all]", Arrays.toString(shadowOf(dialog).getItems()));
		// Item 0 is Delete, which removes the pressed row from both the adapter and the table.
		shadowOf(dialog).clickOnItem(0);
		assertEquals(1, list.getAdapter().getCount());
		TranslatorHistoryCRUD crud = new TranslatorHistoryCRUD(ta);
		assertEquals(1, crud.findAll().size());
		// Calls the listener directly instead of a touch gesture; it opens the same dialog.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals(0, list.getAdapter().getCount());
		assertTrue(crud.findAll().isEmpty());

		// at most 20 rows
		for (int i = 1; i <= 21; i++) {
			TranslatorHistory h = new TranslatorHistory();
			h.setKey("k" + i);
			h.setWord("w" + i);
			h.setModle("google");
			h.setTime(i);
			crud.save(h);
		}
		list = historyList(ta);
		assertEquals(20, list.getAdapter().getCount());
		assertEquals("w21", texts(list.getAdapter().getView(0, null, list)).get(0));
	}

	/** A finger held on the row at position, as a user long-presses it. */
	private static void longPress(ListView list, int position) {
		// Layout makes getChildAt and the row bounds valid; getChildAt counts visible rows, so
		// position equals the adapter position only while the list is scrolled to the top.
		shadowOf(Looper.getMainLooper()).idle(); // lays the list out
		View row = list.getChildAt(position);
		float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		// Advances the main looper's clock by twice the long-press timeout while the finger is
		// down, so the pending long-press check fires before the up event.
		shadowOf(Looper.getMainLooper()).idleFor(ViewConfiguration.getLongPressTimeout() * 2, TimeUnit.MILLISECONDS);
		list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void expansionFavoriteAndShare() throws Exception {
		TranslatorActivity ta = open();
		go(ta, "你好");
		View content = ta.translator_1.contentView;

		content.findViewById(R.id.expantion).performClick();
		Intent intent = shadowOf(ta).getNextStartedActivity();
		Expansion expansion = (Expansion) Host.start(intent);
		TextView big = (TextView) ((ViewGroup) expansion.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("Hello", big.getText().toString());
		big.performClick();
		assertTrue(expansion.isFinishing());

		Button favorite = (Button) content.findViewById(R.id.favorite);
		FavoriteCRUD favorites = new FavoriteCRUD(ta);
		// Favorites use the same key form as history, source code plus text plus target code, and
		// the same button toggles the row.
		favorite.performClick();
		assertTrue(favorites.isExist("zh-CN你好en"));
		assertEquals(R.drawable.icon_favorite_, resId(favorite));
		assertEquals("Added to favorites", ShadowToast.getTextOfLatestToast());
		favorite.performClick();
		assertFalse(favorites.isExist("zh-CN你好en"));
		assertEquals(R.drawable.favorites_button, resId(favorite));
		assertEquals("Removed from favorites", ShadowToast.getTextOfLatestToast());

		content.findViewById(R.id.export).performClick();
		Intent chooser = shadowOf(ta).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// Four lines joined by \r\n: the direction, the source text, the translation and a fixed
		// trailer.
		assertEquals("Chinese (Simplified) to English\r\n你好\r\nHello\r\nPowered By Translator",
				send.getStringExtra(Intent.EXTRA_TEXT));
	}

	/** Waits until Voice's SoundPool has loaded the file, then lets it finish loading and checks it plays. */
	private static void assertPlayed(final File file) throws Exception {
		// mSoundPool is static, hence get(null), and it is read again on every poll rather than
		// once.
		final Field pool = Voice.class.getDeclaredField("mSoundPool");
		pool.setAccessible(true);
		Wait.until("playing " + file, () -> {
			ShadowSoundPool shadow = shadowOf((SoundPool) pool.get(null));
			try {
				// notifyPathLoaded throws IllegalArgumentException for a path the pool was not
				// asked to load, which counts as not ready; otherwise the load is reported done
				// and the check is whether that path was played.
				shadow.notifyPathLoaded(file.getPath(), true);
			} catch (IllegalArgumentException notLoadedYet) {
				return false;
			}
			return shadow.wasPathPlayed(file.getPath());
		});
		assertTrue(file.length() > 0);
	}

	@Test
	public void listenSpeaksWithTheVoiceEngineSetInMore() throws Exception {
		TranslatorActivity ta = open();
		go(ta, "你好");
		File google = new File(Host.SDCARD, "translator/Voice/google/enHello.mp3");
		File bing = new File(Host.SDCARD, "translator/Voice/bing/enHello.mp3");
		// Deleted first so that a copy left by an earlier run cannot pass; the name is the target
		// code plus the translation, "en" + "Hello", in a folder named for the voice engine.
		google.delete();
		bing.delete();

		ta.translator_1.contentView.findViewById(R.id.listen).performClick();
		assertPlayed(google);

		// Bing, with a token the service no longer knows, fetched more than 7 minutes ago
		Config.getInstance().setVoiceType(Config.VOICEMODEL_BING);
		// lastTokenTime 0 puts the fetch far more than seven minutes back, so the "expired" token
		// is not reused.
		BingTranslateCreator.token = "expired";
		Field fetched = BingTranslateCreator.class.getDeclaredField("lastTokenTime");
		fetched.setAccessible(true);
		fetched.set(null, 0L);
		ta.translator_1.contentView.findViewById(R.id.listen).performClick();
		assertPlayed(bing);
		// RIFF is the header of a WAV file, although the file is saved under an .mp3 name.
		assertEquals("RIFF", new String(Arrays.copyOf(Files.readAllBytes(bing.toPath()), 4), "US-ASCII"));

		// a "/" in the text is escaped in the file name
		Translator_1 t = ta.translator_1;
		t.getSourceSpinnerLayout().performClick();
		// Item 12 is French: after the swap below, English is the source and French the target.
		t.getSourceLanguageSpinner().getSpinnerListView().performItemClick(null, 12, 0);
		t.getChange().performClick(); // English to French
		go(ta, "yes/no");
		// "fr" + "oui/non" with the slash written as %2F, which keeps the file in the bing folder
		// instead of a subfolder.
		File slash = new File(Host.SDCARD, "translator/Voice/bing/froui%2Fnon.mp3");
		slash.delete();
		ta.translator_1.contentView.findViewById(R.id.listen).performClick();
		assertPlayed(slash);
	}

	@Test
	public void examplesOpenTheirLinkInTheBrowserPageAndBackGoesPageByPage() throws Exception {
		final TranslatorActivity ta = open();
		go(ta, "你好");
		ta.translator_1.contentView.findViewById(R.id.examples).performClick();
		// Page 1 of the pager is the examples page; page 2, reached below, is the browser.
		assertEquals(1, ta.getmViewPager().getCurrentItem());

		View page = ta.translator_2.getView();
		ViewGroup container = (ViewGroup) page.findViewById(R.id.listView);
		final ListView sources = (ListView) container.getChildAt(0);
		// The examples arrive after the tap, so the list is checked only once its adapter exists
		// and holds rows.
		Wait.until("the examples", () -> sources.getAdapter() != null && sources.getAdapter().getCount() > 0);
		assertEquals("Chinese (Simplified)", ((Button) page.findViewById(R.id.sourceLangue)).getText());
		assertEquals("你好，水多少钱？", texts(sources.getAdapter().getView(0, null, sources)).get(0));

		page.findViewById(R.id.targetLangue).performClick();
		// The target button puts a new ListView in the container, so the first child is read
		// again.
		ListView targets = (ListView) container.getChildAt(0);
		assertEquals("English", ((Button) page.findViewById(R.id.targetLangue)).getText());
		assertEquals("Hello, how much is the water?", texts(targets.getAdapter().getView(0, null, targets)).get(0));

		targets.performItemClick(null, 0, 0);
		assertEquals(2, ta.getmViewPager().getCurrentItem());
		assertEquals("http://example.org/readers/en/travel", shadowOf(ta.mSimpleBrowser.getWebView()).getLastLoadedUrl());

		ta.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(1, ta.getmViewPager().getCurrentItem());
		// Back from the browser steps one page, not out of the activity; a link that is not a URL
		// is refused with a toast and leaves the pager where it was.
		ta.mUrlClick.onClick("example.org/readers"); // not a URL
		assertEquals("This link cannot be opened.", ShadowToast.getTextOfLatestToast());
		assertEquals(1, ta.getmViewPager().getCurrentItem());
		page.findViewById(R.id.back).performClick();
		assertEquals(0, ta.getmViewPager().getCurrentItem());
	}

	@Test
	public void pickersOfferAutoOnlyAsSourceSwapAndPersist() throws Exception {
		TranslatorActivity ta = open();
		Translator_1 t = ta.translator_1;
		assertEquals("Chinese (Simplified)", label(t.getSourceSpinnerLayout()));
		assertEquals("English", label(t.getTargetSpinnerLayout()));

		t.getSourceSpinnerLayout().performClick();
		// The picker is a PopupWindow; the latest one the application saw is the source list just
		// opened.
		assertTrue(shadowOf(ta.getApplication()).getLatestPopupWindow().isShowing());
		ListView sources = t.getSourceLanguageSpinner().getSpinnerListView();
		assertEquals("Auto", texts(sources.getAdapter().getView(0, null, sources)).get(0));
		ListView targets = t.getTargetLanguageSpinner().getSpinnerListView();
		// Target row 0 shows no text, so the target list offers no Auto and its languages start at
		// row 1.
		assertTrue(texts(targets.getAdapter().getView(0, null, targets)).isEmpty());
		assertEquals("Arabic", texts(targets.getAdapter().getView(1, null, targets)).get(0));

		// Auto as the source: no swap
		sources.performItemClick(null, 0, 0);
		assertFalse(shadowOf(ta.getApplication()).getLatestPopupWindow().isShowing());
		assertEquals("Auto", label(t.getSourceSpinnerLayout()));
		// The swap button stops taking clicks while Auto is the source, since Auto cannot become a
		// target.
		assertFalse(t.getChange().isClickable());

		t.getSourceSpinnerLayout().performClick();
		sources.performItemClick(null, 12, 0);
		assertTrue(t.getChange().isClickable());
		t.getChange().performClick();
		assertEquals("English", label(t.getSourceSpinnerLayout()));
		assertEquals("French", label(t.getTargetSpinnerLayout()));

		// After a fresh launch, which makes the new main activity Config's context, the English to
		// French pair is still shown.
		Host host = Host.launch();
		assertSame(host.main, Config.getInstance().getContext());
		Translator_1 again = ((TranslatorActivity) host.showTab(0)).translator_1;
		assertEquals("English", label(again.getSourceSpinnerLayout()));
		assertEquals("French", label(again.getTargetSpinnerLayout()));
	}
}

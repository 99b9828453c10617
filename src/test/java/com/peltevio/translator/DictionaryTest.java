/*
 * Drives the dictionary tab under Robolectric, with its Google, encyclopedia and map features.
 * Each test calls open to launch the host, show tab 1 and choose a source position, then taps
 * buttons on the Dictionary_1 view and polls with Wait.until for results that arrive from
 * background threads. The helpers flatten views into lists of texts so that whole entries and
 * history rows can be compared by value. What was saved is read straight from the history,
 * favorite and WIKI stores through their CRUD classes. The map tests reset the location singleton
 * and feed fixes through the shadow LocationManager, and one test swaps the shared HTTP client by
 * reflection to hold a lookup back and then to make one fail.
 */
package com.peltevio.translator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.Marker;
import com.peltevio.translator.adapter.WIKIAdapter;
import com.peltevio.translator.db.DictionaryHistoryCRUD;
import com.peltevio.translator.db.FavoriteCRUD;
import com.peltevio.translator.db.WIKICRUD;
import com.peltevio.translator.dir.Dir;
import com.peltevio.translator.instance.History.DictionaryHistory;
import com.peltevio.translator.instance.History.WIKIHistory;
import com.peltevio.translator.net.CustomerHttpClient;
import com.peltevio.translator.net.Net;
import com.peltevio.translator.parserxml.WIKIParser;
import com.peltevio.translator.utils.GPSInfoService;
import com.peltevio.translator.viewcreator.GoogleDictionary;
import com.peltevio.translator.views.Dictionary_1;
import com.peltevio.translator_.R;

import org.apache.http.HttpHost;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.ServerSocket;
import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import host.Host;

/** Jobs 7, 8 and 9: the dictionary, its encyclopedia tab and the nearby map. */
@RunWith(RobolectricTestRunner.class)
public class DictionaryTest {

	/**
	 * Set by open; every helper reads these fields, so open must run first in each test.
	 */
	private Host host;
	private DictionaryActivity activity;
	private Dictionary_1 dic;

	/**
	 * showTab(1) returns the tab's activity, and dic is that activity's dictionary view; sourcePos
	 * is a position in the source language list.
	 */
	private void open(int sourcePos) {
		host = Host.launch();
		activity = (DictionaryActivity) host.showTab(1);
		dic = activity.dictionary_1;
		dic.setSourceButton(sourcePos);
	}

	/** Types word and taps Go in the current tab (Google), waiting for the entry or the toast. */
	private void lookUp(String word) throws Exception {
		// The toast count is reset so that a toast left by an earlier lookup cannot end the wait
		// below early.
		ShadowToast.reset();
		dic.input.setText(word);
		dic.translate.performClick();
		// A found word shows the headword view and an unknown one only a toast, so waiting for
		// either one covers both outcomes.
		Wait.until(word, () -> dic.word.getVisibility() == View.VISIBLE || ShadowToast.shownToastCount() > 0);
	}

	/** Texts of the text views under v, in order. */
	private static List<String> texts(View v) {
		List<String> out = new ArrayList<String>();
		// Walks the tree depth first; the texts are trimmed so padding spaces do not matter, and
		// views that are neither text nor groups, such as the star icon, add nothing.
		if (v instanceof TextView) {
			out.add(((TextView) v).getText().toString().trim());
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				out.addAll(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return out;
	}

	/** The first text of each row of the list shown in the content area. */
	private List<String> rows() {
		ListView list = list();
		List<String> out = new ArrayList<String>();
		// getView with a null convertView builds every row, not only those on screen; for the
		// apple history row the texts are ["apple", "apples-plural;"], so the row counts as
		// "apple".
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			out.add(texts(list.getAdapter().getView(i, null, list)).get(0));
		}
		return out;
	}

	private ListView list() {
		// The content area holds one child, the current list; when it is empty getChildAt returns
		// null, so this returns null, which openArticle's wait checks for.
		return (ListView) dic.contentView.getChildAt(0);
	}

	/** Long-presses row position of the shown list and picks item of the dialog. */
	private void longPress(int position, int item) {
		// The listener is called directly with no row view and id 0; the dialog must offer exactly
		// Delete (item 0, this row) and Delete all (item 1).
		list().getOnItemLongClickListener().onItemLongClick(list(), null, position, 0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(Arrays.asList("Delete", "Delete all"), Arrays.asList(shadowOf(dialog).getItems()));
		shadowOf(dialog).clickOnItem(item);
	}

	/** Searches the WIKI tab for word and taps the result title; returns the page it opens. */
	private WebViewActivity openArticle(String word, final String title) throws Exception {
		dic.input.setText(word);
		// The wait also requires a WIKIAdapter, so that a history list that already holds the same
		// title cannot satisfy it before the search has returned.
		dic.wiki_button.performClick();
		Wait.until(title, () -> list() != null && list().getAdapter() instanceof WIKIAdapter && rows().contains(title));
		list().performItemClick(null, rows().indexOf(title), 0);
		// The tap only records an intent on the shadow activity; Host.start builds the page from
		// it.
		return (WebViewActivity) Host.start(shadowOf(activity).getNextStartedActivity());
	}

	private static int resId(Drawable d) {
		return shadowOf(d).getCreatedFromResId();
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	private static String loadedUrl(WebViewActivity page) {
		return shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl();
	}

	@Test
	public void lookUpShowsTheEntryAndSavesHistoryFavoriteAndSpeaks() throws Exception {
		open(9);
		lookUp("apple");
		// The history key is the language code followed by the word, so this lookup is stored as
		// "enapple".
		assertEquals("apple", dic.word_.getText().toString());
		assertEquals(Arrays.asList("Noun: /ˈæp(ə)l/", "apples-plural;",
				"1.The round fruit of a tree of the rose family, with crisp flesh and red or green skin",
				"ex: an apple a day keeps the doctor away", "2.The tree which bears this fruit",
				"ex: an old apple tree in the garden", "Web definitions",
				"1. A deciduous tree of the rose family best known for its sweet fruit", "http://en.wikipedia.org/wiki/Apple"),
				texts(dic.contentView));
		final DictionaryHistoryCRUD history = new DictionaryHistoryCRUD(activity);
		Wait.until("history row", () -> history.find("enapple") != null);
		assertEquals("apple", history.find("enapple").getWord());

		// icon_favorite is the empty star and icon_favorite_ the full one; comparing resource ids
		// shows which one the button holds.
		assertEquals(R.drawable.icon_favorite, resId(dic.favorite.getDrawable()));
		dic.favorite.performClick();
		assertEquals("Added to favorites", toast());
		assertEquals(R.drawable.icon_favorite_, resId(dic.favorite.getDrawable()));
		FavoriteCRUD favorites = new FavoriteCRUD(activity);
		assertEquals("googleDictionary", favorites.findAll().get(0).getModel());
		assertTrue(favorites.isExist("enapple"));
		// another word shows an empty star, the favorite one a full star again; a second tap removes it
		lookUp("dog");
		assertEquals(R.drawable.icon_favorite, resId(dic.favorite.getDrawable()));
		lookUp("apple");
		assertEquals(R.drawable.icon_favorite_, resId(dic.favorite.getDrawable()));
		dic.favorite.performClick();
		assertEquals("Removed from favorites", toast());
		assertFalse(favorites.isExist("enapple"));

		// speak fetches the word's voice in its detected language
		final File voice = new File(Dir.getGoogleVoiceDir(), "enapple.mp3");
		// The clip is deleted first, so a non-zero length can only come from this tap's download.
		voice.delete();
		dic.speak.performClick();
		Wait.until("voice", () -> voice.length() > 0);
	}

	@Test
	public void unknownWordToastsAndHistoryListsNewestFirstReLooksUpAndDeletes() throws Exception {
		open(9);
		lookUp("xyzzy");
		// The unknown word leaves the headword view hidden, and the toast alone reports it.
		assertEquals("No results found.", toast());
		assertEquals(View.GONE, dic.word.getVisibility());

		final DictionaryHistoryCRUD history = new DictionaryHistoryCRUD(activity);
		lookUp("apple");
		Wait.until("apple saved", () -> history.find("enapple") != null);
		lookUp("dog");
		Wait.until("dog saved", () -> history.find("endog") != null);
		// Clearing the input makes the tab list its history, newest first, so dog comes before
		// apple.
		dic.clear.performClick();
		assertEquals(Arrays.asList("dog", "apple"), rows());
		assertEquals(Arrays.asList("apple", "apples-plural;"), texts(list().getAdapter().getView(1, null, list())));

		// a tap looks the word up again in its own language and moves it to the top
		dic.setSourceButton(12);
		list().performItemClick(null, 1, 0);
		Wait.until("apple again", () -> dic.word.getVisibility() == View.VISIBLE);
		assertEquals("apple", dic.word_.getText().toString());
		assertEquals(Arrays.asList("English"), texts(dic.getSourceSpinnerLayout()));
		// The repeat lookup saves apple again as the newest row, which reverses the order of the
		// list.
		Wait.until("apple saved again", () -> history.findAll().get(0).getWord().equals("apple"));
		dic.clear.performClick();
		assertEquals(Arrays.asList("apple", "dog"), rows());

		// Row 0 is apple here, so Delete removes only its stored row; Delete all then empties both
		// the list and the store.
		longPress(0, 0);
		assertEquals(Arrays.asList("dog"), rows());
		assertNull(history.find("enapple"));
		longPress(0, 1);
		assertEquals(0, list().getAdapter().getCount());
		assertTrue(history.findAll().isEmpty());
	}

	@Test
	public void anEntryWithoutWebDefinitionsShowsItsMeanings() throws Exception {
		open(9);
		// the reply as the history keeps it
		DictionaryHistory row = new DictionaryHistory();
		row.setKey("enhi");
		row.setWord("hi");
		row.setJson("{\"query\":\"hi\",\"primaries\":[{\"type\":\"headword\",\"terms\":[{\"type\":\"phonetic\",\"text\":\"/haɪ/\"}],"
				+ "\"entries\":[{\"type\":\"meaning\",\"terms\":[{\"type\":\"text\",\"text\":\"A greeting\"}]}]}]}");
		new DictionaryHistoryCRUD(activity).save(row);
		lookUp("hi");
		assertEquals(Arrays.asList("/haɪ/", "1.A greeting"), texts(dic.contentView));
	}

	@Test
	public void cleanUpMakesTheEscapedReplyReadable() {
		// The meaning, the example and the link text carry their markup and punctuation as hex
		// escapes, in the form the service sends.
		String reply = "{\"query\":\"apple\",\"primaries\":[{\"type\":\"headword\",\"entries\":[{\"type\":\"meaning\",\"terms\":"
				+ "[{\"type\":\"text\",\"text\":\"The fruit of \\x3cb\\x3eMalus\\x3c/b\\x3e\"}],\"entries\":[{\"type\":\"example\","
				+ "\"terms\":[{\"type\":\"text\",\"text\":\"\\x3cem\\x3eapple\\x3c/em\\x3e juice \\x26amp; the farmer\\x27s cider\"}]}]}]}],"
				+ "\"webDefinitions\":[{\"type\":\"url\",\"entries\":[{\"type\":\"meaning\",\"terms\":[{\"type\":\"url\",\"text\":"
				+ "\"\\x3ca href\\x3d\\x22http://www.google.com/url?q\\x3dhttp://wordnetweb.princeton.edu/perl/webwn%3Fs%3Dapple"
				+ "\\x26sa\\x3dX\\x22\\x3ewordnetweb.princeton.edu/perl/webwn\\x3c/a\\x3e\"}]}]}]}";
		String clean = GoogleDictionary.dealGoogleDictionaryJson(reply);
		assertTrue(clean, clean.contains("\"text\":\"The fruit of Malus\""));
		assertTrue(clean, clean.contains("\"text\":\"apple juice &amp; the farmer cider\""));
		// the link's text is the piece after the last marker, as the web definitions show it
		String link = clean.substring(clean.indexOf("\"type\":\"url\",\"text\":"));
		link = link.substring(0, link.indexOf("\"}"));
		String[] pieces = link.split("!@#");
		assertEquals("wordnetweb.princeton.edu/perl/webwn", pieces[pieces.length - 1]);
	}

	@Test
	public void wikiSearchOpensTheArticleAndSavesHistoryAndFavorite() throws Exception {
		open(9);
		// The search for "capital" lists London, Paris and Beijing, and Paris is opened.
		WebViewActivity page = openArticle("capital", "Paris");
		assertEquals(Arrays.asList("London", "Paris", "Beijing"), rows());
		assertEquals("http://en.wikipedia.org/wiki/Paris", loadedUrl(page));
		WIKIHistory saved = new WIKICRUD(activity).findAll().get(0);
		// WIKI history keys are the title followed by the language code, while the favorite key
		// below is the language code, the title and "WIKI".
		assertEquals("Parisen", saved.getKey());
		assertEquals("en", saved.getSourceValue());

		View favorite = page.findViewById(R.id.favorite);
		assertEquals(R.drawable.icon_favorite, resId(favorite.getBackground()));
		favorite.performClick();
		assertEquals("Added to favorites", toast());
		FavoriteCRUD favorites = new FavoriteCRUD(activity);
		assertTrue(favorites.isExist("enParisWIKI"));
		assertEquals("wiki", favorites.findAll().get(0).getModel());
		// A page started again from the same intent reads the favorite state when it is created,
		// so it now shows the full star.
		page = (WebViewActivity) Host.start(page.getIntent());
		favorite = page.findViewById(R.id.favorite);
		assertEquals(R.drawable.icon_favorite_, resId(favorite.getBackground()));
		favorite.performClick();
		assertEquals("Removed from favorites", toast());
		assertFalse(favorites.isExist("enParisWIKI"));

		ShadowToast.reset();
		dic.input.setText("qwertyuiop");
		// With the encyclopedia tab still current, Go searches titles; when none are found the
		// content area is left empty and a toast shows.
		dic.translate.performClick();
		Wait.until("no titles", () -> ShadowToast.shownToastCount() > 0);
		assertEquals("No results found.", toast());
		assertEquals(0, dic.contentView.getChildCount());
	}

	@Test
	public void wikiChineseKeysAndTheHistoryList() throws Exception {
		open(9);
		openArticle("capital", "Paris");
		// Chinese (either script) reads the zh encyclopedia and is saved under "zh"
		dic.setSourceButton(5);
		WebViewActivity page = openArticle("北京", "北京");
		assertEquals("http://zh.wikipedia.org/wiki/%E5%8C%97%E4%BA%AC", loadedUrl(page));
		final WIKICRUD wikis = new WIKICRUD(activity);
		// Index 1, because the Paris row was saved first in this test.
		assertEquals("北京zh", wikis.findAll().get(1).getKey());
		assertEquals("zh", wikis.findAll().get(1).getSourceValue());

		// with empty input the WIKI tab lists its history; a tap opens the page again, its language
		// detected, and records the visit (its row is deleted beforehand so that the record shows)
		dic.clear.performClick();
		dic.wiki_button.performClick();
		assertEquals(Arrays.asList("Paris", "北京"), rows());
		// Deleting Paris leaves one row, so a count of two again can only come from this visit,
		// which is appended last.
		wikis.delWIKIByKey("Parisen");
		list().performItemClick(null, 0, 0);
		final WebViewActivity again = (WebViewActivity) Host.start(shadowOf(activity).getNextStartedActivity());
		Wait.until("visit recorded", () -> wikis.findAll().size() == 2);
		assertEquals("http://en.wikipedia.org/wiki/Paris", loadedUrl(again));
		assertEquals("Parisen", wikis.findAll().get(1).getKey());

		longPress(0, 0);
		assertEquals(Arrays.asList("北京"), rows());
		assertEquals(1, wikis.findAll().size());
		longPress(0, 1);
		assertEquals(0, list().getAdapter().getCount());
		assertTrue(wikis.findAll().isEmpty());
	}

	@Test
	public void aWikiLookupLeftForTheGoogleTabShowsNothingAndAFailedOneEnds() throws Exception {
		open(9);
		lookUp("apple");
		final DictionaryHistoryCRUD history = new DictionaryHistoryCRUD(activity);
		Wait.until("apple saved", () -> history.find("enapple") != null);
		// the encyclopedia lookup waits for the shared client while the Google tab shows the word again
		ReflectionHelpers.setField(Net.getInstance(), "mHttpClient", null);
		Thread wiki;
		synchronized (CustomerHttpClient.class) {
			dic.wiki_button.performClick();
			wiki = ReflectionHelpers.getField(dic, "wikiThread");
			dic.google_button.performClick();
			Wait.until("apple again", () -> dic.word.getVisibility() == View.VISIBLE);
		}
		// After the thread ends, idling the looper delivers its late result, which must leave the
		// Google entry's ScrollView in place.
		wiki.join();
		ShadowLooper.idleMainLooper();
		assertTrue(dic.contentView.getChildAt(0) instanceof ScrollView);

		// with the network unreachable the lookup ends: the bar hides and a toast shows
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		ReflectionHelpers.setField(Net.getInstance(), "mHttpClient", HttpClientBuilder.create()
				.setProxy(new HttpHost("127.0.0.1", closed.getLocalPort()))
				.setConnectionManager(new BasicHttpClientConnectionManager(RegistryBuilder.<ConnectionSocketFactory> create()
						.register("http", PlainConnectionSocketFactory.getSocketFactory()).build()))
				.build());
		try {
			ShadowToast.reset();
			dic.wiki_button.performClick();
			Wait.until("failure shown", () -> ShadowToast.shownToastCount() > 0);
		} finally {
			// Clearing the field again lets later code build a fresh client instead of reusing the
			// refusing one.
			ReflectionHelpers.setField(Net.getInstance(), "mHttpClient", null);
		}
		assertEquals("No results found.", toast());
		assertEquals(View.GONE, dic.mProgressBar.getVisibility());
	}

	@Test
	public void pageTopBarSwitchesMainTabsAndClosesThePage() {
		open(9);
		// Pairs of a top-bar button id and the main tab it must select; tab 3 is set before each
		// tap, and no target is 3, so each tap is a real change.
		int[][] buttons = { { R.id.dic_trans, 0 }, { R.id.dic_dic, 1 }, { R.id.dic_dialogue, 2 }, { R.id.dic_more, 4 },
				{ R.id.dic_ocr, 5 } };
		for (int[] button : buttons) {
			host.main.mTabHost.setCurrentTab(3);
			Intent intent = new Intent(activity, WebViewActivity.class).putExtra(WebViewActivity.INTENT_KEY_URL, "http://en.wikipedia.org/wiki/Tea");
			WebViewActivity page = (WebViewActivity) Host.start(intent);
			page.findViewById(button[0]).performClick();
			assertEquals(button[1], host.main.mTabHost.getCurrentTab());
			assertTrue(page.isFinishing());
		}
	}

	@Test
	public void mapMarksNearbyArticlesAndOpensTheTappedOne() throws Exception {
		open(4);
		// a fresh process: the location service is a singleton that would keep an earlier test's manager
		ReflectionHelpers.setStaticField(GPSInfoService.class, "gpsInfoService", null);
		LocationManager locations = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
		dic.googleMap.performClick();
		GoogleMapActivity map = (GoogleMapActivity) Host.start(shadowOf(activity).getNextStartedActivity());
		// One second of main-looper time lets the activity post its first toast.
		ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
		assertEquals("Finding your location…", toast());

		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(51.5010);
		here.setLongitude(-0.1250);
		here.setTime(System.currentTimeMillis());
		shadowOf(locations).simulateLocation(here);
		// The fragment's map is read directly so that its markers and camera can be checked.
		final GoogleMap googleMap = ((MapFragment) map.getFragmentManager().findFragmentById(R.id.map)).getMap();
		Wait.until("markers", () -> googleMap.getMarkers().size() > 0);
		List<String> titles = new ArrayList<String>();
		for (Marker marker : googleMap.getMarkers()) {
			titles.add(marker.getTitle());
		}
		// first the user's own place, then the articles nearest first
		assertEquals(Arrays.asList(null, "Big Ben", "London Eye", "Buckingham Palace", "British Museum", "St Paul's Cathedral",
				"Tower Bridge"), titles);
		// The camera is centred on the first fix, and marker 2, London Eye, sits at the article's
		// own latitude.
		assertEquals(51.5010, googleMap.getCameraPosition().target.latitude, 1e-9);
		assertEquals(51.5033, googleMap.getMarkers().get(2).getPosition().latitude, 1e-9);

		// the first fix ends the search: neither a later fix nor the toast comes again
		ShadowToast.reset();
		// The copy keeps the provider and time of the first fix, so only the place differs.
		Location paris = new Location(here);
		paris.setLatitude(48.8584);
		paris.setLongitude(2.2945);
		shadowOf(locations).simulateLocation(paris);
		ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
		Thread.sleep(300); // time for a fetch, were one started
		ShadowLooper.idleMainLooper();
		// Seven markers are still there: the user's place and the six articles of the first fix.
		assertEquals(7, googleMap.getMarkers().size());
		assertEquals(0, ShadowToast.shownToastCount());

		// Marker 2's info window opens the article's mobile page, and pages opened from the map
		// hide the favorite star.
		googleMap.clickInfoWindow(googleMap.getMarkers().get(2));
		WebViewActivity page = (WebViewActivity) Host.start(shadowOf(map).getNextStartedActivity());
		assertEquals("http://en.m.wikipedia.org/wiki/London_Eye", loadedUrl(page));
		assertEquals(View.GONE, page.findViewById(R.id.favorite).getVisibility());

		// the page's top bar closes the map as well
		page.findViewById(R.id.dic_dic).performClick();
		assertEquals(1, host.main.mTabHost.getCurrentTab());
		assertTrue(page.isFinishing());
		assertTrue(map.isFinishing());
	}

	@Test
	public void mapStartsFromTheLastKnownPlaceAndStopsWhenDestroyed() throws Exception {
		open(4);
		ReflectionHelpers.setStaticField(GPSInfoService.class, "gpsInfoService", null);
		LocationManager locations = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
		Location paris = new Location(LocationManager.GPS_PROVIDER);
		paris.setLatitude(48.8584);
		paris.setLongitude(2.2945);
		paris.setTime(System.currentTimeMillis());
		// The fix is given before the map starts, so the map must take it as the last known place;
		// marker 0 has the fix's longitude.
		shadowOf(locations).simulateLocation(paris);
		dic.googleMap.performClick();
		ActivityController<GoogleMapActivity> controller = Robolectric.buildActivity(GoogleMapActivity.class,
				shadowOf(activity).getNextStartedActivity()).setup();
		final GoogleMap googleMap = ((MapFragment) controller.get().getFragmentManager().findFragmentById(R.id.map)).getMap();
		Wait.until("markers", () -> googleMap.getMarkers().size() > 0);
		assertEquals(2.2945, googleMap.getMarkers().get(0).getPosition().longitude, 1e-9);
		assertEquals("Eiffel Tower", googleMap.getMarkers().get(1).getTitle());

		// destroyed without finish (as on rotation): no more toasts
		controller.pause().stop().destroy();
		ShadowToast.reset();
		ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
		assertEquals(0, ShadowToast.shownToastCount());
	}

	@Test
	public void articleFeedKeepsTextsThatArriveInPieces() {
		// The title holds an entity, which the parser may deliver as several text pieces; the
		// title must join them into "Fortnum & Mason".
		String feed = "<articles><article><id>7</id><title>Fortnum &amp; Mason</title></article></articles>";
		assertEquals("Fortnum & Mason", WIKIParser.parserArticle(new ByteArrayInputStream(feed.getBytes())).get(0).getTitle());
	}
}

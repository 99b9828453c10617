/*
 * Exercises the Favorites tab: its list, selection mode, actions and replays. Favorites are made
 * either through the app, by the translator's star, or written straight into the FavoriteCRUD
 * store with save, and then the tab is shown through Host. The list helper drains the main looper
 * before reading the ListView, so that refreshes posted by the activity have already run. Tapping
 * an entry replays it in the tab that matches its model, which tapEntry reads from the host's
 * current tab tag. The voice tests work on clip files in the Dir folders and delete them first, so
 * that each wait sees a fresh download.
 */
package com.peltevio.translator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.peltevio.translator.db.FavoriteCRUD;
import com.peltevio.translator.dir.Dir;
import com.peltevio.translator.file.FileStore;
import com.peltevio.translator.instance.Favorites;
import com.peltevio.translator_.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.util.List;

import host.Host;

/** The Favorites tab. */
@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {
	private static final int ENGLISH = 9, FRENCH = 12; // in StaticInstance.getTFLAGS()

	/** Saves a favorite with the fields the app's own paths set (positions: English to French unless given). */
	private static void save(Host host, String model, String source, String target, String lang, int time, int... pos) {
		// The key is the model, the source word and the language, e.g. "googledogfr"; time sets
		// the list order, newest first. Pass no positions or exactly two, since pos[1] is read
		// whenever pos is not empty.
		Favorites f = new Favorites();
		f.setKey(model + source + lang);
		f.setModel(model);
		f.setFormto("English to " + lang);
		f.setSourceWord(source);
		f.setTargetWord(target);
		f.setTargetLangue(lang);
		f.setSourcePos(pos.length > 0 ? pos[0] : ENGLISH);
		f.setTargetPos(pos.length > 0 ? pos[1] : FRENCH);
		f.setTime(time);
		new FavoriteCRUD(host.main).save(f);
	}

	private static int icon(View row) {
		// Resource id of the row's sign icon, which shows the entry's kind.
		return shadowOf(((ImageView) row.findViewById(R.id.sign)).getDrawable()).getCreatedFromResId();
	}

	private static ListView list(FavoritesActivity fav) {
		// Drains the main looper first, so rows rebuilt by a posted refresh are the ones returned.
		shadowOf(Looper.getMainLooper()).idle();
		return (ListView) fav.findViewById(R.id.listView);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static boolean shown(View v, int id) {
		return v.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** The labels of the action buttons that show. */
	private static String buttons(FavoritesActivity fav) {
		String s = "";
		for (int id : new int[] { R.id.listen, R.id.export, R.id.singleoutput, R.id.multioutput, R.id.del })
			s += shown(fav.getWindow().getDecorView(), id) ? ((TextView) fav.findViewById(id)).getText() + "," : "";
		return s;
	}

	private static void select(ListView list, int row) {
		// Uses getChildAt, so only rows laid out on screen can be toggled.
		list.getChildAt(row).findViewById(R.id.checkbox).performClick();
	}

	/** Every text shown in v, one a line. */
	static String texts(View v) {
		// A text view yields its text and a newline; views that are neither text nor groups yield
		// nothing.
		if (v instanceof TextView)
			return ((TextView) v).getText() + "\n";
		String s = "";
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			s += texts(((ViewGroup) v).getChildAt(i));
		return s;
	}

	/** The dialog shown after the one before, once it appears. */
	private static AlertDialog nextDialog(final AlertDialog before) throws Exception {
		// The dialogs are compared by identity; passing null waits for any dialog to appear.
		Wait.until("dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != before);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Taps entry i in the Favorites tab and returns the activity of the tab that is current then. */
	private static Activity tapEntry(Host host, int i) {
		ListView list = list((FavoritesActivity) host.showTab(3));
		list.performItemClick(list.getChildAt(i), i, 0);
		// The tab that is current after the tap shows where the entry was replayed.
		return host.tabActivity(host.main.mTabHost.getCurrentTabTag());
	}

	private static String message(AlertDialog d) {
		return shadowOf(d).getMessage().toString();
	}

	@Test
	public void favoriteOfATranslationIsListedAndATapReplaysIt() throws Exception {
		Host host = Host.launch();
		final TranslatorActivity t = (TranslatorActivity) host.showTab(0);
		t.translator_1.setSourceButton(ENGLISH);
		t.translator_1.setTargetButton(FRENCH);
		t.translator_1.input.setText("dog");
		t.translator_1.go.performClick();
		Wait.until("translation", () -> t.translator_1.contentView.findViewById(R.id.favorite) != null);
		t.translator_1.contentView.findViewById(R.id.favorite).performClick();

		FavoritesActivity fav = (FavoritesActivity) host.showTab(3);
		ListView list = list(fav);
		assertEquals(1, list.getChildCount());
		View row = list.getChildAt(0);
		assertEquals("dog", text(row, R.id.sourceword));
		assertEquals("chien", text(row, R.id.targetword));
		assertEquals("English to French", text(row, R.id.fromto));
		assertEquals(R.drawable.icon_tra, icon(row));

		// clear the translator, then a tap on the entry translates it again in the Translator tab
		t.translator_1.getView().findViewById(R.id.del).performClick();
		assertNull(t.translator_1.contentView.findViewById(R.id.favorite));
		list.performItemClick(row, 0, 0);
		assertEquals(0, host.main.mTabHost.getCurrentTab());
		Wait.until("replayed translation", () -> t.translator_1.contentView.findViewById(R.id.favorite) != null);
		assertEquals("dog", t.translator_1.input.getText().toString());
		assertTrue(texts(t.translator_1.contentView).contains("chien\n"));
	}

	@Test
	public void newestTwentyShownWithTheIconOfTheirKind() throws Exception {
		Host host = Host.launch();
		String[] models = { "google", "bing", "googleDictionary", "wiki", "dialogue" };
		// 25 entries, models in turn and times 1000 to 1024, so word24 is newest; the tab shows
		// only the newest 20.
		for (int i = 0; i < 25; i++)
			save(host, models[i % 5], "word" + i, "mot" + i, "fr", 1000 + i);
		FavoritesActivity fav = (FavoritesActivity) host.showTab(3);
		ListView list = list(fav);
		assertEquals(20, list.getAdapter().getCount());
		// Traced from i % 5: word24 is dialogue, word23 wiki, word22 googleDictionary, word21 bing
		// and word20 google, and both translators share icon_tra.
		int[] icons = { R.drawable.icon_dia, R.drawable.icon_wiki, R.drawable.icon_dic, R.drawable.icon_tra, R.drawable.icon_tra };
		for (int i = 0; i < 5; i++) {
			View row = list.getAdapter().getView(i, null, list);
			assertEquals("word" + (24 - i), text(row, R.id.sourceword));
			assertEquals(icons[i], icon(row));
			// dictionary and wiki entries show no target word
			assertEquals(i != 1 && i != 2, shown(row, R.id.targetword));
		}
	}

	@Test
	public void buttonsFollowTheSelectionAndDeleteAsksFirst() throws Exception {
		Host host = Host.launch();
		save(host, "google", "dog", "chien", "fr", 1);
		save(host, "google", "cat", "chat", "fr", 2);
		save(host, "google", "water", "eau", "fr", 3);
		FavoritesActivity fav = (FavoritesActivity) host.showTab(3);
		ListView list = list(fav);
		// Checkboxes stay hidden until the menu checkbox turns selection mode on.
		assertFalse(shown(list.getChildAt(0), R.id.checkbox));

		fav.findViewById(R.id.menucheckbox).performClick();
		list = list(fav);
		assertTrue(shown(list.getChildAt(0), R.id.checkbox));
		assertEquals("", buttons(fav));
		// One selected item shows the actions for a single entry, two show Join audio and Delete;
		// unticking row 0 goes back to one, and ticking it again goes back to two.
		select(list, 0);
		assertEquals("Listen,Share,Save audio,Delete,", buttons(fav));
		select(list, 2);
		assertEquals("Join audio,Delete,", buttons(fav));
		select(list, 0);
		assertEquals("Listen,Share,Save audio,Delete,", buttons(fav));
		select(list, 0);
		assertEquals("Join audio,Delete,", buttons(fav));

		// The list runs water, cat, dog, so rows 0 and 2 are water and dog; nothing is deleted
		// until the dialog is confirmed, and afterwards only cat is left and selection mode is
		// off.
		fav.findViewById(R.id.del).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(fav.getString(R.string.del), message(ask));
		assertEquals(3, new FavoriteCRUD(host.main).findAll().size());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		List<Favorites> left = new FavoriteCRUD(host.main).findAll();
		assertEquals(1, left.size());
		assertEquals("cat", left.get(0).getSourceWord());
		list = list(fav);
		assertEquals(1, list.getChildCount());
		assertEquals("cat", text(list.getChildAt(0), R.id.sourceword));
		assertFalse(shown(list.getChildAt(0), R.id.checkbox));
		assertEquals("", buttons(fav));
	}

	@Test
	public void aDeleteOrOutputFinishedAfterTheTabWasLeftKeepsSelectionModeOff() throws Exception {
		Host host = Host.launch();
		save(host, "google", "dog", "chien", "fr", 1);
		save(host, "google", "cat", "chat", "fr", 2);
		FavoritesActivity fav = (FavoritesActivity) host.showTab(3);
		fav.findViewById(R.id.menucheckbox).performClick();
		select(list(fav), 0);
		// The output is started and the tab left and shown again before its dialog appears;
		// selection mode must still be off once it has finished.
		fav.findViewById(R.id.singleoutput).performClick();
		host.showTab(0);
		host.showTab(3);
		nextDialog(null);
		assertFalse(shown(list(fav).getChildAt(0), R.id.checkbox));

		fav.findViewById(R.id.menucheckbox).performClick();
		select(list(fav), 0);
		fav.findViewById(R.id.del).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		host.showTab(0);
		host.showTab(3);
		list(fav);
		// The delete is confirmed only after the tab was left and shown again, which is the second
		// way the test checks.
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertFalse(shown(list(fav).getChildAt(0), R.id.checkbox));
	}

	@Test
	public void aVoiceCutOffPartWayIsNotKept() throws Exception {
		Host.launch();
		new File(Dir.getGoogleVoiceDir(), "cut.mp3").delete();
		// Yields 100 zero bytes and then fails, as a download cut off part way through would.
		InputStream cut = new SequenceInputStream(new ByteArrayInputStream(new byte[100]), new InputStream() {
			public int read() throws IOException {
				throw new IOException("connection reset");
			}
		});
		try {
			FileStore.getInstance().saveVoice(cut, "cut.mp3", 0);
		} catch (IOException e) {
			// as the network fails
		}
		// A later full save of 300 bytes must give a file of exactly 300 bytes, so the cut-off
		// part is neither kept nor added to.
		String path = FileStore.getInstance().saveVoice(new ByteArrayInputStream(new byte[300]), "cut.mp3", 0);
		assertEquals(300, new File(path).length());
	}

	@Test
	public void listenExportAndAudioOutputs() throws Exception {
		Host host = Host.launch();
		save(host, "google", "dog", "chien", "fr", 1);
		save(host, "google", "cat", "chat", "fr", 2);
		// The Chinese entry gives the multi-language case below.
		save(host, "google", "water", "水", "zh-CN", 3);
		// Clips are named by language and target word, and a single output copies one into the
		// voice folder as "voice_" plus the word.
		final File dogClip = new File(Dir.getGoogleVoiceDir(), "frchien.mp3");
		File catClip = new File(Dir.getGoogleVoiceDir(), "frchat.mp3");
		final File copy = new File(Dir.getVoiceDir(), "voice_chien.mp3");
		dogClip.delete();
		copy.delete();
		FavoritesActivity fav = (FavoritesActivity) host.showTab(3);
		fav.findViewById(R.id.menucheckbox).performClick();
		ListView list = list(fav);

		// one selected: listen fetches its speech in the word's language, export shares, single output copies it
		select(list, 2);
		fav.findViewById(R.id.listen).performClick();
		Wait.until("speech of chien", () -> dogClip.length() > 0);
		fav.findViewById(R.id.export).performClick();
		Intent share = shadowOf(fav).getNextStartedActivity();
		Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// The shared text is the direction, the source word, the target word and a sign-off,
		// joined by CRLF.
		assertEquals("English to fr\r\ndog\r\nchien\r\nPowered By Translator", send.getStringExtra(Intent.EXTRA_TEXT));
		fav.findViewById(R.id.singleoutput).performClick();
		AlertDialog done = nextDialog(null);
		assertEquals(fav.getString(R.string.singleOutPut) + " " + copy + "\r\n" + fav.getString(R.string.isListen), message(done));
		// The copy has the same length as the fetched clip.
		assertEquals(dogClip.length(), copy.length());

		// two in one language are joined
		fav.findViewById(R.id.menucheckbox).performClick();
		list = list(fav);
		select(list, 1);
		select(list, 2);
		fav.findViewById(R.id.multioutput).performClick();
		AlertDialog joined = nextDialog(done);
		String saved = fav.getString(R.string.muiltiOutPut) + " ";
		String path = message(joined).substring(saved.length(), message(joined).indexOf("\r\n"));
		assertTrue(path, path.startsWith(Dir.getVoiceDir() + "/TranslatorOutput_Joint_"));
		// The joined file's length is the sum of the two clips, so the clips are stored end to
		// end.
		assertEquals(catClip.length() + dogClip.length(), new File(path).length());

		// several languages: nothing is joined, the toast says why
		fav.findViewById(R.id.menucheckbox).performClick();
		list = list(fav);
		// Rows 0 and 1 are water (zh-CN) and cat (fr), so the languages differ.
		select(list, 0);
		select(list, 1);
		fav.findViewById(R.id.multioutput).performClick();
		Wait.until("toast", () -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("your selected items contains multi languages, we can only joint ouput the 1st item's country speeches together",
				ShadowToast.getTextOfLatestToast());
		// No new dialog appeared; the latest one is still the joined output's.
		assertEquals(joined, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void aTapReplaysEachKindInItsOwnTab() throws Exception {
		Host host = Host.launch();
		save(host, "bing", "cat", "chat", "fr", 1);
		save(host, "googleDictionary", "dog", "dog", "en", 2);
		// Wiki is saved with source position 0 and target ENGLISH; dialogue uses positions 1 and 2
		// in the dialogue list.
		save(host, "wiki", "Paris", "Paris", "en", 3, 0, ENGLISH);
		save(host, "dialogue", "Good morning", "Bonjour", "fr", 4, 1, 2); // English, French in getFLAGS_DIALOGUE()

		// Row 0 is the newest, the dialogue entry, which opens its sentence pair on pager page 1.
		DialogueActivity dialogue = (DialogueActivity) tapEntry(host, 0);
		assertEquals(1, dialogue.mViewPager.getCurrentItem());
		assertEquals("Good morning", text(dialogue.mViewPager, R.id.sourceSentence));
		assertEquals("Bonjour", text(dialogue.mViewPager, R.id.targetSentence));
		assertEquals("French", text(dialogue.mViewPager, R.id.targetLangue));

		DictionaryActivity dictionary = (DictionaryActivity) tapEntry(host, 1);
		// A wiki entry makes the dictionary tab open a page with the title and the saved target
		// position.
		Intent page = shadowOf(dictionary).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("Paris", page.getStringExtra(WebViewActivity.INTENT_KEY_STR));
		assertEquals(ENGLISH, page.getIntExtra(WebViewActivity.INTENT_KEY_VALUE, -1));

		// The dictionary entry is shown in the same dictionary activity, which then displays the
		// entry for dog.
		assertEquals(dictionary, tapEntry(host, 2));
		final TextView headword = dictionary.dictionary_1.word_;
		Wait.until("dictionary entry", () -> "dog".equals(headword.getText().toString()));
		assertTrue(texts(dictionary.dictionary_1.contentView).contains("/dɒɡ/"));

		// The bing entry, the oldest, is translated again in the Translator tab.
		final TranslatorActivity t = (TranslatorActivity) tapEntry(host, 3);
		Wait.until("bing translation", () -> t.translator_1.contentView.findViewById(R.id.favorite) != null);
		assertTrue(texts(t.translator_1.contentView).contains("chat\n"));
	}
}

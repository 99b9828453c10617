/*
 * Drives the phrasebook tab through the host. The tests open categories and phrases in its
 * expandable list, move to the detail page of its pager, and check speech files, sent intents,
 * favorites rows, the language swap and the search. Small helpers turn group and child indices
 * into shown rows and taps. Each action is followed by idling the main looper, so posted work has
 * run before anything is checked.
 */
package com.peltevio.translator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.peltevio.translator.db.FavoriteCRUD;
import com.peltevio.translator.dir.Dir;
import com.peltevio.translator.instance.Favorites;
import com.peltevio.translator_.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import host.Host;

/** The phrasebook (Dialogue tab). */
@RunWith(RobolectricTestRunner.class)
public class DialogueTest {

	private DialogueActivity dialogue;

	@Before
	public void openTab() {
		// Tab 2 is the phrasebook; each test launches the app again on a fresh database.
		dialogue = (DialogueActivity) Host.launch().showTab(2);
	}

	private ExpandableListView list() {
		return (ExpandableListView) dialogue.findViewById(R.id.dialogue_expandlistView);
	}

	/** Group headers as the list draws them. */
	private List<String> headers() {
		ExpandableListAdapter adapter = list().getExpandableListAdapter();
		List<String> texts = new ArrayList<String>();
		for (int g = 0; g < adapter.getGroupCount(); g++) {
			// Each header view is built fresh with no view to reuse, so the text is what the
			// adapter sets for that group.
			texts.add(text(adapter.getGroupView(g, false, null, list()), R.id.tv));
		}
		return texts;
	}

	private int flat(int group, int child) {
		// Child -1 stands for the group's own header row; the packed position becomes the row
		// index in the flattened list of headers and open phrases.
		return list().getFlatListPosition(child < 0 ? ExpandableListView.getPackedPositionForGroup(group)
				: ExpandableListView.getPackedPositionForChild(group, child));
	}

	/** The shown row of a group header (child -1) or phrase. */
	private View row(int group, int child) {
		shadowOf(Looper.getMainLooper()).idle();
		// getChildAt counts only rows on screen, so the flat index is made relative to the first
		// visible row; a row scrolled out of view gives null.
		return list().getChildAt(flat(group, child) - list().getFirstVisiblePosition());
	}

	private void tap(int group, int child) {
		int position = flat(group, child);
		// performItemClick goes through the list's own handling, so a header tap expands or
		// collapses its group and a phrase tap reaches the activity.
		list().performItemClick(row(group, child), position, list().getItemIdAtPosition(position));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private String text(int id) {
		return text(dialogue.getWindow().getDecorView(), id);
	}

	private void click(int id) {
		dialogue.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps a phrase (expanding its category first) unless it is open, then its voice button. */
	private void openDetail(int group, int child) {
		if (!list().isGroupExpanded(group)) {
			tap(group, -1);
		}
		// The voice button is shown only once the phrase is open, so its visibility tells whether
		// a tap is needed.
		if (row(group, child).findViewById(R.id.voice).getVisibility() != View.VISIBLE) {
			tap(group, child);
		}
		row(group, child).findViewById(R.id.voice).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, dialogue.mViewPager.getCurrentItem());
	}

	private int favoriteIcon() {
		// The drawable's resource id tells the saved icon from the unsaved one.
		return shadowOf(dialogue.findViewById(R.id.favorite).getBackground()).getCreatedFromResId();
	}

	/** True once file holds a whole WAV (the RIFF header's size matches the file's). */
	static boolean isWav(File file) throws IOException {
		// 44 bytes is the smallest canonical WAV header, so any shorter file cannot be complete
		// yet.
		if (file.length() < 44) {
			return false;
		}
		byte[] head = new byte[8];
		FileInputStream in = new FileInputStream(file);
		try {
			in.read(head);
		} finally {
			in.close();
		}
		// Bytes 4 to 7 hold the RIFF size, little-endian. The top byte is widened to long before
		// the shift, so a value of 0x80 or more stays positive. A finished 1044-byte file stores
		// 1036, since the size leaves out the first 8 bytes.
		long size = (head[4] & 0xFF) | (head[5] & 0xFF) << 8 | (head[6] & 0xFF) << 16 | (long) (head[7] & 0xFF) << 24;
		return new String(head, 0, 4, "ISO-8859-1").equals("RIFF") && size + 8 == file.length();
	}

	@Test
	public void tappedPhraseShowsItsTranslationAndItsVoiceButtonOpensTheDetailPage() {
		assertEquals(Arrays.asList("问候", "租车", "交通", "购物", "观光", "住宿", "餐饮", "医疗", "娱乐", "紧急情况"), headers());
		tap(0, -1);
		assertEquals("你好。", text(row(0, 0), R.id.tv1));
		// The translation line stays hidden until the phrase itself is tapped.
		assertEquals(View.GONE, row(0, 0).findViewById(R.id.tv2).getVisibility());
		tap(0, 0);
		assertEquals(View.VISIBLE, row(0, 0).findViewById(R.id.tv2).getVisibility());
		assertEquals("Hello.", text(row(0, 0), R.id.tv2));

		openDetail(0, 0);
		assertEquals("Chinese (Simplified)", text(R.id.sourceLangue));
		assertEquals("你好。", text(R.id.sourceSentence));
		assertEquals("English", text(R.id.targetLangue));
		assertEquals("Hello.", text(R.id.targetSentence));

		click(R.id.back);
		assertEquals(0, dialogue.mViewPager.getCurrentItem());
	}

	@Test
	public void detailPageSpeaksEnlargesSharesAndTogglesTheFavoriteOfItsPair() throws Exception {
		openDetail(0, 0);
		// Voice files are named language code + sentence + ".mp3"; deleting them first means the
		// wait sees only files written by this test.
		final File source = new File(Dir.getGoogleVoiceDir(), "zh-CN你好。.mp3");
		final File target = new File(Dir.getGoogleVoiceDir(), "enHello..mp3");
		source.delete();
		target.delete();
		click(R.id.listen1);
		click(R.id.listen2);
		// The files are written after the clicks return, so the test polls until both hold a
		// complete header.
		Wait.until("both sentences spoken", () -> isWav(source) && isWav(target));

		click(R.id.expansion1);
		Intent enlarge = shadowOf(dialogue).getNextStartedActivity();
		assertEquals(Expansion.class.getName(), enlarge.getComponent().getClassName());
		assertEquals("你好。", enlarge.getStringExtra("expansion"));
		click(R.id.expansion2);
		assertEquals("Hello.", shadowOf(dialogue).getNextStartedActivity().getStringExtra("expansion"));

		click(R.id.export);
		// The started intent is a chooser, and the send intent it offers sits in EXTRA_INTENT.
		Intent send = shadowOf(dialogue).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("Chinese (Simplified) to English\r\n你好。\r\nHello.\r\nPowered By Translator",
				send.getStringExtra(Intent.EXTRA_TEXT));

		FavoriteCRUD favorites = new FavoriteCRUD(dialogue);
		assertEquals(R.drawable.icon_favorite, favoriteIcon());
		click(R.id.favorite);
		assertEquals(dialogue.getString(R.string.collect_success), ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.icon_favorite_, favoriteIcon());
		List<Favorites> all = favorites.findAll();
		assertEquals(1, all.size());
		Favorites saved = all.get(0);
		// The key joins the source code, the source sentence and the target code: zh-CN + 你好。 +
		// en.
		assertEquals("zh-CN你好。en", saved.getKey());
		assertEquals("dialogue", saved.getModel());
		assertEquals("Chinese (Simplified) to English", saved.getFormto());
		assertEquals("Hello.", saved.getTargetWord());

		// another phrase is not saved; coming back to this one shows it saved
		dialogue.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The back key on the detail page returns to the list page, just as the back button does.
		assertEquals(0, dialogue.mViewPager.getCurrentItem());
		openDetail(0, 1);
		assertEquals(R.drawable.icon_favorite, favoriteIcon());
		click(R.id.back);
		openDetail(0, 0);
		assertEquals(R.drawable.icon_favorite_, favoriteIcon());

		click(R.id.favorite);
		assertEquals(dialogue.getString(R.string.del_success), ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.icon_favorite, favoriteIcon());
		assertFalse(favorites.isExist("zh-CN你好。en"));
	}

	@Test
	public void swapTurnsTheListAndTheShownPairAround() throws Exception {
		openDetail(0, 0);
		click(R.id.favorite);
		click(R.id.back);

		// change swaps source and target for both the list and the detail page.
		click(R.id.change);
		assertEquals("Greetings", headers().get(0));
		assertEquals("Hello.", text(row(0, 0), R.id.tv1));
		assertEquals("你好。", text(row(0, 0), R.id.tv2));

		assertEquals("English", text(R.id.sourceLangue));
		assertEquals("Hello.", text(R.id.sourceSentence));
		assertEquals("Chinese (Simplified)", text(R.id.targetLangue));
		assertEquals("你好。", text(R.id.targetSentence));
		// the saved pair was Chinese to English, not this one
		assertEquals(R.drawable.icon_favorite, favoriteIcon());
		// the read-as line of the new target sentence
		Wait.until("the read-as line", () -> dialogue.findViewById(R.id.readAs).getVisibility() == View.VISIBLE);
		assertEquals("nǐ hǎo", text(R.id.readAs));

		// a language picked from the target pop-up turns the list to it too
		dialogue.dialogue_1.getTargetLanguageSpinner().getSpinnerListView().performItemClick(null, 2, 0);
		// Picking position 2 of the target pop-up changes the open list's translation line at
		// once.
		assertEquals("Bonjour.", text(row(0, 0), R.id.tv2));
	}

	@Test
	public void searchKeepsMatchingCategoriesUnderTheirOwnHeadersAndClearRestoresAll() {
		TextView box = (TextView) dialogue.findViewById(R.id.dialogue_tv);
		View clear = dialogue.findViewById(R.id.clear);
		// The match ignores case, so ALLERGIC finds the phrase containing allergic.
		box.setText("ALLERGIC");
		assertEquals(View.VISIBLE, clear.getVisibility());
		click(R.id.search);

		// Only categories with a match remain, in their original order, each holding just its
		// matching phrases.
		assertEquals(Arrays.asList("餐饮", "医疗"), headers());
		assertEquals("我对花生过敏。", text(row(0, 0), R.id.tv1));
		assertEquals("我对青霉素过敏。", text(row(1, 0), R.id.tv1));
		assertEquals(1, list().getExpandableListAdapter().getChildrenCount(0));
		tap(0, 0);
		TextView translation = (TextView) row(0, 0).findViewById(R.id.tv2);
		assertEquals("I am allergic to peanuts.", translation.getText().toString());
		Spanned marked = (Spanned) translation.getText();
		StyleSpan bold = marked.getSpans(0, marked.length(), StyleSpan.class)[0];
		assertEquals(Typeface.BOLD, bold.getStyle());
		assertEquals(5, marked.getSpanStart(bold));
		assertEquals(13, marked.getSpanEnd(bold));
		assertEquals(Color.BLUE, marked.getSpans(5, 13, ForegroundColorSpan.class)[0].getForegroundColor());

		click(R.id.clear);
		assertEquals("", box.getText().toString());
		assertEquals(View.GONE, clear.getVisibility());
		assertEquals(10, headers().size());
		assertEquals("问候", headers().get(0));
		// Clearing rebuilds the full list with every category collapsed again.
		assertFalse(list().isGroupExpanded(0));
		// Group 6 is 餐饮 in the full list, and its third phrase is the one matched before, now with
		// no highlight left.
		tap(6, -1);
		Spanned plain = (Spanned) ((TextView) row(6, 2).findViewById(R.id.tv2)).getText();
		assertEquals("I am allergic to peanuts.", plain.toString());
		assertEquals(0, plain.getSpans(0, plain.length(), StyleSpan.class).length);
	}
}

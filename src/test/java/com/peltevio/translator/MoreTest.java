/*
 * Drives MoreActivity, reached as tab 4 of a launched Host. The BingVoice/GoogleVoice radio
 * buttons and the AutoaudioButton switch must survive a fresh launch. With BingVoice chosen and
 * auto-audio on, a translation in tab 0 must produce its voice file without any further tap. The
 * tests also check the external intents started by the More buttons and by AboutActivity, and the
 * four-page HelpActivity pager, which finishes only from its last page. The switch state is read
 * from the resource id its background drawable was created from.
 */
package com.peltevio.translator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.peltevio.translator.dir.Dir;
import com.peltevio.translator.views.Translator_1;
import com.peltevio.translator_.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import host.Host;

/** The More tab. */
@RunWith(RobolectricTestRunner.class)
public class MoreTest {

	private static MoreActivity more(Host host) {
		// Tab 4 is expected to be a MoreActivity; any other activity there fails the cast.
		return (MoreActivity) host.showTab(4);
	}

	private static int switchImage(Activity more) {
		// getCreatedFromResId gives the drawable resource the background was loaded from, so
		// callers compare it with R.drawable.switch_on or switch_off instead of inspecting pixels.
		return shadowOf(more.findViewById(R.id.AutoaudioButton).getBackground()).getCreatedFromResId();
	}

	private static boolean checked(Activity more, int id) {
		return ((RadioButton) more.findViewById(id)).isChecked();
	}

	/** Clicks view id and returns the intent the click started. */
	private static Intent open(Activity activity, int id) {
		// Each call consumes one queued started intent, so clicks and reads must pair one to one.
		// The result is null if the click started nothing.
		activity.findViewById(id).performClick();
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void withBingVoiceAndAutoAudioEachTranslationSpeaksByItself() throws Exception {
		Host host = Host.launch();
		MoreActivity more = more(host);
		// On a first launch GoogleVoice is checked and the switch shows switch_off.
		assertTrue(checked(more, R.id.GoogleVoice));
		assertEquals(R.drawable.switch_off, switchImage(more));
		more.findViewById(R.id.BingVoice).performClick();
		more.findViewById(R.id.AutoaudioButton).performClick();
		assertTrue(checked(more, R.id.BingVoice));
		assertEquals(R.drawable.switch_on, switchImage(more));

		// Emptying the voice directory ensures that the file awaited below can only come from this
		// translation. listFiles here needs the directory to exist already.
		File bingVoices = new File(Dir.getBingVoiceDir());
		for (File f : bingVoices.listFiles()) {
			f.delete();
		}
		// Tab 0 holds the translator; its translator_1 field exposes the input box, the go button
		// and translateCreator.
		final Translator_1 translator = ((TranslatorActivity) host.showTab(0)).translator_1;
		translator.input.setText("你好");
		translator.go.performClick();
		Wait.until("the translation", () -> "Hello".equals(translator.translateCreator.getTrans()));
		// The expected name is "en" followed by the translated text, e.g. "Hello" becomes
		// enHello.mp3. The file must appear with no play tap, which shows auto-audio at work.
		final File spoken = new File(bingVoices, "enHello.mp3");
		Wait.until("the translation spoken with the Bing voice", () -> DialogueTest.isWav(spoken));

		// A second click toggles the switch back to off.
		more.findViewById(R.id.AutoaudioButton).performClick();
		assertEquals(R.drawable.switch_off, switchImage(more));
	}

	@Test
	public void voiceAndAutoAudioSurviveARelaunch() {
		MoreActivity more = more(Host.launch());
		more.findViewById(R.id.BingVoice).performClick();
		more.findViewById(R.id.AutoaudioButton).performClick();

		// A second Host.launch gives a new MoreActivity, so these checks only pass if the choices
		// were stored and read back.
		MoreActivity again = more(Host.launch());
		assertTrue(checked(again, R.id.BingVoice));
		assertFalse(checked(again, R.id.GoogleVoice));
		assertEquals(R.drawable.switch_on, switchImage(again));
	}

	@Test
	public void reviewFeedbackAndAboutOpenTheirIntents() {
		MoreActivity more = more(Host.launch());
		Intent review = open(more, R.id.goodreview);
		assertEquals(Intent.ACTION_VIEW, review.getAction());
		// The goodreview button must start ACTION_VIEW on a fixed URI.
		assertEquals(Uri.parse("http://www.baidu.com"), review.getData());

		Intent feedback = open(more, R.id.FeedBack);
		assertEquals(Intent.ACTION_SENDTO, feedback.getAction());
		assertEquals("mailto", feedback.getData().getScheme());
		// The subject embeds R.string.version, so it changes with that resource.
		assertEquals("Translator V " + more.getString(R.string.version) + " App Feedback",
				feedback.getStringExtra(Intent.EXTRA_SUBJECT));
		// The body must match exactly, including the full-width colons and the CRLF between its
		// two lines.
		assertEquals("Problem in use：\r\nSuggestion：", feedback.getStringExtra(Intent.EXTRA_TEXT));

		// The intent from the about button is started through Host to get the screen it opens.
		Activity about = Host.start(open(more, R.id.about));
		assertTrue(about instanceof AboutActivity);
		assertEquals(more.getString(R.string.version), ((TextView) about.findViewById(R.id.version_tv)).getText().toString());
		assertEquals(more.getString(R.string.releasenote), ((TextView) about.findViewById(R.id.relaseNote)).getText().toString());
		assertEquals(Intent.ACTION_SENDTO, open(about, R.id.email).getAction());
		// The email button must start ACTION_SENDTO and webSites must start a view on its fixed
		// URI.
		assertEquals(Uri.parse("http://www.sample-site.example"), open(about, R.id.webSites).getData());
		about.findViewById(R.id.back).performClick();
		assertTrue(about.isFinishing());
	}

	@Test
	public void helpShowsFourPagesAndClosesOnlyFromTheLast() {
		MoreActivity more = more(Host.launch());
		Activity help = Host.start(open(more, R.id.Help));
		assertTrue(help instanceof HelpActivity);
		// The ViewPager is the first direct child of the content frame, so HelpActivity sets it
		// straight as its content view.
		ViewPager pager = (ViewPager) ((ViewGroup) help.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(4, pager.getAdapter().getCount());

		// A tap on the first page must not finish the screen.
		shownPage(pager).performClick();
		assertFalse(help.isFinishing());
		// Passing false for smoothScroll makes the jump instant, so after layout the scroll
		// position already sits on page 3.
		pager.setCurrentItem(3, false);
		ImageView last = shownPage(pager);
		// The last page must show a decoded bitmap, not just an empty drawable.
		assertNotNull(((BitmapDrawable) last.getDrawable()).getBitmap());
		last.performClick();
		assertTrue(help.isFinishing());
	}

	/** The page on screen: the one laid out where the pager has scrolled to. */
	private static ImageView shownPage(ViewPager pager) {
		// Idling runs the pending layout. Without it every page would have left 0 and scrollX 0,
		// and the first child would always match.
		shadowOf(Looper.getMainLooper()).idle();
		// A pager of width 0 would make all pages start at 0, so a positive width is required for
		// the left edge to tell pages apart.
		assertTrue(pager.getWidth() > 0);
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			// With a pager 480 px wide, page 3 is laid out at left 1440, and after
			// setCurrentItem(3) scrollX is 1440, so that child is returned.
			if (page.getLeft() == pager.getScrollX()) {
				return (ImageView) page;
			}
		}
		// Reached when no laid-out child begins at the scroll position.
		throw new AssertionError("no page shown");
	}
}

/* The start program: launches the app under Robolectric (the host) with the stub servers, prints the
 * texts of each screen the user sees and writes each to target/screens/NAME.png. Run it with
 *   mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false */
package host;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	static final File SCREENS = new File("target/screens");

	@Test
	public void start() throws IOException {
		Host host = Host.launch();
		show("MainActivity", host.main);
		// the screens MainActivity opens over itself: help on the first run, then the splash
		Intent next;
		// Drains every activity that main asked to start, in request order; getNextStartedActivity
		// removes each intent it returns.
		while ((next = Shadows.shadowOf(host.main).getNextStartedActivity()) != null) {
			// The greedy pattern drops everything up to the last dot, so "a.b.Help" is saved as
			// Help.
			show(next.getComponent().getShortClassName().replaceAll(".*\\.", ""), Host.start(next));
		}
		// Each tab is shown through the host, so its activity is started or resumed exactly as a
		// tap would do it.
		for (int i = 0; i < host.main.mTabHost.getTabWidget().getTabCount(); i++) {
			Activity tab = host.showTab(i);
			show("tab" + i + "-" + tab.getClass().getSimpleName(), tab);
		}
	}

	/** Prints the screen's visible texts and writes what it shows to a PNG file. */
	public static void show(String name, Activity activity) throws IOException {
		View root = activity.getWindow().getDecorView();
		StringBuilder texts = new StringBuilder();
		collectTexts(root, texts);
		System.out.println("== " + name + ":" + texts);
		SCREENS.mkdirs();
		// At least 1x1, because Bitmap.createBitmap rejects a zero width or height, which a root
		// that was never laid out would have.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
				Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream(new File(SCREENS, name + ".png"));
		// PNG is lossless, so the quality value of 100 has no effect.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	private static void collectTexts(View view, StringBuilder texts) {
		// A hidden view ends the walk for its whole subtree, so texts under a GONE or INVISIBLE
		// parent are left out.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty texts are skipped, and every other text is appended as [text], giving lines such
		// as "== Name: [A] [B]".
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.append(" [").append(((TextView) view).getText()).append(']');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectTexts(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}

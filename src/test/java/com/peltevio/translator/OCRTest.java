/*
 * Drives the OCR tab (tab 5) with native graphics, so bitmaps are really drawn, JPEG-encoded and
 * decoded. A picture of a word enters either as a gallery pick answered by a provider registered
 * under MediaStore.AUTHORITY, or as the JPEG that the SceneCamera shadow hands to takePicture.
 * Scanning then shows result texts under the frame or the error toast. Touch helpers send single
 * and multi-finger events to rotate, drag and pinch the picture and to move or resize the frame
 * MyView. Picture geometry is checked by mapping bitmap bounds through the ImageView's matrix. The
 * camera shadows are chosen per test with @Config and take their data through static fields, which
 * must be set before the activity uses the camera.
 */
package com.peltevio.translator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.peltevio.translator.dir.Dir;
import com.peltevio.translator.myviews.MyView;
import com.peltevio.translator_.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import host.Host;

/** The OCR tab, on a picture from the gallery or the camera. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OCRTest {
	/**
	 * These are positions in the language popup list; choose passes them as both position and id.
	 */
	private static final int ENGLISH = 8, FRENCH = 10; // in StaticInstance.getFLAGS_OCR()

	/** The OCR tab, with its preview surface created as the platform does once it is shown. */
	private static OCRActivity open(Host host) {
		// The test does not wait for the surface holder to report the surface; it calls every
		// registered surfaceCreated callback itself. Then it idles, so the activity's work for the
		// new surface has run before the test continues.
		OCRActivity ocr = (OCRActivity) host.showTab(5);
		ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(ocr.findViewById(R.id.surfaceview)))
				.getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : holder.getCallbacks())
			callback.surfaceCreated(holder);
		idle();
		return ocr;
	}

	private static void idle() {
		// Runs every task queued on the main looper, including posted layout and UI updates.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A white JPEG with the word in large black letters, centred across, its baseline at y. */
	private static File picture(String word, int width, int height, int y) throws Exception {
		// ARGB_8888 at full picture size, with bold 100 px letters centred on x = width / 2.
		Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		c.drawColor(Color.WHITE);
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		p.setColor(Color.BLACK);
		p.setTextSize(100);
		p.setTypeface(Typeface.DEFAULT_BOLD);
		p.setTextAlign(Paint.Align.CENTER);
		c.drawText(word, width / 2, y, p);
		// The name carries the word, the size and the baseline, so different pictures never
		// overwrite each other. The path is made absolute because it is handed out as the _data
		// column.
		File f = new File("target/ocr-" + word + width + "x" + height + "-" + y + ".jpg").getAbsoluteFile();
		FileOutputStream out = new FileOutputStream(f);
		// Quality 95 keeps the letter edges sharp enough to read after decoding.
		b.compress(Bitmap.CompressFormat.JPEG, 95, out);
		out.close();
		return f;
	}

	/** A picture that fills the preview at 2/5 of its size, the word's baseline at y of the preview (letters 40 px high). */
	private static File shownAt(OCRActivity ocr, String word, int y) throws Exception {
		View surface = ocr.findViewById(R.id.surfaceview);
		// The picture is 5/2 the preview size, so fitting it to the preview scales it by 2/5. For
		// example, a 480 by 800 preview and y = 300 give a 1200 by 2000 picture with its baseline
		// at 750, which shows at 300 with 40 px letters.
		return picture(word, surface.getWidth() * 5 / 2, surface.getHeight() * 5 / 2, y * 5 / 2);
	}

	/** Taps ocr_pick and returns the picture as the gallery does: a row of the media provider. */
	private static void pick(OCRActivity ocr, final File picture) {
		// Every query, whatever its uri or selection, returns one row with _id 7 and the file's
		// path in _data, so the uri delivered below resolves to this picture. The provider must be
		// registered before the result is received.
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
			public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
				MatrixCursor c = new MatrixCursor(new String[] { "_id", "_display_name", "_data" });
				c.addRow(new Object[] { 7, picture.getName(), picture.getPath() });
				return c;
			}

			// The other provider methods are never needed and do nothing.
			public boolean onCreate() { return true; }
			public String getType(Uri uri) { return null; }
			public Uri insert(Uri uri, ContentValues values) { return null; }
			public int delete(Uri uri, String selection, String[] args) { return 0; }
			public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
		});
		ocr.findViewById(R.id.ocr_pick).performClick();
		Intent intent = shadowOf(ocr).getNextStartedActivity();
		// The ocr_pick tap must start ACTION_PICK. The test answers it with RESULT_OK and content
		// uri .../7, then idles so the picture is shown.
		assertEquals(Intent.ACTION_PICK, intent.getAction());
		shadowOf(ocr).receiveResult(intent, Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7")));
		idle();
	}

	/** Taps scan and waits for the result under the frame or the error toast; returns the shown texts. */
	private static String scan(final OCRActivity ocr) throws Exception {
		// Resetting the toast and clearing the result list ensures the wait condition only sees
		// output from this scan. The method returns null when only the toast appeared.
		ShadowToast.reset();
		final ViewGroup result = (ViewGroup) ocr.findViewById(R.id.scrollView);
		result.removeAllViews();
		ocr.findViewById(R.id.scan).performClick();
		Wait.until("OCR result", () -> result.getChildCount() > 0 || ShadowToast.getTextOfLatestToast() != null);
		// Result texts are joined as FavoritesTest.texts gives them.
		return result.getChildCount() > 0 ? FavoritesTest.texts(result) : null;
	}

	/** A finger on the screen: down, or moved to, or lifted at (x, y) of view v. */
	private static void touch(View v, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// One pointer with down time equal to event time and no meta keys; each call is a separate
		// event, so a gesture is built from several calls.
		MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	private static void tap(View v) {
		// Down and up at the view's centre, with no move between, then the queued work is run.
		touch(v, MotionEvent.ACTION_DOWN, v.getWidth() / 2f, v.getHeight() / 2f);
		touch(v, MotionEvent.ACTION_UP, v.getWidth() / 2f, v.getHeight() / 2f);
		idle();
	}

	/** Opens a language button's list and taps the entry at pos. */
	private static void choose(OCRActivity ocr, int button, int pos) {
		tap(ocr.findViewById(button));
		// The list is taken from the application's latest popup window, so the tap must have
		// opened one. With a null view, performItemClick passes pos as both position and id.
		ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.listView);
		list.performItemClick(null, pos, pos);
		idle();
	}

	private static String language(OCRActivity ocr, int button) {
		// A language button shows its name in a child TextView with id tv.
		return ((TextView) ocr.findViewById(button).findViewById(R.id.tv)).getText().toString();
	}

	/** Where the picture shown shows on screen, to a hundredth of a pixel. */
	private static RectF shown(ImageView image) {
		Bitmap b = ((BitmapDrawable) image.getDrawable()).getBitmap();
		RectF r = new RectF(0, 0, b.getWidth(), b.getHeight());
		// The picture's bounds in bitmap pixels are mapped by the same matrix the view draws with,
		// giving its rectangle on screen.
		image.getImageMatrix().mapRect(r);
		return new RectF(hundredths(r.left), hundredths(r.top), hundredths(r.right), hundredths(r.bottom));
	}

	private static float hundredths(float f) {
		// Rounds to two decimals so float error does not break equality with rectangles computed
		// from view sizes; for example 123.4567 becomes 12345.67, rounds to 12346, and gives
		// 123.46.
		return Math.round(f * 100) / 100f;
	}

	/** Where the picture's top left corner shows on screen, to a hundredth of a pixel. */
	private static PointF corner(ImageView image) {
		float[] p = { 0, 0 };
		// Mapping the bitmap's (0, 0) shows which screen corner it has reached, which tells a
		// right turn from a left turn.
		image.getImageMatrix().mapPoints(p);
		return new PointF(hundredths(p[0]), hundredths(p[1]));
	}

	@Test
	public void pickedPictureIsReadUnderTheFrameAndTranslated() throws Exception {
		Host host = Host.launch();
		OCRActivity ocr = open(host);
		// Emptying the image folder ensures the single stored file checked later is this scan's
		// cut.
		for (File f : new File(Dir.getImageDir()).listFiles())
			f.delete();
		Rect frame = ((MyView) ocr.findViewById(R.id.take)).getRect();
		// Letters 40 px high with their baseline 20 px above the frame's bottom span frame.bottom
		// - 60 to frame.bottom - 20, fully inside the frame.
		pick(ocr, shownAt(ocr, "HELLO", frame.bottom - 20));
		assertEquals(View.VISIBLE, ocr.findViewById(R.id.showPic).getVisibility());

		choose(ocr, R.id.spinner1, FRENCH);
		choose(ocr, R.id.spinner2, ENGLISH);
		assertEquals("French", language(ocr, R.id.spinner1));
		// change swaps the two languages, so the source becomes English and the target French.
		tap(ocr.findViewById(R.id.change));
		assertEquals("English", language(ocr, R.id.spinner1));
		assertEquals("French", language(ocr, R.id.spinner2));

		// HELLO, read in English, comes first, followed by its French entry.
		assertEquals("HELLO\ninterjection:bonjour;salut;\n", scan(ocr));
		View box = ocr.findViewById(R.id.viewgroup);
		assertEquals(View.VISIBLE, box.getVisibility());
		// The result box sits 60 px below the frame's bottom, matched with delta 0, and must fit
		// within the preview surface.
		assertEquals(frame.bottom + 60, box.getY(), 0);
		assertTrue(box.getY() + box.getHeight() <= ocr.findViewById(R.id.surfaceview).getBottom()); // shows whole

		// the part inside the frame was stored and sent
		File[] stored = new File(Dir.getImageDir()).listFiles();
		// Exactly one file is stored, with the frame's width and height, so the cut is taken in
		// screen pixels at the frame's size.
		assertEquals(1, stored.length);
		Bitmap cut = BitmapFactory.decodeFile(stored[0].getPath());
		assertEquals(frame.width(), cut.getWidth());
		assertEquals(frame.height(), cut.getHeight());
	}

	/** Fingers on view v: the action and then x, y of each finger. */
	private static void fingers(View v, int action, float... xy) {
		// The values in xy pair up as x, y per finger; with an odd count the last one is dropped.
		// Pointer ids run 0 to n - 1 in order.
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		long now = SystemClock.uptimeMillis();
		// The remaining arguments are meta 0, buttons 0, x and y precision 1, device 0, edge flags
		// 0, source 0 and flags 0.
		MotionEvent e = MotionEvent.obtain(now, now, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	@Test
	public void rotateDragAndPinchThePicture() throws Exception {
		Host host = Host.launch();
		OCRActivity ocr = open(host);
		// The picture's 2:1 shape makes it fit the preview's width. For example, w = 480 and h =
		// 800 give height 240 and the rectangle (0, 280, 480, 520).
		pick(ocr, picture("HELLO", 800, 400, 230));
		ImageView image = (ImageView) ocr.findViewById(R.id.showPic);
		View surface = ocr.findViewById(R.id.surfaceview);
		float w = surface.getWidth(), h = surface.getHeight();
		// fitted whole into the preview area and centred
		RectF wide = new RectF(0, (h - w / 2) / 2, w, (h + w / 2) / 2);
		assertEquals(wide, shown(image));

		// a quarter turn swaps width and height; right turns the top left corner to the top right
		RectF tall = new RectF((w - h / 2) / 2, 0, (w + h / 2) / 2, h);
		tap(ocr.findViewById(R.id.right));
		assertEquals(tall, shown(image));
		// After a right turn the bitmap's (0, 0) lands at the top right. Two left turns from there
		// make one net left turn, which puts it at the bottom left.
		assertEquals(new PointF(tall.right, 0), corner(image));
		tap(ocr.findViewById(R.id.left));
		tap(ocr.findViewById(R.id.left));
		assertEquals(tall, shown(image));
		assertEquals(new PointF(tall.left, h), corner(image));
		tap(ocr.findViewById(R.id.right));
		// A final right turn restores the starting rectangle exactly.
		assertEquals(wide, shown(image));

		// outside the frame one finger drags the picture and two pinch it
		View frame = ocr.findViewById(R.id.take);
		// (30, 50) lies outside the frame, so the drag moves the picture by (20, 30) rather than
		// moving the frame.
		touch(frame, MotionEvent.ACTION_DOWN, 30, 50);
		touch(frame, MotionEvent.ACTION_MOVE, 50, 80);
		touch(frame, MotionEvent.ACTION_UP, 50, 80);
		wide.offset(20, 30);
		assertEquals(wide, shown(image));
		touch(frame, MotionEvent.ACTION_DOWN, 30, 50);
		// The action carries pointer index 1, so the second finger goes down at (130, 50), 100 px
		// from the first.
		fingers(frame, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 30, 50, 130, 50);
		// The fingers spread to 200 px apart around the same midpoint (80, 50), so the scale
		// doubles. Each x maps to 2x - 80 and each y to 2y - 50.
		fingers(frame, MotionEvent.ACTION_MOVE, -20, 50, 180, 50);
		// twice the size around the fingers' middle (80, 50)
		assertEquals(new RectF(2 * wide.left - 80, 2 * wide.top - 50, 2 * wide.right - 80, 2 * wide.bottom - 50), shown(image));
	}

	@Test
	public void theFrameMovesAndResizesAndOnlyWhatItHoldsIsRead() throws Exception {
		Host host = Host.launch();
		OCRActivity ocr = open(host);
		choose(ocr, R.id.spinner1, ENGLISH);
		choose(ocr, R.id.spinner2, FRENCH);
		MyView frame = (MyView) ocr.findViewById(R.id.take);
		// 200 by 100 at the display's centre
		DisplayMetrics display = ocr.getResources().getDisplayMetrics();
		// The frame starts centred on the display, as measured by the display metrics, not on the
		// preview.
		Rect start = new Rect(display.widthPixels / 2 - 100, display.heightPixels / 2 - 50, display.widthPixels / 2 + 100,
				display.heightPixels / 2 + 50);
		assertEquals(start, frame.getRect());
		// A baseline 40 px above the frame's top puts the letters from start.top - 80 to start.top
		// - 40, entirely outside the frame.
		pick(ocr, shownAt(ocr, "HELLO", start.top - 40));

		// the text lies above the frame: nothing to read
		assertNull(scan(ocr));
		// The error toast stands in for a result when nothing is read.
		assertEquals("出错了", ShadowToast.getTextOfLatestToast());

		// dragged from inside, the frame moves onto the text and the result box follows it
		Rect moved = new Rect(start);
		// Moved up by 100, the frame spans start.top - 100 to start.top, which covers the letters
		// at start.top - 80 to start.top - 40.
		moved.offset(0, -100);
		touch(frame, MotionEvent.ACTION_DOWN, start.centerX(), start.centerY());
		touch(frame, MotionEvent.ACTION_MOVE, moved.centerX(), moved.centerY());
		touch(frame, MotionEvent.ACTION_UP, moved.centerX(), moved.centerY());
		assertEquals(moved, frame.getRect());
		// The result box tracks the frame, 60 px below its new bottom.
		assertEquals(moved.bottom + 60, ocr.findViewById(R.id.viewgroup).getY(), 0);

		// dragged by a corner it grows, but to at most half the preview's height
		int over = moved.top + ocr.findViewById(R.id.surfaceview).getHeight() / 2 + 10;
		touch(frame, MotionEvent.ACTION_DOWN, moved.right, moved.bottom);
		touch(frame, MotionEvent.ACTION_MOVE, moved.right + 40, moved.bottom + 35);
		touch(frame, MotionEvent.ACTION_MOVE, moved.right + 40, over);
		touch(frame, MotionEvent.ACTION_UP, moved.right + 40, over);
		// The first move grows the frame by (40, 35). The second move would exceed the height
		// limit, so it is ignored and the frame keeps the size from the first move.
		assertEquals(new Rect(moved.left, moved.top, moved.right + 40, moved.bottom + 35), frame.getRect());

		// The larger frame still holds the word, so the scan reads and translates it.
		assertEquals("HELLO\ninterjection:bonjour;salut;\n", scan(ocr));
	}

	/**
	 * The device's camera: its picture is the scene set here, as a sensor delivers it (turned a quarter
	 * left); taking it stops the preview, and without a preview it cannot focus.
	 */
	@Implements(Camera.class)
	public static class SceneCamera extends ShadowCamera {
		/**
		 * Set by the test before any scan; takePicture hands exactly these bytes to the jpeg
		 * callback.
		 */
		static byte[] scene;
		@RealObject
		private Camera camera;

		@Implementation
		protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
			// The preview stops before the callback, so afterwards isPreviewing is false and
			// autoFocus throws until the preview is started again.
			stopPreview();
			jpeg.onPictureTaken(scene, camera);
		}

		@Implementation
		protected void autoFocus(Camera.AutoFocusCallback callback) {
			// Focusing without a running preview fails with an exception, as on a device.
			if (!isPreviewing())
				throw new RuntimeException("autoFocus failed");
			super.autoFocus(callback);
		}
	}

	/** A camera that another app holds. */
	@Implements(Camera.class)
	public static class BusyCamera extends ShadowCamera {
		/**
		 * Volatile, so the write from whichever thread calls open is seen by the test thread that
		 * waits on it.
		 */
		static volatile boolean asked;

		@Implementation
		protected static Camera open() {
			// Records that the camera was asked for before the failure.
			asked = true;
			throw new RuntimeException("Fail to connect to camera service");
		}
	}

	@Test
	@Config(shadows = BusyCamera.class)
	public void aBusyCameraEndsTheScanInTheErrorToast() throws Exception {
		OCRActivity ocr = open(Host.launch());
		// Scanning only after open was attempted ensures the scan runs with no camera at all.
		Wait.until("the camera", () -> BusyCamera.asked);
		ShadowToast.reset();
		ocr.findViewById(R.id.scan).performClick();
		// The toast is checked right after the click, with no wait, so the error is shown
		// synchronously.
		assertEquals("出错了", ShadowToast.getTextOfLatestToast());
	}

	@Test
	@Config(shadows = SceneCamera.class)
	public void cameraScanFocusesTakesThePictureAndReadsTheFrame() throws Exception {
		Host host = Host.launch();
		final OCRActivity ocr = open(host);
		choose(ocr, R.id.spinner1, ENGLISH);
		choose(ocr, R.id.spinner2, FRENCH);
		Rect frame = ((MyView) ocr.findViewById(R.id.take)).getRect();
		View surface = ocr.findViewById(R.id.surfaceview);
		// the scene in front of the camera: the word inside the frame
		Bitmap seen = Bitmap.createBitmap(surface.getWidth(), surface.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(seen);
		c.drawColor(Color.WHITE);
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		p.setTextSize(60);
		p.setTypeface(Typeface.DEFAULT_BOLD);
		p.setTextAlign(Paint.Align.CENTER);
		c.drawText("HELLO", frame.centerX(), frame.centerY() + 20, p);
		Matrix left = new Matrix();
		// A rotation of -90 turns the scene a quarter to the left, so the activity must turn it
		// back before cutting the frame.
		left.setRotate(-90);
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		Bitmap.createBitmap(seen, 0, 0, seen.getWidth(), seen.getHeight(), left, false).compress(Bitmap.CompressFormat.JPEG, 95, jpeg);
		SceneCamera.scene = jpeg.toByteArray();

		// The camera field mCamera is read by reflection; the test waits until the activity has
		// opened it.
		Wait.until("the camera", () -> ReflectionHelpers.getField(ocr, "mCamera") != null);
		Camera camera = ReflectionHelpers.getField(ocr, "mCamera");
		ShadowCamera shadow = Shadow.extract(camera);
		// the picture folder is gone: the scan ends in the error toast and can be tapped again
		File pictures = new File(Dir.getImageDir());
		for (File f : pictures.listFiles())
			f.delete();
		// With the image folder deleted, storing the cut fails. The scan must then show the error
		// toast, make scan clickable again and set the progress bar to INVISIBLE.
		pictures.delete();
		ocr.findViewById(R.id.scan).performClick();
		// invokeAutoFocusCallback(true) reports a successful focus to the callback the activity
		// gave autoFocus, which leads on to takePicture.
		shadow.invokeAutoFocusCallback(true, camera);
		idle();
		assertEquals("出错了", ShadowToast.getTextOfLatestToast());
		assertTrue(ocr.findViewById(R.id.scan).isClickable());
		assertEquals(View.INVISIBLE, ocr.findViewById(R.id.progressbar).getVisibility());
		// The folder is recreated so the second scan can store its cut.
		pictures.mkdir();

		ShadowToast.reset();
		// The first takePicture stopped the preview and SceneCamera refuses to focus without one,
		// so this scan depends on the preview having been started again.
		ocr.findViewById(R.id.scan).performClick();
		shadow.invokeAutoFocusCallback(true, camera);
		// The toast that follows a successful focus callback is checked straight after the
		// callback, before the result arrives.
		assertEquals("对焦成功", ShadowToast.getTextOfLatestToast());
		final ViewGroup result = (ViewGroup) ocr.findViewById(R.id.scrollView);
		Wait.until("OCR result", () -> result.getChildCount() > 0);
		// The word in the camera scene is read through the frame and translated as for a picked
		// picture.
		assertEquals("HELLO\ninterjection:bonjour;salut;\n", FavoritesTest.texts(result));
	}
}

/*
 * Draws the keyboard view into bitmaps and reads pixels to check key, label and background colours
 * for the built-in themes, for a skin folder under moa_skin in external storage, and for a picture
 * set through MoASkinCustomImage. The theme_color preference picks the look: 0 to 4 are the
 * built-in themes, 5 is the forest folder listed in these tests, and "9999" is the user's picture.
 * After a preference changes, onStartInputView is called again so the running view takes it up.
 * The helpers find a key by its label, draw the view, and sample a key's corner or look for its
 * label colour.
 */
package org.jalbetor.app.MoAKey;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.inputmethodservice.Keyboard;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.inputmethod.EditorInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

/** The keyboard drawn by theme, a skin folder of moa_skin, and the user's own picture. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SkinsTest {

	/** Themes 0..4: letter key, function key, label (the placeholder looks of skins.xml). */
	private static final int[][] THEMES = { { 0xFFFAFAFA, 0xFFDADADA, 0xFF212121 }, { 0xFF263238, 0xFF102027, 0xFFFFFFFF },
			{ 0xFF484848, 0xFF2E2E2E, 0xFFFFFFFF }, { 0xFFF48FB1, 0xFFF06292, 0xFF212121 },
			{ 0xFFFDE7EF, 0xFFF8D0DE, 0xFF4A148C } };
	/** skin_picture.png: the colour of its second band (the second key row). */
	private static final int PICTURE = 0xFF81D4FA;
	/** A picture of the gallery that has no file path (DATA), as on newer platforms. */
	private static final Uri GALLERY = Uri.parse("content://media/external/images/media/7");

	@Before
	public void setUp() {
		// The skin code looks for its files in external storage, which must be mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The static skin count is set back to the default skins before each test, so a folder
		// skin counted earlier is not listed again.
		MoASkinFactory.g_skin_list_count = MoASkinFactory.default_skin_count;
	}

	@Test
	public void drawsTheKeysInEachTheme() {
		setPref("theme_color", "0");
		HostLauncher.Field field = HostLauncher.startInput("email");
		for (int theme = 0; theme < 5; theme++) {
			setPref("theme_color", String.valueOf(theme));
			// The new theme reaches the running view only when input starts again.
			field.ime.onStartInputView(new EditorInfo(), false);
			Keyboard.Key q = key(field.view, "q");
			Bitmap b = draw(field.view);
			// Each row of THEMES must match the corner of q, the corner of Del, and a label pixel
			// of q. labelColor returns 0 when no pixel has the expected colour, so the arrays then
			// differ.
			assertArrayEquals(THEMES[theme], new int[] { corner(b, q), corner(b, key(field.view, "Del")), labelColor(b, q, THEMES[theme][2]) });
		}
		setPref("theme_color", "0");
		field.ime.onStartInputView(new EditorInfo(), false);
		// A pressed key is drawn with its own colour, 0xFFB0BEC5 in theme 0.
		key(field.view, "q").pressed = true;
		assertEquals(0xFFB0BEC5, corner(draw(field.view), key(field.view, "q")));
	}

	@Test
	public void labelsKeepTheirSizeAfterTheScreenTurns() {
		// Drawn once in portrait first, then the landscape view must come out the same when drawn
		// twice, so its labels do not change size between draws.
		draw(HostLauncher.startInput("email").view);
		RuntimeEnvironment.setQualifiers("+land");
		MoAKeyboardView view = HostLauncher.startInput("email").view;
		assertTrue(draw(view).sameAs(draw(view)));
	}

	@Test
	public void listsAndAppliesASkinFolder() throws Exception {
		// The forest folder holds only a background picture at first.
		copy("skin_picture.png", "moa_skin/forest/moakey_bg.png");
		HostLauncher.Field field = HostLauncher.startInput("email");
		// The folder skin is listed at index 5 of the skin names.
		assertEquals("forest", MoASkinFactory.skin_name[5]);

		setPref("theme_color", "5");
		field.ime.onStartInputView(new EditorInfo(), false);
		// At x 2 on the row of a, the key row's background shows the picture's second band.
		assertEquals(PICTURE, draw(field.view).getPixel(2, key(field.view, "a").y + 10));

		// With a key picture added and theme_label_color on, the key shows the picture's colour
		// and its label is white.
		copy("skin_picture.png", "moa_skin/forest/moakey_key.png");
		PreferenceManager.getDefaultSharedPreferences(field.ime).edit().putBoolean("theme_label_color", true).commit();
		field.ime.onStartInputView(new EditorInfo(), false);
		Bitmap b = draw(field.view);
		assertEquals(0xFF4FC3F7, corner(b, key(field.view, "a")));
		assertEquals(0xFFFFFFFF, labelColor(b, key(field.view, "a"), 0xFFFFFFFF));
	}

	@Test
	public void pictureFromTheCameraBecomesTheBackground() throws Exception {
		// A cancelled camera leaves the theme at "0".
		Activity activity = customImage(1, Activity.RESULT_CANCELED);
		assertEquals("0", PreferenceManager.getDefaultSharedPreferences(activity).getString("theme_color", null));

		customImage(1, Activity.RESULT_OK);
		// An accepted picture stores the theme "9999", and the keyboard started next draws the
		// picture behind the keys.
		assertEquals("9999", PreferenceManager.getDefaultSharedPreferences(activity).getString("theme_color", null));
		HostLauncher.Field field = HostLauncher.startInput("email");
		Keyboard.Key a = key(field.view, "a");
		Bitmap b = draw(field.view);
		assertEquals(PICTURE, b.getPixel(2, a.y + 10));
		// A transparency level of "3" makes the key corner lighter than it was before.
		setPref("theme_transparent", "3");
		field.ime.onStartInputView(new EditorInfo(), false);
		assertTrue(Color.luminance(corner(draw(field.view), a)) > Color.luminance(corner(b, a)));
	}

	@Test
	public void aGalleryPictureWithoutAFilePathBecomesTheBackground() throws Exception {
		// The resolver serves skin_picture.png for GALLERY, which has no file path.
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(GALLERY,
				SkinsTest.class.getResourceAsStream("/skin_picture.png"));
		Activity activity = customImage(0, Activity.RESULT_OK);
		assertEquals("9999", PreferenceManager.getDefaultSharedPreferences(activity).getString("theme_color", null));
	}

	/**
	 * MoASkinCustomImage with the camera (mode 1), which answers with skin_picture.png, or the gallery
	 * (mode 0), which picks GALLERY (or either cancels); the crop keeps the picture whole.
	 */
	private static Activity customImage(int mode, int firstResult) throws Exception {
		// The mode extra picks the camera (1) or the gallery (0).
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MoASkinCustomImage.class).putExtra("mode", mode);
		Activity activity = Robolectric.buildActivity(MoASkinCustomImage.class, intent).setup().get();
		int result = firstResult;
		// Answers each activity that MoASkinCustomImage starts for a result, in turn, until it
		// starts no more.
		while (shadowOf(activity).peekNextStartedActivityForResult() != null) {
			Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
			Uri output = asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
			// A request that names an output URI, as the camera and the crop do, gets
			// skin_picture.png written there.
			if (output != null) {
				try (InputStream in = SkinsTest.class.getResourceAsStream("/skin_picture.png");
						OutputStream out = activity.getContentResolver().openOutputStream(output)) {
					in.transferTo(out);
				}
			}
			// Every answer carries GALLERY as its data; only the gallery's answer is expected to
			// use it.
			shadowOf(activity).receiveResult(asked, result, new Intent().setData(GALLERY));
			shadowOf(Looper.getMainLooper()).idle();
			// Only the first answer uses the given result; the later ones, such as the crop, are
			// accepted, so the picture stays whole.
			result = Activity.RESULT_OK;
		}
		// After the last answer the activity must have finished.
		assertTrue(activity.isFinishing());
		return activity;
	}

	private static void setPref(String name, String value) {
		// commit writes the value before the next step reads it.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString(name, value).commit();
	}

	private static void copy(String resource, String dest) throws Exception {
		// The path is taken relative to the external storage directory, where the skin code looks
		// for moa_skin.
		File file = new File(Environment.getExternalStorageDirectory(), dest);
		file.getParentFile().mkdirs();
		try (InputStream in = SkinsTest.class.getResourceAsStream("/" + resource)) {
			// REPLACE_EXISTING lets the same file be copied again without failing.
			Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
	}

	private static Keyboard.Key key(MoAKeyboardView view, String label) {
		for (Keyboard.Key k : view.getKeyboard().getKeys()) {
			// Matches a label exactly or one that starts with it and a comma, for keys whose label
			// lists more characters after a comma.
			if (k.label != null && (k.label.toString().equals(label) || k.label.toString().startsWith(label + ","))) {
				return k;
			}
		}
		// The exception names the label that no key has, so a failing test shows which key is
		// missing.
		throw new IllegalArgumentException(label);
	}

	private static Bitmap draw(MoAKeyboardView view) {
		Bitmap b = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(b));
		return b;
	}

	/** The colour just inside the key's top left corner (inside its 1 px edge). */
	private static int corner(Bitmap b, Keyboard.Key k) {
		// 3 px in from the corner on each axis, past the edge.
		return b.getPixel(k.x + 3, k.y + 3);
	}

	/** The label colour, if the key shows pixels of it, else 0. */
	private static int labelColor(Bitmap b, Keyboard.Key k, int color) {
		// Scans every pixel of the key's rectangle and stops at the first that has the colour
		// exactly.
		for (int y = k.y; y < k.y + k.height; y++) {
			for (int x = k.x; x < k.x + k.width; x++) {
				if (b.getPixel(x, y) == color) {
					return color;
				}
			}
		}
		return 0;
	}
}

/*
 * Drives the keyboard service on an email or text field by pressing keys on its view through
 * HostLauncher, then checks the field's text, the mode that MoASipMgr reports, or state on the
 * service and view. Keys are named by their label, by "#-" and a key code, or with a prefix such
 * as "long:" or "popup:". Each test starts its own input, and the type helper hands back the same
 * field so that starting and typing can be chained and typing can go on later.
 */
package org.jalbetor.app.MoAKey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.SoundPool;
import android.os.Vibrator;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

/** The English, symbol, number and function keyboards and the key functions, from the start. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OtherKeyboardsTest {

	/**
	 * Presses the keys in the order given and returns the field it was given, unchanged, so a call
	 * can wrap startInput and later calls can go on typing.
	 */
	private static HostLauncher.Field type(HostLauncher.Field field, String... keys) {
		for (String key : keys) {
			HostLauncher.press(field.view, key);
		}
		return field;
	}

	@Test
	public void shiftTypesOneCapitalAndCapsLockKeepsThem() {
		// Trace: h stays lower case; one Shift capitalises only i; two Shifts in a row lock the
		// capitals, so a and b come out as A and B.
		HostLauncher.Field field = type(HostLauncher.startInput("email"), "h", "Shift", "i", "Shift", "Shift", "a", "b");
		assertTrue(field.ime.getIsCapsLockOn());
		// A Shift while caps lock is on turns the lock off, so c is lower case, giving "hIABc".
		type(field, "Shift", "c");
		assertEquals("hIABc", field.text());
		assertFalse(field.ime.getIsCapsLockOn());
	}

	@Test
	public void eachSymbolPageAndTheNumberPadTypeTheirCharacters() {
		// #-102 opens the symbol keyboard, and each "n/5" key moves to another of its five pages,
		// on which one character is typed: 1, ?, #, ♥, α, ←. The last page key leads back to the
		// first page.
		HostLauncher.Field field = type(HostLauncher.startInput("email"), "#-102", "1", "?", "1/5", "#", "2/5", "♥",
				"3/5", "α", "4/5", "←", "5/5");
		assertEquals(MoASipMgr.SYMBOL1, MoASipMgr.getKeyboardMode());
		// From the symbols, 123 opens the number pad, which types 7 and 0.
		type(field, "123", "7", "0");
		assertEquals(MoASipMgr.NUMBER_NORMAL, MoASipMgr.getKeyboardMode());
		// #-102 from the number pad goes back to the symbols for the !, so the text is
		// "1?#♥α←70!".
		type(field, "#-102", "!");
		assertEquals("1?#♥α←70!", field.text());
	}

	@Test
	public void functionKeysEditTheFieldsText() {
		// With nothing selected, Copy takes the whole "hello", so End and Paste give "hellohello".
		// Two ← leave the cursor before the final "lo", and Del removes the l in front of it:
		// "hellohelo".
		HostLauncher.Field field = type(HostLauncher.startInput("email"), "h", "e", "l", "l", "o", "#-102", "Fn",
				"#-269", "Copy", "End", "Paste", "←", "←", "Del");
		assertEquals("hellohelo", field.text());
		// Home and → put the cursor after h. Select and two → mark "el", which Cut removes,
		// leaving "hlohelo". End and Paste then append "el": "hloheloel".
		type(field, "Home", "→", "Select", "→", "→", "Cut", "End", "Paste");
		assertEquals("hloheloel", field.text());
		// Clear empties the field and ABC goes back to the letters, so only x is left.
		type(field, "Clear", "ABC", "x");
		assertEquals("x", field.text());
	}

	@Test
	public void longPressTypesTheDigitOrSymbolOfTheKey() {
		// A long press types the key's second character: q gives 1 and a gives @ on the letters, 1
		// gives # on the symbols, and 7 gives 7 on the number pad, so the text is "1@#7".
		HostLauncher.Field field = type(HostLauncher.startInput("email"), "long:q", "long:a", "#-102", "long:1", "123",
				"long:7");
		assertEquals("1@#7", field.text());
		// in an MMS recipient field the digit goes to the field's app as a command instead
		field = type(HostLauncher.startInput("email", "inputType=mmsRecipient"), "#-102", "123", "long:7", "8");
		assertEquals("8", field.text());
	}

	@Test
	public void aLongPressOpensThePopupKeyboardAndAChoiceOnItIsTyped() {
		// A long press on "." shows the popup keyboard.
		HostLauncher.Field field = type(HostLauncher.startInput("email"), "long:.");
		assertTrue(field.view.mMiniKeyboardOnScreen);
		// Choosing ? on the popup types it and closes the popup.
		type(field, "popup:?");
		assertFalse(field.view.mMiniKeyboardOnScreen);
		// a touch on the keyboard beside the popup closes it
		type(field, "long:.", "a", "b");
		assertEquals("?b", field.text());
	}

	@Test
	public void privateImeOptionsRefuseTheKeysTheyDisable() {
		// In a filename field, a, - and 1 are typed, while long m, ? and / are refused, leaving
		// "a-1".
		HostLauncher.Field field = type(HostLauncher.startInput("email", "inputType=filename"), "a", "long:m", "#-102",
				"?", "/", "-", "1");
		assertEquals("a-1", field.text());
		// defaultInputmode picks the first keyboard
		HostLauncher.startInput("email", "defaultInputmode=numeric");
		assertEquals(MoASipMgr.NUMBER_NORMAL, MoASipMgr.getKeyboardMode());
	}

	@Test
	public void theResizerChangesTheKeyboardsHeightAndKeepsIt() throws Exception {
		HostLauncher.Field field = HostLauncher.startInput("email");
		// The height before any resize, kept for the comparison below.
		int height = field.view.getHeight();
		// a press on the smart key, none of its functions chosen yet, shows them
		HostLauncher.press(field.view, "#-199");
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
		// the resizer chosen there: its top handle, at the keyboard's top edge, dragged 40 px down;
		// a touch above applies the size
		for (String step : new String[] { "long:#-199:Resize", "stroke:50,55:50,64", "stroke:50,1" }) {
			// Each step goes through HostLauncher.step in order: the popup choice, then the drag
			// of the handle, then the touch above that applies the size.
			HostLauncher.step(field, step);
		}
		// A 40 px drag down must shrink the view by more than 30 px.
		assertTrue(field.view.getHeight() < height - 30);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// The ratio in use equals the stored user setting exactly, so the new size outlives this
		// input session.
		assertEquals(field.ime.mKeyHeightRatio, field.ime.getKeyHeightRatioUserSetting(), 0f);
		assertTrue(field.ime.mKeyHeightRatio < 0.9f);
	}

	@Test
	public void eachKoreanStylesUserSymbolKeyTypesTheSymbolThatItsLongPressEdits() throws Exception {
		// the style, a user symbol key of its layout, and the symbol given in the key's edit dialog
		String[][] keys = { { "0", "#-253", "★" }, { "1", "#-255", "♥" }, { "3", "#-256", "♣" }, { "4", "#-260", "♠" },
				{ "5", "#-258", "◆" } };
		MoASipMgr.beforeKeyboardIsKorOrEng = true;
		HostLauncher.Field field = HostLauncher.startInput("text");
		for (String[] key : keys) {
			// The style is changed through the preference before each round, and commit writes it
			// before the next key is pressed.
			PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
					.putString("korean_input_mode", key[0]).commit();
			// The field is emptied so that each round's text is that round's symbol alone.
			field.editText.setText("");
			// The long press opens the key's edit dialog, the symbol is typed into it, OK stores
			// it, and a plain press of the same key then types it.
			for (String step : new String[] { "long:" + key[1], "type:" + key[2], "click:OK", key[1] }) {
				HostLauncher.step(field, step);
			}
			assertEquals(key[2], field.text());
		}
		// the key shows the symbol once it is drawn
		field.view.draw(new Canvas(Bitmap.createBitmap(field.view.getWidth(), field.view.getHeight(), Bitmap.Config.ARGB_8888)));
		// Style 5 from the last round is still active, so the key found by its label ◆ adds a
		// second ◆.
		type(field, "◆");
		assertEquals("◆◆", field.text());
	}

	@Test
	public void keysClickAndVibrateAsTheSettingsSay() {
		// Both values are stored as strings before input starts, so the first key press already
		// uses them.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("sound_power", "1").putString("vibrate_power", "30").commit();
		HostLauncher.Field field = type(HostLauncher.startInput("email"), "h");
		Vibrator vibrator = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
		// One key press vibrates for vibrate_power milliseconds, here 30.
		assertEquals(30, shadowOf(vibrator).getMilliseconds());
		// The SoundPool is taken by reflection from the sound object's mSoundPool field, so the
		// test can check which resource was played.
		SoundPool pool = ReflectionHelpers.getField(field.ime.mSound, "mSoundPool");
		assertTrue(((ShadowSoundPool) Shadow.extract(pool)).wasResourcePlayed(R.raw.moawav2));
	}
}

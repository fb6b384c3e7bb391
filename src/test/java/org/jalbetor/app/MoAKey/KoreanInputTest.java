/*
 * Robolectric tests drive each Korean layout end to end: type() stores a layout code under
 * korean_input_mode, starts input on a "text" field through HostLauncher and presses each
 * space-separated token, which is a key label, a "#code", or a "drag:label:directions" gesture
 * with directions joined by +. Tests then check the field's text, its composing span, or
 * MoASipMgr's keyboard mode.
 */
package org.jalbetor.app.MoAKey;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Each Korean layout, chosen by the setting korean_input_mode, types 한글 and 까봐 into a text field. */
@RunWith(RobolectricTestRunner.class)
public class KoreanInputTest {

	@Before
	public void koreanFirst() {
		MoASipMgr.beforeKeyboardIsKorOrEng = true; // a test before may have left English on
		// and built the drag checker, whose drag size is kept, on a screen of another density
		ReflectionHelpers.setStaticField(MoADragCheck.class, "instance", null);
	}

	/**
	 * The setting is committed synchronously before the field starts, so the keyboard started for
	 * it can read the chosen style.
	 */
	private static HostLauncher.Field type(String style, String keys) {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("korean_input_mode", style).commit();
		HostLauncher.Field field = HostLauncher.startInput("text");
		for (String key : keys.split(" ")) {
			HostLauncher.press(field.view, key);
		}
		return field;
	}

	@Test
	public void moaLayoutTypesWithDrags() {
		HostLauncher.Field f = type("0", "drag:ㅎ:right ㄴ drag:ㄱ:downright ㄹ space drag:ㄲ:right drag:ㅂ:up+down+right");
		assertEquals(MoASipMgr.HANGUL, MoASipMgr.getKeyboardMode());
		assertEquals("한글 까봐", f.text());
		assertEquals("까봐", f.composing()); // the word composes until it ends
	}

	@Test
	public void twoHandLayoutTypesWithVowelKeysAndSlides() {
		assertEquals("한글 까봐", type("1", "ㅎ drag:ㅣ:down ㄴ ㄱ ㅡ ㄹ space ㄲ drag:ㅣ:down ㅂ ㆍ ㅡ ㅣ ㆍ").text());
	}

	@Test
	public void qwertyLayoutTypesWithKoreanShift() {
		// Shift before #9 gives the doubled consonant, the ㄲ of 까.
		assertEquals("한글 까봐", type("2", "#15 #-23 #12 #9 #-33 #14 space Shift #9 #-23 #6 #-21 #-23").text());
	}

	@Test
	public void cjiLayoutTypesWithStrokesAndMultiTap() {
		// Multi-tap: ㅅㅎ twice gives ㅎ, ㄴㄹ twice gives ㄹ, ㄱㅋ three times gives ㄲ.
		assertEquals("한글 까봐", type("3", "ㅅㅎ ㅅㅎ ㅣ ㆍ ㄴㄹ ㄱㅋ ㅡ ㄴㄹ ㄴㄹ space ㄱㅋ ㄱㅋ ㄱㅋ ㅣ ㆍ ㅂㅍ ㆍ ㅡ ㅣ ㆍ").text());
	}

	@Test
	public void cjiDragsPickTheConsonantAndTheVowel() {
		// down gives a key's third consonant, right its second; ㆍ dragged right is ㅏ, and back to the key ㅐ
		assertEquals("까캐", type("3", "drag:ㄱㅋ:down drag:ㆍ:right drag:ㄱㅋ:right drag:ㆍ:right+right+left+left").text());
	}

	@Test
	public void skyLayoutTypesWithMultiTap() {
		// ㅣㅡ tapped twice gives ㅡ, the second label of that key.
		assertEquals("한글 까봐", type("4", "ㅇㅎ ㅇㅎ ㅏㅑ ㄴㄹ ㄱㅋ ㅣㅡ ㅣㅡ ㄴㄹ ㄴㄹ space ㄱㅋ ㄱㅋ ㄱㅋ ㅏㅑ ㅂㅍ ㅗㅛ ㅏㅑ").text());
	}

	@Test
	public void naragulLayoutTypesWithStrokeAndDoubleKeys() {
		// 획 adds a stroke (ㅇ to ㅎ, ㅁ to ㅂ) and 쌍 doubles (ㄱ to ㄲ).
		assertEquals("한글 까봐", type("5", "ㅇ 획 ㅏㅓ ㄴ ㄱ ㅡ ㄹ space ㄱ 쌍 ㅏㅓ ㅁ 획 ㅗㅜ ㅏㅓ").text());
	}

	@Test
	public void backspaceTakesBackTheLastJamo() {
		HostLauncher.Field f = type("0", "drag:ㅎ:right drag:ㄱ:up+down+right");
		assertEquals("하과", f.text());
		// Each Del drops one jamo: 과 loses the ㅏ of ㅘ, then ㅗ, then ㄱ.
		String[] after = { "하고", "하ㄱ", "하", "" };
		for (String text : after) {
			HostLauncher.press(f.view, "Del");
			assertEquals(text, f.text());
		}
	}

	@Test
	public void bubbleShowsTheSyllableUnderTheFinger() {
		HostLauncher.Field f = type("0", "drag:ㅎ:right");
		int index = 0;
		// Finds the key whose first code is 12 (ㄴ); with no such key get() throws.
		while (f.view.getKeyboard().getKeys().get(index).codes[0] != 12) {
			index++;
		}
		android.inputmethodservice.Keyboard.Key n = f.view.getKeyboard().getKeys().get(index);
		long t = SystemClock.uptimeMillis();
		// Only a touch-down is sent, so mComposing holds the previewed 한 while the field still
		// composes 하.
		f.view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, n.x + n.width / 2f, n.y + n.height / 2f, 0));
		assertEquals("한", MoAKey.mComposing.toString());
		assertEquals(index, f.view.mBubbleKeyIndex);
		assertEquals("하", f.composing());
	}

	@Test
	public void korEngKeySwitchesBetweenKoreanAndEnglish() {
		// 한/영 commits 하, leaving nothing composing.
		HostLauncher.Field f = type("0", "drag:ㅎ:right 한/영");
		assertEquals(MoASipMgr.QWERTY, MoASipMgr.getKeyboardMode());
		assertEquals("", f.composing());
		for (String key : new String[] { "h", "한/영", "ㄴ" }) {
			HostLauncher.press(f.view, key);
		}
		assertEquals(MoASipMgr.HANGUL, MoASipMgr.getKeyboardMode());
		// The ㄴ typed after switching back starts a new syllable instead of joining the committed
		// 하.
		assertEquals("하hㄴ", f.text());
	}
}

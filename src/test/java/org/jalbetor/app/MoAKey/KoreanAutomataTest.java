package org.jalbetor.app.MoAKey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import org.jalbetor.app.MoAKey.MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE;

/**
 * The composition rules of the automata, through MoAKoreanKeyboardFactory as MoAKey drives it.
 * Consonants are MoA key codes (9 ㄱ, 12 ㄴ, 14 ㄹ, 3 ㄸ, 6 ㅂ, 20 ㅅ), vowels strokes (0 ㆍ 1 ㅡ 2 ㅣ)
 * or, for the qwerty style, whole jamo.
 */
@RunWith(RobolectricTestRunner.class)
public class KoreanAutomataTest {

	private final MoAKoreanKeyboardFactory f = MoAKoreanKeyboardFactory.getInstance();
	/** Everything committed so far. */
	private final StringBuilder made = new StringBuilder();

	private void start(KOREAN_INPUT_SYTLE style) {
		f.setKoreanInputStyle(style);
		f.initAutomataEnv();
	}

	/** Feeds "c9" (a consonant key) and "s2" (a stroke) or "v3157" (a jamo) inputs; the text composing after. */
	private String in(String inputs) {
		for (String i : inputs.split(" ")) {
			int v = Integer.parseInt(i.substring(1), i.charAt(0) == 'v' ? 16 : 10);
			f.MOA_Automata(i.charAt(0) == 'c', v);
			made.append(MoAKey.madeText(f));
		}
		return MoAKey.composedText(f);
	}

	@Test
	public void aFinalConsonantMovesToTheNextSyllable() {
		start(KOREAN_INPUT_SYTLE.MOAKEY);
		assertEquals("간", in("c9 s2 s0 c12"));
		assertEquals(3, f.getCurrentAutomataState());
		assertEquals("나", in("s2 s0"));
		assertEquals("가", made.toString());
		// of a compound final only its second part moves: 닭 + ㅏ = 달가
		assertEquals("닭", in("c8 s2 s0 c14 c9"));
		assertEquals("가", in("s2 s0"));
		assertEquals("가나달", made.toString());
	}

	@Test
	public void compoundVowelsAndFinals() {
		start(KOREAN_INPUT_SYTLE.MOAKEY);
		assertEquals("과", in("c9 s0 s1 s2 s0"));
		assertEquals("괘", in("s2"));
		f.initJOHAB();
		assertEquals("값", in("c9 s2 s0 c6 c20"));
		// ㄸ is never a final: it starts the next syllable
		f.initJOHAB();
		assertEquals("ㄸ", in("c9 s2 s0 c3"));
		assertEquals("가", made.toString());
		// whole vowels (qwerty) combine by the same pairs: ㅗ + ㅏ = ㅘ, ㅜ + ㅓ = ㅝ
		start(KOREAN_INPUT_SYTLE.QWERTY);
		assertEquals("과", in("c9 v3157 v314f"));
		assertEquals("워", in("c13 v315c v3153"));
	}

	@Test
	public void deleteUndoesOneInputAndRejectedInputChangesNothing() {
		start(KOREAN_INPUT_SYTLE.MOAKEY);
		in("c9 s2 s0 c6 c20");
		f.popFromAutomataHistoryStack();
		assertEquals("갑", MoAKey.composedText(f));
		f.popFromAutomataHistoryStack();
		f.popFromAutomataHistoryStack();
		assertEquals("기", MoAKey.composedText(f));
		// ‥ (two ㆍ waiting for their vowel) takes no third ㆍ
		f.initJOHAB();
		assertEquals("ㄱ\u2025", in("c9 s0 s0"));
		assertFalse(f.MOA_Automata(false, 0));
		assertEquals("ㄱ\u2025", MoAKey.composedText(f));
	}

	@Test
	public void previewsLeaveTheCompositionAsItWas() {
		start(KOREAN_INPUT_SYTLE.CJI);
		in("c24 c24");
		f.Backup_Automata();
		in("s2 s0 c25");
		f.Restore_Automata();
		assertEquals("ㅋ", MoAKey.composedText(f));
		assertEquals("ㄲ", in("c24"));
	}
}

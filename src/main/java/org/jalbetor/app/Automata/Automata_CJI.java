package org.jalbetor.app.Automata;

/**
 * 천지인 (CJI) automaton: the vowel strokes ㆍ ㅡ ㅣ of the MoA automaton plus the multi-tap
 * consonant keys 24..30. Pressing a consonant key again right after itself gives the next
 * consonant of the key (24: ㄱ ㅋ ㄲ). Direct consonants (MoA key codes 1..20, used by the drag
 * preview) and strokes 0..2 are taken as in Automata.
 */
public class Automata_CJI extends Automata {
	// keys 24..30: ㄱㅋㄲ, ㄴㄹ, ㄷㅌㄸ, ㅂㅍㅃ, ㅅㅎㅆ, ㅈㅊㅉ, ㅇㅁ (initial consonant indices)
	private static final int[][] CJI_KEYS = {{0, 15, 1}, {2, 5}, {3, 16, 4}, {7, 17, 8}, {9, 18, 10}, {12, 14, 13}, {11, 6}};

	public Automata_CJI() {
		super();
		mHoldLastSyllable = true;
	}

	@Override
	protected boolean process(boolean isJaum, int keycode) {
		if (isJaum && keycode >= 24 && keycode <= 30)
			return cycle(keycode, CONS, CJI_KEYS[keycode - 24]);
		return super.process(isJaum, keycode);
	}
}

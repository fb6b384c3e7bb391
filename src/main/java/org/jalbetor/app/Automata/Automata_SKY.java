package org.jalbetor.app.Automata;

/**
 * SKY keypad automaton. Keys are MoAKeyDefine.SIPKEY_IDX51..62 (key codes -51..-62); a key pressed
 * again right after itself gives its next letter. Vowels combine by the 2-beolsik rules plus ㅣ
 * (ㅏ+ㅣ=ㅐ, ㅓ+ㅣ=ㅔ, ...), since the layout has no ㅐ/ㅔ keys.
 */
public class Automata_SKY extends Automata {
	// 51 ㄱㅋㄲ, 52 ㄷㅌㄸ, 53 ㄴㄹ, 54 ㅁㅅㅆ, 55 ㅂㅍㅃ, 56 ㅈㅊㅉ, 57 ㅇㅎ (initial consonant indices)
	private static final int[][] SKY_CONSONANT_KEYS = {{0, 15, 1}, {3, 16, 4}, {2, 5}, {6, 9, 10}, {7, 17, 8},
			{12, 14, 13}, {11, 18}};
	// 58 ㅣㅡㅢ, 59 ㅏㅑ, 60 ㅓㅕ, 61 ㅗㅛ, 62 ㅜㅠ (medial vowel indices)
	private static final int[][] SKY_VOWEL_KEYS = {{20, 18, 19}, {0, 2}, {4, 6}, {8, 12}, {13, 17}};

	public Automata_SKY() {
		super();
		mHoldLastSyllable = true;
		mJoinVowelWithI = true;
	}

	@Override
	protected boolean process(boolean isJaum, int keycode) {
		if (keycode >= MoAKeyDefine.SIPKEY_IDX51 && keycode <= MoAKeyDefine.SIPKEY_IDX57)
			return cycle(keycode, CONS, SKY_CONSONANT_KEYS[keycode - MoAKeyDefine.SIPKEY_IDX51]);
		if (keycode >= MoAKeyDefine.SIPKEY_IDX58 && keycode <= MoAKeyDefine.SIPKEY_IDX62)
			return cycle(keycode, VOWEL, SKY_VOWEL_KEYS[keycode - MoAKeyDefine.SIPKEY_IDX58]);
		return super.process(isJaum, keycode);
	}
}

package org.jalbetor.app.Automata;

/**
 * Naragul keypad automaton. Keys are MoAKeyDefine.SIPKEY_IDX40..49 (key codes -40..-49): 40 ㄱ,
 * 41 ㄴ, 42 ㄹ, 43 ㅁ, 44 ㅅ, 45 ㅇ, 46 ㅏ/ㅓ, 47 ㅗ/ㅜ (pressed again: the other one), 48 ㅣ, 49 ㅡ.
 * SIPKEY_NARAGUL_ROTATION (획추가) and SIPKEY_NARAGUL_SSANG (쌍자음) change the last letter.
 * Vowels combine by the 2-beolsik rules plus ㅣ (ㅏ+ㅣ=ㅐ, ...).
 */
public class Automata_NARAGUL extends Automata {
	private static final int[][] NARAGUL_KEYS = {{0}, {2}, {5}, {6}, {9}, {11}, {0, 4}, {8, 13}, {20}, {18}};
	// 획추가: ㄱㅋ, ㄴㄷㅌ, ㅁㅂㅍ, ㅅㅈㅊ, ㅇㅎ / ㅏㅑ, ㅓㅕ, ㅗㅛ, ㅜㅠ
	private static final int[][] ROTATION_CONSONANTS = {{0, 15}, {2, 3, 16}, {6, 7, 17}, {9, 12, 14}, {11, 18}};
	private static final int[][] ROTATION_VOWELS = {{0, 2}, {4, 6}, {8, 12}, {13, 17}};
	// 쌍자음: ㄱㄲ, ㄷㄸ, ㅂㅃ, ㅅㅆ, ㅈㅉ
	private static final int[][] SSANG_CONSONANTS = {{0, 1}, {3, 4}, {7, 8}, {9, 10}, {12, 13}};

	public Automata_NARAGUL() {
		super();
		mHoldLastSyllable = true;
		mJoinVowelWithI = true;
	}

	@Override
	protected boolean process(boolean isJaum, int keycode) {
		if (keycode == MoAKeyDefine.SIPKEY_NARAGUL_ROTATION)
			return modifyLast(ROTATION_CONSONANTS, CONS) || modifyLast(ROTATION_VOWELS, VOWEL);
		if (keycode == MoAKeyDefine.SIPKEY_NARAGUL_SSANG)
			return modifyLast(SSANG_CONSONANTS, CONS);
		if (keycode >= MoAKeyDefine.SIPKEY_IDX40 && keycode <= MoAKeyDefine.SIPKEY_IDX49)
			return cycle(keycode, keycode <= MoAKeyDefine.SIPKEY_IDX45 ? CONS : VOWEL,
					NARAGUL_KEYS[keycode - MoAKeyDefine.SIPKEY_IDX40]);
		return super.process(isJaum, keycode);
	}
}

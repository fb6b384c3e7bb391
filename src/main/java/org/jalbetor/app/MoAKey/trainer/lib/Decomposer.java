package org.jalbetor.app.MoAKey.trainer.lib;

// Splits a Hangul syllable into its initial (cho), medial (jung) and final (jong) indexes and
// joins them again, for the miss-typing recorder of TestActivity.
public class Decomposer {
	private static final int SYLLABLE_FIRST = 0xAC00;	// 가
	private static final int SYLLABLE_LAST = 0xD7A3;	// 힣
	private static final int JUNG_COUNT = 21;
	private static final int JONG_COUNT = 28;
	private static final char JAMO_FIRST = 0x3131;	// ㄱ
	private static final char JAMO_LAST = 0x318E;
	private static final char JUNG_FIRST = 0x314F;	// ㅏ
	private static final char JUNG_LAST = 0x3163;	// ㅣ
	// compatibility jamo of the 19 initials, in syllable order
	private static final String CHO_JAMO = "ㄱㄲㄴㄷㄸㄹㅁㅂㅃㅅㅆㅇㅈㅉㅊㅋㅌㅍㅎ";

	// true when the text holds no Hangul at all
	public static boolean isEnglish(String text) {
		for (int i = 0; i < text.length(); i++) {
			char ch = text.charAt(i);
			if ((ch >= SYLLABLE_FIRST && ch <= SYLLABLE_LAST) || (ch >= JAMO_FIRST && ch <= JAMO_LAST))
				return false;
		}
		return true;
	}

	// {cho, jung, jong} of the first character. A syllable gives all three (jong 0 when it has
	// no final); a lone initial or vowel gives its index and -1 for the rest; anything else -1s.
	public static int[] split(String text) {
		int[] parts = { -1, -1, -1 };
		if (text == null || text.length() == 0)
			return parts;

		char ch = text.charAt(0);
		if (ch >= SYLLABLE_FIRST && ch <= SYLLABLE_LAST) {
			int index = ch - SYLLABLE_FIRST;
			parts[0] = index / (JUNG_COUNT * JONG_COUNT);
			parts[1] = (index / JONG_COUNT) % JUNG_COUNT;
			parts[2] = index % JONG_COUNT;
		} else if (ch >= JUNG_FIRST && ch <= JUNG_LAST) {
			parts[1] = ch - JUNG_FIRST;
		} else {
			parts[0] = CHO_JAMO.indexOf(ch);
		}
		return parts;
	}

	// inverse of split: a syllable when cho and jung are given (no final for jong -1 or 0),
	// else the lone initial or vowel, else nothing
	public static char[] combine(int cho, int jung, int jong) {
		if (cho >= 0 && jung >= 0)
			return new char[] { (char) (SYLLABLE_FIRST + (cho * JUNG_COUNT + jung) * JONG_COUNT + Math.max(jong, 0)) };
		if (cho >= 0)
			return new char[] { CHO_JAMO.charAt(cho) };
		if (jung >= 0)
			return new char[] { (char) (JUNG_FIRST + jung) };
		return new char[0];
	}
}

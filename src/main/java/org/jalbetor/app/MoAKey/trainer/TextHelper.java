/*
 * Splits text into words and compares typed output with a target text. getWord is the one
 * tokenizer every other method builds on: a run of chars in the 1–254 range that are not
 * separators forms a word, and any other char is a token of its own. getWordNumber counts words,
 * getTextByNumber cuts text after a given word count, and compareText finds where typed output
 * first departs from the target.
 */
package org.jalbetor.app.MoAKey.trainer;

public class TextHelper {
	public static boolean isSymbol(char ch) {
		char symbol[] = new char[] { ',', '.', ';', '?' , '!', '-', '(', ')' };

		for (int i = 0; i < symbol.length; i++) {
			if (ch == symbol[i])
				return true;
		}

		return false;
	}

	public static boolean isSpace(char ch) {
		if (ch == ' ' || ch == '\t') {
			return true;
		}
		return false;
	}

	public static boolean isAscii(char ch) {

		// Accepts codes 1 through 254, so Latin-1 letters also join words, while Hangul and other
		// chars become one-char tokens.
		if (((int) ch) > 0 && ((int) ch) < 255) {
			return true;
		}

		return false;
	}

	public static boolean isEnter(char ch) {
		if (ch == '\r' || ch == '\n') {
			return true;
		}
		return false;
	}

	public static boolean isSeparater(char ch) {
		if (isSymbol(ch) || isSpace(ch) || isEnter(ch)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Space, tab and line-break tokens are skipped, but symbols count. For example, "hi, you"
	 * gives "hi", ",", "you", which is 3.
	 */
	public static int getWordNumber(String text) {
		int i = 0, nIndex = 0;
		String s;

		while (nIndex < text.length()) {
			s = getWord(text, nIndex);

			if (isSpace(s.charAt(0)) || isEnter(s.charAt(0))) {
				nIndex++;
				continue;
			}

			nIndex += s.length();
			i++;
		}

		return i;
	}

	/**
	 * Keeps spaces and line breaks while adding whole tokens until number words have been taken.
	 * "a b c" with 2 returns "a b", and a tab comes back as a space.
	 */
	public static String getTextByNumber(String text, int number) {
		String result = "";
		int i = 0, j = 0;
		String s;

		while (i < text.length() && j < number) {
			s = getWord(text, i);
			if (isEnter(s.charAt(0)) || isSpace(s.charAt(0))) {

			} else {
				j++;
			}

			result = result + s;

			i += s.length();
		}

		return result;
	}

	/**
	 * Returns "" when start is at or past the end, and a single space for a leading tab.
	 */
	public static String getWord(String text, int start) {
		String rtn = "";

		int j = 0;
		for (int i = start; i < text.length(); i++) {
			char ch = text.charAt(i);
			if (isAscii(ch) && !TextHelper.isSeparater(ch)) {
				rtn += ch;
				j++;
			} else {
				if (j == 0) {
					if (TextHelper.isSpace(ch)) {
						rtn += ' ';
					} else {
						rtn += ch;
					}
				}
				break;
			}
		}

		return rtn;
	}

	/**
	 * Returns the offset in output where the first mismatching word starts. A run of spaces on
	 * either side matches a single space. For "ab cd" against "ab  cx", the words "ab" and the
	 * space match, then "cd" and "cx" differ, so the result is 4.
	 */
	public static int compareText(String text, String output) {
		int i = 0, j = 0;
		String s1, s2;
		while (i < text.length() && j < output.length()) {
			s1 = TextHelper.getWord(text, i);
			s2 = TextHelper.getWord(output, j);

			if (s1.compareTo(s2) != 0) {
				break;
			} else {
				if (s1.compareTo(" ") == 0) {
					do {
						i++;
					} while (i < text.length() && text.charAt(i) == ' ');

					do {
						j++;
					} while (j < output.length() && output.charAt(j) == ' ');
				} else {
					i += s1.length();
					j += s2.length();
				}
			}
		}

		return j;
	}

	/**
	 * Each run of consecutive spaces becomes one copy of replace, so "a  b" with "_" gives "a_b".
	 */
	public static String replaceTextSpace(String text, String replace) {
		String rtn = "";

		for (int k = 0; k < text.length();) {
			if (text.charAt(k) == ' ') {
				/* space 연속 체크 */
				do {
					k++;
				} while (k < text.length() && text.charAt(k) == ' ');
				rtn += replace;
				continue;
			}
			rtn += text.charAt(k);
			k++;
		}

		return rtn;
	}
}

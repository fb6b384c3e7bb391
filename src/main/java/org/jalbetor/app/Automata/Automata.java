package org.jalbetor.app.Automata;

import java.util.ArrayList;

/**
 * Hangul composition automaton of the MoA layout (and of the 2-beolsik QWERTY layout).
 *
 * Every accepted input is kept in mHistory, one entry per input, from the first input of the
 * syllable(s) still composing. The text is worked out again from that history after each input,
 * so popFromAutomataHistoryStack only has to drop the last entry.
 *
 * Input (MOA_Automata):
 *  - consonant (isJaum true): MoA key code 1..9, 11..20 (see KEY_TO_CHO), or a compatibility
 *    consonant jamo 0x3131..0x314E.
 *  - vowel (isJaum false): stroke 0 = ㆍ, 1 = ㅡ, 2 = ㅣ, or a compatibility vowel jamo
 *    0x314F..0x3163 (a whole vowel, combined by the 2-beolsik rules).
 *  - MoAKeyDefine.SIPKEY_BACKSPACE undoes one input.
 * Output: MADECODE = text finished by this input (0..2 chars, to commit); MAKECODE = text still
 * composing (0..2 chars). MAKECODE_cho/jung/jong_idx describe the last syllable in Unicode order
 * (cho -1 and jung -1 = none, jong 0 = none).
 */
public class Automata {
	/** 0 empty, 1 initial only, 2 initial+medial, 3 with final, 4 vowel or ㆍ without initial. */
	public static int g_current_State = 0;

	public int MADECODE_size = 0;
	public int[] MADECODE_ucode = new int[2];
	public int MAKECODE_size = 0;
	public int[] MAKECODE_ucode = new int[2];
	public int MAKECODE_cho_idx = -1;
	public int MAKECODE_jung_idx = -1;
	public int MAKECODE_jong_idx = 0;

	/** Index given to the last and to the one before the last accepted MOA_Automata call. */
	public int p_LastSIPKey = MoAKeyDefine.SIPKEY_ERROR;
	public int p_LastSIPKey_2 = MoAKeyDefine.SIPKEY_ERROR;

	/** Input kinds: {kind, value, key, tap}. value = cho index, stroke, or jung index. */
	protected static final int CONS = 0, STROKE = 1, VOWEL = 2;
	private static final int FAIL = -9, NONE = -1, DOT1 = -2, DOT2 = -3;

	/**
	 * Multi-tap layouts keep a finished syllable composing while the next syllable is one input
	 * long, because that input may still change into a final of it (e.g. 안 + ㅇ → ㅎ gives 않).
	 */
	protected boolean mHoldLastSyllable = false;
	/** Adds ㅏ+ㅣ=ㅐ, ㅑ+ㅣ=ㅒ, ㅓ+ㅣ=ㅔ, ㅕ+ㅣ=ㅖ, ㅘ+ㅣ=ㅙ, ㅝ+ㅣ=ㅞ for layouts without ㅐ/ㅔ keys. */
	protected boolean mJoinVowelWithI = false;

	protected ArrayList<int[]> mHistory = new ArrayList<int[]>();
	private ArrayList<int[]> mBackupHistory = null;
	private int[] mBackupValues = null;

	// MoA key code -> initial consonant index (ㄱ ㄲ ㄴ ㄷ ㄸ ㄹ ㅁ ㅂ ㅃ ㅅ ㅆ ㅇ ㅈ ㅉ ㅊ ㅋ ㅌ ㅍ ㅎ = 0..18)
	private static final int[] KEY_TO_CHO = {-1, 8, 13, 4, 1, 10, 7, 12, 3, 0, -1, 6, 2, 11, 5, 18, 15, 16, 14, 17, 9};
	private static final int[] CHO_COMPAT = {0x3131, 0x3132, 0x3134, 0x3137, 0x3138, 0x3139, 0x3141, 0x3142, 0x3143,
			0x3145, 0x3146, 0x3147, 0x3148, 0x3149, 0x314A, 0x314B, 0x314C, 0x314D, 0x314E};
	// initial index -> final index (0 = cannot be a final: ㄸ ㅃ ㅉ)
	private static final int[] CHO_TO_JONG = {1, 2, 4, 7, 0, 8, 16, 17, 0, 19, 20, 21, 22, 0, 23, 24, 25, 26, 27};
	// {first, second, compound final}: ㄳ ㄵ ㄶ ㄺ ㄻ ㄼ ㄽ ㄾ ㄿ ㅀ ㅄ
	private static final int[][] JONG_PAIRS = {{0, 9, 3}, {2, 12, 5}, {2, 18, 6}, {5, 0, 9}, {5, 6, 10}, {5, 7, 11},
			{5, 9, 12}, {5, 16, 13}, {5, 17, 14}, {5, 18, 15}, {7, 9, 18}};
	// {first, second, compound vowel}: ㅘ ㅙ ㅚ ㅝ ㅞ ㅟ ㅢ
	private static final int[][] VOWEL_PAIRS = {{8, 0, 9}, {8, 1, 10}, {8, 20, 11}, {13, 4, 14}, {13, 5, 15},
			{13, 20, 16}, {18, 20, 19}};
	private static final int[][] VOWEL_I_PAIRS = {{0, 20, 1}, {2, 20, 3}, {4, 20, 5}, {6, 20, 7}, {9, 20, 10}, {14, 20, 15}};
	// vowel state (row: none, ㆍ, ‥, then ㅏ..ㅣ) + stroke (ㆍ, ㅡ, ㅣ) -> next vowel state,
	// the stroke sequences of MoACorrection.JUNGTransitionTable
	private static final int[][] STROKE_NEXT = {
			{DOT1, 18, 20},      // none -> ㆍ ㅡ ㅣ
			{DOT2, 8, 4},        // ㆍ -> ‥ ㅗ ㅓ
			{FAIL, 12, 6},       // ‥ -> ㅛ ㅕ
			{2, FAIL, 1},        // ㅏ -> ㅑ ㅐ
			{FAIL, FAIL, FAIL},  // ㅐ
			{FAIL, FAIL, 3},     // ㅑ -> ㅒ
			{FAIL, FAIL, FAIL},  // ㅒ
			{FAIL, FAIL, 5},     // ㅓ -> ㅔ
			{FAIL, FAIL, FAIL},  // ㅔ
			{FAIL, FAIL, 7},     // ㅕ -> ㅖ
			{FAIL, FAIL, FAIL},  // ㅖ
			{FAIL, FAIL, 11},    // ㅗ -> ㅚ
			{FAIL, FAIL, 10},    // ㅘ -> ㅙ
			{FAIL, FAIL, FAIL},  // ㅙ
			{9, FAIL, FAIL},     // ㅚ -> ㅘ
			{FAIL, FAIL, FAIL},  // ㅛ
			{17, FAIL, 16},      // ㅜ -> ㅠ ㅟ
			{FAIL, FAIL, 15},    // ㅝ -> ㅞ
			{FAIL, FAIL, FAIL},  // ㅞ
			{FAIL, FAIL, FAIL},  // ㅟ
			{FAIL, FAIL, 14},    // ㅠ -> ㅝ
			{13, FAIL, 19},      // ㅡ -> ㅜ ㅢ
			{FAIL, FAIL, FAIL},  // ㅢ
			{0, FAIL, FAIL}};    // ㅣ -> ㅏ

	/** One syllable of the composition; start = index of its first input in the history. */
	private static class Syllable {
		int cho = -1, jung = -1, jong1 = -1, jong2 = -1, dots = 0, start, jongStart1, jongStart2;

		Syllable(int start) {
			this.start = start;
		}
	}

	public Automata() {
		initAutomataEnv();
	}

	public void initJOHAB() {
		mHistory.clear();
		makeCode(compose(mHistory));
	}

	public void initAutomataEnv() {
		initJOHAB();
		MADECODE_size = 0;
		MADECODE_ucode[0] = 0;
		MADECODE_ucode[1] = 0;
		p_LastSIPKey = MoAKeyDefine.SIPKEY_ERROR;
		p_LastSIPKey_2 = MoAKeyDefine.SIPKEY_ERROR;
		mBackupHistory = null;
	}

	/**
	 * Returns false when the input is not accepted; nothing changes then. An empty MAKECODE (the
	 * caller cleared it) starts a new syllable.
	 */
	public boolean MOA_Automata(boolean isJaum, int keycode) {
		MADECODE_size = 0;
		if (MAKECODE_size == 0)
			mHistory.clear();
		if (keycode == MoAKeyDefine.SIPKEY_BACKSPACE) {
			boolean popped = mHistory.size() > 0;
			popFromAutomataHistoryStack();
			return popped;
		}
		if (!process(isJaum, keycode))
			return false;
		p_LastSIPKey_2 = p_LastSIPKey;
		p_LastSIPKey = keycode;
		return true;
	}

	/** Undoes the last input; pops nothing when nothing is composing. */
	public void popFromAutomataHistoryStack() {
		MADECODE_size = 0;
		if (MAKECODE_size == 0)
			mHistory.clear();
		if (mHistory.size() > 0)
			mHistory.remove(mHistory.size() - 1);
		p_LastSIPKey = MoAKeyDefine.SIPKEY_ERROR;
		makeCode(compose(mHistory));
	}

	public void Backup_Automata() {
		mBackupHistory = new ArrayList<int[]>(mHistory);
		mBackupValues = new int[]{MADECODE_size, MADECODE_ucode[0], MADECODE_ucode[1], MAKECODE_size,
				MAKECODE_ucode[0], MAKECODE_ucode[1], MAKECODE_cho_idx, MAKECODE_jung_idx, MAKECODE_jong_idx,
				p_LastSIPKey, p_LastSIPKey_2, g_current_State};
	}

	public void Restore_Automata() {
		if (mBackupHistory == null)
			return;
		mHistory = new ArrayList<int[]>(mBackupHistory);
		int[] v = mBackupValues;
		MADECODE_size = v[0];
		MADECODE_ucode[0] = v[1];
		MADECODE_ucode[1] = v[2];
		MAKECODE_size = v[3];
		MAKECODE_ucode[0] = v[4];
		MAKECODE_ucode[1] = v[5];
		MAKECODE_cho_idx = v[6];
		MAKECODE_jung_idx = v[7];
		MAKECODE_jong_idx = v[8];
		p_LastSIPKey = v[9];
		p_LastSIPKey_2 = v[10];
		g_current_State = v[11];
	}

	/** Turns one key index into an input and adds it; layouts with other keys override this. */
	protected boolean process(boolean isJaum, int keycode) {
		int[] input = directInput(isJaum, keycode);
		return input != null && input(input, false);
	}

	/** A consonant key of the MoA layout, a stroke, or a compatibility jamo; null otherwise. */
	protected int[] directInput(boolean isJaum, int keycode) {
		for (int i = 0; i < CHO_COMPAT.length; i++)
			if (CHO_COMPAT[i] == keycode)
				return new int[]{CONS, i, keycode, 0};
		if (keycode >= 0x314F && keycode <= 0x3163)
			return new int[]{VOWEL, keycode - 0x314F, keycode, 0};
		if (isJaum && keycode >= 0 && keycode < KEY_TO_CHO.length && KEY_TO_CHO[keycode] >= 0)
			return new int[]{CONS, KEY_TO_CHO[keycode], keycode, 0};
		if (!isJaum && keycode >= 0 && keycode <= 2)
			return new int[]{STROKE, keycode, keycode, 0};
		return null;
	}

	/**
	 * Multi-tap key: the same key pressed again right after itself replaces its last input by the
	 * next value of the key (values[0], values[1], ... and round again).
	 */
	protected boolean cycle(int key, int kind, int[] values) {
		int n = mHistory.size();
		if (values.length > 1 && n > 0 && key == p_LastSIPKey && mHistory.get(n - 1)[2] == key) {
			int tap = (mHistory.get(n - 1)[3] + 1) % values.length;
			return input(new int[]{kind, values[tap], key, tap}, true);
		}
		return input(new int[]{kind, values[0], key, 0}, false);
	}

	/** Changes the last input by one of the rows of kind/value cycles (e.g. {ㄱ, ㅋ}); false if none fits. */
	protected boolean modifyLast(int[][] cycles, int kind) {
		int n = mHistory.size();
		if (n == 0)
			return false;
		int[] last = mHistory.get(n - 1);
		if (last[0] != kind)
			return false;
		for (int[] row : cycles)
			for (int i = 0; i < row.length; i++)
				if (row[i] == last[1])
					return input(new int[]{kind, row[(i + 1) % row.length], last[2], last[3]}, true);
		return false;
	}

	/** Adds (or puts in place of the last) one input, then commits what can no longer change. */
	protected boolean input(int[] input, boolean replaceLast) {
		ArrayList<int[]> next = new ArrayList<int[]>(mHistory);
		if (replaceLast)
			next.remove(next.size() - 1);
		next.add(input);
		ArrayList<Syllable> syl = compose(next);
		if (syl == null)
			return false;
		mHistory = next;

		int keep = syl.size() - 1;
		if (mHoldLastSyllable && keep > 0 && mHistory.size() - syl.get(keep).start == 1
				&& syl.get(keep - 1).dots == 0)
			keep--;
		MADECODE_size = 0;
		for (int i = 0; i < keep; i++)
			MADECODE_size = appendText(syl.get(i), MADECODE_ucode, MADECODE_size);
		if (keep > 0) {
			mHistory = new ArrayList<int[]>(mHistory.subList(syl.get(keep).start, mHistory.size()));
			syl = compose(mHistory);
		}
		makeCode(syl);
		return true;
	}

	/** Builds the syllables of the inputs; null when the last input is not possible (‥ + ㆍ). */
	private ArrayList<Syllable> compose(ArrayList<int[]> inputs) {
		ArrayList<Syllable> out = new ArrayList<Syllable>();
		Syllable cur = new Syllable(0);
		out.add(cur);
		for (int i = 0; i < inputs.size(); i++) {
			int[] in = inputs.get(i);
			if (in[0] == CONS) {
				if (cur.cho < 0 && cur.jung < 0 && cur.dots == 0)
					cur.cho = in[1];
				else if (!addJong(cur, in[1], i)) {
					cur = new Syllable(i);
					cur.cho = in[1];
					out.add(cur);
				}
				continue;
			}
			int state = (cur.jung >= 0 && cur.jong1 < 0) ? cur.jung : (cur.dots == 0 ? NONE : (cur.dots == 1 ? DOT1 : DOT2));
			int v = nextVowel(state, in);
			if (v == FAIL) {
				if (state <= DOT1 && in[0] == STROKE)
					return null;
				cur = new Syllable(i);
				out.add(cur);
				v = nextVowel(NONE, in);
			} else if (cur.jong1 >= 0 && v >= 0) {
				// a vowel after a final: the (last part of the) final starts the next syllable
				Syllable moved = new Syllable(cur.jong2 >= 0 ? cur.jongStart2 : cur.jongStart1);
				moved.cho = cur.jong2 >= 0 ? cur.jong2 : cur.jong1;
				if (cur.jong2 >= 0)
					cur.jong2 = -1;
				else
					cur.jong1 = -1;
				cur.dots = 0;
				cur = moved;
				out.add(cur);
			}
			if (v >= 0) {
				cur.jung = v;
				cur.dots = 0;
			} else {
				cur.dots = (v == DOT1) ? 1 : 2;
			}
		}
		return out;
	}

	private int nextVowel(int state, int[] in) {
		if (in[0] == STROKE)
			return STROKE_NEXT[state >= 0 ? state + 3 : -state - 1][in[1]];
		if (state == NONE)
			return in[1];
		if (state < 0)
			return FAIL;
		for (int[] p : VOWEL_PAIRS)
			if (p[0] == state && p[1] == in[1])
				return p[2];
		if (mJoinVowelWithI)
			for (int[] p : VOWEL_I_PAIRS)
				if (p[0] == state && p[1] == in[1])
					return p[2];
		return FAIL;
	}

	private boolean addJong(Syllable s, int cho, int index) {
		if (s.cho < 0 || s.jung < 0 || s.dots != 0)
			return false;
		if (s.jong1 < 0) {
			if (CHO_TO_JONG[cho] == 0)
				return false;
			s.jong1 = cho;
			s.jongStart1 = index;
			return true;
		}
		if (s.jong2 < 0 && jongIndex(s.jong1, cho) > 0) {
			s.jong2 = cho;
			s.jongStart2 = index;
			return true;
		}
		return false;
	}

	private static int jongIndex(int first, int second) {
		if (first < 0)
			return 0;
		if (second < 0)
			return CHO_TO_JONG[first];
		for (int[] p : JONG_PAIRS)
			if (p[0] == first && p[1] == second)
				return p[2];
		return 0;
	}

	private static int appendText(Syllable s, int[] code, int size) {
		int c = 0;
		if (s.cho >= 0 && s.jung >= 0)
			c = 0xAC00 + (s.cho * 21 + s.jung) * 28 + jongIndex(s.jong1, s.jong2);
		else if (s.cho >= 0)
			c = CHO_COMPAT[s.cho];
		else if (s.jung >= 0)
			c = 0x314F + s.jung;
		if (c != 0 && size < code.length)
			code[size++] = c;
		if (s.dots > 0 && size < code.length)
			code[size++] = (s.dots == 1) ? 0x00B7 : 0x2025;
		return size;
	}

	private void makeCode(ArrayList<Syllable> syl) {
		MAKECODE_size = 0;
		MAKECODE_ucode[0] = 0;
		MAKECODE_ucode[1] = 0;
		for (Syllable s : syl)
			MAKECODE_size = appendText(s, MAKECODE_ucode, MAKECODE_size);
		Syllable last = syl.get(syl.size() - 1);
		MAKECODE_cho_idx = last.cho;
		MAKECODE_jung_idx = last.jung;
		MAKECODE_jong_idx = jongIndex(last.jong1, last.jong2);
		if (last.cho >= 0)
			g_current_State = (last.jung < 0) ? 1 : (last.jong1 < 0 ? 2 : 3);
		else
			g_current_State = (last.jung >= 0 || last.dots > 0) ? 4 : 0;
	}
}

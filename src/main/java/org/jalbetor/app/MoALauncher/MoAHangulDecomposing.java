/*
 * Turns Hangul text, given as an array of code points, into the sequence of MoA key symbols that
 * would type it. Each precomposed syllable is split arithmetically into initial, medial and final
 * indexes. Those indexes pick rows of key codes from the KEYSEQ_MOA_* tables, and each key code
 * then indexes KAC_KOREAN_TO_KEYSEQ_SYMBOL_TABLE to give the output char. DecomposeString builds
 * the full sequence into idstr and idlen, and DecomposeChoString builds only the initials into
 * cho_idstr and cho_idlen. Both pass the split indexes through the static g_*_idx and
 * cho_idx_forJAMO fields, so those values only hold right after a decompose call.
 */
package org.jalbetor.app.MoALauncher;

public class MoAHangulDecomposing {
	public static final String KAC_KEYBOARD_NAME_MOA = "MOA";

	public static final int KAC_MAX_KEYSEQ_LEN = 32;
	public static final int MAX_KEYSEQ_MOA = 5;
	public static final int KAC_MAX_STRING_LEN = 32;

	public static final int KAC_KOREAN_UNICODE_CHO_COUNT = 19;
	public static final int KAC_KOREAN_UNICODE_JUNG_COUNT = 21;
	public static final int KAC_KOREAN_UNICODE_JONG_COUNT = 28;
	
	public static final int KAC_KOREAN_SYLLABLE_UNICODE_START = 0xAC00;
	/**
	 * One past the last syllable, 0xD7A3; the syllable check excludes it.
	 */
	public static final int KAC_KOREAN_SYLLABLE_UNICODE_END   = 0xD7A4;
	/**
	 * 11172 codes, 0xAC00 through 0xD7A3, which is 19 × 21 × 28 initial, medial and final
	 * combinations.
	 */
	public static final int KAC_KOREAN_SYLLABLE_UNICODE_NUM   = (KAC_KOREAN_SYLLABLE_UNICODE_END - KAC_KOREAN_SYLLABLE_UNICODE_START);

	public static final int KAC_KOREAN_JAMO_UNICODE_START          = 0x3130;
	public static final int KAC_KOREAN_JAMO_UNICODE_END            = 0x3190;
	/**
	 * 96 codes; the jamo check includes the end value as well.
	 */
	public static final int KAC_KOREAN_JAMO_UNICODE_NUM            = (KAC_KOREAN_JAMO_UNICODE_END - KAC_KOREAN_JAMO_UNICODE_START);
	
	/**
	 * Initial, medial and final indexes of the syllable last split by
	 * KAC_DECOMPOSE_KOREAN_SYLLABLE_UNICODE; they are static, so every instance and call shares
	 * them.
	 */
	public static int g_cho_idx;
	public static int g_jung_idx;
	public static int g_jong_idx;
	/**
	 * Initial index of the last jamo looked up, or -1 when that jamo is not an initial.
	 */
	public static int cho_idx_forJAMO;

	/**
	 * Offset from 0x3130 of each jamo that can be an initial, in initial order, so position i is
	 * initial index i; 0x3131 has offset 1 and gives index 0.
	 */
	public static final int[] KAC_KOREAN_JAMO_UNICODE_CHO_INDEXES = {
		1, 2, 4, 7, 8, 9, 17, 
		18, 19, 21, 22, 23, 24, 25,
		26, 27, 28, 29, 30
	};

	public static final int KAC_KOREAN_CHUN_UNICODE    = 0x00B7;
	public static final int KAC_KOREAN_CHUNCHUN_UNICODE = 0x2025;


	public static final int KAC_MAX_RESULTROW_NUM	=	(16);	

	enum KAC_WORD_TYPE {
		KAC_WORD_TYPE_DEFAULT,	
		KAC_WORD_TYPE_USER,

		KAC_WORD_TYPE_MAX				
	};	

	enum KAC_KEYBOARD_TYPE {
		KAC_KEYBOARD_TYPE_MOA,
		KAC_KEYBOARD_TYPE_QTY,
		KAC_KEYBOARD_TYPE_CJI,		//Chon-Ji-In keyboard

		KAC_KEYBOARD_TYPE_MAX
	};

	private static MoAHangulDecomposing mInstance = null;
	
	public int idlen;	
	/**
	 * Key symbols built by DecomposeString; only the first idlen chars are meaningful, and every
	 * call zeroes all 32 slots before writing.
	 */
	public char[] idstr = new char[KAC_MAX_KEYSEQ_LEN];
	public int cho_idlen;	
	public char[] cho_idstr = new char[KAC_MAX_KEYSEQ_LEN];

	/**
	 * Indexed by key code: 0 is a blank, 0x01 to 0x13 are the consonant keys, and the vowel keys
	 * 0x14, 0x15 and 0x16 map to '!', '@' and '#'; its 23 entries match KAC_KOREAN_KEY_MAX.
	 */
	public final char KAC_KOREAN_TO_KEYSEQ_SYMBOL_TABLE[] = {
		' ', '\u3131', '\u3132', '\u3134', '\u3137', '\u3138', '\u3139', '\u3141', '\u3142', '\u3143', '\u3145', '\u3146', '\u3147',
		'\u3148', '\u3149', '\u314a', '\u314b', '\u314c', '\u314d', '\u314e', '!', '@', '#'
	};

	public int _kac_default_datastore_type = 0;
	
	public static final int KAC_KOREAN_KEY_NONE = 0x00;
	public static final int KAC_KOREAN_KEY_JAEUM_KIYEOG = 0x01;		
	public static final int KAC_KOREAN_KEY_JAEUM_SSANGKIYEOG = 0x02;
	public static final int KAC_KOREAN_KEY_JAEUM_NIEUN = 0x03;
	public static final int KAC_KOREAN_KEY_JAEUM_DIKEUD = 0x04;
	public static final int KAC_KOREAN_KEY_JAEUM_SSANGDIKEUD = 0x05;
	public static final int KAC_KOREAN_KEY_JAEUM_RIEUL = 0x06;
	public static final int KAC_KOREAN_KEY_JAEUM_MIEUM = 0x07;
	public static final int KAC_KOREAN_KEY_JAEUM_PIEUB = 0x08;
	public static final int KAC_KOREAN_KEY_JAEUM_SSANGPIEUB = 0x09;
	public static final int KAC_KOREAN_KEY_JAEUM_SIOS = 0x0A;
	public static final int KAC_KOREAN_KEY_JAEUM_SSANGSIOS = 0x0B;
	public static final int KAC_KOREAN_KEY_JAEUM_IEUNG = 0x0C;
	public static final int KAC_KOREAN_KEY_JAEUM_JIEUJ = 0x0D;
	public static final int KAC_KOREAN_KEY_JAEUM_SSANGJIEUJ = 0x0E;
	public static final int KAC_KOREAN_KEY_JAEUM_CIEUC = 0x0F;
	public static final int KAC_KOREAN_KEY_JAEUM_KHIEUQ = 0x10;
	public static final int KAC_KOREAN_KEY_JAEUM_TIEUT = 0x11;
	public static final int KAC_KOREAN_KEY_JAEUM_PHIEUF = 0x12;
	public static final int KAC_KOREAN_KEY_JAEUM_HIEUH = 0x13;
	public static final int KAC_KOREAN_KEY_MOEUM_ARAEA = 0x14;
	public static final int KAC_KOREAN_KEY_MOEUM_EU = 0x15;
	public static final int KAC_KOREAN_KEY_MOEUM_YI = 0x16;
	public static final int KAC_KOREAN_KEY_MAX = 23;
	public static final int KAC_KOREAN_KEY_INVALID = -1;

	/**
	 * Key codes per initial index, zero-terminated; initial i is the single consonant key i + 1.
	 */
	public int KEYSEQ_MOA_CHO[][] = {
			{0x01, 0}, {0x02, 0}, {0x03, 0}, {0x04, 0}, {0x05, 0}, 
			{0x06, 0}, {0x07, 0}, {0x08, 0}, {0x09, 0}, {0x0A, 0},
			{0x0B, 0}, {0x0C, 0}, {0x0D, 0}, {0x0E, 0}, {0x0F, 0}, 
			{0x10, 0}, {0x11, 0}, {0x12, 0}, {0x13, 0},
	};

	/**
	 * Vowel key codes per medial index, zero-terminated; a row holding MAX_KEYSEQ_MOA keys has no
	 * terminator and is stopped by the loop bound j < MAX_KEYSEQ_MOA instead.
	 */
	public int KEYSEQ_MOA_JUNG[][] = {
			{0x16, 0x14, 0}, {0x16, 0x14, 0x16, 0}, {0x16, 0x14, 0x14, 0}, 				{0x16, 0x14, 0x14, 0x16, 0},
			{0x14, 0x16, 0}, {0x14, 0x16, 0x16, 0},								 		{0x14, 0x14, 0x16, 0},
			{0x14, 0x14, 0x16, 0x16, 0},										 			{0x14, 0x15, 0}, 
			{0x14, 0x15, 0x16, 0x14, 0},													{0x14, 0x15, 0x16, 0x14, 0x16},
			{0x14, 0x15, 0x16, 0},															{0x14, 0x14, 0x15, 0},
			{0x15, 0x14, 0}, 																{0x15, 0x14, 0x14, 0x16, 0},
			{0x15, 0x14, 0x14, 0x16, 0x16},													{0x15, 0x14, 0x16, 0},
			{0x15, 0x14, 0x14, 0},															{0x15, 0},
			{0x15, 0x16, 0},																{0x16, 0},
	};

	/**
	 * Consonant key codes per final index, zero-terminated; row 0 means no final and yields no
	 * keys, and a cluster final takes two keys, as {1, 10} is KIYEOG then SIOS.
	 */
	public int KEYSEQ_MOA_JONG[][] = {
			{0, 0},						{1, 0},					{2, 0}, 		{1, 10, 0},				{3, 0}, 
			{3, 13, 0},					{3, 19, 0}, 			{4, 0}, 		{6, 0},					{6, 1, 0},
			{6, 7, 0},					{6, 8, 0},				{6, 10, 0},		{6, 17, 0},				{6, 18, 0},
			{6, 19, 0},					{7, 0},					{8, 0},			{8, 10, 0},				{10, 0},
			{11, 0},					{12, 0},				{13, 0},		{15, 0}, 			{16, 0}, 
			{17, 0},					{18, 0},				{19, 0},
	};

	
	/**
	 * Creates the shared instance on the first call and returns that same one afterwards.
	 */
	public static MoAHangulDecomposing getInstance(){
		if (mInstance == null)
			mInstance = new MoAHangulDecomposing();		
		return mInstance;
	}
	
	/**
	 * Uses the Unicode layout code = 0xAC00 + (cho × 21 + jung) × 28 + jong. For 0xD55C, uTmp is
	 * 10588, so jong = 10588 % 28 = 4, jung = 10584 / 28 % 21 = 378 % 21 = 0, and cho = (378 - 0)
	 * / 21 = 18. Callers check first that the code is a syllable, because a code below 0xAC00
	 * makes uTmp negative and the indexes negative.
	 */
	public void KAC_DECOMPOSE_KOREAN_SYLLABLE_UNICODE(int kcode_forSyllable) {
		int uTmp = kcode_forSyllable - KAC_KOREAN_SYLLABLE_UNICODE_START;
	
		g_jong_idx = (uTmp) % KAC_KOREAN_UNICODE_JONG_COUNT;
		g_jung_idx = ((uTmp - g_jong_idx) / KAC_KOREAN_UNICODE_JONG_COUNT % KAC_KOREAN_UNICODE_JUNG_COUNT);
		g_cho_idx = ((uTmp - g_jong_idx)/KAC_KOREAN_UNICODE_JONG_COUNT - g_jung_idx)/KAC_KOREAN_UNICODE_JUNG_COUNT;
	}

	/**
	 * Linear search over the initial offsets that returns the matching initial index and also
	 * leaves it in cho_idx_forJAMO. It returns -1 for any jamo whose offset is absent, such as
	 * vowels. For 0x3134, offset 4 sits at position 2.
	 */
	public int KAC_DECOMPOSE_KOREAN_JAMO_UNICODE(int kcode_forJAMO) {
		cho_idx_forJAMO = -1;
		for (int i=0; i<KAC_KOREAN_UNICODE_CHO_COUNT; i++){
			if (KAC_KOREAN_JAMO_UNICODE_CHO_INDEXES[i] == (kcode_forJAMO - KAC_KOREAN_JAMO_UNICODE_START)){
				cho_idx_forJAMO = i;
			}
		}
		
		return cho_idx_forJAMO;
		
	}	

	/**
	 * Rebuilds idstr and idlen from at most 32 input codes, writing one symbol per key press; a
	 * null array leaves the buffer empty. A syllable gives its initial, medial and final keys in
	 * that order, a consonant jamo gives its initial keys, a vowel jamo gives its medial keys, and
	 * a dot gives ARAEA presses. Symbols past 32 are dropped.
	 */
	void DecomposeString(int kcodestr[])
	{
		idlen = 0;
		for(int i=0; i<KAC_MAX_KEYSEQ_LEN; i++){		
			idstr[i] = 0x00;
		}
		
		if (kcodestr != null) {
		// an invalid cho or jung index ends the scan, but the current syllable is still finished
		boolean decoding = true;
		for (int i = 0; (i < KAC_MAX_KEYSEQ_LEN) && (i < kcodestr.length) && decoding; i++) {
			if (KAC_CHECK_KOREAN_SYLLABLE_UNICODE(kcodestr[i])) {
				KAC_DECOMPOSE_KOREAN_SYLLABLE_UNICODE (kcodestr[i]);
	
				if (CHECK_ARRAY_IDX(g_cho_idx, KAC_KOREAN_UNICODE_CHO_COUNT)) {
					for (int j = 0; j < MAX_KEYSEQ_MOA; j++){
						if (KEYSEQ_MOA_CHO[g_cho_idx][j] != 0){
							if (idlen < KAC_MAX_KEYSEQ_LEN) {
								int key_code = KEYSEQ_MOA_CHO[g_cho_idx][j];
								// Only key codes 0 to 22 have a symbol; any other code is skipped
								// without output.
								if(CHECK_ARRAY_IDX(key_code, KAC_KOREAN_KEY_MAX)){
									idstr[idlen++] = KAC_KOREAN_TO_KEYSEQ_SYMBOL_TABLE[key_code];
								}
							}
						} else {
							break;
						}
					}
				} else {
					decoding = false;
				}
	
				if (CHECK_ARRAY_IDX(g_jung_idx, KAC_KOREAN_UNICODE_JUNG_COUNT)) {
					for (int j = 0; j < MAX_KEYSEQ_MOA; j++){
						if (KEYSEQ_MOA_JUNG[g_jung_idx][j] != 0){
							if (idlen < KAC_MAX_KEYSEQ_LEN) {
								int key_code = KEYSEQ_MOA_JUNG[g_jung_idx][j];
								if(CHECK_ARRAY_IDX(key_code, KAC_KOREAN_KEY_MAX)){
									idstr[idlen++] = KAC_KOREAN_TO_KEYSEQ_SYMBOL_TABLE[key_code];
								}
							}
						} else {
							break;
						}
					}
				} else {
					decoding = false;
				}
	
				// A bad final index stops the scan at once, unlike the initial and medial cases.
				if (CHECK_ARRAY_IDX(g_jong_idx, KAC_KOREAN_UNICODE_JONG_COUNT)) {
					for (int j = 0; j < MAX_KEYSEQ_MOA; j++){
						if (KEYSEQ_MOA_JONG[g_jong_idx][j] != 0){
							if (idlen < KAC_MAX_KEYSEQ_LEN) {
								int key_code = KEYSEQ_MOA_JONG[g_jong_idx][j];
								if(CHECK_ARRAY_IDX(key_code, KAC_KOREAN_KEY_MAX))
									idstr[idlen++] = KAC_KOREAN_TO_KEYSEQ_SYMBOL_TABLE[key_code];
							}
						}
						else {
							break;
						}
					}
				} else {
					break;
				}
			}
			else if(KAC_CHECK_KOREAN_JAMO_UNICODE(kcodestr[i])) {
				// A jamo is tried as an initial first, and a miss falls through to the vowel test.
				cho_idx_forJAMO = KAC_DECOMPOSE_KOREAN_JAMO_UNICODE(kcodestr[i]);
	
				if (CHECK_ARRAY_IDX(cho_idx_forJAMO, KAC_KOREAN_UNICODE_CHO_COUNT)) {
					for (int j = 0; j < MAX_KEYSEQ_MOA; j++){
						if (KEYSEQ_MOA_CHO[cho_idx_forJAMO][j] != 0){
							if (idlen < KAC_MAX_KEYSEQ_LEN) {
								int key_code = KEYSEQ_MOA_CHO[cho_idx_forJAMO][j];
								if(CHECK_ARRAY_IDX(key_code, KAC_KOREAN_KEY_MAX)){
									idstr[idlen++] = KAC_KOREAN_TO_KEYSEQ_SYMBOL_TABLE[key_code];
								}
							}
						} else {
							break;
						}
					}
				} else if (CHECK_ARRAY_IDX(kcodestr[i] - 0x314F, KAC_KOREAN_UNICODE_JUNG_COUNT)) {
					// a vowel jamo, U+314F to U+3163 in medial order, gives the keys of its medial
					for (int j = 0; j < MAX_KEYSEQ_MOA && KEYSEQ_MOA_JUNG[kcodestr[i] - 0x314F][j] != 0; j++){
						if (idlen < KAC_MAX_KEYSEQ_LEN)
							idstr[idlen++] = KAC_KOREAN_TO_KEYSEQ_SYMBOL_TABLE[KEYSEQ_MOA_JUNG[kcodestr[i] - 0x314F][j]];
					}
				} else {
					// Any other jamo ends the whole scan, and keys already written are kept.
					break;
				}
			}
			else if(!KAC_CHECK_KOREAN_CHUN_TYPE_UNICODE(kcodestr[i])) {
				// a CHUN dot is one ARAEA key press, a CHUNCHUN dot is two
				int j;
				if (KAC_KOREAN_IS_CHUNCHUN(kcodestr[i])){
					j = 2;
				} else {
					j = 1;
				}
	
				for (; j > 0; j--){
					if (idlen < KAC_MAX_KEYSEQ_LEN){
						// Each press writes '!', the symbol at ARAEA key code 0x14.
						idstr[idlen++] = KAC_KOREAN_TO_KEYSEQ_SYMBOL_TABLE[KAC_KOREAN_KEY_MOEUM_ARAEA];
					}
				}
			}
			else {
				// Any code that is not a syllable, jamo or dot ends the scan, and keys already
				// written are kept.
				break;
			}
		}
		}
	}
	
	/**
	 * Works like DecomposeString but collects only initial-consonant keys, from syllables and
	 * consonant jamo. The medials and finals of syllables are skipped. A vowel jamo, any other
	 * jamo that is not an initial, a dot or any other code ends the scan.
	 */
	void DecomposeChoString(int kcodestr[])
	{
		cho_idlen = 0;
		for(int i=0; i<KAC_MAX_KEYSEQ_LEN; i++){		
			cho_idstr[i] = 0x00;
		}
		
		if (kcodestr != null) {
			for (int i = 0; (i < KAC_MAX_KEYSEQ_LEN) && (i < kcodestr.length); i++) {
				if (KAC_CHECK_KOREAN_SYLLABLE_UNICODE(kcodestr[i])) {
					KAC_DECOMPOSE_KOREAN_SYLLABLE_UNICODE(kcodestr[i]);
		
					if (CHECK_ARRAY_IDX(g_cho_idx, KAC_KOREAN_UNICODE_CHO_COUNT)) {
						for (int j = 0; j < (MAX_KEYSEQ_MOA); j++){
							if (KEYSEQ_MOA_CHO[g_cho_idx][j] != 0){
								if (cho_idlen < KAC_MAX_KEYSEQ_LEN) {
									int key_code = KEYSEQ_MOA_CHO[g_cho_idx][j];
									if(CHECK_ARRAY_IDX(key_code, KAC_KOREAN_KEY_MAX)){
										cho_idstr[cho_idlen++] = KAC_KOREAN_TO_KEYSEQ_SYMBOL_TABLE[key_code];;
									}
								}
							} else {
								break;
							}
						}
					} else {
						break;
					}			
				}
				else if(KAC_CHECK_KOREAN_JAMO_UNICODE(kcodestr[i])) {
					cho_idx_forJAMO = KAC_DECOMPOSE_KOREAN_JAMO_UNICODE(kcodestr[i]);
		
					if (CHECK_ARRAY_IDX(cho_idx_forJAMO, KAC_KOREAN_UNICODE_CHO_COUNT)) {
						for (int j = 0; j < MAX_KEYSEQ_MOA; j++){
							if (KEYSEQ_MOA_CHO[cho_idx_forJAMO][j] != 0){
								if (cho_idlen < KAC_MAX_KEYSEQ_LEN) {
									int key_code = KEYSEQ_MOA_CHO[cho_idx_forJAMO][j];
									if(CHECK_ARRAY_IDX(key_code, KAC_KOREAN_KEY_MAX))
										cho_idstr[cho_idlen++] = KAC_KOREAN_TO_KEYSEQ_SYMBOL_TABLE[key_code];
								}
							} else {
								break;
							}
						}
					} else {
						break;
					}
				}
				else {
					break;
				}
			
			}
		}
	}

	/**
	 * True when idx lies in 0 to size - 1; the table lookups above use it as their guard.
	 */
	public boolean CHECK_ARRAY_IDX(int idx, int size) {
		return (((idx) >= 0)&&((idx) < (size)));
	}
	
	/**
	 * Same range test as CHECK_ARRAY_IDX, applied to enum ordinals.
	 */
	public boolean CHECK_ENUM_VAL(int mem, int enum_count){
		return (((mem) >= 0)&&((mem) < (enum_count)));
	}
	
	/**
	 * True when ch is neither dot, so callers negate it to detect a dot.
	 */
	public boolean KAC_CHECK_KOREAN_CHUN_TYPE_UNICODE(int ch) {
		return ((ch != KAC_KOREAN_CHUN_UNICODE) && (ch != KAC_KOREAN_CHUNCHUN_UNICODE));
	}

	public boolean KAC_CHECK_KOREAN_JAMO_UNICODE(int ch) {
		return ((ch >= KAC_KOREAN_JAMO_UNICODE_START) && (ch <= KAC_KOREAN_JAMO_UNICODE_END));
	}
	
	public boolean KAC_CHECK_KOREAN_SYLLABLE_UNICODE(int ch) {
		return ((ch >= KAC_KOREAN_SYLLABLE_UNICODE_START) && (ch < KAC_KOREAN_SYLLABLE_UNICODE_END));
	}
	
	public boolean KAC_KOREAN_IS_CHUN(int ch) {
		return ((ch == KAC_KOREAN_CHUN_UNICODE));
	}

	public boolean KAC_KOREAN_IS_CHUNCHUN(int ch) {
		return ((ch == KAC_KOREAN_CHUNCHUN_UNICODE));
	}

	enum KAC_DATASTORE_TYPE {
		KAC_DATASTORE_TYPE_SQLITE3,
		KAC_DATASTORE_TYPE_FILE,
		
		KAC_DATASTORE_TYPE_MAX,
	};
}

/*
 * Turns the word being typed into key-symbol sequences and asks the shared database adapter for
 * candidate words; it also maps single words to key symbols for the adapter's add, delete, lookup
 * and count calls. SearchString fills idstr and cho_idstr, either by decomposing Hangul codes or
 * by copying the saved raw key sequence, then SearchKeySeq hands both buffers to the adapter. The
 * buffers live in one shared instance between calls, so AddString stores whatever the last
 * SearchString left in idstr and cho_idstr. mOldComposingStr and mOldCandidateCnt let SearchString
 * skip a query that cannot change the result.
 */
package org.jalbetor.app.Prediction;

import android.util.Log;

import org.jalbetor.app.MoAKey.MoAKey;

public class MoAPredictionFunc {
	/**
	 * Full key-symbol sequence for the current search, with idlen as its used length; every writer
	 * stops at 32 slots.
	 */
	public char[] idstr = new char[32];
	/**
	 * Initial-consonant-only key sequence, with cho_idlen as its used length, filled only in
	 * Korean mode.
	 */
	public char[] cho_idstr = new char[32];
	public int idlen;
	public int cho_idlen;
	public MoADbAdapter mDbAdapter;
	public int resultcount; 
	public int alternate_resultcount;
	public char word[][] = new char[KAC_DATASTORE_SQLITE3_RESULTSET_MAX_NUM][32];
	public char alternate_word[][] = new char[KAC_DATASTORE_SQLITE3_RESULTSET_MAX_NUM][32];
	private static MoAPredictionFunc mMoAPredictionFunc;
    public static boolean LOG_OUTPUT = false;
    public static final int KAC_DATASTORE_SQLITE3_QUERY_MAX_LEN = 255;
    public static final int KAC_DATASTORE_SQLITE3_RESULTSET_MAX_NUM = 16;
	
	// Used to skip the query when the composing word has not changed since the last search.
    public String mOldComposingStr = "";
    public int mOldCandidateCnt = 0;
    
    public MoAPredictionDefine mPredictionDefine;
    
    public static final String szKeyboardName = "MOA";
    
    public MoAKey moakey;
    
    public MoAPredictionFunc() {
    	mPredictionDefine = MoAPredictionDefine.getInstance();
    	moakey = MoAKey.getInstance();
    }
    
    /**
     * Created on the first call and returned on every later call, so all callers share the same
     * buffers and skip state.
     */
    public static MoAPredictionFunc getInstance() {
        if (mMoAPredictionFunc == null) {
        	mMoAPredictionFunc = new MoAPredictionFunc();
        }
        return mMoAPredictionFunc;
    }
    
	/**
	 * Runs the query with both sequences, then records the same sequences in the adapter with
	 * setKeySeq.
	 */
	void SearchKeySeq() {	
	 
      moakey.mDbAdapter.SearchKeySeq(idlen, idstr, cho_idlen, cho_idstr);
      moakey.mDbAdapter.setKeySeq(idlen, idstr, cho_idlen, cho_idstr); // set search
    }
    
	void AltenateSearchKeySeq() {
    }
    
    public void SearchString(int[] codes) {
    	// The query is skipped when the last search found exactly one candidate and the current
    	// composing text still starts with the last one; for example, last "가" and now "가나" gives
    	// indexOf 0, so the composing text becomes the only candidate.
    	if ((mOldCandidateCnt == 1) && (!mOldComposingStr.equals("")) && (moakey.mPreComposing.indexOf(mOldComposingStr) == 0)) { 
    		if (LOG_OUTPUT)Log.d("refactoring", "(skip) It has no meaning to query about the current composing str");
    		moakey.mDbAdapter.word[0] = moakey.mPreComposing.toString();
    		return;
    	}

    	// Lengths and all 32 slots are cleared so symbols from a longer earlier sequence cannot
    	// leak past the new idlen.
    	idlen = 0;
    	cho_idlen = 0;
    	
    	for(int i = 0; i < 32; i++) {
    			idstr[i] = (char) 0;
    			cho_idstr[i] = (char) 0;
    	}
    	
    	// In Korean mode with Korean input, both sequences are decomposed from codes; in alphabet
    	// mode or without Korean input, the raw keys are copied. If neither condition holds, both
    	// lengths stay zero.
    	if (moakey.isKoreanMode() && moakey.mNowInputedKorean) {
    		DecomposeString(codes);
    		DecomposeChoString(codes);
    	} else if (moakey.isAlphabetMode() || !moakey.mNowInputedKorean) {
    		// use the saved raw key sequence as it is
    		idlen = moakey.mSaveKeySequenceCount;
    		// All 32 slots are copied whatever idlen is, so mSaveKeySequence must hold at least 32
    		// entries.
    		for(int i = 0; i < 32; i++) {
    			idstr[i] = (char) moakey.mSaveKeySequence[i];
    		}
    	}
    	
    	if (LOG_OUTPUT)Log.d("overflow", "idlen = " + Integer.toString(idlen));
    	for(int i=0; i < idlen; i++) {
    		if (LOG_OUTPUT)Log.d("overflow" , "calculate value = " + idstr[i] + "    " + String.valueOf(idstr, 0, idlen));
    	}
    	SearchKeySeq();
    	
    	// Save current search condition
    	mOldComposingStr = moakey.mPreComposing.toString();
    	mOldCandidateCnt = moakey.mDbAdapter.word.length;
    }
    
    public void AddString() {
    	moakey.mDbAdapter.AddKeySeq(idlen, idstr, cho_idlen, cho_idstr);
    }
    
    public void DelString( String del_word) {
    	char cho;	
    	
    	 // The adapter keys words by the symbol of their first initial consonant, so that symbol
    	 // is sent along with the word.
    	 cho = getKeySeq(del_word);
    	 moakey.mDbAdapter.DelKeySeq(cho, del_word);
    }
    
    public boolean checkUserDbString( String word ) {
    	char cho;	
    	cho = getKeySeq(word);
    	
    	return moakey.mDbAdapter.isWordFromUserDic( cho, word);
    }
    
    public boolean checkMoADbString( String word ) {
    	char cho;	
    	cho = getKeySeq(word);
    	
    	return moakey.mDbAdapter.isWordFromInternalDic( cho, word);
    }

    public int getCountofWord(String word){
    	char kseq;
    	
    	kseq = getKeySeq(word);
    	return moakey.mDbAdapter.getCountWord( kseq, word);
    }
 
    /**
     * Both words must already be in key-symbol form: the first char is the key and the rest is
     * matched. For example, "abc" gives key 'a' and "bc". An empty word throws at charAt(0).
     */
    public int getFreqOfWord(String word, String compareword) {
    	char kseq;
    	String kSeqWord;
    	String compareKSeqWord;
    	
    	kseq = word.charAt(0);
    	kSeqWord = word.substring(1, word.length());
    	
    	compareKSeqWord = compareword != null ? compareword.substring(1, compareword.length()) : null;
    	return moakey.mDbAdapter.getFreqWord(kseq, kSeqWord, compareKSeqWord);
    }
    
    /**
     * Returns the key symbol for the initial consonant of the first character, or ' ' for null,
     * empty or unmatched input. Symbol-table entries sit one slot past the consonant index, hence
     * the +1.
     */
    char getKeySeq(String str) {
        int cho_idx ;
        int uniValue;
		
		if( str == null || str.length() <= 0 )
			return ' ';
        uniValue = str.charAt(0);

        // Hangul syllable block starts at 0xAC00; 588 = 21 jungsung * 28 jongsung
        if( uniValue >= 0xAC00 && uniValue < 55204 ) {
        	// 588 syllables share each initial consonant, so 0xAC00 gives index 0 and table entry
        	// 1, and 0xB098 (1176 further on) gives index 2 and table entry 3.
        	cho_idx = (uniValue - 0xAC00) / 588; 
	        return mPredictionDefine.KAC_KOREAN_TO_KEYSEQ_SYMBOL_TABLE[cho_idx+1];
        }
        // offset from the compatibility jamo block (0x3130)
        uniValue -= 0x3130;
        for(int i=0; i< MoAPredictionDefine.KAC_KOREAN_JAMO_UNICODE_CHO_INDEXES.length; i++) {
        	if(uniValue == MoAPredictionDefine.KAC_KOREAN_JAMO_UNICODE_CHO_INDEXES[i]) {
        		return mPredictionDefine.KAC_KOREAN_TO_KEYSEQ_SYMBOL_TABLE[i+1];
        	}
        }
    	return ' ';
    }
    
	/**
	 * Builds one initial-consonant symbol per input character, using the same mapping as
	 * getKeySeq. Characters that match nothing add nothing, and null or empty input returns null.
	 */
	public String decomposeChoString(String input)
	{
        int cho_idx ;
        int uniValue;
		if( input == null || input.length() <= 0 )
			return null;
		StringBuilder builder = new StringBuilder();
		for(int i = 0; i < input.length(); i++ ) {
            uniValue = input.charAt(i);

            if( uniValue >= 0xAC00 && uniValue < 55204 ) {
            	cho_idx = (uniValue - 0xAC00) / 588; 
            	builder.append(mPredictionDefine.KAC_KOREAN_TO_KEYSEQ_SYMBOL_TABLE[cho_idx+1]);
            } else {
            	uniValue -= 0x3130;
            	for(int j=0; j< MoAPredictionDefine.KAC_KOREAN_JAMO_UNICODE_CHO_INDEXES.length; j++) {
    	        	if(uniValue == MoAPredictionDefine.KAC_KOREAN_JAMO_UNICODE_CHO_INDEXES[j]) {
    	        		builder.append(mPredictionDefine.KAC_KOREAN_TO_KEYSEQ_SYMBOL_TABLE[j+1]);
    	        	}
            	}
    	    }
 		}
		return builder.toString();
	}
	
    /**
     * Builds the full key sequence for each character: the initial-consonant symbol, then the
     * vowel symbols, then the final-consonant symbols.
     */
    public String decomposeString(String input)
    {
        int tmp;
       
		int jong_idx;
		int jung_idx;
        int cho_idx ;
        int uniValue;
		if( input == null || input.length() <= 0 )
			return null;
		
		StringBuilder builder = new StringBuilder();
		for(int i = 0; i < input.length(); i++ ) {
            uniValue = input.charAt(i);

            // get combined index from unicode
            tmp = uniValue - 0xAC00;
		// get jongsung idx
            jong_idx = tmp % 28;

            // get jungsung idx
            jung_idx = ((tmp - jong_idx)/28)%21;
    		
            if( uniValue >= 0xAC00 && uniValue < 55204 ) {
            	// For 0xAC01, tmp is 1, giving final 1, vowel 0 and initial 0.
            	cho_idx = tmp / 588; 
            	builder.append(mPredictionDefine.KAC_KOREAN_TO_KEYSEQ_SYMBOL_TABLE[cho_idx+1]);
            } else {
            	// Setting the vowel to -1 and the final to 0 makes a lone jamo emit only its
            	// initial-consonant symbol.
            	jung_idx = -1;
            	jong_idx = 0;
            	uniValue -= 0x3130;
            	for(int j=0; j< MoAPredictionDefine.KAC_KOREAN_JAMO_UNICODE_CHO_INDEXES.length; j++) {
    	        	if(uniValue == MoAPredictionDefine.KAC_KOREAN_JAMO_UNICODE_CHO_INDEXES[j]) {
    	        		builder.append(mPredictionDefine.KAC_KOREAN_TO_KEYSEQ_SYMBOL_TABLE[j+1]);
    	        	}
            	}
    	    }
    	    // jung
    	    if(jung_idx >= 0 && jung_idx < mPredictionDefine.KEYSEQ_MOA_JONG.length) {
    	    	int idx;
    	    	for(int j=0; j< mPredictionDefine.KEYSEQ_MOA_JUNG[jung_idx].length; j++) {
    	    	    idx = mPredictionDefine.KEYSEQ_MOA_JUNG[jung_idx][j];
    	    	    // A zero entry adds nothing, so shorter rows padded with zeros end early.
    	    	    if(idx > 0) { //for error case
    	    	    	builder.append(mPredictionDefine.KAC_KOREAN_TO_KEYSEQ_SYMBOL_TABLE[idx]);
    	    	    }
    	    	}
    	    }
    	    // jong
    	    if(jong_idx > 0) { 
    	    	int idx;
    	    	for(int j=0; j< mPredictionDefine.KEYSEQ_MOA_JONG[jong_idx].length; j++) {
    	    	    idx = mPredictionDefine.KEYSEQ_MOA_JONG[jong_idx][j];
    	    	    if( idx > 0 ) { // for error case
    	    	    	builder.append(mPredictionDefine.KAC_KOREAN_TO_KEYSEQ_SYMBOL_TABLE[idx]);
    	    	    }
    	    	}
    	    }
		}
		return builder.toString();
    }
	
	/**
	 * Walks up to 32 codes and appends key symbols to idstr. The walk stops after the first code
	 * whose index fails the range check, and before any chun-type code. Symbols that would pass
	 * slot 32 are dropped without error.
	 */
	void DecomposeString(int[] codes) {
		boolean isContinue = true;
		
		if(LOG_OUTPUT)Log.d("Decompose", "DecomposeString = "+ codes.length);
		if (codes == null) 	
			return;
	
		for(int i = 0; (i < 32) && (i < codes.length) && isContinue; i++)
		{
			int code = codes[i];
			if( mPredictionDefine.KAC_CHECK_KOREAN_SYLLABLE_UNICODE(code) ) {
				// The results come back in static fields of MoAPredictionDefine, so they must be
				// read right after this call and before any other decomposition.
				mPredictionDefine.KAC_DECOMPOSE_KOREAN_SYLLABLE_UNICODE(code);
				int cho_idx = MoAPredictionDefine.cho_idx;
				int jung_idx = MoAPredictionDefine.jung_idx;
				int jong_idx = MoAPredictionDefine.jong_idx;

				// Check chosung
				if (mPredictionDefine.CHECK_ARRAY_IDX(cho_idx, 19)) {
					for(int k = 0; k < 5; k++) {
						// Each row holds up to 5 table indexes; a zero ends the row early, and
						// indexes outside 0..22 are skipped.
						int idx = mPredictionDefine.KEYSEQ_MOA_CHO[cho_idx][k];
						if (idx == 0)
							break;
						if (idlen < 32 && mPredictionDefine.CHECK_ARRAY_IDX(idx, 23)) {
							idstr[idlen] = mPredictionDefine.KAC_KOREAN_TO_KEYSEQ_SYMBOL_TABLE[idx];
							idlen += 1;
						}
					}
				} else {
					// Clearing isContinue lets the vowel and final of this code still be written,
					// but ends the loop before the next code.
					isContinue = false;
				}

				// Check jungsung
				if (mPredictionDefine.CHECK_ARRAY_IDX(jung_idx, 21)) {
					for(int k = 0; k < 5; k++) {
						int idx = mPredictionDefine.KEYSEQ_MOA_JUNG[jung_idx][k];
						if (idx == 0)
							break;
						if (idlen < 32 && mPredictionDefine.CHECK_ARRAY_IDX(idx, 23)) {
							idstr[idlen] = mPredictionDefine.KAC_KOREAN_TO_KEYSEQ_SYMBOL_TABLE[idx];
							idlen += 1;
						}
					}
				} else {
					isContinue = false;
				}

				// Check jongsung
				if (mPredictionDefine.CHECK_ARRAY_IDX(jong_idx, 28)) {
					for(int k = 0; k < 5; k++) {
						int idx = mPredictionDefine.KEYSEQ_MOA_JONG[jong_idx][k];
						if (idx == 0)
							break;
						if (idlen < 32 && mPredictionDefine.CHECK_ARRAY_IDX(idx, 23)) {
							idstr[idlen] = mPredictionDefine.KAC_KOREAN_TO_KEYSEQ_SYMBOL_TABLE[idx];
							idlen += 1;
						}
					}
				} else {
					isContinue = false;
				}
			} else if( mPredictionDefine.KAC_CHECK_KOREAN_JAMO_UNICODE(code) ) {
				int cho_idx = mPredictionDefine.KAC_DECOMPOSE_KOREAN_JAMO_UNICODE(code);
				if (mPredictionDefine.CHECK_ARRAY_IDX(cho_idx, 19)) {
					for(int k = 0; k < 5; k++) {
						int idx = mPredictionDefine.KEYSEQ_MOA_CHO[cho_idx][k];
						if (idx == 0)
							break;
						if (idlen < 32 && mPredictionDefine.CHECK_ARRAY_IDX(idx, 23)) {
							idstr[idlen] = mPredictionDefine.KAC_KOREAN_TO_KEYSEQ_SYMBOL_TABLE[idx];
							idlen += 1;
						}
					}
				} else {
					isContinue = false;
				}
			} else if( mPredictionDefine.KAC_CHECK_KOREAN_CHUN_TYPE_UNICODE(code) ) {
				// Ends the walk here, and symbols already written stay in idstr.
				isContinue = false;
			} else {
				// other keys are stored as symbol 20, a chunchun key twice
				int count = mPredictionDefine.KAC_KOREAN_IS_CHUNCHUN(code) ? 2 : 1;
				for(int k = 0; k < count; k++) {
					if (idlen < 32) {
						// With idlen at 31, a chunchun key writes only one of its two symbols.
						idstr[idlen] = mPredictionDefine.KAC_KOREAN_TO_KEYSEQ_SYMBOL_TABLE[20];
						idlen += 1;
					}
				}
			}
		}
	}

	/**
	 * Fills cho_idstr with only the initial consonants of each syllable or jamo. Unlike
	 * DecomposeString, any other code ends the walk, so codes [가, '1', 나] give only the symbols
	 * for 가.
	 */
	void DecomposeChoString(int[] codes) {
		boolean isContinue = true;
		
		if(LOG_OUTPUT)Log.d("Decompose", "DecomposeString = "+ codes.length);
		if (codes == null) 	
			return;
	
		for(int i = 0; (i < 32) && (i < codes.length) && isContinue; i++)
		{
			int code = codes[i];
			int cho_idx = -1;
			boolean isValid = false;
			if( mPredictionDefine.KAC_CHECK_KOREAN_SYLLABLE_UNICODE(code) ) {
				mPredictionDefine.KAC_DECOMPOSE_KOREAN_SYLLABLE_UNICODE(code);
				cho_idx = MoAPredictionDefine.cho_idx;
				isValid = mPredictionDefine.CHECK_ARRAY_IDX(cho_idx, 19);
			} else if( mPredictionDefine.KAC_CHECK_KOREAN_JAMO_UNICODE(code) ) {
				cho_idx = mPredictionDefine.KAC_DECOMPOSE_KOREAN_JAMO_UNICODE(code);
				isValid = mPredictionDefine.CHECK_ARRAY_IDX(cho_idx, 19);
			}

			// only chosung is stored; stop at the first non-Korean or invalid code
			if (isValid) {
				for(int k = 0; k < 5; k++) {
					int idx = mPredictionDefine.KEYSEQ_MOA_CHO[cho_idx][k];
					if (idx == 0)
						break;
					if (cho_idlen < 32 && mPredictionDefine.CHECK_ARRAY_IDX(idx, 23)) {
						cho_idstr[cho_idlen] = mPredictionDefine.KAC_KOREAN_TO_KEYSEQ_SYMBOL_TABLE[idx];
						cho_idlen += 1;
					}
				}
			} else {
				isContinue = false;
			}
		}
	}
}

/*
 * Maps a numeric keyboard mode, together with the device kind, screen orientation, Korean input
 * style, keyboard type and edit-field kind, onto one of the prebuilt keyboard layouts held in
 * MoAKey fields. setKeyboardMode stores the mode in the static CurrentKeyboardMode and updates
 * beforeKeyboardIsKorOrEng, which the getters later read to choose between a Korean and an English
 * fallback layout. Each getter only picks and returns an existing layout reference, but several
 * also write MoAKey state such as mPredictionOn, mCurrSymbolsPageNum or
 * mLastInputCharacterCategory. Because the getters read CurrentKeyboardMode as it stands,
 * setKeyboardMode has to run before a getter for the new mode to take effect. On phones the choice
 * mostly follows the mode alone, while on other devices a landscape screen selects combined
 * layouts whose names end in _eng, _sym, _email or _url.
 */
package org.jalbetor.app.MoAKey;

import org.jalbetor.app.MoAKey.MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE;

/**
 * All mode and flag state lives in static fields, so every instance sees the same values. The
 * singleton exists to carry the layout getters, which are instance methods and read MoAKey through
 * the static moakey reference.
 */
public class MoASipMgr {

	/**
	 * Set by the first getInstance call and returned unchanged by every later call.
	 */
	private static MoASipMgr instance;
	/**
	 * Assigned in getInstance just before the singleton is created. The getters below reach
	 * layouts, flags and the Korean style factory through this reference, so they rely on
	 * getInstance having run at least once.
	 */
	public static MoAKey moakey;

	// ///////////////////////////////////////////////////////////
	//
	// KeyboardType
	//
	// Current Keyboard Type
	public static int		CurrentKeyboardMode 		= 17;
	// Previous Keyboard Type
	public static int		PriorKeyboardMode 			= 0;
	// If before keyboard  mode is Kor or eng 
	public static boolean 	beforeKeyboardIsKorOrEng 	= true;
	//
	public static final int HANGUL 						= 0;
	/**
	 * Mode codes are compared with == throughout, and the values 0 through 75 in this class are
	 * each used exactly once, so a new mode needs an unused number. The starting
	 * CurrentKeyboardMode of 17 equals HANGUL_HINT.
	 */
	public static final int HANGUL_ENG 					= 1;
	/**
	 * On non-phone devices HANGUL_SYM and its SYM2 and SYM3 siblings pick the landscape combined
	 * symbol pages and fall back to the shared symbol pages in portrait. Unlike SYMBOL1 to
	 * SYMBOL3, they keep prediction on.
	 */
	public static final int HANGUL_SYM 					= 4;
	public static final int HANGUL_FUNC 				= 5;
	/**
	 * Neither orientation path of getKeyboardFromSipMgr has a branch for this code. A keyboard
	 * left in the initial mode therefore resolves through the Korean/English fallback, which is
	 * driven by beforeKeyboardIsKorOrEng.
	 */
	public static final int HANGUL_HINT 				= 17;
	/**
	 * HANGUL and these four per-style base modes (QWERTY, CJI, SKY, MOAKEY_MULTI, NARAGUL) each
	 * map to their own Korean layout. setKeyboardMode classifies all of them as Korean under both
	 * nSubNumber tables.
	 */
	public static final int HANGUL_QWERTY 				= 19;
	public static final int HANGUL_CJI 					= 24;
	public static final int HANGUL_SKY 					= 25;
	public static final int HANGUL_MOAKEY_MULTI 		= 27;
	public static final int HANGUL_NARAGUL 				= 26;

	// /////////////////////////////////////////////////////////
	//
	public static final int HANDWRITING 				= 20;
	/**
	 * setKeyboardMode counts HANDWRITING_KOR and HANDWRITING_KOR_HALF as Korean and HANDWRITING
	 * and HANDWRITING_HALF as English. getKeyboardWhenKORENGFromSipMgr swaps each of them for the
	 * other language's handwriting layout of the same size.
	 */
	public static final int HANDWRITING_KOR 			= 21;
	public static final int HANDWRITING_HALF 			= 22;
	public static final int HANDWRITING_KOR_HALF 		= 23;
	//
	public static final int QWERTY 						= 6;
	public static final int QWERTY_EMAIL 				= 7;
	public static final int QWERTY_URL 					= 8;
	/**
	 * setKeyboardMode treats this exactly like QWERTY. On the phone path of getKeyboardFromSipMgr
	 * it selects mQwertyKeyboard_number. The non-phone path has no branch for it, so there it
	 * reaches the final fallback.
	 */
	public static final int QWERTY_NUMBER 				= 28;
	/**
	 * The _NUMBER e-mail and URL codes are only tested on the phone path of
	 * getKeyboardWhenKORENGFromSipMgr. The non-phone path checks just QWERTY_EMAIL and QWERTY_URL.
	 */
	public static final int QWERTY_EMAIL_NUMBER 		= 29;
	public static final int QWERTY_URL_NUMBER 			= 30;
	/**
	 * This is the number page used on phones. getKeyboardWhenSpcialNumFromSipMgr toggles between
	 * it and symbol page 1 there, while other devices use NUMBER and mNumberKeyboard instead.
	 */
	public static final int NUMBER_NORMAL 				= 18;
	//
	public static final int SYMBOL1 					= 9;
	public static final int SYMBOL2 					= 10;
	public static final int SYMBOL3 					= 11;
	/**
	 * SYMBOL4 and SYMBOL5 take the values 31 and 32 rather than following SYMBOL3. Only phone code
	 * reaches them: the five-page symbol cycle and the phone branch of getKeyboardFromSipMgr.
	 */
	public static final int SYMBOL4 					= 31;
	public static final int SYMBOL5 					= 32;
	/**
	 * Tested only on the non-phone path of getKeyboardWhenSpcialNumFromSipMgr, where it leads back
	 * to symbol page 1.
	 */
	public static final int NUMBER 						= 12;
	public static final int NUMBER_SYMBOL 				= 13;
	public static final int NUMBER_NUMBER 				= 14;
	//
	public static final int HELPSHOW 					= 15;
	public static final int HELPSHOW_P 					= 16;
	//
	public static final int FUNCTION 					= 70;
	//
	public static boolean	mLastSymNumMode_is_Sym 		= true;
	
	public static final int LAUNCHER_KOR_MOA			= 71;
	public static final int LAUNCHER_KOR_MOA_MULTI		= 72;
	public static final int LAUNCHER_KOR_QWERTY			= 73;
	public static final int LAUNCHER_ENG				= 74;
	public static final int LAUNCHER_NUM				= 75;
	
	public static final int	HANGUL_ENG_EMAIL 			= 2;
	public static final int	HANGUL_ENG_URL 				= 3;
	
	/**
	 * Each Korean input style has a block of five consecutive codes in the order ENG, ENG_EMAIL,
	 * ENG_URL, SYM, FUNC. The blocks are 33-37 for multi, 38-42 for qwerty, 43-47 for cji, 48-52
	 * for sky and 53-57 for naragul.
	 */
	public static final int HANGUL_CJI_ENG 				= 43;
	public static final int HANGUL_CJI_ENG_EMAIL 		= 44;
	public static final int HANGUL_CJI_ENG_URL 			= 45;
	public static final int HANGUL_CJI_SYM 				= 46;
	public static final int HANGUL_CJI_FUNC 			= 47;
	
	public static final int HANGUL_SKY_ENG 				= 48;
	public static final int HANGUL_SKY_ENG_EMAIL 		= 49;
	public static final int HANGUL_SKY_ENG_URL 			= 50;
	public static final int HANGUL_SKY_SYM 				= 51;
	public static final int HANGUL_SKY_FUNC 			= 52;
	
	public static final int HANGUL_NARAGUL_ENG 			= 53;
	public static final int HANGUL_NARAGUL_ENG_EMAIL 	= 54;
	public static final int HANGUL_NARAGUL_ENG_URL 		= 55;
	public static final int HANGUL_NARAGUL_SYM 			= 56;
	public static final int HANGUL_NARAGUL_FUNC 		= 57;
	
	/**
	 * These are the second and third symbol pages for each style, two codes per style from 58 to
	 * 69. On non-phone devices getNextSymbolKeyboardFromSipMgr cycles SYM to SYM2 to SYM3 and back
	 * to SYM within one style.
	 */
	public static final int HANGUL_SYM2 				= 58;
	public static final int HANGUL_SYM3 				= 59;
	
	public static final int HANGUL_MOAKEY_MULTI_SYM2 	= 60;
	public static final int HANGUL_MOAKEY_MULTI_SYM3	= 61;
	
	public static final int HANGUL_QWERTY_SYM2 			= 62;
	public static final int HANGUL_QWERTY_SYM3 			= 63;
	
	public static final int HANGUL_CJI_SYM2 			= 64;
	public static final int HANGUL_CJI_SYM3 			= 65;
	
	public static final int HANGUL_SKY_SYM2 			= 66;
	public static final int HANGUL_SKY_SYM3 			= 67;
	
	public static final int HANGUL_NARAGUL_SYM2 		= 68;
	public static final int HANGUL_NARAGUL_SYM3 		= 69;
	
	public static final int HANGUL_QWERTY_ENG 			= 38;
	public static final int HANGUL_QWERTY_ENG_EMAIL 	= 39;
	public static final int HANGUL_QWERTY_ENG_URL 		= 40;
	public static final int HANGUL_QWERTY_SYM 			= 41;
	public static final int HANGUL_QWERTY_FUNC 			= 42;
	
	public static final int HANGUL_MOAKEY_MULTI_ENG 		= 33;
	public static final int HANGUL_MOAKEY_MULTI_ENG_EMAIL	= 34;
	public static final int HANGUL_MOAKEY_MULTI_ENG_URL 	= 35;
	public static final int HANGUL_MOAKEY_MULTI_SYM		 	= 36;
	public static final int HANGUL_MOAKEY_MULTI_FUNC 		= 37;
	
	/**
	 * The constructor is protected, so code outside the package and subclasses obtains the object
	 * through getInstance, which is also where moakey is assigned.
	 */
	protected MoASipMgr(){};

	/**
	 * Creates the shared instance lazily on the first call, fetching the MoAKey singleton first so
	 * that moakey is assigned before the instance is handed out. Later calls return the same
	 * object and do not refresh moakey.
	 */
	public static MoASipMgr getInstance(){
		if(instance == null){
			moakey = MoAKey.getInstance();
			instance = new MoASipMgr();
		}
		return instance;
	}
	
	/**
	 * Records the current mode and updates beforeKeyboardIsKorOrEng. A mode matched by no branch
	 * leaves the flag as it was. nSubNumber only selects one of two classification tables. With 0,
	 * HANGUL_ENG and HANGUL_SYM count as Korean. With any other value, HANGUL_SYM matches nothing,
	 * and HANGUL_ENG plus every per-style _ENG mode count as English.
	 */
	public static void setKeyboardMode(int nKeyboardMode,int nSubNumber){
		// The mode is stored before classification, so a mode that leaves the flag alone, such as
		// SYMBOL1, still becomes current. The getters can then handle it while the flag keeps
		// describing the last language that was in use.
		CurrentKeyboardMode = nKeyboardMode;
		if(nSubNumber==0){
			if( nKeyboardMode == HANGUL
					|| nKeyboardMode == HANGUL_ENG
					|| nKeyboardMode == HANGUL_SYM
					|| nKeyboardMode == HANGUL_FUNC
					|| nKeyboardMode == HANGUL_HINT
					|| nKeyboardMode == HANGUL_QWERTY
					|| nKeyboardMode == HANDWRITING_KOR
					|| nKeyboardMode == HANDWRITING_KOR_HALF
					|| nKeyboardMode == HANGUL_CJI
					|| nKeyboardMode == HANGUL_SKY
					|| nKeyboardMode == HANGUL_NARAGUL
					|| nKeyboardMode == HANGUL_MOAKEY_MULTI){
				// For example, setKeyboardMode(HANGUL_CJI, 0) sets the flag to true. A later
				// fallback in getKeyboardFromSipMgr then resolves to a Korean layout chosen by the
				// input style.
				beforeKeyboardIsKorOrEng = true;
			}else if( nKeyboardMode == QWERTY 		|| nKeyboardMode == QWERTY_NUMBER){
				// with edit type 3 the previous state is kept
				MoAKey moakey = MoAKey.getInstance();
				// The flag keeps its earlier value for password fields. When the user later leaves
				// QWERTY for a symbol page and returns through a fallback, the language that was
				// active before the password field comes back.
				if(moakey.mCurrentEdit!=MoAConfig.EDIT_PASSWORD){
					beforeKeyboardIsKorOrEng = false;
				}
			}else if (nKeyboardMode == HANDWRITING	|| nKeyboardMode == HANDWRITING_HALF) {
				// English handwriting clears the flag. On this nSubNumber 0 table the per-style
				// _ENG modes are not listed, so for example HANGUL_CJI_ENG leaves the flag
				// unchanged.
				beforeKeyboardIsKorOrEng = false;
			}
		}else{
			// This is the Korean list of the first table minus HANGUL_ENG and HANGUL_SYM. Those
			// two are either moved to the English list below or left unmatched.
			if( nKeyboardMode == HANGUL
					|| nKeyboardMode == HANGUL_FUNC
					|| nKeyboardMode == HANGUL_HINT
					|| nKeyboardMode == HANGUL_QWERTY
					|| nKeyboardMode == HANDWRITING_KOR
					|| nKeyboardMode == HANDWRITING_KOR_HALF
					|| nKeyboardMode == HANGUL_CJI
					|| nKeyboardMode == HANGUL_SKY
					|| nKeyboardMode == HANGUL_NARAGUL
					|| nKeyboardMode == HANGUL_MOAKEY_MULTI){
				beforeKeyboardIsKorOrEng = true;
			}else if( nKeyboardMode == QWERTY 		|| nKeyboardMode == QWERTY_NUMBER){
				// with edit type 3 the previous state is kept
				MoAKey moakey = MoAKey.getInstance();				
				// This is the same password-field exception as in the first table, so the two
				// tables agree for QWERTY and QWERTY_NUMBER.
				if(moakey.mCurrentEdit!=MoAConfig.EDIT_PASSWORD){
					beforeKeyboardIsKorOrEng = false;
				}
			}else if(nKeyboardMode == HANGUL_ENG
					|| nKeyboardMode == HANGUL_MOAKEY_MULTI_ENG
					|| nKeyboardMode == HANGUL_QWERTY_ENG
					|| nKeyboardMode == HANGUL_CJI_ENG
					|| nKeyboardMode == HANGUL_SKY_ENG
					|| nKeyboardMode == HANGUL_NARAGUL_ENG
					|| nKeyboardMode == HANDWRITING			|| nKeyboardMode == HANDWRITING_HALF) {
				// For example, setKeyboardMode(HANGUL_SKY_ENG, 1) clears the flag, whereas the
				// same mode with nSubNumber 0 leaves it as it was.
				beforeKeyboardIsKorOrEng = false;
			}
		}
	}
	
	/**
	 * Returns the same value as the public field CurrentKeyboardMode, which other code can also
	 * assign directly without going through setKeyboardMode.
	 */
	public static int getKeyboardMode(){
		return CurrentKeyboardMode;
	}


	/**
	 * Resolves CurrentKeyboardMode to a layout and sets MoAKey.mPredictionOn as a side effect. On
	 * phones each listed mode maps directly to one layout. On other devices most Korean and symbol
	 * modes have separate portrait and landscape layouts. Both device paths end in a fallback that
	 * uses beforeKeyboardIsKorOrEng, mKeyboardType and the Korean input style, so every mode value
	 * yields a layout.
	 */
	public MoAKeyboardWrapper getKeyboardFromSipMgr() {
		MoAKeyboardWrapper keyboard = MoAKey.mHangulKeyboard;

		// Device 0 picks the keyboard from the current mode alone
		if (MoAConfig.CURRNET_DIVICE == MoAConfig.PHONE) {
			// Layouts for letter entry and handwriting turn prediction on. Symbol, number and
			// function pages turn it off. Callers that read mPredictionOn therefore depend on this
			// getter having run for the current mode.
			if (CurrentKeyboardMode == QWERTY) {
				keyboard = MoAKey.mQwertyKeyboard;
				MoAKey.mPredictionOn = true;
			} else if(CurrentKeyboardMode == QWERTY_NUMBER){
				keyboard = MoAKey.mQwertyKeyboard_number;
				MoAKey.mPredictionOn = true;
			}
			else if (CurrentKeyboardMode == HANGUL) {
				keyboard = MoAKey.mHangulKeyboard;
				MoAKey.mPredictionOn = true;
			} else if (CurrentKeyboardMode == HANGUL_QWERTY) {
				keyboard = MoAKey.mHangulKeyboard_qwerty;
				MoAKey.mPredictionOn = true;
			} else if (CurrentKeyboardMode == HANGUL_CJI) {
				keyboard = MoAKey.mHangulKeyboard_cji;
				MoAKey.mPredictionOn = true;
			} else if (CurrentKeyboardMode == HANGUL_SKY) {
				keyboard = MoAKey.mHangulKeyboard_sky;
				MoAKey.mPredictionOn = true;
			} else if (CurrentKeyboardMode == HANGUL_NARAGUL) {
				keyboard = MoAKey.mHangulKeyboard_naragul;
				MoAKey.mPredictionOn = true;
			} else if (CurrentKeyboardMode == HANGUL_MOAKEY_MULTI) {
				keyboard = MoAKey.mHangulKeyboard_multi;
				MoAKey.mPredictionOn = true;
			} else if (CurrentKeyboardMode == SYMBOL1) {
				// All five phone symbol pages switch prediction off.
				// getNextSymbolKeyboardFromSipMgr moves between them and keeps mCurrSymbolsPageNum
				// in step.
				keyboard = MoAKey.mSymbolsKeyboard;
				MoAKey.mPredictionOn = false;
			} else if (CurrentKeyboardMode == SYMBOL2) {
				keyboard = MoAKey.mSymbolsKeyboard2;
				MoAKey.mPredictionOn = false;
			} else if (CurrentKeyboardMode == SYMBOL3) {
				keyboard = MoAKey.mSymbolsKeyboard3;
				MoAKey.mPredictionOn = false;
			}
			else if (CurrentKeyboardMode == SYMBOL4) {
				keyboard = MoAKey.mSymbolsKeyboard4;
				MoAKey.mPredictionOn = false;
			} else if (CurrentKeyboardMode == SYMBOL5) {
				keyboard = MoAKey.mSymbolsKeyboard5;
				MoAKey.mPredictionOn = false;
			}
			else if (CurrentKeyboardMode == NUMBER_NORMAL) {
				// NUMBER_NORMAL and FUNCTION have their own phone pages here. On the non-phone
				// path below neither has a branch, so both fall to the final fallback there.
				keyboard = MoAKey.mNumberKeyboard_NORMAL;
				MoAKey.mPredictionOn = false;
			}
			else if (CurrentKeyboardMode == FUNCTION) {
				keyboard = MoAKey.mFunctionKeyboard;
				MoAKey.mPredictionOn = false;
			}
			else if (CurrentKeyboardMode == HANDWRITING) {
				// The four handwriting modes map one to one to their layouts, full or half screen,
				// English or Korean, regardless of beforeKeyboardIsKorOrEng.
				keyboard = MoAKey.mHandwritingKeyboard;
				MoAKey.mPredictionOn = true;
			}else if (CurrentKeyboardMode == HANDWRITING_KOR) {
				keyboard = MoAKey.mHandwritingKORKeyboard;
				MoAKey.mPredictionOn = true;
			}else if (CurrentKeyboardMode == HANDWRITING_HALF) {
				keyboard = MoAKey.mHalfHandwritingKeyboard;
				MoAKey.mPredictionOn = true;
			}else if (CurrentKeyboardMode == HANDWRITING_KOR_HALF) {
				keyboard = MoAKey.mHalfHandwritingKORKeyboard;
				MoAKey.mPredictionOn = true;
			}else {
				// This branch is reached for any mode not listed above, such as HANGUL_HINT,
				// HANGUL_ENG, HANGUL_SYM or a per-style _ENG or _SYM code. The language comes from
				// beforeKeyboardIsKorOrEng and the layout family from mKeyboardType.
				if (beforeKeyboardIsKorOrEng) {
					if (MoAKey.mKeyboardType == MoAKey.KEYBOARD_TYPE.KEYBOARD) {
						// The factory is queried again for each comparison. Any style other than
						// the five tested ends on the naragul layout, so a new style needs its own
						// branch here and in every similar ladder in this class.
						if(MoAKey.mMoAKoreanKeyboardFactory.getKoreanInputStyle()==MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.MOAKEY)
							keyboard = MoAKey.mHangulKeyboard;
						else if(MoAKey.mMoAKoreanKeyboardFactory.getKoreanInputStyle()==MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.QWERTY)
							keyboard = MoAKey.mHangulKeyboard_qwerty;
						else if(MoAKey.mMoAKoreanKeyboardFactory.getKoreanInputStyle()==MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.CJI)
							keyboard = MoAKey.mHangulKeyboard_cji;
						else if (MoAKey.mMoAKoreanKeyboardFactory.getKoreanInputStyle()==MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.SKY)
							keyboard = MoAKey.mHangulKeyboard_sky;
						else if (MoAKey.mMoAKoreanKeyboardFactory.getKoreanInputStyle()==MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.MOAKEY_MULTI)
							keyboard = MoAKey.mHangulKeyboard_multi;
						else
							keyboard = MoAKey.mHangulKeyboard_naragul;
										
					} else if (MoAKey.mKeyboardType == MoAKey.KEYBOARD_TYPE.HANDWRITING) {
						// Handwriting types keep the language. The Korean branch gives full or
						// half Korean handwriting, and the English branch below gives the English
						// equivalents.
						keyboard = MoAKey.mHandwritingKORKeyboard;
					} else {
						// Any mKeyboardType other than KEYBOARD and HANDWRITING selects the
						// half-screen handwriting layout, both here and in the English branch.
						keyboard = MoAKey.mHalfHandwritingKORKeyboard;
					}					
				} else {
					if (MoAKey.mKeyboardType == MoAKey.KEYBOARD_TYPE.KEYBOARD) {
						keyboard = MoAKey.mQwertyKeyboard;
						// On phones mUseNumberOnQwertyMode swaps the plain QWERTY for its _number
						// variant. The assignment above is overwritten rather than skipped.
						if(MoAKey.mUseNumberOnQwertyMode){
							keyboard = MoAKey.mQwertyKeyboard_number;
							
						}
							
					} else if (MoAKey.mKeyboardType == MoAKey.KEYBOARD_TYPE.HANDWRITING) {
						keyboard = MoAKey.mHandwritingKeyboard;
					} else {
						keyboard = MoAKey.mHalfHandwritingKeyboard;
					}

				}
				// Prediction is on for every fallback result, including the handwriting layouts.
				MoAKey.mPredictionOn = true;
			}
		} else {
			// Other devices also look at the display mode to choose the layout
			if (getKeyboardMode() == QWERTY) {
				// In portrait QWERTY gives the plain layout. In landscape it gives the combined
				// _eng layout of the current Korean style. Example: style CJI in landscape returns
				// mHangulKeyboard_qwerty_eng only when the style is QWERTY; for CJI it returns
				// mHangulKeyboard_cji_eng.
				if (MoAKey.mDisplayMode == MoAConfig.SCREEN_PORTRAIT) {
					keyboard = MoAKey.mQwertyKeyboard;
				} else {
					if(MoAKey.mMoAKoreanKeyboardFactory.getKoreanInputStyle()==MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.MOAKEY)
						keyboard = MoAKey.mHangulKeyboard_eng;
					else if(MoAKey.mMoAKoreanKeyboardFactory.getKoreanInputStyle()==MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.QWERTY)
						keyboard = MoAKey.mHangulKeyboard_qwerty_eng;
					else if(MoAKey.mMoAKoreanKeyboardFactory.getKoreanInputStyle()==MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.CJI)
						keyboard = MoAKey.mHangulKeyboard_cji_eng;
					else if (MoAKey.mMoAKoreanKeyboardFactory.getKoreanInputStyle()==MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.SKY)
						keyboard = MoAKey.mHangulKeyboard_sky_eng;
					else if (MoAKey.mMoAKoreanKeyboardFactory.getKoreanInputStyle()==MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.MOAKEY_MULTI)
						keyboard = MoAKey.mHangulKeyboard_multi_eng;
					else
						keyboard = MoAKey.mHangulKeyboard_naragul_eng;
				}

				MoAKey.mPredictionOn = true;
			} else if (getKeyboardMode() == HANGUL) {
				// HANGUL in landscape always takes mHangulKeyboard_eng, whatever the Korean style.
				// This differs from QWERTY above, which follows the style.
				if (MoAKey.mDisplayMode == MoAConfig.SCREEN_PORTRAIT) {
					keyboard = MoAKey.mHangulKeyboard;
				} else {
					keyboard = MoAKey.mHangulKeyboard_eng;
				}

				MoAKey.mPredictionOn = true;
			} else {
				// The per-style base modes follow the same portrait/landscape split as HANGUL,
				// each with its own landscape _eng layout, and all keep prediction on.
				if (CurrentKeyboardMode == HANGUL_QWERTY) {
					if (MoAKey.mDisplayMode == MoAConfig.SCREEN_PORTRAIT) {
						keyboard = MoAKey.mHangulKeyboard_qwerty;
					} else {
						keyboard = MoAKey.mHangulKeyboard_qwerty_eng;
					}

					MoAKey.mPredictionOn = true;
				} else if (CurrentKeyboardMode == HANGUL_CJI) {
					if (MoAKey.mDisplayMode == MoAConfig.SCREEN_PORTRAIT) {
						keyboard = MoAKey.mHangulKeyboard_cji;
					} else {
						keyboard = MoAKey.mHangulKeyboard_cji_eng;
					}

					MoAKey.mPredictionOn = true;
				} else if (CurrentKeyboardMode == HANGUL_SKY) {
					if (MoAKey.mDisplayMode == MoAConfig.SCREEN_PORTRAIT) {
						keyboard = MoAKey.mHangulKeyboard_sky;
					} else {
						keyboard = MoAKey.mHangulKeyboard_sky_eng;
					}

					MoAKey.mPredictionOn = true;
				} else if (CurrentKeyboardMode == HANGUL_NARAGUL) {
					if (MoAKey.mDisplayMode == MoAConfig.SCREEN_PORTRAIT) {
						keyboard = MoAKey.mHangulKeyboard_naragul;
					} else {
						keyboard = MoAKey.mHangulKeyboard_naragul_eng;
					}

					MoAKey.mPredictionOn = true;
				}
				else if (CurrentKeyboardMode == HANGUL_MOAKEY_MULTI) {
					if (MoAKey.mDisplayMode == MoAConfig.SCREEN_PORTRAIT) {
						keyboard = MoAKey.mHangulKeyboard_multi;
					} else {
						keyboard = MoAKey.mHangulKeyboard_multi_eng;
					}

					MoAKey.mPredictionOn = true;
				} else if (getKeyboardMode() == HANGUL_ENG) {
					// The _ENG modes test for landscape first. In portrait,
					// mLastInputCharacterCategory decides: 1 gives plain QWERTY and any other
					// value gives the style's Korean layout. getKeyboardWhenKORENGFromSipMgr
					// writes 1 after a Korean-to-English switch and 0 after a switch back on
					// non-phones.
					if (MoAKey.mDisplayMode == MoAConfig.SCREEN_LANDSCAPE) {
						keyboard = MoAKey.mHangulKeyboard_eng;
					} else if (MoAKey.mLastInputCharacterCategory == 1) {
						keyboard = MoAKey.mQwertyKeyboard;
					} else {
						keyboard = MoAKey.mHangulKeyboard;
					}
					MoAKey.mPredictionOn = true;
				} else if (getKeyboardMode() == HANGUL_MOAKEY_MULTI_ENG) {
					if (MoAKey.mDisplayMode == MoAConfig.SCREEN_LANDSCAPE) {
						keyboard = MoAKey.mHangulKeyboard_multi_eng;
					} else if (MoAKey.mLastInputCharacterCategory == 1) {
						keyboard = MoAKey.mQwertyKeyboard;
					} else {
						keyboard = MoAKey.mHangulKeyboard_multi;
					}
					MoAKey.mPredictionOn = true;
				} else if (getKeyboardMode() == HANGUL_QWERTY_ENG) {
					if (MoAKey.mDisplayMode == MoAConfig.SCREEN_LANDSCAPE) {
						keyboard = MoAKey.mHangulKeyboard_qwerty_eng;
					} else if (MoAKey.mLastInputCharacterCategory == 1) {
						keyboard = MoAKey.mQwertyKeyboard;
					} else {
						keyboard = MoAKey.mHangulKeyboard_qwerty;
					}
					MoAKey.mPredictionOn = true;
				} else if (getKeyboardMode() == HANGUL_CJI_ENG) {
					if (MoAKey.mDisplayMode == MoAConfig.SCREEN_LANDSCAPE) {
						keyboard = MoAKey.mHangulKeyboard_cji_eng;
					} else if (MoAKey.mLastInputCharacterCategory == 1) {
						// Example: HANGUL_CJI_ENG in portrait with category 1 returns
						// mQwertyKeyboard, while with category 0 it returns mHangulKeyboard_cji.
						// In landscape it returns mHangulKeyboard_cji_eng either way.
						keyboard = MoAKey.mQwertyKeyboard;
					} else {
						keyboard = MoAKey.mHangulKeyboard_cji;
					}
					MoAKey.mPredictionOn = true;
				} else if (getKeyboardMode() == HANGUL_SKY_ENG) {
					if (MoAKey.mDisplayMode == MoAConfig.SCREEN_LANDSCAPE) {
						keyboard = MoAKey.mHangulKeyboard_sky_eng;
					} else if (MoAKey.mLastInputCharacterCategory == 1) {
						keyboard = MoAKey.mQwertyKeyboard;
					} else {
						keyboard = MoAKey.mHangulKeyboard_sky;
					}
					MoAKey.mPredictionOn = true;
				} else if (getKeyboardMode() == HANGUL_NARAGUL_ENG) {
					if (MoAKey.mDisplayMode == MoAConfig.SCREEN_LANDSCAPE) {
						keyboard = MoAKey.mHangulKeyboard_naragul_eng;
					} else if (MoAKey.mLastInputCharacterCategory == 1) {
						keyboard = MoAKey.mQwertyKeyboard;
					} else {
						keyboard = MoAKey.mHangulKeyboard_naragul;
					}
					MoAKey.mPredictionOn = true;
				} else if (getKeyboardMode() == HANGUL_SYM) {
					// The per-style symbol modes use the combined layout in landscape and the
					// shared symbol pages 1 to 3 in portrait. Every one of them leaves prediction
					// on.
					if (MoAKey.mDisplayMode == MoAConfig.SCREEN_LANDSCAPE) {
						keyboard = MoAKey.mHangulKeyboard_sym;
					} else {
						keyboard = MoAKey.mSymbolsKeyboard;
					}
					MoAKey.mPredictionOn = true;
				} else if (getKeyboardMode() == HANGUL_SYM2) {
					if (MoAKey.mDisplayMode == MoAConfig.SCREEN_LANDSCAPE) {
						keyboard = MoAKey.mHangulKeyboard_sym2;
					} else {
						keyboard = MoAKey.mSymbolsKeyboard2;
					}
					MoAKey.mPredictionOn = true;
				} else if (getKeyboardMode() == HANGUL_SYM3) {
					if (MoAKey.mDisplayMode == MoAConfig.SCREEN_LANDSCAPE) {
						keyboard = MoAKey.mHangulKeyboard_sym3;
					} else {
						keyboard = MoAKey.mSymbolsKeyboard3;
					}
					MoAKey.mPredictionOn = true;
				} else if (getKeyboardMode() == HANGUL_MOAKEY_MULTI_SYM) {
					if (MoAKey.mDisplayMode == MoAConfig.SCREEN_LANDSCAPE) {
						keyboard = MoAKey.mHangulKeyboard_multi_sym;
					} else {
						keyboard = MoAKey.mSymbolsKeyboard;
					}
					MoAKey.mPredictionOn = true;
				} else if (getKeyboardMode() == HANGUL_MOAKEY_MULTI_SYM2) {
					if (MoAKey.mDisplayMode == MoAConfig.SCREEN_LANDSCAPE) {
						keyboard = MoAKey.mHangulKeyboard_multi_sym2;
					} else {
						keyboard = MoAKey.mSymbolsKeyboard2;
					}
					MoAKey.mPredictionOn = true;
				} else if (getKeyboardMode() == HANGUL_MOAKEY_MULTI_SYM3) {
					if (MoAKey.mDisplayMode == MoAConfig.SCREEN_LANDSCAPE) {
						keyboard = MoAKey.mHangulKeyboard_multi_sym3;
					} else {
						keyboard = MoAKey.mSymbolsKeyboard3;
					}
					MoAKey.mPredictionOn = true;
				} else if (getKeyboardMode() == HANGUL_QWERTY_SYM) {
					if (MoAKey.mDisplayMode == MoAConfig.SCREEN_LANDSCAPE) {
						keyboard = MoAKey.mHangulKeyboard_qwerty_sym;
					} else {
						keyboard = MoAKey.mSymbolsKeyboard;
					}
					MoAKey.mPredictionOn = true;
				} else if (getKeyboardMode() == HANGUL_QWERTY_SYM2) {
					if (MoAKey.mDisplayMode == MoAConfig.SCREEN_LANDSCAPE) {
						keyboard = MoAKey.mHangulKeyboard_qwerty_sym2;
					} else {
						keyboard = MoAKey.mSymbolsKeyboard2;
					}
					MoAKey.mPredictionOn = true;
				} else if (getKeyboardMode() == HANGUL_QWERTY_SYM3) {
					if (MoAKey.mDisplayMode == MoAConfig.SCREEN_LANDSCAPE) {
						keyboard = MoAKey.mHangulKeyboard_qwerty_sym3;
					} else {
						keyboard = MoAKey.mSymbolsKeyboard3;
					}
					MoAKey.mPredictionOn = true;
				} else if (getKeyboardMode() == HANGUL_CJI_SYM) {
					if (MoAKey.mDisplayMode == MoAConfig.SCREEN_LANDSCAPE) {
						keyboard = MoAKey.mHangulKeyboard_cji_sym;
					} else {
						keyboard = MoAKey.mSymbolsKeyboard;
					}
					MoAKey.mPredictionOn = true;
				} else if (getKeyboardMode() == HANGUL_CJI_SYM2) {
					if (MoAKey.mDisplayMode == MoAConfig.SCREEN_LANDSCAPE) {
						keyboard = MoAKey.mHangulKeyboard_cji_sym2;
					} else {
						keyboard = MoAKey.mSymbolsKeyboard2;
					}
					MoAKey.mPredictionOn = true;
				} else if (getKeyboardMode() == HANGUL_CJI_SYM3) {
					if (MoAKey.mDisplayMode == MoAConfig.SCREEN_LANDSCAPE) {
						keyboard = MoAKey.mHangulKeyboard_cji_sym3;
					} else {
						keyboard = MoAKey.mSymbolsKeyboard3;
					}
					MoAKey.mPredictionOn = true;
				} else if (getKeyboardMode() == HANGUL_SKY_SYM) {
					if (MoAKey.mDisplayMode == MoAConfig.SCREEN_LANDSCAPE) {
						keyboard = MoAKey.mHangulKeyboard_sky_sym;
					} else {
						keyboard = MoAKey.mSymbolsKeyboard;
					}
					MoAKey.mPredictionOn = true;

				} else if (getKeyboardMode() == HANGUL_SKY_SYM2) {
					if (MoAKey.mDisplayMode == MoAConfig.SCREEN_LANDSCAPE) {
						keyboard = MoAKey.mHangulKeyboard_sky_sym2;
					} else {
						keyboard = MoAKey.mSymbolsKeyboard2;
					}
					MoAKey.mPredictionOn = true;

				} else if (getKeyboardMode() == HANGUL_SKY_SYM3) {
					if (MoAKey.mDisplayMode == MoAConfig.SCREEN_LANDSCAPE) {
						keyboard = MoAKey.mHangulKeyboard_sky_sym3;
					} else {
						keyboard = MoAKey.mSymbolsKeyboard3;
					}
					MoAKey.mPredictionOn = true;

				} else if (getKeyboardMode() == HANGUL_NARAGUL_SYM) {
					if (MoAKey.mDisplayMode == MoAConfig.SCREEN_LANDSCAPE) {
						keyboard = MoAKey.mHangulKeyboard_naragul_sym;
					} else {
						keyboard = MoAKey.mSymbolsKeyboard;
					}
					MoAKey.mPredictionOn = true;

				} else if (getKeyboardMode() == HANGUL_NARAGUL_SYM2) {
					if (MoAKey.mDisplayMode == MoAConfig.SCREEN_LANDSCAPE) {
						keyboard = MoAKey.mHangulKeyboard_naragul_sym2;
					} else {
						keyboard = MoAKey.mSymbolsKeyboard2;
					}
					MoAKey.mPredictionOn = true;

				} else if (getKeyboardMode() == HANGUL_NARAGUL_SYM3) {
					if (MoAKey.mDisplayMode == MoAConfig.SCREEN_LANDSCAPE) {
						keyboard = MoAKey.mHangulKeyboard_naragul_sym3;
					} else {
						keyboard = MoAKey.mSymbolsKeyboard3;
					}
					MoAKey.mPredictionOn = true;

				}  else if (getKeyboardMode() == SYMBOL1) {
					// SYMBOL1 to SYMBOL3 in landscape follow the Korean input style rather than
					// the mode, then turn prediction off. SYMBOL4, SYMBOL5, NUMBER_NORMAL,
					// QWERTY_NUMBER and FUNCTION have no branch on this path and reach the final
					// fallback.
					if (MoAKey.mDisplayMode == MoAConfig.SCREEN_LANDSCAPE) {
						if(MoAKey.mMoAKoreanKeyboardFactory.getKoreanInputStyle()==MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.MOAKEY)
							keyboard = MoAKey.mHangulKeyboard_sym;
						else if(MoAKey.mMoAKoreanKeyboardFactory.getKoreanInputStyle()==MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.QWERTY)
							keyboard = MoAKey.mHangulKeyboard_qwerty_sym;
						else if(MoAKey.mMoAKoreanKeyboardFactory.getKoreanInputStyle()==MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.CJI)
							keyboard = MoAKey.mHangulKeyboard_cji_sym;
						else if (MoAKey.mMoAKoreanKeyboardFactory.getKoreanInputStyle()==MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.SKY)
							keyboard = MoAKey.mHangulKeyboard_sky_sym;
						else if (MoAKey.mMoAKoreanKeyboardFactory.getKoreanInputStyle()==MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.MOAKEY_MULTI)
							keyboard = MoAKey.mHangulKeyboard_multi_sym;
						else
							keyboard = MoAKey.mHangulKeyboard_naragul_sym;
					} else {
						keyboard = MoAKey.mSymbolsKeyboard;
					}
					MoAKey.mPredictionOn = false;
				} else if (getKeyboardMode() == SYMBOL2) {
					if (MoAKey.mDisplayMode == MoAConfig.SCREEN_LANDSCAPE) {
						if(MoAKey.mMoAKoreanKeyboardFactory.getKoreanInputStyle()==MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.MOAKEY)
							keyboard = MoAKey.mHangulKeyboard_sym2;
						else if(MoAKey.mMoAKoreanKeyboardFactory.getKoreanInputStyle()==MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.QWERTY)
							keyboard = MoAKey.mHangulKeyboard_qwerty_sym2;
						else if(MoAKey.mMoAKoreanKeyboardFactory.getKoreanInputStyle()==MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.CJI)
							keyboard = MoAKey.mHangulKeyboard_cji_sym2;
						else if (MoAKey.mMoAKoreanKeyboardFactory.getKoreanInputStyle()==MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.SKY)
							keyboard = MoAKey.mHangulKeyboard_sky_sym2;
						else if (MoAKey.mMoAKoreanKeyboardFactory.getKoreanInputStyle()==MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.MOAKEY_MULTI)
							keyboard = MoAKey.mHangulKeyboard_multi_sym2;
						else
							keyboard = MoAKey.mHangulKeyboard_naragul_sym2;
					} else {
						keyboard = MoAKey.mSymbolsKeyboard2;
					}
					MoAKey.mPredictionOn = false;
				} else if (getKeyboardMode() == SYMBOL3) {
					if (MoAKey.mDisplayMode == MoAConfig.SCREEN_LANDSCAPE) {
						if(MoAKey.mMoAKoreanKeyboardFactory.getKoreanInputStyle()==MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.MOAKEY)
							keyboard = MoAKey.mHangulKeyboard_sym3;
						else if(MoAKey.mMoAKoreanKeyboardFactory.getKoreanInputStyle()==MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.QWERTY)
							keyboard = MoAKey.mHangulKeyboard_qwerty_sym3;
						else if(MoAKey.mMoAKoreanKeyboardFactory.getKoreanInputStyle()==MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.CJI)
							keyboard = MoAKey.mHangulKeyboard_cji_sym3;
						else if (MoAKey.mMoAKoreanKeyboardFactory.getKoreanInputStyle()==MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.SKY)
							keyboard = MoAKey.mHangulKeyboard_sky_sym3;
						else if (MoAKey.mMoAKoreanKeyboardFactory.getKoreanInputStyle()==MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.MOAKEY_MULTI)
							keyboard = MoAKey.mHangulKeyboard_multi_sym3;
						else
							keyboard = MoAKey.mHangulKeyboard_naragul_sym3;
					} else {
						keyboard = MoAKey.mSymbolsKeyboard3;
					}
					MoAKey.mPredictionOn = false;
				}
				else if (CurrentKeyboardMode == HANDWRITING) {
					// The handwriting modes behave as on phones and ignore orientation.
					keyboard = MoAKey.mHandwritingKeyboard;
					MoAKey.mPredictionOn = true;
				} else if (CurrentKeyboardMode == HANDWRITING_KOR) {
					keyboard = MoAKey.mHandwritingKORKeyboard;
					MoAKey.mPredictionOn = true;
				}else if (CurrentKeyboardMode == HANDWRITING_HALF) {
					keyboard = MoAKey.mHalfHandwritingKeyboard;
					MoAKey.mPredictionOn = true;
				}else if (CurrentKeyboardMode == HANDWRITING_KOR_HALF) {
					keyboard = MoAKey.mHalfHandwritingKORKeyboard;
					MoAKey.mPredictionOn = true;
				}else {
					// This fallback combines the language flag, keyboard type, orientation and
					// style. For KEYBOARD in landscape both languages end on the style's combined
					// _eng layout, so orientation matters more than the flag there.
					if (beforeKeyboardIsKorOrEng) {
						if (MoAKey.mKeyboardType == MoAKey.KEYBOARD_TYPE.KEYBOARD) {
							if (MoAKey.mDisplayMode == MoAConfig.SCREEN_PORTRAIT) {
								if (MoAKey.mMoAKoreanKeyboardFactory.getKoreanInputStyle() == MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.MOAKEY)
									keyboard = MoAKey.mHangulKeyboard;
								else if (MoAKey.mMoAKoreanKeyboardFactory
										.getKoreanInputStyle() == MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.QWERTY)
									keyboard = MoAKey.mHangulKeyboard_qwerty;
								else if (MoAKey.mMoAKoreanKeyboardFactory
										.getKoreanInputStyle() == MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.CJI)
									keyboard = MoAKey.mHangulKeyboard_cji;
								else if (MoAKey.mMoAKoreanKeyboardFactory
										.getKoreanInputStyle() == MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.SKY)
									keyboard = MoAKey.mHangulKeyboard_sky;
								else if (MoAKey.mMoAKoreanKeyboardFactory
										.getKoreanInputStyle() == MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.MOAKEY_MULTI)
									keyboard = MoAKey.mHangulKeyboard_multi;
								else
									keyboard = MoAKey.mHangulKeyboard_naragul;
							} else {
								if (MoAKey.mMoAKoreanKeyboardFactory.getKoreanInputStyle() == MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.MOAKEY)
									keyboard = MoAKey.mHangulKeyboard_eng;
								else if (MoAKey.mMoAKoreanKeyboardFactory
										.getKoreanInputStyle() == MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.QWERTY)
									keyboard = MoAKey.mHangulKeyboard_qwerty_eng;
								else if (MoAKey.mMoAKoreanKeyboardFactory
										.getKoreanInputStyle() == MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.CJI)
									keyboard = MoAKey.mHangulKeyboard_cji_eng;
								else if (MoAKey.mMoAKoreanKeyboardFactory
										.getKoreanInputStyle() == MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.SKY)
									keyboard = MoAKey.mHangulKeyboard_sky_eng;
								else if (MoAKey.mMoAKoreanKeyboardFactory
										.getKoreanInputStyle() == MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.MOAKEY_MULTI)
									keyboard = MoAKey.mHangulKeyboard_multi_eng;
								else
									keyboard = MoAKey.mHangulKeyboard_naragul_eng;
							}
							
						} else if (MoAKey.mKeyboardType == MoAKey.KEYBOARD_TYPE.HANDWRITING) {
							keyboard = MoAKey.mHandwritingKORKeyboard;
						} else {
							keyboard = MoAKey.mHalfHandwritingKORKeyboard;
						}
						
					} else {
						if (MoAKey.mKeyboardType == MoAKey.KEYBOARD_TYPE.KEYBOARD) {
							// English in portrait gives plain QWERTY. mUseNumberOnQwertyMode is
							// not consulted on this device path.
							if (MoAKey.mDisplayMode == MoAConfig.SCREEN_PORTRAIT) {
								keyboard = MoAKey.mQwertyKeyboard;
							} else {
								if (MoAKey.mMoAKoreanKeyboardFactory.getKoreanInputStyle() == MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.MOAKEY)
									keyboard = MoAKey.mHangulKeyboard_eng;
								else if (MoAKey.mMoAKoreanKeyboardFactory
										.getKoreanInputStyle() == MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.QWERTY)
									keyboard = MoAKey.mHangulKeyboard_qwerty_eng;
								else if (MoAKey.mMoAKoreanKeyboardFactory
										.getKoreanInputStyle() == MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.CJI)
									keyboard = MoAKey.mHangulKeyboard_cji_eng;
								else if (MoAKey.mMoAKoreanKeyboardFactory
										.getKoreanInputStyle() == MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.SKY)
									keyboard = MoAKey.mHangulKeyboard_sky_eng;
								else if(MoAKey.mMoAKoreanKeyboardFactory.getKoreanInputStyle()==MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.MOAKEY_MULTI)
									keyboard = MoAKey.mHangulKeyboard_multi_eng;
								else
									keyboard = MoAKey.mHangulKeyboard_naragul_eng;
							}
						} else if (MoAKey.mKeyboardType == MoAKey.KEYBOARD_TYPE.HANDWRITING) {
							keyboard = MoAKey.mHandwritingKeyboard;
						} else {
							keyboard = MoAKey.mHalfHandwritingKeyboard;
						}

					}
					// As on phones, every fallback result, handwriting included, leaves prediction
					// on.
					MoAKey.mPredictionOn = true;
				}
			}
		}

		return keyboard;
	}


    /**
     * Picks a layout from the language flag, keyboard type, Korean style and, on non-phones,
     * orientation, without reading CurrentKeyboardMode. Its choices match the fallback branches of
     * getKeyboardFromSipMgr for each device. Unlike that method, it reads fields through moakey,
     * and it always turns prediction on.
     */
    public MoAKeyboardWrapper getDefaultKeyboardFromSipMgr() {
        MoAKeyboardWrapper defaultKeyboard = moakey.mHangulKeyboard;

        if (MoAConfig.CURRNET_DIVICE == MoAConfig.PHONE) {
            if (beforeKeyboardIsKorOrEng) {
                // The Korean side follows mKeyboardType: the style's keyboard, full Korean
                // handwriting, or, for any other type, half Korean handwriting.
                if (moakey.mKeyboardType == MoAKey.KEYBOARD_TYPE.KEYBOARD) {
                    if (moakey.mMoAKoreanKeyboardFactory.getKoreanInputStyle() == MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.MOAKEY) {
                        defaultKeyboard = moakey.mHangulKeyboard;
                    } else if (moakey.mMoAKoreanKeyboardFactory.getKoreanInputStyle() == MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.QWERTY) {
                        defaultKeyboard = moakey.mHangulKeyboard_qwerty;
                    } else if (moakey.mMoAKoreanKeyboardFactory.getKoreanInputStyle() == MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.CJI) {
                        defaultKeyboard = moakey.mHangulKeyboard_cji;
                    } else if (moakey.mMoAKoreanKeyboardFactory.getKoreanInputStyle() == MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.SKY) {
                        defaultKeyboard = moakey.mHangulKeyboard_sky;
                    } else if (moakey.mMoAKoreanKeyboardFactory.getKoreanInputStyle() == MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.MOAKEY_MULTI) {
                        defaultKeyboard = moakey.mHangulKeyboard_multi;
                    } else {
                        defaultKeyboard = moakey.mHangulKeyboard_naragul;
                    }
                } else if (moakey.mKeyboardType == MoAKey.KEYBOARD_TYPE.HANDWRITING) {
                    defaultKeyboard = moakey.mHandwritingKORKeyboard;
                } else {
                    defaultKeyboard = moakey.mHalfHandwritingKORKeyboard;
                }
            } else {
                if (moakey.mKeyboardType == MoAKey.KEYBOARD_TYPE.KEYBOARD) {
                    defaultKeyboard = moakey.mQwertyKeyboard;

                    // As in the phone fallback of getKeyboardFromSipMgr, the _number variant
                    // replaces plain QWERTY when mUseNumberOnQwertyMode is set.
                    if (moakey.mUseNumberOnQwertyMode) {
                        defaultKeyboard = moakey.mQwertyKeyboard_number;
                    }
                } else if (moakey.mKeyboardType == MoAKey.KEYBOARD_TYPE.HANDWRITING) {
                    defaultKeyboard = moakey.mHandwritingKeyboard;
                } else {
                    defaultKeyboard = moakey.mHalfHandwritingKeyboard;
                }
            }
        } else {
            if (beforeKeyboardIsKorOrEng) {
                if (moakey.mKeyboardType == MoAKey.KEYBOARD_TYPE.KEYBOARD) {
                    // In landscape the Korean side already returns a combined _eng layout, so for
                    // KEYBOARD in landscape both values of beforeKeyboardIsKorOrEng give the same
                    // result.
                    if (moakey.mDisplayMode == MoAConfig.SCREEN_PORTRAIT) {
                        if (moakey.mMoAKoreanKeyboardFactory.getKoreanInputStyle() == MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.MOAKEY) {
                            defaultKeyboard = moakey.mHangulKeyboard;
                        } else if (moakey.mMoAKoreanKeyboardFactory.getKoreanInputStyle() == MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.QWERTY) {
                            defaultKeyboard = moakey.mHangulKeyboard_qwerty;
                        } else if (moakey.mMoAKoreanKeyboardFactory.getKoreanInputStyle() == MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.CJI) {
                            defaultKeyboard = moakey.mHangulKeyboard_cji;
                        } else if (moakey.mMoAKoreanKeyboardFactory.getKoreanInputStyle() == MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.SKY) {
                            defaultKeyboard = moakey.mHangulKeyboard_sky;
                        } else if (moakey.mMoAKoreanKeyboardFactory.getKoreanInputStyle() == MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.MOAKEY_MULTI) {
                            defaultKeyboard = moakey.mHangulKeyboard_multi;
                        } else {
                            defaultKeyboard = moakey.mHangulKeyboard_naragul;
                        }
                    } else {
                        if (moakey.mMoAKoreanKeyboardFactory.getKoreanInputStyle() == MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.MOAKEY) {
                            defaultKeyboard = moakey.mHangulKeyboard_eng;
                        } else if (moakey.mMoAKoreanKeyboardFactory.getKoreanInputStyle() == MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.QWERTY) {
                            defaultKeyboard = moakey.mHangulKeyboard_qwerty_eng;
                        } else if (moakey.mMoAKoreanKeyboardFactory.getKoreanInputStyle() == MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.CJI) {
                            defaultKeyboard = moakey.mHangulKeyboard_cji_eng;
                        } else if (moakey.mMoAKoreanKeyboardFactory.getKoreanInputStyle() == MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.SKY) {
                            defaultKeyboard = moakey.mHangulKeyboard_sky_eng;
                        } else if (moakey.mMoAKoreanKeyboardFactory.getKoreanInputStyle() == MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.MOAKEY_MULTI) {
                            defaultKeyboard = moakey.mHangulKeyboard_multi_eng;
                        } else {
                            defaultKeyboard = moakey.mHangulKeyboard_naragul_eng;
                        }
                    }
                } else if (moakey.mKeyboardType == MoAKey.KEYBOARD_TYPE.HANDWRITING) {
                    defaultKeyboard = moakey.mHandwritingKORKeyboard;
                } else {
                    defaultKeyboard = moakey.mHalfHandwritingKORKeyboard;
                }
            } else {
                if (moakey.mKeyboardType == MoAKey.KEYBOARD_TYPE.KEYBOARD) {
                    if (moakey.mDisplayMode == MoAConfig.SCREEN_PORTRAIT) {
                        defaultKeyboard = moakey.mQwertyKeyboard;
                    } else {
                        if (moakey.mMoAKoreanKeyboardFactory.getKoreanInputStyle() == MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.MOAKEY) {
                            defaultKeyboard = moakey.mHangulKeyboard_eng;
                        } else if (moakey.mMoAKoreanKeyboardFactory.getKoreanInputStyle() == MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.QWERTY) {
                            defaultKeyboard = moakey.mHangulKeyboard_qwerty_eng;
                        } else if (moakey.mMoAKoreanKeyboardFactory.getKoreanInputStyle() == MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.CJI) {
                            defaultKeyboard = moakey.mHangulKeyboard_cji_eng;
                        } else if (moakey.mMoAKoreanKeyboardFactory.getKoreanInputStyle() == MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.SKY) {
                            defaultKeyboard = moakey.mHangulKeyboard_sky_eng;
                        } else if (moakey.mMoAKoreanKeyboardFactory.getKoreanInputStyle() == MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.MOAKEY_MULTI) {
                            defaultKeyboard = moakey.mHangulKeyboard_multi_eng;
                        } else {
                            defaultKeyboard = moakey.mHangulKeyboard_naragul_eng;
                        }
                    }
                } else if (moakey.mKeyboardType == MoAKey.KEYBOARD_TYPE.HANDWRITING) {
                    // On this path English handwriting returns the English handwriting layouts.
                    defaultKeyboard = moakey.mHandwritingKeyboard;
                } else {
                    // Any keyboard type other than KEYBOARD and HANDWRITING ends here on the
                    // half-screen English handwriting layout.
                    defaultKeyboard = moakey.mHalfHandwritingKeyboard;
                }
            }
        }
        // Set once after the choice, on every path and for every returned layout.
        moakey.mPredictionOn = true;
        return defaultKeyboard;
    }

    /**
     * Returns the Korean layout for the current input style, regardless of mode, language flag or
     * keyboard type, so handwriting is never returned. On non-phones in landscape the style's
     * combined _eng layout is returned instead. Prediction ends on for phones and off for other
     * devices.
     */
    public MoAKeyboardWrapper getInitKeyboardFromSipMgr() {
        MoAKeyboardWrapper kbd = MoAKey.mHangulKeyboard;
        if (MoAConfig.CURRNET_DIVICE == MoAConfig.PHONE) {
            if (moakey.mMoAKoreanKeyboardFactory.getKoreanInputStyle() == KOREAN_INPUT_SYTLE.MOAKEY) {
                kbd = moakey.mHangulKeyboard;
            } else if (moakey.mMoAKoreanKeyboardFactory.getKoreanInputStyle() == KOREAN_INPUT_SYTLE.QWERTY) {
                kbd = moakey.mHangulKeyboard_qwerty;
            } else if (moakey.mMoAKoreanKeyboardFactory.getKoreanInputStyle() == KOREAN_INPUT_SYTLE.CJI) {
                kbd = moakey.mHangulKeyboard_cji;
            } else if (moakey.mMoAKoreanKeyboardFactory.getKoreanInputStyle() == KOREAN_INPUT_SYTLE.SKY) {
                kbd = moakey.mHangulKeyboard_sky;
            } else if (moakey.mMoAKoreanKeyboardFactory.getKoreanInputStyle() == KOREAN_INPUT_SYTLE.MOAKEY_MULTI) {
                kbd = moakey.mHangulKeyboard_multi;
            } else {
                kbd = moakey.mHangulKeyboard_naragul;
            }
            // On phones prediction is turned on for the initial layout. The non-phone branch turns
            // it off, even though it returns a letter layout.
            moakey.mPredictionOn = true;

        } else {

            // This method tests for landscape while several others test for portrait. Both tests
            // cover the same two outcomes for the orientation constants used in this class.
            if (moakey.mDisplayMode == MoAConfig.SCREEN_LANDSCAPE) {
                if (moakey.mMoAKoreanKeyboardFactory.getKoreanInputStyle() == KOREAN_INPUT_SYTLE.MOAKEY) {
                    kbd = moakey.mHangulKeyboard_eng;
                } else if (moakey.mMoAKoreanKeyboardFactory.getKoreanInputStyle() == KOREAN_INPUT_SYTLE.QWERTY) {
                    kbd = moakey.mHangulKeyboard_qwerty_eng;
                } else if (moakey.mMoAKoreanKeyboardFactory.getKoreanInputStyle() == KOREAN_INPUT_SYTLE.CJI) {
                    kbd = moakey.mHangulKeyboard_cji_eng;
                } else if (moakey.mMoAKoreanKeyboardFactory.getKoreanInputStyle() == KOREAN_INPUT_SYTLE.SKY) {
                    kbd = moakey.mHangulKeyboard_sky_eng;
                } else if (moakey.mMoAKoreanKeyboardFactory.getKoreanInputStyle() == KOREAN_INPUT_SYTLE.MOAKEY_MULTI) {
                    kbd = moakey.mHangulKeyboard_multi_eng;
                } else {
                    kbd = moakey.mHangulKeyboard_naragul_eng;
                }
            } else {
                if (moakey.mMoAKoreanKeyboardFactory.getKoreanInputStyle() == KOREAN_INPUT_SYTLE.MOAKEY) {
                    kbd = moakey.mHangulKeyboard;
                } else if (moakey.mMoAKoreanKeyboardFactory.getKoreanInputStyle() == KOREAN_INPUT_SYTLE.QWERTY) {
                    kbd = moakey.mHangulKeyboard_qwerty;
                } else if (moakey.mMoAKoreanKeyboardFactory.getKoreanInputStyle() == KOREAN_INPUT_SYTLE.CJI) {
                    kbd = moakey.mHangulKeyboard_cji;
                } else if (moakey.mMoAKoreanKeyboardFactory.getKoreanInputStyle() == KOREAN_INPUT_SYTLE.SKY) {
                    kbd = moakey.mHangulKeyboard_sky;
                } else if (moakey.mMoAKoreanKeyboardFactory.getKoreanInputStyle() == KOREAN_INPUT_SYTLE.MOAKEY_MULTI) {
                    kbd = moakey.mHangulKeyboard_multi;
                } else {
                    kbd = moakey.mHangulKeyboard_naragul;
                }
            }
            // This is the only getter that leaves prediction off for a Korean letter layout.
            moakey.mPredictionOn = false;
        }
        return kbd;
    }

    /**
     * Makes the same selection as getInitKeyboardFromSipMgr but never writes mPredictionOn, so
     * prediction keeps whatever value an earlier getter set.
     */
    public MoAKeyboardWrapper getDefaultEntryKeyboardFromSipMgr() {
        MoAKeyboardWrapper kbd = MoAKey.mHangulKeyboard;
        if (MoAConfig.CURRNET_DIVICE == MoAConfig.PHONE) {
            if (moakey.mMoAKoreanKeyboardFactory.getKoreanInputStyle() == KOREAN_INPUT_SYTLE.MOAKEY) {
                kbd = moakey.mHangulKeyboard;
            } else if (moakey.mMoAKoreanKeyboardFactory.getKoreanInputStyle() == KOREAN_INPUT_SYTLE.QWERTY) {
                kbd = moakey.mHangulKeyboard_qwerty;
            } else if (moakey.mMoAKoreanKeyboardFactory.getKoreanInputStyle() == KOREAN_INPUT_SYTLE.CJI) {
                kbd = moakey.mHangulKeyboard_cji;
            } else if (moakey.mMoAKoreanKeyboardFactory.getKoreanInputStyle() == KOREAN_INPUT_SYTLE.SKY) {
                kbd = moakey.mHangulKeyboard_sky;
            } else if (moakey.mMoAKoreanKeyboardFactory.getKoreanInputStyle() == KOREAN_INPUT_SYTLE.MOAKEY_MULTI) {
                kbd = moakey.mHangulKeyboard_multi;
            } else {
                kbd = moakey.mHangulKeyboard_naragul;
            }
        } else {

            if (moakey.mDisplayMode == MoAConfig.SCREEN_LANDSCAPE) {
                if (moakey.mMoAKoreanKeyboardFactory.getKoreanInputStyle() == KOREAN_INPUT_SYTLE.MOAKEY) {
                    kbd = moakey.mHangulKeyboard_eng;
                } else if (moakey.mMoAKoreanKeyboardFactory.getKoreanInputStyle() == KOREAN_INPUT_SYTLE.QWERTY) {
                    kbd = moakey.mHangulKeyboard_qwerty_eng;
                } else if (moakey.mMoAKoreanKeyboardFactory.getKoreanInputStyle() == KOREAN_INPUT_SYTLE.CJI) {
                    kbd = moakey.mHangulKeyboard_cji_eng;
                } else if (moakey.mMoAKoreanKeyboardFactory.getKoreanInputStyle() == KOREAN_INPUT_SYTLE.SKY) {
                    kbd = moakey.mHangulKeyboard_sky_eng;
                } else if (moakey.mMoAKoreanKeyboardFactory.getKoreanInputStyle() == KOREAN_INPUT_SYTLE.MOAKEY_MULTI) {
                    kbd = moakey.mHangulKeyboard_multi_eng;
                } else {
                    kbd = moakey.mHangulKeyboard_naragul_eng;
                }
            } else {
                if (moakey.mMoAKoreanKeyboardFactory.getKoreanInputStyle() == KOREAN_INPUT_SYTLE.MOAKEY) {
                    kbd = moakey.mHangulKeyboard;
                } else if (moakey.mMoAKoreanKeyboardFactory.getKoreanInputStyle() == KOREAN_INPUT_SYTLE.QWERTY) {
                    kbd = moakey.mHangulKeyboard_qwerty;
                } else if (moakey.mMoAKoreanKeyboardFactory.getKoreanInputStyle() == KOREAN_INPUT_SYTLE.CJI) {
                    kbd = moakey.mHangulKeyboard_cji;
                } else if (moakey.mMoAKoreanKeyboardFactory.getKoreanInputStyle() == KOREAN_INPUT_SYTLE.SKY) {
                    kbd = moakey.mHangulKeyboard_sky;
                } else if (moakey.mMoAKoreanKeyboardFactory.getKoreanInputStyle() == KOREAN_INPUT_SYTLE.MOAKEY_MULTI) {
                    kbd = moakey.mHangulKeyboard_multi;
                } else {
                    kbd = moakey.mHangulKeyboard_naragul;
                }
            }
        }
        return kbd;
    }


	/**
	 * Returns an English layout for password entry without reading the mode or the language flag.
	 * Phones honour mUseNumberOnQwertyMode and other devices do not. In landscape, non-phones use
	 * the style's combined _eng layout. mPredictionOn is not changed here.
	 */
	public MoAKeyboardWrapper getKeyboardOnPasswordModeFromSipMgr() {
		MoAKeyboardWrapper currentKeyboard=moakey.mHangulKeyboard;

		if (MoAConfig.CURRNET_DIVICE == MoAConfig.PHONE) {
			currentKeyboard = moakey.mQwertyKeyboard;
			if (moakey.mUseNumberOnQwertyMode) {
				currentKeyboard = moakey.mQwertyKeyboard_number;
			}
		} else {
			if (moakey.mDisplayMode == MoAConfig.SCREEN_PORTRAIT) {
				currentKeyboard = moakey.mQwertyKeyboard;
			} else {
				if (moakey.mMoAKoreanKeyboardFactory.getKoreanInputStyle() == MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.MOAKEY) {
					currentKeyboard = moakey.mHangulKeyboard_eng;
				} else if (moakey.mMoAKoreanKeyboardFactory.getKoreanInputStyle() == MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.QWERTY) {
					currentKeyboard = moakey.mHangulKeyboard_qwerty_eng;
				} else if (moakey.mMoAKoreanKeyboardFactory.getKoreanInputStyle() == MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.CJI) {
					currentKeyboard = moakey.mHangulKeyboard_cji_eng;
				} else if (moakey.mMoAKoreanKeyboardFactory.getKoreanInputStyle() == MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.SKY) {
					currentKeyboard = moakey.mHangulKeyboard_sky_eng;
				} else if (moakey.mMoAKoreanKeyboardFactory.getKoreanInputStyle() == MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.MOAKEY_MULTI) {
					currentKeyboard = moakey.mHangulKeyboard_multi_eng;
				} else {
					// KOREAN_INPUT_SYTLE.NARAGUL
					currentKeyboard = moakey.mHangulKeyboard_naragul_eng;
				}

			}
		}
		return currentKeyboard;
	}

	/**
	 * Returns the English layout for e-mail fields. Phones always get an e-mail QWERTY, with the
	 * _number variant when mUseNumberOnQwertyMode is set. Non-phones get the style's _eng_email
	 * layout in landscape and the plain e-mail QWERTY otherwise. Prediction and the mode are left
	 * untouched.
	 */
	public MoAKeyboardWrapper getKeyboardOnEmailModeFromSipMgr() {
		MoAKeyboardWrapper currentKeyboard=moakey.mHangulKeyboard;
		if (MoAConfig.CURRNET_DIVICE == MoAConfig.PHONE) {
			currentKeyboard = moakey.mEMAILQwertyKeyboard;
			if (moakey.mUseNumberOnQwertyMode) {
				currentKeyboard = moakey.mEMAILQwertyKeyboard_number;
			}
		} else {
			if (moakey.mDisplayMode == MoAConfig.SCREEN_LANDSCAPE) {
				if (moakey.mMoAKoreanKeyboardFactory.getKoreanInputStyle() == MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.MOAKEY) {
					currentKeyboard = moakey.mHangulKeyboard_eng_email;
				} else if (moakey.mMoAKoreanKeyboardFactory.getKoreanInputStyle() == MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.QWERTY) {
					currentKeyboard = moakey.mHangulKeyboard_qwerty_eng_email;
				} else if (moakey.mMoAKoreanKeyboardFactory.getKoreanInputStyle() == MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.CJI) {
					currentKeyboard = moakey.mHangulKeyboard_cji_eng_email;
				} else if (moakey.mMoAKoreanKeyboardFactory.getKoreanInputStyle() == MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.SKY) {
					currentKeyboard = moakey.mHangulKeyboard_sky_eng_email;
				} else if (moakey.mMoAKoreanKeyboardFactory.getKoreanInputStyle() == MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.MOAKEY_MULTI) {
					currentKeyboard = moakey.mHangulKeyboard_multi_eng_email;
				} else {
					// KOREAN_INPUT_SYTLE.NARAGUL
					currentKeyboard = moakey.mHangulKeyboard_naragul_eng_email;
				}
			}
			else
			{
				currentKeyboard = moakey.mEMAILQwertyKeyboard;
			}
		}
		return currentKeyboard;
	}

	/**
	 * This mirrors the e-mail getter with the URL layouts: phones get the URL QWERTY or its
	 * _number variant, and non-phones choose between _eng_url and the plain URL QWERTY by
	 * orientation.
	 */
	public MoAKeyboardWrapper getKeyboardOnUrlModeFromSipMgr() {
		MoAKeyboardWrapper currentKeyboard=moakey.mHangulKeyboard;
		if (MoAConfig.CURRNET_DIVICE == MoAConfig.PHONE) {
			currentKeyboard = moakey.mURLQwertyKeyboard;
			if (moakey.mUseNumberOnQwertyMode) {
				currentKeyboard = moakey.mURLQwertyKeyboard_number;
			}
		} else {
			if (moakey.mDisplayMode == MoAConfig.SCREEN_LANDSCAPE) {
				if (moakey.mMoAKoreanKeyboardFactory.getKoreanInputStyle() == MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.MOAKEY) {
					currentKeyboard = moakey.mHangulKeyboard_eng_url;
				} else if (moakey.mMoAKoreanKeyboardFactory.getKoreanInputStyle() == MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.QWERTY) {
					currentKeyboard = moakey.mHangulKeyboard_qwerty_eng_url;
				} else if (moakey.mMoAKoreanKeyboardFactory.getKoreanInputStyle() == MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.CJI) {
					currentKeyboard = moakey.mHangulKeyboard_cji_eng_url;
				} else if (moakey.mMoAKoreanKeyboardFactory.getKoreanInputStyle() == MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.SKY) {
					currentKeyboard = moakey.mHangulKeyboard_sky_eng_url;
				} else if (moakey.mMoAKoreanKeyboardFactory.getKoreanInputStyle() == MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.MOAKEY_MULTI) {
					currentKeyboard = moakey.mHangulKeyboard_multi_eng_url;
				} else {
					// KOREAN_INPUT_SYTLE.NARAGUL
					currentKeyboard = moakey.mHangulKeyboard_naragul_eng_url;
				}
			}
			else
			{
				currentKeyboard = moakey.mURLQwertyKeyboard;
			}
		}
		return currentKeyboard;
	}

	/**
	 * Advances one page in the symbol cycle for CurrentKeyboardMode and records the new page in
	 * mCurrSymbolsPageNum. It does not change CurrentKeyboardMode, so the next call advances again
	 * only if the caller updates the mode to match the page returned. A mode with no branch
	 * returns mHangulKeyboard and leaves the page number unchanged.
	 */
	public MoAKeyboardWrapper getNextSymbolKeyboardFromSipMgr(){
		MoAKeyboardWrapper currentKeyboard=moakey.mHangulKeyboard;
		if(MoAConfig.CURRNET_DIVICE==MoAConfig.PHONE)
		{
			// Phones cycle through five pages, 1 to 2 to 3 to 4 to 5 and back to 1. The page
			// number written always matches the layout returned.
			if(CurrentKeyboardMode==SYMBOL1)
			{
				currentKeyboard = moakey.mSymbolsKeyboard2;
				moakey.mCurrSymbolsPageNum = 2;
			}						
			else if(CurrentKeyboardMode==SYMBOL2)
			{
				currentKeyboard = moakey.mSymbolsKeyboard3;
				moakey.mCurrSymbolsPageNum = 3;
			}
			else if(CurrentKeyboardMode==SYMBOL3)
			{
				currentKeyboard = moakey.mSymbolsKeyboard4;
				moakey.mCurrSymbolsPageNum = 4;
			}	
			else if(CurrentKeyboardMode==SYMBOL4)
			{
				currentKeyboard = moakey.mSymbolsKeyboard5;
				moakey.mCurrSymbolsPageNum = 5;
			}			
			else if(CurrentKeyboardMode==SYMBOL5)
			{
				// Page 5 wraps back to page 1.
				currentKeyboard = moakey.mSymbolsKeyboard;
				moakey.mCurrSymbolsPageNum = 1;
			}			
		}
		else
		{
			// Other devices cycle through three pages. SYMBOL4 and SYMBOL5 have no branch here, so
			// on a non-phone they return mHangulKeyboard with the page number unchanged.
			if(CurrentKeyboardMode==SYMBOL1)
			{
				currentKeyboard=moakey.mSymbolsKeyboard2;
				moakey.mCurrSymbolsPageNum=2;
			}
			else if(CurrentKeyboardMode==SYMBOL2)
			{
				currentKeyboard=moakey.mSymbolsKeyboard3;
				moakey.mCurrSymbolsPageNum=3;
			}
			else if(CurrentKeyboardMode==SYMBOL3)
			{//goto 1page symbol
				// Page 3 wraps back to page 1, which makes the non-phone cycle two pages shorter
				// than the phone cycle.
				currentKeyboard=moakey.mSymbolsKeyboard;
				moakey.mCurrSymbolsPageNum=1;
			}
			else if(CurrentKeyboardMode==HANGUL_SYM)
			{
				// Each style's landscape symbol layouts cycle within that style. For example,
				// HANGUL_CJI_SYM2 returns mHangulKeyboard_cji_sym3 with page 3, and
				// HANGUL_CJI_SYM3 returns to mHangulKeyboard_cji_sym with page 1.
				currentKeyboard=moakey.mHangulKeyboard_sym2;
				moakey.mCurrSymbolsPageNum=2;
			}
			else if(CurrentKeyboardMode==HANGUL_SYM2)
			{
				currentKeyboard=moakey.mHangulKeyboard_sym3;
				moakey.mCurrSymbolsPageNum=3;
			}
			else if(CurrentKeyboardMode==HANGUL_SYM3)
			{//goto 1page symbol
				currentKeyboard=moakey.mHangulKeyboard_sym;
				moakey.mCurrSymbolsPageNum=1;
			}
			else if(CurrentKeyboardMode==HANGUL_MOAKEY_MULTI_SYM)
			{
				currentKeyboard=moakey.mHangulKeyboard_multi_sym2;
				moakey.mCurrSymbolsPageNum=2;
			}
			else if(CurrentKeyboardMode==HANGUL_MOAKEY_MULTI_SYM2)
			{
				currentKeyboard=moakey.mHangulKeyboard_multi_sym3;
				moakey.mCurrSymbolsPageNum=3;
			}
			else if(CurrentKeyboardMode==HANGUL_MOAKEY_MULTI_SYM3)
			{// goto 1page symbol
				currentKeyboard=moakey.mHangulKeyboard_multi_sym;
				moakey.mCurrSymbolsPageNum=1;
			}	
			else if(CurrentKeyboardMode==HANGUL_QWERTY_SYM)
			{
				currentKeyboard=moakey.mHangulKeyboard_qwerty_sym2;
				moakey.mCurrSymbolsPageNum=2;
			}
			else if(CurrentKeyboardMode==HANGUL_QWERTY_SYM2)
			{
				currentKeyboard=moakey.mHangulKeyboard_qwerty_sym3;
				moakey.mCurrSymbolsPageNum=3;
			}
			else if(CurrentKeyboardMode==HANGUL_QWERTY_SYM3)
			{// goto 1page symbol
				currentKeyboard=moakey.mHangulKeyboard_qwerty_sym;
				moakey.mCurrSymbolsPageNum=1;
			}			
			else if(CurrentKeyboardMode==HANGUL_CJI_SYM)
			{
				currentKeyboard=moakey.mHangulKeyboard_cji_sym2;
				moakey.mCurrSymbolsPageNum=2;
			}
			else if(CurrentKeyboardMode==HANGUL_CJI_SYM2)
			{
				currentKeyboard=moakey.mHangulKeyboard_cji_sym3;
				moakey.mCurrSymbolsPageNum=3;
			}
			else if(CurrentKeyboardMode==HANGUL_CJI_SYM3)
			{// goto 1page symbol
				currentKeyboard=moakey.mHangulKeyboard_cji_sym;
				moakey.mCurrSymbolsPageNum=1;
			}			
			else if(CurrentKeyboardMode==HANGUL_SKY_SYM)
			{
				currentKeyboard=moakey.mHangulKeyboard_sky_sym2;
				moakey.mCurrSymbolsPageNum=2;
			}
			else if(CurrentKeyboardMode==HANGUL_SKY_SYM2)
			{
				currentKeyboard=moakey.mHangulKeyboard_sky_sym3;
				moakey.mCurrSymbolsPageNum=3;
			}
			else if(CurrentKeyboardMode==HANGUL_SKY_SYM3)
			{//goto 1page symbol
				currentKeyboard=moakey.mHangulKeyboard_sky_sym;
				moakey.mCurrSymbolsPageNum=1;
			}			
			else if(CurrentKeyboardMode==HANGUL_NARAGUL_SYM)
			{
				currentKeyboard=moakey.mHangulKeyboard_naragul_sym2;
				moakey.mCurrSymbolsPageNum=2;
			}
			else if(CurrentKeyboardMode==HANGUL_NARAGUL_SYM2)
			{
				currentKeyboard=moakey.mHangulKeyboard_naragul_sym3;
				moakey.mCurrSymbolsPageNum=3;
			}
			else if(CurrentKeyboardMode==HANGUL_NARAGUL_SYM3)
			{//goto 1page symbol
				currentKeyboard=moakey.mHangulKeyboard_naragul_sym;
				moakey.mCurrSymbolsPageNum=1;
			}
		}
		return currentKeyboard;
	}

	// MoAKey Software Input Panel manager

	public MoAKeyboardWrapper getKeyboardWhenKORENGFromSipMgr() {
		// Chooses the layout for a Korean/English toggle. While isKoreanMode or a Korean
		// hardware-keyboard mode is active it returns an English layout, and otherwise mostly a
		// Korean one. E-mail and URL fields get their dedicated English layouts. It does not call
		// setKeyboardMode, and on non-phones some paths record the direction in
		// mLastInputCharacterCategory.
		MoAKeyboardWrapper llKeyboard = moakey.mHangulKeyboard;
		if (MoAConfig.CURRNET_DIVICE == MoAConfig.PHONE){
			if (moakey.isKoreanMode()
					|| moakey.isHardwareKeyboardModeForKor()) {// keyboard mode is Korean mode.
				// In the Korean-to-English direction the field kind is checked before everything
				// else: e-mail, then URL, then plain QWERTY. Each can be replaced by its _number
				// variant.
				if(moakey.mCurrentEdit == MoAConfig.EDIT_EMAIL){
					llKeyboard = moakey.mEMAILQwertyKeyboard;
					if(moakey.mUseNumberOnQwertyMode){
						llKeyboard = moakey.mEMAILQwertyKeyboard_number;
					}
				}
				else if(moakey.mCurrentEdit == MoAConfig.EDIT_URL){
					llKeyboard = moakey.mURLQwertyKeyboard;
					if(moakey.mUseNumberOnQwertyMode){
						llKeyboard = moakey.mURLQwertyKeyboard_number;
					}
				}
				else {
					llKeyboard = moakey.mQwertyKeyboard;
					if(moakey.mUseNumberOnQwertyMode){
						llKeyboard = moakey.mQwertyKeyboard_number;
					}
				}
			}
			else // keyboard mode is English mode.
			{
				// English to Korean on phones: QWERTY, QWERTY_NUMBER or an English hardware mode
				// return the current style's Korean layout.
				if(QWERTY == CurrentKeyboardMode
						|| QWERTY_NUMBER == CurrentKeyboardMode
						|| moakey.isHardwareKeyboardModeForEng()) {
					if(moakey.mMoAKoreanKeyboardFactory.getKoreanInputStyle()
							== MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.MOAKEY) {
						llKeyboard = moakey.mHangulKeyboard;
					}
					else if(moakey.mMoAKoreanKeyboardFactory.getKoreanInputStyle()
							== MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.QWERTY) {
						llKeyboard = moakey.mHangulKeyboard_qwerty;
					}
					else if(moakey.mMoAKoreanKeyboardFactory.getKoreanInputStyle()
							== MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.CJI) {
						llKeyboard = moakey.mHangulKeyboard_cji;
					}
					else if(moakey.mMoAKoreanKeyboardFactory.getKoreanInputStyle()
							== MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.SKY) {
						llKeyboard = moakey.mHangulKeyboard_sky;
					}
					else if(moakey.mMoAKoreanKeyboardFactory.getKoreanInputStyle()
							== MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.MOAKEY_MULTI) {
						llKeyboard = moakey.mHangulKeyboard_multi;
					}
					else {
						llKeyboard = moakey.mHangulKeyboard_naragul;
					}
				}
				else if(QWERTY_EMAIL == CurrentKeyboardMode
						|| QWERTY_EMAIL_NUMBER == CurrentKeyboardMode
						|| QWERTY_URL == CurrentKeyboardMode
						|| QWERTY_URL_NUMBER == CurrentKeyboardMode
						|| moakey.isHardwareKeyboardModeForEng()) {
					// This gives the same result as the branch above and catches the four e-mail
					// and URL QWERTY modes, including their _NUMBER forms.
					if(moakey.mMoAKoreanKeyboardFactory.getKoreanInputStyle()
							== MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.MOAKEY) {
						llKeyboard = moakey.mHangulKeyboard;
					}
					else if(moakey.mMoAKoreanKeyboardFactory.getKoreanInputStyle()
							== MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.QWERTY) {
						llKeyboard = moakey.mHangulKeyboard_qwerty;
					}
					else if(moakey.mMoAKoreanKeyboardFactory.getKoreanInputStyle()
							== MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.CJI) {
						llKeyboard = moakey.mHangulKeyboard_cji;
					}
					else if(moakey.mMoAKoreanKeyboardFactory.getKoreanInputStyle()
							== MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.SKY) {
						llKeyboard = moakey.mHangulKeyboard_sky;
					}
					else if(moakey.mMoAKoreanKeyboardFactory.getKoreanInputStyle()
							== MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.MOAKEY_MULTI) {
						llKeyboard = moakey.mHangulKeyboard_multi;
					}
					else {
						llKeyboard = moakey.mHangulKeyboard_naragul;
					}
				}
				else if(HANDWRITING == CurrentKeyboardMode) {
					// The handwriting modes swap to the other language at the same size.
					// HANDWRITING gives Korean and HANDWRITING_KOR gives English, and the
					// half-screen pair swaps the same way.
					llKeyboard = moakey.mHandwritingKORKeyboard;
				}
				else if(HANDWRITING_KOR == CurrentKeyboardMode) {
					llKeyboard = moakey.mHandwritingKeyboard;
				}
				else if(HANDWRITING_HALF == CurrentKeyboardMode) {
					llKeyboard = moakey.mHalfHandwritingKORKeyboard;
				}
				else if(HANDWRITING_KOR_HALF == CurrentKeyboardMode) {
					llKeyboard = moakey.mHalfHandwritingKeyboard;
				}
				else 
				{
					// Any other mode, such as a symbol or number page, is resolved from
					// beforeKeyboardIsKorOrEng and mLastInputModeBeforeNumSymMode.
					if(beforeKeyboardIsKorOrEng) {
						// With the flag true, a value of 1 here yields an English layout and any
						// other value a Korean one. With the flag false, the result below is
						// English regardless of this value.
						if(moakey.mLastInputModeBeforeNumSymMode == 1) {
							if(moakey.mCurrentEdit == MoAConfig.EDIT_EMAIL){
								llKeyboard = moakey.mEMAILQwertyKeyboard;
								if(moakey.mUseNumberOnQwertyMode){
									llKeyboard = moakey.mEMAILQwertyKeyboard_number;
								}
							}
							else if(moakey.mCurrentEdit == MoAConfig.EDIT_URL){
								llKeyboard = moakey.mURLQwertyKeyboard;
								if(moakey.mUseNumberOnQwertyMode){
									llKeyboard = moakey.mURLQwertyKeyboard_number;
								}
							}
							else if(moakey.mKeyboardType == MoAKey.KEYBOARD_TYPE.KEYBOARD) {
								llKeyboard = moakey.mQwertyKeyboard;
								if(moakey.mUseNumberOnQwertyMode){
									llKeyboard = moakey.mQwertyKeyboard_number;
								}
							}
							else if(moakey.mKeyboardType == MoAKey.KEYBOARD_TYPE.HANDWRITING) {
								llKeyboard = moakey.mHandwritingKeyboard;
							}
							else {
								llKeyboard = moakey.mHalfHandwritingKeyboard;
							}
						}
						else if(moakey.mKeyboardType == MoAKey.KEYBOARD_TYPE.KEYBOARD) {
							if(moakey.mMoAKoreanKeyboardFactory.getKoreanInputStyle()
									== MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.MOAKEY) {
								llKeyboard = moakey.mHangulKeyboard;
							}
							else if(moakey.mMoAKoreanKeyboardFactory.getKoreanInputStyle()
									== MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.QWERTY) {
								llKeyboard = moakey.mHangulKeyboard_qwerty;
							}
							else if(moakey.mMoAKoreanKeyboardFactory.getKoreanInputStyle()
									== MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.CJI) {
								llKeyboard = moakey.mHangulKeyboard_cji;
							}
							else if(moakey.mMoAKoreanKeyboardFactory.getKoreanInputStyle()
									== MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.SKY) {
								llKeyboard = moakey.mHangulKeyboard_sky;
							}
							else if(moakey.mMoAKoreanKeyboardFactory.getKoreanInputStyle()
									== MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.MOAKEY_MULTI) {
								llKeyboard = moakey.mHangulKeyboard_multi;
							}
							else {
								llKeyboard = moakey.mHangulKeyboard_naragul;
							}
						}
						else if(moakey.mKeyboardType == MoAKey.KEYBOARD_TYPE.HANDWRITING) {
							llKeyboard = moakey.mHandwritingKORKeyboard;
						}
						else {
							llKeyboard = moakey.mHalfHandwritingKORKeyboard;
						}
					}
					else {
						// This English result is picked in the same order as the branch above:
						// e-mail field, URL field, then keyboard type.
						if(moakey.mCurrentEdit == MoAConfig.EDIT_EMAIL){
							llKeyboard = moakey.mEMAILQwertyKeyboard;
							if(moakey.mUseNumberOnQwertyMode){
								llKeyboard = moakey.mEMAILQwertyKeyboard_number;
							}
						}
						else if(moakey.mCurrentEdit == MoAConfig.EDIT_URL){
							llKeyboard = moakey.mURLQwertyKeyboard;
							if(moakey.mUseNumberOnQwertyMode){
								llKeyboard = moakey.mURLQwertyKeyboard_number;
							}
						}
						else if(moakey.mKeyboardType == MoAKey.KEYBOARD_TYPE.KEYBOARD) {
							llKeyboard = moakey.mQwertyKeyboard;
							if(moakey.mUseNumberOnQwertyMode){
								llKeyboard = moakey.mQwertyKeyboard_number;
							}
						}
						else if(moakey.mKeyboardType == MoAKey.KEYBOARD_TYPE.HANDWRITING) {
							llKeyboard = moakey.mHandwritingKeyboard;
						}
						else {
							llKeyboard = moakey.mHalfHandwritingKeyboard;
						}
					}
				}
			}
		}else {
			// Korean to English on non-phones: portrait uses the plain e-mail, URL or QWERTY
			// layout, and landscape the style's combined _eng, _eng_email or _eng_url variant.
			// mUseNumberOnQwertyMode is not consulted on this device path.
			if (moakey.isKoreanMode()
					|| moakey.isHardwareKeyboardModeForKor()) {// keyboard mode is Korean mode.
				if(moakey.mCurrentEdit == MoAConfig.EDIT_EMAIL){
					if(moakey.mDisplayMode == MoAConfig.SCREEN_PORTRAIT){
						llKeyboard = moakey.mEMAILQwertyKeyboard;
					}
					else if(moakey.mMoAKoreanKeyboardFactory.getKoreanInputStyle()
							== MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.MOAKEY) {
						llKeyboard = moakey.mHangulKeyboard_eng_email;
					}
					else if(moakey.mMoAKoreanKeyboardFactory.getKoreanInputStyle()
							== MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.QWERTY) {
						llKeyboard = moakey.mHangulKeyboard_qwerty_eng_email;
					}
					else if(moakey.mMoAKoreanKeyboardFactory.getKoreanInputStyle()
							== MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.CJI) {
						llKeyboard = moakey.mHangulKeyboard_cji_eng_email;
					}
					else if(moakey.mMoAKoreanKeyboardFactory.getKoreanInputStyle()
							== MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.SKY) {
						llKeyboard = moakey.mHangulKeyboard_sky_eng_email;
					}
					else if(moakey.mMoAKoreanKeyboardFactory.getKoreanInputStyle()
							== MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.MOAKEY_MULTI) {
						llKeyboard = moakey.mHangulKeyboard_multi_eng_email;
					}
					else {
						llKeyboard = moakey.mHangulKeyboard_naragul_eng_email;
					}
				}
				else if(moakey.mCurrentEdit == MoAConfig.EDIT_URL){
					if(moakey.mDisplayMode == MoAConfig.SCREEN_PORTRAIT){
						llKeyboard = moakey.mURLQwertyKeyboard;
					}
					else if(moakey.mMoAKoreanKeyboardFactory.getKoreanInputStyle()
							== MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.MOAKEY) {
						llKeyboard = moakey.mHangulKeyboard_eng_url;
					}
					else if(moakey.mMoAKoreanKeyboardFactory.getKoreanInputStyle()
							== MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.QWERTY) {
						llKeyboard = moakey.mHangulKeyboard_qwerty_eng_url;
					}
					else if(moakey.mMoAKoreanKeyboardFactory.getKoreanInputStyle()
							== MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.CJI) {
						llKeyboard = moakey.mHangulKeyboard_cji_eng_url;
					}
					else if(moakey.mMoAKoreanKeyboardFactory.getKoreanInputStyle()
							== MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.SKY) {
						llKeyboard = moakey.mHangulKeyboard_sky_eng_url;
					}
					else if(moakey.mMoAKoreanKeyboardFactory.getKoreanInputStyle()
							== MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.MOAKEY_MULTI) {
						llKeyboard = moakey.mHangulKeyboard_multi_eng_url;
					}
					else {
						llKeyboard = moakey.mHangulKeyboard_naragul_eng_url;
					}
				}
				else {
					if(moakey.mDisplayMode == MoAConfig.SCREEN_PORTRAIT){
						llKeyboard = moakey.mQwertyKeyboard;
					}
					else if(moakey.mMoAKoreanKeyboardFactory.getKoreanInputStyle()
							== MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.MOAKEY) {
						llKeyboard = moakey.mHangulKeyboard_eng;
					}
					else if(moakey.mMoAKoreanKeyboardFactory.getKoreanInputStyle()
							== MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.QWERTY) {
						llKeyboard = moakey.mHangulKeyboard_qwerty_eng;
					}
					else if(moakey.mMoAKoreanKeyboardFactory.getKoreanInputStyle()
							== MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.CJI) {
						llKeyboard = moakey.mHangulKeyboard_cji_eng;
					}
					else if(moakey.mMoAKoreanKeyboardFactory.getKoreanInputStyle()
							== MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.SKY) {
						llKeyboard = moakey.mHangulKeyboard_sky_eng;
					}
					else if(moakey.mMoAKoreanKeyboardFactory.getKoreanInputStyle()
							== MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.MOAKEY_MULTI) {
						llKeyboard = moakey.mHangulKeyboard_multi_eng;
					}
					else {
						llKeyboard = moakey.mHangulKeyboard_naragul_eng;
					}
				}
				// Written only after a Korean-to-English switch. The portrait _ENG branches of
				// getKeyboardFromSipMgr read 1 as a request for plain QWERTY.
				moakey.mLastInputCharacterCategory = 1;
			}
			else // keyboard mode is English mode.
			{
				// Only QWERTY or an English hardware mode match here. QWERTY_NUMBER and the
				// _NUMBER e-mail and URL modes are not tested on this device path and reach the
				// handwriting checks and the fallback instead.
				if (QWERTY == CurrentKeyboardMode
						|| moakey.isHardwareKeyboardModeForEng()) {
					// Both orientations resolve to the style's portrait Korean layout. The
					// landscape branch below repeats the same ladder.
					if(moakey.mDisplayMode == MoAConfig.SCREEN_PORTRAIT){
						if(moakey.mMoAKoreanKeyboardFactory.getKoreanInputStyle()
								== MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.MOAKEY) {
							llKeyboard = moakey.mHangulKeyboard;
						}
						else if(moakey.mMoAKoreanKeyboardFactory.getKoreanInputStyle()
								== MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.QWERTY) {
							llKeyboard = moakey.mHangulKeyboard_qwerty;
						}
						else if(moakey.mMoAKoreanKeyboardFactory.getKoreanInputStyle()
								== MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.CJI) {
							llKeyboard = moakey.mHangulKeyboard_cji;
						}
						else if(moakey.mMoAKoreanKeyboardFactory.getKoreanInputStyle()
								== MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.SKY) {
							llKeyboard = moakey.mHangulKeyboard_sky;
						}
						else if(moakey.mMoAKoreanKeyboardFactory.getKoreanInputStyle()
								== MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.MOAKEY_MULTI) {
							llKeyboard = moakey.mHangulKeyboard_multi;
						}
						else {
							llKeyboard = moakey.mHangulKeyboard_naragul;
						}
					}
					else {
						if(moakey.mMoAKoreanKeyboardFactory.getKoreanInputStyle()
								== MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.MOAKEY) {
							llKeyboard = moakey.mHangulKeyboard;
						}
						else if(moakey.mMoAKoreanKeyboardFactory.getKoreanInputStyle()
								== MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.QWERTY) {
							llKeyboard = moakey.mHangulKeyboard_qwerty;
						}
						else if(moakey.mMoAKoreanKeyboardFactory.getKoreanInputStyle()
								== MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.CJI) {
							llKeyboard = moakey.mHangulKeyboard_cji;
						}
						else if(moakey.mMoAKoreanKeyboardFactory.getKoreanInputStyle()
								== MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.SKY) {
							llKeyboard = moakey.mHangulKeyboard_sky;
						}
						else if(moakey.mMoAKoreanKeyboardFactory.getKoreanInputStyle()
								== MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.MOAKEY_MULTI) {
							llKeyboard = moakey.mHangulKeyboard_multi;
						}
						else {
							llKeyboard = moakey.mHangulKeyboard_naragul;
						}
					}
					// A value of 0 makes the portrait _ENG branches of getKeyboardFromSipMgr show
					// the style's Korean layout rather than QWERTY.
					moakey.mLastInputCharacterCategory = 0;
				}
				else if(QWERTY_EMAIL == CurrentKeyboardMode
						|| QWERTY_URL == CurrentKeyboardMode
						|| moakey.isHardwareKeyboardModeForEng()) {
					if(moakey.mDisplayMode == MoAConfig.SCREEN_PORTRAIT){
						if(moakey.mMoAKoreanKeyboardFactory.getKoreanInputStyle()
								== MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.MOAKEY) {
							llKeyboard = moakey.mHangulKeyboard;
						}
						else if(moakey.mMoAKoreanKeyboardFactory.getKoreanInputStyle()
								== MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.QWERTY) {
							llKeyboard = moakey.mHangulKeyboard_qwerty;
						}
						else if(moakey.mMoAKoreanKeyboardFactory.getKoreanInputStyle()
								== MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.CJI) {
							llKeyboard = moakey.mHangulKeyboard_cji;
						}
						else if(moakey.mMoAKoreanKeyboardFactory.getKoreanInputStyle()
								== MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.SKY) {
							llKeyboard = moakey.mHangulKeyboard_sky;
						}
						else if(moakey.mMoAKoreanKeyboardFactory.getKoreanInputStyle()
								== MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.MOAKEY_MULTI) {
							llKeyboard = moakey.mHangulKeyboard_multi;
						}
						else {
							llKeyboard = moakey.mHangulKeyboard_naragul;
						}
					}
					else {
						if(moakey.mMoAKoreanKeyboardFactory.getKoreanInputStyle()
								== MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.MOAKEY) {
							llKeyboard = moakey.mHangulKeyboard;
						}
						else if(moakey.mMoAKoreanKeyboardFactory.getKoreanInputStyle()
								== MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.QWERTY) {
							llKeyboard = moakey.mHangulKeyboard_qwerty;
						}
						else if(moakey.mMoAKoreanKeyboardFactory.getKoreanInputStyle()
								== MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.CJI) {
							llKeyboard = moakey.mHangulKeyboard_cji;
						}
						else if(moakey.mMoAKoreanKeyboardFactory.getKoreanInputStyle()
								== MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.SKY) {
							llKeyboard = moakey.mHangulKeyboard_sky;
						}
						else if(moakey.mMoAKoreanKeyboardFactory.getKoreanInputStyle()
								== MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.MOAKEY_MULTI) {
							llKeyboard = moakey.mHangulKeyboard_multi;
						}
						else {
							llKeyboard = moakey.mHangulKeyboard_naragul;
						}
					}
					moakey.mLastInputCharacterCategory = 0;
				}
				else if(HANDWRITING == CurrentKeyboardMode) {
					// This is the same language swap for handwriting as on phones, and it does not
					// touch mLastInputCharacterCategory.
					llKeyboard = moakey.mHandwritingKORKeyboard;
				}
				else if(HANDWRITING_KOR == CurrentKeyboardMode) {
					llKeyboard = moakey.mHandwritingKeyboard;
				}
				else if(HANDWRITING_HALF == CurrentKeyboardMode) {
					llKeyboard = moakey.mHalfHandwritingKORKeyboard;
				}
				else if(HANDWRITING_KOR_HALF == CurrentKeyboardMode) {
					llKeyboard = moakey.mHalfHandwritingKeyboard;
				}
				else if(beforeKeyboardIsKorOrEng) {
					// Remaining modes with the flag true: a value of 1 gives an English layout
					// chosen by field kind, keyboard type and orientation, mirroring the
					// Korean-to-English branch above but without writing
					// mLastInputCharacterCategory.
					if(moakey.mLastInputModeBeforeNumSymMode == 1) {
						if(moakey.mCurrentEdit == MoAConfig.EDIT_EMAIL){
							if(moakey.mDisplayMode == MoAConfig.SCREEN_PORTRAIT){
								llKeyboard = moakey.mEMAILQwertyKeyboard;
							}
							else if(moakey.mMoAKoreanKeyboardFactory.getKoreanInputStyle()
									== MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.MOAKEY) {
								llKeyboard = moakey.mHangulKeyboard_eng_email;
							}
							else if(moakey.mMoAKoreanKeyboardFactory.getKoreanInputStyle()
									== MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.QWERTY) {
								llKeyboard = moakey.mHangulKeyboard_qwerty_eng_email;
							}
							else if(moakey.mMoAKoreanKeyboardFactory.getKoreanInputStyle()
									== MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.CJI) {
								llKeyboard = moakey.mHangulKeyboard_cji_eng_email;
							}
							else if(moakey.mMoAKoreanKeyboardFactory.getKoreanInputStyle()
									== MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.SKY) {
								llKeyboard = moakey.mHangulKeyboard_sky_eng_email;
							}
							else if(moakey.mMoAKoreanKeyboardFactory.getKoreanInputStyle()
									== MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.MOAKEY_MULTI) {
								llKeyboard = moakey.mHangulKeyboard_multi_eng_email;
							}
							else {
								llKeyboard = moakey.mHangulKeyboard_naragul_eng_email;
							}
						}
						else if(moakey.mCurrentEdit == MoAConfig.EDIT_URL){
							if(moakey.mDisplayMode == MoAConfig.SCREEN_PORTRAIT){
								llKeyboard = moakey.mURLQwertyKeyboard;
							}
							else if(moakey.mMoAKoreanKeyboardFactory.getKoreanInputStyle()
									== MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.MOAKEY) {
								llKeyboard = moakey.mHangulKeyboard_eng_url;
							}
							else if(moakey.mMoAKoreanKeyboardFactory.getKoreanInputStyle()
									== MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.QWERTY) {
								llKeyboard = moakey.mHangulKeyboard_qwerty_eng_url;
							}
							else if(moakey.mMoAKoreanKeyboardFactory.getKoreanInputStyle()
									== MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.CJI) {
								llKeyboard = moakey.mHangulKeyboard_cji_eng_url;
							}
							else if(moakey.mMoAKoreanKeyboardFactory.getKoreanInputStyle()
									== MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.SKY) {
								llKeyboard = moakey.mHangulKeyboard_sky_eng_url;
							}
							else if(moakey.mMoAKoreanKeyboardFactory.getKoreanInputStyle()
									== MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.MOAKEY_MULTI) {
								llKeyboard = moakey.mHangulKeyboard_multi_eng_url;
							}
							else {
								llKeyboard = moakey.mHangulKeyboard_naragul_eng_url;
							}
						}
						else if(moakey.mKeyboardType == MoAKey.KEYBOARD_TYPE.KEYBOARD) {
							if(moakey.mDisplayMode == MoAConfig.SCREEN_PORTRAIT){
								llKeyboard = moakey.mQwertyKeyboard;
							}
							else if(moakey.mMoAKoreanKeyboardFactory.getKoreanInputStyle()
									== MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.MOAKEY) {
								llKeyboard = moakey.mHangulKeyboard_eng;
							}
							else if(moakey.mMoAKoreanKeyboardFactory.getKoreanInputStyle()
									== MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.QWERTY) {
								llKeyboard = moakey.mHangulKeyboard_qwerty_eng;
							}
							else if(moakey.mMoAKoreanKeyboardFactory.getKoreanInputStyle()
									== MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.CJI) {
								llKeyboard = moakey.mHangulKeyboard_cji_eng;
							}
							else if(moakey.mMoAKoreanKeyboardFactory.getKoreanInputStyle()
									== MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.SKY) {
								llKeyboard = moakey.mHangulKeyboard_sky_eng;
							}
							else if(moakey.mMoAKoreanKeyboardFactory.getKoreanInputStyle()
									== MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.MOAKEY_MULTI) {
								llKeyboard = moakey.mHangulKeyboard_multi_eng;
							}
							else {
								llKeyboard = moakey.mHangulKeyboard_naragul_eng;
							}
						}
						else if(moakey.mKeyboardType == MoAKey.KEYBOARD_TYPE.HANDWRITING) {
							llKeyboard = moakey.mHandwritingKeyboard;
						}
						else {
							llKeyboard = moakey.mHalfHandwritingKeyboard;
						}
					}
					else {
						// handwriting types outside e-mail and URL fields keep the Korean handwriting keyboard
						if(moakey.mCurrentEdit != MoAConfig.EDIT_EMAIL
								&& moakey.mCurrentEdit != MoAConfig.EDIT_URL
								&& moakey.mKeyboardType != MoAKey.KEYBOARD_TYPE.KEYBOARD) {
							// This early return skips the orientation ladder below. Any type other
							// than HANDWRITING, including half-screen, gets the half Korean
							// handwriting layout.
							if(moakey.mKeyboardType == MoAKey.KEYBOARD_TYPE.HANDWRITING) {
								return moakey.mHandwritingKORKeyboard;
							}
							return moakey.mHalfHandwritingKORKeyboard;
						}
						// Both orientations resolve to portrait Korean layouts. E-mail and URL
						// fields with the KEYBOARD type also reach this ladder and get a Korean
						// layout.
						if(moakey.mDisplayMode == MoAConfig.SCREEN_PORTRAIT){
							if(moakey.mMoAKoreanKeyboardFactory.getKoreanInputStyle()
									== MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.MOAKEY) {
								llKeyboard = moakey.mHangulKeyboard;
							}
							else if(moakey.mMoAKoreanKeyboardFactory.getKoreanInputStyle()
									== MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.QWERTY) {
								llKeyboard = moakey.mHangulKeyboard_qwerty;
							}
							else if(moakey.mMoAKoreanKeyboardFactory.getKoreanInputStyle()
									== MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.CJI) {
								llKeyboard = moakey.mHangulKeyboard_cji;
							}
							else if(moakey.mMoAKoreanKeyboardFactory.getKoreanInputStyle()
									== MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.SKY) {
								llKeyboard = moakey.mHangulKeyboard_sky;
							}
							else if(moakey.mMoAKoreanKeyboardFactory.getKoreanInputStyle()
									== MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.MOAKEY_MULTI) {
								llKeyboard = moakey.mHangulKeyboard_multi;
							}
							else {
								llKeyboard = moakey.mHangulKeyboard_naragul;
							}
						}
						else {
							if(moakey.mMoAKoreanKeyboardFactory.getKoreanInputStyle()
									== MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.MOAKEY) {
								llKeyboard = moakey.mHangulKeyboard;
							}
							else if(moakey.mMoAKoreanKeyboardFactory.getKoreanInputStyle()
									== MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.QWERTY) {
								llKeyboard = moakey.mHangulKeyboard_qwerty;
							}
							else if(moakey.mMoAKoreanKeyboardFactory.getKoreanInputStyle()
									== MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.CJI) {
								llKeyboard = moakey.mHangulKeyboard_cji;
							}
							else if(moakey.mMoAKoreanKeyboardFactory.getKoreanInputStyle()
									== MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.SKY) {
								llKeyboard = moakey.mHangulKeyboard_sky;
							}
							else if(moakey.mMoAKoreanKeyboardFactory.getKoreanInputStyle()
									== MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.MOAKEY_MULTI) {
								llKeyboard = moakey.mHangulKeyboard_multi;
							}
							else {
								llKeyboard = moakey.mHangulKeyboard_naragul;
							}
						}
					}
				}
				else {
					// With the flag false the result is English and is chosen in the same order as
					// the mLastInputModeBeforeNumSymMode-1 branch above: e-mail, URL, keyboard
					// type, then orientation.
					if(moakey.mCurrentEdit == MoAConfig.EDIT_EMAIL){
						if(moakey.mDisplayMode == MoAConfig.SCREEN_PORTRAIT){
							llKeyboard = moakey.mEMAILQwertyKeyboard;
						}
						else if(moakey.mMoAKoreanKeyboardFactory.getKoreanInputStyle()
								== MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.MOAKEY) {
							llKeyboard = moakey.mHangulKeyboard_eng_email;
						}
						else if(moakey.mMoAKoreanKeyboardFactory.getKoreanInputStyle()
								== MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.QWERTY) {
							llKeyboard = moakey.mHangulKeyboard_qwerty_eng_email;
						}
						else if(moakey.mMoAKoreanKeyboardFactory.getKoreanInputStyle()
								== MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.CJI) {
							llKeyboard = moakey.mHangulKeyboard_cji_eng_email;
						}
						else if(moakey.mMoAKoreanKeyboardFactory.getKoreanInputStyle()
								== MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.SKY) {
							llKeyboard = moakey.mHangulKeyboard_sky_eng_email;
						}
						else if(moakey.mMoAKoreanKeyboardFactory.getKoreanInputStyle()
								== MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.MOAKEY_MULTI) {
							llKeyboard = moakey.mHangulKeyboard_multi_eng_email;
						}
						else {
							llKeyboard = moakey.mHangulKeyboard_naragul_eng_email;
						}
					}
					else if(moakey.mCurrentEdit == MoAConfig.EDIT_URL){
						if(moakey.mDisplayMode == MoAConfig.SCREEN_PORTRAIT){
							llKeyboard = moakey.mURLQwertyKeyboard;
						}
						else if(moakey.mMoAKoreanKeyboardFactory.getKoreanInputStyle()
								== MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.MOAKEY) {
							llKeyboard = moakey.mHangulKeyboard_eng_url;
						}
						else if(moakey.mMoAKoreanKeyboardFactory.getKoreanInputStyle()
								== MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.QWERTY) {
							llKeyboard = moakey.mHangulKeyboard_qwerty_eng_url;
						}
						else if(moakey.mMoAKoreanKeyboardFactory.getKoreanInputStyle()
								== MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.CJI) {
							llKeyboard = moakey.mHangulKeyboard_cji_eng_url;
						}
						else if(moakey.mMoAKoreanKeyboardFactory.getKoreanInputStyle()
								== MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.SKY) {
							llKeyboard = moakey.mHangulKeyboard_sky_eng_url;
						}
						else if(moakey.mMoAKoreanKeyboardFactory.getKoreanInputStyle()
								== MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.MOAKEY_MULTI) {
							llKeyboard = moakey.mHangulKeyboard_multi_eng_url;
						}
						else {
							llKeyboard = moakey.mHangulKeyboard_naragul_eng_url;
						}
					}
					else if(moakey.mKeyboardType == MoAKey.KEYBOARD_TYPE.KEYBOARD) {
						if(moakey.mDisplayMode == MoAConfig.SCREEN_PORTRAIT){
							llKeyboard = moakey.mQwertyKeyboard;
						}
						else if(moakey.mMoAKoreanKeyboardFactory.getKoreanInputStyle()
								== MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.MOAKEY) {
							llKeyboard = moakey.mHangulKeyboard_eng;
						}
						else if(moakey.mMoAKoreanKeyboardFactory.getKoreanInputStyle()
								== MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.QWERTY) {
							llKeyboard = moakey.mHangulKeyboard_qwerty_eng;
						}
						else if(moakey.mMoAKoreanKeyboardFactory.getKoreanInputStyle()
								== MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.CJI) {
							llKeyboard = moakey.mHangulKeyboard_cji_eng;
						}
						else if(moakey.mMoAKoreanKeyboardFactory.getKoreanInputStyle()
								== MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.SKY) {
							llKeyboard = moakey.mHangulKeyboard_sky_eng;
						}
						else if(moakey.mMoAKoreanKeyboardFactory.getKoreanInputStyle()
								== MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.MOAKEY_MULTI) {
							llKeyboard = moakey.mHangulKeyboard_multi_eng;
						}
						else {
							llKeyboard = moakey.mHangulKeyboard_naragul_eng;
						}
					}
					else if(moakey.mKeyboardType == MoAKey.KEYBOARD_TYPE.HANDWRITING) {
						llKeyboard = moakey.mHandwritingKeyboard;
					}
					else {
						llKeyboard = moakey.mHalfHandwritingKeyboard;
					}
				}
			}
		}
		// mLastInputCharacterCategory is written only on the non-phone Korean-to-English path and
		// the non-phone QWERTY and e-mail/URL English paths. Every other path leaves it as it was.
		return llKeyboard;
	}

	/**
	 * Toggles between the symbol and number pages and resets mCurrSymbolsPageNum to 1 whenever
	 * symbol page 1 is returned. On phones mLastSymNumMode_is_Sym records which of the two was
	 * returned. When MoAKey.mRemember_sym_num_use_On is set, entering from a mode that is neither
	 * symbols nor numbers restores the one used last. Non-phones use NUMBER and mNumberKeyboard
	 * and keep no memory.
	 */
	public MoAKeyboardWrapper getKeyboardWhenSpcialNumFromSipMgr() {

		MoAKeyboardWrapper returnSymbol_Keyboard = MoAKey.mHangulKeyboard;

		if(MoAConfig.CURRNET_DIVICE == MoAConfig.PHONE) {

			// Without the remember setting, symbols lead to numbers and every other mode,
			// NUMBER_NORMAL included, leads to symbol page 1. Both of the last two branches give
			// the same result.
			if(MoAKey.mRemember_sym_num_use_On == false) {
				if(moakey.isSymbolMode()) {
					returnSymbol_Keyboard = MoAKey.mNumberKeyboard_NORMAL;
					mLastSymNumMode_is_Sym = false;
				} else if(CurrentKeyboardMode == NUMBER_NORMAL) {
					returnSymbol_Keyboard = MoAKey.mSymbolsKeyboard;
					MoAKey.mCurrSymbolsPageNum = 1;
					mLastSymNumMode_is_Sym = true;
				} else {
					returnSymbol_Keyboard = MoAKey.mSymbolsKeyboard;
					MoAKey.mCurrSymbolsPageNum = 1;
					mLastSymNumMode_is_Sym = true;
				}
			} else {	// the last symbol/number choice is remembered

				// Inside symbol or number mode the key toggles just as it does without the
				// setting, and the flag follows the page returned.
				if(moakey.isSymbolMode() || CurrentKeyboardMode == NUMBER_NORMAL) {
					if(moakey.isSymbolMode()) {
						returnSymbol_Keyboard = MoAKey.mNumberKeyboard_NORMAL;
						mLastSymNumMode_is_Sym = false;
					} else {
						returnSymbol_Keyboard = MoAKey.mSymbolsKeyboard;
						MoAKey.mCurrSymbolsPageNum = 1;
						mLastSymNumMode_is_Sym = true;
					}
				} else {	// restore the keyboard that was used last
					// Example: going from symbols to numbers sets the flag false. After switching
					// to Korean and pressing the key again, the result is mNumberKeyboard_NORMAL
					// rather than symbol page 1.
					if(mLastSymNumMode_is_Sym) {
						returnSymbol_Keyboard = MoAKey.mSymbolsKeyboard;
						MoAKey.mCurrSymbolsPageNum = 1;
						mLastSymNumMode_is_Sym = true;
					} else {
						returnSymbol_Keyboard = MoAKey.mNumberKeyboard_NORMAL;
						mLastSymNumMode_is_Sym = false;
					}
				}
				
			}

		} else {

			// isSymbolMode is checked first, so a symbol page always leads to numbers. The NUMBER
			// and default branches are identical and both return symbol page 1.
			// mLastSymNumMode_is_Sym is neither read nor written on this device path.
			if(moakey.isSymbolMode()) {
				returnSymbol_Keyboard = MoAKey.mNumberKeyboard;
			} else if(CurrentKeyboardMode == NUMBER) {
				returnSymbol_Keyboard = MoAKey.mSymbolsKeyboard;
				MoAKey.mCurrSymbolsPageNum = 1;
			} else {
				returnSymbol_Keyboard = MoAKey.mSymbolsKeyboard;
				MoAKey.mCurrSymbolsPageNum = 1;
			}

		}

		// The mode is not changed here. The caller sets it to match the page returned, which is
		// what lets isSymbolMode and the NUMBER_NORMAL test toggle correctly on the next call.
		return returnSymbol_Keyboard;

	}
	
}

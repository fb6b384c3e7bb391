package org.jalbetor.app.MoAKey;

public class MoASipMgr {

	private static MoASipMgr instance;
	/**
	 * Null until getInstance() is first called.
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
	 * Mode ids are compared with ==, so every value must stay unique. The layout families starting
	 * at 33, 38, 43, 48 and 53 each use five ids in the order ENG, ENG_EMAIL, ENG_URL, SYM, FUNC.
	 */
	public static final int HANGUL_ENG 					= 1;
	public static final int HANGUL_SYM 					= 4;
	public static final int HANGUL_FUNC 				= 5;
	public static final int HANGUL_HINT 				= 17;
	public static final int HANGUL_QWERTY 				= 19;
	public static final int HANGUL_CJI 					= 24;
	public static final int HANGUL_SKY 					= 25;
	public static final int HANGUL_MOAKEY_MULTI 		= 27;
	public static final int HANGUL_NARAGUL 				= 26;

	// /////////////////////////////////////////////////////////
	//
	public static final int HANDWRITING 				= 20;
	public static final int HANDWRITING_KOR 			= 21;
	public static final int HANDWRITING_HALF 			= 22;
	public static final int HANDWRITING_KOR_HALF 		= 23;
	//
	public static final int QWERTY 						= 6;
	public static final int QWERTY_EMAIL 				= 7;
	public static final int QWERTY_URL 					= 8;
	public static final int QWERTY_NUMBER 				= 28;
	public static final int QWERTY_EMAIL_NUMBER 		= 29;
	public static final int QWERTY_URL_NUMBER 			= 30;
	public static final int NUMBER_NORMAL 				= 18;
	//
	public static final int SYMBOL1 					= 9;
	public static final int SYMBOL2 					= 10;
	public static final int SYMBOL3 					= 11;
	public static final int SYMBOL4 					= 31;
	public static final int SYMBOL5 					= 32;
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
	
	/**
	 * None of the launcher modes changes beforeKeyboardIsKorOrEng in setKeyboardMode.
	 */
	public static final int LAUNCHER_KOR_MOA			= 71;
	public static final int LAUNCHER_KOR_MOA_MULTI		= 72;
	public static final int LAUNCHER_KOR_QWERTY			= 73;
	public static final int LAUNCHER_ENG				= 74;
	public static final int LAUNCHER_NUM				= 75;
	
	public static final int	HANGUL_ENG_EMAIL 			= 2;
	public static final int	HANGUL_ENG_URL 				= 3;
	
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
	
	protected MoASipMgr(){};

	/**
	 * The first call also caches the MoAKey instance in moakey; later calls return the same
	 * object.
	 */
	public static MoASipMgr getInstance(){
		if(instance == null){
			moakey = MoAKey.getInstance();
			instance = new MoASipMgr();
		}
		return instance;
	}
	
	/**
	 * Always stores the new mode, but touches beforeKeyboardIsKorOrEng only for the modes listed
	 * below; symbol, number, launcher and other modes leave it as it was. PriorKeyboardMode is
	 * never updated here.
	 */
	public static void setKeyboardMode(int nKeyboardMode,int nSubNumber){
		CurrentKeyboardMode = nKeyboardMode;
		// The two branches disagree on HANGUL_ENG: with nSubNumber 0 it sets the flag true,
		// otherwise false. HANGUL_SYM sets it true only when nSubNumber is 0.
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
				beforeKeyboardIsKorOrEng = true;
			}else if( nKeyboardMode == QWERTY 		|| nKeyboardMode == QWERTY_NUMBER){
				// with edit type 3 the previous state is kept
				MoAKey moakey = MoAKey.getInstance();
				// MoAKey is looked up directly rather than through the static moakey field, which
				// stays null until getInstance() of this class has run.
				if(moakey.mCurrentEdit!=3){
					beforeKeyboardIsKorOrEng = false;
				}
			}else if (nKeyboardMode == HANDWRITING	|| nKeyboardMode == HANDWRITING_HALF) {
				beforeKeyboardIsKorOrEng = false;
			}
		}else{
			// HANGUL_ENG and HANGUL_SYM are left out here on purpose, so they fall to the English
			// branch or change nothing.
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
				if(moakey.mCurrentEdit!=3){
					beforeKeyboardIsKorOrEng = false;
				}
			}else if(nKeyboardMode == HANGUL_ENG
					|| nKeyboardMode == HANGUL_MOAKEY_MULTI_ENG
					|| nKeyboardMode == HANGUL_QWERTY_ENG
					|| nKeyboardMode == HANGUL_CJI_ENG
					|| nKeyboardMode == HANGUL_SKY_ENG
					|| nKeyboardMode == HANGUL_NARAGUL_ENG
					|| nKeyboardMode == HANDWRITING			|| nKeyboardMode == HANDWRITING_HALF) {
				// Every English sub-mode of each Hangul layout, plus non-Korean handwriting, marks
				// the previous keyboard as not Korean.
				beforeKeyboardIsKorOrEng = false;
			}
		}
	}
	
	/**
	 * Returns 17 (HANGUL_HINT) before any setKeyboardMode call.
	 */
	public static int getKeyboardMode(){
		return CurrentKeyboardMode;
	}
}

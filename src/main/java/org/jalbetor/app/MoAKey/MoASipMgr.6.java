package org.jalbetor.app.MoAKey;

// MoAKey Software Input Panel manager
public class MoASipMgr {

	/**
	 * Modes 21 to 23 and the other mode numbers are compared as literals below; only these two
	 * have names.
	 */
	public static final int QWERTY          = 6;
	public static final int HANDWRITING     = 20;

	/**
	 * This is shared by every MoASipMgr instance and read without a null check. The method throws
	 * NullPointerException if it is unset.
	 */
	public static MoAKey moakey;
	/**
	 * The start value 17 matches no mode tested below. With the initial beforeKeyboardIsKorOrEng
	 * of true, a first call ends in the last fallback branch on either device path.
	 */
	public static int CurrentKeyboardMode = 17;
	// false : before keyboard mode is English
	// true : before keyboard mode is Korean
	public static boolean beforeKeyboardIsKorOrEng = true;

	/**
	 * Picks the keyboard for the Korean/English toggle and returns it without installing it.
	 * Korean mode yields a Qwerty, e-mail or URL layout; English mode yields a Hangul layout
	 * chosen by the Korean input style. Handwriting and other modes follow the branches below.
	 * moakey and its mMoAKoreanKeyboardFactory must be set before this is called.
	 */
	public MoAKeyboardWrapper getKeyboardWhenKORENGFromSipMgr() {
		MoAKeyboardWrapper llKeyboard = moakey.mHangulKeyboard;
		// CURRNET_DIVICE == 0 uses the _number variants when mUseNumberOnQwertyMode is set. Any
		// other value ignores that flag, checks mDisplayMode instead and can return the _eng,
		// _eng_email and _eng_url Hangul variants.
		if (MoAConfig.CURRNET_DIVICE == 0){
			if (moakey.isKoreanMode()
					|| moakey.isHardwareKeyboardModeForKor()) {// keyboard mode is Korean mode.
				if(moakey.mCurrentEdit == 1){
					llKeyboard = moakey.mEMAILQwertyKeyboard;
					// Example: Korean mode, mCurrentEdit 2 and mUseNumberOnQwertyMode true give
					// mURLQwertyKeyboard_number. With the flag false the result is
					// mURLQwertyKeyboard.
					if(moakey.mUseNumberOnQwertyMode){
						llKeyboard = moakey.mEMAILQwertyKeyboard_number;
					}
				}
				else if(moakey.mCurrentEdit == 2){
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
				if(QWERTY == CurrentKeyboardMode
						|| 28 == CurrentKeyboardMode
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
				else if(7 == CurrentKeyboardMode
						|| 29 == CurrentKeyboardMode
						|| 8 == CurrentKeyboardMode
						|| 30 == CurrentKeyboardMode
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
				else if(HANDWRITING == CurrentKeyboardMode) {
					llKeyboard = moakey.mHandwritingKORKeyboard;
				}
				else if(21 == CurrentKeyboardMode) {
					llKeyboard = moakey.mHandwritingKeyboard;
				}
				else if(22 == CurrentKeyboardMode) {
					llKeyboard = moakey.mHalfHandwritingKORKeyboard;
				}
				else if(23 == CurrentKeyboardMode) {
					llKeyboard = moakey.mHalfHandwritingKeyboard;
				}
				else 
				{
					// When this flag is true, mLastInputModeBeforeNumSymMode decides the layout. A
					// value of 1 gives the Qwerty, e-mail or URL layouts, and any other value
					// gives the Hangul layouts.
					if(beforeKeyboardIsKorOrEng) {
						if(moakey.mLastInputModeBeforeNumSymMode == 1) {
							if(moakey.mCurrentEdit == 1){
								llKeyboard = moakey.mEMAILQwertyKeyboard;
								if(moakey.mUseNumberOnQwertyMode){
									llKeyboard = moakey.mEMAILQwertyKeyboard_number;
								}
							}
							else if(moakey.mCurrentEdit == 2){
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
								// Any mKeyboardType other than KEYBOARD or HANDWRITING gets the
								// half handwriting layout.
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
						// When the flag is false, mLastInputModeBeforeNumSymMode is not read and
						// the English-side layouts are always chosen.
						if(moakey.mCurrentEdit == 1){
							llKeyboard = moakey.mEMAILQwertyKeyboard;
							if(moakey.mUseNumberOnQwertyMode){
								llKeyboard = moakey.mEMAILQwertyKeyboard_number;
							}
						}
						else if(moakey.mCurrentEdit == 2){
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
			// On this device path mUseNumberOnQwertyMode is not consulted. The result depends on
			// mCurrentEdit, mDisplayMode and the Korean input style.
			if (moakey.isKoreanMode()
					|| moakey.isHardwareKeyboardModeForKor()) {// keyboard mode is Korean mode.
				if(moakey.mCurrentEdit == 1){
					// With mDisplayMode 0 the plain e-mail Qwerty layout is used. Any other value
					// gives the e-mail variant of the current Hangul style, for example SKY gives
					// mHangulKeyboard_sky_eng_email.
					if(moakey.mDisplayMode == 0){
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
				else if(moakey.mCurrentEdit == 2){
					if(moakey.mDisplayMode == 0){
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
					// Example: mCurrentEdit 0, mDisplayMode 1 and style SKY give
					// mHangulKeyboard_sky_eng, and the category is set to 1.
					if(moakey.mDisplayMode == 0){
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
				// This getter also writes state: Korean mode on this device path sets the category
				// to 1. Handwriting and other modes leave mLastInputCharacterCategory as it was,
				// and the CURRNET_DIVICE == 0 path never touches it.
				moakey.mLastInputCharacterCategory = 1;
			}
			else // keyboard mode is English mode.
			{
				// Only QWERTY and 7 or 8 are matched on this path. Modes 28, 29 and 30 are not
				// tested here, so they reach the fallback branches below.
				if (QWERTY == CurrentKeyboardMode
						|| moakey.isHardwareKeyboardModeForEng()) {
					if(moakey.mDisplayMode == 0){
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
						// Unlike the Korean-mode branch, mDisplayMode does not change the result
						// here. Both arms map each style to the same keyboard.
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
					// Same side effect as in the Korean branch, with 0. A caller that only wants
					// to peek at the next keyboard still changes this field.
					moakey.mLastInputCharacterCategory = 0;
				}
				else if(7 == CurrentKeyboardMode
						|| 8 == CurrentKeyboardMode
						|| moakey.isHardwareKeyboardModeForEng()) {
					if(moakey.mDisplayMode == 0){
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
					llKeyboard = moakey.mHandwritingKORKeyboard;
				}
				else if(21 == CurrentKeyboardMode) {
					llKeyboard = moakey.mHandwritingKeyboard;
				}
				else if(22 == CurrentKeyboardMode) {
					llKeyboard = moakey.mHalfHandwritingKORKeyboard;
				}
				else if(23 == CurrentKeyboardMode) {
					llKeyboard = moakey.mHalfHandwritingKeyboard;
				}
				else if(beforeKeyboardIsKorOrEng) {
					// Same rule as on the other device path: 1 selects the e-mail, URL or Qwerty
					// side, and any other value selects the Hangul side below.
					if(moakey.mLastInputModeBeforeNumSymMode == 1) {
						if(moakey.mCurrentEdit == 1){
							if(moakey.mDisplayMode == 0){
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
						else if(moakey.mCurrentEdit == 2){
							if(moakey.mDisplayMode == 0){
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
							if(moakey.mDisplayMode == 0){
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
						if(moakey.mCurrentEdit != 1
								&& moakey.mCurrentEdit != 2
								&& moakey.mKeyboardType != MoAKey.KEYBOARD_TYPE.KEYBOARD) {
							// The return leaves immediately, so llKeyboard and the style mapping
							// below are skipped for these cases.
							if(moakey.mKeyboardType == MoAKey.KEYBOARD_TYPE.HANDWRITING) {
								return moakey.mHandwritingKORKeyboard;
							}
							return moakey.mHalfHandwritingKORKeyboard;
						}
						// E-mail and URL fields reach this point even with a handwriting keyboard
						// type. They get the plain Hangul layout for the style, not the _eng_email
						// or _eng_url variants.
						if(moakey.mDisplayMode == 0){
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
					// When the flag is false, mLastInputModeBeforeNumSymMode is not read here
					// either. The layout depends only on mCurrentEdit, mDisplayMode, mKeyboardType
					// and the input style.
					if(moakey.mCurrentEdit == 1){
						if(moakey.mDisplayMode == 0){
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
					else if(moakey.mCurrentEdit == 2){
						if(moakey.mDisplayMode == 0){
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
						if(moakey.mDisplayMode == 0){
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
		return llKeyboard;
	}

}

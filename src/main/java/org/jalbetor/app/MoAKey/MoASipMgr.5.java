package org.jalbetor.app.MoAKey;

/**
 * Every method dereferences the static moakey at once, so it must be assigned before any call or a
 * NullPointerException follows. The methods only choose a keyboard and, for symbols, set the page
 * number; none of them updates CurrentKeyboardMode.
 */
public class MoASipMgr{
	
	public static final int QWERTY = 6;	
	public static MoAKey moakey;
	public static int CurrentKeyboardMode=17;
	
	/**
	 * Picks the keyboard for password fields. On device 0 the qwerty layout is used, or its
	 * number-row variant when mUseNumberOnQwertyMode is set.
	 */
	public MoAKeyboardWrapper getKeyboardOnPasswordModeFromSipMgr() {
		// Every branch below assigns a keyboard, so this initial value is never returned.
		MoAKeyboardWrapper currentKeyboard=moakey.mHangulKeyboard;

		if (MoAConfig.CURRNET_DIVICE == 0) {
			currentKeyboard = moakey.mQwertyKeyboard;
			if (moakey.mUseNumberOnQwertyMode) {
				currentKeyboard = moakey.mQwertyKeyboard_number;
			}
		} else {
			// Only display mode 0 gets plain qwerty here, and any other value gets the style's
			// English layout. Email and url test for mode 1 instead, so a value other than 0 or 1
			// is handled differently in each.
			if (moakey.mDisplayMode == 0) {
				currentKeyboard = moakey.mQwertyKeyboard;
			} else {
				// Any style that matches none of these tests, not only NARAGUL, falls through to
				// the last branch.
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
	 * Works like the password selection but returns email variants, and uses the style layout only
	 * when mDisplayMode is 1.
	 */
	public MoAKeyboardWrapper getKeyboardOnEmailModeFromSipMgr() {
		MoAKeyboardWrapper currentKeyboard=moakey.mHangulKeyboard;
		if (MoAConfig.CURRNET_DIVICE == 0) {
			currentKeyboard = moakey.mEMAILQwertyKeyboard;
			if (moakey.mUseNumberOnQwertyMode) {
				currentKeyboard = moakey.mEMAILQwertyKeyboard_number;
			}
		} else {
			if (moakey.mDisplayMode == 1) {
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
	 * Works like the email selection but returns url variants.
	 */
	public MoAKeyboardWrapper getKeyboardOnUrlModeFromSipMgr() {
		MoAKeyboardWrapper currentKeyboard=moakey.mHangulKeyboard;
		if (MoAConfig.CURRNET_DIVICE == 0) {
			currentKeyboard = moakey.mURLQwertyKeyboard;
			if (moakey.mUseNumberOnQwertyMode) {
				currentKeyboard = moakey.mURLQwertyKeyboard_number;
			}
		} else {
			if (moakey.mDisplayMode == 1) {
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
	 * Moves to the next symbol page for the current CurrentKeyboardMode and records that page in
	 * mCurrSymbolsPageNum. A mode not listed returns mHangulKeyboard and leaves the page number
	 * unchanged.
	 */
	public MoAKeyboardWrapper getNextSymbolKeyboardFromSipMgr(){
		MoAKeyboardWrapper currentKeyboard=moakey.mHangulKeyboard;
		// Device 0 cycles five shared pages: mode 9 gives page 2, 10 gives 3, 11 gives 4, 31 gives
		// 5, and 32 wraps to page 1.
		if(MoAConfig.CURRNET_DIVICE==0)
		{
			if(CurrentKeyboardMode==9)
			{
				currentKeyboard = moakey.mSymbolsKeyboard2;
				moakey.mCurrSymbolsPageNum = 2;
			}						
			else if(CurrentKeyboardMode==10)
			{
				currentKeyboard = moakey.mSymbolsKeyboard3;
				moakey.mCurrSymbolsPageNum = 3;
			}
			else if(CurrentKeyboardMode==11)
			{
				currentKeyboard = moakey.mSymbolsKeyboard4;
				moakey.mCurrSymbolsPageNum = 4;
			}	
			else if(CurrentKeyboardMode==31)
			{
				currentKeyboard = moakey.mSymbolsKeyboard5;
				moakey.mCurrSymbolsPageNum = 5;
			}			
			else if(CurrentKeyboardMode==32)
			{
				currentKeyboard = moakey.mSymbolsKeyboard;
				moakey.mCurrSymbolsPageNum = 1;
			}			
		}
		else
		{
			// Other devices cycle three pages per input style, each style with its own mode
			// triple. For example, modes 4, 58 and 59 lead to pages 2, 3 and 1 of the MoAKey set,
			// while 9, 10 and 11 use the shared set.
			if(CurrentKeyboardMode==9)
			{
				currentKeyboard=moakey.mSymbolsKeyboard2;
				moakey.mCurrSymbolsPageNum=2;
			}
			else if(CurrentKeyboardMode==10)
			{
				currentKeyboard=moakey.mSymbolsKeyboard3;
				moakey.mCurrSymbolsPageNum=3;
			}
			else if(CurrentKeyboardMode==11)
			{//goto 1page symbol
				currentKeyboard=moakey.mSymbolsKeyboard;
				moakey.mCurrSymbolsPageNum=1;
			}
			else if(CurrentKeyboardMode==4)
			{
				currentKeyboard=moakey.mHangulKeyboard_sym2;
				moakey.mCurrSymbolsPageNum=2;
			}
			else if(CurrentKeyboardMode==58)
			{
				currentKeyboard=moakey.mHangulKeyboard_sym3;
				moakey.mCurrSymbolsPageNum=3;
			}
			else if(CurrentKeyboardMode==59)
			{//goto 1page symbol
				currentKeyboard=moakey.mHangulKeyboard_sym;
				moakey.mCurrSymbolsPageNum=1;
			}
			else if(CurrentKeyboardMode==36)
			{
				currentKeyboard=moakey.mHangulKeyboard_multi_sym2;
				moakey.mCurrSymbolsPageNum=2;
			}
			else if(CurrentKeyboardMode==60)
			{
				currentKeyboard=moakey.mHangulKeyboard_multi_sym3;
				moakey.mCurrSymbolsPageNum=3;
			}
			else if(CurrentKeyboardMode==61)
			{// goto 1page symbol
				currentKeyboard=moakey.mHangulKeyboard_multi_sym;
				moakey.mCurrSymbolsPageNum=1;
			}	
			else if(CurrentKeyboardMode==41)
			{
				currentKeyboard=moakey.mHangulKeyboard_qwerty_sym2;
				moakey.mCurrSymbolsPageNum=2;
			}
			else if(CurrentKeyboardMode==62)
			{
				currentKeyboard=moakey.mHangulKeyboard_qwerty_sym3;
				moakey.mCurrSymbolsPageNum=3;
			}
			else if(CurrentKeyboardMode==63)
			{// goto 1page symbol
				currentKeyboard=moakey.mHangulKeyboard_qwerty_sym;
				moakey.mCurrSymbolsPageNum=1;
			}			
			else if(CurrentKeyboardMode==46)
			{
				currentKeyboard=moakey.mHangulKeyboard_cji_sym2;
				moakey.mCurrSymbolsPageNum=2;
			}
			else if(CurrentKeyboardMode==64)
			{
				currentKeyboard=moakey.mHangulKeyboard_cji_sym3;
				moakey.mCurrSymbolsPageNum=3;
			}
			else if(CurrentKeyboardMode==65)
			{// goto 1page symbol
				currentKeyboard=moakey.mHangulKeyboard_cji_sym;
				moakey.mCurrSymbolsPageNum=1;
			}			
			else if(CurrentKeyboardMode==51)
			{
				currentKeyboard=moakey.mHangulKeyboard_sky_sym2;
				moakey.mCurrSymbolsPageNum=2;
			}
			else if(CurrentKeyboardMode==66)
			{
				currentKeyboard=moakey.mHangulKeyboard_sky_sym3;
				moakey.mCurrSymbolsPageNum=3;
			}
			else if(CurrentKeyboardMode==67)
			{//goto 1page symbol
				currentKeyboard=moakey.mHangulKeyboard_sky_sym;
				moakey.mCurrSymbolsPageNum=1;
			}			
			else if(CurrentKeyboardMode==56)
			{
				currentKeyboard=moakey.mHangulKeyboard_naragul_sym2;
				moakey.mCurrSymbolsPageNum=2;
			}
			else if(CurrentKeyboardMode==68)
			{
				currentKeyboard=moakey.mHangulKeyboard_naragul_sym3;
				moakey.mCurrSymbolsPageNum=3;
			}
			else if(CurrentKeyboardMode==69)
			{//goto 1page symbol
				currentKeyboard=moakey.mHangulKeyboard_naragul_sym;
				moakey.mCurrSymbolsPageNum=1;
			}
		}
		return currentKeyboard;
	}

}

package org.jalbetor.app.MoAKey;

public class MoASipMgr {
	public static boolean mLastSymNumMode_is_Sym = true; // true : sym mode, false: number mode

	public static MoAKey moakey;
	public static int CurrentKeyboardMode = 17;
	
	public MoAKeyboardWrapper getKeyboardWhenSpcialNumFromSipMgr() {

		// moakey must be set before calling, because every path calls isSymbolMode().
		MoAKeyboardWrapper returnSymbol_Keyboard = MoAKey.mHangulKeyboard;

		if(MoAConfig.CURRNET_DIVICE == 0) {

			if(MoAKey.mRemember_sym_num_use_On == false) {
				if(moakey.isSymbolMode()) {
					returnSymbol_Keyboard = MoAKey.mNumberKeyboard_NORMAL;
					mLastSymNumMode_is_Sym = false;
				} else if(CurrentKeyboardMode == 18) {
					returnSymbol_Keyboard = MoAKey.mSymbolsKeyboard;
					// The symbols keyboard always reopens at page 1.
					MoAKey.mCurrSymbolsPageNum = 1;
					mLastSymNumMode_is_Sym = true;
				} else {
					returnSymbol_Keyboard = MoAKey.mSymbolsKeyboard;
					MoAKey.mCurrSymbolsPageNum = 1;
					mLastSymNumMode_is_Sym = true;
				}
			} else {	// the last symbol/number choice is remembered

				// From symbol mode or mode 18 the choice toggles even when remembering is on; only
				// other modes restore the last choice.
				if(moakey.isSymbolMode() || CurrentKeyboardMode == 18) {
					if(moakey.isSymbolMode()) {
						returnSymbol_Keyboard = MoAKey.mNumberKeyboard_NORMAL;
						mLastSymNumMode_is_Sym = false;
					} else {
						returnSymbol_Keyboard = MoAKey.mSymbolsKeyboard;
						MoAKey.mCurrSymbolsPageNum = 1;
						mLastSymNumMode_is_Sym = true;
					}
				} else {	// restore the keyboard that was used last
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

			// On other devices the last choice is neither read nor updated, so
			// mLastSymNumMode_is_Sym keeps its earlier value.
			if(moakey.isSymbolMode()) {
				returnSymbol_Keyboard = MoAKey.mNumberKeyboard;
			} else if(CurrentKeyboardMode == 12) {
				returnSymbol_Keyboard = MoAKey.mSymbolsKeyboard;
				MoAKey.mCurrSymbolsPageNum = 1;
			} else {
				returnSymbol_Keyboard = MoAKey.mSymbolsKeyboard;
				MoAKey.mCurrSymbolsPageNum = 1;
			}

		}

		return returnSymbol_Keyboard;

	}
	
}

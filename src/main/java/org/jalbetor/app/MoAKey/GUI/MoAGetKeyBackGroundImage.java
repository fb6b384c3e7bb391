/*
 * Picks the background Drawable for one keyboard key from its key code, its count of codes, its
 * pressed state and the view that draws it. getInstance must run before getKeyBackGround, because
 * getInstance fills the static references that getKeyBackGround reads: the service, the styleable
 * set, a KeyDefine, the private IME options and the Korean bubble helper. getKeyBackGround reads
 * shared state but never writes it. That state includes caps lock, shift and mode flags on the
 * service, the static flags on MoADragCheck, the bubble's mChangeButtonImage value and per-key
 * enablement. The result also depends on which keyboard layout is currently loaded in the
 * service's input view.
 */
package org.jalbetor.app.MoAKey.GUI;

import android.graphics.drawable.Drawable;
import android.inputmethodservice.Keyboard;

import org.jalbetor.app.MoAKey.KeyDefine;
import org.jalbetor.app.MoAKey.MoAConfig;
import org.jalbetor.app.MoAKey.MoADragCheck;
import org.jalbetor.app.MoAKey.MoAKey;
import org.jalbetor.app.MoAKey.MoAKeyboardView;
import org.jalbetor.app.MoAKey.MoAPrivateImeOptions;
import org.jalbetor.app.MoAKey.MoAShowKorBubble;
import org.jalbetor.app.MoAKey.R;

/**
 * Holds no instance state of its own, so the one shared instance just gives access to
 * getKeyBackGround over the static references.
 */
public class MoAGetKeyBackGroundImage {
	
	public static boolean LOG_OUTPUT;
	
	/**
	 * Each of the static references below is set again by every getInstance call, not only when
	 * the instance is first created.
	 */
	private static MoAPrivateImeOptions mMoAPrivateImeOptions;
	private static MoAShowKorBubble mMoAShowKorBubble;
	private static MoAKey mService;
	private static MoAGetKeyBackGroundImage instance;
	private static MoAStyleableSet mMoAStyleableSet;
	private static KeyDefine mKeyDefine;
	/**
	 * The space branch treats this code the same as the character code 32, so both get the same
	 * space backgrounds.
	 */
	public static final int KEYCODE_SPACE_TIP = -188;
	
	/**
	 * Protected rather than public, so outside code normally goes through getInstance.
	 */
	protected MoAGetKeyBackGroundImage() {

	}

	/**
	 * Returns the same object on every call, but it re-reads each collaborator's own getInstance
	 * first, so the statics always point at whatever those singletons return now.
	 */
	public static MoAGetKeyBackGroundImage getInstance() {
		mService = MoAKey.getInstance();
		mMoAStyleableSet = MoAStyleableSet.getInstance(); 
		// A new KeyDefine is allocated on every call, and the old one is simply replaced.
		mKeyDefine = new KeyDefine();
		mMoAPrivateImeOptions = MoAPrivateImeOptions.getInstance();
		mMoAShowKorBubble = MoAShowKorBubble.getInstance();
		// The instance is created lazily on the first call, and that call also runs the
		// assignments above.
		if (instance == null)
			instance = new MoAGetKeyBackGroundImage();
		return instance;
	}

	/**
	 * The result depends on which view is asking. The main input view walks a chain of key-code
	 * checks, and any other view gets the bubble backgrounds. A codesLength above 1 overrides every
	 * branch with the function-key background.
	 */
	public Drawable getKeyBackGround(int primaryCode, int codesLength, boolean pressed, MoAKeyboardView view) {
		// Left unassigned here, so every branch below must assign it, or the final return will not
		// compile. Any branch added later must assign it as well.
		Drawable tempDrawable;
		// The layout is always read from the service's input view, even when the view argument is another view.
		// Every later layout test compares object identity with the service's keyboard fields, so
		// a layout not listed there falls to that branch's last else.
		Keyboard currentKeyboard = mService.mInputView.getKeyboard();

		// Compared by reference with the static MoAKey.mInputView, so an equal but different view
		// object takes the else branch at the bottom and gets the bubble backgrounds.
		if (view == MoAKey.mInputView) {
			// The shift key shows the caps image only while caps lock is on.
			if (primaryCode == Keyboard.KEYCODE_SHIFT) {
				if (mService.getIsCapsLockOn()) {
					tempDrawable = view.getResources().getDrawable(R.drawable.qwerty_port_bg_caps_xml);
				} else {
					tempDrawable = mMoAStyleableSet.mFunctionKeyBackground;
				}
			} else if (primaryCode == -116) {
				tempDrawable = view.getResources().getDrawable(R.drawable.sip_key_bg_option_left);
			} else if (primaryCode == -117) {
				tempDrawable =  view.getResources().getDrawable(R.drawable.sip_key_bg_option_right);
			} else if (primaryCode == -153) {
				// This takes the dim colour drawable kept on the view. It is a different drawable
				// from mKeyDimBackground, which codes -115 and disabled keys get.
				tempDrawable = view.mKeyDimBackground_color;
			} else if (primaryCode == Keyboard.KEYCODE_DELETE && ((currentKeyboard == mService.mHangulKeyboard_multi.keyboard) || (currentKeyboard == mService.mLauncherKorMoAMultiKeyboard.keyboard))) {
				tempDrawable = mMoAStyleableSet.mMoAInKeyBackground;
			} else if (primaryCode == -171) {
				if ((currentKeyboard == mService.mHangulKeyboard.keyboard) ||
						(currentKeyboard == mService.mHangulKeyboard_multi.keyboard) ||
						(currentKeyboard == mService.mHangulKeyboard_qwerty.keyboard) ||
						(currentKeyboard == mService.mHangulKeyboard_cji.keyboard) ||
						(currentKeyboard == mService.mHangulKeyboard_sky.keyboard) ||
						(currentKeyboard == mService.mHangulKeyboard_naragul.keyboard)
						) {
					tempDrawable = view.getResources().getDrawable(R.drawable.blueblack_selecter_select);
                } else {
					if (pressed) {
						tempDrawable = view.getResources().getDrawable(R.drawable.selecter_right_press);
                    } else {
                    	tempDrawable = view.getResources().getDrawable(R.drawable.selecter_right);
                    }
                }
			} else if (primaryCode == -172) {
				if ((currentKeyboard == mService.mHangulKeyboard.keyboard) ||
						(currentKeyboard == mService.mHangulKeyboard_multi.keyboard) ||
						(currentKeyboard == mService.mHangulKeyboard_qwerty.keyboard) ||
						(currentKeyboard == mService.mHangulKeyboard_cji.keyboard) ||
						(currentKeyboard == mService.mHangulKeyboard_sky.keyboard) ||
						(currentKeyboard == mService.mHangulKeyboard_naragul.keyboard)
						) {
					if (pressed) {
                    	tempDrawable = view.getResources().getDrawable(R.drawable.selecter_above_press);
                    } else {
                    	tempDrawable = view.getResources().getDrawable(R.drawable.selecter_above);
                    }
				} else if (
						// eng;
						(currentKeyboard == mService.mHangulKeyboard_eng.keyboard) ||
						(currentKeyboard == mService.mHangulKeyboard_eng_email.keyboard) ||
						(currentKeyboard == mService.mHangulKeyboard_eng_url.keyboard) ||
						(currentKeyboard == mService.mHangulKeyboard_multi_eng.keyboard) ||
						(currentKeyboard == mService.mHangulKeyboard_multi_eng_email.keyboard) ||
						(currentKeyboard == mService.mHangulKeyboard_multi_eng_url.keyboard) ||
						(currentKeyboard == mService.mHangulKeyboard_qwerty_eng.keyboard) ||
						(currentKeyboard == mService.mHangulKeyboard_qwerty_eng_email.keyboard) ||
						(currentKeyboard == mService.mHangulKeyboard_qwerty_eng_url.keyboard) ||
						(currentKeyboard == mService.mHangulKeyboard_cji_eng.keyboard) ||
						(currentKeyboard == mService.mHangulKeyboard_cji_eng_email.keyboard) ||
						(currentKeyboard == mService.mHangulKeyboard_cji_eng_url.keyboard) ||
						(currentKeyboard == mService.mHangulKeyboard_sky_eng.keyboard) ||
						(currentKeyboard == mService.mHangulKeyboard_sky_eng_email.keyboard) ||
						(currentKeyboard == mService.mHangulKeyboard_sky_eng_url.keyboard) ||
						(currentKeyboard == mService.mHangulKeyboard_naragul_eng.keyboard) ||
						(currentKeyboard == mService.mHangulKeyboard_naragul_eng_email.keyboard) ||
						(currentKeyboard == mService.mHangulKeyboard_naragul_eng_url.keyboard)
						) {
					tempDrawable = view.getResources().getDrawable(R.drawable.blueblack_selecter_select);
				} else {
					if (pressed) {
						tempDrawable = view.getResources().getDrawable(R.drawable.selecter_right_press);
                    } else {
                    	tempDrawable = view.getResources().getDrawable(R.drawable.selecter_right);
                    }
				}
			} else if (primaryCode == -173) {
				if ((currentKeyboard == mService.mHangulKeyboard.keyboard) ||
						(currentKeyboard == mService.mHangulKeyboard_multi.keyboard) ||
						(currentKeyboard == mService.mHangulKeyboard_qwerty.keyboard) ||
						(currentKeyboard == mService.mHangulKeyboard_cji.keyboard) ||
						(currentKeyboard == mService.mHangulKeyboard_sky.keyboard) ||
						(currentKeyboard == mService.mHangulKeyboard_naragul.keyboard)
						) {
					if (pressed) {
						tempDrawable = view.getResources().getDrawable(R.drawable.selecter_right_press);
                    } else {
                    	tempDrawable = view.getResources().getDrawable(R.drawable.selecter_right);
                    }
				} else if (
						// eng;
						(currentKeyboard == mService.mHangulKeyboard_eng.keyboard) ||
						(currentKeyboard == mService.mHangulKeyboard_eng_email.keyboard) ||
						(currentKeyboard == mService.mHangulKeyboard_eng_url.keyboard) ||
						(currentKeyboard == mService.mHangulKeyboard_multi_eng.keyboard) ||
						(currentKeyboard == mService.mHangulKeyboard_multi_eng_email.keyboard) ||
						(currentKeyboard == mService.mHangulKeyboard_multi_eng_url.keyboard) ||
						(currentKeyboard == mService.mHangulKeyboard_qwerty_eng.keyboard) ||
						(currentKeyboard == mService.mHangulKeyboard_qwerty_eng_email.keyboard) ||
						(currentKeyboard == mService.mHangulKeyboard_qwerty_eng_url.keyboard) ||
						(currentKeyboard == mService.mHangulKeyboard_cji_eng.keyboard) ||
						(currentKeyboard == mService.mHangulKeyboard_cji_eng_email.keyboard) ||
						(currentKeyboard == mService.mHangulKeyboard_cji_eng_url.keyboard) ||
						(currentKeyboard == mService.mHangulKeyboard_sky_eng.keyboard) ||
						(currentKeyboard == mService.mHangulKeyboard_sky_eng_email.keyboard) ||
						(currentKeyboard == mService.mHangulKeyboard_sky_eng_url.keyboard) ||
						(currentKeyboard == mService.mHangulKeyboard_naragul_eng.keyboard) ||
						(currentKeyboard == mService.mHangulKeyboard_naragul_eng_email.keyboard) ||
						(currentKeyboard == mService.mHangulKeyboard_naragul_eng_url.keyboard)
						) {
					if (pressed) {
                    	tempDrawable = view.getResources().getDrawable(R.drawable.selecter_above_press);
                    } else {
                    	tempDrawable = view.getResources().getDrawable(R.drawable.selecter_above);
                    }
				} else if ((currentKeyboard == mService.mHangulKeyboard_sym.keyboard) ||
						(currentKeyboard == mService.mHangulKeyboard_sym2.keyboard) ||
						(currentKeyboard == mService.mHangulKeyboard_sym3.keyboard) ||
						(currentKeyboard == mService.mHangulKeyboard_multi_sym.keyboard) ||
						(currentKeyboard == mService.mHangulKeyboard_multi_sym2.keyboard) ||
						(currentKeyboard == mService.mHangulKeyboard_multi_sym3.keyboard) ||
						(currentKeyboard == mService.mHangulKeyboard_qwerty_sym.keyboard) ||
						(currentKeyboard == mService.mHangulKeyboard_qwerty_sym2.keyboard) ||
						(currentKeyboard == mService.mHangulKeyboard_qwerty_sym3.keyboard) ||
						(currentKeyboard == mService.mHangulKeyboard_cji_sym.keyboard) ||
						(currentKeyboard == mService.mHangulKeyboard_cji_sym2.keyboard) ||
						(currentKeyboard == mService.mHangulKeyboard_cji_sym3.keyboard) ||
						(currentKeyboard == mService.mHangulKeyboard_sky_sym.keyboard) ||
						(currentKeyboard == mService.mHangulKeyboard_sky_sym2.keyboard) ||
						(currentKeyboard == mService.mHangulKeyboard_sky_sym3.keyboard) ||
						(currentKeyboard == mService.mHangulKeyboard_naragul_sym.keyboard) ||
						(currentKeyboard == mService.mHangulKeyboard_naragul_sym2.keyboard) ||
						(currentKeyboard == mService.mHangulKeyboard_naragul_sym3.keyboard)
						) {
                    tempDrawable = view.getResources().getDrawable(R.drawable.blueblack_selecter_select);
                } else {
					if (pressed) {
						tempDrawable = view.getResources().getDrawable(R.drawable.selecter_right_press);
                    } else {
                    	tempDrawable = view.getResources().getDrawable(R.drawable.selecter_right);
                    }
                }
			} else if (primaryCode == -174) {
				if ((currentKeyboard == mService.mHangulKeyboard.keyboard) ||
						(currentKeyboard == mService.mHangulKeyboard_multi.keyboard) ||
						(currentKeyboard == mService.mHangulKeyboard_qwerty.keyboard) ||
						(currentKeyboard == mService.mHangulKeyboard_cji.keyboard) ||
						(currentKeyboard == mService.mHangulKeyboard_sky.keyboard) ||
						(currentKeyboard == mService.mHangulKeyboard_naragul.keyboard) ||
						// eng;
						(currentKeyboard == mService.mHangulKeyboard_eng.keyboard) ||
						(currentKeyboard == mService.mHangulKeyboard_eng_email.keyboard) ||
						(currentKeyboard == mService.mHangulKeyboard_eng_url.keyboard) ||
						(currentKeyboard == mService.mHangulKeyboard_multi_eng.keyboard) ||
						(currentKeyboard == mService.mHangulKeyboard_multi_eng_email.keyboard) ||
						(currentKeyboard == mService.mHangulKeyboard_multi_eng_url.keyboard) ||
						(currentKeyboard == mService.mHangulKeyboard_qwerty_eng.keyboard) ||
						(currentKeyboard == mService.mHangulKeyboard_qwerty_eng_email.keyboard) ||
						(currentKeyboard == mService.mHangulKeyboard_qwerty_eng_url.keyboard) ||
						(currentKeyboard == mService.mHangulKeyboard_cji_eng.keyboard) ||
						(currentKeyboard == mService.mHangulKeyboard_cji_eng_email.keyboard) ||
						(currentKeyboard == mService.mHangulKeyboard_cji_eng_url.keyboard) ||
						(currentKeyboard == mService.mHangulKeyboard_sky_eng.keyboard) ||
						(currentKeyboard == mService.mHangulKeyboard_sky_eng_email.keyboard) ||
						(currentKeyboard == mService.mHangulKeyboard_sky_eng_url.keyboard) ||
						(currentKeyboard == mService.mHangulKeyboard_naragul_eng.keyboard) ||
						(currentKeyboard == mService.mHangulKeyboard_naragul_eng_email.keyboard) ||
						(currentKeyboard == mService.mHangulKeyboard_naragul_eng_url.keyboard)
						) {
					if (pressed) {
						tempDrawable = view.getResources().getDrawable(R.drawable.selecter_right_press);
                    } else {
                    	tempDrawable = view.getResources().getDrawable(R.drawable.selecter_right);
                    }
				} else if ((currentKeyboard == mService.mHangulKeyboard_sym.keyboard) ||
						(currentKeyboard == mService.mHangulKeyboard_sym2.keyboard) ||
						(currentKeyboard == mService.mHangulKeyboard_sym3.keyboard) ||
						(currentKeyboard == mService.mHangulKeyboard_multi_sym.keyboard) ||
						(currentKeyboard == mService.mHangulKeyboard_multi_sym2.keyboard) ||
						(currentKeyboard == mService.mHangulKeyboard_multi_sym3.keyboard) ||
						(currentKeyboard == mService.mHangulKeyboard_qwerty_sym.keyboard) ||
						(currentKeyboard == mService.mHangulKeyboard_qwerty_sym2.keyboard) ||
						(currentKeyboard == mService.mHangulKeyboard_qwerty_sym3.keyboard) ||
						(currentKeyboard == mService.mHangulKeyboard_cji_sym.keyboard) ||
						(currentKeyboard == mService.mHangulKeyboard_cji_sym2.keyboard) ||
						(currentKeyboard == mService.mHangulKeyboard_cji_sym3.keyboard) ||
						(currentKeyboard == mService.mHangulKeyboard_sky_sym.keyboard) ||
						(currentKeyboard == mService.mHangulKeyboard_sky_sym2.keyboard) ||
						(currentKeyboard == mService.mHangulKeyboard_sky_sym3.keyboard) ||
						(currentKeyboard == mService.mHangulKeyboard_naragul_sym.keyboard) ||
						(currentKeyboard == mService.mHangulKeyboard_naragul_sym2.keyboard) ||
						(currentKeyboard == mService.mHangulKeyboard_naragul_sym3.keyboard)
						) {
                	if (pressed) {
                		tempDrawable = view.getResources().getDrawable(R.drawable.selecter_above_press);
                    } else {
                    	tempDrawable = view.getResources().getDrawable(R.drawable.selecter_above);
                    }
				} else if ((currentKeyboard == mService.mHalfHandwritingKORKeyboard.keyboard) ||
						(currentKeyboard == mService.mHalfHandwritingKeyboard.keyboard)
						) {
					if (pressed) {
						tempDrawable = view.getResources().getDrawable(R.drawable.selecter_right_press);
                    } else {
                    	tempDrawable = view.getResources().getDrawable(R.drawable.selecter_right);
                    }
                } else {
					tempDrawable = view.getResources().getDrawable(R.drawable.selecter_select);
                }
			} else if (primaryCode == -212) {
				if ((currentKeyboard == mService.mHalfHandwritingKORKeyboard.keyboard) ||
						(currentKeyboard == mService.mHalfHandwritingKeyboard.keyboard) ) {
					tempDrawable = view.getResources().getDrawable(R.drawable.blueblack_selecter_select);
                } else {
					if (pressed) {
						tempDrawable = view.getResources().getDrawable(R.drawable.selecter_right_press);
                    } else {
                    	tempDrawable = view.getResources().getDrawable(R.drawable.selecter_right);
                    }
                }
			} else if (view.isNormalSoftkeys(primaryCode)) {
				tempDrawable = mMoAStyleableSet.mFunctionKeyBackground;
			} else if (mKeyDefine.IsEnglishKeyCode(primaryCode) && mService.isAlphabetMode()) {
				// Only caps lock with the key pressed gives the caps image. The other two branches
				// give the same long-key background, so shift alone changes nothing here.
				if (mService.getIsCapsLockOn() && pressed) {
					tempDrawable = mMoAStyleableSet.mEngCaps1Background;
				} else if (!mService.getIsCapsLockOn() && mService.getIsShiftMode() && pressed) {
					tempDrawable = mMoAStyleableSet.mEngLongKey1Background;
				} else {
					tempDrawable = mMoAStyleableSet.mEngLongKey1Background;
				}
			} else if (mKeyDefine.IsLongKeyButtonOnSymbol(primaryCode) && mService.isSymbolMode()) {
				tempDrawable = mMoAStyleableSet.mSymbol1LongKey1Background;
			} else if (primaryCode == -115) {
				tempDrawable = view.mKeyDimBackground;
			} else if (primaryCode == -233) {
				tempDrawable = view.mKeyTransparentNull;
			} else if (primaryCode == -234) {
				tempDrawable = view.mKeyTransparentAlpha;
			} else if (primaryCode == -284 || primaryCode == -285) {
				tempDrawable = mMoAStyleableSet.mEmptyKeyBackground;
			} else if (primaryCode == KEYCODE_SPACE_TIP || primaryCode == 32 ) {
				// space key up image =================
				if (MoADragCheck.mChangeButtonImageForFoucsOut == 1) {
					tempDrawable = mMoAStyleableSet.mSpaceFocusBackground;
				} else if (MoADragCheck.mChangeButtonImageForFoucsOut == 2) {
					tempDrawable = mMoAStyleableSet.mSpaceFocusBackground;
				} else {
					// The normal space background needs all three conditions, the static popup
					// flag, Korean mode and hasMOAKEYKoreanMode. If any one of them is false, the
					// popup-off variant is used.
					if (MoAKey.mMoAPopupOnOff && mService.isKoreanMode()
							&& mService.hasMOAKEYKoreanMode()) {
						tempDrawable = mMoAStyleableSet.mSpaceKeyBackground;
					} else {
						tempDrawable = mMoAStyleableSet.mSpaceKeyBackground_popupoff;
					}
				}
			} else {
				// Only keys that reach this default branch depend on orientation. Both branches
				// check enablement first and then the bubble's image state.
				if (MoAKey.mDisplayMode == MoAConfig.SCREEN_PORTRAIT) {
					// Keys that the private IME options report as not enabled get the view's dim
					// background, whatever the mode or the bubble state.
					if (mMoAPrivateImeOptions.isThisKeyEnable(primaryCode)) {
						if (mService.isKoreanMode() || mService.isKorLauncherMode()) {
							if (mMoAShowKorBubble.mChangeButtonImage == 1) {
								// Every listed case falls through to default, so the key code has
								// no effect here. Only the mChangeButtonImage value picks between
								// focus out (1), refocus out (2), diagonal drag (3) and the normal
								// background.
								switch (primaryCode) {
								case 1:
								case 2:
								case 3:
								case 4:
								case 5:
								default:
									tempDrawable = mMoAStyleableSet.mFocusOutKeyBackground;
									break;
								}
							} else if (mMoAShowKorBubble.mChangeButtonImage == 2) {
								switch (primaryCode) {
								case 1:
								case 2:
								case 3:
								case 4:
								case 5:
								default:
									tempDrawable = mMoAStyleableSet.mReFocusOutKeyBackground;
									break;
								}
							} else if (mMoAShowKorBubble.mChangeButtonImage == 3) {
								switch (primaryCode) {
								case 1:
								case 2:
								case 3:
								case 4:
								case 5:
								default:
									tempDrawable = mMoAStyleableSet.mtextinput_moa_button1_press_drag_back_Diagonal;
									break;
								}
							} else {
								// nomal key image ====================
								switch (primaryCode) {
								case 1:
								case 2:
								case 3:
								case 4:
								case 5:
								default:
									tempDrawable = mMoAStyleableSet.mKeyBackground;
									break;
								}
							}
						} else if (mService.isNumberMode()) {
							tempDrawable = mMoAStyleableSet.mKeyBackground;
						} else {
							tempDrawable = mMoAStyleableSet.mKeyBackground;
						}
					} else {
						tempDrawable = view.mKeyDimBackground;
					}
				} else {
					// The landscape branch gives the same results as the portrait one without the
					// switch statements. Korean or Korean launcher mode uses the bubble image
					// state, and everything else gets the plain key background.
					if (mMoAPrivateImeOptions.isThisKeyEnable(primaryCode)) {
						if (mService.isKoreanMode() || mService.isKorLauncherMode()) {
							if (mMoAShowKorBubble.mChangeButtonImage == 1) {
								tempDrawable = mMoAStyleableSet.mFocusOutKeyBackground;
							} else if (mMoAShowKorBubble.mChangeButtonImage == 2) {
								tempDrawable = mMoAStyleableSet.mReFocusOutKeyBackground;
							} else if (mMoAShowKorBubble.mChangeButtonImage == 3) {
								tempDrawable = mMoAStyleableSet.mtextinput_moa_button1_press_drag_back_Diagonal;
							} else {
								tempDrawable = mMoAStyleableSet.mKeyBackground;
							}
						} else {
							tempDrawable = mMoAStyleableSet.mKeyBackground;
						}
					} else {
						tempDrawable = view.mKeyDimBackground;
					}
				}
			}
		} else {
		// Any view other than the service's input view goes here. Codes 21, 23 and 22 have fixed
		// backgrounds and the layout is never consulted, though it was still read above.
		if (primaryCode == 21 ) {
			tempDrawable = mMoAStyleableSet.mMoAInKeyBackground;
        } else if (primaryCode == 23 ) {
        	tempDrawable = mMoAStyleableSet.mMoAChenKeyBackground;
        } else if (primaryCode == 22 ) {
        	tempDrawable = mMoAStyleableSet.mMoAJiKeyBackground;
        } else {
        	// Every other code follows the bubble image state as the input view does, using the
        	// Ja-key versions of the focus out, refocus out and diagonal images.
        	if (mMoAShowKorBubble.mChangeButtonImage == 1) {
        		tempDrawable = mMoAStyleableSet.mFocusOutMoAJaKeyBackground;
        	} else if (mMoAShowKorBubble.mChangeButtonImage == 2) {
        		tempDrawable = mMoAStyleableSet.mReFocusOutMoAJaKeyBackground;
        	} else if (mMoAShowKorBubble.mChangeButtonImage == 3) {
        		tempDrawable = mMoAStyleableSet.mDiagonalMoAJaKeyBackground;
        	} else {
        		// The long-press image is used only when mChangeButtonImage is not 1, 2 or 3, so a
        		// focus-out state set at the same time takes precedence.
        		if (MoADragCheck.mChangeButtonImageForLongPress) {
					tempDrawable = mMoAStyleableSet.mLongMoAJaKeyBackground;
				} else {
					tempDrawable = mMoAStyleableSet.mMoAJaKeyBackground;
				}
        	}
        }
		}
		// Checked last, so the drawable chosen above is thrown away whenever codesLength exceeds 1.
		// This applies even to space, shift and disabled keys. Values 0 and 1 keep the computed
		// drawable.
		if (codesLength > 1) {
			return mMoAStyleableSet.mFunctionKeyBackground;
		} else {
			// For a codesLength of 0 or 1, the result is whatever the chain above chose. That can
			// be a styleable-set field, which this method does not check for null.
			return tempDrawable;
		}

	}
}

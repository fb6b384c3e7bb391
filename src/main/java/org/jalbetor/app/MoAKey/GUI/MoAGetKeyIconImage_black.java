/*
 * Chooses the Drawable drawn on a keyboard key from its key code, a pressed flag and the
 * input-method state held by the MoAKey service. getInstance stores the service in the static
 * field mService, and getKeyIcon then reads that field. getKeyIcon also reads the display mode,
 * shift and caps-lock flags, language and launcher modes, and which keyboard is showing, then
 * loads the chosen resource through the view's Resources. Keys whose icon follows the last
 * multi-modal type go through getMultiModalIcon. Key codes with no matching case, and branches
 * that pick nothing, return null.
 */
package org.jalbetor.app.MoAKey.GUI;

import android.graphics.drawable.Drawable;
import android.inputmethodservice.Keyboard;

import org.jalbetor.app.MoAKey.MoAConfig;
import org.jalbetor.app.MoAKey.MoAKey;
import org.jalbetor.app.MoAKey.MoAKeyboardView;
import org.jalbetor.app.MoAKey.R;

/**
 * All members are static. The lone instance carries no state of its own, and the public constants
 * are the key codes matched by getKeyIcon's switch.
 */
public class MoAGetKeyIconImage_black {
	/**
	 * These key-code constants must match the codes the keyboard layouts assign to their keys; a
	 * key whose code has no case here gets a null icon.
	 */
	public static final int KEYCODE_CALL = -309;
	/**
	 * Only getInstance assigns this field, and getKeyIcon and getMultiModalIcon both dereference
	 * it. getInstance must therefore run before the first icon lookup, or those methods throw
	 * NullPointerException.
	 */
	private static MoAKey mService = null;
	public static final int KEYCODE_CAMERA = -307;
	public static final int KEYCODE_FLASH = -305;
	public static final int KEYCODE_MUSIC = -306;
	public static final int KEYCODE_SHIFT_LONG = -103;
	public static final int KEYCODE_SPECIAL_NUM = -102;
	public static final int KEYCODE_KOR_ENG = -101;
	public static final int KEY_SHIFT_KOREAN = -2;
	public static final int KEYCODE_SHIFT = -1;
	public static final int KEYCODE_SYMBOLS = -111;
	public static final int KEYCODE_OPTIONS = -100;
	public static final int KEYCODE_MODECHANGE_TO_KOR_FUNC = -174;
	public static final int KEYCODE_MODECHANGE_TO_KOR_SYM = -173;
	public static final int KEYCODE_MODECHANGE_TO_KOR_ENG = -172;
	public static final int KEYCODE_MODECHANGE_TO_KOR_NUM = -171;
	public static final int KEYCODE_VOICE = -160;
	public static final int KEYCODE_SPACE_TIP = -188;
	public static final int KEYCODE_TO_KEYBOARD = -200;
	public static final int KEYCODE_TO_CHANGE_HW_MODE = -211;
	public static final int KEYCODE_MODECHANGE_TO_KOR_HW = -212;
	public static final int KEYCODE_HARDWARE_TO_SOFTKEYBOARD = -252;
	public static final int KEYCODE_USER_SMART = -197;
	public static final int KEYCODE_KOREAN_SHITF_LOCK = -170;
	public static final int KEYCODE_DRAG_PUNCTUATION = -189;
	public static final int KEYCODE_USER_SMART_FOR_MUTLI_POPUP = -276;
	
	public static final int KEYCODE_MULTI_MODAL = -199;

	public static final int KEYCODE_UNDO_TO_APP_LAUNCHER_MODE = -310;
	public static final int KEYCODE_CURSOR_HANDLER_MODE = -273;
	// singleton pattern
	private static MoAGetKeyIconImage_black instance = null;
	public static boolean LOG_OUTPUT = false;
	//singleton pattern
	protected MoAGetKeyIconImage_black() {

	}


	/**
	 * Refreshes mService from MoAKey.getInstance() on every call, not just the first, so a later
	 * call picks up a replaced service. The instance itself is created lazily on the first call.
	 */
	public static MoAGetKeyIconImage_black getInstance() {
		mService = MoAKey.getInstance();
		if (instance == null) {
			instance = new MoAGetKeyIconImage_black();
		}
		return instance;
	}

	/**
	 * Returns the icon for keyCode or null. Most cases read mService flags at call time, so the
	 * same key code can give different icons as modes change. Resources always come from view, but
	 * the keyboard compared in the space cases always comes from mService.mInputView, whatever
	 * view is passed.
	 */
	public static Drawable getKeyIcon(int keyCode, boolean pressed,
			MoAKeyboardView view) {
		Drawable ret = null;
		// Read before the switch for every key code, so mService.mInputView must be non-null even
		// for keys that never use keyboard. Only the space-tip case and case 32 compare it.
		Keyboard keyboard = mService.mInputView.getKeyboard();
		switch (keyCode) {
		// The branch taken depends on the device type first. On a phone every view gets an icon.
		// On other devices only the service's own mInputView gets one, and any other view leaves
		// ret null.
		case Keyboard.KEYCODE_SHIFT:
			// Caps lock is tested before shift mode, so caps lock wins when both are on. The
			// landscape test is "not portrait", so any display mode other than SCREEN_PORTRAIT
			// uses the land drawables.
			if (MoAConfig.CURRNET_DIVICE == MoAConfig.PHONE) {
			
				if (mService.mDisplayMode != MoAConfig.SCREEN_PORTRAIT) {
					
					if (mService.getIsCapsLockOn()) {
						ret = view.getResources().getDrawable(
								R.drawable.black_qwerty_land_icon_shift_invert);
					} else {
						if (mService.getIsShiftMode()) {
							ret = view
									.getResources()
									.getDrawable(
											R.drawable.black_qwerty_land_icon_shift_p);
						} else {
							ret = view.getResources().getDrawable(
									R.drawable.black_qwerty_land_icon_shift);
						}
					}

				} else {
					if (mService.getIsCapsLockOn()) {
						ret = view.getResources().getDrawable(R.drawable.black_qwerty_icon_shift_invert);
					} else {
						if (mService.getIsShiftMode()) {
							ret = view.getResources().getDrawable(
									R.drawable.black_qwerty_icon_shift_p);
						} else {
							ret = view.getResources().getDrawable(
									R.drawable.black_qwerty_icon_shift);
						}
					}
				}
			} else if (view == mService.mInputView) {
				// Caps lock and shift mode both load qwerty_shift_invert here, so on non-phone
				// devices the icon shows only whether shift is active, not which kind.
				if (mService.mDisplayMode == MoAConfig.SCREEN_PORTRAIT) {
					if (mService.getIsCapsLockOn()) {
						ret = view
								.getResources()
								.getDrawable(
										R.drawable.qwerty_shift_invert);
					} else {
						if (mService.getIsShiftMode()) {
							ret = view.getResources().getDrawable(R.drawable.qwerty_shift_invert);
						} else {
							ret = view.getResources().getDrawable(R.drawable.qwerty_shift);
						}						
					}						
				} else {
					// In non-portrait modes, Korean mode picks the korea_ drawables and every
					// other mode picks qwerty_. Both follow the same rule: inverted when caps lock
					// or shift mode is on, otherwise plain.
					if (mService.isKoreanMode()) {
						if (mService.getIsCapsLockOn()) {
							ret = view.getResources().getDrawable(R.drawable.korea_shift_invert);
						} else {
							if (mService.getIsShiftMode()) {
								ret = view.getResources().getDrawable(
										R.drawable.korea_shift_invert);
							} else {
								ret = view.getResources().getDrawable(R.drawable.korea_shift);
							}
						}
					} else {
						if (mService.getIsCapsLockOn()) {
							ret = view.getResources().getDrawable(R.drawable.qwerty_shift_invert);
						} else {
							if (mService.getIsShiftMode()) {
								ret = view.getResources().getDrawable(
										R.drawable.qwerty_shift_invert);
							} else {
								ret = view.getResources().getDrawable(R.drawable.qwerty_shift);
							}						
						}
					}
				}
			}
			break;

		case KEY_SHIFT_KOREAN:
			// Unlike KEYCODE_SHIFT, this tests equality with SCREEN_LANDSCAPE and has no
			// device-type check. Any display mode other than landscape gets the portrait pair, and
			// the Korean shift flag alone picks the _p variant.
			if (mService.mDisplayMode == MoAConfig.SCREEN_LANDSCAPE) {
				ret = mService.getIsKoreanShiftMode() ? view.getResources().getDrawable(
						R.drawable.black_qwerty_land_icon_shift_p) : view
						.getResources().getDrawable(
								R.drawable.black_qwerty_land_icon_shift);
			} else {
				ret = mService.getIsKoreanShiftMode() ? view.getResources().getDrawable(
						R.drawable.black_qwerty_icon_shift_p) : view
						.getResources().getDrawable(
								R.drawable.black_qwerty_icon_shift);
			}
			
			break;

		case Keyboard.KEYCODE_DELETE:

			// Both arms load sym_keyboard_delete, so the delete icon does not change with pressed.
			ret = pressed ? view.getResources().getDrawable(R.drawable.sym_keyboard_delete)
					: view.getResources().getDrawable(R.drawable.sym_keyboard_delete);
			break;

		// The landscape caps icon needs both Korean mode and mDisplayMode == MoAConfig.SCREEN_LANDSCAPE. Landscape in
		// English mode falls through to the portrait icon.
		case KEYCODE_SHIFT_LONG:
			if (mService.isKoreanMode() && mService.mDisplayMode == MoAConfig.SCREEN_LANDSCAPE) {
				ret = mService.getIsCapsLockOn() ? view.getResources().getDrawable(R.drawable.caps_land_press)
						: view.getResources().getDrawable(R.drawable.caps_land);
			} else {
				ret = mService.getIsCapsLockOn() ? view.getResources().getDrawable(R.drawable.caps_press)
						: view.getResources().getDrawable(R.drawable.caps);
			}
			break;

		case KEYCODE_KOR_ENG:
			// The checks run in a fixed order and the first match wins. Alphabet handwriting comes
			// first, then Korean handwriting, then Korean mode with a CJI, SKY or NARAGUL layout.
			// If both handwriting flags were true, the eng icon would be shown.
			if ((mService.isHalfHandwritingAlphabetMode() || mService.isHandwritingAlphabetMode())) {
				ret = pressed ? view.getResources().getDrawable(R.drawable.b_qwerty_h_icon_eng)
						: view.getResources().getDrawable(
								R.drawable.b_qwerty_h_icon_eng);
			} else if ((mService.isHalfHandwritingKoreanMode() || mService.isHandwritingKoreanMode())) {
				ret = pressed ? view.getResources().getDrawable(R.drawable.b_qwerty_h_icon_kor)
						: view.getResources().getDrawable(
								R.drawable.b_qwerty_h_icon_kor);
			}
			else if (mService.isKoreanMode() && (mService.hasCJIKoreanMode()|| mService.hasSKYKoreanMode() || mService.hasNARAGULKoreanMode())) {
				ret = pressed ? view.getResources().getDrawable(R.drawable.cji_kor_eng) : view
						.getResources().getDrawable(R.drawable.cji_kor_eng);
			} else {
				// All three remaining arms load moa_icon_k_eng_k. Display mode, number mode and
				// pressed therefore make no difference once the earlier checks fail.
				if (mService.mDisplayMode == MoAConfig.SCREEN_PORTRAIT
						|| (mService.isKoreanMode() && mService
								.hasMOAKEYKoreanMode())) {
					ret = pressed ? view.getResources().getDrawable(
							R.drawable.moa_icon_k_eng_k) : view
							.getResources().getDrawable(
									R.drawable.moa_icon_k_eng_k);
				} else {
					if (mService.mDisplayMode == MoAConfig.SCREEN_LANDSCAPE && mService.isNumberMode()) {
						ret = pressed ? view.getResources().getDrawable(
								R.drawable.moa_icon_k_eng_k) : view
								.getResources().getDrawable(
										R.drawable.moa_icon_k_eng_k);
					} else {
						ret = pressed ? view.getResources().getDrawable(
								R.drawable.moa_icon_k_eng_k) : view
								.getResources().getDrawable(
										R.drawable.moa_icon_k_eng_k);
					}
				}
			}
			break;

		case KEYCODE_SYMBOLS:
		case KEYCODE_SPECIAL_NUM:
			// Korean mode with a CJI, SKY or NARAGUL layout shows cji_sym for both key codes.
			// Every other state ends in qwerty_icon_symbol, whatever the display mode, number mode
			// or pressed value.
			if (mService.isKoreanMode() && (mService.hasCJIKoreanMode()|| mService.hasSKYKoreanMode()|| mService.hasNARAGULKoreanMode())) {
				ret = pressed ? view.getResources().getDrawable(R.drawable.cji_sym) : view
						.getResources().getDrawable(R.drawable.cji_sym);
			} else {
				if (mService.mDisplayMode == MoAConfig.SCREEN_PORTRAIT
						|| (mService.isKoreanMode() && mService
								.hasMOAKEYKoreanMode())) {
					ret = pressed ? view.getResources().getDrawable(R.drawable.qwerty_icon_symbol)
							: view.getResources().getDrawable(
									R.drawable.qwerty_icon_symbol);
				} else {
					if (mService.mDisplayMode == MoAConfig.SCREEN_LANDSCAPE && mService.isNumberMode()) {
						ret = pressed ? view.getResources().getDrawable(
								R.drawable.qwerty_icon_symbol) : view
								.getResources().getDrawable(
										R.drawable.qwerty_icon_symbol);
					} else {
						ret = pressed ? view.getResources().getDrawable(
								R.drawable.qwerty_icon_symbol) : view
								.getResources().getDrawable(
										R.drawable.qwerty_icon_symbol);
					}
				}
			}
			break;

		case KEYCODE_OPTIONS:
			ret = pressed ? view.getResources().getDrawable(R.drawable.setting) : view
					.getResources().getDrawable(R.drawable.setting);
			break;
		case KEYCODE_SPACE_TIP:
            // MoAKey.mHint is a static flag on the service class. When it is true, black_space_tip
            // is shown and the keyboard and display checks below are skipped.
            if(MoAKey.mHint)
            {
                ret = pressed ?  view.getResources().getDrawable(R.drawable.black_space_tip) : view
                        .getResources().getDrawable(R.drawable.black_space_tip);
            }
            else
            {
    			// This dereferences mEMAILQwertyKeyboard and mURLQwertyKeyboard, so both must be
    			// set before a space-tip icon is requested. The selection order matches the
    			// non-phone branch of case 32: the email or URL keyboard is checked first, then
    			// landscape Korean, then the portrait pair.
    			if(keyboard == mService.mEMAILQwertyKeyboard.keyboard || keyboard == mService.mURLQwertyKeyboard.keyboard) {
    				ret = pressed ? view.getResources().getDrawable(R.drawable.black_space_landscape_invert) : view.getResources().getDrawable(R.drawable.black_space_landscape);
    			} else if(mService.mDisplayMode == MoAConfig.SCREEN_LANDSCAPE && mService.isKoreanMode()) {
    				ret = pressed ? view.getResources().getDrawable(R.drawable.black_space_landscape_invert) : view.getResources().getDrawable(R.drawable.black_space_landscape);
    			} else {
    				ret = pressed ? view.getResources().getDrawable(R.drawable.black_space_portrait_invert) : view.getResources().getDrawable(R.drawable.black_space_portrait);
    				
    			}
            }
			break;
            case KEYCODE_DRAG_PUNCTUATION:
            {
                ret = pressed ? view.getResources().getDrawable(R.drawable.keypad_eng_punctuation) : view
                        .getResources().getDrawable(R.drawable.keypad_eng_punctuation);
            }
            break;
            
            case KEYCODE_USER_SMART_FOR_MUTLI_POPUP:
            {
            	
            	// Always sm_black_btn; neither pressed nor any service state is consulted.
            	ret = view.getResources().getDrawable(R.drawable.sm_black_btn);
            }
            break;

		case -282:
			// With pressed true this is always modal_history. The blue variant appears only when pressed
			// is false and the service check returns true.
			ret = mService.enableKeyWithKaKaoTalk() ? (pressed ? view.getResources().getDrawable(
					R.drawable.modal_history) : view.getResources().getDrawable(
					R.drawable.modal_history_blue)) : view.getResources().getDrawable(
					R.drawable.modal_history);
			break;

		case KEYCODE_USER_SMART:
				// When the smart button is shown, the icon follows spellGetState, which is read
				// from MoAKey.getInstance() rather than mService. For example, state 2 gives
				// sm_btn_undo, state 3 leaves ret null, and a value outside 0 to 3 falls to the
				// default sm_black_btn.
				if(mService.mShowSmartButton)
				{
					switch(MoAKey.getInstance().spellGetState()) {
					case 0:
						ret = view.getResources().getDrawable(R.drawable.sm_black_btn);
						break;
					case 1:
						ret = view.getResources().getDrawable(R.drawable.sm_btn_start);
						break;
					case 2:
						ret = view.getResources().getDrawable(R.drawable.sm_btn_undo);
						break;
					case 3:
						// state 3 shows no icon
						break;
					default:
						ret = view.getResources().getDrawable(R.drawable.sm_black_btn);
						break;
					}
				}
				else {
					
					// With the smart button hidden, either multi mode being on gives
					// sm_btn_disabled. Otherwise only CJI Korean mode gets the multi-modal label,
					// passed true so the label always resolves for types 0 to 13. Any other layout
					// returns null.
					if (!mService.isMULTIMOAKEYKoreanMode() && !mService.isKorMoAMultiLauncherMode()) {
						if (mService.isCJIKoreanMode()) {
							ret = getMultiModalIcon(pressed, view,true);
						}
					}
					else {
						ret = view.getResources().getDrawable(R.drawable.sm_btn_disabled);
					}
				}
			
			break;		
		case KEYCODE_CURSOR_HANDLER_MODE:
				// Both arms load cursor_handler_white, so pressed makes no difference here.
				ret = (pressed ? view.getResources().getDrawable(R.drawable.cursor_handler_white) : view
						.getResources().getDrawable(R.drawable.cursor_handler_white));
			break;
		case KEYCODE_MODECHANGE_TO_KOR_NUM:
			ret = pressed ? view.getResources().getDrawable(R.drawable.sub_num) : view
					.getResources().getDrawable(R.drawable.sub_num);
			break;
		case KEYCODE_MODECHANGE_TO_KOR_ENG:

			ret = pressed ? view.getResources().getDrawable(R.drawable.sub_eng) : view
					.getResources().getDrawable(R.drawable.sub_eng);
			break;
		case KEYCODE_MODECHANGE_TO_KOR_SYM:
			ret = pressed ? view.getResources().getDrawable(R.drawable.sub_sym) : view
					.getResources().getDrawable(R.drawable.sub_sym);
			break;
		case KEYCODE_MODECHANGE_TO_KOR_FUNC:
			ret = pressed ? view.getResources().getDrawable(R.drawable.sub_fun) : view
					.getResources().getDrawable(R.drawable.sub_fun);
			break;
		case KEYCODE_MODECHANGE_TO_KOR_HW:
			ret = pressed ? view.getResources().getDrawable(R.drawable.handwriting) : view
					.getResources().getDrawable(R.drawable.handwriting);
			break;
		case KEYCODE_HARDWARE_TO_SOFTKEYBOARD:
			// Always bt_white_letter; pressed is ignored.
			ret = view.getResources().getDrawable(
					R.drawable.bt_white_letter);
			break;
		case KEYCODE_KOREAN_SHITF_LOCK:
			// The hold key follows mService.mKoreanShiftLock alone. When it is true,
			// moa_hold_press is shown for both pressed values; when it is false, moa_hold is
			// shown.
			ret = mService.mKoreanShiftLock ? (pressed ? view.getResources().getDrawable(
					R.drawable.moa_hold_press) : view.getResources().getDrawable(
					R.drawable.moa_hold_press)) : view.getResources().getDrawable(
					R.drawable.moa_hold);
			break;

		case KEYCODE_VOICE:
			ret = pressed ? view.getResources().getDrawable(R.drawable.sym_keyboard_mic) : view
					.getResources().getDrawable(R.drawable.sym_keyboard_mic);
			break;

		case KEYCODE_TO_CHANGE_HW_MODE:
			// A true hardware-keyboard type shows the switch-to-half icon, and false shows
			// switch-to-full. pressed has no effect in either case.
			ret = mService.getHWKeyboardType() ? pressed ? view.getResources().getDrawable(
					R.drawable.sip_hw_to_half) : view.getResources().getDrawable(
					R.drawable.sip_hw_to_half) : pressed ? view.getResources().getDrawable(
					R.drawable.sip_hw_to_full) : view.getResources().getDrawable(
					R.drawable.sip_hw_to_full);
			break;
		case KEYCODE_TO_KEYBOARD:
			ret = pressed ? view.getResources().getDrawable(R.drawable.keyboard) : view
					.getResources().getDrawable(R.drawable.keyboard);
			break;
		// Done and newline keys get no icon here, so null is returned for them.
		case Keyboard.KEYCODE_DONE:
		case '\n':
			break;
		case 1000:
			ret = pressed ? view.getResources().getDrawable(R.drawable.moum_key) : view
					.getResources().getDrawable(R.drawable.moum_key);
			break;
		case '\t':
			// The tab icon appears only outside Korean mode and outside both launcher modes. In
			// any of those three modes the tab key gets null.
			if (!mService.isKoreanMode()
					&& !mService.isKorMoALauncherMode() && !mService.isKorMoAMultiLauncherMode()) {
				ret = pressed ? view.getResources().getDrawable(R.drawable.tab_portrait) : view
						.getResources().getDrawable(R.drawable.tab_portrait);
			}
			break;
		case KEYCODE_CAMERA:
			ret = pressed ? view.getResources().getDrawable(
					R.drawable.launcher_func_camera_white_02) : view
					.getResources().getDrawable(
							R.drawable.launcher_func_camera_white_02);
			break;
		case KEYCODE_CALL:
			ret = pressed ? view.getResources().getDrawable(R.drawable.call_icon) : view
					.getResources().getDrawable(R.drawable.call_icon);
			break;
		case KEYCODE_MUSIC:
			ret = pressed ? view.getResources().getDrawable(
					R.drawable.launcher_func_music_white_02) : view
					.getResources().getDrawable(
							R.drawable.launcher_func_music_white_02);
			break;
		case KEYCODE_FLASH:
			// A true light status shows the on icon, and false shows the normal icon. pressed does not
			// change either choice.
			ret = mService.getLightStatus() ? pressed ? view.getResources().getDrawable(
					R.drawable.launcher_func_light_white_on_02) : view.getResources().getDrawable(
					R.drawable.launcher_func_light_white_on_02) : pressed ? view.getResources()
					.getDrawable(R.drawable.launcher_func_light_white_normal_02) : view
					.getResources().getDrawable(
							R.drawable.launcher_func_light_white_normal_02);
			break;
		case KEYCODE_UNDO_TO_APP_LAUNCHER_MODE:
			ret = pressed ? view.getResources().getDrawable(R.drawable.sm_btn_undo) : view
				.getResources().getDrawable(R.drawable.sm_btn_undo);	
			break;
		case KEYCODE_MULTI_MODAL:
			// In CJI Korean mode the label follows mShowSmartButton, so it is null while that flag
			// is false. Every other mode passes true, so the label always resolves for types 0 to
			// 13.
			if (mService.isCJIKoreanMode()) {
				ret = getMultiModalIcon(pressed, view,mService.mShowSmartButton);
			} else {
				ret = getMultiModalIcon(pressed, view,true);
			}
			break;

		case 32:
			// On a phone the first matching test wins. The email keyboard is checked first, then
			// landscape Korean or Korean-launcher mode without a QWERTY Korean layout, then the
			// two URL keyboards. For example, a URL keyboard in landscape Korean mode without
			// QWERTY Korean takes the second test and shows space_s, not the URL icon.
			if (MoAConfig.CURRNET_DIVICE == MoAConfig.PHONE) {
				if(keyboard == mService.mEMAILQwertyKeyboard.keyboard) {
					ret = pressed ? view.getResources().getDrawable(R.drawable.black_qwerty_icon_space_s_invert) : view
							.getResources().getDrawable(R.drawable.black_qwerty_icon_space_s);
				} else if((mService.mDisplayMode == MoAConfig.SCREEN_LANDSCAPE && (mService.isKoreanMode() || mService.isKorLauncherMode())) && !mService.hasQwertyKoreanMode()) {
					ret = pressed ? view.getResources().getDrawable(R.drawable.black_qwerty_icon_space_s_invert) : view
							.getResources().getDrawable(R.drawable.black_qwerty_icon_space_s);
				} else if(keyboard == mService.mURLQwertyKeyboard.keyboard || keyboard == mService.mURLQwertyKeyboard_number.keyboard) {
					// Both arms load the invert drawable, so the URL space key looks the same
					// whether pressed is true or false.
					ret = pressed ? view.getResources().getDrawable(R.drawable.qwerty_icon_space_url_invert) : view
							.getResources().getDrawable(R.drawable.qwerty_icon_space_url_invert);
				} else {
					ret = pressed ? view.getResources().getDrawable(R.drawable.black_qwerty_icon_space_etc_invert) : view.getResources().getDrawable(R.drawable.black_qwerty_icon_space_etc);
				}
			} else {
				// Non-phone devices use the same three-way choice as the space-tip case when mHint
				// is false: landscape drawables for the email or URL keyboard or for landscape
				// Korean mode, and the portrait pair otherwise.
				if(keyboard == mService.mEMAILQwertyKeyboard.keyboard || keyboard == mService.mURLQwertyKeyboard.keyboard) {
					ret = pressed ? view.getResources().getDrawable(R.drawable.black_space_landscape_invert) : view.getResources().getDrawable(R.drawable.black_space_landscape);
				} else if(mService.mDisplayMode == MoAConfig.SCREEN_LANDSCAPE && mService.isKoreanMode()) {
					ret = pressed ? view.getResources().getDrawable(R.drawable.black_space_landscape_invert) : view.getResources().getDrawable(R.drawable.black_space_landscape);
				} else {
					ret = pressed ? view.getResources().getDrawable(R.drawable.black_space_portrait_invert) : view.getResources().getDrawable(R.drawable.black_space_portrait);
					
				}
			}
			break;
		default:
			break;
		}
		// ret is still null for unmatched key codes and for branches that assign nothing, so
		// callers must accept a null icon.
		return ret;
	}

	 /**
	  * Maps mLastMultiModalType 0 through 13 to one label each. Any other value, or
	  * showSmartButton false, returns null. For example, type 4 with the flag true gives
	  * label_black_modal_history.
	  */
	 private static Drawable getMultiModalIcon(boolean pressed, MoAKeyboardView view,boolean showSmartButton) {
		  // Stays null unless one of the type branches below both matches and has showSmartButton
		  // true.
		  Drawable result = null;
			 // Callers pass the service's mShowSmartButton or true as showSmartButton.
			 if(mService.mLastMultiModalType == 0) {
					 // Every branch loads the same drawable for both pressed values, so only
					 // mLastMultiModalType and showSmartButton affect the result.
					 if(showSmartButton)
					 result = pressed ? view.getResources().getDrawable(R.drawable.label_black_modal) : view.getResources().getDrawable(R.drawable.label_black_modal);
			 }else if(mService.mLastMultiModalType == 1) {
					 if(showSmartButton)
					 result = pressed ? view.getResources().getDrawable(R.drawable.label_black_modal_launchericon) : view.getResources().getDrawable(R.drawable.label_black_modal_launchericon);
			 }else if(mService.mLastMultiModalType == 2) {
					 if(showSmartButton)
					 result = pressed ? view.getResources().getDrawable(R.drawable.label_black_modal_cursor) : view.getResources().getDrawable(R.drawable.label_black_modal_cursor);
				
			 }else if(mService.mLastMultiModalType == 3) {
					 if(showSmartButton)
					 result = pressed ? view.getResources().getDrawable(R.drawable.label_black_modal_commocial) : view.getResources().getDrawable(R.drawable.label_black_modal_commocial);
				
			 }else if(mService.mLastMultiModalType == 4) {
					 if(showSmartButton)
					 result = pressed ? view.getResources().getDrawable(R.drawable.label_black_modal_history) : view.getResources().getDrawable(R.drawable.label_black_modal_history);
			 }else if(mService.mLastMultiModalType == 5) {
					 if(showSmartButton)
					 result = pressed ? view.getResources().getDrawable(R.drawable.label_black_modal_sm_btn) : view.getResources().getDrawable(R.drawable.label_black_modal_sm_btn);
			 }else if(mService.mLastMultiModalType == 6) {
					 if(showSmartButton)
					 result = pressed ? view.getResources().getDrawable(R.drawable.label_black_modal_resize) : view.getResources().getDrawable(R.drawable.label_black_modal_resize);
			 }else if(mService.mLastMultiModalType == 7) {
					 if(showSmartButton)
					 result = pressed ? view.getResources().getDrawable(R.drawable.label_black_modal_voice) : view.getResources().getDrawable(R.drawable.label_black_modal_voice);
			 }else if(mService.mLastMultiModalType == 8) {
					 if(showSmartButton)
					 result = pressed ? view.getResources().getDrawable(R.drawable.label_black_modal_hw) : view.getResources().getDrawable(R.drawable.label_black_modal_hw);
			 }
			 else if(mService.mLastMultiModalType == 9) {
			 if(showSmartButton)
			 result = pressed ? view.getResources().getDrawable(R.drawable.label_black_modal_ocr) : view.getResources().getDrawable(R.drawable.label_black_modal_ocr);
			 }
			 else if(mService.mLastMultiModalType == 10) {
			 if(showSmartButton)
			 result = pressed ? view.getResources().getDrawable(R.drawable.label_black_modal_barcode) : view.getResources().getDrawable(R.drawable.label_black_modal_barcode);
			 }
			 else if(mService.mLastMultiModalType == 11) {
			 if(showSmartButton)
			 result = pressed ? view.getResources().getDrawable(R.drawable.label_black_modal_skin) : view.getResources().getDrawable(R.drawable.label_black_modal_skin);
			 }
			 else if(mService.mLastMultiModalType == 12) {
			 if(showSmartButton)
			 result = pressed ? view.getResources().getDrawable(R.drawable.label_black_modal_setting) : view.getResources().getDrawable(R.drawable.label_black_modal_setting);
			 }
			 else if(mService.mLastMultiModalType == 13) {
			 if(showSmartButton)
			 result = pressed ? view.getResources().getDrawable(R.drawable.label_black_modal_emoticon) : view.getResources().getDrawable(R.drawable.label_black_modal_emoticon);
			 }

		  // Nothing is kept between calls. The label is looked up again each time from the current
		  // mLastMultiModalType, so a change to that field shows up on the next redraw.
		  return result;
	 }

	
}

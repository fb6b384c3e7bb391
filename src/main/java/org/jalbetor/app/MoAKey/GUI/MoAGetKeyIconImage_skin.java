package org.jalbetor.app.MoAKey.GUI;

import android.graphics.drawable.Drawable;
import android.inputmethodservice.Keyboard;

import org.jalbetor.app.MoAKey.MoAConfig;
import org.jalbetor.app.MoAKey.MoAKey;
import org.jalbetor.app.MoAKey.MoAKeyboardView;
import org.jalbetor.app.MoAKey.R;

/**
 * Maps a key code to its icon Drawable. Every method here is static and reads state through the
 * shared mService. mService is assigned only in getInstance, so getInstance must run before
 * getKeyIcon. Until then mService is null, and any case that queries it throws.
 */
@SuppressWarnings("deprecation")
/*
 *  이 Class 는 키코드에 따라 키버튼 icon image를 반환함
 */
public class MoAGetKeyIconImage_skin {
	/**
	 * These codes, together with the literal codes 32, 9, -282 and 1000 and
	 * Keyboard.KEYCODE_DELETE, are case labels in getKeyIcon. No two may share a value, or the
	 * switch will not compile.
	 */
	public static final int KEY_SHIFT_KOREAN = -2;
	public static boolean LOG_OUTPUT = false;
	private static MoAGetKeyIconImage_skin instance;
	private static MoAKey mService;
	public static final int KEYCODE_VOICE = -160;
	public static final int KEYCODE_MODECHANGE_TO_KOR_ENG = -172;
	public static final int KEYCODE_MODECHANGE_TO_KOR_NUM = -171;
	public static final int KEYCODE_MODECHANGE_TO_KOR_SYM = -173;
	public static final int KEYCODE_MODECHANGE_TO_KOR_FUNC = -174;
	public static final int KEYCODE_TO_KEYBOARD = -200; //하드웨어 -> 소프트
	public static final int KEYCODE_OPTIONS = -100; //설정
	public static final int KEYCODE_SPECIAL_NUM = -102;
	public static final int KEYCODE_KOR_ENG = -101;
	public static final int KEYCODE_KOREAN_SHITF_LOCK = -170; //shift key 의 hold 기능
	public static final int KEYCODE_USER_SMART = -197;
	public static final int KEYCODE_USER_SMART_FOR_MUTLI_POPUP = -276;
	public static final int KEYCODE_SHIFT = -1;
	public static final int KEYCODE_SPACE_TIP = -188;
	public static final int KEYCODE_SHIFT_LONG = -103;
	public static final int KEYCODE_SYMBOLS = -111;
	public static final int KEYCODE_HARDWARE_TO_SOFTKEYBOARD = -252;
	public static final int KEYCODE_DRAG_PUNCTUATION = -189;
	public static final int KEYCODE_UNDO_TO_APP_LAUNCHER_MODE = -310;
	public static final int KEYCODE_CURSOR_HANDLER_MODE = -273;
	public static final int KEYCODE_CAMERA = -307; // Quick Apps Key
	public static final int KEYCODE_MUSIC = -306; // Quick Apps Key
	public static final int KEYCODE_CALL = -309; // Quick Apps Key
	public static final int KEYCODE_FLASH = -305; // Quick Apps Key
	public static final int KEYCODE_MULTI_MODAL = -199;
	public static final int KEYCODE_TO_CHANGE_HW_MODE = -211;
	public static final int KEYCODE_MODECHANGE_TO_KOR_HW = -212;

	
	protected MoAGetKeyIconImage_skin() {
	}

	/**
	 * mService is refreshed on every call, not just the first, so it tracks whatever
	 * MoAKey.getInstance() returns at that moment. The instance itself is created once and then
	 * reused.
	 */
	public static MoAGetKeyIconImage_skin getInstance() {
		mService = MoAKey.getInstance();
		if (instance == null) {
			instance = new MoAGetKeyIconImage_skin();
		}
		return instance;
	}

	/**
	 * Callers must handle a null icon: any code without a case returns null, as do several states
	 * inside cases. When isBlackOldLabel is true, the first drawable of each pair is used.
	 * Resources come from the mInputView argument, but the current keyboard is always read from
	 * MoAKey.mInputView.
	 */
	public static Drawable getKeyIcon(int keyCode, boolean isBlackOldLabel,
			MoAKeyboardView mInputView) {
		// The comparisons against mEMAILQwertyKeyboard, mURLQwertyKeyboard and the others are by
		// reference. They hold only while that exact Keyboard object is the one shown.
		Keyboard currentKeyboard = MoAKey.mInputView.getKeyboard();
		Drawable getDrawable = null;		
		switch (keyCode) {
		case KEYCODE_FLASH:
			if (mService.getLightStatus()) {
				getDrawable = (isBlackOldLabel ? mInputView.getResources().getDrawable(R.drawable.launcher_func_light_white_on_02) :
				   mInputView.getResources().getDrawable(R.drawable.launcher_func_light_black_on_02)); 
			}
			else {
				getDrawable = (isBlackOldLabel ? mInputView.getResources().getDrawable(R.drawable.launcher_func_light_white_normal_02) :
				   mInputView.getResources().getDrawable(R.drawable.launcher_func_light_black_normal_02)); 
			}
			break;
		case KEYCODE_CAMERA:
			getDrawable = (isBlackOldLabel ? mInputView.getResources().getDrawable(R.drawable.launcher_func_camera_white_02) :
			   mInputView.getResources().getDrawable(R.drawable.launcher_func_camera_black_02));
			break;
		case KEYCODE_MUSIC:
			getDrawable = (isBlackOldLabel ? mInputView.getResources().getDrawable(R.drawable.launcher_func_music_white_02) :
			   mInputView.getResources().getDrawable(R.drawable.launcher_func_music_black_02));
			break;
		case KEYCODE_CALL:
			getDrawable = (isBlackOldLabel ? mInputView.getResources().getDrawable(R.drawable.call_icon) :
			   mInputView.getResources().getDrawable(R.drawable.call_icon));
			break;
		case MoAGetKeyIconImage_skin.KEYCODE_VOICE:
		{
			getDrawable = (isBlackOldLabel ? mInputView.getResources().getDrawable(R.drawable.sym_keyboard_mic) :
			mInputView.getResources().getDrawable(R.drawable.blacklabel_sym_keyboard_mic)); 
		}
			break;
			
		case MoAGetKeyIconImage_skin.KEYCODE_SPACE_TIP:
		{
			// The hint check comes first, so while mHint is true the tip icon wins over every
			// keyboard-specific space icon.
			if (mService.mHint == true) {
					getDrawable = (isBlackOldLabel ? mInputView.getResources().getDrawable(R.drawable.black_space_tip) :
						mInputView.getResources().getDrawable(R.drawable.space_tip));
			} else if (currentKeyboard == MoAKey.mEMAILQwertyKeyboard.keyboard
					|| currentKeyboard == MoAKey.mURLQwertyKeyboard.keyboard
					|| (mService.mDisplayMode == 1
							&& mService.isKoreanMode())) {
				
				getDrawable = (isBlackOldLabel ? mInputView.getResources().getDrawable(R.drawable.space_landscape_invert) :
					mInputView.getResources().getDrawable(R.drawable.space_landscape)); 
			} else {
				getDrawable = (isBlackOldLabel ? mInputView.getResources().getDrawable(R.drawable.space_portrait_invert) :
				mInputView.getResources().getDrawable(R.drawable.space_portrait)); 
			}
		}	
			break;
			
		case KEYCODE_CURSOR_HANDLER_MODE:
			getDrawable = (isBlackOldLabel ? mInputView.getResources().getDrawable(R.drawable.cursor_handler_white) :
				mInputView.getResources().getDrawable(R.drawable.cursor_handler_black)); 
			break;
			
		// When enableKeyWithKaKaoTalk() is false, the label flag is ignored and modal_history is
		// always used.
		case -282: // history
			if (mService.enableKeyWithKaKaoTalk() == false) {
					getDrawable = mInputView.getResources().getDrawable(
							R.drawable.modal_history);
				
			} else {
					getDrawable = (isBlackOldLabel ? mInputView.getResources().getDrawable(R.drawable.modal_history) :
						mInputView.getResources().getDrawable(R.drawable.modal_history_blue)); 
			}
			break;
		// The space key arrives as its character code 32, not as a negative code.
		case 32: // Space
			// Branch order matters here. The email keyboard test precedes the URL tests. The
			// Korean test in display mode 1 is skipped when a QWERTY Korean mode is active, which
			// falls through to the URL or etc. icons.
			if (MoAConfig.CURRNET_DIVICE == 0) {
				if (currentKeyboard == MoAKey.mEMAILQwertyKeyboard.keyboard
						|| (mService.mDisplayMode == 1
								&& (mService.isKoreanMode() || mService.isKorLauncherMode())
								&& !mService.hasQwertyKoreanMode())) {
					getDrawable = (isBlackOldLabel ? mInputView.getResources().getDrawable(R.drawable.qwerty_icon_space_s_invert) :
					mInputView.getResources().getDrawable(R.drawable.qwerty_icon_space_s)); 
				} else if (MoAKey.mURLQwertyKeyboard.keyboard == currentKeyboard
						|| MoAKey.mURLQwertyKeyboard_number.keyboard == currentKeyboard) {
					getDrawable = (isBlackOldLabel ? mInputView.getResources().getDrawable(R.drawable.qwerty_icon_space_url_invert) :
					mInputView.getResources().getDrawable(R.drawable.qwerty_icon_space_url)); 
				} else {
					getDrawable = (isBlackOldLabel ? mInputView.getResources().getDrawable(R.drawable.qwerty_icon_space_etc_invert) :
					mInputView.getResources().getDrawable(R.drawable.qwerty_icon_space_etc)); 
				}
			} else {
				// On this path the email and URL keyboards, and Korean mode in display mode 1, all
				// get the same landscape pair.
				if (mService.mEMAILQwertyKeyboard.keyboard == currentKeyboard
						|| mService.mURLQwertyKeyboard.keyboard == currentKeyboard) {
				
					getDrawable = (isBlackOldLabel ? mInputView.getResources().getDrawable(R.drawable.space_landscape_invert) :
					mInputView.getResources().getDrawable(R.drawable.space_landscape)); 
				} else if (mService.mDisplayMode == 1
						&& (mService.isKoreanMode())) {
					getDrawable = (isBlackOldLabel ? mInputView.getResources().getDrawable(R.drawable.space_landscape_invert) :
					mInputView.getResources().getDrawable(R.drawable.space_landscape)); 
				} else {
					getDrawable = (isBlackOldLabel ? mInputView.getResources().getDrawable(R.drawable.space_portrait_invert) :
					mInputView.getResources().getDrawable(R.drawable.space_portrait)); 
				}
			}
			break;

		case KEYCODE_SHIFT: 
			if (MoAConfig.CURRNET_DIVICE == 0) {
				if (mService.mDisplayMode == 0) {

					// Caps lock is tested before shift mode, so with both on the caps-lock
					// drawable is shown.
					getDrawable =  (mService.getIsCapsLockOn() ?
						mInputView.getResources().getDrawable(R.drawable.qwerty_icon_shift_invert) :
						mService.getIsShiftMode() ?
						mInputView.getResources().getDrawable(R.drawable.qwerty_icon_shift_p) : 
							mInputView.getResources().getDrawable(R.drawable.blacklabel_qwerty_icon_shift));
				} else {
					getDrawable =  (mService.getIsCapsLockOn() ?
							mInputView.getResources().getDrawable(R.drawable.qwerty_land_icon_shift_invert) :
							mService.getIsShiftMode() ?
							mInputView.getResources().getDrawable(R.drawable.qwerty_land_icon_shift_p) :
								mInputView.getResources().getDrawable(R.drawable.blacklabel_qwerty_land_icon_shift));
				}
			} else {
				// On this device path, only the main input view gets a shift icon. For any other
				// view this key returns null.
				if (mInputView == MoAKey.mInputView) {
					if (mService.mDisplayMode == 0) {
						
						getDrawable = ( mService.getIsCapsLockOn() ?
							mInputView.getResources().getDrawable(R.drawable.qwerty_shift_invert) :
							mService.getIsShiftMode() ?
							mInputView.getResources().getDrawable(R.drawable.qwerty_shift_invert) :
								(isBlackOldLabel ? mInputView.getResources().getDrawable(R.drawable.qwerty_shift) :
								                   mInputView.getResources().getDrawable(R.drawable.black_qwerty_shift)));
					} else {
						getDrawable = ( mService.isKoreanMode() ?
							( mService.getIsCapsLockOn() ?
								mInputView.getResources().getDrawable(R.drawable.korea_shift_invert) :
								mService.getIsShiftMode() ?
								mInputView.getResources().getDrawable(R.drawable.korea_shift_invert) :
									(isBlackOldLabel ? mInputView.getResources().getDrawable(R.drawable.korea_shift) :
									                   mInputView.getResources().getDrawable(R.drawable.black_korea_shift))) :
							(mService.getIsCapsLockOn() ?
							mInputView.getResources().getDrawable(R.drawable.qwerty_shift_invert) :
							mService.getIsShiftMode() ?
							mInputView.getResources().getDrawable(R.drawable.qwerty_shift_invert) :
								mInputView.getResources().getDrawable(R.drawable.qwerty_shift)));
					}
				}
			}
			break;

		case KEY_SHIFT_KOREAN: // 한글자판에서 쉬프트키
		{
			// This case ignores isBlackOldLabel. The drawable depends only on display mode 1
			// versus any other mode and on the Korean shift state.
			getDrawable = (mService.mDisplayMode == 1 ? 
				(mService.getIsKoreanShiftMode() ?
					mInputView.getResources().getDrawable(R.drawable.black_qwerty_land_icon_shift_p) :
						mInputView.getResources().getDrawable(R.drawable.blacklabel_qwerty_land_icon_shift)) :
				(mService.getIsKoreanShiftMode() ?
					mInputView.getResources().getDrawable(R.drawable.qwerty_icon_shift_p) :
						mInputView.getResources().getDrawable(R.drawable.blacklabel_qwerty_icon_shift)));
		}
			break;

		case KEYCODE_SYMBOLS: // ?123 키
		case KEYCODE_SPECIAL_NUM:
		{
			// The CJI, SKY and NARAGUL test runs first, so those Korean layouts always get the
			// cji_sym pair, whatever the display mode.
			if (mService.isKoreanMode() == true && (mService.hasCJIKoreanMode() == true 
				|| mService.hasSKYKoreanMode() == true || mService.hasNARAGULKoreanMode() == true)) {
				getDrawable = (isBlackOldLabel ? mInputView.getResources().getDrawable(R.drawable.cji_sym) :
								  mInputView.getResources().getDrawable(R.drawable.cji_sym_press));	
			} else if( mService.mDisplayMode != 0
		        		 &&((mService.isKoreanMode() == false 
		        		 || mService.hasMOAKEYKoreanMode() == false))) {
				
				// With isBlackOldLabel false, this yields the same drawable as the other branches.
				if (mService.mDisplayMode == 1 && mService.isNumberMode() == true) {
					getDrawable = (isBlackOldLabel ? mInputView.getResources().getDrawable(R.drawable.moa_icon_k_eng_k) :
						  mInputView.getResources().getDrawable(R.drawable.blacklabel_qwerty_icon_symbol)); 
				} else {
					getDrawable = (isBlackOldLabel ? mInputView.getResources().getDrawable(R.drawable.qwerty_icon_symbol) :
													  mInputView.getResources().getDrawable(R.drawable.blacklabel_qwerty_icon_symbol));
				}
			}
			else {
				getDrawable = (isBlackOldLabel ? mInputView.getResources().getDrawable(R.drawable.qwerty_icon_symbol) :
					  mInputView.getResources().getDrawable(R.drawable.blacklabel_qwerty_icon_symbol)); 
			}
		}
			break;

		case KEYCODE_OPTIONS: // 옵션키
			getDrawable = (isBlackOldLabel ? mInputView.getResources().getDrawable(R.drawable.setting) :
				              mInputView.getResources().getDrawable(R.drawable.black_setting)); 
			break;

		case KEYCODE_KOREAN_SHITF_LOCK: // hold shift
		{
			if (mService.mKoreanShiftLock == true) {
				getDrawable = (isBlackOldLabel ? mInputView.getResources().getDrawable(R.drawable.moa_hold_press) : 
				                  mInputView.getResources().getDrawable(R.drawable.black_moa_hold_press)); 
			} else {
				getDrawable = (isBlackOldLabel ? mInputView.getResources().getDrawable(R.drawable.moa_hold) :
					              mInputView.getResources().getDrawable(R.drawable.black_moa_hold)); 
			}
		}
		     
			break;
			
		case KEYCODE_MULTI_MODAL:
			// In CJI Korean mode the icon is null while mShowSmartButton is false. In every other
			// mode it is requested as visible.
			if (mService.isCJIKoreanMode() == true) {
				getDrawable = getMultiModalIcon(isBlackOldLabel, mInputView,mService.mShowSmartButton);
			} else {
				getDrawable = getMultiModalIcon(isBlackOldLabel, mInputView,true);
		    }
			break;

		case KEYCODE_KOR_ENG: // 한/영 키
		{
			// Handwriting modes are checked before the keyboard modes, so they take priority over
			// the CJI, SKY and NARAGUL icon.
			if (mService.isHalfHandwritingAlphabetMode() || mService.isHandwritingAlphabetMode()) {
				getDrawable = (isBlackOldLabel ? mInputView.getResources()
						.getDrawable(R.drawable.b_qwerty_h_icon_eng)
							: mInputView.getResources().getDrawable(
									R.drawable.blacklabel_b_qwerty_h_icon_eng));
			} else if (mService.isHalfHandwritingKoreanMode() || mService.isHandwritingKoreanMode()) {
			   getDrawable = (isBlackOldLabel ? mInputView.getResources()
					.getDrawable(R.drawable.b_qwerty_h_icon_kor)
						: mInputView.getResources().getDrawable(
								R.drawable.blacklabel_b_qwerty_h_icon_kor));
			} else if (mService.isKoreanMode() == true && (mService.hasCJIKoreanMode() == true 
					|| mService.hasSKYKoreanMode() == true || mService.hasNARAGULKoreanMode() == true)) {
				getDrawable = (isBlackOldLabel ? mInputView.getResources().getDrawable(R.drawable.cji_kor_eng) :
								  mInputView.getResources().getDrawable(R.drawable.cji_kor_eng_press));	
			} else if( mService.mDisplayMode != 0
		        		 &&((mService.isKoreanMode() == false 
		        		 || mService.hasMOAKEYKoreanMode() == false))) {
				if (mService.mDisplayMode == 1 && mService.isNumberMode() == true) {
					getDrawable = (isBlackOldLabel ? mInputView.getResources().getDrawable(R.drawable.moa_icon_k_eng_k) :
						  mInputView.getResources().getDrawable(R.drawable.blacklabel_moa_icon_k_eng_k)); 
				} else {
					getDrawable = (isBlackOldLabel ? mInputView.getResources().getDrawable(R.drawable.moa_icon_k_eng_k) :
						  mInputView.getResources().getDrawable(R.drawable.blacklabel_moa_icon_k_eng_k)); 
				}
			}
			else {
				getDrawable = (isBlackOldLabel ? mInputView.getResources().getDrawable(R.drawable.moa_icon_k_eng_k) :
				mInputView.getResources().getDrawable(R.drawable.blacklabel_moa_icon_k_eng_k)); 
			}
		}  
		      
			break;
			
		case KEYCODE_HARDWARE_TO_SOFTKEYBOARD:
		{
			getDrawable = (isBlackOldLabel ? mInputView.getResources().getDrawable(R.drawable.bt_white_letter) :
				                  mInputView.getResources().getDrawable(R.drawable.bt_white_letter)); 
			break;
		}
			
		case KEYCODE_DRAG_PUNCTUATION:
		{
			getDrawable = (isBlackOldLabel ? mInputView.getResources()
					.getDrawable(R.drawable.keypad_eng_punctuation)
				: mInputView.getResources().getDrawable(
						R.drawable.blacklabel_keypad_eng_punctuation));
		}	
			break;
			
		case KEYCODE_UNDO_TO_APP_LAUNCHER_MODE:
		{
			getDrawable = (isBlackOldLabel ? mInputView.getResources().getDrawable(R.drawable.sm_btn_undo) :
				mInputView.getResources().getDrawable(R.drawable.sm_btn_undo)); 
		}
			break;
			
		case MoAGetKeyIconImage_skin.KEYCODE_TO_KEYBOARD: // hardware -> softkeyboard
		{
			getDrawable = (isBlackOldLabel ? mInputView.getResources().getDrawable(R.drawable.keyboard) :
				mInputView.getResources().getDrawable(R.drawable.keyboard_p));
		}		
			break;

		case MoAGetKeyIconImage_skin.KEYCODE_MODECHANGE_TO_KOR_ENG:
			getDrawable = (isBlackOldLabel ? mInputView.getResources().getDrawable(R.drawable.sub_eng) :
				mInputView.getResources().getDrawable(R.drawable.black_sub_eng)); 
			break;

		case MoAGetKeyIconImage_skin.KEYCODE_MODECHANGE_TO_KOR_NUM:
			
			getDrawable = (isBlackOldLabel ? mInputView.getResources().getDrawable(R.drawable.sub_num) :
				mInputView.getResources().getDrawable(R.drawable.black_sub_num)); 
			break;

		case MoAGetKeyIconImage_skin.KEYCODE_MODECHANGE_TO_KOR_SYM:
			getDrawable = (isBlackOldLabel ? mInputView.getResources().getDrawable(R.drawable.sub_sym) :
				mInputView.getResources().getDrawable(R.drawable.black_sub_sym)); 
			break;

		case MoAGetKeyIconImage_skin.KEYCODE_MODECHANGE_TO_KOR_FUNC:
			getDrawable = (isBlackOldLabel ? mInputView.getResources().getDrawable(R.drawable.sub_fun) :
				mInputView.getResources().getDrawable(R.drawable.black_sub_fun)); 
			break;
			
			
		case 9: // Tab
			// Tab shows an icon only outside Korean mode and outside both launcher modes.
			// Otherwise it returns null.
			if (!mService.isKoreanMode() && !mService.isKorMoALauncherMode() && !mService.isKorMoAMultiLauncherMode()) 
			{
					getDrawable = (isBlackOldLabel ? mInputView.getResources().getDrawable(R.drawable.tab_portrait) :
					mInputView.getResources().getDrawable(R.drawable.black_tab_portrait)); 
			}
			break;

		case 1000:
			getDrawable = (isBlackOldLabel ? mInputView.getResources().getDrawable(R.drawable.moum_key) :
					mInputView.getResources().getDrawable(R.drawable.blacklabel_moum_key)); 
			break;

		case Keyboard.KEYCODE_DELETE: // Delete
			getDrawable = (isBlackOldLabel ? mInputView.getResources().getDrawable(R.drawable.sym_keyboard_delete):
				mInputView.getResources().getDrawable(R.drawable.blacklabel_sym_keyboard_delete)); 
			break;

		case KEYCODE_SHIFT_LONG: // Hold Shift Code
		{
			// Korean mode in display mode 1 uses the caps_land pair, and every other combination
			// uses the caps pair. In both, the pressed variant is used while caps lock is on.
			if ( mService.isKoreanMode() && mService.mDisplayMode == 1) {
				
				if ( mService.getIsCapsLockOn() ){
					getDrawable = (isBlackOldLabel ? mInputView.getResources().getDrawable(R.drawable.caps_land_press) :
						mInputView.getResources().getDrawable(R.drawable.black_caps_land_press)); 
				} else {
					getDrawable = (isBlackOldLabel ? mInputView.getResources().getDrawable(R.drawable.caps_land) :
						mInputView.getResources().getDrawable(R.drawable.black_caps_land)); 
				}
				
			} else {
				
				if ( mService.getIsCapsLockOn() ) {
					getDrawable = (isBlackOldLabel ? mInputView.getResources().getDrawable(R.drawable.caps_press) :
				      mInputView.getResources().getDrawable(R.drawable.black_caps_press)); 
				} else {
					getDrawable = (isBlackOldLabel ? mInputView.getResources().getDrawable(R.drawable.caps) :
					mInputView.getResources().getDrawable(R.drawable.black_caps)); 
				}
		    }
		}
			break;

		case MoAGetKeyIconImage_skin.KEYCODE_MODECHANGE_TO_KOR_HW: 
			getDrawable = (isBlackOldLabel ? mInputView.getResources().getDrawable(R.drawable.handwriting) :
				mInputView.getResources().getDrawable(R.drawable.handwriting_p)); 
			break;
			
			
		case MoAGetKeyIconImage_skin.KEYCODE_TO_CHANGE_HW_MODE: // semi-full and full change mode
			
			// When getHWKeyboardType() is true, the to_half pair is used. When it is false, the
			// to_full pair is used.
			getDrawable = (mService.getHWKeyboardType() ? 
					(isBlackOldLabel ? mInputView.getResources().getDrawable(R.drawable.sip_hw_to_half) : 
					  mInputView.getResources().getDrawable(R.drawable.sip_hw_to_half_invert)) :
						(isBlackOldLabel ? mInputView.getResources().getDrawable(R.drawable.sip_hw_to_full) :
				              mInputView.getResources().getDrawable(R.drawable.sip_hw_to_full_invert))); 
			break;
			
		case MoAGetKeyIconImage_skin.KEYCODE_USER_SMART:
			// With the smart button shown, the icon follows spellGetState(). State 0 and any
			// unlisted value give sm_white_btn, 1 gives start, 2 gives undo, and 3 leaves the icon
			// null.
			if (mService.mShowSmartButton == true) {
				
				switch (MoAKey.getInstance().spellGetState()) {
				
				case 0: // standby 
					getDrawable = (isBlackOldLabel ? mInputView.getResources().getDrawable(R.drawable.sm_white_btn) : 
						mInputView.getResources().getDrawable(R.drawable.sm_white_btn));
					break;
				case 1: // start
					getDrawable = (isBlackOldLabel ? mInputView.getResources().getDrawable(R.drawable.sm_btn_start):
						mInputView.getResources().getDrawable(R.drawable.sm_btn_start)); 
					break;				
				case 2: // Undo
					getDrawable = (isBlackOldLabel ? mInputView.getResources().getDrawable(R.drawable.sm_btn_undo) : 
						mInputView.getResources().getDrawable(R.drawable.sm_btn_undo)); 
					break;	

				case 3: 
					break;
				default : 
					getDrawable = (isBlackOldLabel ? mInputView.getResources().getDrawable(R.drawable.sm_white_btn) : 
						mInputView.getResources().getDrawable(R.drawable.sm_white_btn));				
				}
			} else if (mService.isMULTIMOAKEYKoreanMode() || mService.isKorMoAMultiLauncherMode()) {
				getDrawable = mInputView.getResources().getDrawable(R.drawable.sm_white_btn_disabled);
			} else if (mService.isCJIKoreanMode()) {
				getDrawable = getMultiModalIcon(isBlackOldLabel, mInputView, true);
			}
			break;
			
		case MoAGetKeyIconImage_skin.KEYCODE_USER_SMART_FOR_MUTLI_POPUP:
		{
			getDrawable = (isBlackOldLabel ? mInputView.getResources().getDrawable(R.drawable.sm_btn) :
				mInputView.getResources().getDrawable(R.drawable.sm_btn)); 
		}
			break;

		}
		
		return getDrawable;
	}
	
	/**
	 * Picks the icon for mLastMultiModalType by comparing it against mService.KEYCODE_ZERO through
	 * KEYCODE_THIRTEEN in order, returning on the first match. When isShowSmartButton is false,
	 * every type yields null. A type that matches none of them also yields null. isOldLabel does
	 * not change the result for any type.
	 */
	private static Drawable getMultiModalIcon(boolean isOldLabel, MoAKeyboardView mInputView,
			                                  boolean isShowSmartButton) {
		Drawable getDrawable = null;
		if (mService.mLastMultiModalType == mService.KEYCODE_ZERO) {
            getDrawable = (isShowSmartButton?(isOldLabel ? mInputView.getResources().getDrawable(R.drawable.label_black_modal) :
				mInputView.getResources().getDrawable(R.drawable.label_black_modal)):null);
			return getDrawable;
		} else if (mService.mLastMultiModalType == mService.KEYCODE_ONE) {
			getDrawable = (isShowSmartButton?(isOldLabel ? mInputView.getResources().getDrawable(R.drawable.label_black_modal_launchericon) :
				mInputView.getResources().getDrawable(R.drawable.label_black_modal_launchericon)):null);
			return getDrawable;
		} else if (mService.mLastMultiModalType == mService.KEYCODE_TWO) {
			getDrawable = (isShowSmartButton?(isOldLabel ? mInputView.getResources().getDrawable(R.drawable.label_black_modal_cursor) :
				mInputView.getResources().getDrawable(R.drawable.label_black_modal_cursor)):null);
			return getDrawable;
		} else if (mService.mLastMultiModalType == mService.KEYCODE_THREE) {
			getDrawable = (isShowSmartButton?(isOldLabel ? mInputView.getResources().getDrawable(R.drawable.label_black_modal_commocial) :
				mInputView.getResources().getDrawable(R.drawable.label_black_modal_commocial)):null);
			return getDrawable;
		} else if (mService.mLastMultiModalType == mService.KEYCODE_FOUR) {
			getDrawable = (isShowSmartButton?(isOldLabel ? mInputView.getResources().getDrawable(R.drawable.label_black_modal_history) :
				mInputView.getResources().getDrawable(R.drawable.label_black_modal_history)):null);
			return getDrawable;
		} else if (mService.mLastMultiModalType == mService.KEYCODE_FIVE) {
			getDrawable = (isShowSmartButton?(isOldLabel ? mInputView.getResources().getDrawable(R.drawable.label_black_modal_sm_btn) :
				mInputView.getResources().getDrawable(R.drawable.label_black_modal_sm_btn)):null);
			return getDrawable;
		} else if (mService.mLastMultiModalType == mService.KEYCODE_SIX) {
			getDrawable = (isShowSmartButton?(isOldLabel ? mInputView.getResources().getDrawable(R.drawable.label_black_modal_resize) :
				mInputView.getResources().getDrawable(R.drawable.label_black_modal_resize)):null);
			return getDrawable;
		} else if (mService.mLastMultiModalType == mService.KEYCODE_SEVEN) {
			getDrawable = (isShowSmartButton?(isOldLabel ? mInputView.getResources().getDrawable(R.drawable.label_black_modal_voice) :
				mInputView.getResources().getDrawable(R.drawable.label_black_modal_voice)):null);
			return getDrawable;
		} else if (mService.mLastMultiModalType == mService.KEYCODE_EIGHT) {
			getDrawable = (isShowSmartButton?(isOldLabel ? mInputView.getResources().getDrawable(R.drawable.label_black_modal_hw) :
				mInputView.getResources().getDrawable(R.drawable.label_black_modal_hw)):null);
			return getDrawable;
		} else if (mService.mLastMultiModalType == mService.KEYCODE_NINE) {
			getDrawable = (isShowSmartButton?(isOldLabel ? mInputView.getResources().getDrawable(R.drawable.label_black_modal_ocr) :
				mInputView.getResources().getDrawable(R.drawable.label_black_modal_ocr)):null);
			return getDrawable;
		} else if (mService.mLastMultiModalType == mService.KEYCODE_TEN) {
			getDrawable = (isShowSmartButton?(isOldLabel ? mInputView.getResources().getDrawable(R.drawable.label_black_modal_barcode) :
				mInputView.getResources().getDrawable(R.drawable.label_black_modal_barcode)):null);
			return getDrawable;
		} else if (mService.mLastMultiModalType == mService.KEYCODE_ELEVEN) {
			getDrawable = (isShowSmartButton?(isOldLabel ? mInputView.getResources().getDrawable(R.drawable.label_black_modal_skin) :
				mInputView.getResources().getDrawable(R.drawable.label_black_modal_skin)):null);
			return getDrawable;
		}else if(mService.mLastMultiModalType == mService.KEYCODE_TWELVE){
			getDrawable = (isShowSmartButton?(isOldLabel ? mInputView.getResources().getDrawable(R.drawable.label_black_modal_setting) :
				mInputView.getResources().getDrawable(R.drawable.label_black_modal_setting)):null);
			return getDrawable;
		}else if(mService.mLastMultiModalType == mService.KEYCODE_THIRTEEN){
			getDrawable = (isShowSmartButton?(isOldLabel ? mInputView.getResources().getDrawable(R.drawable.label_black_modal_emoticon) :
				mInputView.getResources().getDrawable(R.drawable.label_black_modal_emoticon)):null);
			return getDrawable;
		}
		return null;
	}
}

/*
 * Maps a key code and the input method's current state to the Drawable drawn on that key, usually
 * choosing between two drawables by a pressed flag. getInstance stores the service singleton in a
 * static field, and the static lookups read modes from it: Korean, shift, caps lock, display
 * orientation and device type. So getInstance must run before the first icon lookup. getKeyIcon
 * dispatches on the key code in one switch. It hands the multi-modal key and part of the smart key
 * to getMultiModalIcon, which picks an icon by the service's last multi-modal type. Every lookup
 * loads its drawables from the passed view's resources, and nothing is cached here.
 */
package org.jalbetor.app.MoAKey.GUI;

import android.graphics.drawable.Drawable;
import android.inputmethodservice.Keyboard;

import org.jalbetor.app.MoAKey.MoAConfig;
import org.jalbetor.app.MoAKey.MoAKey;
import org.jalbetor.app.MoAKey.MoAKeyboardView;
import org.jalbetor.app.MoAKey.R;

/**
 * Suppresses the deprecation warnings raised by Resources.getDrawable(int) and by the platform
 * Keyboard class, both of which are used throughout.
 */
@SuppressWarnings("deprecation")
/*
 *  이 Class 는 키코드에 따라 키버튼 icon image를 반환함
 */
public class MoAGetKeyIconImage_skin {
	/**
	 * Shares the value -2 with the platform's Keyboard.KEYCODE_MODE_CHANGE, so a key carrying that
	 * platform code gets the Korean shift icon from getKeyIcon.
	 */
	public static final int KEY_SHIFT_KOREAN = -2;
	public static boolean LOG_OUTPUT = false;
	/**
	 * Lazily created by getInstance; the class keeps no per-instance state, because every lookup
	 * method is static.
	 */
	private static MoAGetKeyIconImage_skin instance;
	/**
	 * Read by every state check in getKeyIcon and getMultiModalIcon but assigned only in
	 * getInstance, so it stays null until getInstance has run once.
	 */
	private static MoAKey mService;
	/**
	 * Negative key codes for the keyboard's own keys, matched by the switch in getKeyIcon; each
	 * must differ from the others and from the literal codes 9, 32, 1000 and -282 used there, or
	 * the duplicate case labels would not compile.
	 */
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
	/**
	 * Equals the platform value Keyboard.KEYCODE_SHIFT (-1).
	 */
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

	
	/**
	 * Protected, so code in this package or a subclass can create instances besides the one cached
	 * by getInstance.
	 */
	protected MoAGetKeyIconImage_skin() {
	}

	public static MoAGetKeyIconImage_skin getInstance() {
		// Refreshes mService from MoAKey.getInstance() on every call, even when the singleton
		// already exists, so the static lookups use whichever service instance was current at the
		// most recent call.
		mService = MoAKey.getInstance();
		if (instance == null) {
			instance = new MoAGetKeyIconImage_skin();
		}
		return instance;
	}

	/**
	 * Callers must handle a null icon: any code without a case returns null, as do several states
	 * inside cases. When pressed is true, the first drawable of each pair is used.
	 * Resources come from the view argument, but the current keyboard is always read from
	 * MoAKey.mInputView.
	 */
	public static Drawable getKeyIcon(int keyCode, boolean pressed,
			MoAKeyboardView view) {
		// Read before the switch for every key code, so MoAKey.mInputView must be set even for
		// keys that never use the keyboard; the result is compared by reference against the email
		// and URL layouts in the space cases.
		Keyboard currentKeyboard = MoAKey.mInputView.getKeyboard();
		Drawable getDrawable = null;		
		switch (keyCode) {
		case KEYCODE_FLASH:
			// The light state picks between the on pair and the normal pair, then pressed picks
			// the white or black variant within that pair.
			if (mService.getLightStatus()) {
				getDrawable = (pressed ? view.getResources().getDrawable(R.drawable.launcher_func_light_white_on_02) :
				   view.getResources().getDrawable(R.drawable.launcher_func_light_black_on_02)); 
			}
			else {
				getDrawable = (pressed ? view.getResources().getDrawable(R.drawable.launcher_func_light_white_normal_02) :
				   view.getResources().getDrawable(R.drawable.launcher_func_light_black_normal_02)); 
			}
			break;
		case KEYCODE_CAMERA:
			getDrawable = (pressed ? view.getResources().getDrawable(R.drawable.launcher_func_camera_white_02) :
			   view.getResources().getDrawable(R.drawable.launcher_func_camera_black_02));
			break;
		case KEYCODE_MUSIC:
			getDrawable = (pressed ? view.getResources().getDrawable(R.drawable.launcher_func_music_white_02) :
			   view.getResources().getDrawable(R.drawable.launcher_func_music_black_02));
			break;
		case KEYCODE_CALL:
			// Both branches load call_icon, so pressed has no visible effect for this key.
			getDrawable = (pressed ? view.getResources().getDrawable(R.drawable.call_icon) :
			   view.getResources().getDrawable(R.drawable.call_icon));
			break;
		case MoAGetKeyIconImage_skin.KEYCODE_VOICE:
		{
			getDrawable = (pressed ? view.getResources().getDrawable(R.drawable.sym_keyboard_mic) :
			view.getResources().getDrawable(R.drawable.blacklabel_sym_keyboard_mic)); 
		}
			break;
			
		case MoAGetKeyIconImage_skin.KEYCODE_SPACE_TIP:
		{
			// The hint flag takes priority over layout: while it is set, the tip pair is used
			// whatever the keyboard or orientation, and here pressed selects the black_ drawable.
			if (mService.mHint == true) {
					getDrawable = (pressed ? view.getResources().getDrawable(R.drawable.black_space_tip) :
						view.getResources().getDrawable(R.drawable.space_tip));
			} else if (currentKeyboard == MoAKey.mEMAILQwertyKeyboard.keyboard
					|| currentKeyboard == MoAKey.mURLQwertyKeyboard.keyboard
					|| (mService.mDisplayMode == MoAConfig.SCREEN_LANDSCAPE
							&& mService.isKoreanMode())) {
				
				// The email or URL layout, or landscape in Korean mode, gives the wide space; for
				// example, portrait English on the default layout falls through to the portrait
				// pair below.
				getDrawable = (pressed ? view.getResources().getDrawable(R.drawable.space_landscape_invert) :
					view.getResources().getDrawable(R.drawable.space_landscape)); 
			} else {
				getDrawable = (pressed ? view.getResources().getDrawable(R.drawable.space_portrait_invert) :
				view.getResources().getDrawable(R.drawable.space_portrait)); 
			}
		}	
			break;
			
		case KEYCODE_CURSOR_HANDLER_MODE:
			getDrawable = (pressed ? view.getResources().getDrawable(R.drawable.cursor_handler_white) :
				view.getResources().getDrawable(R.drawable.cursor_handler_black)); 
			break;
			
		// When the service check returns false, the plain history icon shows for both pressed
		// states; when it returns true, the unpressed state shows the blue variant.
		case -282: // history
			if (mService.enableKeyWithKaKaoTalk() == false) {
					getDrawable = view.getResources().getDrawable(
							R.drawable.modal_history);
				
			} else {
					getDrawable = (pressed ? view.getResources().getDrawable(R.drawable.modal_history) :
						view.getResources().getDrawable(R.drawable.modal_history_blue)); 
			}
			break;
		// Space bar (character 32). Phones and other devices use different drawable sets. On a
		// phone the order matters: first the email layout, or landscape Korean or launcher mode
		// without the QWERTY Korean layout, which gives the small space; then the URL layouts;
		// then the generic pair.
		case 32: // Space
			if (MoAConfig.CURRNET_DIVICE == MoAConfig.PHONE) {
				// Example: a phone in landscape with Korean mode on and the QWERTY Korean layout
				// active fails this test because hasQwertyKoreanMode is true, and on a non-URL
				// layout it ends with the etc pair.
				if (currentKeyboard == MoAKey.mEMAILQwertyKeyboard.keyboard
						|| (mService.mDisplayMode == MoAConfig.SCREEN_LANDSCAPE
								&& (mService.isKoreanMode() || mService.isKorLauncherMode())
								&& !mService.hasQwertyKoreanMode())) {
					getDrawable = (pressed ? view.getResources().getDrawable(R.drawable.qwerty_icon_space_s_invert) :
					view.getResources().getDrawable(R.drawable.qwerty_icon_space_s)); 
				} else if (MoAKey.mURLQwertyKeyboard.keyboard == currentKeyboard
						|| MoAKey.mURLQwertyKeyboard_number.keyboard == currentKeyboard) {
					getDrawable = (pressed ? view.getResources().getDrawable(R.drawable.qwerty_icon_space_url_invert) :
					view.getResources().getDrawable(R.drawable.qwerty_icon_space_url)); 
				} else {
					getDrawable = (pressed ? view.getResources().getDrawable(R.drawable.qwerty_icon_space_etc_invert) :
					view.getResources().getDrawable(R.drawable.qwerty_icon_space_etc)); 
				}
			} else {
				// Reads the same static layouts through the mService reference. The email and URL
				// layouts, and landscape in Korean mode, all give the landscape space, so only the
				// final branch shows portrait.
				if (mService.mEMAILQwertyKeyboard.keyboard == currentKeyboard
						|| mService.mURLQwertyKeyboard.keyboard == currentKeyboard) {
				
					getDrawable = (pressed ? view.getResources().getDrawable(R.drawable.space_landscape_invert) :
					view.getResources().getDrawable(R.drawable.space_landscape)); 
				} else if (mService.mDisplayMode == MoAConfig.SCREEN_LANDSCAPE
						&& (mService.isKoreanMode())) {
					getDrawable = (pressed ? view.getResources().getDrawable(R.drawable.space_landscape_invert) :
					view.getResources().getDrawable(R.drawable.space_landscape)); 
				} else {
					getDrawable = (pressed ? view.getResources().getDrawable(R.drawable.space_portrait_invert) :
					view.getResources().getDrawable(R.drawable.space_portrait)); 
				}
			}
			break;

		case KEYCODE_SHIFT: 
			// On phones shift ignores pressed. Caps lock is checked first, then shift mode, then
			// the idle icon, with separate portrait and landscape sets.
			if (MoAConfig.CURRNET_DIVICE == MoAConfig.PHONE) {
				if (mService.mDisplayMode == MoAConfig.SCREEN_PORTRAIT) {

					getDrawable =  (mService.getIsCapsLockOn() ?
						view.getResources().getDrawable(R.drawable.qwerty_icon_shift_invert) :
						mService.getIsShiftMode() ?
						view.getResources().getDrawable(R.drawable.qwerty_icon_shift_p) : 
							view.getResources().getDrawable(R.drawable.blacklabel_qwerty_icon_shift));
				} else {
					getDrawable =  (mService.getIsCapsLockOn() ?
							view.getResources().getDrawable(R.drawable.qwerty_land_icon_shift_invert) :
							mService.getIsShiftMode() ?
							view.getResources().getDrawable(R.drawable.qwerty_land_icon_shift_p) :
								view.getResources().getDrawable(R.drawable.blacklabel_qwerty_land_icon_shift));
				}
			} else {
				// On other devices an icon is produced only when the view is the main input view;
				// for any other view this case leaves the result null.
				if (view == MoAKey.mInputView) {
					// In portrait, caps lock and shift mode share the inverted icon, and only the
					// idle state depends on pressed.
					if (mService.mDisplayMode == MoAConfig.SCREEN_PORTRAIT) {
						
						getDrawable = ( mService.getIsCapsLockOn() ?
							view.getResources().getDrawable(R.drawable.qwerty_shift_invert) :
							mService.getIsShiftMode() ?
							view.getResources().getDrawable(R.drawable.qwerty_shift_invert) :
								(pressed ? view.getResources().getDrawable(R.drawable.qwerty_shift) :
								                   view.getResources().getDrawable(R.drawable.black_qwerty_shift)));
					} else {
						// Landscape splits on Korean mode. In the non-Korean branch pressed is
						// ignored entirely, so an idle key always shows qwerty_shift.
						getDrawable = ( mService.isKoreanMode() ?
							( mService.getIsCapsLockOn() ?
								view.getResources().getDrawable(R.drawable.korea_shift_invert) :
								mService.getIsShiftMode() ?
								view.getResources().getDrawable(R.drawable.korea_shift_invert) :
									(pressed ? view.getResources().getDrawable(R.drawable.korea_shift) :
									                   view.getResources().getDrawable(R.drawable.black_korea_shift))) :
							(mService.getIsCapsLockOn() ?
							view.getResources().getDrawable(R.drawable.qwerty_shift_invert) :
							mService.getIsShiftMode() ?
							view.getResources().getDrawable(R.drawable.qwerty_shift_invert) :
								view.getResources().getDrawable(R.drawable.qwerty_shift)));
					}
				}
			}
			break;

		case KEY_SHIFT_KOREAN: // 한글자판에서 쉬프트키
		{
			// This case ignores pressed. The drawable depends only on display mode 1
			// versus any other mode and on the Korean shift state.
			getDrawable = (mService.mDisplayMode == MoAConfig.SCREEN_LANDSCAPE ? 
				(mService.getIsKoreanShiftMode() ?
					view.getResources().getDrawable(R.drawable.black_qwerty_land_icon_shift_p) :
						view.getResources().getDrawable(R.drawable.blacklabel_qwerty_land_icon_shift)) :
				(mService.getIsKoreanShiftMode() ?
					view.getResources().getDrawable(R.drawable.qwerty_icon_shift_p) :
						view.getResources().getDrawable(R.drawable.blacklabel_qwerty_icon_shift)));
		}
			break;

		// The symbol and special-number keys share this logic. The first branch covers Korean mode
		// with the CJI, SKY or NARAGUL layout. The second covers any non-portrait display, unless
		// Korean mode with the MOAKEY layout is active. Everything else falls to the last branch.
		case KEYCODE_SYMBOLS: // ?123 키
		case KEYCODE_SPECIAL_NUM:
		{
			if (mService.isKoreanMode() == true && (mService.hasCJIKoreanMode() == true 
				|| mService.hasSKYKoreanMode() == true || mService.hasNARAGULKoreanMode() == true)) {
				getDrawable = (pressed ? view.getResources().getDrawable(R.drawable.cji_sym) :
								  view.getResources().getDrawable(R.drawable.cji_sym_press));	
			} else if( mService.mDisplayMode != MoAConfig.SCREEN_PORTRAIT
		        		 &&((mService.isKoreanMode() == false 
		        		 || mService.hasMOAKEYKoreanMode() == false))) {
				
				// With pressed false, this yields the same drawable as the other branches.
				if (mService.mDisplayMode == MoAConfig.SCREEN_LANDSCAPE && mService.isNumberMode() == true) {
					// Landscape number mode changes only the pressed drawable, to
					// moa_icon_k_eng_k.
					getDrawable = (pressed ? view.getResources().getDrawable(R.drawable.moa_icon_k_eng_k) :
						  view.getResources().getDrawable(R.drawable.blacklabel_qwerty_icon_symbol)); 
				} else {
					getDrawable = (pressed ? view.getResources().getDrawable(R.drawable.qwerty_icon_symbol) :
													  view.getResources().getDrawable(R.drawable.blacklabel_qwerty_icon_symbol));
				}
			}
			else {
				getDrawable = (pressed ? view.getResources().getDrawable(R.drawable.qwerty_icon_symbol) :
					  view.getResources().getDrawable(R.drawable.blacklabel_qwerty_icon_symbol)); 
			}
		}
			break;

		case KEYCODE_OPTIONS: // 옵션키
			getDrawable = (pressed ? view.getResources().getDrawable(R.drawable.setting) :
				              view.getResources().getDrawable(R.drawable.black_setting)); 
			break;

		case KEYCODE_KOREAN_SHITF_LOCK: // hold shift
		{
			// The hold icon follows the Korean shift-lock flag: locked shows the press pair,
			// unlocked the plain hold pair.
			if (mService.mKoreanShiftLock == true) {
				getDrawable = (pressed ? view.getResources().getDrawable(R.drawable.moa_hold_press) : 
				                  view.getResources().getDrawable(R.drawable.black_moa_hold_press)); 
			} else {
				getDrawable = (pressed ? view.getResources().getDrawable(R.drawable.moa_hold) :
					              view.getResources().getDrawable(R.drawable.black_moa_hold)); 
			}
		}
		     
			break;
			
		// In CJI Korean mode the icon appears only while the smart button is shown. In every other
		// mode getMultiModalIcon gets true, so the icon depends only on the last multi-modal type.
		case KEYCODE_MULTI_MODAL:
			if (mService.isCJIKoreanMode() == true) {
				getDrawable = getMultiModalIcon(pressed, view,mService.mShowSmartButton);
			} else {
				getDrawable = getMultiModalIcon(pressed, view,true);
		    }
			break;

		// The branches are tested in order: alphabet handwriting (half or full), Korean
		// handwriting, Korean mode with the CJI, SKY or NARAGUL layout, then the rest. The
		// remaining branches, including both landscape sub-branches, all load the same
		// moa_icon_k_eng_k pair.
		case KEYCODE_KOR_ENG: // 한/영 키
		{
			if (mService.isHalfHandwritingAlphabetMode() || mService.isHandwritingAlphabetMode()) {
				getDrawable = (pressed ? view.getResources()
						.getDrawable(R.drawable.b_qwerty_h_icon_eng)
							: view.getResources().getDrawable(
									R.drawable.blacklabel_b_qwerty_h_icon_eng));
			} else if (mService.isHalfHandwritingKoreanMode() || mService.isHandwritingKoreanMode()) {
			   getDrawable = (pressed ? view.getResources()
					.getDrawable(R.drawable.b_qwerty_h_icon_kor)
						: view.getResources().getDrawable(
								R.drawable.blacklabel_b_qwerty_h_icon_kor));
			} else if (mService.isKoreanMode() == true && (mService.hasCJIKoreanMode() == true 
					|| mService.hasSKYKoreanMode() == true || mService.hasNARAGULKoreanMode() == true)) {
				getDrawable = (pressed ? view.getResources().getDrawable(R.drawable.cji_kor_eng) :
								  view.getResources().getDrawable(R.drawable.cji_kor_eng_press));	
			} else if( mService.mDisplayMode != MoAConfig.SCREEN_PORTRAIT
		        		 &&((mService.isKoreanMode() == false 
		        		 || mService.hasMOAKEYKoreanMode() == false))) {
				if (mService.mDisplayMode == MoAConfig.SCREEN_LANDSCAPE && mService.isNumberMode() == true) {
					getDrawable = (pressed ? view.getResources().getDrawable(R.drawable.moa_icon_k_eng_k) :
						  view.getResources().getDrawable(R.drawable.blacklabel_moa_icon_k_eng_k)); 
				} else {
					getDrawable = (pressed ? view.getResources().getDrawable(R.drawable.moa_icon_k_eng_k) :
						  view.getResources().getDrawable(R.drawable.blacklabel_moa_icon_k_eng_k)); 
				}
			}
			else {
				getDrawable = (pressed ? view.getResources().getDrawable(R.drawable.moa_icon_k_eng_k) :
				view.getResources().getDrawable(R.drawable.blacklabel_moa_icon_k_eng_k)); 
			}
		}  
		      
			break;
			
		case KEYCODE_HARDWARE_TO_SOFTKEYBOARD:
		{
			// Both branches load bt_white_letter, so pressed has no effect. The break inside the
			// braces still ends the case.
			getDrawable = (pressed ? view.getResources().getDrawable(R.drawable.bt_white_letter) :
				                  view.getResources().getDrawable(R.drawable.bt_white_letter)); 
			break;
		}
			
		case KEYCODE_DRAG_PUNCTUATION:
		{
			getDrawable = (pressed ? view.getResources()
					.getDrawable(R.drawable.keypad_eng_punctuation)
				: view.getResources().getDrawable(
						R.drawable.blacklabel_keypad_eng_punctuation));
		}	
			break;
			
		case KEYCODE_UNDO_TO_APP_LAUNCHER_MODE:
		{
			// Both branches load sm_btn_undo, so pressed does not change the icon.
			getDrawable = (pressed ? view.getResources().getDrawable(R.drawable.sm_btn_undo) :
				view.getResources().getDrawable(R.drawable.sm_btn_undo)); 
		}
			break;
			
		case MoAGetKeyIconImage_skin.KEYCODE_TO_KEYBOARD: // hardware -> softkeyboard
		{
			// Here pressed selects keyboard and unpressed selects keyboard_p, the reverse of the
			// black_ naming used by most keys.
			getDrawable = (pressed ? view.getResources().getDrawable(R.drawable.keyboard) :
				view.getResources().getDrawable(R.drawable.keyboard_p));
		}		
			break;

		case MoAGetKeyIconImage_skin.KEYCODE_MODECHANGE_TO_KOR_ENG:
			// The four mode-change keys share one pattern: pressed takes the plain sub_ drawable,
			// unpressed the black_ one.
			getDrawable = (pressed ? view.getResources().getDrawable(R.drawable.sub_eng) :
				view.getResources().getDrawable(R.drawable.black_sub_eng)); 
			break;

		case MoAGetKeyIconImage_skin.KEYCODE_MODECHANGE_TO_KOR_NUM:
			
			getDrawable = (pressed ? view.getResources().getDrawable(R.drawable.sub_num) :
				view.getResources().getDrawable(R.drawable.black_sub_num)); 
			break;

		case MoAGetKeyIconImage_skin.KEYCODE_MODECHANGE_TO_KOR_SYM:
			getDrawable = (pressed ? view.getResources().getDrawable(R.drawable.sub_sym) :
				view.getResources().getDrawable(R.drawable.black_sub_sym)); 
			break;

		case MoAGetKeyIconImage_skin.KEYCODE_MODECHANGE_TO_KOR_FUNC:
			getDrawable = (pressed ? view.getResources().getDrawable(R.drawable.sub_fun) :
				view.getResources().getDrawable(R.drawable.black_sub_fun)); 
			break;
			
			
		// Tab (character 9) gets an icon only outside Korean mode and both Korean launcher modes;
		// in those modes the case leaves the result null.
		case 9: // Tab
			if (!mService.isKoreanMode() && !mService.isKorMoALauncherMode() && !mService.isKorMoAMultiLauncherMode()) 
			{
					getDrawable = (pressed ? view.getResources().getDrawable(R.drawable.tab_portrait) :
					view.getResources().getDrawable(R.drawable.black_tab_portrait)); 
			}
			break;

		case 1000:
			// Custom positive key code 1000 loads the moum_key pair.
			getDrawable = (pressed ? view.getResources().getDrawable(R.drawable.moum_key) :
					view.getResources().getDrawable(R.drawable.blacklabel_moum_key)); 
			break;

		case Keyboard.KEYCODE_DELETE: // Delete
			// Keyboard.KEYCODE_DELETE is the platform's delete code, -5.
			getDrawable = (pressed ? view.getResources().getDrawable(R.drawable.sym_keyboard_delete):
				view.getResources().getDrawable(R.drawable.blacklabel_sym_keyboard_delete)); 
			break;

		case KEYCODE_SHIFT_LONG: // Hold Shift Code
		{
			// Landscape Korean mode uses the _land set and every other combination the regular
			// set; within each set, caps lock on picks the press pair.
			if ( mService.isKoreanMode() && mService.mDisplayMode == MoAConfig.SCREEN_LANDSCAPE) {
				
				if ( mService.getIsCapsLockOn() ){
					getDrawable = (pressed ? view.getResources().getDrawable(R.drawable.caps_land_press) :
						view.getResources().getDrawable(R.drawable.black_caps_land_press)); 
				} else {
					getDrawable = (pressed ? view.getResources().getDrawable(R.drawable.caps_land) :
						view.getResources().getDrawable(R.drawable.black_caps_land)); 
				}
				
			} else {
				
				if ( mService.getIsCapsLockOn() ) {
					getDrawable = (pressed ? view.getResources().getDrawable(R.drawable.caps_press) :
				      view.getResources().getDrawable(R.drawable.black_caps_press)); 
				} else {
					getDrawable = (pressed ? view.getResources().getDrawable(R.drawable.caps) :
					view.getResources().getDrawable(R.drawable.black_caps)); 
				}
		    }
		}
			break;

		case MoAGetKeyIconImage_skin.KEYCODE_MODECHANGE_TO_KOR_HW: 
			// Pressed takes handwriting and unpressed takes handwriting_p.
			getDrawable = (pressed ? view.getResources().getDrawable(R.drawable.handwriting) :
				view.getResources().getDrawable(R.drawable.handwriting_p)); 
			break;
			
			
		case MoAGetKeyIconImage_skin.KEYCODE_TO_CHANGE_HW_MODE: // semi-full and full change mode
			
			// getHWKeyboardType true selects the to-half pair and false the to-full pair; in both,
			// pressed picks the plain drawable over the _invert one.
			getDrawable = (mService.getHWKeyboardType() ? 
					(pressed ? view.getResources().getDrawable(R.drawable.sip_hw_to_half) : 
					  view.getResources().getDrawable(R.drawable.sip_hw_to_half_invert)) :
						(pressed ? view.getResources().getDrawable(R.drawable.sip_hw_to_full) :
				              view.getResources().getDrawable(R.drawable.sip_hw_to_full_invert))); 
			break;
			
		case MoAGetKeyIconImage_skin.KEYCODE_USER_SMART:
			// While the smart button is shown, the spell state picks the icon. Otherwise
			// multi-launcher or MULTIMOAKEY Korean mode shows a disabled icon, CJI Korean mode
			// reuses the multi-modal icon, and any other mode returns null.
			if (mService.mShowSmartButton == true) {
				
				// The state is read from MoAKey.getInstance() directly. States 0 to 2 ignore
				// pressed, state 3 assigns nothing and returns null, and any unlisted state gets
				// the same standby icon as state 0.
				switch (MoAKey.getInstance().spellGetState()) {
				
				case 0: // standby 
					getDrawable = (pressed ? view.getResources().getDrawable(R.drawable.sm_white_btn) : 
						view.getResources().getDrawable(R.drawable.sm_white_btn));
					break;
				case 1: // start
					getDrawable = (pressed ? view.getResources().getDrawable(R.drawable.sm_btn_start):
						view.getResources().getDrawable(R.drawable.sm_btn_start)); 
					break;				
				case 2: // Undo
					getDrawable = (pressed ? view.getResources().getDrawable(R.drawable.sm_btn_undo) : 
						view.getResources().getDrawable(R.drawable.sm_btn_undo)); 
					break;	

				case 3: 
					break;
				default : 
					getDrawable = (pressed ? view.getResources().getDrawable(R.drawable.sm_white_btn) : 
						view.getResources().getDrawable(R.drawable.sm_white_btn));				
				}
			} else if (mService.isMULTIMOAKEYKoreanMode() || mService.isKorMoAMultiLauncherMode()) {
				getDrawable = view.getResources().getDrawable(R.drawable.sm_white_btn_disabled);
			} else if (mService.isCJIKoreanMode()) {
				// Passes true, so the icon depends only on the last multi-modal type even though
				// the smart button is hidden in this branch.
				getDrawable = getMultiModalIcon(pressed, view, true);
			}
			break;
			
		case MoAGetKeyIconImage_skin.KEYCODE_USER_SMART_FOR_MUTLI_POPUP:
		{
			// Both branches load sm_btn, so this popup key looks the same pressed or not.
			getDrawable = (pressed ? view.getResources().getDrawable(R.drawable.sm_btn) :
				view.getResources().getDrawable(R.drawable.sm_btn)); 
		}
			break;

		}
		
		return getDrawable;
	}
	
	/**
	 * Picks the icon for mLastMultiModalType by comparing it against mService.KEYCODE_ZERO through
	 * KEYCODE_THIRTEEN in order, returning on the first match. When isShowSmartButton is false,
	 * every type yields null. A type that matches none of them also yields null. pressed does
	 * not change the result for any type.
	 */
	private static Drawable getMultiModalIcon(boolean pressed, MoAKeyboardView view,
			                                  boolean isShowSmartButton) {
		Drawable getDrawable = null;
		// Each branch returns at once, so if two KEYCODE_ constants shared a value, the earlier
		// comparison's icon would win. isShowSmartButton is tested only after a type matches.
		if (mService.mLastMultiModalType == mService.KEYCODE_ZERO) {
            getDrawable = (isShowSmartButton?(pressed ? view.getResources().getDrawable(R.drawable.label_black_modal) :
				view.getResources().getDrawable(R.drawable.label_black_modal)):null);
			return getDrawable;
		} else if (mService.mLastMultiModalType == mService.KEYCODE_ONE) {
			getDrawable = (isShowSmartButton?(pressed ? view.getResources().getDrawable(R.drawable.label_black_modal_launchericon) :
				view.getResources().getDrawable(R.drawable.label_black_modal_launchericon)):null);
			return getDrawable;
		} else if (mService.mLastMultiModalType == mService.KEYCODE_TWO) {
			getDrawable = (isShowSmartButton?(pressed ? view.getResources().getDrawable(R.drawable.label_black_modal_cursor) :
				view.getResources().getDrawable(R.drawable.label_black_modal_cursor)):null);
			return getDrawable;
		} else if (mService.mLastMultiModalType == mService.KEYCODE_THREE) {
			getDrawable = (isShowSmartButton?(pressed ? view.getResources().getDrawable(R.drawable.label_black_modal_commocial) :
				view.getResources().getDrawable(R.drawable.label_black_modal_commocial)):null);
			return getDrawable;
		} else if (mService.mLastMultiModalType == mService.KEYCODE_FOUR) {
			getDrawable = (isShowSmartButton?(pressed ? view.getResources().getDrawable(R.drawable.label_black_modal_history) :
				view.getResources().getDrawable(R.drawable.label_black_modal_history)):null);
			return getDrawable;
		} else if (mService.mLastMultiModalType == mService.KEYCODE_FIVE) {
			getDrawable = (isShowSmartButton?(pressed ? view.getResources().getDrawable(R.drawable.label_black_modal_sm_btn) :
				view.getResources().getDrawable(R.drawable.label_black_modal_sm_btn)):null);
			return getDrawable;
		} else if (mService.mLastMultiModalType == mService.KEYCODE_SIX) {
			getDrawable = (isShowSmartButton?(pressed ? view.getResources().getDrawable(R.drawable.label_black_modal_resize) :
				view.getResources().getDrawable(R.drawable.label_black_modal_resize)):null);
			return getDrawable;
		} else if (mService.mLastMultiModalType == mService.KEYCODE_SEVEN) {
			getDrawable = (isShowSmartButton?(pressed ? view.getResources().getDrawable(R.drawable.label_black_modal_voice) :
				view.getResources().getDrawable(R.drawable.label_black_modal_voice)):null);
			return getDrawable;
		} else if (mService.mLastMultiModalType == mService.KEYCODE_EIGHT) {
			getDrawable = (isShowSmartButton?(pressed ? view.getResources().getDrawable(R.drawable.label_black_modal_hw) :
				view.getResources().getDrawable(R.drawable.label_black_modal_hw)):null);
			return getDrawable;
		} else if (mService.mLastMultiModalType == mService.KEYCODE_NINE) {
			getDrawable = (isShowSmartButton?(pressed ? view.getResources().getDrawable(R.drawable.label_black_modal_ocr) :
				view.getResources().getDrawable(R.drawable.label_black_modal_ocr)):null);
			return getDrawable;
		} else if (mService.mLastMultiModalType == mService.KEYCODE_TEN) {
			getDrawable = (isShowSmartButton?(pressed ? view.getResources().getDrawable(R.drawable.label_black_modal_barcode) :
				view.getResources().getDrawable(R.drawable.label_black_modal_barcode)):null);
			return getDrawable;
		} else if (mService.mLastMultiModalType == mService.KEYCODE_ELEVEN) {
			getDrawable = (isShowSmartButton?(pressed ? view.getResources().getDrawable(R.drawable.label_black_modal_skin) :
				view.getResources().getDrawable(R.drawable.label_black_modal_skin)):null);
			return getDrawable;
		}else if(mService.mLastMultiModalType == mService.KEYCODE_TWELVE){
			getDrawable = (isShowSmartButton?(pressed ? view.getResources().getDrawable(R.drawable.label_black_modal_setting) :
				view.getResources().getDrawable(R.drawable.label_black_modal_setting)):null);
			return getDrawable;
		}else if(mService.mLastMultiModalType == mService.KEYCODE_THIRTEEN){
			getDrawable = (isShowSmartButton?(pressed ? view.getResources().getDrawable(R.drawable.label_black_modal_emoticon) :
				view.getResources().getDrawable(R.drawable.label_black_modal_emoticon)):null);
			return getDrawable;
		}
		// Reached only when the type equals none of the fourteen constants compared above.
		return null;
	}
}

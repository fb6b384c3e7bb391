/*
 * Picks the Drawable for a key on the gray/black keyboard skin from its key code, the pressed flag
 * and the live state of the MoAKey service. getInstance caches the service in a static field, and
 * getKeyIcon reads it on every call, so getInstance must run before getKeyIcon. getKeyIcon
 * switches on the key code and reads the service's display mode, language, shift and caps state
 * and current keyboard. The multimodal and smart keys hand off to getMultiModalIcon, which chooses
 * by the service's last multimodal type. Codes with no case, and several branches inside cases,
 * return null.
 */
package org.jalbetor.app.MoAKey.GUI;

import android.graphics.drawable.Drawable;
import android.inputmethodservice.Keyboard;

import org.jalbetor.app.MoAKey.MoAConfig;
import org.jalbetor.app.MoAKey.MoAKey;
import org.jalbetor.app.MoAKey.MoAKeyboardView;
import org.jalbetor.app.MoAKey.R;

/**
 * Stateless icon lookup. Every working member is static, and the singleton instance only matters
 * because getInstance refreshes the shared service reference.
 */
public class MoAGetKeyIconImage_gray {

	public static boolean LOG_OUTPUT;
	/**
	 * Key codes that getKeyIcon matches in its switch. Their values must equal the codes set on
	 * the keyboard layouts' keys, or the matching case never fires.
	 */
	public static final int KEYCODE_SHIFT = -1;
	public static final int KEYCODE_CURSOR_HANDLER_MODE = -273;
	public static final int KEYCODE_OPTIONS = -100;
	public static final int KEYCODE_VOICE = -160;

	public static final int KEYCODE_TO_CHANGE_HW_MODE = -211;
	public static final int KEYCODE_HARDWARE_TO_SOFTKEYBOARD = -252;

	
	public static final int KEYCODE_TO_KEYBOARD = -200; // 키보드로 전환
	public static final int KEYCODE_MULTI_MODAL = -199;
	public static final int KEYCODE_SPACE_TIP = -188;
	public static final int KEYCODE_DRAG_PUNCTUATION = -189;
	public static final int KEYCODE_SHIFT_LONG = -103;
	public static final int KEY_SHIFT_KOREAN = -2;
	public static final int KEYCODE_SPECIAL_NUM = -102;
	public static final int KEYCODE_USER_SMART = -197;
	public static final int KEYCODE_USER_SMART_FOR_MUTLI_POPUP = -276;
	public static final int KEYCODE_KOR_ENG = -101;
	public static final int KEYCODE_SYMBOLS = -111;

	public static final int KEYCODE_UNDO_TO_APP_LAUNCHER_MODE = -310;
	public static final int KEYCODE_CAMERA = -307;
	public static final int KEYCODE_FLASH = -305;
	public static final int KEYCODE_MUSIC = -306;
	public static final int KEYCODE_CALL = -309;
	
	// 한국어 쉬프트 락 아이콘
	public static final int KEYCODE_KOREAN_SHITF_LOCK = -170;
	
	// 모달 상태 변경 코드
	public static final int KEYCODE_MODECHANGE_TO_KOR_ENG = -172;
	public static final int KEYCODE_MODECHANGE_TO_KOR_NUM = -171;
	public static final int KEYCODE_MODECHANGE_TO_KOR_SYM = -173;
	public static final int KEYCODE_MODECHANGE_TO_KOR_FUNC = -174;
	public static final int KEYCODE_MODECHANGE_TO_KOR_HW = -212;


	/**
	 * Service that every icon decision reads. It is assigned only in getInstance, so it stays null
	 * until getInstance has been called once.
	 */
	private static MoAKey mService;
	

	/**
	 * Protected rather than private, so a subclass or a class in this package can still build an
	 * instance without getInstance.
	 */
	protected MoAGetKeyIconImage_gray() {

	}

	/**
	 * Lazily created on the first getInstance call and reused after that.
	 */
	private static MoAGetKeyIconImage_gray instance;

	/**
	 * Returns the single instance and also re-reads MoAKey.getInstance() on every call. A caller
	 * who wants the static methods to see the current service should call this first.
	 */
	public static MoAGetKeyIconImage_gray getInstance() {
		// Runs before the null check, so mService is refreshed even when the instance already
		// exists.
		mService = MoAKey.getInstance();
		if (instance == null)
			instance = new MoAGetKeyIconImage_gray();
		return instance;
	}


	/**
	 * Precondition: MoAKey.mInputView and mService must be non-null, because the keyboard is read
	 * before the switch, whatever the code. For most codes pressed selects the same drawable on both
	 * sides. It changes the result only for the space keys, the space tip and -282.
	 */
	public static Drawable getKeyIcon( final int primaryCode, boolean pressed, MoAKeyboardView view) {
		
		// Stays null for any code or branch that assigns nothing. Callers get null, not a default
		// icon.
		Drawable drawable = null;
		// Read once before the switch and compared by reference with the service's email and URL
		// keyboards in the space and space-tip cases.
		Keyboard inputviewKeyboard = MoAKey.mInputView.getKeyboard();

		switch (primaryCode) {

		case KEYCODE_MULTI_MODAL :

			// In CJI Korean mode the icon appears only when the service's smart button flag is
			// set. In every other mode true is passed, so the last multimodal icon always shows.
			if(mService.isCJIKoreanMode()){
				drawable	= getMultiModalIcon(pressed, view, mService.mShowSmartButton);
			}else{
				drawable	= getMultiModalIcon(pressed, view, true);
			}
					
			break;
			
		case KEYCODE_SHIFT:
			// Phone and non-phone devices use different icon sets. On a phone, orientation is
			// checked first, then caps lock, then shift mode.
			if (MoAConfig.CURRNET_DIVICE == MoAConfig.PHONE) {
				// Caps lock wins over shift. For example, portrait with caps on and shift on gives
				// black_qwerty_icon_shift_invert, and portrait with only shift on gives
				// black_qwerty_icon_shift_p.
				drawable = (mService.mDisplayMode == MoAConfig.SCREEN_PORTRAIT) ? (mService
						.getIsCapsLockOn() == true ? view.getResources()
						.getDrawable(R.drawable.black_qwerty_icon_shift_invert)
						: (mService.getIsShiftMode() == true ? view
								.getResources().getDrawable(
										R.drawable.black_qwerty_icon_shift_p)
								: view.getResources().getDrawable(
										R.drawable.black_qwerty_icon_shift)))

						: (mService.getIsCapsLockOn() == true ? view
								.getResources()
								.getDrawable(
										R.drawable.black_qwerty_land_icon_shift_invert)
								: (mService.getIsShiftMode() == true ? view
										.getResources()
										.getDrawable(
												R.drawable.black_qwerty_land_icon_shift_p)
										: view.getResources()
												.getDrawable(
														R.drawable.black_qwerty_land_icon_shift)));

			} else {
				// On a non-phone device the shift icon is chosen only for the service's own input
				// view. Any other view leaves drawable null.
				if (view == mService.mInputView) {

					// Portrait always uses the qwerty set. Landscape uses the korea set in Korean
					// mode. Caps lock and shift mode both map to the same invert icon here, so the
					// two states look alike.
					drawable = (mService.mDisplayMode == MoAConfig.SCREEN_PORTRAIT) ? (mService
							.getIsCapsLockOn() == true ? view.getResources()
							.getDrawable(R.drawable.qwerty_shift_invert)
							: (mService.getIsShiftMode() == true ? view
									.getResources().getDrawable(
											R.drawable.qwerty_shift_invert)
									: view.getResources().getDrawable(
											R.drawable.qwerty_shift)))

							: (mService.isKoreanMode() == true ? (mService
									.getIsCapsLockOn() == true ? view
									.getResources().getDrawable(
											R.drawable.korea_shift_invert)
									: (mService.getIsShiftMode() == true ? view
											.getResources().getDrawable(
													R.drawable.korea_shift_invert)
											: view.getResources()
													.getDrawable(
															R.drawable.korea_shift))) : (mService
									.getIsCapsLockOn() == true ? view
									.getResources().getDrawable(
											R.drawable.qwerty_shift_invert)
									: (mService.getIsShiftMode() == true ? view
											.getResources().getDrawable(
													R.drawable.qwerty_shift_invert)
											: view.getResources().getDrawable(
													R.drawable.qwerty_shift))));

				}

			}
			break;

		case KEY_SHIFT_KOREAN:

			// Depends only on orientation and the Korean shift flag, not on pressed or caps lock.
			// For example, landscape with Korean shift on gives black_qwerty_land_icon_shift_p.
			drawable	= (mService.mDisplayMode == MoAConfig.SCREEN_LANDSCAPE) ? (mService.getIsKoreanShiftMode() == true ? view.getResources().getDrawable(R.drawable.black_qwerty_land_icon_shift_p) : view.getResources().getDrawable(R.drawable.black_qwerty_land_icon_shift))
					: (mService.getIsKoreanShiftMode() == true ? view.getResources().getDrawable(R.drawable.black_qwerty_icon_shift_p) : view.getResources().getDrawable(R.drawable.black_qwerty_icon_shift));

			break;

		case KEYCODE_KOR_ENG:

			// Handwriting checks come first, so a handwriting alphabet mode wins over a
			// handwriting Korean mode and over the Korean layout checks below.
			if (mService.isHalfHandwritingAlphabetMode()
					|| mService.isHandwritingAlphabetMode()) {
				drawable = (pressed == true ? view.getResources().getDrawable(
						R.drawable.b_qwerty_h_icon_eng) : view.getResources()
						.getDrawable(R.drawable.b_qwerty_h_icon_eng));
			} else if (mService.isHalfHandwritingKoreanMode()
					|| mService.isHandwritingKoreanMode()) {
				drawable = (pressed == true ? view.getResources().getDrawable(
						R.drawable.b_qwerty_h_icon_kor) : view.getResources()
						.getDrawable(R.drawable.b_qwerty_h_icon_kor));
			} else if( mService.isKoreanMode() && ( mService.hasCJIKoreanMode() ||mService.hasSKYKoreanMode() || mService.hasNARAGULKoreanMode())){

				drawable	= pressed == true ? view.getResources().getDrawable(R.drawable.cji_kor_eng) : view.getResources().getDrawable(R.drawable.cji_kor_eng);
				
			} else { 

				// && binds tighter than ||, so this means portrait, or Korean mode with the MOAKEY
				// layout. Both this branch and every path of the else choose moa_icon_k_eng_k, so
				// the result does not depend on the condition.
				if(mService.mDisplayMode == MoAConfig.SCREEN_PORTRAIT || mService.isKoreanMode() && mService.hasMOAKEYKoreanMode()){					
					drawable	= pressed == true ? view.getResources().getDrawable(R.drawable.moa_icon_k_eng_k) : view.getResources().getDrawable(R.drawable.moa_icon_k_eng_k);					
				}else{
					drawable	= mService.mDisplayMode == MoAConfig.SCREEN_LANDSCAPE && mService.isNumberMode() ? 
							pressed == true ? view.getResources().getDrawable(R.drawable.moa_icon_k_eng_k) : view.getResources().getDrawable(R.drawable.moa_icon_k_eng_k) : 
							pressed == true ? view.getResources().getDrawable(R.drawable.moa_icon_k_eng_k) : view.getResources().getDrawable(R.drawable.moa_icon_k_eng_k) ;
				}
			}

			break;

		case KEYCODE_OPTIONS:
			drawable = (pressed == true ? view.getResources().getDrawable(
					R.drawable.setting) : view.getResources().getDrawable(
					R.drawable.setting));
			break;

		// Falls through, so the special-number key and the symbols key share one icon choice.
		case KEYCODE_SPECIAL_NUM:

		case KEYCODE_SYMBOLS:

			// Uses the same layout test as the Korean/English key. Every non-CJI path below
			// resolves to qwerty_icon_symbol.
			if( mService.isKoreanMode() && ( mService.hasCJIKoreanMode() ||mService.hasSKYKoreanMode() || mService.hasNARAGULKoreanMode())){

				drawable	= pressed == true ? view.getResources().getDrawable(R.drawable.cji_sym) : view.getResources().getDrawable(R.drawable.cji_sym);
				
			}else{
			
				if(mService.mDisplayMode == MoAConfig.SCREEN_PORTRAIT || mService.isKoreanMode() && mService.hasMOAKEYKoreanMode()){				
					drawable	= pressed == true ? view.getResources().getDrawable(R.drawable.qwerty_icon_symbol) : view.getResources().getDrawable(R.drawable.qwerty_icon_symbol) ;				
				}else{
				
					drawable	= mService.mDisplayMode == MoAConfig.SCREEN_LANDSCAPE && mService.isNumberMode() ? 
							pressed == true ? view.getResources().getDrawable(R.drawable.qwerty_icon_symbol) : view.getResources().getDrawable(R.drawable.qwerty_icon_symbol) : 
							pressed == true ? view.getResources().getDrawable(R.drawable.qwerty_icon_symbol) : view.getResources().getDrawable(R.drawable.qwerty_icon_symbol) ;
				}
			}
			break;

		case KEYCODE_SHIFT_LONG:

			// Only landscape Korean mode uses the landscape caps icons. Caps lock picks the _press
			// variant in both branches, whatever pressed is.
			if (mService.isKoreanMode() && mService.mDisplayMode == MoAConfig.SCREEN_LANDSCAPE) {

				drawable	= (mService.getIsCapsLockOn() == true ? (view.getResources().getDrawable(R.drawable.caps_land_press)) : (view.getResources().getDrawable(R.drawable.caps_land)));


			} else {

				drawable	= (mService.getIsCapsLockOn() == true ? view.getResources().getDrawable(R.drawable.caps_press) : view.getResources().getDrawable(R.drawable.caps));
			}

			break;

		case KEYCODE_SPACE_TIP:
			
			// A set hint flag overrides the keyboard and orientation checks below and gives the
			// tip icon.
			if (mService.mHint) {

				drawable 	= (pressed == true ? view.getResources().getDrawable(R.drawable.black_space_tip) : view.getResources().getDrawable(R.drawable.black_space_tip));

			} else {

				// Email or URL keyboards, or landscape Korean mode, get the landscape bar. For
				// example, portrait English on the URL keyboard takes this branch, while portrait
				// English on a plain keyboard falls to the portrait bar.
				if ( inputviewKeyboard == mService.mEMAILQwertyKeyboard.keyboard || inputviewKeyboard 
						== mService.mURLQwertyKeyboard.keyboard || ( mService.mDisplayMode == MoAConfig.SCREEN_LANDSCAPE &&  mService.isKoreanMode()) ) {

					drawable 	= (pressed == true ? view.getResources().getDrawable(R.drawable.black_space_landscape_invert) : view.getResources().getDrawable(R.drawable.black_space_landscape));

				} else { // portrait

					drawable 	= (pressed == true ? view.getResources().getDrawable(R.drawable.black_space_portrait_invert) : view.getResources().getDrawable(R.drawable.black_space_portrait));
				}
			}
			
			break;

		case Keyboard.KEYCODE_DELETE:

			drawable = (pressed == true ? view.getResources().getDrawable(
					R.drawable.sym_keyboard_delete) : view.getResources()
					.getDrawable(R.drawable.sym_keyboard_delete));

			break;

		case 9:

			// Code 9 is the tab character. Its icon is shown only outside Korean mode and both
			// launcher modes; otherwise drawable stays null.
			if (mService.isKoreanMode() == false
					&& mService.isKorMoALauncherMode() == false
					&& mService.isKorMoAMultiLauncherMode() == false) {

				drawable = (pressed == true ? view.getResources().getDrawable(
						R.drawable.tab_portrait) : view.getResources()
						.getDrawable(R.drawable.tab_portrait));
			}
			break;

		case 32:

			// Key code 32 is the space character. Phones choose between the URL, the etc and the
			// short (_s) space icons, and other devices reuse the space-tip landscape/portrait
			// rule.
			if (MoAConfig.CURRNET_DIVICE == MoAConfig.PHONE) {

				// && binds tighter than ||. The wide icons apply off the email keyboard when the
				// device is not landscape, when neither Korean nor Korean-launcher mode is on, or
				// when a qwerty Korean layout exists. For example, landscape Korean without qwerty
				// Korean falls to the short icon.
				if (inputviewKeyboard != mService.mEMAILQwertyKeyboard.keyboard
						&& (mService.mDisplayMode != MoAConfig.SCREEN_LANDSCAPE || !mService.isKoreanMode() && !mService.isKorLauncherMode() || mService.hasQwertyKoreanMode())) {

					// Both URL keyboards, letters and numbers, get the URL space icon regardless
					// of pressed.
					if (inputviewKeyboard == mService.mURLQwertyKeyboard.keyboard || inputviewKeyboard == mService.mURLQwertyKeyboard_number.keyboard) {

						drawable	= (pressed == true ? view.getResources().getDrawable(R.drawable.qwerty_icon_space_url_invert) : view.getResources().getDrawable(R.drawable.qwerty_icon_space_url_invert));

					} else {

						drawable	= (pressed == true ? view.getResources().getDrawable(R.drawable.black_qwerty_icon_space_etc_invert) : view.getResources().getDrawable(R.drawable.black_qwerty_icon_space_etc));
					}

				} else {

					// Reached on the email keyboard, or in landscape Korean or Korean-launcher
					// mode without a qwerty Korean layout.
					drawable	= (pressed == true ? view.getResources().getDrawable(R.drawable.black_qwerty_icon_space_s_invert) : view.getResources().getDrawable(R.drawable.black_qwerty_icon_space_s));
				}

			} else {

				// Same test and icons as the space-tip case, so on non-phone devices the space and
				// space-tip keys look the same.
				if ( inputviewKeyboard == mService.mEMAILQwertyKeyboard.keyboard || inputviewKeyboard 
						== mService.mURLQwertyKeyboard.keyboard || ( mService.mDisplayMode == MoAConfig.SCREEN_LANDSCAPE &&  mService.isKoreanMode()) ) {

					drawable 	= (pressed == true ? view.getResources().getDrawable(R.drawable.black_space_landscape_invert) : view.getResources().getDrawable(R.drawable.black_space_landscape));

				} else { // portrait

					drawable 	= (pressed == true ? view.getResources().getDrawable(R.drawable.black_space_portrait_invert) : view.getResources().getDrawable(R.drawable.black_space_portrait));
				}
			}
			break;

		case KEYCODE_VOICE:

			drawable	= (pressed == true ? view.getResources().getDrawable(R.drawable.sym_keyboard_mic) : view.getResources().getDrawable(R.drawable.sym_keyboard_mic)) ;

			break;

		case KEYCODE_DRAG_PUNCTUATION:

			drawable	= (pressed == true ? view.getResources().getDrawable(R.drawable.keypad_eng_punctuation) : view.getResources().getDrawable(R.drawable.keypad_eng_punctuation));

			break;

		case KEYCODE_CURSOR_HANDLER_MODE:

			drawable = (pressed == true ? view.getResources().getDrawable(R.drawable.cursor_handler_white) : view.getResources().getDrawable(R.drawable.cursor_handler_white));

			break;

		case KEYCODE_TO_CHANGE_HW_MODE:

			// A true hardware keyboard type shows the switch-to-half icon, and false shows
			// switch-to-full.
			if(mService.getHWKeyboardType()){
				drawable = (pressed == true ? view.getResources().getDrawable(R.drawable.sip_hw_to_half) : view.getResources().getDrawable(R.drawable.sip_hw_to_half));
			}else{
				drawable = (pressed == true ? view.getResources().getDrawable(R.drawable.sip_hw_to_full) : view.getResources().getDrawable(R.drawable.sip_hw_to_full));			
			}
			break;
		case KEYCODE_TO_KEYBOARD:

			drawable 	= (pressed == true ? view.getResources().getDrawable(R.drawable.keyboard) : view.getResources().getDrawable(R.drawable.keyboard));

			
			break;
		case 1000:
			drawable = (pressed == true ? view.getResources().getDrawable(
					R.drawable.moum_key) : view.getResources().getDrawable(
					R.drawable.moum_key));

			break;
		case KEYCODE_USER_SMART_FOR_MUTLI_POPUP:

			 // Takes the smart icon unconditionally and ignores pressed and the service's smart
			 // button flag.
			 drawable = view.getResources().getDrawable(R.drawable.sm_black_btn);
			 
			break;

		case KEYCODE_KOREAN_SHITF_LOCK  :

			// Reads the static lock flag on MoAKey instead of the cached service. A set lock shows
			// the pressed hold icon.
			drawable = MoAKey.mKoreanShiftLock ? (view.getResources().getDrawable(R.drawable.moa_hold_press)) : (view.getResources().getDrawable(R.drawable.moa_hold));

			break;	

		case KEYCODE_USER_SMART :

			// With the smart button shown, the icon follows the spell state: 1 start, 2 undo, 0
			// and any unlisted value the black button.
			if ( mService.mShowSmartButton == true) { 
				
				switch (MoAKey.getInstance().spellGetState()) {
				case 0:

					drawable = view.getResources().getDrawable(R.drawable.sm_black_btn);
					break;
				case 1:

					drawable = view.getResources().getDrawable(R.drawable.sm_btn_start);

					break;
				// State 3 assigns nothing, so the smart key gets a null icon in that state.
				case 3:
					break;
				case 2:
					drawable = view.getResources().getDrawable(R.drawable.sm_btn_undo);
					break;

				default :
					drawable = view.getResources().getDrawable(R.drawable.sm_black_btn);
					break;
				}
				
			}else{
				
				// Without the smart button, the multi-MOAKEY Korean and multi-launcher modes get
				// the disabled icon.
				if(mService.isMULTIMOAKEYKoreanMode() || mService.isKorMoAMultiLauncherMode()){
					
					drawable	= view.getResources().getDrawable(R.drawable.sm_btn_disabled); 
					
				}else{
				
					// Only CJI Korean mode falls back to the multimodal icon, forcing it visible.
					// Any other mode leaves drawable null.
					if( mService.isCJIKoreanMode()){
												
						drawable 	= getMultiModalIcon(pressed, view, true);															
					}					
				}													
			}														
			break;

		case KEYCODE_CAMERA  :

			drawable = (pressed == true ? view.getResources().getDrawable(R.drawable.launcher_func_camera_white_02) : view.getResources().getDrawable(R.drawable.launcher_func_camera_white_02));
			
			break;	
		case KEYCODE_FLASH  :

			// The light status alone picks the on or normal icon. Both pressed branches give the
			// same drawable.
			drawable	= mService.getLightStatus() ? (pressed == true ? view.getResources().getDrawable(R.drawable.launcher_func_light_white_on_02)	: view.getResources().getDrawable(R.drawable.launcher_func_light_white_on_02)) :
										  		  (pressed == true ? view.getResources().getDrawable(R.drawable.launcher_func_light_white_normal_02)	: view.getResources().getDrawable(R.drawable.launcher_func_light_white_normal_02));
		
			break;	
		case KEYCODE_MUSIC  :

			drawable	= (pressed == true ? view.getResources().getDrawable(R.drawable.launcher_func_music_white_02) : view.getResources().getDrawable(R.drawable.launcher_func_music_white_02));
			
			break;	
			
		case KEYCODE_CALL  :
			
			drawable	= (pressed == true ? view.getResources().getDrawable(R.drawable.call_icon) : view.getResources().getDrawable(R.drawable.call_icon));

			
			break;

		case KEYCODE_UNDO_TO_APP_LAUNCHER_MODE  :

			drawable	= (pressed == true ? view.getResources().getDrawable(R.drawable.sm_btn_undo) : view.getResources().getDrawable(R.drawable.sm_btn_undo));
			
			
			break;	

		case KEYCODE_MODECHANGE_TO_KOR_ENG  :

			drawable	= (pressed == true ? view.getResources().getDrawable(R.drawable.sub_eng) : view.getResources().getDrawable(R.drawable.sub_eng));

			break;	

		case KEYCODE_MODECHANGE_TO_KOR_NUM  :

			drawable	= (pressed == true ? view.getResources().getDrawable(R.drawable.sub_num) : view.getResources().getDrawable(R.drawable.sub_num));
			
			break;	

		case KEYCODE_MODECHANGE_TO_KOR_SYM  :

			drawable	= (pressed == true ? view.getResources().getDrawable(R.drawable.sub_sym) : view.getResources().getDrawable(R.drawable.sub_sym));
			
			break;	

		case KEYCODE_MODECHANGE_TO_KOR_FUNC  :
			
			drawable	= (pressed == true ? view.getResources().getDrawable(R.drawable.sub_fun) : view.getResources().getDrawable(R.drawable.sub_fun));
			
			break;	

		case KEYCODE_MODECHANGE_TO_KOR_HW  :
			
			drawable	= (pressed == true ? view.getResources().getDrawable(R.drawable.handwriting) : view.getResources().getDrawable(R.drawable.handwriting));
			
			break;	
			
		// Ignores pressed and always uses the letter icon.
		case KEYCODE_HARDWARE_TO_SOFTKEYBOARD : 

			drawable	= view.getResources().getDrawable(R.drawable.bt_white_letter);
			break;
			
		case -282 :

			// pressed matters only when the key is enabled: an unpressed key then gets the blue icon. A
			// disabled key always gets the plain history icon.
			drawable	= mService.enableKeyWithKaKaoTalk() ? pressed == true ? view.getResources().getDrawable(R.drawable.modal_history) : view.getResources().getDrawable(R.drawable.modal_history_blue) : view.getResources().getDrawable(R.drawable.modal_history);
			break;

		// Any other key code, including ordinary character keys, returns null.
		default:
			break;
		}
		return drawable;

	}
	
	
	
/**
 * Picks the icon for the last used multimodal type, 0 to 13. Returns null when showSmartButton is false
 * or the type is outside that range. pressed never changes the chosen drawable.
 */
private static Drawable getMultiModalIcon(boolean pressed, MoAKeyboardView view, boolean showSmartButton){
	// Stays null when showSmartButton is false or the type matches none of the branches.
	Drawable drawable	= null;
	
	// Each branch checks the type first and then the flag. A known type with the flag false
	// therefore still returns null, just as an unknown type does.
	if( mService.mLastMultiModalType == 0){
		
		if(showSmartButton){
			drawable	= pressed == true ? view.getResources().getDrawable(R.drawable.label_black_modal) : view.getResources().getDrawable(R.drawable.label_black_modal);
		}
		
	}else if(mService.mLastMultiModalType == 1){

		if(showSmartButton){
			drawable	= pressed == true ? view.getResources().getDrawable(R.drawable.label_black_modal_launchericon) : view.getResources().getDrawable(R.drawable.label_black_modal_launchericon);
		}		

	}else if(mService.mLastMultiModalType == 2){

		if(showSmartButton){
			drawable	= pressed == true ? view.getResources().getDrawable(R.drawable.label_black_modal_cursor) : view.getResources().getDrawable(R.drawable.label_black_modal_cursor);

		}
		
					
	}else if(mService.mLastMultiModalType == 3){

		if(showSmartButton){
			drawable	= pressed == true ? view.getResources().getDrawable(R.drawable.label_black_modal_commocial) : view.getResources().getDrawable(R.drawable.label_black_modal_commocial);
		}

	}else if(mService.mLastMultiModalType == 4){

		if(showSmartButton){
			
			drawable	= pressed == true ? view.getResources().getDrawable(R.drawable.label_black_modal_history) : view.getResources().getDrawable(R.drawable.label_black_modal_history);
		}		
	}else if(mService.mLastMultiModalType == 5){

		if(showSmartButton){
			drawable	= pressed == true ? view.getResources().getDrawable(R.drawable.label_black_modal_sm_btn) : view.getResources().getDrawable(R.drawable.label_black_modal_sm_btn);
		}		
	}else if(mService.mLastMultiModalType == 6){

		if(showSmartButton){
			drawable	= pressed == true ? view.getResources().getDrawable(R.drawable.label_black_modal_resize) : view.getResources().getDrawable(R.drawable.label_black_modal_resize);
		}		
	}else if(mService.mLastMultiModalType == 7){

		if(showSmartButton){
			drawable	= pressed == true ? view.getResources().getDrawable(R.drawable.label_black_modal_voice) : view.getResources().getDrawable(R.drawable.label_black_modal_voice);
		}		
	}else if(mService.mLastMultiModalType == 8){

		if(showSmartButton){
			drawable	= pressed == true ? view.getResources().getDrawable(R.drawable.label_black_modal_hw) : view.getResources().getDrawable(R.drawable.label_black_modal_hw);
		}	
	}else if(mService.mLastMultiModalType == 9){

		if(showSmartButton){
			drawable	= pressed == true ? view.getResources().getDrawable(R.drawable.label_black_modal_ocr) : view.getResources().getDrawable(R.drawable.label_black_modal_ocr);
		}		
	}else if(mService.mLastMultiModalType == 10){

		if(showSmartButton){
			drawable	= pressed == true ? view.getResources().getDrawable(R.drawable.label_black_modal_barcode) : view.getResources().getDrawable(R.drawable.label_black_modal_barcode);
		}		
	}else if(mService.mLastMultiModalType == 11){

		if(showSmartButton){
			drawable	= pressed == true ? view.getResources().getDrawable(R.drawable.label_black_modal_skin) : view.getResources().getDrawable(R.drawable.label_black_modal_skin);
		}		
	}else if(mService.mLastMultiModalType == 12){

		if(showSmartButton){
			drawable	= pressed == true ? view.getResources().getDrawable(R.drawable.label_black_modal_setting) : view.getResources().getDrawable(R.drawable.label_black_modal_setting);
		}		
	}else if(mService.mLastMultiModalType == 13){

		if(showSmartButton){
			drawable	= pressed == true ? view.getResources().getDrawable(R.drawable.label_black_modal_emoticon) : view.getResources().getDrawable(R.drawable.label_black_modal_emoticon);
		}	
	}
	
	// For example, type 7 with showSmartButton true returns label_black_modal_voice. Type 14, or
	// any type with showSmartButton false, returns null.
	return drawable;
}

}

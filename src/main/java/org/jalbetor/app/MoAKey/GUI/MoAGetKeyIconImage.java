/*
 * Maps a key code to the Drawable a keyboard view draws on that key, choosing by the input
 * service's current state. getKeyIcon switches on the code and, for most keys, reads mode flags,
 * display orientation, device type and the keyboard now shown before it loads a drawable from
 * keyboardViewForIcon's resources. The multi-modal and smart keys hand off to getMultiModalIcon,
 * which picks by the service's last multi-modal type. Both methods read the static mService, which
 * only getInstance assigns, so getInstance must run before either. Codes with no case, and several
 * state combinations, give null, so callers must cope with a missing icon.
 */
package org.jalbetor.app.MoAKey.GUI;

import android.graphics.drawable.Drawable;
import android.inputmethodservice.Keyboard;

import org.jalbetor.app.MoAKey.MoAConfig;
import org.jalbetor.app.MoAKey.MoAKey;
import org.jalbetor.app.MoAKey.MoAKeyboardView;
import org.jalbetor.app.MoAKey.R;

/**
 * All icon selection is static; the single instance exists so that getInstance has something to
 * return while it rebinds mService.
 */
public class MoAGetKeyIconImage
{
	/**
	 * Reassigned on every getInstance call, not only the first, so it holds whatever
	 * MoAKey.getInstance returned most recently; every service state query in both icon methods
	 * goes through it.
	 */
	private static MoAKey mService;
	/**
	 * Created on the first getInstance call and reused by every later call.
	 */
	private static MoAGetKeyIconImage instance = null;
	// 키 아이콘 상수
	public static final int KEYCODE_OPTIONS = -100;
	public static final int KEYCODE_KOR_ENG = -101;
	public static final int KEYCODE_SPECIAL_NUM = -102;

	public static final int KEYCODE_SPACE_TIP = -188;
	public static final int KEYCODE_DRAG_PUNCTUATION = -189;
	public static final int KEYCODE_MULTI_MODAL = -199;
	public static final int KEYCODE_TO_KEYBOARD = -200;
	public static final int KEYCODE_TO_CHANGE_HW_MODE = -211;
	public static final int KEYCODE_HARDWARE_TO_SOFTKEYBOARD = -252;
	
	public static final int KEYCODE_CALL = -309;
	public static final int KEYCODE_USER_SMART = -197;
	public static final int KEYCODE_USER_SMART_FOR_MUTLI_POPUP = -276;
	public static final int KEYCODE_SYMBOLS = -111;
	public static final int KEY_SHIFT_KOREAN = -2;
	public static final int KEYCODE_KOREAN_SHITF_LOCK = -170;
	/**
	 * Same value as Keyboard.KEYCODE_SHIFT in the platform keyboard API, so a platform shift key
	 * reaches the KEYCODE_SHIFT case in getKeyIcon.
	 */
	public static final int KEYCODE_SHIFT 	= -1;
	public static final int KEYCODE_SHIFT_LONG 	= -103;
	public static final int KEYCODE_VOICE = -160;
	public static final int KEYCODE_FLASH = -305;
    public static final int KEYCODE_CAMERA = -307;
    public static final int KEYCODE_MUSIC = -306;
    public static final int KEYCODE_UNDO_TO_APP_LAUNCHER_MODE = -310;
    
    public static final int KEYCODE_MODECHANGE_TO_KOR_HW = -212;
    public static final int KEYCODE_MODECHANGE_TO_KOR_NUM= -171;
    public static final int KEYCODE_MODECHANGE_TO_KOR_ENG = -172;
    public static final int KEYCODE_MODECHANGE_TO_KOR_SYM = -173;
    public static final int KEYCODE_MODECHANGE_TO_KOR_FUNC = -174;
    public static final int KEYCODE_CURSOR_HANDLER_MODE  = -273;
    
    public static boolean LOG_OUTPUT = false;
	
	
	/**
	 * Protected, so code outside this package and its subclasses must go through getInstance,
	 * which also sets mService.
	 */
	protected MoAGetKeyIconImage()
	{
	}

	/**
	 * Call this before getKeyIcon: mService is set here and nowhere else, and the icon methods
	 * dereference it for most key codes.
	 */
	public static MoAGetKeyIconImage getInstance()
	{
	    // Runs before the null check, so even calls after the first rebind mService to the service
	    // MoAKey reports now.
	    mService = MoAKey.getInstance();
		if(instance == null)
			instance = new MoAGetKeyIconImage();
		return instance;
	}
	
	/**
	 * isInvert selects the inverted or white variant where one exists, but many cases load the
	 * same drawable for both values. keyboardViewForIcon supplies the Resources for every lookup,
	 * and for KEYCODE_SHIFT on a non-phone device it is also compared with MoAKey.mInputView.
	 */
	public static Drawable getKeyIcon(int keyCode, boolean isInvert, MoAKeyboardView keyboardViewForIcon) {
		// Stays null for any code without a case and for branches that assign nothing, and that
		// null is what the caller gets back.
		Drawable icon_image = null;
		
		// Read once before the switch, so MoAKey.mInputView must be non-null even for keys that
		// never use it. The space and space-tip cases compare this object by reference against the
		// email and URL keyboards' keyboard fields, so only those exact objects match.
		Keyboard mCurrentViewKeyboard = MoAKey.mInputView.getKeyboard();
		
		switch (keyCode) 
		{
			case KEYCODE_MODECHANGE_TO_KOR_ENG: 
				// In this and the next three mode-change cases, both arms of the isInvert choice
				// load the same drawable, so the icon depends only on the key code.
				icon_image = isInvert? keyboardViewForIcon.getResources().getDrawable(R.drawable.sub_eng) : keyboardViewForIcon.getResources().getDrawable(R.drawable.sub_eng);
				break;
			case KEYCODE_MODECHANGE_TO_KOR_SYM:
				icon_image = isInvert? keyboardViewForIcon.getResources().getDrawable(R.drawable.sub_sym) : keyboardViewForIcon.getResources().getDrawable(R.drawable.sub_sym);
				break;
			case KEYCODE_MODECHANGE_TO_KOR_FUNC:
				icon_image = isInvert? keyboardViewForIcon.getResources().getDrawable(R.drawable.sub_fun) : keyboardViewForIcon.getResources().getDrawable(R.drawable.sub_fun);
				break;
			case KEYCODE_MODECHANGE_TO_KOR_NUM:
				icon_image = isInvert? keyboardViewForIcon.getResources().getDrawable(R.drawable.sub_num) : keyboardViewForIcon.getResources().getDrawable(R.drawable.sub_num);
				break;
			case KEYCODE_UNDO_TO_APP_LAUNCHER_MODE:
				icon_image = isInvert? keyboardViewForIcon.getResources().getDrawable(R.drawable.sm_btn_undo) : keyboardViewForIcon.getResources().getDrawable(R.drawable.sm_btn_undo);
				break;
			case KEYCODE_TO_CHANGE_HW_MODE:
				// getHWKeyboardType true gives sip_hw_to_half and false gives sip_hw_to_full;
				// isInvert changes neither.
				icon_image = mService.getHWKeyboardType()? 
					isInvert? keyboardViewForIcon.getResources().getDrawable(R.drawable.sip_hw_to_half) : keyboardViewForIcon.getResources().getDrawable(R.drawable.sip_hw_to_half) :
						isInvert? keyboardViewForIcon.getResources().getDrawable(R.drawable.sip_hw_to_full) : keyboardViewForIcon.getResources().getDrawable(R.drawable.sip_hw_to_full);
				break;
				

			case KEYCODE_MODECHANGE_TO_KOR_HW:
				icon_image = isInvert? keyboardViewForIcon.getResources().getDrawable(R.drawable.handwriting) : keyboardViewForIcon.getResources().getDrawable(R.drawable.handwriting);
				break;

				
			case KEYCODE_MULTI_MODAL:
			    // In CJI Korean mode the service's smart-button flag decides whether
			    // getMultiModalIcon returns anything. In every other mode true is passed, so an
			    // icon appears whenever the last multi-modal type has one.
			    if(mService.isCJIKoreanMode()){
			        icon_image = getMultiModalIcon(isInvert, keyboardViewForIcon, mService.mShowSmartButton);
			    }else{
			    	icon_image = getMultiModalIcon(isInvert, keyboardViewForIcon, true);
			    }
				break;
			case KEYCODE_TO_KEYBOARD:
				icon_image = isInvert? keyboardViewForIcon.getResources().getDrawable(R.drawable.keyboard) : keyboardViewForIcon.getResources().getDrawable(R.drawable.keyboard);
				break;
			case KEYCODE_CALL:
				icon_image = isInvert? keyboardViewForIcon.getResources().getDrawable(R.drawable.call_icon) : keyboardViewForIcon.getResources().getDrawable(R.drawable.call_icon);
				break;
			// Unlike KEYCODE_USER_SMART, this code ignores the spell state and the smart-button
			// flag and always shows sm_btn.
			case KEYCODE_USER_SMART_FOR_MUTLI_POPUP:
				icon_image = keyboardViewForIcon.getResources().getDrawable(R.drawable.sm_btn);
				break;
			case KEYCODE_HARDWARE_TO_SOFTKEYBOARD:
				icon_image = keyboardViewForIcon.getResources().getDrawable(R.drawable.bt_black_letter);
				break;
			// When enabled, an inverted key gets modal_history and a plain one gets
			// modal_history_blue; when disabled, modal_history is used for both.
			case -282:
				// The pressed look is only used where the key is enabled for KakaoTalk
				icon_image = mService.enableKeyWithKaKaoTalk()?
						isInvert? keyboardViewForIcon.getResources().getDrawable(R.drawable.modal_history) : keyboardViewForIcon.getResources().getDrawable(R.drawable.modal_history_blue)
						: keyboardViewForIcon.getResources().getDrawable(R.drawable.modal_history);
				break;
			// The character constant ' ' is code 32, so the plain space key lands here.
			case ' ':	
				if(MoAConfig.CURRNET_DIVICE == MoAConfig.PHONE){
				    // On a phone the tests run in order: the email keyboard, or landscape in
				    // Korean or Korean-launcher mode without QWERTY Korean, gives the short space
				    // icon; otherwise either URL keyboard gives the URL icon; anything else gives
				    // the etc icon. For example, landscape with Korean mode on and
				    // hasQwertyKoreanMode false yields qwerty_icon_space_s, or its _invert form
				    // when isInvert is true.
				    icon_image = mCurrentViewKeyboard == MoAKey.mEMAILQwertyKeyboard.keyboard
                                                            || (MoAKey.mDisplayMode == MoAConfig.SCREEN_LANDSCAPE  && (mService.isKoreanMode()|| mService.isKorLauncherMode()) && !mService.hasQwertyKoreanMode()) ?					             
                            isInvert? keyboardViewForIcon.getResources().getDrawable(R.drawable.qwerty_icon_space_s_invert)				                     
                            		: keyboardViewForIcon.getResources().getDrawable(R.drawable.qwerty_icon_space_s)
                            : mCurrentViewKeyboard == MoAKey.mURLQwertyKeyboard.keyboard
                                                            || mCurrentViewKeyboard == MoAKey.mURLQwertyKeyboard_number.keyboard ?
                            isInvert? keyboardViewForIcon.getResources().getDrawable(R.drawable.qwerty_icon_space_url_invert)
                            		: keyboardViewForIcon.getResources().getDrawable(R.drawable.qwerty_icon_space_url)
                                    : isInvert? keyboardViewForIcon.getResources().getDrawable(R.drawable.qwerty_icon_space_etc_invert): keyboardViewForIcon.getResources().getDrawable(R.drawable.qwerty_icon_space_etc);
			    }else{
			        // Off a phone only the main URL keyboard is compared, not
			        // mURLQwertyKeyboard_number, so the number URL keyboard falls through to the
			        // orientation test. There, landscape with Korean mode gives the landscape bar
			        // and every other case gives the portrait bar.
			        icon_image = mCurrentViewKeyboard == MoAKey.mEMAILQwertyKeyboard.keyboard
	                                                   || mCurrentViewKeyboard == MoAKey.mURLQwertyKeyboard.keyboard?
	                									isInvert? keyboardViewForIcon.getResources().getDrawable(R.drawable.space_landscape_invert) 
	                									    : keyboardViewForIcon.getResources().getDrawable(R.drawable.space_landscape)
	                									: (MoAKey.mDisplayMode == MoAConfig.SCREEN_LANDSCAPE  && mService.isKoreanMode())?
	                									    isInvert? keyboardViewForIcon.getResources().getDrawable(R.drawable.space_landscape_invert) 
	                									        : keyboardViewForIcon.getResources().getDrawable(R.drawable.space_landscape)			                
	                									:isInvert?keyboardViewForIcon.getResources().getDrawable(R.drawable.space_portrait_invert)
			                					        : keyboardViewForIcon.getResources().getDrawable(R.drawable.space_portrait);
			    }
			    break;
			case KEYCODE_DRAG_PUNCTUATION:
			    // An inverted key always gets keypad_eng_punctuation. The device and CJI tests
			    // below only matter for a key that is not inverted.
			    if (isInvert)
			    	icon_image = keyboardViewForIcon.getResources().getDrawable(R.drawable.keypad_eng_punctuation);
			    else if(MoAConfig.CURRNET_DIVICE == MoAConfig.PHONE){
			    	icon_image =  keyboardViewForIcon.getResources().getDrawable(R.drawable.keypad_eng_punctuation);
			    }else{
			    		// Only on a non-phone device, with a CJI Korean layout present, does the
			    		// blacklabel punctuation variant appear.
			    		icon_image = mService.hasCJIKoreanMode()?
			    				keyboardViewForIcon.getResources().getDrawable(R.drawable.blacklabel_keypad_eng_punctuation):
			    					keyboardViewForIcon.getResources().getDrawable(R.drawable.keypad_eng_punctuation);
			    }
			    break;
			case KEYCODE_USER_SMART:
				// When the smart button is shown, the spell state picks the icon: 0 gives sm_btn,
				// 1 sm_btn_start and 2 sm_btn_undo. State 3 leaves the icon null, and any other
				// value falls back to sm_btn.
				if (mService.mShowSmartButton)
				{
					int state = MoAKey.getInstance().spellGetState();
					switch (state)
					{
						case 0:
							icon_image = keyboardViewForIcon.getResources().getDrawable(R.drawable.sm_btn);
							break;
						case 1:
						    icon_image = keyboardViewForIcon.getResources().getDrawable(R.drawable.sm_btn_start);
						    break;
						case 2:
							icon_image = keyboardViewForIcon.getResources().getDrawable(R.drawable.sm_btn_undo);
							break;
						case 3:
							break;
						default:
							icon_image = keyboardViewForIcon.getResources().getDrawable(R.drawable.sm_btn);
							break;
					}
				}
				else if(mService.isMULTIMOAKEYKoreanMode() || mService.isKorMoAMultiLauncherMode()) {
				    icon_image =keyboardViewForIcon.getResources().getDrawable(R.drawable.sm_white_btn_disabled);
                }
				else if(mService.isCJIKoreanMode()){
					icon_image = getMultiModalIcon(isInvert, keyboardViewForIcon, true);
				}
				break;
			case KEYCODE_CURSOR_HANDLER_MODE:
				// Both arms load cursor_handler_white, so isInvert has no effect on this key.
				icon_image = isInvert? keyboardViewForIcon.getResources().getDrawable(R.drawable.cursor_handler_white): keyboardViewForIcon.getResources().getDrawable(R.drawable.cursor_handler_white);
				break;

			case KEYCODE_SYMBOLS:
			case KEYCODE_SPECIAL_NUM:
				// Only this first test changes the result. Korean mode with a CJI, SKY or NARAGUL
				// layout gives cji_sym, and every path below loads qwerty_icon_symbol whatever the
				// orientation, number mode or isInvert.
				if(mService.isKoreanMode() && (mService.hasCJIKoreanMode() || mService.hasSKYKoreanMode() || mService.hasNARAGULKoreanMode())){
					icon_image = isInvert? keyboardViewForIcon.getResources().getDrawable(R.drawable.cji_sym) : keyboardViewForIcon.getResources().getDrawable(R.drawable.cji_sym);
				}else if(MoAKey.mDisplayMode != MoAConfig.SCREEN_PORTRAIT && (!mService.isKoreanMode() || !mService.hasMOAKEYKoreanMode())){
					if(MoAKey.mDisplayMode == MoAConfig.SCREEN_LANDSCAPE && mService.isNumberMode()){
						icon_image = isInvert? keyboardViewForIcon.getResources().getDrawable(R.drawable.qwerty_icon_symbol) : keyboardViewForIcon.getResources().getDrawable(R.drawable.qwerty_icon_symbol);
					}else{
						icon_image = isInvert? keyboardViewForIcon.getResources().getDrawable(R.drawable.qwerty_icon_symbol) : keyboardViewForIcon.getResources().getDrawable(R.drawable.qwerty_icon_symbol);
					}
				}else{
					icon_image = isInvert? keyboardViewForIcon.getResources().getDrawable(R.drawable.qwerty_icon_symbol) : keyboardViewForIcon.getResources().getDrawable(R.drawable.qwerty_icon_symbol);
				}
				break;
			case KEYCODE_SHIFT_LONG:
				// Caps lock picks the pressed variant, and Korean mode in landscape picks the land
				// set. For example, Korean landscape with caps lock on gives caps_land_press,
				// while the same state in portrait gives caps_press.
				if(mService.isKoreanMode() &&  MoAKey.mDisplayMode == MoAConfig.SCREEN_LANDSCAPE){
					icon_image =  mService.getIsCapsLockOn()? 
	                        	keyboardViewForIcon.getResources().getDrawable(R.drawable.caps_land_press)
	                        	: keyboardViewForIcon.getResources().getDrawable(R.drawable.caps_land);
				}else{
					icon_image =  mService.getIsCapsLockOn()? 
                        	keyboardViewForIcon.getResources().getDrawable(R.drawable.caps_press)
                        	: keyboardViewForIcon.getResources().getDrawable(R.drawable.caps);
				}
				
			    break;
			case KEYCODE_SHIFT:
				// On a phone, caps lock is tested before shift mode, so caps lock wins when both
				// are set: caps lock gives the _invert icon, shift alone the _p icon and neither
				// the plain icon, from the portrait or landscape set.
				if (MoAConfig.CURRNET_DIVICE == MoAConfig.PHONE){
					if(MoAKey.mDisplayMode == MoAConfig.SCREEN_PORTRAIT){
						if(mService.getIsCapsLockOn()){
						    icon_image = keyboardViewForIcon.getResources().getDrawable(R.drawable.qwerty_icon_shift_invert);
						}else if(mService.getIsShiftMode()){
						    icon_image = keyboardViewForIcon.getResources().getDrawable(R.drawable.qwerty_icon_shift_p);
						}else{
						    icon_image = keyboardViewForIcon.getResources().getDrawable(R.drawable.qwerty_icon_shift);
						}
					}else{
						if(mService.getIsCapsLockOn()){
						    icon_image = keyboardViewForIcon.getResources().getDrawable(R.drawable.qwerty_land_icon_shift_invert);
						}else if(mService.getIsShiftMode()){
						    icon_image = keyboardViewForIcon.getResources().getDrawable(R.drawable.qwerty_land_icon_shift_p);
						}else{
						    icon_image = keyboardViewForIcon.getResources().getDrawable(R.drawable.qwerty_land_icon_shift);
						}
					}
				}else{
				    // Off a phone an icon is chosen only when the requesting view is the main
				    // input view, compared by reference; for any other view the result stays null.
				    if((keyboardViewForIcon == MoAKey.mInputView)){
					   
				        // Here caps lock and single shift both give the same invert drawable, so
				        // the two states look alike. Portrait uses the qwerty set, non-portrait
				        // Korean mode uses the korea set, and other non-portrait modes go back to
				        // the qwerty set.
				        if(MoAKey.mDisplayMode == MoAConfig.SCREEN_PORTRAIT){
					    	if(mService.getIsCapsLockOn()){
			                    	icon_image = keyboardViewForIcon.getResources().getDrawable(R.drawable.qwerty_shift_invert);
					    		}else{
							     if(mService.getIsShiftMode()){
							    	 icon_image = keyboardViewForIcon.getResources().getDrawable(R.drawable.qwerty_shift_invert);
							     }else{
							    	 icon_image = keyboardViewForIcon.getResources().getDrawable(R.drawable.qwerty_shift);
							     }
						    	}
				        }else if(mService.isKoreanMode()){
			                 if(mService.getIsCapsLockOn()){
			                    	icon_image = keyboardViewForIcon.getResources().getDrawable(R.drawable.korea_shift_invert);
			                 }else{
							     if(mService.getIsShiftMode()){
							    	 icon_image = keyboardViewForIcon.getResources().getDrawable(R.drawable.korea_shift_invert);
							     }else{
							    	 icon_image = keyboardViewForIcon.getResources().getDrawable(R.drawable.korea_shift);
							     }
				            }
				        }else {
	                         if(mService.getIsCapsLockOn()){
			                    icon_image = keyboardViewForIcon.getResources().getDrawable(R.drawable.qwerty_shift_invert);
			                 }else{
							     if(mService.getIsShiftMode()){
							    	 icon_image = keyboardViewForIcon.getResources().getDrawable(R.drawable.qwerty_shift_invert);
							     }else{
							    	 icon_image = keyboardViewForIcon.getResources().getDrawable(R.drawable.qwerty_shift);
							     }
				            }
				        }
				    }
				}
				break;
			case MoAGetKeyIconImage.KEYCODE_FLASH:
                // The light status picks the on or normal set, and isInvert picks the white
                // drawable over the black one.
                if(mService.getLightStatus() ){
                    icon_image = isInvert? keyboardViewForIcon.getResources().getDrawable(R.drawable.launcher_func_light_white_on_02) 
                            : keyboardViewForIcon.getResources().getDrawable(R.drawable.launcher_func_light_black_on_02);
                }else{
                    icon_image = isInvert? keyboardViewForIcon.getResources().getDrawable(R.drawable.launcher_func_light_white_normal_02) 
                            : keyboardViewForIcon.getResources().getDrawable(R.drawable.launcher_func_light_black_normal_02);
                }
                break;
            case MoAGetKeyIconImage.KEYCODE_CAMERA:
                // The camera and music keys have no state of their own: the white drawable when
                // inverted, the black one otherwise.
                icon_image = isInvert? keyboardViewForIcon.getResources().getDrawable(R.drawable.launcher_func_camera_white_02) 
                        : keyboardViewForIcon.getResources().getDrawable(R.drawable.launcher_func_camera_black_02);
                break;
            case MoAGetKeyIconImage.KEYCODE_MUSIC:
                icon_image = isInvert? keyboardViewForIcon.getResources().getDrawable(R.drawable.launcher_func_music_white_02) 
                        : keyboardViewForIcon.getResources().getDrawable(R.drawable.launcher_func_music_black_02);
                break;
				
			case KEYCODE_KOREAN_SHITF_LOCK:
				// Reads the static lock flag on MoAKey directly, not through mService, and ignores
				// isInvert.
				icon_image = MoAKey.mKoreanShiftLock ? 
				        keyboardViewForIcon.getResources().getDrawable(R.drawable.moa_hold_press):
				            keyboardViewForIcon.getResources().getDrawable(R.drawable.moa_hold);
				break;
			case KEY_SHIFT_KOREAN:
			    // Landscape uses the black land shift set and any other orientation uses the
			    // qwerty_icon_shift set; Korean shift mode picks the _p variant in either.
			    icon_image = MoAKey.mDisplayMode == MoAConfig.SCREEN_LANDSCAPE ?
			    		mService.getIsKoreanShiftMode()?
				    			keyboardViewForIcon.getResources().getDrawable(R.drawable.black_qwerty_land_icon_shift_p):
				    				keyboardViewForIcon.getResources().getDrawable(R.drawable.black_qwerty_land_icon_shift):
				    					mService.getIsKoreanShiftMode()?
				    			keyboardViewForIcon.getResources().getDrawable(R.drawable.qwerty_icon_shift_p) : 
				    				keyboardViewForIcon.getResources().getDrawable(R.drawable.qwerty_icon_shift);
			    break;
			case KEYCODE_VOICE:
			    // Both arms load sym_keyboard_mic, so the voice key looks the same either way.
			    icon_image = isInvert? keyboardViewForIcon.getResources().getDrawable(R.drawable.sym_keyboard_mic) 
			        : keyboardViewForIcon.getResources().getDrawable(R.drawable.sym_keyboard_mic);
                break;
            case KEYCODE_OPTIONS:                
	                  if (isInvert){
	                      // Both branches load the same setting drawable.
	                      icon_image = keyboardViewForIcon.getResources().getDrawable(R.drawable.setting);
	                  }else{
	                      icon_image = keyboardViewForIcon.getResources().getDrawable(R.drawable.setting);
	                  }
                break;
		    case MoAGetKeyIconImage.KEYCODE_KOR_ENG:
				{
                    // Order matters: handwriting alphabet mode is checked before handwriting
                    // Korean mode, so alphabet wins if both report true. Next comes Korean mode
                    // with a CJI, SKY or NARAGUL layout, which gives cji_kor_eng. Every remaining
                    // path, whatever the orientation or number mode, loads moa_icon_k_eng_k.
                    if(mService.isHalfHandwritingAlphabetMode() || mService.isHandwritingAlphabetMode()){
	                        icon_image = isInvert? keyboardViewForIcon.getResources().getDrawable(R.drawable.b_qwerty_h_icon_eng) 
	                                : keyboardViewForIcon.getResources().getDrawable(R.drawable.b_qwerty_h_icon_eng);
	                }else if(mService.isHalfHandwritingKoreanMode() || mService.isHandwritingKoreanMode()){
                        icon_image = isInvert? keyboardViewForIcon.getResources().getDrawable(R.drawable.b_qwerty_h_icon_kor) 
                                : keyboardViewForIcon.getResources().getDrawable(R.drawable.b_qwerty_h_icon_kor);
                    }else if(mService.isKoreanMode() && (mService.hasCJIKoreanMode() || mService.hasSKYKoreanMode() || mService.hasNARAGULKoreanMode()))
                    {
                            icon_image = isInvert? keyboardViewForIcon.getResources().getDrawable(R.drawable.cji_kor_eng) 
                            : keyboardViewForIcon.getResources().getDrawable(R.drawable.cji_kor_eng) ;
                    }else if(MoAKey.mDisplayMode != MoAConfig.SCREEN_PORTRAIT && (!mService.isKoreanMode() || !mService.hasMOAKEYKoreanMode())){
                        if(MoAKey.mDisplayMode == MoAConfig.SCREEN_LANDSCAPE && mService.isNumberMode()){
                            icon_image = isInvert? keyboardViewForIcon.getResources().getDrawable(R.drawable.moa_icon_k_eng_k) 
                                    : keyboardViewForIcon.getResources().getDrawable(R.drawable.moa_icon_k_eng_k);
                        }else{                           
                            icon_image = isInvert? keyboardViewForIcon.getResources().getDrawable(R.drawable.moa_icon_k_eng_k) 
                                    : keyboardViewForIcon.getResources().getDrawable(R.drawable.moa_icon_k_eng_k);
                        }
                    }else{
                            icon_image =    isInvert? keyboardViewForIcon.getResources().getDrawable(R.drawable.moa_icon_k_eng_k) 
                                    : keyboardViewForIcon.getResources().getDrawable(R.drawable.moa_icon_k_eng_k) ;
                    }
				}
				break;
			
			case 1000:
			    // Loads moum_key whatever isInvert is.
			    icon_image = isInvert ? keyboardViewForIcon
                        .getResources().getDrawable(R.drawable.moum_key)
                        : keyboardViewForIcon.getResources().getDrawable(
                                R.drawable.moum_key);
	            break;
			// Keyboard.KEYCODE_DELETE is the platform's delete code (-5). Outside the multi MoAKEY
			// and multi-launcher modes sym_keyboard_delete is always used; inside them, a key that
			// is not inverted gets the blacklabel variant instead.
			case Keyboard.KEYCODE_DELETE:			
		        	icon_image = !(mService.isMULTIMOAKEYKoreanMode()||mService.isKorMoAMultiLauncherMode())?
		        			isInvert? keyboardViewForIcon.getResources().getDrawable(R.drawable.sym_keyboard_delete)
		        				: keyboardViewForIcon.getResources().getDrawable(R.drawable.sym_keyboard_delete) :
		        				isInvert? keyboardViewForIcon.getResources().getDrawable(R.drawable.sym_keyboard_delete):
		                		keyboardViewForIcon.getResources().getDrawable(R.drawable.blacklabel_sym_keyboard_delete);
                break;
		    // The character constant '\t' is code 9. An icon is set only when Korean mode and both
		    // Korean launcher modes are off; otherwise the tab key gets null.
		    case '\t':
		        if(!mService.isKoreanMode() && !mService.isKorMoALauncherMode() && !mService.isKorMoAMultiLauncherMode()){
	                icon_image = isInvert?
                            keyboardViewForIcon.getResources().getDrawable(R.drawable.tab_portrait) 					                    
                                : keyboardViewForIcon.getResources().getDrawable(R.drawable.tab_portrait);
		    	}
            	break;
			case MoAGetKeyIconImage.KEYCODE_SPACE_TIP:
				// With hints on, the tip icon is shown, black when inverted. With hints off, the
				// same three-way choice as the non-phone space icon applies, but without a device
				// check, so phones also reach the landscape and portrait bars here.
				if (MoAKey.mHint)
				{
				    icon_image = isInvert? keyboardViewForIcon.getResources().getDrawable(R.drawable.black_space_tip)
				    	: keyboardViewForIcon.getResources().getDrawable(R.drawable.space_tip);
				}
				else {
				    icon_image = mCurrentViewKeyboard == MoAKey.mEMAILQwertyKeyboard.keyboard
	                                                                   || mCurrentViewKeyboard == MoAKey.mURLQwertyKeyboard.keyboard?
	                									isInvert? keyboardViewForIcon.getResources().getDrawable(R.drawable.space_landscape_invert) 
	                									        : keyboardViewForIcon.getResources().getDrawable(R.drawable.space_landscape)
	                									: (MoAKey.mDisplayMode == MoAConfig.SCREEN_LANDSCAPE  && mService.isKoreanMode())?
	                											isInvert? keyboardViewForIcon.getResources().getDrawable(R.drawable.space_landscape_invert) 
	                													: keyboardViewForIcon.getResources().getDrawable(R.drawable.space_landscape)	      			                					        			                					        
	                													: isInvert? keyboardViewForIcon.getResources().getDrawable(R.drawable.space_portrait_invert) : 
			                															keyboardViewForIcon.getResources().getDrawable(R.drawable.space_portrait);   
				}
				break;
		}
		// May be null; see the cases above that assign nothing.
		return icon_image;
	}

     /**
      * showSmartButton, not mService.mShowSmartButton, decides whether an icon is shown, and callers
      * pass true to force one. Returns null when it is false or when mLastMultiModalType is
      * outside 0 to 13.
      */
     private static Drawable getMultiModalIcon(boolean isInvert, MoAKeyboardView keyboardViewForIcon, boolean showSmartButton) {	        
         Drawable icon_image = null;
         // mLastMultiModalType is read from the service on every call. Each type from 0 to 13 has
         // its own label_black_modal drawable, and both arms of each isInvert choice load the same
         // one, so the result depends only on the type and showSmartButton. For example, type 7
         // with showSmartButton true gives label_black_modal_voice.
         if(mService.mLastMultiModalType == 0){
             if(showSmartButton)
             	icon_image = isInvert? keyboardViewForIcon.getResources().getDrawable(R.drawable.label_black_modal):keyboardViewForIcon.getResources().getDrawable(R.drawable.label_black_modal);
         }else if(mService.mLastMultiModalType == 1){
             if(showSmartButton){
            	 icon_image = isInvert? keyboardViewForIcon.getResources().getDrawable(R.drawable.label_black_modal_launchericon):keyboardViewForIcon.getResources().getDrawable(R.drawable.label_black_modal_launchericon);
             }
         }else if(mService.mLastMultiModalType == 2){
        	 if(showSmartButton)
				icon_image = isInvert? keyboardViewForIcon.getResources().getDrawable(R.drawable.label_black_modal_cursor):keyboardViewForIcon.getResources().getDrawable(R.drawable.label_black_modal_cursor);
         }else if(mService.mLastMultiModalType == 3){
        	 if(showSmartButton)
				icon_image = isInvert? keyboardViewForIcon.getResources().getDrawable(R.drawable.label_black_modal_commocial):keyboardViewForIcon.getResources().getDrawable(R.drawable.label_black_modal_commocial);
         }else if(mService.mLastMultiModalType == 4){
        	 if(showSmartButton)
				icon_image = isInvert? keyboardViewForIcon.getResources().getDrawable(R.drawable.label_black_modal_history):keyboardViewForIcon.getResources().getDrawable(R.drawable.label_black_modal_history);
         }else if(mService.mLastMultiModalType == 5){
    		if(showSmartButton)
				icon_image = isInvert? keyboardViewForIcon.getResources().getDrawable(R.drawable.label_black_modal_sm_btn):keyboardViewForIcon.getResources().getDrawable(R.drawable.label_black_modal_sm_btn);
         }else if(mService.mLastMultiModalType == 6){
            if(showSmartButton)
            	icon_image = isInvert? keyboardViewForIcon.getResources().getDrawable(R.drawable.label_black_modal_resize):keyboardViewForIcon.getResources().getDrawable(R.drawable.label_black_modal_resize);
         }
         else if(mService.mLastMultiModalType == 7){
        	 if(showSmartButton)
				icon_image = isInvert? keyboardViewForIcon.getResources().getDrawable(R.drawable.label_black_modal_voice):keyboardViewForIcon.getResources().getDrawable(R.drawable.label_black_modal_voice);
         }
         else if(mService.mLastMultiModalType == 8){
        	 if(showSmartButton)
				icon_image = isInvert? keyboardViewForIcon.getResources().getDrawable(R.drawable.label_black_modal_hw):keyboardViewForIcon.getResources().getDrawable(R.drawable.label_black_modal_hw);
         }
         else if(mService.mLastMultiModalType == 9){
        	 if(showSmartButton)
				icon_image = isInvert? keyboardViewForIcon.getResources().getDrawable(R.drawable.label_black_modal_ocr):keyboardViewForIcon.getResources().getDrawable(R.drawable.label_black_modal_ocr);
         }
         else if(mService.mLastMultiModalType == 10){
        	 if(showSmartButton)
				icon_image = isInvert? keyboardViewForIcon.getResources().getDrawable(R.drawable.label_black_modal_barcode):keyboardViewForIcon.getResources().getDrawable(R.drawable.label_black_modal_barcode);
         }
         else if(mService.mLastMultiModalType == 11){
        	 if(showSmartButton)
				icon_image = isInvert? keyboardViewForIcon.getResources().getDrawable(R.drawable.label_black_modal_skin):keyboardViewForIcon.getResources().getDrawable(R.drawable.label_black_modal_skin);
         }
         else if(mService.mLastMultiModalType == 12){
        	 if(showSmartButton)
				icon_image = isInvert? keyboardViewForIcon.getResources().getDrawable(R.drawable.label_black_modal_setting):keyboardViewForIcon.getResources().getDrawable(R.drawable.label_black_modal_setting);
         }
         else if(mService.mLastMultiModalType == 13){
        	 if(showSmartButton)
				icon_image = isInvert? keyboardViewForIcon.getResources().getDrawable(R.drawable.label_black_modal_emoticon):keyboardViewForIcon.getResources().getDrawable(R.drawable.label_black_modal_emoticon);
         }
         
         // A type with no branch skips every assignment, so the initial null comes back unchanged.
         return icon_image;
     }
}

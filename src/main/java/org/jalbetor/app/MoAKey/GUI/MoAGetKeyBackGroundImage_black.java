/*
 * Picks the background Drawable for one key of the black keyboard theme from the key's primary
 * code, its code count, its press state and the view drawing it. getInstance fills the static
 * collaborators (service, styleable set, key definitions, IME options, bubble state) and returns
 * one lazily created instance. getKeyBackGround then reads those statics. The choice first splits
 * on whether the drawing view is the service's main input view. It then walks a fixed order of
 * key-code tests, some of which compare the current keyboard by reference against the service's
 * keyboard objects or read global press and drag state. Most images are shared fields of the
 * styleable set, while selector, option and caps images are loaded from the view's resources on
 * the call.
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

public class MoAGetKeyBackGroundImage_black {
    private static MoAGetKeyBackGroundImage_black instance;
    /**
     * These statics are assigned only in getInstance and shared by every caller. getKeyBackGround
     * dereferences them without checks, so getInstance must have run before the first background
     * lookup.
     */
    private static MoAKey mService;
    private static MoAStyleableSet_black mMoAStyleableSet;
    private static KeyDefine mKeyDefine;
    private static MoAPrivateImeOptions mMoAPrivateImeOptions;

    /**
     * getKeyBackGround treats this code exactly like the space code 32.
     */
    public static final int   KEYCODE_SPACE_TIP = -188;
    public static boolean     LOG_OUTPUT;

    private static MoAShowKorBubble mMoAShowKorBubble;
    
	/**
	 * The collaborators are reassigned on every call, not just when the instance is first created,
	 * so each call rebinds them to whatever the singletons return at that moment. KeyDefine is
	 * constructed anew each time.
	 */
	public static MoAGetKeyBackGroundImage_black getInstance() {
		mService = MoAKey.getInstance();
		mMoAStyleableSet = MoAStyleableSet_black.getInstance();
		mKeyDefine = new KeyDefine();
		mMoAPrivateImeOptions = MoAPrivateImeOptions.getInstance();
		mMoAShowKorBubble = MoAShowKorBubble.getInstance();
		
		if (instance == null){
			instance = new MoAGetKeyBackGroundImage_black();
		}
		return instance;
	}
	
	/**
	 * The constructor sets none of the statics, so an instance obtained any other way still relies
	 * on getInstance having been called.
	 */
	protected MoAGetKeyBackGroundImage_black(){
		
	}
	
	/**
	 * Every path assigns a background, so null comes back only if the chosen field is itself null.
	 * The press flag matters only for selector keys and English keys, and codesLength only
	 * through the override at the end.
	 */
	public Drawable getKeyBackGround(int primaryCode, int codesLength, boolean press, MoAKeyboardView keyboardview){
		// The keyboard comes from the main input view, not from the keyboardview argument. It is
		// read only in the branch where those two are the same view, so every keyboard comparison
		// below concerns the main view's current keyboard.
		Keyboard mMoAKeyboard = MoAKey.mInputView.getKeyboard();
		Drawable returnKeyImage = null;

		// This is a reference comparison. Any other view gets only the MoA images: codes 21, 23
		// and 22 pick fixed images, and every other code is treated as the Ja key.
		if(keyboardview != MoAKey.mInputView) {
			// MoA (in/chen/ji/ja) keys drawn on a view other than the main input view
			if(primaryCode == 21){
				returnKeyImage = mMoAStyleableSet.mMoAInKeyBackground_black;
			}else if(primaryCode == 23){
				returnKeyImage = mMoAStyleableSet.mMoAChenKeyBackground_black;
			}else if(primaryCode == 22){
				returnKeyImage = mMoAStyleableSet.mMoAJiKeyBackground_black;
			}else{
				// Bubble state is tested before the long-press flag, so a state of 1, 2 or 3 wins
				// even while a long press is flagged. For example, state 0 with the long-press
				// flag set gives the long-press Ja image.
				if(mMoAShowKorBubble.mChangeButtonImage == 1){
					returnKeyImage = mMoAStyleableSet.mFocusOutMoAJaKeyBackground_black;
				}else if(mMoAShowKorBubble.mChangeButtonImage == 2){
					returnKeyImage = mMoAStyleableSet.mReFocusOutMoAJaKeyBackground_black;
				}else if(mMoAShowKorBubble.mChangeButtonImage == 3){
					returnKeyImage = mMoAStyleableSet.mDiagonalMoAJaKeyBackground_black;
				}else if(MoADragCheck.mChangeButtonImageForLongPress){
					returnKeyImage = mMoAStyleableSet.mLongMoAJaKeyBackground_black;
				}else{
					returnKeyImage = mMoAStyleableSet.mMoAJaKeyBackground_black;
				}
			}
			
		}else{
			if(primaryCode == Keyboard.KEYCODE_SHIFT){
				// With caps lock on, the caps drawable is loaded from resources. Otherwise shift
				// shares the function-key background with the plain soft keys.
				if (mService.getIsCapsLockOn()){
					returnKeyImage = keyboardview.getResources().getDrawable(R.drawable.qwerty_port_bg_caps_xml_black);
				}else{
					returnKeyImage = mMoAStyleableSet.mFunctionKeyBackground_black;
				}
			}else if(primaryCode == -116){
				// Codes -116 and -117 take fixed left and right option images regardless of
				// keyboard or press.
				returnKeyImage = keyboardview.getResources().getDrawable(R.drawable.sip_key_bg_option_left);        	
			}else if(primaryCode == -117){
				returnKeyImage = keyboardview.getResources().getDrawable(R.drawable.sip_key_bg_option_right);
			}else if (primaryCode == -153){
				// This is the view's dim colour field, distinct from the dim background used for
				// disabled keys further down.
				returnKeyImage = keyboardview.mKeyDimBackground_color_black;	
			}else if(primaryCode == Keyboard.KEYCODE_DELETE && 
					(mMoAKeyboard == mService.mHangulKeyboard_multi.keyboard || 
						mMoAKeyboard == mService.mLauncherKorMoAMultiKeyboard.keyboard)){
				// Only delete on the two multi keyboards lands here. Delete on any other keyboard
				// falls through to the later tests, such as the soft-key test.
				returnKeyImage = mMoAStyleableSet.mMoAInKeyBackground_black;
			}else if(primaryCode == -171){
				// For -171, the six Korean base keyboards get the select image with no press
				// variant. Any other keyboard gets the right image, and press swaps in its pressed
				// version.
				if(mMoAKeyboard == mService.mHangulKeyboard.keyboard ||
						mMoAKeyboard == mService.mHangulKeyboard_multi.keyboard ||
						mMoAKeyboard == mService.mHangulKeyboard_qwerty.keyboard ||
						mMoAKeyboard == mService.mHangulKeyboard_cji.keyboard ||
						mMoAKeyboard == mService.mHangulKeyboard_sky.keyboard ||
						mMoAKeyboard == mService.mHangulKeyboard_naragul.keyboard){
					returnKeyImage = keyboardview.getResources().getDrawable(R.drawable.blueblack_selecter_select);
				}else{	
					if(press){
						returnKeyImage = keyboardview.getResources().getDrawable(R.drawable.blueblack_selecter_right_press);
					}else{
						returnKeyImage = keyboardview.getResources().getDrawable(R.drawable.blueblack_selecter_right);
					}
				}
			}else if(primaryCode == -172){
				// For -172, the Korean base keyboards get the above image, the eighteen English
				// variants get select, and everything else gets right. For example, on the qwerty
				// English email keyboard the result is select whether or not the key is pressed.
				if(mMoAKeyboard == mService.mHangulKeyboard.keyboard ||
						mMoAKeyboard == mService.mHangulKeyboard_multi.keyboard ||
						mMoAKeyboard == mService.mHangulKeyboard_qwerty.keyboard ||
						mMoAKeyboard == mService.mHangulKeyboard_cji.keyboard ||
						mMoAKeyboard == mService.mHangulKeyboard_sky.keyboard ||
						mMoAKeyboard == mService.mHangulKeyboard_naragul.keyboard){
					if(press){
						returnKeyImage = keyboardview.getResources().getDrawable(R.drawable.blueblack_selecter_above_press);
					}else{
						returnKeyImage = keyboardview.getResources().getDrawable(R.drawable.blueblack_selecter_above);
					}
				}else if(mMoAKeyboard == mService.mHangulKeyboard_eng.keyboard ||
						mMoAKeyboard == mService.mHangulKeyboard_eng_email.keyboard ||
						mMoAKeyboard == mService.mHangulKeyboard_eng_url.keyboard ||
						mMoAKeyboard == mService.mHangulKeyboard_multi_eng.keyboard ||
						mMoAKeyboard == mService.mHangulKeyboard_multi_eng_email.keyboard || 
						mMoAKeyboard == mService.mHangulKeyboard_multi_eng_url.keyboard ||
						mMoAKeyboard == mService.mHangulKeyboard_qwerty_eng.keyboard ||
						mMoAKeyboard == mService.mHangulKeyboard_qwerty_eng_email.keyboard ||
						mMoAKeyboard == mService.mHangulKeyboard_qwerty_eng_url.keyboard || 
						mMoAKeyboard == mService.mHangulKeyboard_cji_eng.keyboard ||
						mMoAKeyboard == mService.mHangulKeyboard_cji_eng_email.keyboard ||
						mMoAKeyboard == mService.mHangulKeyboard_cji_eng_url.keyboard ||
						mMoAKeyboard == mService.mHangulKeyboard_sky_eng.keyboard ||
						mMoAKeyboard == mService.mHangulKeyboard_sky_eng_email.keyboard ||
						mMoAKeyboard == mService.mHangulKeyboard_sky_eng_url.keyboard ||
						mMoAKeyboard == mService.mHangulKeyboard_naragul_eng.keyboard ||
						mMoAKeyboard == mService.mHangulKeyboard_naragul_eng_email.keyboard ||
						mMoAKeyboard == mService.mHangulKeyboard_naragul_eng_url.keyboard){
					returnKeyImage = keyboardview.getResources().getDrawable(R.drawable.blueblack_selecter_select);
				}else{
					if(press){
						returnKeyImage = keyboardview.getResources().getDrawable(R.drawable.blueblack_selecter_right_press);
					}else{
						returnKeyImage = keyboardview.getResources().getDrawable(R.drawable.blueblack_selecter_right);
					}
				}
			}else if(primaryCode == -173){
				// For -173, the Korean base keyboards get right, the English variants get above,
				// and the eighteen symbol keyboards get select. Any keyboard outside these lists
				// falls back to right.
				if(mMoAKeyboard == mService.mHangulKeyboard.keyboard ||
						mMoAKeyboard == mService.mHangulKeyboard_multi.keyboard ||
						mMoAKeyboard == mService.mHangulKeyboard_qwerty.keyboard ||
						mMoAKeyboard == mService.mHangulKeyboard_cji.keyboard ||
						mMoAKeyboard == mService.mHangulKeyboard_sky.keyboard ||
						mMoAKeyboard == mService.mHangulKeyboard_naragul.keyboard){
					if(press){
						returnKeyImage = keyboardview.getResources().getDrawable(R.drawable.blueblack_selecter_right_press);
					}else{
						returnKeyImage = keyboardview.getResources().getDrawable(R.drawable.blueblack_selecter_right);
					}
				}else if(mMoAKeyboard == mService.mHangulKeyboard_eng.keyboard ||
						mMoAKeyboard == mService.mHangulKeyboard_eng_email.keyboard ||
						mMoAKeyboard == mService.mHangulKeyboard_eng_url.keyboard ||
						mMoAKeyboard == mService.mHangulKeyboard_multi_eng.keyboard ||
						mMoAKeyboard == mService.mHangulKeyboard_multi_eng_email.keyboard || 
						mMoAKeyboard == mService.mHangulKeyboard_multi_eng_url.keyboard ||
						mMoAKeyboard == mService.mHangulKeyboard_qwerty_eng.keyboard ||
						mMoAKeyboard == mService.mHangulKeyboard_qwerty_eng_email.keyboard ||
						mMoAKeyboard == mService.mHangulKeyboard_qwerty_eng_url.keyboard || 
						mMoAKeyboard == mService.mHangulKeyboard_cji_eng.keyboard ||
						mMoAKeyboard == mService.mHangulKeyboard_cji_eng_email.keyboard ||
						mMoAKeyboard == mService.mHangulKeyboard_cji_eng_url.keyboard ||
						mMoAKeyboard == mService.mHangulKeyboard_sky_eng.keyboard ||
						mMoAKeyboard == mService.mHangulKeyboard_sky_eng_email.keyboard ||
						mMoAKeyboard == mService.mHangulKeyboard_sky_eng_url.keyboard ||
						mMoAKeyboard == mService.mHangulKeyboard_naragul_eng.keyboard ||
						mMoAKeyboard == mService.mHangulKeyboard_naragul_eng_email.keyboard ||
						mMoAKeyboard == mService.mHangulKeyboard_naragul_eng_url.keyboard){
					if(press){
						returnKeyImage = keyboardview.getResources().getDrawable(R.drawable.blueblack_selecter_above_press);
					}else{
						returnKeyImage = keyboardview.getResources().getDrawable(R.drawable.blueblack_selecter_above);
					}
				}else if(mMoAKeyboard == mService.mHangulKeyboard_sym.keyboard || 
						mMoAKeyboard == mService.mHangulKeyboard_sym2.keyboard || 
						mMoAKeyboard == mService.mHangulKeyboard_sym3.keyboard || 
						mMoAKeyboard == mService.mHangulKeyboard_multi_sym.keyboard || 
						mMoAKeyboard == mService.mHangulKeyboard_multi_sym2.keyboard || 
						mMoAKeyboard == mService.mHangulKeyboard_multi_sym3.keyboard || 
						mMoAKeyboard == mService.mHangulKeyboard_qwerty_sym.keyboard || 
						mMoAKeyboard == mService.mHangulKeyboard_qwerty_sym2.keyboard || 
						mMoAKeyboard == mService.mHangulKeyboard_qwerty_sym3.keyboard || 
						mMoAKeyboard == mService.mHangulKeyboard_cji_sym.keyboard || 
						mMoAKeyboard == mService.mHangulKeyboard_cji_sym2.keyboard || 
						mMoAKeyboard == mService.mHangulKeyboard_cji_sym3.keyboard || 
						mMoAKeyboard == mService.mHangulKeyboard_sky_sym.keyboard || 
						mMoAKeyboard == mService.mHangulKeyboard_sky_sym2.keyboard || 
						mMoAKeyboard == mService.mHangulKeyboard_sky_sym3.keyboard || 
						mMoAKeyboard == mService.mHangulKeyboard_naragul_sym.keyboard || 
						mMoAKeyboard == mService.mHangulKeyboard_naragul_sym2.keyboard || 
						mMoAKeyboard == mService.mHangulKeyboard_naragul_sym3.keyboard){
					returnKeyImage = keyboardview.getResources().getDrawable(R.drawable.blueblack_selecter_select);
				}else{	
					if(press){
						returnKeyImage = keyboardview.getResources().getDrawable(R.drawable.blueblack_selecter_right_press);
					}else{
						returnKeyImage = keyboardview.getResources().getDrawable(R.drawable.blueblack_selecter_right);
					}
				}
			}else if(primaryCode == -174){
				// For -174, Korean and English keyboards together get right, symbol keyboards get
				// above, and the two half-handwriting keyboards get right. Unlike -171 to -173, a
				// keyboard matching none of these lists ends on select rather than right.
				if(mMoAKeyboard == mService.mHangulKeyboard.keyboard ||
						mMoAKeyboard == mService.mHangulKeyboard_multi.keyboard ||
						mMoAKeyboard == mService.mHangulKeyboard_qwerty.keyboard ||
						mMoAKeyboard == mService.mHangulKeyboard_cji.keyboard ||
						mMoAKeyboard == mService.mHangulKeyboard_sky.keyboard ||
						mMoAKeyboard == mService.mHangulKeyboard_naragul.keyboard ||
						mMoAKeyboard == mService.mHangulKeyboard_eng.keyboard ||
						mMoAKeyboard == mService.mHangulKeyboard_eng_email.keyboard ||
						mMoAKeyboard == mService.mHangulKeyboard_eng_url.keyboard ||
						mMoAKeyboard == mService.mHangulKeyboard_multi_eng.keyboard ||
						mMoAKeyboard == mService.mHangulKeyboard_multi_eng_email.keyboard || 
						mMoAKeyboard == mService.mHangulKeyboard_multi_eng_url.keyboard ||
						mMoAKeyboard == mService.mHangulKeyboard_qwerty_eng.keyboard ||
						mMoAKeyboard == mService.mHangulKeyboard_qwerty_eng_email.keyboard ||
						mMoAKeyboard == mService.mHangulKeyboard_qwerty_eng_url.keyboard || 
						mMoAKeyboard == mService.mHangulKeyboard_cji_eng.keyboard ||
						mMoAKeyboard == mService.mHangulKeyboard_cji_eng_email.keyboard ||
						mMoAKeyboard == mService.mHangulKeyboard_cji_eng_url.keyboard ||
						mMoAKeyboard == mService.mHangulKeyboard_sky_eng.keyboard ||
						mMoAKeyboard == mService.mHangulKeyboard_sky_eng_email.keyboard ||
						mMoAKeyboard == mService.mHangulKeyboard_sky_eng_url.keyboard ||
						mMoAKeyboard == mService.mHangulKeyboard_naragul_eng.keyboard ||
						mMoAKeyboard == mService.mHangulKeyboard_naragul_eng_email.keyboard ||
						mMoAKeyboard == mService.mHangulKeyboard_naragul_eng_url.keyboard){
					if(press){
						returnKeyImage = keyboardview.getResources().getDrawable(R.drawable.blueblack_selecter_right_press);
					}else{
						returnKeyImage = keyboardview.getResources().getDrawable(R.drawable.blueblack_selecter_right);
					}
				}else if(mMoAKeyboard == mService.mHangulKeyboard_sym.keyboard || 
						mMoAKeyboard == mService.mHangulKeyboard_sym2.keyboard || 
						mMoAKeyboard == mService.mHangulKeyboard_sym3.keyboard || 
						mMoAKeyboard == mService.mHangulKeyboard_multi_sym.keyboard || 
						mMoAKeyboard == mService.mHangulKeyboard_multi_sym2.keyboard || 
						mMoAKeyboard == mService.mHangulKeyboard_multi_sym3.keyboard || 
						mMoAKeyboard == mService.mHangulKeyboard_qwerty_sym.keyboard || 
						mMoAKeyboard == mService.mHangulKeyboard_qwerty_sym2.keyboard || 
						mMoAKeyboard == mService.mHangulKeyboard_qwerty_sym3.keyboard || 
						mMoAKeyboard == mService.mHangulKeyboard_cji_sym.keyboard || 
						mMoAKeyboard == mService.mHangulKeyboard_cji_sym2.keyboard || 
						mMoAKeyboard == mService.mHangulKeyboard_cji_sym3.keyboard || 
						mMoAKeyboard == mService.mHangulKeyboard_sky_sym.keyboard || 
						mMoAKeyboard == mService.mHangulKeyboard_sky_sym2.keyboard || 
						mMoAKeyboard == mService.mHangulKeyboard_sky_sym3.keyboard || 
						mMoAKeyboard == mService.mHangulKeyboard_naragul_sym.keyboard || 
						mMoAKeyboard == mService.mHangulKeyboard_naragul_sym2.keyboard || 
						mMoAKeyboard == mService.mHangulKeyboard_naragul_sym3.keyboard){
					if(press){
						returnKeyImage = keyboardview.getResources().getDrawable(R.drawable.blueblack_selecter_above_press);
					}else{
						returnKeyImage = keyboardview.getResources().getDrawable(R.drawable.blueblack_selecter_above);
					}
				}else if(mMoAKeyboard == mService.mHalfHandwritingKORKeyboard.keyboard ||
						mMoAKeyboard == mService.mHalfHandwritingKeyboard.keyboard){
					if(press){
						returnKeyImage = keyboardview.getResources().getDrawable(R.drawable.blueblack_selecter_right_press);
					}else{
						returnKeyImage = keyboardview.getResources().getDrawable(R.drawable.blueblack_selecter_right);
					}
				}else{
					returnKeyImage = keyboardview.getResources().getDrawable(R.drawable.blueblack_selecter_select);
				}
			}else if(primaryCode == -212){
				// For -212, only the half-handwriting keyboards get select. Every other keyboard
				// gets right, with its pressed version when press is true.
				if(mMoAKeyboard == mService.mHalfHandwritingKORKeyboard.keyboard ||
						mMoAKeyboard == mService.mHalfHandwritingKeyboard.keyboard){
					returnKeyImage = keyboardview.getResources().getDrawable(R.drawable.blueblack_selecter_select);
				}else{
					if(press){
						returnKeyImage = keyboardview.getResources().getDrawable(R.drawable.blueblack_selecter_right_press);
					}else{
						returnKeyImage = keyboardview.getResources().getDrawable(R.drawable.blueblack_selecter_right);
					}
				}
			}else if (keyboardview.isNormalSoftkeys(primaryCode)){
				// The view decides which codes count as plain soft keys. Because this test comes
				// after the selector codes, those codes never reach it.
				returnKeyImage = mMoAStyleableSet.mFunctionKeyBackground_black;
			}else if (mKeyDefine.IsEnglishKeyCode(primaryCode) && mService.isAlphabetMode()){
				// An English code reaches here only in alphabet mode; outside it, the code
				// continues to the later tests. Only caps lock plus press picks the caps image.
				// Shift with press and all other cases resolve to the same long-key image.
				if(mService.getIsCapsLockOn()&&press){
					returnKeyImage = mMoAStyleableSet.mEngCaps1Background_black;	
				}else if(!mService.getIsCapsLockOn() && mService.getIsShiftMode() && press){
					returnKeyImage = mMoAStyleableSet.mEngLongKey1Background_black;	
				}else{
					returnKeyImage = mMoAStyleableSet.mEngLongKey1Background_black;
				}
			}else if(mKeyDefine.IsLongKeyButtonOnSymbol(primaryCode) && mService.isSymbolMode()){
				// The symbol long-key image needs both a long-key symbol code and symbol mode.
				// Otherwise the code keeps falling through.
				returnKeyImage = mMoAStyleableSet.mSymbol1LongKey1Background_black;
			}else if (primaryCode == -115){
				// Codes -115, -233, -234, -284 and -285 get their images only if none of the
				// earlier soft-key, English or symbol tests has already claimed them.
				returnKeyImage = keyboardview.mKeyDimBackground_black;
			}else if(primaryCode == -233){
				returnKeyImage = keyboardview.mKeyTransparentNull;
			}else if(primaryCode == -234){
				returnKeyImage = keyboardview.mKeyTransparentAlpha;
			}else if(primaryCode == -284 || primaryCode == -285){
				returnKeyImage = mMoAStyleableSet.mEmptyKeyBackground_black;
			}else if(primaryCode == 32 || primaryCode == KEYCODE_SPACE_TIP){
				// Drag focus-out states 1 and 2 both give the space focus image. With any other
				// state, the popup image needs all three conditions (popup on, Korean mode, and
				// the service reporting MoA Korean mode); if any one is false, the popup-off
				// variant is used.
				if(MoADragCheck.mChangeButtonImageForFoucsOut == 1){
					returnKeyImage = mMoAStyleableSet.mSpaceFocusBackground_black;
				}else if(MoADragCheck.mChangeButtonImageForFoucsOut == 2){
					returnKeyImage = mMoAStyleableSet.mSpaceFocusBackground_black;
				}else{     	
					if(mService.mMoAPopupOnOff && mService.isKoreanMode() && mService.hasMOAKEYKoreanMode()){
						returnKeyImage = mMoAStyleableSet.mSpaceKeyBackground_black;
					}else{
						returnKeyImage = mMoAStyleableSet.mSpaceKeyBackground_black_popupoff;
					}	
				}   
			}else{
				// Every remaining code first passes the IME-options enable check in both
				// orientations. A disabled key gets the view's dim background whatever the mode or
				// bubble state.
				if (mService.mDisplayMode == MoAConfig.SCREEN_PORTRAIT){
					if(mMoAPrivateImeOptions.isThisKeyEnable(primaryCode)){
						if (mService.isKoreanMode() || mService.isKorLauncherMode()){
							// In portrait, both arms of each codes-1-to-5 test pick the same
							// field, so the result depends only on bubble state: 1 gives
							// focus-out, 2 re-focus-out, 3 the diagonal drag image, and anything
							// else the plain key background.
							if(mMoAShowKorBubble.mChangeButtonImage == 1){
								if(primaryCode == 1 ||
										primaryCode == 2 ||
										primaryCode == 3 ||
										primaryCode == 4 ||
										primaryCode == 5 ){
									returnKeyImage = mMoAStyleableSet.mFocusOutKeyBackground_black;
								}else{
									returnKeyImage = mMoAStyleableSet.mFocusOutKeyBackground_black;
								}
							}else if(mMoAShowKorBubble.mChangeButtonImage == 2){
								if(primaryCode == 1 ||
										primaryCode == 2 ||
										primaryCode == 3 ||
										primaryCode == 4 ||
										primaryCode == 5 ){
									returnKeyImage = mMoAStyleableSet.mReFocusOutKeyBackground_black;
								}else{
									returnKeyImage = mMoAStyleableSet.mReFocusOutKeyBackground_black;
								}
							}else if(mMoAShowKorBubble.mChangeButtonImage == 3){
								if(primaryCode == 1 ||
										primaryCode == 2 ||
										primaryCode == 3 ||
										primaryCode == 4 ||
										primaryCode == 5 ){
									returnKeyImage = mMoAStyleableSet.mtextinput_moa_button1_press_drag_back_Diagonal_black;
								}else{
									returnKeyImage = mMoAStyleableSet.mtextinput_moa_button1_press_drag_back_Diagonal_black;
								}
							}else{
								if(primaryCode == 1 ||
										primaryCode == 2 ||
										primaryCode == 3 ||
										primaryCode == 4 ||
										primaryCode == 5 ){
									returnKeyImage = mMoAStyleableSet.mKeyBackground_black;
								}else{
									returnKeyImage = mMoAStyleableSet.mKeyBackground_black;
								}	
							}
						}else {
							// Outside Korean and Korean-launcher modes, an enabled key gets the
							// plain background whether or not number mode is on.
							if (mService.isNumberMode()){
								returnKeyImage = mMoAStyleableSet.mKeyBackground_black;
							}else{
								returnKeyImage = mMoAStyleableSet.mKeyBackground_black;
							}
						}
					}else{
						returnKeyImage = keyboardview.mKeyDimBackground_black;
					}
				}else{
					// Non-portrait display modes use the same bubble-state mapping as portrait,
					// without the per-code test.
					if(mMoAPrivateImeOptions.isThisKeyEnable(primaryCode)){
						if (mService.isKoreanMode() || mService.isKorLauncherMode()){
							if(mMoAShowKorBubble.mChangeButtonImage == 1){
								returnKeyImage = mMoAStyleableSet.mFocusOutKeyBackground_black;
							}else if(mMoAShowKorBubble.mChangeButtonImage == 2){
								returnKeyImage = mMoAStyleableSet.mReFocusOutKeyBackground_black;
							}else if(mMoAShowKorBubble.mChangeButtonImage == 3){
								returnKeyImage = mMoAStyleableSet.mtextinput_moa_button1_press_drag_back_Diagonal_black;
							}else{
								returnKeyImage = mMoAStyleableSet.mKeyBackground_black;
							}
						}else{
							returnKeyImage = mMoAStyleableSet.mKeyBackground_black;
						}
					}else{
						returnKeyImage = keyboardview.mKeyDimBackground_black;
					}
				}
			}
		}

		// Key indexes above 1 always get the function key background
		if(codesLength > 1) {
			// This runs after every branch, so it replaces any earlier choice, including selector,
			// press or dim images. For example, code -171 with codesLength 2 returns the function
			// background, while codesLength 0 or 1 keeps the branch's pick.
			returnKeyImage = mMoAStyleableSet.mFunctionKeyBackground_black;
		}
		
		// The returned object may be a shared styleable-set or view field rather than a fresh
		// drawable, so callers that change its state affect every key using that field.
		return returnKeyImage;
	}
}

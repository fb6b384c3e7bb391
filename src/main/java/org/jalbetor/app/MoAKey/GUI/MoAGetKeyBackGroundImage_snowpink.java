/*
 * Picks the background Drawable for each key of the snowpink-themed soft keyboard. The class is a
 * singleton reached through getInstance, which on every call refreshes static references to the
 * input service, the snowpink styleable set, the private IME options and the bubble state before
 * returning the one shared object. getKeyBackGround then walks a long priority chain. For the
 * service's main input view it tests the key code, and for some codes the current layout (compared
 * by reference) and the pressed flag. For any other view it chooses among the bubble key
 * backgrounds. A key with more than one code always ends with the function-key background.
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
 * Keeps no per-instance state: all collaborators live in static fields, so every caller of
 * getInstance shares them and sees whatever the latest getInstance call assigned.
 */
public class MoAGetKeyBackGroundImage_snowpink {
	
	/**
	 * The static collaborators below are assigned only inside getInstance, so getKeyBackGround
	 * depends on getInstance having run at least once; calling it on an object built through the
	 * protected constructor alone would read unset fields.
	 */
	private static MoAKey mService;
	private static MoAStyleableSet_snowpink mMoAStyleableSet;
	private static KeyDefine mKeyDefine;
	private static MoAPrivateImeOptions mMoAPrivateImeOptions;
	private static MoAShowKorBubble mMoAShowKorBubble;
	/**
	 * The lazily created shared object handed out by getInstance; it is never reset, so the first
	 * object created stays in use for the life of the process.
	 */
	private static MoAGetKeyBackGroundImage_snowpink instance;
	
	public static boolean LOG_OUTPUT;
	
	/**
	 * Key code handled like the plain space key (32) in getKeyBackGround, so both share the space
	 * backgrounds.
	 */
	public final static int KEYCODE_SPACE_TIP = -188;
	
	/**
	 * Protected rather than private, so subclasses or classes in the same package can still
	 * construct objects directly, bypassing the field setup done in getInstance.
	 */
	protected MoAGetKeyBackGroundImage_snowpink() {}
	
	/**
	 * Re-fetches every collaborator on each call, even when the object already exists, so later
	 * calls pick up whatever singletons the other classes currently hand out.
	 */
	public static MoAGetKeyBackGroundImage_snowpink getInstance(){
		mService = MoAKey.getInstance();
		mMoAStyleableSet = MoAStyleableSet_snowpink.getInstance();
		// A fresh KeyDefine is built on every getInstance call instead of being cached, replacing
		// the previous one held in the static field.
		mKeyDefine = new KeyDefine();
		mMoAPrivateImeOptions = MoAPrivateImeOptions.getInstance();
		mMoAShowKorBubble = MoAShowKorBubble.getInstance();
		
    	// Lazy creation without synchronization: the object is built on the first call and the
    	// same object is returned afterwards.
    	if (instance == null) {
    		instance = new MoAGetKeyBackGroundImage_snowpink();
        }
    	
    	return instance;
	}
	
	/** 키보드별로 지정된 키버튼 색을 반환 */
	public Drawable getKeyBackGround(final int keyCode, int codesLength,
			boolean pressed, MoAKeyboardView baseKeyboardView) {
		// The branches below each assign this once; earlier tests take priority, so moving a
		// branch changes which background wins for keys that match more than one test.
		Drawable drawable = null;
		// The layout is always read from the service's main input view, even when another view
		// asked; only the main-view branch uses it.
		Keyboard keyboard=mService.mInputView.getKeyboard();
		// Reference comparison: only the service's own input view gets the key-code driven
		// backgrounds, and every other view falls through to the bubble-key logic in the else
		// block.
		if (baseKeyboardView == mService.mInputView)
				{
					// With caps lock on, the shift key loads a dedicated caps drawable from
					// resources; otherwise it shares the function-key background.
					if 		(keyCode == Keyboard.KEYCODE_SHIFT)
							{
								if (mService.getIsCapsLockOn() == true) 	{   		drawable = (baseKeyboardView.getResources()
									.getDrawable(R.drawable.qwerty_port_bg_caps_xml_snowpink));
								}
								else {
									drawable = mMoAStyleableSet.mFunctionKeyBackground_snowpink
									;
								}
							}
					else if ((keyCode == -116))
							{
								// Loaded from resources on each call rather than taken from the
								// styleable set, as are the other getResources().getDrawable
								// results in this method.
								drawable = (baseKeyboardView.getResources()
									.getDrawable(R.drawable.sip_key_bg_option_left));
							}
					else if ((keyCode == -117))
							{
								drawable = (baseKeyboardView.getResources()
									.getDrawable(R.drawable.sip_key_bg_option_right));
							}
					else if (keyCode == -153) 
							{
								// Uses the view's own dim background field, not a theme drawable,
								// so this key looks the same regardless of the snowpink set.
								drawable = baseKeyboardView
											.mKeyDimBackground_color_black;
							}
					else if  ((keyCode == Keyboard.KEYCODE_DELETE)&&((keyboard == mService.mHangulKeyboard_multi.keyboard)||(keyboard == mService.mLauncherKorMoAMultiKeyboard.keyboard)))
							{
								// Only on the two listed multi layouts does delete take this
								// background; on other layouts delete falls through to the later
								// tests, such as isNormalSoftkeys.
								drawable = mMoAStyleableSet.mMoAInKeyBackground_snowpink;
							}
					else if 	((keyCode == -171))
								{
									// On the six Hangul base layouts this key shows the select
									// drawable whatever the pressed flag; on every other layout it
									// shows the right drawable, pressed or not.
									if 		((keyboard == mService.mHangulKeyboard.keyboard)||(keyboard == mService.mHangulKeyboard_multi.keyboard)
											||(keyboard == mService.mHangulKeyboard_qwerty.keyboard)||(keyboard == mService.mHangulKeyboard_cji.keyboard)
											||(keyboard == mService.mHangulKeyboard_sky.keyboard)||(keyboard == mService.mHangulKeyboard_naragul.keyboard)
											)
											{
												drawable = (baseKeyboardView
																		.getResources()
																		.getDrawable(
																				R.drawable.blueblack_selecter_select));
											}
									else
									{
										drawable = (pressed==true) ?
												( baseKeyboardView
												.getResources()
												.getDrawable(
														R.drawable.black_selecter_right_press)) :
												( baseKeyboardView
																.getResources()
																.getDrawable(
																		R.drawable.black_selecter_right));
									}
								}
					else if 	((keyCode == -172))
								{
									// Three outcomes: Hangul base layouts get the above drawable,
									// or its pressed form; the listed English layouts get the
									// select drawable; any other layout gets the right drawable.
									// For example, on mHangulKeyboard_eng the result is
									// blueblack_selecter_select even while pressed.
									if 		((keyboard == mService.mHangulKeyboard.keyboard)||(keyboard == mService.mHangulKeyboard_multi.keyboard)
											||(keyboard == mService.mHangulKeyboard_qwerty.keyboard)||(keyboard == mService.mHangulKeyboard_cji.keyboard)
											||(keyboard == mService.mHangulKeyboard_sky.keyboard)||(keyboard == mService.mHangulKeyboard_naragul.keyboard)
											)
											{
												// The pressed variant is chosen only when pressed is
												// true, so the caller must pass the current touch
												// state for this key to change on touch.
												drawable = (pressed==true) ?
														( baseKeyboardView
														.getResources()
														.getDrawable(
																R.drawable.black_selecter_above_press)) :
														( baseKeyboardView
																		.getResources()
																		.getDrawable(
																				R.drawable.black_selecter_above));
											
											}
									else if ((keyboard == mService.mHangulKeyboard_eng.keyboard)||(keyboard == mService.mHangulKeyboard_eng_email.keyboard)
											||(keyboard == mService.mHangulKeyboard_eng_url.keyboard)||(keyboard == mService.mHangulKeyboard_multi_eng.keyboard)
											||(keyboard == mService.mHangulKeyboard_multi_eng_email.keyboard)||(keyboard == mService.mHangulKeyboard_multi_eng_url.keyboard)
											||(keyboard == mService.mHangulKeyboard_qwerty_eng.keyboard)||(keyboard == mService.mHangulKeyboard_qwerty_eng_email.keyboard)
											||(keyboard == mService.mHangulKeyboard_qwerty_eng_url.keyboard)||(keyboard == mService.mHangulKeyboard_cji_eng.keyboard)
											||(keyboard == mService.mHangulKeyboard_cji_eng_email.keyboard)||(keyboard == mService.mHangulKeyboard_cji_eng_url.keyboard)
											||(keyboard == mService.mHangulKeyboard_sky_eng.keyboard)||(keyboard == mService.mHangulKeyboard_sky_eng_email.keyboard)
											||(keyboard == mService.mHangulKeyboard_sky_eng_url.keyboard)||(keyboard == mService.mHangulKeyboard_naragul_eng.keyboard)
											||(keyboard == mService.mHangulKeyboard_naragul_eng_email.keyboard)||(keyboard == mService.mHangulKeyboard_naragul_eng_url.keyboard)
											)
											{
												// English layouts, including their email and URL
												// forms, mark this key as selected regardless of
												// pressed.
												drawable = (baseKeyboardView
																		.getResources()
																		.getDrawable(
																				R.drawable.blueblack_selecter_select));
											}
									else
									{
										// Fallback for layouts not listed above, for example
										// symbol or handwriting layouts.
										drawable = (pressed==true) ?
												( baseKeyboardView
												.getResources()
												.getDrawable(
														R.drawable.black_selecter_right_press)) :
												( baseKeyboardView
																.getResources()
																.getDrawable(
																		R.drawable.black_selecter_right));
									}
			
								}
					else if  	((keyCode == -173))
								{
									// Here the roles swap compared with the key above: Hangul
									// layouts get the right drawable, English layouts the above
									// drawable, symbol layouts the select drawable, and anything
									// else the right drawable.
									if ((keyboard == mService.mHangulKeyboard.keyboard)||(keyboard == mService.mHangulKeyboard_multi.keyboard)
											||(keyboard == mService.mHangulKeyboard_qwerty.keyboard)||(keyboard == mService.mHangulKeyboard_cji.keyboard)
											||(keyboard == mService.mHangulKeyboard_sky.keyboard)||(keyboard == mService.mHangulKeyboard_naragul.keyboard)
											)
									{
										drawable = (pressed==true) ?
												( baseKeyboardView
												.getResources()
												.getDrawable(
														R.drawable.black_selecter_right_press)) :
												( baseKeyboardView
																.getResources()
																.getDrawable(
																		R.drawable.black_selecter_right));
									}
									else if ((keyboard == mService.mHangulKeyboard_eng.keyboard)||(keyboard == mService.mHangulKeyboard_eng_email.keyboard)
											||(keyboard == mService.mHangulKeyboard_eng_url.keyboard)||(keyboard == mService.mHangulKeyboard_multi_eng.keyboard)
											||(keyboard == mService.mHangulKeyboard_multi_eng_email.keyboard)||(keyboard == mService.mHangulKeyboard_multi_eng_url.keyboard)
											||(keyboard == mService.mHangulKeyboard_qwerty_eng.keyboard)||(keyboard == mService.mHangulKeyboard_qwerty_eng_email.keyboard)
											||(keyboard == mService.mHangulKeyboard_qwerty_eng_url.keyboard)||(keyboard == mService.mHangulKeyboard_cji_eng.keyboard)
											||(keyboard == mService.mHangulKeyboard_cji_eng_email.keyboard)||(keyboard == mService.mHangulKeyboard_cji_eng_url.keyboard)
											||(keyboard == mService.mHangulKeyboard_sky_eng.keyboard)||(keyboard == mService.mHangulKeyboard_sky_eng_email.keyboard)
											||(keyboard == mService.mHangulKeyboard_sky_eng_url.keyboard)||(keyboard == mService.mHangulKeyboard_naragul_eng.keyboard)
											||(keyboard == mService.mHangulKeyboard_naragul_eng_email.keyboard)||(keyboard == mService.mHangulKeyboard_naragul_eng_url.keyboard)
											)
									{
										// Same English layout list as before, now mapped to the
										// above drawable with a pressed variant.
										drawable = (pressed==true) ?
												( baseKeyboardView
												.getResources()
												.getDrawable(
														R.drawable.black_selecter_above_press)) :
												( baseKeyboardView
																.getResources()
																.getDrawable(
																		R.drawable.black_selecter_above));
									}
									else if ((keyboard == mService.mHangulKeyboard_sym.keyboard)||(keyboard == mService.mHangulKeyboard_sym2.keyboard)
											||(keyboard == mService.mHangulKeyboard_sym3.keyboard)||(keyboard == mService.mHangulKeyboard_multi_sym.keyboard)
											||(keyboard == mService.mHangulKeyboard_multi_sym2.keyboard)||(keyboard == mService.mHangulKeyboard_multi_sym3.keyboard)
											||(keyboard == mService.mHangulKeyboard_qwerty_sym.keyboard)||(keyboard == mService.mHangulKeyboard_qwerty_sym2.keyboard)
											||(keyboard == mService.mHangulKeyboard_qwerty_sym3.keyboard)||(keyboard == mService.mHangulKeyboard_cji_sym.keyboard)
											||(keyboard == mService.mHangulKeyboard_cji_sym2.keyboard)||(keyboard == mService.mHangulKeyboard_cji_sym3.keyboard)
											||(keyboard == mService.mHangulKeyboard_sky_sym.keyboard)||(keyboard == mService.mHangulKeyboard_sky_sym2.keyboard)
											||(keyboard == mService.mHangulKeyboard_sky_sym3.keyboard)||(keyboard == mService.mHangulKeyboard_naragul_sym.keyboard)
											||(keyboard == mService.mHangulKeyboard_naragul_sym2.keyboard)||(keyboard == mService.mHangulKeyboard_naragul_sym3.keyboard)
											)
									{
										// All three symbol pages of every layout family select
										// this key without a pressed variant.
										drawable = (baseKeyboardView
																.getResources()
																.getDrawable(
																		R.drawable.blueblack_selecter_select));
									}
									else
									{
										drawable = (pressed==true) ?
												( baseKeyboardView
												.getResources()
												.getDrawable(
														R.drawable.black_selecter_right_press)) :
												( baseKeyboardView
																.getResources()
																.getDrawable(
																		R.drawable.black_selecter_right));
									}
								}
					else if 	((keyCode == -174))
								{
									// Hangul and English layouts share the right drawable; symbol
									// layouts get above; the two half-handwriting layouts get
									// right again; any other layout gets the plain black select
									// drawable, which differs from the blueblack select used
									// elsewhere.
									if ((keyboard == mService.mHangulKeyboard.keyboard)||(keyboard == mService.mHangulKeyboard_multi.keyboard)
											||(keyboard == mService.mHangulKeyboard_qwerty.keyboard)||(keyboard == mService.mHangulKeyboard_cji.keyboard)
											||(keyboard == mService.mHangulKeyboard_sky.keyboard)||(keyboard == mService.mHangulKeyboard_naragul.keyboard)
											||(keyboard == mService.mHangulKeyboard_eng.keyboard)||(keyboard == mService.mHangulKeyboard_eng_email.keyboard)
											||(keyboard == mService.mHangulKeyboard_eng_url.keyboard)||(keyboard == mService.mHangulKeyboard_multi_eng.keyboard)
											||(keyboard == mService.mHangulKeyboard_multi_eng_email.keyboard)||(keyboard == mService.mHangulKeyboard_multi_eng_url.keyboard)
											||(keyboard == mService.mHangulKeyboard_qwerty_eng.keyboard)||(keyboard == mService.mHangulKeyboard_qwerty_eng_email.keyboard)
											||(keyboard == mService.mHangulKeyboard_qwerty_eng_url.keyboard)||(keyboard == mService.mHangulKeyboard_cji_eng.keyboard)
											||(keyboard == mService.mHangulKeyboard_cji_eng_email.keyboard)||(keyboard == mService.mHangulKeyboard_cji_eng_url.keyboard)
											||(keyboard == mService.mHangulKeyboard_sky_eng.keyboard)||(keyboard == mService.mHangulKeyboard_sky_eng_email.keyboard)
											||(keyboard == mService.mHangulKeyboard_sky_eng_url.keyboard)||(keyboard == mService.mHangulKeyboard_naragul_eng.keyboard)
											||(keyboard == mService.mHangulKeyboard_naragul_eng_email.keyboard)||(keyboard == mService.mHangulKeyboard_naragul_eng_url.keyboard)
											)
									{
										drawable = (pressed==true) ?
												( baseKeyboardView
												.getResources()
												.getDrawable(
														R.drawable.black_selecter_right_press)) :
												( baseKeyboardView
																.getResources()
																.getDrawable(
																		R.drawable.black_selecter_right));
									}
									else if ((keyboard == mService.mHangulKeyboard_sym.keyboard)||(keyboard == mService.mHangulKeyboard_sym2.keyboard)
											||(keyboard == mService.mHangulKeyboard_sym3.keyboard)||(keyboard == mService.mHangulKeyboard_multi_sym.keyboard)
											||(keyboard == mService.mHangulKeyboard_multi_sym2.keyboard)||(keyboard == mService.mHangulKeyboard_multi_sym3.keyboard)
											||(keyboard == mService.mHangulKeyboard_qwerty_sym.keyboard)||(keyboard == mService.mHangulKeyboard_qwerty_sym2.keyboard)
											||(keyboard == mService.mHangulKeyboard_qwerty_sym3.keyboard)||(keyboard == mService.mHangulKeyboard_cji_sym.keyboard)
											||(keyboard == mService.mHangulKeyboard_cji_sym2.keyboard)||(keyboard == mService.mHangulKeyboard_cji_sym3.keyboard)
											||(keyboard == mService.mHangulKeyboard_sky_sym.keyboard)||(keyboard == mService.mHangulKeyboard_sky_sym2.keyboard)
											||(keyboard == mService.mHangulKeyboard_sky_sym3.keyboard)||(keyboard == mService.mHangulKeyboard_naragul_sym.keyboard)
											||(keyboard == mService.mHangulKeyboard_naragul_sym2.keyboard)||(keyboard == mService.mHangulKeyboard_naragul_sym3.keyboard)
											)
									{
										// Symbol pages show the above drawable, switching to its
										// pressed form while touched.
										drawable = (pressed==true) ?
												( baseKeyboardView
												.getResources()
												.getDrawable(
														R.drawable.black_selecter_above_press)) :
												( baseKeyboardView
																.getResources()
																.getDrawable(
																		R.drawable.black_selecter_above));
										}
									else if ((keyboard == mService.mHalfHandwritingKORKeyboard.keyboard)||(keyboard == mService.mHalfHandwritingKeyboard.keyboard)
											)
									{
										// Gives the same result as the first branch of this key,
										// but only the half-handwriting layouts reach it, since
										// all other listed layouts were matched earlier.
										drawable = (pressed==true) ?
												( baseKeyboardView
												.getResources()
												.getDrawable(
														R.drawable.black_selecter_right_press)) :
												( baseKeyboardView
																.getResources()
																.getDrawable(
																		R.drawable.black_selecter_right));
									}
									else
									{
										// Last fallback for this key; it ignores pressed.
										drawable = (baseKeyboardView
																.getResources()
																.getDrawable(
																		R.drawable.black_selecter_select));
									}
								}
					else if 	(keyCode == -212) {
										// The half-handwriting layouts select this key; on every
										// other layout it shows the right drawable with a pressed
										// variant.
										if ((keyboard == mService.mHalfHandwritingKORKeyboard.keyboard)||(keyboard == mService.mHalfHandwritingKeyboard.keyboard)
												)
										{
											drawable = (baseKeyboardView
																	.getResources()
																	.getDrawable(
																			R.drawable.blueblack_selecter_select));
											}
										else
										{
											drawable = (pressed==true) ?
													( baseKeyboardView
													.getResources()
													.getDrawable(
															R.drawable.black_selecter_right_press)) :
													( baseKeyboardView
																	.getResources()
																	.getDrawable(
																			R.drawable.black_selecter_right));
										}
									}
	
					else if 	(baseKeyboardView
										.isNormalSoftkeys(keyCode))
									{
										// 일반 소프트 키
										drawable = mMoAStyleableSet.mFunctionKeyBackground_snowpink
										;
									}
					else if ((mKeyDefine.IsEnglishKeyCode(keyCode) == true)&&(mService.isAlphabetMode() == true))
							{
								// Only when caps lock is on and the key is pressed does the caps
								// background appear; every other combination of caps lock, shift
								// and pressed lands on the long-key background. Because
								// isNormalSoftkeys is tested first, an English key code that is
								// also a normal soft key takes the function background instead.
								drawable =  (mService.getIsCapsLockOn() == true)&&(pressed == true) ?
											mMoAStyleableSet.mEngCaps1Background_snowpink
											: ((mService.getIsCapsLockOn() == false)&&(mService.getIsShiftMode() == true)&&(pressed == true)) ?
											mMoAStyleableSet.mEngLongKey1Background_snowpink
											: mMoAStyleableSet.mEngLongKey1Background_snowpink ;
							}
					else if 	((mKeyDefine.IsLongKeyButtonOnSymbol(keyCode)==true)&&(mService.isSymbolMode()==true))
								{
									// Applies only while the service reports symbol mode, so the
									// same key code on another layout drops through to the later
									// tests.
									drawable = mMoAStyleableSet.mSymbol1LongKey1Background_snowpink
									;
								}
					else if (keyCode == -115)										{		drawable = baseKeyboardView
																														.mKeyDimBackground_black;
																								}
					else if (keyCode == -233)									    {		drawable = baseKeyboardView
																														.mKeyTransparentNull;
																								}
					else if (keyCode == -234)										{		drawable = baseKeyboardView
																														.mKeyTransparentAlpha;
																								}
					else if  	((keyCode == -284)||(keyCode == -285))
								{
									// Both key codes share the theme's empty-key background.
									drawable = mMoAStyleableSet.mEmptyKeyBackground_snowpink
									;
								}
					else if  (keyCode == 32||keyCode == KEYCODE_SPACE_TIP)
								{	
									// Focus-out states 1 and 2 both give the focus space
									// background; any other value falls to the popup test below.
									if(MoADragCheck.mChangeButtonImageForFoucsOut == 1) {
										drawable = mMoAStyleableSet.mSpaceFocusBackground_snowpink
										;				
									}
									else if(MoADragCheck.mChangeButtonImageForFoucsOut == 2) {
										drawable = mMoAStyleableSet.mSpaceFocusBackground_snowpink
										;				
									}
									else
									{
										// The popup-on background needs all three: the popup
										// switch on, Korean mode, and hasMOAKEYKoreanMode true; if
										// any fails, the popup-off variant is used.
										drawable = ((MoAKey.mMoAPopupOnOff==true)&&(mService.isKoreanMode())&&(mService.hasMOAKEYKoreanMode()==true)) ?
													mMoAStyleableSet.mSpaceKeyBackground_snowpink
													: 
													mMoAStyleableSet.mSpaceKeyBackground_snowpink_popupoff
												;
									}
								}
					else if 	(mMoAPrivateImeOptions.isThisKeyEnable(keyCode) == false)
								{
									// Tested after every specific key code above, so disabling one
									// of those keys through the private IME options does not dim
									// it; only keys reaching this point are dimmed.
									drawable = baseKeyboardView
														.mKeyDimBackground_black;
								}
					else if		(MoAKey.mDisplayMode == MoAConfig.SCREEN_PORTRAIT)
								{
									// In Korean or Korean launcher mode, bubble state 1 gives the
									// focus-out background, 2 the re-focus-out background and 3
									// the diagonal drag background, whether or not the key code is
									// 1 to 5; any other state, or a non-Korean mode, gives the
									// plain key background. For example, mChangeButtonImage 2 with
									// isKoreanMode true yields mReFocusOutKeyBackground_snowpink.
									drawable =  (mService.isKoreanMode()==true)||(mService.isKorLauncherMode()==true) ?
												(mMoAShowKorBubble.mChangeButtonImage == 1) ?
												mMoAStyleableSet.mFocusOutKeyBackground_snowpink: 
												(mMoAShowKorBubble.mChangeButtonImage == 2) ?
												mMoAStyleableSet.mReFocusOutKeyBackground_snowpink:
												(mMoAShowKorBubble.mChangeButtonImage == 3) ?
												(keyCode == 1)||(keyCode == 2)||(keyCode == 3)||(keyCode == 4)||(keyCode == 5) ?
												mMoAStyleableSet.mtextinput_moa_button1_press_drag_back_Diagonal_snowpink: 
												mMoAStyleableSet.mtextinput_moa_button1_press_drag_back_Diagonal_snowpink:
												(keyCode == 1)||(keyCode == 2)||(keyCode == 3)||(keyCode == 4)||(keyCode == 5) ?
												mMoAStyleableSet.mKeyBackground_snowpink:  
												(mService.isNumberMode() == false) ? 
												mMoAStyleableSet.mKeyBackground_snowpink:  mMoAStyleableSet.mKeyBackground_snowpink :
															 mMoAStyleableSet.mKeyBackground_snowpink;
								}
					else
					{
									// Same expression as the portrait branch, so in the shown code
									// the display mode does not change which background is
									// returned.
									drawable =  (mService.isKoreanMode()==true)||(mService.isKorLauncherMode()==true) ?
												(mMoAShowKorBubble.mChangeButtonImage == 1) ?
												mMoAStyleableSet.mFocusOutKeyBackground_snowpink: 
												(mMoAShowKorBubble.mChangeButtonImage == 2) ?
												mMoAStyleableSet.mReFocusOutKeyBackground_snowpink:
												(mMoAShowKorBubble.mChangeButtonImage == 3) ?
												(keyCode == 1)||(keyCode == 2)||(keyCode == 3)||(keyCode == 4)||(keyCode == 5) ?
												mMoAStyleableSet.mtextinput_moa_button1_press_drag_back_Diagonal_snowpink: 
												mMoAStyleableSet.mtextinput_moa_button1_press_drag_back_Diagonal_snowpink:
												(keyCode == 1)||(keyCode == 2)||(keyCode == 3)||(keyCode == 4)||(keyCode == 5) ?
												mMoAStyleableSet.mKeyBackground_snowpink:  
												(mService.isNumberMode() == false) ? 
												mMoAStyleableSet.mKeyBackground_snowpink:  mMoAStyleableSet.mKeyBackground_snowpink :
															 mMoAStyleableSet.mKeyBackground_snowpink;
					}
		}
		else
		{
			// Keys shown outside the main input view: three fixed key codes get their own bubble
			// backgrounds, and all other keys follow the bubble and drag state below.
			if (keyCode == 21)
			{
				drawable = (mMoAStyleableSet.mMoAInKeyBackground_snowpink);
			}
			else if
			(keyCode == 23)
			{
				drawable =  (mMoAStyleableSet.mMoAChenKeyBackground_snowpink);
			}
			else if
			(keyCode == 22)
			{
				drawable =  (mMoAStyleableSet.mMoAJiKeyBackground_snowpink);
			}
			else
			{
				// Bubble states 1, 2 and 3 take priority in that order; only when none applies
				// does the long-press flag from MoADragCheck choose the long-press background over
				// the plain one.
				drawable = (mMoAShowKorBubble.mChangeButtonImage == 1) ? 
							mMoAStyleableSet.mFocusOutMoAJaKeyBackground_snowpink
							: (mMoAShowKorBubble.mChangeButtonImage == 2) ? 
							mMoAStyleableSet.mReFocusOutMoAJaKeyBackground_snowpink
							: (mMoAShowKorBubble.mChangeButtonImage == 3) ?
							mMoAStyleableSet.mDiagonalMoAJaKeyBackground_snowpink
							: (MoADragCheck.mChangeButtonImageForLongPress == true) ? 
							mMoAStyleableSet.mLongMoAJaKeyBackground_snowpink :  mMoAStyleableSet.mMoAJaKeyBackground_snowpink
							;
			}
		}

		// Runs after every branch, so any key with more than one code gets the function-key
		// background whatever was chosen above; for example, a space key with codesLength 2 loses
		// its space background.
		if(codesLength > 1)
		{
			drawable = mMoAStyleableSet.mFunctionKeyBackground_snowpink;
		}
		
		// The result is whatever the chain assigned; the method keeps no record of it, so each
		// redraw recomputes it from the current service and drag state.
		return drawable;
	}

}

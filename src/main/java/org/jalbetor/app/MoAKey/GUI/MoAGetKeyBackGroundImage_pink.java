/*
 * Chooses the background Drawable for each key of the pink-styled keyboard, based on its primary
 * code, how many codes the key carries, whether it is pressed and which MoAKeyboardView draws it.
 * getInstance refreshes the shared static collaborators (the MoAKey service, the pink styleable
 * set, the ime options and the Korean bubble helper) and returns one lazily created instance.
 * getKeyBackGround should be reached through that instance, since only getInstance sets the static
 * fields it reads. The method walks an ordered if/else chain: special function codes first, then
 * English, symbol, empty and space keys, then ordinary keys, each checked against the current
 * layout and the mode flags held in MoAKey, MoADragCheck and MoAShowKorBubble. A last check
 * replaces the choice with the function background for keys with more than one code.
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
 * Holds no instance state of its own: per-call inputs arrive as arguments and everything else is
 * read from static fields, so one shared instance serves every view.
 */
public class MoAGetKeyBackGroundImage_pink {
	public static boolean LOG_OUTPUT = false;

	/**
	 * Created on the first getInstance call and reused after that.
	 */
	private static MoAGetKeyBackGroundImage_pink instance = null;

	/**
	 * Static collaborators shared by every caller and overwritten on each getInstance call;
	 * getKeyBackGround reads them without null checks.
	 */
	private static MoAKey mService;
	private static MoAStyleableSet_pink mMoAStyleableSet;
	private static KeyDefine mKeyDefine;
	private static MoAPrivateImeOptions mMoAPrivateImeOptions;
	private static MoAShowKorBubble mMoAShowKorBubble;

	public static MoAGetKeyBackGroundImage_pink getInstance() {
		mService = MoAKey.getInstance();
		mMoAStyleableSet = MoAStyleableSet_pink.getInstance();
		// A new KeyDefine replaces the previous one on every call; here it is used only for its
		// IsEnglishKeyCode and IsLongKeyButtonOnSymbol checks.
		mKeyDefine = new KeyDefine();
		mMoAPrivateImeOptions = MoAPrivateImeOptions.getInstance();
		mMoAShowKorBubble = MoAShowKorBubble.getInstance();

		// The lookups above run before this check, so even when the instance already exists, each
		// call rebinds the static fields to whatever the other singletons return at that moment.
		if (instance == null)
			instance = new MoAGetKeyBackGroundImage_pink();

		return instance;
	}

	/**
	 * In normal use construction goes through getInstance, because only that method fills the
	 * static fields that getKeyBackGround depends on.
	 */
	protected MoAGetKeyBackGroundImage_pink() {

	}

	/**
	 * Extra code handled exactly like the space bar in getKeyBackGround, so a key carrying -188
	 * gets the same focus and popup-dependent backgrounds as code 32.
	 */
	public static final int KEYCODE_SPACE_TIP = -188;

	//KEYCODE 별로 KEYBOARD BACKGROUND IMAGE 지정해 준다
	public Drawable getKeyBackGround(int primaryCode, int codesLength, boolean isKeyPressed, MoAKeyboardView view) {
		// toshow always comes from MoAKey.mInputView, even when the view argument is another view. Keyboards
		// are compared by reference, so a layout matches only if it is the exact Keyboard object
		// held in that MoAKey field.
		Keyboard toshow = MoAKey.mInputView.getKeyboard();

		// Every branch below assigns buttonImage, so a null return can come only from a style-set
		// or view field that is itself null.
		Drawable buttonImage = null;

		// Keys drawn on the main input view follow the long chain below; keys on any other view
		// only separate codes 21, 22 and 23 from the rest. Order matters here: the first matching
		// test wins, so -5 reaches the delete test only after the shift and option tests fail, and
		// on a non-multi layout it falls through to the later soft-key checks.
		if (view == MoAKey.mInputView) {
			// Shift shows the caps drawable only while caps lock is on; plain shift mode keeps the
			// ordinary function background.
			if (primaryCode == Keyboard.KEYCODE_SHIFT) {
				if (mService.getIsCapsLockOn()) {
					buttonImage = view.getResources().getDrawable(R.drawable.qwerty_port_bg_caps_xml_snowpink);
				} else {
					buttonImage = mMoAStyleableSet.mFunctionKeyBackground_pink;
				}
			}else if (primaryCode == -116) {
				buttonImage = view.getResources().getDrawable(R.drawable.sip_key_bg_option_left);
			}else if (primaryCode == -117) {
				buttonImage = view.getResources().getDrawable(R.drawable.sip_key_bg_option_right);
			}else if (primaryCode == -153) {
				// Codes -153 and -115 both take dim drawables held by the view itself rather than
				// by the pink style set.
				buttonImage = view.mKeyDimBackground_color_black;
			}else if (primaryCode == Keyboard.KEYCODE_DELETE &&
					(toshow == MoAKey.mHangulKeyboard_multi.keyboard||
					toshow == MoAKey.mLauncherKorMoAMultiKeyboard.keyboard)) {
				// MoA 멀티 자판의 -5 키
				buttonImage = mMoAStyleableSet.mMoAInKeyBackground_pink;
			}else if (primaryCode == -171) {
				// 한글 자판
				if (toshow == MoAKey.mHangulKeyboard.keyboard||
						toshow == MoAKey.mHangulKeyboard_multi.keyboard||
						toshow == MoAKey.mHangulKeyboard_qwerty.keyboard||
						toshow == MoAKey.mHangulKeyboard_cji.keyboard||
						toshow == MoAKey.mHangulKeyboard_sky.keyboard||
						toshow == MoAKey.mHangulKeyboard_naragul.keyboard){
					// For -171, any of the six Hangul layouts gets the blueblack select drawable,
					// which has no pressed variant; every other layout gets the right drawable,
					// pressed or not.
					buttonImage = view.getResources().getDrawable(R.drawable.blueblack_selecter_select);
				}else{
					buttonImage = (isKeyPressed)?view.getResources().getDrawable(R.drawable.black_selecter_right_press):view.getResources().getDrawable(R.drawable.black_selecter_right);
				}
			}else if (primaryCode == -172) {
				// 한글 자판
				if (toshow == MoAKey.mHangulKeyboard.keyboard||
						toshow == MoAKey.mHangulKeyboard_multi.keyboard||
						toshow == MoAKey.mHangulKeyboard_qwerty.keyboard||
						toshow == MoAKey.mHangulKeyboard_cji.keyboard||
						toshow == MoAKey.mHangulKeyboard_sky.keyboard||
						toshow == MoAKey.mHangulKeyboard_naragul.keyboard){
					// For -172 the matching moves one family along: Hangul layouts get the above
					// drawable, and the eighteen English layouts (plain, email and url for each of
					// six families) get the blueblack select drawable.
					buttonImage = (isKeyPressed)?view.getResources().getDrawable(R.drawable.black_selecter_above_press):view.getResources().getDrawable(R.drawable.black_selecter_above);
				// 영문 자판
				}else if (toshow == MoAKey.mHangulKeyboard_eng.keyboard||
						toshow == MoAKey.mHangulKeyboard_eng_email.keyboard||
						toshow == MoAKey.mHangulKeyboard_eng_url.keyboard||
						toshow == MoAKey.mHangulKeyboard_multi_eng.keyboard||
						toshow == MoAKey.mHangulKeyboard_multi_eng_email.keyboard||
						toshow == MoAKey.mHangulKeyboard_multi_eng_url.keyboard||
						toshow == MoAKey.mHangulKeyboard_qwerty_eng.keyboard||
						toshow == MoAKey.mHangulKeyboard_qwerty_eng_email.keyboard||
						toshow == MoAKey.mHangulKeyboard_qwerty_eng_url.keyboard||
						toshow == MoAKey.mHangulKeyboard_cji_eng.keyboard||
						toshow == MoAKey.mHangulKeyboard_cji_eng_email.keyboard||
						toshow == MoAKey.mHangulKeyboard_cji_eng_url.keyboard||
						toshow == MoAKey.mHangulKeyboard_sky_eng.keyboard||
						toshow == MoAKey.mHangulKeyboard_sky_eng_email.keyboard||
						toshow == MoAKey.mHangulKeyboard_sky_eng_url.keyboard||
						toshow == MoAKey.mHangulKeyboard_naragul_eng.keyboard||
						toshow == MoAKey.mHangulKeyboard_naragul_eng_email.keyboard||
						toshow == MoAKey.mHangulKeyboard_naragul_eng_url.keyboard){
					buttonImage = view.getResources().getDrawable(R.drawable.blueblack_selecter_select);
				}else{
					buttonImage = (isKeyPressed)?view.getResources().getDrawable(R.drawable.black_selecter_right_press):view.getResources().getDrawable(R.drawable.black_selecter_right);
				}
			}else if (primaryCode == -173) {
				// 한글 자판
				if (toshow == MoAKey.mHangulKeyboard.keyboard||
						toshow == MoAKey.mHangulKeyboard_multi.keyboard||
						toshow == MoAKey.mHangulKeyboard_qwerty.keyboard||
						toshow == MoAKey.mHangulKeyboard_cji.keyboard||
						toshow == MoAKey.mHangulKeyboard_sky.keyboard||
						toshow == MoAKey.mHangulKeyboard_naragul.keyboard){
					// For -173, Hangul gives right, English gives above, the eighteen symbol
					// layouts give select, and anything else gives right. Example: an English
					// layout with the key pressed yields black_selecter_above_press.
					buttonImage = (isKeyPressed)?view.getResources().getDrawable(R.drawable.black_selecter_right_press):view.getResources().getDrawable(R.drawable.black_selecter_right);
				// 영문 자판
				}else if (toshow == MoAKey.mHangulKeyboard_eng.keyboard||
						toshow == MoAKey.mHangulKeyboard_eng_email.keyboard||
						toshow == MoAKey.mHangulKeyboard_eng_url.keyboard||
						toshow == MoAKey.mHangulKeyboard_multi_eng.keyboard||
						toshow == MoAKey.mHangulKeyboard_multi_eng_email.keyboard||
						toshow == MoAKey.mHangulKeyboard_multi_eng_url.keyboard||
						toshow == MoAKey.mHangulKeyboard_qwerty_eng.keyboard||
						toshow == MoAKey.mHangulKeyboard_qwerty_eng_email.keyboard||
						toshow == MoAKey.mHangulKeyboard_qwerty_eng_url.keyboard||
						toshow == MoAKey.mHangulKeyboard_cji_eng.keyboard||
						toshow == MoAKey.mHangulKeyboard_cji_eng_email.keyboard||
						toshow == MoAKey.mHangulKeyboard_cji_eng_url.keyboard||
						toshow == MoAKey.mHangulKeyboard_sky_eng.keyboard||
						toshow == MoAKey.mHangulKeyboard_sky_eng_email.keyboard||
						toshow == MoAKey.mHangulKeyboard_sky_eng_url.keyboard||
						toshow == MoAKey.mHangulKeyboard_naragul_eng.keyboard||
						toshow == MoAKey.mHangulKeyboard_naragul_eng_email.keyboard||
						toshow == MoAKey.mHangulKeyboard_naragul_eng_url.keyboard){
					buttonImage = (isKeyPressed)?view.getResources().getDrawable(R.drawable.black_selecter_above_press):view.getResources().getDrawable(R.drawable.black_selecter_above);
				// 기호 자판
				}else if (toshow == MoAKey.mHangulKeyboard_sym.keyboard||
						toshow == MoAKey.mHangulKeyboard_sym2.keyboard||
						toshow == MoAKey.mHangulKeyboard_sym3.keyboard||
						toshow == MoAKey.mHangulKeyboard_multi_sym.keyboard||
						toshow == MoAKey.mHangulKeyboard_multi_sym2.keyboard||
						toshow == MoAKey.mHangulKeyboard_multi_sym3.keyboard||
						toshow == MoAKey.mHangulKeyboard_qwerty_sym.keyboard||
						toshow == MoAKey.mHangulKeyboard_qwerty_sym2.keyboard||
						toshow == MoAKey.mHangulKeyboard_qwerty_sym3.keyboard||
						toshow == MoAKey.mHangulKeyboard_cji_sym.keyboard||
						toshow == MoAKey.mHangulKeyboard_cji_sym2.keyboard||
						toshow == MoAKey.mHangulKeyboard_cji_sym3.keyboard||
						toshow == MoAKey.mHangulKeyboard_sky_sym.keyboard||
						toshow == MoAKey.mHangulKeyboard_sky_sym2.keyboard||
						toshow == MoAKey.mHangulKeyboard_sky_sym3.keyboard||
						toshow == MoAKey.mHangulKeyboard_naragul_sym.keyboard||
						toshow == MoAKey.mHangulKeyboard_naragul_sym2.keyboard||
						toshow == MoAKey.mHangulKeyboard_naragul_sym3.keyboard){
					buttonImage = view.getResources().getDrawable(R.drawable.blueblack_selecter_select);
				}else{
					buttonImage = (isKeyPressed)?view.getResources().getDrawable(R.drawable.black_selecter_right_press):view.getResources().getDrawable(R.drawable.black_selecter_right);
				}
			}else if (primaryCode == -174) {
				// 한글, 영문 자판
				if (toshow == MoAKey.mHangulKeyboard.keyboard||
						toshow == MoAKey.mHangulKeyboard_multi.keyboard||
						toshow == MoAKey.mHangulKeyboard_qwerty.keyboard||
						toshow == MoAKey.mHangulKeyboard_cji.keyboard||
						toshow == MoAKey.mHangulKeyboard_sky.keyboard||
						toshow == MoAKey.mHangulKeyboard_naragul.keyboard||
						toshow == MoAKey.mHangulKeyboard_eng.keyboard||
						toshow == MoAKey.mHangulKeyboard_eng_email.keyboard||
						toshow == MoAKey.mHangulKeyboard_eng_url.keyboard||
						toshow == MoAKey.mHangulKeyboard_multi_eng.keyboard||
						toshow == MoAKey.mHangulKeyboard_multi_eng_email.keyboard||
						toshow == MoAKey.mHangulKeyboard_multi_eng_url.keyboard||
						toshow == MoAKey.mHangulKeyboard_qwerty_eng.keyboard||
						toshow == MoAKey.mHangulKeyboard_qwerty_eng_email.keyboard||
						toshow == MoAKey.mHangulKeyboard_qwerty_eng_url.keyboard||
						toshow == MoAKey.mHangulKeyboard_cji_eng.keyboard||
						toshow == MoAKey.mHangulKeyboard_cji_eng_email.keyboard||
						toshow == MoAKey.mHangulKeyboard_cji_eng_url.keyboard||
						toshow == MoAKey.mHangulKeyboard_sky_eng.keyboard||
						toshow == MoAKey.mHangulKeyboard_sky_eng_email.keyboard||
						toshow == MoAKey.mHangulKeyboard_sky_eng_url.keyboard||
						toshow == MoAKey.mHangulKeyboard_naragul_eng.keyboard||
						toshow == MoAKey.mHangulKeyboard_naragul_eng_email.keyboard||
						toshow == MoAKey.mHangulKeyboard_naragul_eng_url.keyboard){
					// For -174, Hangul and English layouts share the right drawable, symbol
					// layouts get above, and the two half-handwriting layouts get right again. Any
					// other layout falls to black_selecter_select, not the blueblack one.
					buttonImage = (isKeyPressed)?view.getResources().getDrawable(R.drawable.black_selecter_right_press):view.getResources().getDrawable(R.drawable.black_selecter_right);
				// 기호 자판
				}else if (toshow == MoAKey.mHangulKeyboard_sym.keyboard||
						toshow == MoAKey.mHangulKeyboard_sym2.keyboard||
						toshow == MoAKey.mHangulKeyboard_sym3.keyboard||
						toshow == MoAKey.mHangulKeyboard_multi_sym.keyboard||
						toshow == MoAKey.mHangulKeyboard_multi_sym2.keyboard||
						toshow == MoAKey.mHangulKeyboard_multi_sym3.keyboard||
						toshow == MoAKey.mHangulKeyboard_qwerty_sym.keyboard||
						toshow == MoAKey.mHangulKeyboard_qwerty_sym2.keyboard||
						toshow == MoAKey.mHangulKeyboard_qwerty_sym3.keyboard||
						toshow == MoAKey.mHangulKeyboard_cji_sym.keyboard||
						toshow == MoAKey.mHangulKeyboard_cji_sym2.keyboard||
						toshow == MoAKey.mHangulKeyboard_cji_sym3.keyboard||
						toshow == MoAKey.mHangulKeyboard_sky_sym.keyboard||
						toshow == MoAKey.mHangulKeyboard_sky_sym2.keyboard||
						toshow == MoAKey.mHangulKeyboard_sky_sym3.keyboard||
						toshow == MoAKey.mHangulKeyboard_naragul_sym.keyboard||
						toshow == MoAKey.mHangulKeyboard_naragul_sym2.keyboard||
						toshow == MoAKey.mHangulKeyboard_naragul_sym3.keyboard){
					buttonImage = (isKeyPressed)?view.getResources().getDrawable(R.drawable.black_selecter_above_press):view.getResources().getDrawable(R.drawable.black_selecter_above);
				}else if (toshow == MoAKey.mHalfHandwritingKORKeyboard.keyboard||
						toshow == MoAKey.mHalfHandwritingKeyboard.keyboard){
					buttonImage = (isKeyPressed)?view.getResources().getDrawable(R.drawable.black_selecter_right_press):view.getResources().getDrawable(R.drawable.black_selecter_right);
				}else{
					buttonImage = view.getResources().getDrawable(R.drawable.black_selecter_select);
				}
			}else if (primaryCode == -212) {
    			// Only the two half-handwriting layouts give -212 the blueblack select drawable;
    			// on every other layout it is drawn as the right drawable with its pressed
    			// variant.
    			if (toshow == MoAKey.mHalfHandwritingKORKeyboard.keyboard||
    					toshow == MoAKey.mHalfHandwritingKeyboard.keyboard){
    				buttonImage = view.getResources().getDrawable(R.drawable.blueblack_selecter_select);
    			}else{
    				buttonImage = (isKeyPressed)?view.getResources().getDrawable(R.drawable.black_selecter_right_press):view.getResources().getDrawable(R.drawable.black_selecter_right);
    			}
			}else if (view.isNormalSoftkeys(primaryCode)) {
				// Reached only for codes that failed every test above, so the special codes keep
				// their own images even if isNormalSoftkeys would also accept them.
				buttonImage = mMoAStyleableSet.mFunctionKeyBackground_pink;
			}else if (mKeyDefine.IsEnglishKeyCode(primaryCode) && mService.isAlphabetMode()) {
				// Only caps lock together with a press yields the caps background; the other two
				// cases, shift with a press and everything else, return the same long-key
				// background.
				if(mService.getIsCapsLockOn() && isKeyPressed){//대문자가 되었을때만 처리.
					buttonImage = mMoAStyleableSet.mEngCaps1Background_pink;
				}else if(!mService.getIsCapsLockOn() && mService.getIsShiftMode() && isKeyPressed) {
					buttonImage = mMoAStyleableSet.mEngLongKey1Background_pink;
				}else {
					buttonImage = mMoAStyleableSet.mEngLongKey1Background_pink;
				}
			}else if (mKeyDefine.IsLongKeyButtonOnSymbol(primaryCode)&& mService.isSymbolMode()) {
				// Applies only while the service is in symbol mode; the same code in any other
				// mode continues down the chain.
				buttonImage = mMoAStyleableSet.mSymbol1LongKey1Background_pink;
			}
			else if(primaryCode == -115) {
				buttonImage = view.mKeyDimBackground_black;
			}
			else if(primaryCode == -233){
				// -233 and -234 map to the view's transparent drawables, while -284 and -285 both
				// get the pink empty-key background.
				buttonImage = view.mKeyTransparentNull;
			}else if(primaryCode == -234){
				buttonImage = view.mKeyTransparentAlpha;
			}else if(primaryCode == -284){
				buttonImage = mMoAStyleableSet.mEmptyKeyBackground_pink;
			}else if(primaryCode == -285){
				buttonImage = mMoAStyleableSet.mEmptyKeyBackground_pink;
			}
			else if( (primaryCode == ' '  ||
					primaryCode == KEYCODE_SPACE_TIP||
					primaryCode == 32)){//스페이스는 따로 처리.

				// ' ' and 32 are the same int, so the test above matches two codes, 32 and
				// KEYCODE_SPACE_TIP. The drag state values 1 and 2 both give the focus background,
				// and any other value falls to the popup test.
				if(MoADragCheck.mChangeButtonImageForFoucsOut == 1){
					buttonImage = mMoAStyleableSet.mSpaceFocusBackground_pink;
				}

				else if(MoADragCheck.mChangeButtonImageForFoucsOut == 2){
					buttonImage = mMoAStyleableSet.mSpaceFocusBackground_pink;
				}

				else{
					// The popup-off background is used when the MoA popup is disabled, when the
					// service is not in Korean mode, or when hasMOAKEYKoreanMode is false; the
					// normal space background needs all three to pass.
					if(!MoAKey.mMoAPopupOnOff||
							(!mService.isKoreanMode()||!mService.hasMOAKEYKoreanMode()))
						buttonImage = mMoAStyleableSet.mSpaceKeyBackground_pink_popupoff;
					else
						buttonImage = mMoAStyleableSet.mSpaceKeyBackground_pink;
				}
			}
			else{
				// Portrait and landscape reach the same drawables. A key that isThisKeyEnable
				// rejects is dimmed, Korean or Korean-launcher mode picks by mChangeButtonImage,
				// and other modes use the plain key background.
				if(MoAKey.mDisplayMode == MoAConfig.SCREEN_PORTRAIT){

					if(mMoAPrivateImeOptions.isThisKeyEnable(primaryCode)){
						if(mService.isKoreanMode()||mService.isKorLauncherMode()){
							// mChangeButtonImage values 1, 2 and 3 select the focus-out,
							// refocus-out and diagonal drag backgrounds, and any other value
							// selects the plain one. The inner test for codes 1 to 5 leads to the
							// same drawable in both arms, so only mChangeButtonImage decides.
							if(mMoAShowKorBubble.mChangeButtonImage == 1){
								if(primaryCode == 1 ||primaryCode == 2||primaryCode == 3||primaryCode == 4||primaryCode == 5){
									buttonImage = mMoAStyleableSet.mFocusOutKeyBackground_pink;
								}
								else
									buttonImage = mMoAStyleableSet.mFocusOutKeyBackground_pink;
							}
							else if(mMoAShowKorBubble.mChangeButtonImage == 2){
								if(primaryCode == 1 ||primaryCode == 2||primaryCode == 3||primaryCode == 4||primaryCode == 5){
									buttonImage = mMoAStyleableSet.mReFocusOutKeyBackground_pink;
								}
								else
									buttonImage = mMoAStyleableSet.mReFocusOutKeyBackground_pink;
							}
							else if(mMoAShowKorBubble.mChangeButtonImage == 3){
								if(primaryCode == 1 ||primaryCode == 2||primaryCode == 3||primaryCode == 4||primaryCode == 5){
									buttonImage = mMoAStyleableSet.mtextinput_moa_button1_press_drag_back_Diagonal_pink;
								}
								else
									buttonImage = mMoAStyleableSet.mtextinput_moa_button1_press_drag_back_Diagonal_pink;
							}
							else
								if(primaryCode == 1 ||primaryCode == 2||primaryCode == 3||primaryCode == 4||primaryCode == 5){
									buttonImage = mMoAStyleableSet.mKeyBackground_pink;
								}
								else
									buttonImage = mMoAStyleableSet.mKeyBackground_pink;
						}else{
							// Number mode and every other non-Korean mode get the same plain
							// background here.
							if(mService.isNumberMode()){
								buttonImage = mMoAStyleableSet.mKeyBackground_pink;
							}else{
								buttonImage = mMoAStyleableSet.mKeyBackground_pink;
							}
						}
					}else{
						// Disabled keys use the view's dim drawable in either orientation.
						buttonImage = view.mKeyDimBackground_black;
					}
				}else{
					if(mMoAPrivateImeOptions.isThisKeyEnable(primaryCode)){
						if(mService.isKoreanMode()||mService.isKorLauncherMode()){
							if(mMoAShowKorBubble.mChangeButtonImage == 1){
								buttonImage = mMoAStyleableSet.mFocusOutKeyBackground_pink;
							}
							else if(mMoAShowKorBubble.mChangeButtonImage == 2){
								buttonImage = mMoAStyleableSet.mReFocusOutKeyBackground_pink;
							}
							else if(mMoAShowKorBubble.mChangeButtonImage == 3){
								buttonImage = mMoAStyleableSet.mtextinput_moa_button1_press_drag_back_Diagonal_pink;
							}
							else
								buttonImage = mMoAStyleableSet.mKeyBackground_pink;
						}else{
							buttonImage = mMoAStyleableSet.mKeyBackground_pink;
						}
					}else{
						buttonImage = view.mKeyDimBackground_black;
					}
				}
			}
		}
		else if (primaryCode == 21){ // IN KEY
			// On views other than mInputView, only codes 21, 23 and 22 have fixed backgrounds;
			// every other code gets one of the Ja-key backgrounds below.
			buttonImage = mMoAStyleableSet.mMoAInKeyBackground_pink;
		}
		else if (primaryCode == 23){ // CHEN KEY
			buttonImage = mMoAStyleableSet.mMoAChenKeyBackground_pink;
		}
		else if (primaryCode == 22){ // JI KEY
			buttonImage = mMoAStyleableSet.mMoAJiKeyBackground_pink;
		}
		else{
			// The mChangeButtonImage drag state is checked before the long-press flag. For
			// example, with mChangeButtonImage at 2 and a long press active, the refocus
			// background still wins.
			if(mMoAShowKorBubble.mChangeButtonImage == 1){
				buttonImage = mMoAStyleableSet.mFocusOutMoAJaKeyBackground_pink;
			}
			else if(mMoAShowKorBubble.mChangeButtonImage == 2){
				buttonImage = mMoAStyleableSet.mReFocusOutMoAJaKeyBackground_pink;
			}
			else if(mMoAShowKorBubble.mChangeButtonImage == 3){
				buttonImage = mMoAStyleableSet.mDiagonalMoAJaKeyBackground_pink;
			}
			else if(MoADragCheck.mChangeButtonImageForLongPress){
				buttonImage = mMoAStyleableSet.mLongMoAJaKeyBackground_pink;
			}
			else
				buttonImage = mMoAStyleableSet.mMoAJaKeyBackground_pink;
		}

		//코드가 2개 이상인 키는 기능키 배경 사용
		if(codesLength > 1){
			// Runs after every branch, so a key with two or more codes always shows the function
			// background, even a space or selector key; a codesLength of 0 or 1 leaves the earlier
			// choice intact.
			buttonImage = mMoAStyleableSet.mFunctionKeyBackground_pink;
		}

		return buttonImage;
	}
}

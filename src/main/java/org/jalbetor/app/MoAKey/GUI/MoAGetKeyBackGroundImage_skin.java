/*
 * Chooses the background Drawable for one key, given its code, its codes length, its pressed state
 * and the view that draws it. The first stage depends on the view. For the service's main input
 * view, it runs an ordered chain of key-code checks, keyboard identity checks, input-mode flags,
 * theme flags and display mode. For any other view, it checks a few key codes and the bubble and
 * drag state. The result is then replaced with the function-key background when codesLength
 * exceeds 1. Finally, theme colors above 4 may swap it for a transparent or user-skin image.
 * getKeyBackGround reads static collaborators that only getInstance assigns, so getInstance must
 * run first.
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
 * Picks the background drawable of a key for the current keyboard, mode and skin.
 */
public class MoAGetKeyBackGroundImage_skin {
	public static boolean LOG_OUTPUT = false;

	/**
	 * Treated exactly like the space character (code 32) in the space branch, so both get the same
	 * focus and popup-dependent backgrounds.
	 */
	public static final int KEYCODE_SPACE_TIP = -188; // custom code

	/**
	 * The five collaborators below are static and are reassigned on every getInstance call, not
	 * only when the singleton is first built.
	 */
	private static MoAKey mService;
	private static MoAStyleableSet mMoAStyleableSet;
	private static KeyDefine mKeyDefine;
	private static MoAPrivateImeOptions mMoAPrivateImeOptions;
	private static MoAShowKorBubble mMoAShowKorBubble;

	/**
	 * Built on the first getInstance call and returned unchanged afterwards; it holds no
	 * per-instance state, since all working data lives in the static fields.
	 */
	private static MoAGetKeyBackGroundImage_skin instance = null;

	/**
	 * Refreshes every static collaborator before the null check, so even a repeat call rebinds
	 * them to whatever the other singletons return at that moment, then lazily creates the shared
	 * instance.
	 */
	public static MoAGetKeyBackGroundImage_skin getInstance() {
		mService = MoAKey.getInstance();
		mMoAStyleableSet = MoAStyleableSet.getInstance();
		// Unlike the other collaborators, which come from their own getInstance, a fresh KeyDefine
		// is created on every call and replaces the previous one.
		mKeyDefine = new KeyDefine();
		mMoAPrivateImeOptions = MoAPrivateImeOptions.getInstance();
		mMoAShowKorBubble = MoAShowKorBubble.getInstance();

		if (instance == null) {
			instance = new MoAGetKeyBackGroundImage_skin();
		}

		return instance;
	}

	/**
	 * Kept empty because the collaborators are static; an instance made through this constructor
	 * without a getInstance call would see unset fields.
	 */
	protected MoAGetKeyBackGroundImage_skin() {

	}

	/**
	 * Each key code is matched against the branches in order and only the first match applies, so
	 * a code that also belongs to a later group (soft keys, English keys) gets the earlier,
	 * specific drawable. mService.mInputView is dereferenced before the view check, so it must be
	 * set on every call.
	 */
	public Drawable getKeyBackGround(int keyCode, int codesLength, boolean pressed, MoAKeyboardView view) {

		Drawable backDrawable = null;

		// Taken from the service's main view, not from the view argument. All keyboard
		// comparisons below are reference checks against each wrapper's keyboard field.
		Keyboard curKeyboard = mService.mInputView.getKeyboard();

		// Identity comparison: only the exact main view object takes this branch. Any other
		// MoAKeyboardView, even one sharing a keyboard, takes the else branch.
		if (view == mService.mInputView) {

			// Shift uses a caps drawable fetched from resources while caps lock is on; otherwise
			// it shares the function-key background from the styleable set.
			if (keyCode == Keyboard.KEYCODE_SHIFT) {
				if (mService.getIsCapsLockOn()) {
					backDrawable = view.getResources().getDrawable(R.drawable.qwerty_port_bg_caps_xml);
				} else
					backDrawable = mMoAStyleableSet.mFunctionKeyBackground;
			}

			else if (keyCode == -116) {
				// Codes -116 and -117 always get fixed resource drawables, whatever the keyboard,
				// mode or pressed state.
				backDrawable = view.getResources().getDrawable(R.drawable.sip_key_bg_option_left);
			} else if (keyCode == -117) {
				backDrawable = view.getResources().getDrawable(R.drawable.sip_key_bg_option_right);

			}

			else if (keyCode == -153) {
				// Uses the view's own dim color drawable rather than a resource or styleable-set
				// image.
				backDrawable = view.mKeyDimBackground_color;
			} else if (keyCode == -171) {

				// For -171, the six base Hangul keyboards get the select drawable whatever the
				// pressed state. Every other keyboard, listed in the second group or not, gets
				// selecter_right or selecter_right_press depending on pressed.
				if (curKeyboard == mService.mHangulKeyboard.keyboard
						|| curKeyboard == mService.mHangulKeyboard_multi.keyboard
						|| curKeyboard == mService.mHangulKeyboard_qwerty.keyboard
						|| curKeyboard == mService.mHangulKeyboard_cji.keyboard
						|| curKeyboard == mService.mHangulKeyboard_sky.keyboard
						|| curKeyboard == mService.mHangulKeyboard_naragul.keyboard) {
					backDrawable = view.getResources().getDrawable(R.drawable.blueblack_selecter_select);
				}

				else if (curKeyboard == mService.mHangulKeyboard_eng.keyboard
						|| curKeyboard == mService.mHangulKeyboard_eng_email.keyboard
						|| curKeyboard == mService.mHangulKeyboard_eng_url.keyboard
						|| curKeyboard == mService.mHangulKeyboard_multi_eng.keyboard
						|| curKeyboard == mService.mHangulKeyboard_multi_eng_email.keyboard
						|| curKeyboard == mService.mHangulKeyboard_multi_eng_url.keyboard
						|| curKeyboard == mService.mHangulKeyboard_qwerty_eng.keyboard
						|| curKeyboard == mService.mHangulKeyboard_qwerty_eng_email.keyboard
						|| curKeyboard == mService.mHangulKeyboard_qwerty_eng_url.keyboard
						|| curKeyboard == mService.mHangulKeyboard_cji_eng.keyboard
						|| curKeyboard == mService.mHangulKeyboard_cji_eng_email.keyboard
						|| curKeyboard == mService.mHangulKeyboard_cji_eng_url.keyboard
						|| curKeyboard == mService.mHangulKeyboard_sky_eng.keyboard
						|| curKeyboard == mService.mHangulKeyboard_sky_eng_email.keyboard
						|| curKeyboard == mService.mHangulKeyboard_sky_eng_url.keyboard
						|| curKeyboard == mService.mHangulKeyboard_naragul_eng.keyboard
						|| curKeyboard == mService.mHangulKeyboard_naragul_eng_email.keyboard
						|| curKeyboard == mService.mHangulKeyboard_naragul_eng_url.keyboard

						|| curKeyboard == mService.mHangulKeyboard_sym.keyboard
						|| curKeyboard == mService.mHangulKeyboard_sym2.keyboard
						|| curKeyboard == mService.mHangulKeyboard_sym3.keyboard

						|| curKeyboard == mService.mHangulKeyboard_multi_sym.keyboard
						|| curKeyboard == mService.mHangulKeyboard_multi_sym2.keyboard
						|| curKeyboard == mService.mHangulKeyboard_multi_sym3.keyboard

						|| curKeyboard == mService.mHangulKeyboard_qwerty_sym.keyboard
						|| curKeyboard == mService.mHangulKeyboard_qwerty_sym2.keyboard
						|| curKeyboard == mService.mHangulKeyboard_qwerty_sym3.keyboard

						|| curKeyboard == mService.mHangulKeyboard_cji_sym.keyboard
						|| curKeyboard == mService.mHangulKeyboard_cji_sym2.keyboard
						|| curKeyboard == mService.mHangulKeyboard_cji_sym3.keyboard

						|| curKeyboard == mService.mHangulKeyboard_sky_sym.keyboard
						|| curKeyboard == mService.mHangulKeyboard_sky_sym2.keyboard
						|| curKeyboard == mService.mHangulKeyboard_sky_sym3.keyboard

						|| curKeyboard == mService.mHangulKeyboard_naragul_sym.keyboard
						|| curKeyboard == mService.mHangulKeyboard_naragul_sym2.keyboard
						|| curKeyboard == mService.mHangulKeyboard_naragul_sym3.keyboard

						|| curKeyboard == mService.mHalfHandwritingKORKeyboard.keyboard
						|| curKeyboard == mService.mHalfHandwritingKeyboard.keyboard) {
					if (pressed) {
						backDrawable = view.getResources().getDrawable(R.drawable.selecter_right_press);
					} else {
						backDrawable = view.getResources().getDrawable(R.drawable.selecter_right);
					}
				}

				else {
					if (pressed) {
						backDrawable = view.getResources().getDrawable(R.drawable.selecter_right_press);
					} else {
						backDrawable = view.getResources().getDrawable(R.drawable.selecter_right);
					}
				}

			} else if (keyCode == -172) {

				// For -172, base Hangul keyboards get the above drawables, and the English, email
				// and URL variants get the select drawable. Any other keyboard, e.g. a symbol
				// page, gets the right drawables, chosen by pressed.
				if (curKeyboard == mService.mHangulKeyboard.keyboard
						|| curKeyboard == mService.mHangulKeyboard_multi.keyboard
						|| curKeyboard == mService.mHangulKeyboard_qwerty.keyboard
						|| curKeyboard == mService.mHangulKeyboard_cji.keyboard
						|| curKeyboard == mService.mHangulKeyboard_sky.keyboard
						|| curKeyboard == mService.mHangulKeyboard_naragul.keyboard) {
					if (pressed) {
						backDrawable = view.getResources().getDrawable(R.drawable.selecter_above_press);
					} else {
						backDrawable = view.getResources().getDrawable(R.drawable.selecter_above);
					}
				} else if (curKeyboard == mService.mHangulKeyboard_eng.keyboard
						|| curKeyboard == mService.mHangulKeyboard_eng_email.keyboard
						|| curKeyboard == mService.mHangulKeyboard_eng_url.keyboard
						|| curKeyboard == mService.mHangulKeyboard_multi_eng.keyboard
						|| curKeyboard == mService.mHangulKeyboard_multi_eng_email.keyboard
						|| curKeyboard == mService.mHangulKeyboard_multi_eng_url.keyboard
						|| curKeyboard == mService.mHangulKeyboard_qwerty_eng.keyboard
						|| curKeyboard == mService.mHangulKeyboard_qwerty_eng_email.keyboard
						|| curKeyboard == mService.mHangulKeyboard_qwerty_eng_url.keyboard
						|| curKeyboard == mService.mHangulKeyboard_cji_eng.keyboard
						|| curKeyboard == mService.mHangulKeyboard_cji_eng_email.keyboard
						|| curKeyboard == mService.mHangulKeyboard_cji_eng_url.keyboard
						|| curKeyboard == mService.mHangulKeyboard_sky_eng.keyboard
						|| curKeyboard == mService.mHangulKeyboard_sky_eng_email.keyboard
						|| curKeyboard == mService.mHangulKeyboard_sky_eng_url.keyboard
						|| curKeyboard == mService.mHangulKeyboard_naragul_eng.keyboard
						|| curKeyboard == mService.mHangulKeyboard_naragul_eng_email.keyboard
						|| curKeyboard == mService.mHangulKeyboard_naragul_eng_url.keyboard) {
					backDrawable = view.getResources().getDrawable(R.drawable.blueblack_selecter_select);
				} else {
					if (pressed) {
						backDrawable = view.getResources().getDrawable(R.drawable.selecter_right_press);
					} else {
						backDrawable = view.getResources().getDrawable(R.drawable.selecter_right);
					}
				}

			}

			else if (keyCode == -173) {

				// For -173, base Hangul keyboards get the right drawables and English variants get
				// the above drawables. The symbol pages are the group that shows the select
				// drawable regardless of pressed. Everything else falls back to the right
				// drawables.
				if (curKeyboard == mService.mHangulKeyboard.keyboard
						|| curKeyboard == mService.mHangulKeyboard_multi.keyboard
						|| curKeyboard == mService.mHangulKeyboard_qwerty.keyboard
						|| curKeyboard == mService.mHangulKeyboard_cji.keyboard
						|| curKeyboard == mService.mHangulKeyboard_sky.keyboard
						|| curKeyboard == mService.mHangulKeyboard_naragul.keyboard) {
					if (pressed) {
						backDrawable = view.getResources().getDrawable(R.drawable.selecter_right_press);
					} else {
						backDrawable = view.getResources().getDrawable(R.drawable.selecter_right);
					}
				} else if (curKeyboard == mService.mHangulKeyboard_eng.keyboard
						|| curKeyboard == mService.mHangulKeyboard_eng_email.keyboard
						|| curKeyboard == mService.mHangulKeyboard_eng_url.keyboard
						|| curKeyboard == mService.mHangulKeyboard_multi_eng.keyboard
						|| curKeyboard == mService.mHangulKeyboard_multi_eng_email.keyboard
						|| curKeyboard == mService.mHangulKeyboard_multi_eng_url.keyboard
						|| curKeyboard == mService.mHangulKeyboard_qwerty_eng.keyboard
						|| curKeyboard == mService.mHangulKeyboard_qwerty_eng_email.keyboard
						|| curKeyboard == mService.mHangulKeyboard_qwerty_eng_url.keyboard
						|| curKeyboard == mService.mHangulKeyboard_cji_eng.keyboard
						|| curKeyboard == mService.mHangulKeyboard_cji_eng_email.keyboard
						|| curKeyboard == mService.mHangulKeyboard_cji_eng_url.keyboard
						|| curKeyboard == mService.mHangulKeyboard_sky_eng.keyboard
						|| curKeyboard == mService.mHangulKeyboard_sky_eng_email.keyboard
						|| curKeyboard == mService.mHangulKeyboard_sky_eng_url.keyboard
						|| curKeyboard == mService.mHangulKeyboard_naragul_eng.keyboard
						|| curKeyboard == mService.mHangulKeyboard_naragul_eng_email.keyboard
						|| curKeyboard == mService.mHangulKeyboard_naragul_eng_url.keyboard) {
					if (pressed) {
						backDrawable = view.getResources().getDrawable(R.drawable.selecter_above_press);
					} else {
						backDrawable = view.getResources().getDrawable(R.drawable.selecter_above);
					}
				} else if (curKeyboard == mService.mHangulKeyboard_sym.keyboard
						|| curKeyboard == mService.mHangulKeyboard_sym2.keyboard
						|| curKeyboard == mService.mHangulKeyboard_sym3.keyboard

						|| curKeyboard == mService.mHangulKeyboard_multi_sym.keyboard
						|| curKeyboard == mService.mHangulKeyboard_multi_sym2.keyboard
						|| curKeyboard == mService.mHangulKeyboard_multi_sym3.keyboard

						|| curKeyboard == mService.mHangulKeyboard_qwerty_sym.keyboard
						|| curKeyboard == mService.mHangulKeyboard_qwerty_sym2.keyboard
						|| curKeyboard == mService.mHangulKeyboard_qwerty_sym3.keyboard

						|| curKeyboard == mService.mHangulKeyboard_cji_sym.keyboard
						|| curKeyboard == mService.mHangulKeyboard_cji_sym2.keyboard
						|| curKeyboard == mService.mHangulKeyboard_cji_sym3.keyboard

						|| curKeyboard == mService.mHangulKeyboard_sky_sym.keyboard
						|| curKeyboard == mService.mHangulKeyboard_sky_sym2.keyboard
						|| curKeyboard == mService.mHangulKeyboard_sky_sym3.keyboard

						|| curKeyboard == mService.mHangulKeyboard_naragul_sym.keyboard
						|| curKeyboard == mService.mHangulKeyboard_naragul_sym2.keyboard
						|| curKeyboard == mService.mHangulKeyboard_naragul_sym3.keyboard) {
					backDrawable = view.getResources().getDrawable(R.drawable.blueblack_selecter_select);
				} else {
					if (pressed) {
						backDrawable = view.getResources().getDrawable(R.drawable.selecter_right_press);
					} else {
						backDrawable = view.getResources().getDrawable(R.drawable.selecter_right);
					}
				}

			}

			else if (keyCode == -174) {

				// For -174, base Hangul and English variants share the right drawables and symbol
				// pages get the above drawables. Both half-handwriting keyboards also get the
				// right drawables. Any unlisted keyboard gets selecter_select, a different
				// resource from the blueblack select used by the other codes.
				if (curKeyboard == mService.mHangulKeyboard.keyboard
						|| curKeyboard == mService.mHangulKeyboard_multi.keyboard
						|| curKeyboard == mService.mHangulKeyboard_qwerty.keyboard
						|| curKeyboard == mService.mHangulKeyboard_cji.keyboard
						|| curKeyboard == mService.mHangulKeyboard_sky.keyboard
						|| curKeyboard == mService.mHangulKeyboard_naragul.keyboard

						|| curKeyboard == mService.mHangulKeyboard_eng.keyboard
						|| curKeyboard == mService.mHangulKeyboard_eng_email.keyboard
						|| curKeyboard == mService.mHangulKeyboard_eng_url.keyboard
						|| curKeyboard == mService.mHangulKeyboard_multi_eng.keyboard
						|| curKeyboard == mService.mHangulKeyboard_multi_eng_email.keyboard
						|| curKeyboard == mService.mHangulKeyboard_multi_eng_url.keyboard
						|| curKeyboard == mService.mHangulKeyboard_qwerty_eng.keyboard
						|| curKeyboard == mService.mHangulKeyboard_qwerty_eng_email.keyboard
						|| curKeyboard == mService.mHangulKeyboard_qwerty_eng_url.keyboard
						|| curKeyboard == mService.mHangulKeyboard_cji_eng.keyboard
						|| curKeyboard == mService.mHangulKeyboard_cji_eng_email.keyboard
						|| curKeyboard == mService.mHangulKeyboard_cji_eng_url.keyboard
						|| curKeyboard == mService.mHangulKeyboard_sky_eng.keyboard
						|| curKeyboard == mService.mHangulKeyboard_sky_eng_email.keyboard
						|| curKeyboard == mService.mHangulKeyboard_sky_eng_url.keyboard
						|| curKeyboard == mService.mHangulKeyboard_naragul_eng.keyboard
						|| curKeyboard == mService.mHangulKeyboard_naragul_eng_email.keyboard
						|| curKeyboard == mService.mHangulKeyboard_naragul_eng_url.keyboard) {
					if (pressed) {
						backDrawable = view.getResources().getDrawable(R.drawable.selecter_right_press);
					} else {
						backDrawable = view.getResources().getDrawable(R.drawable.selecter_right);
					}
				} else if (curKeyboard == mService.mHangulKeyboard_sym.keyboard
						|| curKeyboard == mService.mHangulKeyboard_sym2.keyboard
						|| curKeyboard == mService.mHangulKeyboard_sym3.keyboard

						|| curKeyboard == mService.mHangulKeyboard_multi_sym.keyboard
						|| curKeyboard == mService.mHangulKeyboard_multi_sym2.keyboard
						|| curKeyboard == mService.mHangulKeyboard_multi_sym3.keyboard

						|| curKeyboard == mService.mHangulKeyboard_qwerty_sym.keyboard
						|| curKeyboard == mService.mHangulKeyboard_qwerty_sym2.keyboard
						|| curKeyboard == mService.mHangulKeyboard_qwerty_sym3.keyboard

						|| curKeyboard == mService.mHangulKeyboard_cji_sym.keyboard
						|| curKeyboard == mService.mHangulKeyboard_cji_sym2.keyboard
						|| curKeyboard == mService.mHangulKeyboard_cji_sym3.keyboard

						|| curKeyboard == mService.mHangulKeyboard_sky_sym.keyboard
						|| curKeyboard == mService.mHangulKeyboard_sky_sym2.keyboard
						|| curKeyboard == mService.mHangulKeyboard_sky_sym3.keyboard

						|| curKeyboard == mService.mHangulKeyboard_naragul_sym.keyboard
						|| curKeyboard == mService.mHangulKeyboard_naragul_sym2.keyboard
						|| curKeyboard == mService.mHangulKeyboard_naragul_sym3.keyboard) {
					if (pressed) {
						backDrawable = view.getResources().getDrawable(R.drawable.selecter_above_press);
					} else {
						backDrawable = view.getResources().getDrawable(R.drawable.selecter_above);
					}
				} else if (curKeyboard == mService.mHalfHandwritingKORKeyboard.keyboard
						|| curKeyboard == mService.mHalfHandwritingKeyboard.keyboard) {
					if (pressed) {
						backDrawable = view.getResources().getDrawable(R.drawable.selecter_right_press);
					} else {
						backDrawable = view.getResources().getDrawable(R.drawable.selecter_right);
					}
				} else {
					backDrawable = view.getResources().getDrawable(R.drawable.selecter_select);
				}
			}

			else if (keyCode == -212) {
				// For -212, only the two half-handwriting keyboards get the blueblack select
				// drawable. Every other keyboard gets the right drawables chosen by pressed.
				if (curKeyboard == mService.mHalfHandwritingKORKeyboard.keyboard
						|| curKeyboard == mService.mHalfHandwritingKeyboard.keyboard) {
					backDrawable = view.getResources().getDrawable(R.drawable.blueblack_selecter_select);
				} else {
					if (pressed) {
						backDrawable = view.getResources().getDrawable(R.drawable.selecter_right_press);
					} else {
						backDrawable = view.getResources().getDrawable(R.drawable.selecter_right);
					}
				}
			}

			else if (view.isNormalSoftkeys(keyCode)) {
				backDrawable = mMoAStyleableSet.mFunctionKeyBackground;

			} else if (mKeyDefine.IsEnglishKeyCode(keyCode) && mService.isAlphabetMode()) {
				// Only caps lock plus pressed gives the caps image. Every other combination,
				// including shift on with caps off while pressed, ends with
				// mEngLongKey1Background.
				if (mService.getIsCapsLockOn() && pressed) {
					backDrawable = mMoAStyleableSet.mEngCaps1Background;
				}

				else if (mService.getIsCapsLockOn() == false && mService.getIsShiftMode() && pressed) {
					backDrawable = mMoAStyleableSet.mEngLongKey1Background;
				} else {
					backDrawable = mMoAStyleableSet.mEngLongKey1Background;
				}
			}

			// Long Key
			else if (mKeyDefine.IsLongKeyButtonOnSymbol(keyCode) && mService.isSymbolMode()) {
				// Like the English branch, this needs the symbol-mode flag as well as a long-key
				// code.
				backDrawable = mMoAStyleableSet.mSymbol1LongKey1Background;
			} else if (keyCode == -115) {
				backDrawable = view.mKeyDimBackground;

			} else if (keyCode == -233 || keyCode == -284 || keyCode == -285) {

				// mThemeTransparent picks one of four transparent drawables for codes -233, -284
				// and -285. Any value outside 0 to 3 falls back to the same drawable as 0.
				if (MoAKey.mThemeTransparent == 0) // 기본테마 : 불투명공간+투명버튼
				{
					backDrawable = view.getResources().getDrawable(R.drawable.transparent_button_dark_1);
				} else if (MoAKey.mThemeTransparent == 1) // 불투명공간+투명버튼(작은테두리)
				{
					backDrawable = view.getResources().getDrawable(R.drawable.transparent_button_dark_2);
				} else if (MoAKey.mThemeTransparent == 2) // 불투명공간+투명버튼(불투명테두리)
				{
					backDrawable = view.getResources().getDrawable(R.drawable.transparent_button_dark_3);
				} else if (MoAKey.mThemeTransparent == 3) // Just 투명버튼
				{
					backDrawable = view.getResources().getDrawable(R.drawable.transparent_button);
				} else {
					backDrawable = view.getResources().getDrawable(R.drawable.transparent_button_dark_1);
				}

			} else if (keyCode == -234) {
				// Just Top NULL Image
				backDrawable = view.mKeyTransparentTopNull;
			} else if ((keyCode == ' ') || (keyCode == KEYCODE_SPACE_TIP)) {

				// Focus-out states 1 and 2 both show the space focus background. Otherwise, the
				// regular space background needs popup on, Korean mode and the service's
				// Korean-mode check all true; any one false selects the popup-off variant.
				if (MoADragCheck.mChangeButtonImageForFoucsOut == 1) {
					backDrawable = mMoAStyleableSet.mSpaceFocusBackground;
				} else if (MoADragCheck.mChangeButtonImageForFoucsOut == 2) {
					backDrawable = mMoAStyleableSet.mSpaceFocusBackground;
				} else {
					if (MoAKey.mMoAPopupOnOff && mService.isKoreanMode() && mService.hasMOAKEYKoreanMode()) {
						backDrawable = mMoAStyleableSet.mSpaceKeyBackground;
					} else {
						backDrawable = mMoAStyleableSet.mSpaceKeyBackground_popupoff;
					}
				}

			} else if (MoAKey.mDisplayMode == MoAConfig.SCREEN_PORTRAIT) // Full Mode
			{
				// Keys that isThisKeyEnable rejects get the view's dim background before any mode
				// check. For example, a disabled key in Korean mode is dimmed regardless of
				// mChangeButtonImage.
				if (mMoAPrivateImeOptions.isThisKeyEnable(keyCode)) {
					// Launcher Korean mode is handled exactly like Korean mode here and in the
					// half-mode branch.
					if (mService.isKoreanMode() || mService.isKorLauncherMode()) // korean mode
					{
						// Each sub-branch assigns the same drawable whether or not the key code is
						// 1 to 5, so only mChangeButtonImage decides the result: 1, 2 and 3 pick
						// their drag images, any other value picks mKeyBackground.
						if (mMoAShowKorBubble.mChangeButtonImage == 1) {
							// key 1-5 유지 - 붉은색/초록색 전 이미지
							if (keyCode == 1 || keyCode == 2 || keyCode == 3 || keyCode == 4 || keyCode == 5)
								backDrawable = mMoAStyleableSet.mFocusOutKeyBackground;
							else
								backDrawable = mMoAStyleableSet.mFocusOutKeyBackground;
						}

						else if (mMoAShowKorBubble.mChangeButtonImage == 2) {
							// key 1-5 유지 - 붉은색/초록색 전 이미지
							if (keyCode == 1 || keyCode == 2 || keyCode == 3 || keyCode == 4 || keyCode == 5)
								backDrawable = mMoAStyleableSet.mReFocusOutKeyBackground;
							else
								backDrawable = mMoAStyleableSet.mReFocusOutKeyBackground;
						} else if (mMoAShowKorBubble.mChangeButtonImage == 3) {
							// key 1-5 유지 - 붉은색/초록색 전 이미지
							if (keyCode == 1 || keyCode == 2 || keyCode == 3 || keyCode == 4 || keyCode == 5)
								backDrawable = mMoAStyleableSet.mtextinput_moa_button1_press_drag_back_Diagonal;
							else
								backDrawable = mMoAStyleableSet.mtextinput_moa_button1_press_drag_back_Diagonal;
						} else {
							// key 1-5 유지 - 붉은색/초록색 전 이미지
							if (keyCode == 1 || keyCode == 2 || keyCode == 3 || keyCode == 4 || keyCode == 5)
								backDrawable = mMoAStyleableSet.mKeyBackground;
							else
								backDrawable = mMoAStyleableSet.mKeyBackground;
						}

					} else if (mService.isNumberMode()) {
						// Number mode and every other non-Korean mode share the plain key
						// background.
						backDrawable = mMoAStyleableSet.mKeyBackground;
					} else { // symbol mode
						backDrawable = mMoAStyleableSet.mKeyBackground;
					}

				} else {
					backDrawable = view.mKeyDimBackground;
				}

			} else { // Half Mode

				// Taken for any display mode other than SCREEN_PORTRAIT. It applies the same
				// enable check and the same mChangeButtonImage mapping as full mode, without the
				// per-key split.
				if (mMoAPrivateImeOptions.isThisKeyEnable(keyCode)) {
					if (mService.isKoreanMode() || mService.isKorLauncherMode()) {
						if (mMoAShowKorBubble.mChangeButtonImage == 1)
							backDrawable = mMoAStyleableSet.mFocusOutKeyBackground;
						else if (mMoAShowKorBubble.mChangeButtonImage == 2)
							backDrawable = mMoAStyleableSet.mReFocusOutKeyBackground;
						else if (mMoAShowKorBubble.mChangeButtonImage == 3)
							backDrawable = mMoAStyleableSet.mtextinput_moa_button1_press_drag_back_Diagonal;
						else
							backDrawable = mMoAStyleableSet.mKeyBackground;
					} else {
						backDrawable = mMoAStyleableSet.mKeyBackground;
					}
				} else {
					backDrawable = view.mKeyDimBackground;
				}
			}
		}

		else
		{
			// CandieView, FloatingView, FloatingCandiView
			if (keyCode == 21) { // ㅣ
				// Codes 21, 23 and 22 have fixed drawables that ignore bubble, drag and pressed
				// state.
				backDrawable = mMoAStyleableSet.mMoAInKeyBackground;
			} else if (keyCode == 23) { // ㅊ
				backDrawable = mMoAStyleableSet.mMoAChenKeyBackground;
			} else if (keyCode == 22) { // ㅈ
				backDrawable = mMoAStyleableSet.mMoAJiKeyBackground;
			} else {

				// The bubble state is tested before the long-press flag, so a long press shows its
				// image only while mChangeButtonImage is not 1, 2 or 3.
				if (mMoAShowKorBubble.mChangeButtonImage == 1)
					backDrawable = mMoAStyleableSet.mFocusOutMoAJaKeyBackground;
				else if (mMoAShowKorBubble.mChangeButtonImage == 2)
					backDrawable = mMoAStyleableSet.mReFocusOutMoAJaKeyBackground;
				else if (mMoAShowKorBubble.mChangeButtonImage == 3)
					backDrawable = mMoAStyleableSet.mDiagonalMoAJaKeyBackground;
				else if (MoADragCheck.mChangeButtonImageForLongPress)
					backDrawable = mMoAStyleableSet.mLongMoAJaKeyBackground;
				else
					backDrawable = mMoAStyleableSet.mMoAJaKeyBackground;

			}

		}

		// Repeated (long pressed) key
		if (codesLength > 1)
		{
			// Just Normal Soft keys
			backDrawable = mMoAStyleableSet.mFunctionKeyBackground;
		}

		// Apply Custom Skin Image (button background image)
		if (MoAKey.mThemeColor > 4) {
			// Runs after the codesLength override, so with a theme color above 4 an unpressed key
			// loses even the function-key background set there. Pressed keys are replaced only in
			// the narrower case further below.
			if (!pressed) {

				// 9999 : launcher theme
				if (9999 == MoAKey.mThemeColor) {

					// Under the launcher theme, -233 and -234 keep whatever earlier steps chose.
					// For example, -234 on the main view keeps its top-null image while all other
					// unpressed keys become transparent.
					if (keyCode == -233 || keyCode == -234) {
						// Do Nothing
					} else if (MoAKey.mThemeTransparent == 0)// 기본테마 : 불투명공간+투명버튼
					{
						backDrawable = view.getResources().getDrawable(R.drawable.transparent_button_dark_1);
					} else if (MoAKey.mThemeTransparent == 1)// 불투명공간+투명버튼(작은테두리)
					{
						backDrawable = view.getResources().getDrawable(R.drawable.transparent_button_dark_2);
					} else if (MoAKey.mThemeTransparent == 2) // 불투명공간+투명버튼(불투명테두리)
					{
						backDrawable = view.getResources().getDrawable(R.drawable.transparent_button_dark_3);
					} else if (MoAKey.mThemeTransparent == 3) // Just 투명버튼
					{
						backDrawable = view.getResources().getDrawable(R.drawable.transparent_button);
					} else // 기본테마 : 불투명공간+투명버튼
					{
						// Values of mThemeTransparent outside 0 to 3 reuse the first drawable,
						// matching the earlier -233 branch.
						backDrawable = view.getResources().getDrawable(R.drawable.transparent_button_dark_1);
					}
				} // Case1 : IS UserSkinUser ( Normal or Transparent )
				else if (MoAKeyboardView.hasTransparentButtonBGimageForUserSkin) {
					// Set Image for UserSkin
					backDrawable = MoAKeyboardView.mDrawableForKeyBGforUserskin;

					// A missing user-skin drawable falls back to the plain transparent button, so
					// the user-skin case never adds a null.
					if (backDrawable == null)
						backDrawable = view.getResources().getDrawable(R.drawable.transparent_button);
				}
				// Case2 : 기본 전경 테마 <- Just 투명버튼
				else
					backDrawable = view.getResources().getDrawable(R.drawable.transparent_button);

			} else {

				// While pressed, the launcher theme keeps every earlier choice. Other themes above
				// 4 replace only -233 and -234, using the same user-skin-or-transparent rule as
				// the unpressed case.
				if (9999 != MoAKey.mThemeColor && (keyCode == -233 || keyCode == -234)) {

					// Case1 : IS UserSkinUser ( Normal or Transparent)
					if (MoAKeyboardView.hasTransparentButtonBGimageForUserSkin) {
						// Set Image for UserSkin
						backDrawable = MoAKeyboardView.mDrawableForKeyBGforUserskin;

						// The same null fallback as the unpressed path keeps pressed -233 and -234
						// from losing their image when no user-skin drawable is set.
						if (backDrawable == null)
							backDrawable = view.getResources().getDrawable(R.drawable.transparent_button);
					}
					// Case2 : 기본 전경 테마 <- Just 투명버튼
					else
						backDrawable = view.getResources().getDrawable(R.drawable.transparent_button);

				}
			}
		}
		// Returns the styleable-set or view fields by reference, so the caller gets the shared
		// Drawable objects rather than per-key copies.
		return backDrawable;
	}
}

/*
 * Chooses which drawable a keyboard view draws on its special keys, from the key code, the pressed
 * flag and the input service's current mode flags. getInstance stores the current MoAKey service
 * in a static field, and the static getKeyIcon switches on the key code, reading that field,
 * static state on MoAKey (display mode, current input view, hint and shift-lock flags) and the
 * view's resources. Multi-modal keys delegate to getMultiModalIcon, which maps the service's last
 * multi-modal type to a label icon. A null result means no icon for that key in that state.
 * getInstance must run before getKeyIcon, since mService is null until then.
 */
package org.jalbetor.app.MoAKey.GUI;

import android.graphics.drawable.Drawable;
import android.inputmethodservice.Keyboard;

import org.jalbetor.app.MoAKey.MoAConfig;
import org.jalbetor.app.MoAKey.MoAKey;
import org.jalbetor.app.MoAKey.MoAKeyboardView;
import org.jalbetor.app.MoAKey.R;

/**
 * Holds no instance state; the singleton exists so that getInstance can refresh the static
 * mService that both lookups read.
 */
public class MoAGetKeyIconImage_skin_w {
    /**
     * Every key code constant in this class is a case label in getKeyIcon, and Java rejects
     * duplicate case labels, so the values must stay distinct from one another and from the other
     * labels there: Keyboard.KEYCODE_DELETE (-5), -282, 9, 32 and 1000. All of these constants are
     * negative, while 9, 32 and 1000 are matched as positive literals.
     */
    public static final int KEYCODE_CURSOR_HANDLER_MODE = -273;
    public static final int KEYCODE_HARDWARE_TO_SOFTKEYBOARD = -252;
    public static final int KEYCODE_CAMERA = -307;
    public static final int KEYCODE_MUSIC = -306;
    public static final int KEYCODE_FLASH = -305;
    public static final int KEYCODE_UNDO_TO_APP_LAUNCHER_MODE = -310;
    public static final int KEYCODE_TO_KEYBOARD = -200;
    public static final int KEYCODE_CALL = -309;
    public static final int KEYCODE_MULTI_MODAL = -199;
    public static final int KEYCODE_USER_SMART_FOR_MUTLI_POPUP = -276;
    public static final int KEYCODE_DRAG_PUNCTUATION = -189;
    public static final int KEYCODE_SPACE_TIP = -188;
    public static final int KEYCODE_TO_CHANGE_HW_MODE = -211;

    /**
     * -1 and -2 equal the platform Keyboard.KEYCODE_SHIFT and Keyboard.KEYCODE_MODE_CHANGE values,
     * so keys declared with those platform codes resolve to these cases.
     */
    public static final int KEYCODE_SHIFT = -1;
    public static final int KEY_SHIFT_KOREAN = -2;
    public static final int KEYCODE_OPTIONS = -100;
    public static final int KEYCODE_KOR_ENG = -101;
    public static final int KEYCODE_SPECIAL_NUM = -102;
    public static final int KEYCODE_SHIFT_LONG = -103;
    public final static int KEYCODE_MODECHANGE_TO_KOR_HW = -212;
    public final static int KEYCODE_KOREAN_SHITF_LOCK = -170;
    public final static int KEYCODE_MODECHANGE_TO_KOR_NUM = -171;
    public final static int KEYCODE_MODECHANGE_TO_KOR_ENG = -172;
    public final static int KEYCODE_MODECHANGE_TO_KOR_SYM = -173;
    public final static int KEYCODE_MODECHANGE_TO_KOR_FUNC = -174;
    public final static int KEYCODE_SYMBOLS = -111;
    public final static int KEYCODE_USER_SMART = -197;
    public final static int KEYCODE_VOICE = -160;

    /**
     * Service handle shared by both static lookups; it is null until getInstance has run, and each
     * getInstance call replaces it with the current MoAKey.getInstance() result.
     */
    private static MoAKey mService;

    static public boolean LOG_OUTPUT = false;
    /**
     * Created lazily on the first getInstance call and returned on every later one.
     */
    private static MoAGetKeyIconImage_skin_w inst = null;
    protected MoAGetKeyIconImage_skin_w() {
    }

    /**
     * Refreshes mService before the null check, so a caller that already holds the singleton still
     * picks up the latest service object by calling this again.
     */
    public static MoAGetKeyIconImage_skin_w getInstance() {
        mService = MoAKey.getInstance();
        if (inst == null) {
            inst = new MoAGetKeyIconImage_skin_w();
            return inst;
        } else {
            return inst;
        }
    }

    /**
     * Returns the icon for keyCode, or null when the code has no case here or the matched case
     * picks no icon for the current state. The pressed flag changes the result only for the space
     * keys (KEYCODE_SPACE_TIP without a hint, and 32) and -282. Many cases load the same drawable
     * either way, and the shift, caps, shift-lock and flash keys follow service state instead.
     */
    public static Drawable getKeyIcon(int keyCode, boolean pressed, MoAKeyboardView view) {
        // Read for every key code, so MoAKey.mInputView must be non-null before any call. The
        // result is compared by reference (==) with specific keyboards' keyboard fields, and only
        // the space cases use it.
        final Keyboard keyboard = MoAKey.mInputView.getKeyboard();
        Drawable keyIcon = null;

        switch (keyCode) {
            case KEYCODE_VOICE:
                keyIcon = pressed ? view.getResources().getDrawable(R.drawable.sym_keyboard_mic)
                        : view.getResources().getDrawable(R.drawable.sym_keyboard_mic);
                break;

            case KEYCODE_SPACE_TIP:
                // With MoAKey.mHint set, the tip image replaces the space icon for every
                // orientation and keyboard; otherwise the choice matches the non-phone branch of
                // case 32.
                if (MoAKey.mHint) {
                    keyIcon = pressed ? view.getResources().getDrawable(R.drawable.black_space_tip) : view
                            .getResources().getDrawable(R.drawable.black_space_tip);
                } else {
                    // The landscape pair is used for the e-mail or URL keyboard, or for Korean
                    // mode in landscape; the portrait pair is used otherwise. Example: English
                    // mode in landscape on a plain keyboard gets black_space_portrait, or
                    // black_space_portrait_invert while pressed.
                    keyIcon = (keyboard == MoAKey.mEMAILQwertyKeyboard.keyboard
                            || keyboard == MoAKey.mURLQwertyKeyboard.keyboard || (MoAKey.mDisplayMode == MoAConfig.SCREEN_LANDSCAPE && mService
                            .isKoreanMode())) ? (pressed ? view.getResources().getDrawable(R.drawable.black_space_landscape_invert) : view
                            .getResources().getDrawable(R.drawable.black_space_landscape))
                            : (pressed ? view.getResources().getDrawable(R.drawable.black_space_portrait_invert) : view
                            .getResources().getDrawable(R.drawable.black_space_portrait));
                }
                break;

            case KEYCODE_SYMBOLS:
            case KEYCODE_SPECIAL_NUM: {
                // Korean mode with any of the three checked layouts gets cji_sym; every other
                // combination ends in qwerty_icon_symbol, whichever later branch is taken.
                if (mService.isKoreanMode() && (mService.hasCJIKoreanMode() || mService.hasSKYKoreanMode() || mService.hasNARAGULKoreanMode())) {
                    keyIcon = pressed ? view.getResources().getDrawable(R.drawable.cji_sym) : view.getResources().getDrawable(R.drawable.cji_sym);
                } else if (MoAKey.mDisplayMode == MoAConfig.SCREEN_PORTRAIT || (mService.isKoreanMode() && mService.hasMOAKEYKoreanMode())) {
                    keyIcon = pressed ? view.getResources().getDrawable(R.drawable.qwerty_icon_symbol) : view.getResources().getDrawable(R.drawable.qwerty_icon_symbol);
                } else {
                    keyIcon = (MoAKey.mDisplayMode == MoAConfig.SCREEN_LANDSCAPE && mService.isNumberMode()) ? (pressed ? view.getResources().getDrawable(R.drawable.qwerty_icon_symbol) : view.getResources().getDrawable(R.drawable.qwerty_icon_symbol)) : (pressed ? view.getResources().getDrawable(R.drawable.qwerty_icon_symbol) : view.getResources().getDrawable(R.drawable.qwerty_icon_symbol));
                }
            }
            break;

            case KEYCODE_KOR_ENG: {
                // The handwriting checks come first, so a handwriting mode wins over the Korean
                // layout checks below. Alphabet handwriting is tested before Korean handwriting.
                if (mService.isHalfHandwritingAlphabetMode() || mService.isHandwritingAlphabetMode()) {
                    keyIcon = pressed ? view.getResources().getDrawable(R.drawable.b_qwerty_h_icon_eng) : view.getResources().getDrawable(R.drawable.b_qwerty_h_icon_eng);
                } else if (mService.isHalfHandwritingKoreanMode() || mService.isHandwritingKoreanMode()) {
                    keyIcon = pressed ? view.getResources().getDrawable(R.drawable.b_qwerty_h_icon_kor) : view.getResources().getDrawable(R.drawable.b_qwerty_h_icon_kor);
                } else if (mService.isKoreanMode() && (mService.hasCJIKoreanMode() || mService.hasSKYKoreanMode() || mService.hasNARAGULKoreanMode())) {
                    keyIcon = pressed ? view.getResources().getDrawable(R.drawable.cji_kor_eng) : view.getResources().getDrawable(R.drawable.cji_kor_eng);
                } else if (MoAKey.mDisplayMode == MoAConfig.SCREEN_PORTRAIT || (mService.isKoreanMode() && mService.hasMOAKEYKoreanMode())) {
                    keyIcon = pressed ? view.getResources().getDrawable(R.drawable.moa_icon_k_eng_k) : view.getResources().getDrawable(R.drawable.moa_icon_k_eng_k);
                } else {
                    if (MoAKey.mDisplayMode == MoAConfig.SCREEN_LANDSCAPE && mService.isNumberMode()) {
                        keyIcon = pressed ? view.getResources().getDrawable(R.drawable.moa_icon_k_eng_k) : view.getResources().getDrawable(R.drawable.moa_icon_k_eng_k);
                    } else {
                        keyIcon = pressed ? view.getResources().getDrawable(R.drawable.moa_icon_k_eng_k) : view.getResources().getDrawable(R.drawable.moa_icon_k_eng_k);
                    }
                }
            }
            break;

            case KEYCODE_OPTIONS:
                keyIcon = pressed ? view.getResources().getDrawable(R.drawable.setting) : view.getResources().getDrawable(R.drawable.setting);
                break;

            case KEYCODE_SHIFT_LONG: {
                // The icon follows caps lock state, not pressed. The landscape pair is used only for
                // Korean mode with display mode 1.
                if (mService.isKoreanMode() && MoAKey.mDisplayMode == MoAConfig.SCREEN_LANDSCAPE) {
                    keyIcon = mService.getIsCapsLockOn() ? view.getResources().getDrawable(R.drawable.caps_land_press) : view.getResources().getDrawable(R.drawable.caps_land);
                } else {
                    keyIcon = mService.getIsCapsLockOn() ? view.getResources().getDrawable(R.drawable.caps_press) : view.getResources().getDrawable(R.drawable.caps);
                }
            }
            break;

            case KEYCODE_MODECHANGE_TO_KOR_NUM:
                keyIcon = pressed ? view.getResources().getDrawable(R.drawable.sub_num) : view.getResources().getDrawable(R.drawable.sub_num);
                break;

            case KEYCODE_MODECHANGE_TO_KOR_ENG:
                keyIcon = pressed ? view.getResources().getDrawable(R.drawable.sub_eng) : view.getResources().getDrawable(R.drawable.sub_eng);
                break;

            case KEYCODE_MODECHANGE_TO_KOR_SYM:
                keyIcon = pressed ? view.getResources().getDrawable(R.drawable.sub_sym) : view.getResources().getDrawable(R.drawable.sub_sym);
                break;

            case KEYCODE_MODECHANGE_TO_KOR_FUNC:
                keyIcon = pressed ? view.getResources().getDrawable(R.drawable.sub_fun) : view.getResources().getDrawable(R.drawable.sub_fun);
                break;

            case KEYCODE_KOREAN_SHITF_LOCK:
                // Follows the static MoAKey.mKoreanShiftLock flag rather than pressed, so the key
                // shows moa_hold_press for as long as the lock is set.
                keyIcon = MoAKey.mKoreanShiftLock ? view.getResources().getDrawable(R.drawable.moa_hold_press) : view.getResources().getDrawable(R.drawable.moa_hold);
                break;

            case KEYCODE_USER_SMART_FOR_MUTLI_POPUP: {
                // Always sm_btn, whatever the pressed flag or the mode.
                keyIcon = view.getResources().getDrawable(R.drawable.sm_btn);
            }
            break;

            case -282:
                // When the service's enable check passes, pressed shows modal_history and
                // unpressed shows modal_history_blue. When it fails, modal_history is shown in
                // both states.
                keyIcon = mService.enableKeyWithKaKaoTalk() ? (pressed ? view.getResources().getDrawable(R.drawable.modal_history) : view.getResources().getDrawable(R.drawable.modal_history_blue))
                        : view.getResources().getDrawable(R.drawable.modal_history);
                break;

            case KEYCODE_USER_SMART: {
                // With the smart button shown, the icon follows spellGetState(); otherwise it
                // depends on the layout mode.
                if (mService.mShowSmartButton) {
                    switch (MoAKey.getInstance().spellGetState()) {
                        case 3:
                            // no icon for this state
                            break;
                        case 1:
                            keyIcon = view.getResources().getDrawable(R.drawable.sm_btn_start);
                            break;
                        case 2:
                            keyIcon = view.getResources().getDrawable(R.drawable.sm_btn_undo);
                            break;
                        // default sits above case 0 and falls into it, so any state outside 1..3,
                        // such as 7 or -1, also gets sm_btn.
                        default:
                        case 0:
                            keyIcon = view.getResources().getDrawable(R.drawable.sm_btn);
                            break;
                    }
                } else {
                    // Multi-MoA-key Korean mode or the multi launcher mode shows the disabled
                    // button. CJI Korean mode shows the multi-modal label with the smart flag
                    // forced true, and any other mode leaves keyIcon null.
                    if (mService.isMULTIMOAKEYKoreanMode() || mService.isKorMoAMultiLauncherMode()) {
                        keyIcon = view.getResources().getDrawable(R.drawable.sm_btn_disabled);
                    } else if (mService.isCJIKoreanMode()) {
                        keyIcon = getMultiModalIcon(pressed, view, true);
                    }
                }
            }
            break;

            case KEYCODE_TO_CHANGE_HW_MODE:
                // getHWKeyboardType() true shows sip_hw_to_half and false shows sip_hw_to_full;
                // pressed changes neither.
                keyIcon = mService.getHWKeyboardType() ? (pressed ? view.getResources().getDrawable(R.drawable.sip_hw_to_half) : view.getResources().getDrawable(R.drawable.sip_hw_to_half))
                        : (pressed ? view.getResources().getDrawable(R.drawable.sip_hw_to_full) : view.getResources().getDrawable(R.drawable.sip_hw_to_full));
                break;

            case KEYCODE_CAMERA:
                keyIcon = pressed ? view.getResources().getDrawable(R.drawable.launcher_func_camera_white_02) : view.getResources().getDrawable(R.drawable.launcher_func_camera_white_02);
                break;

            case KEYCODE_MUSIC:
                keyIcon = pressed ? view.getResources().getDrawable(R.drawable.launcher_func_music_white_02) : view.getResources().getDrawable(R.drawable.launcher_func_music_white_02);
                break;

            case KEYCODE_FLASH:
                // The icon follows getLightStatus(), not pressed.
                keyIcon = mService.getLightStatus() ? (pressed ? view.getResources().getDrawable(R.drawable.launcher_func_light_white_on_02) : view.getResources().getDrawable(R.drawable.launcher_func_light_white_on_02))
                        : (pressed ? view.getResources().getDrawable(R.drawable.launcher_func_light_white_normal_02) : view.getResources().getDrawable(R.drawable.launcher_func_light_white_normal_02));
                break;

            case KEYCODE_UNDO_TO_APP_LAUNCHER_MODE:
                keyIcon = pressed ? view.getResources().getDrawable(R.drawable.sm_btn_undo) : view.getResources().getDrawable(R.drawable.sm_btn_undo);
                break;

            case KEYCODE_DRAG_PUNCTUATION:
                keyIcon = pressed ? view.getResources().getDrawable(R.drawable.keypad_eng_punctuation) : view.getResources().getDrawable(R.drawable.keypad_eng_punctuation);
                break;

            case KEY_SHIFT_KOREAN:
                // Follows getIsKoreanShiftMode() rather than pressed, and landscape picks the
                // land_ variants. Example: portrait with Korean shift on gives
                // black_qwerty_icon_shift_p.
                keyIcon = MoAKey.mDisplayMode == MoAConfig.SCREEN_LANDSCAPE ? (mService.getIsKoreanShiftMode() ? view.getResources().getDrawable(R.drawable.black_qwerty_land_icon_shift_p) : view.getResources().getDrawable(R.drawable.black_qwerty_land_icon_shift)) : (mService.getIsKoreanShiftMode() ? view.getResources().getDrawable(R.drawable.black_qwerty_icon_shift_p) : view.getResources().getDrawable(R.drawable.black_qwerty_icon_shift));
                break;

            case 9:
                // Key code 9 is the ASCII tab character. Its icon is shown only outside Korean
                // mode and both launcher modes; otherwise null is returned.
                if (!mService.isKoreanMode() && !mService.isKorMoALauncherMode() && !mService.isKorMoAMultiLauncherMode()) {
                    keyIcon = pressed ? view.getResources().getDrawable(R.drawable.tab_portrait) : view.getResources().getDrawable(R.drawable.tab_portrait);
                }
                break;

            case 1000:
                keyIcon = (pressed ? view.getResources().getDrawable(R.drawable.moum_key) : view.getResources().getDrawable(R.drawable.moum_key));
                break;

            case KEYCODE_HARDWARE_TO_SOFTKEYBOARD:
                keyIcon = view.getResources().getDrawable(R.drawable.bt_white_letter);
                break;

            case KEYCODE_TO_KEYBOARD:
                keyIcon = pressed ? view.getResources().getDrawable(R.drawable.keyboard) : view.getResources().getDrawable(R.drawable.keyboard);
                break;

            case KEYCODE_MODECHANGE_TO_KOR_HW:
                keyIcon = pressed ? view.getResources().getDrawable(R.drawable.handwriting) : view.getResources().getDrawable(R.drawable.handwriting);
                break;

            case KEYCODE_MULTI_MODAL: {
                if (mService.isCJIKoreanMode()) {
                    // In CJI Korean mode the smart-button flag decides whether any label is shown.
                    // In every other mode the flag is forced true, so only an mLastMultiModalType
                    // outside 0..13 gives null.
                    keyIcon = getMultiModalIcon(pressed, view, mService.mShowSmartButton);
                } else {
                    keyIcon = getMultiModalIcon(pressed, view, true);
                }
            }
            break;

            case KEYCODE_CURSOR_HANDLER_MODE:
                keyIcon = pressed ? view.getResources().getDrawable(R.drawable.cursor_handler_white) : view.getResources().getDrawable(R.drawable.cursor_handler_white);
                break;

            case KEYCODE_SHIFT: {
                // On a phone, caps lock is tested before shift mode, so caps lock shows the
                // _invert icon even when shift mode is also on. Shift mode alone shows _p and
                // neither shows the plain icon, with land_ variants outside portrait.
                if (MoAConfig.CURRNET_DIVICE == MoAConfig.PHONE) {
                    if (MoAKey.mDisplayMode == MoAConfig.SCREEN_PORTRAIT) {
                        keyIcon = mService.getIsCapsLockOn() ? view.getResources().getDrawable(R.drawable.black_qwerty_icon_shift_invert) : mService.getIsShiftMode() ? view.getResources().getDrawable(R.drawable.black_qwerty_icon_shift_p) : view.getResources().getDrawable(R.drawable.black_qwerty_icon_shift);
                    } else {
                        keyIcon = mService.getIsCapsLockOn() ? view.getResources().getDrawable(R.drawable.black_qwerty_land_icon_shift_invert) : mService.getIsShiftMode() ? view.getResources().getDrawable(R.drawable.black_qwerty_land_icon_shift_p) : view.getResources().getDrawable(R.drawable.black_qwerty_land_icon_shift);
                    }
                } else {
                    // Non-phone devices draw the shift icon only when view is MoAKey.mInputView;
                    // any other view gets null. Here caps lock and shift mode map to the same
                    // _invert icon, and portrait takes the qwerty icons before the Korean check.
                    if (view == MoAKey.mInputView) {
                        if (MoAKey.mDisplayMode == MoAConfig.SCREEN_PORTRAIT) {
                            keyIcon = mService.getIsCapsLockOn() ? view.getResources().getDrawable(R.drawable.qwerty_shift_invert) : mService.getIsShiftMode() ? view.getResources().getDrawable(R.drawable.qwerty_shift_invert) : view.getResources().getDrawable(R.drawable.qwerty_shift);
                        } else if (mService.isKoreanMode()) {
                            keyIcon = mService.getIsCapsLockOn() ? view.getResources().getDrawable(R.drawable.korea_shift_invert) : mService.getIsShiftMode() ? view.getResources().getDrawable(R.drawable.korea_shift_invert) : view.getResources().getDrawable(R.drawable.korea_shift);
                        } else {
                            keyIcon = mService.getIsCapsLockOn() ? view.getResources().getDrawable(R.drawable.qwerty_shift_invert) : mService.getIsShiftMode() ? view.getResources().getDrawable(R.drawable.qwerty_shift_invert) : view.getResources().getDrawable(R.drawable.qwerty_shift);
                        }
                    }
                }
            }
            break;

            case Keyboard.KEYCODE_DELETE: {
                keyIcon = pressed ? view.getResources().getDrawable(R.drawable.sym_keyboard_delete) : view.getResources().getDrawable(R.drawable.sym_keyboard_delete);
            }
            break;

            case KEYCODE_CALL: {
                keyIcon = pressed ? view.getResources().getDrawable(R.drawable.call_icon) : view.getResources().getDrawable(R.drawable.call_icon);
            }
            break;

            // Key code 32 is the ASCII space character.
            case 32:
                if (MoAConfig.CURRNET_DIVICE == MoAConfig.PHONE) {
                    // && binds tighter than ||, so the inner test reads: not landscape, or neither
                    // Korean nor Korean launcher mode, or a qwerty Korean layout. Example: Korean
                    // mode in landscape without a qwerty Korean layout fails it and gets
                    // black_qwerty_icon_space_s, and so does the e-mail keyboard.
                    if (keyboard != MoAKey.mEMAILQwertyKeyboard.keyboard
                            && (MoAKey.mDisplayMode != MoAConfig.SCREEN_LANDSCAPE || !mService.isKoreanMode() && !mService.isKorLauncherMode()
                            || mService.hasQwertyKoreanMode())) {
                        // Both URL keyboards use the _invert image whether pressed or not.
                        if (keyboard == MoAKey.mURLQwertyKeyboard.keyboard
                                || keyboard == MoAKey.mURLQwertyKeyboard_number.keyboard) {
                            keyIcon = pressed ? view.getResources().getDrawable(R.drawable.qwerty_icon_space_url_invert) : view
                                    .getResources().getDrawable(R.drawable.qwerty_icon_space_url_invert);
                        } else {
                            keyIcon = pressed ? view.getResources().getDrawable(R.drawable.black_qwerty_icon_space_etc_invert) : view
                                    .getResources().getDrawable(R.drawable.black_qwerty_icon_space_etc);
                        }
                    } else {
                        keyIcon = pressed ? view.getResources().getDrawable(R.drawable.black_qwerty_icon_space_s_invert) : view
                                .getResources().getDrawable(R.drawable.black_qwerty_icon_space_s);
                    }
                } else {
                    // Non-phone devices use the same landscape/portrait choice as
                    // KEYCODE_SPACE_TIP without a hint.
                    keyIcon = (keyboard == MoAKey.mEMAILQwertyKeyboard.keyboard
                            || keyboard == MoAKey.mURLQwertyKeyboard.keyboard || (MoAKey.mDisplayMode == MoAConfig.SCREEN_LANDSCAPE && mService
                            .isKoreanMode())) ? (pressed ? view.getResources().getDrawable(R.drawable.black_space_landscape_invert) : view
                            .getResources().getDrawable(R.drawable.black_space_landscape))
                            : (pressed ? view.getResources().getDrawable(R.drawable.black_space_portrait_invert) : view
                            .getResources().getDrawable(R.drawable.black_space_portrait));
                }
                break;

        }

        // keyIcon stays null when no case matches, including any key code not listed above.
        return keyIcon;
    }

    // mLastMultiModalType values 0..13 each select their own label icon
    private static Drawable getMultiModalIcon(boolean pressed, MoAKeyboardView view,
                                              boolean showSmartButton) {
        // Returns null when showSmartButton is false or when mLastMultiModalType is outside 0..13.
        // Callers pass that null on as "no icon".
        if (mService.mLastMultiModalType == 0) {
            // Example: type 4 with showSmartButton true returns label_black_modal_history. In no
            // branch does pressed change which drawable is loaded.
            if (showSmartButton)
                return pressed ? view.getResources().getDrawable(R.drawable.label_black_modal) : view.getResources().getDrawable(R.drawable.label_black_modal);
        } else if (mService.mLastMultiModalType == 1) {
            if (showSmartButton)
                return pressed ? view.getResources().getDrawable(R.drawable.label_black_modal_launchericon) : view.getResources().getDrawable(R.drawable.label_black_modal_launchericon);
        } else if (mService.mLastMultiModalType == 2) {
            if (showSmartButton)
                return pressed ? view.getResources().getDrawable(R.drawable.label_black_modal_cursor) : view.getResources().getDrawable(R.drawable.label_black_modal_cursor);
        } else if (mService.mLastMultiModalType == 3) {
            if (showSmartButton)
                return pressed ? view.getResources().getDrawable(R.drawable.label_black_modal_commocial) : view.getResources().getDrawable(R.drawable.label_black_modal_commocial);
        } else if (mService.mLastMultiModalType == 4) {
            if (showSmartButton)
                return pressed ? view.getResources().getDrawable(R.drawable.label_black_modal_history) : view.getResources().getDrawable(R.drawable.label_black_modal_history);
        } else if (mService.mLastMultiModalType == 5) {
            if (showSmartButton)
                return pressed ? view.getResources().getDrawable(R.drawable.label_black_modal_sm_btn) : view.getResources().getDrawable(R.drawable.label_black_modal_sm_btn);
        } else if (mService.mLastMultiModalType == 6) {
            if (showSmartButton)
                return pressed ? view.getResources().getDrawable(R.drawable.label_black_modal_resize) : view.getResources().getDrawable(R.drawable.label_black_modal_resize);
        } else if (mService.mLastMultiModalType == 7) {
            if (showSmartButton)
                return pressed ? view.getResources().getDrawable(R.drawable.label_black_modal_voice) : view.getResources().getDrawable(R.drawable.label_black_modal_voice);
        } else if (mService.mLastMultiModalType == 8) {
            if (showSmartButton)
                return pressed ? view.getResources().getDrawable(R.drawable.label_black_modal_hw) : view.getResources().getDrawable(R.drawable.label_black_modal_hw);
        } else if (mService.mLastMultiModalType == 9) {
            if (showSmartButton)
                return pressed ? view.getResources().getDrawable(R.drawable.label_black_modal_ocr) : view.getResources().getDrawable(R.drawable.label_black_modal_ocr);
        } else if (mService.mLastMultiModalType == 10) {
            if (showSmartButton)
                return pressed ? view.getResources().getDrawable(R.drawable.label_black_modal_barcode) : view.getResources().getDrawable(R.drawable.label_black_modal_barcode);
        } else if (mService.mLastMultiModalType == 11) {
            if (showSmartButton)
                return pressed ? view.getResources().getDrawable(R.drawable.label_black_modal_skin) : view.getResources().getDrawable(R.drawable.label_black_modal_skin);
        } else if (mService.mLastMultiModalType == 12) {
            if (showSmartButton)
                return pressed ? view.getResources().getDrawable(R.drawable.label_black_modal_setting) : view.getResources().getDrawable(R.drawable.label_black_modal_setting);
        } else if (mService.mLastMultiModalType == 13) {
            if (showSmartButton)
                return pressed ? view.getResources().getDrawable(R.drawable.label_black_modal_emoticon) : view.getResources().getDrawable(R.drawable.label_black_modal_emoticon);
        }

        return null;
    }
}

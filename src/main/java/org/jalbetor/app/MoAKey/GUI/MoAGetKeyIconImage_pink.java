/*
 * Maps a key code to the Drawable drawn on that key. The choice among resource variants depends on
 * the current input service's state: device type, display mode, input-mode flags, caps and shift
 * state, and which keyboard object is showing. getInstance stores the current MoAKey service in a
 * static field. The static getKeyIcon and its helper getMultiModalIcon both read that field, so
 * getInstance must run before any icon lookup. getKeyIcon switches on the code and loads resources
 * through the view it is given, returning null for codes it does not handle and for some state
 * combinations.
 */
package org.jalbetor.app.MoAKey.GUI;

import android.graphics.drawable.Drawable;
import android.inputmethodservice.Keyboard;

import org.jalbetor.app.MoAKey.MoAConfig;
import org.jalbetor.app.MoAKey.MoAKey;
import org.jalbetor.app.MoAKey.MoAKeyboardView;
import org.jalbetor.app.MoAKey.R;

/**
 * Has no instance fields and every lookup method is static, so the single object from getInstance
 * carries no state of its own.
 */
public class MoAGetKeyIconImage_pink
{

    public static boolean       LOG_OUTPUT = false;

    /**
     * Key codes matched by the switch in getKeyIcon. Java requires case labels to be distinct
     * constants, so a new code equal to one already matched (including the literal 9, 32, 1000 and
     * -282 cases) cannot be added as its own case. KEYCODE_SHIFT has the same value as
     * Keyboard.KEYCODE_SHIFT, which is the label the switch actually uses.
     */
    public final static int KEYCODE_SHIFT = -1;
    public final static int KEYCODE_OPTIONS = -100;
    public final static int KEYCODE_KOR_ENG = -101;
    public final static int KEYCODE_SPECIAL_NUM = -102;
    public final static int KEYCODE_SHIFT_LONG = -103;

    public final static int KEYCODE_VOICE = -160;
    public final static int KEYCODE_MODECHANGE_TO_KOR_NUM = -171;
    public final static int KEYCODE_MODECHANGE_TO_KOR_ENG = -172;
    public final static int KEYCODE_MODECHANGE_TO_KOR_SYM = -173;
    public final static int KEYCODE_MODECHANGE_TO_KOR_FUNC = -174;
    public final static int KEYCODE_KOREAN_SHITF_LOCK = -170;
    public final static int KEY_SHIFT_KOREAN = -2;
    public final static int KEYCODE_MODECHANGE_TO_KOR_HW = -212;
    public final static int KEYCODE_SPACE_TIP = -188;

    public final static int KEYCODE_USER_SMART = -197;
    public final static int KEYCODE_USER_SMART_FOR_MUTLI_POPUP = -276;
    public final static int KEYCODE_CURSOR_HANDLER_MODE = -273;
    public final static int KEYCODE_HARDWARE_TO_SOFTKEYBOARD = -252;
    public final static int KEYCODE_CAMERA = -307;
    public final static int KEYCODE_MUSIC = -306;
    public final static int KEYCODE_FLASH = -305;
    public final static int KEYCODE_CALL = -309;
    public final static int KEYCODE_TO_CHANGE_HW_MODE = -211;
    public final static int KEYCODE_DRAG_PUNCTUATION = -189;
    public final static int KEYCODE_MULTI_MODAL = -199;
    public final static int KEYCODE_TO_KEYBOARD = -200;

    public final static int KEYCODE_UNDO_TO_APP_LAUNCHER_MODE = -310;
    public final static int KEYCODE_SYMBOLS = -111;

    /**
     * Created lazily by getInstance and never reset.
     */
    private static MoAGetKeyIconImage_pink     instance;         // Singleton instance
    /**
     * The service behind every state check in the lookups. It is static and shared by all callers,
     * and only getInstance assigns it.
     */
    private static MoAKey mService;

    /**
     * Protected constructor to enforce Singleton property
     */
    protected MoAGetKeyIconImage_pink() {
        // empty
    }

    /**
     * Obtains the singleton instance and refreshes the service reference
     */
    public static MoAGetKeyIconImage_pink getInstance()
    {
        // Assigned on every call, before the null check, so a later call picks up a new service
        // object even when the singleton already exists.
        mService = MoAKey.getInstance();
        if (instance == null) {
            instance = new MoAGetKeyIconImage_pink();
        }
        return instance;
    }

    // Returns the icon for the given key code, or null if it has none
    public static Drawable getKeyIcon(int code, boolean pressed , MoAKeyboardView keyboardView) {
        // Stays null unless a case assigns it.
        Drawable d = null;
        // Read without a null check, so getInstance must have been called at least once. Otherwise
        // the next line throws a NullPointerException.
        MoAKey service = mService;
        // Taken from the service's input view, not from the keyboardView argument. The space and
        // space-tip cases compare it by reference against the email and URL keyboards.
        Keyboard keyboard = service.mInputView.getKeyboard();
        switch (code) {
        // Both arms of every ternary in this case load the same resource, so pressed never changes
        // the shift icon; only device, display mode and the caps and shift flags do.
        case Keyboard.KEYCODE_SHIFT:
            // Phone devices use the icon_shift drawables. Other devices use the plain shift
            // drawables, and only for the service's own input view.
            if (MoAConfig.CURRNET_DIVICE == MoAConfig.PHONE) {
                // Only the exact portrait value selects the portrait set; any other display mode
                // falls to the land set.
                if (MoAKey.mDisplayMode == MoAConfig.SCREEN_PORTRAIT) {
                    // Caps lock is tested before shift mode, so with both on the invert icon wins
                    // over the _p icon.
                    if (mService.getIsCapsLockOn()) {
                        d = pressed ? keyboardView.getResources()
                                .getDrawable(R.drawable.qwerty_icon_shift_invert) : keyboardView.getResources()
                                .getDrawable(R.drawable.qwerty_icon_shift_invert);
                    } else if (mService.getIsShiftMode()) {
                        d = pressed ? keyboardView.getResources()
                                .getDrawable(R.drawable.qwerty_icon_shift_p) : keyboardView.getResources()
                                .getDrawable(R.drawable.qwerty_icon_shift_p);
                    } else {
                        d = pressed ? keyboardView.getResources().getDrawable(R.drawable.qwerty_icon_shift)
                                : keyboardView.getResources().getDrawable(R.drawable.qwerty_icon_shift);
                    }
                } else {
                    if (mService.getIsCapsLockOn()) {
                        d = pressed ? keyboardView.getResources().getDrawable(
                                R.drawable.qwerty_land_icon_shift_invert) : keyboardView.getResources().getDrawable(
                                R.drawable.qwerty_land_icon_shift_invert);
                    } else if (mService.getIsShiftMode()) {
                        d = pressed ? keyboardView.getResources().getDrawable(
                                R.drawable.qwerty_land_icon_shift_p) : keyboardView.getResources().getDrawable(
                                R.drawable.qwerty_land_icon_shift_p);
                    } else {
                        d = pressed ? keyboardView.getResources().getDrawable(
                                R.drawable.qwerty_land_icon_shift) : keyboardView.getResources().getDrawable(
                                R.drawable.qwerty_land_icon_shift);
                    }
                }

            } else {
                // On non-phone devices, a shift key drawn in any view other than the service's
                // input view gets null.
                if (keyboardView == service.mInputView) {
                    if (MoAKey.mDisplayMode == MoAConfig.SCREEN_PORTRAIT) {
                        // Caps lock and shift mode both give qwerty_shift_invert here;
                        // qwerty_shift is used only when neither is set.
                        if (mService.getIsCapsLockOn()) {
                            d = pressed ? keyboardView.getResources().getDrawable(R.drawable.qwerty_shift_invert)
                                    : keyboardView.getResources().getDrawable(R.drawable.qwerty_shift_invert);
                        } else if (mService.getIsShiftMode()) {
                            d = pressed ? keyboardView.getResources().getDrawable(R.drawable.qwerty_shift_invert)
                                    : keyboardView.getResources().getDrawable(R.drawable.qwerty_shift_invert);
                        } else {
                            d = pressed ? keyboardView.getResources().getDrawable(R.drawable.qwerty_shift)
                                    : keyboardView.getResources().getDrawable(R.drawable.qwerty_shift);
                        }
                    } else {
                        // Outside portrait, Korean mode switches to the korea_shift drawables.
                        // Example: a non-phone landscape Korean keyboard with shift mode on and
                        // caps lock off gets korea_shift_invert.
                        if (mService.isKoreanMode()) {
                            if (mService.getIsCapsLockOn()) {
                                d = pressed ? keyboardView.getResources().getDrawable(
                                        R.drawable.korea_shift_invert) : keyboardView.getResources().getDrawable(
                                        R.drawable.korea_shift_invert);
                            } else if (mService.getIsShiftMode()) {
                                d = pressed ? keyboardView.getResources().getDrawable(
                                        R.drawable.korea_shift_invert) : keyboardView.getResources().getDrawable(
                                        R.drawable.korea_shift_invert);
                            } else {
                                d = pressed ? keyboardView.getResources().getDrawable(R.drawable.korea_shift)
                                        : keyboardView.getResources().getDrawable(R.drawable.korea_shift);
                            }
                        } else {
                            if (mService.getIsCapsLockOn()) {
                                d = pressed ? keyboardView.getResources().getDrawable(
                                        R.drawable.qwerty_shift_invert) : keyboardView.getResources().getDrawable(
                                        R.drawable.qwerty_shift_invert);
                            } else if (mService.getIsShiftMode()) {
                                d = pressed ? keyboardView.getResources().getDrawable(
                                        R.drawable.qwerty_shift_invert) : keyboardView.getResources().getDrawable(
                                        R.drawable.qwerty_shift_invert);
                            } else {
                                d = pressed ? keyboardView.getResources().getDrawable(R.drawable.qwerty_shift)
                                        : keyboardView.getResources().getDrawable(R.drawable.qwerty_shift);
                            }
                        }
                    }
                }
            }
            break;
        case KEY_SHIFT_KOREAN:
            // Unlike the shift case, this tests not-equal-to landscape, so portrait and any other
            // display mode value take the first branch. Landscape uses the black land drawables.
            if (MoAKey.mDisplayMode != MoAConfig.SCREEN_LANDSCAPE) {
                // The Korean shift flag selects the _p variant; caps lock and shift mode are not
                // consulted.
                if (mService.getIsKoreanShiftMode()) {
                    d = pressed ? keyboardView.getResources().getDrawable(
                            R.drawable.qwerty_icon_shift_p) : keyboardView.getResources().getDrawable(
                            R.drawable.qwerty_icon_shift_p);
                } else {
                    d = pressed ? keyboardView.getResources().getDrawable(
                            R.drawable.qwerty_icon_shift) : keyboardView.getResources().getDrawable(
                            R.drawable.qwerty_icon_shift);
                }
            } else {
                if (mService.getIsKoreanShiftMode()) {
                    d = pressed ? keyboardView.getResources().getDrawable(
                            R.drawable.black_qwerty_land_icon_shift_p) : keyboardView.getResources().getDrawable(
                            R.drawable.black_qwerty_land_icon_shift_p);
                } else {
                    d = pressed ? keyboardView.getResources().getDrawable(
                            R.drawable.black_qwerty_land_icon_shift) : keyboardView.getResources().getDrawable(
                            R.drawable.black_qwerty_land_icon_shift);
                }
            }
            break;

        case KEYCODE_KOR_ENG:
            // First match wins, so a state reporting both a handwriting alphabet mode and a
            // handwriting Korean mode gets the eng icon.
            if (mService.isHalfHandwritingAlphabetMode() || mService.isHandwritingAlphabetMode()) {
                d = pressed ? keyboardView.getResources().getDrawable(R.drawable.b_qwerty_h_icon_eng)
                        : keyboardView.getResources().getDrawable(R.drawable.b_qwerty_h_icon_eng);

            } else if (mService.isHalfHandwritingKoreanMode() || mService.isHandwritingKoreanMode()) {
                d = pressed ? keyboardView.getResources().getDrawable(R.drawable.b_qwerty_h_icon_kor)
                        : keyboardView.getResources().getDrawable(R.drawable.b_qwerty_h_icon_kor);
            } else if (mService.isKoreanMode()
                    && (mService.hasCJIKoreanMode() || mService.hasSKYKoreanMode() || mService.hasNARAGULKoreanMode())) {
                // The CJI, SKY and NARAGUL checks count only while Korean mode is on. In any other
                // mode they fall through to the branches below.
                d = pressed ? keyboardView.getResources().getDrawable(R.drawable.cji_kor_eng) : keyboardView
                        .getResources().getDrawable(R.drawable.cji_kor_eng);
            } else if ((MoAKey.mDisplayMode == MoAConfig.SCREEN_PORTRAIT)
                    || (mService.isKoreanMode() && mService.hasMOAKEYKoreanMode())) {
                // Every remaining branch, including all four arms of the nested ternary below,
                // resolves to moa_icon_k_eng_k. Outside handwriting and the three Korean layouts
                // above, this key always shows that icon.
                d = pressed ? keyboardView.getResources().getDrawable(R.drawable.moa_icon_k_eng_k) : keyboardView
                        .getResources().getDrawable(R.drawable.moa_icon_k_eng_k);
            } else {
                d = (MoAKey.mDisplayMode == MoAConfig.SCREEN_LANDSCAPE && mService.isNumberMode()) ? (pressed ? keyboardView
                            .getResources().getDrawable(R.drawable.moa_icon_k_eng_k) : keyboardView.getResources()
                            .getDrawable(R.drawable.moa_icon_k_eng_k)) : (pressed ? keyboardView.getResources()
                            .getDrawable(R.drawable.moa_icon_k_eng_k) : keyboardView.getResources().getDrawable(
                            R.drawable.moa_icon_k_eng_k));
            }
            break;

        // Both codes share one body.
        case KEYCODE_SYMBOLS:
        case KEYCODE_SPECIAL_NUM:
            // Same Korean-layout test as the language key. Every other state resolves to
            // qwerty_icon_symbol through all four arms of the ternary below.
            if (mService.isKoreanMode()
                    && (mService.hasCJIKoreanMode() || mService.hasSKYKoreanMode() || mService.hasNARAGULKoreanMode())) {
                d = pressed ? keyboardView.getResources().getDrawable(R.drawable.cji_sym) : keyboardView
                        .getResources().getDrawable(R.drawable.cji_sym);
            } else {
                d = (MoAKey.mDisplayMode == MoAConfig.SCREEN_LANDSCAPE && mService.isNumberMode()) ? (pressed ? keyboardView
                        .getResources().getDrawable(R.drawable.qwerty_icon_symbol) : keyboardView.getResources()
                        .getDrawable(R.drawable.qwerty_icon_symbol))
                        : (pressed ? keyboardView.getResources().getDrawable(R.drawable.qwerty_icon_symbol)
                                : keyboardView.getResources().getDrawable(R.drawable.qwerty_icon_symbol));
            }
            break;
        case KEYCODE_SHIFT_LONG:
            // The land variant needs both Korean mode and display mode 1. pressed is not
            // consulted, and only caps lock picks pressed or normal.
            if (mService.isKoreanMode() && MoAKey.mDisplayMode == MoAConfig.SCREEN_LANDSCAPE) {
                d = mService.getIsCapsLockOn() ? keyboardView.getResources().getDrawable(R.drawable.caps_land_press)
                        : keyboardView.getResources().getDrawable(R.drawable.caps_land);
            } else {
                // Outside landscape Korean, caps lock picks caps_press and otherwise caps. For
                // example, landscape English with caps lock on gets caps_press.
                d = mService.getIsCapsLockOn() ? keyboardView.getResources().getDrawable(R.drawable.caps_press)
                        : keyboardView.getResources().getDrawable(R.drawable.caps);
            }
            break;
        // This key and the four mode-change keys after it each map to one fixed drawable, whatever
        // pressed or the service state is.
        case KEYCODE_MODECHANGE_TO_KOR_HW:
            d = pressed ? keyboardView.getResources().getDrawable(R.drawable.handwriting) : keyboardView
                    .getResources().getDrawable(R.drawable.handwriting);

            break;
        case KEYCODE_MODECHANGE_TO_KOR_NUM:
            d = pressed ? keyboardView.getResources().getDrawable(R.drawable.sub_num) : keyboardView
                    .getResources().getDrawable(R.drawable.sub_num);
            break;
        case KEYCODE_MODECHANGE_TO_KOR_ENG:
            d = pressed ? keyboardView.getResources().getDrawable(R.drawable.sub_eng) : keyboardView
                    .getResources().getDrawable(R.drawable.sub_eng);
            break;
        case KEYCODE_MODECHANGE_TO_KOR_SYM:
            d = pressed ? keyboardView.getResources().getDrawable(R.drawable.sub_sym) : keyboardView
                    .getResources().getDrawable(R.drawable.sub_sym);
            break;
        case KEYCODE_MODECHANGE_TO_KOR_FUNC:
            d = pressed ? keyboardView.getResources().getDrawable(R.drawable.sub_fun) : keyboardView
                    .getResources().getDrawable(R.drawable.sub_fun);
            break;
        case KEYCODE_KOREAN_SHITF_LOCK:
            // Reads the static shift-lock flag on MoAKey rather than asking the service instance;
            // pressed is ignored.
            if (MoAKey.mKoreanShiftLock) {
                d = keyboardView.getResources().getDrawable(R.drawable.moa_hold_press);
            } else {
                d = keyboardView.getResources().getDrawable(R.drawable.moa_hold);
            }
            break;

        case Keyboard.KEYCODE_DELETE:
            // With pressed set, the result is always sym_keyboard_delete. The blacklabel
            // variant appears only when the flag is false and a multi mode is active.
            if (!mService.isMULTIMOAKEYKoreanMode() && !mService.isKorMoAMultiLauncherMode()) {
                d = pressed ? keyboardView.getResources().getDrawable(R.drawable.sym_keyboard_delete)
                        : keyboardView.getResources().getDrawable(R.drawable.sym_keyboard_delete);
            } else {
                d = pressed ? keyboardView.getResources().getDrawable(R.drawable.sym_keyboard_delete)
                        : keyboardView.getResources().getDrawable(R.drawable.blacklabel_sym_keyboard_delete);
            }
            break;
        case KEYCODE_TO_KEYBOARD:
            // One fixed drawable whether pressed or not.
            d = pressed ? keyboardView.getResources().getDrawable(R.drawable.keyboard) : keyboardView
                    .getResources().getDrawable(R.drawable.keyboard);
            break;
        case KEYCODE_MULTI_MODAL:
            // In CJI Korean mode the smart-button setting is passed as showSmartButton, so the icon is null
            // while the smart button is hidden. In every other mode showSmartButton is true.
            if (mService.isCJIKoreanMode()) {
                d = getMultiModalIcon(pressed, keyboardView, mService.mShowSmartButton);
            } else {
                d = getMultiModalIcon(pressed, keyboardView, true);
            }
            break;
        case KEYCODE_DRAG_PUNCTUATION:
            // pressed is checked first, so a pressed key always shows keypad_eng_punctuation, and
            // so does any key on a phone device. Only an unpressed key on a non-phone device with
            // hasCJIKoreanMode true gets the blacklabel drawable.
            if (pressed) {
                d = keyboardView.getResources().getDrawable(R.drawable.keypad_eng_punctuation);
            } else if (MoAConfig.CURRNET_DIVICE == MoAConfig.PHONE) {
                d = keyboardView.getResources().getDrawable(R.drawable.keypad_eng_punctuation);
            } else {
                d = MoAGetKeyIconImage_pink.mService.hasCJIKoreanMode() ? keyboardView.getResources().getDrawable(
                        R.drawable.blacklabel_keypad_eng_punctuation) : keyboardView.getResources().getDrawable(
                        R.drawable.keypad_eng_punctuation);
            }
            break;
        case KEYCODE_SPACE_TIP:
            // With the static hint flag set, the keyboard checks are skipped and pressed picks
            // black_space_tip over space_tip.
            if (MoAKey.mHint) {
                d = pressed ? keyboardView.getResources().getDrawable(R.drawable.black_space_tip) : keyboardView
                        .getResources().getDrawable(R.drawable.space_tip);
            } else {
                // Same test as the non-phone branch of the space case below: the email or URL
                // keyboard, or landscape Korean, gets the landscape bar, and everything else gets
                // the portrait bar, with pressed picking the invert form.
                if (keyboard == MoAKey.mEMAILQwertyKeyboard.keyboard
                        || keyboard == MoAKey.mURLQwertyKeyboard.keyboard
                        || (MoAKey.mDisplayMode == MoAConfig.SCREEN_LANDSCAPE && mService.isKoreanMode())) {
                    d = pressed ? keyboardView.getResources().getDrawable(R.drawable.space_landscape_invert)
                            : keyboardView.getResources().getDrawable(R.drawable.space_landscape);
                } else {
                    d = pressed ? keyboardView.getResources().getDrawable(R.drawable.space_portrait_invert)
                            : keyboardView.getResources().getDrawable(R.drawable.space_portrait);
                }
            }
            break;
        // The call, voice and options keys each use one drawable regardless of pressed.
        case KEYCODE_CALL:
            d = pressed ? keyboardView.getResources().getDrawable(R.drawable.call_icon) : keyboardView
                    .getResources().getDrawable(R.drawable.call_icon);
            break;
        case KEYCODE_VOICE:
            d = pressed ? keyboardView.getResources().getDrawable(R.drawable.sym_keyboard_mic)
                    : keyboardView.getResources().getDrawable(R.drawable.sym_keyboard_mic);
            break;
        case KEYCODE_OPTIONS:
            d = pressed ? keyboardView.getResources().getDrawable(R.drawable.setting)
                    : keyboardView.getResources().getDrawable(R.drawable.setting);
            break;
        case KEYCODE_USER_SMART_FOR_MUTLI_POPUP:
            // Always sm_btn, without consulting the smart-button setting or the spell state.
            d = keyboardView.getResources().getDrawable(R.drawable.sm_btn);
            break;
        case KEYCODE_USER_SMART:
            // With the smart button shown, the icon follows the spell state.
            if (mService.mShowSmartButton) {
                // Fetched through MoAKey.getInstance() directly instead of through the cached
                // mService.
                int state = MoAKey.getInstance().spellGetState();
                switch (state) {
                case 1:
                    d = keyboardView.getResources().getDrawable(R.drawable.sm_btn_start);
                    break;
                case 2:
                    d = keyboardView.getResources().getDrawable(R.drawable.sm_btn_undo);
                    break;
                case 3:
                    // no icon for this state
                    break;
                // Any state other than 1, 2 or 3 (for example 0 or 5) falls back to sm_btn.
                default:
                    d = keyboardView.getResources().getDrawable(R.drawable.sm_btn);
                    break;
                }
            } else {
                // With the smart button hidden, the multi modes get a disabled icon. CJI Korean
                // mode borrows the multi-modal icon with showSmartButton forced true, and any
                // other mode gets null.
                if (mService.isMULTIMOAKEYKoreanMode() || mService.isKorMoAMultiLauncherMode()) {
                    d = keyboardView.getResources().getDrawable(R.drawable.sm_white_btn_disabled);
                } else if (mService.isCJIKoreanMode()) {
                    d = getMultiModalIcon(pressed, keyboardView, true);
                }
            }
            break;
        // The music and camera keys each load one white launcher drawable whatever pressed is,
        // while the flash key between them varies with pressed.
        case KEYCODE_MUSIC:
            d = pressed ? keyboardView.getResources().getDrawable(R.drawable.launcher_func_music_white_02)
                    : keyboardView.getResources().getDrawable(R.drawable.launcher_func_music_white_02);
            break;

        case KEYCODE_FLASH:
            // The light status picks the on or normal pair, and pressed picks white over black.
            // Example: light on and not pressed gives launcher_func_light_black_on_02.
            if (MoAGetKeyIconImage_pink.mService.getLightStatus()) {
                d = pressed ? keyboardView.getResources().getDrawable(
                        R.drawable.launcher_func_light_white_on_02) : keyboardView.getResources().getDrawable(
                        R.drawable.launcher_func_light_black_on_02);
            } else {
                d = pressed ? keyboardView.getResources().getDrawable(
                        R.drawable.launcher_func_light_white_normal_02) : keyboardView.getResources().getDrawable(
                        R.drawable.launcher_func_light_black_normal_02);
            }
            break;

        case KEYCODE_CAMERA:
            d = pressed ? keyboardView.getResources().getDrawable(R.drawable.launcher_func_camera_white_02)
                    : keyboardView.getResources().getDrawable(R.drawable.launcher_func_camera_white_02);
            break;
        case KEYCODE_HARDWARE_TO_SOFTKEYBOARD:
            // Fixed drawable, and pressed is ignored.
            d = keyboardView.getResources().getDrawable(R.drawable.bt_black_letter);
            break;
        case KEYCODE_CURSOR_HANDLER_MODE:
            // One drawable for both pressed states.
            d = pressed ? keyboardView.getResources().getDrawable(
                    R.drawable.cursor_handler_white) : keyboardView.getResources().getDrawable(
                    R.drawable.cursor_handler_white);
            break;
        case KEYCODE_TO_CHANGE_HW_MODE:
            // getHWKeyboardType true shows the to-half icon and false the to-full icon; pressed
            // makes no difference.
            if (MoAGetKeyIconImage_pink.mService.getHWKeyboardType()) {
                d = pressed ? keyboardView.getResources().getDrawable(
                        R.drawable.sip_hw_to_half) : keyboardView.getResources().getDrawable(R.drawable.sip_hw_to_half);
            } else {
                d = pressed ? keyboardView.getResources().getDrawable(
                        R.drawable.sip_hw_to_full) : keyboardView.getResources().getDrawable(R.drawable.sip_hw_to_full);
            }
            break;
        case KEYCODE_UNDO_TO_APP_LAUNCHER_MODE:
            // Same undo drawable that the smart key shows in spell state 2.
            d = pressed ? keyboardView.getResources().getDrawable(R.drawable.sm_btn_undo) : keyboardView
                    .getResources().getDrawable(R.drawable.sm_btn_undo);
            break;
        case -282: // KakaoTalk history
            // When the key is not enabled, modal_history is used whatever the flag says. The blue
            // variant needs the key enabled and pressed false.
            d = mService.enableKeyWithKaKaoTalk() ?
                    (pressed ? keyboardView.getResources().getDrawable(R.drawable.modal_history)
            : keyboardView.getResources().getDrawable(R.drawable.modal_history_blue))
                : keyboardView.getResources().getDrawable(R.drawable.modal_history);
            break;

        // Code 9 is the tab character. An icon is set only when none of isKoreanMode,
        // isKorMoALauncherMode or isKorMoAMultiLauncherMode holds. In any of those modes the tab
        // key returns null.
        case 9: // 탭.
            if (!mService.isKoreanMode() && !mService.isKorMoALauncherMode() && !mService.isKorMoAMultiLauncherMode()) {
                d = pressed ? keyboardView.getResources().getDrawable(R.drawable.tab_portrait) : keyboardView
                        .getResources().getDrawable(R.drawable.tab_portrait);
            }
            break;

        // 32 is the space character. Phone devices choose among three icons by keyboard and mode;
        // other devices use the landscape or portrait bar.
        case 32: // Space

            if (MoAConfig.CURRNET_DIVICE == MoAConfig.PHONE) {
                // Checked before the URL test, so the email keyboard always gets the small icon.
                // Landscape Korean or Korean launcher mode also gets it unless hasQwertyKoreanMode
                // is true. Example: a landscape Korean qwerty layout on an ordinary keyboard fails
                // both tests and ends with the pink etc icon.
                if (keyboard == MoAKey.mEMAILQwertyKeyboard.keyboard
                        || (MoAKey.mDisplayMode == MoAConfig.SCREEN_LANDSCAPE && (mService.isKoreanMode() || mService.isKorLauncherMode())
                                && !mService.hasQwertyKoreanMode())) {

                    d = pressed ? keyboardView.getResources().getDrawable(R.drawable.qwerty_icon_space_s_invert)
                            : keyboardView.getResources().getDrawable(R.drawable.qwerty_icon_space_s);

                } else if (MoAKey.mURLQwertyKeyboard.keyboard == keyboard
                        || keyboard == MoAKey.mURLQwertyKeyboard_number.keyboard) {
                    // Either mURLQwertyKeyboard or mURLQwertyKeyboard_number gets the url bar;
                    // identity comparison means only those exact keyboard objects match.
                    d = pressed ? keyboardView.getResources().getDrawable(
                            R.drawable.qwerty_icon_space_url_invert) : keyboardView.getResources().getDrawable(
                            R.drawable.qwerty_icon_space_url);
                } else {
                    // All other phone keyboards show the pink etc icon, pressed or not.
                    d = pressed ? keyboardView.getResources().getDrawable(
                            R.drawable.qwerty_pink_icon_space_etc) : keyboardView.getResources().getDrawable(
                            R.drawable.qwerty_pink_icon_space_etc);
                }
            } else {
                // Non-phone devices ignore hasQwertyKoreanMode and the launcher modes, unlike the
                // phone branch above.
                if (keyboard == MoAKey.mEMAILQwertyKeyboard.keyboard
                        || keyboard == MoAKey.mURLQwertyKeyboard.keyboard
                        || (MoAKey.mDisplayMode == MoAConfig.SCREEN_LANDSCAPE && mService.isKoreanMode())) {
                    d = pressed ? keyboardView.getResources().getDrawable(R.drawable.space_landscape_invert)
                            : keyboardView.getResources().getDrawable(R.drawable.space_landscape);
                } else {
                    d = pressed ? keyboardView.getResources().getDrawable(R.drawable.space_portrait_invert)
                            : keyboardView.getResources().getDrawable(R.drawable.space_portrait);
                }
            }
            break;
        case 1000: // moum
            // Code 1000 has one fixed drawable.
            d = pressed ? keyboardView.getResources().getDrawable(R.drawable.moum_key) : keyboardView
                    .getResources().getDrawable(R.drawable.moum_key);
            break;
        // Any code not listed leaves d null, so callers must cope with a null icon.
        default:
            break;
        }

        return d;
    }

    // Icon for the last used multi-modal function; null unless showSmartButton is set
    private static Drawable getMultiModalIcon (boolean pressed, MoAKeyboardView keyboardView, boolean showSmartButton) {
        // Each type from 0 to 13 maps to one label_black_modal drawable. Any other type, and any
        // type when showSmartButton is false, leaves d null. pressed never changes the result: for
        // example, type 7 with showSmartButton true gives label_black_modal_voice.
        Drawable d = null;
        // Read from the shared static service, so this also depends on getInstance having run
        // first.
        if (mService.mLastMultiModalType == 0) {
            if (showSmartButton) {
                d = pressed ? keyboardView.getResources().getDrawable(R.drawable.label_black_modal)
                        : keyboardView.getResources().getDrawable(R.drawable.label_black_modal);
            }
        } else if (mService.mLastMultiModalType == 1) {
            if (showSmartButton) {
                d = pressed ? keyboardView.getResources().getDrawable(R.drawable.label_black_modal_launchericon)
                        : keyboardView.getResources().getDrawable(R.drawable.label_black_modal_launchericon);
            }
        } else if (mService.mLastMultiModalType == 2) {
            if (showSmartButton) {
                d = pressed ? keyboardView.getResources().getDrawable(R.drawable.label_black_modal_cursor)
                        : keyboardView.getResources().getDrawable(R.drawable.label_black_modal_cursor);
            }
        } else if (mService.mLastMultiModalType == 3) {
            if (showSmartButton) {
                d = pressed ? keyboardView.getResources().getDrawable(R.drawable.label_black_modal_commocial)
                        : keyboardView.getResources().getDrawable(R.drawable.label_black_modal_commocial);
            }
        } else if (mService.mLastMultiModalType == 4) {
            if (showSmartButton) {
                d = pressed ? keyboardView.getResources().getDrawable(R.drawable.label_black_modal_history)
                        : keyboardView.getResources().getDrawable(R.drawable.label_black_modal_history);
            }
        } else if (mService.mLastMultiModalType == 5) {
            if (showSmartButton) {
                d = pressed ? keyboardView.getResources().getDrawable(R.drawable.label_black_modal_sm_btn)
                        : keyboardView.getResources().getDrawable(R.drawable.label_black_modal_sm_btn);
            }
        } else if (mService.mLastMultiModalType == 6) {
            if (showSmartButton) {
                d = pressed ? keyboardView.getResources().getDrawable(R.drawable.label_black_modal_resize)
                        : keyboardView.getResources().getDrawable(R.drawable.label_black_modal_resize);
            }
        } else if (mService.mLastMultiModalType == 7) {
            if (showSmartButton) {
                d = pressed ? keyboardView.getResources().getDrawable(R.drawable.label_black_modal_voice)
                        : keyboardView.getResources().getDrawable(R.drawable.label_black_modal_voice);
            }
        } else if (mService.mLastMultiModalType == 8) {
            if (showSmartButton) {
                d = pressed ? keyboardView.getResources().getDrawable(R.drawable.label_black_modal_hw)
                        : keyboardView.getResources().getDrawable(R.drawable.label_black_modal_hw);
            }
        } else if (mService.mLastMultiModalType == 9) {
            if (showSmartButton) {
                d = pressed ? keyboardView.getResources().getDrawable(R.drawable.label_black_modal_ocr)
                        : keyboardView.getResources().getDrawable(R.drawable.label_black_modal_ocr);
            }
        } else if (mService.mLastMultiModalType == 10) {
            if (showSmartButton) {
                d = pressed ? keyboardView.getResources().getDrawable(R.drawable.label_black_modal_barcode)
                        : keyboardView.getResources().getDrawable(R.drawable.label_black_modal_barcode);
            }
        } else if (mService.mLastMultiModalType == 11) {
            if (showSmartButton) {
                d = pressed ? keyboardView.getResources().getDrawable(R.drawable.label_black_modal_skin)
                        : keyboardView.getResources().getDrawable(R.drawable.label_black_modal_skin);
            }
        } else if (mService.mLastMultiModalType == 12) {
            if (showSmartButton) {
                d = pressed ? keyboardView.getResources().getDrawable(R.drawable.label_black_modal_setting)
                        : keyboardView.getResources().getDrawable(R.drawable.label_black_modal_setting);
            }
        } else if (mService.mLastMultiModalType == 13) {
            if (showSmartButton) {
                d = pressed ? keyboardView.getResources().getDrawable(R.drawable.label_black_modal_emoticon)
                        : keyboardView.getResources().getDrawable(R.drawable.label_black_modal_emoticon);
            }
        }
        // Returned unchanged to getKeyIcon's multi-modal and smart-button cases.
        return d;
    }
}

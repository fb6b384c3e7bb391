/*
 * Picks the Drawable drawn on a keyboard key for the snowpink skin, from a key code, an inverse
 * flag and the view holding the key. getKeyIcon switches on the key code. For many keys it also
 * reads the shared input-method service in mService, static state on MoAKey (display mode, current
 * input view and keyboards, hint and Korean shift-lock flags) and the device type in MoAConfig.
 * getMultiModalIcon turns the service's last multi-modal type into a label icon for two of those
 * keys. mService is set only by getInstance, so getInstance must run before getKeyIcon reaches a
 * case that reads the service; codes and states with no icon here return null.
 */
package org.jalbetor.app.MoAKey.GUI;

import android.graphics.drawable.Drawable;
import android.inputmethodservice.Keyboard;

import org.jalbetor.app.MoAKey.MoAConfig;
import org.jalbetor.app.MoAKey.MoAKey;
import org.jalbetor.app.MoAKey.MoAKeyboardView;
import org.jalbetor.app.MoAKey.R;

/**
 * Holds the key-code constants that the icon switch matches, plus a singleton. In the shown code
 * the singleton's only work is refreshing mService; getKeyIcon itself is static and needs no
 * instance.
 */
public class MoAGetKeyIconImage_snowpink {
    /**
     * Service read by both icon methods. It stays null until getInstance is first called, and each
     * later getInstance call assigns it again from MoAKey.getInstance().
     */
    private static MoAKey mService;
    /**
     * Custom negative codes for function keys. Those used as case labels in getKeyIcon must stay
     * distinct from each other and from Keyboard.KEYCODE_DELETE, 32, 9, 1000 and -282, or the
     * switch will not compile.
     */
    public static final int KEY_SHIFT_KOREAN = -2;
    public static final int KEYCODE_KOREAN_SHITF_LOCK         = -170;
    public static final int KEYCODE_SYMBOLS                   = -111;
    /**
     * Aliases the framework shift code so the switch can list it beside the custom codes; it is a
     * compile-time constant, which a case label requires.
     */
    public static final int KEYCODE_SHIFT = Keyboard.KEYCODE_SHIFT;
    public static final int KEYCODE_HARDWARE_TO_SOFTKEYBOARD  = -252;

    public static final int KEYCODE_SHIFT_LONG                = -103;
    public static final int KEYCODE_SPECIAL_NUM = -102;

    public static final int KEYCODE_KOR_ENG = -101;
    public static final int KEYCODE_OPTIONS = -100;
    public static final int KEYCODE_CALL = -309;
    public static final int KEYCODE_MODECHANGE_TO_KOR_NUM = -171;
    public static final int KEYCODE_MODECHANGE_TO_KOR_ENG = -172;
    public static final int KEYCODE_MODECHANGE_TO_KOR_SYM = -173;
    public static final int KEYCODE_MODECHANGE_TO_KOR_FUNC = -174;
    public static final int KEYCODE_MODECHANGE_TO_KOR_HW = -212;
    public static final int KEYCODE_VOICE = -160;

    public static final int KEYCODE_SPACE_TIP                 = -188;
    // drag punctuation
    public static final int KEYCODE_DRAG_PUNCTUATION          = -189;

    public static final int KEYCODE_FLASH = -305;
    public static final int KEYCODE_MUSIC = -306;
    public static final int KEYCODE_CAMERA = -307;

    public static final int KEYCODE_CURSOR_HANDLER_MODE = -273;

    /* multi modal */
    public static final int KEYCODE_MULTI_MODAL         = -199;

    /* to key board */
    public static final int KEYCODE_TO_KEYBOARD         = -200;
    // hardware key keyboard change keycode
    public static final int KEYCODE_TO_CHANGE_HW_MODE         = -211;

    public static final int KEYCODE_USER_SMART          = -197;
    // for multi popup view
    public static final int KEYCODE_USER_SMART_FOR_MUTLI_POPUP = -276;

    public static final int KEYCODE_UNDO_TO_APP_LAUNCHER_MODE = -310;

    public static boolean LOG_OUTPUT;

    /**
     * Created lazily on the first getInstance call and reused afterwards.
     */
    private static MoAGetKeyIconImage_snowpink instance = null;
    /**
     * Protected, so code in the same package or a subclass can also construct instances; the icon
     * methods are static and do not depend on which instance exists.
     */
    protected MoAGetKeyIconImage_snowpink() {

        }

    /**
     * Assigns mService on every call, even when the instance already exists, so each call
     * refreshes the service that the static icon methods read.
     */
    public static MoAGetKeyIconImage_snowpink getInstance() {
        mService = MoAKey.getInstance();
        if (instance == null)
            instance = new MoAGetKeyIconImage_snowpink();
        return instance;
    }
    /**
     * Returns the icon for keyCode, or null when the code or the current state has none. v
     * supplies the Resources each image is loaded from through Resources.getDrawable; for the
     * shift key on non-phone devices, v is also compared with MoAKey.mInputView. The inverse flag
     * selects a different image only for some keys, such as camera, music, flash, delete, drag
     * punctuation and space.
     */
    public static Drawable getKeyIcon(int keyCode, boolean inverse, MoAKeyboardView v) {
        Drawable dr = null;
        // Read for every key code before the switch, from MoAKey.mInputView rather than from v, so
        // that field must be non-null even when v is another view. Only the space and space-tip
        // cases use it, comparing it by reference against the email and URL keyboards.
        Keyboard pKey = MoAKey.mInputView.getKeyboard();
        switch (keyCode) {
            // The microphone key always gets sym_keyboard_mic; no service state is read.
            case KEYCODE_VOICE:
                dr = inverse ? v.getResources().getDrawable(
                        R.drawable.sym_keyboard_mic) :
                            v.getResources().getDrawable(
                                    R.drawable.sym_keyboard_mic);
                break;
            // Ignores inverse. The pressed _p image follows the service's Korean shift mode, and
            // landscape selects the black_qwerty_land files. For example, pressed in landscape
            // gives black_qwerty_land_icon_shift_p, and unpressed in portrait gives
            // qwerty_icon_shift.
            case KEY_SHIFT_KOREAN:
                dr = mService.getIsKoreanShiftMode()?
                        v.getResources().getDrawable(((MoAKey.mDisplayMode == MoAConfig.SCREEN_LANDSCAPE) ? 
                                R.drawable.black_qwerty_land_icon_shift_p:
                                    R.drawable.qwerty_icon_shift_p)):
                                        v.getResources().getDrawable(((MoAKey.mDisplayMode == MoAConfig.SCREEN_LANDSCAPE) ? 
                                                R.drawable.black_qwerty_land_icon_shift:
                                                    R.drawable.qwerty_icon_shift));
                break;
            // Korean/English toggle; the branches are tried in order. Any state the first three
            // branches do not catch ends in moa_icon_k_eng_k.
            case KEYCODE_KOR_ENG:
                // Handwriting modes, half or full, come first: alphabet shows b_qwerty_h_icon_eng
                // and Korean shows b_qwerty_h_icon_kor.
                if ((mService.isHalfHandwritingAlphabetMode() || mService.isHandwritingAlphabetMode())) {
                    dr = inverse ? 
                            v.getResources().getDrawable(R.drawable.b_qwerty_h_icon_eng):
                                v.getResources().getDrawable(R.drawable.b_qwerty_h_icon_eng);
                } else if (mService.isHalfHandwritingKoreanMode() || mService.isHandwritingKoreanMode()) {
                    dr = inverse ? 
                            v.getResources().getDrawable(R.drawable.b_qwerty_h_icon_kor):
                                v.getResources().getDrawable(R.drawable.b_qwerty_h_icon_kor);
                } else if (mService.isKoreanMode() &&(mService.hasCJIKoreanMode() || mService.hasSKYKoreanMode() || mService.hasNARAGULKoreanMode())) {
                    // Korean mode on a CJI, SKY or NARAGUL layout gets cji_kor_eng. It is tested
                    // after the handwriting modes, so a handwriting mode on one of these layouts
                    // still shows a handwriting icon.
                    dr = inverse ?
                            v.getResources().getDrawable(R.drawable.cji_kor_eng):
                                v.getResources().getDrawable(R.drawable.cji_kor_eng);
                }
                else if (MoAKey.mDisplayMode != MoAConfig.SCREEN_PORTRAIT && (!mService.isKoreanMode() || !mService.hasMOAKEYKoreanMode())) {
                    dr = (MoAKey.mDisplayMode == MoAConfig.SCREEN_LANDSCAPE && mService.isNumberMode()) ?
                            (inverse ?
                                    v.getResources().getDrawable(R.drawable.moa_icon_k_eng_k):
                                        v.getResources().getDrawable(R.drawable.moa_icon_k_eng_k)):
                                            (inverse ?
                                                    v.getResources().getDrawable(R.drawable.moa_icon_k_eng_k):
                                                        v.getResources().getDrawable(R.drawable.moa_icon_k_eng_k));
                }
                else {
                    // Reached in portrait, or off portrait when Korean mode is on with the MoAKey
                    // Korean layout.
                    dr = inverse ?
                            v.getResources().getDrawable(R.drawable.moa_icon_k_eng_k):
                                v.getResources().getDrawable(R.drawable.moa_icon_k_eng_k);
                }
                break;
            // Special-number and symbol keys share one rule. Korean mode on a CJI, SKY or NARAGUL
            // layout gives cji_sym; every other state gives qwerty_icon_symbol.
            case KEYCODE_SPECIAL_NUM:
            case KEYCODE_SYMBOLS:
                if (mService.isKoreanMode() && (mService.hasCJIKoreanMode() || mService.hasSKYKoreanMode() || mService.hasNARAGULKoreanMode())) {
                    dr = inverse ?
                            v.getResources().getDrawable(R.drawable.cji_sym):
                                v.getResources().getDrawable(R.drawable.cji_sym);
                }
                else if (MoAKey.mDisplayMode != MoAConfig.SCREEN_PORTRAIT && (!mService.isKoreanMode() || !mService.hasMOAKEYKoreanMode())) {
                    dr = (MoAKey.mDisplayMode == MoAConfig.SCREEN_LANDSCAPE && mService.isNumberMode()) ?
                            (inverse ?
                                    v.getResources().getDrawable(R.drawable.qwerty_icon_symbol):
                                        v.getResources().getDrawable(R.drawable.qwerty_icon_symbol)):
                                            (inverse ?
                                                    v.getResources().getDrawable(R.drawable.qwerty_icon_symbol):
                                                        v.getResources().getDrawable(R.drawable.qwerty_icon_symbol));
                }
                else {
                    // Reached in portrait, or off portrait in Korean mode with the MoAKey Korean
                    // layout.
                    dr = inverse ?
                            v.getResources().getDrawable(R.drawable.qwerty_icon_symbol):
                                v.getResources().getDrawable(R.drawable.qwerty_icon_symbol);
                }
                break;
            // The undo key for leaving app-launcher mode uses the same sm_btn_undo image as spell
            // state 2 of the smart key.
            case KEYCODE_UNDO_TO_APP_LAUNCHER_MODE:
                dr = inverse ? v.getResources().getDrawable(
                        R.drawable.sm_btn_undo) : v.getResources().getDrawable(
                                R.drawable.sm_btn_undo);
                break;
            // An inverse key, or any key on a phone, gets keypad_eng_punctuation. Only a
            // non-inverse key on another device type, in CJI Korean mode, gets the blacklabel
            // variant.
            case KEYCODE_DRAG_PUNCTUATION:
                dr = inverse ? v.getResources().getDrawable(R.drawable.keypad_eng_punctuation) :
                    ((MoAConfig.CURRNET_DIVICE == MoAConfig.PHONE) ? v.getResources().getDrawable(R.drawable.keypad_eng_punctuation)
                            : ((mService.hasCJIKoreanMode()) ? v.getResources().getDrawable(R.drawable.blacklabel_keypad_eng_punctuation)
                                    : v.getResources().getDrawable(R.drawable.keypad_eng_punctuation)));
                break;
            // Shows caps-lock state rather than the inverse flag: caps_press when caps lock is on,
            // caps otherwise. The _land pair is used only when Korean mode and landscape hold
            // together, so English landscape still gets caps or caps_press.
            case KEYCODE_SHIFT_LONG:
                if (mService.isKoreanMode() && MoAKey.mDisplayMode == MoAConfig.SCREEN_LANDSCAPE)
                    dr = mService.getIsCapsLockOn()? v.getResources().getDrawable(R.drawable.caps_land_press):v.getResources().getDrawable(R.drawable.caps_land);
                else
                    dr = mService.getIsCapsLockOn()? v.getResources().getDrawable(R.drawable.caps_press):v.getResources().getDrawable(R.drawable.caps);
                break;
            // Main shift key. In each branch caps lock is tested before shift mode, so when both
            // are on, the caps-lock image wins.
            case KEYCODE_SHIFT:
                // On a phone, portrait uses the qwerty_icon_shift images and any other display
                // mode uses the qwerty_land_icon_shift images. Caps lock gives _invert, shift mode
                // gives _p, and neither gives the plain image.
                if (MoAConfig.CURRNET_DIVICE == MoAConfig.PHONE) {
                    dr = ((MoAKey.mDisplayMode == MoAConfig.SCREEN_PORTRAIT)
                            ? (mService.getIsCapsLockOn() ?
                                    v.getResources().getDrawable(
                                            R.drawable.qwerty_icon_shift_invert):
                                                mService.getIsShiftMode() ?
                                                        v.getResources().getDrawable(
                                                                R.drawable.qwerty_icon_shift_p) :
                                                                    v.getResources().getDrawable(
                                                                            R.drawable.qwerty_icon_shift)):
                                                                                (mService.getIsCapsLockOn() ?
                                                                                        v.getResources().getDrawable(
                                                                                                R.drawable.qwerty_land_icon_shift_invert):
                                                                                                    mService.getIsShiftMode() ?
                                                                                                            v.getResources().getDrawable(
                                                                                                                    R.drawable.qwerty_land_icon_shift_p) :
                                                                                                                        v.getResources().getDrawable(
                                                                                                                                R.drawable.qwerty_land_icon_shift)));
                }
                else {
                    // On other device types the shift icon is produced only for the main input
                    // view; for any other view this break leaves dr null.
                    if (v != MoAKey.mInputView) {
                        break;
                    }
                    // Here caps lock and shift mode both give the _invert image. Portrait always
                    // uses the qwerty images. Other display modes use the korea images in Korean
                    // mode and the qwerty images otherwise; for example, landscape Korean with
                    // shift on gives korea_shift_invert.
                    dr = ((MoAKey.mDisplayMode == MoAConfig.SCREEN_PORTRAIT)
                            ? (mService.getIsCapsLockOn() ?
                                    v.getResources().getDrawable(
                                            R.drawable.qwerty_shift_invert):
                                                mService.getIsShiftMode() ?
                                                        v.getResources().getDrawable(
                                                                R.drawable.qwerty_shift_invert):
                                                                    v.getResources().getDrawable(
                                                                            R.drawable.qwerty_shift)):
                                                                                mService.isKoreanMode()? (mService.getIsCapsLockOn() ?
                                                                                        v.getResources().getDrawable(
                                                                                                R.drawable.korea_shift_invert):
                                                                                                    mService.getIsShiftMode() ?
                                                                                                            v.getResources().getDrawable(
                                                                                                                    R.drawable.korea_shift_invert):
                                                                                                                        v.getResources().getDrawable(
                                                                                                                                R.drawable.korea_shift)): (mService.getIsCapsLockOn() ?
                                                                                                                                        v.getResources().getDrawable(
                                                                                                                                                R.drawable.qwerty_shift_invert):
                                                                                                                                                    mService.getIsShiftMode() ?
                                                                                                                                                            v.getResources().getDrawable(
                                                                                                                                                                    R.drawable.qwerty_shift_invert):
                                                                                                                                                                        v.getResources().getDrawable(
                                                                                                                                                                                R.drawable.qwerty_shift)));
                }
                break;
            case KEYCODE_OPTIONS:
                dr = inverse ? v.getResources().getDrawable(
                        R.drawable.setting) : v.getResources().getDrawable(
                                R.drawable.setting);
                break;
            // The blacklabel image is used only when inverse is false and the service is in the
            // multi MoA Korean mode or the multi launcher mode; every other case gets
            // sym_keyboard_delete.
            case Keyboard.KEYCODE_DELETE:
                if (!mService.isMULTIMOAKEYKoreanMode() && !mService.isKorMoAMultiLauncherMode())
                    dr = inverse ? v.getResources().getDrawable(
                            R.drawable.sym_keyboard_delete) : v.getResources()
                            .getDrawable(R.drawable.sym_keyboard_delete);
                else 
                    dr = inverse ? v.getResources().getDrawable(
                            R.drawable.sym_keyboard_delete) : v.getResources()
                            .getDrawable(R.drawable.blacklabel_sym_keyboard_delete);
                break;
            // Character code 32 is the space key, and the branches split first on whether the
            // device is a phone.
            case 32:{
                    if (MoAConfig.CURRNET_DIVICE == MoAConfig.PHONE) {
                        // On a phone the email-keyboard test comes first, so the email keyboard
                        // always gets the short space image. Landscape also gets it when the
                        // service is in Korean or Korean launcher mode without a qwerty Korean
                        // layout. Both URL keyboard variants get the url image, and all other
                        // keyboards get the pink space image.
                        if (pKey == MoAKey.mEMAILQwertyKeyboard.keyboard ||
                                ((MoAKey.mDisplayMode == MoAConfig.SCREEN_LANDSCAPE) && ((mService.isKoreanMode() || mService.isKorLauncherMode()) && !mService.hasQwertyKoreanMode())))
                            dr = inverse ? v.getResources().getDrawable(
                                    R.drawable.qwerty_icon_space_s_invert) :
                                        v.getResources().getDrawable(
                                                R.drawable.qwerty_icon_space_s);
                        else if (MoAKey.mURLQwertyKeyboard.keyboard == pKey || MoAKey.mURLQwertyKeyboard_number.keyboard == pKey)
                            dr = inverse ? v.getResources().getDrawable(
                                    R.drawable.qwerty_icon_space_url_invert)
                                    : v.getResources().getDrawable(R.drawable.qwerty_icon_space_url);
                        else
                            dr = inverse ? v.getResources().getDrawable(
                                    R.drawable.qwerty_pink_icon_space_etc) :
                                        v.getResources().getDrawable(
                                                R.drawable.qwerty_pink_icon_space_etc);
                    } else {
                        // On other device types there are two images. The email keyboard, the URL
                        // keyboard, or landscape in Korean mode gives space_landscape; anything
                        // else gives space_portrait.
                        if (pKey == MoAKey.mEMAILQwertyKeyboard.keyboard || 
                                pKey == MoAKey.mURLQwertyKeyboard.keyboard || 
                                ((MoAKey.mDisplayMode == MoAConfig.SCREEN_LANDSCAPE) && (mService.isKoreanMode())))
                            dr = inverse ? v.getResources().getDrawable(
                                    R.drawable.space_landscape_invert) :
                                        v.getResources().getDrawable(
                                                R.drawable.space_landscape);
                        else
                            dr = inverse ? v.getResources().getDrawable(
                                    R.drawable.space_portrait_invert)
                                    : v.getResources().getDrawable(
                                            R.drawable.space_portrait);
                    }
                }
                break;

            // Character code 9 is tab. It gets tab_portrait only outside Korean mode and the two
            // Korean MoA launcher modes; in those modes dr stays null.
            case 9:
                if (((!mService.isKoreanMode() && !mService.isKorMoALauncherMode() && !mService.isKorMoAMultiLauncherMode())))
                    dr = inverse ? 
                            v.getResources().getDrawable(R.drawable.tab_portrait):
                                v.getResources().getDrawable(R.drawable.tab_portrait);
                break;

            // When MoAKey.mHint is set, the tip images win: black_space_tip for inverse, space_tip
            // otherwise. Without the hint, it follows the same landscape-or-portrait rule as the
            // non-phone space key, on every device type.
            case KEYCODE_SPACE_TIP:
                if (MoAKey.mHint)
                    dr = inverse ? v.getResources().getDrawable(R.drawable.black_space_tip):
                        v.getResources().getDrawable(R.drawable.space_tip);
                else if (pKey == MoAKey.mEMAILQwertyKeyboard.keyboard || 
                pKey == MoAKey.mURLQwertyKeyboard.keyboard || 
                ((MoAKey.mDisplayMode == MoAConfig.SCREEN_LANDSCAPE) && (mService.isKoreanMode())))
                    dr = inverse ? v.getResources().getDrawable(
                            R.drawable.space_landscape_invert) :
                                v.getResources().getDrawable(
                                        R.drawable.space_landscape);
            else
                dr = inverse ? v.getResources().getDrawable(
                        R.drawable.space_portrait_invert)
                        : v.getResources().getDrawable(
                                R.drawable.space_portrait);
                break;

            // The call, to-keyboard, hardware-to-soft and cursor-handler keys each map to one
            // fixed image, with no service state read.
            case KEYCODE_CALL:
                dr = inverse ? 
                        v.getResources().getDrawable(R.drawable.call_icon):
                            v.getResources().getDrawable(R.drawable.call_icon);
                break;
            // In CJI Korean mode, the service's smart-button flag is passed on, so the label
            // disappears when the button is off, because getMultiModalIcon returns null for a
            // false flag. In every other mode true is passed, so only mLastMultiModalType decides
            // the image.
            case KEYCODE_MULTI_MODAL:
                dr = mService.isCJIKoreanMode() ?
                        getMultiModalIcon(inverse,v,mService.mShowSmartButton):
                            getMultiModalIcon(inverse,v,true);
                break;
            case KEYCODE_TO_KEYBOARD:
                dr = inverse?v.getResources().getDrawable(R.drawable.keyboard): v.getResources().getDrawable(R.drawable.keyboard);
                break;
            case KEYCODE_HARDWARE_TO_SOFTKEYBOARD:
                dr = inverse?v.getResources().getDrawable(R.drawable.bt_black_letter): v.getResources().getDrawable(R.drawable.bt_black_letter);
                break;
            // With the smart button shown, the icon tracks spellGetState(): 1 gives sm_btn_start
            // and 2 gives sm_btn_undo.
            case KEYCODE_USER_SMART:
                if (mService.mShowSmartButton) {
                    switch (MoAKey.getInstance().spellGetState()) {
                    case 0:
                    {
                        dr = inverse? 
                                v.getResources().getDrawable(R.drawable.sm_btn):
                                    v.getResources().getDrawable(R.drawable.sm_btn);
                    }
                    break;
                    case 1:
                    {
                        dr = inverse? 
                                v.getResources().getDrawable(R.drawable.sm_btn_start):
                                    v.getResources().getDrawable(R.drawable.sm_btn_start);
                    }
                    break;
                    case 2:
                    {
                        dr = inverse? 
                                v.getResources().getDrawable(R.drawable.sm_btn_undo):
                                    v.getResources().getDrawable(R.drawable.sm_btn_undo);
                    }
                    break;
                    case 3:
                        // no icon for this state
                    break;
                    // Covers negative values and anything above 3, giving the same sm_btn image as
                    // state 0.
                    default:
                    {
                        dr = inverse? 
                                v.getResources().getDrawable(R.drawable.sm_btn):
                                    v.getResources().getDrawable(R.drawable.sm_btn);
                    }
                    break;
                    }
                } else {
                    // With the smart button hidden, the multi MoA Korean and multi launcher modes
                    // show a disabled image. CJI Korean mode falls back to the multi-modal label,
                    // and any other mode leaves dr null.
                    if (mService.isMULTIMOAKEYKoreanMode() || mService.isKorMoAMultiLauncherMode()) {
                        dr = inverse?v.getResources().getDrawable(R.drawable.sm_white_btn_disabled): v.getResources().getDrawable(R.drawable.sm_white_btn_disabled);
                    } else if (mService.isCJIKoreanMode()) {
                        dr = getMultiModalIcon(inverse,v,true);
                    }
                }
                break;
            // The multi-popup copy of the smart key always shows sm_btn, whatever the spell state
            // or smart-button setting.
            case KEYCODE_USER_SMART_FOR_MUTLI_POPUP:
                dr = inverse? 
                v.getResources().getDrawable(R.drawable.sm_btn): v.getResources().getDrawable(R.drawable.sm_btn);
                break;
            case KEYCODE_CURSOR_HANDLER_MODE:
                dr = inverse? 
                v.getResources().getDrawable(R.drawable.cursor_handler_white): v.getResources().getDrawable(R.drawable.cursor_handler_white);
                break;
            // Key code 1000 maps to moum_key with no state checked.
            case 1000:
                dr = inverse? v.getResources().getDrawable(R.drawable.moum_key): v.getResources().getDrawable(R.drawable.moum_key);
                break;
            // If getHWKeyboardType() returns true, the key gets sip_hw_to_half; if false,
            // sip_hw_to_full.
            case KEYCODE_TO_CHANGE_HW_MODE:
                dr = (mService.getHWKeyboardType() ? inverse ? v.getResources().getDrawable(R.drawable.sip_hw_to_half):
                    v.getResources().getDrawable(R.drawable.sip_hw_to_half) :
                        inverse ? v.getResources().getDrawable(R.drawable.sip_hw_to_full):
                            v.getResources().getDrawable(R.drawable.sip_hw_to_full));
                break;

            // Reads the static MoAKey.mKoreanShiftLock flag instead of inverse: moa_hold_press
            // while locked, moa_hold otherwise.
            case KEYCODE_KOREAN_SHITF_LOCK:
                dr = MoAKey.mKoreanShiftLock ?
                        v.getResources().getDrawable(R.drawable.moa_hold_press): v.getResources().getDrawable(R.drawable.moa_hold);
                break;
            // The mode-change keys for the number, English, symbol, function and handwriting
            // sub-layouts each map to one fixed image.
            case KEYCODE_MODECHANGE_TO_KOR_NUM:
                dr = inverse? 
                        v.getResources().getDrawable(R.drawable.sub_num): v.getResources().getDrawable(R.drawable.sub_num);
                break;
            case KEYCODE_MODECHANGE_TO_KOR_ENG:
                dr = inverse? 
                        v.getResources().getDrawable(R.drawable.sub_eng): v.getResources().getDrawable(R.drawable.sub_eng);
                break;
            case KEYCODE_MODECHANGE_TO_KOR_SYM:
                dr = inverse? 
                        v.getResources().getDrawable(R.drawable.sub_sym): v.getResources().getDrawable(R.drawable.sub_sym);
                break;
            case KEYCODE_MODECHANGE_TO_KOR_FUNC:
                dr = inverse? 
                        v.getResources().getDrawable(R.drawable.sub_fun): v.getResources().getDrawable(R.drawable.sub_fun);
                break;
            case KEYCODE_MODECHANGE_TO_KOR_HW:
                dr = inverse? 
                        v.getResources().getDrawable(R.drawable.handwriting): v.getResources().getDrawable(R.drawable.handwriting);
                break;
            // Launcher function keys use white images for inverse and black images otherwise. The
            // flash key also splits on the service's light status; for example, light on with
            // inverse false gives launcher_func_light_black_on_02.
            case KEYCODE_CAMERA:
                dr = inverse? 
                        v.getResources().getDrawable(R.drawable.launcher_func_camera_white_02): v.getResources().getDrawable(R.drawable.launcher_func_camera_black_02);
                break;
            case KEYCODE_MUSIC:
                dr = inverse? 
                        v.getResources().getDrawable(R.drawable.launcher_func_music_white_02): v.getResources().getDrawable(R.drawable.launcher_func_music_black_02);
                break;
            case KEYCODE_FLASH:
                dr = mService.getLightStatus() ?
                        (inverse ? v.getResources().getDrawable(R.drawable.launcher_func_light_white_on_02) : v.getResources().getDrawable(R.drawable.launcher_func_light_black_on_02)) :
                            (inverse ? v.getResources().getDrawable(R.drawable.launcher_func_light_white_normal_02) : v.getResources().getDrawable(R.drawable.launcher_func_light_black_normal_02));
                break;
            // When the service's enable check for this key returns true, a non-inverse key gets
            // modal_history_blue; every other combination gets modal_history.
            case -282:
                dr = mService.enableKeyWithKaKaoTalk()?((inverse? 
                        v.getResources().getDrawable(R.drawable.modal_history): v.getResources().getDrawable(R.drawable.modal_history_blue))):((inverse? 
                                v.getResources().getDrawable(R.drawable.modal_history): v.getResources().getDrawable(R.drawable.modal_history)));
                break;
            // Any code not listed above, such as an ordinary letter key, returns null.
            default:
                dr = null;
                break;
        }
        return dr;
    }

    /**
     * Maps mService.mLastMultiModalType values 0 to 13 to a label icon. Returns null when the type
     * is outside that range, and also when showSmartButton is false, whatever the type.
     */
    private static Drawable getMultiModalIcon(boolean inverse, MoAKeyboardView v, boolean showSmartButton) {
        // Reads the shared field at call time, so the label reflects the last multi-modal type the
        // service stored. For example, type 7 with showSmartButton true returns
        // label_black_modal_voice. Type 7 with false enters that branch, skips its return, and
        // falls through to the final null.
        int lasttype = mService.mLastMultiModalType;
        if (lasttype == 0) {
            if (showSmartButton) {
                return inverse ? 
                        v.getResources().getDrawable(R.drawable.label_black_modal) : v.getResources().getDrawable(R.drawable.label_black_modal);
            }
        } else if (lasttype == 1) {
            if (showSmartButton) {
                return inverse ? 
                        v.getResources().getDrawable(R.drawable.label_black_modal_launchericon) : v.getResources().getDrawable(R.drawable.label_black_modal_launchericon);
            }
        } else if (lasttype == 2) {
            if (showSmartButton) {
                return inverse ? 
                        v.getResources().getDrawable(R.drawable.label_black_modal_cursor) : v.getResources().getDrawable(R.drawable.label_black_modal_cursor);
            }
        } else if (lasttype == 3) {
            if (showSmartButton) {
                return inverse ? 
                        v.getResources().getDrawable(R.drawable.label_black_modal_commocial) : v.getResources().getDrawable(R.drawable.label_black_modal_commocial);
            }
        } else if (lasttype == 4) {
            if (showSmartButton) {
                return inverse ? 
                        v.getResources().getDrawable(R.drawable.label_black_modal_history) : v.getResources().getDrawable(R.drawable.label_black_modal_history);
            }
        } else if (lasttype == 5) {
            if (showSmartButton) {
                return inverse ? 
                        v.getResources().getDrawable(R.drawable.label_black_modal_sm_btn) : v.getResources().getDrawable(R.drawable.label_black_modal_sm_btn);
            }
        } else if (lasttype == 6) {
            if (showSmartButton) {
                return inverse ? 
                        v.getResources().getDrawable(R.drawable.label_black_modal_resize) : v.getResources().getDrawable(R.drawable.label_black_modal_resize);
            }
        } else if (lasttype == 7) {
            if (showSmartButton) {
                return inverse ? 
                        v.getResources().getDrawable(R.drawable.label_black_modal_voice) : v.getResources().getDrawable(R.drawable.label_black_modal_voice);
            }
        } else if (lasttype == 8) {
            if (showSmartButton) {
                return inverse ? 
                        v.getResources().getDrawable(R.drawable.label_black_modal_hw) : v.getResources().getDrawable(R.drawable.label_black_modal_hw);
            }
        } else if (lasttype == 9) {
            if (showSmartButton) {
                return inverse ? 
                        v.getResources().getDrawable(R.drawable.label_black_modal_ocr) : v.getResources().getDrawable(R.drawable.label_black_modal_ocr);
            }
        } else if (lasttype == 10) {
            if (showSmartButton) {
                return inverse ? 
                        v.getResources().getDrawable(R.drawable.label_black_modal_barcode) : v.getResources().getDrawable(R.drawable.label_black_modal_barcode);
            }
        } else if (lasttype == 11) {
            if (showSmartButton) {
                return inverse ? 
                        v.getResources().getDrawable(R.drawable.label_black_modal_skin) : v.getResources().getDrawable(R.drawable.label_black_modal_skin);
            }
        } else if (lasttype == 12) {
            if (showSmartButton) {
                return inverse ? 
                        v.getResources().getDrawable(R.drawable.label_black_modal_setting) : v.getResources().getDrawable(R.drawable.label_black_modal_setting);
            }
        } else if (lasttype == 13) {
            if (showSmartButton) {
                return inverse ? 
                        v.getResources().getDrawable(R.drawable.label_black_modal_emoticon) : v.getResources().getDrawable(R.drawable.label_black_modal_emoticon);
            }
        }
        return null;
    }
}

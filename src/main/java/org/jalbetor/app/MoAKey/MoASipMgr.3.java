package org.jalbetor.app.MoAKey;

/**
 * Holds the shared MoAKey in a static field. Set moakey before calling
 * getDefaultKeyboardFromSipMgr, since every path reads its fields and a null instance throws.
 */
public class MoASipMgr {
    public static MoAKey moakey;
    public static final int QWERTY = 6;
    public static final int HANDWRITING = 20;
    /**
     * True selects the Korean layout family and false the English one. It starts true, so the
     * first lookup yields a Korean layout.
     */
    public static boolean beforeKeyboardIsKorOrEng = true;


    /**
     * Picks the layout from the device setting, the Korean/English flag, the keyboard type, the
     * display mode and the Korean input style. Every branch assigns defaultKeyboard, so the
     * initial value is never returned.
     */
    public MoAKeyboardWrapper getDefaultKeyboardFromSipMgr() {
        MoAKeyboardWrapper defaultKeyboard = moakey.mHangulKeyboard;

        // Device 0 ignores mDisplayMode. Any other value consults it, and there a non-zero mode
        // swaps each Korean style for its _eng variant.
        if (MoAConfig.CURRNET_DIVICE == 0) {
            if (beforeKeyboardIsKorOrEng) {
                if (moakey.mKeyboardType == MoAKey.KEYBOARD_TYPE.KEYBOARD) {
                    if (moakey.mMoAKoreanKeyboardFactory.getKoreanInputStyle() == MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.MOAKEY) {
                        defaultKeyboard = moakey.mHangulKeyboard;
                    } else if (moakey.mMoAKoreanKeyboardFactory.getKoreanInputStyle() == MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.QWERTY) {
                        defaultKeyboard = moakey.mHangulKeyboard_qwerty;
                    } else if (moakey.mMoAKoreanKeyboardFactory.getKoreanInputStyle() == MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.CJI) {
                        defaultKeyboard = moakey.mHangulKeyboard_cji;
                    } else if (moakey.mMoAKoreanKeyboardFactory.getKoreanInputStyle() == MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.SKY) {
                        defaultKeyboard = moakey.mHangulKeyboard_sky;
                    } else if (moakey.mMoAKoreanKeyboardFactory.getKoreanInputStyle() == MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.MOAKEY_MULTI) {
                        defaultKeyboard = moakey.mHangulKeyboard_multi;
                    } else {
                        defaultKeyboard = moakey.mHangulKeyboard_naragul;
                    }
                } else if (moakey.mKeyboardType == MoAKey.KEYBOARD_TYPE.HANDWRITING) {
                    defaultKeyboard = moakey.mHandwritingKORKeyboard;
                } else {
                    // Any keyboard type other than KEYBOARD or HANDWRITING gets the
                    // half-handwriting layout.
                    defaultKeyboard = moakey.mHalfHandwritingKORKeyboard;
                }
            } else {
                if (moakey.mKeyboardType == MoAKey.KEYBOARD_TYPE.KEYBOARD) {
                    defaultKeyboard = moakey.mQwertyKeyboard;

                    // The number variant replaces plain QWERTY only on device 0. The other device
                    // path never reads mUseNumberOnQwertyMode.
                    if (moakey.mUseNumberOnQwertyMode) {
                        defaultKeyboard = moakey.mQwertyKeyboard_number;
                    }
                } else if (moakey.mKeyboardType == MoAKey.KEYBOARD_TYPE.HANDWRITING) {
                    defaultKeyboard = moakey.mHandwritingKeyboard;
                } else {
                    defaultKeyboard = moakey.mHalfHandwritingKeyboard;
                }
            }
        } else {
            if (beforeKeyboardIsKorOrEng) {
                if (moakey.mKeyboardType == MoAKey.KEYBOARD_TYPE.KEYBOARD) {
                    if (moakey.mDisplayMode == 0) {
                        if (moakey.mMoAKoreanKeyboardFactory.getKoreanInputStyle() == MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.MOAKEY) {
                            defaultKeyboard = moakey.mHangulKeyboard;
                        } else if (moakey.mMoAKoreanKeyboardFactory.getKoreanInputStyle() == MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.QWERTY) {
                            defaultKeyboard = moakey.mHangulKeyboard_qwerty;
                        } else if (moakey.mMoAKoreanKeyboardFactory.getKoreanInputStyle() == MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.CJI) {
                            defaultKeyboard = moakey.mHangulKeyboard_cji;
                        } else if (moakey.mMoAKoreanKeyboardFactory.getKoreanInputStyle() == MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.SKY) {
                            defaultKeyboard = moakey.mHangulKeyboard_sky;
                        } else if (moakey.mMoAKoreanKeyboardFactory.getKoreanInputStyle() == MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.MOAKEY_MULTI) {
                            defaultKeyboard = moakey.mHangulKeyboard_multi;
                        } else {
                            defaultKeyboard = moakey.mHangulKeyboard_naragul;
                        }
                    } else {
                        if (moakey.mMoAKoreanKeyboardFactory.getKoreanInputStyle() == MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.MOAKEY) {
                            defaultKeyboard = moakey.mHangulKeyboard_eng;
                        } else if (moakey.mMoAKoreanKeyboardFactory.getKoreanInputStyle() == MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.QWERTY) {
                            defaultKeyboard = moakey.mHangulKeyboard_qwerty_eng;
                        } else if (moakey.mMoAKoreanKeyboardFactory.getKoreanInputStyle() == MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.CJI) {
                            defaultKeyboard = moakey.mHangulKeyboard_cji_eng;
                        } else if (moakey.mMoAKoreanKeyboardFactory.getKoreanInputStyle() == MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.SKY) {
                            defaultKeyboard = moakey.mHangulKeyboard_sky_eng;
                        } else if (moakey.mMoAKoreanKeyboardFactory.getKoreanInputStyle() == MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.MOAKEY_MULTI) {
                            defaultKeyboard = moakey.mHangulKeyboard_multi_eng;
                        } else {
                            defaultKeyboard = moakey.mHangulKeyboard_naragul_eng;
                        }
                    }
                } else if (moakey.mKeyboardType == MoAKey.KEYBOARD_TYPE.HANDWRITING) {
                    defaultKeyboard = moakey.mHandwritingKORKeyboard;
                } else {
                    defaultKeyboard = moakey.mHalfHandwritingKORKeyboard;
                }
            } else {
                if (moakey.mKeyboardType == MoAKey.KEYBOARD_TYPE.KEYBOARD) {
                    // With display mode 0 the English side is plain QWERTY. Otherwise it takes the
                    // _eng variant of the current Korean input style, not mQwertyKeyboard.
                    if (moakey.mDisplayMode == 0) {
                        defaultKeyboard = moakey.mQwertyKeyboard;
                    } else {
                        if (moakey.mMoAKoreanKeyboardFactory.getKoreanInputStyle() == MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.MOAKEY) {
                            defaultKeyboard = moakey.mHangulKeyboard_eng;
                        } else if (moakey.mMoAKoreanKeyboardFactory.getKoreanInputStyle() == MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.QWERTY) {
                            defaultKeyboard = moakey.mHangulKeyboard_qwerty_eng;
                        } else if (moakey.mMoAKoreanKeyboardFactory.getKoreanInputStyle() == MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.CJI) {
                            defaultKeyboard = moakey.mHangulKeyboard_cji_eng;
                        } else if (moakey.mMoAKoreanKeyboardFactory.getKoreanInputStyle() == MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.SKY) {
                            defaultKeyboard = moakey.mHangulKeyboard_sky_eng;
                        } else if (moakey.mMoAKoreanKeyboardFactory.getKoreanInputStyle() == MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.MOAKEY_MULTI) {
                            defaultKeyboard = moakey.mHangulKeyboard_multi_eng;
                        } else {
                            defaultKeyboard = moakey.mHangulKeyboard_naragul_eng;
                        }
                    }
                } else if (moakey.mKeyboardType == MoAKey.KEYBOARD_TYPE.HANDWRITING) {
                    // On this path English handwriting still returns the KOR handwriting layouts.
                    defaultKeyboard = moakey.mHandwritingKORKeyboard;
                } else {
                    defaultKeyboard = moakey.mHalfHandwritingKORKeyboard;
                }
            }
        }
        // Prediction is switched on by every call, whatever layout is chosen, so a caller that
        // only queries the default still enables it.
        moakey.mPredictionOn = true;
        return defaultKeyboard;
    }

}

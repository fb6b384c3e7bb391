package org.jalbetor.app.MoAKey;

import org.jalbetor.app.MoAKey.MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE;

public class MoASipMgr {

    public static final int QWERTY = 6;
    /**
     * Static and read with no null check, so it must be assigned before either method runs.
     */
    public static MoAKey moakey;

    /**
     * Picks the keyboard for the current input style and also sets moakey.mPredictionOn: true when
     * MoAConfig.CURRNET_DIVICE is 0, false otherwise. getDefaultEntryKeyboardFromSipMgr makes the
     * same choice but leaves prediction untouched.
     */
    public MoAKeyboardWrapper getInitKeyboardFromSipMgr() {
        // Every branch below assigns kbd, so this starting value is never returned.
        MoAKeyboardWrapper kbd = MoAKey.mHangulKeyboard;
        if (MoAConfig.CURRNET_DIVICE == 0) {
            if (moakey.mMoAKoreanKeyboardFactory.getKoreanInputStyle() == KOREAN_INPUT_SYTLE.MOAKEY) {
                kbd = moakey.mHangulKeyboard;
            } else if (moakey.mMoAKoreanKeyboardFactory.getKoreanInputStyle() == KOREAN_INPUT_SYTLE.QWERTY) {
                kbd = moakey.mHangulKeyboard_qwerty;
            } else if (moakey.mMoAKoreanKeyboardFactory.getKoreanInputStyle() == KOREAN_INPUT_SYTLE.CJI) {
                kbd = moakey.mHangulKeyboard_cji;
            } else if (moakey.mMoAKoreanKeyboardFactory.getKoreanInputStyle() == KOREAN_INPUT_SYTLE.SKY) {
                kbd = moakey.mHangulKeyboard_sky;
            } else if (moakey.mMoAKoreanKeyboardFactory.getKoreanInputStyle() == KOREAN_INPUT_SYTLE.MOAKEY_MULTI) {
                kbd = moakey.mHangulKeyboard_multi;
            } else {
                // Any style not matched above, including one added to KOREAN_INPUT_SYTLE later,
                // falls through to the naragul keyboard.
                kbd = moakey.mHangulKeyboard_naragul;
            }
            moakey.mPredictionOn = true;

        } else {

            // Only a display mode of exactly 1 selects the _eng variants. Any other value gets the
            // same keyboards as CURRNET_DIVICE 0.
            if (moakey.mDisplayMode == 1) {
                if (moakey.mMoAKoreanKeyboardFactory.getKoreanInputStyle() == KOREAN_INPUT_SYTLE.MOAKEY) {
                    kbd = moakey.mHangulKeyboard_eng;
                } else if (moakey.mMoAKoreanKeyboardFactory.getKoreanInputStyle() == KOREAN_INPUT_SYTLE.QWERTY) {
                    kbd = moakey.mHangulKeyboard_qwerty_eng;
                } else if (moakey.mMoAKoreanKeyboardFactory.getKoreanInputStyle() == KOREAN_INPUT_SYTLE.CJI) {
                    kbd = moakey.mHangulKeyboard_cji_eng;
                } else if (moakey.mMoAKoreanKeyboardFactory.getKoreanInputStyle() == KOREAN_INPUT_SYTLE.SKY) {
                    kbd = moakey.mHangulKeyboard_sky_eng;
                } else if (moakey.mMoAKoreanKeyboardFactory.getKoreanInputStyle() == KOREAN_INPUT_SYTLE.MOAKEY_MULTI) {
                    kbd = moakey.mHangulKeyboard_multi_eng;
                } else {
                    kbd = moakey.mHangulKeyboard_naragul_eng;
                }
            } else {
                if (moakey.mMoAKoreanKeyboardFactory.getKoreanInputStyle() == KOREAN_INPUT_SYTLE.MOAKEY) {
                    kbd = moakey.mHangulKeyboard;
                } else if (moakey.mMoAKoreanKeyboardFactory.getKoreanInputStyle() == KOREAN_INPUT_SYTLE.QWERTY) {
                    kbd = moakey.mHangulKeyboard_qwerty;
                } else if (moakey.mMoAKoreanKeyboardFactory.getKoreanInputStyle() == KOREAN_INPUT_SYTLE.CJI) {
                    kbd = moakey.mHangulKeyboard_cji;
                } else if (moakey.mMoAKoreanKeyboardFactory.getKoreanInputStyle() == KOREAN_INPUT_SYTLE.SKY) {
                    kbd = moakey.mHangulKeyboard_sky;
                } else if (moakey.mMoAKoreanKeyboardFactory.getKoreanInputStyle() == KOREAN_INPUT_SYTLE.MOAKEY_MULTI) {
                    kbd = moakey.mHangulKeyboard_multi;
                } else {
                    kbd = moakey.mHangulKeyboard_naragul;
                }
            }
            // Prediction is switched off for every non-zero CURRNET_DIVICE, even when the keyboard
            // chosen matches the CURRNET_DIVICE 0 case.
            moakey.mPredictionOn = false;
        }
        return kbd;
    }

    /**
     * Same selection as getInitKeyboardFromSipMgr, but it has no side effect on moakey. Keep the
     * two style chains in step, or the initial and default keyboards will differ for the same
     * settings.
     */
    public MoAKeyboardWrapper getDefaultEntryKeyboardFromSipMgr() {
        MoAKeyboardWrapper kbd = MoAKey.mHangulKeyboard;
        if (MoAConfig.CURRNET_DIVICE == 0) {
            if (moakey.mMoAKoreanKeyboardFactory.getKoreanInputStyle() == KOREAN_INPUT_SYTLE.MOAKEY) {
                kbd = moakey.mHangulKeyboard;
            } else if (moakey.mMoAKoreanKeyboardFactory.getKoreanInputStyle() == KOREAN_INPUT_SYTLE.QWERTY) {
                kbd = moakey.mHangulKeyboard_qwerty;
            } else if (moakey.mMoAKoreanKeyboardFactory.getKoreanInputStyle() == KOREAN_INPUT_SYTLE.CJI) {
                kbd = moakey.mHangulKeyboard_cji;
            } else if (moakey.mMoAKoreanKeyboardFactory.getKoreanInputStyle() == KOREAN_INPUT_SYTLE.SKY) {
                kbd = moakey.mHangulKeyboard_sky;
            } else if (moakey.mMoAKoreanKeyboardFactory.getKoreanInputStyle() == KOREAN_INPUT_SYTLE.MOAKEY_MULTI) {
                kbd = moakey.mHangulKeyboard_multi;
            } else {
                kbd = moakey.mHangulKeyboard_naragul;
            }
        } else {

            // As in getInitKeyboardFromSipMgr, only mDisplayMode 1 chooses the _eng keyboards.
            if (moakey.mDisplayMode == 1) {
                if (moakey.mMoAKoreanKeyboardFactory.getKoreanInputStyle() == KOREAN_INPUT_SYTLE.MOAKEY) {
                    kbd = moakey.mHangulKeyboard_eng;
                } else if (moakey.mMoAKoreanKeyboardFactory.getKoreanInputStyle() == KOREAN_INPUT_SYTLE.QWERTY) {
                    kbd = moakey.mHangulKeyboard_qwerty_eng;
                } else if (moakey.mMoAKoreanKeyboardFactory.getKoreanInputStyle() == KOREAN_INPUT_SYTLE.CJI) {
                    kbd = moakey.mHangulKeyboard_cji_eng;
                } else if (moakey.mMoAKoreanKeyboardFactory.getKoreanInputStyle() == KOREAN_INPUT_SYTLE.SKY) {
                    kbd = moakey.mHangulKeyboard_sky_eng;
                } else if (moakey.mMoAKoreanKeyboardFactory.getKoreanInputStyle() == KOREAN_INPUT_SYTLE.MOAKEY_MULTI) {
                    kbd = moakey.mHangulKeyboard_multi_eng;
                } else {
                    kbd = moakey.mHangulKeyboard_naragul_eng;
                }
            } else {
                if (moakey.mMoAKoreanKeyboardFactory.getKoreanInputStyle() == KOREAN_INPUT_SYTLE.MOAKEY) {
                    kbd = moakey.mHangulKeyboard;
                } else if (moakey.mMoAKoreanKeyboardFactory.getKoreanInputStyle() == KOREAN_INPUT_SYTLE.QWERTY) {
                    kbd = moakey.mHangulKeyboard_qwerty;
                } else if (moakey.mMoAKoreanKeyboardFactory.getKoreanInputStyle() == KOREAN_INPUT_SYTLE.CJI) {
                    kbd = moakey.mHangulKeyboard_cji;
                } else if (moakey.mMoAKoreanKeyboardFactory.getKoreanInputStyle() == KOREAN_INPUT_SYTLE.SKY) {
                    kbd = moakey.mHangulKeyboard_sky;
                } else if (moakey.mMoAKoreanKeyboardFactory.getKoreanInputStyle() == KOREAN_INPUT_SYTLE.MOAKEY_MULTI) {
                    kbd = moakey.mHangulKeyboard_multi;
                } else {
                    kbd = moakey.mHangulKeyboard_naragul;
                }
            }
        }
        return kbd;
    }

}

package org.jalbetor.app.MoAKey;

/**
 * Chooses the active keyboard from static state: the device, the current keyboard mode, the
 * display mode, the Korean input style, the keyboard type and the last language used. All of this
 * state is shared across instances.
 */
public class MoASipMgr {

	public static MoAKey moakey;
	public final static int HANDWRITING = 20;
	/**
	 * Starts at 17, which no branch tests explicitly, so the first lookup on device 0 falls
	 * through to the last-language fallback.
	 */
	public static int CurrentKeyboardMode = 17;
	public final static int QWERTY = 6;
	/**
	 * Read only by the fallback branches: true restores the Korean layout for the current input
	 * style, false restores the English one.
	 */
	public static boolean beforeKeyboardIsKorOrEng = true;

	/**
	 * Every path through this method also rewrites MoAKey.mPredictionOn, so calling it only to
	 * look up a keyboard still changes the prediction state. It only picks among keyboards already
	 * held in MoAKey's static fields and never builds one.
	 */
	public MoAKeyboardWrapper getKeyboardFromSipMgr() {
		MoAKeyboardWrapper keyboard = MoAKey.mHangulKeyboard;

		// Device 0 picks the keyboard from the current mode alone
		if (MoAConfig.CURRNET_DIVICE == 0) {
			// Device 0 never reads mDisplayMode. Symbol, number and function keyboards turn
			// prediction off; letter and handwriting keyboards turn it on.
			if (CurrentKeyboardMode == QWERTY) {
				keyboard = MoAKey.mQwertyKeyboard;
				MoAKey.mPredictionOn = true;
			} else if(CurrentKeyboardMode == 28){
				keyboard = MoAKey.mQwertyKeyboard_number;
				MoAKey.mPredictionOn = true;
			}
			else if (CurrentKeyboardMode == 0) {
				keyboard = MoAKey.mHangulKeyboard;
				MoAKey.mPredictionOn = true;
			} else if (CurrentKeyboardMode == 19) {
				keyboard = MoAKey.mHangulKeyboard_qwerty;
				MoAKey.mPredictionOn = true;
			} else if (CurrentKeyboardMode == 24) {
				keyboard = MoAKey.mHangulKeyboard_cji;
				MoAKey.mPredictionOn = true;
			} else if (CurrentKeyboardMode == 25) {
				keyboard = MoAKey.mHangulKeyboard_sky;
				MoAKey.mPredictionOn = true;
			} else if (CurrentKeyboardMode == 26) {
				keyboard = MoAKey.mHangulKeyboard_naragul;
				MoAKey.mPredictionOn = true;
			} else if (CurrentKeyboardMode == 27) {
				keyboard = MoAKey.mHangulKeyboard_multi;
				MoAKey.mPredictionOn = true;
			} else if (CurrentKeyboardMode == 9) {
				keyboard = MoAKey.mSymbolsKeyboard;
				MoAKey.mPredictionOn = false;
			} else if (CurrentKeyboardMode == 10) {
				keyboard = MoAKey.mSymbolsKeyboard2;
				MoAKey.mPredictionOn = false;
			} else if (CurrentKeyboardMode == 11) {
				keyboard = MoAKey.mSymbolsKeyboard3;
				MoAKey.mPredictionOn = false;
			}
			else if (CurrentKeyboardMode == 31) {
				keyboard = MoAKey.mSymbolsKeyboard4;
				MoAKey.mPredictionOn = false;
			} else if (CurrentKeyboardMode == 32) {
				keyboard = MoAKey.mSymbolsKeyboard5;
				MoAKey.mPredictionOn = false;
			}
			else if (CurrentKeyboardMode == 18) {
				keyboard = MoAKey.mNumberKeyboard_NORMAL;
				MoAKey.mPredictionOn = false;
			}
			else if (CurrentKeyboardMode == 70) {
				keyboard = MoAKey.mFunctionKeyboard;
				MoAKey.mPredictionOn = false;
			}
			else if (CurrentKeyboardMode == HANDWRITING) {
				keyboard = MoAKey.mHandwritingKeyboard;
				MoAKey.mPredictionOn = true;
			}else if (CurrentKeyboardMode == 21) {
				keyboard = MoAKey.mHandwritingKORKeyboard;
				MoAKey.mPredictionOn = true;
			}else if (CurrentKeyboardMode == 22) {
				keyboard = MoAKey.mHalfHandwritingKeyboard;
				MoAKey.mPredictionOn = true;
			}else if (CurrentKeyboardMode == 23) {
				keyboard = MoAKey.mHalfHandwritingKORKeyboard;
				MoAKey.mPredictionOn = true;
			}else {
				// Any mode not listed above ends up here, including the initial 17 and 33 to 69,
				// which other devices handle. The keyboard type then chooses between the keyboard,
				// full-screen handwriting and half handwriting variants.
				if (beforeKeyboardIsKorOrEng) {
					if (MoAKey.mKeyboardType == MoAKey.KEYBOARD_TYPE.KEYBOARD) {
						// Any input style not listed in this chain falls to the naragul layout. A
						// new style needs its own branch here and in every matching chain below.
						if(MoAKey.mMoAKoreanKeyboardFactory.getKoreanInputStyle()==MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.MOAKEY)
							keyboard = MoAKey.mHangulKeyboard;
						else if(MoAKey.mMoAKoreanKeyboardFactory.getKoreanInputStyle()==MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.QWERTY)
							keyboard = MoAKey.mHangulKeyboard_qwerty;
						else if(MoAKey.mMoAKoreanKeyboardFactory.getKoreanInputStyle()==MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.CJI)
							keyboard = MoAKey.mHangulKeyboard_cji;
						else if (MoAKey.mMoAKoreanKeyboardFactory.getKoreanInputStyle()==MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.SKY)
							keyboard = MoAKey.mHangulKeyboard_sky;
						else if (MoAKey.mMoAKoreanKeyboardFactory.getKoreanInputStyle()==MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.MOAKEY_MULTI)
							keyboard = MoAKey.mHangulKeyboard_multi;
						else
							keyboard = MoAKey.mHangulKeyboard_naragul;
										
					} else if (MoAKey.mKeyboardType == MoAKey.KEYBOARD_TYPE.HANDWRITING) {
						keyboard = MoAKey.mHandwritingKORKeyboard;
					} else {
						keyboard = MoAKey.mHalfHandwritingKORKeyboard;
					}					
				} else {
					if (MoAKey.mKeyboardType == MoAKey.KEYBOARD_TYPE.KEYBOARD) {
						keyboard = MoAKey.mQwertyKeyboard;
						// This flag is read only in this device-0 fallback. The English fallback
						// for other devices ignores it.
						if(MoAKey.mUseNumberOnQwertyMode){
							keyboard = MoAKey.mQwertyKeyboard_number;
							
						}
							
					} else if (MoAKey.mKeyboardType == MoAKey.KEYBOARD_TYPE.HANDWRITING) {
						keyboard = MoAKey.mHandwritingKeyboard;
					} else {
						keyboard = MoAKey.mHalfHandwritingKeyboard;
					}

				}
				MoAKey.mPredictionOn = true;
			}
		} else {
			// Other devices also look at the display mode to choose the layout
			if (getKeyboardMode() == QWERTY) {
				if (MoAKey.mDisplayMode == 0) {
					keyboard = MoAKey.mQwertyKeyboard;
				} else {
					if(MoAKey.mMoAKoreanKeyboardFactory.getKoreanInputStyle()==MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.MOAKEY)
						keyboard = MoAKey.mHangulKeyboard_eng;
					else if(MoAKey.mMoAKoreanKeyboardFactory.getKoreanInputStyle()==MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.QWERTY)
						keyboard = MoAKey.mHangulKeyboard_qwerty_eng;
					else if(MoAKey.mMoAKoreanKeyboardFactory.getKoreanInputStyle()==MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.CJI)
						keyboard = MoAKey.mHangulKeyboard_cji_eng;
					else if (MoAKey.mMoAKoreanKeyboardFactory.getKoreanInputStyle()==MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.SKY)
						keyboard = MoAKey.mHangulKeyboard_sky_eng;
					else if (MoAKey.mMoAKoreanKeyboardFactory.getKoreanInputStyle()==MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.MOAKEY_MULTI)
						keyboard = MoAKey.mHangulKeyboard_multi_eng;
					else
						keyboard = MoAKey.mHangulKeyboard_naragul_eng;
				}

				MoAKey.mPredictionOn = true;
			} else if (getKeyboardMode() == 0) {
				// Mode 0 always gives the MoAKey-style layout, whatever the current Korean input
				// style is.
				if (MoAKey.mDisplayMode == 0) {
					keyboard = MoAKey.mHangulKeyboard;
				} else {
					keyboard = MoAKey.mHangulKeyboard_eng;
				}

				MoAKey.mPredictionOn = true;
			} else {
				// These modes are tested against the field itself, before any getKeyboardMode()
				// value below. If the field holds one of them, it decides the layout even when
				// getKeyboardMode() would match a later branch.
				if (CurrentKeyboardMode == 19) {
					if (MoAKey.mDisplayMode == 0) {
						keyboard = MoAKey.mHangulKeyboard_qwerty;
					} else {
						keyboard = MoAKey.mHangulKeyboard_qwerty_eng;
					}

					MoAKey.mPredictionOn = true;
				} else if (CurrentKeyboardMode == 24) {
					if (MoAKey.mDisplayMode == 0) {
						keyboard = MoAKey.mHangulKeyboard_cji;
					} else {
						keyboard = MoAKey.mHangulKeyboard_cji_eng;
					}

					MoAKey.mPredictionOn = true;
				} else if (CurrentKeyboardMode == 25) {
					if (MoAKey.mDisplayMode == 0) {
						keyboard = MoAKey.mHangulKeyboard_sky;
					} else {
						keyboard = MoAKey.mHangulKeyboard_sky_eng;
					}

					MoAKey.mPredictionOn = true;
				} else if (CurrentKeyboardMode == 26) {
					if (MoAKey.mDisplayMode == 0) {
						keyboard = MoAKey.mHangulKeyboard_naragul;
					} else {
						keyboard = MoAKey.mHangulKeyboard_naragul_eng;
					}

					MoAKey.mPredictionOn = true;
				}
				else if (CurrentKeyboardMode == 27) {
					if (MoAKey.mDisplayMode == 0) {
						keyboard = MoAKey.mHangulKeyboard_multi;
					} else {
						keyboard = MoAKey.mHangulKeyboard_multi_eng;
					}

					MoAKey.mPredictionOn = true;
				} else if (getKeyboardMode() == 1) {
					// Only a display mode of exactly 1 picks the combined layout here. Any other
					// value goes on to the last-input test, so a value of 0 and a value of 2
					// behave the same. A last input of category 1 gives plain QWERTY; otherwise
					// this style's Korean layout is used.
					if (MoAKey.mDisplayMode == 1) {
						keyboard = MoAKey.mHangulKeyboard_eng;
					} else if (MoAKey.mLastInputCharacterCategory == 1) {
						keyboard = MoAKey.mQwertyKeyboard;
					} else {
						keyboard = MoAKey.mHangulKeyboard;
					}
					MoAKey.mPredictionOn = true;
				} else if (getKeyboardMode() == 33) {
					if (MoAKey.mDisplayMode == 1) {
						keyboard = MoAKey.mHangulKeyboard_multi_eng;
					} else if (MoAKey.mLastInputCharacterCategory == 1) {
						keyboard = MoAKey.mQwertyKeyboard;
					} else {
						keyboard = MoAKey.mHangulKeyboard_multi;
					}
					MoAKey.mPredictionOn = true;
				} else if (getKeyboardMode() == 38) {
					if (MoAKey.mDisplayMode == 1) {
						keyboard = MoAKey.mHangulKeyboard_qwerty_eng;
					} else if (MoAKey.mLastInputCharacterCategory == 1) {
						keyboard = MoAKey.mQwertyKeyboard;
					} else {
						keyboard = MoAKey.mHangulKeyboard_qwerty;
					}
					MoAKey.mPredictionOn = true;
				} else if (getKeyboardMode() == 43) {
					if (MoAKey.mDisplayMode == 1) {
						keyboard = MoAKey.mHangulKeyboard_cji_eng;
					} else if (MoAKey.mLastInputCharacterCategory == 1) {
						keyboard = MoAKey.mQwertyKeyboard;
					} else {
						keyboard = MoAKey.mHangulKeyboard_cji;
					}
					MoAKey.mPredictionOn = true;
				} else if (getKeyboardMode() == 48) {
					if (MoAKey.mDisplayMode == 1) {
						keyboard = MoAKey.mHangulKeyboard_sky_eng;
					} else if (MoAKey.mLastInputCharacterCategory == 1) {
						keyboard = MoAKey.mQwertyKeyboard;
					} else {
						keyboard = MoAKey.mHangulKeyboard_sky;
					}
					MoAKey.mPredictionOn = true;
				} else if (getKeyboardMode() == 53) {
					if (MoAKey.mDisplayMode == 1) {
						keyboard = MoAKey.mHangulKeyboard_naragul_eng;
					} else if (MoAKey.mLastInputCharacterCategory == 1) {
						keyboard = MoAKey.mQwertyKeyboard;
					} else {
						keyboard = MoAKey.mHangulKeyboard_naragul;
					}
					MoAKey.mPredictionOn = true;
				} else if (getKeyboardMode() == 4) {
					// Symbol pages come in triples per input style. For example, 4/58/59 map to
					// MoAKey's sym pages 1 to 3, and 36/60/61 to multi_sym 1 to 3. When the
					// combined layout is not shown, each page falls back to the plain symbols
					// keyboard with the same page number, so the two numberings must stay aligned.
					if (MoAKey.mDisplayMode == 1) {
						keyboard = MoAKey.mHangulKeyboard_sym;
					} else {
						keyboard = MoAKey.mSymbolsKeyboard;
					}
					// These style-specific symbol modes leave prediction on, while modes 9, 10 and
					// 11 below turn it off.
					MoAKey.mPredictionOn = true;
				} else if (getKeyboardMode() == 58) {
					if (MoAKey.mDisplayMode == 1) {
						keyboard = MoAKey.mHangulKeyboard_sym2;
					} else {
						keyboard = MoAKey.mSymbolsKeyboard2;
					}
					MoAKey.mPredictionOn = true;
				} else if (getKeyboardMode() == 59) {
					if (MoAKey.mDisplayMode == 1) {
						keyboard = MoAKey.mHangulKeyboard_sym3;
					} else {
						keyboard = MoAKey.mSymbolsKeyboard3;
					}
					MoAKey.mPredictionOn = true;
				} else if (getKeyboardMode() == 36) {
					if (MoAKey.mDisplayMode == 1) {
						keyboard = MoAKey.mHangulKeyboard_multi_sym;
					} else {
						keyboard = MoAKey.mSymbolsKeyboard;
					}
					MoAKey.mPredictionOn = true;
				} else if (getKeyboardMode() == 60) {
					if (MoAKey.mDisplayMode == 1) {
						keyboard = MoAKey.mHangulKeyboard_multi_sym2;
					} else {
						keyboard = MoAKey.mSymbolsKeyboard2;
					}
					MoAKey.mPredictionOn = true;
				} else if (getKeyboardMode() == 61) {
					if (MoAKey.mDisplayMode == 1) {
						keyboard = MoAKey.mHangulKeyboard_multi_sym3;
					} else {
						keyboard = MoAKey.mSymbolsKeyboard3;
					}
					MoAKey.mPredictionOn = true;
				} else if (getKeyboardMode() == 41) {
					if (MoAKey.mDisplayMode == 1) {
						keyboard = MoAKey.mHangulKeyboard_qwerty_sym;
					} else {
						keyboard = MoAKey.mSymbolsKeyboard;
					}
					MoAKey.mPredictionOn = true;
				} else if (getKeyboardMode() == 62) {
					if (MoAKey.mDisplayMode == 1) {
						keyboard = MoAKey.mHangulKeyboard_qwerty_sym2;
					} else {
						keyboard = MoAKey.mSymbolsKeyboard2;
					}
					MoAKey.mPredictionOn = true;
				} else if (getKeyboardMode() == 63) {
					if (MoAKey.mDisplayMode == 1) {
						keyboard = MoAKey.mHangulKeyboard_qwerty_sym3;
					} else {
						keyboard = MoAKey.mSymbolsKeyboard3;
					}
					MoAKey.mPredictionOn = true;
				} else if (getKeyboardMode() == 46) {
					if (MoAKey.mDisplayMode == 1) {
						keyboard = MoAKey.mHangulKeyboard_cji_sym;
					} else {
						keyboard = MoAKey.mSymbolsKeyboard;
					}
					MoAKey.mPredictionOn = true;
				} else if (getKeyboardMode() == 64) {
					if (MoAKey.mDisplayMode == 1) {
						keyboard = MoAKey.mHangulKeyboard_cji_sym2;
					} else {
						keyboard = MoAKey.mSymbolsKeyboard2;
					}
					MoAKey.mPredictionOn = true;
				} else if (getKeyboardMode() == 65) {
					if (MoAKey.mDisplayMode == 1) {
						keyboard = MoAKey.mHangulKeyboard_cji_sym3;
					} else {
						keyboard = MoAKey.mSymbolsKeyboard3;
					}
					MoAKey.mPredictionOn = true;
				} else if (getKeyboardMode() == 51) {
					if (MoAKey.mDisplayMode == 1) {
						keyboard = MoAKey.mHangulKeyboard_sky_sym;
					} else {
						keyboard = MoAKey.mSymbolsKeyboard;
					}
					MoAKey.mPredictionOn = true;

				} else if (getKeyboardMode() == 66) {
					if (MoAKey.mDisplayMode == 1) {
						keyboard = MoAKey.mHangulKeyboard_sky_sym2;
					} else {
						keyboard = MoAKey.mSymbolsKeyboard2;
					}
					MoAKey.mPredictionOn = true;

				} else if (getKeyboardMode() == 67) {
					if (MoAKey.mDisplayMode == 1) {
						keyboard = MoAKey.mHangulKeyboard_sky_sym3;
					} else {
						keyboard = MoAKey.mSymbolsKeyboard3;
					}
					MoAKey.mPredictionOn = true;

				} else if (getKeyboardMode() == 56) {
					if (MoAKey.mDisplayMode == 1) {
						keyboard = MoAKey.mHangulKeyboard_naragul_sym;
					} else {
						keyboard = MoAKey.mSymbolsKeyboard;
					}
					MoAKey.mPredictionOn = true;

				} else if (getKeyboardMode() == 68) {
					if (MoAKey.mDisplayMode == 1) {
						keyboard = MoAKey.mHangulKeyboard_naragul_sym2;
					} else {
						keyboard = MoAKey.mSymbolsKeyboard2;
					}
					MoAKey.mPredictionOn = true;

				} else if (getKeyboardMode() == 69) {
					if (MoAKey.mDisplayMode == 1) {
						keyboard = MoAKey.mHangulKeyboard_naragul_sym3;
					} else {
						keyboard = MoAKey.mSymbolsKeyboard3;
					}
					MoAKey.mPredictionOn = true;

				}  else if (getKeyboardMode() == 9) {
					// Generic symbol modes have no style in their number, so the combined symbol
					// page is taken from the current Korean input style. The result is the same
					// page chosen by the per-style modes above.
					if (MoAKey.mDisplayMode == 1) {
						if(MoAKey.mMoAKoreanKeyboardFactory.getKoreanInputStyle()==MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.MOAKEY)
							keyboard = MoAKey.mHangulKeyboard_sym;
						else if(MoAKey.mMoAKoreanKeyboardFactory.getKoreanInputStyle()==MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.QWERTY)
							keyboard = MoAKey.mHangulKeyboard_qwerty_sym;
						else if(MoAKey.mMoAKoreanKeyboardFactory.getKoreanInputStyle()==MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.CJI)
							keyboard = MoAKey.mHangulKeyboard_cji_sym;
						else if (MoAKey.mMoAKoreanKeyboardFactory.getKoreanInputStyle()==MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.SKY)
							keyboard = MoAKey.mHangulKeyboard_sky_sym;
						else if (MoAKey.mMoAKoreanKeyboardFactory.getKoreanInputStyle()==MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.MOAKEY_MULTI)
							keyboard = MoAKey.mHangulKeyboard_multi_sym;
						else
							keyboard = MoAKey.mHangulKeyboard_naragul_sym;
					} else {
						keyboard = MoAKey.mSymbolsKeyboard;
					}
					MoAKey.mPredictionOn = false;
				} else if (getKeyboardMode() == 10) {
					if (MoAKey.mDisplayMode == 1) {
						if(MoAKey.mMoAKoreanKeyboardFactory.getKoreanInputStyle()==MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.MOAKEY)
							keyboard = MoAKey.mHangulKeyboard_sym2;
						else if(MoAKey.mMoAKoreanKeyboardFactory.getKoreanInputStyle()==MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.QWERTY)
							keyboard = MoAKey.mHangulKeyboard_qwerty_sym2;
						else if(MoAKey.mMoAKoreanKeyboardFactory.getKoreanInputStyle()==MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.CJI)
							keyboard = MoAKey.mHangulKeyboard_cji_sym2;
						else if (MoAKey.mMoAKoreanKeyboardFactory.getKoreanInputStyle()==MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.SKY)
							keyboard = MoAKey.mHangulKeyboard_sky_sym2;
						else if (MoAKey.mMoAKoreanKeyboardFactory.getKoreanInputStyle()==MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.MOAKEY_MULTI)
							keyboard = MoAKey.mHangulKeyboard_multi_sym2;
						else
							keyboard = MoAKey.mHangulKeyboard_naragul_sym2;
					} else {
						keyboard = MoAKey.mSymbolsKeyboard2;
					}
					MoAKey.mPredictionOn = false;
				} else if (getKeyboardMode() == 11) {
					if (MoAKey.mDisplayMode == 1) {
						if(MoAKey.mMoAKoreanKeyboardFactory.getKoreanInputStyle()==MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.MOAKEY)
							keyboard = MoAKey.mHangulKeyboard_sym3;
						else if(MoAKey.mMoAKoreanKeyboardFactory.getKoreanInputStyle()==MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.QWERTY)
							keyboard = MoAKey.mHangulKeyboard_qwerty_sym3;
						else if(MoAKey.mMoAKoreanKeyboardFactory.getKoreanInputStyle()==MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.CJI)
							keyboard = MoAKey.mHangulKeyboard_cji_sym3;
						else if (MoAKey.mMoAKoreanKeyboardFactory.getKoreanInputStyle()==MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.SKY)
							keyboard = MoAKey.mHangulKeyboard_sky_sym3;
						else if (MoAKey.mMoAKoreanKeyboardFactory.getKoreanInputStyle()==MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.MOAKEY_MULTI)
							keyboard = MoAKey.mHangulKeyboard_multi_sym3;
						else
							keyboard = MoAKey.mHangulKeyboard_naragul_sym3;
					} else {
						keyboard = MoAKey.mSymbolsKeyboard3;
					}
					MoAKey.mPredictionOn = false;
				}
				else if (CurrentKeyboardMode == HANDWRITING) {
					keyboard = MoAKey.mHandwritingKeyboard;
					MoAKey.mPredictionOn = true;
				} else if (CurrentKeyboardMode == 21) {
					keyboard = MoAKey.mHandwritingKORKeyboard;
					MoAKey.mPredictionOn = true;
				}else if (CurrentKeyboardMode == 22) {
					keyboard = MoAKey.mHalfHandwritingKeyboard;
					MoAKey.mPredictionOn = true;
				}else if (CurrentKeyboardMode == 23) {
					keyboard = MoAKey.mHalfHandwritingKORKeyboard;
					MoAKey.mPredictionOn = true;
				}else {
					// This is the same fallback as on device 0, plus the display-mode split. It is
					// reached for modes such as 18, 28, 31, 32 and 70, which only device 0 handles
					// explicitly, unless getKeyboardMode() matched earlier.
					if (beforeKeyboardIsKorOrEng) {
						if (MoAKey.mKeyboardType == MoAKey.KEYBOARD_TYPE.KEYBOARD) {
							// Here any non-zero display mode gives the style's combined _eng
							// layout. The English fallback below does the same, so the remembered
							// language only matters when the display mode is 0.
							if (MoAKey.mDisplayMode == 0) {
								if (MoAKey.mMoAKoreanKeyboardFactory.getKoreanInputStyle() == MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.MOAKEY)
									keyboard = MoAKey.mHangulKeyboard;
								else if (MoAKey.mMoAKoreanKeyboardFactory
										.getKoreanInputStyle() == MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.QWERTY)
									keyboard = MoAKey.mHangulKeyboard_qwerty;
								else if (MoAKey.mMoAKoreanKeyboardFactory
										.getKoreanInputStyle() == MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.CJI)
									keyboard = MoAKey.mHangulKeyboard_cji;
								else if (MoAKey.mMoAKoreanKeyboardFactory
										.getKoreanInputStyle() == MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.SKY)
									keyboard = MoAKey.mHangulKeyboard_sky;
								else if (MoAKey.mMoAKoreanKeyboardFactory
										.getKoreanInputStyle() == MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.MOAKEY_MULTI)
									keyboard = MoAKey.mHangulKeyboard_multi;
								else
									keyboard = MoAKey.mHangulKeyboard_naragul;
							} else {
								if (MoAKey.mMoAKoreanKeyboardFactory.getKoreanInputStyle() == MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.MOAKEY)
									keyboard = MoAKey.mHangulKeyboard_eng;
								else if (MoAKey.mMoAKoreanKeyboardFactory
										.getKoreanInputStyle() == MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.QWERTY)
									keyboard = MoAKey.mHangulKeyboard_qwerty_eng;
								else if (MoAKey.mMoAKoreanKeyboardFactory
										.getKoreanInputStyle() == MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.CJI)
									keyboard = MoAKey.mHangulKeyboard_cji_eng;
								else if (MoAKey.mMoAKoreanKeyboardFactory
										.getKoreanInputStyle() == MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.SKY)
									keyboard = MoAKey.mHangulKeyboard_sky_eng;
								else if (MoAKey.mMoAKoreanKeyboardFactory
										.getKoreanInputStyle() == MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.MOAKEY_MULTI)
									keyboard = MoAKey.mHangulKeyboard_multi_eng;
								else
									keyboard = MoAKey.mHangulKeyboard_naragul_eng;
							}
							
						} else if (MoAKey.mKeyboardType == MoAKey.KEYBOARD_TYPE.HANDWRITING) {
							keyboard = MoAKey.mHandwritingKORKeyboard;
						} else {
							keyboard = MoAKey.mHalfHandwritingKORKeyboard;
						}
						
					} else {
						if (MoAKey.mKeyboardType == MoAKey.KEYBOARD_TYPE.KEYBOARD) {
							if (MoAKey.mDisplayMode == 0) {
								keyboard = MoAKey.mQwertyKeyboard;
							} else {
								if (MoAKey.mMoAKoreanKeyboardFactory.getKoreanInputStyle() == MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.MOAKEY)
									keyboard = MoAKey.mHangulKeyboard_eng;
								else if (MoAKey.mMoAKoreanKeyboardFactory
										.getKoreanInputStyle() == MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.QWERTY)
									keyboard = MoAKey.mHangulKeyboard_qwerty_eng;
								else if (MoAKey.mMoAKoreanKeyboardFactory
										.getKoreanInputStyle() == MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.CJI)
									keyboard = MoAKey.mHangulKeyboard_cji_eng;
								else if (MoAKey.mMoAKoreanKeyboardFactory
										.getKoreanInputStyle() == MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.SKY)
									keyboard = MoAKey.mHangulKeyboard_sky_eng;
								else if(MoAKey.mMoAKoreanKeyboardFactory.getKoreanInputStyle()==MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE.MOAKEY_MULTI)
									keyboard = MoAKey.mHangulKeyboard_multi_eng;
								else
									keyboard = MoAKey.mHangulKeyboard_naragul_eng;
							}
						} else if (MoAKey.mKeyboardType == MoAKey.KEYBOARD_TYPE.HANDWRITING) {
							keyboard = MoAKey.mHandwritingKeyboard;
						} else {
							keyboard = MoAKey.mHalfHandwritingKeyboard;
						}

					}
					MoAKey.mPredictionOn = true;
				}
			}
		}

		return keyboard;
	}

}

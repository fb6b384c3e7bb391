package org.jalbetor.app.MoAKey;

import java.util.HashMap;

import org.jalbetor.app.MoAKey.UserStatistics.UserStatisticsLog;
import org.jalbetor.app.MoALauncher.MoAContactDbAdapter;
import org.jalbetor.app.MoALauncher.MoALauncherDbAdapter;
import org.jalbetor.app.MoALauncher.MoALauncherHandlerWindow;
import org.jalbetor.app.Prediction.MoADbAdapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Vibrator;
import android.inputmethodservice.InputMethodService;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import org.jalbetor.app.MoAKey.MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE;

/**
 * The input method service. It builds the keyboards, shows the keyboard view and turns the keys
 * into text in the field being edited. getInstance() returns the running service, or null while
 * the input method is not running.
 */
public class MoAKey extends InputMethodService implements MoAKeyboardView.OnKeyboardActionListener {

	private static MoAKey instance = null;

	public static MoAKey getInstance() {
		return instance;
	}

	/** Device categories by display size in pixels (portrait width x height). */
	public enum DEVICE_CATEGORY {
		GALAXY_480X800, GALAXY_720X1280, GALAXY_800X1280, GALAXY_1080X1920, GALAXY_1080X2069,
		GALAXY_1440X2560, GALAXY_1440X2960, GALAXY_1536X1922, GALAXY_1600X2560
	};

	/** The keyboard, full-screen handwriting, or half-screen handwriting. */
	public enum KEYBOARD_TYPE { KEYBOARD, HANDWRITING, HALF_HANDWRITING };

	// ---------------------------------------------------------------------------------------
	// Keyboards (MoASipMgr chooses among them by mode id)
	public static MoAKeyboardWrapper mHangulKeyboard, mHangulKeyboard_eng, mHangulKeyboard_eng_email,
			mHangulKeyboard_eng_url, mHangulKeyboard_sym, mHangulKeyboard_sym2, mHangulKeyboard_sym3;
	public static MoAKeyboardWrapper mHangulKeyboard_qwerty, mHangulKeyboard_qwerty_eng,
			mHangulKeyboard_qwerty_eng_email, mHangulKeyboard_qwerty_eng_url, mHangulKeyboard_qwerty_sym,
			mHangulKeyboard_qwerty_sym2, mHangulKeyboard_qwerty_sym3;
	public static MoAKeyboardWrapper mHangulKeyboard_cji, mHangulKeyboard_cji_eng, mHangulKeyboard_cji_eng_email,
			mHangulKeyboard_cji_eng_url, mHangulKeyboard_cji_sym, mHangulKeyboard_cji_sym2, mHangulKeyboard_cji_sym3;
	public static MoAKeyboardWrapper mHangulKeyboard_sky, mHangulKeyboard_sky_eng, mHangulKeyboard_sky_eng_email,
			mHangulKeyboard_sky_eng_url, mHangulKeyboard_sky_sym, mHangulKeyboard_sky_sym2, mHangulKeyboard_sky_sym3;
	public static MoAKeyboardWrapper mHangulKeyboard_naragul, mHangulKeyboard_naragul_eng,
			mHangulKeyboard_naragul_eng_email, mHangulKeyboard_naragul_eng_url, mHangulKeyboard_naragul_sym,
			mHangulKeyboard_naragul_sym2, mHangulKeyboard_naragul_sym3;
	public static MoAKeyboardWrapper mHangulKeyboard_multi, mHangulKeyboard_multi_eng,
			mHangulKeyboard_multi_eng_email, mHangulKeyboard_multi_eng_url, mHangulKeyboard_multi_sym,
			mHangulKeyboard_multi_sym2, mHangulKeyboard_multi_sym3;
	public static MoAKeyboardWrapper mQwertyKeyboard, mQwertyKeyboard_number, mEMAILQwertyKeyboard,
			mEMAILQwertyKeyboard_number, mURLQwertyKeyboard, mURLQwertyKeyboard_number;
	public static MoAKeyboardWrapper mSymbolsKeyboard, mSymbolsKeyboard2, mSymbolsKeyboard3, mSymbolsKeyboard4,
			mSymbolsKeyboard5, mNumberKeyboard, mNumberKeyboard_NORMAL, mFunctionKeyboard;
	public static MoAKeyboardWrapper mHandwritingKeyboard, mHandwritingKORKeyboard, mHalfHandwritingKeyboard,
			mHalfHandwritingKORKeyboard;
	/** The MoASipMgr mode id of each keyboard that is built. */
	private final HashMap<MoAKeyboardWrapper, Integer> mKeyboardModes = new HashMap<MoAKeyboardWrapper, Integer>();

	// ---------------------------------------------------------------------------------------
	// Views and the field being edited
	public static BaseKeyboardView mInputView;
	public MoACandidateView mCandidateView;
	public View mCandidateViewContainer;
	public EditorInfo mAttribute;
	public static InputConnection mActiveIC;
	/** 0 normal, 1 e-mail, 2 URL, 3 password (MoAConfig.EDIT_*). */
	public int mCurrentEdit = MoAConfig.EDIT_TEXT;

	// ---------------------------------------------------------------------------------------
	// Helpers held by the service
	public static MoAKoreanKeyboardFactory mMoAKoreanKeyboardFactory;
	public static MoADbAdapter mDbAdapter;
	public static MoADragCorrector mDragCorrector;
	public static UserStatisticsLog mLogger;
	public static MoAUserSymDataStore mMoAUserSymDataStore;
	public static MoALauncherDbAdapter mMoALauncherDbAdapter;
	public MoAContactDbAdapter mMoAContactDbAdapter;

	// ---------------------------------------------------------------------------------------
	// Display, sizes and modes
	/** 0 portrait, 1 landscape (set by MoAGlobalUtil.calculateMoAKeySizeAndPopupSize). */
	public static int mDisplayMode = 0;
	public static DEVICE_CATEGORY mCurrentDeviceCategory = null;
	public static KEYBOARD_TYPE mKeyboardType = KEYBOARD_TYPE.KEYBOARD;
	public static boolean IsS1 = false;
	public static int mDragSize, mDragCancelSize;
	public static int mMoAPOPUPsizePortrait_X, mMoAPOPUPsizePortrait_Y, mMoAPOPUPsizeLandscape_X,
			mMoAPOPUPsizeLandscape_Y, mMoAPOPUPsizePortrait_X_Side, mMoAPOPUPsizeLandscape_X_Side;
	public static int mMoAKeysizePortrait_X, mMoAKeysizePortrait_Y, mMoAKeysizeLandscape_X,
			mMoAKeysizeLandscape_Y, mSSangkeyHeight_Port, mSSangkeyHeight_Land;
	private int mYGapMoaWindowForLand = 0;
	/** 0 off; 1, 2, 3 the one-hand layouts. */
	public static int mOneHandKeyPad = 0;
	public float mKeyHeightRatio = 1.0f;
	public float mKeyWidthRatio = 1.0f;
	public boolean mShowSmartButton = false;
	/** The tip on the space key (pref hint_on) until the setup practice is done. */
	public static boolean mHint = true;
	/** 0 default, 1 black, 2 gray, 3 pink, 4 snowpink, larger a downloaded skin, 9999 the user's own. */
	public static int mThemeColor = 1;

	// ---------------------------------------------------------------------------------------
	// Input state
	public static boolean mPredictionOn = false;
	public static int mLastInputCharacterCategory = 0;
	public int mLastInputModeBeforeNumSymMode = 0;
	public static boolean mUseNumberOnQwertyMode = false;
	public static boolean mRemember_sym_num_use_On = false;
	public static int mCurrSymbolsPageNum = 1;
	public static boolean mKorLongKeyPressSet = false;
	public static boolean mIsDrag = false;
	public boolean mIsDragForSpace = false;
	public static boolean mbackTobutton = false;
	/** The word being composed, and whether it is typed with Korean keys. */
	public static StringBuilder mPreComposing = new StringBuilder();
	public static boolean mNowInputedKorean = false;
	/** Set by mapSIPKey: whether the key mapped last is a consonant. */
	public boolean IsJaum = false;
	/** 1 while the Korean shift (double consonants, ㅒ ㅖ) is on. */
	public static int mHangulShiftState = 0;
	/** The English letters typed for the word being composed, and their count (at most 32). */
	public int[] mSaveKeySequence = new int[32];
	public static int mSaveKeySequenceCount = 0;
	/** Key sound and vibration strength from the settings, 0 = off. */
	public int mSoundPowerList = 0;
	public int mVibratePowerList = 0;

	// ---------------------------------------------------------------------------------------
	// Launcher and window state
	private static boolean mLauncherMode = false;
	/** True while the keyboard window is shown. */
	public static boolean mIMEStatusIsSHOW = false;
	public static boolean mUseExecuteIconForLauncher = false;
	public boolean mOverlayPermission = false;

	// ---------------------------------------------------------------------------------------
	// User sentences and URL shortcuts
	/** True while the URL shortcut dialog is on top and typing goes into its own fields. */
	public boolean mIsSurlEditMode = false;
	/** Whether the URL shortcut tip shows on the keys. */
	public boolean mSUrlHint = true;
	private boolean mCapsLock = false;

	@Override
	public void onCreate() {
		instance = this;
		super.onCreate();

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		mMoAKoreanKeyboardFactory = MoAKoreanKeyboardFactory.getInstance();
		mMoAKoreanKeyboardFactory.setKoreanInputStyle(koreanInputStyle(prefs.getString("korean_input_mode", "0")));
		MoASipMgr.getInstance();

		DisplayMetrics dm = getResources().getDisplayMetrics();
		mCurrentDeviceCategory = deviceCategory(dm.widthPixels, dm.heightPixels);
		new MoAGlobalUtil().calculateMoAKeySizeAndPopupSize(dm.widthPixels, dm.heightPixels);

		mSoundPowerList = Integer.parseInt(prefs.getString("sound_power", "0"));
		mVibratePowerList = Integer.parseInt(prefs.getString("vibrate_power", "0"));
		mSUrlHint = prefs.getBoolean(PREF_SURL_TIP, true);
		mThemeColor = Integer.parseInt(prefs.getString("theme_color", "1"));
		mHint = prefs.getBoolean("hint_on", true);
		mUseExecuteIconForLauncher = prefs.getBoolean("moa_launcher_icon_use", false);

		buildKeyboards();
		fillUnbuiltKeyboards();

		mDbAdapter = new MoADbAdapter(this);
		mDragCorrector = new MoADragCorrector();
		mLogger = UserStatisticsLog.getInstance();
		mMoAUserSymDataStore = MoAUserSymDataStore.getInstance();
		mMoAUserSymDataStore.set_service_context(this);
		MoAUserUrlData.getInstance();
		mMoALauncherDbAdapter = new MoALauncherDbAdapter(this).open();
		setSkinFolder();
		MoASkinFactory.getInstance(this);
		MoASkinFactory.setSkinList();
		mLogger.load();
		mLogger.setEnabled(isUserAgreedPrivacyPolicy());
		loggerResetTimer();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (instance == this) {
			instance = null;
		}
	}

	/** The pref korean_input_mode: "0" moakey, "1" two-hand, "2" qwerty, "3" cji, "4" sky, "5" naragul. */
	private static KOREAN_INPUT_SYTLE koreanInputStyle(String value) {
		switch (value) {
		case "1": return KOREAN_INPUT_SYTLE.MOAKEY_MULTI;
		case "2": return KOREAN_INPUT_SYTLE.QWERTY;
		case "3": return KOREAN_INPUT_SYTLE.CJI;
		case "4": return KOREAN_INPUT_SYTLE.SKY;
		case "5": return KOREAN_INPUT_SYTLE.NARAGUL;
		default: return KOREAN_INPUT_SYTLE.MOAKEY;
		}
	}

	/** The category named after the display size, or null for any other size. */
	private static DEVICE_CATEGORY deviceCategory(int w, int h) {
		String name = "GALAXY_" + Math.min(w, h) + "X" + Math.max(w, h);
		for (DEVICE_CATEGORY c : DEVICE_CATEGORY.values()) {
			if (c.name().equals(name)) {
				return c;
			}
		}
		return null;
	}

	/**
	 * (Re)builds every keyboard. The keyboards read the size settings and the display mode while
	 * their XML is parsed, so a change to those needs a rebuild.
	 */
	private void buildKeyboards() {
		mKeyboardModes.clear();
		mQwertyKeyboard = keyboard(R.xml.qwerty, R.id.mode_normal, MoASipMgr.QWERTY);
		mEMAILQwertyKeyboard = keyboard(R.xml.qwerty, R.id.mode_email, MoASipMgr.QWERTY_EMAIL);
		mURLQwertyKeyboard = keyboard(R.xml.qwerty, R.id.mode_url, MoASipMgr.QWERTY_URL);
		mQwertyKeyboard_number = keyboard(R.xml.qwerty_number, R.id.mode_normal, MoASipMgr.QWERTY_NUMBER);
		mEMAILQwertyKeyboard_number = keyboard(R.xml.qwerty_number, R.id.mode_email, MoASipMgr.QWERTY_EMAIL_NUMBER);
		mURLQwertyKeyboard_number = keyboard(R.xml.qwerty_number, R.id.mode_url, MoASipMgr.QWERTY_URL_NUMBER);
	}

	private MoAKeyboardWrapper keyboard(int xmlLayoutResId, int rowMode, int sipMode) {
		MoAKeyboardWrapper w = new MoAKeyboardWrapper(this, xmlLayoutResId, rowMode);
		w.keyboard = new MoAKeyboard(this, xmlLayoutResId, rowMode);
		mKeyboardModes.put(w, sipMode);
		return w;
	}

	/** Shows the given keyboard and makes its mode the current one. */
	private void setKeyboard(MoAKeyboardWrapper w) {
		MoASipMgr.setKeyboardMode(mKeyboardModes.get(w), 0);
		if (mInputView != null) {
			mInputView.setKeyboard(w.keyboard);
		}
	}

	@Override
	public View onCreateInputView() {
		mInputView = (BaseKeyboardView) getLayoutInflater().inflate(R.layout.input, null);
		mInputView.setOnKeyboardActionListener(this);
		mInputView.setKeyboard(mQwertyKeyboard.keyboard);
		return mInputView;
	}

	@Override
	public View onCreateCandidatesView() {
		mCandidateViewContainer = getLayoutInflater().inflate(R.layout.candidates, null);
		mCandidateView = (MoACandidateView) mCandidateViewContainer.findViewById(R.id.candidate_view);
		return mCandidateViewContainer;
	}

	/** A tap on a candidate: it replaces the word being composed. */
	public void pickSuggestion(int index, String word) {
		InputConnection ic = getCurrentInputConnection();
		if (ic != null) {
			ic.commitText(word, 1);
		}
		mPreComposing.setLength(0);
		mCandidateView.setSuggestions(null);
	}

	@Override
	public void onStartInput(EditorInfo attribute, boolean restarting) {
		super.onStartInput(attribute, restarting);
		mAttribute = attribute;
		mActiveIC = getCurrentInputConnection();
		int variation = attribute.inputType & InputType.TYPE_MASK_VARIATION;
		if ((attribute.inputType & InputType.TYPE_MASK_CLASS) != InputType.TYPE_CLASS_TEXT) {
			mCurrentEdit = MoAConfig.EDIT_TEXT;
		} else if (variation == InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
				|| variation == InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS) {
			mCurrentEdit = MoAConfig.EDIT_EMAIL;
		} else if (variation == InputType.TYPE_TEXT_VARIATION_URI) {
			mCurrentEdit = MoAConfig.EDIT_URL;
		} else if (variation == InputType.TYPE_TEXT_VARIATION_PASSWORD
				|| variation == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
				|| variation == InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD) {
			mCurrentEdit = MoAConfig.EDIT_PASSWORD;
		} else {
			mCurrentEdit = MoAConfig.EDIT_TEXT;
		}
	}

	@Override
	public void onStartInputView(EditorInfo attribute, boolean restarting) {
		super.onStartInputView(attribute, restarting);
		MoASipMgr sipMgr = MoASipMgr.getInstance();
		MoAKeyboardWrapper w;
		if (mCurrentEdit == MoAConfig.EDIT_EMAIL) {
			w = sipMgr.getKeyboardOnEmailModeFromSipMgr();
		} else if (mCurrentEdit == MoAConfig.EDIT_URL) {
			w = sipMgr.getKeyboardOnUrlModeFromSipMgr();
		} else if (mCurrentEdit == MoAConfig.EDIT_PASSWORD) {
			w = sipMgr.getKeyboardOnPasswordModeFromSipMgr();
		} else {
			w = sipMgr.getDefaultKeyboardFromSipMgr();
		}
		setKeyboard(w);
		mCapsLock = false;
		mInputView.setShifted(false);
		applySkinPreferences();
	}

	// ---------------------------------------------------------------------------------------
	// Keys

	public void onKey(int primaryCode, int[] keyCodes) {
		InputConnection ic = getCurrentInputConnection();
		if (ic == null) {
			return;
		}
		switch (primaryCode) {
		case Keyboard_DELETE:
			CharSequence selected = ic.getSelectedText(0);
			if (TextUtils.isEmpty(selected)) {
				ic.deleteSurroundingText(1, 0);
			} else {
				ic.commitText("", 1);
			}
			break;
		case Keyboard_SHIFT:
			handleShift();
			break;
		case 10:
			if (mAttribute != null && (mAttribute.imeOptions & EditorInfo.IME_FLAG_NO_ENTER_ACTION) == 0
					&& (mAttribute.imeOptions & EditorInfo.IME_MASK_ACTION) > EditorInfo.IME_ACTION_NONE) {
				ic.performEditorAction(mAttribute.imeOptions & EditorInfo.IME_MASK_ACTION);
			} else {
				sendDownUpKeyEvents(KeyEvent.KEYCODE_ENTER);
			}
			break;
		default:
			if (primaryCode > 0) {
				commitCharacter(ic, primaryCode);
			}
			break;
		}
	}

	private static final int Keyboard_SHIFT = -1;
	private static final int Keyboard_DELETE = -5;

	/** Commits one character, upper case while shift is on; a single shift ends after it. */
	private void commitCharacter(InputConnection ic, int primaryCode) {
		String text = String.valueOf((char) primaryCode);
		if (getIsShiftMode() || mCapsLock) {
			text = text.toUpperCase();
		}
		ic.commitText(text, 1);
		if (getIsShiftMode() && !mCapsLock) {
			mInputView.setShifted(false);
		}
	}

	/** Shift on, then caps lock, then off. */
	private void handleShift() {
		if (mCapsLock) {
			mCapsLock = false;
			mInputView.setShifted(false);
		} else if (getIsShiftMode()) {
			mCapsLock = true;
		} else {
			mInputView.setShifted(true);
		}
		mInputView.invalidateAllKeys();
	}

	public boolean getIsShiftMode() {
		return mInputView != null && mInputView.isShifted();
	}

	public boolean getIsCapsLockOn() {
		return mCapsLock;
	}

	public void onText(CharSequence text) {
		InputConnection ic = getCurrentInputConnection();
		if (ic != null) {
			ic.commitText(text, 1);
		}
	}

	public void onPress(int primaryCode) {
	}

	public void onRelease(int primaryCode) {
	}

	public void swipeLeft() {
	}

	public void swipeRight() {
	}

	public void swipeDown() {
	}

	public void swipeUp() {
	}

	// ---------------------------------------------------------------------------------------
	// Korean input (MoAKoreanKeyboardFactory and its automata)

	/**
	 * The automaton's index for a Korean key code, or -1; sets IsJaum (consonant or not).
	 * Consonant keys give their code, vowel strokes 0 ㆍ 1 ㅡ 2 ㅣ, qwerty vowels their jamo, and
	 * the 3x4 layouts (SKY, NARAGUL) their own codes.
	 */
	public int mapSIPKey(int primaryCode) {
		IsJaum = true;
		if (primaryCode == -104) {
			return 1;
		}
		if (primaryCode == 6 || primaryCode == 7 || primaryCode == 8 || primaryCode == 9 || primaryCode == 20) {
			if (hasQwertyKoreanMode() && mHangulShiftState == 1) {
				return primaryCode == 20 ? 5 : primaryCode - 5;
			}
			return primaryCode;
		}
		if ((primaryCode >= 1 && primaryCode <= 19) || (primaryCode >= 24 && primaryCode <= 30)) {
			return primaryCode;
		}
		IsJaum = false;
		switch (primaryCode) {
		case 21: return 2;
		case 22: return 1;
		case 23:
		case 1000: return 0;
		case -11: return '\u315b';
		case -12: return '\u3155';
		case -13: return '\u3151';
		case -14: return mHangulShiftState == 1 ? '\u3152' : '\u3150';
		case -15: return mHangulShiftState == 1 ? '\u3156' : '\u3154';
		case -21: return '\u3157';
		case -22: return '\u3153';
		case -23: return '\u314f';
		case -24: return '\u3163';
		case -31: return '\u3160';
		case -32: return '\u315c';
		case -33: return '\u3161';
		case -64: return -3;
		case -65: return -4;
		default:
			if ((primaryCode <= -40 && primaryCode >= -49) || (primaryCode <= -51 && primaryCode >= -62)) {
				return -primaryCode;
			}
			return -1;
		}
	}

	/** The vowel strokes that a drag in each of the eight directions adds (1 ㅏ 2 ㅓ 3 ㅗ 4 ㅜ 5,6 ㅣ 7,8 ㅡ). */
	private static final int[][] DRAG_STROKES = { {}, { 2, 0 }, { 0, 2 }, { 0, 1 }, { 1, 0 }, { 2 }, { 2 }, { 1 }, { 1 } };

	/** The syllable that a drag from this consonant key in this direction would make, without typing it. */
	public CharSequence genNextChar_preview(int keyIndex, int strokeDirection) {
		MoAKoreanKeyboardFactory f = mMoAKoreanKeyboardFactory;
		f.Backup_Automata();
		int lastKey = f.get_p_LastSIPKey();
		f.initializeMADECODE();
		int index = mapSIPKey(keyIndex);
		f.MOA_Automata(IsJaum, index);
		if (strokeDirection > 0 && strokeDirection < DRAG_STROKES.length) {
			for (int stroke : DRAG_STROKES[strokeDirection]) {
				f.MOA_Automata(false, stroke);
			}
		}
		StringBuilder preview = new StringBuilder();
		if (f.getMAKECODE_size() > 0) {
			preview.append((char) f.getMAKECODE_ucode_one());
		}
		if (f.getMAKECODE_size() > 1) {
			preview.append((char) f.getMAKECODE_ucode_two());
		}
		f.Restore_Automata();
		f.set_p_LastSIPKey(lastKey);
		return preview;
	}

	/** The word before the cursor (back to the last space), or null if there is none. */
	public CharSequence getWordFromCursor() {
		String word = getTextFromICBeforeSpace();
		return word == null || word.length() == 0 ? null : word;
	}

	/**
	 * How often the dictionary has the word before the cursor followed by the original syllable,
	 * and by the candidate syllable: {original, candidate}.
	 */
	public int[] getWordFreqScore(String word, String orig, String cand, boolean vertical) {
		org.jalbetor.app.Prediction.MoAPredictionFunc func = org.jalbetor.app.Prediction.MoAPredictionFunc.getInstance();
		String o = func.decomposeString(word + orig);
		String c = func.decomposeString(word + cand);
		return new int[] { o == null ? 0 : func.getFreqOfWord(o, null), c == null ? 0 : func.getFreqOfWord(c, null) };
	}

	// ---------------------------------------------------------------------------------------
	// Mode queries (MoASipMgr.CurrentKeyboardMode)

	private static boolean modeIn(int... modes) {
		int current = MoASipMgr.getKeyboardMode();
		for (int m : modes) {
			if (m == current) {
				return true;
			}
		}
		return false;
	}

	/** A Korean layout of any input style is showing. */
	public boolean isKoreanMode() {
		return modeIn(MoASipMgr.HANGUL, MoASipMgr.HANGUL_QWERTY, MoASipMgr.HANGUL_CJI, MoASipMgr.HANGUL_SKY,
				MoASipMgr.HANGUL_NARAGUL, MoASipMgr.HANGUL_MOAKEY_MULTI);
	}

	/** An English layout is showing. */
	public boolean isAlphabetMode() {
		return modeIn(MoASipMgr.QWERTY, MoASipMgr.QWERTY_EMAIL, MoASipMgr.QWERTY_URL, MoASipMgr.QWERTY_NUMBER,
				MoASipMgr.QWERTY_EMAIL_NUMBER, MoASipMgr.QWERTY_URL_NUMBER,
				MoASipMgr.HANGUL_ENG, MoASipMgr.HANGUL_ENG_EMAIL, MoASipMgr.HANGUL_ENG_URL,
				MoASipMgr.HANGUL_QWERTY_ENG, MoASipMgr.HANGUL_QWERTY_ENG_EMAIL, MoASipMgr.HANGUL_QWERTY_ENG_URL,
				MoASipMgr.HANGUL_CJI_ENG, MoASipMgr.HANGUL_CJI_ENG_EMAIL, MoASipMgr.HANGUL_CJI_ENG_URL,
				MoASipMgr.HANGUL_SKY_ENG, MoASipMgr.HANGUL_SKY_ENG_EMAIL, MoASipMgr.HANGUL_SKY_ENG_URL,
				MoASipMgr.HANGUL_NARAGUL_ENG, MoASipMgr.HANGUL_NARAGUL_ENG_EMAIL, MoASipMgr.HANGUL_NARAGUL_ENG_URL,
				MoASipMgr.HANGUL_MOAKEY_MULTI_ENG, MoASipMgr.HANGUL_MOAKEY_MULTI_ENG_EMAIL,
				MoASipMgr.HANGUL_MOAKEY_MULTI_ENG_URL);
	}

	/** A symbol page is showing (the plain number keyboard, mode 18, is not one). */
	public boolean isSymbolMode() {
		return modeIn(MoASipMgr.SYMBOL1, MoASipMgr.SYMBOL2, MoASipMgr.SYMBOL3, MoASipMgr.SYMBOL4, MoASipMgr.SYMBOL5,
				MoASipMgr.HANGUL_SYM, MoASipMgr.HANGUL_SYM2, MoASipMgr.HANGUL_SYM3,
				MoASipMgr.HANGUL_QWERTY_SYM, MoASipMgr.HANGUL_QWERTY_SYM2, MoASipMgr.HANGUL_QWERTY_SYM3,
				MoASipMgr.HANGUL_CJI_SYM, MoASipMgr.HANGUL_CJI_SYM2, MoASipMgr.HANGUL_CJI_SYM3,
				MoASipMgr.HANGUL_SKY_SYM, MoASipMgr.HANGUL_SKY_SYM2, MoASipMgr.HANGUL_SKY_SYM3,
				MoASipMgr.HANGUL_NARAGUL_SYM, MoASipMgr.HANGUL_NARAGUL_SYM2, MoASipMgr.HANGUL_NARAGUL_SYM3,
				MoASipMgr.HANGUL_MOAKEY_MULTI_SYM, MoASipMgr.HANGUL_MOAKEY_MULTI_SYM2,
				MoASipMgr.HANGUL_MOAKEY_MULTI_SYM3);
	}

	/** A number keyboard is showing. */
	public boolean isNumberMode() {
		return modeIn(MoASipMgr.NUMBER, MoASipMgr.NUMBER_NORMAL, MoASipMgr.NUMBER_SYMBOL, MoASipMgr.NUMBER_NUMBER);
	}

	public boolean hasMOAKEYKoreanMode() {
		return mMoAKoreanKeyboardFactory.getKoreanInputStyle() == KOREAN_INPUT_SYTLE.MOAKEY;
	}

	public boolean hasQwertyKoreanMode() {
		return mMoAKoreanKeyboardFactory.getKoreanInputStyle() == KOREAN_INPUT_SYTLE.QWERTY;
	}

	public boolean hasCJIKoreanMode() {
		return mMoAKoreanKeyboardFactory.getKoreanInputStyle() == KOREAN_INPUT_SYTLE.CJI;
	}

	public boolean hasSKYKoreanMode() {
		return mMoAKoreanKeyboardFactory.getKoreanInputStyle() == KOREAN_INPUT_SYTLE.SKY;
	}

	public boolean hasNARAGULKoreanMode() {
		return mMoAKoreanKeyboardFactory.getKoreanInputStyle() == KOREAN_INPUT_SYTLE.NARAGUL;
	}

	public boolean hasMULTIMOAKEYKoreanMode() {
		return mMoAKoreanKeyboardFactory.getKoreanInputStyle() == KOREAN_INPUT_SYTLE.MOAKEY_MULTI;
	}

	/** The tablet Korean layout shows a number row in landscape (the English number-row setting). */
	public boolean hasNumberModeinKoreanLandscapeMode() {
		return mDisplayMode == 1 && mUseNumberOnQwertyMode;
	}

	public boolean isKorLauncherMode() {
		return modeIn(MoASipMgr.LAUNCHER_KOR_MOA, MoASipMgr.LAUNCHER_KOR_MOA_MULTI, MoASipMgr.LAUNCHER_KOR_QWERTY);
	}

	public boolean isKorMoALauncherMode() {
		return modeIn(MoASipMgr.LAUNCHER_KOR_MOA);
	}

	public boolean isKorMoAMultiLauncherMode() {
		return modeIn(MoASipMgr.LAUNCHER_KOR_MOA_MULTI);
	}

	public boolean isKorQwertyLauncherMode() {
		return modeIn(MoASipMgr.LAUNCHER_KOR_QWERTY);
	}

	public boolean isEngMoALauncherMode() {
		return modeIn(MoASipMgr.LAUNCHER_ENG);
	}

	public boolean isNumLauncherMode() {
		return modeIn(MoASipMgr.LAUNCHER_NUM);
	}

	/** Whether a hardware keyboard is typing, in Korean. */
	public boolean isHardwareKeyboardModeForKor() {
		return isHardwareKeyboardShown() && MoASipMgr.beforeKeyboardIsKorOrEng;
	}

	/** Whether a hardware keyboard is typing, in English. */
	public boolean isHardwareKeyboardModeForEng() {
		return isHardwareKeyboardShown() && !MoASipMgr.beforeKeyboardIsKorOrEng;
	}

	private boolean isHardwareKeyboardShown() {
		android.content.res.Configuration config = getResources().getConfiguration();
		return config.keyboard != android.content.res.Configuration.KEYBOARD_NOKEYS
				&& config.hardKeyboardHidden == android.content.res.Configuration.HARDKEYBOARDHIDDEN_NO;
	}

	// ---------------------------------------------------------------------------------------
	// Sizes

	/** Called by MoAGlobalUtil with the landscape display height. */
	public void setYGapMoaWindowForLand(int displayHeight) {
		mYGapMoaWindowForLand = displayHeight;
	}

	public int getYGapMoaWindowForLand() {
		return mYGapMoaWindowForLand;
	}

	// ---------------------------------------------------------------------------------------
	// Key size (the settings screen and the keyboard resizer)

	private static final String PREF_USER_KEY_HEIGHT = "key_size_user_height";
	private static final String PREF_USER_KEY_WIDTH = "key_size_user_width";
	private static final String PREF_USER_ONE_HAND = "key_size_user_one_hand";

	/** Applies changed size settings to the running keyboard at once. */
	public void forceApplyViewChanged() {
		int mode = MoASipMgr.getKeyboardMode();
		buildKeyboards();
		for (java.util.Map.Entry<MoAKeyboardWrapper, Integer> e : mKeyboardModes.entrySet()) {
			if (e.getValue() == mode) {
				setKeyboard(e.getKey());
				break;
			}
		}
	}

	/** Whether the user saved a key size of their own with the resizer. */
	public boolean isKeySizeUserSettingExists() {
		return PreferenceManager.getDefaultSharedPreferences(this).contains(PREF_USER_KEY_HEIGHT);
	}

	public float getKeyHeightRatioUserSetting() {
		return PreferenceManager.getDefaultSharedPreferences(this).getFloat(PREF_USER_KEY_HEIGHT, 1.0f);
	}

	/** Full-width keys with no one-hand layout. */
	public void setKeySizeDefault() {
		mOneHandKeyPad = 0;
		mKeyWidthRatio = 1.0f;
	}

	/** The key size that the user saved with the resizer. */
	public void setKeySizeUserSetting() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		mKeyHeightRatio = prefs.getFloat(PREF_USER_KEY_HEIGHT, 1.0f);
		mKeyWidthRatio = prefs.getFloat(PREF_USER_KEY_WIDTH, 1.0f);
		mOneHandKeyPad = prefs.getInt(PREF_USER_ONE_HAND, 0);
	}

	// ---------------------------------------------------------------------------------------
	// Permissions

	public boolean lackPermission(String permission) {
		return checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED;
	}

	public boolean lackPermissions(String... permissions) {
		for (String permission : permissions) {
			if (lackPermission(permission)) {
				return true;
			}
		}
		return false;
	}

	/** A service cannot ask itself: MoAPermissionCheckerActivity asks for it. */
	public void requestPermissions(String... permissions) {
		Intent i = new Intent(this, MoAPermissionCheckerActivity.class);
		i.putExtra("permission", permissions);
		i.putExtra("returnToSetting", false);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(i);
	}

	// ---------------------------------------------------------------------------------------
	// Launcher handle

	public static boolean isLauncherMode() {
		return mLauncherMode;
	}

	public static void setLauncherMode(boolean on) {
		mLauncherMode = on;
	}

	/** 0 docked, 1 floating (pref moa_launcher_use_docking_mode). */
	public int getLauncherHandlerMode() {
		return Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(this)
				.getString("moa_launcher_use_docking_mode", "0"));
	}

	public void setLauncherHandlerMode(int mode) {
		PreferenceManager.getDefaultSharedPreferences(this).edit()
				.putString("moa_launcher_use_docking_mode", String.valueOf(mode)).apply();
	}

	/** 0 left, 1 centre, 2 right (pref moa_launcher_docking_position). */
	public int getLauncherDockingHandlerPosition() {
		return Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(this)
				.getString("moa_launcher_docking_position", "1"));
	}

	public void setLauncherHandlerPosition(int x, int y) {
		PreferenceManager.getDefaultSharedPreferences(this).edit()
				.putInt("launcher_handler_x", x).putInt("launcher_handler_y", y).apply();
	}

	public void setLauncherHandlerLandPosition(int x, int y) {
		PreferenceManager.getDefaultSharedPreferences(this).edit()
				.putInt("launcher_handler_land_x", x).putInt("launcher_handler_land_y", y).apply();
	}

	public void setLauncherHandlerTransparency(int alpha) {
		PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("launcher_handler_alpha", alpha).apply();
	}

	public void setLauncherHandlerTransparencyAuto(boolean auto) {
		PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("launcher_handler_alpha_auto", auto).apply();
		MoALauncherHandlerWindow.setHandlerAutoAlphaEnable(auto);
	}

	/** Gives the handle the transparency saved for it. */
	public void initHandlerAlpha() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		MoALauncherHandlerWindow.setHandlerAlphaValue(prefs.getInt("launcher_handler_alpha", -1));
		MoALauncherHandlerWindow.setHandlerAutoAlphaEnable(prefs.getBoolean("launcher_handler_alpha_auto", false));
	}

	/** The number launcher (phone keypad), shown at once. */
	public void setModeToLauncherNum() {
		setLauncherMode(true);
		MoASipMgr.setKeyboardMode(MoASipMgr.LAUNCHER_NUM, 0);
		if (MoALauncherHandlerWindow.getInstance() != null) {
			MoALauncherHandlerWindow.getInstance().toggleKeyboard(true);
		}
	}

	/** Vibrates for a key; force vibrates even when key vibration is off. */
	public void vibrate(boolean force) {
		if (!force && mVibratePowerList == 0) {
			return;
		}
		Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		if (vibrator != null) {
			vibrator.vibrate(mVibratePowerList > 0 ? mVibratePowerList : 30);
		}
	}

	/** Turns the torch off, if the flash key turned it on. */
	public void turnOFFFlash() {
		MoAFlash flash = MoAFlash.getInstance(this);
		if (flash.getLightStatus()) {
			flash.resetFlashMode();
		}
	}

	public boolean getWindowOverlayPermission() {
		return MoAOption.getWindowOverlayPermission();
	}

	/** Opens the system screen that lets this app draw over other apps. */
	public void requestPermissionOverlay() {
		Intent i = new Intent(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
				android.net.Uri.parse("package:" + getPackageName()));
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(i);
	}

	/** After the policy dialog: asks for the overlay permission that the launcher handle needs. */
	public void runOverlayUserAgreeDialog() {
		if (!getWindowOverlayPermission()) {
			requestPermissionOverlay();
		}
	}

	/** The launcher needs the app and contact queries of API 11 and later. */
	public boolean enableLauncherAPILevel() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}

	// ---------------------------------------------------------------------------------------
	// User sentences and URL shortcuts

	private static final String PREF_USER_SENTENCE_TIP = "user_sentence_tip";
	private static final String PREF_SURL_TIP = "surl_tip";

	public boolean getUserSentenceTipEnabled() {
		return PreferenceManager.getDefaultSharedPreferences(this).getBoolean(PREF_USER_SENTENCE_TIP, true);
	}

	public void setUserSentenceTipEnabled(boolean enabled) {
		PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean(PREF_USER_SENTENCE_TIP, enabled).apply();
	}

	public void SUrlTipEnabled(boolean enabled) {
		mSUrlHint = enabled;
		PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean(PREF_SURL_TIP, enabled).apply();
	}

	/** Long press on z x c v b n m types a user sentence in plain text fields. */
	public boolean isEnableUserSentenceMode() {
		return mCurrentEdit == MoAConfig.EDIT_TEXT;
	}

	/** The text before the cursor back to the last space, composing text included. */
	public String getTextFromICBeforeSpace() {
		InputConnection ic = getCurrentInputConnection();
		if (ic == null) {
			return null;
		}
		CharSequence before = ic.getTextBeforeCursor(1000, 0);
		if (before == null) {
			return null;
		}
		String s = before.toString();
		return s.substring(s.lastIndexOf(' ') + 1);
	}

	// ---------------------------------------------------------------------------------------
	// Smart button, privacy policy and usage statistics

	/** The policy is agreed in its current version. */
	public boolean isUserAgreedPrivacyPolicy() {
		return PreferenceManager.getDefaultSharedPreferences(this)
				.getInt(MoAConfig.PREF_MOAKEY_POLICY, MoAConfig.PREF_MOAKEY_POLICY_DISAGREED) >= MoAConfig.PREF_MOAKEY_POLICY_VER;
	}

	/** Shows the policy dialog; renew when an older version was agreed. */
	public void showSmartFilterPolicyByScreen() {
		int agreed = PreferenceManager.getDefaultSharedPreferences(this)
				.getInt(MoAConfig.PREF_MOAKEY_POLICY, MoAConfig.PREF_MOAKEY_POLICY_DISAGREED);
		Intent i = new Intent(this, org.jalbetor.app.MoAKey.UserStatistics.UserPolicyDlg.class);
		i.putExtra("renew", agreed > MoAConfig.PREF_MOAKEY_POLICY_DISAGREED && agreed < MoAConfig.PREF_MOAKEY_POLICY_VER);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(i);
	}

	/** Shows or hides the smart button; the keyboards lay it out while they are parsed. */
	public void setSmartButtonEnabled(boolean enabled) {
		mShowSmartButton = enabled;
		forceApplyViewChanged();
		if (mInputView != null) {
			mInputView.invalidateAllKeys();
		}
	}

	public void setSmartButtonPreferenceEnabled(boolean enabled) {
		PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("smartfilter_show", enabled).apply();
	}

	/** Restarts the countdown to the next upload of the usage statistics. */
	public void loggerResetTimer() {
		mLoggerHandler.removeCallbacks(mLoggerUpload);
		mLoggerHandler.postDelayed(mLoggerUpload, LOGGER_UPLOAD_INTERVAL);
	}

	private static final long LOGGER_UPLOAD_INTERVAL = 24 * 60 * 60 * 1000L;
	private final android.os.Handler mLoggerHandler = new android.os.Handler();
	private final Runnable mLoggerUpload = new Runnable() {
		public void run() {
			mLogger.uploadToServer();
			loggerResetTimer();
		}
	};

	/** Ends the space key tip once the setup practice is done. */
	public void closeHintMode() {
		mHint = false;
		PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("hint_on", false).apply();
		if (mInputView != null) {
			mInputView.invalidateAllKeys();
		}
	}

	// ---------------------------------------------------------------------------------------
	// Skins

	/** Uses skin id, remembers it and redraws the keys with it. */
	public void setSkinToChangedID(int id) {
		mThemeColor = id;
		PreferenceManager.getDefaultSharedPreferences(this).edit().putString("theme_color", String.valueOf(id)).apply();
		if (mInputView != null) {
			mInputView.applySkin();
		}
	}

	/** The default skin (1). */
	public void setSkinToDefault() {
		setSkinToChangedID(1);
	}

	// ---------------------------------------------------------------------------------------
	// Storing, restoring and resetting the user's settings (MoASettingDataStoreRecovery)

	/** Stores every setting, the files of the keyboard, the user dictionary and the own skin. */
	public void storeUserSettingData() {
		MoASettingDataStoreRecovery store = MoASettingDataStoreRecovery.getInstance(this);
		for (java.util.Map.Entry<String, ?> e : PreferenceManager.getDefaultSharedPreferences(this).getAll().entrySet()) {
			Object v = e.getValue();
			if (v instanceof Boolean) {
				store.storeSettingData(e.getKey(), (Boolean) v);
			} else if (v instanceof Integer) {
				store.storeSettingData(e.getKey(), (Integer) v);
			} else if (v instanceof Float) {
				store.storeSettingData(e.getKey(), (Float) v);
			} else if (v instanceof String) {
				store.storeSettingData(e.getKey(), (String) v);
			}
		}
		store.copyAllFileListToDevice();
		store.backupUserDictionary();
		store.backupSkinDirectory();
	}

	/** Brings back what storeUserSettingData stored; each setting keeps its type. */
	public void restoreUserSettingData() {
		MoASettingDataStoreRecovery store = MoASettingDataStoreRecovery.getInstance(this);
		if (!store.restoreAllfileListFromDevice()) {
			return;
		}
		store.restoreUserDictionary();
		store.restoreSkinDirectory();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		PreferenceManager.setDefaultValues(this, R.xml.prefs, true);
		SharedPreferences.Editor editor = prefs.edit();
		for (java.util.Map.Entry<String, ?> e : prefs.getAll().entrySet()) {
			Object v = e.getValue();
			if (v instanceof Boolean) {
				editor.putBoolean(e.getKey(), store.getSettingBooleanDataFromFS(e.getKey()));
			} else if (v instanceof Integer) {
				editor.putInt(e.getKey(), store.getSettingIntegerDataFromFS(e.getKey()));
			} else if (v instanceof Float) {
				editor.putFloat(e.getKey(), store.getSettingFloatDataFromFS(e.getKey()));
			} else if (v instanceof String) {
				String s = store.getSettingStringDataFromFS(e.getKey());
				if (s != null && s.length() > 0) {
					editor.putString(e.getKey(), s);
				}
			}
		}
		editor.commit();
	}

	/** Back to the settings and files of a new install. */
	public void initializeUserSettingData() {
		PreferenceManager.getDefaultSharedPreferences(this).edit().clear().commit();
		MoASettingDataStoreRecovery.getInstance(this).deleteAllFileListInMoAKeyInternal();
		PreferenceManager.setDefaultValues(this, R.xml.prefs, true);
	}

	// ---------------------------------------------------------------------------------------
	// Contacts for the launcher

	/** Builds the contact index for the launcher, keeps it current, and shows the launcher handle. */
	public void registerContactContent() {
		if (lackPermissions(android.Manifest.permission.READ_CONTACTS, android.Manifest.permission.READ_CALL_LOG)) {
			requestPermissions(android.Manifest.permission.READ_CONTACTS, android.Manifest.permission.READ_CALL_LOG);
			return;
		}
		if (mMoAContactDbAdapter == null) {
			mMoAContactDbAdapter = new MoAContactDbAdapter(this).open();
			getContentResolver().registerContentObserver(android.provider.ContactsContract.Contacts.CONTENT_URI, true,
					new android.database.ContentObserver(new android.os.Handler()) {
						@Override
						public void onChange(boolean selfChange) {
							mMoAContactDbAdapter.generateContactDataBase();
						}
					});
		}
		mMoAContactDbAdapter.generateContactDataBase();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		new MoALauncherHandlerWindow(this, getLauncherHandlerMode(), getLauncherDockingHandlerPosition(),
				prefs.getInt("launcher_handler_x", 0), prefs.getInt("launcher_handler_y", 0),
				prefs.getInt("launcher_handler_land_x", 0), prefs.getInt("launcher_handler_land_y", 0));
	}

	// ---- skins ----

	/** The keys over the user's own picture (theme 9999, pref theme_transparent): 0..3, darkest first. */
	public static int mThemeTransparent = 0;
	/** The Korean preview popup is on (pref popup_on); the space key shows it. */
	public static boolean mMoAPopupOnOff = false;
	/** The Korean shift lock (key -170) is on; the key that toggles it sets it. */
	public static boolean mKoreanShiftLock = false;
	/** The function the multimodal key (-199) did last, KEYCODE_ZERO..KEYCODE_THIRTEEN. */
	public int mLastMultiModalType = 0;
	public static final int KEYCODE_ZERO = 0, KEYCODE_ONE = 1, KEYCODE_TWO = 2, KEYCODE_THREE = 3, KEYCODE_FOUR = 4,
			KEYCODE_FIVE = 5, KEYCODE_SIX = 6, KEYCODE_SEVEN = 7, KEYCODE_EIGHT = 8, KEYCODE_NINE = 9, KEYCODE_TEN = 10,
			KEYCODE_ELEVEN = 11, KEYCODE_TWELVE = 12, KEYCODE_THIRTEEN = 13;

	/**
	 * The skin folders are in moa_skin on the external storage, where MoASkinCustomImage puts the
	 * user's own (user_skin, which MoASkinFactory leaves out of the list).
	 */
	private void setSkinFolder() {
		MoASkinFactory.DEFAULT_DIR = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "moa_skin") + "/";
	}

	/**
	 * The drawing compares the keyboard shown with every keyboard field, so each field holds a
	 * wrapper; a keyboard that is not built has keyboard == null, as a wrapper starts.
	 */
	private void fillUnbuiltKeyboards() {
		try {
			for (java.lang.reflect.Field f : MoAKey.class.getFields()) {
				if (f.getType() == MoAKeyboardWrapper.class && f.get(this) == null) {
					f.set(this, new MoAKeyboardWrapper(this, 0));
				}
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Applies the look settings, at each start of input: theme, key transparency, labels, font. */
	private void applySkinPreferences() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		mThemeColor = Integer.parseInt(prefs.getString("theme_color", "1"));
		mThemeTransparent = Integer.parseInt(prefs.getString("theme_transparent", "0"));
		MoAConfig.mCustomSkinWhiteLabel = prefs.getBoolean("theme_label_color", false);
		mMoAPopupOnOff = prefs.getBoolean("popup_on", false);
		if (mInputView != null) {
			mInputView.loadFont(prefs.getBoolean("system_font_use", false));
			mInputView.applySkin();
		}
	}

	public boolean getIsKoreanShiftMode() {
		return mHangulShiftState == 1;
	}

	/** The torch that the flash key (-305) turns on is on. */
	public boolean getLightStatus() {
		return MoAFlash.getInstance(this).getLightStatus();
	}

	/** The history key (-282) works in KakaoTalk's fields. */
	public boolean enableKeyWithKaKaoTalk() {
		return mAttribute != null && "com.kakao.talk".equals(mAttribute.packageName);
	}

	public boolean isCJIKoreanMode() {
		return modeIn(MoASipMgr.HANGUL_CJI);
	}

	public boolean isMULTIMOAKEYKoreanMode() {
		return modeIn(MoASipMgr.HANGUL_MOAKEY_MULTI);
	}

	// ---- read by the key drawing, owned by issues 3 (Korean), 5 (candidates), 11 (launcher) and
	// 12 (handwriting): their own versions replace these ----

	/** The Korean MoAKey two-hand launcher keyboard (MoASipMgr.LAUNCHER_KOR_MOA_MULTI). */
	public static MoAKeyboardWrapper mLauncherKorMoAMultiKeyboard;

	/** True while the full-screen handwriting keyboard shows (its -211 key then offers half screen). */
	public boolean getHWKeyboardType() {
		return mKeyboardType == KEYBOARD_TYPE.HANDWRITING;
	}

	public boolean isHandwritingAlphabetMode() {
		return modeIn(MoASipMgr.HANDWRITING);
	}

	public boolean isHandwritingKoreanMode() {
		return modeIn(MoASipMgr.HANDWRITING_KOR);
	}

	public boolean isHalfHandwritingAlphabetMode() {
		return modeIn(MoASipMgr.HANDWRITING_HALF);
	}

	public boolean isHalfHandwritingKoreanMode() {
		return modeIn(MoASipMgr.HANDWRITING_KOR_HALF);
	}

	/** The preview (bubble) text of the Korean key under the finger (MoAShowKorBubble). */
	public static StringBuilder mComposing = new StringBuilder();
	/** The smart button: 0 idle, 1 a correction to offer, 2 a correction to undo, 3 hidden. */
	private int mSpellState = 0;

	public int spellGetState() {
		return mSpellState;
	}
}

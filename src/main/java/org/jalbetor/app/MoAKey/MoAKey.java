package org.jalbetor.app.MoAKey;

import java.util.HashMap;

import org.jalbetor.app.MoAKey.UserStatistics.UserStatisticsLog;
import org.jalbetor.app.MoALauncher.MoAContactDbAdapter;
import org.jalbetor.app.MoALauncher.MoALauncherDbAdapter;
import org.jalbetor.app.MoALauncher.MoALauncherHandlerWindow;
import org.jalbetor.app.MoALauncher.MoAContact;
import org.jalbetor.app.MoALauncher.MoALauncherApplicationDataStore;
import org.jalbetor.app.MoALauncher.MoALauncherContactListShow;
import org.jalbetor.app.MoALauncher.MoALauncherSettingData;
import org.jalbetor.app.MoALauncher.MoALauncherTaskManager;
import org.jalbetor.app.MoALauncher.MoASearchedApplicationInfoStore;
import org.jalbetor.app.MoASmartAlarm.MoASmartAlarmEvent;
import org.jalbetor.app.MoASmartAlarm.MoASmartAlarmUI;
import org.jalbetor.app.Prediction.MoADbAdapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Vibrator;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.jalbetor.app.MoAKey.MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE;

/**
 * The input method service. It builds the keyboards, shows the keyboard view and turns the keys
 * into text in the field being edited. getInstance() returns the running service, or null while
 * the input method is not running.
 */
public class MoAKey extends InputMethodService implements MoAKeyboardView.OnKeyboardActionListener,
		MoAKeyboardResizerView.Callback {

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
	public static int mDisplayMode = MoAConfig.SCREEN_PORTRAIT;
	public static DEVICE_CATEGORY mCurrentDeviceCategory = null;
	public static KEYBOARD_TYPE mKeyboardType = KEYBOARD_TYPE.KEYBOARD;
	public static boolean IsS1 = false;
	public static int mDragSize, mDragCancelSize;
	public static int mMoAPOPUPsizePortrait_X, mMoAPOPUPsizePortrait_Y, mMoAPOPUPsizeLandscape_X,
			mMoAPOPUPsizeLandscape_Y, mMoAPOPUPsizePortrait_X_Side, mMoAPOPUPsizeLandscape_X_Side;
	public static int mMoAKeysizePortrait_X, mMoAKeysizePortrait_Y, mMoAKeysizeLandscape_X,
			mMoAKeysizeLandscape_Y, mSSangkeyHeight_Port, mSSangkeyHeight_Land;
	private int mLandDisplayHeight = 0;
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
		MoASipMgr.moakey = this; // a service made again in the same process is the one to ask

		DisplayMetrics dm = getResources().getDisplayMetrics();
		mCurrentDeviceCategory = deviceCategory(dm.widthPixels, dm.heightPixels);
		new MoAGlobalUtil().calculateMoAKeySizeAndPopupSize(dm.widthPixels, dm.heightPixels);

		mSUrlHint = prefs.getBoolean(PREF_SURL_TIP, true);
		mUseExecuteIconForLauncher = prefs.getBoolean("moa_launcher_icon_use", false);
		loadSettings(prefs);
		mShowSmartButton = prefs.getBoolean("smartfilter_show", false);

		buildKeyboards();
		fillUnbuiltKeyboards();

		mDbAdapter = new MoADbAdapter(this);
		initCandidates();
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
		startLauncher();
		startKeyFeedback();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		stopKeyFeedback();
		mLoggerHandler.removeCallbacks(mLoggerUpload);
		mSmartWorker.shutdown();
		if (mContactObserver != null) {
			getContentResolver().unregisterContentObserver(mContactObserver);
			mContactObserver = null;
		}
		mLogger.save();
		PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(mSettingsListener);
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
		mSymbolsKeyboard = keyboard(R.xml.kbd_symbols, 0, MoASipMgr.SYMBOL1);
		mSymbolsKeyboard2 = keyboard(R.xml.kbd_symbols2, 0, MoASipMgr.SYMBOL2);
		mSymbolsKeyboard3 = keyboard(R.xml.kbd_symbols3, 0, MoASipMgr.SYMBOL3);
		mSymbolsKeyboard4 = keyboard(R.xml.kbd_symbols4, 0, MoASipMgr.SYMBOL4);
		mSymbolsKeyboard5 = keyboard(R.xml.kbd_symbols5, 0, MoASipMgr.SYMBOL5);
		mNumberKeyboard_NORMAL = keyboard(R.xml.kbd_number, 0, MoASipMgr.NUMBER_NORMAL);
		mFunctionKeyboard = keyboard(R.xml.kbd_function, 0, MoASipMgr.FUNCTION);
		buildHandwritingKeyboards();

		mHangulKeyboard = keyboard(R.xml.kbd_hangul_moakey, 0, MoASipMgr.HANGUL);
		mHangulKeyboard_multi = keyboard(R.xml.kbd_hangul_multi, 0, MoASipMgr.HANGUL_MOAKEY_MULTI);
		mHangulKeyboard_qwerty = keyboard(R.xml.kbd_hangul_qwerty, 0, MoASipMgr.HANGUL_QWERTY);
		mHangulKeyboard_cji = keyboard(R.xml.kbd_hangul_cji, 0, MoASipMgr.HANGUL_CJI);
		mHangulKeyboard_sky = keyboard(R.xml.kbd_hangul_sky, 0, MoASipMgr.HANGUL_SKY);
		mHangulKeyboard_naragul = keyboard(R.xml.kbd_hangul_naragul, 0, MoASipMgr.HANGUL_NARAGUL);

		buildLauncherKeyboards();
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
		showHandwritingForMode();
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
		bindLauncherViews();
		return mCandidateViewContainer;
	}

	/**
	 * A tap on a candidate: the offered correction replaces the word before the cursor; the typed
	 * word (index 0) is committed and learned; another word or a Hanja replaces the word being
	 * composed.
	 */
	public void pickSuggestion(int index, String word) {
		if (pickSmartCandidate(word)) {
			return;
		}
		InputConnection ic = getCurrentInputConnection();
		if (ic == null) {
			return;
		}
		if (mSpellState == 1) {
			spellSmartKey(ic);
			return;
		}
		if (index >= mPredictionCount) {
			word = org.jalbetor.app.Hanja.MoAConvertingToHanja.getInstance().hanja[index - mPredictionCount];
		} else if (index == 0) {
			finishComposingWord(ic);
			return;
		}
		ic.commitText(word, 1);
		resetComposing();
	}

	@Override
	public void onStartInput(EditorInfo attribute, boolean restarting) {
		super.onStartInput(attribute, restarting);
		mAttribute = attribute;
		startKoreanInput();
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
		MoAPrivateImeOptions.getInstance().initPrivateImeOptions(attribute.privateImeOptions);
		commitOcrWords(attribute);
		MoAUserSentenceAutosave.getInstance(this).startMonitor(attribute);
	}

	@Override
	public void onStartInputView(EditorInfo attribute, boolean restarting) {
		super.onStartInputView(attribute, restarting);
		applySkinPreferences();
		if (startLauncherInputView()) {
			return;
		}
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
		setKeyboard(keyboardForInputmode(w));
		mCapsLock = false;
		mInputView.setShifted(false);
		startCandidates();
	}

	// ---------------------------------------------------------------------------------------
	// Keys

	public void onKey(int primaryCode, int[] keyCodes) {
		if (mInputView != null) {
			mInputView.dismissPopupKeyboardAfterKey();
		}
		if (isLauncherMode()) {
			onLauncherKey(primaryCode);
			return;
		}
		if (onHandwritingKey(primaryCode)) {
			return;
		}
		if (onMultiModalKey(primaryCode)) {
			return;
		}
		InputConnection ic = getCurrentInputConnection();
		if (ic == null) {
			return;
		}
		finishEnglishWordBeforeKey(ic, primaryCode);

		if (onKoreanKey(ic, primaryCode)) {
			return;
		}
		if (primaryCode == SMART_KEY) {
			onSmartKey(ic);
			return;
		}
		if (onUserDataKey(ic, primaryCode)) {
			return;
		}
		if (onOtherKey(primaryCode, ic)) {
			return;
		}
		switch (primaryCode) {
		case Keyboard.KEYCODE_DELETE:
			if (deleteComposing(ic)) {
				break;
			}
			CharSequence selected = ic.getSelectedText(0);
			if (TextUtils.isEmpty(selected)) {
				ic.deleteSurroundingText(1, 0);
			} else {
				ic.commitText("", 1);
			}
			break;
		case Keyboard.KEYCODE_SHIFT:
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
		case KEYCODE_USER_SMART:
			spellSmartKey(ic);
			break;
		default:
			if (primaryCode > 0) {
				commitCharacter(ic, primaryCode);
			}
			break;
		}
		checkSpelling(ic, primaryCode);
		afterSmartKey(ic);
	}

	/** Commits one character, upper case while shift is on; a single shift ends after it. */
	private void commitCharacter(InputConnection ic, int primaryCode) {
		String text = String.valueOf((char) primaryCode);
		if (getIsShiftMode() || mCapsLock) {
			text = text.toUpperCase();
		}
		if (!composeEnglish(ic, text)) {
			ic.commitText(text, 1);
		}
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
			finishComposingWord(ic);
			ic.commitText(text, 1);
		}
	}

	public void onPress(int primaryCode) {
		keyFeedback();
		showKoreanTapBubble(primaryCode);

		launcherKeyPressed(primaryCode);
	}

	public void onRelease(int primaryCode) {
		if (mInputView != null) {
			mInputView.resetGestureVariable();
		}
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
		if ((primaryCode >= 1 && primaryCode <= 19 && primaryCode != 10) || (primaryCode >= 24 && primaryCode <= 30)) {
			return primaryCode;
		}
		IsJaum = false;
		switch (primaryCode) {
		case 21: return 2;
		case 22: return 1;
		case 23:
		case KeyDefine.MOUMSPECIALKEY: return 0;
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
		String preview = composedText(f);
		f.Restore_Automata();
		f.set_p_LastSIPKey(lastKey);
		return preview;
	}

	/** The text that the Korean automaton still composes (MAKECODE, up to two characters). */
	static String composedText(MoAKoreanKeyboardFactory f) {
		return codeText(f.getMAKECODE_size(), f.getMAKECODE_ucode_one(), f.getMAKECODE_ucode_two());
	}

	/** The text that the Korean automaton has just finished (MADECODE, up to two characters). */
	static String madeText(MoAKoreanKeyboardFactory f) {
		return codeText(f.getMADECODE_size(), f.getMADECODE_ucode_one(), f.getMADECODE_ucode_two());
	}

	private static String codeText(int size, int one, int two) {
		return size == 0 ? "" : size == 1 ? String.valueOf((char) one) : new String(new char[] { (char) one, (char) two });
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
		return mDisplayMode == MoAConfig.SCREEN_LANDSCAPE && mUseNumberOnQwertyMode;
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
		mLandDisplayHeight = displayHeight;
	}

	/** The gap above the keyboard in a full-screen landscape window: the display height less the keyboard's. */
	public int getYGapMoaWindowForLand() {
		return mInputView == null ? 0 : Math.max(0, mLandDisplayHeight - mInputView.getHeight());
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
		mLauncherKeyboardMode = MoASipMgr.LAUNCHER_NUM;
		if (mIMEStatusIsSHOW) {
			startLauncherInputView();
		}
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

	/**
	 * Long press on z x c v b n m types a user sentence in plain text and password fields (a
	 * password kept by the autosave is typed where it was typed).
	 */
	public boolean isEnableUserSentenceMode() {
		return mCurrentEdit == MoAConfig.EDIT_TEXT || mCurrentEdit == MoAConfig.EDIT_PASSWORD;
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
			mLogger.setEnabled(isUserAgreedPrivacyPolicy());
			logSettingTypes();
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
			mContactObserver = new android.database.ContentObserver(new android.os.Handler()) {
						@Override
						public void onChange(boolean selfChange) {
							mMoAContactDbAdapter.generateContactDataBase();
						}
					};
			getContentResolver().registerContentObserver(android.provider.ContactsContract.Contacts.CONTENT_URI, true,
					mContactObserver);
		}
		mMoAContactDbAdapter.generateContactDataBase();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		new MoALauncherHandlerWindow(this, getLauncherHandlerMode(), getLauncherDockingHandlerPosition(),
				prefs.getInt("launcher_handler_x", 0), prefs.getInt("launcher_handler_y", 0),
				prefs.getInt("launcher_handler_land_x", 0), prefs.getInt("launcher_handler_land_y", 0));
	}

	// ---------------------------------------------------------------------------------------
	// Settings: loaded at the start and applied as they change

	/** Held here, since SharedPreferences keeps its listeners only weakly. */
	private final SharedPreferences.OnSharedPreferenceChangeListener mSettingsListener =
			new SharedPreferences.OnSharedPreferenceChangeListener() {
				public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
					applySetting(prefs, key);
				}
			};

	/**
	 * Reads the settings that the keyboards are built with, then follows each later change (from
	 * MoAOption, a restore or a reset) on the running keyboard.
	 */
	private void loadSettings(SharedPreferences prefs) {
		mKeyHeightRatio = Float.parseFloat(prefs.getString("moa_height_size", "1.0"));
		setOneHandKeyPad(Integer.parseInt(prefs.getString("one_hand_key", "0")));
		setPrediction(prefs.getString("prediction_configuration", "3"));
		mUseNumberOnQwertyMode = prefs.getBoolean("use_qwerty_number", false);
		mSoundPowerList = Integer.parseInt(prefs.getString("sound_power", "0"));
		mVibratePowerList = Integer.parseInt(prefs.getString("vibrate_power", "0"));
		mThemeColor = Integer.parseInt(prefs.getString("theme_color", "1"));
		mHint = prefs.getBoolean("hint_on", true);
		prefs.registerOnSharedPreferenceChangeListener(mSettingsListener);
	}

	/** The one_hand_key values as MoAOption applies them: 0 full width, 99 the resizer's size. */
	private void setOneHandKeyPad(int value) {
		if (value == 0) {
			setKeySizeDefault();
		} else if (value == 99) {
			setKeySizeUserSetting();
		} else {
			mOneHandKeyPad = value;
		}
	}

	/** prediction_configuration: bit 1 Korean, bit 2 English, 0 off. */
	private static void setPrediction(String value) {
		int bits = Integer.parseInt(value);
		MoAPrediction.setOn(bits != 0, (bits & 1) != 0, (bits & 2) != 0);
	}

	private void applySetting(SharedPreferences prefs, String key) {
		if (key == null) {
			return;
		}
		switch (key) {
		case "korean_input_mode":
			KOREAN_INPUT_SYTLE style = koreanInputStyle(prefs.getString(key, "0"));
			if (style != mMoAKoreanKeyboardFactory.getKoreanInputStyle()) {
				mMoAKoreanKeyboardFactory.setKoreanInputStyle(style);
				MoAKeyboardWrapper w = isKoreanMode() ? MoASipMgr.getInstance().getDefaultKeyboardFromSipMgr() : null;
				if (w != null) {
					setKeyboard(w);
				}
			}
			break;
		case "moa_height_size":
		case "one_hand_key":
			float height = mKeyHeightRatio, width = mKeyWidthRatio;
			int oneHand = mOneHandKeyPad;
			if (key.equals("moa_height_size")) {
				mKeyHeightRatio = Float.parseFloat(prefs.getString(key, "1.0"));
			} else {
				setOneHandKeyPad(Integer.parseInt(prefs.getString(key, "0")));
			}
			if (height != mKeyHeightRatio || width != mKeyWidthRatio || oneHand != mOneHandKeyPad) {
				forceApplyViewChanged();
			}
			break;
		case "sound_power":
			mSoundPowerList = Integer.parseInt(prefs.getString(key, "0"));
			break;
		case "vibrate_power":
			mVibratePowerList = Integer.parseInt(prefs.getString(key, "0"));
			break;
		case "prediction_configuration":
			setPrediction(prefs.getString(key, "3"));
			break;
		case "use_qwerty_number":
			mUseNumberOnQwertyMode = prefs.getBoolean(key, false);
			break;
		case "theme_color":
		case "hint_on":
			mThemeColor = Integer.parseInt(prefs.getString("theme_color", "1"));
			mHint = prefs.getBoolean("hint_on", true);
			if (mInputView != null) {
				mInputView.invalidateAllKeys();
			}
			break;
		}
	}

	// ---------------------------------------------------------------------------------------
	// Handwriting (SamsungHandwrite) and easy sign input (EasySignInput)

	private static final int KEYCODE_TO_KEYBOARD = -200;
	private static final int KEYCODE_TO_CHANGE_HW_MODE = -211;
	private static final int KEYCODE_MODECHANGE_TO_KOR_HW = -212;

	/** Whether the writing surface is shown; whether sign input is on (TransparentView's toggle). */
	private boolean mHandwritingShown = false;
	public boolean mSignInputMode = false;

	/** The four handwriting modes share one key row. */
	private void buildHandwritingKeyboards() {
		mHandwritingKeyboard = keyboard(R.xml.kbd_handwriting, R.id.mode_normal, MoASipMgr.HANDWRITING);
		mHandwritingKORKeyboard = keyboard(R.xml.kbd_handwriting, R.id.mode_normal, MoASipMgr.HANDWRITING_KOR);
		mHalfHandwritingKeyboard = keyboard(R.xml.kbd_handwriting, R.id.mode_normal, MoASipMgr.HANDWRITING_HALF);
		mHalfHandwritingKORKeyboard = keyboard(R.xml.kbd_handwriting, R.id.mode_normal, MoASipMgr.HANDWRITING_KOR_HALF);
	}

	/**
	 * -212 switches to full-screen handwriting, -211 between full and half screen, -200 back to
	 * the keys (MoASipMgr picks the keyboard of the type). In handwriting, another key first
	 * commits what was written. False for the keys that onKey handles.
	 */
	private boolean onHandwritingKey(int primaryCode) {
		if (primaryCode == KEYCODE_MODECHANGE_TO_KOR_HW) {
			mKeyboardType = KEYBOARD_TYPE.HANDWRITING;
		} else if (primaryCode == KEYCODE_TO_CHANGE_HW_MODE && isHandwritingMode()) {
			mKeyboardType = getHWKeyboardType() ? KEYBOARD_TYPE.HALF_HANDWRITING : KEYBOARD_TYPE.HANDWRITING;
		} else if (primaryCode == KEYCODE_TO_KEYBOARD && isHandwritingMode()) {
			mKeyboardType = KEYBOARD_TYPE.KEYBOARD;
		} else {
			if (isHandwritingMode() && mPreComposing.length() > 0) {
				finishHandwriting();
			}
			return false;
		}
		setKeyboard(MoASipMgr.getInstance().getDefaultKeyboardFromSipMgr());
		return true;
	}

	private void finishHandwriting() {
		InputConnection ic = getCurrentInputConnection();
		if (ic != null) {
			ic.finishComposingText();
		}
		mPreComposing.setLength(0);
	}

	/** Shows the writing surface over the keyboard view in the handwriting modes, and hides it in the others. */
	private void showHandwritingForMode() {
		boolean handwriting = isHandwritingMode();
		if (!handwriting && !mHandwritingShown) {
			return;
		}
		org.jalbetor.app.SamsungHandwrite.HandwriteHelper helper = org.jalbetor.app.SamsungHandwrite.HandwriteHelper.getInstance(this);
		if (handwriting) {
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
			org.jalbetor.app.SamsungHandwrite.HandwriteHelper.setRecogTime(Integer.parseInt(prefs.getString("handwriting_time", "700")));
			org.jalbetor.app.SamsungHandwrite.HandwriteHelper.setLineWidth(Integer.parseInt(prefs.getString("handwriting_line_width", "7")));
			org.jalbetor.app.SamsungHandwrite.HandwriteHelper.setLineColor(Integer.parseInt(prefs.getString("handwriting_color", "2")));
			helper.setLanguageMode(isHandwritingKoreanMode() || isHalfHandwritingKoreanMode()
					? org.jalbetor.app.SamsungHandwrite.HandwriteHelper.LANGUAGE_MODE.KOREAN
					: org.jalbetor.app.SamsungHandwrite.HandwriteHelper.LANGUAGE_MODE.ENGLISH);
		} else {
			finishHandwriting();
		}
		helper.showView(mInputView, getHWKeyboardType(), handwriting);
		mHandwritingShown = handwriting;
		// each surface shown starts with sign input off
		mSignInputMode = false;
	}

	private boolean isHandwritingMode() {
		return modeIn(MoASipMgr.HANDWRITING, MoASipMgr.HANDWRITING_KOR, MoASipMgr.HANDWRITING_HALF,
				MoASipMgr.HANDWRITING_KOR_HALF);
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

	/** True in full-screen handwriting (the -211 key then offers half screen). */
	public boolean getHWKeyboardType() {
		return modeIn(MoASipMgr.HANDWRITING, MoASipMgr.HANDWRITING_KOR);
	}

	/** No setting adds a space after a written word: the next writing commits the last as it is. */
	public static boolean getAutoSpaceForHW() {
		return false;
	}

	/**
	 * The recogniser's candidates, in the strip over the keyboard (shown with it); a tap on one
	 * puts it in place of the written text (pickSuggestion).
	 */
	public void setHwSuggestions(java.util.List<CharSequence> suggestions) {
		String[] words = new String[suggestions.size()];
		for (int i = 0; i < words.length; i++) {
			words[i] = suggestions.get(i).toString();
		}
		if (isInputViewShown()) {
			setCandidatesViewShown(true);
		}
		// all of them are words to pick (no Hanja follows them)
		mPredictionCount = words.length;
		mCandidateView.setSuggestions(words);
	}

	/** The keyboard's height: the full-screen writing surface hands touches there to the keys. */
	public int getTouchAreaHeight() {
		return mInputView == null ? 0 : mInputView.getHeight();
	}

	/** The keyboard's height with the candidate strip. */
	public int getMaxTouchAreaHeight() {
		return getTouchAreaHeight() + (mCandidateViewContainer != null && mCandidateViewContainer.isShown()
				? mCandidateViewContainer.getHeight() : 0);
	}

	/**
	 * A touch on the full-screen writing surface (viewHeight high) over the keyboard, at its
	 * bottom: it goes to the keyboard view. Returns the area of the touch that goes on, 0 the
	 * keyboard, or -1 once it ends.
	 */
	public int dispatchEvent(android.view.MotionEvent me, int area, int x, int y, int viewHeight) {
		if (mInputView == null) {
			return -1;
		}
		android.view.MotionEvent e = android.view.MotionEvent.obtain(me);
		e.offsetLocation(0, mInputView.getHeight() - viewHeight);
		mInputView.dispatchTouchEvent(e);
		e.recycle();
		int action = me.getActionMasked();
		return action == android.view.MotionEvent.ACTION_UP || action == android.view.MotionEvent.ACTION_CANCEL ? -1 : 0;
	}

	/** A tap on the full-screen writing surface while the field is shown in the extract view: it goes there. */
	public void dispatchExtractViewEvent(android.view.MotionEvent me) {
		View extract = getWindow().findViewById(android.R.id.inputExtractEditText);
		if (extract != null) {
			int[] at = new int[2];
			extract.getLocationOnScreen(at);
			android.view.MotionEvent e = android.view.MotionEvent.obtain(me);
			e.offsetLocation(-at[0], -at[1]);
			extract.dispatchTouchEvent(e);
			e.recycle();
		}
	}

	/** The list of signs, from the half-screen writing surface. */
	public void callSignInputList() {
		Intent i = new Intent(this, org.jalbetor.app.MoAKey.EasySignInput.SignList.class);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(i);
	}

	public void setSignInputMode(boolean on) {
		mSignInputMode = on;
	}

	// ---------------------------------------------------------------------------------------
	// The candidate strip: words predicted from the word databases while a word is composed, the
	// Hanja of a composed Hangul word, and the correction of a mistyped word from the user's
	// spelling dictionary. mPreComposing holds the whole word being composed (it is also the
	// editor's composing text), mNowInputedKorean whether it is typed with Korean keys.

	/** Show the Hanja's meaning beside it in the candidate strip. */
	public static boolean mShowHanjaMean = false;
	/** The smart key's code: it makes or undoes an offered correction. */
	private static final int KEYCODE_USER_SMART = -197;
	/** The strip shows mDbAdapter.word (this many entries), then the Hanja of the composed word. */
	private int mPredictionCount = 0;
	/** Whether the Hanja dictionary has been opened, or its download started, since the start. */
	private boolean mHanjaOpened = false;
	/** The user's spelling dictionary while the pref spellchecker_on is on, else null. */
	private MoASpellChecker mSpellChecker;
	/** 0 nothing, 1 a correction of the word before the cursor is offered, 2 it is made. */
	private int mSpellState = 0;
	private String mSpellOriginal, mSpellCorrection;

	/** At start-up: the word databases from the assets on the first start, then opened. */
	private void initCandidates() {
		org.jalbetor.app.Prediction.MoAPredictionFunc.getInstance().moakey = this;
		try {
			if (!mDbAdapter.createDataBase()
					|| !new java.io.File(MoAConfig.DB_DIRECTORY_PATH, MoAConfig.DB_USER_NAME).exists()) {
				mDbAdapter.combineFiles();
			}
		} catch (java.io.IOException e) {
			mDbAdapter.combineFiles();
		}
		mDbAdapter.openDataBase();
		// the Hanja dictionary is opened (or downloaded) at the first conversion
		new org.jalbetor.app.Hanja.MoAConvertingToHanja(this);
	}

	/**
	 * At the start of input: the prefs prediction_configuration (0 off, 1 Korean, 2 English,
	 * 3 both; none in password fields) and spellchecker_on, and an empty strip.
	 */
	private void startCandidates() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		setPrediction(prefs.getString(MoAOption.PREFERENCE_KEY_PREDICTION_CONFIGURATION, "3"));
		MoAPrediction.setOnForceOFF(mCurrentEdit == MoAConfig.EDIT_PASSWORD);
		mSpellChecker = null;
		if (prefs.getBoolean("spellchecker_on", false)) {
			MoASpellChecker.createDefaultEncDictFile();
			mSpellChecker = new MoASpellChecker();
		}
		mSpellState = 0;
		resetComposing();
	}

	private boolean isPredictionWorking() {
		return mNowInputedKorean ? MoAPrediction.isWorkingPredictionKOR() : MoAPrediction.isWorkingPredictionENG();
	}

	/**
	 * English path: while prediction works, a letter goes into the word being composed instead of
	 * the field (false: commit it as it is).
	 */
	private boolean composeEnglish(InputConnection ic, String text) {
		char c = text.charAt(0);
		mNowInputedKorean = false;
		if (!Character.isLetter(c) || !isAlphabetMode() || !isPredictionWorking()) {
			return false;
		}
		mPreComposing.append(c);
		if (mSaveKeySequenceCount < mSaveKeySequence.length) {
			mSaveKeySequence[mSaveKeySequenceCount++] = c;
		}
		ic.setComposingText(mPreComposing, 1);
		updateCandidates();
		return true;
	}

	/** On the English keyboard any key but a letter, shift or delete ends the word being composed. */
	private void finishEnglishWordBeforeKey(InputConnection ic, int primaryCode) {
		if (isAlphabetMode() && !mNowInputedKorean && !(primaryCode > 0 && Character.isLetter(primaryCode))
				&& primaryCode != Keyboard.KEYCODE_SHIFT && primaryCode != Keyboard.KEYCODE_DELETE) {
			finishComposingWord(ic);
		}
	}

	/** Delete in an English word being composed takes its last letter (false: nothing composed). */
	private boolean deleteComposing(InputConnection ic) {
		if (mNowInputedKorean || mPreComposing.length() == 0) {
			return false;
		}
		mPreComposing.setLength(mPreComposing.length() - 1);
		mSaveKeySequenceCount = Math.min(mPreComposing.length(), mSaveKeySequence.length);
		ic.setComposingText(mPreComposing, 1);
		updateCandidates();
		return true;
	}

	/**
	 * Shows the candidates for mPreComposing: predicted words while prediction works, then the
	 * Hanja of a Hangul word; hides the strip when there are none. The Korean path calls it
	 * after each change of mPreComposing.
	 */
	public void updateCandidates() {
		if (mCandidateView == null) {
			return;
		}
		String[] words = null;
		mPredictionCount = 0;
		if (mPreComposing.length() > 0 && isPredictionWorking()) {
			int[] codes = new int[mPreComposing.length()];
			for (int i = 0; i < codes.length; i++) {
				codes[i] = mPreComposing.charAt(i);
			}
			org.jalbetor.app.Prediction.MoAPredictionFunc.getInstance().SearchString(codes);
			words = mDbAdapter.word;
			mPredictionCount = words.length;
		}
		if (mPreComposing.length() > 0 && mNowInputedKorean && isKoreanMode()) {
			String[] hanja = lookUpHanja(mPreComposing.toString());
			if (hanja != null && hanja.length > 0) {
				String[] all = new String[mPredictionCount + hanja.length];
				if (words != null) {
					System.arraycopy(words, 0, all, 0, mPredictionCount);
				}
				System.arraycopy(hanja, 0, all, mPredictionCount, hanja.length);
				words = all;
			}
		}
		mCandidateView.setSuggestions(words);
		setCandidatesViewShown(words != null);
	}

	/**
	 * The Hanja of a Hangul word as the strip shows them. The first call opens the Hanja
	 * dictionary, or downloads it when there is none yet.
	 */
	private String[] lookUpHanja(String hangul) {
		org.jalbetor.app.Hanja.MoAConvertingToHanja hanja = org.jalbetor.app.Hanja.MoAConvertingToHanja.getInstance();
		if (!mHanjaOpened) {
			mHanjaOpened = true;
			try {
				if (hanja.createDataBase()) {
					hanja.openDataBase();
				} else {
					downloadHanjaDB();
				}
			} catch (java.io.IOException e) {
				downloadHanjaDB();
			}
		}
		hanja.quertyToDatabseForHanja(hangul);
		return hanja.word;
	}

	/**
	 * Downloads the Hanja dictionary off the UI thread, then opens it and shows the Hanja of the
	 * word being composed, or tells the user that it failed.
	 */
	public void downloadHanjaDB() {
		final android.os.Handler handler = new android.os.Handler(android.os.Looper.getMainLooper());
		new Thread() {
			public void run() {
				final int result = org.jalbetor.app.Hanja.MoAConvertingToHanja.getInstance().downloadDBFileFromServer();
				handler.post(new Runnable() {
					public void run() {
						if (result == 0) {
							org.jalbetor.app.Hanja.MoAConvertingToHanja.getInstance().openDataBase();
							updateCandidates();
						} else {
							android.widget.Toast.makeText(MoAKey.this,
									result == 1 ? R.string.hanja_download_failed : R.string.hanja_save_failed,
									android.widget.Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		}.start();
	}

	/**
	 * Ends the word being composed: it stays in the field as typed, and while prediction works
	 * a word that neither database holds is learned into the user database. The Korean path
	 * calls it when its word ends.
	 */
	public void finishComposingWord(InputConnection ic) {
		if (mPreComposing.length() == 0) {
			return;
		}
		String word = mPreComposing.toString();
		org.jalbetor.app.Prediction.MoAPredictionFunc func = org.jalbetor.app.Prediction.MoAPredictionFunc.getInstance();
		if (isPredictionWorking() && !func.checkMoADbString(word) && !func.checkUserDbString(word)) {
			// AddString stores the key sequence of the last search: search the whole word
			func.mOldComposingStr = "";
			int[] codes = new int[word.length()];
			for (int i = 0; i < codes.length; i++) {
				codes[i] = word.charAt(i);
			}
			func.SearchString(codes);
			func.AddString();
		}
		ic.finishComposingText();
		resetComposing();
	}

	/** No word is composed any more, and the strip is empty. */
	private void resetComposing() {
		mPreComposing.setLength(0);
		mKoreanDone.setLength(0);
		mMoAKoreanKeyboardFactory.initJOHAB();
		mDragCorrector.clear();
		mNowInputedKorean = false;
		mSaveKeySequenceCount = 0;
		org.jalbetor.app.Prediction.MoAPredictionFunc.getInstance().mOldComposingStr = "";
		if (mDbAdapter != null) {
			mDbAdapter.resetWordList();
		}
		mPredictionCount = 0;
		if (mCandidateView != null) {
			mCandidateView.setSuggestions(null);
			setCandidatesViewShown(false);
		}
	}

	/**
	 * After each key: a space after a word of the spelling dictionary offers its correction in
	 * the strip (the smart key shows its start icon); any other key withdraws the offer.
	 */
	private void checkSpelling(InputConnection ic, int primaryCode) {
		if (primaryCode == KEYCODE_USER_SMART) {
			return;
		}
		int old = mSpellState;
		mSpellState = 0;
		if (primaryCode == ' ' && mSpellChecker != null && mPreComposing.length() == 0) {
			CharSequence before = ic.getTextBeforeCursor(64, 0);
			String s = before == null ? "" : before.toString();
			if (s.endsWith(" ")) {
				mSpellOriginal = s.substring(s.lastIndexOf(' ', s.length() - 2) + 1, s.length() - 1);
				mSpellCorrection = mSpellChecker.getReplacement(mSpellOriginal);
				if (mSpellCorrection != null) {
					mSpellState = 1;
					mCandidateView.setSuggestions(new String[] { mSpellCorrection });
					setCandidatesViewShown(true);
				}
			}
		}
		if (old != mSpellState) {
			if (mSpellState == 0 && mPreComposing.length() == 0) {
				resetComposing();
			}
			if (mInputView != null) {
				mInputView.invalidateAllKeys();
			}
		}
	}

	/**
	 * The smart key with a correction: 1 (offered) puts the correction in place of the word
	 * before the cursor, 2 (made) puts the word back. False when there is none.
	 */
	private boolean spellSmartKey(InputConnection ic) {
		if (mSpellState == 0) {
			return false;
		}
		String from = mSpellState == 1 ? mSpellOriginal : mSpellCorrection;
		String to = mSpellState == 1 ? mSpellCorrection : mSpellOriginal;
		ic.deleteSurroundingText(from.length() + 1, 0);
		ic.commitText(to + " ", 1);
		mSpellState = mSpellState == 1 ? 2 : 0;
		resetComposing();
		if (mInputView != null) {
			mInputView.invalidateAllKeys();
		}
		return true;
	}

	/** The smart key's icon: 0 its own, 1 a correction is offered, 2 it is made (undo). */
	public int spellGetState() {
		return mSpellState;
	}

	// ---------------------------------------------------------------------------------------
	// Korean input: taps and drags on the Korean keys through the automaton

	/** The preview bubble's text (MoAShowKorBubble): the syllable that the key under the finger forms. */
	public static StringBuilder mComposing = new StringBuilder();
	/**
	 * The syllables of the word being composed that the automaton has finished: the word stays
	 * composing (mPreComposing, for the candidate strip) until it ends.
	 */
	private final StringBuilder mKoreanDone = new StringBuilder();

	/** At the start of input: nothing composing (the settings keep the input style current). */
	private void startKoreanInput() {
		mMoAKoreanKeyboardFactory.initAutomataEnv();
		mPreComposing.setLength(0);
		mComposing.setLength(0);
		mHangulShiftState = 0;
		mDragCorrector.clear();
	}

	/**
	 * The Korean/English key, and the keys of the Korean layouts: Korean keys compose, backspace
	 * takes back a jamo, any other key first ends the syllables composing. True when the key is
	 * done with here.
	 */
	private boolean onKoreanKey(InputConnection ic, int primaryCode) {
		boolean longPress = mKorLongKeyPressSet;
		mKorLongKeyPressSet = false;
		if (primaryCode == KEYCODE_KOR_ENG) {
			finishKoreanComposing(ic);
			setKeyboard(MoASipMgr.getInstance().getKeyboardWhenKORENGFromSipMgr());
			return true;
		}
		if (!isKoreanMode()) {
			return false;
		}
		if (longPress && primaryCode > 0 && mInputView != null) { // the bubble shows the long-press character
			mInputView.mThisTimeIsLongkeyBubble = true;
			mComposing.setLength(0);
			mComposing.appendCodePoint(primaryCode);
			mInputView.showPreview(mInputView.mSelectedKeyIndex);
		}
		if (primaryCode == -2) { // the Korean shift: the next key gives ㅃ ㅉ ㄸ ㄲ ㅆ ㅒ ㅖ
			mHangulShiftState = mHangulShiftState == 1 ? 0 : 1;
			mInputView.setShifted(mHangulShiftState == 1);
			return true;
		}
		if (primaryCode == Keyboard.KEYCODE_DELETE && mPreComposing.length() > 0) {
			deleteKoreanJamo(ic);
			return true;
		}
		int gesture = mIsDrag ? MoADragCheck.mRecGesture : 0;
		if (mapSIPKey(primaryCode) == -1) {
			finishKoreanComposing(ic);
			return false;
		}
		mNowInputedKorean = true;
		if (gesture != 0) {
			koreanDrag(ic, primaryCode, gesture);
		} else {
			koreanTap(ic, primaryCode);
		}
		if (mHangulShiftState == 1) {
			mHangulShiftState = 0;
			mInputView.setShifted(false);
		}
		ic.setComposingText(mPreComposing, 1);
		updateCandidates();
		return true;
	}

	private void koreanTap(InputConnection ic, int primaryCode) {
		int index = mapSIPKey(primaryCode);
		mDragCorrector.normalAction(primaryCode, mPreComposing.toString());
		koreanInput(ic, IsJaum, index);
	}

	/** Vowel strokes (0 ㆍ 1 ㅡ 2 ㅣ) of each drag gesture (AutomataDrag) from a consonant key. */
	private static final int[] GESTURES = { 100, 101, 102, 103, 110, 111, 112, 113, 120, 121, 122, 123, 124, 130, 131,
			132, 133, 134, 135, 140, 141, 142, 144 };
	private static final String[] GESTURE_STROKES = { "02", "022", "002", "0022", "20", "202", "200", "2002", "01",
			"012", "001", "0120", "01202", "10", "102", "100", "1002", "12", "10022", "2", "1", "1", "2" };
	/** Strokes of a drag from the vowel keys 21 ㅣ, 22 ㅡ, 23 ㆍ; rows: gesture 100, 110, 120, 130, any other. */
	private static final String[][] VOWEL_KEY_STROKES = { { "002", "1", "02" }, { "200", "1", "20" },
			{ "2", "001", "01" }, { "2", "100", "10" }, { "2", "1", "0" } };
	/** The consonant that a drag gives on the 천지인 keys 24..30; rows: gesture 110, 130, any other. */
	private static final int[][] CJI_DRAG_KEYS = { { 16, 14, 17, 19, 15, 18, 11 }, { 4, 12, 3, 1, 5, 2, 13 },
			{ 9, 12, 8, 6, 20, 7, 13 } };

	/** A drag: the key's consonant and the vowel of the gesture, as the drag bubble showed them. */
	private void koreanDrag(InputConnection ic, int primaryCode, int gesture) {
		String strokes = "";
		if (primaryCode >= 24 && primaryCode <= 30) {
			koreanTap(ic, CJI_DRAG_KEYS[gesture == 110 ? 0 : gesture == 130 ? 1 : 2][primaryCode - 24]);
			return;
		} else if (primaryCode >= 21 && primaryCode <= 23) {
			if (mMoAKoreanKeyboardFactory.getMAKECODE_cho_idx() == -1) { // no initial: a vowel of its own
				finishKoreanComposing(ic);
			}
			int row = gesture == 100 ? 0 : gesture == 110 ? 1 : gesture == 120 ? 2 : gesture == 130 ? 3 : 4;
			strokes = VOWEL_KEY_STROKES[row][primaryCode == 21 ? 0 : primaryCode == 22 ? 1 : 2] + (mbackTobutton ? "2" : "");
		} else if (koreanInput(ic, true, mapSIPKey(primaryCode))) {
			for (int i = 0; i < GESTURES.length; i++) {
				if (GESTURES[i] == gesture) {
					strokes = GESTURE_STROKES[i];
				}
			}
		}
		mbackTobutton = false;
		for (int i = 0; i < strokes.length() && koreanInput(ic, false, strokes.charAt(i) - '0'); i++) {
		}
		if (primaryCode < 21 && mPreComposing.length() > 0) {
			mDragCorrector.dragCompleteAction(mPreComposing.substring(mPreComposing.length() - 1), mPreComposing.toString());
		}
	}

	/** One input to the automaton: what it finishes is committed, what it composes kept in mPreComposing. */
	private boolean koreanInput(InputConnection ic, boolean isJaum, int index) {
		MoAKoreanKeyboardFactory f = mMoAKoreanKeyboardFactory;
		if (!f.MOA_Automata(isJaum, index)) {
			return false;
		}
		mKoreanDone.append(madeText(f));
		readKoreanComposing();
		return true;
	}

	private void readKoreanComposing() {
		mPreComposing.setLength(0);
		mPreComposing.append(mKoreanDone).append(composedText(mMoAKoreanKeyboardFactory));
	}

	/**
	 * Backspace while composing takes back the last jamo: on the MoA layouts all the strokes of
	 * the last vowel part (MoADragCorrector.countJUNGSUNG: 과 gives 고, 가 gives ㄱ), else one input.
	 */
	private void deleteKoreanJamo(InputConnection ic) {
		if (mMoAKoreanKeyboardFactory.getMAKECODE_size() == 0) { // a finished syllable of the word
			mKoreanDone.setLength(mKoreanDone.length() - 1);
			readKoreanComposing();
			ic.setComposingText(mPreComposing, 1);
			updateCandidates();
			return;
		}
		int n = 1;
		if (hasMOAKEYKoreanMode() || hasMULTIMOAKEYKoreanMode()) {
			n = Math.max(1, mDragCorrector.countJUNGSUNG());
		}
		for (int i = 0; i < n; i++) {
			mMoAKoreanKeyboardFactory.popFromAutomataHistoryStack();
		}
		mDragCorrector.delete(Math.max(0, mDragCorrector.length() - n), mDragCorrector.length());
		readKoreanComposing();
		ic.setComposingText(mPreComposing, 1);
		updateCandidates();
	}

	/** Ends the word composing: it stays in the field as it is (finishComposingWord learns it). */
	private void finishKoreanComposing(InputConnection ic) {
		if (mPreComposing.length() > 0) {
			finishComposingWord(ic);
		}
		resetComposing();
	}

	/** The bubble over a pressed Korean key shows the syllable that a tap on it forms. */
	private void showKoreanTapBubble(int primaryCode) {
		if (mInputView != null && isKoreanMode() && mapSIPKey(primaryCode) != -1
				&& !mInputView.mKeyDefine.isDisablePreViewBecauseCJI_SKY_NARAGUL(primaryCode)) {
			MoAShowKorBubble.getInstance().Normal_process_for_MoA_Bubble(primaryCode);
			mInputView.showPreview(mInputView.mSelectedKeyIndex);
		}
	}

	// ---------------------------------------------------------------------------------------
	// The keyboard launcher

	/** The launcher keyboards (MoASipMgr.LAUNCHER_*); the Korean ones type initials, jamo and syllables. */
	public static MoAKeyboardWrapper mLauncherKorMoAKeyboard, mLauncherKorMoAMultiKeyboard, mLauncherKorQwertyKeyboard,
			mLauncherEngKeyboard, mLauncherNumKeyboard;
	public MoALauncherSettingData mMoALauncherSettingData;
	public MoALauncherContactListShow mMoALauncherContactListShow;
	public MoALauncherTaskManager mMoALauncherTaskManager;
	public MoASearchedApplicationInfoStore mMoASearchedApplicationInfoStore;
	public MoASmartAlarmEvent mMoASmartAlarmEvent;
	/** True while voice input runs; a new launcher search ends it. */
	public boolean mRecognizing = false;
	/** The launcher's part of the candidate strip (layout candidates). */
	public TextView mSearchingTV;
	public View mTvGird;
	public HorizontalScrollView mHorizontalView;
	public LinearLayout mMarketButtonLinearLayout;
	public Button mMarketButton;
	private boolean mHasContactList = false;
	/** Keeps the launcher's contact index current while the service runs. */
	private android.database.ContentObserver mContactObserver;
	/** The launcher mode the launcher keyboard shows next, -1 for the Korean one of the input style. */
	private int mLauncherKeyboardMode = -1;
	/** The launcher search text: what is typed, and the syllable the Korean automaton still composes. */
	private final StringBuilder mLauncherSearch = new StringBuilder();
	private String mLauncherComposing = "";

	private static final int KEYCODE_LAUNCHER_ALARM = -308;
	private static final int KEYCODE_FLASH = -305;

	/** The launcher's helpers, the index of the installed apps, and the handle if it is on. */
	private void startLauncher() {
		mMoALauncherSettingData = MoALauncherSettingData.getInstance();
		mMoALauncherContactListShow = MoALauncherContactListShow.getInstance();
		mMoALauncherTaskManager = MoALauncherTaskManager.getInstance(this);
		mMoASearchedApplicationInfoStore = MoASearchedApplicationInfoStore.getInstance(this);
		mMoASmartAlarmEvent = MoASmartAlarmEvent.getInstance();
		MoALauncherApplicationDataStore.getInstance().loadApplications(false, true, null);
		if (mUseExecuteIconForLauncher) {
			registerContactContent();
		}
	}

	private void buildLauncherKeyboards() {
		mLauncherKorMoAKeyboard = keyboard(R.xml.kbd_launcher_kor, R.id.mode_normal, MoASipMgr.LAUNCHER_KOR_MOA);
		mLauncherKorMoAMultiKeyboard = keyboard(R.xml.kbd_launcher_kor, R.id.mode_normal, MoASipMgr.LAUNCHER_KOR_MOA_MULTI);
		mLauncherKorQwertyKeyboard = keyboard(R.xml.kbd_launcher_kor, R.id.mode_normal, MoASipMgr.LAUNCHER_KOR_QWERTY);
		mLauncherEngKeyboard = keyboard(R.xml.qwerty, R.id.mode_normal, MoASipMgr.LAUNCHER_ENG);
		mLauncherNumKeyboard = keyboard(R.xml.kbd_launcher_num, R.id.mode_normal, MoASipMgr.LAUNCHER_NUM);
	}

	private void bindLauncherViews() {
		mSearchingTV = (TextView) mCandidateViewContainer.findViewById(R.id.candidate_searching);
		mTvGird = mCandidateViewContainer.findViewById(R.id.candidate_grid);
		mHorizontalView = (HorizontalScrollView) mCandidateViewContainer.findViewById(R.id.candidate_hscroll);
		mMarketButtonLinearLayout = (LinearLayout) mCandidateViewContainer.findViewById(R.id.candidate_market_layout);
		mMarketButton = (Button) mCandidateViewContainer.findViewById(R.id.candidate_market_button);
	}

	/**
	 * In launcher mode the input view shows a launcher keyboard and the strip the recent apps;
	 * returns whether it is launcher mode. Otherwise the strip shows candidate words.
	 */
	private boolean startLauncherInputView() {
		boolean on = isLauncherMode();
		mCandidateView.setVisibility(on ? View.GONE : View.VISIBLE);
		mSearchingTV.setVisibility(on ? View.VISIBLE : View.GONE);
		mTvGird.setVisibility(on ? View.VISIBLE : View.GONE);
		mMarketButtonLinearLayout.setVisibility(View.GONE);
		if (on) {
			setCandidatesViewShown(true);
			clearLauncherSearch();
			setKeyboard(launcherKeyboard(mLauncherKeyboardMode));
			mMoASearchedApplicationInfoStore.startLaunchingMode();
		}
		return on;
	}

	/** The keyboard of a launcher mode; -1 gives the Korean one of the input style. */
	private MoAKeyboardWrapper launcherKeyboard(int mode) {
		switch (mode) {
		case MoASipMgr.LAUNCHER_ENG: return mLauncherEngKeyboard;
		case MoASipMgr.LAUNCHER_NUM: return mLauncherNumKeyboard;
		default:
			if (hasQwertyKoreanMode()) {
				return mLauncherKorQwertyKeyboard;
			}
			return hasMULTIMOAKEYKoreanMode() ? mLauncherKorMoAMultiKeyboard : mLauncherKorMoAKeyboard;
		}
	}

	private void clearLauncherSearch() {
		mLauncherSearch.setLength(0);
		mLauncherComposing = "";
		mMoAKoreanKeyboardFactory.initAutomataEnv();
	}

	/**
	 * A key of a launcher keyboard: it changes the search text and searches again, switches the
	 * launcher keyboard, opens the alarm dialog, or turns the torch on or off.
	 */
	private void onLauncherKey(int primaryCode) {
		MoAKoreanKeyboardFactory f = mMoAKoreanKeyboardFactory;
		switch (primaryCode) {
		case Keyboard.KEYCODE_DELETE:
			if (mLauncherComposing.length() > 0) {
				f.MOA_Automata(false, org.jalbetor.app.Automata.MoAKeyDefine.SIPKEY_BACKSPACE);
				mLauncherComposing = composedText(f);
			} else if (mLauncherSearch.length() > 0) {
				mLauncherSearch.setLength(mLauncherSearch.length() - 1);
			}
			break;
		case KEYCODE_KOR_ENG:
			mLauncherKeyboardMode = isKorLauncherMode() ? MoASipMgr.LAUNCHER_ENG : -1;
			clearLauncherSearch();
			setKeyboard(launcherKeyboard(mLauncherKeyboardMode));
			break;
		case KEYCODE_SPECIAL_NUM:
			mLauncherKeyboardMode = isNumLauncherMode() ? -1 : MoASipMgr.LAUNCHER_NUM;
			clearLauncherSearch();
			setKeyboard(launcherKeyboard(mLauncherKeyboardMode));
			break;
		case KEYCODE_LAUNCHER_ALARM:
			MoASmartAlarmUI.getInstance().startAlarmServiceWithDialog();
			return;
		case KEYCODE_FLASH:
			MoAFlash flash = MoAFlash.getInstance(this);
			if (flash.getLightStatus()) {
				flash.resetFlashMode();
			} else {
				flash.setFlashMode();
			}
			mInputView.invalidateAllKeys();
			return;
		default:
			int index = isKorLauncherMode() ? mapSIPKey(primaryCode) : -1;
			if (index != -1) {
				f.MOA_Automata(IsJaum, index);
				mLauncherSearch.append(madeText(f));
				mLauncherComposing = composedText(f);
			} else if (primaryCode > 0 && primaryCode != 10) {
				mLauncherSearch.append(mLauncherComposing).append((char) primaryCode);
				mLauncherComposing = "";
				f.initAutomataEnv();
			} else {
				return;
			}
			break;
		}
		mMoASearchedApplicationInfoStore.startload();
	}

	private static final int KEYCODE_KOR_ENG = -101;
	private static final int KEYCODE_SPECIAL_NUM = -102;

	/**
	 * A key goes down on a Korean or English launcher keyboard: the apps assigned to its letter
	 * are looked up, so that a long press (BaseKeyboardView.onLongPress) starts the first of them.
	 */
	private void launcherKeyPressed(int primaryCode) {
		if (!isLauncherMode() || !(isKorLauncherMode() || isEngMoALauncherMode())) {
			return;
		}
		for (android.inputmethodservice.Keyboard.Key key : mInputView.getKeyboard().getKeys()) {
			if (key.codes[0] == primaryCode && key.label != null) {
				int index = mMoALauncherSettingData.getAppLaunchingIndex(key.label.toString());
				if (index != -1) {
					mMoALauncherSettingData.getSelectedApplicationInfoArray(index);
				}
				return;
			}
		}
	}

	/** The launcher search text typed so far, the composing syllable included; null if nothing is typed. */
	public CharSequence getComposingStringFromIC() {
		String text = mLauncherSearch.toString() + mLauncherComposing;
		return text.length() == 0 ? null : text;
	}

	/** Whether the search text starts with a consonant ㄱ..ㅎ. */
	public boolean firstCharIsKorJaum() {
		CharSequence text = getComposingStringFromIC();
		return text != null && text.charAt(0) >= '\u3131' && text.charAt(0) <= '\u314E';
	}

	/** Drops the first character of the search text. */
	public void composingTextFirstCharRemove() {
		if (mLauncherSearch.length() > 0) {
			mLauncherSearch.deleteCharAt(0);
		} else if (mLauncherComposing.length() > 0) {
			mLauncherSearch.append(mLauncherComposing.substring(1));
			mLauncherComposing = "";
			mMoAKoreanKeyboardFactory.initAutomataEnv();
		}
	}

	/** Text that is a phone number to call: digits, *, # and +. */
	public boolean isForPhoneCall(CharSequence text) {
		if (text == null || text.length() == 0) {
			return false;
		}
		for (int i = 0; i < text.length(); i++) {
			if ("0123456789*#+".indexOf(text.charAt(i)) < 0) {
				return false;
			}
		}
		return true;
	}

	/** Whether contacts match the text: by keypad digits on the number launcher, else by name. */
	public boolean isForContactCall(CharSequence text) {
		if (text == null || text.length() == 0) {
			return false;
		}
		if (isNumLauncherMode()) {
			return mMoALauncherContactListShow.hasContactListForNumber(text.toString()) > 0;
		}
		return mMoALauncherContactListShow.hasContactList(text.toString()) > 0;
	}

	public boolean getHasContactList() {
		return mHasContactList;
	}

	public void setHasContactList(boolean has) {
		mHasContactList = has;
	}

	/** Calls the number (or dials it, without the call permission) and hides the launcher keyboard. */
	public void launchCallWithNumber(CharSequence number) {
		Intent i = new Intent(lackPermission(android.Manifest.permission.CALL_PHONE) ? Intent.ACTION_DIAL
				: Intent.ACTION_CALL, android.net.Uri.fromParts("tel", number.toString(), null));
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(i);
		MoALauncherHandlerWindow.getInstance().forceHideKeyboardIfOpen();
	}

	public void launcherCallFromContact(MoAContact contact) {
		launchCallWithNumber(contact.getPhonenum());
	}

	public void showContactListForSearch() {
		mMoALauncherContactListShow.showContactListForSearch();
	}

	@Override
	public void onWindowShown() {
		super.onWindowShown();
		mIMEStatusIsSHOW = true;
	}

	/** A keyboard hidden another way than by the handle leaves launcher mode too. */
	@Override
	public void onWindowHidden() {
		super.onWindowHidden();
		mIMEStatusIsSHOW = false;
		if (isLauncherMode() && MoALauncherHandlerWindow.getInstance() != null) {
			MoALauncherHandlerWindow.getInstance().forceHideKeyboardIfOpen();
		}
	}

	// ---------------------------------------------------------------------------------------
	// The smart button and the smart filter's commands

	/** The smart button: BaseKeyboardView sends it for the smart popup key. */
	private static final int SMART_KEY = -220;
	/** The places of "translate to English" and of the encyclopedia among the smart filter's default commands. */
	private static final int SMART_TRANSLATE = 1, SMART_ENCYCLOPEDIA = 2;
	private static final long DAY = 24 * 60 * 60 * 1000L;

	/** Whether the candidate strip offers the smart filter's commands. */
	private boolean mSmartCandidates = false;
	/** Asks the servers, one request after another, off the main thread; answers come back on it. */
	private final java.util.concurrent.ExecutorService mSmartWorker = java.util.concurrent.Executors.newSingleThreadExecutor();
	private final android.os.Handler mSmartHandler = new android.os.Handler();

	/** The statistics are saved when input ends, and taken up again by the next onCreate. */
	@Override
	public void onFinishInput() {
		super.onFinishInput();
		mLogger.save();
		MoAUserSentenceAutosave.getInstance(this).stopMonitor();
	}

	/**
	 * The smart button closes the open command with the close tag and answers it; else it opens a
	 * command with the open tag and offers the smart filter's commands, once the policy is agreed
	 * (until then it shows the policy).
	 */
	private void onSmartKey(InputConnection ic) {
		if (openSmartCommand(ic) != null) {
			ic.commitText(MoASmartFilter.SMART_TAG_CLOSE, 1);
			answerSmartCommand(ic);
		} else if (!isUserAgreedPrivacyPolicy()) {
			showSmartFilterPolicyByScreen();
		} else {
			UserStatisticsLog.mSmartButtonCount++;
			UserStatisticsLog.setDirty();
			updateSmartFilterByPeriod();
			ic.commitText(MoASmartFilter.SMART_TAG_OPEN, 1);
			afterSmartKey(ic);
		}
	}

	/** The text typed after an open tag before the cursor, or null when no command is open. */
	private static String openSmartCommand(InputConnection ic) {
		CharSequence before = ic.getTextBeforeCursor(1000, 0);
		String s = before == null ? "" : before.toString();
		int open = s.lastIndexOf(MoASmartFilter.SMART_TAG_OPEN);
		return open < 0 || s.indexOf(MoASmartFilter.SMART_TAG_CLOSE, open) >= 0 ? null : s.substring(open + 1);
	}

	/** After a key: the candidate strip offers the commands that match the open command. */
	private void afterSmartKey(InputConnection ic) {
		String typed = openSmartCommand(ic);
		if (mCandidateView == null || typed == null && !mSmartCandidates) {
			return;
		}
		mSmartCandidates = typed != null;
		String[] words = null;
		if (typed != null) {
			java.util.List<CharSequence> found = MoASmartFilter.getInstance().searchSupportCommand(typed, true, true, false);
			words = new String[found.size()];
			for (int i = 0; i < words.length; i++) {
				words[i] = found.get(i).toString();
			}
		}
		mCandidateView.setSuggestions(words);
		setCandidatesViewShown(mSmartCandidates);
	}

	/** A tap on an offered command: it takes the place of the text typed after the open tag. */
	private boolean pickSmartCandidate(String word) {
		InputConnection ic = getCurrentInputConnection();
		String typed = ic == null || !mSmartCandidates ? null : openSmartCommand(ic);
		if (typed == null) {
			return false;
		}
		ic.finishComposingText();
		ic.deleteSurroundingText(typed.length(), 0);
		ic.commitText(word, 1);
		mPreComposing.setLength(0);
		answerSmartCommand(ic);
		return true;
	}

	/**
	 * Answers the command that was just closed before the cursor. The update command updates the
	 * command list; a translation (the offered ones carry U+FEFF) or the encyclopedia takes the
	 * text before the open tag; a phone number asks for the profile of that user; any other command
	 * asks the server. The answer takes the place of the command (and of that text) while they
	 * still stand before the cursor; a command that the server does not know opens
	 * MoASmartFilterReg, where the user registers a reply for it.
	 */
	private void answerSmartCommand(InputConnection ic) {
		String s = ic.getTextBeforeCursor(1000, 0).toString();
		int open = s.lastIndexOf(MoASmartFilter.SMART_TAG_OPEN);
		final String text = s.substring(0, open);
		final String cmd = s.substring(open + 1, s.length() - 1);
		final MoASmartFilter sf = MoASmartFilter.getInstance();
		final boolean translate = cmd.indexOf('\ufeff') >= 0 || isDefaultSmartCommand(sf, cmd, SMART_TRANSLATE);
		final boolean encyclopedia = isDefaultSmartCommand(sf, cmd, SMART_ENCYCLOPEDIA);
		final String asked = translate || encyclopedia ? s : s.substring(open);
		afterSmartKey(ic);
		mSmartWorker.execute(new Runnable() {
			public void run() {
				String reply = null;
				boolean known = true;
				if (cmd.equals(sf.getUpdateCommand())) {
					reply = sf.updateWeb() ? "" : null;
				} else if (translate || encyclopedia) {
					MoASmartFilterTranslator translator = new MoASmartFilterTranslator();
					if (MoASmartFilterTranslator.checkText(text) && (translate
							? translator.translate(text, MoASmartFilterTranslator.parseTargetLang(cmd))
							: translator.openNaverAPI(text, SMART_ENCYCLOPEDIA))) {
						reply = translator.getResult();
					}
				} else if (sf.isPhoneNumber(cmd, "-")) {
					String id = new org.jalbetor.app.MoAKey.trainer.lib.WebSecu("DESede").getEnc_DES(cmd.replace("-", "")).trim();
					reply = sf.executeWeb(id) ? sf.getResult() : null;
				} else {
					reply = sf.executeWeb(cmd) ? sf.getResult() : null;
					known = reply != null;
				}
				final String answer = reply;
				final String unknown = known ? null : cmd;
				mSmartHandler.post(new Runnable() {
					public void run() {
						showSmartAnswer(asked, answer, unknown);
					}
				});
			}
		});
	}

	private static boolean isDefaultSmartCommand(MoASmartFilter sf, String cmd, int index) {
		return cmd.equals(sf.default_command_KOREAN[index]) || cmd.equals(sf.default_command_ENGLISH[index]);
	}

	private void showSmartAnswer(String asked, String reply, String unknown) {
		InputConnection ic = getCurrentInputConnection();
		CharSequence before = ic == null ? null : ic.getTextBeforeCursor(asked.length(), 0);
		if (reply != null && before != null && before.toString().equals(asked)) {
			ic.deleteSurroundingText(asked.length(), 0);
			ic.commitText(reply, 1);
		} else if (unknown != null) {
			Intent i = new Intent(this, MoASmartFilterReg.class);
			i.putExtra("command", unknown);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);
		}
	}

	/** The command list is updated every smartfilter_update_period days (0: by hand only). */
	private void updateSmartFilterByPeriod() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		long days = Long.parseLong(prefs.getString("smartfilter_update_period", "0"));
		long now = System.currentTimeMillis();
		if (days > 0 && now - prefs.getLong("smartfilter_update_time", 0) > days * DAY) {
			prefs.edit().putLong("smartfilter_update_time", now).apply();
			mSmartWorker.execute(new Runnable() {
				public void run() {
					MoASmartFilter.getInstance().updateWeb();
				}
			});
		}
	}

	/** The settings that the statistics report beside the counts. */
	private void logSettingTypes() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		UserStatisticsLog.mMoakeyType = Integer.parseInt(prefs.getString("korean_input_mode", "0"));
		UserStatisticsLog.mPredictionType = Integer.parseInt(prefs.getString("prediction_configuration", "3"));
		UserStatisticsLog.mUsePopupMode = prefs.getBoolean("popup_on", false) ? 1 : 0;
		UserStatisticsLog.mSkinType = mThemeColor;
	}

	// ---------------------------------------------------------------------------------------
	// Skins and the looks of the keys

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

	/** Applies the look settings, at each start of input: key transparency, labels, font (the theme is kept current by the settings). */
	private void applySkinPreferences() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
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

	// ---------------------------------------------------------------------------------------
	// The multimodal key and the camera OCR screen (Ocr/CameraPreviewActivity)

	private static final int KEYCODE_MULTI_MODAL = -199;
	/** The words that the OCR screen read, typed when input starts again on a field. */
	private String mOcrWords = null;

	/** The functions that the multimodal key offers, in the order of the words multimodal_functions, and their icons. */
	private static final int[] MULTI_MODAL_TYPES = { KEYCODE_SIX, KEYCODE_EIGHT, KEYCODE_NINE, KEYCODE_TWELVE };
	private static final int[] MULTI_MODAL_ICONS = { R.drawable.label_black_modal_resize, R.drawable.label_black_modal_hw,
			R.drawable.label_black_modal_ocr, R.drawable.label_black_modal_setting };
	/** The functions shown over the multimodal key, while the finger chooses one. */
	private MoABalloonPopup mMultiModalPopup;

	/**
	 * -199 runs the multimodal key's function (6 the resizer, 8 handwriting, 9 the OCR screen, 12
	 * the settings); while none is chosen it shows them; false for the other keys.
	 */
	private boolean onMultiModalKey(int primaryCode) {
		if (primaryCode != KEYCODE_MULTI_MODAL) {
			return false;
		}
		if (mLastMultiModalType == KEYCODE_NINE) {
			Intent i = new Intent(this, org.jalbetor.app.Ocr.CameraPreviewActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);
		} else if (mLastMultiModalType == KEYCODE_SIX) {
			showKeyboardResizer();
		} else if (mLastMultiModalType == KEYCODE_EIGHT) {
			onHandwritingKey(KEYCODE_MODECHANGE_TO_KOR_HW);
		} else if (mLastMultiModalType == KEYCODE_TWELVE) {
			startActivity(new Intent(this, MoAOption.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		} else {
			for (android.inputmethodservice.Keyboard.Key key : mInputView.getKeyboard().getKeys()) {
				if (key.codes[0] == KEYCODE_MULTI_MODAL) {
					showMultiModalPopup(key);
				}
			}
		}
		return true;
	}

	/**
	 * A long press on the multimodal key (and a press while none is chosen) shows its functions
	 * over the key; the one that the finger is released on is chosen and run.
	 */
	public boolean showMultiModalPopup(android.inputmethodservice.Keyboard.Key key) {
		String[] words = getResources().getStringArray(R.array.multimodal_functions);
		TextView[] items = new TextView[words.length];
		for (int i = 0; i < items.length; i++) {
			items[i] = new TextView(this);
			items[i].setText(words[i]);
			android.graphics.drawable.Drawable icon = getResources().getDrawable(MULTI_MODAL_ICONS[i]);
			icon.setBounds(0, 0, key.height / 2, key.height / 2);
			items[i].setCompoundDrawables(null, icon, null, null);
		}
		mMultiModalPopup = new MoABalloonPopup(this, mInputView);
		mMultiModalPopup.setBackground(mThemeColor);
		mMultiModalPopup.setItemSize(key.width * 2, key.height * 3 / 2);
		mMultiModalPopup.addTextView(items);
		mMultiModalPopup.setEnableReorder(key.width);
		mMultiModalPopup.setOnItemSelected(new MoABalloonPopup.MoAPopupInterface() {
			public void onItemSelected(int index, String txt) {
				mLastMultiModalType = MULTI_MODAL_TYPES[index];
				mInputView.invalidateAllKeys();
				onMultiModalKey(KEYCODE_MULTI_MODAL);
			}

			public void onItemChanged(int prev, int current, String txt) {
			}
		});
		int[] at = new int[2];
		mInputView.getLocationOnScreen(at);
		mMultiModalPopup.show(at[0] + key.x, at[1] + key.y - mMultiModalPopup.getItemHeight());
		return true;
	}

	/** The finger on the keyboard chooses among the functions while they are shown; true while it does. */
	public boolean onMultiModalPopupTouch(android.view.MotionEvent me) {
		if (mMultiModalPopup == null || !mMultiModalPopup.isShowing()) {
			return false;
		}
		mMultiModalPopup.onTouch(me);
		if (me.getActionMasked() == android.view.MotionEvent.ACTION_UP || me.getActionMasked() == android.view.MotionEvent.ACTION_CANCEL) {
			mMultiModalPopup.dismiss();
		}
		return true;
	}

	/**
	 * The words read from the camera go into the field being edited; while the OCR screen holds
	 * the input (no text field), they wait for input to start on a field again.
	 */
	public void setOcrWords(String[] words) {
		if (words != null && words.length > 0) {
			mOcrWords = TextUtils.join(" ", words);
			if (mLogger.isAvailable()) {
				UserStatisticsLog.mOCRCount++;
			}
			commitOcrWords(mAttribute);
		}
	}

	private void commitOcrWords(EditorInfo attribute) {
		InputConnection ic = getCurrentInputConnection();
		if (mOcrWords != null && ic != null && attribute != null && attribute.inputType != InputType.TYPE_NULL) {
			ic.commitText(mOcrWords, 1);
			mOcrWords = null;
		}
	}

	// ---------------------------------------------------------------------------------------
	// User sentences and URL shortcuts

	/**
	 * The user sentences that a long press sends, typed after the word being composed ends:
	 * -201..-204 the Hangul slots ㅋ ㅌ ㅊ ㅍ, -293..-299 the qwerty slots z x c v b n m (their
	 * default while none is saved). Enter in a watched password field first offers to keep its
	 * text as a hidden sentence. True when the key is done with here.
	 */
	private boolean onUserDataKey(InputConnection ic, int primaryCode) {
		CharSequence sentence = null;
		if (primaryCode <= -201 && primaryCode >= -204) {
			sentence = hangulUserSentence(-200 - primaryCode);
		} else if (primaryCode <= -293 && primaryCode >= -299) {
			sentence = mMoAUserSymDataStore.getQwertyUserSentenceByPrimaryCode(primaryCode, this);
		} else if (primaryCode == 10 && MoAUserSentenceAutosave.getInstance(this).isRecordMode()) {
			MoAUserSentenceAutosave.getInstance(this).stopMonitorAndOpenDialog();
		}
		if (sentence == null) {
			return false;
		}
		finishComposingWord(ic);
		ic.commitText(sentence, 1);
		UserStatisticsLog.mUserSenCount++;
		return true;
	}

	private CharSequence hangulUserSentence(int slot) {
		switch (slot) {
		case 1: return mMoAUserSymDataStore.get_user_sentence_1(this);
		case 2: return mMoAUserSymDataStore.get_user_sentence_2(this);
		case 3: return mMoAUserSymDataStore.get_user_sentence_3(this);
		default: return mMoAUserSymDataStore.get_user_sentence_4(this);
		}
	}

	/**
	 * The URL shortcut keys: in a URL field a long press on a letter (BaseKeyboardView) types, at
	 * the start of a word, the address of the letter's shortcut shown on its key
	 * (MoAUserUrlData.getRepresentNameArray). Else it opens the letter's list (MoAUserUrlDialog
	 * mode 4), where another shortcut is chosen for the key, or the word typed is added as an
	 * address (a letter without shortcuts opens the new one at once); the first time it shows the
	 * help (mode 3). False for other keys and fields, and while the URL dialog is open.
	 */
	public boolean onUrlShortcutKey(int primaryCode) {
		InputConnection ic = getCurrentInputConnection();
		if (mCurrentEdit != MoAConfig.EDIT_URL || mIsSurlEditMode || primaryCode < 'a' || primaryCode > 'z' || ic == null) {
			return false;
		}
		finishComposingWord(ic);
		Intent intent = new Intent(this, MoAUserUrlDialog.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (!PreferenceManager.getDefaultSharedPreferences(this).getBoolean("surl_intro", false)) {
			intent.putExtra("mode", 3);
		} else {
			String word = getTextFromICBeforeSpace();
			String name = MoAUserUrlData.getInstance().getRepresentNameArray()[primaryCode - 'a'];
			if (name != null && TextUtils.isEmpty(word)) {
				ic.commitText(MoAUserUrlData.getInstance().getUserUrl(name), 1);
				UserStatisticsLog.mURLShortCutCount++;
				return true;
			}
			intent.putExtra("mode", 4);
			intent.putExtra("code", String.valueOf((char) Character.toUpperCase(primaryCode)));
			intent.putExtra("url", word);
		}
		startActivity(intent);
		return true;
	}

	// ---------------------------------------------------------------------------------------
	// The symbol, number and function keys, long press, private IME options, user symbols, key
	// sound and vibration, and the keyboard resizer.

	private static final int KEYCODE_MODECHANGE_TO_KOR_NUM = -171;
	private static final int KEYCODE_MODECHANGE_TO_KOR_ENG = -172;
	private static final int KEYCODE_MODECHANGE_TO_KOR_SYM = -173;
	private static final int KEYCODE_MODECHANGE_TO_KOR_FUNC = -174;

	/**
	 * The user symbol keys of the MoAKey (7), two-hand (6), CJI, Naragul and SKY (4 each) layouts,
	 * the codes that a long press on each sends (BaseKeyboardView.onLongPress), and the name of
	 * each symbol for ShowDialogActivity, in the same order.
	 */
	private static final int[] USER_SYMBOL_KEYS = { -191, -192, -193, -194, -195, -196, -253,
			-221, -222, -223, -224, -254, -255, -225, -226, -227, -256, -228, -229, -257, -258,
			-230, -231, -259, -260 };
	private static final int[] USER_SYMBOL_LONG_KEYS = { -235, -236, -237, -238, -239, -240, -261,
			-241, -242, -243, -244, -262, -263, -245, -246, -247, -264, -248, -249, -265, -266,
			-250, -251, -267, -268 };
	private static final String[] USER_SYMBOL_NAMES = { "user_edit1", "user_edit2", "user_edit3",
			"user_edit4", "user_edit5", "user_edit6", "user_edit7", "user_edit1_twohand",
			"user_edit2_twohand", "user_edit3_twohand", "user_edit4_twohand", "user_edit5_twohand",
			"user_edit6_twohand", "user_edit1_cji", "user_edit2_cji", "user_edit3_cji", "user_edit4_cji",
			"user_edit1_naragul", "user_edit2_naragul", "user_edit3_naragul", "user_edit4_naragul",
			"user_edit1_sky", "user_edit2_sky", "user_edit3_sky", "user_edit4_sky" };

	MoASound mSound;
	private android.app.Dialog mResizerDialog;

	private void startKeyFeedback() {
		mSound = new MoASound();
		mSound.initSounds(this);
	}

	private void stopKeyFeedback() {
		mSound.releaseSoundPool();
		turnOFFFlash();
	}

	/** The key click and the vibration, as sound_power and vibrate_power set them. */
	private void keyFeedback() {
		mSound.playKeyClick(0);
		vibrate(false);
	}

	/**
	 * The keys of this section; false for the keys that onKey types itself. A key that the field's
	 * private IME options disable is refused here.
	 */
	private boolean onOtherKey(int primaryCode, InputConnection ic) {
		if (!MoAPrivateImeOptions.getInstance().isThisKeyEnable(primaryCode)) {
			return true;
		}
		for (int i = 0; i < USER_SYMBOL_KEYS.length; i++) {
			if (primaryCode == USER_SYMBOL_KEYS[i]) {
				ic.commitText(userSymbol(i), 1);
				return true;
			}
			if (primaryCode == USER_SYMBOL_LONG_KEYS[i]) {
				Intent intent = new Intent(this, ShowDialogActivity.class);
				intent.putExtra("symbol_name", USER_SYMBOL_NAMES[i]);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				return true;
			}
		}
		return onModeKey(primaryCode) || onFunctionKey(primaryCode);
	}

	/** The keys that change the keyboard: symbols and numbers, symbol pages, and the mode tabs. */
	private boolean onModeKey(int primaryCode) {
		MoASipMgr sipMgr = MoASipMgr.getInstance();
		switch (primaryCode) {
		case KEYCODE_SPECIAL_NUM:
			if (isAlphabetMode() || isKoreanMode()) {
				// -101 on a symbol or number keyboard goes back to this language (MoASipMgr)
				mLastInputModeBeforeNumSymMode = isAlphabetMode() ? 1 : 0;
			}
			setKeyboard(sipMgr.getKeyboardWhenSpcialNumFromSipMgr());
			return true;
		case Keyboard.KEYCODE_SHIFT:
			// On a symbol page the shift place holds the page key
			if (!isSymbolMode()) {
				return false;
			}
			setKeyboard(sipMgr.getNextSymbolKeyboardFromSipMgr());
			return true;
		case KEYCODE_MODECHANGE_TO_KOR_NUM:
			setKeyboard(sipMgr.getDefaultEntryKeyboardFromSipMgr());
			return true;
		case KEYCODE_MODECHANGE_TO_KOR_ENG:
			setKeyboard(englishKeyboard());
			return true;
		case KEYCODE_MODECHANGE_TO_KOR_SYM:
			mCurrSymbolsPageNum = 1;
			setKeyboard(mSymbolsKeyboard);
			return true;
		case KEYCODE_MODECHANGE_TO_KOR_FUNC:
			setKeyboard(mFunctionKeyboard);
			return true;
		default:
			return false;
		}
	}

	/** The English keyboard for the field being edited (e-mail, URL, or plain). */
	private MoAKeyboardWrapper englishKeyboard() {
		MoASipMgr sipMgr = MoASipMgr.getInstance();
		if (mCurrentEdit == MoAConfig.EDIT_EMAIL) {
			return sipMgr.getKeyboardOnEmailModeFromSipMgr();
		} else if (mCurrentEdit == MoAConfig.EDIT_URL) {
			return sipMgr.getKeyboardOnUrlModeFromSipMgr();
		}
		// the plain English keyboard, with its number-row variant
		return sipMgr.getKeyboardOnPasswordModeFromSipMgr();
	}

	/** The keyboard that the field's private option defaultInputmode asks for, else w. */
	private MoAKeyboardWrapper keyboardForInputmode(MoAKeyboardWrapper w) {
		switch (MoAPrivateImeOptions.getInstance().getDefaultInputmode()) {
		case PrivateImeOptionsInfo.INPUTMODE_KOREAN:
			return MoASipMgr.getInstance().getDefaultEntryKeyboardFromSipMgr();
		case PrivateImeOptionsInfo.INPUTMODE_ENGLISH:
			return englishKeyboard();
		case PrivateImeOptionsInfo.INPUTMODE_SYMBOL:
			mCurrSymbolsPageNum = 1;
			return mSymbolsKeyboard;
		case PrivateImeOptionsInfo.INPUTMODE_NUMERIC:
			return mNumberKeyboard_NORMAL;
		default:
			return w;
		}
	}

	/** The keys of the function keyboard run MoAEdit's commands on the field. */
	private boolean onFunctionKey(int primaryCode) {
		MoAEdit edit = MoAEdit.getInstance(this);
		switch (primaryCode) {
		case -155: edit.onUpArrow(); break;
		case -156: edit.onDownArrow(); break;
		case -157: edit.onLeftArrow(); break;
		case -158: edit.onRightArrow(); break;
		case -161: edit.onBackspace(); break;
		case -162: edit.onClear(); break;
		case -163: edit.onCopy(); break;
		case -164: edit.onCut(); break;
		case -165: edit.onPaste(); break;
		case -166: edit.onHome(); break;
		case -167: edit.onEnd(); break;
		case -168: edit.onSelete(); break;
		case -269: edit.onSeleteAll(); break;
		default: return false;
		}
		return true;
	}

	/** The symbol of the user symbol key with this code, which its label shows; null for other keys. */
	CharSequence userSymbolOf(int code) {
		for (int i = 0; i < USER_SYMBOL_KEYS.length; i++) {
			if (code == USER_SYMBOL_KEYS[i]) {
				return userSymbol(i);
			}
		}
		return null;
	}

	/** The symbol that the user gave user symbol key i (USER_SYMBOL_KEYS), or its default. */
	private CharSequence userSymbol(int i) {
		MoAUserSymDataStore s = mMoAUserSymDataStore;
		switch (i) {
		case 0: return s.get_user_sym_1(this);
		case 1: return s.get_user_sym_2(this);
		case 2: return s.get_user_sym_3(this);
		case 3: return s.get_user_sym_4(this);
		case 4: return s.get_user_sym_5(this);
		case 5: return s.get_user_sym_6(this);
		case 6: return s.get_user_sym_7(this);
		case 7: return s.get_user_sym_1_twohand(this);
		case 8: return s.get_user_sym_2_twohand(this);
		case 9: return s.get_user_sym_3_twohand(this);
		case 10: return s.get_user_sym_4_twohand(this);
		case 11: return s.get_user_sym_5_twohand(this);
		case 12: return s.get_user_sym_6_twohand(this);
		case 13: return s.get_user_sym_1_cji(this);
		case 14: return s.get_user_sym_2_cji(this);
		case 15: return s.get_user_sym_3_cji(this);
		case 16: return s.get_user_sym_4_cji(this);
		case 17: return s.get_user_sym_1_naragul(this);
		case 18: return s.get_user_sym_2_naragul(this);
		case 19: return s.get_user_sym_3_naragul(this);
		case 20: return s.get_user_sym_4_naragul(this);
		case 21: return s.get_user_sym_1_sky(this);
		case 22: return s.get_user_sym_2_sky(this);
		case 23: return s.get_user_sym_3_sky(this);
		default: return s.get_user_sym_4_sky(this);
		}
	}

	/** Opens the keyboard resizer over the screen; it reports through the Callback below. */
	public void showKeyboardResizer() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		MoAKeyboardResizerView resizer = new MoAKeyboardResizerView(this, dm.widthPixels, dm.heightPixels,
				mInputView.getHeight(), mKeyHeightRatio);
		resizer.setCallback(this);
		mResizerDialog = new android.app.Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		mResizerDialog.setContentView(resizer);
		android.view.WindowManager.LayoutParams lp = mResizerDialog.getWindow().getAttributes();
		lp.token = mInputView.getWindowToken();
		lp.type = android.view.WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
		mResizerDialog.getWindow().setAttributes(lp);
		mResizerDialog.show();
		resizer.requestFocus();
	}

	/** Each touch-up of the resizer: the keyboard takes the size at once. */
	public void OnResizeTouchUp(MoAKey service, float heightRatio, float widthRatio, int oneHandMode) {
		mKeyHeightRatio = heightRatio;
		mKeyWidthRatio = widthRatio;
		mOneHandKeyPad = oneHandMode;
		forceApplyViewChanged();
	}

	/** The size is applied and kept as the user's own (one_hand_key 99, see setKeySizeUserSetting). */
	public void OnResizeFinished(MoAKey service, float heightRatio, float widthRatio, int oneHandMode) {
		OnResizeTouchUp(service, heightRatio, widthRatio, oneHandMode);
		PreferenceManager.getDefaultSharedPreferences(this).edit().putFloat(PREF_USER_KEY_HEIGHT, heightRatio)
				.putFloat(PREF_USER_KEY_WIDTH, widthRatio).putInt(PREF_USER_ONE_HAND, oneHandMode)
				.putString("one_hand_key", "99").apply();
		UserStatisticsLog.mResizerCount++;
		UserStatisticsLog.setDirty();
		OnCanceled();
	}

	/** Closes the resizer. */
	public void OnCanceled() {
		if (mResizerDialog != null) {
			mResizerDialog.dismiss();
			mResizerDialog = null;
		}
	}

	/** Whether the keyboard shows full screen (InputMethodService's full-screen mode). */
	public boolean mNowFullscreenMode = false;
	/** Where the keyboard view is on the screen, as its window was laid out last. */
	public int[] mMoAWindowOffset = new int[2];

	@Override
	public void updateFullscreenMode() {
		super.updateFullscreenMode();
		mNowFullscreenMode = isFullscreenMode();
	}

	@Override
	public void onComputeInsets(Insets outInsets) {
		super.onComputeInsets(outInsets);
		if (mInputView != null) {
			mInputView.getLocationOnScreen(mMoAWindowOffset);
		}
	}
}

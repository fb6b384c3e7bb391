/*
 * Builds the keyboard settings screen from R.xml.prefs and wires its entries to the running
 * keyboard. onCreate loads the preference tree first. It then reads the active Korean input style
 * from the MoAKey singleton to enable only the matching style category. It removes entries that do
 * not apply to tablets, medium- or TV-density screens or some device flags, and attaches a
 * listener to each entry that has one. Many list listeners write the new value themselves with
 * setValue, refresh the summary from the chosen entry, and return false so the framework does not
 * store it again. Symbol and sentence entries are kept in the shared MoAUserSymDataStore rather
 * than in their own preference values. Smart filter network calls run on worker threads and report
 * back through the handler field, which shows dialogs and toasts on the UI thread. Overlay
 * permission is requested through system settings with PERMISSION_REQUEST_NUM, and
 * onActivityResult applies the outcome to the launcher entries.
 */
package org.jalbetor.app.MoAKey;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceGroup;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.jalbetor.app.MoAKey.GUI.MoAFontCache;
import org.jalbetor.app.MoAKey.MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE;
import org.jalbetor.app.MoAKey.trainer.DataHelper;
import org.jalbetor.app.MoAKey.trainer.MainActivity;
import org.jalbetor.app.MoAKey.trainer.lib.WebSecu;
import org.jalbetor.app.MoALauncher.MoALauncherHandlerWindow;

/**
 * Also registers itself as a shared-preference listener in onCreate. Because of that, any
 * preference write, including the setValue calls made by the listeners below, runs
 * onSharedPreferenceChanged, which recomputes the enabled state of the skin-dependent entries.
 */
public class MoAOption extends PreferenceActivity implements
		OnSharedPreferenceChangeListener {

	static final String TAG = "MoAOption";
	private static final boolean LOG_OUTPUT  = false;
	/**
	 * Key of the multimodal entry. onCreate removes that entry on tablets and on medium- or
	 * TV-density screens, and then reuses the lookup to decide whether to attach the prediction
	 * listener.
	 */
	public static String PREFERENCE_MULTIMODAL_USE = "multimodal_use";

    
    /**
     * Assigned from MoAUserSymDataStore.getInstance() in onCreate. The symbol and sentence
     * listeners read and write through it, so it must be set before any of them can fire. Being
     * static, it keeps its value after this activity finishes.
     */
    public static MoAUserSymDataStore mMoAUserSymDataStore;

	// preference name
	public static final String PREFERENCE_KEY_INPUTMETHOD_CHANGE = "inputmethod_change";
	/**
	 * Key of the entry that opens the trainer. onCreate removes it when the trainer is turned off
	 * in MoAConfig, on medium- or TV-density screens, or when GALAXY_TAB_7 is set.
	 */
	public static final String PREFERENCE_KEY_TRAINER_LINK = "trainer_link";
	public static final String PREFERENCE_KEY_SOUND = "sound_power";
	public static final String PREFERENCE_KEY_VIBRATION = "vibrate_power";
	/**
	 * The skin preference is stored as the string form of an integer and parsed with
	 * Integer.parseInt wherever it is read. Values above 2 enable the label-colour checkbox.
	 * CUSTOM_SKIN_IN_USE enables the transparency list.
	 */
	public static final String PREFERENCE_KEY_SKIN = "theme_color";
	public static final String PREFERENCE_KEY_SKIN_LABEL = "theme_label_color";
	public static final String PREFERENCE_KEY_SKIN_TRANSPARENT = "theme_transparent";

	private static ListPreference mVibrateList;
	private static ListPreference mSoundList;
	/**
	 * These preference references are static, so they point at the preferences of the most
	 * recently created instance. setSkinToSelectedID relies on mListPreference_skin having been
	 * assigned by onCreate.
	 */
	private static ListPreference mListPreference_skin;
	private static ListPreference mListPreference_skin_transparent;
	private static ListPreference mListPreference_Korean_input_mode;
	private static ListPreference mListPreference_keyboard_type;
	private static ListPreference mListPreference_Prediction_configuration;
	private static ListPreference mSmartfilterUpdatePeriod;
	private static PreferenceScreen mSmartfilterUpdate;
	private static Preference mSmartfilterMyprofile;
	/**
	 * Scratch variable that is reused for each per-style category in turn, in both onCreate and
	 * setKoreanSettingUpgrade. Its value only makes sense right after the findPreference that
	 * precedes each use.
	 */
	private static PreferenceCategory mPreferenceCategory;
	private static CheckBoxPreference mCbSpellChecker;
	private static CheckBoxPreference mCbSmartfilterShow;

	/**
	 * Drag-size list. Its value is parsed as a float weight and pushed straight into the live drag
	 * checker when it changes.
	 */
	private static ListPreference mDragSizeConf;
	/**
	 * Keypad height list. onCreate rebuilds its entries at run time, adding a user-setting entry
	 * when one exists.
	 */
	private static ListPreference mKeypadHeight;

	public static final String PREFERENCE_HANDWRITING_TIME = "handwriting_time";
	public static final String PREFERENCE_KEY_TWITTER = "twitter";
	public static final String PREFERENCE_KEY_HINT = "hint_on";
	public static final String PREFERENCE_KEY_ONEHAND_KEY = "one_hand_key";
	public static final String PREFERENCE_KEY_FACEBOOK = "facebook";
	/**
	 * Entry for fixing the QWERTY Korean keypad in landscape. It is removed from the
	 * korean_setting group on tablets and on medium- or TV-density screens.
	 */
	public static final String PREFERENCE_KEY_FIX_QWERTYKOREA_LAND = "land_qwerty_keypad_on";
	public static final String PREFERENCE_QWERTY_MODE = "qwerty_mode";
	
	public static String PREFERENCE_QWERTY_NUMBER_MODE_USE = "use_qwerty_number";

	public static final String PREFERENCE_MOAKEY_MODE = "moakey_mode";
	public static final String PREFERENCE_MOAKEY_COMMON_MODE = "moakey_common_mode";
	
	public static final String PREFERENCE_TWOHANDMOAKEY_MODE = "twohandmoakey_mode";
	public static final String PREFERENCE_CJI_MODE = "cji_mode";
	public static final String PREFERENCE_NARAGUL_MODE = "naragul_mode";

	public static final String PREFERENCE_SKY_MODE = "sky_mode";

	public static String PREFERENCE_KEYBOARD_TYPEY = "keyboard_type";

	public static final String PREFERENCE_HANDWRITING_LINE_WIDTH = "handwriting_line_width";
	public static final String PREFERENCE_HANDWRITING_LINE_COLOR = "handwriting_color";

	/**
	 * Stores the Korean input style as a string index. setKoreanSettingUpgrade maps "0" to "5"
	 * onto the six style categories, and onCreate disables the drag-correction checkbox when the
	 * parsed value is above 1.
	 */
	public static final String PREFERENCE_KEY_KOREAN_QWERTY = "korean_input_mode";
	public static final String PREFERENCE_KEY_MOTIONSENSOR = "voice_gesture_on";
	public static final String PREFERENCE_KEY_VOICE_SPACE_DRAG = "voice_space_drag_on";
	public static String PREFERENCE_LONGGESTURE_USE = "use_long_gesture";

	public static final String PREFERENCE_KEY_UPDATE = "update";
	/**
	 * onCreate replaces the entry values of this list with four fixed strings. The entry labels
	 * still come from the XML.
	 */
	public static final String PREFERENCE_KEY_MAGNIFIER_TIME = "Magnifier_time";

	/**
	 * Each user-symbol key is paired with one listener below. That listener checks the same key
	 * before it writes to the matching slot in the data store.
	 */
	public static final String PREFERENCE_KEY_USER_SYMBOL_1 = "user_edit1";
	public static final String PREFERENCE_KEY_USER_SYMBOL_2 = "user_edit2";
	public static final String PREFERENCE_KEY_USER_SYMBOL_3 = "user_edit3";
	public static final String PREFERENCE_KEY_USER_SYMBOL_4 = "user_edit4";
	public static final String PREFERENCE_KEY_USER_SYMBOL_5 = "user_edit5";
	public static final String PREFERENCE_KEY_USER_SYMBOL_6 = "user_edit6";
	public static final String PREFERENCE_KEY_USER_SYMBOL_7 = "user_edit7";
	
	public static final String PREFERENCE_KEY_USER_SYMBOL_1_CJI = "user_edit1_cji";
	public static final String PREFERENCE_KEY_USER_SYMBOL_2_CJI = "user_edit2_cji";
	public static final String PREFERENCE_KEY_USER_SYMBOL_3_CJI = "user_edit3_cji";
	public static final String PREFERENCE_KEY_USER_SYMBOL_4_CJI = "user_edit4_cji";
	
	public static final String PREFERENCE_KEY_USER_SYMBOL_1_NARAGUL = "user_edit1_naragul";
	public static final String PREFERENCE_KEY_USER_SYMBOL_2_NARAGUL = "user_edit2_naragul";
	public static final String PREFERENCE_KEY_USER_SYMBOL_3_NARAGUL = "user_edit3_naragul";
	public static final String PREFERENCE_KEY_USER_SYMBOL_4_NARAGUL = "user_edit4_naragul";
	
	public static final String PREFERENCE_KEY_USER_SYMBOL_1_TWOHAND = "user_edit1_twohand";
	public static final String PREFERENCE_KEY_USER_SYMBOL_2_TWOHAND = "user_edit2_twohand";
	public static final String PREFERENCE_KEY_USER_SYMBOL_3_TWOHAND = "user_edit3_twohand";
	public static final String PREFERENCE_KEY_USER_SYMBOL_4_TWOHAND = "user_edit4_twohand";
	public static final String PREFERENCE_KEY_USER_SYMBOL_5_TWOHAND = "user_edit5_twohand";
	public static final String PREFERENCE_KEY_USER_SYMBOL_6_TWOHAND = "user_edit6_twohand";
	
	public static final String PREFERENCE_KEY_USER_SYMBOL_1_SKY = "user_edit1_sky";
	public static final String PREFERENCE_KEY_USER_SYMBOL_2_SKY = "user_edit2_sky";
	public static final String PREFERENCE_KEY_USER_SYMBOL_3_SKY = "user_edit3_sky";
	public static final String PREFERENCE_KEY_USER_SYMBOL_4_SKY = "user_edit4_sky";

	/**
	 * The plain, two-hand and common sentence keys all read and write the same four sentence slots
	 * in the data store. Editing slot 2 in any group therefore changes what slot 2 shows in the
	 * other groups.
	 */
	public static final String PREFERENCE_KEY_USER_SENTENCE_1 = "user_commercial_edit1";
	public static final String PREFERENCE_KEY_USER_SENTENCE_2 = "user_commercial_edit2";
	public static final String PREFERENCE_KEY_USER_SENTENCE_3 = "user_commercial_edit3";
	public static final String PREFERENCE_KEY_USER_SENTENCE_4 = "user_commercial_edit4";
	
	public static final String PREFERENCE_KEY_USER_SENTENCE_1_TWOHAND = "user_commercial_edit1_twohand";
	public static final String PREFERENCE_KEY_USER_SENTENCE_2_TWOHAND = "user_commercial_edit2_twohand";
	public static final String PREFERENCE_KEY_USER_SENTENCE_3_TWOHAND = "user_commercial_edit3_twohand";
	public static final String PREFERENCE_KEY_USER_SENTENCE_4_TWOHAND = "user_commercial_edit4_twohand";
	
	public static final String PREFERENCE_KEY_USER_SENTENCE_1_COMMON = "user_commercial_edit1_common";
	public static final String PREFERENCE_KEY_USER_SENTENCE_2_COMMON = "user_commercial_edit2_common";
	public static final String PREFERENCE_KEY_USER_SENTENCE_3_COMMON = "user_commercial_edit3_common";
	public static final String PREFERENCE_KEY_USER_SENTENCE_4_COMMON = "user_commercial_edit4_common";

	/**
	 * Skin value that marks the custom skin. Only when the stored skin equals this number is the
	 * transparency list enabled, both in onCreate and in onSharedPreferenceChanged.
	 */
	public final int CUSTOM_SKIN_IN_USE = 9999;
	public static final String PREFERENCE_KEY_ABOUT = "about_moa";
	public static final String PREFERENCE_KEY_USER_MOVIE = "user_movie";
	public static final String PREFERENCE_KEY_SKIN_GALLERY = "skin_gallery";
	public static final String PREFERENCE_KEY_SKIN_CAMERA = "skin_camera";
	public static final String PREFERENCE_KEY_SKIN_DOWNLOAD = "skin_download";

	/**
	 * Scratch reference reused for many successive lookups in onCreate. Several removal steps act
	 * on whatever entry it last held, so the order of lookups there matters.
	 */
	private Preference mPreference;
	private static CheckBoxPreference mCbPref_customskin_label_color;
	private static CheckBoxPreference mCbPref_draginfo_custom_correct;
	private CheckBoxPreference mCbSystemFont;
	public static boolean mPreviousHintStatus;
	/**
	 * Written by the worker thread in showProgressbar and read on the UI thread by
	 * showInputProfileDialog, after the HANDLER_SHOW_INPUTDIALOG message arrives. It holds an
	 * empty string when the fetch failed.
	 */
	private String mSmartfilterProfileText = "";
	/**
	 * Message codes understood by handler: 0 shows the failure toast, 1 starts the profile fetch
	 * with a progress dialog, and 2 opens the profile editor.
	 */
	private final int HANDLER_SHOW_ERROR = 0;
	private final int HANDLER_SHOW_PROGRESSBAR = 1;
	private final int HANDLER_SHOW_INPUTDIALOG = 2;
	/**
	 * Drag preset number read from the private moa_prefs file in onCreate. 0 and 1 select two
	 * different title and summary pairs for the drag-correction checkbox; any other value disables
	 * it.
	 */
	private static int mDragPreset;

	/**
	 * Keys of the store, restore and initialize entries. All three lead to MoAKey methods behind a
	 * dialog.
	 */
	private final String PREFERENCE_KEY_STORE_SETTING_DATA = "setting_data_save";
	private final String PREFERENCE_KEY_RESTORE_SETTING_DATA = "setting_data_restore";
	private final String PREFERENCE_KEY_INITIALIZE_SETTING_DATA = "setting_data_init";

	/**
	 * Request code used when sending the user to the overlay-permission system screen.
	 * onActivityResult only reacts to this code.
	 */
	private static final int PERMISSION_REQUEST_NUM = 3333;
	/**
	 * Launcher keys. The whole launcher screen is removed when MoAKey reports that the API level
	 * cannot support it. The docking-mode, docking-position and transparency entries are enabled
	 * and disabled together with the icon-use checkbox.
	 */
	private String PREFERENCE_LAUNCHER_USE = "moa_launcher_setting";
	private String PREFERENCE_LAUNCHER_ICON_USE = "moa_launcher_icon_use";
	private String PREFERENCE_LAUNCHER_DOCKING_MODE ="moa_launcher_use_docking_mode";
	private String PREF_LAUNCHER_HANDLER_DOCKING_POSITION = "moa_launcher_docking_position";
	private String PREFERENCE_LAUNCHER_HANDLER_SEEKBAR = "launcher_handler_seekbar";

	private CheckBoxPreference mCbLauncherUse;
	private ListPreference mListPreferenceLauncherHandlerMode;
	private ListPreference mListPreferenceLauncherHandlerDockingMode;
	private ListPreference mListPreference_magnifier_time;
	private Preference mLauncherTransparency;
	private ListPreference mListPref_OneHandMode;

	/**
	 * State of the transparency dialog. mSeekValue is the alpha percentage shown on the bar and
	 * applied on OK, and mSeekAuto mirrors the auto-transparency checkbox.
	 */
	private int mSeekValue;
	private boolean mSeekAuto;
	private TextView tvSeekValue;

	/**
	 * Prediction configuration list. Unlike most lists here, its listener returns true, so the
	 * framework also stores the value.
	 */
	public static final String PREFERENCE_KEY_PREDICTION_CONFIGURATION = "prediction_configuration";

	/**
	 * Builds the screen in a fixed order. It loads the XML first, then fetches the data store,
	 * sets the title, registers the change listener, and then configures each entry in turn. Later
	 * steps reuse mPreference and mPreferenceCategory, so each removal acts on the entry looked up
	 * just before it.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must run before any findPreference call, because every lookup below searches the tree
		// this call inflates.
		addPreferencesFromResource(R.xml.prefs);

        mMoAUserSymDataStore = MoAUserSymDataStore.getInstance();

		// Version name used in the title and as the update entry's summary. If the package lookup
		// fails it stays null, and string concatenation then prints it as "null".
		String currentVersion = null;
		try {
			currentVersion = this.getPackageManager().getPackageInfo(
					this.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// Locale.toString gives forms such as "ko_KR". Only that exact value selects the Korean
		// title, so a bare "ko" locale gets the English one.
		String titleName = Locale.getDefault().toString();
		if (titleName.equals("ko_KR")) {
			titleName = "모아키 통합키보드 설정";
			titleName += " (v" + currentVersion + ")";
		} else {
			titleName = "MoAKey Integrated Keyboard setting";
			titleName += " (v" + currentVersion + ")";
		}

		// The title is only set on tablets or on medium- or TV-density screens; elsewhere the
		// activity keeps its default title.
		if (MoAConfig.CURRNET_DIVICE == MoAConfig.TABLET
				|| MoAGlobalUtil.isMDPI(getWindow())
				|| MoAGlobalUtil.isTVDPI(getWindow()))
			setTitle(titleName);

		// Set up a listener whenever a key changes
		getPreferenceManager().getSharedPreferences()
				.registerOnSharedPreferenceChangeListener(this);

		// Replaces only the entry values. The entry labels still come from the XML, so the XML
		// must list exactly four labels in the same order for getEntry to pick the right label.
		String[] arr_magnifier_time = new String[] { "0", "100", "150", "250" };
		mListPreference_magnifier_time = (ListPreference) findPreference(PREFERENCE_KEY_MAGNIFIER_TIME);
		mListPreference_magnifier_time.setEntryValues(arr_magnifier_time);
		mListPreference_magnifier_time.setSummary(mListPreference_magnifier_time.getEntry());
		mListPreference_magnifier_time.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue) {
				
						// On API 23 and later without overlay permission, a change is rejected and
						// the system overlay settings screen is opened instead. The result returns
						// through onActivityResult with PERMISSION_REQUEST_NUM.
						if (!getWindowOverlayPermission()) {
							              
							Uri packageUri = Uri.fromParts("package", getPackageName(), null); 
							Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, packageUri); 
							startActivityForResult(intent, PERMISSION_REQUEST_NUM);
							
							return false; 
						}
						else {
							ListPreference mHintList = (ListPreference) preference;
							// setValue persists the choice, and the summary is refreshed from the
							// new entry. Returning false keeps the framework from storing the same
							// value a second time.
							mHintList.setValue(((String) newValue));
							mHintList.setSummary(mHintList.getEntry());
							return false;
						}
					}
				});
		
		// May be null when the keyboard service is not running. In that case none of the style
		// categories below is disabled, and all stay as the XML defines them.
		MoAKey mMoaKey = MoAKey.getInstance();

		// Each block below disables one style category unless it matches the running keyboard's
		// current style. For example, with style CJI the MoAKey, two-hand, QWERTY, Naragul and Sky
		// categories are disabled and only the CJI category stays enabled.
		mPreferenceCategory = (PreferenceCategory) findPreference(PREFERENCE_MOAKEY_MODE);
		if (mMoaKey != null
				&& mPreferenceCategory != null
				&& MoAKey.mMoAKoreanKeyboardFactory!= null)
					
		{
			if (MoAKey.mMoAKoreanKeyboardFactory.getKoreanInputStyle() != KOREAN_INPUT_SYTLE.MOAKEY) {
				mPreferenceCategory.setEnabled(false);
			}
		}

		mPreferenceCategory = (PreferenceCategory) findPreference(PREFERENCE_TWOHANDMOAKEY_MODE);
		if (mMoaKey != null
				&& mPreferenceCategory != null
				&& MoAKey.mMoAKoreanKeyboardFactory!= null)
		{
			if (MoAKey.mMoAKoreanKeyboardFactory.getKoreanInputStyle() != KOREAN_INPUT_SYTLE.MOAKEY_MULTI) {
				mPreferenceCategory.setEnabled(false);
			}
		}

		mPreferenceCategory = (PreferenceCategory) findPreference(PREFERENCE_QWERTY_MODE);
		if (mMoaKey != null
				&& mPreferenceCategory != null
				&& MoAKey.mMoAKoreanKeyboardFactory!= null)
		{
			if (MoAKey.mMoAKoreanKeyboardFactory.getKoreanInputStyle() != KOREAN_INPUT_SYTLE.QWERTY) {
				mPreferenceCategory.setEnabled(false);
			}
		}
		
		// The double-consonant drag option is removed from the QWERTY group unconditionally,
		// whatever the device or style.
		mPreference = findPreference("qwerty_ssang_with_drag");
		PreferenceGroup mPreferenceGroup = (PreferenceGroup) findPreference(PREFERENCE_QWERTY_MODE);
		mPreferenceGroup.removePreference(mPreference);
		


		mPreferenceCategory = (PreferenceCategory) findPreference(PREFERENCE_CJI_MODE);
		if (mMoaKey != null
				&& mPreferenceCategory != null
				&& MoAKey.mMoAKoreanKeyboardFactory!= null)
		{
			if (MoAKey.mMoAKoreanKeyboardFactory.getKoreanInputStyle() != KOREAN_INPUT_SYTLE.CJI) {
				mPreferenceCategory.setEnabled(false);
			}
		}

		mPreferenceCategory = (PreferenceCategory) findPreference(PREFERENCE_NARAGUL_MODE);
		if (mMoaKey != null
				&& mPreferenceCategory != null
				&& MoAKey.mMoAKoreanKeyboardFactory!= null)
		{
			if (MoAKey.mMoAKoreanKeyboardFactory.getKoreanInputStyle() != KOREAN_INPUT_SYTLE.NARAGUL) {
				mPreferenceCategory.setEnabled(false);
			}
		}

		mPreferenceCategory = (PreferenceCategory) findPreference(PREFERENCE_SKY_MODE);
		if (mMoaKey != null
				&& mPreferenceCategory != null
				&& MoAKey.mMoAKoreanKeyboardFactory!= null)
		{
			if (MoAKey.mMoAKoreanKeyboardFactory.getKoreanInputStyle() != KOREAN_INPUT_SYTLE.SKY) {
				mPreferenceCategory.setEnabled(false);
			}
		}
				
		// The common category stays enabled for both MOAKEY and MOAKEY_MULTI styles. It is also
		// explicitly enabled when no keyboard instance or factory is available.
		mPreferenceCategory = (PreferenceCategory) findPreference(PREFERENCE_MOAKEY_COMMON_MODE);
		if (mPreferenceCategory != null)
		{
			if (mMoaKey != null
					&& MoAKey.mMoAKoreanKeyboardFactory!= null
					&& MoAKey.mMoAKoreanKeyboardFactory.getKoreanInputStyle() != KOREAN_INPUT_SYTLE.MOAKEY
					&& MoAKey.mMoAKoreanKeyboardFactory.getKoreanInputStyle() != KOREAN_INPUT_SYTLE.MOAKEY_MULTI) {
				mPreferenceCategory.setEnabled(false);
			}
			else {
				mPreferenceCategory.setEnabled(true);
			}
		}
		
		
		
		// Vibration and sound lists both store the value themselves, show the chosen entry as the
		// summary, and return false.
		mVibrateList = (ListPreference) findPreference(PREFERENCE_KEY_VIBRATION);
		mVibrateList.setSummary(mVibrateList.getEntry());
		mVibrateList.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue) {
						ListPreference mVibrateList = (ListPreference) preference;
						mVibrateList.setValue(((String) newValue));
						mVibrateList.setSummary(mVibrateList.getEntry());
						return false;
					}
				});
		mSoundList = (ListPreference) findPreference(PREFERENCE_KEY_SOUND);
		mSoundList.setSummary(mSoundList.getEntry());
		mSoundList.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue) {
						ListPreference mSoundList = (ListPreference) preference;
						mSoundList.setValue(((String) newValue));
						mSoundList.setSummary(mSoundList.getEntry());
						return false;
					}
				});
		
		// The new value is parsed as a float weight and applied at once to the live drag checker.
		// If the keyboard view or its drag checker is missing, the listener returns false, so the
		// stored value does not change. A non-numeric entry value would make Float.parseFloat
		// throw.
		mDragSizeConf = (ListPreference) findPreference("pref_moa_dragconf_size");
		mDragSizeConf.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue) {
						
						MoAKey mMoAKey = MoAKey.getInstance();
						if(mMoAKey == null || mMoAKey.mInputView == null || mMoAKey.mInputView.mMoADragCheck == null)
							return false;
						float num = Float.parseFloat((String) newValue);
						mMoAKey.mInputView.mMoADragCheck.adjustDragSizeByWeight(num);
						
						return true;
					}
				});		

		mListPreference_skin = (ListPreference) findPreference(PREFERENCE_KEY_SKIN);
		// The skin list takes its entries from MoASkinFactory only when setSkinList succeeds.
		// Otherwise it keeps the XML entries and gets no listener, so the framework stores changes
		// on its own.
		boolean RESULT = MoASkinFactory.setSkinList();
		if(RESULT)
		{
			mListPreference_skin.setEntries(MoASkinFactory.skin_name);
			mListPreference_skin.setEntryValues(MoASkinFactory.skin_value);
			mListPreference_skin.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
						@Override
						public boolean onPreferenceChange(Preference preference, Object newValue) {
							ListPreference mListPreference_skin = (ListPreference) preference;
							mListPreference_skin.setValue(((String) newValue));
							return false;
						}
					});
		}
		
		// The checkbox is initialised from the static MoAConfig flag, not from its own stored
		// value. The click listener below keeps that flag in step with the checkbox.
		mCbPref_customskin_label_color = (CheckBoxPreference) findPreference(PREFERENCE_KEY_SKIN_LABEL);
		mCbPref_customskin_label_color.setChecked(MoAConfig.mCustomSkinWhiteLabel);
		
		// The skin value defaults to "1" when unset. Values 1 and 2 disable the label-colour
		// checkbox, and a value such as "3" enables it. onSharedPreferenceChanged repeats the same
		// rule on every later change.
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
		String ease = sharedPref.getString(	PREFERENCE_KEY_SKIN, "1");
		int num = Integer.parseInt(ease);
		if(num>2)
		{
			mCbPref_customskin_label_color.setEnabled(true);
		}
		else
		{
			mCbPref_customskin_label_color.setEnabled(false);
		}
		
		// The framework toggles a checkbox before it calls its click listener, so isChecked
		// already reflects the new state. Returning false lets the default click handling
		// continue.
		mCbPref_customskin_label_color.setOnPreferenceClickListener(new OnPreferenceClickListener(){
			public boolean onPreferenceClick(Preference preference) {
				if (((CheckBoxPreference) preference).isChecked()){
					MoAConfig.mCustomSkinWhiteLabel=true;
				}else{
					MoAConfig.mCustomSkinWhiteLabel=false;
				}
				return false;
			}
		});
		
		// The checkbox is detached from its screen right after being wired. The static field still
		// holds it, so onSharedPreferenceChanged can still change its enabled state.
		PreferenceScreen keypadlabel = (PreferenceScreen) findPreference("theme_label_color_pref");
		if(keypadlabel!=null)
		{
			keypadlabel.removePreference(mCbPref_customskin_label_color);
		}
		
		mListPreference_skin_transparent = (ListPreference) findPreference(PREFERENCE_KEY_SKIN_TRANSPARENT);
		// Transparency is only offered when the stored skin is the custom skin value, for example
		// 9999. Any other value, such as "1", disables the list.
		if (CUSTOM_SKIN_IN_USE == Integer.parseInt(sharedPref.getString(PREFERENCE_KEY_SKIN, "1"))) {
			mListPreference_skin_transparent.setEnabled(true);
		}
		else {
			mListPreference_skin_transparent.setEnabled(false);
		}
		
		// Each optional click entry from here on is wired only if the XML defines it. A missing
		// key is skipped silently.
		mPreference = findPreference(PREFERENCE_KEY_ABOUT);
		if(mPreference != null) {
		mPreference.setOnPreferenceClickListener(aboutclickListener);
		}

		
		mPreference = findPreference(PREFERENCE_KEY_INPUTMETHOD_CHANGE);

		if(mPreference != null) {
		mPreference.setOnPreferenceClickListener(InputMethodclickListener);
		}

		mPreference = findPreference(PREFERENCE_KEY_STORE_SETTING_DATA);
		if(mPreference != null) {
			mPreference.setOnPreferenceClickListener(storeSettingDataclickListener);
		}

		mPreference = findPreference(PREFERENCE_KEY_RESTORE_SETTING_DATA);
		if(mPreference != null) {
			mPreference.setOnPreferenceClickListener(restoreSettingDataclickListener);
		}

		mPreference = findPreference(PREFERENCE_KEY_INITIALIZE_SETTING_DATA);
		if(mPreference != null) {
			mPreference.setOnPreferenceClickListener(initializeSettingDataclickListener);
		}
		
		mPreference = findPreference(PREFERENCE_KEY_TWITTER);
		if(mPreference !=null) {
		mPreference.setOnPreferenceClickListener(twitterclickListener);
		}

		mPreference = findPreference(PREFERENCE_KEY_FACEBOOK);
		if(mPreference != null) {
		mPreference.setOnPreferenceClickListener(facebookclickListener);
		}

	
		// The launcher icon checkbox controls the three launcher sub-settings. Its checked state
		// at creation decides whether those start enabled.
		mCbLauncherUse = (CheckBoxPreference) findPreference(PREFERENCE_LAUNCHER_ICON_USE);
		if ( mCbLauncherUse != null )
			mCbLauncherUse.setOnPreferenceChangeListener(launcherUseCBListener);
		
		boolean bEnableMoALauncher = mCbLauncherUse.isChecked();
		
		mListPreferenceLauncherHandlerMode = (ListPreference) findPreference(PREFERENCE_LAUNCHER_DOCKING_MODE);
		mListPreferenceLauncherHandlerMode.setSummary(mListPreferenceLauncherHandlerMode.getEntry());
		mListPreferenceLauncherHandlerMode.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue) {
						ListPreference mListPreferenceLauncherHandlerMode = (ListPreference) preference;
						
						// Records the docking mode chosen in this session. "0" enables the
						// docking-position list and "1" disables it. checkEnableSeekUIMove reads
						// this field, and an empty string there means no mode was picked since the
						// activity was created.
						mCurrentDockingMode = (String)newValue;
						
						if ( mCurrentDockingMode.equals("0") ) {
							// Refers to the docking-position field assigned further down in
							// onCreate. That is already done by the time a user change can reach
							// this listener.
							mListPreferenceLauncherHandlerDockingMode.setEnabled(true);
						}
						else if ( mCurrentDockingMode.equals("1") ) {
							mListPreferenceLauncherHandlerDockingMode.setEnabled(false);
						}	
						
						mListPreferenceLauncherHandlerMode.setValue(((String) newValue));
						mListPreferenceLauncherHandlerMode.setSummary(mListPreferenceLauncherHandlerMode.getEntry());
						
						return false;
					}
				});
		
		if ( bEnableMoALauncher == false )
			mListPreferenceLauncherHandlerMode.setEnabled(false);
		
		mListPreferenceLauncherHandlerDockingMode = (ListPreference) findPreference(PREF_LAUNCHER_HANDLER_DOCKING_POSITION);
		
		// Launcher handler docking position
		mListPreferenceLauncherHandlerDockingMode.setSummary(mListPreferenceLauncherHandlerDockingMode.getEntry());
		mListPreferenceLauncherHandlerDockingMode.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue) {
						ListPreference mListPreferenceLauncherHandlerDockingMode = (ListPreference) preference;						
						mListPreferenceLauncherHandlerDockingMode.setValue(((String) newValue));
						mListPreferenceLauncherHandlerDockingMode.setSummary(mListPreferenceLauncherHandlerDockingMode.getEntry());
						
						return false;
					}
				});
		
		// The docking position also starts disabled when the running keyboard reports handler mode
		// 1, the same case the docking-mode listener disables for "1".
		if ( bEnableMoALauncher == false )
			mListPreferenceLauncherHandlerDockingMode.setEnabled(false);
		else if ( MoAKey.getInstance() != null && MoAKey.getInstance().getLauncherHandlerMode() == 1 )
			mListPreferenceLauncherHandlerDockingMode.setEnabled(false);
		
		mLauncherTransparency = findPreference(PREFERENCE_LAUNCHER_HANDLER_SEEKBAR);
		
		String strSummary = "";
		
		// The summary shows the current alpha as a percentage only while the handler window
		// exists; otherwise it stays empty.
		if ( MoALauncherHandlerWindow.getInstance() != null ) {
			int alphaValue = MoALauncherHandlerWindow.getInstance().getHandlerAlphaValue();
			strSummary = getText(R.string.launcher_handler_seekbar_value) + String.valueOf(alphaValue) + "%";
		}		
		
		mLauncherTransparency.setSummary(strSummary);
		if(mLauncherTransparency != null)
			mLauncherTransparency.setOnPreferenceClickListener(launcherSeekbarclickListener);
		if ( bEnableMoALauncher == false )
			mLauncherTransparency.setEnabled(false);

		mPreference = findPreference(PREFERENCE_KEY_TRAINER_LINK);
		if(mPreference != null)
			mPreference.setOnPreferenceClickListener(onTrainerLinkClickedListener);

		// Removes the trainer link, which mPreference still holds from the lookup above, when the
		// trainer is off, on medium- or TV-density screens, or with GALAXY_TAB_7 set.
		if (MoAConfig.USE_TRAINER == false
				|| MoAGlobalUtil.isMDPI(this.getWindow())
				|| MoAGlobalUtil.isTVDPI(this.getWindow())
				|| MoAConfig.GALAXY_TAB_7) {
		PreferenceGroup mPreferenceGroup1 = (PreferenceGroup) findPreference("moakey_ime_settings");
		mPreferenceGroup1.removePreference(mPreference);
		}
		
		mListPreference_Korean_input_mode = (ListPreference) findPreference(PREFERENCE_KEY_KOREAN_QWERTY);
		mListPreference_Korean_input_mode.setSummary(mListPreference_Korean_input_mode.getEntry());
		// setValue runs before setKoreanSettingUpgrade because that method reads the style back
		// through getValue. Swapping the two calls would enable the category of the previous
		// style.
		mListPreference_Korean_input_mode.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue) {
						ListPreference mKorean_input_mode = (ListPreference) preference;
						mKorean_input_mode.setValue(((String) newValue));
						mKorean_input_mode.setSummary(mKorean_input_mode.getEntry());
						
						setKoreanSettingUpgrade();

						return false;
					}
				});

		mPreference = findPreference(PREFERENCE_KEY_FIX_QWERTYKOREA_LAND);

		// The landscape QWERTY option is dropped from the korean_setting group on tablets and on
		// medium- or TV-density screens.
		if (MoAConfig.CURRNET_DIVICE == MoAConfig.TABLET
				|| MoAGlobalUtil.isMDPI(this.getWindow())
				|| MoAGlobalUtil.isTVDPI(this.getWindow())) {
			PreferenceGroup mPreferenceGroup2 = (PreferenceGroup) findPreference("korean_setting");
			mPreferenceGroup2.removePreference(mPreference);
		}

		// Handwriting settings
		mListPreference_keyboard_type = (ListPreference) findPreference(PREFERENCE_HANDWRITING_TIME);
		// The same field is reused for three handwriting lists: time, line width and colour. Each
		// gets the same store-then-summarise listener, which returns false.
		mListPreference_keyboard_type.setSummary(mListPreference_keyboard_type	.getEntry());
		mListPreference_keyboard_type.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
	        @Override
	        public boolean onPreferenceChange(Preference preference, Object newValue) {
	        	ListPreference mtype = (ListPreference) preference;
	        	mtype.setValue(((String) newValue));
	        	mtype.setSummary(mtype.getEntry());
	            return false;
	        }
		});
		
		mListPreference_keyboard_type = (ListPreference) findPreference(PREFERENCE_HANDWRITING_LINE_WIDTH);
		mListPreference_keyboard_type.setSummary(mListPreference_keyboard_type	.getEntry());
		mListPreference_keyboard_type.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
	        @Override
	        public boolean onPreferenceChange(Preference preference, Object newValue) {
	        	ListPreference mtype = (ListPreference) preference;
	        	mtype.setValue(((String) newValue));
	        	mtype.setSummary(mtype.getEntry());
	            return false;
	        }
		});
		
		mListPreference_keyboard_type = (ListPreference) findPreference(PREFERENCE_HANDWRITING_LINE_COLOR);
		mListPreference_keyboard_type.setSummary(mListPreference_keyboard_type	.getEntry());
		mListPreference_keyboard_type.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
	        @Override
	        public boolean onPreferenceChange(Preference preference, Object newValue) {
	        	ListPreference mtype = (ListPreference) preference;
	        	mtype.setValue(((String) newValue));
	        	mtype.setSummary(mtype.getEntry());
	            return false;
	        }
		});

		// Shows the installed version name as the summary of the update entry.
		mPreference = findPreference(PREFERENCE_KEY_UPDATE);
		mPreference.setSummary(currentVersion);
		if(mPreference != null)
			mPreference.setOnPreferenceClickListener(updateclickListener);

		// The update entry is removed when version-update display is off in MoAConfig, on medium-
		// or TV-density screens, or with GALAXY_TAB_7 set.
		if (MoAConfig.SHOW_VERSION_UPDATE_USE == false
				|| MoAGlobalUtil.isMDPI(this.getWindow())
				|| MoAGlobalUtil.isTVDPI(this.getWindow())
				|| MoAConfig.GALAXY_TAB_7) {
			PreferenceGroup mPreferenceGroup3 = (PreferenceGroup) findPreference("moakey_setting_about");
			mPreferenceGroup3.removePreference(mPreference);
		}

		mPreference = findPreference(PREFERENCE_KEY_USER_MOVIE);
		if(mPreference != null)
		mPreference.setOnPreferenceClickListener(userMovieclickListener);

		mPreference = findPreference(PREFERENCE_KEY_SKIN_GALLERY);
		if(mPreference != null) {
		mPreference.setOnPreferenceClickListener(skinGalleryClickListener);
		}

		mPreference = findPreference(PREFERENCE_KEY_SKIN_CAMERA);
		if(mPreference != null) {
		mPreference.setOnPreferenceClickListener(skinCameraClickListener);
		}

		mPreference = findPreference(PREFERENCE_KEY_SKIN_DOWNLOAD);
		if(mPreference != null) {
		mPreference.setOnPreferenceClickListener(skinDownloadclickListener);
		}

		// mPreference still refers to the skin download entry here, so that is the entry removed
		// from keyboard_option on medium- or TV-density screens.
		if (isMDPI(this.getWindow()) || isTVDPI(this.getWindow())) {
			PreferenceGroup mPreferenceGroup4 = (PreferenceGroup) findPreference("keyboard_option");
			mPreferenceGroup4.removePreference(mPreference);
		}

		mPreference = findPreference("pref_spell_checker");
		if(mPreference != null) {
		mPreference.setOnPreferenceClickListener(spellCheckerListListener);
		}

		mSmartfilterUpdate = (PreferenceScreen)findPreference("pref_smartfilter_update");
		{
		if(mSmartfilterUpdate!=null) {
		mSmartfilterUpdate.setOnPreferenceClickListener(smartFilterUpdate);	
		}
		}

		mPreference = findPreference("pref_smartfilter_help");
		if(mPreference!=null)
		{
		mPreference.setOnPreferenceClickListener(smartFilterHelp);
		}

		// The profile entry is taken off the smart filter screen before the permission and device
		// checks. The branches below set only its enabled flag and, in one case, its click
		// listener.
		mSmartfilterMyprofile = findPreference("pref_smartfilter_myprofile");
		if(mSmartfilterMyprofile!=null)
		{	
			mSmartfilterMyprofile.setEnabled(false);
			
			PreferenceScreen mPreferenceScreen5 = (PreferenceScreen) findPreference("moa_smartfilter_cate");
			if (mPreferenceScreen5 != null)
				mPreferenceScreen5.removePreference(mSmartfilterMyprofile);
			
			if ( mMoaKey != null && !mMoaKey.lackPermission(Manifest.permission.READ_PHONE_STATE) ) {
	
				// The profile click listener is attached only on phones whose device ID is
				// available, and only when the keyboard holds READ_PHONE_STATE.
				if (MoAConfig.CURRNET_DIVICE == MoAConfig.PHONE && DataHelper.GetInstance().getDeviceID(getApplicationContext()) != null) {
					mSmartfilterMyprofile.setEnabled(true);
					mSmartfilterMyprofile.setOnPreferenceClickListener(registerMyProfile);
				}
				else {
					mSmartfilterMyprofile.setEnabled(false);
					
					PreferenceScreen mPreferenceScreen6 = (PreferenceScreen) findPreference("moa_smartfilter_cate");
					if (mPreferenceScreen6 != null)
						mPreferenceScreen6.removePreference(mSmartfilterMyprofile);
				}
			}
			else {
				mSmartfilterMyprofile.setEnabled(false);

				PreferenceScreen mPreferenceScreen7 = (PreferenceScreen) findPreference("moa_smartfilter_cate");
				if (mPreferenceScreen7 != null)
					mPreferenceScreen7.removePreference(mSmartfilterMyprofile);
			}
		}

		mPreference = findPreference("share_moakey");
		if(mPreference != null) {
		mPreference.setOnPreferenceClickListener(onClickShareMoakey);
		}

		mCbSpellChecker = (CheckBoxPreference) findPreference("spellchecker_on");
		{
		if(mCbSpellChecker!=null)
		mCbSpellChecker.setOnPreferenceChangeListener(spellCheckerActivateListener);
		}
		
		// The smart-button checkbox goes through smartfilter_show_listener, which checks
		// privacy-policy consent before changing the button.
		mCbSmartfilterShow = (CheckBoxPreference) findPreference("smartfilter_show");
		{
		if(mCbSmartfilterShow!=null)
		mCbSmartfilterShow.setOnPreferenceChangeListener(smartfilter_show_listener);
		}
		
		
		mPreference = findPreference("moa_surl_setting");
		{
		if(mPreference!=null) {
		mPreference.setOnPreferenceClickListener(new OnPreferenceClickListener(){
			@Override
			public boolean onPreferenceClick(Preference mos) {
			      // Opens the URL settings activity in a new task. Returning false lets the
			      // default click handling continue as well.
			      Intent intent = new Intent(); 
			      intent.setClass(MoAOption.this, MoAUserUrlSetting.class);
			      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
			      startActivity(intent);
				
				return false;
			}               });
		}
		}
		
		
		mPreference = findPreference("moa_user_sentence_setting");
		if(mPreference!=null) {
		mPreference.setOnPreferenceClickListener(new OnPreferenceClickListener(){
			public boolean onPreferenceClick(Preference mos) {
			      Intent intent = new Intent(); 
			      intent.setClass(MoAOption.this, MoAUserSentenceSetting.class);
			      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
			      // The returnToSetting extra is passed to the sentence settings activity, as
			      // requestPermissions does for the permission activity.
			      intent.putExtra("returnToSetting", true);
			      
			      startActivity(intent);
				
				return false;
			}               });
		}
		

		// The keypad height entry is removed on medium- or TV-density screens or with GALAXY_TAB_7
		// set; otherwise its entries are rebuilt when a keyboard instance exists.
		mKeypadHeight = (ListPreference) findPreference("moa_height_size");
		if ((isMDPI(this.getWindow()) || isTVDPI(this.getWindow())) ||
				MoAConfig.GALAXY_TAB_7 == true)
		{
			PreferenceGroup mPreferenceGroup8 = (PreferenceGroup) findPreference("keyboard_option");
			mPreferenceGroup8.removePreference(mKeypadHeight);
		}
		else
		{
		if(mKeypadHeight != null)
		{
			MoAKey moaKey = MoAKey.getInstance();
			if (moaKey != null)
			{
				String[] entryArray = getResources().getStringArray(R.array.entry_height_size);
				String[] entryValueArray = getResources().getStringArray(R.array.entry_height_size_value);
				List<String> entryList = new ArrayList<String>(Arrays.asList(entryArray));
				List<String> entryValueList = new ArrayList<String>(Arrays.asList(entryValueArray));
	
				// When a user-sized keypad exists, a "user setting" entry is appended whose value
				// is the stored ratio. This lets the list show and reselect that ratio alongside
				// the XML presets.
				if (moaKey.isKeySizeUserSettingExists() == true) {
					float fUserKeypadSize = moaKey.getKeyHeightRatioUserSetting();
	
					entryList.add(getString(R.string.keyresizer_user_setting));
					entryValueList.add(String.valueOf(fUserKeypadSize));
				}
	
				mKeypadHeight.setEntries(entryList.toArray(new String[entryList.size()]));
				mKeypadHeight.setEntryValues(entryValueList.toArray(new String[entryValueList.size()]));

				boolean check = false;
				// Selects the entry whose value parses to exactly the running ratio. For example,
				// values ["1.0","1.1"] with a ratio of 1.1f select index 1. Comparison uses float
				// equality, so only the same parsed float matches.
				for (int i = 0; i < entryValueList.size(); ++i)
				{
					if (Float.valueOf(entryValueList.get(i)).floatValue() == moaKey.mKeyHeightRatio)
					{
						mKeypadHeight.setValueIndex(i);
						mKeypadHeight.setSummary(entryList.get(i));
						check = true;
						break;
					}
				}
				
				// With no match, the first entry is selected. setValueIndex also persists it, so
				// the stored value becomes that first entry.
				if (check == false)
					mKeypadHeight.setValueIndex(0);
			}

			mKeypadHeight.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					MoAKey moaKey = MoAKey.getInstance();
					if (moaKey != null)
					{
						CharSequence[] entries = mKeypadHeight.getEntries();
						CharSequence[] entryValues = mKeypadHeight.getEntryValues();
						
						// The summary is looked up by comparing entry value strings, but the ratio
						// itself comes from parsing the new value. A value missing from the
						// entries still changes the ratio, and only the summary stays as it was.
						String changedValue = newValue.toString();
						if (changedValue != null && entries != null && entryValues != null &&
								entries.length > 0 && entries.length == entryValues.length)
						{
							for (int i = 0; i < entries.length; ++i)
							{
								if (entryValues[i].toString().equals(changedValue))
								{
									mKeypadHeight.setSummary(entries[i]);
									break;
								}
							}
							
							moaKey.mKeyHeightRatio = Float.parseFloat(changedValue);
							// Rebuilds the keyboard view so the new height takes effect
							// immediately. Returning true lets the framework store the value.
							moaKey.forceApplyViewChanged();
						}
					}

					return true;
				}
			});
		}
		}
		
		mPreference = findPreference("pref_moa_dragconf");
		if(mPreference != null) {
		// Both drag configuration entries open the same MoADragConfigPref activity in a new task.
		mPreference.setOnPreferenceClickListener(new OnPreferenceClickListener(){

			
			public boolean onPreferenceClick(Preference preference) {
			      Intent intent = new Intent(); 
			      //모드 설정 액티비티 실행
			      intent.setClass(MoAOption.this, MoADragConfigPref.class);
			      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
			      startActivity(intent);
				
				return false;
			}               });
		}

		mPreference = findPreference("pref_moa_dragconf_2");
		if(mPreference != null) {
		mPreference.setOnPreferenceClickListener(new OnPreferenceClickListener(){

			
			public boolean onPreferenceClick(Preference preference) {
			      Intent intent = new Intent(); 
			      //모드 설정 액티비티 실행
			      intent.setClass(MoAOption.this, MoADragConfigPref.class);
			      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
			      startActivity(intent);
				
				return false;
			}               });
		}
		
		// The motion-sensor entry is removed from keyboard_option on every device, without any
		// condition.
		mPreference = findPreference(PREFERENCE_KEY_MOTIONSENSOR);

		PreferenceGroup mPreferenceGroup5 = (PreferenceGroup) findPreference("keyboard_option");
		mPreferenceGroup5.removePreference(mPreference);

		mPreference = findPreference("handwriting_setting");

		PreferenceGroup mPreferenceGroup6 = (PreferenceGroup) findPreference("keyboard_option");
		if(mPreference!=null)
		{
		mPreferenceGroup6.removePreference(mPreference);
		}

		// The voice space-drag, QWERTY number, long-gesture and multimodal entries are each
		// removed from keyboard_option on tablets and on medium- or TV-density screens.
		mPreference = findPreference(PREFERENCE_KEY_VOICE_SPACE_DRAG);

		if (MoAConfig.CURRNET_DIVICE == MoAConfig.TABLET
				|| MoAGlobalUtil.isMDPI(this.getWindow())
				|| MoAGlobalUtil.isTVDPI(this.getWindow())) {
			PreferenceGroup mPreferenceGroup7 = (PreferenceGroup) findPreference("keyboard_option");
			mPreferenceGroup7.removePreference(mPreference);
		}
		
		mPreference = findPreference(PREFERENCE_QWERTY_NUMBER_MODE_USE);

		if (MoAConfig.CURRNET_DIVICE == MoAConfig.TABLET
				|| MoAGlobalUtil.isMDPI(this.getWindow())
				|| MoAGlobalUtil.isTVDPI(this.getWindow())) {
			PreferenceGroup mPreferenceGroup8 = (PreferenceGroup) findPreference("keyboard_option");
			mPreferenceGroup8.removePreference(mPreference);
		}		
		mPreference = findPreference(PREFERENCE_LONGGESTURE_USE);

		if (MoAConfig.CURRNET_DIVICE == MoAConfig.TABLET
				|| MoAGlobalUtil.isMDPI(this.getWindow())
				|| MoAGlobalUtil.isTVDPI(this.getWindow())) {
			PreferenceGroup mPreferenceGroup9 = (PreferenceGroup) findPreference("keyboard_option");
			mPreferenceGroup9.removePreference(mPreference);
		}
		
		// Remove the launcher setting when the API level doesn't support it
		mPreference = findPreference(PREFERENCE_LAUNCHER_USE);
		// The check only runs while a keyboard instance exists. Without one, the launcher screen
		// stays.
		if ( MoAKey.getInstance() != null && MoAKey.getInstance().enableLauncherAPILevel() == false) { // API Level
			PreferenceScreen mPreferenceScreen = this.getPreferenceScreen();
			mPreferenceScreen.removePreference(mPreference);
		}
		
		mPreference = findPreference(PREFERENCE_MULTIMODAL_USE);

		if (MoAConfig.CURRNET_DIVICE == MoAConfig.TABLET
				|| MoAGlobalUtil.isMDPI(this.getWindow())
				|| MoAGlobalUtil.isTVDPI(this.getWindow())) {
			PreferenceGroup mPreferenceGroup10 = (PreferenceGroup) findPreference("keyboard_option");
			mPreferenceGroup10.removePreference(mPreference);
		}

		mListPreference_Prediction_configuration = (ListPreference) findPreference(PREFERENCE_KEY_PREDICTION_CONFIGURATION);
		mListPreference_Prediction_configuration.setSummary(mListPreference_Prediction_configuration.getEntry());

		// The guard tests mPreference, which still holds the multimodal entry looked up above, so
		// the prediction listener is attached whenever that entry exists in the XML.
		if (mPreference != null) {
			mListPreference_Prediction_configuration
					.setOnPreferenceChangeListener(onPredictionChangeListener);
		}

		// Each symbol entry shows its stored value from the data store as the summary. Its
		// listener writes changes back to the store and refreshes that summary.
		mPreference = findPreference(PREFERENCE_KEY_USER_SYMBOL_1);
		if (mPreference != null) {
			mPreference.setSummary(mMoAUserSymDataStore.get_user_sym_1(getApplicationContext()));
			mPreference
					.setOnPreferenceChangeListener(userSymbol_1_clickListener);
		}

		mPreference = findPreference(PREFERENCE_KEY_USER_SYMBOL_2);
		if (mPreference != null) {
			mPreference.setSummary(mMoAUserSymDataStore.get_user_sym_2(getApplicationContext()));
			mPreference
					.setOnPreferenceChangeListener(userSymbol_2_clickListener);
		}

		mPreference = findPreference(PREFERENCE_KEY_USER_SYMBOL_3);
		if (mPreference != null) {
			mPreference.setSummary(mMoAUserSymDataStore.get_user_sym_3(getApplicationContext()));
			mPreference
					.setOnPreferenceChangeListener(userSymbol_3_clickListener);
		}

		mPreference = findPreference(PREFERENCE_KEY_USER_SYMBOL_4);
		if (mPreference != null) {
			mPreference.setSummary(mMoAUserSymDataStore.get_user_sym_4(getApplicationContext()));
			mPreference
					.setOnPreferenceChangeListener(userSymbol_4_clickListener);
		}

		mPreference = findPreference(PREFERENCE_KEY_USER_SYMBOL_5);
		if (mPreference != null) {
			mPreference.setSummary(mMoAUserSymDataStore.get_user_sym_5(getApplicationContext()));
			mPreference
					.setOnPreferenceChangeListener(userSymbol_5_clickListener);
		}

		mPreference = findPreference(PREFERENCE_KEY_USER_SYMBOL_6);
		if (mPreference != null) {
			mPreference.setSummary(mMoAUserSymDataStore.get_user_sym_6(getApplicationContext()));
			mPreference
					.setOnPreferenceChangeListener(userSymbol_6_clickListener);
		}

		mPreference = findPreference(PREFERENCE_KEY_USER_SYMBOL_7);
		if (mPreference != null) {
			mPreference.setSummary(mMoAUserSymDataStore.get_user_sym_7(getApplicationContext()));
			mPreference
					.setOnPreferenceChangeListener(userSymbol_7_clickListener);
		}
		
		
		mPreference = findPreference(PREFERENCE_KEY_USER_SYMBOL_1_TWOHAND);
		if (mPreference != null) {
			mPreference.setSummary(mMoAUserSymDataStore.get_user_sym_1_twohand(getApplicationContext()));
			mPreference
					.setOnPreferenceChangeListener(userSymbol_1_clickListener_twohand);
		}

		mPreference = findPreference(PREFERENCE_KEY_USER_SYMBOL_2_TWOHAND);
		if (mPreference != null) {
			mPreference.setSummary(mMoAUserSymDataStore.get_user_sym_2_twohand(getApplicationContext()));
			mPreference
					.setOnPreferenceChangeListener(userSymbol_2_clickListener_twohand);
		}

		mPreference = findPreference(PREFERENCE_KEY_USER_SYMBOL_3_TWOHAND);
		if (mPreference != null) {
			mPreference.setSummary(mMoAUserSymDataStore.get_user_sym_3_twohand(getApplicationContext()));
			mPreference
					.setOnPreferenceChangeListener(userSymbol_3_clickListener_twohand);
		}

		mPreference = findPreference(PREFERENCE_KEY_USER_SYMBOL_4_TWOHAND);
		if (mPreference != null) {
			mPreference.setSummary(mMoAUserSymDataStore.get_user_sym_4_twohand(getApplicationContext()));
			mPreference
					.setOnPreferenceChangeListener(userSymbol_4_clickListener_twohand);
		}

		mPreference = findPreference(PREFERENCE_KEY_USER_SYMBOL_5_TWOHAND);
		if (mPreference != null) {
			mPreference.setSummary(mMoAUserSymDataStore.get_user_sym_5_twohand(getApplicationContext()));
			mPreference
					.setOnPreferenceChangeListener(userSymbol_5_clickListener_twohand);
		}

		mPreference = findPreference(PREFERENCE_KEY_USER_SYMBOL_6_TWOHAND);
		if (mPreference != null) {
			mPreference.setSummary(mMoAUserSymDataStore.get_user_sym_6_twohand(getApplicationContext()));
			mPreference
					.setOnPreferenceChangeListener(userSymbol_6_clickListener_twohand);
		}
		
		mPreference = findPreference(PREFERENCE_KEY_USER_SYMBOL_1_CJI);
		if (mPreference != null) {
			mPreference.setSummary(mMoAUserSymDataStore.get_user_sym_1_cji(getApplicationContext()));
			mPreference
					.setOnPreferenceChangeListener(userSymbol_1_clickListener_cji);
		}

		mPreference = findPreference(PREFERENCE_KEY_USER_SYMBOL_2_CJI);
		if (mPreference != null) {
			mPreference.setSummary(mMoAUserSymDataStore.get_user_sym_2_cji(getApplicationContext()));
			mPreference
					.setOnPreferenceChangeListener(userSymbol_2_clickListener_cji);
		}

		mPreference = findPreference(PREFERENCE_KEY_USER_SYMBOL_3_CJI);
		if (mPreference != null) {
			mPreference.setSummary(mMoAUserSymDataStore.get_user_sym_3_cji(getApplicationContext()));
			mPreference
					.setOnPreferenceChangeListener(userSymbol_3_clickListener_cji);
		}

		mPreference = findPreference(PREFERENCE_KEY_USER_SYMBOL_4_CJI);
		if (mPreference != null) {
			mPreference.setSummary(mMoAUserSymDataStore.get_user_sym_4_cji(getApplicationContext()));
			mPreference
					.setOnPreferenceChangeListener(userSymbol_4_clickListener_cji);
		}
		
		mPreference = findPreference(PREFERENCE_KEY_USER_SYMBOL_1_NARAGUL);
		if (mPreference != null) {
			mPreference.setSummary(mMoAUserSymDataStore.get_user_sym_1_naragul(getApplicationContext()));
			mPreference
					.setOnPreferenceChangeListener(userSymbol_1_clickListener_naragul);
		}

		mPreference = findPreference(PREFERENCE_KEY_USER_SYMBOL_2_NARAGUL);
		if (mPreference != null) {
			mPreference.setSummary(mMoAUserSymDataStore.get_user_sym_2_naragul(getApplicationContext()));
			mPreference
					.setOnPreferenceChangeListener(userSymbol_2_clickListener_naragul);
		}

		mPreference = findPreference(PREFERENCE_KEY_USER_SYMBOL_3_NARAGUL);
		if (mPreference != null) {
			mPreference.setSummary(mMoAUserSymDataStore.get_user_sym_3_naragul(getApplicationContext()));
			mPreference
					.setOnPreferenceChangeListener(userSymbol_3_clickListener_naragul);
		}

		mPreference = findPreference(PREFERENCE_KEY_USER_SYMBOL_4_NARAGUL);
		if (mPreference != null) {
			mPreference.setSummary(mMoAUserSymDataStore.get_user_sym_4_naragul(getApplicationContext()));
			mPreference
					.setOnPreferenceChangeListener(userSymbol_4_clickListener_naragul);
		}	

		mPreference = findPreference(PREFERENCE_KEY_USER_SYMBOL_1_SKY);
		if (mPreference != null) {
			mPreference.setSummary(mMoAUserSymDataStore.get_user_sym_1_sky(getApplicationContext()));
			mPreference
					.setOnPreferenceChangeListener(userSymbol_1_clickListener_sky);
		}

		mPreference = findPreference(PREFERENCE_KEY_USER_SYMBOL_2_SKY);
		if (mPreference != null) {
			mPreference.setSummary(mMoAUserSymDataStore.get_user_sym_2_sky(getApplicationContext()));
			mPreference
					.setOnPreferenceChangeListener(userSymbol_2_clickListener_sky);
		}

		mPreference = findPreference(PREFERENCE_KEY_USER_SYMBOL_3_SKY);
		if (mPreference != null) {
			mPreference.setSummary(mMoAUserSymDataStore.get_user_sym_3_sky(getApplicationContext()));
			mPreference
					.setOnPreferenceChangeListener(userSymbol_3_clickListener_sky);
		}

		mPreference = findPreference(PREFERENCE_KEY_USER_SYMBOL_4_SKY);
		if (mPreference != null) {
			mPreference.setSummary(mMoAUserSymDataStore.get_user_sym_4_sky(getApplicationContext()));
			mPreference
					.setOnPreferenceChangeListener(userSymbol_4_clickListener_sky);
		}	
				
		mPreference = findPreference(PREFERENCE_KEY_USER_SENTENCE_1);
		if (mPreference != null) {
			mPreference.setSummary(mMoAUserSymDataStore.get_user_sentence_1(getApplicationContext()));
			mPreference
					.setOnPreferenceChangeListener(userSentence_1_clickListener);
		}

		mPreference = findPreference(PREFERENCE_KEY_USER_SENTENCE_2);
		if (mPreference != null) {
			mPreference.setSummary(mMoAUserSymDataStore.get_user_sentence_2(getApplicationContext()));
			mPreference
					.setOnPreferenceChangeListener(userSentence_2_clickListener);
		}

		mPreference = findPreference(PREFERENCE_KEY_USER_SENTENCE_3);
		if (mPreference != null) {
			mPreference.setSummary(mMoAUserSymDataStore.get_user_sentence_3(getApplicationContext()));
			mPreference
					.setOnPreferenceChangeListener(userSentence_3_clickListener);
		}

		mPreference = findPreference(PREFERENCE_KEY_USER_SENTENCE_4);
		if (mPreference != null) {
			mPreference.setSummary(mMoAUserSymDataStore.get_user_sentence_4(getApplicationContext()));
			mPreference
					.setOnPreferenceChangeListener(userSentence_4_clickListener);
		}	
		
		
		// The two-hand sentence entries read the same getters as the plain sentence entries, so
		// all groups show the same four sentences.
		mPreference = findPreference(PREFERENCE_KEY_USER_SENTENCE_1_TWOHAND);
		if (mPreference != null) {
			mPreference.setSummary(mMoAUserSymDataStore.get_user_sentence_1(getApplicationContext()));
			mPreference
					.setOnPreferenceChangeListener(userSentence_1_clickListener_twohand);
		}

		mPreference = findPreference(PREFERENCE_KEY_USER_SENTENCE_2_TWOHAND);
		if (mPreference != null) {
			mPreference.setSummary(mMoAUserSymDataStore.get_user_sentence_2(getApplicationContext()));
			mPreference
					.setOnPreferenceChangeListener(userSentence_2_clickListener_twohand);
		}

		mPreference = findPreference(PREFERENCE_KEY_USER_SENTENCE_3_TWOHAND);
		if (mPreference != null) {
			mPreference.setSummary(mMoAUserSymDataStore.get_user_sentence_3(getApplicationContext()));
			mPreference
					.setOnPreferenceChangeListener(userSentence_3_clickListener_twohand);
		}

		mPreference = findPreference(PREFERENCE_KEY_USER_SENTENCE_4_TWOHAND);
		if (mPreference != null) {
			mPreference.setSummary(mMoAUserSymDataStore.get_user_sentence_4(getApplicationContext()));
			mPreference
					.setOnPreferenceChangeListener(userSentence_4_clickListener_twohand);
		}


		// The common sentence entries likewise share the four plain sentence slots.
		mPreference = findPreference(PREFERENCE_KEY_USER_SENTENCE_1_COMMON);
		if (mPreference != null) {
			mPreference.setSummary(mMoAUserSymDataStore.get_user_sentence_1(getApplicationContext()));
			mPreference
					.setOnPreferenceChangeListener(userSentence_1_clickListener_common);
		}

		mPreference = findPreference(PREFERENCE_KEY_USER_SENTENCE_2_COMMON);
		if (mPreference != null) {
			mPreference.setSummary(mMoAUserSymDataStore.get_user_sentence_2(getApplicationContext()));
			mPreference
					.setOnPreferenceChangeListener(userSentence_2_clickListener_common);
		}

		mPreference = findPreference(PREFERENCE_KEY_USER_SENTENCE_3_COMMON);
		if (mPreference != null) {
			mPreference.setSummary(mMoAUserSymDataStore.get_user_sentence_3(getApplicationContext()));
			mPreference
					.setOnPreferenceChangeListener(userSentence_3_clickListener_common);
		}

		mPreference = findPreference(PREFERENCE_KEY_USER_SENTENCE_4_COMMON);
		if (mPreference != null) {
			mPreference.setSummary(mMoAUserSymDataStore.get_user_sentence_4(getApplicationContext()));
			mPreference
					.setOnPreferenceChangeListener(userSentence_4_clickListener_common);
		}
		
		mListPref_OneHandMode = (ListPreference) findPreference(PREFERENCE_KEY_ONEHAND_KEY);
		if (mListPref_OneHandMode != null)
		{
			WindowManager wMgr = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
			wMgr.getDefaultDisplay();
			
			// The one-hand list is removed on medium- or TV-density screens or with GALAXY_TAB_7
			// set, like the keypad height list.
			if (isMDPI(this.getWindow()) || isTVDPI(this.getWindow()) ||
					MoAConfig.GALAXY_TAB_7 == true)
			{
				PreferenceGroup mPreferenceGroup11 = (PreferenceGroup) findPreference("keyboard_option");
				mPreferenceGroup11.removePreference(mListPref_OneHandMode);
			}
			else
			{
				MoAKey moaKey = MoAKey.getInstance();
				if (moaKey != null)
				{
					String[] entryArray = getResources().getStringArray(R.array.one_hand_key_arr);
					String[] entryValueArray = getResources().getStringArray(R.array.one_hand_key_value);
					List<String> entryList = new ArrayList<String>(Arrays.asList(entryArray));
					List<String> entryValueList = new ArrayList<String>(Arrays.asList(entryValueArray));
		
					if (moaKey.isKeySizeUserSettingExists() == true) {
						// 99 is the entry value for the user-size option. The change listener
						// below treats 99 as "apply the user setting" and 0 as "apply the default
						// size".
						int iUserOneHandKeypadSize = 99;
		
						entryList.add(getString(R.string.keyresizer_user_setting));
						entryValueList.add(String.valueOf(iUserOneHandKeypadSize)); 
					}
		
					mListPref_OneHandMode.setEntries(entryList.toArray(new String[entryList.size()]));
					mListPref_OneHandMode.setEntryValues(entryValueList.toArray(new String[entryValueList.size()]));

					boolean check = false;
					for (int i = 0; i < entryValueList.size(); ++i)
					{
						// Each entry value is parsed as an int and compared with the static
						// one-hand keypad setting; the first match is selected. A non-integer
						// entry value would make Integer.valueOf throw.
						if ((float) Integer.valueOf(entryValueList.get(i)).intValue() == MoAKey.mOneHandKeyPad)
						{
							mListPref_OneHandMode.setValueIndex(i);
							mListPref_OneHandMode.setSummary(entryList.get(i));
							check = true;
							break;
						}
					}
					
					if (check == false)
						mListPref_OneHandMode.setValueIndex(0);
				}

				mListPref_OneHandMode.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
					public boolean onPreferenceChange(Preference preference, Object newValue) {
						
						// Parsed before the null check on the keyboard instance, so a non-integer
						// value throws even when no keyboard is running. The values come from the
						// XML array plus the added "99".
						int iKeyPad = Integer.parseInt(newValue.toString());
						
						MoAKey moaKey = MoAKey.getInstance();
						
						if (moaKey != null)
						{
							CharSequence[] entries = mListPref_OneHandMode.getEntries();
							CharSequence[] entryValues = mListPref_OneHandMode.getEntryValues();
							
							String changedValue = newValue.toString();
							if (entries != null && entryValues != null &&
									entries.length > 0 && entries.length == entryValues.length)
							{
								for (int i = 0; i < entries.length; ++i)
								{
									if (entryValues[i].toString().equals(changedValue))
									{
										mListPref_OneHandMode.setSummary(entries[i]);
										break;
									}
								}
							}

							// Three cases: 0 restores the default key size, 99 applies the stored
							// user size, and any other number is stored as the one-hand keypad
							// value. For example, choosing "2" sets MoAKey.mOneHandKeyPad to 2
							// before the view is rebuilt.
							if (iKeyPad == 0)
							{
								moaKey.setKeySizeDefault();
							}
							else if (99 == iKeyPad)
							{
								moaKey.setKeySizeUserSetting();
							}
							else
							{
								MoAKey.mOneHandKeyPad = iKeyPad;
							}
								// apply keypad

							moaKey.forceApplyViewChanged();
						}

						return true;
					}
				});
			}
		}
		
		mCbPref_draginfo_custom_correct = (CheckBoxPreference) findPreference("pref_draginfo_config_use_custom");
		// The drag preset lives in the private moa_prefs file, which is separate from the default
		// preference file used by the rest of this screen.
		SharedPreferences mPrefs = this.getSharedPreferences("moa_prefs",Context.MODE_PRIVATE);
		
		mCbSystemFont = (CheckBoxPreference) findPreference("system_font_use");
		// Reloads the font on the live input view when one exists. Returning true lets the
		// framework store the new boolean.
		mCbSystemFont.setOnPreferenceChangeListener(new OnPreferenceChangeListener(){
			public boolean onPreferenceChange(Preference preference,
					Object newValue) {
				
				boolean bSetting = (Boolean)newValue;
	            MoAKey moaKey = MoAKey.getInstance();
	          
	            if (moaKey != null && moaKey.mInputView != null)
		        	moaKey.mInputView.loadFont(bSetting);

				return true;
			}
        });
		
		mDragPreset = mPrefs.getInt("pref_draginfo_config_num", 0);
		if(mCbPref_draginfo_custom_correct!=null)
		{
			// Looks the Korean input list up again in case the static field was not set. Its value
			// must parse as an integer, or parseInt throws.
			if (mListPreference_Korean_input_mode == null)
			{
				mListPreference_Korean_input_mode = (ListPreference) findPreference(PREFERENCE_KEY_KOREAN_QWERTY);
			}
	
			int korean_input_mode = Integer.parseInt(mListPreference_Korean_input_mode.getValue());
			
			// Values above 1 are the styles other than MoAKey ("0") and two-hand ("1") in
			// setKoreanSettingUpgrade's mapping, and they disable drag correction. For example,
			// "3" (CJI) disables the checkbox whatever the preset.
			if (korean_input_mode > 1)
			{
				mCbPref_draginfo_custom_correct.setEnabled(false);
			}
			else
			{
				if (0 == mDragPreset)
				{
					mCbPref_draginfo_custom_correct.setEnabled(true);
					mCbPref_draginfo_custom_correct.setTitle(R.string.dragconf_r_preset_correction);
					mCbPref_draginfo_custom_correct.setSummary(R.string.dragconf_r_preset_correction_summary);
				}
				else if (1 == mDragPreset)
				{
					mCbPref_draginfo_custom_correct.setEnabled(true);
					mCbPref_draginfo_custom_correct.setTitle(R.string.dragconf_l_preset_correction);
					mCbPref_draginfo_custom_correct.setSummary(R.string.dragconf_l_preset_correction_summary);
				}
				else 
				{
					mCbPref_draginfo_custom_correct.setEnabled(false);
				}
			}
		}

		// The FROM extra lets callers open this screen at a given entry. The first four values
		// open a sub-screen by simulating a click at that entry's position; the last two only
		// scroll the list to it.
		String launcher_option = getIntent().getStringExtra("FROM");
		if(launcher_option != null){
			if(launcher_option.equals("launcher")) {
				Preference launcher_option_pref = findPreference("moa_launcher_setting");
				PreferenceScreen ps = getPreferenceScreen();
				// Positions come from the root adapter, so only top-level entries can be found. If
				// the key is missing, findPreference returns null, no item equals it, and the loop
				// ends without action.
				ListAdapter la = ps.getRootAdapter();
				int l = la.getCount();

				for (int i = 0; i < l; i++) {
					if (la.getItem(i).equals(launcher_option_pref)) {
						// Passes the index found in the root adapter, so the screen performs the
						// same click a user tap on that row would.
						ps.onItemClick(null, null, i, 0);
						break;
					}
				}
			} else if(launcher_option.equals("commercial")) {
				Preference pref = findPreference("moa_user_sentence_setting");
				PreferenceScreen ps = getPreferenceScreen();
				ListAdapter la = ps.getRootAdapter();
				int l = la.getCount();

				for (int i = 0; i < l; i++) {
					if (la.getItem(i).equals(pref)) {
						ps.onItemClick(null, null, i, 0);
						break;
					}
				}
			} else if(launcher_option.equals("advsetting")) {
				Preference pref = findPreference("korean_input");
				PreferenceScreen ps = getPreferenceScreen();
				ListAdapter la = ps.getRootAdapter();
				int l = la.getCount();

				for (int i = 0; i < l; i++) {
					if (la.getItem(i).equals(pref)) {
						ps.onItemClick(null, null, i, 0);
						break;
					}
				}
			} else if(launcher_option.equals("spellchecker")) {
				Preference pref = findPreference("pref_spell_opt");
				PreferenceScreen ps = getPreferenceScreen();
				ListAdapter la = ps.getRootAdapter();
				int l = la.getCount();

				for (int i = 0; i < l; i++) {
					if (la.getItem(i).equals(pref)) {
						ps.onItemClick(null, null, i, 0);
						break;
					}
				}
			} else if(launcher_option.equals("urlsetting")) {
				Preference pref = findPreference("moa_surl_setting");
				PreferenceScreen ps = getPreferenceScreen();
				ListAdapter la = ps.getRootAdapter();
				int l = la.getCount();
				
				for (int i = 0; i < l; i++) {
					if (la.getItem(i).equals(pref)) {
						getListView().smoothScrollToPosition(i);
						break;
					}
				}
			} else if(launcher_option.equals("usersensetting")) {
				Preference pref = findPreference("moa_user_sentence_setting");
				PreferenceScreen ps = getPreferenceScreen();
				ListAdapter la = ps.getRootAdapter();
				int l = la.getCount();
				
				for (int i = 0; i < l; i++) {
					if (la.getItem(i).equals(pref)) {
						getListView().smoothScrollToPosition(i);
						break;
					}
				}
			}
		}
		
	}

	/**
	 * Refreshes the skin list from MoASkinFactory and selects the given value. It requires
	 * mListPreference_skin, which only onCreate assigns. setValue persists the choice, which also
	 * runs onSharedPreferenceChanged on a registered instance.
	 */
	public static void setSkinToSelectedID(int skinCount)
	{
		mListPreference_skin.setEntries(MoASkinFactory.skin_name);
		mListPreference_skin.setEntryValues(MoASkinFactory.skin_value);
		mListPreference_skin.setValue (Integer.toString(skinCount));
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	/**
	 * On phones other than medium- or TV-density ones, leaving the screen finishes it, so
	 * returning to the app opens a fresh instance. The font cache is reset on every pause before
	 * the superclass call.
	 */
	@Override
	public void onPause() {
		if(MoAConfig.CURRNET_DIVICE == MoAConfig.PHONE )
		{
		if(!MoAGlobalUtil.isMDPI(this.getWindow())&&!MoAGlobalUtil.isTVDPI(this.getWindow()))
		{
			finish();
		}
		}
		MoAFontCache mMoAFontCache = MoAFontCache.getInstance();
		if(mMoAFontCache!=null)
		{
			mMoAFontCache.reset();
		}
		
		super.onPause();
	}
	
	/**
	 * Reached only through handler message HANDLER_SHOW_PROGRESSBAR. A worker thread fetches the
	 * stored profile while a non-cancelable dialog blocks the screen, and its result is passed
	 * back through the handler.
	 */
	private void showProgressbar()
	{
		
		final ProgressDialog mSmarProgressDialog = new ProgressDialog(MoAOption.this);
		mSmarProgressDialog.setTitle(getText(R.string.moa_translate));
		mSmarProgressDialog.setMessage(getText(R.string.moa_translate_profile_load));
		mSmarProgressDialog.setIndeterminate(true);
		mSmarProgressDialog.setCancelable(false);

		new Thread(new Runnable() {
			public void run() {

				MoASmartFilter mMoAWebRequest = MoASmartFilter.getInstance();
				
				DataHelper mDataHelper = DataHelper.GetInstance();
				String deviceID = mDataHelper.getDeviceID(getApplicationContext());
				// Device IDs of two characters or fewer, or null ones, go straight to the error
				// toast without a network call.
				if(deviceID!=null&&deviceID.length()>2)
				{
					// The device ID is encrypted with WebSecu using DESede before being sent.
					// Success or failure of executeWeb both lead to the profile dialog, with an
					// empty text on failure.
					WebSecu mWebSecu = new WebSecu("DESede");
					String enc_ID = mWebSecu.getEnc_DES(deviceID);
					
					if(mMoAWebRequest.executeWeb(enc_ID))
					{
						mSmartfilterProfileText = mMoAWebRequest.getResult();
						MoAOption.this.handler.sendEmptyMessage(HANDLER_SHOW_INPUTDIALOG);
						mSmarProgressDialog.dismiss();
					}
					else
					{
						mSmartfilterProfileText = "";
						MoAOption.this.handler.sendEmptyMessage(HANDLER_SHOW_INPUTDIALOG);
						mSmarProgressDialog.dismiss();
					}
				}
				else
				{
					MoAOption.this.handler.sendEmptyMessage(HANDLER_SHOW_ERROR);
					mSmarProgressDialog.dismiss();
				}
			}
		}).start();

		mSmarProgressDialog.show();
	}

	
	/**
	 * Shows an editor prefilled with the fetched profile. Its three buttons save, cancel, or
	 * delete; save and delete run on worker threads behind progress dialogs.
	 */
	private void showInputProfileDialog()
	{
		LinearLayout linear = (LinearLayout) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.moa_myprofile_edit, null);
		final EditText editTextProfile = (EditText) linear.findViewById(R.id.smartfilter_myprofile);
		
		AlertDialog.Builder profileDialog = new AlertDialog.Builder(this);
		profileDialog.setView(linear);
		editTextProfile.setText(mSmartfilterProfileText);
		
		// Places the cursor at the end of prefilled text; for empty text there is nothing to move
		// past.
		if(mSmartfilterProfileText.length()>0)
		{
			editTextProfile.setSelection(mSmartfilterProfileText.length());
		}
		

		profileDialog.setPositiveButton(getString(R.string.spellchecker_save), new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				final String profileText = editTextProfile.getText().toString();
				
				// Accepted lengths are 3 to 99 characters inclusive. For example, "ab" (2) and a
				// 100-character text are rejected with a toast and nothing is sent.
				if(profileText.length()>99||profileText.length()<3)
				{
					Toast.makeText(MoAOption.this, getString(R.string.moa_translate_profile_length_err), Toast.LENGTH_LONG).show();
				}
				else
				{
				
					final ProgressDialog mSmarProgressDialog = new ProgressDialog(MoAOption.this);
					mSmarProgressDialog.setTitle(getText(R.string.moa_translate));
					mSmarProgressDialog.setMessage(getText(R.string.moa_translate_profile_save));
					mSmarProgressDialog.setIndeterminate(true);
					mSmarProgressDialog.setCancelable(false);

					new Thread(new Runnable() {
						public void run() {

							MoASmartFilter mMoAWebRequest = MoASmartFilter.getInstance();
							
							// Only a failed save reports through the handler. A successful save
							// just closes the progress dialog.
							if(mMoAWebRequest.executeProfileSave(profileText))
							{	
								
								mSmarProgressDialog.dismiss();
							}
							else
							{
								MoAOption.this.handler.sendEmptyMessage(HANDLER_SHOW_ERROR);
								mSmarProgressDialog.dismiss();
							}
						}
					}).start();

					mSmarProgressDialog.show();
				}
			}
		}).setNeutralButton(getText(R.string.spellchecker_cancel), new OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				
				dialog.dismiss();
				
			}
		}).setNegativeButton(getString(R.string.spellchecker_del), new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				{
					{
						final ProgressDialog mSmarProgressDialog = new ProgressDialog(MoAOption.this);
						mSmarProgressDialog.setTitle(getText(R.string.moa_translate));
						mSmarProgressDialog.setMessage(getText(R.string.moa_translate_update_progress));
						mSmarProgressDialog.setIndeterminate(true);
						mSmarProgressDialog.setCancelable(false);

						new Thread(new Runnable() {
							public void run() {

								MoASmartFilter mMoAWebRequest = MoASmartFilter.getInstance();
								// Removes the stored profile on the server side through
								// MoASmartFilter; as with save, only failure shows the toast.
								if(mMoAWebRequest.executeProfileRemove())
								{
									mSmarProgressDialog.dismiss();
								}
								else
								{
									MoAOption.this.handler.sendEmptyMessage(HANDLER_SHOW_ERROR);
									mSmarProgressDialog.dismiss();
								}
							}
						}).start();

							mSmarProgressDialog.show();
						}
					
				}
			}
		});

		profileDialog.show();
	
	}

	/**
	 * Enables or disables the update-period list, the update screen and the profile entry
	 * together. Each is skipped when missing.
	 */
	private void setSmartfilterEnabled(boolean enabled)
	{
		mSmartfilterUpdatePeriod = (ListPreference) findPreference("smartfilter_update_period");
		if (mSmartfilterUpdatePeriod != null)
			mSmartfilterUpdatePeriod.setEnabled(enabled);

		if (mSmartfilterUpdate != null)
			mSmartfilterUpdate.setEnabled(enabled);

		if (mSmartfilterMyprofile != null)
			mSmartfilterMyprofile.setEnabled(enabled);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {

		// Handles a completed back press, meaning the key was tracked and not canceled. Other keys
		// and canceled presses go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.isTracking()
				&& !event.isCanceled()) {

			// When the keyboard's current editor belongs to another package, the trainer's top and
			// main activities are also finished and their references in DataHelper cleared, so
			// back leaves all of them.
			if(MoAKey.getInstance() != null && MoAKey.getInstance().mAttribute!= null&&!MoAKey.getInstance().mAttribute.packageName.equals(this.getPackageName())){
				if(DataHelper.GetInstance().getTopActivity()!=null)
				{
					DataHelper.GetInstance().getTopActivity().finish();
					DataHelper.GetInstance().setTopActivity(null);
				}
				if(DataHelper.GetInstance().getMainActivity()!=null)
				{
					DataHelper.GetInstance().getMainActivity().finish();
					DataHelper.GetInstance().setMainActivity(null);
				}
			}
			finish();

			return true;
		}

		return super.onKeyUp(keyCode, event);
	}

	/**
	 * Created during instance construction on the UI thread, so it runs on the main looper. This
	 * lets worker threads show toasts and dialogs through sendEmptyMessage.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			if (msg.what == HANDLER_SHOW_ERROR) {
				Toast.makeText(MoAOption.this, getString(R.string.moa_translate_profile_fail), Toast.LENGTH_LONG).show();
			} else if (msg.what == HANDLER_SHOW_PROGRESSBAR) {
				showProgressbar();
			} else if (msg.what == HANDLER_SHOW_INPUTDIALOG) {
				showInputProfileDialog();
			}
			super.handleMessage(msg);
		}
	};

	Preference.OnPreferenceClickListener  launcherSeekbarclickListener = new Preference.OnPreferenceClickListener() {
		public boolean onPreferenceClick(Preference preference) {
			
			showTransparencySeekbar();
			
			return true;
		}
	};
	
	Preference.OnPreferenceClickListener spellCheckerListListener = new Preference.OnPreferenceClickListener() {
		public boolean onPreferenceClick(Preference preference) {
			
			// Without READ_EXTERNAL_STORAGE, the permission activity is launched and the
			// spell-checker screen is not opened on this click.
			if ( MoAKey.getInstance().lackPermission(Manifest.permission.READ_EXTERNAL_STORAGE) ) {
	        	requestPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
	        	return true;
	        }
			
			Intent intent = new Intent();
			intent.setClass(MoAOption.this, MoASpellCheckerPref.class);
			startActivity(intent);

			return true;
		}
	};

	Preference.OnPreferenceChangeListener spellCheckerActivateListener = new Preference.OnPreferenceChangeListener() {
		public boolean onPreferenceChange(Preference preference,
				Object newValue) {
			
			// The listener returns true even when permission is missing, so the checkbox still
			// changes. The default encrypted dictionary file is only created when the box is
			// turned on with permission present.
			if ( MoAKey.getInstance().lackPermission(Manifest.permission.READ_EXTERNAL_STORAGE) ) {
				requestPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
	        	return true;
	        }
			
			if((Boolean) newValue){
				MoASpellChecker.createDefaultEncDictFile();
			}

			return true;
		}
	};

	
	/**
	 * If the user agreed to the privacy policy the smart button can be
	 * toggled, otherwise the policy screen is shown.
	 */
	Preference.OnPreferenceChangeListener smartfilter_show_listener = new Preference.OnPreferenceChangeListener() {
		// Returns true in every branch, so the checkbox keeps its new value even when the policy
		// screen is shown instead of toggling the smart button.
		public boolean onPreferenceChange(Preference preference, Object newValue)
		{			
			MoAKey	moaKey = MoAKey.getInstance();

			if (moaKey != null && moaKey.isUserAgreedPrivacyPolicy() == true)
			{
				if((Boolean) newValue)
				{
					if (moaKey != null) {
						moaKey.setSmartButtonEnabled(true);
					}
				}
				else
				{
					if (moaKey != null) {
						moaKey.setSmartButtonEnabled(false);
					}
				}
			}
			else 
			{
				if(moaKey!=null)
				{
					moaKey.showSmartFilterPolicyByScreen();
				}
			}
			return true;
		}
	};	
	
	/**
	 * Empty input leaves the stored symbol unchanged. The summary is always reread from the data
	 * store, and returning false keeps the entry's own value from being stored. For example,
	 * entering "" leaves the previous symbol both stored and shown.
	 */
	Preference.OnPreferenceChangeListener userSymbol_1_clickListener = new Preference.OnPreferenceChangeListener() {
		public boolean onPreferenceChange(Preference preference, Object newValue) {

			if (preference.getKey().equals(PREFERENCE_KEY_USER_SYMBOL_1)) {
				String strNewValue = (String) newValue;
				if (strNewValue.equals("") == false)
				{// ignore empty input
					mMoAUserSymDataStore.set_user_sym_1(strNewValue,getApplicationContext());
				}
			}

			preference.setSummary(mMoAUserSymDataStore.get_user_sym_1(getApplicationContext()));
			return false;
		}
	};

	Preference.OnPreferenceChangeListener userSymbol_2_clickListener = new Preference.OnPreferenceChangeListener() {
		public boolean onPreferenceChange(Preference preference, Object newValue) {

			if (preference.getKey().equals(PREFERENCE_KEY_USER_SYMBOL_2)) {
				String strNewValue = (String) newValue;
				if (strNewValue.equals("") == false)
				{
					mMoAUserSymDataStore.set_user_sym_2(strNewValue,getApplicationContext());
				}
			}

			preference.setSummary(mMoAUserSymDataStore.get_user_sym_2(getApplicationContext()));
			return false;
		}
	};

	Preference.OnPreferenceChangeListener userSymbol_3_clickListener = new Preference.OnPreferenceChangeListener() {
		public boolean onPreferenceChange(Preference preference, Object newValue) {

			if (preference.getKey().equals(PREFERENCE_KEY_USER_SYMBOL_3)) {
				String strNewValue = (String) newValue;
				if (strNewValue.equals("") == false)
				{
					mMoAUserSymDataStore.set_user_sym_3(strNewValue,getApplicationContext());
				}
			}

			preference.setSummary(mMoAUserSymDataStore.get_user_sym_3(getApplicationContext()));
			return false;
		}
	};

	Preference.OnPreferenceChangeListener userSymbol_4_clickListener = new Preference.OnPreferenceChangeListener() {
		public boolean onPreferenceChange(Preference preference, Object newValue) {

			if (preference.getKey().equals(PREFERENCE_KEY_USER_SYMBOL_4)) {
				String strNewValue = (String) newValue;
				if (strNewValue.equals("") == false)
				{
					mMoAUserSymDataStore.set_user_sym_4(strNewValue,getApplicationContext());
				}
			}

			preference.setSummary(mMoAUserSymDataStore.get_user_sym_4(getApplicationContext()));
			return false;
		}
	};

	Preference.OnPreferenceChangeListener userSymbol_5_clickListener = new Preference.OnPreferenceChangeListener() {
		public boolean onPreferenceChange(Preference preference, Object newValue) {

			if (preference.getKey().equals(PREFERENCE_KEY_USER_SYMBOL_5)) {
				String strNewValue = (String) newValue;
				if (strNewValue.equals("") == false)
				{
					mMoAUserSymDataStore.set_user_sym_5(strNewValue,getApplicationContext());
				}
			}

			preference.setSummary(mMoAUserSymDataStore.get_user_sym_5(getApplicationContext()));
			return false;
		}
	};

	Preference.OnPreferenceChangeListener userSymbol_6_clickListener = new Preference.OnPreferenceChangeListener() {
		public boolean onPreferenceChange(Preference preference, Object newValue) {

			if (preference.getKey().equals(PREFERENCE_KEY_USER_SYMBOL_6)) {
				String strNewValue = (String) newValue;
				if (strNewValue.equals("") == false)
				{
					mMoAUserSymDataStore.set_user_sym_6(strNewValue,getApplicationContext());
				}
			}

			preference.setSummary(mMoAUserSymDataStore.get_user_sym_6(getApplicationContext()));
			return false;
		}
	};
	
	Preference.OnPreferenceChangeListener userSymbol_7_clickListener = new Preference.OnPreferenceChangeListener() {
		public boolean onPreferenceChange(Preference preference, Object newValue) {

			if (preference.getKey().equals(PREFERENCE_KEY_USER_SYMBOL_7)) {
				String strNewValue = (String) newValue;
				if (strNewValue.equals("") == false)
				{
					mMoAUserSymDataStore.set_user_sym_7(strNewValue,getApplicationContext());
				}
			}

			preference.setSummary(mMoAUserSymDataStore.get_user_sym_7(getApplicationContext()));
			return false;
		}
	};
	
	
	/**
	 * The two-hand symbol listeners follow the same pattern as the plain ones, writing to the
	 * two-hand slots of the data store.
	 */
	Preference.OnPreferenceChangeListener userSymbol_1_clickListener_twohand = new Preference.OnPreferenceChangeListener() {
		public boolean onPreferenceChange(Preference preference, Object newValue) {

			if (preference.getKey().equals(PREFERENCE_KEY_USER_SYMBOL_1_TWOHAND)) {
				String strNewValue = (String) newValue;
				if (strNewValue.equals("") == false)
				{
					mMoAUserSymDataStore.set_user_sym_1_twohand(strNewValue,getApplicationContext());
				}
			}

			preference.setSummary(mMoAUserSymDataStore.get_user_sym_1_twohand(getApplicationContext()));
			return false;
		}
	};
	
	Preference.OnPreferenceChangeListener userSymbol_2_clickListener_twohand = new Preference.OnPreferenceChangeListener() {
		public boolean onPreferenceChange(Preference preference, Object newValue) {

			if (preference.getKey().equals(PREFERENCE_KEY_USER_SYMBOL_2_TWOHAND)) {
				String strNewValue = (String) newValue;
				if (strNewValue.equals("") == false)
				{
					mMoAUserSymDataStore.set_user_sym_2_twohand(strNewValue,getApplicationContext());
				}
			}

			preference.setSummary(mMoAUserSymDataStore.get_user_sym_2_twohand(getApplicationContext()));
			return false;
		}
	};
	
	Preference.OnPreferenceChangeListener userSymbol_3_clickListener_twohand = new Preference.OnPreferenceChangeListener() {
		public boolean onPreferenceChange(Preference preference, Object newValue) {

			if (preference.getKey().equals(PREFERENCE_KEY_USER_SYMBOL_3_TWOHAND)) {
				String strNewValue = (String) newValue;
				if (strNewValue.equals("") == false)
				{
					mMoAUserSymDataStore.set_user_sym_3_twohand(strNewValue,getApplicationContext());
				}
			}

			preference.setSummary(mMoAUserSymDataStore.get_user_sym_3_twohand(getApplicationContext()));
			return false;
		}
	};
	
	Preference.OnPreferenceChangeListener userSymbol_4_clickListener_twohand = new Preference.OnPreferenceChangeListener() {
		public boolean onPreferenceChange(Preference preference, Object newValue) {

			if (preference.getKey().equals(PREFERENCE_KEY_USER_SYMBOL_4_TWOHAND)) {
				String strNewValue = (String) newValue;
				if (strNewValue.equals("") == false)
				{
					mMoAUserSymDataStore.set_user_sym_4_twohand(strNewValue,getApplicationContext());
				}
			}

			preference.setSummary(mMoAUserSymDataStore.get_user_sym_4_twohand(getApplicationContext()));
			return false;
		}
	};
	
	Preference.OnPreferenceChangeListener userSymbol_5_clickListener_twohand = new Preference.OnPreferenceChangeListener() {
		public boolean onPreferenceChange(Preference preference, Object newValue) {

			if (preference.getKey().equals(PREFERENCE_KEY_USER_SYMBOL_5_TWOHAND)) {
				String strNewValue = (String) newValue;
				if (strNewValue.equals("") == false)
				{
					mMoAUserSymDataStore.set_user_sym_5_twohand(strNewValue,getApplicationContext());
				}
			}

			preference.setSummary(mMoAUserSymDataStore.get_user_sym_5_twohand(getApplicationContext()));
			return false;
		}
	};
	
	Preference.OnPreferenceChangeListener userSymbol_6_clickListener_twohand = new Preference.OnPreferenceChangeListener() {
		public boolean onPreferenceChange(Preference preference, Object newValue) {

			if (preference.getKey().equals(PREFERENCE_KEY_USER_SYMBOL_6_TWOHAND)) {
				String strNewValue = (String) newValue;
				if (strNewValue.equals("") == false)
				{
					mMoAUserSymDataStore.set_user_sym_6_twohand(strNewValue,getApplicationContext());
				}
			}

			preference.setSummary(mMoAUserSymDataStore.get_user_sym_6_twohand(getApplicationContext()));
			return false;
		}
	};
	
	
	/**
	 * The CJI symbol listeners use the same ignore-empty, write, reread-summary pattern on the CJI
	 * slots.
	 */
	Preference.OnPreferenceChangeListener userSymbol_1_clickListener_cji = new Preference.OnPreferenceChangeListener() {
		public boolean onPreferenceChange(Preference preference, Object newValue) {

			if (preference.getKey().equals(PREFERENCE_KEY_USER_SYMBOL_1_CJI)) {
				String strNewValue = (String) newValue;
				if (strNewValue.equals("") == false)
				{
					mMoAUserSymDataStore.set_user_sym_1_cji(strNewValue,getApplicationContext());
				}
			}

			preference.setSummary(mMoAUserSymDataStore.get_user_sym_1_cji(getApplicationContext()));
			return false;
		}
	};
	
	Preference.OnPreferenceChangeListener userSymbol_2_clickListener_cji = new Preference.OnPreferenceChangeListener() {
		public boolean onPreferenceChange(Preference preference, Object newValue) {

			if (preference.getKey().equals(PREFERENCE_KEY_USER_SYMBOL_2_CJI)) {
				String strNewValue = (String) newValue;
				if (strNewValue.equals("") == false)
				{
					mMoAUserSymDataStore.set_user_sym_2_cji(strNewValue,getApplicationContext());
				}
			}

			preference.setSummary(mMoAUserSymDataStore.get_user_sym_2_cji(getApplicationContext()));
			return false;
		}
	};
	
	Preference.OnPreferenceChangeListener userSymbol_3_clickListener_cji = new Preference.OnPreferenceChangeListener() {
		public boolean onPreferenceChange(Preference preference, Object newValue) {

			if (preference.getKey().equals(PREFERENCE_KEY_USER_SYMBOL_3_CJI)) {
				String strNewValue = (String) newValue;
				if (strNewValue.equals("") == false)
				{
					mMoAUserSymDataStore.set_user_sym_3_cji(strNewValue,getApplicationContext());
				}
			}

			preference.setSummary(mMoAUserSymDataStore.get_user_sym_3_cji(getApplicationContext()));
			return false;
		}
	};
	
	Preference.OnPreferenceChangeListener userSymbol_4_clickListener_cji = new Preference.OnPreferenceChangeListener() {
		public boolean onPreferenceChange(Preference preference, Object newValue) {

			if (preference.getKey().equals(PREFERENCE_KEY_USER_SYMBOL_4_CJI)) {
				String strNewValue = (String) newValue;
				if (strNewValue.equals("") == false)
				{
					mMoAUserSymDataStore.set_user_sym_4_cji(strNewValue,getApplicationContext());
				}
			}

			preference.setSummary(mMoAUserSymDataStore.get_user_sym_4_cji(getApplicationContext()));
			return false;
		}
	};
	
	/**
	 * The Naragul symbol listeners use the same pattern on the Naragul slots.
	 */
	Preference.OnPreferenceChangeListener userSymbol_1_clickListener_naragul = new Preference.OnPreferenceChangeListener() {
		public boolean onPreferenceChange(Preference preference, Object newValue) {

			if (preference.getKey().equals(PREFERENCE_KEY_USER_SYMBOL_1_NARAGUL)) {
				String strNewValue = (String) newValue;
				if (strNewValue.equals("") == false)
				{
					mMoAUserSymDataStore.set_user_sym_1_naragul(strNewValue,getApplicationContext());
				}
			}

			preference.setSummary(mMoAUserSymDataStore.get_user_sym_1_naragul(getApplicationContext()));
			return false;
		}
	};
	
	Preference.OnPreferenceChangeListener userSymbol_2_clickListener_naragul = new Preference.OnPreferenceChangeListener() {
		public boolean onPreferenceChange(Preference preference, Object newValue) {

			if (preference.getKey().equals(PREFERENCE_KEY_USER_SYMBOL_2_NARAGUL)) {
				String strNewValue = (String) newValue;
				if (strNewValue.equals("") == false)
				{
					mMoAUserSymDataStore.set_user_sym_2_naragul(strNewValue,getApplicationContext());
				}
			}

			preference.setSummary(mMoAUserSymDataStore.get_user_sym_2_naragul(getApplicationContext()));
			return false;
		}
	};
	
	Preference.OnPreferenceChangeListener userSymbol_3_clickListener_naragul = new Preference.OnPreferenceChangeListener() {
		public boolean onPreferenceChange(Preference preference, Object newValue) {

			if (preference.getKey().equals(PREFERENCE_KEY_USER_SYMBOL_3_NARAGUL)) {
				String strNewValue = (String) newValue;
				if (strNewValue.equals("") == false)
				{
					mMoAUserSymDataStore.set_user_sym_3_naragul(strNewValue,getApplicationContext());
				}
			}

			preference.setSummary(mMoAUserSymDataStore.get_user_sym_3_naragul(getApplicationContext()));
			return false;
		}
	};
	
	Preference.OnPreferenceChangeListener userSymbol_4_clickListener_naragul = new Preference.OnPreferenceChangeListener() {
		public boolean onPreferenceChange(Preference preference, Object newValue) {

			if (preference.getKey().equals(PREFERENCE_KEY_USER_SYMBOL_4_NARAGUL)) {
				String strNewValue = (String) newValue;
				if (strNewValue.equals("") == false)
				{
					mMoAUserSymDataStore.set_user_sym_4_naragul(strNewValue,getApplicationContext());
				}
			}

			preference.setSummary(mMoAUserSymDataStore.get_user_sym_4_naragul(getApplicationContext()));
			return false;
		}
	};
	
	/**
	 * The Sky symbol listeners use the same pattern on the Sky slots.
	 */
	Preference.OnPreferenceChangeListener userSymbol_1_clickListener_sky = new Preference.OnPreferenceChangeListener() {
		public boolean onPreferenceChange(Preference preference, Object newValue) {

			if (preference.getKey().equals(PREFERENCE_KEY_USER_SYMBOL_1_SKY)) {
				String strNewValue = (String) newValue;
				if (strNewValue.equals("") == false)
				{
					mMoAUserSymDataStore.set_user_sym_1_sky(strNewValue,getApplicationContext());
				}
			}

			preference.setSummary(mMoAUserSymDataStore.get_user_sym_1_sky(getApplicationContext()));
			return false;
		}
	};
	
	Preference.OnPreferenceChangeListener userSymbol_2_clickListener_sky = new Preference.OnPreferenceChangeListener() {
		public boolean onPreferenceChange(Preference preference, Object newValue) {

			if (preference.getKey().equals(PREFERENCE_KEY_USER_SYMBOL_2_SKY)) {
				String strNewValue = (String) newValue;
				if (strNewValue.equals("") == false)
				{
					mMoAUserSymDataStore.set_user_sym_2_sky(strNewValue,getApplicationContext());
				}
			}

			preference.setSummary(mMoAUserSymDataStore.get_user_sym_2_sky(getApplicationContext()));
			return false;
		}
	};
	
	Preference.OnPreferenceChangeListener userSymbol_3_clickListener_sky = new Preference.OnPreferenceChangeListener() {
		public boolean onPreferenceChange(Preference preference, Object newValue) {

			if (preference.getKey().equals(PREFERENCE_KEY_USER_SYMBOL_3_SKY)) {
				String strNewValue = (String) newValue;
				if (strNewValue.equals("") == false)
				{
					mMoAUserSymDataStore.set_user_sym_3_sky(strNewValue,getApplicationContext());
				}
			}

			preference.setSummary(mMoAUserSymDataStore.get_user_sym_3_sky(getApplicationContext()));
			return false;
		}
	};
	
	Preference.OnPreferenceChangeListener userSymbol_4_clickListener_sky = new Preference.OnPreferenceChangeListener() {
		public boolean onPreferenceChange(Preference preference, Object newValue) {

			if (preference.getKey().equals(PREFERENCE_KEY_USER_SYMBOL_4_SKY)) {
				String strNewValue = (String) newValue;
				if (strNewValue.equals("") == false)
				{
					mMoAUserSymDataStore.set_user_sym_4_sky(strNewValue,getApplicationContext());
				}
			}

			preference.setSummary(mMoAUserSymDataStore.get_user_sym_4_sky(getApplicationContext()));
			return false;
		}
	};
	
	/**
	 * Plain sentence listener for slot 1. Empty text is ignored, and the summary always comes from
	 * the stored sentence.
	 */
	Preference.OnPreferenceChangeListener userSentence_1_clickListener = new Preference.OnPreferenceChangeListener() {
		public boolean onPreferenceChange(Preference preference, Object newValue) {

			if (preference.getKey().equals(PREFERENCE_KEY_USER_SENTENCE_1)) {
				String strNewValue = (String) newValue;
				if (strNewValue.equals("") == false)
				{
					mMoAUserSymDataStore.set_user_sentence_1(strNewValue,getApplicationContext());
				}
			}

			preference.setSummary(mMoAUserSymDataStore.get_user_sentence_1(getApplicationContext()));
			return false;
		}
	};

	Preference.OnPreferenceChangeListener userSentence_2_clickListener = new Preference.OnPreferenceChangeListener() {
		public boolean onPreferenceChange(Preference preference, Object newValue) {

			if (preference.getKey().equals(PREFERENCE_KEY_USER_SENTENCE_2)) {
				String strNewValue = (String) newValue;
				if (strNewValue.equals("") == false)
				{
					mMoAUserSymDataStore.set_user_sentence_2(strNewValue,getApplicationContext());
				}
			}

			preference.setSummary(mMoAUserSymDataStore.get_user_sentence_2(getApplicationContext()));
			return false;
		}
	};

	Preference.OnPreferenceChangeListener userSentence_3_clickListener = new Preference.OnPreferenceChangeListener() {
		public boolean onPreferenceChange(Preference preference, Object newValue) {

			if (preference.getKey().equals(PREFERENCE_KEY_USER_SENTENCE_3)) {
				String strNewValue = (String) newValue;
				if (strNewValue.equals("") == false)
				{
					mMoAUserSymDataStore.set_user_sentence_3(strNewValue,getApplicationContext());
				}
			}

			preference.setSummary(mMoAUserSymDataStore.get_user_sentence_3(getApplicationContext()));
			return false;
		}
	};

	Preference.OnPreferenceChangeListener userSentence_4_clickListener = new Preference.OnPreferenceChangeListener() {
		public boolean onPreferenceChange(Preference preference, Object newValue) {

			if (preference.getKey().equals(PREFERENCE_KEY_USER_SENTENCE_4)) {
				String strNewValue = (String) newValue;
				if (strNewValue.equals("") == false)
				{
					mMoAUserSymDataStore.set_user_sentence_4(strNewValue,getApplicationContext());
				}
			}

			preference.setSummary(mMoAUserSymDataStore.get_user_sentence_4(getApplicationContext()));
			return false;
		}
	};
	
	
	/**
	 * Writes to the same sentence slot as the plain listener, so the change also appears in the
	 * plain and common groups the next time their summaries are read.
	 */
	Preference.OnPreferenceChangeListener userSentence_1_clickListener_twohand = new Preference.OnPreferenceChangeListener() {
		public boolean onPreferenceChange(Preference preference, Object newValue) {

			if (preference.getKey().equals(PREFERENCE_KEY_USER_SENTENCE_1_TWOHAND)) {
				String strNewValue = (String) newValue;
				if (strNewValue.equals("") == false)
				{
					mMoAUserSymDataStore.set_user_sentence_1(strNewValue,getApplicationContext());
				}
			}

			preference.setSummary(mMoAUserSymDataStore.get_user_sentence_1(getApplicationContext()));
			return false;
		}
	};

	Preference.OnPreferenceChangeListener userSentence_2_clickListener_twohand = new Preference.OnPreferenceChangeListener() {
		public boolean onPreferenceChange(Preference preference, Object newValue) {

			if (preference.getKey().equals(PREFERENCE_KEY_USER_SENTENCE_2_TWOHAND)) {
				String strNewValue = (String) newValue;
				if (strNewValue.equals("") == false)
				{
					mMoAUserSymDataStore.set_user_sentence_2(strNewValue,getApplicationContext());
				}
			}

			preference.setSummary(mMoAUserSymDataStore.get_user_sentence_2(getApplicationContext()));
			return false;
		}
	};

	Preference.OnPreferenceChangeListener userSentence_3_clickListener_twohand = new Preference.OnPreferenceChangeListener() {
		public boolean onPreferenceChange(Preference preference, Object newValue) {

			if (preference.getKey().equals(PREFERENCE_KEY_USER_SENTENCE_3_TWOHAND)) {
				String strNewValue = (String) newValue;
				if (strNewValue.equals("") == false)
				{
					mMoAUserSymDataStore.set_user_sentence_3(strNewValue,getApplicationContext());
				}
			}

			preference.setSummary(mMoAUserSymDataStore.get_user_sentence_3(getApplicationContext()));
			return false;
		}
	};

	Preference.OnPreferenceChangeListener userSentence_4_clickListener_twohand = new Preference.OnPreferenceChangeListener() {
		public boolean onPreferenceChange(Preference preference, Object newValue) {

			if (preference.getKey().equals(PREFERENCE_KEY_USER_SENTENCE_4_TWOHAND)) {
				String strNewValue = (String) newValue;
				if (strNewValue.equals("") == false)
				{
					mMoAUserSymDataStore.set_user_sentence_4(strNewValue,getApplicationContext());
				}
			}

			preference.setSummary(mMoAUserSymDataStore.get_user_sentence_4(getApplicationContext()));
			return false;
		}
	};
	

	/**
	 * The common group shares the same four slots; only the key check differs from the plain and
	 * two-hand listeners.
	 */
	Preference.OnPreferenceChangeListener userSentence_1_clickListener_common = new Preference.OnPreferenceChangeListener() {
		public boolean onPreferenceChange(Preference preference, Object newValue) {

			if (preference.getKey().equals(PREFERENCE_KEY_USER_SENTENCE_1_COMMON)) {
				String strNewValue = (String) newValue;
				if (strNewValue.equals("") == false)
				{
					mMoAUserSymDataStore.set_user_sentence_1(strNewValue,getApplicationContext());
				}
			}

			preference.setSummary(mMoAUserSymDataStore.get_user_sentence_1(getApplicationContext()));
			return false;
		}
	};

	Preference.OnPreferenceChangeListener userSentence_2_clickListener_common = new Preference.OnPreferenceChangeListener() {
		public boolean onPreferenceChange(Preference preference, Object newValue) {

			if (preference.getKey().equals(PREFERENCE_KEY_USER_SENTENCE_2_COMMON)) {
				String strNewValue = (String) newValue;
				if (strNewValue.equals("") == false)
				{
					mMoAUserSymDataStore.set_user_sentence_2(strNewValue,getApplicationContext());
				}
			}

			preference.setSummary(mMoAUserSymDataStore.get_user_sentence_2(getApplicationContext()));
			return false;
		}
	};

	Preference.OnPreferenceChangeListener userSentence_3_clickListener_common = new Preference.OnPreferenceChangeListener() {
		public boolean onPreferenceChange(Preference preference, Object newValue) {

			if (preference.getKey().equals(PREFERENCE_KEY_USER_SENTENCE_3_COMMON)) {
				String strNewValue = (String) newValue;
				if (strNewValue.equals("") == false)
				{
					mMoAUserSymDataStore.set_user_sentence_3(strNewValue,getApplicationContext());
				}
			}

			preference.setSummary(mMoAUserSymDataStore.get_user_sentence_3(getApplicationContext()));
			return false;
		}
	};

	Preference.OnPreferenceChangeListener userSentence_4_clickListener_common = new Preference.OnPreferenceChangeListener() {
		public boolean onPreferenceChange(Preference preference, Object newValue) {

			if (preference.getKey().equals(PREFERENCE_KEY_USER_SENTENCE_4_COMMON)) {
				String strNewValue = (String) newValue;
				if (strNewValue.equals("") == false)
				{
					mMoAUserSymDataStore.set_user_sentence_4(strNewValue,getApplicationContext());
				}
			}

			preference.setSummary(mMoAUserSymDataStore.get_user_sentence_4(getApplicationContext()));
			return false;
		}
	};
	
	/**
	 * Empty until a docking mode is picked in this session. checkEnableSeekUIMove then falls back
	 * to the running keyboard's handler mode.
	 */
	private String mCurrentDockingMode = "";
	
	Preference.OnPreferenceChangeListener launcherUseCBListener = new Preference.OnPreferenceChangeListener() {
		public boolean onPreferenceChange(Preference preference, Object newValue) {

			Preference mPrefDockingMode = findPreference(PREFERENCE_LAUNCHER_DOCKING_MODE);
			Preference mPrefDockingSide = findPreference(PREF_LAUNCHER_HANDLER_DOCKING_POSITION);
			Preference mPrefSeekbar = findPreference(PREFERENCE_LAUNCHER_HANDLER_SEEKBAR);
			boolean bEnable = (Boolean) newValue;

			// Turning the launcher on without overlay permission opens the system settings screen
			// and returns false, so the checkbox stays off. onActivityResult later writes the key
			// once the user returns.
			if ( bEnable == true ) {
				
				if ( getWindowOverlayPermission() == false) { /* Overlay permission */
					Uri packageUri = Uri.fromParts("package", getPackageName(), null); 
					Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, packageUri); 
					startActivityForResult(intent, PERMISSION_REQUEST_NUM);
					return false; 
				}
				else {
					// With permission already present, the keyboard registers its contact content
					// before the launcher sub-settings are enabled.
					MoAKey.getInstance().registerContactContent();
				}
			}
			
			// Enables or disables the three launcher sub-settings together and returns true so the
			// checkbox stores its new state.
			if ( bEnable == true ) {
				mPrefDockingMode.setEnabled(true);
				mPrefDockingSide.setEnabled(true);
				mPrefSeekbar.setEnabled(true);
			}
			else {
				mPrefDockingMode.setEnabled(false);
				mPrefDockingSide.setEnabled(false);
				mPrefSeekbar.setEnabled(false);
			}
			
			return true;
		}
	};
		
	Preference.OnPreferenceClickListener  aboutclickListener = new Preference.OnPreferenceClickListener() {
		public boolean onPreferenceClick(Preference preference) {

			Intent intent = new Intent();
			intent.setClass(MoAOption.this, MoAAbout.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// Opens the about screen for a result with request code 0.
			startActivityForResult(intent, 0);

			return true;
		}
	};

	Preference.OnPreferenceClickListener  InputMethodclickListener = new Preference.OnPreferenceClickListener() {
		public boolean onPreferenceClick(Preference preference) {
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			// Shows the system keyboard picker so the user can switch input methods from here.
			imm.showInputMethodPicker();
			return true;
		}
	};

	Preference.OnPreferenceClickListener onTrainerLinkClickedListener = new Preference.OnPreferenceClickListener() {
		public boolean onPreferenceClick(Preference preference) {
			Intent intent = new Intent(MoAOption.this, MainActivity.class);
			// This screen is finished before the trainer's MainActivity starts with CLEAR_TOP, so
			// back from the trainer does not return here.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			MoAOption.this.finish();
			MoAOption.this.startActivity(intent);
			return true;
		}
	};

	Preference.OnPreferenceClickListener storeSettingDataclickListener = new Preference.OnPreferenceClickListener() {
		public boolean onPreferenceClick(Preference preference) {

			// The store and restore entries share openUserDataDlg; the flag selects the title, the
			// explanation page and the MoAKey call.
			openUserDataDlg(true);

			return true;
		}
	};

	Preference.OnPreferenceClickListener restoreSettingDataclickListener = new Preference.OnPreferenceClickListener() {
		public boolean onPreferenceClick(Preference preference) {

			openUserDataDlg(false);

			return true;
		}
	};

	Preference.OnPreferenceClickListener initializeSettingDataclickListener = new Preference.OnPreferenceClickListener() {
		public boolean onPreferenceClick(Preference preference) {

			AlertDialog.Builder dialog = new AlertDialog.Builder(MoAOption.this);
			dialog.setMessage(R.string.setting_data_init_ask);
			dialog.setPositiveButton(R.string.ok, new OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

							// Resets all user settings through the keyboard, then restarts this
							// screen so every entry rereads its value.
							MoAKey.getInstance().initializeUserSettingData();
							
							restartActivity();
						}
					});
			dialog.setNegativeButton(R.string.cancel, new OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});
			AlertDialog alert = dialog.create();
			alert.show();

			return true;
		}
	};
	
	Preference.OnPreferenceClickListener  twitterclickListener = new Preference.OnPreferenceClickListener() {
		public boolean onPreferenceClick(Preference preference) {

			// Opens an external link with ACTION_VIEW; the system picks the app that handles it.
			Uri link = Uri.parse("http://twitter.example/keyboardapp");
			Intent intent = new Intent(Intent.ACTION_VIEW, link);
			startActivity(intent);

			return true;
		}
	};

	Preference.OnPreferenceClickListener  facebookclickListener = new Preference.OnPreferenceClickListener() {
		public boolean onPreferenceClick(Preference preference) {

			Uri link = Uri.parse("http://www.facebook.example/keyboardapp");
			Intent intent = new Intent(Intent.ACTION_VIEW, link);
			startActivity(intent);

			return true;
		}
	};

	/**
	 * Returns true after setValue, so the framework also writes the same value.
	 */
	Preference.OnPreferenceChangeListener onPredictionChangeListener = new OnPreferenceChangeListener() {
		public boolean onPreferenceChange(Preference preference, Object newValue) {
			ListPreference mChangeList = (ListPreference) preference;
			mChangeList.setValue(((String) newValue));
			mChangeList.setSummary(mChangeList.getEntry());
			return true;
		}
	};

	Preference.OnPreferenceClickListener  updateclickListener = new Preference.OnPreferenceClickListener() {
		public boolean onPreferenceClick(Preference preference) {

			// Opens the store details page for this package through a market URI.
			Uri link = Uri.parse("market://details?id=org.jalbetor.app.MoAKey");
			Intent intent = new Intent(Intent.ACTION_VIEW, link);
			startActivity(intent);

			return true;
		}
	};

	Preference.OnPreferenceClickListener  userMovieclickListener = new Preference.OnPreferenceClickListener() {
		public boolean onPreferenceClick(Preference preference) {

			Uri link = Uri.parse("http://www.youtube.com/results?search_query=%EB%AA%A8%EC%95%84%ED%82%A4");
			Intent intent = new Intent(Intent.ACTION_VIEW, link);
			startActivity(intent);

			return true;
		}
	};

	Preference.OnPreferenceClickListener  skinDownloadclickListener = new Preference.OnPreferenceClickListener() {
		public boolean onPreferenceClick(Preference preference) {

			// The store search URI comes from a string resource rather than being built here.
			Uri link = Uri.parse(getText(R.string.market_search_moakey).toString());
			Intent intent = new Intent(Intent.ACTION_VIEW, link);
			startActivity(intent);

			return true;
		}
	};

	Preference.OnPreferenceClickListener  skinGalleryClickListener = new Preference.OnPreferenceClickListener() {
		public boolean onPreferenceClick(Preference preference) {

			Intent intent = new Intent();
			intent.setClass(MoAOption.this, MoASkinCustomImage.class);
			// The gallery and camera entries open the same custom-skin activity; the mode extra, 0
			// or 1, tells them apart.
			intent.putExtra("mode", 0);
			startActivity(intent);

			return true;
		}
	};

	Preference.OnPreferenceClickListener  skinCameraClickListener = new Preference.OnPreferenceClickListener() {
		public boolean onPreferenceClick(Preference preference) {

			Intent intent = new Intent();
			intent.setClass(MoAOption.this, MoASkinCustomImage.class);
			intent.putExtra("mode", 1);
			startActivity(intent);

			return true;
		}
	};

	Preference.OnPreferenceClickListener  smartFilterUpdate = new Preference.OnPreferenceClickListener() {
		public boolean onPreferenceClick(Preference preference) {

			// Runs updateWeb on a worker thread behind a non-cancelable progress dialog. Only
			// failure reports through the handler.
			final ProgressDialog mSmarProgressDialog = new ProgressDialog(MoAOption.this);
			mSmarProgressDialog.setTitle(getText(R.string.moa_translate));
			mSmarProgressDialog.setMessage(getText(R.string.moa_translate_update_progress));
			mSmarProgressDialog.setIndeterminate(true);
			mSmarProgressDialog.setCancelable(false);

			new Thread(new Runnable() {
				public void run() {

					MoASmartFilter mMoAWebRequest = MoASmartFilter.getInstance();
					
					if(mMoAWebRequest.updateWeb())
					{
						mSmarProgressDialog.dismiss();
					}
					else
					{
						MoAOption.this.handler.sendEmptyMessage(HANDLER_SHOW_ERROR);
						mSmarProgressDialog.dismiss();
					}

				}
			}).start();

			mSmarProgressDialog.show();
			return true;
		}
	};

	Preference.OnPreferenceClickListener  smartFilterHelp = new Preference.OnPreferenceClickListener() {
		public boolean onPreferenceClick(Preference preference) {

		      Intent intent = new Intent(); 
		      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		      intent.setClass(MoAOption.this, MoASmartFilterAbout.class);
		      startActivity(intent);
			
			// Opens the smart filter help screen in a new task; returning false lets default click
			// handling continue.
			return false;
		}               
	};

	
	Preference.OnPreferenceClickListener  registerMyProfile = new Preference.OnPreferenceClickListener() {
		public boolean onPreferenceClick(Preference preference) {
			
			// Posts a message instead of calling showProgressbar directly, so the fetch starts
			// from the handler on the UI thread.
			handler.sendEmptyMessage(HANDLER_SHOW_PROGRESSBAR);
			
			return true;
		}
	};


	Preference.OnPreferenceClickListener onClickShareMoakey = new Preference.OnPreferenceClickListener() {

		@Override
		public boolean onPreferenceClick(Preference preference) {
			// Shares a fixed text message through the system share chooser using ACTION_SEND with
			// plain text.
			Intent intent = new Intent(android.content.Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(android.content.Intent.EXTRA_TEXT,getString(R.string.moa_share_moakey_msg));
			startActivity(intent);
			return true;
		}
	};


	/**
	 * True only when the screen density equals DisplayMetrics.DENSITY_MEDIUM (160 dpi); an hdpi
	 * screen returns false.
	 */
	public static boolean isMDPI(Window window) {

		DisplayMetrics mMetrics = new DisplayMetrics();
		window.getWindowManager().getDefaultDisplay().getMetrics(mMetrics);

		if (mMetrics.densityDpi == DisplayMetrics.DENSITY_MEDIUM) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * True only when the screen density equals DisplayMetrics.DENSITY_TV (213 dpi).
	 */
	public static boolean isTVDPI(Window window)
	{

		DisplayMetrics mMetrics = new DisplayMetrics();
		window.getWindowManager().getDefaultDisplay().getMetrics(mMetrics);

		if (mMetrics.densityDpi == DisplayMetrics.DENSITY_TV) {
			return true;
		} else {
			return false;
		}
	}

	
	/**
	 * Disables all six style categories, then enables the one matching the stored value: "0"
	 * MoAKey, "1" two-hand, "2" QWERTY, "3" CJI, "4" Sky, "5" Naragul. Any other value leaves all
	 * disabled. The common category is not touched here.
	 */
	public void setKoreanSettingUpgrade() {

		mListPreference_Korean_input_mode = (ListPreference) findPreference(PREFERENCE_KEY_KOREAN_QWERTY);
		String korean_setting_upgrade = mListPreference_Korean_input_mode.getValue();
						
		mPreferenceCategory = (PreferenceCategory) findPreference(PREFERENCE_MOAKEY_MODE);
		mPreferenceCategory.setEnabled(false);

		mPreferenceCategory = (PreferenceCategory) findPreference(PREFERENCE_TWOHANDMOAKEY_MODE);
		mPreferenceCategory.setEnabled(false);

		mPreferenceCategory = (PreferenceCategory) findPreference(PREFERENCE_QWERTY_MODE);
		// Of the six categories, only the QWERTY one is null-checked; the others are assumed
		// present in the XML.
		if(mPreferenceCategory != null)
		mPreferenceCategory.setEnabled(false);

		mPreferenceCategory = (PreferenceCategory) findPreference(PREFERENCE_CJI_MODE);
		mPreferenceCategory.setEnabled(false);

		mPreferenceCategory = (PreferenceCategory) findPreference(PREFERENCE_NARAGUL_MODE);
		mPreferenceCategory.setEnabled(false);
		
		mPreferenceCategory = (PreferenceCategory) findPreference(PREFERENCE_SKY_MODE);
		mPreferenceCategory.setEnabled(false);
		
		
		if(korean_setting_upgrade.equalsIgnoreCase("0"))
		{
			mPreferenceCategory = (PreferenceCategory) findPreference(PREFERENCE_MOAKEY_MODE);
			mPreferenceCategory.setEnabled(true);
		}
			
		if(korean_setting_upgrade.equalsIgnoreCase("1"))
		{
			mPreferenceCategory = (PreferenceCategory) findPreference(PREFERENCE_TWOHANDMOAKEY_MODE);
			mPreferenceCategory.setEnabled(true);
		}

		if(korean_setting_upgrade.equalsIgnoreCase("2"))
		{
			mPreferenceCategory = (PreferenceCategory) findPreference(PREFERENCE_QWERTY_MODE);
			if(mPreferenceCategory != null)
			mPreferenceCategory.setEnabled(true);
		}

		if(korean_setting_upgrade.equalsIgnoreCase("3"))
		{
			mPreferenceCategory = (PreferenceCategory) findPreference(PREFERENCE_CJI_MODE);
			mPreferenceCategory.setEnabled(true);
		}

		if(korean_setting_upgrade.equalsIgnoreCase("4"))
		{
			mPreferenceCategory = (PreferenceCategory) findPreference(PREFERENCE_SKY_MODE);
			mPreferenceCategory.setEnabled(true);
		}

		if(korean_setting_upgrade.equalsIgnoreCase("5"))
		{
			mPreferenceCategory = (PreferenceCategory) findPreference(PREFERENCE_NARAGUL_MODE);
			mPreferenceCategory.setEnabled(true);
		}
	}

	/**
	 * Ignores which key changed and recomputes both skin-dependent enables on every write, using
	 * the same rules as onCreate: above 2 for the label colour, equal to CUSTOM_SKIN_IN_USE for
	 * transparency.
	 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		
		
		SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		String sValue = mPrefs.getString(	PREFERENCE_KEY_SKIN, "1");
		int num = Integer.parseInt(sValue);
		if(num>2)
		{
		mCbPref_customskin_label_color.setEnabled(true);
		}
		else
		{
		mCbPref_customskin_label_color.setEnabled(false);	
		}
		
		if (CUSTOM_SKIN_IN_USE == Integer.parseInt(mPrefs.getString(PREFERENCE_KEY_SKIN, "1"))) {
			mListPreference_skin_transparent.setEnabled(true);
		}
		else {
			mListPreference_skin_transparent.setEnabled(false);
		}
		
	}
	
	/**
	 * Checks storage permission first; without it, only the permission activity is started.
	 * Otherwise a dialog shows a bundled HTML page explaining the store or restore action.
	 */
	private void openUserDataDlg(boolean isStore) 
	{
		if ( MoAKey.getInstance().lackPermission(Manifest.permission.READ_EXTERNAL_STORAGE) ) {
        	requestPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        	return;
        }
		
		AlertDialog.Builder dialog = new AlertDialog.Builder(MoAOption.this);
		if (isStore == true)
			dialog.setTitle(R.string.setting_data_save);
		else
			dialog.setTitle(R.string.setting_data_restore);

		final WebView wv = new WebView(MoAOption.this);
		if (isStore == true)
			wv.loadUrl("file:///android_asset/setting_data_save.html");
		else
			wv.loadUrl("file:///android_asset/setting_data_restore.html");
		
		wv.setHorizontalScrollBarEnabled(false);
		// Keeps link navigation inside the dialog's WebView instead of handing it to another app.
		wv.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					view.loadUrl(url);
					return true;
				}
		});

		dialog.setView(wv);
		dialog.setPositiveButton(R.string.ok,	new OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The WebView is destroyed on both buttons once the dialog closes. Only a
						// restore restarts the screen, because stored values have changed
						// underneath it.
						dialog.dismiss();
						wv.destroy();
						
						if (isStore == true)
							MoAKey.getInstance().storeUserSettingData();
						else {
							MoAKey.getInstance().restoreUserSettingData();
							
							restartActivity();
						}
					}
				});
		dialog.setNegativeButton(R.string.cancel, new OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						wv.destroy();
					}
				});
		// The dialog can only be closed with its buttons, so the WebView is always destroyed
		// through one of them.
		dialog.setCancelable(false);
		dialog.create().show();
	}

	private void showTransparencySeekbar() {
		
		// Without the launcher handler window there is nothing to adjust, so a toast is shown and
		// no dialog opens.
		if ( MoALauncherHandlerWindow.getInstance() == null ) {
			Toast.makeText(MoAOption.this, R.string.noti_force_keyboard_show, Toast.LENGTH_SHORT).show();
			return;
		}
			
		// The dialog starts from the window's current alpha and auto setting, so changes made
		// earlier but not applied with OK are dropped on reopening.
		mSeekValue = MoALauncherHandlerWindow.getInstance().getHandlerAlphaValue();
		mSeekAuto = MoALauncherHandlerWindow.getInstance().getHandlerAutoAlphaEnable();
		
		AlertDialog.Builder dialog = new AlertDialog.Builder(MoAOption.this);
		View layout = getLayoutInflater().inflate(R.layout.seekbar_launcher_handler, null);
		
		dialog.setIcon(R.drawable.moa);
		dialog.setView(layout);
		
		dialog.setPositiveButton(R.string.ok, new OnClickListener() {
			public void onClick(DialogInterface dialog,int which) { 
			
				// Applies the chosen alpha only on OK and updates the entry's summary to the same
				// percentage. Cancel leaves the window unchanged.
				MoALauncherHandlerWindow.getInstance().adoptAlphaToHandler(mSeekValue);
				
				String strSummary = getText(R.string.launcher_handler_seekbar_value) + String.valueOf(mSeekValue) + "%";
				mLauncherTransparency.setSummary(strSummary);
			}
		});
         
		dialog.setNegativeButton(R.string.cancel, new OnClickListener() {
			public void onClick(DialogInterface dialog,int which) {
            	 
			}
		});
		
		   
		dialog.setTitle(R.string.launcher_handler_seekbar);
		
		SeekBar sbSeekUI = (SeekBar)layout.findViewById(R.id.seekUI);
		CheckBox cbAutoTransparency = (CheckBox)layout.findViewById(R.id.seekCheckbox);
		
		tvSeekValue = (TextView)layout.findViewById(R.id.seekValue);
		
		tvSeekValue.setText(getText(R.string.launcher_handler_seekbar_value) + String.valueOf(mSeekValue) + "%");
		
		// The bar covers 0 to 100, matching the percentage shown in the summary.
		sbSeekUI.setMax(100);
		sbSeekUI.setProgress(mSeekValue);
		sbSeekUI.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) 
			{ 
				if ( checkEnableSeekUIMove(progress) == true ) {
					mSeekValue = progress;
	                tvSeekValue.setText(getText(R.string.launcher_handler_seekbar_value) + String.valueOf(progress) + "%");
				}
				else {
					// A move that checkEnableSeekUIMove refuses snaps the bar back to the last
					// accepted value. The explanatory toast is shown only the first time in this
					// activity's life.
					seekBar.setProgress(mSeekValue);
					
					if ( progressSeekExecuteOneTime == false ) {
						progressSeekExecuteOneTime = true;
						Toast.makeText(MoAOption.this, getString(R.string.handler_transparency_adjust_disable), Toast.LENGTH_SHORT).show();
					}						
				}
			}       
        });
		
		cbAutoTransparency.setChecked(mSeekAuto);
		cbAutoTransparency.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			      
			      // The auto-transparency switch takes effect immediately, on both the handler
			      // window and the keyboard, without waiting for OK.
			      mSeekAuto = isChecked;
			      MoALauncherHandlerWindow.getInstance().setHandlerAutoAlphaEnable(isChecked);
			      MoAKey.getInstance().setLauncherHandlerTransparencyAuto(isChecked);
			}
		});

		AlertDialog alertDlg = dialog.create();
		alertDlg.show();
	}
	
	private boolean checkEnableSeekUIMove(int progress) {
		// Movement is allowed above 30%, or when docking mode is not "1". With no mode chosen this
		// session, the keyboard's handler mode is used instead. For example, with mode "1",
		// dragging to 25 returns false while 31 returns true.
		return ( (!mCurrentDockingMode.equals("1") && (!mCurrentDockingMode.equals("") || MoAKey.getInstance().getLauncherHandlerMode() != 1)) || progress > 30 );
	}

	private void restartActivity()
	{
		// Without a launching intent there is nothing to restart with, so the screen is left open.
		if (getIntent() == null)
			return;
			
		finish();
		Intent restartIntent = null;

		// From Honeycomb on, makeRestartActivityTask builds a fresh task rooted at this component.
		// Older versions reuse the original intent with CLEAR_TOP and NEW_TASK.
		if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ) {
			restartIntent = Intent.makeRestartActivityTask(getIntent().getComponent());
			restartIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}
		else {
			restartIntent = getIntent();
			restartIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		
		if (restartIntent != null)
			startActivity(restartIntent);
	}
	
	public static boolean getWindowOverlayPermission() {

		MoAKey moaKey = MoAKey.getInstance();
		
		// Below API 23 overlay permission is granted at install, so true is returned. Otherwise
		// the keyboard instance is passed as the context to Settings.canDrawOverlays.
		if (Build.VERSION.SDK_INT < 23) { /* below API 23 */
			return true;
		}
		else {
			return Settings.canDrawOverlays(moaKey);
		}
	}
	
	/**
	 * Makes the transparency-limit toast appear only once per activity instance. Nothing in this
	 * class sets it back to false.
	 */
	private boolean progressSeekExecuteOneTime = false;
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) { 
	
		// Only the overlay request code is handled, and only on Marshmallow and later, where the
		// permission is granted at run time.
		if (requestCode == PERMISSION_REQUEST_NUM) { 

			if ( Build.VERSION.SDK_INT >=  Build.VERSION_CODES.M ) {
				
				Preference mPrefDockingMode = findPreference(PREFERENCE_LAUNCHER_DOCKING_MODE);
				Preference mPrefDockingSide = findPreference(PREF_LAUNCHER_HANDLER_DOCKING_POSITION);
				Preference mPrefSeekbar = findPreference(PREFERENCE_LAUNCHER_HANDLER_SEEKBAR);
				
				// Granted: records the permission on the keyboard, stores the keyboard's
				// launcher-icon setting under the icon key, and enables the three launcher
				// sub-settings.
				if ( Settings.canDrawOverlays(this) ) {
					SharedPreferences.Editor sp = PreferenceManager.getDefaultSharedPreferences(this).edit();
					MoAKey.getInstance().mOverlayPermission = true;
					sp.putBoolean(PREFERENCE_LAUNCHER_ICON_USE, MoAKey.getInstance().mUseExecuteIconForLauncher);
					
					// apply writes asynchronously and exists from Gingerbread; older versions fall
					// back to the synchronous commit.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
						sp.apply();
					} else {
						sp.commit();
					}
					
					mPrefDockingMode.setEnabled(true);
					mPrefDockingSide.setEnabled(true);
					mPrefSeekbar.setEnabled(true);
				}
				else {
					// Denied: stores the launcher icon key as false and disables the three
					// sub-settings, so the screen matches the stored state.
					SharedPreferences.Editor sp = PreferenceManager.getDefaultSharedPreferences(this).edit();
					MoAKey.getInstance().mOverlayPermission = false;
					sp.putBoolean(PREFERENCE_LAUNCHER_ICON_USE, false);

					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
						sp.apply();
					} else {
						sp.commit();
					}
					
					mPrefDockingMode.setEnabled(false);
					mPrefDockingSide.setEnabled(false);
					mPrefSeekbar.setEnabled(false);
				}	
			}
		}
		
	}
	
	public void requestPermissions(String... permission)
    {
    	// Starts the permission activity with the requested permissions as a string array and
    	// returnToSetting set. Request code 5555 is not handled by onActivityResult here.
    	Intent i = new Intent(this, MoAPermissionCheckerActivity.class);
    	
    	i.putExtra("permission", permission);
    	i.putExtra("returnToSetting", true);
    	
    	startActivityForResult(i, 5555);
    }
}

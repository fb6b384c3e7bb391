/*
 * Starts the keyboard service on an email field, opens MoAOption next to it, changes preferences
 * or taps its items as a user would, and checks that the running service, MoASipMgr and MoAKey's
 * static state follow. pick runs a preference's change listener before storing the value, so a
 * listener can refuse it. click taps a named item through HostLauncher. Both helpers idle the main
 * looper so that work posted to it has run before a test asserts. The backup tests mount external
 * storage and grant the read permission before they store or restore.
 */
package org.jalbetor.app.MoAKey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;

import android.Manifest;
import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.os.Environment;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.webkit.WebView;

import org.jalbetor.app.MoAKey.MoAKoreanKeyboardFactory.KOREAN_INPUT_SYTLE;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** MoAOption, opened while the keyboard runs on a field of a 720x1280 phone, and what it changes. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SettingsTest {

	/**
	 * Both fields are set anew by openSettings before each test; the input starts first, so the
	 * settings open while the keyboard runs.
	 */
	private HostLauncher.Field field;
	private MoAOption option;

	@Before
	public void openSettings() {
		field = HostLauncher.startInput("email");
		option = Robolectric.buildActivity(MoAOption.class).setup().get();
	}

	/** The user picks a value for a preference, as its dialog does: its change listener may refuse it. */
	private void pick(String key, String value) {
		Preference p = option.findPreference(key);
		// A check box gets a Boolean, and any other preference gets the string as it is, the same
		// types that their dialogs hand to a listener.
		Object v = p instanceof CheckBoxPreference ? (Object) Boolean.valueOf(value) : value;
		// When there is no listener, or the listener accepts the value, the value is stored
		// through the preference's own setter; when the listener returns false, nothing is stored.
		if (p.getOnPreferenceChangeListener() == null || p.getOnPreferenceChangeListener().onPreferenceChange(p, v)) {
			if (p instanceof ListPreference) {
				((ListPreference) p).setValue(value);
			} else if (p instanceof EditTextPreference) {
				((EditTextPreference) p).setText(value);
			} else {
				((CheckBoxPreference) p).setChecked((Boolean) v);
			}
		}
		// Runs the work that the listener or the setter posted to the main looper.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void click(String name) {
		HostLauncher.click(option, name);
		// Lets a dialog or activity started by the tap come up before the next step.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Keyboard.Key firstKey() {
		// Read again on each call, so after a setting change it is a key of the keyboard now
		// shown.
		return field.view.getKeyboard().getKeys().get(0);
	}

	@Test
	public void opensWithItsPreferences() {
		// The list shows more than ten rows of preferences.
		assertTrue(option.getListView().getCount() > 10);
		// The height summary reads "100 percent" when nothing has been changed.
		assertEquals("100 percent", option.findPreference("moa_height_size").getSummary());
		// only the options of the running keyboard's input style are on
		assertTrue(option.findPreference("user_edit1").isEnabled());
		assertFalse(option.findPreference("user_edit1_cji").isEnabled());
	}

	@Test
	public void koreanInputStyleReachesTheKeyboard() {
		// The value "3" selects the CJI style; the checks below show its automaton built and its
		// keyboard used first.
		pick("korean_input_mode", "3");
		assertEquals(KOREAN_INPUT_SYTLE.CJI, MoAKey.mMoAKoreanKeyboardFactory.getKoreanInputStyle());
		assertNotNull(MoAKoreanKeyboardFactory.automata_cji);
		assertSame(MoAKey.mHangulKeyboard_cji, MoASipMgr.getInstance().getInitKeyboardFromSipMgr());
		assertTrue(option.findPreference("user_edit1_cji").isEnabled());
		assertFalse(option.findPreference("user_edit1").isEnabled());
	}

	@Test
	public void heightAndOneHandReachTheKeyboard() {
		Keyboard.Key key = firstKey();
		// Key sizes before any change, the base for both comparisons.
		int height = key.height, width = key.width;
		pick("moa_height_size", "0.75");
		// The new height is 0.75 of the old, within 1 px for rounding.
		assertEquals(height * 0.75, firstKey().height, 1);
		pick("one_hand_key", "1");
		// One-hand mode "1" is stored in a static field and makes the keys narrower.
		assertEquals(1, MoAKey.mOneHandKeyPad);
		assertTrue(firstKey().width < width);

		// the keyboard's next start builds them so too
		MoAKey.mOneHandKeyPad = 0;
		// A service created afresh builds itself from the stored preferences alone.
		MoAKey next = Robolectric.buildService(MoAKey.class).create().get();
		assertEquals(0.75f, next.mKeyHeightRatio, 0);
		assertEquals(1, MoAKey.mOneHandKeyPad);
	}

	@Test
	public void soundAndVibrationReachTheKeyboard() {
		pick("sound_power", "1");
		pick("vibrate_power", "50");
		// The sound level reaches the running service as the int 1.
		assertEquals(1, field.ime.mSoundPowerList);
		// A direct call to vibrate uses the new 50 ms length.
		field.ime.vibrate(false);
		Vibrator vibrator = (Vibrator) field.ime.getSystemService(Context.VIBRATOR_SERVICE);
		assertEquals(50, shadowOf(vibrator).getMilliseconds());
	}

	@Test
	public void skinAndPredictionReachTheKeyboard() {
		// Theme 3 reaches the static field that the keyboard reads.
		pick("theme_color", "3");
		assertEquals(3, MoAKey.mThemeColor);
		// Prediction setting "1" turns on Korean prediction only, and "0" turns prediction off
		// entirely.
		pick("prediction_configuration", "1");
		assertTrue(MoAPrediction.isWorkingPredictionKOR());
		assertFalse(MoAPrediction.isWorkingPredictionENG());
		pick("prediction_configuration", "0");
		assertFalse(MoAPrediction.isWorkingPrediction());
	}

	@Test
	public void aboutShowsItsPage() throws Exception {
		click("about_moa");
		// MoAAbout is built with the intent that the tap started, so it gets that intent's extras.
		MoAAbout about = Robolectric.buildActivity(MoAAbout.class, shadowOf(option).getNextStartedActivity()).setup().get();
		String url = shadowOf((WebView) about.findViewById(R.id.about_webview)).getLastLoadedUrl();
		// On this phone configuration the English help page for phones is loaded.
		assertEquals("file:///android_asset/moakey_help_phone_en.html", url);
		// Opening the asset fails if the page is not packaged.
		about.getAssets().open(url.substring("file:///android_asset/".length())).close();
	}

	@Test
	public void settingsDataStoresAndRestores() throws Exception {
		HostLauncher.given("--sdcard");
		shadowOf(option.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
		// A file in the user_skin folder, to check that the backup takes the skin files too.
		File skin = new File(MoASkinFactory.DEFAULT_DIR + "user_skin/bg.png");
		skin.getParentFile().mkdirs();
		skin.createNewFile();
		pick("vibrate_power", "50");
		pick("korean_input_mode", "2");
		// Saving asks for confirmation, and OK confirms it.
		click("setting_data_save");
		click("OK");
		// The vibration setting is written to its own text file in moa_setting_data.
		assertTrue(new File("/mnt/sdcard/moa_setting_data/setting_data_vibrate_power.txt").exists());

		// Every value is changed after the backup so that the restore can be seen.
		skin.delete();
		pick("vibrate_power", "0");
		pick("korean_input_mode", "0");
		click("setting_data_restore");
		click("OK");
		// The restore puts back the stored preference, the running service's value, the Korean
		// style for "2" and the deleted skin file.
		assertEquals("50", PreferenceManager.getDefaultSharedPreferences(option).getString("vibrate_power", null));
		assertEquals(50, field.ime.mVibratePowerList);
		assertEquals(KOREAN_INPUT_SYTLE.QWERTY, MoAKey.mMoAKoreanKeyboardFactory.getKoreanInputStyle());
		assertTrue(skin.exists());
	}

	/** Settings stored before there was a user dictionary: their restore keeps the dictionary made since. */
	@Test
	public void restoreKeepsTheUserDictionaryThatTheBackupLacks() throws Exception {
		HostLauncher.given("--sdcard");
		shadowOf(option.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
		// The backup is taken before the dictionary file exists.
		click("setting_data_save");
		click("OK");
		// The dictionary is created after the backup, under the package's data path in external
		// storage.
		File dic = new File(Environment.getExternalStorageDirectory(), "data/data/org.jalbetor.app.MoAKey/user_dic.dat");
		dic.getParentFile().mkdirs();
		dic.createNewFile();
		click("setting_data_restore");
		click("OK");
		// The restore leaves a file that the backup does not hold in place.
		assertTrue(dic.exists());
	}

	@Test
	public void restoreWithoutABackupChangesNothing() throws Exception {
		HostLauncher.given("--sdcard");
		shadowOf(option.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
		// No backup was ever saved here, so the restore only shows the toast and keeps the 50.
		pick("vibrate_power", "50");
		click("setting_data_restore");
		click("OK");
		assertEquals(option.getString(R.string.setting_data_not_exist_saved_data), ShadowToast.getTextOfLatestToast());
		assertEquals(50, field.ime.mVibratePowerList);
	}

	/** Opened from the system's input settings while another keyboard is in use: no MoAKey runs. */
	@Test
	public void opensAndClosesWithoutTheKeyboardRunning() {
		// The service is destroyed before the activity is built, so no keyboard is running.
		field.ime.onDestroy();
		MoAOption alone = Robolectric.buildActivity(MoAOption.class).setup().get();
		// A tracked Back key release finishes the activity even with no service present.
		alone.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(0, 0, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0, 0, 0, 0, KeyEvent.FLAG_TRACKING));
		assertTrue(alone.isFinishing());
	}

	@Test
	public void storingWithoutTheStoragePermissionAsksForIt() {
		// No storage permission was granted in this test, so saving opens
		// MoAPermissionCheckerActivity in place of its dialog.
		click("setting_data_save");
		assertEquals(MoAPermissionCheckerActivity.class.getName(),
				shadowOf(option).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void resetBringsBackTheDefaults() {
		pick("vibrate_power", "50");
		pick("moa_height_size", "0.75");
		// Reset asks for confirmation, and OK confirms it.
		click("setting_data_init");
		click("OK");
		// The service returns to no vibration and full key height, and the stored preference to
		// "0".
		assertEquals(0, field.ime.mVibratePowerList);
		assertEquals(1.0f, field.ime.mKeyHeightRatio, 0);
		assertEquals("0", PreferenceManager.getDefaultSharedPreferences(option).getString("vibrate_power", null));
	}
}

/*
 * Presents the trainer preferences and sends each change straight into the DataHelper singleton.
 * The preference keys are the same ones SettingHelper reads at start-up. The upload checkbox is
 * driven by device ID and user agreement: onResume resets it, and a click opens the policy screen
 * until the user has agreed. Pressing Back returns to MainActivity with CLEAR_TOP.
 */
package org.jalbetor.app.MoAKey.trainer;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;

import org.jalbetor.app.MoAKey.R;
import org.jalbetor.app.MoAKey.UserStatistics.UserPolicyDlg;

public class SettingPrefActivity extends PreferenceActivity {
	final String TRAINER_SETTING_SMSNUM = "sms_number_v2";
	private ListPreference prfSmsNum;
	private ListPreference prfparaNum;
	private CheckBoxPreference prfUpload;
	private SharedPreferences spTrainer;

	private ListPreference prfLang;
	private PreferenceCategory prfCate;
	private Preference prfRemovePolicy;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.layout.trainer_setting_pref);
		
		// These keys must match the ones SettingHelper.loadConfig and saveConfig use, or the
		// values will not be read back.
		prfSmsNum = (ListPreference) findPreference(TRAINER_SETTING_SMSNUM);
		prfparaNum = (ListPreference) findPreference("para_number_v2");
		prfLang = (ListPreference) findPreference("language_v2");
		prfUpload = (CheckBoxPreference) findPreference("scoreupload");
		prfCate = (PreferenceCategory) findPreference("prefcate");
		prfRemovePolicy = findPreference("trainer_debug_remove_policy");

		prfUpload.setOnPreferenceClickListener(onUploadClicked);
		prfSmsNum.setOnPreferenceChangeListener(onSmsNumChanged);
		prfparaNum.setOnPreferenceChangeListener(onParaNumChanged);
		prfLang.setOnPreferenceChangeListener(onLangChanged);
		
		// DEBUG MODE
		prfRemovePolicy.setEnabled(false);
		// The debug policy-removal entry is disabled and taken out of its category, so users never
		// see it.
		prfCate.removePreference(prfRemovePolicy);
	}

	@Override
	protected void onResume() {
		// Recomputes the checkbox each time the screen is shown. Returning from the policy screen
		// therefore shows the agreement result, whatever the click toggled.
		if (DataHelper.GetInstance().getDeviceID(getApplicationContext()) == null) {
			prfUpload.setSummary("서비스가 가능한 디바이스가 아닙니다.");
			prfUpload.setEnabled(false);
			prfUpload.setChecked(false);
		} else if (DataHelper.GetInstance().getUserAgree(getApplicationContext())) {
			prfUpload.setChecked(true);
		} else {
			prfUpload.setChecked(false);
		}
		super.onResume();
	}

	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
	}

	public void onBackPressed() {
		Intent intent = new Intent();
		intent.setClass(this, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		super.onBackPressed();
	}

	/**
	 * Calls setValue itself, which stores the value, and then updates DataHelper. Returning false
	 * stops the framework from applying newValue a second time. This pattern is the same in all
	 * three change listeners.
	 */
	Preference.OnPreferenceChangeListener onSmsNumChanged = new Preference.OnPreferenceChangeListener() {
		public boolean onPreferenceChange(Preference preference, Object newValue) {
			prfSmsNum.setValue(newValue.toString());
			DataHelper.GetInstance().setSmsNumber(Integer.parseInt(newValue.toString()));
			return false;
		}
	};

	Preference.OnPreferenceChangeListener onParaNumChanged = new Preference.OnPreferenceChangeListener() {
		public boolean onPreferenceChange(Preference preference, Object newValue) {
			prfparaNum.setValue(newValue.toString());
			DataHelper.GetInstance().setParaNumber(Integer.parseInt(newValue.toString()));
			return false;
		}
	};
	Preference.OnPreferenceChangeListener onLangChanged = new Preference.OnPreferenceChangeListener() {
		public boolean onPreferenceChange(Preference preference, Object newValue) {
			prfLang.setValue(newValue.toString());
			DataHelper.GetInstance().setLanguage(newValue.toString());
			return false;
		}
	};
	/**
	 * Android toggles the checkbox before calling this listener, so isChecked already holds the
	 * new state. Without agreement, only the policy screen opens and nothing is saved here.
	 */
	Preference.OnPreferenceClickListener onUploadClicked = new Preference.OnPreferenceClickListener() {
		public boolean onPreferenceClick(Preference preference) {
			if (DataHelper.GetInstance().getUserAgree(getApplicationContext()) == false) {
				showPolicyDialog();	
			} else if (prfUpload.isChecked()) {
				DataHelper.GetInstance().setScoreUpload(true, getApplicationContext());
			} else {
				DataHelper.GetInstance().setScoreUpload(false, getApplicationContext());
			}
			return false;
		}
	};

	private void showPolicyDialog() {
		Intent intent = new Intent(this, UserPolicyDlg.class);
		// Starts UserPolicyDlg with the "setupwizard" extra set to true.
		intent.putExtra("setupwizard", true);
		startActivity(intent);
	}
	
}

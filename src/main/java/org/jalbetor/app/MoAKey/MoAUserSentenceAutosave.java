/*
 * Decides when the keyboard should watch a field for text to offer as a user sentence, and
 * launches the confirmation dialog. startMonitor takes the focused editor's info and arms
 * monitoring only for password-variation fields of the allowed package that are neither blocked
 * nor already tied to a saved key. stopMonitorAndOpenDialog then fetches text through the
 * service's getTextFromICBeforeSpace and starts the dialog activity with the package, field id and
 * text. The blocked list is cached in memory and persisted as JSON in the "moa_prefs" preferences,
 * while the saved list is rebuilt from the sentence store. getInstance must have received a
 * non-null service before preferences or the dialog are used.
 */
package org.jalbetor.app.MoAKey;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.InputType;
import android.view.inputmethod.EditorInfo;

import java.util.LinkedHashMap;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class MoAUserSentenceAutosave {
	private static final String TAG = "surl";
	private static final boolean LOG_OUTPUT = false;
	/**
	 * One slot per user-sentence label. loadSavedPackage indexes QWERTY_KEYCODE with it, so that
	 * array must be at least as long.
	 */
	private static final int QWERTY_KEY_COUNT = MoAUserSymDataStore.USER_SENTENCE_CODE.length;
	private static final String PREF_USERSEN_BLOCKEDLIST = "moa_usersen_denied";


	// Json constants
	private static final String JSONOBJ_TOP_LEVEL = "data";
	private static final String JSON_STR_PKGNAME	= "pkg";
	private static final String JSON_INT_FIELDID	= "fldid";
	private static final String JSON_INT_KEYCODE = "key";

	/**
	 * Static and shared by all callers; replaced whenever getInstance receives a non-null service.
	 */
	private static MoAKey mService;
	private static MoAUserSentenceAutosave mInstance;

	private String mMonitoredPkgName = "";
	private int mMonitoredFieldId = 0;
	private boolean mIsMonitoring = false;
	private LinkedHashMap<String, Boolean> mBlockedPackageList = null;
	private LinkedHashMap<String, MoAPackageInfo> mSavedPackageList     = null;
	/**
	 * Holds a single package name. startMonitor arms monitoring only for fields of packages found
	 * here.
	 */
	private final String[] mAllowedPackageList = new String[]{"com.sds.mobiledesk"};;
	
	static class MoAPackageInfo {
		public String packageName = "";
		public int fieldId = -1;
		public int keyCode = -1;
	}

	public static MoAUserSentenceAutosave getInstance(MoAKey service) {
		if (mInstance == null) {
			mInstance = new MoAUserSentenceAutosave();
		}
		if (service != null) { // a service made again in the same process is the one to ask
			mService = service;
		}
		return mInstance;
	}

	/**
	 * Builds the saved-list key by appending the field id to the package name, or returns the bare
	 * name when the id is -1. For example, "a.b" with 7 gives "a.b7", and "a.b" with -1 gives
	 * "a.b".
	 */
	public static String createSavedPackageId(String packageName, int fieldId) {
		if (fieldId == -1)
			return packageName;
		return packageName + String.valueOf(fieldId);
	}

	/**
	 * Reloads from the store on every call, so it sees sentences saved since the last check,
	 * unlike getKeyCodeSavedPackage, which loads only once.
	 */
	private boolean  savedListContainsPkg(String pkg, int fieldId) {
		loadSavedPackage();
		return mSavedPackageList.containsKey(createSavedPackageId(pkg, fieldId));
	}

	/**
	 * Loaded lazily on first use; after that the in-memory map is what gets checked.
	 */
	private boolean  blockedListContainsPkg(String pkg) {
		if (mBlockedPackageList == null)
			loadBlockedPkg();
		return mBlockedPackageList.containsKey(pkg);
	}


	private boolean  allowedListContainsPkg(String pkg) {
		if (mAllowedPackageList == null)
			return true;

		for (int i=0 ; i < mAllowedPackageList.length; i++) {
			if (mAllowedPackageList[i] != null) {
				if (mAllowedPackageList[i].equals(pkg)) return true;
			}
		}
		return false;
	}


	public boolean startMonitor(EditorInfo attr) {
		// Below API level 12 monitoring is never armed, and the monitored package and field keep
		// their earlier values.
		if (Build.VERSION.SDK_INT <  12)
			return false;

		mMonitoredPkgName = attr.packageName;
		mMonitoredFieldId = attr.fieldId;

		// Masking keeps only the variation bits, so the class bits of inputType are not compared.
		int type = attr.inputType & InputType.TYPE_MASK_VARIATION;
		// The checks short-circuit in order (password variation, allowed, not blocked, not saved),
		// so the store is read only for fields that pass the earlier tests.
		if (
				((type == InputType.TYPE_TEXT_VARIATION_PASSWORD)
					|| (type == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD))
				&& (allowedListContainsPkg(mMonitoredPkgName))
				&& (!blockedListContainsPkg(mMonitoredPkgName)) && (!savedListContainsPkg(mMonitoredPkgName, mMonitoredFieldId))) {
			mIsMonitoring = true;
			return true;
		}

		mIsMonitoring = false;
		return false;
	}

	/**
	 * Arms or disarms monitoring directly, without the checks in startMonitor.
	 */
	public void setRecordMode(boolean isRecord) {
		mIsMonitoring = isRecord;
	}

	private void loadBlockedPkg () {
		if (mBlockedPackageList == null) {
			mBlockedPackageList = new LinkedHashMap<String, Boolean>();
		}

		// Cleared and reseeded so repeated loads don't pile up. The keyboard's own package goes in
		// first on each load.
		mBlockedPackageList.clear();
		mBlockedPackageList.put("org.jalbetor.app.MoAKey", true);
		
		// Expected format is {"data":[{"pkg":name},...]}. A parse failure keeps the names read
		// before it, plus the seeded one.
		SharedPreferences prefs = mService.getSharedPreferences("moa_prefs", Context.MODE_PRIVATE);
		String strDeniedList = prefs.getString(PREF_USERSEN_BLOCKEDLIST, null);
		if (strDeniedList != null) {
			JSONObject mainJobj;
			try {
				mainJobj = new JSONObject(strDeniedList);
				JSONArray jaryInfo = mainJobj.getJSONArray(JSONOBJ_TOP_LEVEL);
				for (int i = 0; i < jaryInfo.length(); i++) {
					JSONObject jobj = jaryInfo.getJSONObject(i);
					String strPkgName = jobj.getString(JSON_STR_PKGNAME);
					mBlockedPackageList.put(strPkgName, true);
				}
			} catch (JSONException e) {
			}
		}
	}

	/**
	 * Rebuilds the map from every non-empty QWERTY slot, keyed by package and field. If the
	 * service or its store is missing, the map stays empty. If two slots share a package and
	 * field, the later slot's key code wins.
	 */
	private void loadSavedPackage() {
		if (mSavedPackageList == null) {
			mSavedPackageList = new LinkedHashMap<String, MoAPackageInfo>();
		}

		mSavedPackageList.clear();

		if ( (mService != null)&&(mService.mMoAUserSymDataStore != null)) {
			for (int i=0 ; i < QWERTY_KEY_COUNT; i++) {
				if (!mService.mMoAUserSymDataStore.isQwertyUserSentenceKeyEmpty(MoAUserSymDataStore.QWERTY_KEYCODE[i], mService)) {
					MoAPackageInfo item = new MoAPackageInfo();
					item.keyCode = MoAUserSymDataStore.QWERTY_KEYCODE[i];
					item.packageName = mService.mMoAUserSymDataStore.getPackageNameQwertyUserSentence(item.keyCode, mService);
					item.fieldId = mService.mMoAUserSymDataStore.getFieldIdQwertyUserSentence(item.keyCode, mService);
					mSavedPackageList.put(createSavedPackageId(item.packageName, item.fieldId), item);
				}
			}
		}
	}

	/**
	 * Loads only when the map was never built, so it may miss store changes since then. Returns -1
	 * when the package and field have no saved key.
	 */
	public int getKeyCodeSavedPackage (String packageName, int fieldId) {
		if (mSavedPackageList == null) {
			loadSavedPackage();
		}

		String strPkg = createSavedPackageId(packageName, fieldId);
		if (mSavedPackageList.containsKey(strPkg)) {
			MoAPackageInfo item = mSavedPackageList.get(strPkg);
			return item.keyCode;
		}
		return -1;
	}

	/**
	 * Changes only the in-memory map. The next loadSavedPackage replaces it with whatever the
	 * store holds.
	 */
	public void addSavedPackage (int keyCode, String packageName, int fieldId ) {
		if (mSavedPackageList == null) {
			loadSavedPackage();
		}

		if ((keyCode != -1) && (packageName != null)) {
			MoAPackageInfo item = new MoAPackageInfo();
			item.packageName = packageName;
			item.fieldId = fieldId;
			item.keyCode = keyCode;
			mSavedPackageList.put(createSavedPackageId(packageName, fieldId), item);
		}

	}

	/**
	 * Null or empty names are ignored. Otherwise the whole map, including the seeded own package,
	 * is rewritten to preferences.
	 */
	public void addBlockPackage(String packageName) {
		if (mBlockedPackageList == null) {
			loadBlockedPkg();
		}

		if ((packageName != null) && packageName.length() > 0) {
			mBlockedPackageList.put(packageName, true);

			JSONObject mainJobj = null;
			try {
				mainJobj = new JSONObject();
				JSONArray jaryInfo = new JSONArray();
				Set<String> itemSet = mBlockedPackageList.keySet();

				for (String key : itemSet) {
					JSONObject jobjUser = new JSONObject();
					jobjUser.put(JSON_STR_PKGNAME, key);
					jaryInfo.put(jobjUser);
				}
				mainJobj.put(JSONOBJ_TOP_LEVEL, jaryInfo);
			} catch (JSONException e) {
			}

			// length() counts top-level keys, so it is 1 once "data" is put. A JSONException
			// before that leaves it at 0 and skips the write.
			if ((mainJobj != null) && (mainJobj.length() > 0)) {
				SharedPreferences pref = mService.getSharedPreferences("moa_prefs", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = pref.edit();
				editor.putString(PREF_USERSEN_BLOCKEDLIST, mainJobj.toString());
				// apply writes in the background from API 9 on; commit writes synchronously on
				// older versions.
				if (Build.VERSION.SDK_INT >= 9) {
					editor.apply();
				} else {
					editor.commit();
				}
			}
		}
	}

	/**
	 * After this, getMonitoringPackage returns null and getMonitoringFieldId returns -1.
	 */
	public void stopMonitor() {
		mIsMonitoring = false;
		mMonitoredFieldId = -1;
		mMonitoredPkgName = null;
	}

	/**
	 * Opens the dialog only while monitoring and only for non-empty text, then always stops
	 * monitoring, so each armed field yields at most one dialog.
	 */
	public void stopMonitorAndOpenDialog() {
		if (mIsMonitoring) {
			// extract keyword
			String text = mService.getTextFromICBeforeSpace();
			if ((text != null ) && (text.length() > 0)) {

				// open dialog
				Intent it = new Intent(mService, MoAUserSentenceAutoSaveDlg.class);
				// FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a
				// service context rather than an activity.
				it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
				// These extra names match what the dialog's show listener reads.
				it.putExtra("text", text);
				it.putExtra("pkg", mMonitoredPkgName);
				it.putExtra("field", mMonitoredFieldId);
				mService.startActivity(it);
			}
		}
		stopMonitor();
	}

	public String getMonitoringPackage() {
		return mMonitoredPkgName;
	}

	public int getMonitoringFieldId() {
		return mMonitoredFieldId;
	}

	public boolean isRecordMode() {
		return mIsMonitoring;
	}

	/**
	 * Clears only the in-memory map; preferences are untouched. Since the map is no longer null it
	 * is not reloaded, so the next addBlockPackage writes only the names added after the clear.
	 */
	public void clearBlockedList() {
		if (mBlockedPackageList != null)
			mBlockedPackageList.clear();
	}
}

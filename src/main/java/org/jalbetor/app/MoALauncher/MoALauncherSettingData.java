/*
 * Keeps the apps assigned to launcher keys and reads and writes them through the database adapter
 * held by MoAKey. Each key has up to four app slots. getSelectedApplicationInfoArray loads a key's
 * slots from the mapping and app-info tables into mOpenApplications, which key presses launch
 * from. A dialog copies a key's slots into mApp_ApplicationInfo_list_dialog with
 * initialAppListForDialog, edits that copy, and writes it back with saveAppListForDialog.
 * getInstance must be called before any other method, since it sets the static collaborators they
 * use.
 */
package org.jalbetor.app.MoALauncher;

import android.database.Cursor;
import android.graphics.drawable.Drawable;

import org.jalbetor.app.MoAKey.MoAKey;

public class MoALauncherSettingData {
    private static MoALauncherSettingData instance;

    /**
     * Re-fetches the data store, smart search and MoAKey singletons on every call, not only when
     * the instance is created.
     */
    public static MoALauncherSettingData getInstance() {
        if (instance == null) {
            instance = new MoALauncherSettingData();
        }

        mMoALauncherApplicationDataStore = MoALauncherApplicationDataStore.getInstance();
        mMoALauncherSmartSearch = MoALauncherSmartSearch.getInstance();
        mService = MoAKey.getInstance();

        return instance;
    }

    private static MoALauncherSmartSearch mMoALauncherSmartSearch;
    private static MoAKey mService;

    // application info for Dialog
    private final int POSSIBLE_COUNT_REGISTRY_PER_KEY = 4;
    private static ApplicationInfo mSelectedApplication;
    /**
     * Working copy of one key's slots while the dialog is open; filled slots stay at the front
     * because removeLauncherApp shifts the others left.
     */
    private ApplicationInfo mApp_ApplicationInfo_list_dialog[] = { null, null, null, null };
    /**
     * Dialog slot that receives the next picked app; -1 means none, which makes
     * setApplicationInfoToAppList do nothing.
     */
    private static int mSetAppIndexSelected = -1;
    private static MoALauncherApplicationDataStore mMoALauncherApplicationDataStore;

    // key mapping
    private ApplicationInfo[] mOpenApplications;

    private CharSequence mSelectedApplicationName = "";

    public void setSelectedApplicationInfo(ApplicationInfo info) {
        mSelectedApplicationName = info.title;
        mSelectedApplication = info;
    }

    /**
     * Copies at most four entries; when the key has a representative app it comes first, so
     * entries can hold one more item than the stored mappings.
     */
    public void initialAppListForDialog(int keyIdx) {
        ApplicationInfo[] entries = getSelectedApplicationInfoArray(keyIdx);

        for (int i = 0; i < POSSIBLE_COUNT_REGISTRY_PER_KEY; i++) {
            mApp_ApplicationInfo_list_dialog[i] = null;
        }

        for (int i = 0; i < POSSIBLE_COUNT_REGISTRY_PER_KEY; i++) {
            if (entries.length > i) {
                mApp_ApplicationInfo_list_dialog[i] = entries[i];
            }
        }
    }

    public void setAppIndexInDialog(int index) {
        mSetAppIndexSelected = index;
    }

    /**
     * Replaces the key's stored rows: it deletes them, then inserts one row per filled slot with
     * key keyIdx + 1 and order i + 1. The slot equal to appIndexSelected gets flag 1 and the
     * others 0; with appIndexSelected 2, only the third row is flagged.
     */
    public void saveAppListForDialog(int keyIdx, int appIndexSelected) {

        mService.mMoALauncherDbAdapter.deleteAppKeyMappingInfoEntryWithTimeStamp();
        deleteAppKeyMappingTableWithKey(keyIdx);

        for (int i = 0; i < POSSIBLE_COUNT_REGISTRY_PER_KEY; i++) {
            if (mApp_ApplicationInfo_list_dialog[i] != null) {
                String tPackage = mApp_ApplicationInfo_list_dialog[i].packageName;
                int appInfoIdx = mService.mMoALauncherDbAdapter.getAppInfoIdxWithPackageName(tPackage);
                int appMappingIdx = (i == appIndexSelected) ? 1 : 0;
                mService.mMoALauncherDbAdapter.insertAppKeyMappingInfoEntry(appInfoIdx, keyIdx + 1,
                        "datetime('now')", appMappingIdx, i + 1);
            } else {
                // Stops at the first empty slot, so any slot after a gap would not be saved.
                break;
            }
        }
    }

    public void setApplicationInfoToAppList() {
        if (mSetAppIndexSelected == -1) {
            return;
        }
        mApp_ApplicationInfo_list_dialog[mSetAppIndexSelected] = mSelectedApplication;
    }

    public String getIndexAppNameInDialog(int index) {
        return (mApp_ApplicationInfo_list_dialog[index] == null ? "" : mApp_ApplicationInfo_list_dialog[index].title
                .toString());
    }

    public ApplicationInfo getSelectedApplicationInfo() {
        return mSelectedApplication;
    }

    /**
     * Returns one more element than the stored mapping rows. With a representative app, it takes
     * index 0 and the mapped apps follow; without one, the mapped apps start at 0 and the last
     * element stays null. The array is also kept in mOpenApplications for
     * startLauncherAppWithKeyPress.
     */
    public ApplicationInfo[] getSelectedApplicationInfoArray(int keyIdx) {
        int mAppInfoIndex[] = null;
        String mPackageNames[] = null;

        Cursor cAll = mService.mMoALauncherDbAdapter.getAppKeyMappingInfoEntries(keyIdx, POSSIBLE_COUNT_REGISTRY_PER_KEY);
        mAppInfoIndex = new int[cAll.getCount()];
        mPackageNames = new String[cAll.getCount()];
        mOpenApplications = new ApplicationInfo[cAll.getCount() + 1];

        int mAppKeyMapping_AppInfo_IdxColumn = cAll.getColumnIndex("appkey_mapping_info_app_info_idx");

        // row start offest is 0
        int row_offest = 0;
        cAll.moveToFirst();
        if (cAll != null && cAll.getColumnCount() != 0) {
            // With no rows, the cursor is already past the last row after moveToFirst, so the
            // arrays stay empty.
            while (!cAll.isAfterLast()) {
                mAppInfoIndex[row_offest++] = cAll.getInt(mAppKeyMapping_AppInfo_IdxColumn);
                cAll.moveToNext();
            }
        }
        cAll.close();

        // Look up the package name of each mapped app info row
        for (int i = 0; i < mAppInfoIndex.length; i++) {
            Cursor appInfoCAll = mService.mMoALauncherDbAdapter.getAppInfoEntryWithRowID(mAppInfoIndex[i]);
            // An app-info index with no row leaves that package name null.
            if (appInfoCAll.getCount() > 0) {
                int titleColumn = appInfoCAll.getColumnIndex("app_info_package_name");

                mPackageNames[i] = appInfoCAll.getString(titleColumn);
            }
            appInfoCAll.close();
        }

        ApplicationInfo representApp = getRepresentApplicationInfoArray(keyIdx);
        if (representApp == null) {
            for (int i = 0; i < mAppInfoIndex.length; i++) {
                ApplicationInfo tempInfo = mMoALauncherApplicationDataStore.getMatchedAppInfo(mPackageNames[i]);
                mOpenApplications[i] = tempInfo;
            }

        } else {
            mOpenApplications[0] = representApp;
            for (int i = 0; i < mAppInfoIndex.length; i++) {
                ApplicationInfo tempInfo = mMoALauncherApplicationDataStore.getMatchedAppInfo(mPackageNames[i]);
                mOpenApplications[i + 1] = tempInfo;
            }
        }

        return mOpenApplications;
    }

    /**
     * Follows the chain key mapping → app-info row → package name → installed app, and returns
     * null if either query yields no rows.
     */
    public ApplicationInfo getRepresentApplicationInfoArray(int keyIdx) {
        ApplicationInfo retApp = null;
        String packageName = "";

        int appInfoIndex = -1;
        Cursor appKeyMappingInfoEntry = mService.mMoALauncherDbAdapter.getAppKeyMappingInfoWithKeyIdx(keyIdx);
        if (appKeyMappingInfoEntry.getCount() == 0) {
            appKeyMappingInfoEntry.close();
            return retApp;
        } else {
            appInfoIndex = appKeyMappingInfoEntry.getInt(appKeyMappingInfoEntry
                    .getColumnIndex("appkey_mapping_info_app_info_idx"));
        }
        appKeyMappingInfoEntry.close();

        Cursor appInfoCAll = mService.mMoALauncherDbAdapter.getAppInfoEntryWithRowID(appInfoIndex);
        if (appInfoCAll.getCount() == 0) {
            appInfoCAll.close();
            return retApp;
        } else {
            int titleColumn = appInfoCAll.getColumnIndex("app_info_package_name");
            packageName = appInfoCAll.getString(titleColumn);
        }
        appInfoCAll.close();

        ApplicationInfo tempInfo = mMoALauncherApplicationDataStore.getMatchedAppInfo(packageName);
        retApp = tempInfo;
        return retApp;
    }

    /**
     * Needs setSelectedApplicationInfo to have been called first, because it reads that app's
     * package name; the row is inserted with order 0.
     */
    public void recordAppLauncherKey(int keyIdx, int appIndex) {
        ApplicationInfo clickAppInfo = getSelectedApplicationInfo();

        int appInfoIndex = mService.mMoALauncherDbAdapter.getAppInfoIdxWithPackageName(clickAppInfo.packageName);
        mService.mMoALauncherDbAdapter.insertAppKeyMappingInfoEntry(appInfoIndex, keyIdx + 1, "datetime('now')",
                appIndex, 0);
    }

    public void recordAppLauncherKey(int keyIdx, String appPackageName, int appIndex) {
        int appInfoIndex = mService.mMoALauncherDbAdapter.getAppInfoIdxWithPackageName(appPackageName);
        mService.mMoALauncherDbAdapter.insertAppKeyMappingInfoEntry(appInfoIndex, keyIdx + 1, "datetime('now')",
                appIndex, 0);
    }

    /**
     * Looks the key's icon up by the same chain as getRepresentApplicationInfoArray, but the key
     * comes from getAppLaunchingIndex; null when the key, a row or the icon is missing.
     */
    public Drawable getLauncherAppIcon(String key, int index) {
        int appIndex = getAppLaunchingIndex(key);
        if (appIndex == -1) {
            return null;
        }

        int appInfoIndex = -1;

        Cursor appKeyMappingInfoEntry = mService.mMoALauncherDbAdapter.getAppKeyMappingInfoWithKeyIdx(appIndex);

        if (appKeyMappingInfoEntry.getCount() == 0) {
            appKeyMappingInfoEntry.close();
            return null;
        } else {
            appInfoIndex = appKeyMappingInfoEntry.getInt(appKeyMappingInfoEntry
                    .getColumnIndex("appkey_mapping_info_app_info_idx"));
        }

        appKeyMappingInfoEntry.close();

        String packageName = "";
        Cursor appInfoCAll = mService.mMoALauncherDbAdapter.getAppInfoEntryWithRowID(appInfoIndex);
        if (appInfoCAll.getCount() == 0) {
            appInfoCAll.close();
            return null;
        } else {
            int titleColumn = appInfoCAll.getColumnIndex("app_info_package_name");
            packageName = appInfoCAll.getString(titleColumn);
        }
        appInfoCAll.close();

        ApplicationInfo tempInfo = mMoALauncherApplicationDataStore.getMatchedAppInfo(packageName);
        if (tempInfo != null && tempInfo.icon != null) {
            return tempInfo.icon;
        } else {
            return null;
        }
    }

    /**
     * Same chain as getLauncherAppIcon, but returns the matched app's title, or "" at any missing
     * step.
     */
    public String getLauncherAppName(String key, int index) {
        int appIndex = getAppLaunchingIndex(key);
        if (appIndex == -1) {
            return "";
        }

        int appInfoIndex = -1;

        Cursor appKeyMappingInfoEntry = mService.mMoALauncherDbAdapter.getAppKeyMappingInfoWithKeyIdx(appIndex);

        if (appKeyMappingInfoEntry.getCount() == 0) {
            appKeyMappingInfoEntry.close();
            return "";
        } else {
            appInfoIndex = appKeyMappingInfoEntry.getInt(appKeyMappingInfoEntry
                    .getColumnIndex("appkey_mapping_info_app_info_idx"));
        }

        appKeyMappingInfoEntry.close();

        String packageName = "";
        Cursor appInfoCAll = mService.mMoALauncherDbAdapter.getAppInfoEntryWithRowID(appInfoIndex);
        if (appInfoCAll.getCount() == 0) {
            appInfoCAll.close();
            return "";
        } else {
            int titleColumn = appInfoCAll.getColumnIndex("app_info_package_name");
            packageName = appInfoCAll.getString(titleColumn);
        }
        appInfoCAll.close();

        ApplicationInfo tempInfo = mMoALauncherApplicationDataStore.getMatchedAppInfo(packageName);
        if (tempInfo != null && tempInfo.title != null) {
            return tempInfo.title.toString();
        } else {
            return "";
        }
    }

    /**
     * When appInfo is null it reads slot index of mOpenApplications, so
     * getSelectedApplicationInfoArray must have filled that array for this key.
     */
    public void startLauncherAppWithKeyPress(String key, int index, ApplicationInfo appInfo) {
        if (appInfo == null) {
            appInfo = mOpenApplications[index];
        }
        // A key with no app assigned starts nothing.
        if (appInfo == null) {
            return;
        }

        // Before the activity starts, the app's frequency score rises and a recent entry is
        // recorded; older recents are pruned after the start.
        updateFreqscoreAppInfoTable(appInfo.packageName, appInfo.title);

        int appInfoIndex = mService.mMoALauncherDbAdapter.getAppInfoIdxWithPackageName(appInfo.packageName);
        mService.mMoALauncherDbAdapter.insertRecentsInfoEntry(appInfoIndex, appInfo.packageName, "datetime('now')");

        MoALauncherHandlerWindow.getInstance().forceHideKeyboardIfOpen();
        mService.startActivity(appInfo.intent);
        mService.mMoALauncherDbAdapter.deleteRecentsInfoEntryWithTimeStamp();

        // The launch counter only moves while the logger is available, and setDirty marks it as
        // changed.
        if (mService != null && mService.mLogger != null) {
            if (mService.mLogger.isAvailable()) {
                mService.mLogger.mAppByLauncherCount++;
                mService.mLogger.setDirty();
            }
        }
    }

    /**
     * Shifts later slots left so the filled slots stay contiguous: removing slot 1 from [A,B,C,D]
     * gives [A,C,D,null].
     */
    public void removeLauncherApp(int keyIndex, int appIndex) {
        mApp_ApplicationInfo_list_dialog[appIndex] = null;

        if (appIndex < POSSIBLE_COUNT_REGISTRY_PER_KEY - 1) {
            for (int i = appIndex; i < POSSIBLE_COUNT_REGISTRY_PER_KEY - 1; i++) {
                mApp_ApplicationInfo_list_dialog[i] = mApp_ApplicationInfo_list_dialog[i + 1];
            }

            mApp_ApplicationInfo_list_dialog[POSSIBLE_COUNT_REGISTRY_PER_KEY - 1] = null;
        }
    }

    public void deleteAppKeyMappingTableWithKey(int keyIndex) {
        mService.mMoALauncherDbAdapter.deleteAppKeyMappingInfoEntry(keyIndex);
    }

    public CharSequence getSelectedAppNameFromDialog() {
        return mSelectedApplicationName;
    }

    /**
     * True when the key-index query yields at least one mapping row.
     */
    public boolean hasRepresentToKey(int keyIndex) {
        Cursor cursor = mService.mMoALauncherDbAdapter.getAppKeyMappingInfoWithKeyIdx(keyIndex);

        if (cursor.getCount() == 0) {
            cursor.close();
            return false;
        }

        cursor.close();
        return true;
    }

    /**
     * Maps one letter to its position among 57 entries: 19 consonants (0–18), 12 vowels (19–30),
     * then A–Z (31–56). Latin letters match either case, so "b" gives 32; anything unmatched gives
     * -1.
     */
    public int getAppLaunchingIndex(String key) {

        String data[] = { "ㄱ", "ㄲ", "ㄴ", "ㄷ", "ㄸ", "ㄹ", "ㅁ", "ㅂ", "ㅃ", "ㅅ", "ㅆ", "ㅇ", "ㅈ", "ㅉ", "ㅊ", "ㅋ",
                "ㅌ", "ㅍ", "ㅎ", "ㅏ", "ㅑ", "ㅓ", "ㅕ", "ㅗ", "ㅛ", "ㅜ", "ㅠ", "ㅡ", "ㅣ", "ㅐ", "ㅔ", "A", "B", "C",
                "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V",
                "W", "X", "Y", "Z" };

        for (int index = 0; index < data.length; index++) {
            if (key.equalsIgnoreCase(data[index])) {
                return index;
            }
        }
        return -1;
    }

    /**
     * The stored score under the app's title is raised by one, for example 3 becomes 4; -1 means
     * no score for that title.
     */
    public void updateFreqscoreAppInfoTable(String packageName, CharSequence name) {

        int originId = mService.mMoALauncherDbAdapter.getAppInfoFreqscoreWithPackageName(packageName, name.toString());
        if (originId != -1) {
            mService.mMoALauncherDbAdapter.updateAppInfoFrequencyWithPackageName(packageName, name.toString(),
                    (originId + 1));
        } else {
            // With no score under the title, it retries with the name multiNameToOriginName
            // returns for that title and raises that score if one exists.
            String originString = mMoALauncherSmartSearch.multiNameToOriginName(name.toString());
            if (originString != "") {
                int multiId = mService.mMoALauncherDbAdapter.getAppInfoFreqscoreWithPackageName(packageName,
                        originString);
                if (multiId != -1) {
                    mService.mMoALauncherDbAdapter.updateAppInfoFrequencyWithPackageName(packageName, originString,
                            (multiId + 1));
                }
            }
        }

    }
}

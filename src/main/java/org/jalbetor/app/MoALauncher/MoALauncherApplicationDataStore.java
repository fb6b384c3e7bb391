/*
 * Builds an in-memory list of launchable apps, sorted by label, and keeps the app_info tables of
 * MoAKey.mMoALauncherDbAdapter in step with it. loadApplications queries the package manager and
 * turns each title into a decomposed search key and an initial-letter key through CharToUnicode
 * and UnicodeToDecomposingChar, which feed index-aligned lists. Depending on its flags and whether
 * the table exists, it seeds the database, adds one package, or adds apps missing from it. Up to
 * five "top4" slots live in mMainApplications; they are seeded by title on first load, rebuilt
 * from the database by getStoredTop4ApplicationInfo and changed by saveTop4Application.
 */
package org.jalbetor.app.MoALauncher;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jalbetor.app.MoAKey.MoAKey;
import org.jalbetor.app.MoAKey.R;

public class MoALauncherApplicationDataStore {
	
	/**
	 * Lazily created singleton; the static helper references below are filled only on the first
	 * getInstance call and shared by every later caller.
	 */
	private static MoALauncherApplicationDataStore instance = null;
	private static MoAKey mService;
	private static MoALauncherSettingData mMoALauncherSettingData;	
	private static MoAHangulDecomposing mMoAHangulDecomposing;
	private static MoALauncherSmartSearch mMoALauncherSmartSearch;
	/**
	 * mAllApplications, mApplicationsDeComposing and mApplicationsChoDeComposing are
	 * index-aligned: entry i of each describes the same app, which is why loadApplications reads
	 * them with the same i.
	 */
	public  ArrayList<ApplicationInfo> mAllApplications;
	public  ArrayList<char[]> 		mApplicationsDeComposing;
	public  ArrayList<char[]>       mApplicationsChoDeComposing;
	/**
	 * Scratch results for one alias name; loadApplications resets both to null for each app, and
	 * UnicodeToDecomposingChar fills the initial-letter one when nCallFlag is 1.
	 */
	private char[] mApplicationsDeComposing_sub;
	private char[] mApplicationsChoDeComposing_sub;

	private final int TOP4_APPLICATION   = 4;
	/**
	 * Five slots for top4IDs 1 to 5, stored at index top4ID - 1, so index 4 holds the fifth
	 * candidate until it is folded into slot 4.
	 */
	private ApplicationInfo[] mMainApplications = new ApplicationInfo[TOP4_APPLICATION+1];
	
	public static MoALauncherApplicationDataStore getInstance() {
		if (instance == null) {
			instance = new MoALauncherApplicationDataStore();
			mService = MoAKey.getInstance();
			mMoAHangulDecomposing = MoAHangulDecomposing.getInstance();
			mMoALauncherSmartSearch = MoALauncherSmartSearch.getInstance();
 	    	mMoALauncherSettingData = MoALauncherSettingData.getInstance();
		}
		
		return instance;
	}
	
	/**
	 * Rebuilds the in-memory lists from the package manager on every call; packageStr non-null
	 * limits database inserts to that package, and isDataCreate adds apps whose package the table
	 * lacks.
	 */
	public void loadApplications(boolean isDataUpdate, boolean isDataCreate, String packageStr) {
		// Checked before any insert, so "first run" seeding below is decided once for the whole
		// loop even after rows are written.
		boolean isExistTable = MoAKey.mMoALauncherDbAdapter.checkTableIsExist("app_info");
		
		PackageManager manager   = mService.getPackageManager();
		Intent          intent   = new Intent(Intent.ACTION_MAIN, null);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		List<ResolveInfo> apps   = manager.queryIntentActivities(intent, 0);
		Collections.sort(apps, new ResolveInfo.DisplayNameComparator(manager));
		
		if (apps != null) {
			final int count = apps.size();

            // The lists are allocated once and reused, so callers holding references see them
            // cleared and refilled rather than replaced.
            if (mAllApplications == null) {
            	mAllApplications          = new ArrayList<ApplicationInfo>(count);
            	mApplicationsDeComposing  = new ArrayList<char[]>(count);
            	mApplicationsChoDeComposing = new ArrayList<char[]>(count);
            }
            
            mAllApplications.clear();
            mApplicationsDeComposing.clear();
            mApplicationsChoDeComposing.clear();
            
            for (int i = 0; i < count; i++) {
                // Cleared for each app so alias data from the previous app cannot leak into this
                // one's inserts.
                mApplicationsDeComposing_sub = null;
                mApplicationsChoDeComposing_sub = null;
            	
                ApplicationInfo application = new ApplicationInfo();
                ResolveInfo    info         = apps.get(i);

                // A failure while loading label or icon is swallowed; the partly filled entry is
                // still added below.
                try {
	                application.title = info.loadLabel(manager);
	                application.packageName = info.activityInfo.applicationInfo.packageName;
	                application.setActivity(new ComponentName(
	                        info.activityInfo.applicationInfo.packageName,
	                        info.activityInfo.name),
	                        Intent.FLAG_ACTIVITY_NEW_TASK |
	                        Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
	                application.icon = info.activityInfo.loadIcon(manager);
                } catch (Exception e) {}
 
                
                try {
                	mAllApplications.add(application);
	            } catch (ArrayIndexOutOfBoundsException e) {
	            }
                
	            try {
	            	// Order matters: this call also appends the initial-letter key to
	            	// mApplicationsChoDeComposing as a side effect (nCallFlag 0), so both lists
	            	// gain entry i before get(i) is used below.
	            	mApplicationsDeComposing.add(CharToUnicode(application.title.toString(), false, false, 0));
	            } catch (ArrayIndexOutOfBoundsException e) {
	            }

                // Database work is done only if this app's decomposed key was actually added at
                // index i, keeping the index-aligned lists consistent with the inserts.
                if (mApplicationsDeComposing.size() > i) {
                	if (packageStr == null) {
                		// Initialize db
                		if (isExistTable == false) {
                    		// On first seeding, a title matching the localized or English phone,
                    		// message, internet, camera or the fifth resource name gets top4ID 1
                    		// to 5; any other app is stored with 0.
                    		int top4ID = 0;
                    		if (application.title.equals(mService.getString(R.string.app_phone))
                    				|| application.title.equals(mService.getString(R.string.app_phone_eng))) {
                    			top4ID = 1;
                    			setMainApplication(1, application); 
                    		} else if (application.title.equals(mService.getString(R.string.app_message))
                    				|| application.title.equals(mService.getString(R.string.app_message_eng))) {
                    			top4ID = 2;
                    			setMainApplication(2, application);
                    		} else if (application.title.equals(mService.getString(R.string.app_internet))
                    				|| application.title.equals(mService.getString(R.string.app_internet_eng))) {
                    			top4ID = 3;
                    			setMainApplication(3, application); 
                    		} else if (application.title.equals(mService.getString(R.string.app_camera))
                    				|| application.title.equals(mService.getString(R.string.app_camera_eng))) {
                    			top4ID = 4;
                    			setMainApplication(4, application); 
                    		} else if (application.title.equals(mService.getString(R.string.app_kakotalk))
                    				|| application.title.equals(mService.getString(R.string.app_kakotalk_eng))) {
                    			top4ID = 5;
                    			setMainApplication(5, application); 
                    		}

                			if (mService != null) {
                    			if (MoAKey.mMoALauncherDbAdapter != null) {
                    				MoAKey.mMoALauncherDbAdapter.insertAppInfoEntry(application.title.toString(), application.packageName, top4ID, 1);
                    				MoAKey.mMoALauncherDbAdapter.insertDecompositeInfoEntry(application.title.toString(), application.packageName, application.title.toString(), mApplicationsDeComposing.get(i), mApplicationsChoDeComposing.get(i), 0);
                    			} 
                    		}
                			
                        	// Alias names from the smart search are stored as extra decomposition
                        	// rows under the same app; nCallFlag 1 makes CharToUnicode put the
                        	// alias's initial-letter key into mApplicationsChoDeComposing_sub
                        	// instead of appending to the shared list.
                        	if (mMoALauncherSmartSearch.hasMultiAppName(application.title)) {
                        		ArrayList<CharSequence> AppNames = mMoALauncherSmartSearch.getCountMultiName(application.title);
                    			for (int index = 0; index < AppNames.size(); index++) {
                    				mApplicationsDeComposing_sub = this.CharToUnicode(AppNames.get(index).toString(), false, false, 1);
    	                       		MoAKey.mMoALauncherDbAdapter.insertDecompositeInfoEntry(application.title.toString(), application.packageName, AppNames.get(index).toString(), mApplicationsDeComposing_sub, mApplicationsChoDeComposing_sub, 0);
                    			}
                        	}
                		} 
                	} else {
                		// Single-package mode, for example after one app is installed: only the
                		// entry whose package name matches case-insensitively is inserted, with
                		// top4ID 0.
                		if (application.packageName.equalsIgnoreCase(packageStr) == true) {
                			MoAKey.mMoALauncherDbAdapter.insertAppInfoEntry(application.title.toString(), application.packageName, 0, 1);
                			MoAKey.mMoALauncherDbAdapter.insertDecompositeInfoEntry(application.title.toString(), application.packageName, application.title.toString(), mApplicationsDeComposing.get(i), mApplicationsChoDeComposing.get(i), 0);
                			
                        	if (mMoALauncherSmartSearch.hasMultiAppName(application.title)) {
                        		ArrayList<CharSequence> AppNames = mMoALauncherSmartSearch.getCountMultiName(application.title);
                    			for (int index = 0; index < AppNames.size(); index++) {
                    				mApplicationsDeComposing_sub = this.CharToUnicode(AppNames.get(index).toString(), false, false, 1);
    	                       		MoAKey.mMoALauncherDbAdapter.insertDecompositeInfoEntry(application.title.toString(), application.packageName, AppNames.get(index).toString(), mApplicationsDeComposing_sub, mApplicationsChoDeComposing_sub, 0);
                    			}
                        	}
                		}
                	}
                	
                	if (isDataCreate == true) {
                		// Insert applications that are not yet in the table
                		if (MoAKey.mMoALauncherDbAdapter.getAppInfoIdxWithPackageName(application.packageName) == -1) {
                			MoAKey.mMoALauncherDbAdapter.insertAppInfoEntry(application.title.toString(), application.packageName, 0, 1);
                			MoAKey.mMoALauncherDbAdapter.insertDecompositeInfoEntry(application.title.toString(), application.packageName, application.title.toString(), mApplicationsDeComposing.get(i), mApplicationsChoDeComposing.get(i), 0);
                			
                        	if (mMoALauncherSmartSearch.hasMultiAppName(application.title)) {
                        		ArrayList<CharSequence> AppNames = mMoALauncherSmartSearch.getCountMultiName(application.title);
                    			for (int index = 0; index < AppNames.size(); index++) {
                    				mApplicationsDeComposing_sub = this.CharToUnicode(AppNames.get(index).toString(), false, false, 1);
    	                       		MoAKey.mMoALauncherDbAdapter.insertDecompositeInfoEntry(application.title.toString(), application.packageName, AppNames.get(index).toString(), mApplicationsDeComposing_sub, mApplicationsChoDeComposing_sub, 0);
                    			} 
                        	}
                		}
                	}
                }                 
            }
            
    		// After seeding, a found fifth candidate takes slot 4: in memory it overwrites index
    		// 3, and in the database rows with top4ID 4 are reset to 0 before rows with 5 become
    		// 4, so only one row ends up holding 4.
    		if (isExistTable == false) {
    			// The fifth candidate, if found, replaces the fourth slot
    			if (mMainApplications[TOP4_APPLICATION] != null) {
	    			mMainApplications[TOP4_APPLICATION - 1] = mMainApplications[TOP4_APPLICATION];
	    			MoAKey.mMoALauncherDbAdapter.updateAppInfoTop4EntryWithTop4ID(4, 0);
	    			MoAKey.mMoALauncherDbAdapter.updateAppInfoTop4EntryWithTop4ID(5, 4);
    			}
    		}
		}
	}
	
	/**
	 * Converts a title to its code points with spaces removed, then hands them to the decomposer.
	 * Example: "My App" has length 6 and one space (code 32), so a 5-element array M, y, A, p, p
	 * is passed on. A null string returns null; an empty one yields an empty array.
	 */
	private char[] CharToUnicode(String str, boolean isDebugMessage, boolean isCho, int nCallFlag) {
		if (str == null)
			return null;
		
		char[] chText = new char[str.length()];
		int[]  nText  = new int[str.length()];
		
		for (int i = 0; i < str.length(); i++) {
			chText[i] = str.charAt(i);
			nText[i]  = chText[i];
		}
		
		if (isDebugMessage == true) {
			Log.d("value", "-------------------------------------------------------");
			for (int i = 0; i < str.length(); i++)
				Log.d("value", "CharToUnicode = " + Integer.toString(nText[i]).toUpperCase());
		}
		
		int temp = 0;
		for (int i = 0; i < str.length(); i++) {
			if (nText[i] == 32)
				temp++;
		}
		
		int[] ti_StrEnc = new int[str.length() - temp];
		int nCount = 0;
		for (int i = 0; i < str.length(); i++) {
			if (nText[i] != 32) {
				ti_StrEnc[nCount] = nText[i];
				nCount++;
			}
		}

		if (isDebugMessage == true) {
			Log.d("value", "<<<<<<<<<<<>>>>>>>>>>>>>>");
			for (int i = 0; i < str.length() - temp; i++)
				Log.d("value", "CharToUnicode = " + Integer.toString(ti_StrEnc[i]).toUpperCase());
		}
		
		return UnicodeToDecomposingChar(ti_StrEnc, isDebugMessage, isCho, nCallFlag);
	}
	
	/**
	 * Builds two keys from the code points: a full key where Hangul characters are expanded into
	 * the helper's idstr output and other letters are upper-cased, and an initial-letter key
	 * taking only idstr[0] per Hangul character. The full key is returned; the initial-letter key
	 * is routed by isCho and nCallFlag.
	 */
	private char[] UnicodeToDecomposingChar(int[] UnicodeValue, boolean isDebugMessage, boolean isCho, int nCallFlag) {
		
		int StrUniSize = UnicodeValue.length;

		int[] StrUni = new int[1];  
		char MoAString[] = new char[100];
		char MoACho[]    = new char[100];
		int i;

		// '\n' marks unused buffer positions so the filled length can be counted afterwards;
		// writes stop at 100 characters per buffer.
		for (i = 0; i < 100; i++) {
			MoAString[i] = '\n';
			MoACho[i]    = '\n';
		}
		
		int char_ctn = 0;
		int cho_ctn = 0;
		for (i = 0; i < StrUniSize; i++) {
			if (mMoAHangulDecomposing.KAC_CHECK_KOREAN_SYLLABLE_UNICODE(UnicodeValue[i])
					|| mMoAHangulDecomposing.KAC_CHECK_KOREAN_JAMO_UNICODE(UnicodeValue[i])) {
				StrUni[0] = UnicodeValue[i];

				// Both helper calls run before idstr and idlen are read, so the copy below uses
				// whatever state the helper holds after the second call.
				mMoAHangulDecomposing.DecomposeString(StrUni);
				mMoAHangulDecomposing.DecomposeChoString(StrUni);
		        
				for (int j = 0; j < mMoAHangulDecomposing.idlen; j++) {
					if (char_ctn < 100) {
						MoAString[char_ctn] = mMoAHangulDecomposing.idstr[j];
						char_ctn++;
					}
				}
								
		        // Cho
				if (cho_ctn < 100) {
					// Only the first decomposed unit of each Hangul character goes into the
					// initial-letter key.
					MoACho[cho_ctn] = mMoAHangulDecomposing.idstr[0];
					cho_ctn++;
				}
			} else {
				char ch = (char) (UnicodeValue[i]);
	        	
				// Lowercase is shifted by 32 to upper case, for example 'a' (97) becomes 'A' (65),
				// so search keys compare case-insensitively.
				if (Character.isLowerCase(ch) == true) 
					UnicodeValue[i] -= 32;
				
				if (isDebugMessage == true)
					Log.d("value", "ch = " + (char) (UnicodeValue[i]));
				
				if (char_ctn < 100) {
					MoAString[char_ctn] = (char) (UnicodeValue[i]);
					char_ctn++;
				}

				if (cho_ctn < 100) {
					MoACho[cho_ctn] = (char) (UnicodeValue[i]);
					cho_ctn++;
				}
			}
		}

		// Only the first 50 buffer positions are counted, so each returned key holds at most 50
		// characters even though up to 100 were filled.
		int nCount = 0;
		for (i = 0; i < 50; i++)
			if (MoAString[i] != '\n') {
				nCount++;
			}
		
		char[] chReturn = new char[nCount];
		for (i = 0; i < nCount; i++) {
			chReturn[i] = MoAString[i];
		}

		int nCount_cho = 0;
		for (i = 0; i < 50; i++)
			if (MoACho[i] != '\n') {
				nCount_cho++;
			}
		
		char[] chReturn_cho = new char[nCount_cho];
		for (i = 0; i < nCount_cho; i++) {
			chReturn_cho[i] = MoACho[i];
		}
		
		// With nCallFlag 0 the initial-letter key is appended to the shared list for the current
		// app; with 1 it is kept in the alias field; any other value, or isCho true, discards it.
		if (isCho == false) {
			if (nCallFlag == 0) {
				try {
					mApplicationsChoDeComposing.add(chReturn_cho);
	            } catch (ArrayIndexOutOfBoundsException e) {
	            }
			} else if (nCallFlag == 1) {
				mApplicationsChoDeComposing_sub = chReturn_cho;
			}
		}

		return chReturn;
	}
	
	/**
	 * Linear search by exact package name; returns the first match, or null when the list has
	 * never been loaded or nothing matches.
	 */
	public ApplicationInfo getMatchedAppInfo (String str) {
		ApplicationInfo returnAppInfo = null;
		
		if (mAllApplications == null)
			return returnAppInfo;

		int count = mAllApplications.size();
		
		for (int i = 0; i < count; i++) {
			if (mAllApplications.get(i).packageName.equals(str)) {
				returnAppInfo = mAllApplications.get(i);
				break;
			}
		}
			
		return returnAppInfo;
	}
	
	/**
	 * Rebuilds the top4 slots from the database: all slots are cleared, the phone app is placed in
	 * slot 1 by title as a default, then each stored row may overwrite its slot.
	 */
	public void getStoredTop4ApplicationInfo () {
		if (mAllApplications == null) {
			return;
		}
		
		boolean  isTitleCompare 	  = false;		
		int      count                = mAllApplications.size();
		int      top4ID               = 0;
		String   strAppInfoName       = null;
		String   strAppInfoPackage    = null;
		
		for (int i = 0; i < TOP4_APPLICATION + 1; i++) {
			mMainApplications[i] = null;
		}
		
		for (int i = 0; i < count; i++) {
			if (mAllApplications.get(i).title.equals(mService.getString(R.string.app_phone))
					|| mAllApplications.get(i).title.equals(mService.getString(R.string.app_phone_eng))) {
				setMainApplication(1, mAllApplications.get(i));
				break;
			}
		}
		
		// Rows are read from the cursor's current position until it is past the last row,
		// assigning each row's app to slot top4ID.
		Cursor appInfoCursor = MoAKey.mMoALauncherDbAdapter.getAppInfoTop4Entries((long)1, 6);
		int nameColumn          = appInfoCursor.getColumnIndex("app_info_name");
		int packageNameColumn   = appInfoCursor.getColumnIndex("app_info_package_name");
		int top4IDColumn        = appInfoCursor.getColumnIndex("app_info_top4");
		
		for (; !appInfoCursor.isAfterLast(); appInfoCursor.moveToNext()) {
			top4ID          		= appInfoCursor.getInt(top4IDColumn);
			strAppInfoName          = appInfoCursor.getString(nameColumn);
			strAppInfoPackage       = appInfoCursor.getString(packageNameColumn);			
			isTitleCompare          = false;

            for (int i = 0; i < count; i++) {
                // Titles are matched first because labels can be localized; the package name below
                // is used only when no title matches.
                if (mAllApplications.get(i).title.equals(strAppInfoName)) {
         			setMainApplication(top4ID, mAllApplications.get(i));
         			isTitleCompare = true;
         			break;
                }
            }
            
            // Fall back to the package name when no title matches
            if (isTitleCompare == false) {
	            for (int i = 0; i < count; i++) {
	                if (mAllApplications.get(i).packageName.equals(strAppInfoPackage)) {
	         			setMainApplication(top4ID, mAllApplications.get(i));
	                	break;
	                }
	            }
            }
		}
		
		// Closed after the loop because the cursor is not used after the slots are filled.
		appInfoCursor.close();
	}
	
	/**
	 * Takes a zero-based index, unlike setMainApplication which takes a one-based top4ID: the app
	 * saved with top4ID 3 is read back with getMainApplication(2).
	 */
	public ApplicationInfo getMainApplication(int nIDx){
		return mMainApplications[nIDx];
	}
	
	/**
	 * Stores at index nApp_top4 - 1, so valid top4IDs are 1 to 5 for the five-slot array.
	 */
	private void setMainApplication(int nApp_top4,ApplicationInfo item){
		mMainApplications[nApp_top4 - 1] = item;
	}		
	
	/**
	 * Puts the app currently selected in the settings data into slot top4ID and mirrors the choice
	 * in the database.
	 */
	public void saveTop4Application(int top4ID){
		setMainApplication(top4ID, mMoALauncherSettingData.getSelectedApplicationInfo());
		
		// The slot just written is read back at top4ID - 1; the database is touched only when a
		// selection existed, and the old holder is reset before the new package is assigned so one
		// row keeps the id.
		if(getMainApplication(top4ID-1) != null){
			// Reset to 0 from top4ID
			MoAKey.mMoALauncherDbAdapter.updateAppInfoTop4EntryWithTop4ID(top4ID, 0);
			// Save to db
			MoAKey.mMoALauncherDbAdapter.updateAppInfoTop4EntryWithPackageName(getMainApplication(top4ID-1).packageName, top4ID);
		}
	}
}

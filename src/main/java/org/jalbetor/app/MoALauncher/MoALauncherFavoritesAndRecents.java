/*
 * Builds the running-task and recent-app lists kept in MoASearchedApplicationInfoStore.
 * bindRecents first refreshes the running list through bindRunningTasks and records newly seen
 * system recent tasks in the launcher database. It then reads the stored recents back, maps
 * package names to stored application info, drops filtered and duplicate entries, and puts running
 * apps first. filterApplication decides exclusions for both lists. getInstance must run before the
 * other methods, because it sets the static service and stores they read, and the static
 * persistent-id mark keeps its value across calls.
 */
package org.jalbetor.app.MoALauncher;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

import org.jalbetor.app.MoAKey.MoAKey;

public class MoALauncherFavoritesAndRecents {
	
	/**
	 * The maximum number of recent tasks read from the system.
	 */
	private static final int MAX_RECENT_TASKS = 50;
	/**
	 * Most rows read back from the recents table on each bindRecents call.
	 */
	private static final int MAX_RECENT_TABLE = 20;
	// highest persistent id of the system recent tasks already stored
	private static int sSystemRecentPersistentID;
	
	
	private static MoALauncherApplicationDataStore mMoALauncherApplicationDataStore;
	private static MoALauncherFavoritesAndRecents instance = null;
	
	private static MoAKey mService;
	private static MoASearchedApplicationInfoStore mMoASearchedApplicationInfoStore;
	
	protected MoALauncherFavoritesAndRecents() {
	}
	
	/**
	 * Every call replaces the static service, store and data store references; only the instance
	 * itself is created once.
	 */
	public static MoALauncherFavoritesAndRecents getInstance(MoAKey mService, MoASearchedApplicationInfoStore mMoASearchedApplicationInfoStore) {
		MoALauncherFavoritesAndRecents.mService = mService;
		MoALauncherFavoritesAndRecents.mMoASearchedApplicationInfoStore = mMoASearchedApplicationInfoStore;
		mMoALauncherApplicationDataStore = MoALauncherApplicationDataStore.getInstance();
		if (instance == null) {
			instance = new MoALauncherFavoritesAndRecents();
		}

		return instance;
	}
    
	/**
	 * Refreshes running tasks, stores new recent tasks, then publishes two lists: all recents, and
	 * the subset whose title starts with an ASCII letter.
	 */
	public void bindRecents() {
		ArrayList<ApplicationInfo> recentTaskApps = new ArrayList<ApplicationInfo>();
		
		ArrayList<ApplicationInfo> engRecentApps = new ArrayList<ApplicationInfo>();
		// load current running tasks
		bindRunningTasks();
		
		PackageManager manager = mService.getPackageManager();

		final ActivityManager activityManager = (ActivityManager) mService
				.getSystemService(Context.ACTIVITY_SERVICE);

		// history log
		final List<ActivityManager.RecentTaskInfo> recentTasks = activityManager
				.getRecentTasks(MAX_RECENT_TASKS, 0);
		int numTasks = recentTasks.size();
		final int lastStoredID = sSystemRecentPersistentID;

		// Starts at index 1, so the first entry getRecentTasks returns is never stored.
		for (int i = 1; i < numTasks; ++i) {
			final ActivityManager.RecentTaskInfo recentInfo = recentTasks
					.get(i);

			// Only add items that have a base intent and whose application is
			// still installed
			Intent intent = recentInfo.baseIntent;

			// only MAIN tasks newer than the last stored one
			if (recentInfo.persistentId > lastStoredID
					&& Intent.ACTION_MAIN.equals(intent.getAction())) {
				// The mark rises to the highest id seen. Every entry is compared with the mark
				// from before this pass.
				sSystemRecentPersistentID = Math.max(sSystemRecentPersistentID, recentInfo.persistentId);

				ApplicationInfo result = getApplicationInfo(manager, intent);
				
				/* update db */
				if ( null != result ) {

					// Each new task adds a database row holding the app's index looked up by
					// package name and the SQL expression datetime('now') as its time.
					int appInfoIdx = mService.mMoALauncherDbAdapter.getAppInfoIdxWithPackageName(result.packageName);
					
					mService.mMoALauncherDbAdapter.insertRecentsInfoEntry(appInfoIdx, result.packageName, "datetime('now')");
				}

			}
		}
		
		
		recentTaskApps.clear();
		/* read from db */
		Cursor c = mService.mMoALauncherDbAdapter.getRecentsInfoEntries(MAX_RECENT_TABLE);
		// The loop reads from the cursor's current position with no moveToFirst, so it depends on
		// getRecentsInfoEntries returning a cursor already on its first row.
		int filterPkgNameIdx = c.getColumnIndex("recents_info_package_name");
		
		if ( null != c && 0 != c.getColumnCount() ) {
			while ( !c.isAfterLast() ) {
				String packagename = c.getString(filterPkgNameIdx);
				
				ApplicationInfo appInfo = mMoALauncherApplicationDataStore.getMatchedAppInfo(packagename);
				if ( null != appInfo ) {
					if ( false == filterApplication(appInfo, true, false) ) recentTaskApps.add(appInfo);
				}

				c.moveToNext();
			}
		}
		c.close();
		
		/* remove duplicated value */
		LinkedHashSet<ApplicationInfo> hs = new LinkedHashSet<ApplicationInfo>(recentTaskApps); 
		// The LinkedHashSet drops entries equal under ApplicationInfo's equals while keeping
		// first-seen order.
		Iterator<ApplicationInfo> iterator= hs.iterator();
		
		ArrayList<ApplicationInfo> al = new ArrayList<ApplicationInfo>();
		
		while(iterator.hasNext()){          
			al.add(iterator.next());
		}
		
		ArrayList<ApplicationInfo> demiRecentTaskApps = new ArrayList<ApplicationInfo>();
		
		// running tasks first, then the other recents from db
		for (int i = 0; i < al.size(); i++) {
			// includeThisAppToRunningTaskList checks the running list that bindRunningTasks just
			// set, which is why that call comes first.
			if(mMoASearchedApplicationInfoStore.includeThisAppToRunningTaskList(al.get(i))) { // is running task..
				demiRecentTaskApps.add(al.get(i));
			}
		}
		
		// Appends the remaining recents, skipping any whose package name is already present;
		// recents [A, B, C] with B running become [B, A, C].
		for (int i = 0; i < al.size(); i++) {
			boolean isExist = false;
			for (int j = 0; j < demiRecentTaskApps.size(); j++) {
				if ( demiRecentTaskApps.get(j).packageName.equals( al.get(i).packageName )) {
					isExist = true;
				}
			}
			if (false == isExist) {
				demiRecentTaskApps.add(al.get(i));
			}
		}
		
		// recents starting with a latin letter
		for (int i = 0; i < demiRecentTaskApps.size(); i++) {
            // Only the title's first char is tested.
            if (isStartWithAlphabetChar(demiRecentTaskApps.get(i).title.charAt(0))) {
            	engRecentApps.add(demiRecentTaskApps.get(i));	
            }
        }
		mMoASearchedApplicationInfoStore.setEngRecents(engRecentApps);
		mMoASearchedApplicationInfoStore.setRecents(demiRecentTaskApps);

	}

	/**
	 * Resolves intent to an activity and copies its package, icon and label. The label is loaded
	 * only while title is null or empty, and a null title becomes an empty string. Returns null
	 * when nothing resolves.
	 */
	private static ApplicationInfo getApplicationInfo(PackageManager manager, Intent intent) {
		final ResolveInfo resolveInfo = manager.resolveActivity(intent, 0);
		if (resolveInfo == null) {
			return null;
		}

		final ApplicationInfo application = new ApplicationInfo();
		final ActivityInfo activityInfo = resolveInfo.activityInfo;

		application.packageName = activityInfo.applicationInfo.packageName;
		application.icon = activityInfo.loadIcon(manager);
		if (application.title == null || application.title.length() == 0) {
			application.title = activityInfo.loadLabel(manager);
		}
		if (application.title == null) {
			application.title = "";
		}
		
		return application;
	}

	
	/**
	 * if return value is true, don't include.
	 */
	private boolean filterApplication(ApplicationInfo appInfo, boolean isRecentApp, boolean isRunning) {
		// Excludes by exact title match against a fixed set of launcher titles and by three fixed
		// package names in every case, and by three more package names only when isRunning is
		// true.
		boolean bRet = false;
		
		// check home launcher
		if (appInfo.title.equals("TouchWiz \ud648") || 
				appInfo.title.equals("GO \ub7f0\ucc98 EX") ||
				appInfo.title.equals("\uce74\uce74\uc624\ud648") || 
				appInfo.title.equals("Home") ) {
			
			bRet = true;

		// check self package
		} else if ( (appInfo.packageName.equals("org.jalbetor.app.MoAKey")) || 
				(appInfo.packageName.equals("com.sec.android.app.launcher")) ||
				(appInfo.packageName.equals("com.samsung.uready.agent")) ) {
			
			bRet = true;
			
		// running snotebook, messaging and settings are left out
		} else if ( ((isRunning) && ((appInfo.packageName.equals("com.sec.android.app.snotebook")) || (appInfo.packageName.equals("com.android.mms")) || appInfo.packageName.equals("com.android.settings")))) {
			bRet = true;
		}
		
		return bRet;
	}

	/**
	 * Takes tasks from getRunningTasks that have at least one running activity and maps each base
	 * activity's package to stored application info. It filters each one and stores the result as
	 * the running-task list; tasks with no stored info are skipped.
	 */
	public void bindRunningTasks() {

		ActivityManager activityManager = (ActivityManager) mService
				.getSystemService(Context.ACTIVITY_SERVICE);

		ArrayList<ApplicationInfo> runningTaskApps = new ArrayList<ApplicationInfo>();
		
		List<ActivityManager.RunningTaskInfo> runningTasks = null;
		try {
			// If the call throws, runningTasks becomes an empty list.
			runningTasks = activityManager.getRunningTasks(Integer.MAX_VALUE);
		} catch (Exception e) {
			//failed
			runningTasks = new ArrayList<ActivityManager.RunningTaskInfo>();
		}

		for (int i = 0; i < runningTasks.size(); i++) {

			if (runningTasks.get(i).numRunning > 0) {

				String packagename = runningTasks.get(i).baseActivity.getPackageName();
				
				ApplicationInfo appInfo = mMoALauncherApplicationDataStore.getMatchedAppInfo(packagename);
				if ( null != appInfo ) {
					if (false == filterApplication(appInfo, false, true)) {
						runningTaskApps.add(appInfo);
					}
				}
				
			}
		}

		mMoASearchedApplicationInfoStore.setRunningTask(runningTaskApps);

	}

	/**
	 * Returns true when any running process name equals packageName exactly; a process named
	 * packageName plus a colon suffix does not match. It reads the static mService, so getInstance
	 * must have run.
	 */
	public static boolean isRunningProcess(String packageName) {
		boolean isContain = false;

		ActivityManager am = (ActivityManager) mService.getSystemService(Context.ACTIVITY_SERVICE);

		for (ActivityManager.RunningAppProcessInfo app : am.getRunningAppProcesses()) {
			if (app.processName.equals(packageName)) {
				isContain = true;
				break;
			} else {
				isContain = false;
			}
		}

		return isContain;
	}
	
	/**
	 * ASCII letters only: 'a' and 'Z' pass, while a digit or any non-ASCII letter does not.
	 */
	private boolean isStartWithAlphabetChar(char ch) {
		if((ch >= (int)'a' && ch <= (int)'z') || (ch >= (int)'A' && ch <= (int)'Z') ) {
			return true;
			
		} else {
			return false;
		}
   }

}

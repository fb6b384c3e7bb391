/*
 * Removes applications from the launcher's recent-apps history, ends their background processes,
 * and then asks the shared application info store to rebuild its recents or running-task list.
 * Every method reaches the system and the launcher database through the static service set by
 * getInstance, so getInstance(service) has to run before any other call. Clearing all history
 * takes three steps: wiping the database rows, removing recent system tasks through a removeTask
 * found by reflection, and calling killBackgroundProcesses for each running task's package.
 */
package org.jalbetor.app.MoALauncher;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.List;

import org.jalbetor.app.MoAKey.MoAKey;

/**
 * Componentnize Task Manager
 */
public class MoALauncherTaskManager {
	private static MoALauncherTaskManager instance;
	
	private static MoAKey mService;
	
	protected MoALauncherTaskManager() {
	}
	
	/**
	 * Stores the given service on every call, even when the instance already exists, so all
	 * methods use the service from the most recent call; the instance itself is created only once.
	 */
	public static MoALauncherTaskManager getInstance(MoAKey service) {
		mService = service;
		
		if (instance == null) {
			instance = new MoALauncherTaskManager();
		}

		return instance;
	}
	
	/**
	 * Delete Application History for Recents List
	 * 
	 * @param String
	 *            ApplicationPackageName
	 */
	public void deleteOneApplicationHistory(String ApplicationPackageName) {
		// The database row is removed first, then the process is killed, which refreshes the
		// running-task list, and the recents list is refreshed last, so both lists reflect the
		// removal.
		mService.mMoALauncherDbAdapter
				.deleteRecentsInfoEntryWithPackageName(ApplicationPackageName);
		deleteOneApplicationTask(ApplicationPackageName);
		
		//If You Delete App. in Recent List, Recent List UI has to be refreshed 
		refreshRecentLauncherCandidateView();
	}

	/**
	 * Delete All Application History for Recents List
	 */
	public void deleteAllApplicationHistory() {
		mService.mMoALauncherDbAdapter.deleteRecentsInfoEntryAll();
		MyActivityManager mam = new MyActivityManager(mService);
		mam.clearAllRecentHistory();
		deleteAllApplicationTask();
		
		//If You Delete App. in Recent List, Recent List UI has to be refreshed 
		refreshRecentLauncherCandidateView();
	}
	
	/**
	 * Delete One Application Task (Forced Close)
	 * 
	 * @param String
	 *            ApplicationPackageName
	 */
	public void deleteOneApplicationTask(String ApplicationPackageName) {
		ActivityManager am = (ActivityManager) mService.getSystemService(Context.ACTIVITY_SERVICE);

		try {
			// killBackgroundProcesses stops only background processes and needs the
			// KILL_BACKGROUND_PROCESSES permission. A SecurityException or any other failure is
			// logged, and the refresh below still runs.
			am.killBackgroundProcesses(ApplicationPackageName);
		}
		catch (Exception e) {
			Log.d("task","one killBackgroundProcesses failed", e);
		}
		
		//If You Delete App. in Running Task List, Running Task List UI has to be refreshed 
		refreshRunningTaskLauncherCandidateView();
	}

	/**
	 * Delete All Application Task (Forced Close)
	 */
	public void deleteAllApplicationTask() {
		taskAllKillprocess();
	}
	
	/**
	 * All Running Task Kill!
	 */
	private void taskAllKillprocess() {
		ActivityManager am = (ActivityManager) mService.getSystemService(Context.ACTIVITY_SERVICE);
		// Integer.MAX_VALUE asks for every running task. A package that is the base of several
		// tasks is killed once per task, and a failure for one package is logged without stopping
		// the loop.
		List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(Integer.MAX_VALUE);

		for (int i = 0; i < taskList.size(); ++i) {
			String taskpackName = taskList.get(i).baseActivity.getPackageName();
			
			try {
				am.killBackgroundProcesses(taskpackName);
			}
			catch (Exception e) {
				Log.d("task", "killBackgroundProcesses failed", e);
			}
		}
	}
	
	public void refreshRecentLauncherCandidateView() {
		mService.mMoASearchedApplicationInfoStore.refreshRecentsList();
	}

	public void refreshRunningTaskLauncherCandidateView() {
		mService.mMoASearchedApplicationInfoStore.refreshRunningTaskList();
	}
	
    /**
     * Its constructor looks up ActivityManager.removeTask(int, int) by reflection once and keeps
     * the Method for removeHistory.
     */
    public class MyActivityManager {
        public static final int REMOVE_HISTORY_KILL_PROCESS = 1;

        private ActivityManager mActivityManager = null;
        private Method mRemoveTask;

        public MyActivityManager(Context c) {
            try {
                Class<?> activityManagerClass = Class.forName("android.app.ActivityManager");

                mActivityManager = (ActivityManager)c
                        .getSystemService(Context.ACTIVITY_SERVICE);

                mRemoveTask = activityManagerClass.getMethod(
                        "removeTask", int.class, int.class);
                mRemoveTask.setAccessible(true);
            } catch (ClassNotFoundException e) {
            	Log.d("task","No Such Class Found Exception", e);
            } catch (Exception e) {
            	Log.d("task","General Exception occurred", e);
            }
        }

        /**
         * Returns the Boolean from the reflected removeTask call. If the lookup in the constructor
         * failed, mRemoveTask is null, and the resulting exception is logged like any other from
         * invoke and turns into false.
         */
        public boolean removeHistory(int taskId, int flags) {
            try {
                return (Boolean) mRemoveTask.invoke(mActivityManager, taskId,
                        flags);
            } catch (Exception e) {
            	Log.d("task","Task removal failed", e);
            }

            return false;
        }

        public void clearAllRecentHistory() {
            PackageManager pm = mService.getPackageManager();
            
            // Fetches up to 1000 recent tasks, leaving out those the system marks unavailable.
            List<ActivityManager.RecentTaskInfo> recentTaskList = mActivityManager.getRecentTasks(
                    1000, ActivityManager.RECENT_IGNORE_UNAVAILABLE);
            
            // Starts at 1, so the first entry, the most recent task, is left in place. Tasks whose
            // package is org.jalbetor.app.MoAKey, in any letter case, are also kept.
            for (int i = 1; i < recentTaskList.size(); i++) {
                // An entry whose base intent no longer resolves to an activity gives null and is
                // left untouched.
                ApplicationInfo applicationInfo = getApplicationInfo(pm, recentTaskList.get(i).baseIntent);
                
                if (applicationInfo != null) {
                    String applicationPackageName = applicationInfo.packageName;
                    
                    if (!applicationPackageName.equalsIgnoreCase("org.jalbetor.app.MoAKey")) {
                        removeHistory(recentTaskList.get(i).persistentId,
                                REMOVE_HISTORY_KILL_PROCESS);
                    }
                }
            }
        }

        /**
         * Resolves the intent to its activity and copies the package name, icon and label into a
         * new ApplicationInfo. An intent that does not resolve returns null, and the title falls
         * back to an empty string, so it is never null.
         */
        private ApplicationInfo getApplicationInfo(PackageManager pm, Intent intent) {
            ResolveInfo ri = pm.resolveActivity(intent, 0);

            if (ri == null) {
                return null;
            }

            ApplicationInfo application = new ApplicationInfo();
            ActivityInfo activityInfo = ri.activityInfo;

            application.packageName = activityInfo.applicationInfo.packageName;
            application.icon = activityInfo.loadIcon(pm);
            
            if ((application.title == null) || (application.title.length() == 0)) {
                application.title = activityInfo.loadLabel(pm);
            }

            if (application.title == null) {
                application.title = "";
            }

            return application;
        }
    }
}

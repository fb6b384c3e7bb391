/*
 * Shows the device's launcher activities in a grid sorted by label and lets the user pick one. A
 * tap returns the chosen component to the caller as the activity result, records it in the shared
 * MoALauncherSettingData, and closes the screen.
 */
package org.jalbetor.app.MoALauncher;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;

import java.util.Collections;
import java.util.List;

import org.jalbetor.app.MoAKey.R;

public class MoALauncherAppSelectionUI extends Activity {

	private GridView mGrid = null;
	private List<ResolveInfo> mAppsList = null;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setDefaultKeyMode(DEFAULT_KEYS_SEARCH_LOCAL);
		setContentView(R.layout.home);

		mGrid = (GridView) findViewById(R.id.all_apps);

		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		PackageManager pm = getPackageManager();
		// Finds the activities that match a MAIN intent with the LAUNCHER category, then sorts
		// them by their shown labels.
		mAppsList = pm.queryIntentActivities(mainIntent, 0);
		Collections.sort(mAppsList, new ResolveInfo.DisplayNameComparator( pm));
		
		AppGridAdapter adapter = new AppGridAdapter(this, R.layout.appitem, mAppsList, 45, 6, false);
		mGrid.setAdapter(adapter);
		mGrid.setOnItemClickListener(new OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				// pos indexes mAppsList directly, which holds because the adapter was built from
				// that same sorted list.
				ResolveInfo item = mAppsList.get(pos);
				Intent intent = new Intent();
				intent.setClassName(item.activityInfo.packageName,
						item.activityInfo.name);
				intent.putExtra("app", "system");
				// The result intent names the chosen activity by package and class and carries the
				// extra app = system.
				MoALauncherAppSelectionUI.this.setResult(RESULT_OK, intent);
				
				ApplicationInfo appInfo = new ApplicationInfo();
				appInfo.title = item.loadLabel(getPackageManager());
				appInfo.packageName = item.activityInfo.applicationInfo.packageName;
				appInfo.setActivity(
						new ComponentName(
								item.activityInfo.applicationInfo.packageName,
								item.activityInfo.name),
								Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				appInfo.icon = item.activityInfo.loadIcon(getPackageManager());
				
				// Stores the built entry as the selected app, then calls
				// setApplicationInfoToAppList on that same shared instance.
				MoALauncherSettingData.getInstance().setSelectedApplicationInfo(
						appInfo);
				MoALauncherSettingData.getInstance().setApplicationInfoToAppList();
				finish();
			}
		});
		

	}

	public void onDestroy() {
		super.onDestroy();
	}

}

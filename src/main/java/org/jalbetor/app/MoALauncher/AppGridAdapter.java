/*
 * Feeds a grid of launchable activities, showing each ResolveInfo's icon and label. Each icon is
 * loaded from the PackageManager once per position and then cached. When built with needToForkApp,
 * a tap highlights the cell and passes an ApplicationInfo built from that entry to the MoAKey
 * launcher settings, which start the app.
 */
package org.jalbetor.app.MoALauncher;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Hashtable;
import java.util.List;

import org.jalbetor.app.MoAKey.MoAKey;
import org.jalbetor.app.MoAKey.R;

public class AppGridAdapter extends ArrayAdapter<ResolveInfo> {
	private Context mContext;
	private List<ResolveInfo> mResoveObject;
	/**
	 * Icons keyed by list position and kept for the adapter's lifetime, so scrolling back to a
	 * cell skips loadIcon.
	 */
	private Hashtable<Integer, Drawable> mCacheIcons;
	private View mLastestView;
	private int mIconWidth;
	
	private boolean mNeedToForkApp = false;
	
	public AppGridAdapter(Context context, int textViewResourceId, List<ResolveInfo> objects, int iconSize, float density, boolean needToForkApp) {
		super(context, textViewResourceId, objects);
		mContext = context;
		mResoveObject = objects;
		mCacheIcons = new Hashtable<Integer, Drawable>();
		// iconSize is in sp; for example, 48 sp at a scaled density of 2.0 becomes 96 pixels.
		mIconWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, iconSize, context.getResources().getDisplayMetrics());
		mNeedToForkApp = needToForkApp;
	}

	@Override
	public int getCount() {
		return mResoveObject.size();
	}

	@Override
	public ResolveInfo getItem(int position) {
		return mResoveObject.get(position);
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		ImageView appIconView = null;
		TextView textView = null;
		
		if(view == null) {
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.appitem, null);
			appIconView = (ImageView) view.findViewById(R.id.appiconview);
			textView = (TextView) view.findViewById(R.id.appnameview);
			
			// Only freshly inflated cells get this width; recycled cells keep the width they
			// already have.
			appIconView.getLayoutParams().width = mIconWidth;
			
		}else {
			appIconView = (ImageView) view.findViewById(R.id.appiconview);
			textView = (TextView) view.findViewById(R.id.appnameview);
		}
		ResolveInfo resolveObject = mResoveObject.get(position);
		
		Drawable icon = null;
		if(!mCacheIcons.containsKey(position)) {
			icon =  resolveObject.loadIcon(mContext.getPackageManager());
			mCacheIcons.put(position, icon);
		}else {
			icon = mCacheIcons.get(position);
		}
		
		// The listener is reattached on every bind, so a recycled cell launches the entry at its
		// current position.
		if (mNeedToForkApp) {
			view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					v.setBackgroundColor(Color.YELLOW);
					ResolveInfo info = mResoveObject.get(position);
					
					ApplicationInfo item = new ApplicationInfo();
					
					item.title = info.loadLabel(mContext.getPackageManager());
					item.packageName = info.activityInfo.applicationInfo.packageName;
					// The component pairs the app's package with the activity class name; the
					// flags start it in a new task and reset that task if needed.
					item.setActivity(new ComponentName(info.activityInfo.applicationInfo.packageName, info.activityInfo.name), Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
					item.icon = info.activityInfo.loadIcon(mContext.getPackageManager());
					
					MoAKey.getInstance().mMoALauncherSettingData.startLauncherAppWithKeyPress(null, 0, item);
				}
			});
		}
		
		appIconView.setImageDrawable(icon);
		textView.setText(resolveObject.loadLabel(mContext.getPackageManager()));
		
		return view;
	}
	
}

package org.jalbetor.app.MoALauncher;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.jalbetor.app.MoAKey.R;

/**
 * Activity that exists only to host the Top4 change dialog. Dismissing the dialog finishes it.
 */
public class MoALauncherTop4ChangeDialog extends Activity {
	private final static boolean LOG_OUTPUT = false;
	
	private AlertDialog mOptionsDialog;
	private View mDialogLayout;
	private TextView mSelectedAppEntry;
	private Button mAppSelectButton;
	private final int REQUEST_CODE = 1;
	
	/* @CHECK launcher setting data */
	private MoALauncherSettingData mLauncherSettingData = null;
	
	private static MoALauncherApplicationDataStore mMoALauncherApplicationDataStore;
	
	/* @CHECK current selected entry index number */
	int g_selected_idx = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		/* @CHECK setting data and application data store instances */
		mLauncherSettingData = MoALauncherSettingData.getInstance();
		mMoALauncherApplicationDataStore = MoALauncherApplicationDataStore.getInstance();
		
		/* @CHECK receive intent data */
		Intent intent = getIntent();
		// A missing "index" extra falls back to 0, not -1, so the check in onResume passes after
		// every onCreate.
		g_selected_idx = intent.getIntExtra("index", 0);
		
		/* @CHECK load custom layout XML */
		loadCustomLayout();
		
		/* @CHECK make dialog */
		makeDialog();
	}
	
	/* @CHECK show the selected app name, also when returning from the app selection UI */
	@Override
	protected void onResume() {
		super.onResume();
		
		if (g_selected_idx != -1) {
			// The name comes from the shared setting data, not from the result intent in
			// onActivityResult.
			mSelectedAppEntry.setText(mLauncherSettingData.getSelectedAppNameFromDialog());
		}
	}
		
	/**
	 * Top4 change dialog custom layout load
	 */
	private void loadCustomLayout() {
		/* @CODE Dialog UI */
		LayoutInflater layoutInflater = LayoutInflater.from(this);
		mDialogLayout = layoutInflater.inflate(R.layout.app_launcher_top4_dialog, null);
		
		mSelectedAppEntry = (TextView) mDialogLayout.findViewById(R.id.app_launcher_app_name);
		mAppSelectButton = (Button) mDialogLayout.findViewById(R.id.app_launcher_button);
		
		if ((mDialogLayout == null) || (mSelectedAppEntry == null) || (mAppSelectButton == null)) {
			finish();
			return;
		}

		/* @CHECK app select button opens the app selection UI */
		mAppSelectButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				/* @CODE create intent for app selection view */
				Intent appSendIntent = new Intent(MoALauncherTop4ChangeDialog.this,
						MoALauncherAppSelectionUI.class);

				/* @CODE add flag FLAG_ACTIVITY_NEW_TASK into new intent */
				appSendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivityForResult(appSendIntent, REQUEST_CODE);
			}
		});
	}
	
	/**
	 * Make Top4 change dialog with its custom layout
	 */
	private void makeDialog() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setIcon(R.drawable.icon);
		alertDialogBuilder.setTitle(getText(R.string.user_app_launcher_top4_dialog_title));
		alertDialogBuilder.setView(mDialogLayout);
		alertDialogBuilder.setPositiveButton(getText(R.string.user_app_launcher_save),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						/* @CHECK save top4 application for the selected entry index */
						mMoALauncherApplicationDataStore.saveTop4Application(g_selected_idx);
						finish();
					}
				});

		alertDialogBuilder.setNegativeButton(getText(R.string.user_app_launcher_close),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						finish();
					}
				});

		mOptionsDialog = alertDialogBuilder.create();
		// Both buttons and the back key dismiss the dialog, so this runs on every exit path. The
		// handler window gets focus back, and the keyboard is shown after a delay of 50.
		mOptionsDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				MoALauncherHandlerWindow.getInstance().updateHandlerWindowFocusable(true);
				MoALauncherHandlerWindow.getInstance().showKeyboardWithDelay(50);
				finish();
			}
		});
		
		mOptionsDialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
			}
		});
		
		// Shown straight from onCreate, so the dialog appears as soon as the activity starts.
		mOptionsDialog.show();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == REQUEST_CODE) {
			if (resultCode == RESULT_OK) {
				data.getStringExtra("app");
			}
		}
	}
}

/*
 * Shows a dialog for choosing up to four launcher apps for one key, chosen by the "index" extra.
 * onCreate first has the shared MoALauncherSettingData singleton load that key's app list. It then
 * reads the widgets from the layout, wires their listeners, and builds and shows the dialog.
 * Select buttons record the slot in the singleton and open MoALauncherAppSelectionUI, and onResume
 * later redraws the labels from the singleton. Delete buttons clear a slot, and the checkboxes
 * keep at most one slot marked in mCheckedItemIdx, which Save hands to the singleton. Any
 * dismissal gives focus back to the handler window and finishes the activity.
 */
package org.jalbetor.app.MoALauncher;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import org.jalbetor.app.MoAKey.MoAKey;
import org.jalbetor.app.MoAKey.R;

public class MoALauncherSettingDialog extends Activity {
	// UI
	private View mDialogLayout;
	/**
	 * Built once in makeDialog from mDialogLayout.
	 */
	private AlertDialog mOptionsDialog;
	private Button mAppSelectButton_1;
	private Button mAppDeleteButton_1;
	private CheckBox mAppCheckBox_1;
	private Button mAppSelectButton_2;
	private Button mAppDeleteButton_2;
	private CheckBox mAppCheckBox_2;
	private Button mAppSelectButton_3;
	private Button mAppDeleteButton_3;
	private CheckBox mAppCheckBox_3;
	private Button mAppSelectButton_4;
	private Button mAppDeleteButton_4;
	private CheckBox mAppCheckBox_4;
	
	/**
	 * Tag for the app selection launch, matched again in onActivityResult.
	 */
	private final int REQUEST_CODE = 1;
	private MoALauncherSettingData mLauncherSettingData = null;
	/**
	 * Key index from the intent. It is used for the database lookup, slot removal, saving and the
	 * title, where it indexes keys. Because keys has 57 entries, only 0 to 56 avoid an
	 * ArrayIndexOutOfBoundsException in makeDialog.
	 */
	int g_selected_idx = 0;
	int g_selected_itemIdx = 0;
	/**
	 * Slot whose checkbox is marked, 0 to 3, or -1 when none is marked. This value is passed to
	 * saveAppListForDialog.
	 */
	int mCheckedItemIdx = -1;
	
	
	/**
	 * Labels shown in the dialog title, one per key index, picked by g_selected_idx.
	 */
	private String[] keys = {
			"\u3131","\u3132",
			"\u3134","\u3137","\u3138","\u3139",
			"\u3141","\u3142","\u3143",
			"\u3145","\u3146","\u3147","\u3148","\u3149",
			"\u314A","\u314B","\u314C","\u314D","\u314E",
			"\u314F","\u3151","\u3153","\u3155",
			"\u3157","\u315B","\u315C","\u3160",
			"\u3161","\u3163",
			"\u3150","\u3154",
			"A","B","C","D","E","F","G","H","I","J",
			"K","L","M","N","O","P","Q","R","S","T",
			"U","V","W","X","Y","Z" };
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Setting Initialize
		mLauncherSettingData = MoALauncherSettingData.getInstance();
		// Get Param
		Intent intent = getIntent();
		// Defaults to 0 when the caller passes no "index" extra.
		g_selected_idx = intent.getIntExtra("index", 0);
		g_selected_itemIdx = intent.getIntExtra("itemIdx", 0);
		// Must run before loadCustomLayout, because the button labels come from the list that this
		// call loads for the key.
		mLauncherSettingData.initialAppListForDialog(g_selected_idx);		
		// If layout is load, make dialog
		loadCustomLayout();
		// Comes after loadCustomLayout, since the builder embeds mDialogLayout as the dialog's
		// view.
		makeDialog();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Also runs when returning from the app selection screen, so a slot filled there gets its
		// label and enabled states redrawn.
		reloadAppButtonText();
	}
	
	/**
	 * Load Layout File inflater
	 */
	private void loadCustomLayout() {
		mDialogLayout = LayoutInflater.from(this).inflate(R.layout.app_launcher_dialog, null);
		// With no layout the activity ends here, and makeDialog is never reached.
		if (mDialogLayout == null) {
			finish();
			return;
		}
		// App select button setup
		mAppSelectButton_1 = (Button) mDialogLayout.findViewById(R.id.key_button_1);
		mAppSelectButton_2 = (Button) mDialogLayout.findViewById(R.id.key_button_2);
		mAppSelectButton_3 = (Button) mDialogLayout.findViewById(R.id.key_button_3);
		mAppSelectButton_4 = (Button) mDialogLayout.findViewById(R.id.key_button_4);
		// App Name Load
		mAppSelectButton_1.setText(mLauncherSettingData.getIndexAppNameInDialog(0));
		mAppSelectButton_2.setText(mLauncherSettingData.getIndexAppNameInDialog(1));
		mAppSelectButton_3.setText(mLauncherSettingData.getIndexAppNameInDialog(2));
		mAppSelectButton_4.setText(mLauncherSettingData.getIndexAppNameInDialog(3));
		// DeleteButton setup		    
		mAppDeleteButton_1 = (Button) mDialogLayout.findViewById(R.id.key_button_1_remove);
		mAppDeleteButton_2 = (Button) mDialogLayout.findViewById(R.id.key_button_2_remove);
		mAppDeleteButton_3 = (Button) mDialogLayout.findViewById(R.id.key_button_3_remove);
		mAppDeleteButton_4 = (Button) mDialogLayout.findViewById(R.id.key_button_4_remove);
		// Checkbox setup
		mAppCheckBox_1 	= (CheckBox) mDialogLayout.findViewById(R.id.key_button_1_mark);
		mAppCheckBox_2 	= (CheckBox) mDialogLayout.findViewById(R.id.key_button_2_mark);
		mAppCheckBox_3 	= (CheckBox) mDialogLayout.findViewById(R.id.key_button_3_mark);
		mAppCheckBox_4 	= (CheckBox) mDialogLayout.findViewById(R.id.key_button_4_mark);
		
		// Placed after all three widget groups are looked up, because it sets the enabled state of
		// every button and checkbox.
		showhideApplicationItem();
		
		MoAKey.getInstance();
		// check initialize...
		Cursor cursor = MoAKey.mMoALauncherDbAdapter.getAppKeyMappingInfoWithKeyIdx(g_selected_idx);
		// If any row exists, the first checkbox is marked and mCheckedItemIdx becomes 0, no matter
		// which row or slot matched. The row contents are not read.
		if (cursor.getCount() > 0) {
			mAppCheckBox_1.setChecked(true);
			mCheckedItemIdx = 0;
		}
		// Closed right after the count, since no row data is used.
		cursor.close();
		// Application add and run button event
		mAppSelectButton_1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The slot number is stored in the singleton before the selection screen opens, so
				// the choice made there can be tied to slot 0.
				mLauncherSettingData.setAppIndexInDialog(0);
				Intent intent = new Intent(MoALauncherSettingDialog.this,
						MoALauncherAppSelectionUI.class);
				// Same launch as the first button, but the stored slot differs for each button.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivityForResult(intent, REQUEST_CODE);
			}
		});
		mAppSelectButton_2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mLauncherSettingData.setAppIndexInDialog(1);
				Intent intent = new Intent(MoALauncherSettingDialog.this,
						MoALauncherAppSelectionUI.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivityForResult(intent, REQUEST_CODE);
			}
		});
		mAppSelectButton_3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mLauncherSettingData.setAppIndexInDialog(2);
				Intent intent = new Intent(MoALauncherSettingDialog.this,
						MoALauncherAppSelectionUI.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivityForResult(intent, REQUEST_CODE);
			}
		});
		mAppSelectButton_4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mLauncherSettingData.setAppIndexInDialog(3);
				Intent intent = new Intent(MoALauncherSettingDialog.this,
						MoALauncherAppSelectionUI.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivityForResult(intent, REQUEST_CODE);
			}
		});
		// app delete button event
		mAppDeleteButton_1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Removes slot 0 of this key through the singleton. The reload then redraws all
				// four labels and reapplies the enable rules, since removing a slot can change
				// which slot is the first empty one.
				mLauncherSettingData.removeLauncherApp(g_selected_idx, 0);
				reloadAppButtonText();
			}
		});
		mAppDeleteButton_2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mLauncherSettingData.removeLauncherApp(g_selected_idx, 1);
				reloadAppButtonText();
			}
		});
		mAppDeleteButton_3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mLauncherSettingData.removeLauncherApp(g_selected_idx, 2);
				reloadAppButtonText();
			}
		});
		mAppDeleteButton_4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mLauncherSettingData.removeLauncherApp(g_selected_idx, 3);
				reloadAppButtonText();
			}
		});
		// only one checkbox can be marked at a time
		mAppCheckBox_1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The checkbox has already toggled itself when this click handler runs, so
				// isChecked is its new state. Example: slot 3 is marked and box 1 is clicked, so
				// boxes 2 to 4 are cleared and mCheckedItemIdx becomes 0.
				if (mAppCheckBox_1.isChecked() ) {
					mAppCheckBox_1.setChecked(true);
					mAppCheckBox_2.setChecked(false);
					mAppCheckBox_3.setChecked(false);
					mAppCheckBox_4.setChecked(false);
					mCheckedItemIdx = 0;
				} else {
					// Clicking the marked box again clears every box and sets mCheckedItemIdx to
					// -1, so Save passes -1.
					mCheckedItemIdx = -1;
					mAppCheckBox_1.setChecked(false);
					mAppCheckBox_2.setChecked(false);
					mAppCheckBox_3.setChecked(false);
					mAppCheckBox_4.setChecked(false);
				}
			}
		});
		mAppCheckBox_2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same rule as the first box: marking this one clears the others and stores 1.
				if (mAppCheckBox_2.isChecked() ) {
					mAppCheckBox_1.setChecked(false);
					mAppCheckBox_2.setChecked(true);
					mAppCheckBox_3.setChecked(false);
					mAppCheckBox_4.setChecked(false);
					mCheckedItemIdx = 1;
				} else {
					mCheckedItemIdx = -1;
					mAppCheckBox_1.setChecked(false);
					mAppCheckBox_2.setChecked(false);
					mAppCheckBox_3.setChecked(false);
					mAppCheckBox_4.setChecked(false);
				}
			}
		});
		mAppCheckBox_3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Marking this box stores 2 and clears the rest.
				if (mAppCheckBox_3.isChecked() ) {
					mAppCheckBox_1.setChecked(false);
					mAppCheckBox_2.setChecked(false);
					mAppCheckBox_3.setChecked(true);
					mAppCheckBox_4.setChecked(false);
					mCheckedItemIdx = 2;
				} else {
					mCheckedItemIdx = -1;
					mAppCheckBox_1.setChecked(false);
					mAppCheckBox_2.setChecked(false);
					mAppCheckBox_3.setChecked(false);
					mAppCheckBox_4.setChecked(false);
				}
			}
		});
		mAppCheckBox_4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Marking this box stores 3 and clears the rest.
				if (mAppCheckBox_4.isChecked() ) {
					mAppCheckBox_1.setChecked(false);
					mAppCheckBox_2.setChecked(false);
					mAppCheckBox_3.setChecked(false);
					mAppCheckBox_4.setChecked(true);
					mCheckedItemIdx = 3;
				} else {
					mCheckedItemIdx = -1;
					mAppCheckBox_1.setChecked(false);
					mAppCheckBox_2.setChecked(false);
					mAppCheckBox_3.setChecked(false);
					mAppCheckBox_4.setChecked(false);
				}
			}
		});
	}
	
	
	/**
	 * APP Setting Dialog open
	 */
	private void makeDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(R.drawable.icon);
		
		// The title starts with the key's label in brackets, followed by the resource title text.
		builder.setTitle("["+keys[g_selected_idx] + "]키 " + getText(R.string.user_app_launcher_dialog_title));
		builder.setView(mDialogLayout);
		
		builder.setPositiveButton(getText(R.string.user_app_launcher_save), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Hands the key index and the marked slot, possibly -1, to the singleton before
				// the activity finishes.
				mLauncherSettingData.saveAppListForDialog(g_selected_idx, mCheckedItemIdx);
				finish();
			}
		});
		builder.setNegativeButton(getText(R.string.user_app_launcher_close), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Closes without saving, so unsaved selections and removals are not passed to
				// saveAppListForDialog here.
				finish();
			}
		});
		
		mOptionsDialog = builder.create();
		// Runs on every dismissal, including after either button, so focus goes back to the
		// handler window whichever way the dialog closes.
		mOptionsDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				MoALauncherHandlerWindow.getInstance().updateHandlerWindowFocusable(true);
				// Asks the handler window to show the keyboard, passing a delay value of 50.
				MoALauncherHandlerWindow.getInstance().showKeyboardWithDelay(50);
				finish();
			}
		});
		mOptionsDialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
			}
		});
		mOptionsDialog.show();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only results for REQUEST_CODE with RESULT_OK get this far. The labels are redrawn in
		// onResume, which runs after this callback.
		if ( requestCode == REQUEST_CODE) {
			if ( resultCode == RESULT_OK) {
				data.getStringExtra("app");
			}			
		}
	}
	
	/**
	 * Reads the four names again from the singleton, because a selection or removal changes them
	 * there but not in the buttons.
	 */
	private void reloadAppButtonText() {
		mAppSelectButton_1.setText(mLauncherSettingData.getIndexAppNameInDialog(0));
		mAppSelectButton_2.setText(mLauncherSettingData.getIndexAppNameInDialog(1));
		mAppSelectButton_3.setText(mLauncherSettingData.getIndexAppNameInDialog(2));
		mAppSelectButton_4.setText(mLauncherSettingData.getIndexAppNameInDialog(3));
		// Must follow the setText calls, since it decides what to enable from the labels just set.
		showhideApplicationItem();
	}
	
	// Enables slots up to the first empty one; a slot's checkbox needs an app assigned
	private void showhideApplicationItem() {
		// The first empty label decides the branch. Example: slots 1 and 2 are named and slot 3 is
		// empty, so the third branch runs. It enables select and delete for slots 1 to 3 and
		// checkboxes 1 and 2, and disables all of slot 4.
		if ( mAppSelectButton_1.getText().equals("")) {
			mAppSelectButton_1.setEnabled(true);
			mAppDeleteButton_1.setEnabled(true);
			mAppCheckBox_1.setEnabled(false);
			mAppSelectButton_2.setEnabled(false);
			mAppDeleteButton_2.setEnabled(false);
			mAppCheckBox_2.setEnabled(false);
			mAppSelectButton_3.setEnabled(false);
			mAppDeleteButton_3.setEnabled(false);
			mAppCheckBox_3.setEnabled(false);
			mAppSelectButton_4.setEnabled(false);
			mAppDeleteButton_4.setEnabled(false);
			mAppCheckBox_4.setEnabled(false);
		} else if (mAppSelectButton_2.getText().equals("")) {
			mAppSelectButton_1.setEnabled(true);
			mAppDeleteButton_1.setEnabled(true);
			mAppCheckBox_1.setEnabled(true);
			mAppSelectButton_2.setEnabled(true);
			mAppDeleteButton_2.setEnabled(true);
			mAppCheckBox_2.setEnabled(false);
			mAppSelectButton_3.setEnabled(false);
			mAppDeleteButton_3.setEnabled(false);
			mAppCheckBox_3.setEnabled(false);
			mAppSelectButton_4.setEnabled(false);
			mAppDeleteButton_4.setEnabled(false);
			mAppCheckBox_4.setEnabled(false);
		} else if (mAppSelectButton_3.getText().equals("")) {
			mAppSelectButton_1.setEnabled(true);
			mAppDeleteButton_1.setEnabled(true);
			mAppCheckBox_1.setEnabled(true);
			mAppSelectButton_2.setEnabled(true);
			mAppDeleteButton_2.setEnabled(true);
			mAppCheckBox_2.setEnabled(true);
			mAppSelectButton_3.setEnabled(true);
			mAppDeleteButton_3.setEnabled(true);
			mAppCheckBox_3.setEnabled(false);
			mAppSelectButton_4.setEnabled(false);
			mAppDeleteButton_4.setEnabled(false);
			mAppCheckBox_4.setEnabled(false);
		} else if (mAppSelectButton_4.getText().equals("")) {
			mAppSelectButton_1.setEnabled(true);
			mAppDeleteButton_1.setEnabled(true);
			mAppCheckBox_1.setEnabled(true);
			mAppSelectButton_2.setEnabled(true);
			mAppDeleteButton_2.setEnabled(true);
			mAppCheckBox_2.setEnabled(true);
			mAppSelectButton_3.setEnabled(true);
			mAppDeleteButton_3.setEnabled(true);
			mAppCheckBox_3.setEnabled(true);
			mAppSelectButton_4.setEnabled(true);
			mAppDeleteButton_4.setEnabled(true);
			mAppCheckBox_4.setEnabled(false);
		} else {
			mAppSelectButton_1.setEnabled(true);
			mAppDeleteButton_1.setEnabled(true);
			mAppCheckBox_1.setEnabled(true);
			mAppSelectButton_2.setEnabled(true);
			mAppDeleteButton_2.setEnabled(true);
			mAppCheckBox_2.setEnabled(true);
			mAppSelectButton_3.setEnabled(true);
			mAppDeleteButton_3.setEnabled(true);
			mAppCheckBox_3.setEnabled(true);
			mAppSelectButton_4.setEnabled(true);
			mAppDeleteButton_4.setEnabled(true);
			mAppCheckBox_4.setEnabled(true);
		}		
	}
}

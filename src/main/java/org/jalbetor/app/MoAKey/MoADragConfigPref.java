/*
 * Runs a settings screen where the user edits nine pairs of drag values on a
 * MoADragSelectorSurfaceView, either by picking a fixed preset from a spinner or by nudging the
 * selected value with the plus and minus buttons. Presets are pipe-separated strings that
 * decodeDragInfo turns into a 9x2 array for the view, and encodeDragInfo turns the view's array
 * back into the same format. Spinner positions 0 to 3 are fixed presets and 4 is the user custom
 * set; any edit on the surface switches the spinner to 4. Applying passes the array and profile
 * number to MoADragCheck, stores them in the "moa_prefs" preferences and returns to MoAOption.
 */
package org.jalbetor.app.MoAKey;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import java.util.StringTokenizer;

public class MoADragConfigPref extends Activity {

	/**
	 * Gates every debug log in this class; while it is false the export button has no visible
	 * effect.
	 */
	private static boolean		LOG_OUTPUT = false; /* using only for development */

	// shared preference key names
	public static final String  PREF_USER_PRESET = "pref_draginfo_config";
	/**
	 * Spinner position that was last applied; read at startup and in onNothingSelected, and
	 * written by savePrefDragInfo.
	 */
	public static final String  PREF_SAVED_PRESET_NUM = "pref_draginfo_config_num";
	public static final String  PREF_EDGEKEY_CORRECT = "pref_draginfo_config_use_custom";
	public static final String  PREF_DLUR_CORRECT = "pref_draginfo_config_use_DLUR_correct";

	/* predefined drag preset */
	public static final String config_two_hand = "-3.141592653589793|-2.748893571891069|-2.748893571891069|-1.9634954084936207|-1.9634954084936207|-1.1767374500689747|-1.1767374500689747|-0.3981080374947199|-0.3981080374947199|0.39269908169872414|0.39269908169872414|1.1780972450961724|1.1780972450961724|1.9634954084936207|1.9634954084936207|2.748893571891069|2.748893571891069|3.141592653589793|";
	/**
	 * Each preset holds 18 pipe-separated values with a trailing pipe, starting at
	 * -3.141592653589793 and ending at 3.141592653589793; every inner value appears twice in a
	 * row, so pair i as decoded by decodeDragInfo ends exactly where pair i+1 begins.
	 */
	public static final String config_left_hand = "-3.141592653589793|-2.6441738167714104|-2.6441738167714104|-2.085668456133223|-2.085668456133223|-1.1824605682261584|-1.1824605682261584|-0.3970624048287097|-0.3970624048287097|0.4276056667386108|0.4276056667386108|1.1780972450961724|1.1780972450961724|1.9634954084936207|1.9634954084936207|2.748893571891069|2.748893571891069|3.141592653589793|";
	public static final String conf_rightkey_group_50deg = "-3.141592653589793|-2.6441738167714104|-2.6441738167714104|-2.085668456133223|-2.085668456133223|-1.1824605682261584|-1.1824605682261584|-0.3970624048287097|-0.3970624048287097|0.47996554429844074|0.47996554429844074|1.1780972450961724|1.1780972450961724|1.9634954084936207|1.9634954084936207|2.748893571891069|2.748893571891069|3.141592653589793|";
	public static final String conf_leftkey_group_50deg = "-3.141592653589793|-2.748893571891069|-2.748893571891069|-1.9634954084936207|-1.9634954084936207|-1.0602875205865552|-1.0602875205865552|-0.5036262961240962|-0.5036262961240962|0.39269908169872414|0.39269908169872414|1.1780972450961724|1.1780972450961724|1.9634954084936207|1.9634954084936207|2.6656231063891505|2.6656231063891505|3.141592653589793|";
	public static final String config_sixway = "-3.141592653589793|-2.748893571891069|-2.748893571891069|-1.9634954084936207|-1.9634954084936207|-0.8606726090912601|-0.8606726090912601|-0.850651922041683|-0.850651922041683|0.39269908169872414|0.39269908169872414|1.1780972450961724|1.1780972450961724|2.2735408527137406|2.2735408527137406|2.281317017039835|2.281317017039835|3.141592653589793|";

	// key index groups by row and by column
	public static final int[][] keyRowGroup = {
			{},
		{1,2,3,4,5},
		{6,7,8,9,20},
		{11,12,13,14,15},
		{16,17,18,19}
	};

	/**
	 * Index 0 here and in keyRowGroup is empty, so a row or column number counted from 1 indexes
	 * its group directly; the last column holds only three keys.
	 */
	public static final int[][] keyColGroup = {
			{},
		{1,6,11,16},
		{2,7,12,17},
		{3,8,13,18},
		{4,9,14,19},
		{5,15,20}
	};

    /**
     * Holds the values being edited; it is dropped in onUserLeaveHint, right before the activity
     * finishes.
     */
    private MoADragSelectorSurfaceView sufview;

	// is there changed value that not applied yet ?
    private boolean bNeedSave = false;
    // is user changed value manually ?
    private boolean bChangedBySurf = false;

    // currently selected profile index
    private int mCurrentProfile;

    /**
     * Display size in pixels, read before the layout is set and handed to the surface view once
     * its callback is registered.
     */
    private int mWindowWidth = 0;
    private int mWindowHeight = 0;

    // profile selection spinner
	private Spinner mProfileList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(R.string.dragconf_name);

    	// can be set orientation if we need
		try {
			// An IllegalStateException from this request is ignored, so the screen still opens in
			// whatever orientation it gets.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} catch (IllegalStateException ise) {
		}

		DisplayMetrics temp = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(temp);
		mWindowWidth = temp.widthPixels;
		mWindowHeight = temp.heightPixels;

		setContentView(R.layout.moa_dragconfig_pref);

	    // dynamically add drag selector surfaceview
		sufview = new MoADragSelectorSurfaceView(this);
		// The surface view is created in code and added to this placeholder layout rather than
		// declared in the XML.
		LinearLayout layout = (LinearLayout)findViewById(R.id.dragconf_surface_view);
		layout.addView(sufview);

		// + button : add 1 to selected angle
		findViewById(R.id.moa_dragconf_plus_button).setOnClickListener( new View.OnClickListener() {
			public void onClick(View v) {
				sufview.addAngleOnSelected(1);
			}
		});

		// - button : subtract 1 from selected angle
		findViewById(R.id.moa_dragconf_subt_button).setOnClickListener( new View.OnClickListener() {
			public void onClick(View v) {
				sufview.addAngleOnSelected(-1);

			}
		});

		// reset button : set two-hand preset
		findViewById(R.id.moa_dragconf_reset_button).setOnClickListener( new View.OnClickListener() {
			public void onClick(View v) {
				// Reset always loads the two-hand preset (mode 2), not the view's own default
				// values.
				angleInitialize(2);
			}
		});

		// export button : log encoded string of current angles
		findViewById(R.id.moa_dragconf_export_button).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (LOG_OUTPUT) Log.d("dragsel", "ENCODE:[" + encodeDragInfo(sufview.getCustomDragInfo()) + "]");
			}
		});

		// apply button : save and apply changed value
		findViewById(R.id.moa_dragconf_apply_button).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				applyConfig();
			}
		});

		mProfileList = (Spinner)findViewById(R.id.dragconf_combolist);
		mProfileList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
				if (LOG_OUTPUT) Log.d("dragsel", "setOnItemSelectedListener pos=" + pos);

				// we should select preset when it changed
				// Sorry it's hard-coded
				if (0 <= pos && pos <= 3) {
					// Positions 0 to 3 are fixed presets, so bChangedBySurf is cleared and the
					// editing buttons are hidden; position 0 reaches angleInitialize's fallback
					// branch and gets the view's default values.
					angleInitialize(pos);
					bChangedBySurf = false;
					setButtonEnabled(false);
				}

				// changed to "user custom"
				if (4 == pos && !bChangedBySurf) {
					// get current user custom drag preset group.
					SharedPreferences sharedPref = getSharedPreferences("moa_prefs", Context.MODE_PRIVATE);
					// Saved custom values are reloaded only when the switch to 4 came from the
					// spinner itself; if the surface callback caused it, bChangedBySurf is true
					// and the edited values stay. When the current key is absent, the key with
					// suffix "_0" is tried, and if neither exists the view keeps what it shows.
					String SavedPreset = sharedPref.getString(PREF_USER_PRESET, null);

					if (null == SavedPreset) {
						if (LOG_OUTPUT) Log.d("dragsel", "check old ver");

						// check old version
						SavedPreset = sharedPref.getString(PREF_USER_PRESET + "_0", null);
						if (null != SavedPreset) {
							sufview.angleIntialize(decodeDragInfo(SavedPreset));
						}
					} else {
						sufview.angleIntialize(decodeDragInfo(SavedPreset));
					}
				}
				// Positions 0 to 3 clear the flag first, so this message appears only for other
				// positions, such as 4 reached through a surface edit.
				if (bChangedBySurf) {
					String msg = getString(R.string.dragconf_change_msg);
					showText(msg);
				}

				mCurrentProfile = pos;
				// Every selection, preset or custom, marks the screen unsaved, so pressing back
				// afterwards asks whether to apply.
				bNeedSave = true;
			}
			public void onNothingSelected(AdapterView<?> parent) {
				if (LOG_OUTPUT) Log.d("dragsel", "onNothingSelected");

				// set value which was saved last
				SharedPreferences prefs = getSharedPreferences("moa_prefs", Context.MODE_PRIVATE);
				// With nothing selected, the spinner falls back to the last applied profile, or 0
				// if none was ever saved.
				mCurrentProfile = prefs.getInt(PREF_SAVED_PRESET_NUM, 0);
				mProfileList.setSelection(mCurrentProfile);
			}
		});

        // catch angle changed event
		MoADragSelectorSurfaceView.OnAngleChangedCb angleChangecb = new MoADragSelectorSurfaceView.OnAngleChangedCb() {
			public void onAngleChannged() {
				if (LOG_OUTPUT) Log.d("dragsel", "OnAngleChanged");
				// An edit makes the set custom. The flag is set before setSelection(4) so that the
				// onItemSelected call it causes keeps the edited values instead of reloading the
				// saved ones.
				bChangedBySurf = true;
				setButtonEnabled(true);

				if (mCurrentProfile != 4) mProfileList.setSelection(4);
				bNeedSave = true;
			}
		};
		// The callback is registered before the view is initialized and sized, so any change
		// reported from then on reaches this activity.
		sufview.setOnAngleChangedCb(angleChangecb);
		sufview.angleInitialize();
		sufview.setWindowSize(mWindowWidth, mWindowHeight);

		SharedPreferences sharedPref = getSharedPreferences("moa_prefs", Context.MODE_PRIVATE);

		// For example, a stored profile of 1 with a saved custom string leaves the custom values
		// unused here, and the later selection of position 1 loads the left-hand preset.
		mCurrentProfile = sharedPref.getInt(PREF_SAVED_PRESET_NUM, 0);
		if (LOG_OUTPUT) Log.d("dragsel", "onCreate default preset = " + mCurrentProfile);

		// apply current saved drag direction info
		String SavedPreset = sharedPref.getString(PREF_USER_PRESET, null);

		// Only the legacy "_0" key exists: its values are loaded and the profile is forced to 4,
		// whatever number was stored.
		if (null == SavedPreset) {
			if (LOG_OUTPUT) Log.d("dragsel", "check old ver");

			// check old version
			SavedPreset = sharedPref.getString(PREF_USER_PRESET + "_0", null);
			if (null != SavedPreset) {
				sufview.angleIntialize(decodeDragInfo(SavedPreset));
				mCurrentProfile = 4;	// set user custom
			}
		} else {
			// saved custom angles are applied only when user custom is selected
			if (4 == mCurrentProfile) {
				sufview.angleIntialize(decodeDragInfo(SavedPreset));
			}
			// Set even when the profile is not 4. A selection of 0 to 3 clears it again, while a
			// selection of 4 then keeps the values loaded just above instead of reading them a
			// second time.
			bChangedBySurf = true;
		}

		// Moving the spinner fires onItemSelected, which loads the preset for this position and
		// sets the button visibility.
		mProfileList.setSelection(mCurrentProfile);
    }


	/**
	 * INVISIBLE rather than GONE keeps the buttons' space, so the layout does not shift when
	 * presets and custom mode alternate.
	 */
	private void setButtonEnabled(boolean enabled) {
		// if + - and reset button must be not active when preset applied
		if (enabled) {
			findViewById(R.id.moa_dragconf_plus_button).setVisibility(View.VISIBLE);
			findViewById(R.id.moa_dragconf_subt_button).setVisibility(View.VISIBLE);
			findViewById(R.id.moa_dragconf_reset_button).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.moa_dragconf_plus_button).setVisibility(View.INVISIBLE);
			findViewById(R.id.moa_dragconf_subt_button).setVisibility(View.INVISIBLE);
			findViewById(R.id.moa_dragconf_reset_button).setVisibility(View.INVISIBLE);
		}
	}

    /**
     * Any mode other than 1, 2 or 3, including 0, falls back to the view's own default values.
     */
    private void angleInitialize(int mode) {
		if (1 == mode) {
			sufview.angleIntialize(decodeDragInfo(config_left_hand));
		} else if (2 == mode) {
			sufview.angleIntialize(decodeDragInfo(config_two_hand));
		} else if (3 == mode) {
			sufview.angleIntialize(decodeDragInfo(config_sixway));
		} else {
			sufview.angleInitialize();
		}
	}

    /*************************************************************************/
	/** DECODE ANGLE STRING */
	private double[][] decodeDragInfo(String info) {
    	// The string is split on '|', and up to nine pairs are read in order. Tokens beyond 18 are
    	// ignored, and rows left unfilled by a short string stay 0.0. An odd token count throws
    	// NoSuchElementException at the second read of a pair, and a non-numeric token throws
    	// NumberFormatException. For example, config_two_hand gives ret[0] = {-3.141592653589793,
    	// -2.748893571891069} and ret[8] = {2.748893571891069, 3.141592653589793}.
    	StringTokenizer st = new StringTokenizer(info, "|");
    	double[][] ret = new double[9][2];

    	for (int a = 0; st.hasMoreElements() && a < 9; a++) {
    		ret[a][0] = Double.parseDouble(st.nextElement().toString());
    		ret[a][1] = Double.parseDouble(st.nextElement().toString());
    	}

    	return ret;
    }

	/**
	 * The inverse of decodeDragInfo: every value is followed by '|', trailing one included, so
	 * nine rows produce the same 18-value format as the presets. Double's string form parses back
	 * to the same double.
	 */
	private String encodeDragInfo(double[][] values) {
		StringBuffer info = new StringBuffer();

		for (int i=0; i<values.length; i++) {
			info.append(values[i][0]);
			info.append('|');
			info.append(values[i][1]);
			info.append('|');
		}
		if (LOG_OUTPUT) Log.d("dragsel","Encoded info=" + info.toString());
		return info.toString();
	}

	private void savePrefDragInfo(double[][] custom_info, int preset) {
    	// Arrays of any size other than nine rows are silently not saved, and no message is shown.
    	if (custom_info.length != 9) return;

    	SharedPreferences sharedPref = getSharedPreferences("moa_prefs", Context.MODE_PRIVATE);
    	SharedPreferences.Editor sharedPrefEditor = sharedPref.edit();

    	// preset user custom saved into new preference
    	if (4 == preset) {
    		// Custom values are written only for profile 4. For profiles 0 to 3 the earlier custom
    		// string stays stored, so choosing 4 again later restores it.
    		sharedPrefEditor.putString(PREF_USER_PRESET, encodeDragInfo(custom_info));
    	}

    	sharedPrefEditor.putInt(PREF_SAVED_PRESET_NUM, preset);

    	// apply writes to disk in the background on GINGERBREAD and later; older versions fall
    	// back to the synchronous commit.
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
    		sharedPrefEditor.apply();
    	} else {
    		sharedPrefEditor.commit();
    	}

    	String msg = getString(R.string.dragconf_save_msg);
		showText(msg);
    }


	private void applyConfig() {
		if (LOG_OUTPUT) Log.d("dragsel", "applyConfig() preset=" + mCurrentProfile);
		MoAKey.getInstance();
    	double[][] custom_info = sufview.getCustomDragInfo();

        BaseKeyboardView mInputView = MoAKey.mInputView;
        MoADragCheck mMoADragCheck = BaseKeyboardView.mMoADragCheck;
        // The running keyboard gets the new values before they are persisted, so they take effect
        // even if the later save is skipped by the nine-row check.
        MoADragCheck.setCustomDirectionInfoForDrag(custom_info, mCurrentProfile);

    	savePrefDragInfo(custom_info, mCurrentProfile);
    	bNeedSave = false;

		backToMainPrefActivity();
	}

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Maps 1 to 3 to the save text and 4 to 6 to the load text, each numbered 1 to 3; for example,
     * 5 gives the load text formatted with "2". Any other number gives the plain save prompt.
     */
    private String getTextPreset(int no) {
		String onclick = "";

        switch(no) {
		case 1:
			onclick = String.format(getString(R.string.dragconf_preset_save_text), "1");
			break;
		case 2:
			onclick = String.format(getString(R.string.dragconf_preset_save_text), "2");
			break;
		case 3:
			onclick = String.format(getString(R.string.dragconf_preset_save_text), "3");
			break;
		case 4:
			onclick = String.format(getString(R.string.dragconf_preset_load_text), "1");
			break;
		case 5:
			onclick = String.format(getString(R.string.dragconf_preset_load_text), "2");
			break;
		case 6:
			onclick = String.format(getString(R.string.dragconf_preset_load_text), "3");
			break;
		default:
			onclick = getString(R.string.dragconf_preset_save);
			break;
        }

		return onclick;
	}

    @Override
    public void onBackPressed() {
    	// The dialog cannot be dismissed without choosing: apply saves and leaves, cancel leaves
    	// and discards the changes.
    	if (true == bNeedSave) {
    		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
    		// set dialog message
    		alertDialogBuilder.setMessage(getString(R.string.dragconf_preset_save))
    		.setCancelable(false)
    		.setPositiveButton(getText(R.string.dragconf_apply), new DialogInterface.OnClickListener() {
    			public void onClick(DialogInterface dialog,int id) {
    				applyConfig();
    			}
    		})
    		.setNegativeButton(getText(R.string.spellchecker_cancel),new DialogInterface.OnClickListener() {
    			public void onClick(DialogInterface dialog,int id) {
    				backToMainPrefActivity();
    				dialog.cancel();
    			}
    		});

    		// create alert dialog
    		AlertDialog alertDialog = alertDialogBuilder.create();

    		alertDialog.show();
    	} else {
    		backToMainPrefActivity();
    	}
    }

	@Override
	protected void onUserLeaveHint() {
    	// Leaving through home or a similar action finishes the screen, so unapplied edits are
    	// dropped without the save prompt.
    	if (null != sufview) {
    		sufview = null;
    	}
		super.onUserLeaveHint();
		finish();
	}

	private void backToMainPrefActivity() {
		Intent intent = new Intent();
		intent.setClass(this, org.jalbetor.app.MoAKey.MoAOption.class);
		// CLEAR_TOP brings an existing MoAOption to the front and removes the activities above it,
		// instead of stacking a new copy; this screen also finishes itself.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("FROM", "advsetting");
		startActivity(intent);
		finish();
	}

	private void showText(String str) {
		Context context = this;
		CharSequence text = str;
		// Shows the message as a short toast.
		int duration = Toast.LENGTH_SHORT;

		Toast toast = Toast.makeText(context, text, duration);
		toast.show();
	}
}

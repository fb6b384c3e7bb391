/*
 * Shows a confirmation dialog from an otherwise empty activity, asking whether text captured from
 * a field should be stored as a user sentence on a QWERTY key. Once the dialog is visible, the
 * show listener reads the package, field id and text from the launching intent and picks a target
 * key with getEmptyCode. OK stores the text under that key and shows a toast. Cancel only closes.
 * With the "don't ask" box ticked, either button adds the package to the shared autosave helper's
 * block list, and both finish the activity.
 */
package org.jalbetor.app.MoAKey;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

public class MoAUserSentenceAutoSaveDlg extends Activity {
	private static final String TAG = "surl";
	private static final boolean LOG_OUTPUT = false;

	private int mKeyCode = -1;
	private int mFieldId = -1;
	private String mKeyLabel = null;
	private String mText = null;
	private String mPackageName = null;

	private MoAKey mService;
	private MoAUserSymDataStore mUserSymData;
	private TextView mTextView;
	private CheckBox mCbDontAsk;
	private View mContentView;
	private MoAUserSentenceAutosave mSingHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// The service, the sentence store and the autosave helper are process-wide instances.
		// Passing the service lets the helper reach preferences when it blocks a package.
		mService = MoAKey.getInstance();
		mUserSymData = MoAUserSymDataStore.getInstance();
		mSingHelper = MoAUserSentenceAutosave.getInstance(mService);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// If fixing the orientation throws IllegalStateException, the exception is ignored so the
		// dialog still appears.
		try {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} catch (java.lang.IllegalStateException e) {
		}
		mContentView = LayoutInflater.from(this).inflate(R.layout.user_sentence_autosave, null);
		mTextView = (TextView) mContentView
				.findViewById(R.id.user_sentence_autosave_textview);
		mCbDontAsk = (CheckBox) mContentView
				.findViewById(R.id.user_sentence_dontask);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(mContentView);
		// Not cancelable, so the activity only ends through one of the two buttons.
		builder.setCancelable(false);
		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int arg1) {

				if (mCbDontAsk.isChecked()) {
					mSingHelper.addBlockPackage(mPackageName);
				}

				// These fields stay at their defaults unless the show listener found intent
				// extras. If any is missing, nothing is saved and the activity just finishes.
				if (mKeyCode != -1 && mText != null && mPackageName != null && mKeyLabel != null) {
					mUserSymData.addQwertyUserSentence(mKeyCode, mText, mPackageName, mFieldId, getApplicationContext());

					String strMessage = String.format("%s\n[%s]%s", getString(R.string.dragconf_save_msg), mKeyLabel.toUpperCase(),
							getString(R.string.user_sentence_autosave_help));

					Toast.makeText(getApplicationContext(), strMessage, Toast.LENGTH_SHORT).show();
				}
				finish();
			}
		});
		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int arg1) {
				if (mCbDontAsk.isChecked()) {
					mSingHelper.addBlockPackage(mPackageName);
				}
				dialog.dismiss();
				finish();
			}
		});


		mCbDontAsk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			}
		});



		AlertDialog dialog = builder.create();
		dialog.setOnShowListener(showListener);
		dialog.show();

		super.onCreate(savedInstanceState);
	}

	/**
	 * Runs after dialog.show(), so the intent values and the chosen key are filled in only once
	 * the dialog is on screen. getEmptyCode always sets mKeyLabel, so the upper-casing below has a
	 * label to work on.
	 */
	DialogInterface.OnShowListener showListener = new DialogInterface.OnShowListener() {
		public void onShow(DialogInterface dialog) {


			Intent intent = getIntent();
			if (intent !=null && intent.getExtras() != null) {

				mPackageName =  intent.getExtras().getString("pkg", null);
				mFieldId = intent.getExtras().getInt("field", -1);
				mText =  intent.getExtras().getString("text");

				getEmptyCode();

				mTextView.setText(String.format(getString(R.string.user_sentence_msg_autosave),
						mKeyLabel.toUpperCase()));
			}
		}
	};


	/**
	 * Takes the first key in QWERTY_KEYCODE order whose sentence is empty and the label at the
	 * same index of USER_SENTENCE_CODE, which must be at least as long. For example, if indexes 0
	 * and 1 are used and 2 is empty, index 2 is chosen and true is returned. If no key is empty,
	 * index 0 is offered and false is returned.
	 */
	private boolean getEmptyCode () {
		int nKeyCode = -1;
		for (int i=0 ; i<MoAUserSymDataStore.QWERTY_KEYCODE.length ; i++) {
			if (mUserSymData.isQwertyUserSentenceKeyEmpty(MoAUserSymDataStore.QWERTY_KEYCODE[i], getApplicationContext())) {
				nKeyCode = MoAUserSymDataStore.QWERTY_KEYCODE[i];
				mKeyCode = nKeyCode;
				mKeyLabel = MoAUserSymDataStore.USER_SENTENCE_CODE[i];
				return true;
			}
		}
		mKeyCode = MoAUserSymDataStore.QWERTY_KEYCODE[0];
		mKeyLabel = MoAUserSymDataStore.USER_SENTENCE_CODE[0];
		return false;
	}

}

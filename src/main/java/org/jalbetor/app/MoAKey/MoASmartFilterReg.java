/*
 * Edits the reply text of one smart-filter command, which comes in the "command" extra and shown
 * read-only. In onCreate, a message to RegHandler triggers loadDefault, which fetches the current
 * reply on a worker thread and fills the reply field. Save and delete each call MoASmartFilter on
 * a worker thread behind a non-cancelable progress dialog, then finish through handler.post; on
 * failure a toast is shown first.
 */
package org.jalbetor.app.MoAKey;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

/**
 * @file MoASmartFilterReg.java
 * @brief 스마트 필터 명령어 수정 액티비티 코드 파일입니다.
 * 커스텀 명령어를 수정, 삭제합니다.
 *
 */
public class MoASmartFilterReg extends Activity {
	private static boolean LOG_OUTPUT = false;
	private static String TAG = "smartfilter";

	private EditText editTextCmd = null;
	private EditText editTextReply = null;
	private Button btnSave = null;
	private Button btnCancel = null;
	private Button btnRemove = null;

	/**
	 * Message codes for RegHandler; only HANDLER_SHOW_PROGRESSBAR leads to any action.
	 */
	private final static int HANDLER_SHOW_ERROR = 0;
	private final static int HANDLER_SHOW_PROGRESSBAR = 1;
	private final static int HANDLER_SHOW_SAVE = 2;

	/**
	 * Created with the activity on the main thread, so posted Runnables run on the UI thread.
	 */
	RegHandler handler = new RegHandler();

	View.OnClickListener onSaveClicked = new View.OnClickListener() {
		@Override public void onClick(View v) {
			// The reply must be 3 to 100 characters, counted before trimming; otherwise a toast is
			// shown and nothing is saved.
			if(editTextReply.length()>=3 &&  editTextReply.length()<=100) {
				saveText(editTextCmd.getText().toString().trim(), editTextReply.getText().toString().trim());
			}
			else {
				showToast();
			}				
		}
	};

	View.OnClickListener onCancelClicked = new View.OnClickListener() {
		@Override public void onClick(View v) {
			finish();
		}
	};

	View.OnClickListener onDeleteClicked = new View.OnClickListener() {
		@Override public void onClick(View v) {
			removeText(editTextCmd.getText().toString().trim());
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		LayoutInflater li = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout linear = (LinearLayout)li.inflate(R.layout.moa_smartfilter_edit, null);
		setContentView(linear);

		editTextCmd = (EditText)linear.findViewById(R.id.et_smartfilter_command);
		editTextReply = (EditText)linear.findViewById(R.id.et_smartfilter_reply);
		btnSave = (Button)linear.findViewById(R.id.btn_sf_save);
		btnCancel = (Button)linear.findViewById(R.id.btn_sf_cancel);
		btnRemove = (Button)linear.findViewById(R.id.btn_sf_del);

		// The caller must supply the "command" extra; a null value would throw here.
		editTextCmd.setText(getIntent().getStringExtra("command").trim());
		// Locked so that save and delete always act on the command that was passed in.
		editTextCmd.setEnabled(false);

		editTextReply.requestFocus();
		editTextReply.setLines(5);
		editTextReply.setGravity(android.view.Gravity.TOP | android.view.Gravity.LEFT);
		editTextReply.setSelection(0);

		btnSave.setOnClickListener(onSaveClicked);
		btnCancel.setOnClickListener(onCancelClicked);
		btnRemove.setOnClickListener(onDeleteClicked);
		// Posting a message defers the load until the message loop handles it after onCreate.
		handler.sendEmptyMessage(HANDLER_SHOW_PROGRESSBAR);
		super.onCreate(savedInstanceState);
	}

	public void showToast() {
		Toast.makeText(MoASmartFilterReg.this, getString(R.string.moa_translate_profile_fail), Toast.LENGTH_LONG).show();
	}

	private void saveText(final String cmd, final String reply) {

		final ProgressDialog mSmarProgressDialog = new ProgressDialog(MoASmartFilterReg.this);
		mSmarProgressDialog.setTitle(getText(R.string.moa_translate));
		mSmarProgressDialog.setMessage(getText(R.string.moa_translate_profile_load));
		mSmarProgressDialog.setIndeterminate(true);
		mSmarProgressDialog.setCancelable(false);

		new Thread(new Runnable() {
			@Override
			public void run() {
				// Both outcomes close the screen, with the UI work posted to the main thread; a
				// failure shows the toast before closing.
				if (MoASmartFilter.getInstance().executeCustomCommand(cmd, reply)) {
					mSmarProgressDialog.dismiss();
					handler.post(new Runnable() {
						@Override
						public void run() {
							finish();
						}
					});

				} else {
					mSmarProgressDialog.dismiss();
					handler.post(new Runnable() {
						@Override
						public void run() {
							showToast();
							finish();
						}
					});
				}
			}
		}).start();
		mSmarProgressDialog.show();
	}

	private void removeText(final String cmd) {

		final ProgressDialog mSmarProgressDialog = new ProgressDialog(MoASmartFilterReg.this);
		mSmarProgressDialog.setTitle(getText(R.string.moa_translate));
		mSmarProgressDialog.setMessage(getText(R.string.moa_translate_profile_load));
		mSmarProgressDialog.setIndeterminate(true);
		mSmarProgressDialog.setCancelable(false);

		new Thread(new Runnable() {
			@Override
			public void run() {
				// Removes the custom command, with the same finish-or-toast handling as saving.
				if (MoASmartFilter.getInstance().executeCustomRemove(cmd)) {
					mSmarProgressDialog.dismiss();
					handler.post(new Runnable() {
						@Override
						public void run() {
							finish();
						}
					});

				} else {
					mSmarProgressDialog.dismiss();
					handler.post(new Runnable() {
						@Override
						public void run() {
							showToast();
							finish();
						}
					});
				}
			}
		}).start();
		mSmarProgressDialog.show();
	}

	private void loadDefault() {

		final ProgressDialog mSmarProgressDialog = new ProgressDialog(MoASmartFilterReg.this);
		mSmarProgressDialog.setTitle(getText(R.string.moa_translate));
		mSmarProgressDialog.setMessage(getText(R.string.moa_translate_profile_load));
		mSmarProgressDialog.setIndeterminate(true);
		mSmarProgressDialog.setCancelable(false);

		new Thread(new Runnable() {
			@SuppressWarnings("static-access")
			@Override
			public void run() {
				final MoASmartFilter sf = MoASmartFilter.getInstance();
				// Fetches the command's current reply; on success getResult is copied into the
				// reply field on the UI thread, and on failure the field is left as it was.
				if (sf.executeWeb(editTextCmd.getText().toString())) {					
					mSmarProgressDialog.dismiss();
					handler.post(new Runnable() {
						@Override
						public void run() {
							editTextReply.setText(sf.getResult());
						}
					});
				} else {
					mSmarProgressDialog.dismiss();
				}
			}
		}).start();
		mSmarProgressDialog.show();
	}

	private class RegHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// HANDLER_SHOW_PROGRESSBAR starts loadDefault; HANDLER_SHOW_ERROR is accepted but does
			// nothing.
			switch (msg.what) {
			case HANDLER_SHOW_PROGRESSBAR:
				loadDefault();
				break;				
			case HANDLER_SHOW_ERROR:
				break;
			}
			super.handleMessage(msg);
		}
	}
}

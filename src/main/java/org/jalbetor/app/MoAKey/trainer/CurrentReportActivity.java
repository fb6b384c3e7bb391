/*
 * Shows the speeds from the finished test and, when score upload is on in preferences, starts
 * sending the record through DataHelper as soon as the screen opens. Pressing OK while
 * DataHelper's upload state is 1 (sending) disables the button and shows a cancellable spinner.
 * Meanwhile a background thread polls that state once a second and reports through the UI-thread
 * handler: message 0 when the state reaches 0, and 1 otherwise. Message 0 returns to MainActivity,
 * and message 1 offers a retry that raises trialCnt and restarts the upload. Every cancel path
 * marks the local record as failed and stops the transfer.
 */
package org.jalbetor.app.MoAKey.trainer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.jalbetor.app.MoAKey.R;
import org.jalbetor.app.MoAKey.trainer.lib.LocalRecordInfo;

public class CurrentReportActivity extends Activity {
	private Button buttonOK = null;
	
	private TextView textView = null;
	
	private ProgressDialog m_dialog = null;
	private AlertDialog m_retryDi = null;
	private updateWaitThread m_wait_th = null;
	/**
	 * Polling limit: the wait loop breaks once cnt exceeds 10, which is after about 12 one-second
	 * sleeps.
	 */
	private final int TIMOUT_SEC = 10; 
	/**
	 * Counts retries accepted in the retry dialog; while it is 0, saveReportToWeb may start an
	 * upload even when the state is 0.
	 */
	private int trialCnt;

	
	/**
	 * Built on the main thread together with the activity, so messages from updateWaitThread are
	 * handled on the UI thread, where the dialogs may be touched.
	 */
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if ( isFinishing() ) // 취소했거나 화면을 떠났으면 무시
				return;
			// m_dialog is non-null only after showProgressDialog has run, so messages that arrive
			// before that are dropped.
			if ( msg.what == 0 && m_dialog != null ) {
				m_dialog.dismiss();
				backToMainActivity();
		    	finish();
			}
			else if ( 1 == msg.what  && m_dialog != null ) { // 재시도 처리
				m_dialog.dismiss();
				showRetryDialog();
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.trainer_currentreport);

		DataHelper.GetInstance().setTopActivity(this);
		
		initTextView();
		initButton();
		// With upload off nothing is sent, and the stored local record, if any, is flagged as
		// failed.
		if (DataHelper.GetInstance().getScoreUpload(getApplicationContext()) == true) {
			trialCnt = 0;
			saveReportToWeb();
		}
		else {
			DataHelper.GetInstance().checkUploadFail(getApplicationContext());
		}
	}
	
	private void backToMainActivity() {
    	Intent intent = new Intent();
		intent.setClass(CurrentReportActivity.this, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
	
	@Override
	protected void onUserLeaveHint() {
		// Dismissing first keeps the spinner window from outliving the finished activity.
		if (m_dialog != null && m_dialog.isShowing())
			m_dialog.dismiss();
		finish();
		super.onUserLeaveHint();
	}
	
	@Override
	public void onBackPressed() {
		// CLEAR_TOP brings the existing MainActivity forward; super then finishes this screen.
		backToMainActivity();
		super.onBackPressed();
	}
	
	@Override
	protected void onDestroy() {
		DataHelper.GetInstance().setTopActivity(null);
		super.onDestroy();
	}
	
	private void initTextView() {
		textView = (TextView)findViewById(R.id.textView);
		
		LocalRecordInfo reportInfo = DataHelper.GetInstance().getReport();
		String str = "테스트 결과입니다. " + "\r\n\r\n" + 
					"단문 입력 속도: " + reportInfo.mSms + " 자/분당"+"\r\n";
		str += "장문 입력 속도: " + reportInfo.mPara + " 자/분당" + "\r\n";
		
		textView.setText(str);
	}
	
	private void showProgressDialog() {
		
		m_wait_th = new updateWaitThread(handler);
		if ( m_wait_th.isAlive() ) 
			m_wait_th.interrupt();
		m_wait_th.start();
		
		m_dialog = new ProgressDialog(this);
		m_dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		m_dialog.setMessage("기록 업데이트 중...");

		// Cancel marks the record failed, stops the transfer and interrupts the poller; the
		// interrupt sets the state to -1, and the handler ignores the resulting message because
		// the activity is finishing.
		m_dialog.setButton(ProgressDialog.BUTTON_NEGATIVE, "취소", new DialogInterface.OnClickListener() {
		        @Override
		       public void onClick(DialogInterface dialog, int which) {
		        	DataHelper.GetInstance().checkUploadFail(getApplicationContext());
					stopReportToWeb();
		        	m_wait_th.interrupt();
		        	backToMainActivity();
					finish();
		       }
		});
		m_dialog.show();
	}
	
	private void saveReportToWeb() {
		// Starts an upload after a failure (-1), or when the state is 0 on the first attempt only;
		// a retry with state 0, or any call while sending (1), starts nothing here.
		if ( -1 == DataHelper.GetInstance().getReportState() || 
				(0 == DataHelper.GetInstance().getReportState() && trialCnt == 0) ) {
			DataHelper.GetInstance().startScoreUpload(getApplicationContext());
		}
	}
	
	private void stopReportToWeb() {
		DataHelper.GetInstance().stopScoreUpload();
	}
	
	private void showRetryDialog() {
		m_retryDi = new AlertDialog.Builder(this)
										.setCancelable(false) // Android 버튼으로 Dialog 종료불가
										.setTitle("전송 실패")
										.setMessage("전송에 실패 했습니다. 재시도 하시겠습니까?")
										.setPositiveButton("재전송", new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												// The counter is raised before restarting so the
												// state rules in saveReportToWeb treat this as a
												// retry; the spinner then waits again.
												trialCnt++;
												saveReportToWeb();
												showProgressDialog();
											}
										})
										.setNegativeButton("취소", new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												DataHelper.GetInstance().checkUploadFail(getApplicationContext());
												stopReportToWeb();
												backToMainActivity();
												finish();
											}
										}).show();
	}
	
	private void initButton() {
		buttonOK = (Button)findViewById(R.id.buttonOK);
		buttonOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {	
				// State 1 means the upload started in onCreate is still running, so the screen
				// waits for it instead of leaving.
				if ( 1 == DataHelper.GetInstance().getReportState() ) {
					buttonOK.setEnabled(false);
					showProgressDialog();
				}
				else {
					backToMainActivity();
					finish();
				}
			}
		});
	}
	
	private class updateWaitThread extends Thread {
		Handler mHandle;
		int cnt;
		
		updateWaitThread(Handler handler) {
			mHandle = handler;
		}
		
		@Override
		public void run() {
			cnt = 0;
			
			// The loop ends when the state leaves 1, when the count limit is hit, or after an
			// interrupt sets the state to -1.
			while ( 1 == DataHelper.GetInstance().getReportState() ) {
				try {
					sleep(1000); 
					if ( cnt > TIMOUT_SEC )
						break; 
					cnt++;
				} 
				catch (InterruptedException e) {
					DataHelper.GetInstance().setReportState(-1);
				} 
			}
			// Only state 0 counts as success; a timeout with the state still 1, or a state of -1,
			// sends message 1 and leads to the retry dialog.
			if(  0 == DataHelper.GetInstance().getReportState() ) {
				mHandle.sendEmptyMessage(0);
			}
			else
				mHandle.sendEmptyMessage(1);
		}
	}

}

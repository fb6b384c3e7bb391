/*
 * Before the test starts, optionally checks a server for a new version of the test text, downloads
 * it, verifies it and installs it, then hands over to TestActivity. onCreate starts checkUpdate,
 * which fetches a version string; a differing string is kept in currentVersion and posts
 * MSG_START_DOWNLOAD, whose handler starts loadUpdate to save the file to a temporary path on
 * external storage. The main-thread handler then validates the file by hash against that string,
 * copies it to SMS_KO.txt, stores the version in preferences, deletes the temporary file and
 * launches TestActivity; timeout, cancel and failure messages take the same exit without
 * installing.
 */
package org.jalbetor.app.MoAKey.trainer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.WindowManager;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;

import org.apache.http.util.ByteArrayBuffer;
import org.jalbetor.app.MoAKey.trainer.lib.IntegrityChecker;
import org.jalbetor.app.MoAKey.trainer.lib.WebSecu;

public class UpdateActivity extends Activity {

	private static final boolean LOG_OUTPUT = false;

	/**
	 * Message codes for handler; the worker threads and the cancel button post them so the dialog,
	 * file checks and activity launch run on the main thread.
	 */
	private static final int MSG_TIMEOUT = 0;
	private static final int MSG_CHECK_NO_UPDATE = 1;
	private static final int MSG_START_DOWNLOAD = 2;
	private static final int MSG_DOWNLOAD_OK = 3;
	private static final int MSG_DOWNLOAD_FAIL = 4;

	private ProgressDialog m_dialog = null;
	private static final String PREF_CUR_VERSION = "curVersion";
	private static final String urlCheckUpdate = "http://www.update-host.example/trainer/update_check.php";
	private static final String urlLoadUpdate = "http://www.update-host.example/trainer/testactivity/res.txt";

	private String currentVersion;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// Unless both user agreement and score upload are enabled, the update check is skipped and
		// the test opens directly.
		if(!DataHelper.GetInstance().getUserAgree(this) || !DataHelper.GetInstance().getScoreUpload(this))
		{
			runTestActivity();
			super.onCreate(savedInstanceState);
			return;
		}

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
		// The stored version defaults to the first entry of IntegrityChecker.assetCheckSum, so
		// before any update the server string is compared with that value.
		currentVersion = pref.getString(PREF_CUR_VERSION, IntegrityChecker.assetCheckSum[0].toString());
		
		SharedPreferences.Editor e = PreferenceManager.getDefaultSharedPreferences(this).edit();
		// Records the time of this check attempt before knowing whether the network or storage is
		// usable.
		e.putLong("lastUpdateTime", System.currentTimeMillis());
		e.commit();

		if (isNetworkAvailable() && isExternalStorageAvailable()) {
			showUpdateDialog();
		}
		
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onUserLeaveHint() {
		finish();
		super.onUserLeaveHint();
	}

	@Override
	public void onBackPressed() {
		backToMainActivity();
		super.onBackPressed();
	}

	void runTestActivity() {
		Intent intentTest = new Intent();
		intentTest.setClass(UpdateActivity.this, TestActivity.class);
		intentTest.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

		startActivity(intentTest);
	}

	private void showUpdateDialog() {
		// checkUpdate is a field Thread, and a Java Thread can be started only once, so this runs
		// once per activity instance.
		checkUpdate.start();

		m_dialog = new ProgressDialog(this);
		m_dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		m_dialog.setMessage("테스트 준비중...");
		m_dialog.setButton(ProgressDialog.BUTTON_NEGATIVE, "취소", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				// Cancel reuses the timeout path: stop both threads, delete the temporary file and
				// go to the test.
				handler.sendEmptyMessage(MSG_TIMEOUT);
			}
		});
		m_dialog.show();
	}

	final Handler handler = new Handler(){
		public void handleMessage(Message msg){
			// Every branch requires m_dialog, which is assigned only in showUpdateDialog.
			if(MSG_CHECK_NO_UPDATE == msg.what && m_dialog != null)
			{
				if (m_dialog.isShowing()) m_dialog.dismiss();

				runTestActivity();
			}
			else if(msg.what == MSG_TIMEOUT && m_dialog != null)
			{
				// Stops whichever worker is still running before the temporary file is removed.
				if (checkUpdate.isAlive()) checkUpdate.interrupt();
				if (loadUpdate.isAlive()) loadUpdate.interrupt();

				removeTempFile();
				
				if (m_dialog.isShowing()) m_dialog.dismiss();

				runTestActivity();
			}
			else if(MSG_DOWNLOAD_OK == msg.what && m_dialog != null)
			{
				// Only a file whose hash matches the server version string is installed and
				// recorded; otherwise the old text and stored version stay.
				if (validateDownloadFile()) {
					copyDownloadFile();
					setUpdateComplete();
				}
				
				removeTempFile();		
				
				if (m_dialog.isShowing()) m_dialog.dismiss();

				runTestActivity();
			}
			else if(MSG_START_DOWNLOAD == msg.what && m_dialog != null)
			{
				loadUpdate.start();
			}
			else if(MSG_DOWNLOAD_FAIL == msg.what && m_dialog != null)
			{
				if (loadUpdate.isAlive()) loadUpdate.interrupt();
				
				removeTempFile();
				
				if (m_dialog.isShowing()) m_dialog.dismiss();

				runTestActivity();
			}
		}
	};
	private Thread checkUpdate = new Thread(){
		public void run(){
			try{
				// Posts a 5 s timeout that the finally block withdraws once this thread ends.
				handler.sendEmptyMessageDelayed(MSG_TIMEOUT, 5000);
				
				URL updateURL = new URL(urlCheckUpdate);
				URLConnection conn = updateURL.openConnection();
				InputStream is = conn.getInputStream();
				BufferedInputStream bis = new BufferedInputStream(is);
				ByteArrayBuffer baf = new ByteArrayBuffer(50);
				int current = 0;

				while((current = bis.read()) != -1){
					baf.append((byte)current);
				}

				// Decoded with the platform default charset; the whole reply is taken as the
				// version.
				String serverUpdateVersion = new String(baf.toByteArray());

				// Case-insensitive, so a reply differing only in letter case counts as no update.
				// The new string is held in memory only until setUpdateComplete persists it.
				if(!currentVersion.equalsIgnoreCase(serverUpdateVersion)){
					//update
					currentVersion = serverUpdateVersion;
					handler.sendEmptyMessage(MSG_START_DOWNLOAD);
				}else{
					handler.sendEmptyMessage(MSG_CHECK_NO_UPDATE);
				}
			} catch (Exception e) {
			} finally {
				handler.removeMessages(MSG_TIMEOUT);
			}
		}
	};

	private Thread loadUpdate = new Thread(){
		public void run(){
			try{
				// A fresh 5 s timeout for the download; it is withdrawn here only after a complete
				// write.
				handler.sendEmptyMessageDelayed(MSG_TIMEOUT, 5000);
				
				URL updateURL = new URL(urlLoadUpdate);
				InputStream is = updateURL.openStream();
				InputStreamReader isr = new InputStreamReader(is, "utf-16");
				// The path /data/data/<package>/tmp.txt is resolved relative to the external
				// storage root, not internal storage.
				String filePath = "/data/data/"+getPackageName()+TEMP_FILE_NAME;
				File rootPath = Environment.getExternalStorageDirectory();
				File saveFile = new File(rootPath, filePath);
				saveFile.getParentFile().mkdirs();
				FileOutputStream fOut = new FileOutputStream(saveFile);
				OutputStreamWriter osw = new OutputStreamWriter(fOut, "utf-16");
				int r = 0;

				// Bytes are copied one at a time straight from the raw stream, so the file keeps
				// the bytes exactly as the server sent them.
				while(true){
					r = is.read();
					if(r == -1) break;
					fOut.write(r);
				}
				is.close();
				fOut.flush();
				fOut.close();

				handler.removeMessages(MSG_TIMEOUT);
				handler.sendEmptyMessage(MSG_DOWNLOAD_OK);	
			} catch (Exception e) {
				// Any exception, including one from opening the connection or creating the file,
				// reports failure.
				handler.sendEmptyMessage(MSG_DOWNLOAD_FAIL);
			}
		}
	};

	private static final String TEMP_FILE_NAME = "/tmp.txt";
	/**
	 * Persists the version that passed validation so the next check compares against it.
	 */
	private void setUpdateComplete() { 
		SharedPreferences.Editor e = PreferenceManager.getDefaultSharedPreferences(this).edit();
		e.putString(PREF_CUR_VERSION, currentVersion);
		e.commit();
	}

	/**
	 * Returns true only when the temporary file existed on mounted, writable storage and was
	 * deleted.
	 */
	private boolean removeTempFile(){
		try {
			String inPath = "/data/data/" +getPackageName() + TEMP_FILE_NAME;
			File inRootPath = Environment.getExternalStorageDirectory();
			File inFile = new File(inRootPath, inPath);
			if(isExternalStorageAvailable() && inRootPath.canWrite()){
				if(inFile.exists()){
					return inFile.delete();
				}
			}
		} catch (Exception fe) {}
		
		return false;
	}
	
	private boolean validateDownloadFile() {
		try {
			WebSecu ws = new WebSecu("SHA1"); 
			StringBuffer sb = new StringBuffer();
			String inPath = "/data/data/"+getPackageName()+TEMP_FILE_NAME;
			File inRootPath = Environment.getExternalStorageDirectory();
			File inFile = new File(inRootPath, inPath);
			
			if(!inFile.exists())
				return false;
			
			InputStream mInStream = new FileInputStream(inFile);
			InputStreamReader isr = new InputStreamReader(mInStream, Charset.forName("utf-16"));
			BufferedReader br = new BufferedReader(isr); 
			String str = null; 
			
			// Input data
			while((str = br.readLine()) != null){ 
				sb.append(str); 
			}
			br.close();
			isr.close();
			mInStream.close();

			String sensitiveData = sb.toString();
			String sensitiveDataHash = ws.getEnc_SHA(sensitiveData);
			
			// The server version string doubles as the expected hash of the downloaded text.
			return currentVersion.equalsIgnoreCase(sensitiveDataHash);
		} catch (IOException e) { }
		
		return false;
	}

	
	private void backToMainActivity (){
		Intent intentMain = new Intent();
		intentMain.setClass(UpdateActivity.this, MainActivity.class);
		intentMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		
		startActivity(intentMain);
	}
	
	/**
	 * Overwrites SMS_KO.txt in the same directory with the full temporary file; nothing happens
	 * when storage is not mounted or writable.
	 */
	private void copyDownloadFile() {
		try {
			String inPath = "/data/data/"+getPackageName()+TEMP_FILE_NAME;
			File inRootPath = Environment.getExternalStorageDirectory();

			File inFile = new File(inRootPath, inPath);
			String outPath = "/data/data/" +getPackageName() + "/SMS_KO.txt";
			File outFile = new File(inRootPath, outPath);

			if(!isExternalStorageAvailable() || !inRootPath.canWrite()){
				return;
			}else{
				if(inFile.exists()){
					// override file
					FileInputStream fileInput = new FileInputStream(inFile);
					FileOutputStream fileOutput = new FileOutputStream(outFile);

					FileChannel inChannel = fileInput.getChannel();
					FileChannel outChannel = fileOutput.getChannel();

					outChannel.transferFrom(inChannel, 0, inChannel.size());

					inChannel.close();
					outChannel.close();

					fileOutput.close();
					fileInput.close();
				}

			}
		} catch (IOException e) { }
	}

	private boolean isNetworkAvailable(){
		ConnectivityManager conMgr = (ConnectivityManager)
			getSystemService(Context.CONNECTIVITY_SERVICE);
			
		  // No connectivity service or no active network counts as offline.
		  if(conMgr == null)
		  {
			  return false;
		  }
		  
		  NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
		  if(activeNetwork == null)
		  {
			  return false;
		  }
		  
		  return activeNetwork.isAvailable();
	}

	private boolean isExternalStorageAvailable() {
		// Only MEDIA_MOUNTED counts, so a read-only mount is rejected.
		String state = Environment.getExternalStorageState();
		return Environment.MEDIA_MOUNTED.equals(state);
	}
}

/*
 * Loads the typing-practice settings and texts and pushes them into the DataHelper singleton.
 * initSetting first reads the counts and language from default SharedPreferences, then loads the
 * language-specific SMS and paragraph texts and the training text. The paragraph and SMS texts
 * come from a downloaded copy when one exists and from the app assets otherwise, decoded as
 * UTF-16. downloadDataFileFromServer separately copies a remote database file into the app's data
 * directory.
 */
package org.jalbetor.app.MoAKey.trainer;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;

public class SettingHelper {
	private static boolean LOG_OUTPUT = false;

	/**
	 * Static and reset to false by initSetting, so loadFile reads from the assets on that path.
	 */
	private static boolean userState = false;
	private Context mContext;
	private String textSmsNumber = "5";
	private String textParaNumber = "1";
	private String textTrainingNumber = "50";
	private String language = "KO";
	private boolean scoreupload = false;
	private boolean userAgreement = false;

	public SettingHelper(Context context) {
		mContext = context;
	}

	public boolean initSetting() {
		boolean result = true;

		// Must run first, because the language it loads picks the file names below.
		loadConfig();
		DataHelper.GetInstance().setLanguage(language);

		// With language "KO" these become SMS_KO.txt and PARA_KO.txt; the training file name does
		// not depend on language.
		String filenameSMS = "SMS_" + DataHelper.GetInstance().getLanguage()
				+ ".txt";
		String filenamePara = "PARA_" + DataHelper.GetInstance().getLanguage()
				+ ".txt";
		String filenameTraining = "TRAINING.txt";

		userState = false;
		String s = loadFileByLine(filenameSMS);
		String p = loadFileByLine(filenamePara);
		String t = loadFile(filenameTraining);

		DataHelper.GetInstance().setTextSMS(s);
		DataHelper.GetInstance().setTextPara(p);
		DataHelper.GetInstance().setTextTraining(t);

		// The training count is the word count of the training text, not a stored preference.
		int r = TextHelper.getWordNumber(t);

		r = TextHelper.getWordNumber(t);

		// The stored strings must parse as integers, otherwise Integer.valueOf throws
		// NumberFormatException out of initSetting.
		DataHelper.GetInstance().setSmsNumber(Integer.valueOf(textSmsNumber));
		DataHelper.GetInstance()
				.setParaNumber(Integer.valueOf(textParaNumber));
		DataHelper.GetInstance().setTrainingNumber(Integer.valueOf(r));

		return result;
	}

	/**
	 * The defaults match the field initialisers, so a fresh install gets 5 short texts, 1
	 * paragraph and language KO.
	 */
	private void loadConfig() {
		// SettingPrefActivity keeps these in the default preferences
		SharedPreferences sPrefs = PreferenceManager.getDefaultSharedPreferences(mContext);
		textSmsNumber = sPrefs.getString("sms_number_v2", "5");
		textParaNumber = sPrefs.getString("para_number_v2", "1");
		language = sPrefs.getString("language_v2", "KO");
	}

	/**
	 * Stores the counts as strings, the form loadConfig reads and initSetting parses with
	 * Integer.valueOf. commit writes synchronously.
	 */
	public void saveConfig(int sms_number, int para_number, String language,
			boolean scoreupload) {
		SharedPreferences sPrefs = PreferenceManager.getDefaultSharedPreferences(mContext);
		SharedPreferences.Editor ed = sPrefs.edit();

		ed.putString("sms_number_v2", String.valueOf(sms_number));
		ed.putString("para_number_v2", String.valueOf(para_number));
		ed.putString("language_v2", language);
		ed.commit();
	}

	/**
	 * Returns the file's lines, each followed by "\r\n". It returns null for an empty stream, and
	 * whatever was read so far, or an empty string, when opening or reading throws.
	 */
	String loadFileByLine(String filename) {
		StringBuffer stringBuffer = new StringBuffer();
		String result = "";
		InputStream open = null;
		try {
			String strNewFileName = getDownloadFileName(filename);

			File file = new File(strNewFileName);
			// getDownloadFileName returns either an existing external path or the bare name. A
			// bare name that does not exist as a file falls through to the asset of that name.
			if (strNewFileName == null || !file.exists()) {
				if (LOG_OUTPUT) {
					Log.d("tact", "["+filename+"] from asset file");
				}
				open = mContext.getAssets().open(filename); // asset 폴더의 파일을 불러
															// 올 것인가.
			} else {
				if (LOG_OUTPUT) {
					Log.d("tact", "["+filename+"] from downloaded file");
				}
				open = new FileInputStream(file); // 다운로드한 파일을 불러 올 것인가.
			}

			if (open.available() < 1)
				return null;

			// The file must be UTF-16; Java's UTF-16 decoder uses a byte-order mark when one is
			// present.
			InputStreamReader isr = new InputStreamReader(open, "utf-16");
			BufferedReader br = new BufferedReader(isr);
			// reading past the last line throws and ends the loop
			while (true) {
				String line = new String(br.readLine());
				stringBuffer.append(line);
				stringBuffer.append("\r\n");
			}

		} catch (Exception e) {
			if (LOG_OUTPUT) {
				Log.d("tact", "Exception loadFileByLine = " + e.getMessage());
			}
		} finally {
			if (open != null) {
				try {
					open.close();
				} catch (Exception e) {
				}
			}
		}

		result = stringBuffer.toString();

		return result;

	}

	/**
	 * Streams the remote file into the app's db directory, creating the directory if needed. It
	 * returns true only after the copy finishes and false on any exception.
	 */
	public boolean downloadDataFileFromServer() {

		File fileDB = new File("/data/data/org.jalbetor.app.MoAKey/db");

		if (false == fileDB.exists())
			fileDB.mkdirs();

		InputStream is = null;
		FileOutputStream fos = null;
		try {
			URL myFileUrl = new URL("http://data.example/db/hanja_db.db");
			is = myFileUrl.openConnection().getInputStream();

			byte[] buf = new byte[1024];
			int nread;

			File file = new File("/data/data/org.jalbetor.app.MoAKey/db/moa_kor_db.db");
			// Any earlier copy is deleted first, so the new file holds only the downloaded bytes.
			if (file.exists()) {
				file.delete();
			}
			file.createNewFile();

			fos = new FileOutputStream(file);
			// Copies in 1024-byte chunks until read returns -1 at end of stream.
			while (true) {
				nread = is.read(buf, 0, buf.length);
				if (nread == -1)
					break;
				fos.write(buf, 0, nread);
			}
			is.close();
			fos.flush();
			fos.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
				}
			}
			if (fos != null) {
				try {
					fos.close();
				} catch (Exception e) {
				}
			}
		}
		return false;
	}

	/**
	 * Reads a whole UTF-16 file into one string, from external storage when userState is set and
	 * from the assets otherwise. Any exception yields an empty string.
	 */
	private String loadFile(String filename) {
		String result = "";

		InputStream open = null;
		try {
			if (userState) {
				File sdcard_path = Environment.getExternalStorageDirectory(); // SD 경로
				File f = new File(sdcard_path, "InputTest/" + filename);
				open = new FileInputStream(f);
			} else {
				open = mContext.getAssets().open(filename);
			}

			int size = open.available();
			InputStreamReader isr = new InputStreamReader(open, "utf-16");
			// The buffer is sized in bytes, which is always enough chars for UTF-16. For example,
			// a 100-byte file with a byte-order mark decodes to 49 chars, and the loop stops when
			// read returns nothing more.
			char[] buffer = new char[size];
			int len = 0;
			int n;
			while (len < size && (n = isr.read(buffer, len, size - len)) > 0) {
				len += n;
			}

			result = new String(buffer, 0, len);

			open.close();
		} catch (Exception e) {
		}

		return result;
	}
	
	/**
	 * Looks for the file under the external storage directory, at "/data/data/<package>/" plus the
	 * name.
	 */
	private String getDownloadFileName(String fileName) {
		try {
			File sdcard_path = Environment.getExternalStorageDirectory(); // SD 경로
			String dataPath = "/data/data/" + mContext.getPackageName() + "/";
			File file = new File(sdcard_path, dataPath + fileName);
			if ( file.exists() ) {
				return file.getPath();
			}
		} catch (Exception e) {
			if (LOG_OUTPUT) {
				Log.d("tact", "isDownloadFileExists Error = " + e.getMessage());
			}
			// fileName returns default
		}
		// Returns the bare name when there is no download or the lookup throws.
		return fileName;
	}
}

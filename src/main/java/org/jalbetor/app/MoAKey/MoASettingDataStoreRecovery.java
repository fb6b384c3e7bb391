/*
 * Saves keyboard settings, the user dictionary, the user skin tree and app-private files to a
 * fixed directory on external storage, and copies them back. Each setting is a one-value text file
 * named from a prefix and a key, written by a storeSettingData overload and read back by the
 * matching getSetting…FromFS call. Bulk backup and restore copy app-private files to and from that
 * directory through FileChannel transfers. The service passed to getInstance is kept in static
 * state and is required by the bulk copy, restore and delete methods.
 */
package org.jalbetor.app.MoAKey;

import android.content.Context;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.channels.FileChannel;

public class MoASettingDataStoreRecovery {

	/**
	 * Gates the debug Log.d calls in the bulk copy, restore and delete methods; while false they
	 * print nothing.
	 */
	private boolean LOG_OUTPUT = false;

	/**
	 * Replaced on every getInstance call, so the most recent caller's service is the Context used
	 * for private file access and Toasts.
	 */
	private static MoAKey mService;

	/**
	 * Every setting file name starts with this prefix; the bulk copy methods skip names containing
	 * "setting_data", which matches it.
	 */
	private final static String STORE_SETTING_PREFIX = "setting_data_";

	private static MoASettingDataStoreRecovery instance;

	protected MoASettingDataStoreRecovery () {
	}

	/**
	 * Creates the single instance on first use and always refreshes the static service reference
	 * before returning it.
	 */
	public static MoASettingDataStoreRecovery getInstance (MoAKey service) {
		if (instance == null)
		{
			instance = new MoASettingDataStoreRecovery ();
		}
		mService = service;

		return instance;
	}

	/**
	 * Absolute root for every backup file; names are appended by plain concatenation, so the
	 * trailing slash is required, e.g. key "vibrate" becomes
	 * /mnt/sdcard/moa_setting_data/setting_data_vibrate.txt.
	 */
	private String DEFAULT_DIR = "/mnt/sdcard/moa_setting_data/";

	public void storeSettingData(String fName, boolean data) {
		String fileName = STORE_SETTING_PREFIX + fName + ".txt";
		boolean mExternalStorageAvailable = false;
		boolean mExternalStorageWriteable = false;

		mExternalStorageAvailable = isExternalStorageAvailable();
		// Both checks read the same storage state, and MEDIA_MOUNTED differs from
		// MEDIA_MOUNTED_READ_ONLY, so the guard below passes exactly when the state is
		// MEDIA_MOUNTED.
		mExternalStorageWriteable = isExternalStorageReadOnly();

		if (mExternalStorageAvailable && !mExternalStorageWriteable )
			CopybooleanData(fileName, data);
	}

	public void storeSettingData(String fName, int data)
	{
		String fileName = STORE_SETTING_PREFIX + fName + ".txt";

		boolean mExternalStorageAvailable = false;
		boolean mExternalStorageWriteable = false;

		mExternalStorageAvailable = isExternalStorageAvailable();
		mExternalStorageWriteable = isExternalStorageReadOnly();

		if (mExternalStorageAvailable && !mExternalStorageWriteable )
			CopyintegerData(fileName, data);
	}

	public void storeSettingData(String fName, float data)
	{
		String fileName = STORE_SETTING_PREFIX + fName + ".txt";

		boolean mExternalStorageAvailable = false;
		boolean mExternalStorageWriteable = false;

		mExternalStorageAvailable = isExternalStorageAvailable();
		mExternalStorageWriteable = isExternalStorageReadOnly();

		if (mExternalStorageAvailable && !mExternalStorageWriteable )
			CopyfloatData(fileName, data);
	}

	public void storeSettingData(String fName, String data) {
		String fileName = STORE_SETTING_PREFIX + fName + ".txt";

		boolean mExternalStorageAvailable = false;
		boolean mExternalStorageWriteable = false;

		mExternalStorageAvailable = isExternalStorageAvailable();
		mExternalStorageWriteable = isExternalStorageReadOnly();

		if (mExternalStorageAvailable && !mExternalStorageWriteable )
			CopyStringData(fileName, data);
	}

	/**
	 * Returns false both when storage is not mounted and when the stored text is not "true"
	 * ignoring case, so callers cannot tell a missing value from a stored false.
	 */
	public boolean getSettingBooleanDataFromFS(String fName) {
		String fileName = STORE_SETTING_PREFIX + fName + ".txt";

		boolean mExternalStorageAvailable = false;
		boolean mExternalStorageWriteable = false;

		mExternalStorageAvailable = isExternalStorageAvailable();
		mExternalStorageWriteable = isExternalStorageReadOnly();

		if (mExternalStorageAvailable && !mExternalStorageWriteable )
			return getBooleanDataFromFile(fileName);
		return false;
	}

	/**
	 * Reads an int written by the int overload of storeSettingData.
	 */
	public int getSettingIntegerDataFromFS(String fName) {
		String fileName = STORE_SETTING_PREFIX + fName + ".txt";

		boolean mExternalStorageAvailable = false;
		boolean mExternalStorageWriteable = false;

		mExternalStorageAvailable = isExternalStorageAvailable();
		mExternalStorageWriteable = isExternalStorageReadOnly();

		if (mExternalStorageAvailable && !mExternalStorageWriteable )
			return getIntegerDataFromFile(fileName);

		// Same sentinel as a failed parse, so a stored -1 cannot be told apart from an unavailable
		// value.
		return -1;
	}

	public float getSettingFloatDataFromFS(String fName) {
		String fileName = STORE_SETTING_PREFIX + fName + ".txt";

		boolean mExternalStorageAvailable = false;
		boolean mExternalStorageWriteable = false;

		mExternalStorageAvailable = isExternalStorageAvailable();
		mExternalStorageWriteable = isExternalStorageReadOnly();

		if (mExternalStorageAvailable && !mExternalStorageWriteable )
			return getFloatDataFromFile(fileName);

		return -1;
	}

	/**
	 * Returns null only when storage is not mounted; a missing file yields an empty string
	 * instead, because the reader creates it empty.
	 */
	public String getSettingStringDataFromFS(String fName) {
		String fileName = STORE_SETTING_PREFIX + fName + ".txt";

		boolean mExternalStorageAvailable = false;
		boolean mExternalStorageWriteable = false;

		mExternalStorageAvailable = isExternalStorageAvailable();
		mExternalStorageWriteable = isExternalStorageReadOnly();

		if (mExternalStorageAvailable && !mExternalStorageWriteable )
			return getStringDataFromFile(fileName);

		return null;
	}

	private void CopybooleanData(String fileName, boolean data) {
		String DIR = null;
		try {
			String state = Environment.getExternalStorageState();
			if (Environment.MEDIA_MOUNTED.equals(state)) {
				DIR = DEFAULT_DIR;
			} else {
				Environment.getExternalStorageDirectory();
			}
			// When the state is not mounted, DIR is still null here, so this constructor throws
			// and the catch only logs; a write therefore happens only on mounted storage.
			File dir = new File(DIR);
			if (dir.isDirectory() != true)
				dir.mkdirs();
			// FileOutputStream truncates any existing file, so each store replaces the previous
			// value rather than appending.
			FileOutputStream stream = new FileOutputStream(DEFAULT_DIR + fileName);
			OutputStreamWriter outputStreamWriter = new OutputStreamWriter(stream);
			outputStreamWriter.write(Boolean.toString(data));
			outputStreamWriter.close();

		} catch (Exception e) {
			Log.e("tag", "Exception : CopybooleanData");
		}
	}

	private void CopyintegerData(String fileName, int data) {
		String DIR = null;
		try {
			String state = Environment.getExternalStorageState();
			if (Environment.MEDIA_MOUNTED.equals(state)) {
				DIR = DEFAULT_DIR;
			} else {
				Environment.getExternalStorageDirectory();
			}
			File dir = new File(DIR);
			if (dir.isDirectory() != true)
				dir.mkdirs();
			FileOutputStream stream = new FileOutputStream(DEFAULT_DIR + fileName);
			OutputStreamWriter outputStreamWriter = new OutputStreamWriter(stream);
			outputStreamWriter.write(Integer.toString(data));
			outputStreamWriter.close();

		} catch (Exception e) {
			Log.e("tag", "Exception : CopyintegerData");
		}
	}

	private void CopyfloatData(String fileName, float data) {
		String DIR = null;
		try {
			String state = Environment.getExternalStorageState();
			if (Environment.MEDIA_MOUNTED.equals(state)) {
				DIR = DEFAULT_DIR;
			} else {
				Environment.getExternalStorageDirectory();
			}
			File dir = new File(DIR);
			if (dir.isDirectory() != true)
				dir.mkdirs();
			FileOutputStream stream = new FileOutputStream(DEFAULT_DIR + fileName);
			OutputStreamWriter outputStreamWriter = new OutputStreamWriter(stream);
			outputStreamWriter.write(Float.toString(data));
			outputStreamWriter.close();

		} catch (Exception e) {
			Log.e("tag", "Exception : CopyfloatData");
		}
	}

	private void CopyStringData(String fileName, String data) {
		String DIR = null;
		try {
			String state = Environment.getExternalStorageState();
			if (Environment.MEDIA_MOUNTED.equals(state)) {
				DIR = DEFAULT_DIR;
			} else {
				Environment.getExternalStorageDirectory();
			}
			File dir = new File(DIR);
			if (dir.isDirectory() != true)
				dir.mkdirs();
			FileOutputStream stream = new FileOutputStream(DEFAULT_DIR + fileName);
			OutputStreamWriter outputStreamWriter = new OutputStreamWriter(stream);
			outputStreamWriter.write(data);
			outputStreamWriter.close();

		} catch (Exception e) {
			Log.e("tag", "Exception : CopyStringData");
		}

		return;
	}

	/**
	 * Parses the whole file as one boolean, e.g. a file holding "true" returns true.
	 */
	private boolean getBooleanDataFromFile(String fileName) {
		try {
			File file = new File(DEFAULT_DIR, fileName);
			// Creates an empty file when none exists, so the read below sees length 0 instead of
			// throwing FileNotFoundException.
			file.createNewFile();
			FileInputStream fin = new FileInputStream(DEFAULT_DIR + fileName);
			// The buffer is sized from the file length and filled by one read call.
			byte[] data = new byte[(int) file.length()];
			fin.read(data);
			fin.close();
			// An empty file gives "" here, which parses to false.
			return Boolean.parseBoolean(new String(data));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e)
		{
			e.printStackTrace();
		}

		return false;
	}

	private int getIntegerDataFromFile(String fileName) {
		try {
			File file = new File(DEFAULT_DIR, fileName);
			file.createNewFile();
			FileInputStream fin = new FileInputStream(DEFAULT_DIR + fileName);
			byte[] data = new byte[(int) file.length()];
			fin.read(data);
			fin.close();
			// An empty or non-numeric file makes parseInt throw NumberFormatException, caught
			// below, so the method returns -1; "42" returns 42.
			return Integer.parseInt(new String(data));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e)
		{
			e.printStackTrace();
		}

		return -1;
	}

	private float getFloatDataFromFile(String fileName) {
		try {
			File file = new File(DEFAULT_DIR, fileName);
			file.createNewFile();
			FileInputStream fin = new FileInputStream(DEFAULT_DIR + fileName);
			byte[] data = new byte[(int) file.length()];
			fin.read(data);
			fin.close();
			// As with the int reader, an empty file throws here and the method falls through to
			// -1; "1.5" returns 1.5.
			return Float.parseFloat(new String(data));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e)
		{
			e.printStackTrace();
		}

		return -1;
	}

	private String getStringDataFromFile(String fileName) {
		try {
			File file = new File(DEFAULT_DIR, fileName);
			file.createNewFile();
			FileInputStream fin = new FileInputStream(DEFAULT_DIR + fileName);
			byte[] data = new byte[(int) file.length()];
			fin.read(data);
			fin.close();
			// Decodes with the platform default charset, the same one OutputStreamWriter used when
			// CopyStringData wrote it.
			return new String(data);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return null;
	}

	/* Checks if external storage is available for read and write */
	public boolean isExternalStorageAvailable() {
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			return true;
		}
		return false;
	}

	/* Checks if external storage is mounted read-only */
	public boolean isExternalStorageReadOnly() {
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			return true;
		}
		return false;
	}

	/**
	 * Copies the backed-up dictionary into a temporary file beside the target, then swaps it in. A
	 * failed transfer deletes the temporary file and leaves the existing dictionary untouched.
	 */
	public void restoreUserDictionary() {
		File baseDir = Environment.getExternalStorageDirectory();
		File src = new File(DEFAULT_DIR, "user_dic.dat");
		// The child path is appended beneath the external storage directory, and
		// backupUserDictionary reads from the same location.
		File dest = new File(baseDir, "/data/data/org.jalbetor.app.MoAKey/user_dic.dat");

		if (isExternalStorageAvailable() && src.exists()) {
			File tmp = new File(dest.getPath() + ".tmp");

			try {
				FileInputStream fis = new FileInputStream(src);
				FileOutputStream fos = new FileOutputStream(tmp);
				try {
					FileChannel fcin = fis.getChannel();
					FileChannel fcout = fos.getChannel();
					try {
						fcin.transferTo(0, fcin.size(), fcout);
						fcout.close();
						fcin.close();

						fos.close();
						fis.close();

						// The old file is removed first so the rename below can take its name.
						if (dest.exists()) {
							dest.delete();
						}
						tmp.renameTo(dest);
					} catch (IOException e) {
						Log.e("tag", "Exception : restoreUserDictionary");
						tmp.delete();
					}

				} catch (Exception e) {

				}

			} catch (IOException e) {
			} catch (Exception e) {

			}
		}
	}

	/**
	 * Copies the backup skin tree (held in dest) back over the live skin tree (held in src), but
	 * only when a backup exists; errors are ignored.
	 */
	public void restoreSkinDirectory() {
		File src = new File(MoASkinFactory.DEFAULT_DIR+"user_skin");
		File dest = new File(DEFAULT_DIR+"user_skin");

		try {
			if(dest.exists()) {
				copyDir(dest,src);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Mirror of restoreSkinDirectory: copies the live skin tree into the backup directory when it
	 * exists.
	 */
	public void backupSkinDirectory() {
		File src = new File(MoASkinFactory.DEFAULT_DIR+"user_skin");
		File dest = new File(DEFAULT_DIR+"user_skin");

		try {
			if(src.exists()) {
				copyDir(src,dest);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Copies the dictionary file straight into the backup directory with no temporary file,
	 * overwriting any earlier backup. It returns silently if either stream or channel cannot be
	 * opened.
	 */
	public void backupUserDictionary() {
		File baseDir = Environment.getExternalStorageDirectory();
		File src = new File(baseDir, "/data/data/org.jalbetor.app.MoAKey/user_dic.dat");
		if (src.exists()) {
			FileInputStream fis = null;
			FileOutputStream fos = null;
			try {
				// Ensures the backup directory exists before the output stream is opened inside
				// it.
				new File(DEFAULT_DIR).mkdirs();
				fis = new FileInputStream(src);
				fos = new FileOutputStream(DEFAULT_DIR + "user_dic.dat");
			} catch (FileNotFoundException fe) {
				Log.e("tag", "Exception : backupUserDictionary");
				if (fis != null) {
					try {
						fis.close();
					} catch (IOException e) {
					}
				}
				return;
			}

			FileChannel fcin = null;
			FileChannel fcout = null;
			try {
				fcin = fis.getChannel();
			} catch (Exception e) {
				return;
			}
			try {
				fcout = fos.getChannel();
			} catch (Exception e) {
				return;
			}

			try {
				fcin.transferTo(0, fcin.size(), fcout);
				fcout.close();
				fcin.close();

				fos.close();
				fis.close();

			} catch (IOException e) {
			}
		}

	}

	/**
	 * Copies each file in the service's private files directory whose name lacks "setting_data"
	 * into the backup directory under the same name.
	 */
	public void copyAllFileListToDevice() {
		FileInputStream fis = null;
		FileOutputStream fos = null;


		File fileDir = mService.getFilesDir();
		if (LOG_OUTPUT)
			Log.d("file1", "[store] fileDir = " + fileDir);

		new File(DEFAULT_DIR).mkdirs();
		String[] fileList = fileDir.list();
		for (int i=0; i<fileList.length; i++) {
			if (fileList[i].contains("setting_data") == false) {
				if (LOG_OUTPUT)
		        	Log.d("file1", "[store] fileList["+i+"] = " + fileList[i]);

				try {
					fis = mService.openFileInput(fileList[i]);

					fos = new FileOutputStream(DEFAULT_DIR + fileList[i]);

				} catch (FileNotFoundException fe) {
					fe.printStackTrace();
					// The first file that cannot be opened ends the whole copy, so later files in
					// the list are not backed up.
					return;
				} catch (Exception e )
				{
					return;
				}

				FileChannel fcin = null;
				FileChannel fcout = null;
				try {
					fcin = fis.getChannel();
					fcout = fos.getChannel();
				} catch (Exception e) {
					return;
				}

				try {
					fcin.transferTo(0, fcin.size(), fcout);
					fcout.close();
					fcin.close();

					fos.close();
					fis.close();

				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}


	/**
	 * Copies regular files from the backup directory into the service's private storage, each
	 * under the same name and in MODE_PRIVATE. Returns false if there is nothing to restore or a
	 * file cannot be opened, and true otherwise.
	 */
	public boolean restoreAllfileListFromDevice() {
		File folder = new File(DEFAULT_DIR);
		File[] fileList = folder.listFiles();

		if (LOG_OUTPUT)
			Log.d("file1", "[RESTORE] fileList = " + fileList);

		// listFiles returns null when the directory is missing or unreadable, so both that and an
		// empty directory show the no-saved-data message.
		if (fileList == null || fileList.length == 0) {
			Toast.makeText(mService, R.string.setting_data_not_exist_saved_data, Toast.LENGTH_SHORT).show();
			return false;
		}

		for (int i=0; i<fileList.length; i++) {
			// Setting files and subdirectories such as user_skin are skipped; those have their own
			// restore paths.
			if (fileList[i].getName().contains("setting_data") == false && fileList[i].isFile()) {
				if (LOG_OUTPUT)
		        	Log.d("file1", "[RESTORE] fileList["+i+"].name : " + fileList[i].getName());

				FileInputStream fis = null;
				FileOutputStream fos = null;
				try {
					fis = new FileInputStream(fileList[i]);
					fos = mService.openFileOutput(fileList[i].getName(), Context.MODE_PRIVATE);
				} catch (FileNotFoundException fe) {
					fe.printStackTrace();
					// Files already copied stay in place; restore stops at the first file that
					// cannot be opened.
					return false;
				} catch (Exception e )
				{
					return false;
				}

				FileChannel fcin = null;
				FileChannel fcout = null;
				try {
					fcin = fis.getChannel();
					fcout = fos.getChannel();
				} catch (Exception e) {
					return false;
				}

				try {
					fcin.transferTo(0, fcin.size(), fcout);
					fcout.close();
					fcin.close();

					fos.close();
					fis.close();

				} catch (IOException e) {
					// A failed transfer is only printed and the loop continues, so the method can
					// still return true.
					e.printStackTrace();
				}
			}
		}

		return true;
	}



	/**
	 * Recursively copies a file or directory tree. Directories are created one level at a time
	 * with mkdir, so dest's parent must already exist. Plain files are copied in 1024-byte chunks.
	 * If a file cannot be opened, the method returns quietly after closing any opened input.
	 */
	public static void copyDir(File src, File dest)
			throws IOException {
			if(src.isDirectory()) {

			if(!dest.exists()) {
			dest.mkdir();

			}

			String list[] = src.list();

			// list() and listFiles() both read the same directory, so each index names one child
			// for both the source and destination paths.
			for(int i = 0; i < src.listFiles().length; i++) {

			File dest1 = new File(dest, list[i]);

			File src1 = new File(src, list[i]);

			copyDir(src1,dest1);

			}

			} else {
				InputStream in = null;
				OutputStream out;
				try {
					in = new FileInputStream(src);
					out = new FileOutputStream(dest);
				}
				catch(Exception e) {
					if (in != null)
						in.close();
					return;
				}
				try {
				byte[] buf = new byte[1024];
				int len;
				while ((len = in.read(buf)) > 0)
				out.write(buf, 0, len);
				} finally {
					try {
						in.close();
					} finally {
						out.close();
					}
				}
			}
		}
	/**
	 * Deletes each entry in the service's private files directory. File.delete does not recurse,
	 * so non-empty subdirectories remain.
	 */
	public void deleteAllFileListInMoAKeyInternal() {
		File fileDir = mService.getFilesDir();
		if (LOG_OUTPUT)
			Log.d("file1", "[store] fileDir = " + fileDir);

		if (fileDir.exists()) {
			File[] fileList = fileDir.listFiles();

			if (fileList != null && fileList.length > 0)
			{
				for (int i=0; i<fileList.length; i++) {
				    fileList[i].delete();
				}
			}
		}
	}
}

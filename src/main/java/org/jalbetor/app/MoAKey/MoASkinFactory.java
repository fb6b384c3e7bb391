/*
 * Builds the list of selectable keyboard skins and remembers which one is chosen. Indices 0–4 are
 * five built-in skins, and each entry that the filter accepts in DEFAULT_DIR is added after them,
 * in ascending last-modified order. The selected skin's name and index are kept in statics and
 * saved to two private files through the service. getInstance must first be given a non-null
 * service: while mService is null, the persistence helpers write nothing and read "", and
 * setSkinList skips its recovery step. setSkinList or setSkinToDefault must run before
 * setSelectedSkinName, which indexes skin_name.
 */
package org.jalbetor.app.MoAKey;

import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Locale;

public class MoASkinFactory {

	/**
	 * Display name of the selected skin; for a custom skin it equals the entry's path with the
	 * DEFAULT_DIR prefix removed.
	 */
	public static String g_skin_name;
	/**
	 * Index of the selected skin into skin_name and skin_value.
	 */
	public static int g_skin_id = 0;

	/**
	 * Built-ins fill indices 0 to 4, so custom skin at list position p gets index p + 5.
	 */
	public static final int default_skin_count = 5;
	/**
	 * Entry count from the previous build; setSkinList reads the old value before overwriting it
	 * to detect that custom entries have disappeared.
	 */
	public static int g_skin_list_count = default_skin_count;

	private static MoASkinFactory instance;

	/**
	 * Used as the Context for Toasts and private file access, and to apply skin changes; only
	 * getInstance assigns it.
	 */
	private static MoAKey mService;
	/**
	 * Names are cut out of paths with substring(DEFAULT_DIR.length()), so this string must equal
	 * the listed parent path plus its trailing slash.
	 */
	public static String DEFAULT_DIR = "/mnt/sdcard/moa_skin/";
	private static ExcludeDirFileFilter filter = new ExcludeDirFileFilter("user_skin");
	/**
	 * Parallel arrays rebuilt on each list build: display names, and each index written as a
	 * string ("0", "1", …).
	 */
	public static String skin_name[] = null;
	public static String skin_value[] = null;

	public static boolean LOG_FUNCTION = false;
	public static boolean LOG_OUTPUT = false;

	protected MoASkinFactory() {}

	/**
	 * 처음 MoASkinFactory 클래스가 시작할때는 인자값을 넣어주지만,
	 * 아닌 경우에는 null을 넣어줍니다.
	 **/

	public static MoASkinFactory getInstance(MoAKey service) {
		// Created lazily; a later non-null service replaces the stored one, while null keeps it.
		if (instance == null) {
			instance = new MoASkinFactory();
		}
		if (service != null)
			mService = service;
		return instance;
	}




	/**
	 * Rebuilds skin_name/skin_value from the directory and returns false when the directory cannot
	 * be listed. First it may re-point the current selection, using the old g_skin_list_count.
	 */
	public static boolean setSkinList() {
		 File[] list = new File(DEFAULT_DIR).listFiles(filter);

		if (mService != null && list != null) {
			// True only when the count has shrunk since the last build. For example, an old count
			// of 8 (three customs) against 2 files now gives 8 > 7.
			if (g_skin_list_count > list.length + default_skin_count) {
				// Same ascending last-modified order as every other listing here, so positions
				// line up with the indices in skin_name.
				Arrays.sort(list, new Comparator<File>() {
					@Override public int compare(File f1, File f2) {
						if (f1.lastModified() > f2.lastModified()) {
							return 1;
						} else if (f1.lastModified() == f2.lastModified()) {
							return 0;
						} else {
							return -1;
						}
					}
				});

				int id = 0;
				// Counts entries from index 5 up to the old g_skin_id and stops at the current
				// name. Example: old id 7 with the name now at list[1] gives i=5 → id 1, i=6 → id
				// 2, a match, and a new index of 2+5-1 = 6.
				for (int i = default_skin_count; i < g_skin_id + 1; i++) {
					if (i - default_skin_count < list.length) {
						int len = list[i - default_skin_count].toString().length();
						String secondCheckName = list[i - default_skin_count].toString()
								.substring(DEFAULT_DIR.length(), len);
						id++;
						if (secondCheckName.equals(g_skin_name)) {
							break;
						}
					}
				}
				// Separately checks whether the selected name still exists anywhere in the
				// directory.
				boolean secondCheck = false;
				for (int i = 0; i < list.length; i++) {
					int len = list[i].toString().length();
					String secondCheckName = list[i].toString().substring(DEFAULT_DIR.length(), len);
					if (secondCheckName.equals(g_skin_name)) {
						secondCheck = true;
						break;
					}
				}
				// The selected custom skin is gone, so the service falls back to the default and a
				// load-error toast is shown.
				if (secondCheck == false) {
					mService.setSkinToDefault();
					Toast.makeText(mService, R.string.custom_skin_load_error, Toast.LENGTH_LONG).show();
				}
				// Moves both the service and the option screen to the shifted index.
				if (id > 0 && secondCheck == true) {
					mService.setSkinToChangedID(id + default_skin_count - 1);
					MoAOption.setSkinToSelectedID(id + default_skin_count - 1);
				}
			}
		}

		if (list != null) {
			// Updated only after the recovery block, which needed the previous value.
			g_skin_list_count = list.length + default_skin_count;

			Arrays.sort(list, new Comparator<File>() {
				@Override public int compare(File f1, File f2) {
					if (f1.lastModified() > f2.lastModified()) {
						return 1;
					} else if (f1.lastModified() == f2.lastModified()) {
						return 0;
					} else {
						return -1;
					}
				}
			});



			for (int i = 0; i < list.length; i++) {
				if (LOG_OUTPUT) {
					Log.d("list", "name = " + list[i]);
				}

			}
			skin_name = null;
			skin_value = null;
			// Arrays are sized for the five built-ins plus one slot per listed entry.
			skin_name = new String[list.length + default_skin_count];
			skin_value = new String[list.length + default_skin_count];

			String locale = Locale.getDefault().toString();
			// Korean labels appear only when the default locale string is exactly "ko_KR"; every
			// other locale gets the English labels.
			if (locale.equals("ko_KR") == true) {
				skin_name[0] = "화이트";
				skin_name[1] = "블루블랙";
				skin_name[2] = "다크그레이";
				skin_name[3] = "핑크";
				skin_name[4] = "스노우핑크";
			} else {
				skin_name[0] = "white";
				skin_name[1] = "black";
				skin_name[2] = "dark-Gray";
				skin_name[3] = "pink";
				skin_name[4] = "snowpink";
			}

			skin_value[0] = Integer.toString(0);
			skin_value[1] = Integer.toString(1);
			skin_value[2] = Integer.toString(2);
			skin_value[3] = Integer.toString(3);
			skin_value[4] = Integer.toString(4);

			if (list.length > 0) {
				// The second plus is unary, so the bound is list.length + 5.
				for (int i = default_skin_count; i < list.length + +default_skin_count; i++) {
					int len = list[i - default_skin_count].toString().length();
					// The display name is the path with the DEFAULT_DIR prefix stripped.
					skin_name[i] = list[i - default_skin_count].toString().substring(DEFAULT_DIR.length(), len);
					skin_value[i] = Integer.toString(i);
				}
			}
		} else {
			// The directory is missing or unreadable: only the five built-ins remain, and the
			// method returns false.
			g_skin_list_count = default_skin_count;
			skin_name = null;
			skin_value = null;
			skin_name = new String[default_skin_count];
			skin_value = new String[default_skin_count];


			String locale = Locale.getDefault().toString();
			if (locale.equals("ko_KR") == true) {
				skin_name[0] = "화이트";
				skin_name[1] = "블루블랙";
				skin_name[2] = "다크그레이";
				skin_name[3] = "핑크";
				skin_name[4] = "스노우핑크";
			} else {
				skin_name[0] = "white";
				skin_name[1] = "black";
				skin_name[2] = "dark-Gray";
				skin_name[3] = "pink";
				skin_name[4] = "snowpink";
			}

			skin_value[0] = Integer.toString(0);
			skin_value[1] = Integer.toString(1);
			skin_value[2] = Integer.toString(2);
			skin_value[3] = Integer.toString(3);
			skin_value[4] = Integer.toString(4);

			return false;
		}
		return true;

	}

	/**
	 * Re-selects a custom skin by name. Names not found (id -1) leave everything unchanged, as
	 * does a null service.
	 */
	public static void changeSkinToLastSkin(String temp) {
		int id = getIDwithSkinName(temp);
		if (id != -1) {
			if (mService != null) {
				mService.setSkinToChangedID(id);
				setSelectedSkinName(id);
			}
		}
	}

	/**
	 * Lists the directory in the same order setSkinList uses and returns 5 + position, or -1 when
	 * the name is absent or listing fails; built-in names are never matched.
	 */
	private static int getIDwithSkinName(String name) {
		int temp_id = -1;
		File[] list = new File(DEFAULT_DIR).listFiles(filter);


		if (list != null) {
			Arrays.sort(list, new Comparator<File>() {
				@Override public int compare(File f1, File f2) {
					if (f1.lastModified() > f2.lastModified()) {
						return 1;
					} else if (f1.lastModified() == f2.lastModified()) {
						return 0;
					} else {
						return -1;
					}
				}
			});

			for (int i = default_skin_count; i < list.length + default_skin_count; i++) {
				int len = list[i - default_skin_count].toString().length();
				String secondCheckName = list[i - default_skin_count].toString().substring(DEFAULT_DIR.length(), len);
				if (secondCheckName.equals(name)) {
					temp_id = i;
					break;
				}
			}
		}

		return temp_id;
	}

	public static void setSelectedSkinName(int id) {

		// A valid index updates both statics and saves them; any other index restores the saved
		// pair instead. skin_name must already be built, or this length check fails.
		if (id > -1 && id < skin_name.length) {
			try {
				g_skin_name = skin_name[id];
				g_skin_id = id;
				set_g_skin_name(g_skin_name);
				set_g_skin_id(g_skin_id);
			} catch (ArrayIndexOutOfBoundsException e) {

			}
		} else {
			//잘못된 패턴이 들어오면 이전 스킨으로 다시 설정 하도록 합니다.
			 g_skin_name = get_g_skin_name();
			// With nothing saved, or no service, this falls back to built-in index 1, consistent
			// with get_g_skin_id's default of 1.
			if(g_skin_name.equals("")){
				g_skin_name = skin_name[1];
			}
			g_skin_id = get_g_skin_id();

		}

	}

	/**
	 * Drops all custom entries, makes built-in 1 the selected name, and asks the service to apply
	 * the default with a load-error toast.
	 */
	public static void setSkinToDefault() {
		g_skin_list_count = default_skin_count;
		skin_name = null;
		skin_value = null;
		skin_name = new String[default_skin_count];
		skin_value = new String[default_skin_count];

		String locale = Locale.getDefault().toString();
		if (locale.equals("ko_KR") == true) {
			skin_name[0] = "화이트";
			skin_name[1] = "블루블랙";
			skin_name[2] = "다크그레이";
			skin_name[3] = "핑크";
			skin_name[4] = "스노우핑크";
		} else {
			skin_name[0] = "white";
			skin_name[1] = "black";
			skin_name[2] = "dark-Gray";
			skin_name[3] = "pink";
			skin_name[4] = "snowpink";
		}

		skin_value[0] = Integer.toString(0);
		skin_value[1] = Integer.toString(1);
		skin_value[2] = Integer.toString(2);
		skin_value[3] = Integer.toString(3);
		skin_value[4] = Integer.toString(4);
		
		g_skin_name = skin_name[1];
		if (mService != null) {
			mService.setSkinToDefault();
			Toast.makeText(mService, R.string.custom_skin_load_error, Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * Copies every entry of the test skin directory into the app's internal files directory by
	 * reading each one whole and writing it back out.
	 */
	private void CopyAssets() {
		String test_DIR = "/mnt/sdcard/moa_skin/test/";

		File[] list = new File(test_DIR).listFiles(filter);
		if (LOG_OUTPUT) {
			Log.d("abc", "skin list count = " + list.length);
		}

		for (int i = 0; i < list.length; i++) {
			if (LOG_OUTPUT) {
				Log.d("abc", "name = " + list[i]);
			}

		}

		for (int i = 0; i < list.length; i++) {
			byte[] data = readExternallStoragePublic(list[i].getName());
			if (data != null) {
				writeToExternalStoragePublic(list[i].getName(), data);
			}
		}

	}

	/* Writes the given bytes to a file in the app's data directory */
	public void writeToExternalStoragePublic(String FileName, byte[] result) {

		// Internal files directory built from the fixed package name.
		String DATA_DIR = "/data/data/" + "org.jalbetor.app.MoAKey" + "/files/";
		try {
			File file = new File(DATA_DIR, FileName);
			FileOutputStream fos = new FileOutputStream(file);
			fos.write(result);
			fos.close();
		} catch (FileNotFoundException e) {

			e.printStackTrace();
		}catch (IOException e) {

			e.printStackTrace();
		}

	}

	/* Reads a file from the test skin directory unless external storage is read-only */
	public byte[] readExternallStoragePublic(String FileName) {

		// Serves first as the 1024-byte chunk buffer and is then replaced by the full file
		// contents.
		byte[] buf=new byte[1024];

		if (!isExternalStorageReadOnly()) {

			try {
				File file = new File("/mnt/sdcard/moa_skin/test/", FileName);


				FileInputStream fis = new FileInputStream(file);

				ByteArrayOutputStream bos=new ByteArrayOutputStream();

				// Reads in 1024-byte chunks until read returns -1 at end of file.
				int bytesRead=fis.read(buf, 0, 1024);


				while(bytesRead!=(-1)){

					bos.write(buf, 0, bytesRead);

					bytesRead=fis.read(buf, 0, 1024);
				}


				buf=bos.toByteArray();
				fis.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				return null;
			}catch (IOException e) {
				e.printStackTrace();
				return null;
			}

		}
		if (LOG_OUTPUT) {
			Log.d("abc", "buffer = " + buf.length);
		}

		return buf;

	}

	/**
	 * True only when the state is MEDIA_MOUNTED.
	 */
	public boolean isExternalStorageAvailable() {
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			return true;
		}
		return false;
	}

	/**
	 * True only when the state is MEDIA_MOUNTED_READ_ONLY.
	 */
	public boolean isExternalStorageReadOnly() {
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			return true;
		}
		return false;
	}

	void deleteExternalStoragePublicFile(String sub_name) {
		// Path under the external storage root; the boolean returned by delete is ignored.
		File file = new File(Environment.getExternalStorageDirectory(), "Android/data/org.jalbetor.app.MoAKey/files/" + sub_name);

		file.delete();
	}

	public static String get_g_skin_name() {
		// Returns "" when nothing is saved or the service is missing.
		return readUserSymFromFile("record_g_skin_name.txt");
	}

	public static void set_g_skin_name(String msg) {
		writeUserSymToFile("record_g_skin_name.txt", msg);
	}

	public static int get_g_skin_id() {
		String id = readUserSymFromFile("record_g_skin_id.txt");
		// An empty value defaults to 1. Content that is not numeric makes parseInt throw
		// NumberFormatException.
		if (!(id.equals(""))) {
			return Integer.parseInt(id);
		} else {
			return 1;
		}

	}

	public static void set_g_skin_id(int msg) {
		writeUserSymToFile("record_g_skin_id.txt", Integer.toString(msg));
	}

	/**
	 * Replaces the file's content with data; does nothing without a service.
	 */
	public static void writeUserSymToFile(String fName, String data) {
		try {
			if (mService == null) {
				return;
			}
			FileOutputStream fOut = mService.openFileOutput(fName, MoAKey.MODE_PRIVATE);
			OutputStreamWriter osw = new OutputStreamWriter(fOut);
			osw.write(data);
			osw.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Joins all lines without separators. A missing file is caught, so the result is "".
	 */
	public static String readUserSymFromFile(String fName) {
		StringBuffer datax = new StringBuffer("");
		if (mService == null) {
			return "";
		}
		try {
			FileInputStream fIn = mService.openFileInput(fName);
			InputStreamReader isr = new InputStreamReader(fIn);
			BufferedReader buff = new BufferedReader(isr);
			String readString = buff.readLine();
			while (readString != null) {
				datax.append(readString);
				readString = buff.readLine();
			}
			isr.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (datax.length() == 0) {
			return "";
		} else {
			return datax.toString();
		}
	}
	
	
}

/*
 * Installs the four recognition dictionary files into the app's data directory, either by copying
 * them from a folder on external storage or by downloading them over HTTP, and stores a
 * shared-preferences flag so later calls return at once. Both public entry points check that flag
 * first, reset the static exception flag, process the file list, and save the flag only when
 * nothing failed. copyDBFile reports errors only through the static flag, so the flag must be
 * cleared before each batch.
 */
package org.jalbetor.app.SamsungHandwrite;

import android.content.Context;
import android.content.SharedPreferences;
import android.inputmethodservice.InputMethodService;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public class HandwriteDBFile {
	/**
	 * Shared by copyDBFile and both entry points: any caught exception sets it, and it decides
	 * after the loop whether the "copied" marker is stored.
	 */
	private static boolean exception = false;

	private static void copyDBFile(InputMethodService service,
			String file_name, String fromFolder, String toFolder) {
		InputStream fosfrom = null;
		OutputStream fosto = null;

		try {
			File file1 = new File(fromFolder, file_name);
			fosfrom = new BufferedInputStream(new FileInputStream(file1));
			File file2 = new File(toFolder, file_name);

			// Equal byte length is the only check, so an existing destination of the same size is
			// kept without comparing contents.
			if(file2.exists() && file2.length() == file1.length()){
				fosfrom.close();
				return;
			}

			try {
				fosto = new FileOutputStream(file2);

				byte bt[] = new byte[1024];

				int c;
				// Reads in 1024-byte chunks until read returns 0 or less; a 3000-byte file is
				// written as 1024, 1024 and 952 bytes.
				while ((c = fosfrom.read(bt)) > 0) {
					fosto.write(bt, 0, c); // dest file
				}
			} catch (Exception error) {
				exception = true;
			} finally {
				if (fosto != null) {
					try {
						fosto.close();
					} catch (Exception e) {
						exception = true;
					}
				}
			}
		} catch (Exception error) {
			// Errors are never thrown to the caller; they only block saving the flag, so the next
			// call tries every file again.
			exception = true;
		} finally {
			if (fosfrom != null) {
				try {
					fosfrom.close();
				} catch (Exception e) {
					exception = true;
				}
			}
		}
	}

	public static void copyHwEngineDB(InputMethodService service) {
		if(loadConfig(service)){
			return;
		}

		exception = false;

		String file_name[] = { "KORV10.dat", "KORV10.dict", "ENGCV10.dat",
				"ENGV10.dict" };

		// Each file is attempted even if an earlier one failed.
		for (int i = 0; i < file_name.length; i++) {
			copyDBFile(service, file_name[i],
					"/mnt/sdcard/\ubaa8\uc544\ud0a4/hw-dic/", "/data/data/org.jalbetor.app.MoAKey/");
		}
		
		if(!exception){
			saveConfig(service, true);
		}
	}

	private static boolean loadConfig(InputMethodService service) {
		SharedPreferences preferences = service.getSharedPreferences(
				"handwriting.cdg", Context.MODE_PRIVATE);
		// Defaults to false, so a fresh install or cleared preferences triggers the copy or
		// download.
		return preferences.getBoolean("DBFileCopied", false);
	}

	private static void saveConfig(InputMethodService service, boolean dbCopied) {
		SharedPreferences preferences = service.getSharedPreferences(
				"handwriting.cdg", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("DBFileCopied", dbCopied);
		// commit writes synchronously, so the flag is stored before the caller continues.
		editor.commit();
	}

	/**
	 * Returns 0 when the flag is already set or all four files were written, 1 when a failure is
	 * caught around the connection or deletion, and 2 when the local file cannot be created or
	 * written; any error return stops at that file and leaves the flag unset.
	 */
	public static int downloadDBFileFromServer(InputMethodService service) {
		if(loadConfig(service)){
			return 0;
		}
		
		exception = false;
		
		String file_name[] = { "KORV10.dat", "KORV10.dict", "ENGCV10.dat", "ENGV10.dict" };
		
		for (int i = 0; i < file_name.length; i++) {
			try {
				URL url = new URL("http://dic-server.example/db/hw-dic/" + file_name[i]);
				InputStream is = url.openConnection().getInputStream();
				byte buffer[] = new byte[1024];
				int offset = 0;
				File file = null;
				
				try {
					file = new File("/data/data/org.jalbetor.app.MoAKey/" + file_name[i] ); 
				}
				catch(Exception e) {
					return 2;
				}
				
				try {
					// Any previous copy is removed and recreated, so a partial file from an
					// earlier attempt is not reused.
					if(file.exists()) {
						file.delete();
					}
				}
				catch (Exception e) {
					e.printStackTrace();
					exception = true;
					return 1;
				}
				
				FileOutputStream fos = null;
				try {
					file.createNewFile();
					fos = new FileOutputStream(file);
				}
				catch (Exception e) {
					is.close();
					return 2;
				}
				
				try {
					// Unlike copyDBFile, this loop runs until read reports end of stream (-1).
					while ((offset = is.read(buffer, 0, 1024)) != -1) {
						fos.write(buffer, 0, offset);
					}
				}
				catch (Exception e) {
					is.close();
					fos.flush();
					fos.close();
					return 2;
				}
				
				is.close();
				fos.flush();
				fos.close();
			}
			catch (Exception e) {
				e.printStackTrace();
				exception = true;
				return 1;
			}
		}
		
		// Reached only when every file finished, because every failure path returns early.
		if(!exception) {
			saveConfig(service, true);
		}
		
		return 0;
	}

}

package org.jalbetor.app.Memo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The memo's pictures on the SD card: each slot is a PNG in .moa_img_store, which TyPaint reads
 * as /sdcard/.moa_img_store/picN.png and shares from the external storage directory.
 */
public class BitmapUtil {
	private static final String STORE_DIR = "/.moa_img_store/";

	/** The picture in the file, or null when there is none. */
	public static Bitmap loadBitmapFromSDCard(String path) {
		if (!new File(path).isFile()) {
			return null;
		}
		return BitmapFactory.decodeFile(path);
	}

	/** The picture in the file at a quarter of its size, for the slot thumbnails; null when there is none. */
	public static Bitmap loadBitmapFromSDCard2(String path) {
		if (!new File(path).isFile()) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 4;
		return BitmapFactory.decodeFile(path, options);
	}

	/** Writes the picture as a PNG of that name into the memo's folder; false when it could not. */
	public static boolean storeInSD(Bitmap bitmap, String fileName) {
		File dir = new File(Environment.getExternalStorageDirectory() + STORE_DIR);
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, fileName))) {
			return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			return false;
		}
	}
}

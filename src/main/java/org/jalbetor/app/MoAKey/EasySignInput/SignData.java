/*
 * Stores sign entries as rows of the signinput table that link an index to an image file path, a
 * word and a key, plus the JPEG images themselves. The database actually used is a file under
 * external storage, copied from the bundled asset and opened directly into the static mSignDb, not
 * the helper's own database. Every public data method calls openDB first, which recopies the file
 * when it is missing or not readable and writable, and opens it if no handle is held. On most
 * caught exceptions a method calls close(), which drops the static handle so the next call reopens
 * it. syncFileToDb removes images with no row, and getAllList can remove rows whose image is gone.
 */
package org.jalbetor.app.MoAKey.EasySignInput;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.text.format.DateFormat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class SignData extends SQLiteOpenHelper {

	private final String TAG = "signinput";
	private final boolean LOG_OUTPUT = false;
	
	private static final String SIGNINPUT_TABLE_NAME = "signinput";
	
	/**
	 * Used only with the external storage root put in front, for example root + this path +
	 * SIGNINPUT_DB_NAME; the image path is prefixed the same way.
	 */
	public static final String SIGNINPUT_DB_PATH = "/data/data/org.jalbetor.app.MoAKey/.signinput/db/";
	public static final String SIGNINPUT_IMG_PATH = "/data/data/org.jalbetor.app.MoAKey/.signinput/";
	public static final String SIGNINPUT_DB_NAME = "moa_signinput.db";
	public static final int SIGNINPUT_DB_VERSION = 1;

	/**
	 * Static, so closing any SignData instance closes the handle for all of them.
	 */
	private static SQLiteDatabase mSignDb;
	private Context mContext;
	
	public SignData(Context context) {
		super(context, SIGNINPUT_DB_NAME, null, SIGNINPUT_DB_VERSION);		
		mContext = context;
	}

	/**
	 * Left empty because the schema comes from the copied asset file.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	/**
	 * Context.deleteDatabase removes the database of this name from the app's private database
	 * directory.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		mContext.deleteDatabase(SIGNINPUT_DB_NAME);
	}

	/**
	 * Nulls the static handle after closing it so that the next openDB opens a fresh one.
	 */
	@Override
	public synchronized void close() {
		super.close();

		if (mSignDb != null) {
			mSignDb.close();
			mSignDb = null;
		}
	}

	/**
	 * True only if the file exists and is both readable and writable; anything else makes openDB
	 * recopy the asset.
	 */
	private boolean checkDbFile() 
	{
		File f = new File(Environment.getExternalStorageDirectory().toString() + SIGNINPUT_DB_PATH + SIGNINPUT_DB_NAME);
		if (f.exists() && f.canRead() && f.canWrite())
			return true;
		else 
			return false;
	}
	
	/**
	 * Returns false without deleting when the file is absent or not both readable and writable.
	 */
	public boolean deleteDbFile()
	{
		File f = new File(Environment.getExternalStorageDirectory().toString() + SIGNINPUT_DB_PATH + SIGNINPUT_DB_NAME);
		if (f.exists() && f.canRead() && f.canWrite())	{
			return f.delete();
		}
		return false;
	}
	
	// Copies the bundled database from the assets to external storage
	private void createDb() {
		if (mContext == null) {
          return;
		}

		// Any existing file is replaced, and the asset is copied in 1024-byte chunks.
		try {
			String outFileName = Environment.getExternalStorageDirectory().toString() + SIGNINPUT_DB_PATH;
            File dir = new File(outFileName);
            if (!dir.exists()) {
               dir.mkdirs();
            }

            AssetManager assetManager = mContext.getResources().getAssets();
           	InputStream is = assetManager.open(SIGNINPUT_DB_NAME, AssetManager.ACCESS_UNKNOWN);
            byte[] buffer = new byte[1024];

            File outFile = new File(outFileName + SIGNINPUT_DB_NAME);
            // Deleting first makes createNewFile start from an empty file, not an old copy.
            if (outFile.exists())
            	outFile.delete();

            outFile.createNewFile();

            FileOutputStream os = new FileOutputStream(outFile);
            // Only curSize bytes are written, so a final partial read, e.g. the last 300 bytes of
            // a 1324-byte asset, is not padded out to 1024.
            for(;;) {
                int curSize = is.read(buffer, 0, 1024);
            	if (curSize == -1)
            		break;
            		os.write(buffer, 0, curSize);
            }

            is.close();
            os.flush();
            os.close();

		} catch (IOException e) {
			// A partly written copy is removed so the next checkDbFile fails and the copy is tried
			// again.
			new File(Environment.getExternalStorageDirectory().toString() + SIGNINPUT_DB_PATH + SIGNINPUT_DB_NAME).delete();
		}
	}

	private void openDB() 
	{
		// The copy step runs whenever the file check fails, before the handle is checked.
		if (checkDbFile() != true)
			createDb();

		if (mSignDb == null) {
			try {
				// An open failure is swallowed and leaves mSignDb null, which every caller treats
				// as failure.
				mSignDb = SQLiteDatabase.openDatabase(Environment.getExternalStorageDirectory().toString() + SIGNINPUT_DB_PATH + SIGNINPUT_DB_NAME, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			}
			catch (SQLiteException e) {}
		}
	}
	
	/**
	 * Names the image after the current time in yyyyMMddhhmmss form; if that name is taken it
	 * tries the same stem with 0, 1, … 10 appended and stops after those, returning the last name
	 * tried.
	 */
	private String generateFullFileName()
	{
		final String PATH = Environment.getExternalStorageDirectory().toString() + SIGNINPUT_IMG_PATH;

		File path = new File(PATH);

		if (!path.exists()) {
			path.mkdir();
		}

		String dateStr = DateFormat.format("yyyyMMddhhmmss", new java.util.Date()).toString();
		File f = new File(PATH, dateStr + ".jpg");

		int attemptCount = 0;
		while (f.exists()) {
			f = new File(PATH, dateStr + String.valueOf(attemptCount) + ".jpg");
			++attemptCount;

			if (attemptCount > 10)
				break;
		}
		return f.toString();
	}
	
	/**
	 * The row is inserted inside a transaction before the image is written and is marked
	 * successful only when JPEG compression at quality 85 succeeds; the finally block ends the
	 * transaction, so the row is rolled back when compression fails or an exception is thrown.
	 * Null arguments or a missing handle return false before any file is written.
	 */
	public boolean insert(String sCharacter, String strKey, Bitmap bitmap) 
	{
		String strPath = generateFullFileName();

		try {
			openDB();

			if (mSignDb != null && strPath != null & sCharacter != null && strKey != null)	{
				ContentValues newRecord = new ContentValues();
				newRecord.put("file", strPath);
				newRecord.put("word", sCharacter);
				newRecord.put("key", strKey);

				mSignDb.beginTransaction();
				mSignDb.insert(SIGNINPUT_TABLE_NAME, null, newRecord);
			} else {
				return false;
			}
			
			File f = new File(strPath);

			OutputStream outStream = new FileOutputStream(f);
			boolean blSaved = bitmap.compress(Bitmap.CompressFormat.JPEG, 85, outStream);
			if (blSaved) {
				Uri.fromFile(f).toString();
				mSignDb.setTransactionSuccessful();
			}

			outStream.flush();
			outStream.close();
			outStream = null;

			if (!blSaved)
				return false;

		} catch (IOException e) {
			return false;
		} 
		catch (SQLException e) {
			// Only the SQL error path closes the handle to force a reopen; IO and state errors
			// leave it open.
			close();
			return false;
		} catch (IllegalStateException e ){
			return false;
		}
		finally	{
			if (mSignDb != null && mSignDb.inTransaction()) {
				mSignDb.endTransaction();			
			}
		}
		
		return true;
	}
	
	/**
	 * Succeeds only when exactly one row with this idx changed; a negative index or null word is
	 * rejected up front, and any exception closes the handle and returns false.
	 */
	public boolean updateWord(int nIdx, String sCharacter) 
	{
		if (nIdx < 0 || sCharacter == null)
		{
         return false;  
		}
		
		try {
			
			openDB();
			if (mSignDb != null) {
				ContentValues updateData = new ContentValues();
				updateData.put("word", sCharacter);

				int count = mSignDb.update(SIGNINPUT_TABLE_NAME, updateData, "idx = '" + nIdx + "'", null);
				if (count == 1)  {
					return true;
				}
			}
		} catch (Exception e) {
			close();
		}
		return false;
	}

	/**
	 * Same pattern as updateWord, applied to the key column.
	 */
	public boolean updateKey(int nIdx, String sKey) 
	{
		if (nIdx < 0 || sKey == null)
		{
         return false;  
		}
		
		try {
			
			openDB();
			if (mSignDb != null) {
				ContentValues updateData = new ContentValues();
				updateData.put("key", sKey);

				int count = mSignDb.update(SIGNINPUT_TABLE_NAME, updateData, "idx = '" + nIdx + "'", null);
				if (count == 1)  {
					return true;
				}
			}
		} catch (Exception e) {
			close();
		}
		return false;
	}
	
	/**
	 * Same pattern as updateWord, applied to the stored file path only; the image itself is not
	 * moved.
	 */
	public boolean updateFile(int nIdx, String strFile) 
	{
		if (nIdx < 0 || strFile == null)
		{
         return false;  
		}
		
		try {
			
			openDB();
			if (mSignDb != null) {
				ContentValues updateData = new ContentValues();
				updateData.put("file", strFile);

				int count = mSignDb.update(SIGNINPUT_TABLE_NAME, updateData, "idx = '" + nIdx + "'", null);
				if (count == 1)  {
					return true;
				}
			}
		} catch (Exception e) {
			close();
		}
		return false;
	}
	
	/**
	 * Reads the image path first so that the file can be removed after its row is deleted. It
	 * returns true whenever the database is open, even if no row had this idx.
	 */
	public boolean delete(int nIdx) 
	{
		try {
			openDB();
			if (mSignDb != null) {
				String file[] = { "file" };
				Cursor c = mSignDb.query(SIGNINPUT_TABLE_NAME, file, "idx='" + nIdx + "'", null, null, null, null);

				if (c != null && c.getCount() > 0) {
					if (c.moveToFirst())
					{
						String strImagePath = c.getString(c.getColumnIndex(file[0]));
						
						mSignDb.delete(SIGNINPUT_TABLE_NAME, "idx='" + nIdx + "'", null);
						File f = new File(strImagePath);
						if (f.exists()) 
						{
							f.delete();
						}
					}
				}
				if (c != null)
					c.close();
				return true;
			}
		} catch (Exception e) {
			close();
		}
		return false;
	}

	/**
	 * Paths of length 0 or 1 count as missing without touching the filesystem.
	 */
	private boolean isFileExists(String strImagePath) 
	{
		if (strImagePath == null || strImagePath.length() <= 1)
			return false;
		else {
			File f = new File(strImagePath);
			return f.exists();
		}
	}
	
	/**
	 * When several rows share a key, the word of the first row the query returns is used; an empty
	 * key, no match or an error gives null.
	 */
	public String getWord(String strKey)
	{
		if (strKey == null || strKey.length() <= 0) {
			return null;
		}
		
		try {
			openDB();
			if (mSignDb != null) {
				String[] columns = {"word"};
				String whereClause = " key = ?";
				Cursor cursor = mSignDb.query(SIGNINPUT_TABLE_NAME, columns, whereClause, new String[] {strKey}, null, null, null);
				if (cursor != null && cursor.moveToFirst()) {
					String strWord = cursor.getString(cursor.getColumnIndex("word"));
					cursor.close();
					return strWord;
				}
				if (cursor != null)
					cursor.close();
			}
		} catch (Exception e) {
			close();
		}
		return null;
	}
	
	/**
	 * The leading % makes this a suffix match, so "a.jpg" matches a stored "/x/a.jpg", and % or _
	 * in the argument also act as wildcards. Returns the first matching idx, or -1 for short
	 * input, no match or an error.
	 */
	public int getIdxFromFile(String szCutedImagePath) 
	{
		if (szCutedImagePath == null || szCutedImagePath.length() <= 1)
			return -1;

		try {
			openDB();
			if (mSignDb != null) {
				String[] columns = {"idx"};
				String whereClause = " file like ?";
				Cursor cursor = mSignDb.query(SIGNINPUT_TABLE_NAME, columns, whereClause, new String[] {"%" + szCutedImagePath}, null, null, null);

				if (cursor != null && cursor.getCount() > 0) {
					cursor.moveToFirst();
					int nIdx = cursor.getInt(cursor.getColumnIndex("idx"));
					cursor.close();
					return nIdx;
				}
				if (cursor != null)
					cursor.close();
			}
		} catch (Exception e) {
			close();
		}
		return -1;
	}
	
	/**
	 * Lowercases only the pattern, then tests for a substring, so "A.JPG" is not accepted for
	 * ".jpg" while "a.jpg.bak" is.
	 */
	private class IncludeFileNameFilter implements FilenameFilter
	{	
		final String name;
		public IncludeFileNameFilter (String strinName)
		{
			name = strinName.toLowerCase();
		}

		@Override
		public boolean accept(File dir, String filename) 
		{		
			if (filename.contains(name))
				return true;	
			return false;
		}
	}

	// Deletes image files that have no matching database record
	public int syncFileToDb() 
	{
		// Counts the files actually deleted; it stays 0 when the directory is missing or
		// unreadable.
		int nBadFileCount = 0;
		String strDir = Environment.getExternalStorageDirectory().toString() + SIGNINPUT_IMG_PATH;

		File dir = new File(strDir);
		if (dir.exists() == false || dir.canRead() == false)
			return nBadFileCount;

		File[] listFile = dir.listFiles(new IncludeFileNameFilter(".jpg"));

		for (int i=0; i< listFile.length; i++)
		{
			// The full path is passed, and through the suffix LIKE a row storing that same path
			// counts as a match; only writable files without a row are deleted.
			if (getIdxFromFile(listFile[i].toString()) == -1 && listFile[i].canWrite()) {
				listFile[i].delete();
				++nBadFileCount;
			}
		}

		return nBadFileCount;
	}
	
	/**
	 * Returns rows in ascending idx order, or null, not an empty list, when there are no rows or
	 * an error occurs.
	 */
	public List<SignInfo> getAllList(boolean blMediaRescan) 
	{
		ArrayList<SignInfo> signList = null;
		SignInfo signInfo = null;

		try {
			
			openDB();
			if (mSignDb != null) {
				// ALL_COLUMNS also requests datetime, which is not read into SignInfo.
				Cursor cursor = mSignDb.query(SIGNINPUT_TABLE_NAME, SignInfo.ALL_COLUMNS, null, null, null, null, "idx asc");
				if (cursor != null && cursor.getCount() > 0) 
				{
					signList = new ArrayList<SignInfo>();

					if (cursor.moveToFirst()) 
					{
						do 
						{
							signInfo = new SignInfo();
							signInfo.idx = cursor.getInt(cursor.getColumnIndex("idx"));
							signInfo.file = cursor.getString(cursor.getColumnIndex("file"));
							signInfo.word = cursor.getString(cursor.getColumnIndex("word"));
							signInfo.key = cursor.getString(cursor.getColumnIndex("key"));
							
							signList.add(signInfo);

							// With rescan on, a row whose image is missing is deleted through
							// delete() during the loop but still stays in the returned list.
							if (blMediaRescan && isFileExists(signInfo.file) == false)	{
								delete(signInfo.idx);
							}
						} while (cursor.moveToNext());

						cursor.close();
						cursor = null;
					}
				}
			}
		} catch (Exception e) {
			close();
		}
		return signList;
	}
}

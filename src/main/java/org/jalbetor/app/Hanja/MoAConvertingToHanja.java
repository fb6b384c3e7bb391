/*
 * Wraps a SQLite dictionary that maps hangul readings to hanja and their meanings, exposed as one
 * shared instance. The constructor registers the singleton, and the open handle, context and
 * MoAKey service are static, so every instance shares them. openDataBase must succeed before
 * getSuggestion; otherwise getSuggestion returns without touching its results. A query fills the
 * public arrays word, hanja and mean, plus resultcount, for callers to read. A corrupt file is
 * deleted and a new copy is requested from the MoAKey service, while downloadDBFileFromServer
 * streams a copy into place and reports a numeric code.
 */
package org.jalbetor.app.Hanja;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabaseCorruptException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import org.jalbetor.app.MoAKey.MoAKey;

public class MoAConvertingToHanja extends SQLiteOpenHelper{

    public static boolean LOG_FUNCTION = false;
    public static boolean LOG_OUTPUT = false;

	/**
	 * Number of rows copied by the last getSuggestion, never above 32; the three arrays below are
	 * read only at indexes under this count.
	 */
	public int resultcount;			// found DB result count
	/**
	 * Per-row display text: the hanja alone, or hanja and meaning joined by " : " when meanings
	 * are shown and non-empty.
	 */
	public String[] word;				// display strings
	public String[] hanja;			// select hanja
	public String[] mean;			// select hanja's means
	
	private static Context myContext;
	private static SQLiteDatabase myDataBase;
	private static MoAKey  mService;
	
	private static MoAConvertingToHanja mInstance = null;
	/**
	 * Returns null until the constructor has run once, because only the constructor assigns
	 * mInstance.
	 */
	public static MoAConvertingToHanja getInstance(){
		if(mInstance == null)
		{
			if(LOG_OUTPUT)Log.v("TAG", "the instance isn't yet created. this class should be created at main function with context parameter");
		}
		return mInstance;
	}

	public MoAConvertingToHanja(Context context) 
	{
		// Registers the database name at version 1; the getReadableDatabase call below opens or
		// creates it through the helper right away.
		super(context, "moa_hanja_db.db", null, 1);
		myContext = context;
		mService = MoAKey.getInstance();
		mInstance = this;
		
		getReadableDatabase();
	}
	
	public boolean createDataBase() throws IOException
 	{				
		getReadableDatabase();
		// Reports only whether the file exists at the fixed app-data path; a false result tells
		// the caller a download is needed.
		if(new File("/data/data/org.jalbetor.app.MoAKey/moa_hanja_db.db").exists())
		{
			if(LOG_OUTPUT)Log.v("TAG","DB file exists");
			return true;
		}
		else
		{
			if(LOG_OUTPUT)Log.v("TAG","couldn't open database file because db file doesn't exist.It's going to download for performing your request.");
			return false;
		}
 	}
 	
 	public void openDataBase() throws SQLException
 	{
		if(LOG_OUTPUT)Log.v("TAG","open DataBase file");

		try
		{ 
			// The handle is static, so a second call reuses an already-open database instead of
			// opening another.
			if(myDataBase == null)
			{
				myDataBase = SQLiteDatabase.openDatabase("/data/data/org.jalbetor.app.MoAKey/moa_hanja_db.db", null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			}
		}
		catch(SQLiteDatabaseCorruptException e)
		{
			// A corrupt file cannot be read, so it is removed and a fresh download is requested;
			// myDataBase stays null meanwhile.
			removeDatabaseFile();	
			mService.downloadHanjaDB();
		}
		catch(Exception e)
		{
			// Other failures are only logged, which leaves myDataBase null so that queries return
			// early.
			if(LOG_OUTPUT)Log.v("TAG","open exception="+e.getMessage());
		}
 	}
 	
 	@Override
 	public synchronized void close() 
 	{
   	    if(LOG_OUTPUT)Log.d("DB", "close");
 		if(myDataBase != null)
 			myDataBase.close();
 		// Clearing the static handle lets a later openDataBase reopen the file.
 		myDataBase = null;
 		super.close();
 	}
 	
	@Override
	public void onCreate(SQLiteDatabase db) {
		
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
	{
		if(LOG_OUTPUT)Log.w("tag", "Upgrading database from version which will destroy all old data");
		myContext.deleteDatabase("moa_hanja_db.db");
	}
	 
	/**
	 * Deletes the database file, e.g. when it is corrupted.
	 */
	public void removeDatabaseFile()
	{
		File dbFile = new File("/data/data/org.jalbetor.app.MoAKey/moa_hanja_db.db");
		if(dbFile.exists())
			dbFile.delete();
	}
	
 	public void quertyToDatabseForHanja(String query)
 	{
 		// escape quotes so the input stays inside the string literal
 		getSuggestion("select hanja, mean from hanja where hangul like '"+String.valueOf(query).replace("'", "''")+"'");
 	}
 	
 	
	public void getSuggestion(String szQuery) 
	{
		if(LOG_OUTPUT)Log.d("Decompose", "[getSuggestion] szQuery = " + szQuery);
    	Cursor mCursorDecom = null;
    	// Returns before the result fields are reset, so a missing database or a failed query
    	// leaves the previous results in place.
    	if(myDataBase == null) return;
		try
		{
			mCursorDecom = myDataBase.rawQuery(szQuery, null);
		}
		catch(Exception e)
		{
			Log.d("TAG","rawQuery Exception");
			return;
		}
	
		resultcount = 0;
		word = null;
		hanja = null;
		mean = null;
		int tempCount = 0;
		try
		{
			tempCount = mCursorDecom.getCount();	
		}
		catch(Exception e)
		{
			Log.d("TAG","getCount Exception");
			// By this point the fields are already cleared, so callers see zero results.
			return;
		}
		
		// at most 32 results
		if(tempCount > 32)	{
			// Example: 40 matching rows give arrays of length 32, and the loop stops after the
			// 32nd row; 5 rows give length 5, and moveToNext ends the loop after the fifth.
			tempCount = 32;
		}
		
		word				= new String[tempCount];
		hanja			= new String[tempCount];
		mean 		= new String[tempCount];
		
		if(LOG_OUTPUT)Log.d("EngDecompose", "[row count] = " + mCursorDecom.getCount());
		
		if (mCursorDecom.moveToFirst() && mCursorDecom.getCount() > 0) {
			for(int i=0; i<tempCount; i++)
			{
				if(LOG_OUTPUT)Log.d("EngDecompose", "return value : " + mCursorDecom.getString(mCursorDecom.getColumnIndexOrThrow("hanja")));
				
				hanja[resultcount] 		= mCursorDecom.getString(mCursorDecom.getColumnIndexOrThrow("hanja"));
				mean[resultcount] 	= mCursorDecom.getString(mCursorDecom.getColumnIndexOrThrow("mean"));
				
				
				// Example: hanja X with meaning Y displays as "X : Y" when meanings are enabled,
				// and as "X" when the meaning is empty or meanings are off.
				if(MoAKey.mShowHanjaMean){
					
					if(mean[resultcount].length() == 0)
					{
						word[resultcount] = hanja[resultcount];
					}
					else
					{
						word[resultcount] = hanja[resultcount]
								+ " : " + mean[resultcount];
					}
					
				}else{
					word[resultcount] = hanja[resultcount];
				}
				
				resultcount++;
				
				if (!mCursorDecom.moveToNext()) break;
			}
		}
		
		mCursorDecom.close();
	}
	
	/**
	 * Returns 0 on success, 1 on download failure, 2 on file creation or write failure.
	 */
	public int downloadDBFileFromServer() {

		File _DBFolder = new File("/data/data/org.jalbetor.app.MoAKey/");
		// The result of mkdirs is not checked; if the folder is still missing, createNewFile fails
		// below and the method returns 2.
		if(!_DBFolder.exists()){
			_DBFolder.mkdirs();
		}
		
		try {
			URL url = new URL("http://www.hanja-dict.example/db/hanja_db.db");
			URLConnection conn = url.openConnection();

			InputStream fin = conn.getInputStream();

			byte data[] = new byte[1024];
			int count;
			File f = new File("/data/data/org.jalbetor.app.MoAKey/moa_hanja_db.db");
			// The old file is deleted only after getInputStream has succeeded, so a server that
			// cannot be reached leaves the current copy intact.
			if (f.exists()) {
				f.delete();
			}
			
			f = new File("/data/data/org.jalbetor.app.MoAKey/moa_hanja_db.db");
			try {
				f.createNewFile();
			} catch (Exception e2) {
				fin.close();
				return 2;
			}

			FileOutputStream fout = null;
			try {
				fout = new FileOutputStream(f);

				// read returns -1 at end of stream; each chunk of count bytes, from 1 to 1024, is
				// written as soon as it is read.
				while ((count = fin.read(data, 0, 1024)) != -1) {

					try {
						fout.write(data, 0, count);
					} catch (Exception e) {
						fin.close();
						fout.flush();
						fout.close();
						return 2;
					}
				}
				fin.close();
				fout.flush();
				fout.close();
			
			} catch (Exception e1) {
				e1.printStackTrace();
				try {
					fin.close();
					if (fout != null)
						fout.close();
				} catch (Exception e3) {
				}
				// A read or stream failure removes the partial file, so openDataBase never finds a
				// truncated database.
				f.delete();
				return 1;
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Reached when building the URL, opening the connection or getting its stream fails,
			// before the local file has been touched.
			return 1;
		}

		return 0;
	}
}

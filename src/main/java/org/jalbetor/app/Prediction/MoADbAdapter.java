/*
 * Offers word suggestions for a keyboard by querying two SQLite files held in static fields: a
 * bundled dictionary and a user dictionary, both in the app's db directory. The calls must come in
 * order: the constructor records the context and registers the shared instance, then combineFiles,
 * copyAssetDBFileToDatabase or downloadDBFileFromServer puts the files in place, then openDataBase
 * opens both handles. SearchKeySeq builds a prefix query from the typed key sequence, and
 * getSuggestion fills the public word array, which AddKeySeq later reads to store the chosen word.
 * Queries pick a table named KeySeq_MOA_ plus the first key, or KeySeq_MOA_Eng for alphabet input,
 * and quote values through escapeSql.
 */
package org.jalbetor.app.Prediction;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.jalbetor.app.MoAKey.MoAKey;

/**
 * Acts as a SQLiteOpenHelper only for the helper-managed file; the two dictionaries it queries are
 * opened by path in openDataBase and shared through static fields, so every instance sees the same
 * handles.
 */
public class MoADbAdapter extends SQLiteOpenHelper {
	static final String TAG = "MoADbAdapter";

	/**
	 * Static so that onUpgrade and the asset copy methods can reach the context; it is overwritten
	 * by each new instance.
	 */
	private static Context myContext;
	/**
	 * The bundled dictionary handle, and mUserDB below is the user dictionary handle. Both stay
	 * null until openDataBase and are set back to null by close.
	 */
	private static SQLiteDatabase  myDataBase;
	private static SQLiteDatabase  mUserDB;
	
	/**
	 * Candidate list filled by getSuggestion: slot 0 holds the current composing text, the later
	 * slots hold dictionary words, and trailing slots may be null after duplicate removal.
	 */
	private final ArrayList<CharSequence> mSuggestions = new ArrayList<CharSequence>();

	MoAKey moakey;
	public char[] midstr = new char[32];
	public int midlen;
	
	public char[] mcho_idstr = new char[32];
	public int mcho_idlen;

	public String[] word;
	/**
	 * One past the last slot written in word, since filling starts at 1.
	 */
	public int resultcount;
	public static boolean LOG_OUTPUT = false;

	/**
	 * Set by the constructor, so getInstance returns null until some instance has been built.
	 */
	private static MoADbAdapter mThis = null;
	
	public MoADbAdapter(Context ctx) {
		super(ctx, "moa_kor_db.db", null, 1);
		myContext = ctx;
		
		moakey = MoAKey.getInstance();
		mThis = this;
		// Opens the helper-managed database named above so that it exists before any copy or query
		// step runs.
		getReadableDatabase();
	}
	
	/**
	 * Does not create an instance; with LOG_OUTPUT on it only logs a warning when none exists yet.
	 */
	public static MoADbAdapter getInstance() {
		if(mThis == null) {
			if(LOG_OUTPUT)
				Log.v(TAG, "the instance isn't yet created. this class should be created at main function with context parameter");
		}
		return mThis;
	}

	/**
	 * Checks whether the database can be opened or its file exists.
	 * 
	 */
	public boolean createDataBase() throws IOException{
		
		// If the dictionary already opens, the helper is not touched; otherwise the helper is
		// opened first and the result depends only on whether the file now exists at the fixed
		// path.
		if(isExistDB()) {
			return true;
		}

		// init db file
		getReadableDatabase();
		
		boolean isExistfile;
		File dbFile = new File("/data/data/org.jalbetor.app.MoAKey/db/moa_kor_db.db");
		if(!dbFile.exists()) {
			isExistfile = false;
			if(LOG_OUTPUT)
				Log.v(TAG, "couldn't open database file because db file doesn't exist.It's going to download for performing your request.");
		}
		else {
			isExistfile = true;
			if(LOG_OUTPUT)
				Log.v(TAG, "DB file exists");
		}
		
		return isExistfile;
	}
	
	/**
	 * Fetches the dictionary over HTTP and writes it over moa_kor_db.db in 1024-byte chunks,
	 * returning false on any exception.
	 */
	public boolean downloadDBFileFromServer()
	{
		String destPath = "/data/data/org.jalbetor.app.MoAKey/db";
		File f = new File(destPath);
		if(!f.exists()) {
			f.mkdirs();
		}

		InputStream in = null;
		FileOutputStream out = null;
		try {
			
			String strURL = "http://dictionary.example/files/hanja.db";
			URL url = new URL(strURL);
			URLConnection conn = url.openConnection();

			// open the download stream
			in = conn.getInputStream();
			
			byte[] buffer = new byte[1024];
			int curSize = 0;
			
			// replace the local db file
			f = new File("/data/data/org.jalbetor.app.MoAKey/db/moa_kor_db.db");
			// Deletes and recreates the file so that a shorter download does not leave old bytes
			// at the end.
			if(f.exists()) {
				f.delete();
			}
			f.createNewFile();
			
			out= new FileOutputStream(f);

			while((curSize = in.read(buffer, 0, buffer.length)) != -1) {
				out.write(buffer, 0, curSize);
			}

			in.close();
			out.flush();
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
			// On failure the partly written file is closed and deleted, so a later isExistDB does
			// not open a truncated dictionary.
			if(out != null) {
				try{out.close();}catch(Exception ce){}
				f.delete();
			}
			return false;
		} finally {
			try{if(in != null) in.close();}catch(Exception e){}
			try{if(out != null) out.close();}catch(Exception e){}
		}

		return true;

	}

	/**
	 * Check if the database already exist.
	 * @return true if it exists, false if it doesn't
	 */
	public boolean isExistDB() { 
		// openDatabase throws SQLiteException when the file cannot be opened, which leaves checkDB
		// null; a successful open is closed at once, since this is only a probe.
		SQLiteDatabase checkDB = null ; 
				
		try{ 
			String myPath = "/data/data/org.jalbetor.app.MoAKey/db/moa_kor_db.db"; 
			checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS); 
			checkDB.close(); 
		}catch(SQLiteException e){ 
			//database does't exist yet. 
		} 
		return checkDB != null ? true : false; 
	} 
	
	/**
	 * True only when both handles are open; one open handle alone counts as not opened.
	 */
	public boolean isOpenedDB() { 
		if((myDataBase != null) && (mUserDB != null))
			return true;
		
		return false; 
	} 
	
	/**
	 * Each handle is opened only while it is null, so calling this again after a partial open does
	 * not reopen the file that is already open. If the user file is missing, the exception escapes
	 * after the dictionary handle has already been stored.
	 */
	public void openDataBase() throws SQLException
	{
		//open the database
		if(LOG_OUTPUT)
			Log.v(TAG, "open DataBase file");
		
		if(myDataBase == null) {
			String myPath = "/data/data/org.jalbetor.app.MoAKey/db/moa_kor_db.db"; 
			myDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
		}
		
		if(mUserDB == null) {
			String myPath = "/data/data/org.jalbetor.app.MoAKey/db/moa_user_db.db"; 
			mUserDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
		}
	}

	@Override
	public synchronized void  close() {
		if(LOG_OUTPUT)
		    Log.d("DB", "close");
		if(myDataBase != null)
		    myDataBase.close();
		myDataBase = null;
		
		if(mUserDB != null) 
		    mUserDB.close();
		mUserDB = null;
		super.close();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if(LOG_OUTPUT)
			Log.w("tag", "Upgrading database from version which will destroy all old data");
		myContext.deleteDatabase("moa_kor_db.db");
	}

	/**
	 * Element 0 of str names the table and the remaining keys form a LIKE prefix. For example, str
	 * = {'a','b','c'} with idlen 3 and cho_idlen 2 queries table KeySeq_MOA_a for keyseq like
	 * 'bc%' and keyseq != 'bc'. Every query is capped at 16 rows, ordered by freqscore descending.
	 */
	public void SearchKeySeq(int idlen, char[] str, int cho_idlen, char[] cho_str)
	{
		if(LOG_OUTPUT)
			Log.d("EngDecompose", "MoADbAdapter idlen = "+ Integer.toString(idlen)+"   : str = "+String.valueOf(str, 0, idlen));
		
		if(LOG_OUTPUT)
			Log.d("ChoDecompose", "MoADbAdapter cho_idlen = "+ Integer.toString(cho_idlen)+"   : cho_str = "+String.valueOf(cho_str, 0, cho_idlen));
		
		String query = null;
		
		// With no keys typed, the list is only the composing text and no query runs.
		if ((idlen <= 0) || (str[0] == 0)) {
			word = new String[1];
			word[0] = moakey.mPreComposing.toString(); 
			
		} else {
			if (moakey.isKoreanMode() && MoAKey.mNowInputedKorean == true) { /* korean */
				/* only the first key: every word of its table */
				if(idlen == 1)
					query = "select utf8str from KeySeq_MOA_"+str[0]+" order by freqscore desc limit 16";	
				else {
					/* key seq made only of initial consonants: match on choseq */
					if(idlen == cho_idlen) {
						if(LOG_OUTPUT)
							Log.d("ChoDecompose", "idlen == cho_idlen");
						// When both lengths match, the query compares choseq rather than keyseq,
						// and it does not exclude an exact match the way the keyseq branch does.
						query = "select utf8str from KeySeq_MOA_"+str[0]+" where choseq like '"+escapeSql(String.valueOf(cho_str, 1, cho_idlen-1))+"%' order by freqscore desc limit 16";	
						if(LOG_OUTPUT) Log.d("ChoDecompose", "qeury = "+query);
					} else {						
						if(LOG_OUTPUT)
							Log.d("ChoDecompose", "idlen != cho_idlen");
						query = "select utf8str from KeySeq_MOA_"+str[0]+" where keyseq like '"+escapeSql(String.valueOf(str, 1, idlen-1))+"%'"+"  and keyseq != '"+escapeSql(String.valueOf(str, 1, idlen-1))+"' order by freqscore desc limit 16";
						if(LOG_OUTPUT) Log.d("ChoDecompose", "qeury = "+query);
					}
				}
			} else { /* english */
				// English candidates are matched on the word text itself, starting from element 0,
				// because KeySeq_MOA_Eng is not split by first key. A typed "hel" matches "hello"
				// but not "hel" itself.
				if (moakey.isAlphabetMode() || MoAKey.mNowInputedKorean == false) {
					query = "select utf8str from KeySeq_MOA_Eng where utf8str like '"+escapeSql(String.valueOf(str, 0, idlen))+"%'"+"  and utf8str != '"+escapeSql(String.valueOf(str, 0, idlen))+"' order by freqscore desc limit 16";

					if(LOG_OUTPUT)
						Log.d("EngDecompose", "qeury = "+query);
				}
			}

			getSuggestion(query);
		}
	}
	
	/**
	 * Runs the same SQL against both dictionaries and merges the rows into word. User rows come
	 * first, then bundled rows, after the composing text in slot 0.
	 */
	public void getSuggestion(String szQuery) {
		SQLiteDatabase db = null;
		SQLiteDatabase userDB = null;
		Cursor mCur = null;
		Cursor mCurDB = null;
		if(LOG_OUTPUT)
			Log.d("Decompose", "[getSuggestion] szQuery = "+szQuery);
		
		userDB = mUserDB;
		if(userDB != null) {
			try{
				// A failing user query is only dropped, so the bundled dictionary can still supply
				// results.
				mCurDB = userDB.rawQuery(szQuery, null);
			} catch(Exception e) {
				mCurDB = null;
			}
		}
		
		db = myDataBase;
		if(db != null) {
			try{
				mCur = db.rawQuery(szQuery, null);
			} catch(Exception e) {
				// If the bundled query fails, the method goes on with the user rows alone,
				// provided they exist; otherwise word falls back to the composing text alone.
				if((mUserDB != null) && (mCurDB != null)) {
					mCur = null;
				} else {
					word = new String[1];
					word[0] = moakey.mPreComposing.toString(); 
					return;
				}
			}
			
			int count = 0;
			if (mCur != null) {
				count += mCur.getCount();
			}
			
			if (mCurDB != null) {
				count += mCurDB.getCount();
			}		
			
			resultcount = 1;
			word = null;
			// One extra slot is kept for the composing text. For example, 3 user rows and 5
			// bundled rows give 9 slots, and resultcount ends at 9.
			word = new String[count+1];
		
			if((mCurDB != null) && mCurDB.moveToFirst() && mCurDB.getCount() >0) {
				// collect the user dictionary results
				do {
					if(LOG_OUTPUT)
						Log.d("EngDecompose", "return value : "+mCurDB.getString(mCurDB.getColumnIndexOrThrow("utf8str")));

						word[resultcount++] = (mCurDB.getString(mCurDB.getColumnIndexOrThrow("utf8str")));
				} while (mCurDB.moveToNext());
			}
			if((mCur != null) && mCur.moveToFirst() && mCur.getCount() >0) {
				// collect the internal dictionary results
				do {
					if(LOG_OUTPUT)
						Log.d("EngDecompose", "return value : "+mCur.getString(mCur.getColumnIndexOrThrow("utf8str")));

						word[resultcount++] = (mCur.getString(mCur.getColumnIndexOrThrow("utf8str")));
				} while (mCur.moveToNext());
			}
			word[0] = moakey.mPreComposing.toString();
			
			/* remove dup. */
			if((mCur != null) && (mCur.getCount() > 0)) {
				if(word.length>2 && word[0].equals(word[1])) {
					for (int i = 0; i < (resultcount-1); i++) 
							word[i] = word[i+1];
					
					word[resultcount-1] = null;
				}
			}

			// Repeats the same shift for the case where the user dictionary supplied rows.
			if((mCurDB != null) && mCurDB.getCount() > 0)
				if(word[0].equals(word[1])) {
					for (int i = 0; i < (resultcount-1); i++) 
							word[i] = word[i+1];
					
					word[resultcount-1] = null;
				}
		
			// In English input each candidate is made to follow what was typed. With caps lock on
			// it is uppercased; otherwise its first characters are overwritten with the typed ones
			// when it is at least that long. For example, typed "Hel" turns "hello" into "Hello".
			if(word.length > 0) { /* save the original case. */
				if (moakey.isAlphabetMode() || MoAKey.mNowInputedKorean == false) {
					for ( int i = 1 ; i < word.length ; i++ ) {				
						if (word[i] == null || word[i].length() <= 0) {

						} else {
							if(moakey.getIsCapsLockOn()) {
								word[i] = word[i].toUpperCase();
							} else {
								char[] precomp_str = moakey.mPreComposing.toString().toCharArray();
								char[] word_str = word[i].toCharArray();
								for(int i_num = 0; i_num < precomp_str.length; i_num++) {
									if(word_str.length >= precomp_str.length	) 
										word_str[i_num] = precomp_str[i_num];
								}
								word[i] = String.valueOf(word_str);
							}
						}
					}	
				}	
			}			

			if(mCur != null)
				mCur.close();
			
			if(mCurDB != null)
				mCurDB.close();
		} else {
			// Without the bundled dictionary open, user rows are ignored and only the composing
			// text is offered.
			word = new String[1];
			word[0] = moakey.mPreComposing.toString(); 
			return;
		}
	}
	
	public void resetWordList(){
		word = null;
		resultcount = 0;
	}
	
	/**
	 * Counts rows in table KeySeq_MOA_ plus c whose word starts with szWord. It returns 0 when no
	 * row matches, the dictionary is closed or the query throws.
	 */
	public int getCountWord(char c, String szWord) {
		SQLiteDatabase db = null;
		
		String cq_temp = "select count(choseq) from KeySeq_MOA_"+c+" WHERE utf8str like ";
		String q_temp = "'"+escapeSql(szWord)+"%'";
		
		int count = 0;
		
		try{
			db = myDataBase;
			if(db != null) {
				final Cursor cur = db.rawQuery(cq_temp+q_temp, null);
				if (cur != null && cur.getCount() >= 1) {
					cur.moveToFirst();
					count = cur.getInt(0);	
				}
				cur.close();	
			}
		}catch(Exception e)
		{
			return 0;
		}
		return count;
	}
	
	/**
	 * The first character picks the table and the rest is a keyseq prefix; at most count words are
	 * returned, most frequent first. It returns null when nothing matches, the dictionary is
	 * closed or the query fails. An empty keyseq throws from charAt before the try block.
	 */
	public String[] getWordByKeySeq(String keyseq, int count) {
		SQLiteDatabase db = null;		
		char c = keyseq.charAt(0);
		String keyseq_data = keyseq.substring(1, keyseq.length());
		String cq_temp = "select utf8str from KeySeq_MOA_"+c+" WHERE keyseq like ";
		String q_temp = "'"+escapeSql(keyseq_data)+"%'";
		String q_orderby = " ORDER BY freqscore DESC LIMIT "+ count;
		
		String[] szWord = null;
		
		try{
			long time = System.currentTimeMillis();
			
			db = myDataBase;
			if(db == null) return null;
			
			Cursor cur = db.rawQuery(cq_temp+q_temp+q_orderby, null);
			
			if (cur != null && cur.getCount() >= 1) {
				int index = 0;
				szWord = new String[cur.getCount()];
				
				cur.moveToFirst();
				while(!cur.isAfterLast()){ 					
					szWord[index] = cur.getString(0);
					index++;
					
					cur.moveToNext();
				}	
			}
			cur.close();
			
			time = System.currentTimeMillis() - time;
			if(LOG_OUTPUT) {
				Log.d("draco", "getWordByKeySeq ELAPSED TIME="+time);
			}
		} catch(Exception e)
		{
			return null;
		}
		
		return szWord;
	}	
	
	/**
	 * Same as getWordByKeySeq, but the prefix is matched against the choseq column.
	 */
	public String[] getWordByChoSeq(String keyseq, int count) {
		SQLiteDatabase db = null;		
		char c = keyseq.charAt(0);
		String choseq_data = keyseq.substring(1, keyseq.length());
		String cq_temp = "select utf8str from KeySeq_MOA_"+c+" WHERE choSeq like ";
		String q_temp = "'"+escapeSql(choseq_data)+"%'";
		String q_orderby = " ORDER BY freqscore DESC LIMIT "+ count;
		
		String[] szWord = null;
		
		try{
			db = myDataBase;
			if(db == null) return null;
			
			Cursor cur = db.rawQuery(cq_temp+q_temp+q_orderby, null);
			
			if (cur != null && cur.getCount() >= 1) {
				int index = 0;
				szWord = new String[cur.getCount()];
				
				cur.moveToFirst();
				while(!cur.isAfterLast()){ 					
					szWord[index] = cur.getString(0);
					index++;
					
					cur.moveToNext();
				}	
			}
			
			cur.close();
		} catch(Exception e)
		{
			return null;
		}
		
		return szWord;
	}	
	
	/**
	 * Returns the highest freqscore among rows whose keyseq starts with szWord, not a count. A
	 * non-null exceptWord removes rows whose keyseq also starts with that prefix. For example,
	 * szWord "ab" with exceptWord "abc" scores only keys like "abd". Failure or no match gives 0.
	 */
	public int getFreqWord(char c, String szWord, String exceptWord) {
		SQLiteDatabase db = null;
		String cq_temp = "select freqscore from KeySeq_MOA_"+c+" WHERE keyseq like ";
		String q_temp = "'"+escapeSql(szWord)+"%'";
		String q_orderby = " ORDER BY freqscore DESC LIMIT 1";
		
		if(exceptWord != null) {
			// Appended to the WHERE clause before ORDER BY is added, so the exclusion applies
			// before the single top row is taken.
			q_temp = q_temp+" and keyseq not in (select keyseq FROM KeySeq_MOA_"+ c +" WHERE keyseq like '"+escapeSql(exceptWord)+"%' )";
		}
		int count = 0;
		
		try{
			db = myDataBase;
			if(db != null) {
				final Cursor cur = db.rawQuery(cq_temp+q_temp+q_orderby, null);
				if (cur != null && cur.getCount() >= 1) {
					cur.moveToFirst();
					count = cur.getInt(0);	
				}	
				cur.close();
			}
		}catch(Exception e)
		{
			return 0;
		}
		return count;
	}
	
	/**
	 * A space for c means the English table: it is rejected in Korean mode and required in
	 * alphabet mode. An exact word match is needed, and a closed dictionary ends in the catch
	 * block and returns false.
	 */
	public boolean isWordFromInternalDic(char c, String szWord) {
		if (moakey.isKoreanMode() && MoAKey.mNowInputedKorean) {
			if(c == ' ') {
				return false;
			}
			String cq_temp = "select choseq from KeySeq_MOA_"+c+" WHERE utf8str = ";
			String q_temp = "'"+escapeSql(szWord)+"'";
			
			try{
				final Cursor cur = myDataBase.rawQuery(cq_temp+q_temp, null);
				if (cur != null && cur.getCount() >= 1) {
					cur.close();	
					return true;
				}
				if(cur != null) cur.close();
			}catch(Exception e)
			{
				Log.d("DEL query", e.toString());
			}				
		} else if (moakey.isAlphabetMode() || MoAKey.mNowInputedKorean == false) {
			if(c != ' ') {
				return false;
			}

			String q_temp = "'"+escapeSql(szWord)+"'";
			if(LOG_OUTPUT)
				Log.d("eng_test", "select choseq from KeySeq_MOA_Eng WHERE utf8str = "+q_temp);
			try{
				final Cursor cur = myDataBase.rawQuery("select choseq from KeySeq_MOA_Eng WHERE utf8str = "+q_temp, null);
				if (cur != null && cur.getCount() >= 1) {
					cur.close();
					return true;
				}
				if(cur != null) cur.close();
			} catch(Exception e) {
				Log.d("DEL query", e.toString());
			}
		}
		return false;
	}
	

	/**
	 * Same lookup as isWordFromInternalDic, but run on the user dictionary.
	 */
	public boolean isWordFromUserDic(char c, String szWord) {
		if (moakey.isKoreanMode() && MoAKey.mNowInputedKorean) {
			if(c == ' ') {
				return false;
			}
			String cq_temp = "select choseq from KeySeq_MOA_"+c+" WHERE utf8str = ";
			String q_temp = "'"+escapeSql(szWord)+"'";
			
			try{
				final Cursor cur = mUserDB.rawQuery(cq_temp+q_temp, null);
				if (cur != null && cur.getCount() >= 1) {
					cur.close();
					return true;
				}
				if(cur != null) cur.close();
			}catch(Exception e)
			{
				Log.d("DEL query", e.toString());
			}				
		} else if (moakey.isAlphabetMode() || MoAKey.mNowInputedKorean == false ) {
			if(c != ' ') {
				return false;
			}

			String q_temp = "'"+escapeSql(szWord)+"'";
			if(LOG_OUTPUT)
				Log.d("eng_test", "select choseq from KeySeq_MOA_Eng WHERE utf8str = "+q_temp);
			try{
				final Cursor cur = mUserDB.rawQuery("select choseq from KeySeq_MOA_Eng WHERE utf8str = "+q_temp, null);
				if (cur != null && cur.getCount() >= 1) {
					cur.close();
					return true;
				}
				if(cur != null) cur.close();
			} catch(Exception e) {
				Log.d("DEL query", e.toString());
			}
		}
		return false;
	}
	
	/**
	 * Deletes only from the user dictionary, with the same space rule for c as the lookups. The
	 * result is true whenever execSQL does not throw, even if no row matched.
	 */
	public boolean DelKeySeq(char c, String szWord) {
		
		if (moakey.isKoreanMode() && MoAKey.mNowInputedKorean) {
			if(c == ' ') {
				return false;
			}
			String cq_temp = "delete from KeySeq_MOA_"+c+" WHERE utf8str = ";
			String q_temp = "'"+escapeSql(szWord)+"'";
			try {
				mUserDB.execSQL(cq_temp+q_temp);
				return true;
			} catch (Exception e) {
				
				return false;
			}				
		} else if (moakey.isAlphabetMode() || MoAKey.mNowInputedKorean == false) {
			if(c != ' ') {
				return false;
			}
			String q_temp = "'"+escapeSql(szWord)+"'";
			if(LOG_OUTPUT)
				Log.d("eng_test", "delete from KeySeq_MOA_Eng WHERE utf8str = "+q_temp);
			try {
				mUserDB.execSQL("delete from KeySeq_MOA_Eng WHERE utf8str = "+q_temp);
				return true;
			} catch (Exception e) {
				return false;
			}
		}
		return false;

	}

	public void UpdateFreqScore(int gestureMin) {
		//Not Yet Implemented
	}
	
	/**
	 * Stores word[0], the current composing text, as a new user word with freqscore 1000000 and
	 * dbtype 1. word must hold a list from a prior suggestion call, because after resetWordList it
	 * is null and the read fails outside the try block.
	 */
	public void AddKeySeq(int idlen, char[] str, int cho_idlen, char[] cho_str) {
		
		if(LOG_OUTPUT)
			Log.d("addquery", "AddKeySeq(int idlen, char[] str, int cho_idlen, char[] cho_str)");
		
		if (moakey.isKoreanMode() && MoAKey.mNowInputedKorean) {
			// At least two keys are needed, since the first key only names the table and the rest
			// becomes keyseq.
			if(idlen <=1 || str[0] == 0) {
				return;
			}
			
			if(cho_idlen <=0 || cho_str[0] == 0) {
				return;
			}
			
			String q1 = "insert into KeySeq_MOA_"+str[0]+" (keyseq, choseq, utf8str, freqscore, dbtype)";
			// A literal % is appended to both stored sequences, so a later LIKE prefix search on
			// the same keys still matches the saved row.
			String q2 = "values ('"+escapeSql(String.valueOf(str, 1, idlen-1))+"%','"+escapeSql(String.valueOf(cho_str, 1, cho_idlen-1))+"%','"+escapeSql(word[0])+"',1000000,1)";
			
			try{
				mUserDB.execSQL(q1+q2);
			} catch(Exception e) {
				Log.d("addquery", e.toString());
			}
		} else if (moakey.isAlphabetMode() || MoAKey.mNowInputedKorean == false) {
			if(idlen <=1 || str[0] == 0) {
				return;
			}
			String q1 = "insert into KeySeq_MOA_Eng (keyseq, choseq, utf8str, freqscore, dbtype) ";
			// For English the full key sequence, with no table key removed, is stored as both
			// keyseq and choseq.
			String q2 = "values ('"+escapeSql(String.valueOf(str, 0, idlen))+"%','"+escapeSql(String.valueOf(str, 0, idlen))+"%','"+escapeSql(word[0])+"',1000000,1)";
			
			if(LOG_OUTPUT)
				Log.d("eng_test", q1+q2);
			try{
				mUserDB.execSQL(q1+q2);
			} catch(Exception e) {
				Log.d("addquery", e.toString());
			}
		}		
	}
	
	/**
	 * Copies exactly 32 chars from each source, so both arrays must have at least 32 elements
	 * whatever the lengths passed.
	 */
	public void setKeySeq(int idlen, char[] cur_keySeq, int cho_idlen, char[] cho_keySeq) {	
		int i;
		midlen = idlen;
		mcho_idlen= cho_idlen;
		
		for (i = 0; i < 32; i++) {
			midstr[i] = cur_keySeq[i];
			mcho_idstr[i] = cho_keySeq[i];
		}
	}	
	
	/**
	 * Copies a database file from the assets folder to destPath.
	 * This is done by transferring bytestream.
	 * */
	public void copyAssetDBFileToDatabase(String srcDBFileName, String destPath) {
		// Opens the helper first so that its database exists before the dictionary file is
		// written.
		this.getReadableDatabase();
		
		// db dir check
		String szPath = "/data/data/org.jalbetor.app.MoAKey/db";
		File f = new File(szPath);
		if(!f.exists()) {
			f.mkdirs();
		}

		AssetManager am = myContext.getAssets();

		InputStream is;
		BufferedInputStream bis;
		FileOutputStream fos;
		BufferedOutputStream bos;
		
		File file = new File(destPath);
		is = null;
		bis = null;
		fos = null;
		bos = null;
		try {
		    is = am.open(srcDBFileName);
		    bis = new BufferedInputStream(is);

			// FileOutputStream creates the file when it is missing and truncates it when present,
			// so any older copy is replaced. Copy errors are only printed, and there is no result
			// to check.
			if (file.exists()) {
				file.delete();
				file.createNewFile();
			}
			
			int curSize = 0;
			fos = new FileOutputStream(file);
			bos = new BufferedOutputStream(fos);
			
	        byte[] buffer = new byte[1024];
			while((curSize = bis.read(buffer, 0, buffer.length)) != -1) {
				bos.write(buffer, 0, curSize);
			}
			   	
			bos.flush();
			fos.close();
			bos.close();
			is.close();
			bis.close();
			
		} catch (IOException e) {
		    e.printStackTrace();
		} finally {
			try{if(bos != null) bos.close();}catch(Exception ce){}
			try{if(fos != null) fos.close();}catch(Exception ce){}
			try{if(bis != null) bis.close();}catch(Exception ce){}
			try{if(is != null) is.close();}catch(Exception ce){}
		}		
	}	
	
	/**
	 * Rebuilds the bundled dictionary by appending four asset parts in order into one file,
	 * overwriting any existing copy. A failure deletes the partial file. The user dictionary is
	 * copied afterwards only if it is absent.
	 */
	public void combineFiles() {
        String FILE_PATH = "/data/data/org.jalbetor.app.MoAKey/db";
        String FILE_NAME = "moa_kor_db.db";
        String[] fileNames = {
        		"moa_kor_db.db.00",
        		"moa_kor_db.db.01",
        		"moa_kor_db.db.02",
        		"moa_kor_db.db.03"
                };
        String DEST_FILE = FILE_PATH + "/" + FILE_NAME;

        // db dir check
		File f = new File(FILE_PATH);
		if(!f.exists()) {
			f.mkdirs();
		}
		
		FileOutputStream fos = null;
		BufferedOutputStream bos = null;
		InputStream is = null;
		BufferedInputStream bis = null;
		File dest = new File(DEST_FILE);
		try {
			fos = new FileOutputStream(dest);
			bos = new BufferedOutputStream(fos);
			for(int i=0; i<fileNames.length; i++) {
				is = myContext.getAssets().open(fileNames[i]);
				bis = new BufferedInputStream(is);
				byte[] buf = new byte[4096];
				int readed = 0;
				// Reads stop at the first read that returns 0 or less, which marks the end of each
				// part.
				while((readed=bis.read(buf))>0) {
					bos.write(buf, 0, readed);
				}
				try{bis.close();}catch(Exception ae){}
				try{is.close();}catch(Exception ae){}
			}
		} catch (Exception e) {
			e.printStackTrace();
			try{bos.close();}catch(Exception ce){}
			dest.delete();
		} finally {
			try{bos.close();}catch(Exception e){}
			try{fos.close();}catch(Exception e){}
			try{bis.close();}catch(Exception e){}
			try{is.close();}catch(Exception e){}
		}
		copyUserDbFile("moa_user_db.db");
	}

	/**
	 * Returns early when the user file exists, so words the user added are never overwritten by
	 * the bundled copy.
	 */
	private void copyUserDbFile(String FILE_NAME) {

		String FILE_PATH = "/data/data/org.jalbetor.app.MoAKey/db";
		String SAVE_PATH = FILE_PATH + "/moa_user_db.db";
		File dirFile = new File(FILE_PATH);
		File saveFile;
		InputStream is;
		BufferedInputStream bis;
		FileOutputStream fos;
		BufferedOutputStream bos;

		if(!dirFile.exists()) {
			dirFile.mkdirs();
		}
		
		saveFile = new File(SAVE_PATH);
		if(saveFile.exists()) {
			return;
		}
		
		AssetManager am = myContext.getAssets();
		is = null;
		bis = null;
		fos = null;
		bos = null;
		try {
		    is = am.open(FILE_NAME);
		    bis = new BufferedInputStream(is);
		    
			// This branch is only reached if the file appeared after the earlier existence check;
			// otherwise FileOutputStream creates it.
			if (saveFile.exists()) {
				saveFile.delete();
				saveFile.createNewFile();
			}

			int curSize = 0;
			fos = new FileOutputStream(saveFile);
			bos = new BufferedOutputStream(fos);

			byte[] buffer = new byte[1024];
			while((curSize=bis.read(buffer,0,buffer.length)) != -1) {
				bos.write(buffer, 0, curSize);
			}
	        
	        bos.flush();
			fos.close();
	        bos.close();
	        
	        is.close();
	        bis.close();
	        
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try{if(bos != null) bos.close();}catch(Exception ce){}
			try{if(fos != null) fos.close();}catch(Exception ce){}
			try{if(bis != null) bis.close();}catch(Exception ce){}
			try{if(is != null) is.close();}catch(Exception ce){}
		}
	}

	// doubles single quotes so the value stays inside its SQL string literal
	private static String escapeSql(String value) {
		// Returns null for null input, which would then appear as the text null in the
		// concatenated SQL. Doubling quotes turns O'Neil into O''Neil, which SQLite reads back as
		// a single quote.
		if(value == null)
			return null;
		return value.replace("'", "''");
	}

}

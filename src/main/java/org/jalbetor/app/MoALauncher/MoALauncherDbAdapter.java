/*
 * Keeps app records for on-device search in a five-table SQLite database: app names and packages
 * with a top-four slot and a frequency score, each name's decomposed initial-sound and
 * keypad-digit sequences, a fixed key list, timestamped key-to-app mappings and timestamped recent
 * launches. A caller constructs the adapter with a Context, calls open() to obtain the writable
 * database, then uses the insert, update, delete and query methods, all of which act on the single
 * handle held in myDataBase; close() releases it. Cursor-returning methods hand back cursors
 * already moved to their first row, and callers close them. Search joins decomposition rows to app
 * rows by name and ranks results by frequency score, and the CSV methods dump every table to files
 * on external storage and reload them.
 */
package org.jalbetor.app.MoALauncher;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteCantOpenDatabaseException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.jalbetor.app.MoAKey.MoAKey;

public class MoALauncherDbAdapter {
	final String TAG = "MoADbAdapter";
	private DatabaseHelper mDbHelper;
	/**
	 * Static, so getInstance() can build an adapter from the Context passed to whichever
	 * constructor ran last; it stays null until some constructor has run.
	 */
	private static Context myContext 					= null;

	/**
	 * Directory where the backup writes one CSV file per table and from which the restore reads
	 * them; it is created on backup if absent.
	 */
	private String DEFAULT_DIR							= "/mnt/sdcard/moa_setting_data/";

	/**
	 * Gates the Log.d output of the helper, the print methods and the CSV methods; errors caught
	 * in the CSV code are logged regardless of this flag.
	 */
	public boolean LOG_OUTPUT = false;
	/**
	 * When set, print_app_info_table also reads and logs the sample column, which exists only
	 * after onUpgrade has added it.
	 */
	public boolean Log_DB_VERSION = false;
	/**
	 * Null until open() succeeds and again after close(); nearly every method dereferences it
	 * without a check, so open() must come first.
	 */
	private SQLiteDatabase myDataBase = null;
	
	/**
	 * Set only by getInstance(); an adapter built directly with the constructor is not stored
	 * here, so getInstance() may still create a second one.
	 */
	private static MoALauncherDbAdapter mThis = null;	/* db adapter 클래스 객체 생성을 단일화 */
	/**
	 * Compared with a strict greater-than, so pruning starts only once a table holds 1001 rows.
	 */
	private final int PERIODICAL_DELETE_COUNT = 1000;	/* 특정 tuple 갯수 이상일 경우 삭제하는 threshold */
	
	private final String DATABASE_TABLE_APP_INFO_TABLE_NAME = "app_info";
	/**
	 * app_info_name is UNIQUE, so inserting a second row with the same name fails, while several
	 * rows may share one package name.
	 */
	private final String DATABASE_TABLE_APP_INFO_CREATE =
			"CREATE TABLE " + DATABASE_TABLE_APP_INFO_TABLE_NAME + " (" +
			"app_info_idx INTEGER PRIMARY KEY AUTOINCREMENT," +
			"app_info_name TEXT UNIQUE NOT NULL," +
			"app_info_package_name TEXT NOT NULL," +
			"app_info_top4 INTEGER," +
			"app_info_freqscore INTEGER" +
			");";
	private final String DATABASE_TABLE_APP_INFO_DROP =
			"DROP TABLE IF EXISTS " + DATABASE_TABLE_APP_INFO_TABLE_NAME;
	
	private final String DATABASE_TABLE_DECOMPOSITION_INFO_TABLE_NAME = "decomposition_info";
	/**
	 * The search joins link these rows to app_info by name; the keyseq and choseq columns hold the
	 * char arrays flattened by insertDecompositeInfoEntry.
	 */
	private final String DATABASE_TABLE_DECOMPOSITION_INFO_CREATE =
			"CREATE TABLE " + DATABASE_TABLE_DECOMPOSITION_INFO_TABLE_NAME + " (" +
			"decomposition_info_idx INTEGER PRIMARY KEY AUTOINCREMENT," +
			"decomposition_info_name TEXT NOT NULL," +
			"decomposition_info_package_name TEXT NOT NULL," +
			"decomposition_info_alter_name TEXT," +
			"decomposition_info_keyseq CHAR(50) NOT NULL," +
			"decomposition_info_choseq CHAR(50) NOT NULL," +
			"decomposition_info_app_info_idx INTEGER" + //app_info_table의 app_info_idx와 mapping되는 값
			");";
	private final String DATABASE_TABLE_DECOMPOSITION_INFO_DROP =
			"DROP TABLE IF EXISTS " + DATABASE_TABLE_DECOMPOSITION_INFO_TABLE_NAME;
	
	private final String DATABASE_TABLE_KEY_INFO_TABLE_NAME = "key_info";
	/**
	 * Keys are unique; generateKeyInfoTable fills this table in list order, so on a new table the
	 * key at list position i gets key_info_idx i + 1, which is why the mapping methods add 1 to a
	 * zero-based key position.
	 */
	private final String DATABASE_TABLE_KEY_INFO_CREATE =
			"CREATE TABLE " + DATABASE_TABLE_KEY_INFO_TABLE_NAME + " (" +
			"key_info_idx INTEGER PRIMARY KEY AUTOINCREMENT," +
			"key_info_key VARCHAR UNIQUE" +
			");";
	private final String DATABASE_TABLE_KEY_INFO_DROP =
			"DROP TABLE IF EXISTS " + DATABASE_TABLE_KEY_INFO_TABLE_NAME;

	private final String DATABASE_TABLE_APPKEY_MAPPING_INFO_TABLE_NAME = "appkey_mapping_info";
	/**
	 * Timestamps are stored as fixed-width yyyy-MM-dd HH:mm:ss text, so string comparison and
	 * ordering follow time order; represent separates representative mappings (1) from ordinary
	 * ones (0) in the query methods.
	 */
	private final String DATABASE_TABLE_APPKEY_MAPPING_INFO_CREATE =
			"CREATE TABLE " + DATABASE_TABLE_APPKEY_MAPPING_INFO_TABLE_NAME + " (" +
			"appkey_mapping_info_idx INTEGER PRIMARY KEY AUTOINCREMENT," +
			"appkey_mapping_info_app_info_idx INTEGER," +
			"appkey_mapping_info_key_info_idx INTEGER," +
			"appkey_mapping_info_timestamp date," +
			"appkey_mapping_info_represent INTEGER," +
			"appkey_mapping_info_position INTEGER" +
			");";
	private final String DATABASE_TABLE_APPKEY_MAPPING_INFO_DROP =
			"DROP TABLE IF EXISTS " + DATABASE_TABLE_APPKEY_MAPPING_INFO_TABLE_NAME;

	private final String DATABASE_TABLE_RECENTS_INFO_TABLE_NAME = "recents_info";
	/**
	 * Each launch adds a row; the package name is kept next to app_info_idx so rows can be deleted
	 * by package without a lookup.
	 */
	private final String DATABASE_TABLE_RECENTS_INFO_CREATE =
			"CREATE TABLE " + DATABASE_TABLE_RECENTS_INFO_TABLE_NAME + " (" +
			"recents_info_idx INTEGER PRIMARY KEY AUTOINCREMENT," +
			"recents_info_app_info_idx INTEGER," +
			"recents_info_package_name TEXT NOT NULL," +
			"recents_info_timestamp date" +
			");";
	private final String DATABASE_TABLE_RECENTS_INFO_DROP =
			"DROP TABLE IF EXISTS " + DATABASE_TABLE_RECENTS_INFO_TABLE_NAME;
	
	
	/**
	 * Stores the context statically and creates a version-1 helper for moa_launcher_db.db; no
	 * database file is opened until open().
	 */
	public MoALauncherDbAdapter(Context context) {
		myContext = context;
		mDbHelper = new DatabaseHelper(myContext, "moa_launcher_db.db", null, 1);
	}

	/**
	 * Lazily creates an adapter from the static context; before any constructor has run, that
	 * context is null.
	 */
	public static MoALauncherDbAdapter getInstance() {
		if(mThis == null)
			mThis = new MoALauncherDbAdapter(myContext);

		return mThis;
	}

	/**
	 * database open, close를 위한 인터페이스
	 * onCreate / onUpgrade에서 log를 확인하여 table을 create하거나 upgrade해야한다.
	 * */
	public MoALauncherDbAdapter open() throws SQLException {
		try{
			// On first use this creates the five tables through the helper's onCreate.
			myDataBase = mDbHelper.getWritableDatabase();
		}
		catch(SQLiteCantOpenDatabaseException ex){ //access is disallowed exception
			// If opening fails, storage permissions are requested through MoAKey when missing, and
			// myDataBase keeps its previous value, so later calls still find no database until
			// open() is called again after the grant.
			if(MoAKey.getInstance().lackPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)){
				MoAKey.getInstance().requestPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
			}
		}
		return this;
	}

	/**
	 * Releases the database and helper; mDbHelper is nulled even when nothing was open, so this
	 * instance cannot be opened again and a new one is needed.
	 */
	public void close() {
		if(myDataBase != null)
		{
			myDataBase.close();
			mDbHelper.close();
		}
		myDataBase = null;
		mDbHelper = null;
	}
	
	/*==============================================================================================================*/
	/*===================================DB Create, Drop, Insert, Update, Delete====================================*/
	/*==============================================================================================================*/

	private class DatabaseHelper extends SQLiteOpenHelper {
		public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);
			if(LOG_OUTPUT) Log.d("db", "DatabaseHelper");
		}

		/**
		 * Runs once, when the database file is first created, and creates all five tables before
		 * any adapter method can use them.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(DATABASE_TABLE_APP_INFO_CREATE);
			db.execSQL(DATABASE_TABLE_KEY_INFO_CREATE);
			db.execSQL(DATABASE_TABLE_APPKEY_MAPPING_INFO_CREATE);
			db.execSQL(DATABASE_TABLE_DECOMPOSITION_INFO_CREATE);
			db.execSQL(DATABASE_TABLE_RECENTS_INFO_CREATE);
			if(LOG_OUTPUT) Log.d("db", "onCreate : DATABASE_TABLE_CREATE");
		}

		/**
		 * Runs when the helper's version is raised above the stored one; it adds a sample column
		 * to app_info with default 10, and the SQLException raised when that column already exists
		 * is swallowed so opening still succeeds.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			if(LOG_OUTPUT) Log.d("db", "onUpgrade");
			if(LOG_OUTPUT) Log.d("version", "oldVersion = " + oldVersion + " : newVersion = " + newVersion);
			if(oldVersion != newVersion){
				try{
					db.execSQL("ALTER TABLE app_info ADD sample INTEGER DEFAULT 10;");
				}catch(SQLException e){}
			}
		}
	}

	/**
	 * Empties the decomposition table by dropping and recreating it with the same schema; nothing
	 * happens when the database is not open.
	 */
	public void dropDecomposingTable(){
		if(myDataBase != null){
			myDataBase.execSQL(DATABASE_TABLE_DECOMPOSITION_INFO_DROP);
			myDataBase.execSQL(DATABASE_TABLE_DECOMPOSITION_INFO_CREATE);
		}
	}

	public boolean checkTableIsExist(String table_name){

		// Counts rows, so an existing but empty table gives false; a table that does not exist
		// makes the count query throw rather than return false.
		if(DatabaseUtils.queryNumEntries(myDataBase, table_name) > 0){return true;}
		else return false;
	}

	/**
	 * app_info table
	 * 필드명 : app_info_idx, app_info_name, app_info_package_name
	 * */
	public long insertAppInfoEntry(String name, String package_name, int top4, int freqScore) {
		ContentValues initialValues = new ContentValues();
		initialValues.put("app_info_name", name);
		initialValues.put("app_info_package_name", package_name);
		initialValues.put("app_info_top4", top4);
		initialValues.put("app_info_freqscore", freqScore);
		// Returns the new row id, or -1 when the insert fails, for example on a duplicate
		// app_info_name.
		return myDataBase.insert(DATABASE_TABLE_APP_INFO_TABLE_NAME, null, initialValues);
	}

	/**
	 * APP_INFO 수정용
	 * */
	public boolean updateAppInfoEntry(long idx, String name, String package_name, int top4, int freqScore) {
		ContentValues args = new ContentValues();
		args.put("app_info_name", name);
		args.put("app_info_package_name", package_name);
		args.put("app_info_top4", top4);
		args.put("app_info_freqscore", freqScore);
		// idx is concatenated into the clause; the result is true when at least one row changed
		// and false when no row has that idx.
		return myDataBase.update(DATABASE_TABLE_APP_INFO_TABLE_NAME, args, "app_info_idx="+idx, null) > 0;
	}
	
	/**
	 * APP_INFO Frequency 업데이트
	 * */
	public boolean updateAppInfoFrequencyWithPackageName(String package_name, String app_name, int freqScore) {
		ContentValues args = new ContentValues();
		args.put("app_info_freqscore", freqScore);
		// Only the score changes; the package and app name pair picks the row, since one package
		// can own several named entries.
		return myDataBase.update(DATABASE_TABLE_APP_INFO_TABLE_NAME, args, "app_info_package_name=? AND app_info_name=?", new String[]{package_name, app_name}) > 0;
	}

	public boolean deleteAppInfoEntryWithID(long rowId) {
		return myDataBase.delete(DATABASE_TABLE_APP_INFO_TABLE_NAME, "app_info_idx=" + rowId, null) > 0;
	}

	/**
	 * Removes every app row of the package, which may be several.
	 */
	public boolean deleteAppInfoEntryWithPackageName(String package_name) {
		return myDataBase.delete(DATABASE_TABLE_APP_INFO_TABLE_NAME, "app_info_package_name=?", new String[]{package_name}) > 0;
	}

	public Cursor getAppInfoEntryWithRowID(long rowId) throws SQLException {
		Cursor mCursor =
				myDataBase.query(DATABASE_TABLE_APP_INFO_TABLE_NAME, new String[] {
						"app_info_name", "app_info_package_name", "app_info_top4", "app_info_freqscore"}, "app_info_idx=" + rowId, null,
						null, null, null, null);
		// The cursor is positioned on the first row; when nothing matches it is already past the
		// end, so callers check getCount() or isAfterLast() before reading.
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	public Cursor getAppInfoAllEntries() {
		Cursor mCursor = 
				myDataBase.query(DATABASE_TABLE_APP_INFO_TABLE_NAME,
						new String[]{"app_info_name", "app_info_package_name", "app_info_top4", "app_info_freqscore"},
						null, null, null, null, null, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}
	
	/**
	 * Orders by app_info_freqscore with SQLite's default ascending order, so the least-used apps
	 * come first.
	 */
	public Cursor getAppInfoAllEntriesWithFrequency(){
		Cursor mCursor = 
				myDataBase.query(DATABASE_TABLE_APP_INFO_TABLE_NAME,
						new String[]{"app_info_name", "app_info_package_name", "app_info_top4", "app_info_freqscore"},
						null, null, null, null, "app_info_freqscore", null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/**
	 * Returns the first matching app_info_idx, or -1 when the package has no row; with several
	 * rows for one package, no ORDER BY fixes which one comes first.
	 */
	public int getAppInfoIdxWithPackageName(String package_name){
		int idx = -1;
		Cursor mCursor = myDataBase.query(DATABASE_TABLE_APP_INFO_TABLE_NAME,
				new String[]{"app_info_idx"},
				"app_info_package_name=?", new String[]{package_name}, null, null, null, null);
		if(mCursor != null && mCursor.getCount() > 0){
			mCursor.moveToFirst();
			idx = mCursor.getInt(mCursor.getColumnIndex("app_info_idx"));
		}
		mCursor.close();
		return idx;
	}
	
	/**
	 * Returns -1 when no row matches the package and name pair, so that result cannot be told
	 * apart from a stored score of -1.
	 */
	public int getAppInfoFreqscoreWithPackageName(String pkgName, String appName){
		int freqScore = -1;
		Cursor mCursor = myDataBase.query(DATABASE_TABLE_APP_INFO_TABLE_NAME,
				new String[]{"app_info_freqscore"},
				"app_info_package_name=? AND app_info_name=?",
				new String[]{pkgName, appName},
				null,
				null,
				null,
				null);

		if(mCursor != null && mCursor.getCount() > 0){
			mCursor.moveToFirst();
			freqScore = mCursor.getInt(mCursor.getColumnIndex("app_info_freqscore"));
		}
		mCursor.close();
		return freqScore;
	}
	
	public Cursor getAppInfoWithPackageAndAppName(String pkgName, String appName) {
		Cursor mCursor = 
				myDataBase.query(DATABASE_TABLE_APP_INFO_TABLE_NAME, new String[] {
						"app_info_name", "app_info_package_name", "app_info_top4","app_info_freqscore"}, "app_info_package_name=? AND app_info_name=?", new String[]{pkgName, appName},
						null, null, null, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/**
	 * top4_id is concatenated into the clause, and every app in that slot is returned.
	 */
	public Cursor getAppInfoEntryWithTop4ID(long top4_id) throws SQLException {
		Cursor mCursor =
				myDataBase.query(DATABASE_TABLE_APP_INFO_TABLE_NAME, new String[] {
						"app_info_name", "app_info_package_name", "app_info_top4", "app_info_freqscore"}, "app_info_top4=" + top4_id, null,
						null, null, null, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}
	
	/**
	 * Both bounds are exclusive and rows come back in slot order: with start 0 and end 5, slots 1
	 * to 4 are returned and slots 0 and 5 are not.
	 */
	public Cursor getAppInfoTop4Entries(long top4_start, long top4_end) throws SQLException {
		Cursor mCursor =
				myDataBase.query(DATABASE_TABLE_APP_INFO_TABLE_NAME, new String[] {
						"app_info_name", "app_info_package_name", "app_info_top4", "app_info_freqscore"}, "app_info_top4 > ? AND app_info_top4 < ?", new String[]{Long.toString(top4_start), Long.toString(top4_end)},
						null, null, "app_info_top4", null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}
	
	/**
	 * APP_INFO TOP4 엔트리 업데이트
	 * */
	public boolean updateAppInfoTop4EntryWithTop4ID(long top4_id, int top4_position) {
		ContentValues args = new ContentValues();
		args.put("app_info_top4", top4_position);
		// Moves every row currently in slot top4_id to top4_position; if another app already holds
		// top4_position, both then share that slot.
		return myDataBase.update(DATABASE_TABLE_APP_INFO_TABLE_NAME, args, "app_info_top4=?", new String[]{Long.toString(top4_id)}) > 0;
	}
	
	/**
	 * APP_INFO TOP4 엔트리 업데이트
	 * */
	public boolean updateAppInfoTop4EntryWithPackageName(String pkgName, int top4_position) {
		ContentValues args = new ContentValues();
		args.put("app_info_top4", top4_position);
		// Sets the slot on every app row of the package.
		return myDataBase.update(DATABASE_TABLE_APP_INFO_TABLE_NAME, args, "app_info_package_name=?", new String[]{pkgName}) > 0;
	}
	

	/**
	 * 앱 명칭을 초성과 키패드 숫자열로 분해하여 저장하는 table
	 * */
	public long insertDecompositeInfoEntry(String name, String package_name, String alter_name, char[] keyseq, char[] choseq, int app_info_idx) {
		ContentValues initialValues = new ContentValues();
		initialValues.put("decomposition_info_name", name);
		initialValues.put("decomposition_info_package_name", package_name);
		initialValues.put("decomposition_info_alter_name", alter_name);
		// The char arrays are stored as plain strings so the search methods can match them with
		// LIKE.
		initialValues.put("decomposition_info_keyseq", convertArrayToString(keyseq));
		initialValues.put("decomposition_info_choseq", convertArrayToString(choseq));
		initialValues.put("decomposition_info_app_info_idx", app_info_idx);
		return myDataBase.insert(DATABASE_TABLE_DECOMPOSITION_INFO_TABLE_NAME, null, initialValues);
	}
	
	public boolean deleteDecompositeInfoEntryWithPackageName(String package_name){
		return myDataBase.delete(DATABASE_TABLE_DECOMPOSITION_INFO_TABLE_NAME, "decomposition_info_package_name=?", new String[]{package_name}) > 0;
	}

	public Cursor getDecompositeInfoAllEntries() {
		Cursor mCursor =
				myDataBase.query(DATABASE_TABLE_DECOMPOSITION_INFO_TABLE_NAME,
						new String[] {
								"decomposition_info_name","decomposition_info_package_name", "decomposition_info_alter_name","decomposition_info_keyseq",
								"decomposition_info_choseq","decomposition_info_app_info_idx"}, null, null, null, null, null, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/**
	 * 초성 query를 LIKE 비교를 통해 match되는 앱 명칭list cursor를 반환한다.
	 * */
	public Cursor getChoseqMatchedDecompositeInfoEntry(String choseq) {
		// Joins on app name rather than on decomposition_info_app_info_idx, and DISTINCT collapses
		// several decompositions of one app into a single package and name pair; results are
		// ranked by frequency score, highest first.
		String query = "select distinct app_info.app_info_package_name, app_info.app_info_name from app_info" +
				" inner join decomposition_info on app_info.app_info_name=decomposition_info.decomposition_info_name" +
				" where decomposition_info.decomposition_info_choseq LIKE ? order by app_info.app_info_freqscore desc";
		Cursor mCursor = null;
		try{
			// Prefix match: ㄱㄴ becomes the pattern ㄱㄴ%, matching a stored ㄱㄴㄷ but not ㄷㄱㄴ, and any
			// % or _ in the input acts as a wildcard. A failing query is swallowed and null is
			// returned, so callers handle both null and an empty cursor, which is left unmoved.
			mCursor = myDataBase.rawQuery(query, new String[]{choseq + "%"});
		}catch(Exception e){}
				
		if (mCursor != null && mCursor.getCount() > 0) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}
	
	/**
	 * 초성 query를 LIKE 비교를 통해 match되는 앱 명칭list cursor를 반환한다.
	 * */
	public Cursor getChoseqLikeMatchedDecompositeInfoEntry(String choseq) {
		String query = "select distinct app_info.app_info_package_name, app_info.app_info_name from app_info" +
				" inner join decomposition_info on app_info.app_info_name=decomposition_info.decomposition_info_name" +
				" where decomposition_info.decomposition_info_choseq LIKE ? order by app_info.app_info_freqscore desc";
		Cursor mCursor = null;
		try{
			// Substring match: the input is wrapped in %, so ㄱㄴ also matches a stored ㄷㄱㄴ;
			// otherwise this behaves like the prefix version.
			mCursor = myDataBase.rawQuery(query, new String[]{"%" + choseq + "%"});
		}catch(Exception e){}
				
		if (mCursor != null && mCursor.getCount() > 0) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}
	
	
	/**
	 * 키패드 숫자열 query를 LIKE 비교를 통해 match되는 앱 명칭list cursor를 반환한다.
	 * */
	public Cursor getKeyseqMatchedDecompositeInfoEntry(String keyseq) {
		String query = "select distinct app_info.app_info_package_name, app_info.app_info_name from app_info" +
				" inner join decomposition_info on app_info.app_info_name=decomposition_info.decomposition_info_name" +
				" where decomposition_info.decomposition_info_keyseq LIKE ? order by app_info.app_info_freqscore desc";
		Cursor mCursor = null;
		try{
			// Prefix match on the keypad digit string: 23 matches 2345 but not 1234.
			mCursor = myDataBase.rawQuery(query, new String[]{keyseq + "%"});
		}catch(Exception e){}
				
		if (mCursor != null && mCursor.getCount() > 0) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}
	
	/**
	 * 키패드 숫자열 query를 LIKE 비교를 통해 match되는 앱 명칭list cursor를 반환한다.
	 * */
	public Cursor getKeyseqLikeMatchedDecompositeInfoEntry(String keyseq) {
		String query = "select distinct app_info.app_info_package_name, app_info.app_info_name from app_info" +
				" inner join decomposition_info on app_info.app_info_name=decomposition_info.decomposition_info_name" +
				" where decomposition_info.decomposition_info_keyseq LIKE ? order by app_info.app_info_freqscore desc";
		Cursor mCursor = null;
		try{
			// Substring match: the pattern %23% matches both 2345 and 1234.
			mCursor = myDataBase.rawQuery(query, new String[]{"%" + keyseq + "%"});
		}catch(Exception e){}
				
		if (mCursor != null && mCursor.getCount() > 0) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}
	
	
	/**
	 * 초성 query를 LIKE 비교를 통해 match되는 keyseq에 해당하는 alias를 반환한다.
	 * */
	public String getMultiNameWithAppNameAndChoDecomposite(String app_name, String choseq) {
		String multi_name = null;
		// Returns the alternative name of the first decomposition of app_name whose initial-sound
		// sequence starts with choseq, or null when none matches or the query fails; the cursor is
		// closed here, not by the caller.
		String query = "select decomposition_info_alter_name from decomposition_info where decomposition_info.decomposition_info_name=?"
				+ " AND decomposition_info.decomposition_info_choseq LIKE ?";
		Cursor mCursor = null;
		try{
			mCursor = myDataBase.rawQuery(query, new String[]{String.valueOf(app_name), choseq + "%"});
		}catch(Exception e){}
		
		if(mCursor != null && mCursor.getCount() > 0){
			mCursor.moveToFirst();
			int idx = mCursor.getColumnIndex("decomposition_info_alter_name");
			multi_name = mCursor.getString(idx);
		}
		if(mCursor != null) mCursor.close();
		return multi_name;
	}
	
	/**
	 * 키패드 숫자열 query를 LIKE 비교를 통해 match되는 keyseq에 해당하는 alias를 반환한다.
	 * */
	public String getMultiNameWithAppNameAndDecomposite(String app_name, String keyseq) {
		String multi_name = null;
		// Same lookup as the initial-sound variant, but it matches the keypad digit sequence by
		// prefix.
		String query = "select decomposition_info_alter_name from decomposition_info where decomposition_info.decomposition_info_name=?"
				+ " AND decomposition_info.decomposition_info_keyseq LIKE ?";
		Cursor mCursor = null;
		try{
			mCursor = myDataBase.rawQuery(query, new String[]{String.valueOf(app_name), keyseq + "%"});
		}catch(Exception e){}
		
		if(mCursor != null && mCursor.getCount() > 0){
			mCursor.moveToFirst();
			int idx = mCursor.getColumnIndex("decomposition_info_alter_name");
			multi_name = mCursor.getString(idx);
		}
		if(mCursor != null) mCursor.close();
		return multi_name;
	}

	
	private void generateKeyInfoTable() {
		// Fifty-seven keys: nineteen consonants from offset 00, ten vowels from 19, two more
		// vowels from 29 and twenty-six Latin letters from 31, as the offset markers show.
		String key_list[] = {
			    	/*00*/      "ㄱ","ㄲ","ㄴ","ㄷ","ㄸ","ㄹ","ㅁ","ㅂ","ㅃ","ㅅ","ㅆ","ㅇ","ㅈ","ㅉ","ㅊ","ㅋ","ㅌ","ㅍ","ㅎ",
					/*19*/      "ㅏ","ㅑ","ㅓ","ㅕ","ㅗ","ㅛ","ㅜ","ㅠ","ㅡ","ㅣ",
					/*29*/      "ㅐ","ㅔ",
					/*31*/		"A","B","C","D","E","F","G","H","I","J","K","L","M","N","O","P","Q","R","S","T","U","V","W","X","Y","Z"
		};
		ContentValues key_info = new ContentValues();
		for(int i=0; i<key_list.length; i++){
			// One ContentValues is reused and its key overwritten on each pass; a key already in
			// the table breaks the UNIQUE constraint, so insert returns -1 and the loop simply
			// continues.
			key_info.put("key_info_key", key_list[i]);
			myDataBase.insert(DATABASE_TABLE_KEY_INFO_TABLE_NAME, null, key_info);
		}
		print_key_info_table();
	}

	/**
	 * Walks every key row and logs it only when LOG_OUTPUT is set; the walk itself runs either
	 * way.
	 */
	public void print_key_info_table(){
		Cursor mCursor =
				myDataBase.rawQuery("SELECT * FROM " + DATABASE_TABLE_KEY_INFO_TABLE_NAME + ";", null);

		int idx_idx = mCursor.getColumnIndex("key_info_idx");
		int idx_key = mCursor.getColumnIndex("key_info_key");

		mCursor.moveToFirst();

		while (!mCursor.isAfterLast()) {
    		int idx = mCursor.getInt(idx_idx);
    		String key = mCursor.getString(idx_key);
    		if(LOG_OUTPUT){
	    		Log.d("db", "=======================================================");
	    		Log.d("db", "app_info_idx : " + idx);
	    		Log.d("db", "app_info_name : " + key);
    		}
    		mCursor.moveToNext();
    	}
    	mCursor.close();
	}

	/**
	 * Returns the row id of the key, or -1 when the key is absent.
	 */
	public int getKeyInfoIdxWithKey(String key){
		int idx = -1;
		Cursor mCursor = myDataBase.query(DATABASE_TABLE_KEY_INFO_TABLE_NAME,
				new String[]{"key_info_idx"},
				"key_info_key=?",
				new String[]{key},
				null,
				null,
				null,
				null);

		if(mCursor != null && mCursor.getCount() > 0){
			mCursor.moveToFirst();
			idx = mCursor.getInt(mCursor.getColumnIndex("key_info_idx"));
		}
		mCursor.close();
		return idx;
	}

	/**
	 * Takes the 1-based row id directly, unlike the mapping methods that add 1; an unknown id
	 * gives null.
	 */
	public String getKeyInfoKeyWithIdx(int key_idx){
		String key = null;
		Cursor mCursor = myDataBase.query(DATABASE_TABLE_KEY_INFO_TABLE_NAME,
				new String[]{"key_info_key"},
				"key_info_idx=?",
				new String[]{Integer.toString(key_idx)},
				null,
				null,
				null,
				null);

		if(mCursor != null && mCursor.getCount() > 0){
			mCursor.moveToFirst();
			key = mCursor.getString(mCursor.getColumnIndex("key_info_key"));
		}
		mCursor.close();
		return key;
	}

	/**
	 * app_info_idx and key_info_idx are stored as given, with no +1 shift, and the timestamp is
	 * the current local time as fixed-width text. Returns the new row id, or -1 when the database
	 * is not open or the insert fails.
	 */
	public long insertAppKeyMappingInfoEntry(int app_info_idx, int key_info_idx, String app_name, int represent, int position){
		if(myDataBase != null){
			SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date date = new Date();
			ContentValues initialValues = new ContentValues();

			initialValues.put("appkey_mapping_info_app_info_idx", app_info_idx);
			initialValues.put("appkey_mapping_info_key_info_idx", key_info_idx);
			initialValues.put("appkey_mapping_info_timestamp", simpleDate.format(date));
			initialValues.put("appkey_mapping_info_represent", represent);
			initialValues.put("appkey_mapping_info_position", position);
			return myDataBase.insert(DATABASE_TABLE_APPKEY_MAPPING_INFO_TABLE_NAME, null, initialValues);
		}
		return -1;
	}

	public boolean deleteAppKeyMappingInfoEntry(int key_info_idx) {
		// Adds 1 to the argument before matching, so callers pass a zero-based key position: 0
		// deletes the mappings of key_info_idx 1. Every mapping of that key goes, representative
		// or not.
		return myDataBase.delete(DATABASE_TABLE_APPKEY_MAPPING_INFO_TABLE_NAME,
				"appkey_mapping_info_key_info_idx=?",
				new String[]{Integer.toString(key_info_idx+1)}) > 0;
	}

	public boolean deleteAppKeyMappingInfoEntryWithPackageName(String package_name){
		// With no app row for the package the id is -1, which no AUTOINCREMENT row id equals, so
		// nothing is deleted and false is returned.
		int idx = getAppInfoIdxWithPackageName(package_name);
		return myDataBase.delete(DATABASE_TABLE_APPKEY_MAPPING_INFO_TABLE_NAME,
				"appkey_mapping_info_app_info_idx=?",
				new String[]{Integer.toString(idx)}) > 0;
	}

	public void deleteAppKeyMappingInfoEntryWithTimeStamp() {
		Cursor mCursor = getAllAppKeyMappingInfo();

		// The whole table is loaded just to count it; with 1000 rows or fewer nothing is deleted,
		// and above that the delete can still leave more than 1000 rows if most are recent.
		if(mCursor.getCount() > PERIODICAL_DELETE_COUNT){
    		SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    		Calendar c = Calendar.getInstance();
    		c.setTimeInMillis(System.currentTimeMillis());
    		c.add(Calendar.DATE, -30);
    		// The cutoff is thirty days before now in the same fixed-width format as the stored
    		// values, so the plain string comparison orders by time.
    		String query = "delete from appkey_mapping_info WHERE appkey_mapping_info_timestamp < '" + simpleDate.format(c.getTime()) + "'";
    		myDataBase.execSQL(query);
    	}
		mCursor.close();
	}


	/**
	 * Returns up to limit distinct ordinary mappings (represent 0) of the key, newest timestamp
	 * first; key_info_idx is zero-based and shifted by 1, so key 2 with limit 3 gives the three
	 * latest rows for key_info_idx 3.
	 */
	public Cursor getAppKeyMappingInfoEntries(int key_info_idx, int limit) throws SQLException {
		Cursor mCursor =
				myDataBase.query(true, DATABASE_TABLE_APPKEY_MAPPING_INFO_TABLE_NAME, new String[]{
								"appkey_mapping_info_idx", "appkey_mapping_info_app_info_idx", "appkey_mapping_info_key_info_idx",
								"appkey_mapping_info_timestamp", "appkey_mapping_info_represent","appkey_mapping_info_position"},
								"appkey_mapping_info_key_info_idx=? AND appkey_mapping_info_represent=0",
									new String[]{Integer.toString(key_info_idx+1)},
									null, null,
									"appkey_mapping_info_timestamp DESC", Integer.toString(limit));
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/**
	 * Returns at most one representative mapping (represent 1): the one with the highest row id,
	 * that is the latest inserted, rather than the latest timestamp.
	 */
	public Cursor getAppKeyMappingInfoWithKeyIdx(int key_info_idx) throws SQLException {
		Cursor mCursor =
				myDataBase.query(DATABASE_TABLE_APPKEY_MAPPING_INFO_TABLE_NAME, new String[] {
						"appkey_mapping_info_idx", "appkey_mapping_info_app_info_idx", "appkey_mapping_info_key_info_idx",
						"appkey_mapping_info_timestamp", "appkey_mapping_info_represent","appkey_mapping_info_position"}, "appkey_mapping_info_key_info_idx=? AND appkey_mapping_info_represent=1",
						new String[]{Integer.toString(key_info_idx+1)},
						null, null, "appkey_mapping_info_idx DESC", "1");
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	public Cursor getAllAppKeyMappingInfo() throws SQLException {
		Cursor mCursor =
				myDataBase.query(DATABASE_TABLE_APPKEY_MAPPING_INFO_TABLE_NAME, new String[] {
						"appkey_mapping_info_idx", "appkey_mapping_info_app_info_idx", "appkey_mapping_info_key_info_idx",
						"appkey_mapping_info_timestamp", "appkey_mapping_info_represent","appkey_mapping_info_position"}, null, null,
						null, null, null, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/**
	 * Each call adds a row even for an app already present; getRecentsInfoEntries groups them when
	 * reading.
	 */
	public long insertRecentsInfoEntry(int app_info_idx, String package_name, String app_name){
		SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = new Date();
		ContentValues initialValues = new ContentValues();

		initialValues.put("recents_info_app_info_idx", app_info_idx);
		initialValues.put("recents_info_package_name", package_name);
		initialValues.put("recents_info_timestamp", simpleDate.format(date));
		return myDataBase.insert(DATABASE_TABLE_RECENTS_INFO_TABLE_NAME, null, initialValues);
	}

	public boolean deleteRecentsInfoEntryWithPackageName(String package_name){
		return myDataBase.delete(DATABASE_TABLE_RECENTS_INFO_TABLE_NAME, "recents_info_package_name=?", new String[]{package_name}) > 0;
	}
	
	/**
	 * Returns the number of rows removed.
	 */
	public int deleteRecentsInfoEntryAll(){
		return myDataBase.delete(DATABASE_TABLE_RECENTS_INFO_TABLE_NAME, null, null);
	}

	/**
	 * Same rule as the mapping pruning: only above 1000 rows are entries older than thirty days
	 * deleted, compared as fixed-width text.
	 */
	public void deleteRecentsInfoEntryWithTimeStamp() {
		Cursor mCursor = getAllRecentsInfoEntries();

		if(mCursor.getCount() > PERIODICAL_DELETE_COUNT){
    		SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    		Calendar c = Calendar.getInstance();
    		c.setTimeInMillis(System.currentTimeMillis());
    		c.add(Calendar.DATE, -30);
    		String query = "delete from recents_info WHERE recents_info_timestamp < '" + simpleDate.format(c.getTime()) + "'";
    		myDataBase.execSQL(query);
    	}
		mCursor.close();
	}


	/**
	 * Groups by app_info_idx so each app appears once, orders by timestamp newest first and keeps
	 * at most limit rows.
	 */
	public Cursor getRecentsInfoEntries(int limit) throws SQLException {
		Cursor mCursor =
				myDataBase.query(true, DATABASE_TABLE_RECENTS_INFO_TABLE_NAME, new String[] {
						"recents_info_app_info_idx", "recents_info_package_name", "recents_info_timestamp"}, null, null, "recents_info_app_info_idx",
						null, "recents_info_timestamp DESC", Integer.toString(limit));
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/**
	 * Does not group, so repeated launches appear as separate rows; DISTINCT collapses only rows
	 * identical in all three columns.
	 */
	public Cursor getAllRecentsInfoEntries() throws SQLException {
		Cursor mCursor =
				myDataBase.query(true, DATABASE_TABLE_RECENTS_INFO_TABLE_NAME, new String[] {
						"recents_info_app_info_idx", "recents_info_package_name", "recents_info_timestamp"}, null, null,
						null, null, "recents_info_timestamp DESC", null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}



	/*==============================================================================================================*/
	/*===================================internal_function for testing==================================*/
	/*==============================================================================================================*/
	
	public String convertArrayToString(char[] input){
		// Appends each char in order; an empty array gives an empty string, and the input must not
		// be null.
		String output = "";
		for(int i=0; i<input.length; i++){
			output += input[i];
		}
		return output;
	}
	
	/**
	 * Turns a stored keyseq or choseq string back into the char array form it had before
	 * convertArrayToString.
	 */
	public char[] convertStringToArrary(String input){
		return input.toCharArray();
	}
	
	/*
	 * app_info table의 row들을 log로 출력합니다.
	 * */
	public void print_app_info_table(){
		Cursor mCursor =
				myDataBase.rawQuery("SELECT * FROM " + DATABASE_TABLE_APP_INFO_TABLE_NAME + ";", null);

		int idx_idx = mCursor.getColumnIndex("app_info_idx");
		int idx_name = mCursor.getColumnIndex("app_info_name");
		int idx_package_name = mCursor.getColumnIndex("app_info_package_name");
		int idx_top4 = mCursor.getColumnIndex("app_info_top4");
		int idx_freqscore = mCursor.getColumnIndex("app_info_freqscore");
		// The sample column exists only after onUpgrade, so it is looked up only when
		// Log_DB_VERSION is set; otherwise idx_sample stays 0 and is never read.
		int idx_sample = 0;
		if(Log_DB_VERSION) idx_sample = mCursor.getColumnIndex("sample");

		mCursor.moveToFirst();

		while (!mCursor.isAfterLast()) {
    		int idx 							= mCursor.getInt(idx_idx);
    		String app_info_name     			= mCursor.getString(idx_name);
    		String app_info_package_name 		= mCursor.getString(idx_package_name);
    		int app_info_top4					= mCursor.getInt(idx_top4);
    		int app_info_freqscore     				= mCursor.getInt(idx_freqscore);
    		int app_info_sample = 0;
			if(Log_DB_VERSION) app_info_sample = mCursor.getInt(idx_sample);
    		if(LOG_OUTPUT){
	    		Log.d("db", "=======================================================");
	    		Log.d("db", "app_info_idx : " + idx);
	    		Log.d("db", "app_info_name : " + app_info_name);
	    		Log.d("db", "app_info_package_name : " + app_info_package_name);
	    		Log.d("db", "app_info_top4 : " + app_info_top4);
	    		Log.d("db", "app_info_freqscore : " + app_info_freqscore);
    		}
			// Logged whenever Log_DB_VERSION is set, independent of LOG_OUTPUT.
			if(Log_DB_VERSION) Log.d("db", "sample = " + app_info_sample);
    		mCursor.moveToNext();
    	}
    	mCursor.close();
	}

	public void print_app_key_mapping_info_table(){
		Cursor mCursor =
				myDataBase.rawQuery("SELECT * FROM " + DATABASE_TABLE_APPKEY_MAPPING_INFO_TABLE_NAME + ";", null);

		int idx_idx = mCursor.getColumnIndex("appkey_mapping_info_idx");
		int idx_app_info_idx = mCursor.getColumnIndex("appkey_mapping_info_app_info_idx");
		int idx_key_info_idx = mCursor.getColumnIndex("appkey_mapping_info_key_info_idx");
		int idx_timestamp = mCursor.getColumnIndex("appkey_mapping_info_timestamp");
		int idx_represent = mCursor.getColumnIndex("appkey_mapping_info_represent");
		int idx_position = mCursor.getColumnIndex("appkey_mapping_info_position");

		mCursor.moveToFirst();

		// An empty table leaves the cursor past the end after moveToFirst, so the loop body never
		// runs.
		if(mCursor != null && mCursor.getColumnCount() != 0){
			while (!mCursor.isAfterLast()) {
				int idx 				= mCursor.getInt(idx_idx);
				int app_info_idx     	= mCursor.getInt(idx_app_info_idx);
				int key_info_idx 		= mCursor.getInt(idx_key_info_idx);
				String timestamp		= mCursor.getString(idx_timestamp);
				int represent = mCursor.getInt(idx_represent);
				int position = mCursor.getInt(idx_position);
				if(LOG_OUTPUT){
					Log.d("map_table", "=======================================================");
					Log.d("map_table", "appkey_mapping_info_idx : " + idx);
					Log.d("map_table", "appkey_mapping_info_app_info_idx : " + app_info_idx);
					Log.d("map_table", "appkey_mapping_info_key_info_idx : " + key_info_idx);
					Log.d("map_table", "appkey_mapping_info_timestamp : " + timestamp);
					Log.d("map_table", "appkey_mapping_info_represent : " + represent);
					Log.d("map_table", "appkey_mapping_info_position : " + position);
				}
				mCursor.moveToNext();
			}
		}
		mCursor.close();
	}

	public void print_decomposing_info_table(){
		Cursor mCursor =
				myDataBase.rawQuery("SELECT * FROM " + DATABASE_TABLE_DECOMPOSITION_INFO_TABLE_NAME + ";", null);

		int idx_idx = mCursor.getColumnIndex("decomposition_info_idx");
		int idx_name = mCursor.getColumnIndex("decomposition_info_name");
		int idx_package_name = mCursor.getColumnIndex("decomposition_info_package_name");
		int idx_alter = mCursor.getColumnIndex("decomposition_info_alter_name");
		int idx_keyseq = mCursor.getColumnIndex("decomposition_info_keyseq");
		int idx_choseq = mCursor.getColumnIndex("decomposition_info_choseq");
		int idx_app_info_idx = mCursor.getColumnIndex("decomposition_info_app_info_idx");

		mCursor.moveToFirst();

		while (!mCursor.isAfterLast()) {
    		int idx 						= mCursor.getInt(idx_idx);
    		String decomposition_info_name     			= mCursor.getString(idx_name);
    		String decomposition_info_package_name		= mCursor.getString(idx_package_name);
    		String decomposition_info_alter		= mCursor.getString(idx_alter);
    		String decomposition_info_keyseq		= mCursor.getString(idx_keyseq);
    		String decomposition_info_choseq			= mCursor.getString(idx_choseq);
    		int app_info_idx     	= mCursor.getInt(idx_app_info_idx);
    		if(LOG_OUTPUT){
	    		Log.d("decomposition", "=======================================================");
	    		Log.d("decomposition", "decomposition_info_idx : " + idx);
	    		Log.d("decomposition", "decomposition_info_name : " + decomposition_info_name);
	    		Log.d("decomposition", "decomposition_info_package_name : " + decomposition_info_package_name);
	    		Log.d("decomposition", "decomposition_info_alter_name : " + decomposition_info_alter);
	    		Log.d("decomposition", "decomposition_info_keyseq : " + decomposition_info_keyseq);
	    		Log.d("decomposition", "decomposition_info_choseq : " + decomposition_info_choseq);
	    		Log.d("decomposition", "decomposition_info_app_info_idx : " + app_info_idx);
    		}
    		mCursor.moveToNext();
    	}
    	mCursor.close();
	}

	public void print_recent_info_table(){
		Cursor mCursor =
				myDataBase.rawQuery("SELECT * FROM " + DATABASE_TABLE_RECENTS_INFO_TABLE_NAME + ";", null);

		int idx_idx = mCursor.getColumnIndex("recents_info_idx");
		int app_info_idx = mCursor.getColumnIndex("recents_info_app_info_idx");
		int package_name = mCursor.getColumnIndex("recents_info_package_name");
		int timestamp = mCursor.getColumnIndex("recents_info_timestamp");

		mCursor.moveToFirst();

		while (!mCursor.isAfterLast()) {
    		int idx 						= mCursor.getInt(idx_idx);
			String recent_info_app_info_idx     			= mCursor.getString(app_info_idx);
    		String recent_info_package_name		= mCursor.getString(package_name);
    		String recent_info_timestamp		= mCursor.getString(timestamp);
    		if(LOG_OUTPUT){
	    		Log.d("recents", "=======================================================");
	    		Log.d("recents", "recents_info_idx : " + idx);
	    		Log.d("recents", "recents_info_app_info_idx : " + recent_info_app_info_idx);
	    		Log.d("recents", "recents_info_package_name : " + recent_info_package_name);
	    		Log.d("recents", "recents_info_timestamp : " + recent_info_timestamp);
    		}
    		mCursor.moveToNext();
    	}
    	mCursor.close();
	}
	
	
	private void StoreCSVFile(String[] args){
		// Every backup goes to DEFAULT_DIR; mkdirs also creates missing parent directories, and
		// its result is not checked.
		File dir = new File(DEFAULT_DIR);

		if(!dir.isDirectory()){ //DIR 생성
			dir.mkdirs();
		}
		
		for(int i=0; i < args.length; i++){
			if(LOG_OUTPUT) Log.d("csv", "args length = " + args.length);
			if(LOG_OUTPUT) Log.d("csv", "args["+i+"] = " + args[i]);
			// One file per table, named after it; FileWriter truncates an existing file, so each
			// backup replaces the previous one.
			File csv_file = new File(dir, args[i]+".csv");
			try{
				csv_file.createNewFile();
				CSVWriter cw = new CSVWriter(new FileWriter(csv_file));
				// select * returns columns in declaration order and no header row is written;
				// RestoreCSVFile relies on that order when it maps fields to column names.
				Cursor cursor = myDataBase.rawQuery("select * from " + args[i] , null);
				int col_count = cursor.getColumnCount();
				while(cursor.moveToNext()){
					String val[] = new String[col_count];
					for (int j = 0; j < col_count; j++){
						// Every value is read as text, so CSVWriter receives each row as a string
						// array.
						val[j] = cursor.getString(j);
					}
					cw.writeNext(val);
				}
				cw.close();
				cursor.close();
			} catch (SQLException sqlEx) {
				// A failure on one table is logged and the loop moves on to the next, so a backup
				// can be partial.
				Log.d("csv", sqlEx.getMessage(), sqlEx);
			} catch (IOException ioEx) {
				Log.d("csv", ioEx.getMessage(), ioEx);
			}
		}
	}
	
	private void RestoreCSVFile(String args){
		try{
			File csv_file = new File(DEFAULT_DIR, args+".csv");
			FileReader file = new FileReader(csv_file);
			BufferedReader buffer = new BufferedReader(file);

			String line = "";
			
			// The query is used only for its column names, which an empty table still reports.
			Cursor mCursor = myDataBase.rawQuery("select * from " + args, null);
			String[] columnName = mCursor.getColumnNames();			

			mCursor.close();
			String insert_query = "INSERT INTO " + args + " (";
			
			// Each file is loaded in its own transaction: if any insert throws, the finally block
			// ends it without success, so all rows from this file are rolled back, and the outer
			// catch logs the exception.
			myDataBase.beginTransaction();
			try{
				while(( line = buffer.readLine()) != null){
					StringBuilder sb = new StringBuilder(insert_query);

					// Trailing empty fields are dropped, so "1,a,," yields two fields, not
					// four.
					String []columns = splitCSVLine(line);
					StringBuilder columns_sb = new StringBuilder();
					for(int i=0; i<columns.length; i++){
						// Field i goes to the table's i-th column, so the first field fills the
						// idx column and restored rows keep their original ids, which keeps the
						// cross-table index references valid; columns past the last field get
						// their defaults.
						columns_sb.append(columnName[i]);
						if(i != columns.length - 1){
							columns_sb.append(",");
						}
					}
					
					sb.append(columns_sb);
					sb.append(") values(");
					
					Object[] bindArgs = new Object[columns.length];
					for(int i=0; i<columns.length; i++){
						sb.append("?");
						// Values are bound rather than spliced into the SQL and go in as text;
						// SQLite's INTEGER affinity stores numeric text in integer columns as
						// integers.
						bindArgs[i] = unquoteCSVValue(columns[i]);
						if(i != columns.length - 1){
							sb.append(",");
						}
					}
					sb.append(");");
					if(LOG_OUTPUT) Log.d("csv", "query = " + sb.toString());
					myDataBase.execSQL(sb.toString(), bindArgs);
				}
				myDataBase.setTransactionSuccessful();
			}finally{
				myDataBase.endTransaction();
				buffer.close();
			}
		}catch(Exception e){
			Log.d("csv", e.getMessage(), e);
		}
	}
	
	private String unquoteCSVValue(String value){
		// Strips one pair of enclosing quotes and turns each doubled quote into one, so the field
		// "a""b" with its quotes becomes a"b; a lone quote character, or a value not both starting
		// and ending with a quote, is returned unchanged.
		if(value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")){
			return value.substring(1, value.length() - 1).replace("\"\"", "\"");
		}
		return value;
	}
	
	/**
	 * Splits a CSV line on commas outside quotes, keeping the quotes in each field.
	 * Trailing empty fields are dropped, as String.split does.
	 */
	private String[] splitCSVLine(String line){
		// An empty line yields one empty field, not none, so the restore still inserts a row with
		// one empty value.
		if(line.length() == 0) return new String[]{line};
		List<String> fields = new ArrayList<String>();
		StringBuilder field = new StringBuilder();
		boolean quoted = false;
		for(int i=0; i<line.length(); i++){
			char ch = line.charAt(i);
			if(ch == ',' && !quoted){
				fields.add(field.toString());
				field.setLength(0);
			}else{
				if(ch == '"') quoted = !quoted;
				field.append(ch);
			}
		}
		fields.add(field.toString());
		int n = fields.size();
		while(n > 0 && fields.get(n - 1).length() == 0) n--;
		return fields.subList(0, n).toArray(new String[0]);
	}
	
	/**
	 * Writes all five tables to DEFAULT_DIR in a fixed order; the database must be open.
	 */
	public void backupCVSData(){
		String args[] = {DATABASE_TABLE_APP_INFO_TABLE_NAME, 
				DATABASE_TABLE_DECOMPOSITION_INFO_TABLE_NAME,
				DATABASE_TABLE_KEY_INFO_TABLE_NAME,
				DATABASE_TABLE_APPKEY_MAPPING_INFO_TABLE_NAME,
				DATABASE_TABLE_RECENTS_INFO_TABLE_NAME};
		StoreCSVFile(args);
	}
	
	public void reStoreCVSData(){
		// All five tables are emptied before any file is read, outside a transaction, so a table
		// whose file is missing or fails to load stays empty afterwards.
		myDataBase.delete(DATABASE_TABLE_APP_INFO_TABLE_NAME, null, null);
		myDataBase.delete(DATABASE_TABLE_DECOMPOSITION_INFO_TABLE_NAME, null, null);					
		myDataBase.delete(DATABASE_TABLE_KEY_INFO_TABLE_NAME, null, null);					
		myDataBase.delete(DATABASE_TABLE_APPKEY_MAPPING_INFO_TABLE_NAME, null, null);					
		myDataBase.delete(DATABASE_TABLE_RECENTS_INFO_TABLE_NAME, null, null);					

		String args[] = {DATABASE_TABLE_APP_INFO_TABLE_NAME, 
				DATABASE_TABLE_DECOMPOSITION_INFO_TABLE_NAME,
				DATABASE_TABLE_KEY_INFO_TABLE_NAME,
				DATABASE_TABLE_APPKEY_MAPPING_INFO_TABLE_NAME,
				DATABASE_TABLE_RECENTS_INFO_TABLE_NAME};
		
		// Tables are reloaded one at a time, each in its own transaction, so a failure in one
		// table does not undo the others.
		for(int i=0; i < args.length; i++){
			RestoreCSVFile(args[i]);
		}
	}
}

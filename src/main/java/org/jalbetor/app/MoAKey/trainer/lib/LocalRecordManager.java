/*
 * Opens a writable SQLite database when built and keeps it until close(). Callers get an instance
 * through open(), then insert rows, read them all, wipe the table or set a row's upload flag to 1
 * or 0. DbHelper creates the table the first time the database is opened.
 */
package org.jalbetor.app.MoAKey.trainer.lib;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

// Local table of typing test results, shown by ReportActivity.
public class LocalRecordManager {
	private static final String DB_NAME = "trainer_record.db";
	private static final int DB_VERSION = 1;
	private static final String TABLE = "record";

	private DbHelper mHelper;
	private SQLiteDatabase mDb;

	private LocalRecordManager(Context context) {
		mHelper = new DbHelper(context);
		// getWritableDatabase runs DbHelper.onCreate on first use, so the table exists before any
		// other call.
		mDb = mHelper.getWritableDatabase();
	}

	public static LocalRecordManager open(Context context) {
		return new LocalRecordManager(context);
	}

	public void close() {
		mHelper.close();
	}

	// returns the row id, or -1 on failure
	public long SaveRecord(ContentValues values) {
		return mDb.insert(TABLE, null, values);
	}

	// all records, oldest first, with the cursor on the first row; null when there are none
	public Cursor LoadRecord() {
		Cursor cursor = mDb.query(TABLE, null, null, null, null, null, "_id ASC");
		if (!cursor.moveToFirst()) {
			cursor.close();
			return null;
		}
		return cursor;
	}

	public void ClearRecord() {
		mDb.delete(TABLE, null, null);
	}

	public void UpdateUploadSuccess(long id) {
		setUpload(id, 1);
	}

	public void UpdateUploadFail(long id) {
		setUpload(id, 0);
	}

	private void setUpload(long id, int upload) {
		ContentValues cv = new ContentValues();
		cv.put("upload", upload);
		// Rows are matched by _id; an id that is not in the table changes nothing.
		mDb.update(TABLE, cv, "_id=?", new String[] { String.valueOf(id) });
	}

	private static class DbHelper extends SQLiteOpenHelper {
		DbHelper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// The ContentValues keys passed to SaveRecord must name these columns. upload is 0 for
			// a row that leaves it out.
			db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ " upload INTEGER NOT NULL DEFAULT 0, avg_score TEXT, sms_score TEXT,"
					+ " para_score TEXT, kbdname TEXT, kbdver TEXT, timestamp TEXT, authcode TEXT, lang TEXT)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}

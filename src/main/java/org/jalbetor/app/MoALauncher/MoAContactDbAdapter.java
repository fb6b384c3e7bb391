/*
 * Builds and queries a private SQLite table of phone contacts for search, and reads the device
 * call log. generateContactDataBase rebuilds the table: it reads every phone row from the contacts
 * provider, reformats numbers with hyphens, splits each name into key and chosung sequences
 * through MoADecomposingLib, and inserts one row per sequence pair. The
 * get*MatchedContactInfoEntry methods then prefix-match those sequences, ranked by frequency
 * score. open() must run before any table access, because every table method uses the handle it
 * sets. Call-log reading and deletion go straight to the platform provider through the shared
 * static context.
 */
package org.jalbetor.app.MoALauncher;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Database Implementation for contact information
 */

public class MoAContactDbAdapter {
	
	final String TAG = "MoAContactDbAdapter";
	public boolean LOG_OUTPUT = false;

	public static final String MESSAGE_TYPE_NEW = "new";
	public static final String MESSAGE_TYPE_INBOX = "1";
	public static final String MESSAGE_TYPE_SENT = "2";
	public static final String MESSAGE_TYPE_CONVERSATIONS = "3";
	
	/**
	 * Static and shared by every instance; each constructor call overwrites it, and getInstance
	 * and the provider queries read it.
	 */
	private static Context myContext;
	/**
	 * Set only by getInstance; the public constructor does not register the instance it builds.
	 */
	private static MoAContactDbAdapter mThis;

	private SQLiteDatabase myDataBase = null;
	private DatabaseHelper mDbHelper;
	
	private final String DATABASE_TABLE_CONTACT_INFO = "contact_info";

	/**
	 * SQLite does not enforce the CHAR(50) lengths, so longer sequences are stored whole.
	 */
	private final String DATABASE_TABLE_CONTACT_INFO_CREATE = "CREATE TABLE "
			+ DATABASE_TABLE_CONTACT_INFO
			+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "contact_info_name TEXT NOT NULL,"
			+ "contact_info_phone TEXT NOT NULL," 
			+ "contact_info_photoid INTEGER,"
			+ "contact_info_keyseq CHAR(50) NOT NULL,"
			+ "contact_info_choseq CHAR(50) NOT NULL," 
			+ "contact_info_freqscore INTEGER" + ");";

	private final String DATABASE_TABLE_CONTACT_INFO_DROP = "DROP TABLE IF EXISTS "
			+ DATABASE_TABLE_CONTACT_INFO;

	
	/**
	 * getCallLogList and getLatestCallLog look these columns up by name, so their order here does
	 * not matter.
	 */
	private static final String[] CALL_PROJECTION = new String[] {
			CallLog.Calls._ID, CallLog.Calls.TYPE, CallLog.Calls.CACHED_NAME,
			CallLog.Calls.NUMBER, CallLog.Calls.DATE, CallLog.Calls.DURATION };

	/**
	 * Lazily builds the single instance from whatever context an earlier constructor call stored;
	 * the instance comes back unopened, so callers still need open() before table work.
	 */
	public static MoAContactDbAdapter getInstance() {
		if (mThis == null) {
			mThis = new MoAContactDbAdapter(myContext);
		}
		return mThis;
	}

	/**
	 * Creates the schema on first open of the database file; version 1 is passed in the
	 * constructor.
	 */
	private class DatabaseHelper extends SQLiteOpenHelper {
		public DatabaseHelper(Context context, String name,
				SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);
			if(LOG_OUTPUT == true) {
				Log.d("db", "DatabaseHelper");
			}
		}

		@Override
		public void onCreate(SQLiteDatabase db) {

			db.execSQL(DATABASE_TABLE_CONTACT_INFO_CREATE);
			if(LOG_OUTPUT == true) {
				Log.d("db", "onCreate : DATABASE_TABLE_CREATE");
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			if(LOG_OUTPUT == true) {
				Log.d("db", "onUpgrade");
			}
			if(LOG_OUTPUT == true) {
				Log.d("version", "oldVersion = " + oldVersion + " : newVersion = " + newVersion);
			}

		}
	}

	public MoAContactDbAdapter(Context context) {
		MoAContactDbAdapter.myContext = context;
		mDbHelper = new DatabaseHelper(context, "moa_contact_db.db", null, 1);
	}

	/**
	 * Sets the handle used by every table method; a failure to open propagates as the declared
	 * SQLException.
	 */
	public MoAContactDbAdapter open() throws SQLException {
		myDataBase = mDbHelper.getWritableDatabase();

		return this;
	}

	/**
	 * Both handles are nulled even when nothing was open, so open() on this instance afterwards
	 * has no helper to use and a new adapter is needed.
	 */
	public void close() {
		if(myDataBase != null) {
			myDataBase.close();
			mDbHelper.close();
		}
		myDataBase = null;
		mDbHelper = null;
	}

	/**
	 * Silently does nothing when open() has not been called or the database is already closed.
	 */
	public void dropTable() {
		if(myDataBase != null) {
			if(myDataBase.isOpen() == true) {
				myDataBase.execSQL(DATABASE_TABLE_CONTACT_INFO_DROP);
			}
		}
	}

	/**
	 * Synchronized so two rebuilds on the same instance cannot interleave drop, create and insert.
	 * The table is dropped and recreated first, so existing rows and their frequency scores are
	 * lost, and every new row starts at score 1.
	 */
	synchronized public void generateContactDataBase() {
		ArrayList<MoAContact> contactArray = null;
		char[] chosung_seq_arry = null;
		char[] keyword_seq_arry = null;
		Map<char[], char[]> mapping_data = null;
		int frequency_score = 1;

		dropTable();

		if(myDataBase != null) {
			if(myDataBase.isOpen() == true) {
				myDataBase.execSQL(DATABASE_TABLE_CONTACT_INFO_CREATE);
			}
		}
		
		// Null means the provider query failed or returned no rows; in that case the empty table
		// is left as it is.
		contactArray = getAllContactList();

		if (contactArray == null)
			return;

		for (int i = 0; i < contactArray.size(); i++) {
			// This map is replaced on the next line; only the map returned by CharToUnicode is
			// used.
			mapping_data = new HashMap<char[], char[]>();

			mapping_data = MoADecomposingLib.CharToUnicode(contactArray.get(i).getName());

			if(mapping_data == null) {
				continue;
			}

			if (mapping_data.size() <= 0) {
				continue;
			}
			// Each key is a keyword sequence and its value the matching chosung sequence; a name
			// can produce several pairs, each stored as its own row with the same name, phone and
			// id.
			for (char[] keyword_seq : mapping_data.keySet()) {
				keyword_seq_arry = keyword_seq;
				if (keyword_seq_arry == null) {
					continue;
				}
				chosung_seq_arry = mapping_data
						.get(keyword_seq_arry);
				if (chosung_seq_arry == null) {
					continue;
				}

				if (keyword_seq_arry.length <= 0
						|| chosung_seq_arry.length <= 0) {
					continue;
				}
				// Insert failures are swallowed, including the one raised when open() was never
				// called, so a failed row is skipped without a trace.
				try {
					insertContactInfoEntry(contactArray.get(i).getName(),
							contactArray.get(i).getPhonenum(), contactArray
									.get(i).getPhotoid(), keyword_seq_arry,
							chosung_seq_arry, frequency_score);
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Returns null when the query throws or yields no rows; otherwise one MoAContact per phone
	 * row, so a contact with two numbers appears twice.
	 */
	private ArrayList<MoAContact> getAllContactList() {

		String phonenum = null;
		long photoid;
		Cursor contactCursor = null;
		Uri contactUri = null;
		String[] contactProjection = null;
		MoAContact contact = null;
		
		contactUri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
		contactProjection = new String[] {
				ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
				ContactsContract.CommonDataKinds.Phone.NUMBER,
				ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME };

		try {
			// Sorted by display name with the provider's localized collation.
			contactCursor = myContext.getContentResolver().query(contactUri,
					contactProjection, null, null,
					ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME
							+ " COLLATE LOCALIZED ASC");
		} catch (Exception e) {
			contactCursor = null;
			e.printStackTrace();
		}

		final ArrayList<MoAContact> contactArrayList = new ArrayList<MoAContact>();

		if (contactCursor == null) {
			return null;
		}
		if (contactCursor.getCount() < 1) {
			contactCursor.close();
			return null;
		}
		if (contactCursor.moveToFirst()) {
			do {
				// Rows without a number are skipped; inside do-while, continue still advances
				// through moveToNext.
				if (contactCursor.getString(1) == null) {
					continue;
				}

				try {
					phonenum = contactCursor.getString(1).replaceAll("-", "");
				} catch (Exception e) {
					phonenum = null;
				}

				if (phonenum == null) {
					continue;
				}

				// Digits are regrouped by length after the hyphens are stripped: 11 digits
				// 01012345678 become 010-1234-5678, 10 digits 0212345678 become 021-234-5678, and
				// 9 digits 021234567 become 02-123-4567. Any other length stays unhyphenated.
				if (phonenum.length() == 11) {
					phonenum = phonenum.substring(0, 3) + "-"
							+ phonenum.substring(3, 7) + "-"
							+ phonenum.substring(7);
				} else if (phonenum.length() == 10) {
					phonenum = phonenum.substring(0, 3) + "-"
							+ phonenum.substring(3, 6) + "-"
							+ phonenum.substring(6);
				} else if (phonenum.length() == 9) {
					phonenum = phonenum.substring(0, 2) + "-"
							+ phonenum.substring(2, 5) + "-"
							+ phonenum.substring(5);
				}

				// Column 0 is the contact id, and it is what gets stored as the photo id.
				photoid = contactCursor.getLong(0);

					contact = new MoAContact();
					contact.setPhotoid(photoid);
					contact.setPhonenum(phonenum);
					contact.setName(contactCursor.getString(2));
					contactArrayList.add(contact);
			} while (contactCursor.moveToNext());
		}

		if (contactCursor != null) {
			contactCursor.close();
		}
		return contactArrayList;
	}

	private Cursor getCallHistoryCursor() {
		ContentResolver resolver = myContext.getContentResolver();
		// Uses the platform's default call-log order, and the caller must close the returned
		// cursor.
		return resolver.query(CallLog.Calls.CONTENT_URI, CALL_PROJECTION,
				null, null, CallLog.Calls.DEFAULT_SORT_ORDER);
	}

	/**
	 * Returns the number from the first row of the default call-log order with hyphens removed, or
	 * null when the log is empty or cannot be queried.
	 */
	public String getLatestCallLog() {
		Cursor callHistoryCursor = getCallHistoryCursor();
		String phonenum = null;

		if (callHistoryCursor == null) {
			return null;
		}
		if (callHistoryCursor.getCount() < 1) {
			callHistoryCursor.close();
			return null;
		}

		if (callHistoryCursor.moveToFirst()) {
			if (callHistoryCursor.getCount() > 0) {
				phonenum = callHistoryCursor.getString(callHistoryCursor
						.getColumnIndex(CallLog.Calls.NUMBER));
				phonenum = phonenum.replaceAll("-", "");
			} else {
				phonenum = null;
			}
		}

		if (callHistoryCursor != null) {
			callHistoryCursor.close();
		}
		return phonenum;
	}

	/**
	 * Builds up to 20 MoAContact entries from the call log in default order. The count covers only
	 * added entries, so skipped rows do not use up the limit.
	 */
	public ArrayList<MoAContact> getCallLogList(boolean samecall) {
		int MAX_SHOW_CALL_HISTORY = 20;
		Cursor callHistoryCursor = getCallHistoryCursor();
		ArrayList<MoAContact> contactInfoArrayList = new ArrayList<MoAContact>();
		String phonenum = null;
		String date = null;
		String duration = null;
		int index = 0;
		int type = 0; 
		String name = null;
		boolean overlap = false;
		MoAContact contact = null; 

		if (callHistoryCursor == null) {
			return null;
		}
		if (callHistoryCursor.getCount() < 1) {
			callHistoryCursor.close();
			return null;
		}

		if (callHistoryCursor.moveToFirst()) {
			if (callHistoryCursor.getCount() > 0) {
				while (true) {
					if (callHistoryCursor.isAfterLast()) {
						break;
					}
					// A type outside "1", "2" and "3" keeps the previous row's type value, or 0
					// for the first row.
					if (callHistoryCursor.getString(
							callHistoryCursor
							.getColumnIndex(CallLog.Calls.TYPE))
							.equals(MESSAGE_TYPE_INBOX)) { // INCOMING
						type = 1;
					} else if (callHistoryCursor.getString(
							callHistoryCursor
							.getColumnIndex(CallLog.Calls.TYPE))
							.equals(MESSAGE_TYPE_SENT)) { // OUTGOING
						type = 2;
					} else if (callHistoryCursor.getString(
							callHistoryCursor
							.getColumnIndex(CallLog.Calls.TYPE))
							.equals(MESSAGE_TYPE_CONVERSATIONS)) { // MISSED
						type = 3;
					}
					if(callHistoryCursor
							.getString(
									callHistoryCursor.getColumnIndex(CallLog.Calls.CACHED_NAME)) == null) {
						// A fixed placeholder name replaces a missing cached name; the duplicate
						// check below tests for this same literal.
						name = "정보없음";
					}
					else {
						name = callHistoryCursor.getString(callHistoryCursor
								.getColumnIndex(CallLog.Calls.CACHED_NAME));
					}

					// The same length-based hyphen regrouping as in getAllContactList is applied
					// here, so list entries match that format.
					phonenum = callHistoryCursor.getString(callHistoryCursor
							.getColumnIndex(CallLog.Calls.NUMBER)).replaceAll(
							"-", "");
					
					if (phonenum.length() == 11) {
						phonenum = phonenum.substring(0, 3) + "-"
								+ phonenum.substring(3, 7) + "-"
								+ phonenum.substring(7);
					} else if (phonenum.length() == 10) {
						phonenum = phonenum.substring(0, 3) + "-"
								+ phonenum.substring(3, 6) + "-"
								+ phonenum.substring(6);
					} else if (phonenum.length() == 9) {
						phonenum = phonenum.substring(0, 2) + "-"
								+ phonenum.substring(2, 5) + "-"
								+ phonenum.substring(5);
					}
					date = callHistoryCursor.getString(callHistoryCursor
							.getColumnIndex(CallLog.Calls.DATE));
					duration = callHistoryCursor.getString(callHistoryCursor
							.getColumnIndex(CallLog.Calls.DURATION));
					// With samecall true nothing is ever marked as a duplicate, because each pass
					// ends by resetting overlap to false. With samecall false, a row is dropped
					// when an earlier entry has the same name and number. Rows with the
					// placeholder name are dropped whenever the list is not yet empty.
					overlap = false;
					for (int i = 0; i < contactInfoArrayList.size(); i++) {
						if (samecall == false) {
							if(name.equals("정보없음")){
								overlap = true;
								break;
							}
							else {
								if (name.equals(contactInfoArrayList.get(i)
										.getName())
										&& phonenum.equals(contactInfoArrayList
												.get(i).getPhonenum())) {
									overlap = true;
									break;
								}
							}
						}
						overlap = false;
					}
					if (overlap == false) {
						contact = new MoAContact();
						// Photo id is left at 0 here; getPhotoId can look it up later from name
						// and number.
						contact.setPhotoid((long)0);
						contact.setPhonenum(phonenum);
						contact.setDate(date);
						contact.setDuration(duration);
						contact.setType(type);
						contact.setName(name);
						contactInfoArrayList.add(contact);
						index = index + 1;
					}
					callHistoryCursor.moveToNext();

					if (index >= MAX_SHOW_CALL_HISTORY) {
						break;
					}
				}
			} 
		}

		if (callHistoryCursor != null) {
			callHistoryCursor.close();
		}
		return contactInfoArrayList;
	}

	/**
	 * Returns the contact id of the first phone row whose display name and number equal the
	 * arguments exactly, or 0 when the query fails or nothing matches. The number must therefore
	 * be in the provider's stored format, not the hyphenated form built above.
	 */
	public long getPhotoId(String name, String phonenum) {
		Uri contactUri = null;
		Cursor contactCursor = null;
		String[] contactProjection = null;
		String selection = null;
		String[] queryArgs = null;
		long photoid = 0;

		contactUri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
		contactProjection = new String[] { ContactsContract.CommonDataKinds.Phone.CONTACT_ID };
		selection = ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME
				+ " = ? AND "
				+ ContactsContract.CommonDataKinds.Phone.NUMBER + " = ?";
		queryArgs = new String[] { name, phonenum };

		try {
			contactCursor = myContext
					.getContentResolver()
					.query(contactUri, contactProjection, selection, queryArgs,
							ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME
									+ " COLLATE LOCALIZED ASC");
		} catch (Exception e) {
			contactCursor = null;
			e.printStackTrace();
		}

		if (contactCursor == null) {
			return 0;
		}
		if (contactCursor.getCount() < 1) {
			contactCursor.close();
			return 0;
		}

		if (contactCursor.moveToFirst()) {
			// Logs unconditionally, unlike the other methods that check LOG_OUTPUT.
			Log.d("callcall", "contactCursor = " + contactCursor + " : count = " + contactCursor.getCount());
			photoid = contactCursor.getLong(contactCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
		}
		if (contactCursor != null) {
			contactCursor.close();
		}
		return photoid;
	}

	/**
	 * Deletes every call-log row whose number equals phonenum with its hyphens removed. Numbers
	 * the provider stored with hyphens or other formatting will not match, and any failure, such
	 * as a missing permission, is swallowed.
	 */
	public void deleteCalllog(String name, String phonenum) {
		ContentResolver contentResolver = null;
		String selectionarg = null;

		phonenum = phonenum.replaceAll("-", "");
		selectionarg = CallLog.Calls.NUMBER + "=?";

		try {
			contentResolver = myContext.getContentResolver();
			contentResolver.delete(CallLog.Calls.CONTENT_URI,
					selectionarg, new String[] { phonenum });

		} catch (Exception e) {
		}
	}

	/**
	 * Null selection deletes all call-log rows; failures are swallowed, so the caller cannot tell
	 * whether anything was removed.
	 */
	public void deleteAllCalllog() {
		ContentResolver contentResolver = null;

		try {
			contentResolver = myContext.getContentResolver();
			contentResolver.delete(CallLog.Calls.CONTENT_URI, null,
					null);
		} catch (Exception e) {
		}
	}

	/**
	 * Returns the new row id, or -1 when the insert fails; a null name or phone breaks the NOT
	 * NULL constraint and produces -1.
	 */
	public long insertContactInfoEntry(String contactname, String phonenum,
			long contact_photoid, char[] contact_kor_keyword_seq,
			char[] contact_chosung_seq, int userfreqscore) {
		ContentValues initialValues = new ContentValues();
		initialValues.put("contact_info_name", contactname);
		initialValues.put("contact_info_phone", phonenum);
		initialValues.put("contact_info_photoid", contact_photoid);
		initialValues.put("contact_info_keyseq",
				convertArrayToString(contact_kor_keyword_seq));
		initialValues.put("contact_info_choseq",
				convertArrayToString(contact_chosung_seq));
		initialValues.put("contact_info_freqscore", userfreqscore);
		return myDataBase.insert(DATABASE_TABLE_CONTACT_INFO, null,
				initialValues);
	}

	/**
	 * Prefix match: "ab" becomes the pattern "ab%". Any % or _ in the argument also acts as a LIKE
	 * wildcard. The cursor comes back already on its first row, or null if the query threw, and
	 * the caller must close it.
	 */
	public Cursor getChoseqMatchedContactInfoEntry(String contact_chosung_seq) {
		Cursor mCursor = null;
		String sql_sentense = null;
		sql_sentense = "select _id, contact_info_name, contact_info_phone, contact_info_photoid, contact_info_freqscore"
				+ " from "
				+ DATABASE_TABLE_CONTACT_INFO
				+ " "
				+ " where contact_info_choseq LIKE ?"
				+ " order by contact_info_freqscore desc";
		try {
			mCursor = myDataBase.rawQuery(sql_sentense,
					new String[] { contact_chosung_seq + "%" });
		} catch (Exception e) {

		}
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/**
	 * Same prefix matching, ordering and cursor rules as the chosung query, but applied to the
	 * keyword sequence column.
	 */
	public Cursor getKeyseqMatchedContactInfoEntry(String contact_key_seq) {
		Cursor mCursor = null;
		String sql_sentense = null;
		sql_sentense = "select _id, contact_info_name, contact_info_phone, contact_info_photoid, contact_info_freqscore"
				+ " from "
				+ DATABASE_TABLE_CONTACT_INFO
				+ " "
				+ " where contact_info_keyseq LIKE ?"
				+ " order by contact_info_freqscore desc";
		try {
			mCursor = myDataBase.rawQuery(sql_sentense,
					new String[] { contact_key_seq + "%" });
		} catch (Exception e) {

		}
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/**
	 * One LIKE clause is added per array element and joined with OR, so any single prefix is
	 * enough to match. For three prefixes a, b, c, the arguments are "a%", "b%", "c%" against
	 * three clauses. An empty array throws ArrayIndexOutOfBoundsException at the final assignment.
	 */
	public Cursor getMultiChoseqMatchedContactInfoEntry(
			String[] contact_chosung_seq) {
		Cursor mCursor = null;
		String sql_sentense = null;
		int count = 0;
		String[] selection_args = new String[contact_chosung_seq.length];

		sql_sentense = "select _id, contact_info_name, contact_info_phone, contact_info_photoid, contact_info_freqscore"
				+ " from "
				+ DATABASE_TABLE_CONTACT_INFO
				+ " "
				+ " where "
				+ "contact_info_choseq LIKE ?";
		// The loop fills all but the last argument, because the first clause already exists; the
		// last one is set after the loop.
		for (count = 0; count < contact_chosung_seq.length - 1; count++) {
			selection_args[count] = contact_chosung_seq[count] + "%";
			sql_sentense = sql_sentense + " or contact_info_choseq LIKE ?";
		}
		selection_args[count] = contact_chosung_seq[count] + "%";
		sql_sentense = sql_sentense + " order by contact_info_freqscore desc";

		try {
			mCursor = myDataBase.rawQuery(sql_sentense, selection_args);
		} catch (Exception e) {

		}
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/**
	 * Returns the phone of the first row whose name matches exactly, or null when nothing matches.
	 * No ORDER BY is given, so which row wins among duplicate names is not fixed.
	 */
	public String getNameMatchedContactInfoEntry(String contact_name) {
		String mobile_phonenum = null;

		Cursor mCursor = myDataBase.query(DATABASE_TABLE_CONTACT_INFO,
				new String[] { "contact_info_phone" }, "contact_info_name=?",
				new String[] { contact_name }, null, null, null, null);
		if (mCursor != null) {
			if (mCursor.getCount() > 0) {
				mCursor.moveToFirst();
				mobile_phonenum = mCursor.getString(mCursor
						.getColumnIndex("contact_info_phone"));
			}
			mCursor.close();
		}
		return mobile_phonenum;
	}

	/**
	 * Concatenates the chars in order, giving the same text as new String(array); a null array
	 * throws NullPointerException.
	 */
	public String convertArrayToString(char[] array) {
		String str = "";

		for (int i = 0; i < array.length; i++) {
			str = str + array[i];
		}

		return str;
	}

	public char[] convertStringToArrary(String str) {
		char[] c = str.toCharArray();

		return c;
	}

	/**
	 * Walks every row of the table but emits output only when LOG_OUTPUT is true; column indexes
	 * are resolved once before the loop.
	 */
	public void print_contact_info_table() {
		int contact_info_idx_colid = -1;
		int contact_info_freqscore_colid = -1;
		int contact_info_name_colid = -1;
		int contact_info_phone_colid = -1;
		int contact_info_photoid_colid = -1;
		int contact_info_keyseq_colid = -1;
		int contact_info_choseq_colid = -1;
		int contact_info_idx = -1;
		String contact_info_name = null;
		String contact_info_photoid = null;
		String contact_info_phone = null;
		String contact_info_keyseq = null;
		String contact_info_choseq = null;
		int contact_info_freqscore = 0;

		Cursor c = myDataBase.rawQuery("SELECT * FROM "
				+ DATABASE_TABLE_CONTACT_INFO + ";", null);

		contact_info_idx_colid = c.getColumnIndex("_id");
		contact_info_name_colid = c.getColumnIndex("contact_info_name");
		contact_info_phone_colid = c.getColumnIndex("contact_info_phone");
		contact_info_photoid_colid = c.getColumnIndex("contact_info_photoid");
		contact_info_keyseq_colid = c.getColumnIndex("contact_info_keyseq");
		contact_info_choseq_colid = c.getColumnIndex("contact_info_choseq");
		contact_info_freqscore_colid = c
				.getColumnIndex("contact_info_freqscore");
		if (c.getCount() < 1) {
			c.close();
			return;
		}
		c.moveToFirst();
		while (c.isAfterLast() == false) {
			contact_info_idx = c.getInt(contact_info_idx_colid);
			contact_info_name = c.getString(contact_info_name_colid);
			contact_info_phone = c.getString(contact_info_phone_colid);
			// The photo id column is read as an int, so values beyond the int range are truncated
			// before being turned into text.
			contact_info_photoid = ((Integer) c
					.getInt(contact_info_photoid_colid)).toString();
			contact_info_keyseq = c.getString(contact_info_keyseq_colid);
			contact_info_choseq = c.getString(contact_info_choseq_colid);
			contact_info_freqscore = c.getInt(contact_info_freqscore_colid);
			if(LOG_OUTPUT == true) {
				Log.d("mycontactdb",
						"=======================================================");
				Log.d("mycontactdb", "contact_info_idx : " + contact_info_idx);
				Log.d("mycontactdb", "contact_info_name : " + contact_info_name);
				Log.d("mycontactdb", "contact_info_phone : " + contact_info_phone);
				Log.d("mycontactdb", "contact_info_photoid : "
						+ contact_info_photoid);
				Log.d("mycontactdb", "contact_info_keyseq : " + contact_info_keyseq);
				Log.d("mycontactdb", "contact_info_choseq : " + contact_info_choseq);
				Log.d("mycontactdb", "contact_info_freqscore : "
						+ contact_info_freqscore);
			}
			
			c.moveToNext();
		}
		c.close();
	}
}

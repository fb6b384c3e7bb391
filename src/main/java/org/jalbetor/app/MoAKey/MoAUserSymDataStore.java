/*
 * Keeps the keyboard's user-editable symbols and sentences in small files in the app's private
 * storage, and falls back to fixed defaults when a file is empty or missing. Each symbol or
 * sentence slot has one plain-text file, written by a set_ method and read back by the matching
 * get_ method, and both go through writeUserSymToFile and readUserSymFromFile. A separate map of
 * QWERTY key sentences, keyed by key code, is loaded lazily from one encrypted JSON file, and
 * every change is written straight back to it. set_service_context should run first: it captures
 * the MoAKey service that supplies default sentence strings, and it rewrites every slot file with
 * its effective value. The map and the service are static, so every instance shares them.
 */
package org.jalbetor.app.MoAKey;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.HashMap;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jalbetor.app.MoAKey.trainer.lib.WebSecu;

public class MoAUserSymDataStore  { 
	
	/**
	 * The four QWERTY tables below are index-aligned: entry i of one belongs with entry i of the
	 * others, so they must stay the same length and order.
	 */
	public static final String[]	USER_SENTENCE_CODE =  new String[] {
	    "z" , "x" , "c" , "v" , "b" , "n" , "m"            
	};
	
	/**
	 * Default sentence for each QWERTY slot, used by getQwertyUserSentenceAll and
	 * getQwertUserSentence when no stored entry exists for that slot's key code.
	 */
	public static final String[]	USER_SENTENCE_DEFAULT =  new String[] {
	    "/" , "'" , "\"" , "." , "," , "?" , "!"            
	};
	
	public static final int[]	QWERTY_KEYCODE =  new int[] {
	    122 ,	120 , 99 , 118 ,  98 , 110 ,  109      
	};
	
	/**
	 * Looked up by getKeyCodeByPrimaryCode, which maps a value here to the key code at the same
	 * index.
	 */
	public static final int[]	QWERTY_PRIMARY_CODE =  new int[] {
			-293 ,	-294 , -295 , -296 ,  -297 , -298 ,  -299      
	};
	
	
	/**
	 * One stored QWERTY sentence. Entries built by the first addQwertyUserSentence overload keep
	 * these initial values, so they get showHelp true, an empty package name and field id -1.
	 */
	class UserSentenceData {
		
		String text = "";
		boolean showHelp = true;
		boolean hidden = false;
		String packageName = "";
		int keyCode = -1;
		int fieldId = -1;
		
		
	}

	/**
	 * Shared cache of QWERTY sentences keyed by key code. It stays null until the first
	 * loadQwertyUserSentence call, which is why every public accessor loads it first.
	 */
	private static HashMap<Integer, UserSentenceData> 	mQwertyUserSentence = null;
	
	/**
	 * Name of the private file that holds the encrypted JSON form of mQwertyUserSentence.
	 * clearQwertyUserSentence empties this file instead of deleting it.
	 */
	private final String QWERTY_USER_SENTENCE_DATA_FILE = "qwerty_user_sentence.txt";
	
	/**
	 * JSON field names shared by saveQwertyUserSentence and loadQwertyUserSentence. Renaming one
	 * breaks the reading of files written before the change, because load uses strict getters.
	 */
	private final String JSON_KEYCODE_NAME = "code";
	private final String JSON_TEXT_NAME = "text";
	
	private final String JSON_PACKAGENAME_NAME = "pkg";
	private final String JSON_FIELDID_NAME = "field";
	private final String JSON_SHOW_HELPMSG_NAME = "showhelp";
	
	private final String JSON_HIDDEN_NAME = "hidden";
	
	private static MoAUserSymDataStore instance = null;
	/**
	 * Set only by set_service_context. While it is null, the default sentences come back as "" and
	 * clearQwertyUserSentence passes null to MoAUserSentenceAutosave.getInstance.
	 */
	private static MoAKey mService = null;
	
	/**
	 * Creates the single shared instance on first call and returns it on every later call.
	 */
	public static MoAUserSymDataStore getInstance() {
		
		if (instance == null) {
			instance = new MoAUserSymDataStore();
		}
		
		return instance;
	}
	
	protected MoAUserSymDataStore() {
		
		
	}

	/**
	 * Ignores the given context for the service and takes it from MoAKey.getInstance(). mService
	 * must be set before preGenerateFiles runs, because the sentence defaults that
	 * preGenerateFiles writes out are read from mService's resources.
	 */
	public void set_service_context(Context context) {
		
		mService = MoAKey.getInstance();
		preGenerateFiles(context);
	}
	
	 
	/**
	 * Overwrites the slot's whole file with the text. Saving an empty string makes get_user_sym_1
	 * return get_default_sym_1 again. All set_user_sym_ methods below follow this pattern, each
	 * with its own file.
	 */
	public void set_user_sym_1(CharSequence text, Context context) {
		
		writeUserSymToFile("user_sym_1.txt", text, context);
		
	}
	
	 
	public void set_user_sym_2(CharSequence text, Context context ) {
	
			writeUserSymToFile("user_sym_2.txt", text, context);

	}
	
	 
	public void set_user_sym_3(CharSequence text,Context context ) {
	
			writeUserSymToFile("user_sym_3.txt", text, context);

	}
	
	 
	public void set_user_sym_4(CharSequence text,Context context ) {
	
		
			writeUserSymToFile("user_sym_4.txt", text, context);

	}
	
	 
	public void set_user_sym_5(CharSequence text,Context context ) {
		
	
		writeUserSymToFile("user_sym_5.txt", text, context);

	}
	
	 
	public void set_user_sym_6(CharSequence text,Context context ) {
	
	
			writeUserSymToFile("user_sym_6.txt", text, context);

	}

	 
	public void set_user_sym_7(CharSequence text,Context context ) {
	
	
			writeUserSymToFile("user_sym_7.txt", text, context);

	}	
	
	 
	/**
	 * The two-hand, cji, naragul and sky setters work like set_user_sym_1, each writing to a file
	 * named after its slot.
	 */
	public void set_user_sym_1_twohand(CharSequence text, Context context) {

		writeUserSymToFile("user_sym_1_twohand.txt", text, context);
		
	}
	
	 
	public void set_user_sym_2_twohand(CharSequence text,Context context ) {
		
			writeUserSymToFile("user_sym_2_twohand.txt", text, context);
	}
	
	 
	public void set_user_sym_3_twohand(CharSequence text,Context context ) {
	
			writeUserSymToFile("user_sym_3_twohand.txt", text, context);
	}
	
	 
	public void set_user_sym_4_twohand(CharSequence text,Context context ) {
	
		writeUserSymToFile("user_sym_4_twohand.txt", text, context);
	}
	
	 
	public void set_user_sym_5_twohand(CharSequence text,Context context ) {
	
		
		writeUserSymToFile("user_sym_5_twohand.txt", text, context);
	}
	
	 
	public void set_user_sym_6_twohand(CharSequence text,Context context ) {
	
	
		writeUserSymToFile("user_sym_6_twohand.txt", text, context);
	}
	
	 
	public void set_user_sym_1_cji(CharSequence text,Context context ) {
	

			writeUserSymToFile("user_sym_1_cji.txt", text, context);

	}
	
	 
	public void set_user_sym_2_cji(CharSequence text,Context context ) {
	

			writeUserSymToFile("user_sym_2_cji.txt", text, context);

	}
	
	 
	public void set_user_sym_3_cji(CharSequence text,Context context ) {
	

			writeUserSymToFile("user_sym_3_cji.txt", text, context);

	}
	
	 
	public void set_user_sym_4_cji(CharSequence text,Context context ) {
	

			writeUserSymToFile("user_sym_4_cji.txt", text, context);

	}
	
	 
	public void set_user_sym_1_naragul(CharSequence text,Context context ) {
	

			writeUserSymToFile("user_sym_1_naragul.txt", text, context);

	}
	
	 
	public void set_user_sym_2_naragul(CharSequence text,Context context ) {
	

			writeUserSymToFile("user_sym_2_naragul.txt", text, context);

	}

	 
	public void set_user_sym_3_naragul(CharSequence text,Context context ) {
	

			writeUserSymToFile("user_sym_3_naragul.txt", text, context);

	}

	 
	public void set_user_sym_4_naragul(CharSequence text,Context context ) {
	

			writeUserSymToFile("user_sym_4_naragul.txt", text, context);

	}
	
	 
	public void set_user_sym_1_sky(CharSequence text,Context context ) {
	
		
			writeUserSymToFile("user_sym_1_sky.txt", text, context);

	}
	
	 
	public void set_user_sym_2_sky(CharSequence text,Context context ) {
	
		
			writeUserSymToFile("user_sym_2_sky.txt", text, context);

	}
	
	 
	public void set_user_sym_3_sky(CharSequence text,Context context ) {
	
	
			writeUserSymToFile("user_sym_3_sky.txt", text, context);

	}
	
	 
	public void set_user_sym_4_sky(CharSequence text,Context context ) {
	
	
			writeUserSymToFile("user_sym_4_sky.txt", text, context);

	}
	
	/**
	 * Replaces any existing entry for the key with a fresh one, so an earlier showHelp false,
	 * package name or field id for that key is lost. The whole map is then re-encrypted and saved.
	 */
	public void addQwertyUserSentence(int keyCode, CharSequence text, boolean hidden, Context context) {
		
		if (mQwertyUserSentence == null) {
			
			loadQwertyUserSentence(context);
		}
		
		UserSentenceData data = new UserSentenceData();
		
		data.keyCode = keyCode;
		// toString() means a null text throws here, before the map is touched.
		data.text = text.toString();
		data.hidden = hidden;
		
		mQwertyUserSentence.put(keyCode, data);
		
		saveQwertyUserSentence(context);
	}
	
	/**
	 * Works like the overload above, but the entry is always hidden and also records the package
	 * name and field id. showHelp resets to true.
	 */
	public void addQwertyUserSentence(int keyCode, CharSequence text, String packageName, int fieldId, Context context) {
		
		if (mQwertyUserSentence == null) {
			
			loadQwertyUserSentence(context);
		}
		
		UserSentenceData data = new UserSentenceData();
		
		data.keyCode = keyCode;
		data.text = text.toString();
		data.hidden = true;
		data.packageName = packageName;
		data.fieldId = fieldId;
		
		mQwertyUserSentence.put(keyCode, data);
		
		saveQwertyUserSentence(context);
	}
	
	// Stores the sentences as a DESede-encrypted JSON document; an empty map clears the file instead.
	private void saveQwertyUserSentence(Context context) {
		
		// The map is loaded here as well, so a save never replaces the file with a map that was
		// never read from it.
		if (mQwertyUserSentence == null) {
			
			loadQwertyUserSentence(context);
		}
		
		if (mQwertyUserSentence.isEmpty() == false) {
			// A map with entries serializes to {"data":[{code,text,pkg,field,hidden,showhelp},
			// ...]}, and that JSON string is encrypted before it is written.
			WebSecu websecu = new WebSecu("DESede");
			
			try {
				
				JSONObject json = new JSONObject();
				JSONArray jsonArray = new JSONArray();
				
				Set<Integer>  keys = mQwertyUserSentence.keySet();
				
				for (int key : keys) {
					
					JSONObject sub_json = new JSONObject();
					
					UserSentenceData data = mQwertyUserSentence.get(key);
					
					sub_json.put(JSON_KEYCODE_NAME, data.keyCode);
					sub_json.put(JSON_TEXT_NAME, data.text);
					
					sub_json.put(JSON_PACKAGENAME_NAME, data.packageName);
					sub_json.put(JSON_FIELDID_NAME, data.fieldId);
					
					sub_json.put(JSON_HIDDEN_NAME, data.hidden);
					sub_json.put(JSON_SHOW_HELPMSG_NAME, data.showHelp);
					
					
					jsonArray.put(sub_json);
				}
				
				
				json.put("data", jsonArray);
				
				String enc = websecu.getEnc_DES(json.toString());
				
				// Goes through the same plain-file writer as the symbol slots, so the encrypted
				// text fully replaces the previous file.
				writeUserSymToFile(QWERTY_USER_SENTENCE_DATA_FILE, enc, context);
				
				
			} catch (JSONException e) {
	
			}
		}
		else {
			
			// An empty map routes to clearQwertyUserSentence, which also clears the autosave
			// blocked list. Removing the last sentence therefore clears that list too.
			clearQwertyUserSentence(context);
		}
	}


	/**
	 * Empties both the in-memory map and the file, whether or not any entries existed, then clears
	 * the blocked list of the autosave component.
	 */
	public void clearQwertyUserSentence(Context context) {
		
		if (mQwertyUserSentence == null) {
			
			loadQwertyUserSentence(context);
		}
		
		if (mQwertyUserSentence != null && 
						mQwertyUserSentence.isEmpty() == false) {
			
			mQwertyUserSentence.clear();
		}
		
		writeUserSymToFile(QWERTY_USER_SENTENCE_DATA_FILE, "", context);
		
		// Uses the static mService, so this step depends on set_service_context having run.
		MoAUserSentenceAutosave userSentenceAutosave = MoAUserSentenceAutosave.getInstance(mService);
		userSentenceAutosave.clearBlockedList();
	}

	
	/**
	 * When the map is non-empty it saves even if keyCode was absent, and that save simply rewrites
	 * the same data. If the removal empties the map, the save becomes a full clear.
	 */
	public void removeQwertyUserSentence(int keyCode, Context context) {
		
		if (mQwertyUserSentence == null) {
			
			loadQwertyUserSentence(context);
		}
		
		if (mQwertyUserSentence != null &&
				mQwertyUserSentence.isEmpty() == false) {
			
			mQwertyUserSentence.remove(keyCode);
			
			saveQwertyUserSentence(context);
		}
	}
	
	
	/**
	 * Merges the file into the map and does not clear it first, so file entries overwrite any
	 * in-memory entries with the same key code and other in-memory entries remain.
	 */
	private void loadQwertyUserSentence(Context context) {
		
		if (mQwertyUserSentence == null) {
			
			mQwertyUserSentence = new HashMap<Integer, UserSentenceData>();
		}
		
		String file_data = readUserSymFromFile(QWERTY_USER_SENTENCE_DATA_FILE, context);
		
		// A missing file reads as "", and a content length of 1 or less is treated as no data.
		if (file_data != null &&
					file_data.length() > 1) {
			
			WebSecu websecu = new WebSecu("DESede");
			String de_str = websecu.getDec_DES(file_data);
			
			
			if (de_str != null && de_str.length() > 1) {
				
				try {
					// Every field is read with a strict getter, so an entry missing any key
					// throws. Entries parsed before the failing one stay in the map, and the rest
					// are dropped without notice.
					JSONObject json = new JSONObject(de_str);
					JSONArray jsonArray = json.getJSONArray("data");
					
					for (int i = 0; i < jsonArray.length(); i++) {
						
						JSONObject sub_json = jsonArray.getJSONObject(i);
						
						UserSentenceData data = new UserSentenceData();
						
						data.keyCode = 	sub_json.getInt(JSON_KEYCODE_NAME);
						data.text = sub_json.getString(JSON_TEXT_NAME);		
						
						data.packageName = sub_json.getString(JSON_PACKAGENAME_NAME);
						data.fieldId = sub_json.getInt(JSON_FIELDID_NAME);
						
						data.hidden = sub_json.getBoolean(JSON_HIDDEN_NAME);
						data.showHelp = sub_json.getBoolean(JSON_SHOW_HELPMSG_NAME);
						
						// The map key comes from the stored code field, so two array items with
						// the same code leave only the later one.
						mQwertyUserSentence.put(data.keyCode,  data);
					}
	
				} catch (JSONException e) {
				
				}

			}
		}
	}
	
	/**
	 * Returns false when the key has no entry. The isEmpty check adds nothing beyond containsKey.
	 */
	public boolean getHiddenQwertyUserSentence(int keyCode, Context context) {
		
		if (mQwertyUserSentence == null) {
			
			loadQwertyUserSentence(context);
		}
		
		if (mQwertyUserSentence.isEmpty() == false && 
					mQwertyUserSentence.containsKey(keyCode)) {
			
			UserSentenceData data = mQwertyUserSentence.get(keyCode);
			
			return data.hidden;
		}
		
		return false;
		
	}

	/**
	 * Translates a primary code to a key code first. Primary codes not in QWERTY_PRIMARY_CODE give
	 * false.
	 */
	public boolean getHiddenQwertyUserSentenceByPrimaryCode(int primaryCode, Context context) {
		
		int keyCode = getKeyCodeByPrimaryCode(primaryCode);
		
		if (keyCode != -1) {
			
			return getHiddenQwertyUserSentence(keyCode, context);
		}
		
		return false;
	}
	
	/**
	 * Returns null for a key with no entry. An entry created without a package name gives ""
	 * instead.
	 */
	public String getPackageNameQwertyUserSentence(int keyCode, Context context) {
		
		if (mQwertyUserSentence == null) {
			
			loadQwertyUserSentence(context);
		}
		
		if (mQwertyUserSentence.isEmpty() == false && 
					mQwertyUserSentence.containsKey(keyCode)) {
			
			UserSentenceData data = mQwertyUserSentence.get(keyCode);
			
			return data.packageName;
		}
		
		return null;
		
	}
	
	/**
	 * Returns -1 both for a missing entry and for an entry stored without a field id.
	 */
	public int getFieldIdQwertyUserSentence(int keyCode, Context context) {
		
		if (mQwertyUserSentence == null) {
			
			loadQwertyUserSentence(context);
		}
		
		if (mQwertyUserSentence.isEmpty() == false && 
					mQwertyUserSentence.containsKey(keyCode)) {
			
			UserSentenceData data = mQwertyUserSentence.get(keyCode);
			
			return data.fieldId;
		}
		
		return -1;
		
	}
	
	/**
	 * Returns false for a missing key, even though new entries start with showHelp true.
	 */
	public boolean isShowHelpQwertyUserSentence(int keyCode, Context context) {
		
		if (mQwertyUserSentence == null) {
			
			loadQwertyUserSentence(context);
		}
		
		if (mQwertyUserSentence.isEmpty() == false && 
					mQwertyUserSentence.containsKey(keyCode)) {
			
			UserSentenceData data = mQwertyUserSentence.get(keyCode);
			
			return data.showHelp;
		}
		
		return false;
		
	}
	
	/**
	 * Acts only on existing entries and never creates one. The put stores the same object again,
	 * and the change is then saved to the encrypted file.
	 */
	public void setShowHelpQwertyUserSentence(int keyCode, boolean showHelp, Context context) {
		
		if (mQwertyUserSentence == null) {
			
			loadQwertyUserSentence(context);
		}
		
		if (mQwertyUserSentence.isEmpty() == false && 
					mQwertyUserSentence.containsKey(keyCode)) {
			
			UserSentenceData data = mQwertyUserSentence.get(keyCode);
			
			data.showHelp = showHelp;
			
			mQwertyUserSentence.put(keyCode, data);
			
			saveQwertyUserSentence(context);
		}
		

	}
	


	/**
	 * Collects the four sentence slots in order, each already replaced by its default when empty.
	 */
	public String[] get_hangul_user_sentence_all(Context context) {
		
		return new String[] {
				this.get_user_sentence_1(context).toString() ,
				this.get_user_sentence_2(context).toString() ,
				this.get_user_sentence_3(context).toString() ,
				this.get_user_sentence_4(context).toString()
								};
	}
	
	
	
	/**
	 * Produces one string per QWERTY slot, in table order. Example: if only key QWERTY_KEYCODE[1]
	 * holds "hi", the result is {"/", "hi", "\"", ".", ",", "?", "!"}.
	 */
	public String[] getQwertyUserSentenceAll(Context context) {
		
		if (mQwertyUserSentence == null) {
			
			loadQwertyUserSentence(context);
		}
		
		String[] array = new String[QWERTY_KEYCODE.length];
		
		for (int i = 0; i < QWERTY_KEYCODE.length; i++) {
			
			if (mQwertyUserSentence.containsKey(QWERTY_KEYCODE[i])) {
				
				array[i] = mQwertyUserSentence.get(QWERTY_KEYCODE[i]).text;
			}
			else {
				
				array[i] = USER_SENTENCE_DEFAULT[i];
			}
		}
		
		return array;
	}
	
	
	/**
	 * True when the key has no stored entry, including when the map is empty.
	 */
	public boolean isQwertyUserSentenceKeyEmpty(int keyCode, Context context) {
		
		if (mQwertyUserSentence == null) {
			
			loadQwertyUserSentence(context);
		}
		
		if (mQwertyUserSentence != null &&
				(mQwertyUserSentence.isEmpty() || 
						mQwertyUserSentence.containsKey(keyCode) == false)) {
			
			return true;
		}
		else {
			
			return false;
	
		}
		
	}
	
	/**
	 * Linear search over the aligned tables. Example: -295 sits at index 2, so it returns
	 * QWERTY_KEYCODE[2], which is 99. Values not in the table give -1.
	 */
	private int getKeyCodeByPrimaryCode(int primaryCode) {
		
		int i = 0;
		
		for (i = 0; i < QWERTY_PRIMARY_CODE.length; i++) {
			
			if (QWERTY_PRIMARY_CODE[i] == primaryCode) {
				
				return QWERTY_KEYCODE[i];
			}
		}
		
		return -1;
		
	}
	
	/**
	 * Returns the slot index of a key code, or -1 when the code is not in QWERTY_KEYCODE. Example:
	 * 99 gives 2.
	 */
	public int getIndexByKeyCode(int keyCode) {
		
		int i = 0;
		
		for (i = 0; i < QWERTY_KEYCODE.length; i++) {
			
			if (QWERTY_KEYCODE[i] == keyCode) {
				
				return i;
			}
		}
		
		return -1;
	}
	
	/**
	 * Returns null when the primary code has no slot. Otherwise it defers to getQwertUserSentence,
	 * which may itself return a default.
	 */
	public String getQwertyUserSentenceByPrimaryCode(int primaryCode, Context context) {
		
		int keyCode = getKeyCodeByPrimaryCode(primaryCode);
		
		if (keyCode != -1) {
			
			return getQwertUserSentence(keyCode, context);
		}
		else {
			
			return null;
		}
		
	}
	

	/**
	 * Stored text wins for a positive key code that has an entry. Otherwise the slot default is
	 * returned when the key code is in QWERTY_KEYCODE, and null when it is not.
	 */
	public String getQwertUserSentence(int keyCode, Context context) {
		
		if (mQwertyUserSentence == null) {
			
			loadQwertyUserSentence(context);
		}


		if (keyCode > 0 &&
				(mQwertyUserSentence.isEmpty() == false &&
						mQwertyUserSentence.containsKey(keyCode) == true)) {
			
			
			UserSentenceData data = mQwertyUserSentence.get(keyCode);
			
			if (data != null) {
				return data.text;
			}
			
		}
		else {
			
			// Example: key code 110 with no stored entry is at index 5, so the result is "?". An
			// unknown key code gives -1 and falls through to null.
			int idx = getIndexByKeyCode(keyCode);
			
			// The bound uses USER_SENTENCE_CODE.length, which works only while that array matches
			// USER_SENTENCE_DEFAULT in length.
			if (idx >= 0 && idx < USER_SENTENCE_CODE.length) {
				
				return USER_SENTENCE_DEFAULT[idx];
			}

		}
		
		
		return null;

	}
		 
		
	/**
	 * readUserSymFromFile never returns null, so equals("") safely detects a missing or empty file
	 * and swaps in the slot default. Every get_user_sym_ method below does the same with its own
	 * file and default.
	 */
	public CharSequence get_user_sym_1(Context context) {
		
		CharSequence seq = readUserSymFromFile("user_sym_1.txt", context);
		
		return (seq.equals(""))?get_default_sym_1():seq;
		
	}
	
	 
	public CharSequence get_user_sym_2(Context context) {
		
		CharSequence seq = readUserSymFromFile("user_sym_2.txt", context);
		
		return (seq.equals(""))?get_default_sym_2():seq;
		
	}
	
	 
	public CharSequence get_user_sym_3(Context context) {
		
		CharSequence seq = readUserSymFromFile("user_sym_3.txt", context);
		
		return (seq.equals(""))?get_default_sym_3():seq;
		
	}
	
	 
	public CharSequence get_user_sym_4(Context context) {
		
		CharSequence seq = readUserSymFromFile("user_sym_4.txt", context);
		
		return (seq.equals(""))?get_default_sym_4():seq;
		
	}
	
	 
	public CharSequence get_user_sym_5(Context context) {
		
		CharSequence seq = readUserSymFromFile("user_sym_5.txt", context);
		
		return (seq.equals(""))?get_default_sym_5():seq;
		
	}
	
	 
	public CharSequence get_user_sym_6(Context context) {
		
		CharSequence seq = readUserSymFromFile("user_sym_6.txt", context);
		
		return (seq.equals(""))?get_default_sym_6():seq;
		
	}

	 
	public CharSequence get_user_sym_7(Context context) {
		
		CharSequence seq = readUserSymFromFile("user_sym_7.txt", context);
		
		return (seq.equals(""))?get_default_sym_7():seq;
		
	}	
	
	 
	public CharSequence get_user_sym_1_twohand(Context context) {
		
		 CharSequence seq = readUserSymFromFile("user_sym_1_twohand.txt", context);
		 
		 return (seq.equals(""))?get_default_sym_1_twohand():seq;
	}
	
	 
	public CharSequence get_user_sym_2_twohand(Context context) {
		
		 CharSequence seq = readUserSymFromFile("user_sym_2_twohand.txt", context);
		 
		 return (seq.equals(""))?get_default_sym_2_twohand():seq;
	}
	
	 
	public CharSequence get_user_sym_3_twohand(Context context) {
		
		 CharSequence seq = readUserSymFromFile("user_sym_3_twohand.txt", context);
		 
		 return (seq.equals(""))?get_default_sym_3_twohand():seq;
	}
	
	 
	public CharSequence get_user_sym_4_twohand(Context context) {

		 CharSequence seq = readUserSymFromFile("user_sym_4_twohand.txt", context);
		 
		 return (seq.equals(""))?get_default_sym_4_twohand():seq;
		
	}
	
	 
	public CharSequence get_user_sym_5_twohand(Context context) {
		
		 CharSequence seq = readUserSymFromFile("user_sym_5_twohand.txt", context);
		
		 return (seq.equals(""))?get_default_sym_5_twohand():seq;
		 
	}
	
	 
	public CharSequence get_user_sym_6_twohand(Context context) {
		
		 CharSequence seq = readUserSymFromFile("user_sym_6_twohand.txt", context);
		 
		 return (seq.equals(""))?get_default_sym_6_twohand():seq;
		 
	}
	
	 
	public CharSequence get_user_sym_1_cji(Context context) {
		
		 CharSequence seq = readUserSymFromFile("user_sym_1_cji.txt", context);
		 
		 return (seq.equals(""))?get_default_sym_1_cji():seq;
	}
	
	 
	public CharSequence get_user_sym_2_cji(Context context) {
	
		 CharSequence seq = readUserSymFromFile("user_sym_2_cji.txt", context);
		 
		 return (seq.equals(""))?get_default_sym_2_cji():seq;
	
		
	}
	
	 
	public CharSequence get_user_sym_3_cji(Context context) {
		
		 CharSequence seq = readUserSymFromFile("user_sym_3_cji.txt", context);
		 
		 return (seq.equals(""))?get_default_sym_3_cji():seq;
	
	}
	
	 
	public CharSequence get_user_sym_4_cji(Context context) {
	

		 CharSequence seq = readUserSymFromFile("user_sym_4_cji.txt", context);
		 
		 return (seq.equals(""))?get_default_sym_4_cji():seq;
	
	}
	
	 
	public CharSequence get_user_sym_1_naragul(Context context) {
	

		 CharSequence seq = readUserSymFromFile("user_sym_1_naragul.txt", context);
		 
		 return (seq.equals(""))?get_default_sym_1_naragul():seq;
	
	}
	
	 
	public CharSequence get_user_sym_2_naragul(Context context) {
	

		 CharSequence seq = readUserSymFromFile("user_sym_2_naragul.txt", context);
		 
		 return (seq.equals(""))?get_default_sym_2_naragul():seq;
	
	}

	 
	public CharSequence get_user_sym_3_naragul(Context context) {
	

		 CharSequence seq = readUserSymFromFile("user_sym_3_naragul.txt", context);
		 
		 return (seq.equals(""))?get_default_sym_3_naragul():seq;
	
	}

	 
	public CharSequence get_user_sym_4_naragul(Context context) {
	
		 CharSequence seq = readUserSymFromFile("user_sym_4_naragul.txt", context);
		 
		 return (seq.equals(""))?get_default_sym_4_naragul():seq;
	
	}
	
	 
	public CharSequence get_user_sym_1_sky(Context context) {
	

		 CharSequence seq = readUserSymFromFile("user_sym_1_sky.txt", context);
		 
		 return (seq.equals(""))?get_default_sym_1_sky():seq;
	
	}
	
	 
	public CharSequence get_user_sym_2_sky(Context context) {
	
		 CharSequence seq = readUserSymFromFile("user_sym_2_sky.txt", context);
		 
		 return (seq.equals(""))?get_default_sym_2_sky():seq;
	
	}
	
	 
	public CharSequence get_user_sym_3_sky(Context context) {
	

		 CharSequence seq = readUserSymFromFile("user_sym_3_sky.txt", context);
		 
		 return (seq.equals(""))?get_default_sym_3_sky():seq;
	
	}
	
	 
	public CharSequence get_user_sym_4_sky(Context context) {
	

		 CharSequence seq = readUserSymFromFile("user_sym_4_sky.txt", context);
		 
		 return (seq.equals(""))?get_default_sym_4_sky():seq;
	
	}
	

	/**
	 * Context.MODE_PRIVATE truncates the file, so each call replaces the whole contents. A null
	 * context or any write error leaves the file as it was, and the caller is not told.
	 */
	private void writeUserSymToFile(String filename, CharSequence str,  Context context) {
	
		try{
			if (context != null ) {
				
				
				FileOutputStream fos = 
						context.openFileOutput(filename, Context.MODE_PRIVATE);
				// No charset is given, so the platform default encoding is used.
				// readUserSymFromFile uses the same default, so the two match.
				OutputStreamWriter writer = new OutputStreamWriter(fos);
					
				writer.write(str.toString());
				writer.close();
			}
		}catch (Exception e){
			
			 
			
		}
		
	}
	
	/**
	 * Returns "" for a missing file, for an empty file and after any IOException, and never
	 * returns null.
	 */
	private String readUserSymFromFile(String filename, Context context) {
	
		StringBuffer buffer = new StringBuffer();
		
		
		try {
					
					FileInputStream fis = 
						context.openFileInput(filename);
					
					InputStreamReader reader = new InputStreamReader(fis);
					
					BufferedReader bufferReader = new BufferedReader(reader);
					
					String read = "";
						
					// readLine drops line terminators, so multi-line text comes back joined
					// without separators. Example: "a\nb" is read back as "ab".
					while((read = bufferReader.readLine())!= null){
						buffer.append(read);
					}
					reader.close();
		} catch (IOException e) {
			
			// DO Nothing
		} 
		
		if (buffer.length() ==0 ) {
			
			
			return "";
		}
		
		return buffer.toString();
		
	}
	
	 
	/**
	 * Sentence slots share the symbol file mechanism. An empty saved value makes the matching
	 * getter return the resource default.
	 */
	public void set_user_sentence_1(CharSequence text, Context context) {
		
		writeUserSymToFile("user_sentence_1.txt", text, context);
		
	}
	
	 
	public void set_user_sentence_2(CharSequence text, Context context) {
		
		writeUserSymToFile("user_sentence_2.txt", text, context);
		
	}
	
	 
	public void set_user_sentence_3(CharSequence text, Context context) {
		
		writeUserSymToFile("user_sentence_3.txt", text, context);
		
	}

	 
	public void set_user_sentence_4(CharSequence text, Context context) {
		
		writeUserSymToFile("user_sentence_4.txt", text, context);
		
	}
	
	 
	/**
	 * Falls back to get_default_sentence_1, which is "" until set_service_context has set
	 * mService.
	 */
	public CharSequence  get_user_sentence_1(Context context) {
		
		CharSequence seq = readUserSymFromFile("user_sentence_1.txt", context);
		 
		return (seq.equals(""))?get_default_sentence_1():seq;
	}
		 
	 
	public CharSequence  get_user_sentence_2(Context context) {
		
		CharSequence seq = readUserSymFromFile("user_sentence_2.txt", context);
		 
		return (seq.equals(""))?get_default_sentence_2():seq;
	}
	
	 
	public CharSequence get_user_sentence_3(Context context) {
		
		 CharSequence seq = readUserSymFromFile("user_sentence_3.txt", context);
		 
		 return (seq.equals(""))?get_default_sentence_3():seq;
		 
	}
	
	 
	public CharSequence get_user_sentence_4(Context context) {
		
		 CharSequence seq = readUserSymFromFile("user_sentence_4.txt", context);
		 
		 return (seq.equals(""))?get_default_sentence_4():seq;
		 
	}
	
	 
	/**
	 * Reads the default from the service's string resources. Without a service there is nothing to
	 * read, so "" is returned.
	 */
	public CharSequence get_default_sentence_1() {
		
		if (mService == null)
			return "";
		
		return mService.getResources().getString(R.string.default_commercial_1);
	}
	
	 
	public CharSequence get_default_sentence_2() {
	
		if (mService == null)
			return "";
		
		return mService.getResources().getString(R.string.default_commercial_2);
	}
	
	 
	public CharSequence get_default_sentence_3() {

		if (mService == null)
			return "";
		
		return mService.getResources().getString(R.string.default_commercial_3);
	}	
	
	 
	public CharSequence get_default_sentence_4() {

		if (mService == null)
			return "";
		
		return mService.getResources().getString(R.string.default_commercial_4);
	}	
	
	
	/**
	 * Any stored text other than "" or "false" counts as true. Example: "yes" returns true, and a
	 * missing file returns false.
	 */
	public boolean get_sentence_already_use(Context context ) {
		
		boolean bRet = true; 
		String ret = readUserSymFromFile("user_sentence_aleady_use.txt",context);
		
		if (ret.equals("")  || ret.equals("false")) {
			
			bRet = false;
		}
		
		return bRet;
		
	}
	
	/**
	 * Stores the text as given. get_sentence_already_use then decides true or false from it.
	 */
	public void set_sentence_already_use(CharSequence str, Context context) {
		
		writeUserSymToFile("user_sentence_aleady_use.txt" ,str,context);
	}
	
	
	  /**
	   * Checks an absolute path on the file system, not the app-private file names used elsewhere
	   * in this class. A null path gives false.
	   */
	  boolean checklfFileExists(String filepath) {
		 
		 if (filepath != null) {
			 
			 File file = new File(filepath);
			 
			 return file.exists();
		 }
		 
		 return false;
	 }
	  
	  /**
	   * Reads each slot through its getter, which resolves empty files to defaults, and writes the
	   * result back. After this runs, every slot file holds its effective value.
	   */
	  private void preGenerateFiles(Context context) {


		  	 writeUserSymToFile("user_sym_1.txt", get_user_sym_1(context), context);
		  	writeUserSymToFile("user_sym_2.txt", get_user_sym_2(context), context);
		  	writeUserSymToFile("user_sym_3.txt", get_user_sym_3(context), context);
		  	
		  	writeUserSymToFile("user_sym_4.txt", get_user_sym_4(context), context);
		    writeUserSymToFile("user_sym_5.txt", get_user_sym_5(context), context);
		    writeUserSymToFile("user_sym_6.txt", get_user_sym_6(context), context);
		    writeUserSymToFile("user_sym_7.txt", get_user_sym_7(context), context);
		    
		    writeUserSymToFile("user_sym_1_twohand.txt", get_user_sym_1_twohand(context), context);
		    writeUserSymToFile("user_sym_2_twohand.txt", get_user_sym_2_twohand(context), context);
		    writeUserSymToFile("user_sym_3_twohand.txt", get_user_sym_3_twohand(context), context);
		    writeUserSymToFile("user_sym_4_twohand.txt", get_user_sym_4_twohand(context), context);
		    writeUserSymToFile("user_sym_5_twohand.txt", get_user_sym_5_twohand(context), context);
		    writeUserSymToFile("user_sym_6_twohand.txt", get_user_sym_6_twohand(context), context);
		    
		    writeUserSymToFile("user_sym_1_cji.txt", get_user_sym_1_cji(context), context);
		    writeUserSymToFile("user_sym_2_cji.txt", get_user_sym_2_cji(context), context);
		    writeUserSymToFile("user_sym_3_cji.txt", get_user_sym_3_cji(context), context);
		    writeUserSymToFile("user_sym_4_cji.txt", get_user_sym_4_cji(context), context);
		    
		    writeUserSymToFile("user_sym_1_naragul.txt", get_user_sym_1_naragul(context), context);
		    writeUserSymToFile("user_sym_2_naragul.txt", get_user_sym_2_naragul(context), context);
		    writeUserSymToFile("user_sym_3_naragul.txt", get_user_sym_3_naragul(context), context);
		    writeUserSymToFile("user_sym_4_naragul.txt", get_user_sym_4_naragul(context), context);
		    
		    writeUserSymToFile("user_sym_1_sky.txt", get_user_sym_1_sky(context), context);
		    writeUserSymToFile("user_sym_2_sky.txt", get_user_sym_2_sky(context), context);
		    writeUserSymToFile("user_sym_3_sky.txt", get_user_sym_3_sky(context), context);
		    writeUserSymToFile("user_sym_4_sky.txt", get_user_sym_4_sky(context), context);
		    
		    // Sentence defaults come from mService, so these writes store "" when the service has
		    // not been captured yet.
		    writeUserSymToFile("user_sentence_1.txt", get_user_sentence_1(context), context);
		    writeUserSymToFile("user_sentence_2.txt", get_user_sentence_2(context), context);
		    writeUserSymToFile("user_sentence_3.txt", get_user_sentence_3(context), context);
		    writeUserSymToFile("user_sentence_4.txt", get_user_sentence_4(context), context);
		   
		    // Loads the QWERTY map into the shared static cache. If the map was filled before,
		    // this merges the file's entries into it.
		    loadQwertyUserSentence(context);
		    
	  }
	  
	  
	  /**
	   * Fixed fallback symbols, each returned by its matching get_user_sym_ method when that
	   * slot's file is empty or missing. Changing one changes what a fresh install shows and what
	   * preGenerateFiles writes out.
	   */
	  public CharSequence get_default_sym_1() {

		  return "!";
	  }
	  
	  
	  public CharSequence get_default_sym_2() {
		  			
		  			return "^";
	  }
	  
	  
	  public CharSequence get_default_sym_3() {
		  			
		  			return "?";
	  }	
	  
	  
	  public CharSequence get_default_sym_4() {					

		  			return "~";
	  }	
	  
	  
	  public CharSequence get_default_sym_5() {					
		  
		  			return ".";
		  		
	  }	
	  
	  /**
	   * The two-hand slots have their own defaults. Slot 6 two-hand gives "," where plain slot 6
	   * gives "*".
	   */
	  public CharSequence get_default_sym_5_twohand() {					
		  
		  			return ".";
		  		
	  }	
	  
	  public CharSequence get_default_sym_6() {					
		  
		  			return "*";
	  }	
	  
	  public CharSequence get_default_sym_6_twohand() {					

		  			return ",";
	  }	

	  public CharSequence get_default_sym_7() {					

		  			return ",";
	  }	
	  
	  	  
	  public CharSequence get_default_sym_1_twohand() {					
	
		  			return "~";
	  }	
	  
	  public CharSequence get_default_sym_2_twohand() {					

		  			return "^";
	  }
	  
	  public CharSequence get_default_sym_3_twohand() {					
		  
		  			return ";";
	  }
	  
	  public CharSequence get_default_sym_4_twohand() {					
		  
		  			return "*";
	  }
	  
	  /**
	   * The cji, naragul and sky defaults are used only by their own getters. Editing one layout's
	   * set does not affect the others.
	   */
	  public CharSequence get_default_sym_1_cji() {					
			 
		  			return "~";
	  }	 
		  
	  public CharSequence get_default_sym_2_cji() {					
	  			
		  			return "^";
	  }
	  
	  public CharSequence get_default_sym_3_cji() {					
	  
		  			return ";";
	  }
	  
	  public CharSequence get_default_sym_4_cji() {					
	  
		  			return "*";
	  }
	  
	  public CharSequence get_default_sym_1_naragul() {					
		
		  			return "!";
	  }	 
		  
	  public CharSequence get_default_sym_2_naragul() {					
	
		  			return "?";
	  }
	  
	  public CharSequence get_default_sym_3_naragul() {					

		  			return ".";
	  }
	  
	  public CharSequence get_default_sym_4_naragul() {					
	
		  			return ",";
	  }
	  
	  public CharSequence get_default_sym_1_sky() {					
		
		  			return "!";
	  }	 
		  
	  public CharSequence get_default_sym_2_sky() {					
	
		  			return "?";
	  }
	  
	  public CharSequence get_default_sym_3_sky() {					
	  
		  			return ".";
	  }
	  
	  public CharSequence get_default_sym_4_sky() {					
	
		  			return ",";
	  }
}

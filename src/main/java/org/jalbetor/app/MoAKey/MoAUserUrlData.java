/*
 * Keeps the user's shortcut sites, each a code letter, display name, URL and representative flag,
 * in an insertion-ordered map keyed by display name. The map is stored as one JSON string in the
 * "moa_prefs" preferences, and five built-in entries are used when nothing is stored or the stored
 * text fails to parse. Lookups reload the map lazily when it is empty, and each mutating call
 * rewrites the JSON and then reloads from preferences. It also reduces URLs to a short domain
 * label, maps labels to site names read from a bundled asset, and offers static helpers for URL
 * matching, host extraction and byte-width string measuring and cutting.
 */
package org.jalbetor.app.MoAKey;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoAUserUrlData {
	private final boolean LOG_OUTPUT = false;
	private final String TAG = "surl";
	/**
	 * Created on the first getInstance call and reused afterwards; the constructor takes the
	 * MoAKey instance whose preferences and assets are read here.
	 */
	private static MoAUserUrlData mInstance = null;
	private MoAKey mService = null;
	/**
	 * Keyed by display name, not by code, so several names can share one code letter; iteration
	 * order drives the serialized order and the tie-breaking in getRepresentNameArray.
	 */
	private LinkedHashMap<String, URLData> mUrlData = new LinkedHashMap<String, URLData>();
	/**
	 * Maps a reduced domain label to a site name; stays null until the first getRealNameOfUrl
	 * call.
	 */
	private Map<String, String> mUrlSiteName = null;

	// user url data define
	private final String JSONOBJ_NAME = "data";
	private final String JSON_KEY = "key";
	private final String JSON_NAME = "name"; // 네이트,유투브
	private final String JSON_URL = "url"; // www.nate.com
	private final String JSON_REPRESENT = "rep"; // 대표
	/**
	 * Preference key under which writeUserUrlData stores the JSON object
	 * {"data":[{key,name,url,rep},...]}.
	 */
	private final String PREF_USER_SHORTURL = "moa_user_shorturl2";
	/**
	 * Parallel arrays read by the same index in loadDefaultUrlData, so all four must keep the same
	 * length and order.
	 */
	private final String[] defaultKeys = { "A", "D", "G", "N", "Y" };
	private final String[] defaultNames = { "네이트", "다음", "구글", "네이버", "유튜브" };
	private final String[] defaultUrls = { "www.nate.com", "www.daum.net",
			"www.google.com", "www.naver.com", "www.youtube.com" };
	private final boolean[] defaultRep = { true, true, true, true, true };

	// user url information
	public static class URLData {
		public String code;
		public String url;
		public String name;
		public boolean represent;
		/**
		 * Both constructors set this to 0 and no method in this class changes it.
		 */
		public int count;

		public URLData(String code, String url, String name, boolean represent) {
			this.code = code;
			this.url = url;
			this.name = name;
			this.represent = represent;
			this.count = 0;
		}

		public URLData(String code, String url, String name) {
			this.code = code;
			this.url = url;
			this.name = name;
			this.represent = false;
			this.count = 0; // have to implement get access count
		}

		public URLData() {

		}

		public int getCount() {
			return this.count;
		}

	}

	private MoAUserUrlData() {
		mService = MoAKey.getInstance();
	}

	public static MoAUserUrlData getInstance() {
		if (mInstance == null) {
			mInstance = new MoAUserUrlData();
		}

		return mInstance;
	}

	public String getDomain(String url) {

		String urlToMatcher = null;
		
		// The single-pass loop exists so that break can jump straight to the return from any step.
		do {
			if (url == null || url.length() < 1) {
				urlToMatcher = null;
				break;
			}
			String host;
			try {
				if (!url.startsWith("http://") && !url.startsWith("https://")) {
					url = "http://" + url;
				}
	
				URL parseUrl = new URL(url);
				host = parseUrl.getHost();
	
			} catch (MalformedURLException e) {
				urlToMatcher = url.trim();
				host = null;
			}
	
			try {
				// both replacements start from the parsed host
				if (host != null && host.length() > 3) {
					String rawCheck = "(www\\.|m\\.)";
					urlToMatcher = host.replaceAll(rawCheck, "");
				}
	
				if (host != null && host.length() > 5) {
					String rawCheck = "(\\.biz$|\\.com$|\\.info$|\\.name$|\\.net$|\\.org$|\\.pro$|\\.aero$|"
							+ "\\.asia$|\\.cat$|\\.coop$|\\.edu$|\\.gov$|\\.int$|\\.jobs$|\\.mil$|\\.mobi$|"
							+ "\\.museum$|\\.tel$|\\.travel$|\\.ero$|\\.gov$|\\.post$|\\.geo$|\\.cym$|\\.arpa$|"
							+ "\\.ac$|\\.ad$|\\.ae$|\\.af$|\\.ag$|\\.ai$|\\.al$|\\.am$|\\.an$|\\.ao$|\\.aq$|\\.ar$|"
							+ "\\.as$|\\.at$|\\.au$|\\.aw$|\\.ax$|\\.az$|\\.ba$|\\.bb$|\\.bd$|\\.be$|\\.bf$|\\.bg$|"
							+ "\\.bh$|\\.bi$|\\.bj$|\\.bm$|\\.bn$|\\.bo$|\\.br$|\\.bs$|\\.bt$|\\.bw$|\\.by$|\\.bz$|"
							+ "\\.ca$|\\.cc$|\\.cd$|\\.cf$|\\.cg$|\\.ch$|\\.ci$|\\.ck$|\\.cl$|\\.cm$|\\.cn$|\\.co$|"
							+ "\\.cr$|\\.cu$|\\.cv$|\\.cx$|\\.cy$|\\.cz$|\\.de$|\\.dj$|\\.dk$|\\.dm$|\\.do$|\\.dz$|"
							+ "\\.ec$|\\.ee$|\\.eg$|\\.er$|\\.es$|\\.et$|\\.eu$|\\.fi$|\\.fj$|\\.fk$|\\.fm$|\\.fo$|"
							+ "\\.fr$|\\.ga$|\\.gd$|\\.ge$|\\.gf$|\\.gg$|\\.gh$|\\.gi$|\\.gl$|\\.gm$|\\.gn$|\\.gp$|"
							+ "\\.gq$|\\.gr$|\\.gs$|\\.gt$|\\.gu$|\\.gw$|\\.gy$|\\.hk$|\\.hm$|\\.hn$|\\.hr$|\\.ht$|"
							+ "\\.hu$|\\.id$|\\.ie$|\\.il$|\\.im$|\\.in$|\\.io$|\\.iq$|\\.ir$|\\.is$|\\.it$|\\.je$|"
							+ "\\.jm$|\\.jo$|\\.jp$|\\.ke$|\\.kg$|\\.kh$|\\.ki$|\\.km$|\\.kn$|\\.kr$|\\.kw$|\\.ky$|"
							+ "\\.kz$|\\.la$|\\.lb$|\\.lc$|\\.li$|\\.lk$|\\.lr$|\\.ls$|\\.lt$|\\.lu$|\\.lv$|\\.ly$|"
							+ "\\.ma$|\\.mc$|\\.me$|\\.md$|\\.mg$|\\.mh$|\\.mk$|\\.ml$|\\.mm$|\\.mn$|\\.mo$|\\.mp$|"
							+ "\\.mq$|\\.mr$|\\.ms$|\\.mt$|\\.mu$|\\.mv$|\\.mw$|\\.mx$|\\.my$|\\.mz$|\\.na$|\\.nc$|"
							+ "\\.ne$|\\.nf$|\\.ng$|\\.ni$|\\.nl$|\\.no$|\\.np$|\\.nr$|\\.nu$|\\.nz$|\\.om$|\\.pa$|"
							+ "\\.pe$|\\.pf$|\\.pg$|\\.ph$|\\.pk$|\\.pl$|\\.pn$|\\.pr$|\\.ps$|\\.pt$|\\.pw$|\\.py$|"
							+ "\\.qa$|\\.re$|\\.ro$|\\.rs$|\\.ru$|\\.rw$|\\.sa$|\\.sb$|\\.sc$|\\.sd$|\\.se$|\\.sg$|"
							+ "\\.sh$|\\.si$|\\.sk$|\\.sl$|\\.sm$|\\.sn$|\\.sr$|\\.st$|\\.sv$|\\.sy$|\\.sz$|\\.tc$|"
							+ "\\.td$|\\.tf$|\\.tg$|\\.th$|\\.tj$|\\.tk$|\\.tl$|\\.tm$|\\.tn$|\\.to$|\\.tr$|\\.tt$|"
							+ "\\.tv$|\\.tw$|\\.tz$|\\.ua$|\\.ug$|\\.uk$|\\.us$|\\.uy$|\\.uz$|\\.va$|\\.vc$|\\.ve$|"
							+ "\\.vg$|\\.vi$|\\.vn$|\\.vu$|\\.wf$|\\.ws$|\\.ye$|\\.za$|\\.zm$|\\.zw$|kr\\.m\\.)";
					urlToMatcher = host.replaceAll(rawCheck, "");
				}
	
				if (urlToMatcher != null && urlToMatcher.length() > 5) {
					String rawCheck = "(\\.ac$|\\.co$|\\.or$|\\.ne$|\\.pe$|\\.seoul$|\\.jeju$)";
					urlToMatcher = urlToMatcher.replaceAll(rawCheck, "");
				}
	
				if (urlToMatcher != null && urlToMatcher.length() > 5) {
					int pos = 0;
					pos = urlToMatcher.indexOf(".");
					if (pos != -1) {
						if (pos < urlToMatcher.length())
							urlToMatcher = urlToMatcher.substring(pos + 1,
									urlToMatcher.length());
					}
				}
	
			} catch (NullPointerException npe) {
				// Leaves urlToMatcher as whatever the earlier steps had set.
				break;
			} catch (ArrayIndexOutOfBoundsException aie) {
				break;
			}
		} while (false);

		return urlToMatcher;
	}

	/**
	 * Prefers the asset's site name for the label and falls back to the bare label; null only when
	 * getDomain returns null.
	 */
	public String getDomainFromURL(String url) {
		String parseHost = getDomain(url);
		String getName = null;
		if (parseHost != null)
			getName = getRealNameOfUrl(parseHost.trim());
		if (getName != null)
			return getName;
		else
			return parseHost;
	}
	
	/**
	 * Callers index this array together with mUrlData.size(), so the map must not change between
	 * the two calls.
	 */
	private String[] getAllKeys() {
		if (mUrlData == null || mUrlData.size() < 0)
			loadUserUrlData();
		return mUrlData.keySet().toArray(new String[mUrlData.size()]);
	}

	// JSON save
	private void writeUserUrlData() {
		// Serializes entries in map iteration order; on a JSONException it returns without saving
		// or reloading, leaving only the in-memory change.
		JSONObject mainObject = null;
		try {
			mainObject = new JSONObject();
			JSONArray dataArray = new JSONArray();
			String[] keyList = getAllKeys();
			for (int i = 0; i < mUrlData.size(); i++) {
				JSONObject subObject = new JSONObject();
				URLData makeData = mUrlData.get(keyList[i]);
				subObject.put(JSON_KEY, makeData.code);
				subObject.put(JSON_NAME, makeData.name);
				subObject.put(JSON_URL, makeData.url);
				subObject.put(JSON_REPRESENT, makeData.represent);
				dataArray.put(subObject);
			}
			mainObject.put(JSONOBJ_NAME, dataArray);
		} catch (JSONException e) {
			return;
		}
		if (mainObject == null || mainObject.length() < 0) {
			return;
		}
		SharedPreferences.Editor editclr = mService.getSharedPreferences(
				"moa_prefs", Context.MODE_PRIVATE).edit();
		editclr.putString(PREF_USER_SHORTURL, mainObject.toString());
		// apply updates the in-memory preferences at once and writes to disk later, so the reload
		// below already reads the new string.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			editclr.apply();
		} else {
			editclr.commit();
		}
		// Rebuilds the map from the string just stored, so memory matches what was persisted.
		loadUserUrlData();
		return;
	}

	private void resetLoadData() {
		if (mUrlData != null) {
			mUrlData.clear();
		}
	}

	/**
	 * Clears first, so any entries parsed before a failure are discarded rather than mixed with
	 * the defaults.
	 */
	private void loadDefaultUrlData() {
		resetLoadData();
		for (int i = 0; i < defaultKeys.length; i++) {
			URLData data = new URLData();
			data.code = defaultKeys[i];
			data.url = defaultUrls[i];
			data.name = defaultNames[i];
			data.represent = defaultRep[i];
			mUrlData.put(data.name, data);
		}
	}

	// JSON load
	public void loadUserUrlData() {
		// An absent key loads the defaults, but a stored empty array leaves the map empty, so each
		// lazy-loading caller reloads it again on every call.
		resetLoadData();
		SharedPreferences pref = mService.getSharedPreferences(
				"moa_prefs", Context.MODE_PRIVATE);
		String jsonText = pref.getString(PREF_USER_SHORTURL, null);

		if (jsonText == null) {
			loadDefaultUrlData();
			return;
		}

		try {
			JSONObject mainObject = new JSONObject(jsonText);
			JSONArray dataArray = mainObject.getJSONArray(JSONOBJ_NAME);
			for (int i = 0; i < dataArray.length(); i++) {
				JSONObject subObject = dataArray.getJSONObject(i);
				String key = subObject.getString(JSON_KEY);
				String name = subObject.getString(JSON_NAME);
				String url = subObject.getString(JSON_URL);
				boolean represent = subObject.getBoolean(JSON_REPRESENT);
				// A repeated name overwrites the earlier entry but keeps its original position, as
				// LinkedHashMap does on re-put.
				mUrlData.put(name, new URLData(key, url, name, represent));
			}
		} catch (JSONException e) {
			// Any missing field or malformed text discards the whole stored list in favour of the
			// defaults.
			loadDefaultUrlData();
		}
	}

	/**
	 * Looks up a display name after trimming it; the second null/empty check can no longer fail at
	 * that point.
	 */
	public boolean isKeyExists(String name) {
		if (mUrlData == null) {
			return false;
		}
		
		if ((name == null) || (name != null && name.length() < 1)) {
			return false;
		}
		
		if (mUrlData.size() < 1) {
			loadUserUrlData();
		}
		
		if (name == null || name.length() <= 0) {
			return false;
		}
		return mUrlData.containsKey(name.trim());
	}

	/**
	 * Compares codes case-insensitively, so "n" finds an entry stored with "N".
	 */
	public boolean isCodeExists(String code) {
		if (mUrlData == null) {
			return false;
		}
		
		if ((code == null) || (code != null && code.length() < 1)) {
			return false;
		}

		if (mUrlData.size() < 1) {
			loadUserUrlData();
		}

		String[] keyList = getAllKeys();
		for (int i = 0; i < mUrlData.size(); i++) {
			URLData makeData = mUrlData.get(keyList[i]);
			if (makeData.code.equalsIgnoreCase(code)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Looks up the trimmed display name and returns its URL, or null when the name is absent or
	 * the map stays empty after loading.
	 */
	public String getUserUrl(String name) {
		if (mUrlData == null || name == null || (name != null && name.length() < 1))
			return null;
		
		if (mUrlData.size() < 1) {
			loadUserUrlData();
		}

		if (mUrlData.size() > 0 && mUrlData.containsKey(name.trim())) {
			URLData ret = mUrlData.get(name.trim());
			return ret.url;
		} else {
			return null;
		}
	}

	public String getCodeByName(String name) {
		if (mUrlData == null || name == null || (name != null && name.length() < 1))
			return null;
		
		if (mUrlData.size() < 1) {
			loadUserUrlData();
		}

		if (mUrlData.size() > 0 && mUrlData.containsKey(name.trim())) {
			URLData ret = mUrlData.get(name.trim());
			return ret.code;
		} else {
			return null;
		}

	}

	public boolean isRepresentUrl(String name) {
		if (mUrlData == null || name == null || (name != null && name.length() < 1))
			return false;
		
		if (mUrlData.size() < 1) {
			loadUserUrlData();
		}

		if (mUrlData.size() > 0 && mUrlData.containsKey(name.trim())) {
			URLData ret = mUrlData.get(name.trim());
			return ret.represent;
		} else {
			return false;
		}
	}
	
	public static boolean isValidUrl(String url) {
		boolean isUrl = false;
		String regex = "\\b(?:(https?|ftp|file)://|www\\.)?"
				+ "[-A-Z0-9+&#/%?=~_|$!:,.;]*[A-Z0-9+&@#/%=~_|$]\\."
				+ "[-A-Z0-9+&@#/%?=~_|$!:,.;]*[A-Z0-9+&@#/%=~_|$]";
		Pattern urlPattern = null;
		try {
			urlPattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
			isUrl = urlPattern.matcher(url).matches();
		} catch (PatternSyntaxException e) {
			isUrl = false;
		}
		return isUrl;
	}

	/**
	 * Despite the parameter name, compares against display names, exactly and without trimming,
	 * unlike isKeyExists.
	 */
	public boolean containsKey(String code) {
		if ((code == null) || (code != null && code.length() < 1)) {
			return false;
		}

		if (mUrlData == null || mUrlData.size() < 1) {
			loadUserUrlData();
		}

		String[] keys = getAllKeys();
		if (keys != null) {
			for (int i = 0; i < keys.length; i++) {
				if (keys[i].equals(code)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Only code and url are checked; an existing entry with the same name is replaced in place,
	 * and the method returns true once those checks pass.
	 */
	public boolean setUserUrl(String code, String name, String url,
			boolean represent) {

		if ((code == null) || (code != null && code.length() < 1)) {
			return false;
		}

		if (mUrlData == null || url == null)
			return false;
		
		if (mUrlData.size() < 1) {
			loadUserUrlData();
		}

		URLData insertData = new URLData(code, url, name, represent);
		mUrlData.put(name, insertData);

		// Runs after the insert because setRepresentUrl reads the named entry back from the map.
		if (true == represent) {
			setRepresentUrl(code, name);
		}

		writeUserUrlData();
		return true;
	}

	public void setDisplayUrl(String code, String name) {
		setRepresentUrl(code, name);
		writeUserUrlData();
	}

	/**
	 * The second argument is used as a display-name key and must already be in the map. Nothing
	 * changes when no entry has the code; otherwise the named entry is flagged and moved to the
	 * end.
	 */
	private void setRepresentUrl(String code, String url) {
		String[] names = null;
		names = getNameArrayByCode(code);
		URLData data;
		if (names == null || names.length < 1)
			return;
		
		data = mUrlData.get(url);
		data.represent = true;
		mUrlData.remove(url);
		mUrlData.put(url, data);

		// Every other name with the same code is unflagged and moved to the end too, so that
		// code's group ends with the chosen entry first, followed by the rest in their previous
		// order.
		for (int i = 0; i < names.length; i++) {
			data = mUrlData.get(names[i]);
			if (!url.equalsIgnoreCase(data.name)) {
				mUrlData.remove(data.name);
				data.represent = false;
				mUrlData.put(data.name, data);
			}
		}
	}

	/**
	 * Returns true even when the name was absent, and still persists; on an empty map this first
	 * loads and then stores the defaults.
	 */
	public boolean removeUserUrl(String name) {
		if (name == null || (name != null && name.length() < 1)) {
			return false;
		}
		if (mUrlData.size() <= 0)
			loadUserUrlData();
		mUrlData.remove(name);

		writeUserUrlData();
		return true;
	}

	public int getCount() {
		if (mUrlData.size() < 1)
			loadUserUrlData();

		return mUrlData.size();
	}

	/**
	 * Returns -1, not 0, when no entry has the code or the code is null or empty.
	 */
	public int getCountOfCode(String code) {
		if (mUrlData.size() < 1)
			loadUserUrlData();

		String[] list = getNameArrayByCode(code);
		if (list != null)
			return list.length;
		else
			return -1;
	}

	/**
	 * Builds one slot per letter A to Z from the first character of each code, leaving slots
	 * without an entry null.
	 */
	public String[] getRepresentNameArray() {

		String[] returnArray = new String[26];

		if (mUrlData == null || mUrlData.size() < 1)
			loadUserUrlData();
		Iterator<String> keys = mUrlData.keySet().iterator();
		while (keys.hasNext()) {
			int pos = 0;
			String key = keys.next();
			URLData data = mUrlData.get(key);
			if (data != null) {
				// Lowercase codes map to the same slot, for example "n" gives 'N' - 'A' = 13;
				// codes starting outside A to Z are skipped.
				pos = data.code.toUpperCase().charAt(0) - 'A';
				if (pos < 0 || pos >= returnArray.length) {
					continue;
				}
				// The first name seen fills a slot, and a later one replaces it only when
				// representative, so the last representative in iteration order wins.
				if (returnArray[pos] != null && returnArray[pos].length() > 0) {
					if (true == data.represent) {
						returnArray[pos] = data.name;
					}
				} else {
					returnArray[pos] = data.name;
				}
			}
		}

		return returnArray;
	}

	/**
	 * Returns null rather than an empty list when there are no entries.
	 */
	public List<String> getNameAll() {
		if (mUrlData.size() < 1)
			loadUserUrlData();

		List<String> list;
		list = new ArrayList<String>();

		String[] keyList = getAllKeys();
		for (int i = 0; i < mUrlData.size(); i++) {
			URLData makeData = mUrlData.get(keyList[i]);
			list.add(makeData.name);
		}

		if (list.size() > 0)
			return list;
		else
			return null;
	}

	public List<String> getNameListByCode(String code) {
		if ((code == null) || (code != null && code.length() < 1)) {
			return null;
		}

		if (mUrlData.size() < 1)
			loadUserUrlData();

		List<String> list;
		list = new ArrayList<String>();

		String[] keyList = getAllKeys();
		for (int i = 0; i < mUrlData.size(); i++) {
			URLData makeData = mUrlData.get(keyList[i]);
			if (makeData.code.equalsIgnoreCase(code)) {
				list.add(makeData.name);
			}
		}

		if (list.size() > 0)
			return list;
		else
			return null;
	}

	public String getNameByURL(String name) {

		if (mUrlData.size() < 1)
			loadUserUrlData();

		for(String key : mUrlData.keySet()) {
			URLData makeData = mUrlData.get(key);
			if (name.equalsIgnoreCase(makeData.url)) {
				return makeData.name;
			}				
		}
		return null;
	}

	public String[] getNameArrayByCode(String code) {
		if ((code == null) || (code != null && code.length() < 1)) {
			return null;
		}

		if (mUrlData.size() < 1)
			loadUserUrlData();

		List<String> tempList = new ArrayList<String>();

		String[] keyList = getAllKeys();
		for (int i = 0; i < mUrlData.size(); i++) {
			URLData data = mUrlData.get(keyList[i]);
			if (data.code.equalsIgnoreCase(code)) {
				tempList.add(data.name);
			}
		}
		if (tempList.size() > 0) {
			return tempList.toArray(new String[tempList.size()]);
		} else {
			return null;
		}

	}

	public List<String> getUrlAll() {
		if (mUrlData.size() < 1)
			loadUserUrlData();

		List<String> list;
		list = new ArrayList<String>();

		String[] keyList = getAllKeys();
		for (int i = 0; i < mUrlData.size(); i++) {
			URLData makeData = mUrlData.get(keyList[i]);
			list.add(makeData.url);
		}

		if (list.size() > 0)
			return list;
		else
			return null;
	}

	// get site real name
	private void loadSiteNames() {
		// The map is created before anything can fail, so a missing or bad asset leaves it empty
		// and is not retried.
		if (mUrlSiteName == null) {
			mUrlSiteName = new HashMap<String, String>();
			if (mService == null)
				return;
			byte[] rawText = null;
			InputStream is = null;
			String siteNames = null;

			try {
				is = mService.getResources().getAssets().open("site_names.txt");
				// The size comes from available(), and the bytes are decoded with the platform
				// default charset.
				int size = is.available();
				if (size > 0) {
					rawText = new byte[size];
					is.read(rawText);
					siteNames = new String(rawText);
				}

			} catch (IOException e) {

			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (Exception ig) {
					}
				}
			}

			// The asset holds {"data":[{name,url},...]}; entries read before a JSONException are
			// kept.
			if (siteNames != null) {
				try {
					JSONObject mainObject = new JSONObject(siteNames);
					JSONArray dataArray = mainObject.getJSONArray("data");
					for (int i = 0; i < dataArray.length(); i++) {
						JSONObject subObject = dataArray.getJSONObject(i);
						String name = subObject.getString("name");
						String url = subObject.getString("url");
						// Keyed by url because getRealNameOfUrl looks up getDomain labels, so only
						// asset urls written in that reduced form will match.
						mUrlSiteName.put(url, name);
					}
				} catch (JSONException e) {

				}
			}
		}
	}

	/**
	 * Returns null for labels absent from the asset.
	 */
	private String getRealNameOfUrl(String url) {
		if (mUrlSiteName == null) {
			loadSiteNames();
		}
		return mUrlSiteName.get(url);
	}

	public static String urlParser(String url) {
		Pattern pattern = Pattern
				.compile("^(https?):\\/\\/([^:\\/\\s]+)(:([^\\/]*))?((\\/[^\\s/\\/]+)*)?\\/([^#\\s\\?]*)(\\?([^#\\s]*))?(#(\\w*))?$");
		Matcher matcher;
		matcher = pattern.matcher(url);

		if (matcher.matches() && matcher.groupCount() > 2) {
			return matcher.group(2);
		}
		return null;
	}

	/**
	 * 스트링 사이즈 구함 (한글: 2byte, 영대소: 1byte)
	 */
	public static int strLength(String s) {
		// Stays -1 only if the EUC-KR charset is unavailable.
		int size = -1;
		try {
			size = s.getBytes("EUC-KR").length;
		} catch (UnsupportedEncodingException e) {

		}
		return size;
	}
	
	/**
	 * 스트링 byte 컷 (UTF-8 기준)
	 */
	public static String strCut(String s, int cutByte) {
		// cutByte is a width budget, not a UTF-8 byte count; a budget of 0 or less yields an empty
		// string, and s comes back unchanged if UTF-8 is unsupported.
		String resultStr = s;
		int size = -1;
		try {
			byte[] byteStr = s.getBytes("UTF-8");
			size = byteStr.length;
			int checkLength = 0;
			int bufferLength = 0;
			// Counts each non-ASCII character as width 2 while copying its full UTF-8 byte length.
			// For example, "가나a" with cutByte 4 keeps "가나": widths 2 and 4 fit, 6 bytes are
			// copied, and 'a' would make width 5.
			for (int i = 0; i < size; i++) {
				if ((byteStr[i] & 0x80) != 0) {
					checkLength = checkLength + 2;
					if (checkLength <= cutByte) {
						// A lead byte of the form 110xxxxx starts a 2-byte sequence and 11110xxx a
						// 4-byte one, and any other non-ASCII lead is taken as 3; i then skips the
						// continuation bytes.
						int charBytes = ((byteStr[i] & 0xE0) == 0xC0) ? 2
								: (((byteStr[i] & 0xF8) == 0xF0) ? 4 : 3);
						bufferLength = bufferLength + charBytes;
						i = i + charBytes - 1;
					} else {
						break;
					}
				} else {
					checkLength = checkLength + 1;
					if (checkLength <= cutByte) {
						bufferLength = bufferLength + 1;
					} else {
						break;
					}
				}
			}
			// bufferLength ends on a character boundary because whole sequences are counted, so
			// decoding never splits a character.
			resultStr = new String(byteStr, 0, bufferLength, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// do nothing
		}
		return resultStr;
	}
	
	public int browserBookmarkPeeker() {
		int result = -1;
		
		return result;
	}

}

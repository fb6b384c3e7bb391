/*
 * Builds keyboard suggestion lists of smart commands and sends those commands to a remote HTTP
 * service. The suggestions are translation targets, server-supplied web commands, default commands
 * and an update entry. A lazily created singleton holds the locale-dependent label tables chosen
 * by setLocale, three parallel command lists filled by updateWeb, and the outcome of the last
 * request. Every network call goes through sendRequest (GET) or sendPostRequest (form POST), which
 * store the raw body and set state. A parse method then copies that body into the result fields or
 * the lists. Every call writes the same instance fields, so callers read getResult, getResultType
 * and getResultPermission right after the execute call whose answer they want.
 */
package org.jalbetor.app.MoAKey;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.CharBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jalbetor.app.MoAKey.trainer.DataHelper;
import org.jalbetor.app.MoAKey.trainer.lib.WebSecu;

public class MoASmartFilter
{
	/**
	 * Guards every Log.d call in the class; while false nothing is logged, including device ids
	 * and auth codes.
	 */
	private static boolean LOG_OUTPUT = false;
	private static String TAG = "smartfilter";
	
	/**
	 * state is set by each network and parse step and gates getResult.
	 */
	public static final int STATE_ERR  = 0;
	public static final int STATE_DONE = 1;
	
	/**
	 * Each one-character array becomes a one-character marker string. In noTag mode suggestions
	 * are wrapped between SMART_TAG_OPEN and SMART_TAG_CLOSE; otherwise only SMART_TAG_CLOSE is
	 * appended.
	 */
	private static final char[] tag_open  = { 0x300E };
	private static final char[] tag_close = { 0x300F };
	public static final String SMART_TAG_OPEN  = new String(tag_open);
	public static final String SMART_TAG_CLOSE = new String(tag_close);
	
	/**
	 * Both statics are filled by getInstance; mDeviceID caches the raw id that getDeivceId
	 * encrypts on every call.
	 */
	private static MoASmartFilter mInstance = null;
	private static String mDeviceID = null;
	
	/**
	 * Holds 39 codes, the same count as each langs_avail table below.
	 */
	public static final String[] LANGUAGE_CODES = 
	{
		"en", "ko", "zh-CHS", 
		"ja", "zh-CHT", "es", 
		"fr", "de", "nl", 
		"it", "ru", "pl", 
		"th", "id", "hi",
		"ar", "bg", "ca",
		"cs", "da", "et",
		"fa", "fi", "el",
		"ht", "he", "hu",
		"lv", "lt", "mww",
		"no", "pt", "ro",
		"sk", "sl", "sv",
		"tr", "uk", "vi"
	};
	
	/**
	 * All six fields are replaced together by setLocale, so they always come from one locale's
	 * table set.
	 */
	private String[] mAvailLangs;
	private String mFormatter2Args;
	private String mFormatter3Args;
	private CharSequence[] mDefaultCmds;
	private CharSequence[] mPrefLangs;
	private String mUpdateCommand;
	private Locale mLocaleSetting;
	
	/**
	 * These fields describe the last request only; resetResult clears all but state.
	 */
	private int state = STATE_ERR;
	private String result = "";
	private String result_type = "";
	private String result_perm = "";
	private String mRawJSONstring = "";
	
	/**
	 * The request address ends in '?', so executeWeb appends its query text directly, while
	 * updateWeb adds "?lang=" to the update address itself.
	 */
	private final String mRequestAddr = "http://keyboard-service.example/trainer/smartfilter/request.php?";
	private final String mUpdateAddr = "http://keyboard-service.example/trainer/smartfilter/update.php";
	private final String mSaveAddr = "http://keyboard-service.example/trainer/smartfilter/register.php";
	private final String mRemoveAddr = "http://keyboard-service.example/trainer/smartfilter/unregister.php";
	private final String mAuthAddr = "http://keyboard-service.example/trainer/smartfilter/auth.php";
	
	/**
	 * Parallel lists where index i of each belongs to one server entry; getCommandId and
	 * searchSupportCommand read them by shared index, so they must keep equal lengths.
	 */
	private List<String> mCommandList = null;
	private List<String> mCmdIdList = null;
	private List<String> mKeywordList = null;
	
	
	/**
	 * The first call creates the instance, applies the default locale so the label tables are
	 * non-null, and caches the device id from DataHelper.
	 */
	static MoASmartFilter getInstance()
	{
		if(mInstance == null)
		{
			mInstance = new MoASmartFilter();
			
			mInstance.setLocale(Locale.getDefault());
			
			mDeviceID = DataHelper.GetInstance().getDeviceID(MoAKey.getInstance());
		}
		
		return mInstance;			
	}
	
	//
	// Search commands in suppot list
	//
	public List<CharSequence> searchSupportCommand(String word, boolean storeLangs, boolean storeWebCmd, boolean noTag)
	{
		if(LOG_OUTPUT)
			Log.d(TAG, "searchSupportCommand text=[" + word.toString() + "] tranlator="+storeLangs+" webcmd="+storeWebCmd);
		
		List<CharSequence> suggestion = new ArrayList<CharSequence>();
		
		// Empty lists let the loops below run before updateWeb has ever filled them.
		if(mCommandList == null) 
			mCommandList = new ArrayList<String>();
		if(mCmdIdList == null) 
			mCmdIdList = new ArrayList<String>();
		if(mKeywordList == null) 
			mKeywordList = new ArrayList<String>();			
		
		// Search Language
		if(storeLangs && word != null && word.toString().length() > 0)
		{
			if(mAvailLangs != null)
			{
				for (int i = 0; i < mAvailLangs.length; i++)
				{
					if(mAvailLangs[i].contains(word.toString()))
					{
						String oneItem = "";
						
						if(noTag)
							oneItem = String.format(mFormatter3Args, SMART_TAG_OPEN, mAvailLangs[i].toString(), SMART_TAG_CLOSE);
						else
							oneItem = String.format(mFormatter2Args, mAvailLangs[i].toString(), SMART_TAG_CLOSE);
						
						if(LOG_OUTPUT)
							Log.d(TAG, "suggestion="+oneItem);								
						
						suggestion.add(oneItem);
					}
				}
			}
		}
		else if(storeLangs) // Load Language code
		{
			// With no word typed, the first 4 labels are offered, or 10 in noTag mode. This reads
			// mAvailLangs without a null check, so setLocale must have run first.
			if( (word == null || word.toString().length() < 1) && suggestion.size() == 0)
			{
				int max_langs = 4;
				
				if(noTag)
					max_langs = 10;
				
				for (int i = 0; i < max_langs; i++)
				{
					String oneItem = "";
					
					if(noTag)
						oneItem = String.format(mFormatter3Args, SMART_TAG_OPEN, mAvailLangs[i].toString(), SMART_TAG_CLOSE);
					else
						oneItem = String.format(mFormatter2Args, mAvailLangs[i].toString(), SMART_TAG_CLOSE);
					
					suggestion.add(oneItem);
				}					
			}
		}
		
		if(storeWebCmd)
		{
			// Web commands are searched only outside noTag mode. A keyword hit at index i adds the
			// command at the same index. LIMIT_COUNT breaks only after exceeding 10, so up to 11
			// commands are added.
			if(word != null && word.length() > 0 && !noTag)
			{
				int LIMIT_COUNT = 0;
				
				// Load Webcommand
				for (int i = 0; i < mKeywordList.size(); i++)
				{
					String keyword = mKeywordList.get(i).toString();
					
					if(keyword.contains(word.toString()))
					{					
						String cmd = mCommandList.get(i).toString();
						
						suggestion.add(cmd+SMART_TAG_CLOSE);
						
						if(LOG_OUTPUT)
							Log.d(TAG, "[searchSupportCommand] Web Command added="+keyword.toString());							
						
						LIMIT_COUNT++;
						
						if(LIMIT_COUNT > 10)
							break;						
					}
				}
			}
		}
		
		// First fallback: all default commands, then server commands that contain no default
		// label. The break fires once LIMIT_COUNT passes 5, so at most 6 extra commands are added.
		if(suggestion.size() == 0)
		{
			// Loading the Korean tables guarantees mDefaultCmds is non-null for the loops below.
			if(mDefaultCmds == null)
				setLocale(Locale.KOREAN);
			
			for (int i = 0; i < mDefaultCmds.length; i++)
			{
				CharSequence cmd = mDefaultCmds[i];
				
				if(noTag)
					suggestion.add(SMART_TAG_OPEN + cmd + SMART_TAG_CLOSE);
				else
					suggestion.add(cmd + SMART_TAG_CLOSE);
			}

			// Add more web command list
			int LIMIT_COUNT = 0;
			
			for(int i = 0; i < mCommandList.size(); i++)
			{
				boolean exist = false;
				
				for(int m = 0; m<mDefaultCmds.length; m++)				
					exist |= mCommandList.get(i).contains(mDefaultCmds[m]);
				
				if(!exist)
				{
					String cmd = mCommandList.get(i).toString();				
					
					if(noTag)
						suggestion.add(SMART_TAG_OPEN + cmd + SMART_TAG_CLOSE);
					else
						suggestion.add(cmd + SMART_TAG_CLOSE);
					
					LIMIT_COUNT++;									
				}
				
				if(LIMIT_COUNT > 5)
					break;						
			}				
		}			
		
		// Second fallback: preferred languages, reached only when the defaults and command list
		// together added nothing.
		if(suggestion.size() == 0)
		{
			if(LOG_OUTPUT)
				Log.d(TAG, "suggestion size backup2="+suggestion.size());			
			
			for (int i = 0; i < mPrefLangs.length; i++)
			{
				String oneItem = "";
							
				if(noTag)
					oneItem = String.format(mFormatter3Args, SMART_TAG_OPEN, mPrefLangs[i], SMART_TAG_CLOSE);
				else
					oneItem = String.format(mFormatter2Args, mPrefLangs[i], SMART_TAG_CLOSE);					
				
				if(LOG_OUTPUT)
					Log.d(TAG, "add to list="+oneItem);										
				
				suggestion.add(oneItem);
			}
		}
		
		// Outside noTag mode the update command is always the last suggestion.
		if(!noTag)
		{
			String oneItem = "";
			
			if(noTag)
				oneItem = String.format("%s%s%s", SMART_TAG_OPEN, mUpdateCommand, SMART_TAG_CLOSE);			
			else
				oneItem = String.format("%s%s", mUpdateCommand, SMART_TAG_CLOSE);
			
			suggestion.add(oneItem);			
		}
		
		return suggestion;
	}		
	
	public int sizeOfCommandList()
	{
		// Returns 0 before searchSupportCommand or a successful update has created the list.
		if(mCommandList == null)
			return 0;

		return mCommandList.size();
		
	}
	//
	// Search whether contain SPEC words or not
	//
	public boolean containsWebCommand(String word)
	{
		for (int i = mCommandList.size()-1; i >= 0; i--)
		{				
			if(word.contains(mCommandList.get(i).toString()))
				return true;				
		}
		
		return false;
	}
	
	//
	// Search whether regex match 01x-xxx/xxxx-xxxx
	//	
	public boolean isPhoneNumber(String word, String delimeter)
	{
		// The delimiter is inserted into the regex unescaped, so metacharacters keep their regex
		// meaning. With "-", "010-1234-5678" and "011-123-4567" match, while "010-12-3456" fails
		// on the middle group.
		String regex = "^01(?:[0-9])" + delimeter + "(?:\\d{3}|\\d{4})" + delimeter + "\\d{4}$";		
		return Pattern.matches( regex, word );
	}	
	
	//
	// Update web
	//
	public boolean updateWeb()
	{		
		boolean resVal = false;
		
		// getLanguage returns the lowercase ISO3 code of mLocaleSetting. The body is parsed only
		// when the GET succeeded with status 200.
		String sendData = String.format("%s?lang=%s", mUpdateAddr, getLanguage());
		
		if(sendRequest(sendData))
			resVal = parseJSONresult_update(mRawJSONstring);
		else
			resVal = false;
		
		return resVal;
	}
	
	//
	// Get command id
	//
	private String getCommandId(String cmd)
	{
		String comd_dest = null;
		
		if(LOG_OUTPUT)
			Log.d(TAG, "Command ="+cmd);
		
		// Matches in either direction: the input contains a known command, or a known id contains
		// the input. With cmd "Weather" and id "7", executeWeb("Weather Seoul") resolves to "7";
		// the first hit wins.
		if(mCommandList != null && mCmdIdList != null && mCommandList.size() >= 1)
		{
			for(int i=0; i<mCommandList.size(); i++)
			{
				if(cmd.contains(mCommandList.get(i).toString()) 
						|| mCmdIdList.get(i).contains(cmd) )
				{
					comd_dest = mCmdIdList.get(i).toString();
					break;
				}			
			}						
		}
		
		return comd_dest;
	}
	
	/**
	 * state is left untouched, so it keeps whatever the previous call set until the next send
	 * changes it.
	 */
	private void resetResult()
	{
		result = "";
		result_perm = "";
		result_type = "";
		mRawJSONstring = "";
	}
	
	/**
	 * Fetches the raw id lazily if getInstance has not, passes it through WebSecu configured with
	 * "DESede", and returns the trimmed output or null when that output is null or empty.
	 */
	private String getDeivceId()
	{
		if(mDeviceID == null)
			mDeviceID = DataHelper.GetInstance().getDeviceID(MoAKey.getInstance());
		
		String deviceID = mDeviceID;
		WebSecu secu = new WebSecu("DESede");
		
		String encStr = secu.getEnc_DES(deviceID);
		
		if(encStr != null && encStr.length() >= 1)
			return encStr.trim();			
		
		if(LOG_OUTPUT)
			Log.d(TAG, "Device ID not found!");
		
		return null;
	}
	
	//
	// Add Profile Remove Command
	//
	public boolean executeProfileRemove()
	{
		// The encrypted id is sent both as author and as the command; the empty reply makes
		// sendPostRequest hash without a reply part.
		String userID = getDeivceId();
		boolean bRes = false;
		
		if(userID == null || userID.length() < 2)
			return bRes;
		
		String send = userID;
		
		if(LOG_OUTPUT)
			Log.d(TAG, "executeProfileRemove Enc=["+userID+"]");			
					
		
		bRes = sendPostRequest(mRemoveAddr, send, "", userID);		
		
		return bRes;
	}
	
	//
	// Add Custom Remove Command
	//
	public boolean executeCustomRemove(String command)
	{
		String userID = getDeivceId();
		boolean bRes = false;
		
		if(userID == null || userID.length() < 2)
			return bRes;
		
		// A null reply also selects the hash form without a reply part.
		bRes = sendPostRequest(mRemoveAddr, command, null, userID);
		
		return bRes;
	}
	
	//
	// Add Profile Custom Command
	//
	public boolean executeProfileSave(String profile)
	{
		boolean bRes = false;
			
		// Profiles shorter than 2 characters, and ids shorter than 2, end the call before any
		// network access.
		if(profile == null || profile.length() < 2)
			return bRes;
		
		String userID = getDeivceId();
			
		if(userID == null || userID.length() < 2)
			return bRes;
		
		resetResult();	
		
		String command = userID;		
		
		if(LOG_OUTPUT)
			Log.d(TAG, "executeProfileSave Enc=[" + userID + "] reply=[" + profile + "]");			
		
		bRes = sendPostRequest(mSaveAddr, command, profile, userID);
		
		return bRes;
	}
	
	//
	// Add Custom Command
	//
	public boolean executeCustomCommand(String command, String reply)
	{
		boolean bRes = false;
			
		// Both texts must be at least 2 characters, and a usable encrypted id is required before
		// anything is sent.
		if(command == null || reply == null)
			return bRes;
		
		if(command.length() < 2 || reply.length() < 2)
			return bRes;
		
		String userID = getDeivceId();
		
		if(userID == null || userID.length() < 2)
			return bRes;
		
		resetResult();
		
		if(LOG_OUTPUT)
			Log.d(TAG, "executeCustomCommand Enc=["+userID+"] reply=["+reply+"]");			
					
		bRes = sendPostRequest(mSaveAddr, command, reply, userID);
		
		return bRes;
	}
	
	//
	// Search Web Command
	//
	public boolean executeWeb(String cmd)
	{
		String send = null;
		boolean bRes = false;
		
		// Find Id
		String id = getCommandId(cmd);
		
		// Known commands are requested by id; other text is sent URL-encoded with the
		// single-argument URLEncoder.encode, which uses the platform default charset.
		if(id == null)	
			send = "request=" + URLEncoder.encode(cmd);
		else
			send = "id=" + id;		
		
		if(LOG_OUTPUT)
			Log.d(TAG, "mRequestAddr + request=" + mRequestAddr+send);
		
		resetResult();
		
		// If the body is shorter than 5 characters, parsing returns false but sendRequest has
		// already set STATE_DONE. getResult then returns the empty string that resetResult left.
		if(sendRequest(mRequestAddr+send))
		{
			if(LOG_OUTPUT)
				Log.d(TAG, "Result = " + result);
			
			bRes = parseJSONresult_request(mRawJSONstring);
		}
		
		return bRes;
	}
	
	//
	// Auth
	//
	public boolean executeAuth()
	{
		String send = null;
		boolean resVal = false;
		String userID = getDeivceId();
		
		if(userID == null || userID.length() < 2)
			return resVal;
		
		resetResult();
		
		send = userID;
		
		// The reply has the same JSON shape as a web request, so it fills result, result_type and
		// result_perm the same way.
		if(sendPostRequest(mAuthAddr, send, null, userID))
			resVal = parseJSONresult_request(mRawJSONstring);
		
		return resVal;
	}	
	
	public String getResult()
	{
		// Returns null after any failed send or JSON error, since both set STATE_ERR.
		if(STATE_DONE == state)
		{
			if(LOG_OUTPUT)
				Log.d(TAG, "getResult() [STATE_DONE]="+result);
			return result;
		}
		else
		{
			if(LOG_OUTPUT)
				Log.d(TAG, "getResult()="+result);				
		}
		
		return null;
	}
	
	public String getResultType()
	{
		return result_type;
	}
	
	public boolean getResultPermission()
	{
		// optString yields "" when "permission" is absent, so a missing field reads as false.
		if(result_perm.equals("1"))
			return true;
		else
			return false;
	}
	
	/**
	 * Splits Hangul syllables and compatibility jamo into their component jamo via
	 * MoASpellChecker, and copies every other character unchanged. A zero final consonant means
	 * the syllable has none, so it is not appended.
	 */
	private char[] splitKorToSyl(String withKor)
	{
		// The fixed 300-char buffer limits the expanded text. Overflowing it throws
		// BufferOverflowException, and the full backing array is returned, including unused zero
		// slots.
		CharBuffer dest = CharBuffer.allocate(300);
		
		for(int i=0; i<withKor.length(); i++)
		{
			
			if(LOG_OUTPUT)
				Log.d(TAG, "text.charAt(i)="+withKor.charAt(i));
			
			char sylValue = withKor.charAt(i);
			
			if(0xAC00 <= sylValue && sylValue <= 0xD7A3 || 0x3131 <= sylValue && sylValue <= 0x318E) // Hangul syllable or jamo
			{
				char cho = MoASpellChecker.getChoseong(sylValue);
				char jung = MoASpellChecker.getJungseong(sylValue);
				char jong = MoASpellChecker.getJongseong(sylValue);
				dest.append(cho);
				dest.append(jung);
				if(jong != 0)
					dest.append(jong);
			}
			else if('a' <= sylValue && sylValue <= 'z' || 'A' <= sylValue && sylValue <= 'Z')
			{
				dest.append(sylValue);
			}			
			else if('0' <= sylValue && sylValue <= '9')
			{
				dest.append(sylValue);
			}
			else
			{
				dest.append(sylValue);
			}
		}
		
		dest.append(null);
		
		return dest.array();
	}	
	
	private boolean parseJSONresult_request(String jArr)
	{
		String rawStr = jArr;

		// Bodies under 5 characters are rejected without touching state.
		if(rawStr == null || rawStr.length() < 5)
			return false;
		
		try
		{
			// Expects {"data":[{...}]}; only the first element is read. "reply" is required, while
			// "type" and "permission" fall back to "".
			JSONArray data = new JSONObject(rawStr).getJSONArray("data");
			
			JSONObject index = data.getJSONObject(0);

			result = index.getString("reply");
			result_type = index.optString("type");
			result_perm = index.optString("permission");
			
			if(LOG_OUTPUT)
				Log.d(TAG, "parseJSONresult_request="+index.getString("reply"));			
						
			if(LOG_OUTPUT)
				Log.d(TAG, "parseJSONresult_request="+index.getString("type"));
			
			state = STATE_DONE;
		}
		catch (JSONException ex)
		{
			state = STATE_ERR;
			
			if(LOG_OUTPUT)
				Log.d(TAG, "JSONException="+ex.getMessage());			
			
			return false;
		}
		
		return true;
	}
	
	private boolean parseJSONresult_update(String jArr)
	{
		String rawStr = jArr;

		if(rawStr == null || rawStr.length() < 5)
			return false;
		
		try
		{
			// Creating all three lists when mCommandList is missing keeps them present together.
			if(mCommandList == null)
			{
				mCommandList = new ArrayList<String>();
				mCmdIdList = new ArrayList<String>();
				mKeywordList = new ArrayList<String>();					
			}
			
			JSONObject rawJObj = new JSONObject(rawStr);				
			JSONArray data = rawJObj.getJSONArray("data");
			
			// An empty "data" array keeps the previous lists. An exception inside the loop leaves
			// them cleared and only partly refilled.
			if(data.length() > 0)
			{
				mCommandList.clear();
				mCmdIdList.clear();
				mKeywordList.clear();
			}
			
			for(int i=0; i<data.length(); i++)
			{
				JSONObject index = data.getJSONObject(i);
				
				mCommandList.add(index.getString("cmd"));
				mCmdIdList.add(index.getString("id"));
				mKeywordList.add(index.getString("kwd"));
				
				if(LOG_OUTPUT)
					Log.d(TAG, "parseJSONresult_update="+index.getString("cmd"));	
				if(LOG_OUTPUT)
					Log.d(TAG, "parseJSONresult_update="+index.getString("id"));	
				if(LOG_OUTPUT)
					Log.d(TAG, "parseJSONresult_update="+index.getString("kwd"));	
			}				
			
			state = STATE_DONE;
		}
		catch (JSONException ex)
		{
			state = STATE_ERR;
			
			if(LOG_OUTPUT)
				Log.d(TAG, "JSONException="+ex.getMessage());			
			
			return false;
		}
		
		return true;
	}	
	
	private boolean sendPostRequest(String url, String command, String reply, String userId)
	{
		// Without an active network the call returns false and leaves state unchanged.
		if(!isNetworkAvailable())
			return false;
		
		BasicHttpParams params = new BasicHttpParams();		
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		
		WebSecu secu = new WebSecu("SHA1");
		
		String authcode = "";
		// The stamp is the current time in milliseconds, and the code is the first 9 characters of
		// WebSecu's SHA output. For example, userId "U", command "U", no reply and stamp "12345"
		// hash the text "MoAUU12345".
		String stamp = Long.toString(System.currentTimeMillis());

		if(reply != null && reply.length() >= 1)
			authcode = secu.getEnc_SHA("MoA" + userId + command + reply + stamp).substring(0, 9);  // SHA1 Authcode
		else
			authcode = secu.getEnc_SHA("MoA" + userId + command + stamp).substring(0, 9);  // SHA1 Authcode
		
		if(LOG_OUTPUT)
			Log.d(TAG, "authcode="+userId);
		
		if(LOG_OUTPUT)
			Log.d(TAG, "authcode="+authcode);				
		
		// The server receives author, cmd, reply, code and stamp as UTF-8 form fields.
		nameValuePairs.add(new BasicNameValuePair("author", userId));
		nameValuePairs.add(new BasicNameValuePair("cmd", command));
		nameValuePairs.add(new BasicNameValuePair("reply", reply));
		nameValuePairs.add(new BasicNameValuePair("code", authcode));
		nameValuePairs.add(new BasicNameValuePair("stamp", stamp));
		
		DefaultHttpClient httpClient = null;
		
		try
		{
			httpClient = new DefaultHttpClient(params);
			HttpContext httpContext = new BasicHttpContext();
			String responseData = "";
			
			// Both connect and read timeouts are 15 seconds, versus 8 seconds for GET requests.
			HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 15000);
			HttpConnectionParams.setSoTimeout(httpClient.getParams(), 15000);
			
			HttpPost httpPost = new HttpPost(url);
			
			httpPost.addHeader("User-Agent", "Android");
			httpPost.addHeader("Accept", "text/plain");
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
			
			HttpResponse response = httpClient.execute(httpPost, httpContext);
			StatusLine status = response.getStatusLine();
			HttpEntity entityResponse = response.getEntity();
			
			if(entityResponse != null)
			{
				responseData = EntityUtils.toString(entityResponse, HTTP.UTF_8);
				
				if(LOG_OUTPUT)
					Log.d(TAG, ""+responseData );
			}
			
			if(LOG_OUTPUT)
			{
				Header[] headerArr = response.getAllHeaders();
	        
				Log.d(TAG, "Upload response data >>>>>>>>>>>>>>");
				
	        	for (int i = 0; i < headerArr.length; i++)
	        	{
	        		Log.d(TAG, "Header: Name=["+headerArr[i].getName()+"] Val=["+headerArr[i].getValue()+"]");            		
	        	}				
			}
			
			if (status != null)
			{
				if(LOG_OUTPUT)
					Log.d(TAG, "Response Status="+status.toString()+" Code="+status.getStatusCode());
				
				// Only status 200 counts as success and stores the body for the parse methods; any
				// other status sets STATE_ERR.
				if(status.getStatusCode() == 200)
				{
					mRawJSONstring = responseData;
					state = STATE_DONE;
					return true;						
				}
				else
					state = STATE_ERR;
			}
			else
			{
				if(LOG_OUTPUT)
					Log.d(TAG, "Response Status is null!");							
				state = STATE_ERR;
			}
		}
		catch (ClientProtocolException e)
		{
			if(LOG_OUTPUT)
				Log.d(TAG, "ClientProtocolException="+e.getMessage());			
			state = STATE_ERR;
		}
		catch (IOException e)
		{
			if(LOG_OUTPUT)
				Log.d(TAG, "IOException="+e.getMessage());			
			state = STATE_ERR;
		}
		catch (Exception e)
		{
			if(LOG_OUTPUT)
				Log.d(TAG, "Exception="+e.getMessage());			
			state = STATE_ERR;
		}
		finally
		{
			// A new client is built per call and its connection manager is always shut down here,
			// on success or failure.
			if(httpClient != null)
				httpClient.getConnectionManager().shutdown();
		}
		
		return false;
	}
	
	private boolean sendRequest(String url)
	{
		
		if(!isNetworkAvailable())
			return false;
		
		DefaultHttpClient httpClient = null;
		BasicHttpParams params = new BasicHttpParams();		
		
		// Used for both the connect and read timeouts, in milliseconds.
		int timeout = 8000;
		
		try
		{
			httpClient = new DefaultHttpClient(params);
			HttpContext httpContext = new BasicHttpContext();
			String responseData = "";
			
			HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), timeout);
			HttpConnectionParams.setSoTimeout(httpClient.getParams(), timeout);
			
			HttpGet httpGet = new HttpGet(url);
			
			httpGet.addHeader("User-Agent", "Android");
			httpGet.addHeader("Accept", "text/plain");
			
			HttpResponse response = httpClient.execute(httpGet, httpContext);
			
			StatusLine status = response.getStatusLine();
			HttpEntity entityResponse = response.getEntity();
			
			if(entityResponse != null)
			{
				responseData = EntityUtils.toString(entityResponse, HTTP.UTF_8);
				
				if(LOG_OUTPUT)
					Log.d(TAG, ""+responseData );
			}
			
			if(LOG_OUTPUT)
			{			
				Header[] headerArr = response.getAllHeaders();
	        
				Log.d(TAG, "Upload response data >>>>>>>>>>>>>>");
				
	        	for (int i = 0; i < headerArr.length; i++)
	        	{
	        		Log.d(TAG, "Header: Name=["+headerArr[i].getName()+"] Val=["+headerArr[i].getValue()+"]");            		
	        	}				
	        }

			if (status != null)
			{
				if(LOG_OUTPUT)
					Log.d(TAG, "Response Status="+status.toString()+" Code="+status.getStatusCode());
				
				if(status.getStatusCode() == 200)
				{
					mRawJSONstring = responseData;
					state = STATE_DONE;
					return true;						
				}
				else
					state = STATE_ERR;
			}
			else
			{
				if(LOG_OUTPUT)
					Log.d(TAG, "Response Status is null!");							
				state = STATE_ERR;
			}
		}
		catch (Exception e)
		{
			if(LOG_OUTPUT)
				Log.d(TAG, "Exception="+e.getMessage());
			state = STATE_ERR;
		}
		finally
		{
			if(httpClient != null)
				httpClient.getConnectionManager().shutdown();
		}
		
		return false;
	}
	
	public boolean isNetworkAvailable()
	{
		boolean resVal = false;
		
		try
		{
			MoAKey app = MoAKey.getInstance();
			
			// A missing application instance, connectivity service or active network all yield
			// false; a NullPointerException is also treated as offline.
			if(app == null)
				return resVal;
			
			ConnectivityManager conMan = (ConnectivityManager)app.getSystemService(Context.CONNECTIVITY_SERVICE);
			
			if(conMan == null)
				return resVal;
			
			NetworkInfo connectInfo = conMan.getActiveNetworkInfo();
			
			if(connectInfo == null)
				return resVal;
			
			resVal = connectInfo.isAvailable();
		}
		catch(NullPointerException e)
		{
			resVal = false;
		}
		
		return resVal;
	}		
	
	public String getUpdateCommand()
	{
		// Lazily applies the default locale if no table set is loaded yet.
		if(mUpdateCommand == null || mUpdateCommand.length() < 1)
			setLocale();
		
		return mUpdateCommand;
	}

	public String[] getLanguageList()
	{
		if(mAvailLangs == null || mAvailLangs.length < 1)
			setLocale();
		
		return mAvailLangs;
	}
	
	public void setLocale()
	{
		setLocale(Locale.getDefault());
	}	
	
	/**
	 * Lowercases the ISO3 code; with mLocaleSetting set to Locale.KOREAN this returns "kor".
	 */
	public String getLanguage()
	{
		return mLocaleSetting.getISO3Language().toLowerCase().toString();
	}
	
	public void setLocale(Locale targetLocale)
	{
		mLocaleSetting = targetLocale;
		
		// mLocaleSetting ends up Locale.KOREAN whatever targetLocale is. The label tables below
		// are still chosen from targetLocale.
		mLocaleSetting = Locale.KOREAN;	
				
		// Locale.equals compares language and country. Locale("en","CA") therefore matches none of
		// these and gets the Korean tables, while Locale.CHINA equals SIMPLIFIED_CHINESE and takes
		// the third branch.
		if(Locale.ENGLISH.equals(targetLocale) || Locale.US.equals(targetLocale) || Locale.UK.equals(targetLocale) )
		{
			mAvailLangs = langs_avail_ENGLISH;
			mFormatter3Args = format_3args_ENGLISH;
			mFormatter2Args = format_2args_ENGLISH;
			mDefaultCmds = default_command_ENGLISH;
			mPrefLangs = prefer_langs_ENGLISH;
			mUpdateCommand = update_command_ENGLISH;
		}
		else if(Locale.KOREAN.equals(targetLocale) || Locale.KOREA.equals(targetLocale))
		{
			mAvailLangs = langs_avail_KOREAN;				
			mFormatter3Args = format_3args_KOREAN;
			mFormatter2Args = format_2args_KOREAN;
			mDefaultCmds = default_command_KOREAN;
			mPrefLangs = prefer_langs_KOREAN;
			mUpdateCommand = update_command_KOREAN;
		}
		else if(Locale.CHINA.equals(targetLocale) || Locale.CHINESE.equals(targetLocale)
				|| Locale.TRADITIONAL_CHINESE.equals(targetLocale) || Locale.SIMPLIFIED_CHINESE.equals(targetLocale))
		{
			mAvailLangs = langs_avail_CHINESE;
			mFormatter3Args = format_3args_CHINESE;
			mFormatter2Args = format_2args_CHINESE;
			mDefaultCmds = default_command_CHINESE;
			mPrefLangs = prefer_langs_CHINESE;
			mUpdateCommand = update_command_CHINESE;
		}
		else
		{
			mAvailLangs = langs_avail_KOREAN;
			mFormatter3Args = format_3args_KOREAN;
			mFormatter2Args = format_2args_KOREAN;
			mDefaultCmds = default_command_KOREAN;
			mPrefLangs = prefer_langs_KOREAN;
			mUpdateCommand = update_command_KOREAN;			
		}				
	}
	
	/**
	 * 39 Korean labels; searchSupportCommand substring-matches typed text against them.
	 */
	private final String[] langs_avail_KOREAN = 
		{
			"영","한국",				 
			"일본", "중국", 			
			
			"대만", "스페인", "프랑스", 
			"독일", "네덜란드", "이탈리아", "러시아", "폴란드", "태국",
			"인도네시아", "인도", "아라비아", 
			
			"불가리아", "카탈로니아", "체코", "덴마크", "에스토니아", 
			"페르시아", "핀란드",	"그리스",
			
			"아이티", "히브리어", "헝가리",	"라트비아",
			"리투아니아", "몽족", "노르웨이", "포르투갈", "루마니아",
			"슬로바키아", "슬로베니아", "스웨덴", "터키", "우크라이나", "베트남"
		};
	
	/**
	 * The 3-argument form puts the open marker before the label. Both forms append a fixed Korean
	 * suffix, then U+FEFF and the close marker.
	 */
	private final String format_3args_KOREAN = "%s%s어번역\ufeff%s";
	private final String format_2args_KOREAN = "%s어번역\ufeff%s";	
	
	/**
	 * Six defaults, shown when nothing else matched; their texts also filter server commands in
	 * that fallback.
	 */
	final CharSequence[] default_command_KOREAN = { 
		"영화","영어번역","백과사전","날씨","야구일정","지식검색" };
	
	/**
	 * Four preferred languages for the second fallback.
	 */
	final CharSequence[] prefer_langs_KOREAN = { "영어", "한글", "일어", "중국어" };
	
	final String update_command_KOREAN = "스마트 변환 업데이트";
	
	/**
	 * 39 English labels, also reused unchanged as the Chinese table set.
	 */
	private final String[] langs_avail_ENGLISH = 
		{
			 "English", "Korean", "Chinese_simple",				 
			 "Japanese", "Chinese_trandition", 			
			 "Spanish", "France", 
			 "Geraman", "Netherland", "Italian", "Russian", "Polish",
			 "Thai",		 
			 "Indonesian", "Indian", "Arabic", "Bugarian", "Catalan",
			 "Czech", "Danish", "Estonian", "Persian", "Finnish", "Greek",
			 "Haitian", "Hebrew", "Hungarian",
			 "Latvian", "Lithuanian", "Hmong Daw", "Norwegian", "Portuguese",
			 "Romanian", "Slovak", "Slovenian", "Swedish", "Turkish", "Ukrainian", "Vietnamese"
		};
	
	/**
	 * "Translate to %s" with the label, then U+FEFF and the close marker; the 3-argument form also
	 * takes the open marker first.
	 */
	private final String format_3args_ENGLISH = "%sTranslate to %s\ufeff%s";
	private final String format_2args_ENGLISH = "Translate to %s\ufeff%s";
	
	/**
	 * Six English defaults, used the same way as the Korean ones.
	 */
	final CharSequence[] default_command_ENGLISH = { "Movie",  
		"Translate to English", "Encyclopedia", "Weather", 
		"Baseball", "NaverSearch" };
	
	final CharSequence[] prefer_langs_ENGLISH = { "English", "Korean", "Japanese", "Chinese_simple" };
	final String update_command_ENGLISH = "Update command";
	
	// Chinese
	private final String[] langs_avail_CHINESE =
		{
			"English", "Korean", "Chinese_simple",				 
			"Japanese", "Chinese_trandition",			
			"Spanish", "France", 
			"Geraman", "Netherland", "Italian", "Russian", "Polish",
			"Thai",		 
			"Indonesian", "Indian", "Arabic", "Bugarian", "Catalan",
			"Czech", "Danish", "Estonian", "Persian", "Finnish", "Greek",
			"Haitian", "Hebrew", "Hungarian",
			"Latvian", "Lithuanian", "Hmong Daw", "Norwegian", "Portuguese",
			"Romanian", "Slovak", "Slovenian", "Swedish", "Turkish", "Ukrainian", "Vietnamese"
		};
	
	/**
	 * Same format strings as the English pair.
	 */
	private final String format_3args_CHINESE = "%sTranslate to %s\ufeff%s";
	private final String format_2args_CHINESE = "Translate to %s\ufeff%s";
	
	/**
	 * Same six defaults as the English set.
	 */
	final CharSequence[] default_command_CHINESE = { "Movie",
		"Translate to English", "Encyclopedia", "Weather", 
		"Baseball", "NaverSearch" };
	
	/**
	 * Same four preferred languages as the English set.
	 */
	final CharSequence[] prefer_langs_CHINESE = { "English", "Korean", "Japanese", "Chinese_simple" };
	
	final String update_command_CHINESE = "Update command";			
}

/*
 * Sends a text query to one of the fixed server endpoints over HTTP GET and keeps the server's
 * reply for a later getResult call. The public openNaverAPI and translate methods URL-encode the
 * text, build a query string and pass it to sendRequestToMoakey. That method fetches the body,
 * parses it as JSON and sets the shared result and state fields. A caller runs one of those
 * methods first and reads the reply afterwards, and each request overwrites the previous state.
 * The static helpers screen input text and map a mention of a language to a language code.
 */
package org.jalbetor.app.MoAKey;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoASmartFilterTranslator {
	private static String TAG="sftrans";
	private final String mMoakeyAddrTranslate = "http://app.example/trainer/smartfilter/translate.php";
	private final String mMoakeyAddrForNaver = "http://app.example/trainer/smartfilter/naver_encyc.php";
	private final String mMoakeyAddrForNaverTranslate = "http://app.example/trainer/smartfilter/naver_translate.php";
	
	/**
	 * state starts at STATE_ERR and becomes STATE_DONE only after a successful request, so
	 * getResult returns null until then.
	 */
	public static final int STATE_ERR=0;
	public static final int STATE_DONE=1;
	
	private String result;
	private int state;
	
	/**
	 * Gates every debug log call; as a static boolean it starts out false.
	 */
	private static boolean LOG_OUTPUT;
	
	public MoASmartFilterTranslator()
	{
		state=STATE_ERR;
		result="";
	}
	
	/**
	 * Returns the stored reply only when the last request succeeded. After a failure the result
	 * field may still hold an earlier reply, but null is returned instead.
	 */
	public String getResult()
	{
		if(STATE_DONE==state)
		{
			if(LOG_OUTPUT)
				Log.d(TAG, "getResult() [STATE_DONE]="+result);
			return result;
		}

		if(LOG_OUTPUT)
			Log.d(TAG, "getResult()="+result);
		
		return null;
	}
	
	/**
	 * Encodes the text as UTF-8 form data, so "a b" becomes "a+b", and sends title as the type
	 * parameter. Returns true when the request left state other than STATE_ERR, which after
	 * sendRequestToMoakey means STATE_DONE with a non-empty reply.
	 */
	public boolean openNaverAPI(String text, int title)
	{
    	try {
			String queryStr = URLEncoder.encode(text, "utf-8");
			String uri = String.format("%s?q=%s&type=%d", mMoakeyAddrForNaver, queryStr, title);
			
			if(LOG_OUTPUT)
				Log.d(TAG, "Naver encyc uri="+uri);

			sendRequestToMoakey(uri);
			
			if(STATE_ERR!=state)
				return true;
			
		} catch (UnsupportedEncodingException e) {
			if(LOG_OUTPUT)
				Log.d(TAG, "naverEncyc UnsupportedEncodingException="+e.getMessage());
		} catch(Exception e){
			if(LOG_OUTPUT)
				Log.d(TAG, "naverEncyc Exception="+e.getMessage());
		}
    	
		return false;
	}
	
	/**
	 * Follows the same flow as openNaverAPI but sends a target parameter. targetLang is inserted
	 * without encoding, so it should already be a plain code such as "en", as returned by
	 * parseTargetLang.
	 */
	public boolean translate(String text, String targetLang)
	{
    	try {
			String queryStr = URLEncoder.encode(text, "utf-8");
			String uri = String.format("%s?q=%s&target=%s", mMoakeyAddrForNaverTranslate, queryStr, targetLang);
			if(LOG_OUTPUT)
				Log.d(TAG, "translate type1 uri="+uri);

			sendRequestToMoakey(uri);
			
			if(STATE_ERR!=state)
				return true;
    	}
    	catch(Exception e){
			if(LOG_OUTPUT)
				Log.d(TAG, "translate type1="+e.getMessage());
    	}
    		
    	return false;
	}
	
	/**
	 * Expects an object whose "data" array holds at least one object with a "reply" string:
	 * {"data":[{"reply":"hi"}]} yields "hi", and only element 0 is read. A missing key, a wrong
	 * type or an empty array throws JSONException, which sets STATE_ERR and returns null.
	 */
	private String parseMoakeyJSON(String resultJSON)
	{
		try {
			JSONObject jsonResult = new JSONObject(resultJSON);
			JSONArray dataArr = jsonResult.getJSONArray("data");
			JSONObject dataObj = dataArr.getJSONObject(0);
			String result = dataObj.getString("reply");
			
			if(LOG_OUTPUT)
				Log.d(TAG, "parseMoakeyJSON="+dataObj.getString("reply"));

			return result;

		} catch (JSONException e) {
			state=STATE_ERR;
			if(LOG_OUTPUT)
				Log.d(TAG, "JSONException="+e.getMessage());
		}
		
		return null;
	}
	
	/**
	 * Reads data.translations[0].translatedText and URL-decodes it, so a "+" becomes a space and
	 * percent escapes become UTF-8 characters. Any parse or decoding failure sets STATE_ERR and
	 * returns null.
	 */
	private String parseGoogleJSON(String resultJSON)
	{
		try {
			JSONObject jsonResult = new JSONObject(resultJSON);

			JSONObject dataObj = jsonResult.getJSONObject("data");
	        JSONArray translations  = dataObj.getJSONArray("translations");
	        
	        if(LOG_OUTPUT)
				Log.d(TAG, "translations="+translations.get(0).toString());

	        JSONObject translationsObj = translations.getJSONObject(0);
	        
	        String transText = translationsObj.getString("translatedText");
	        
	    	//trans text decoding
	    	transText = URLDecoder.decode(transText, "UTF-8");
	    	
	    	return transText;
		} catch (JSONException e) {
			state=STATE_ERR;
			if(LOG_OUTPUT)
				Log.d(TAG, "JSONException="+e.getMessage());
		}catch(UnsupportedEncodingException e){
			state=STATE_ERR;
			if(LOG_OUTPUT)
				Log.d(TAG, "JSONException="+e.getMessage());
		}
		
		return null;
	}
	
	/**
	 * Performs one blocking GET with 60 second connect and read timeouts. A 200 status with a
	 * non-empty parsed reply sets STATE_DONE and stores the reply in result. Any other status, a
	 * null status line, an empty or malformed body, or any exception sets STATE_ERR.
	 */
	private void sendRequestToMoakey(String uri){
		BasicHttpParams param = new BasicHttpParams();
		String msg = "";
		DefaultHttpClient httpclient = null;
		try{
			httpclient = new DefaultHttpClient(param);
			 
			BasicHttpContext localContext = new BasicHttpContext();
		    HttpResponse response=null;
	    	
	    	HttpConnectionParams.setConnectionTimeout(httpclient.getParams(), 60000);
	    	HttpConnectionParams.setSoTimeout(httpclient.getParams(), 60000);
	    	
	    	HttpGet httpGet = new HttpGet(uri);
            httpGet.addHeader("User-Agent", "Android");
            httpGet.addHeader("Accept", "text/plain");
            
            response = httpclient.execute(httpGet, localContext);
	    	StatusLine stat = response.getStatusLine();
	    	
			HttpEntity entity = response.getEntity();
	        if (entity != null) {
	           // The body is read as UTF-8. With no entity, msg stays empty, which fails JSON
	           // parsing and ends in STATE_ERR.
	           msg = EntityUtils.toString(entity, "utf-8");
	           if(LOG_OUTPUT)
	        		   Log.d(TAG, ""+msg);
	        }

			if(LOG_OUTPUT){
	        	Header[] responseHeader = response.getAllHeaders();
	        	Log.d(TAG, "Upload response data >>>>>>>>>>>>>>");
	        	for (int i = 0; i < responseHeader.length; i++) {
	        		Log.d(TAG, "Header: Name=[" + responseHeader[i].getName()
	        				+ "] Val=[" + responseHeader[i].getValue() +"]");
	           }
	        }

			if(null!=stat){
				if(LOG_OUTPUT)
					Log.d(TAG, "Response Status=" + stat.toString()+" Code="+stat.getStatusCode());
	    		if(200==stat.getStatusCode()){
	    			result = parseMoakeyJSON(msg);
	    			
	    			// Both checks are needed, because null comes from a parse failure and an empty
	    			// reply also counts as a failure.
	    			if(null!=result && result.length()>=1)
	    				state=STATE_DONE;
	    			else
	    				state=STATE_ERR;
	    		}
	    		else
	    			state=STATE_ERR;
	    	}
	    	else{
	    		if(LOG_OUTPUT)
	    			Log.d(TAG, "Response Status is null!");
	    	
	    			state=STATE_ERR;
	    	}
		}catch (Exception e) {
			if(LOG_OUTPUT)
				Log.d(TAG, "Exception="+e.getMessage());

			state=STATE_ERR;
		}finally{
			// Shutting down the connection manager releases the client's connections whether the
			// request succeeded or threw. The null check covers a failure inside the client
			// constructor.
			if(null!=httpclient)
				httpclient.getConnectionManager().shutdown();
		}
	 }

	/**
	 * Uses the same request flow as sendRequestToMoakey, but with 15 second timeouts and the
	 * nested translation format read by parseGoogleJSON. A 200 status sets STATE_DONE after
	 * parsing.
	 */
	private void sendRequestToGoogle(String uri){
		BasicHttpParams param = new BasicHttpParams();
		String msg = "";
		try{
			DefaultHttpClient httpclient = new DefaultHttpClient(param);
			
			BasicHttpContext localContext = new BasicHttpContext();
		    HttpResponse response=null;
	    	
	    	HttpConnectionParams.setConnectionTimeout(httpclient.getParams(), 15000);
	    	HttpConnectionParams.setSoTimeout(httpclient.getParams(), 15000);
	    	
	    	HttpGet httpGet = new HttpGet(uri);
            httpGet.addHeader("User-Agent", "Android");
            httpGet.addHeader("Accept", "text/plain");
            
            response = httpclient.execute(httpGet, localContext);
	    	StatusLine stat = response.getStatusLine();
	    	
			HttpEntity entity = response.getEntity();
	        if (entity != null) {
	           msg = EntityUtils.toString(entity, "utf-8");
	           if(LOG_OUTPUT)
	        	   Log.d(TAG, ""+msg);
	        }

			if(LOG_OUTPUT){
	        	Header[] responseHeader = response.getAllHeaders();
	        	Log.d(TAG, "Upload response data >>>>>>>>>>>>>>");
	        	for (int i = 0; i < responseHeader.length; i++) {
	        		Log.d(TAG, "Header: Name=[" + responseHeader[i].getName()
	        				+ "] Val=[" + responseHeader[i].getValue() +"]");
	           }
	        }
			
			if(null!=stat){
				if(LOG_OUTPUT)
					Log.d(TAG, "Response Status=" + stat.toString()+" Code="+stat.getStatusCode());
				
	    		if(200==stat.getStatusCode()){
	    			result = parseGoogleJSON(msg);
	    			state=STATE_DONE;
	    		}
	    		else
	    			state=STATE_ERR;
	    	}
	    	else{
	    		if(LOG_OUTPUT)
	    			Log.d(TAG, "Response Status is null!");
	    		
	    			state=STATE_ERR;
	    	}
		}catch (Exception e) {
			if(LOG_OUTPUT)
				Log.d(TAG, "Exception="+e.getMessage());
			
			state=STATE_ERR;
		}
	 }
	
	/**
	 * True only for non-null text that holds at least one character outside the pattern's set of
	 * digits, whitespace and listed punctuation. For example, "12 !" and the empty string give
	 * false, while "a1" gives true.
	 */
	public static boolean checkText(String text){
		return (null!=text && !text.matches("^[0-9~!@\\#$%^&*\\()\\-=+_'\\\";:,[|]<>\\s]*$"));
	}
	
	/**
	 * Checks keyword pairs in a fixed order and returns the code of the first match, so text
	 * matching two entries gets the earlier one; the "en" keywords win over the "ko" ones. The
	 * "id" check must come before "hi" because the "hi" keyword is contained in the "id" one. text
	 * must not be null.
	 */
	public static String parseTargetLang(String text){
		
	    if(text.contains("영어")||text.contains("영문"))
	      return "en";
	    if(text.contains("한글")||text.contains("한국"))
	      return "ko";
	    if(text.contains("대만")||text.contains("번체"))
	      return "zh-TW";
	    if(text.contains("중국")||text.contains("간체"))
	      return "zh-CN";
	    if(text.contains("불어")||text.contains("프랑스"))
	      return "fr";
	    if(text.contains("독어")||text.contains("독일"))
	      return "de";
	    if(text.contains("일어")||text.contains("일본"))
	      return "ja";
	    if(text.contains("스페인") || text.contains("스패니시"))
	      return "es";
	    if(text.contains("네덜란드") || text.contains("네델란드"))
	      return "nl";
	    if(text.contains("이탈리아") || text.contains("이태리"))
	      return "it";
	    if(text.contains("러시아"))
	      return "ru";
	    if(text.contains("폴란드"))
	      return "pl";
	    if(text.contains("타이") || text.contains("태국"))
	      return "th";
	    if(text.contains("인도네시아"))
	      return "id";
	    if(text.contains("힌디") || text.contains("인도"))
	      return "hi";
	    
	    // Falls back to the shared filter's language list and returns the code at the same index
	    // in LANGUAGE_CODES, which must have an entry for every index of this list. If nothing
	    // matches, the method returns null.
	    String[] array = MoASmartFilter.getInstance().getLanguageList();
	    for(int i=0; i<array.length; i++){
			if(text.contains(array[i]))
		      return MoASmartFilter.LANGUAGE_CODES[i];
		}
		
		return null;
	}
}

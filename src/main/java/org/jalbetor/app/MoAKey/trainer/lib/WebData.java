/*
 * Fetches text pages and uploads score data over HTTP. getText reads the Parameter's URL as EUC-KR
 * through getHtml. sendHttpPostData(params, context) checks the DataHelper upload setting and the
 * network, then builds a one-shot worker with initThread and starts it. The worker POSTs the form
 * fields and reports its outcome through DataHelper.setReportState, and stopSendData can interrupt
 * it. The no-argument sendHttpPostData posts the Parameter's body on the calling thread, and
 * getJSONData unwraps a JSON reply.
 */
package org.jalbetor.app.MoAKey.trainer.lib;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.jalbetor.app.MoAKey.trainer.DataHelper;

public class WebData {

	/**
	 * Source of the URL and the POST body; only the Parameter constructor sets it, so getText and
	 * the no-argument sendHttpPostData need an instance built that way.
	 */
	private Parameter m_parameter;
	/**
	 * Created by GetInstance with the empty constructor, so it has no Parameter, and no params
	 * until sendHttpPostData(params, context) stores them.
	 */
	private static WebData instance = null;
	/**
	 * Gates every Log call; while false nothing is logged and the response entity is never read.
	 */
	private static boolean LOG_OUTPUT = false;
	private List<NameValuePair> m_params;
	
	private Thread m_thread_upload = null;
	
	public WebData() {
		
	}
	
	public WebData(List<NameValuePair> params) {
		m_params = params;
	}
	
	public WebData(Parameter parameter) {
		m_parameter = parameter;
	}
	
	public static WebData GetInstance() {
		if(instance == null) {
			instance = new WebData();
		}
		return instance;
	}
	
	public Parameter getParameter() {
		return m_parameter;
	}
	
	/**
	 * Appends lines without their line breaks, so a page "a\nb" comes back as "ab"; the reader is
	 * closed even when reading fails.
	 */
	public StringBuilder getHtml(String link, String encode) throws Exception {
		StringBuilder urlSB = new StringBuilder();
		URL url = new URL(link);
		
		url.openConnection();
		BufferedReader br = new BufferedReader(new InputStreamReader(url.openStream(), encode));
		String tmp = "";
		
		try {
			while ((tmp = br.readLine()) != null) {
				urlSB.append(tmp);
			}
		} finally {
			br.close();
		}
		return urlSB;
	}
	
	public String getText() throws Exception { 
		StringBuilder urlSB = null;
		String link = m_parameter.getURL(); 
		String convertedValue;
		urlSB = getHtml(link, "euc-kr");
		convertedValue=urlSB.toString();
		return convertedValue;
	}
	
	/**
	 * True only when a ConnectivityManager exists, it reports an active network, and that network
	 * says it is available; any missing piece gives false.
	 */
	public boolean isNetworkAvailable(Context context){ 
        ConnectivityManager connectivity = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE); 
        if (connectivity == null) 
            return false; 
          else{ 
        	  NetworkInfo i = connectivity.getActiveNetworkInfo();
        	  if(i == null)
        		  return false;
        	  
        	  return i.isAvailable();
          }
    }
	
	/**
	 * Nothing is sent while the score-upload setting is off; otherwise the report state becomes 1
	 * and the worker starts, or it becomes -1 at once when no network is available.
	 */
	public void sendHttpPostData(List<NameValuePair> params, Context context) {
		
		if( !DataHelper.GetInstance().getScoreUpload(context) )
			return;
		
		m_params = params;
		
		// Built before the network check so the thread captures the params just stored in
		// m_params.
		initThread(context);
		if( isNetworkAvailable(context) ) {
			DataHelper.GetInstance().setReportState(1);
			m_thread_upload.start();
		} else {
			if(LOG_OUTPUT) Log.d("webdata", "Network is not Available");
			
			DataHelper.GetInstance().setReportState(-1);
		}
	}
	
	private void initThread(final Context context) {
		
		// Copied into a final local so this thread keeps its list even if a later call replaces
		// m_params.
		final List<NameValuePair> params = m_params;
		m_thread_upload = new Thread() {
			public void run() {
				// Thirty seconds, used for both the connect timeout and the socket read timeout.
				int HttpTimeOut = 30000;
				BasicHttpParams my_httpParams = new BasicHttpParams(); 
				
				DataHelper.GetInstance().setReportState(1);
				BasicHttpContext localContext = null;
				DefaultHttpClient httpclient = null;
				try {
					httpclient = new DefaultHttpClient(my_httpParams);
					localContext = new BasicHttpContext();
					HttpConnectionParams.setConnectionTimeout(httpclient.getParams(), HttpTimeOut);
					HttpConnectionParams.setSoTimeout(httpclient.getParams(), HttpTimeOut); 
					
					HttpPost httppost = new HttpPost("http://scores.example/trainer/interface.php");
					httppost.addHeader("User-Agent", "Android");
					httppost.addHeader("Connection", "close");
					httppost.addHeader("Accept", "text/plain");
					httppost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
					
					// Execute HTTP Post Request 
					HttpResponse response = httpclient.execute(httppost, localContext);
					
					StatusLine stat = response.getStatusLine();
					HttpEntity entity = response.getEntity();
					
					// The body is read only when logging is on; the shutdown in finally releases
					// the connection either way.
					if (entity != null ) {
						if(LOG_OUTPUT) Log.d("webdata", EntityUtils.toString(entity));
					}
					
					if(LOG_OUTPUT) {
						Header[] headers = response.getAllHeaders();
						Log.d("webdata", "Upload response data >>>>>>>>>>>>>>");
						for(int i=0;i<headers.length;i++) {
							Log.d("webdata", "Header: Name=["+headers[i].getName()+"] Val=["+headers[i].getValue()+"]" );
						}
					}
	
					if( stat!=null) {
						if(LOG_OUTPUT) Log.d("webdata", "Response Status=" + stat.toString() + " Code="+stat.getStatusCode());
						
						// Only status 200 counts as success: checkUploadSuccess runs first, then
						// state 0; any other code, a missing status line or any exception sets -1.
						if( stat.getStatusCode() == 200) {
							DataHelper.GetInstance().checkUploadSuccess(context);
							DataHelper.GetInstance().setReportState(0);
						} else {
							DataHelper.GetInstance().setReportState(-1);
						}
					} else {
						if(LOG_OUTPUT) Log.d("webdata", "Response Status is null!");
						DataHelper.GetInstance().setReportState(-1);
					}
				} catch (Exception e) {
					if(LOG_OUTPUT) Log.d("webdata", "Exception=" + e.getMessage());
					DataHelper.GetInstance().setReportState(-1);
				} finally {
					if (httpclient != null) httpclient.getConnectionManager().shutdown();
				}
			}
		};
	}
	
	/**
	 * Interrupts only a worker that is still running; one not yet started or already finished is
	 * left alone.
	 */
	public void stopSendData() {
		if( m_thread_upload != null && m_thread_upload.isAlive() ) {
			m_thread_upload.interrupt();
		}
	}
	
	/**
	 * Writes the Parameter's body as EUC-KR and reads the reply into a string used only for
	 * logging; URL and I/O failures are swallowed.
	 */
	public void sendHttpPostData() {

        try {
        
            if (LOG_OUTPUT) Log.v("TEST:", "sendHttpPostData start");


            URL url = new URL("http://scores.example/trainer/interface.php");
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            PrintWriter writer = null;
            BufferedReader reader = null;
            try {
    		con.setDefaultUseCaches(false);
    		con.setDoInput(true);
    		con.setDoOutput(true);
    		con.setRequestMethod("POST");   
    		 
            StringBuffer req = m_parameter.getPostParameter();
            if (LOG_OUTPUT) Log.v("TEST:", "Buffer >>> " + req.toString());
            if (LOG_OUTPUT) Log.v("TEST:", "Buffer Length >>> " + req.length());

            OutputStreamWriter request = new OutputStreamWriter(con.getOutputStream(), "EUC-KR");

            writer = new PrintWriter(request);
            writer.write(req.toString());
            writer.flush();

           InputStreamReader tmp = new InputStreamReader(con.getInputStream(), "EUC-KR");
           reader = new BufferedReader(tmp);
           StringBuilder builder = new StringBuilder();
           String str;
           while ((str = reader.readLine()) != null) {
               builder.append(str + "\n");
           }
            if (LOG_OUTPUT) Log.d("TEST:", "Response=" + builder.toString() );
            if (LOG_OUTPUT) Log.v("TEST:", "sendHttpPostData end");
            } finally {
                if (writer != null) writer.close();
                try {
                    if (reader != null) reader.close();
                } finally {
                    con.disconnect();
                }
            }
            
        } catch (MalformedURLException e) {
        	if (LOG_OUTPUT) Log.v("TEST:", "MalformedURLException");
		} catch (IOException e) {
        	if (LOG_OUTPUT) Log.v("TEST:", "IOException:"+e.getMessage());
		}
	}
	
	/**
	 * Expects {"responseData": {"results": [...]}}; a missing key throws JSONException and a value
	 * of another type throws ClassCastException.
	 */
	public JSONArray getJSONData(String responseData) throws Exception {
	    JSONObject jsonObj = new JSONObject(responseData);

	    jsonObj = (JSONObject) jsonObj.get("responseData");
	    return (JSONArray) jsonObj.get("results");
	}
}

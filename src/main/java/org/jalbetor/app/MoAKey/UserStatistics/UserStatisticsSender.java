/*
 * Posts usage data to a statistics server on background threads. send encrypts the JSON text from
 * UserStatisticsLog with a DESede WebSecu and posts it as form field "data". sendUserDisagreed
 * posts only the user ID as "uid" to a second endpoint. Both check for an active network, fill
 * mParams, then start a pre-built thread that reads them. On HTTP 200 either thread calls reset on
 * the shared logger.
 */
package org.jalbetor.app.MoAKey.UserStatistics;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.jalbetor.app.MoAKey.MoAKey;
import org.jalbetor.app.MoAKey.trainer.lib.WebSecu;

public class UserStatisticsSender {
    private static final String SERVER_AGREE_ADDRESS = ("http://statistics.example/trainer/statistics/server.php");		    
    private static final String SERVER_DISAGREE_ADDRESS = ("http://statistics.example/trainer/statistics/server_disagree.php"); 
	/**
	 * Taken at construction, so building a sender also creates and initializes the log singleton
	 * if it does not exist yet.
	 */
	private UserStatisticsLog mLogger = UserStatisticsLog.getInstance();
	private static boolean	LOG_OUTPUT;
	private static String TAG = "webdata";
	/**
	 * Written just before a thread starts; Thread.start makes these writes visible to that thread.
	 */
	private List<NameValuePair> mParams = null;
	
	/**
	 * False when there is no connectivity manager or no active network; otherwise the active
	 * network's isAvailable decides.
	 */
	private 	boolean isNetworkAvailable() {  
	 	ConnectivityManager connectivity = (ConnectivityManager) MoAKey.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);  
		if (connectivity == null) {  
		    return false;  
		}else  {
			NetworkInfo info = connectivity.getActiveNetworkInfo();  
			if (info != null) {  
				return info.isAvailable();  			    
	        }   
		}
		return false;
	}
	
	/**
	 * A Thread object can be started only once, so each sender handles one request; the log builds
	 * a new sender per upload. Nothing happens offline or with a null ID.
	 */
	public void sendUserDisagreed(String userID) {
		if((isNetworkAvailable() == true) && (userID != null)) {
			mParams = new ArrayList<NameValuePair>();
			mParams.add(new BasicNameValuePair("uid", userID));
			mDisAgreeSendThread.start();		    
		}
	}
	
	/**
	 * Any exception from encryption or from starting the thread is caught and ignored, so the
	 * counters stay as they are for a later upload.
	 */
	public void send(String logJSON) {
		if(LOG_OUTPUT) {
			Log.d(TAG, "Send() start : NETWORK state = " + isNetworkAvailable());
			Log.d(TAG, "LOG = " + logJSON);
			Log.d(TAG, "----------------------------");
		}
		if(isNetworkAvailable() == true) {
			try {
				WebSecu security = new WebSecu("DESede");
				String sendData = security.getEnc_DES(logJSON);
				if(LOG_OUTPUT) {
					Log.d(TAG, "Encoded=" + sendData);
				}
				
				mParams = new ArrayList<NameValuePair>();
				mParams.add(new BasicNameValuePair("data", sendData));
				mSendThread.start();		    
			} catch (Exception e) {
			} 
		}
	}

	// uploads the encrypted statistics
	private Thread mSendThread = new Thread() {
		// Connect and read timeouts are 15 seconds each; the finally block shuts the connection
		// manager down whether the post succeeds or throws.
		@Override
		public void run() {
			
			// server setting
		  	HttpParams httpParams = new BasicHttpParams();
	        HttpResponse response;
		    DefaultHttpClient client = new DefaultHttpClient(httpParams);
		    try {
		        HttpContext localContext = new BasicHttpContext();
		        HttpConnectionParams.setConnectionTimeout(client.getParams(), 15000);
			    HttpConnectionParams.setSoTimeout(client.getParams(), 15000);
			    HttpPost post = new HttpPost(SERVER_AGREE_ADDRESS);

			    post.addHeader("User-Agent", "Android");
			    post.addHeader("Connection", "close");
			    post.addHeader("Accept", "text/plain");
			    UrlEncodedFormEntity entity = new UrlEncodedFormEntity(mParams, "UTF-8");
		        post.setEntity(entity);

		        response = client.execute(post, localContext);
		        
		        StatusLine line = response.getStatusLine();
		        HttpEntity resEntity = response.getEntity();				        
		        // The response body is read only when logging is on.
		        if(resEntity != null) {
		        	if(LOG_OUTPUT) {
			        	Log.d(TAG, "RESULT=" + EntityUtils.toString(resEntity, "UTF-8"));		        		
		        	}
		        }
		        
		        if(LOG_OUTPUT) {
			        Header[] headers = response.getAllHeaders();
			        
			        Log.d(TAG, "Upload response data >>>>>>>>>>>>>>");
			        for(int i=0; i<headers.length; i++) {
			        	Log.d(TAG, "Header: Name=[" + headers[i].getName() + "] Val=[" + headers[i].getValue() + "]");
			        }
		        }
		        if(line != null) {
		        	if(LOG_OUTPUT) {
		        		Log.d(TAG, "Response Status=" + line.toString() + " Code=" + line.getStatusCode());	
		        	}
		        	// Only status 200 clears the logger; any other status or an exception keeps
		        	// the counts for a later upload.
		        	if(line.getStatusCode() == 200) {
		    			mLogger.reset();	
		        	}
		        } else {
		        	if(LOG_OUTPUT) {
		        		Log.d(TAG, "Response Status is null!");
		        	}	
		        }
	        } catch (Exception e) {
	        	if(LOG_OUTPUT) {
	        		Log.d(TAG, "Exception=" + e.getMessage());
	        	}
	        } finally {
	        	client.getConnectionManager().shutdown();
	        }
		}
	};
	
	/**
	 * Same request flow as mSendThread, with 10-second timeouts and the disagree endpoint; a 200
	 * here also resets the logger and discards the counts gathered so far.
	 */
	private Thread mDisAgreeSendThread = new Thread() {
		@Override
		public void run() {
			
			// server setting
		  	HttpParams httpParams = new BasicHttpParams();
	        HttpResponse response;
		    DefaultHttpClient client = new DefaultHttpClient(httpParams);
		    try {
		        HttpContext localContext = new BasicHttpContext();
		        HttpConnectionParams.setConnectionTimeout(client.getParams(), 10000);
			    HttpConnectionParams.setSoTimeout(client.getParams(), 10000);
			    HttpPost post = new HttpPost(SERVER_DISAGREE_ADDRESS);

			    post.addHeader("User-Agent", "Android");
			    post.addHeader("Connection", "close");
			    post.addHeader("Accept", "text/plain");
			    UrlEncodedFormEntity entity = new UrlEncodedFormEntity(mParams, "UTF-8");
		        post.setEntity(entity);

		        response = client.execute(post, localContext);
		        
		        StatusLine line = response.getStatusLine();
		        HttpEntity resEntity = response.getEntity();				        
		        if(resEntity != null) {
		        	if(LOG_OUTPUT) {
			        	Log.d(TAG, "RESULT=" + EntityUtils.toString(resEntity, "UTF-8"));		        		
		        	}
		        }
		        
		        if(LOG_OUTPUT) {
			        Header[] headers = response.getAllHeaders();
			        
			        Log.d(TAG, "Upload response data >>>>>>>>>>>>>>");
			        for(int i=0; i<headers.length; i++) {
			        	Log.d(TAG, "Header: Name=[" + headers[i].getName() + "] Val=[" + headers[i].getValue() + "]");
			        }
		        }
		        if(line != null) {
		        	if(LOG_OUTPUT) {
		        		Log.d(TAG, "Response Status=" + line.toString() + " Code=" + line.getStatusCode());	
		        	}
		        	if(line.getStatusCode() == 200) {
		    			mLogger.reset();	
		        	}
		        } else {
		        	if(LOG_OUTPUT) {
		        		Log.d(TAG, "Response Status is null!");
		        	}	
		        }
	        } catch (Exception e) {
	        	if(LOG_OUTPUT) {
	        		Log.d(TAG, "Exception=" + e.getMessage());
	        	}
	        } finally {
	        	client.getConnectionManager().shutdown();
	        }
		}
	};
}

/*
 * Keeps per-feature usage counters in static fields, saves them encrypted in the default shared
 * preferences, and hands them to UserStatisticsSender for upload. getInstance builds the single
 * instance, and initialize derives a user ID there and decides whether the device is available.
 * getJSON and uploadToServer go ahead only when that flag and setEnabled(true) both hold. Callers
 * bump counters and call setDirty, then save writes the encrypted JSON. load merges a saved copy
 * back by keeping the larger of each stored and in-memory count, then removes it. A confirmed
 * upload calls reset, which zeroes the counters and clears the saved copy.
 */
package org.jalbetor.app.MoAKey.UserStatistics;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;
import org.jalbetor.app.MoAKey.MoAKey;
import org.jalbetor.app.MoAKey.trainer.lib.WebSecu;

public class UserStatisticsLog {
	/**
	 * Preference key for the encrypted JSON snapshot in the default shared preferences; clearPref
	 * removes it after each load and in reset.
	 */
	private static final String	PREF_LOG_SAVE		= "moa_log";
	private static UserStatisticsLog mInstance		= null;
	private static MoAKey mService					= null;
	/**
	 * Set by setDirty and cleared by save and reset; save writes nothing while it is false.
	 */
	private static boolean mIsUpdated				= false;
	/**
	 * Written as "v" by getJSON; load throws away any snapshot whose "v" is not 1.
	 */
	private final static int VERSION				= 1;
	/**
	 * Used both as the name of a separate private preferences file and as the key inside it for
	 * the generated UUID.
	 */
	private static final String PREF_USER_ID		= "moa_user_id";
	/**
	 * isAvailable needs both flags. mIsAvailable comes from initialize or setDeviceavailability,
	 * and mPolicyAgree only from setEnabled. mPolicyAgree starts false, so nothing uploads until
	 * it is enabled.
	 */
	private boolean mIsAvailable					= false;
	private boolean mPolicyAgree					= false;
	
	// data variable
	public static int mSettingCount					= 0;
	public static int mLauncherCount				= 0;
	public static int mAppByLauncherCount			= 0;
	public static int mURLShortCutCount				= 0;
	public static int mSmartButtonCount				= 0;
	public static int mSkinChangeCount				= 0;
	public static int mUserSenCount					= 0;
	public static int mEasySignCount				= 0;
	public static int mResizerCount					= 0;
	public static int mVoiceCount					= 0;
	public static int mHandWriteCount				= 0;
	public static int mOCRCount						= 0;
	public static int mBarcodeCount					= 0;
	public static int mMemoCount					= 0;
	/**
	 * These four hold modes or types rather than counts: getJSON sends them, but isLogEmpty, load
	 * and reset never touch them.
	 */
	public static int mUsePopupMode					= 0;
	public static int mPredictionType				= 0;
	public static int mMoakeyType					= 0;
	public static int mSkinType						= 0;
	/**
	 * Set by initialize, directly or through generateID; sent as "id" and used alone by
	 * uploadDisagreeToServer.
	 */
	public static String mUserID					= null;
	private static String TAG = "webdata";
	private static boolean LOG_OUTPUT;

	/**
	 * mService is assigned before initialize runs because initialize reads telephony data through
	 * it; if the service instance is null, the log stays unavailable and save, load and clearPref
	 * do nothing.
	 */
	public static UserStatisticsLog getInstance() {
		if(mInstance == null) {
			mService = MoAKey.getInstance();	
			mInstance = new UserStatisticsLog();
			mInstance.initialize();
		}
		return mInstance;
	}
	
	public boolean isAvailable() {
		return(mIsAvailable & mPolicyAgree);
	}
	
	public void setEnabled( boolean enable ) {
		mPolicyAgree = enable;
	}
	
	/**
	 * getJSON returns null when unavailable or on a JSON error, and the null check then skips the
	 * send; the sender runs its own thread, so this returns before the upload finishes.
	 */
	public void uploadToServer() {
		if(LOG_OUTPUT) {
			Log.d(TAG,"uploadToServer()");
		}
		if(isAvailable()) {
			UserStatisticsSender sender = new UserStatisticsSender();
			String json = getJSON();

			if(json != null)
				sender.send(json);			
		}
	}
	
	/**
	 * Unlike uploadToServer this skips isAvailable, so it still runs after setEnabled(false); only
	 * the user ID is sent.
	 */
	public void uploadDisagreeToServer() {
		if(mUserID != null) {
			UserStatisticsSender sender = new UserStatisticsSender();
			sender.sendUserDisagreed(mUserID);	
		}
	}
		
	/**
	 * Checks only the fourteen usage counters; the four mode fields are ignored, so a log holding
	 * only modes counts as empty.
	 */
	public boolean isLogEmpty() {
		return (mSettingCount		== 0 &&
				mLauncherCount		== 0 &&
				mAppByLauncherCount	== 0 &&
				mURLShortCutCount	== 0 &&
				mSmartButtonCount	== 0 &&
				mSkinChangeCount	== 0 &&
				mUserSenCount		== 0 &&
				mEasySignCount		== 0 &&
				mResizerCount		== 0 &&
				mVoiceCount			== 0 &&
				mHandWriteCount		== 0 &&
				mOCRCount			== 0 &&
				mBarcodeCount		== 0 &&
				mMemoCount			== 0 );
	}
	
	/**
	 * Putting null for a key in a SharedPreferences editor removes that key; apply on API 9 and
	 * later writes asynchronously, while commit on older releases blocks.
	 */
	private void clearPref() {
		if (mService != null) {
			SharedPreferences appSp = PreferenceManager.getDefaultSharedPreferences(mService);
			SharedPreferences.Editor editor = appSp.edit();
			
			editor.putString(PREF_LOG_SAVE, null);
			if (android.os.Build.VERSION.SDK_INT >= 9) {
				editor.apply();
			} else {
				editor.commit();
			}
		}		
	}

	/**
	 * Skips when every counter is zero or nothing changed since the last save or reset. The dirty
	 * flag is cleared only when mService exists, so a save without a service is retried on the
	 * next call.
	 */
	public void save() {
		if(!isLogEmpty() && mIsUpdated == true) {
			String json = getJSON();
			if(LOG_OUTPUT) {
				Log.d(TAG,"SAVE() = " + json);
			}
			if(mService != null) {
				WebSecu security = new WebSecu("DESede");
				String encJSON = security.getEnc_DES(json);
				SharedPreferences appSp = PreferenceManager.getDefaultSharedPreferences(mService);
				SharedPreferences.Editor editor = appSp.edit();
				
				editor.putString(PREF_LOG_SAVE, encJSON);
				if (android.os.Build.VERSION.SDK_INT >= 9) {
					editor.apply();
				} else {
					editor.commit();
				}

				mIsUpdated = false;
			}
		}
	}
	
	/**
	 * Merges rather than overwrites. Stored setting 5 with 2 in memory gives 5, while stored 1
	 * with 3 in memory keeps 3.
	 */
	public void load() {
		if (mService != null) {
			String encrypLocalStat = PreferenceManager.getDefaultSharedPreferences(mService).getString(PREF_LOG_SAVE, null);
			if (encrypLocalStat != null) {
				WebSecu secu = new WebSecu("DESede");
				String jsonLocalStat = secu.getDec_DES(encrypLocalStat);
				JSONObject logJSON = null;
				
				try {
					logJSON = new JSONObject(jsonLocalStat);
					if(LOG_OUTPUT) {
						Log.d(TAG,"LOAD LENGTH=" + logJSON.length());
					}					
					int loadCount, version;
					// optInt gives 0 when "v" is absent, which also fails the version check below.
					version = logJSON.optInt("v");
					
					// reset removes the stored snapshot itself, so the early return does not need
					// clearPref.
					if(1 != version) {
						reset();
						return;
					}
					
					// getInt, unlike the optInt reads that follow, throws when "setting" is
					// missing and sends control to reset; missing later keys read as 0 and leave
					// their counters unchanged.
					loadCount = logJSON.getInt("setting");
					if(loadCount > mSettingCount) {
						mSettingCount = loadCount;
					}

					loadCount = logJSON.optInt("lc");
					if(loadCount > mLauncherCount) {
						mLauncherCount = loadCount;
					}
						
					loadCount = logJSON.optInt("alc");
					if(loadCount > mAppByLauncherCount) {
						mAppByLauncherCount = loadCount;
					}

					loadCount = logJSON.optInt("url");
					if(loadCount > mURLShortCutCount) {
						mURLShortCutCount = loadCount;
					}
					loadCount = logJSON.optInt("smart");
					if(loadCount > mSmartButtonCount) {
						mSmartButtonCount = loadCount;
					}
					
					loadCount = logJSON.optInt("skin");
					if(loadCount > mSkinChangeCount) {
						mSkinChangeCount = loadCount;
					}
					
					loadCount = logJSON.optInt("usersen");
					if(loadCount > mUserSenCount) {
						mUserSenCount = loadCount;
					}

					loadCount = logJSON.optInt("easysign");
					if(loadCount > mEasySignCount) {
						mEasySignCount = loadCount;
					}	
					
					loadCount = logJSON.optInt("voice");
					if(loadCount > mVoiceCount) {
						mVoiceCount = loadCount;
					}
					
					loadCount = logJSON.optInt("resize");
					if(loadCount > mResizerCount) {
						mResizerCount = loadCount;
					}

					loadCount = logJSON.optInt("hand");
					if(loadCount > mHandWriteCount) {
						mHandWriteCount = loadCount;
					}
					
					loadCount = logJSON.optInt("ocr");
					if(loadCount > mOCRCount) {
						mOCRCount = loadCount;
					}

					loadCount = logJSON.optInt("barcode");
					if(loadCount > mBarcodeCount) {
						mBarcodeCount = loadCount;
					}
					
					loadCount = logJSON.optInt("memo");
					if(loadCount > mMemoCount) {
						mMemoCount = loadCount;
					}
					
				} catch (JSONException e) {
					// A snapshot that will not parse or lacks "setting" wipes the in-memory
					// counters too, not only the stored copy.
					reset();
				}
				// Removes the snapshot once merged so the same counts are not merged twice; until
				// the next save they live only in memory.
				clearPref();
			}
		}
	}
	
	/**
	 * Static so any code that bumps a counter can mark the log changed without the instance; save
	 * writes only after this.
	 */
	public static synchronized void setDirty()
	{
		mIsUpdated = true;
	}
	
	/**
	 * Reads a UUID from its own private preferences file, or creates one and stores it with a
	 * blocking commit, so the same ID survives restarts; mUserID caches it after the first call.
	 */
	private synchronized static String generateID( Context context )
	{
		if(mUserID == null)
		{
			SharedPreferences settings = context.getSharedPreferences( PREF_USER_ID, Context.MODE_PRIVATE );
			mUserID = settings.getString( PREF_USER_ID, null );
			if( mUserID == null )
			{
				mUserID = UUID.randomUUID().toString();
				SharedPreferences.Editor editor = settings.edit();
				editor.putString( PREF_USER_ID, mUserID );
				editor.commit();
			}
		}

		return mUserID;
	}

	/**
	 * Zeroes the fourteen counters and the dirty flag but keeps mUserID and the four mode fields;
	 * the timer call and snapshot removal run only when mService exists.
	 */
	public void reset() {
		if (mService != null) {
			mService.loggerResetTimer();
			clearPref();
		}
		mSettingCount 		= 0;
		mLauncherCount 		= 0;
		mAppByLauncherCount = 0;
		mURLShortCutCount	= 0;
		mSmartButtonCount	= 0;
		mSkinChangeCount	= 0;
		mUserSenCount		= 0;
		mEasySignCount		= 0;
		mResizerCount		= 0;
		mVoiceCount			= 0;
		mHandWriteCount		= 0;
		mOCRCount			= 0;
		mBarcodeCount		= 0;
		mMemoCount			= 0;
		mIsUpdated			= false;
	}
	
	/**
	 * Returns null unless isAvailable, so save and uploadToServer get nothing before both flags
	 * hold. Keys must match those load reads; "id" and the mode fields are written but never read
	 * back.
	 */
	private String getJSON() {
		if(isAvailable()) {
			JSONObject logJSON = new JSONObject();

			try {
				logJSON.put("v", VERSION);
				logJSON.put("id", mUserID);
				logJSON.put("setting", mSettingCount);
				logJSON.put("lc", mLauncherCount);
				logJSON.put("alc", mAppByLauncherCount);
				logJSON.put("url", mURLShortCutCount);
				logJSON.put("smart", mSmartButtonCount);
				logJSON.put("skin", mSkinChangeCount);
				logJSON.put("popup", mUsePopupMode);
				logJSON.put("moakey", mMoakeyType);
				logJSON.put("skintype", mSkinType);
				logJSON.put("usersen", mUserSenCount);
				logJSON.put("easysign", mEasySignCount);
				logJSON.put("voice", mVoiceCount);
				logJSON.put("resize", mResizerCount);
				logJSON.put("hand", mHandWriteCount);
				logJSON.put("ocr", mOCRCount);
				logJSON.put("barcode", mBarcodeCount);
				logJSON.put("memo", mMemoCount);
				logJSON.put("prediction", mPredictionType);
			} catch (JSONException e) {
				if(LOG_OUTPUT) {
					Log.d(TAG,"JSON error = " + e.getMessage());
				}
				return null;
			}
			return logJSON.toString();
		}
		return null;
	}
	
	public void setDeviceavailability(boolean flag) {
		 mIsAvailable = flag;
	}
	
	/**
	 * Uses the phone number, encrypted by a WebSecu built with the device ID, when both are
	 * readable; otherwise generateID. If mService or the telephony service is null, no ID is set
	 * and the device stays unavailable.
	 */
	private void initialize() {
		if((mService != null) && (mService.getSystemService(Context.TELEPHONY_SERVICE) != null)) {
			String number = ((TelephonyManager)mService.getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
			String deviceId = ((TelephonyManager)mService.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
			if((number != null) && (deviceId != null)) {
				WebSecu security = new WebSecu("DESede", deviceId);
				mUserID = security.getEnc_DES(number).trim();				
			}else {
				// if telephony manager doesn't work, use another setting
				mUserID = generateID(mService);
			}
			if(LOG_OUTPUT) {
				Log.d(TAG,"UserID=" + mUserID);
			}
			// An ID of zero or one character, such as an encrypted result trimmed to empty, leaves
			// mIsAvailable false.
			if((mUserID != null) && (mUserID.length() > 1)) {
				mIsAvailable = true;
			}
		}		
	}
	
}

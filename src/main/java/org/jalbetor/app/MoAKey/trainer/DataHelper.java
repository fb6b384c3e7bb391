/*
 * A process-wide singleton shared by the trainer screens holds the current test record, the upload
 * state and the training texts, and wraps the preferences that gate score upload and policy
 * consent. The speed and log setters fill the record and mark it not ready. setRecordDataReady
 * later derives the average, auth code, keyboard name, version, language and timestamp, and
 * saveRecordToLocalDb and the one-argument startScoreUpload call it first when needed.
 * saveRecordToLocalDb keeps the row id in the record so checkUploadFail and checkUploadSuccess can
 * update that row. Any later setter resets the id to -1, so those calls then do nothing. Uploads
 * post form pairs through WebData.
 */
package org.jalbetor.app.MoAKey.trainer;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.jalbetor.app.MoAKey.MoAKey;
import org.jalbetor.app.MoAKey.R;
import org.jalbetor.app.MoAKey.trainer.lib.LocalRecordInfo;
import org.jalbetor.app.MoAKey.trainer.lib.LocalRecordManager;
import org.jalbetor.app.MoAKey.trainer.lib.WebData;
import org.jalbetor.app.MoAKey.trainer.lib.WebSecu;

public class DataHelper {
	private Activity mainActivity = null;
	/**
	 * Screens register themselves here in onCreate and clear the slot in onDestroy.
	 */
	private Activity topActivity = null;

	private final String SCOREUPLOADSETTING_IN_INT = "scoreupload_int";
	public static final boolean LOG_OUTPUT = false;
	public static final boolean DEBUG_MODE = false;

	/**
	 * Created lazily by GetInstance; the private constructor keeps other code from making more
	 * instances.
	 */
	private static DataHelper instance = null;
	
	private int smsNumber = 0;
	private int paraNumber = 0;
	private int trainingNumber = 0;
	private String textSMS = "";
	private String textPara = "";
	private String textTraining = "";
	private String language = "KO";

	private LocalRecordInfo recInfo = null;
	/**
	 * Upload state used by the screens: 1 while sending (startScoreUpload then refuses to start
	 * again), 0 is treated as done by CurrentReportActivity's wait thread, and -1 follows a
	 * failure or an interrupted wait.
	 */
	private int reportUploadState = 0;

	/**
	 * True once setRecordDataReady has filled the derived fields for the current record values.
	 */
	private boolean isReadyToUpload = false;

	public static DataHelper GetInstance() {
		if ( instance == null )	instance = new DataHelper();
		return instance;
	}

	private DataHelper() {
		recInfo = new LocalRecordInfo();
	}

	public MoAKey.DEVICE_CATEGORY getDeviceCategory() {
		MoAKey.getInstance();
		return MoAKey.mCurrentDeviceCategory;
	}

	public void setMainActivity(Activity activity) {
		mainActivity = activity;
	}

	public Activity getMainActivity() {
		return mainActivity;
	}

	public void setTopActivity(Activity activity) {
		topActivity = activity;
	}

	public Activity getTopActivity() {
		return topActivity;
	}

	public int getSmsNumber() {
		return smsNumber;
	}

	public void setSmsNumber(int smsNumber) {
		this.smsNumber = smsNumber;
	}

	public void setTrainingNumber(int trainingNumber) {
		this.trainingNumber = trainingNumber;
	}
	public int getParaNumber() {
		return paraNumber;
	}
	public int getTrainingNumber() {
		return trainingNumber;
	}

	public void setParaNumber(int paraNumber) {
		this.paraNumber = paraNumber;
	}

	public void setTextSMS(String str) {
		textSMS = str;
	}

	public String getTextSMS() {
		return textSMS;
	}

	public void setTextPara(String str) {
		textPara = str;
	}
	public void setTextTraining(String str) {
		textTraining = str;
	}
	public String getTextPara() {
		return textPara;
	}
	public String getTextTraining() {
		return textTraining;
	}
	public void setLanguage(String str) {
		language = str;
	}
	
	public String getLanguage() {
		return language;
	}
	
	public void setSmsSpeed(String str) {
		recInfo.mSms = str;
		// A changed value invalidates the derived average and auth code and detaches the record
		// from its stored row.
		setRecordDataNotReady();
	}

	public void setParaSpeed(String str) {
		recInfo.mPara = str;
		setRecordDataNotReady();
	}

	public void setMissTyped(String str) {
		recInfo.mMissTyped = str;
		setRecordDataNotReady();
	}

	public void setDragLog(String str) {
		recInfo.mDragLog = str;
		setRecordDataNotReady();
	}

	public void setAdvice(String str) {
	}

	public void setEvaluation(String str) {
	}

	public void setUncomfortable(String str) {
	}
	
	public LocalRecordInfo getReport() {
		return recInfo;
	}

	public int getReportState() {
		return reportUploadState;
	}

	public void setReportState(int state) {
		reportUploadState = state;
	}

	public String getAvgInStr(String avgStr1, String avgStr2){
		// Multiplying the sum by 50, rounding, then dividing by 100 gives the mean to two
		// decimals: 100 and 101.333 give 201.333*50 = 10066.65, rounded to 10067, returned as
		// 100.67. Both strings must parse as floats.
		float avgInFlt = (float)(Math.round((Float.parseFloat(avgStr1)+Float.parseFloat(avgStr2))*50));

		return String.valueOf(avgInFlt/(float)100);
	}

	public String getDeviceID(Context context) {

		// Without the phone-state permission this asks for it and returns null for this call; a
		// number can only come from a later call after the grant.
		if(MoAKey.getInstance().lackPermission(Manifest.permission.READ_PHONE_STATE)) {
			MoAKey.getInstance().requestPermissions(Manifest.permission.READ_PHONE_STATE);
			return null;
		}

		if (context == null || 
			(TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE) == null)
			return null;
		
		String phoneNum =((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
		 
		// The Korean international form is rewritten to the domestic one, for example
		// +821012345678 becomes 01012345678.
		if (phoneNum != null && phoneNum.length() > 4 && phoneNum.substring(0, 3).equalsIgnoreCase("+82")) {
			phoneNum = phoneNum.replace("+821", "01");
		}
		
		// A number that does not start with 01 also switches score upload off in preferences, so
		// later getScoreUpload checks return false.
		if (phoneNum == null || phoneNum.length() < 3 || !phoneNum.substring(0, 2).equalsIgnoreCase("01")) {
			DataHelper.GetInstance().setScoreUpload(false, context); 
			return null;
		}
		
		return phoneNum;
	}

	public String getKeyboardName(Context context){
		String keyboardName = "";
		PackageManager pm = context.getPackageManager();
		// The setting holds package and class joined by a slash; only the package part is needed
		// for the label lookup.
		String defaultKeyboard = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);

		//default keyboard package name get
		if(defaultKeyboard != null && defaultKeyboard.contains("/.")){
			int index = defaultKeyboard.indexOf("/.");
			if(index > 0){
				defaultKeyboard = defaultKeyboard.substring(0,index);
			}
		} else if(defaultKeyboard != null && defaultKeyboard.contains("org.jalbetor.app.MoAKey")){
			if(defaultKeyboard.indexOf("/") > 0){
				int index = defaultKeyboard.indexOf("/");
				defaultKeyboard = defaultKeyboard.substring(0,index);
			}
		}

		// Any lookup failure, including a null or unmatched package, leaves the name empty.
		try{
			PackageInfo packageInfo = pm.getPackageInfo(defaultKeyboard,PackageManager.GET_ACTIVITIES);
			if(packageInfo != null){
				keyboardName = packageInfo.applicationInfo.loadLabel(pm).toString();
			}
		} catch (Exception e){
		}
		return keyboardName;
	}

	public String getMoakeySetting(Context context){
		String usecaseStr = "";
		boolean popup_on = false;

		SharedPreferences configuration = PreferenceManager.getDefaultSharedPreferences(context);
		popup_on = configuration.getBoolean("popup_on", false);
		String prediction_configuration = configuration.getString("prediction_configuration", "3");
		String one_hand_key = configuration.getString("one_hand_key", "0");

		// The defaults give v=1&popup=0&prediction=3&onehand=0.
		usecaseStr =  String.format("v=%s&popup=%d&prediction=%s&onehand=%s", "1", popup_on?1:0, prediction_configuration, one_hand_key);

		return usecaseStr;
	}

	public void startScoreUpload(Context context){

		if(1 == DataHelper.GetInstance().getReportState()) // 전송 중이면 재전송 안함.
			return;

		// Derived fields are computed once for each set of record values.
		if(!isReadyToUpload) {
			setRecordDataReady(context);
		}

		// With the upload preference off, nothing is posted.
		if ( true == DataHelper.GetInstance().getScoreUpload(context)) {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

			String phoneNumStr = DataHelper.GetInstance().getDeviceID(context);
			String encPhoneNumStr = new WebSecu("DESede").getEnc_DES(phoneNumStr);
			// Runtime.freeMemory reports free space in the current heap only.
			long freeMemSize = Runtime.getRuntime().freeMemory();

			nameValuePairs.add(new BasicNameValuePair("phone", encPhoneNumStr));
			nameValuePairs.add(new BasicNameValuePair("score", recInfo.mAvg));
			nameValuePairs.add(new BasicNameValuePair("lang", recInfo.mLang));
			nameValuePairs.add(new BasicNameValuePair("keyboard", recInfo.mKey));
			nameValuePairs.add(new BasicNameValuePair("version", recInfo.mKeyVer));
			nameValuePairs.add(new BasicNameValuePair("isencode", "true"));
			nameValuePairs.add(new BasicNameValuePair("scenario_uid", "1"));
			nameValuePairs.add(new BasicNameValuePair("misstypedstr", recInfo.mMissTyped));
			nameValuePairs.add(new BasicNameValuePair("stamp", recInfo.mTimeStamp));
			nameValuePairs.add(new BasicNameValuePair("auth", recInfo.mAuthCode));
			if(freeMemSize < 1048576){ // 여유 메모리가 1M 미만이면 draglog 제외
				nameValuePairs.add(new BasicNameValuePair("draglog",""));
			}else {
				nameValuePairs.add(new BasicNameValuePair("draglog", recInfo.mDragLog));
			}

			// usecase carries the keyboard settings query built by getMoakeySetting.
			nameValuePairs.add(new BasicNameValuePair("usecase",getMoakeySetting(context)));

			WebData.GetInstance().sendHttpPostData(nameValuePairs, context);
		}
	}

	/**
	 * Posts an already prepared record: it skips setRecordDataReady and sends no draglog or
	 * usecase. It makes record the current record before posting, so the upload-result calls then
	 * apply to its mIdx.
	 */
	public void startScoreUpload(LocalRecordInfo record,Context context){
		if(1 == DataHelper.GetInstance().getReportState()) // 전송 중이면 재전송 안함.
			return;

		if ( true == DataHelper.GetInstance().getScoreUpload(context)) {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

			String phoneNumStr = DataHelper.GetInstance().getDeviceID(context);
			String encPhoneNumStr = new WebSecu("DESede").getEnc_DES(phoneNumStr);

			nameValuePairs.add(new BasicNameValuePair("phone", encPhoneNumStr));
			nameValuePairs.add(new BasicNameValuePair("score", record.mAvg));
			nameValuePairs.add(new BasicNameValuePair("lang", record.mLang));
			nameValuePairs.add(new BasicNameValuePair("keyboard", record.mKey));
			nameValuePairs.add(new BasicNameValuePair("version", record.mKeyVer));
			nameValuePairs.add(new BasicNameValuePair("isencode", "true"));
			nameValuePairs.add(new BasicNameValuePair("scenario_uid", "1"));
			nameValuePairs.add(new BasicNameValuePair("misstypedstr", record.mMissTyped));
			nameValuePairs.add(new BasicNameValuePair("stamp", record.mTimeStamp));
			nameValuePairs.add(new BasicNameValuePair("auth", record.mAuthCode));

			setRecordData(record);
			WebData.GetInstance().sendHttpPostData(nameValuePairs, context);
		}
	}

	public void saveRecordToLocalDb(Context context) {
		if(!isReadyToUpload) {
			setRecordDataReady(context);
		}

		ContentValues cv = new ContentValues();
		cv.put("avg_score",recInfo.mAvg);
		cv.put("sms_score",recInfo.mSms);
		cv.put("para_score",recInfo.mPara);
		cv.put("kbdname",recInfo.mKey);
		cv.put("kbdver",recInfo.mKeyVer);
		cv.put("timestamp", recInfo.mTimeStamp);
		cv.put("authcode", recInfo.mAuthCode);
		cv.put("lang", recInfo.mLang);

		// The row id returned by SaveRecord is kept in mIdx so the upload result can later be
		// written to this row.
		LocalRecordManager mgr = LocalRecordManager.open(context);
		long rowId = mgr.SaveRecord(cv);

		mgr.close();
		recInfo.mIdx = rowId;
	}

	public void checkUploadFail(Context context) {
		// A negative mIdx means the current values have no stored row, so nothing is updated.
		if ( 0 <= recInfo.mIdx ) {
			LocalRecordManager mgr = LocalRecordManager.open(context);
			mgr.UpdateUploadFail(recInfo.mIdx);
			mgr.close();
		}
	}

	public void checkUploadSuccess(Context context){
		if ( 0 <= recInfo.mIdx ) {
			LocalRecordManager mgr = LocalRecordManager.open(context);
			mgr.UpdateUploadSuccess(recInfo.mIdx);
			mgr.close();
		}
	}

	private void setRecordDataNotReady() {
		isReadyToUpload = false;
		// -1 detaches the record from its stored row until saveRecordToLocalDb runs again.
		recInfo.mIdx = -1;
	}

	public void setRecordData(LocalRecordInfo info) {
		recInfo = info;
	}

	public String getKeyboardNameDetail(Context context){
		String keyboardName = DataHelper.GetInstance().getKeyboardName(context);
		// 한국어 입력 모드가 설정되어 있고 모아키이면 입력 모드 이름을 반환

		Resources resource = context.getResources();
		final String[] inputMode = resource.getStringArray(R.array.entries_korean_input);

		SharedPreferences configuration = PreferenceManager.getDefaultSharedPreferences(context);

		String changeKey = configuration.getString("korean_input_mode", null);

		if((changeKey != null) && (keyboardName.contains("모아키") || keyboardName.contains("MoAKey"))) {
			// The preference must hold an integer string within the bounds of the Korean input
			// entries array.
			return String.format("%s", inputMode[Integer.parseInt(changeKey)]);
		}

		return keyboardName;
	}

	private void setRecordDataReady(Context context) {

		String avgInStr = "";
		String phoneNumStr = "";
		String encPhoneNumStr = "";
		String langStr = "";
		String authcodeStr = "";
		String version = "";
		WebSecu enviSecurity = null;
		long tsLong = 0;
		PackageManager pm = context.getPackageManager();

		String defaultKeyboard = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);

		// Requires the default input method setting to be present and to contain a slash.
		String packageName = defaultKeyboard.substring(0, defaultKeyboard.indexOf("/"));
		try{
			PackageInfo packageInfo = pm.getPackageInfo(packageName,PackageManager.GET_ACTIVITIES);
			if(packageInfo != null){
				packageInfo.applicationInfo.loadLabel(pm).toString();
				version = packageInfo.versionName;
			}
		} catch (PackageManager.NameNotFoundException e){
		}

		phoneNumStr = DataHelper.GetInstance().getDeviceID(context);
		avgInStr = DataHelper.GetInstance().getAvgInStr(recInfo.mSms, recInfo.mPara);
		langStr = DataHelper.GetInstance().getLanguage();
		tsLong = System.currentTimeMillis();

		// The auth source joins the prefix, phone number, average, language and the same timestamp
		// that is stored in mTimeStamp, so the code and the stamp sent agree.
		String authPart =  "MoA" + phoneNumStr + avgInStr + langStr + Long.toString(tsLong);

		enviSecurity = new WebSecu("DESede");
		// The auth code is the first 9 characters of the SHA result.
		authcodeStr = enviSecurity.getEnc_SHA(authPart).substring(0, 9);
		encPhoneNumStr  = enviSecurity.getEnc_DES(phoneNumStr);

		recInfo.mPhone = encPhoneNumStr;
		recInfo.mAvg = avgInStr;
		recInfo.mAuthCode = authcodeStr;
		recInfo.mKey = getKeyboardNameDetail(context);
		recInfo.mKeyVer = version;
		recInfo.mLang = langStr;
		recInfo.mTimeStamp = Long.toString(tsLong);

		isReadyToUpload = true;
	}
	
	public void stopScoreUpload() {
		WebData.GetInstance().stopSendData();
	}
	
	
	/**
	 * Returns -1 when never set or after removeCommonPolicyAgree, otherwise 1 or 0 as written by
	 * setScoreUploadSetting.
	 */
	public int getScoreUploadSetting(Context daC) {
		return PreferenceManager.getDefaultSharedPreferences(daC).getInt(SCOREUPLOADSETTING_IN_INT, -1);
	}
	
	public void setScoreUploadSetting(boolean tf, Context daC) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(daC).edit();
		// Writes both the boolean read by getScoreUpload and the int setting so they stay in step.
		editor.putBoolean("scoreupload", tf);
		
		if (tf == true) editor.putInt(SCOREUPLOADSETTING_IN_INT, 1);
		else editor.putInt(SCOREUPLOADSETTING_IN_INT, 0);
		
		// apply writes asynchronously on API 9 and later; older platforms commit synchronously.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) editor.apply();
		else editor.commit();

	}

	public boolean getScoreUpload(Context daC) {
		// Defaults to false, so nothing is uploaded until the flag has been written as true.
		boolean ans = PreferenceManager.getDefaultSharedPreferences(daC).getBoolean("scoreupload", false);

		return ans;
	}
	
	public void setScoreUpload(boolean tf, Context daC) {
		setScoreUploadSetting(tf, daC);
	}
	
	// Common Policy 동의 상태 초기화
	public void removeCommonPolicyAgree(Context daC) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(daC).edit();
		// Resets consent and the int upload setting to -1 but leaves the boolean scoreupload flag
		// unchanged.
		editor.putInt("moakey_policy_agreed", -1); 
		editor.putInt(SCOREUPLOADSETTING_IN_INT, -1);
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) editor.apply();
		else editor.commit();
	}
	
	// MoAKey 사용자의 최종 동의 상태를 확인해 줌
	public boolean getUserAgree(Context daC) {
		// Only values of 2 or more count as agreed: 1 returns false and 2 returns true.
		int neoMoAKeyInt = PreferenceManager.getDefaultSharedPreferences(daC).getInt("moakey_policy_agreed", -1);
		
		if (-1 == neoMoAKeyInt)  // 없음.
			return false;
		else if (2 > neoMoAKeyInt)
			return false;
		else
			return true;
	}
}

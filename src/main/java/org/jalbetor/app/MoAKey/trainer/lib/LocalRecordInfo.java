package org.jalbetor.app.MoAKey.trainer.lib;

// One typing test result, as kept in the local record table (LocalRecordManager).
public class LocalRecordInfo {
	public long mIdx = -1;		// row id in the local table, -1 when not stored
	public int mIsUpload = 0;	// 1 once the score was uploaded
	public String mTitle = "";	// empty for the "no records" row
	public String mAvg = "0.0";
	public String mSms = "0.0";
	public String mPara = "0.0";
	public String mKey = "";
	public String mKeyVer = "";
	public String mTimeStamp = "";
	public String mAuthCode = "";
	public String mLang = "";
	public String mPhone = "";
	public String mMissTyped = "";
	public String mDragLog = "";

	public LocalRecordInfo() {
	}

	public LocalRecordInfo(long id, int isUpload, String title, String avg, String sms, String para,
			String kbdname, String kbdver, String timestamp, String authcode, String lang) {
		mIdx = id;
		mIsUpload = isUpload;
		mTitle = title;
		mAvg = avg;
		mSms = sms;
		mPara = para;
		mKey = kbdname;
		mKeyVer = kbdver;
		mTimeStamp = timestamp;
		mAuthCode = authcode;
		mLang = lang;
	}
}

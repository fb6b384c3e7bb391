/*
 * Java side of a native OCR library, whose native code loads once when the class loads. OCR_Init
 * receives an OcrLib instance, and recogProgress and recogCancel expose progress and the cancel
 * flag as ints. Progress is sent to a static Handler, so the Handler is shared by every instance.
 */
package org.jalbetor.app.Ocr;

import android.os.Handler;
import android.util.Log;

/**
 * OcrLib java class needs to have same name and method(both of type & name)
 * with current JNI native C spec
 */

public class OcrLib 
{
	public static final int  MOCR_LANG_ENG = 1;
	public static final int  MOCR_LANG_KOR = 2;
	
	private int              mCancelCallbackFlag = 0;
	private int              mProgPos = 0;
    private static Handler   mProgressCallback;

    public native int     OCR_Init(int bAutoLabel, String datapath, OcrLib ocr);
	public native void    OCR_Close();
	public native int     OCR_Recognize(int[] pPixels, int nWidth, int nHeight, int bBinary, int bAutoLabel, int bLandscape, int nType);
	public native String[] OCR_GetRecogWords();

	static {
		try {
			System.loadLibrary("OCR_Lib");
		}
		catch (UnsatisfiedLinkError ule) {
			Log.e("JNI", "WARNING: Could not load OCR_Lib.so");
		}
		catch (Exception e) {

		}
	}
	
	public void recogProgress(int progress)
	{
		// A value below the last sent one starts a fresh count. Otherwise only jumps above 5 are
		// sent: from 0, progress 5 is dropped and 6 is sent and stored.
		if(progress < mProgPos)
			mProgPos = 0;
		if(mProgressCallback != null)
			if(progress - mProgPos > 5)
			{
				mProgPos = progress;
				mProgressCallback.sendEmptyMessage(progress);
			}	
	}
	
	public void setProgressCallback(Handler callback)
	{
		mProgressCallback = callback;
	}
	
	public int recogCancel()
	{
	  	// Returns 1 after setCancelCallbackFlag(true) and 0 otherwise.
	  	return mCancelCallbackFlag;
	}

	public void setCancelCallbackFlag(boolean flag)
	{
		if(flag == true)
			mCancelCallbackFlag = 1;
		else
			mCancelCallbackFlag = 0;
	}
}

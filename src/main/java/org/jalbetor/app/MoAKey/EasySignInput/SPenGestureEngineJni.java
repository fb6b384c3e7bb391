/*
 * Loads the SPenGesture native library and declares the native methods through which
 * SPenGestureEngine opens, closes and saves the engine and registers, recognizes and deletes
 * gestures as packed byte buffers.
 */
package org.jalbetor.app.MoAKey.EasySignInput;

import android.util.Log;

class SPenGestureEngineJni 
{
	// load library
	public SPenGestureEngineJni() throws Exception {
		// A load failure is only logged, so construction succeeds and the failure appears at the
		// first native call.
		try {
			System.loadLibrary("SPenGesture");
		} catch  (UnsatisfiedLinkError e) {
			Log.e("JNI", "WARNING: Could not load libSPenGesture.so");
		} catch  (Exception e) {
		}
	}

	// native functions
	public native boolean jni_TCC_OpenSPenGestureEngine(String path);
	public native boolean jni_TCC_CloseSPenGestureEngine();
	public native int jni_TCC_RecognizeSPenGesture(byte[] pointData, int pointcount,int[] recog);
	public native int jni_TCC_RegisterSPenGesture(byte[] pointData, int pointcount);
	public native boolean jni_TCC_DeleteSPenGesture(int id);
	public native boolean jni_TCC_LoadUserSPenGestureData(String dataPath);
	public native boolean jni_TCC_LoadDefaultSPenGestureData();
	public native boolean jni_TCC_SaveUserSPenGestureData(String dataPath);
	public native boolean jni_TCC_ReStartSPenGestureEngine();
	
}

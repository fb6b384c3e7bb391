/*
 * Loads the jni_secime native library once, when the class is first initialized, and declares the
 * native recognizer entry points; a failed load is only logged, so the native methods then fail
 * when they are called.
 */
package org.jalbetor.app.SamsungHandwrite;

import android.util.Log;

public class HandwriteEngine {
    static {
        try {
            System.loadLibrary("jni_secime");
        } catch (UnsatisfiedLinkError e) {
            Log.e("JNI", "WARNING: Could not load jni_secime.so");
        } catch (Exception e) {
        }
    }

    static native boolean nativehwr_engine_initialize(int displayDensityX,
            int displayDensityY, int dpi, int initialMode);

    static native boolean nativehwr_engine_save_point(int strokeCount,
            int strokePoint);

    static native boolean nativehwr_engine_stroke_end();

    static native boolean nativehwr_engine_recognize(char[] candidateText,
            int offset);

    static native void nativehwr_engine_destroy();

    static native void nativehwr_engine_reset_point();

}

/*
 * Wraps a native handwriting engine and a gesture library. initialize restarts the engine for a
 * language. getRecognizeResult either matches one of two built-in gestures or feeds points to the
 * engine, and getResult returns the candidate buffer that call filled. getSignResult is separate:
 * it opens the gesture library, recognizes one stroke set and closes the library again, all within
 * one call.
 */
package org.jalbetor.app.SamsungHandwrite;

import android.content.Context;
import android.graphics.PointF;
import android.util.Log;

import java.util.ArrayList;

import org.jalbetor.app.MoAKey.EasySignInput.SPenGestureInfo;
import org.jalbetor.app.MoAKey.EasySignInput.SPenGestureLibrary;

public class HandwriteRecognize {
    private static String TAG = "HandwriteRecognize";
    public SPenGestureLibrary mSPenGestureLibrary;
    private final int mNumberOfCandidate = 20;
    /**
     * Fixed 20-slot buffer shared by getRecognizeResult and getResult; each recognition overwrites
     * it in place.
     */
    private char[] mCandidateResult = new char[mNumberOfCandidate];

    HandwriteRecognize() {
    }

    void initialize(int engineID, int heightPixels, int langType,HandwriteHelper.LANGUAGE_MODE lang) {
        try {
            // Destroys any engine left from an earlier initialize first; any exception this throws
            // is swallowed so initialization still goes on.
            HandwriteEngine.nativehwr_engine_destroy();
        } catch(Exception ex) {
        }

        switch (lang) {
            case CHINESE:
            case KOREAN:
            case ENGLISH:
                HandwriteEngine.nativehwr_engine_initialize(engineID,heightPixels,langType,lang.ordinal());
                break;
            // Languages other than these three start the engine with ENGLISH's ordinal instead.
            default:
                HandwriteEngine.nativehwr_engine_initialize(engineID,heightPixels,langType,HandwriteHelper.LANGUAGE_MODE.ENGLISH.ordinal());
                break;
        }
    }

    void destroy() {
        try {
            HandwriteEngine.nativehwr_engine_destroy();
        } catch(Exception ex) {
        }
    }

    ArrayList<SPenGestureInfo> getSignResult(Context mCon ,PointF[][] stroke_points) {

        mSPenGestureLibrary = new SPenGestureLibrary(mCon);
        mSPenGestureLibrary.openSPenGestureEngine();

        int stroke_count = 0;

        PointF[][] ts = null;
        // Counts strokes up to the first null entry among the first 10. For example, entries 0-2
        // set and entry 3 null give stroke_count 3 and a 3-slot ts.
        for( stroke_count = 0; stroke_count < 10; stroke_count++ ) {
            if( stroke_points != null ) {
                if( stroke_points[stroke_count] == null ) {
                    ts = new PointF[stroke_count][];
                    break;
                }
            }
        }
        // No strokes, or no terminating null within the first 10 entries: nothing to copy
        if( stroke_points == null || stroke_count == 10 ) stroke_count = -1;
        int hStroke = 0;
        for( hStroke = 0; hStroke < stroke_count; hStroke++ ) {
            // Each stroke gets a new array of the same length, but the PointF objects themselves
            // are shared, not cloned.
            ts[hStroke] = new PointF[stroke_points[hStroke].length];
            for(  int hPoint = 0; hPoint < stroke_points[hStroke].length; hPoint ++) {
                ts[hStroke][hPoint] = stroke_points[hStroke][hPoint];
            }
        }

        ArrayList<SPenGestureInfo> result;
        // When stroke_count was set to -1, ts is still null here and is passed as is.
        result = mSPenGestureLibrary.recognizeSPenGesture(ts);

        mSPenGestureLibrary.closeSPenGestureEngine();

        return result;
    }

    char [] getSignInputResult() {
        char[] sign_input_result ={'s','i','g','n'};
        return sign_input_result;
    }

    /**
     * arrPoints holds flat x,y pairs and must have an even length. With isGesture set, a replace
     * gesture stores 9 in slot 0 and a backspace gesture stores 8, each followed by 0, and the
     * engine is not called.
     */
    void getRecognizeResult(int[] arrPoints, boolean isGesture) {
        if( isGesture && HandwriteGesture.isReplace(arrPoints)) {
            Log.e(TAG , "My own gesturee is replace");
            mCandidateResult[0] = 9;
            mCandidateResult[1] = 0;
            return;
        } else if ( isGesture && HandwriteGesture.isBackspace(arrPoints)) {
            Log.e(TAG , "My own gesturee is backspace");
            mCandidateResult[0] = 8;
            mCandidateResult[1] = 0;
            return;
        } else {
            Log.e(TAG , "StartTorecognize recgType is text *******start****");
            // Drops the points saved for the previous recognition before saving the new ones.
            HandwriteEngine.nativehwr_engine_reset_point();
            for (int i = 0; i < arrPoints.length; i += 2) {
                HandwriteEngine.nativehwr_engine_save_point(arrPoints[i], arrPoints[i + 1]);
            }
            // Zeroing first means no candidates from an earlier call remain past what the engine
            // writes now.
            for (int i = 0; i < mCandidateResult.length; i++) {
                mCandidateResult[i] = 0;
            }
            HandwriteEngine.nativehwr_engine_recognize(mCandidateResult, mNumberOfCandidate);
            Log.e(TAG, "StartTorecognize recgType is text *******end****");
        }
    }

    /**
     * Returns the shared buffer itself, so a later getRecognizeResult changes what callers already
     * hold.
     */
    char[] getResult() {
        return mCandidateResult;
    }
}

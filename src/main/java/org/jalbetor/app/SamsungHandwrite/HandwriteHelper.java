/*
 * Coordinates handwriting input for the input method service: it owns the UI, the recognizer
 * wrapper and the result processor, and moves recognition output into the composing text and
 * candidate list. One shared instance is created lazily, and every getInstance call swaps in the
 * given service. Showing the view initializes the recognizer with the UI's size and density, then
 * clears state; hiding it destroys the recognizer. Recognized strokes go through HandwriteProcess,
 * whose preedit and suggestions are written to MoAKey.mPreComposing, the input connection and the
 * candidate bar.
 */
package org.jalbetor.app.SamsungHandwrite;

import android.graphics.PointF;
import android.inputmethodservice.InputMethodService;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.jalbetor.app.MoAKey.EasySignInput.SPenGestureInfo;
import org.jalbetor.app.MoAKey.EasySignInput.SignData;
import org.jalbetor.app.MoAKey.EasySignInput.SignInfo;
import org.jalbetor.app.MoAKey.MoAKey;
import org.jalbetor.app.MoAKey.UserStatistics.UserStatisticsLog;

public class HandwriteHelper {
	public static enum LANGUAGE_MODE {
		ENGLISH, CHINESE, KOREAN
	};

	/**
	 * Static and replaced on each getInstance, so the most recent caller's service receives
	 * composing text and candidates.
	 */
	private static InputMethodService mService = null;
	private LANGUAGE_MODE mLanguageMode = LANGUAGE_MODE.ENGLISH;
	private static HandwriteHelper mInstance = null;
	private HandwriteUI mHandwriteUI = null;
	private HandwriteRecognize mHandwriteRecognize = null;
	private HandwriteProcess mHandwriteProcess = null; 

	/**
	 * Passed to the recognizer with every point array.
	 */
	static boolean mEnableGesture = false;

	private HandwriteHelper() {
		mHandwriteUI = new HandwriteUI(this);

		mHandwriteRecognize = new HandwriteRecognize();
		mHandwriteProcess = new HandwriteProcess(this);
	}

	/**
	 * Creates the instance on the first call only, but rebinds the service and the UI's service on
	 * every call.
	 */
	public static HandwriteHelper getInstance(InputMethodService service) {
		if (mInstance == null) {
			mInstance = new HandwriteHelper();
		}

		mService = service;

		mInstance.mHandwriteUI.setService(mService);

		return mInstance;
	}

	public void showView(View view, boolean isFullScreen, boolean show) {
		if (show) {
			mHandwriteUI.showView(view, isFullScreen);

			// The engine is set up after the view is shown, from the UI's current width, height
			// and dpi.
			initializeEngine();

			clear();
		} else {
			mHandwriteUI.hideView();

			destroyEngine();
		}
	}

	private void initializeEngine() {
		int width = mHandwriteUI.getWidth();
		int height = mHandwriteUI.getHeight();
		int dpi = mHandwriteUI.getDensityDpi();
		mHandwriteRecognize.initialize(width, height, dpi, mLanguageMode);
	}

	private void destroyEngine() {
		if (mHandwriteRecognize != null) {
			mHandwriteRecognize.destroy();
		}
	}

	/**
	 * The mode is read only in initializeEngine, so a change takes effect the next time the view
	 * is shown.
	 */
	public void setLanguageMode(LANGUAGE_MODE languagemode) {
		mLanguageMode = languagemode;
	}

	/**
	 * Composing text and candidates change only when the processor reports that it handled the
	 * result; otherwise the screen stays as it was.
	 */
	void processRecognizeResult(int[] mPoint) {
		mHandwriteRecognize.getRecognizeResult(mPoint, mEnableGesture);
		Vector<Integer> overlapArea = mHandwriteUI.getOverlapArea();
		Vector<Integer> surroundArea = mHandwriteUI.getSurroundArea();
		char[] result = mHandwriteRecognize.getResult();
		if(mHandwriteProcess.processRecognizeResult(result, overlapArea, surroundArea)) {
            String preedit = mHandwriteProcess.getPreedit();
            List<CharSequence> suggestions = mHandwriteProcess.getSuggestions();
            updatePreedit(preedit);
            updateCandidate(suggestions);
		} 
	}

	/**
	 * The current preedit is always committed first; the first sign match's name then becomes the
	 * new preedit, and with no saved signs or no match the preedit becomes empty.
	 */
	void processSignInputResult(PointF[][] mSignPoint) {
		SignData mSignData = new SignData(mService);
		String result = "";

		List<SignInfo> list = mSignData.getAllList(true);
		if (list != null && list.size() != 0) {
			ArrayList<SPenGestureInfo> signResult = mHandwriteRecognize
					.getSignResult(mService, mSignPoint);
			if (signResult != null && signResult.size() > 0) {
				if (mService != null && MoAKey.mLogger.isAvailable()) {
					UserStatisticsLog.mEasySignCount++;
					UserStatisticsLog.setDirty();
				}
				SPenGestureInfo mSPenGestureInfo = signResult.get(0);
				if (mSPenGestureInfo != null) {
					result = mSPenGestureInfo.mName;
				}
			}
		}
		
		outputPreedit(MoAKey.getAutoSpaceForHW());
		if(result == null) {
			result = "";
		}
		
		updatePreedit(result);
	}

	/**
	 * With auto-space, a space key (code 32) is sent only if text is composing; without it the
	 * composing text is finished in place. Either way the UI and edit state are reset.
	 */
	void outputPreedit(boolean enableAutoSpace) {
		if(enableAutoSpace) {
			if(MoAKey.mPreComposing.length() > 0) {
				MoAKey.getInstance().onKey(32, null);	
			}
		} else {
			MoAKey.mActiveIC.finishComposingText();
		}

        clear();
	}

	private void updateCandidate(List<CharSequence> list) {
		int size = list.size();
		// An empty list hides the candidates view instead of showing an empty bar.
		if (size > 0) {
			((MoAKey) mService).setHwSuggestions(list);
		} else {
			((MoAKey) mService).setCandidatesViewShown(false);
		}
	}

	private void updatePreedit(String preedit) {
		// The shared buffer is rebuilt from scratch, and the saved key-sequence count follows its
		// new length.
		MoAKey.mPreComposing.setLength(0);
		
		int length = preedit.length();
		for (int i = 0; i < length; i++) {
			MoAKey.mPreComposing.append(preedit.charAt(i));
		}
		MoAKey.mSaveKeySequenceCount = MoAKey.mPreComposing.length();

		// A cursor position of 1 places the cursor just after the composing text.
		mService.getCurrentInputConnection().setComposingText(
				MoAKey.mPreComposing, 1);

		Vector<Integer> editRange = mHandwriteProcess.getEditRange();
		mHandwriteUI.showPreedit(preedit, editRange);
	}

	/**
	 * Returning to NORMAL with an empty edit range makes the next text result start new input
	 * instead of editing.
	 */
	public void clear() {
		mHandwriteUI.clear();
		mHandwriteProcess.setEditMode(HandwriteProcess.EDIT_MODE.NORMAL);
		mHandwriteProcess.clearEditRange();
	}

	public static void setRecogTime(int recogTime) {
		HandwriteUI.setRecogTime(recogTime);
	}

	public static void setLineWidth(int lineWidth) {
		HandwriteUI.setLineWidth(lineWidth);
	}

	public static void setLineColor(int lineColor) {
		HandwriteUI.setLineColor(lineColor);
	}
}

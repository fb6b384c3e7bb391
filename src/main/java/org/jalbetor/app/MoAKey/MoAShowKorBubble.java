/*
 * Builds the Korean character shown in a key-preview bubble by running the shared MoA automaton on
 * trial input and then undoing that run. Most methods share one pattern. They save the automaton
 * and its two last-key values into static fields, reset parts of it, and feed the primary code
 * (after moakey.mapSIPKey) plus any stroke codes picked by the recognized gesture in
 * BaseKeyboardView.mMoADragCheck.mRecGesture. They then copy the resulting MAKECODE characters
 * into MoAKey.mComposing, ask the view to show the preview, and restore the saved state.
 * getInstance hands out one shared object and sets the static moakey reference that every method
 * reads.
 */
package org.jalbetor.app.MoAKey;

import android.util.Log;

public class MoAShowKorBubble {

	/**
	 * Shared MoAKey singleton; it is assigned only in getInstance, so it is null until that has
	 * run once.
	 */
	private static MoAKey moakey;
	/**
	 * Static holders for the two last-key values, saved at the start of each automaton-running
	 * method and written back at the end. Being static, they hold only one saved pair at a time,
	 * and each new call overwrites it.
	 */
	public static int p_LastSIPKey_backup;
	public static int p_LastSIPKey_2_bakcup;
	/**
	 * Logging switches, false unless set elsewhere; LOG_FUNCTION gates the gesture and function
	 * logs, and LOG_OUTPUT gates the mComposing and method-entry logs.
	 */
	public static boolean LOG_FUNCTION;
	public static boolean LOG_OUTPUT;
	/**
	 * Set by the drag preview to 0, 1, 2 or 3 according to the recognized gesture, and reset to 0
	 * by Normal_process_for_MoA_Bubble; this class only writes it.
	 */
	public static int mChangeButtonImage = 0;
	/**
	 * -1 marker passed to showPreview before the real key is shown, and compared against the
	 * MAKECODE initial index to tell whether a syllable is in progress.
	 */
	final int NOT_A_KEY = -1;

	/**
	 * Lazily created in getInstance; the protected constructor leaves object creation to that
	 * method or a subclass.
	 */
	private static MoAShowKorBubble instance =null;

	protected MoAShowKorBubble(){
		
	}

	
	/**
	 * Returns the single shared instance, creating it on the first call.
	 */
	public static MoAShowKorBubble getInstance()
	{
		// Runs on every call, even once the instance exists, so moakey always follows the current
		// MoAKey.getInstance(); this must happen before any method below dereferences moakey.
		moakey= MoAKey.getInstance();
		if(instance==null)
			instance = new MoAShowKorBubble();
		return instance;
	}

	


	/**
	 * Computes the preview text for a plain key press with no drag, leaving the automaton as it
	 * was. The result is one or two characters in MoAKey.mComposing, taken from MAKECODE.
	 */
	public void Normal_process_for_MoA_Bubble (int primaryCode){

		// The automaton state is saved first because the calls below change it only to read off a
		// preview; Restore_Automata at the end puts the saved state back.
		moakey.mMoAKoreanKeyboardFactory.Backup_Automata();

		// The two last-key values are saved by hand here and written back after Restore_Automata,
		// so the preview run cannot leave them changed either.
		p_LastSIPKey_backup = moakey.mMoAKoreanKeyboardFactory.get_p_LastSIPKey();
		p_LastSIPKey_2_bakcup = moakey.mMoAKoreanKeyboardFactory.get_p_LastSIPKey_2();

		moakey.mMoAKoreanKeyboardFactory.initializeMADECODE();	//자동자 초기화

		// The raw primaryCode is replaced by its mapped value, and only the mapped value reaches
		// the automaton.
		primaryCode = moakey.mapSIPKey(primaryCode);

		// The IsJaum flag on MoAKey chooses the first MOA_Automata argument here, whereas
		// drag_function_for_MoA_Bubble always passes true for the primary code.
		if(moakey.IsJaum){
			moakey.mMoAKoreanKeyboardFactory.MOA_Automata(true, primaryCode);
		}
		else{
			moakey.mMoAKoreanKeyboardFactory.MOA_Automata(false, primaryCode);
		}


		if(moakey.mMoAKoreanKeyboardFactory.getMADECODE_size() > 0){ //모음이 나왔을때 초성 있으면.. 초성을 mComposing으로 넣는다.

			MoAKey.mComposing=new StringBuilder(Character.toString((char)moakey.mMoAKoreanKeyboardFactory.getMADECODE_ucode_one()));
			MoAKey.mComposing.setLength(0);

		}

		// mComposing is replaced outright, so whatever it held before this point does not reach
		// the preview.
		MoAKey.mComposing=new StringBuilder(Character.toString((char)moakey.mMoAKoreanKeyboardFactory.getMAKECODE_ucode_one()));

		// With two or more MAKECODE entries the second character is appended as well, giving a
		// two-character preview; with one entry only the first is shown.
		if(moakey.mMoAKoreanKeyboardFactory.getMAKECODE_size() > 1) //글자 조합이 될때 mComposing에 다시 넣는다.
			MoAKey.mComposing.append((char)moakey.mMoAKoreanKeyboardFactory.getMAKECODE_ucode_two());

		// Restore comes after mComposing is built, because the preview text must be read from the
		// trial state before that state is discarded.
		moakey.mMoAKoreanKeyboardFactory.Restore_Automata();

		// These writes must follow Restore_Automata so that the restored automaton ends up with
		// the last-key values it had before this method ran.
		moakey.mMoAKoreanKeyboardFactory.set_p_LastSIPKey(p_LastSIPKey_backup);
		moakey.mMoAKoreanKeyboardFactory.set_p_LastSIPKey_2(p_LastSIPKey_2_bakcup);

		// A plain press carries no drag, so the gesture image flag goes back to 0.
		mChangeButtonImage = 0;

	}

	
	/**
	 * Computes the preview for a drag. After the primary code is fed as the first automaton input,
	 * a fixed stroke sequence chosen by the recognized gesture follows (strokes 0, 1 and 2 in
	 * various orders). The resulting character goes into mComposing and the view's preview is
	 * refreshed. The try/finally guarantees the automaton and last-key values are restored on
	 * every exit, including the early returns inside the switch.
	 */
	public void drag_function_for_MoA_Bubble(int primaryCode, boolean updateShiftKeyState, MoAKeyboardView view, int slideKeyCode)
	{
		moakey.mMoAKoreanKeyboardFactory.Backup_Automata();

		p_LastSIPKey_backup = moakey.mMoAKoreanKeyboardFactory.get_p_LastSIPKey();
		p_LastSIPKey_2_bakcup = moakey.mMoAKoreanKeyboardFactory.get_p_LastSIPKey_2();

		// Everything after the backup sits in the try, so each early return and any exception
		// still reach the restore in finally.
		try {
		moakey.mMoAKoreanKeyboardFactory.initializeMADECODE();	//자동자 초기화
		moakey.mMoAKoreanKeyboardFactory.initializeMAKECODE();
		moakey.mMoAKoreanKeyboardFactory.initializeCHO_JUNG_JONG_idx();

		// mComposing is emptied before any stroke runs, so if a stroke fails and the method
		// returns early, mComposing stays empty for that call.
		MoAKey.mComposing.setLength(0);

		// The primary code is mapped once here; the stroke codes fed below are passed to
		// MOA_Automata unmapped.
		primaryCode = moakey.mapSIPKey(primaryCode);

		// The primary code is always fed with true here, regardless of IsJaum, and its return
		// value is not checked, unlike the strokes that follow.
		moakey.mMoAKoreanKeyboardFactory.MOA_Automata(true, primaryCode);


		// feed the stroke sequence of the recognized gesture to the automaton to build the preview character
		switch(BaseKeyboardView.mMoADragCheck.mRecGesture){

		// The image flag is set before the strokes run, so it keeps its new value even when a
		// stroke fails and the method returns before building the preview.
		case 120: case 150: case 160:
			mChangeButtonImage = 1;
			if(LOG_FUNCTION) Log.d("gesture", "U_DRAG");
			// A false result from any stroke leaves the method right here, so none of the preview
			// or flag steps below run for that gesture; the finally block still restores the state.
			if(false == moakey.mMoAKoreanKeyboardFactory.MOA_Automata(false, 0)) return;
			if(false == moakey.mMoAKoreanKeyboardFactory.MOA_Automata(false, 1)) return;
			MoAKey.mComposing=new StringBuilder(Character.toString((char)moakey.mMoAKoreanKeyboardFactory.getMAKECODE_ucode_one()));
			break;

		case 130: case 151: case 161: case 172: case 177:
			mChangeButtonImage = 1;
			if(LOG_FUNCTION) Log.d("gesture", "D_DRAG");
			if(false == moakey.mMoAKoreanKeyboardFactory.MOA_Automata(false, 1)) return;
			if(false == moakey.mMoAKoreanKeyboardFactory.MOA_Automata(false, 0)) return;
			MoAKey.mComposing=new StringBuilder(Character.toString((char)moakey.mMoAKoreanKeyboardFactory.getMAKECODE_ucode_one()));
			break;

		case 100: case 162:
			mChangeButtonImage = 1;
			if(LOG_FUNCTION) Log.d("gesture", "L_DRAG");
			if(false == moakey.mMoAKoreanKeyboardFactory.MOA_Automata(false, 0)) return;
			if(false == moakey.mMoAKoreanKeyboardFactory.MOA_Automata(false, 2)) return;
			MoAKey.mComposing=new StringBuilder(Character.toString((char)moakey.mMoAKoreanKeyboardFactory.getMAKECODE_ucode_one()));
			break;

		case 110: case 163:
			mChangeButtonImage = 1;
			if(LOG_FUNCTION) Log.d("gesture", "R_DRAG");
			if(false == moakey.mMoAKoreanKeyboardFactory.MOA_Automata(false, 2)) return;
			if(false == moakey.mMoAKoreanKeyboardFactory.MOA_Automata(false, 0)) return;
			MoAKey.mComposing=new StringBuilder(Character.toString((char)moakey.mMoAKoreanKeyboardFactory.getMAKECODE_ucode_one()));
			break;

		// Gestures that set the flag to 2 or 3 instead of 1 differ only in that value and their
		// stroke sequence; building the preview is the same in every case.
		case 121:
			mChangeButtonImage = 2;
			if(LOG_FUNCTION) Log.d("gesture", "UD_DRAG");
			if(false == moakey.mMoAKoreanKeyboardFactory.MOA_Automata(false, 0)) return;
			if(false == moakey.mMoAKoreanKeyboardFactory.MOA_Automata(false, 1)) return;
			if(false == moakey.mMoAKoreanKeyboardFactory.MOA_Automata(false, 2)) return;
			MoAKey.mComposing=new StringBuilder(Character.toString((char)moakey.mMoAKoreanKeyboardFactory.getMAKECODE_ucode_one()));
			break;

		// Single-stroke cases feed just one stroke after the primary code: 2 here, and 1 in the
		// case below.
		case 122:
			mChangeButtonImage = 1;
			if(LOG_FUNCTION) Log.d("gesture", "UDU_DRAG");
			if(false == moakey.mMoAKoreanKeyboardFactory.MOA_Automata(false, 0)) return;
			if(false == moakey.mMoAKoreanKeyboardFactory.MOA_Automata(false, 0)) return;
			if(false == moakey.mMoAKoreanKeyboardFactory.MOA_Automata(false, 1)) return;
			MoAKey.mComposing=new StringBuilder(Character.toString((char)moakey.mMoAKoreanKeyboardFactory.getMAKECODE_ucode_one()));
			break;

		case 123:
			mChangeButtonImage = 3;
			if(LOG_FUNCTION) Log.d("gesture", "UR_DRAG");
			if(false == moakey.mMoAKoreanKeyboardFactory.MOA_Automata(false, 0)) return;
			if(false == moakey.mMoAKoreanKeyboardFactory.MOA_Automata(false, 1)) return;
			if(false == moakey.mMoAKoreanKeyboardFactory.MOA_Automata(false, 2)) return;
			if(false == moakey.mMoAKoreanKeyboardFactory.MOA_Automata(false, 0)) return;
			MoAKey.mComposing=new StringBuilder(Character.toString((char)moakey.mMoAKoreanKeyboardFactory.getMAKECODE_ucode_one()));
			break;

		case 124:
			mChangeButtonImage = 1;
			if(LOG_FUNCTION) Log.d("gesture", "URL_DRAG");
			if(false == moakey.mMoAKoreanKeyboardFactory.MOA_Automata(false, 0)) return;
			if(false == moakey.mMoAKoreanKeyboardFactory.MOA_Automata(false, 1)) return;
			if(false == moakey.mMoAKoreanKeyboardFactory.MOA_Automata(false, 2)) return;
			if(false == moakey.mMoAKoreanKeyboardFactory.MOA_Automata(false, 0)) return;
			if(false == moakey.mMoAKoreanKeyboardFactory.MOA_Automata(false, 2)) return;
			MoAKey.mComposing=new StringBuilder(Character.toString((char)moakey.mMoAKoreanKeyboardFactory.getMAKECODE_ucode_one()));
			break;

		case 132:
			mChangeButtonImage = 1;
			if(LOG_FUNCTION) Log.d("gesture", "DUD_DRAG");
			if(false == moakey.mMoAKoreanKeyboardFactory.MOA_Automata(false, 1)) return;
			if(false == moakey.mMoAKoreanKeyboardFactory.MOA_Automata(false, 0)) return;
			if(false == moakey.mMoAKoreanKeyboardFactory.MOA_Automata(false, 0)) return;
			MoAKey.mComposing=new StringBuilder(Character.toString((char)moakey.mMoAKoreanKeyboardFactory.getMAKECODE_ucode_one()));
			break;

		case 102: case 152:
			mChangeButtonImage = 1;
			if(LOG_FUNCTION) Log.d("gesture", "LRL_DRAG");
			if(false == moakey.mMoAKoreanKeyboardFactory.MOA_Automata(false, 0)) return;
			if(false == moakey.mMoAKoreanKeyboardFactory.MOA_Automata(false, 0)) return;
			if(false == moakey.mMoAKoreanKeyboardFactory.MOA_Automata(false, 2)) return;
			MoAKey.mComposing=new StringBuilder(Character.toString((char)moakey.mMoAKoreanKeyboardFactory.getMAKECODE_ucode_one()));
			break;

		case 101:
			mChangeButtonImage = 2;
			if(LOG_FUNCTION) Log.d("gesture", "LR_DRAG");
			if(false == moakey.mMoAKoreanKeyboardFactory.MOA_Automata(false, 0)) return;
			if(false == moakey.mMoAKoreanKeyboardFactory.MOA_Automata(false, 2)) return;
			if(false == moakey.mMoAKoreanKeyboardFactory.MOA_Automata(false, 2)) return;
			MoAKey.mComposing=new StringBuilder(Character.toString((char)moakey.mMoAKoreanKeyboardFactory.getMAKECODE_ucode_one()));

			break;
		case 112: case 153:
			mChangeButtonImage = 1;
			if(LOG_FUNCTION) Log.d("gesture", "RLR_DRAG");
			if(false == moakey.mMoAKoreanKeyboardFactory.MOA_Automata(false, 2)) return;
			if(false == moakey.mMoAKoreanKeyboardFactory.MOA_Automata(false, 0)) return;
			if(false == moakey.mMoAKoreanKeyboardFactory.MOA_Automata(false, 0)) return;
			MoAKey.mComposing=new StringBuilder(Character.toString((char)moakey.mMoAKoreanKeyboardFactory.getMAKECODE_ucode_one()));
			break;

		case 111:
			mChangeButtonImage = 2;
			if(LOG_FUNCTION) Log.d("gesture", "RL_DRAG");
			if(false == moakey.mMoAKoreanKeyboardFactory.MOA_Automata(false, 2)) return;
			if(false == moakey.mMoAKoreanKeyboardFactory.MOA_Automata(false, 0)) return;
			if(false == moakey.mMoAKoreanKeyboardFactory.MOA_Automata(false, 2)) return;
			MoAKey.mComposing=new StringBuilder(Character.toString((char)moakey.mMoAKoreanKeyboardFactory.getMAKECODE_ucode_one()));
			break;
		case 113:
			mChangeButtonImage = 2;
			if(LOG_FUNCTION) Log.d("gesture", "RLRL_DRAG");
			if(false == moakey.mMoAKoreanKeyboardFactory.MOA_Automata(false, 2)) return;
			if(false == moakey.mMoAKoreanKeyboardFactory.MOA_Automata(false, 0)) return;
			if(false == moakey.mMoAKoreanKeyboardFactory.MOA_Automata(false, 0)) return;
			if(false == moakey.mMoAKoreanKeyboardFactory.MOA_Automata(false, 2)) return;
			MoAKey.mComposing=new StringBuilder(Character.toString((char)moakey.mMoAKoreanKeyboardFactory.getMAKECODE_ucode_one()));
			break;	
		case 103:
			mChangeButtonImage = 2;
			if(LOG_FUNCTION) Log.d("gesture", "LRLR_DRAG");
			if(false == moakey.mMoAKoreanKeyboardFactory.MOA_Automata(false, 0)) return;
			if(false == moakey.mMoAKoreanKeyboardFactory.MOA_Automata(false, 0)) return;
			if(false == moakey.mMoAKoreanKeyboardFactory.MOA_Automata(false, 2)) return;
			if(false == moakey.mMoAKoreanKeyboardFactory.MOA_Automata(false, 2)) return;
			MoAKey.mComposing=new StringBuilder(Character.toString((char)moakey.mMoAKoreanKeyboardFactory.getMAKECODE_ucode_one()));
			break;

		case 133:
			mChangeButtonImage = 3;
			if(LOG_FUNCTION) Log.d("gesture", "D_DRAG");
			if(false == moakey.mMoAKoreanKeyboardFactory.MOA_Automata(false, 1)) return;
			if(false == moakey.mMoAKoreanKeyboardFactory.MOA_Automata(false, 0)) return;
			if(false == moakey.mMoAKoreanKeyboardFactory.MOA_Automata(false, 0)) return;
			if(false == moakey.mMoAKoreanKeyboardFactory.MOA_Automata(false, 2)) return;
			MoAKey.mComposing=new StringBuilder(Character.toString((char)moakey.mMoAKoreanKeyboardFactory.getMAKECODE_ucode_one()));
			break;

		case 135:
			mChangeButtonImage = 1;
			if(LOG_FUNCTION) Log.d("gesture", "D_DRAG");
			if(false == moakey.mMoAKoreanKeyboardFactory.MOA_Automata(false, 1)) return;
			if(false == moakey.mMoAKoreanKeyboardFactory.MOA_Automata(false, 0)) return;
			if(false == moakey.mMoAKoreanKeyboardFactory.MOA_Automata(false, 0)) return;
			if(false == moakey.mMoAKoreanKeyboardFactory.MOA_Automata(false, 2)) return;
			if(false == moakey.mMoAKoreanKeyboardFactory.MOA_Automata(false, 2)) return;
			MoAKey.mComposing=new StringBuilder(Character.toString((char)moakey.mMoAKoreanKeyboardFactory.getMAKECODE_ucode_one()));
			break;

		case 131:
			mChangeButtonImage = 2;
			if(LOG_FUNCTION) Log.d("gesture", "DU_DRAG");
			if(false == moakey.mMoAKoreanKeyboardFactory.MOA_Automata(false, 1)) return;
			if(false == moakey.mMoAKoreanKeyboardFactory.MOA_Automata(false, 0)) return;
			if(false == moakey.mMoAKoreanKeyboardFactory.MOA_Automata(false, 2)) return;
			MoAKey.mComposing=new StringBuilder(Character.toString((char)moakey.mMoAKoreanKeyboardFactory.getMAKECODE_ucode_one()));
			break;

		case 134:
			mChangeButtonImage = 2;
			if(LOG_FUNCTION) Log.d("gesture", "DOWN_LEFT_DRAG");
			if(false == moakey.mMoAKoreanKeyboardFactory.MOA_Automata(false, 1)) return;
			if(false == moakey.mMoAKoreanKeyboardFactory.MOA_Automata(false, 2)) return;
			MoAKey.mComposing=new StringBuilder(Character.toString((char)moakey.mMoAKoreanKeyboardFactory.getMAKECODE_ucode_one()));
			break;

		case 140: case 144:
			mChangeButtonImage = 3;
			if(LOG_FUNCTION) Log.d("gesture", "UP_RIGHT_DRAG");
			if(false == moakey.mMoAKoreanKeyboardFactory.MOA_Automata(false, 2)) return;
			MoAKey.mComposing=new StringBuilder(Character.toString((char)moakey.mMoAKoreanKeyboardFactory.getMAKECODE_ucode_one()));
			break;
			
			
		case 141: case 142: case 170: case 175:
			mChangeButtonImage = 3;
			if(LOG_FUNCTION) Log.d("gesture", "QUAD3_DRAG");
			if(false == moakey.mMoAKoreanKeyboardFactory.MOA_Automata(false, 1)) return;
			MoAKey.mComposing=new StringBuilder(Character.toString((char)moakey.mMoAKoreanKeyboardFactory.getMAKECODE_ucode_one()));
			break;

			
		// Unlisted gesture codes, including 0, feed no strokes, so the preview is the primary code
		// alone and the image flag drops to 0.
		default: 
			mChangeButtonImage = 0;
			MoAKey.mComposing=new StringBuilder(Character.toString((char)moakey.mMoAKoreanKeyboardFactory.getMAKECODE_ucode_one()));
			break;
		}

		// mbackTobutton is cleared only when the focus-out image state is 2 and the drag direction
		// is neither 5 nor 6. This write sits outside the saved automaton state, so the finally
		// block does not undo it.
		if(view.mMoADragCheck.mChangeButtonImageForFoucsOut == 2 && 
				moakey.mInputView.mMoADragCheck.mDirection != 5 && moakey.mInputView.mMoADragCheck.mDirection != 6)
			moakey.mbackTobutton = false;

		if(LOG_OUTPUT)
			Log.d("sequence", "here mComposing = " + MoAKey.mComposing);

		// The condition is true whenever mThisTimeIsLongkeyBubble is false; in the long-key bubble
		// case the preview is skipped and mComposing is emptied instead.
		if(!view.mThisTimeIsLongkeyBubble == true )
		{
			// For focus-out states 1, 2 and 3 the preview is first shown with NOT_A_KEY and then
			// with slideKeyCode below; any other state gets only the second call.
			if(view.mMoADragCheck.mChangeButtonImageForFoucsOut == 1)
				view.showPreview(NOT_A_KEY);
			else if(view.mMoADragCheck.mChangeButtonImageForFoucsOut == 2)
				view.showPreview(NOT_A_KEY);
			else if(view.mMoADragCheck.mChangeButtonImageForFoucsOut == 3)
				view.showPreview(NOT_A_KEY);

			// The recognized gesture is remembered on the view, so the pending-message purge below
			// runs only when the gesture changes between calls.
			if(view.mPreview_drag != moakey.mInputView.mMoADragCheck.mRecGesture)
			{
                view.mPreview_drag = moakey.mInputView.mMoADragCheck.mRecGesture;
				// Handler.removeMessages drops any queued message with code 6 on the view's
				// handler, so a message posted for the previous gesture is not delivered after the
				// gesture has changed.
				view.mHandler.removeMessages(6);
			}

			// Shown after mComposing has been built, so the preview displays the character
			// computed above.
			view.showPreview(slideKeyCode);
		}
		else
		{
			// Leaves mComposing empty so the long-key bubble does not show the drag-built
			// character.
			MoAKey.mComposing.setLength(0);
		}
		} finally {
			// Runs on normal completion, on every early return from a failed stroke, and on
			// exceptions, so the automaton never keeps the trial input.
			moakey.mMoAKoreanKeyboardFactory.Restore_Automata();

			moakey.mMoAKoreanKeyboardFactory.set_p_LastSIPKey(p_LastSIPKey_backup);
			moakey.mMoAKoreanKeyboardFactory.set_p_LastSIPKey_2(p_LastSIPKey_2_bakcup);
		}


	}


	
	
	/**
	 * Refreshes the preview with whatever mComposing already holds. It does not touch the
	 * automaton, mComposing or the last-key backups, and primaryCode and updateShiftKeyState are
	 * unused.
	 */
	public void drag_function_for_MoA_1_category_for_MOUM_CJI(int primaryCode, boolean updateShiftKeyState, MoAKeyboardView view, int slideKeyCode)


	{
		if(LOG_FUNCTION) Log.d("FUNCTION", "drag_function_for_MoA_1_category_for_MOUM_CJI(int primaryCode)");
		
		// Without the long-key bubble, the same two-step preview refresh as in the drag method
		// runs: NOT_A_KEY first for focus-out states 1 to 3, then slideKeyCode.
		if(view.mThisTimeIsLongkeyBubble == false )
		{
             
			if(view.mMoADragCheck.mChangeButtonImageForFoucsOut == 1)
				view.showPreview(NOT_A_KEY);
			else if(view.mMoADragCheck.mChangeButtonImageForFoucsOut == 2)
				view.showPreview(NOT_A_KEY);
			else if(view.mMoADragCheck.mChangeButtonImageForFoucsOut == 3)
				view.showPreview(NOT_A_KEY);

            // Always called in the non-long-key case, even when none of the three focus-out states
            // matched.
            view.showPreview(slideKeyCode);
		}
		
	}
		
		
		
		
	
		
	/**
	 * Remaps primaryCode according to the recognized gesture, feeds it to the automaton, builds
	 * the preview text from MAKECODE and shows it, then restores the saved automaton and last-key
	 * values. It also resets the recognized gesture to 0 and sets the Hangul keyboard's shift
	 * state, and neither change is undone at the end.
	 */
	public void drag_function_for_MoA_1_category_for_CJI_Bubble(int primaryCode, boolean updateShiftKeyState, MoAKeyboardView view, int slideKeyCode)
	{
		if(LOG_OUTPUT)
			Log.d("show", "drag_function_for_MoA_1_category_for_CJI_Bubble");
		// Same save pattern as the other preview methods; the matching restore is the last three
		// statements of this method.
		moakey.mMoAKoreanKeyboardFactory.Backup_Automata();
		p_LastSIPKey_backup = moakey.mMoAKoreanKeyboardFactory.get_p_LastSIPKey();
		p_LastSIPKey_2_bakcup = moakey.mMoAKoreanKeyboardFactory.get_p_LastSIPKey_2();
		// Only codes 24 to 30 are remapped; any other primaryCode passes through unchanged to
		// mapSIPKey. The three tables agree on some codes, for example 25 maps to 12 under both
		// 130 and default, and 30 maps to 13 under both.
		switch(BaseKeyboardView.mMoADragCheck.mRecGesture)
		{
		// Gesture 110 table, for example 24 becomes 16 and 30 becomes 11.
		case 110:
			if(primaryCode == 24){
				primaryCode = 16;
			}
			else if(primaryCode == 25){
				primaryCode = 14;
			}
			else if(primaryCode == 26){
				primaryCode = 17;
			}
			else if(primaryCode == 27){
				primaryCode = 19;
			}
			else if(primaryCode == 28){
				primaryCode = 15;
			}
			else if(primaryCode == 29){
				primaryCode = 18;
			}
			else if(primaryCode == 30){
				primaryCode = 11;
			}
			break;
		// Gesture 130 table, for example 27 becomes 1 and 28 becomes 5.
		case 130:
			if(primaryCode == 24){
				primaryCode = 4;
			}
			else if(primaryCode == 25){
				primaryCode = 12;
			}
			else if(primaryCode == 26){
				primaryCode = 3;
			}
			else if(primaryCode == 27){
				primaryCode = 1;
			}
			else if(primaryCode == 28){
				primaryCode = 5;
			}
			else if(primaryCode == 29){
				primaryCode = 2;
			}
			else if(primaryCode == 30){
				primaryCode = 13;
			}
			break;
		// Every other gesture, including 0, uses this table, for example 28 becomes 20 and 29
		// becomes 7.
		default:
			if(primaryCode == 24){
				primaryCode = 9;
			}
			else if(primaryCode == 25){
				primaryCode = 12;
			}
			else if(primaryCode == 26){
				primaryCode = 8;
			}
			else if(primaryCode == 27){
				primaryCode = 6;
			}
			else if(primaryCode == 28){
				primaryCode = 20;
			}
			else if(primaryCode == 29){
				primaryCode = 7;
			}
			else if(primaryCode == 30){
				primaryCode = 13;
			}
			break;
		
		}
		// Clearing the shared recognized gesture here means any later read of mRecGesture, such as
		// the switch in drag_function_for_MoA_Bubble, falls to its default branch until a new
		// gesture is recognized.
		BaseKeyboardView.mMoADragCheck.mRecGesture =0;
		moakey.mMoAKoreanKeyboardFactory.initializeMADECODE();	//자동자 초기화
		// Mapping happens after the gesture remap, so mapSIPKey receives the remapped code, for
		// example 16 rather than 24 under gesture 110.
		primaryCode = moakey.mapSIPKey(primaryCode);
		// Shift follows mHangulShiftState exactly: 1 turns it on and any other value turns it off.
		if(moakey.mHangulShiftState == 1)
			moakey.mHangulKeyboard.keyboard.setShifted(true);
		else
			moakey.mHangulKeyboard.keyboard.setShifted(false);
	
	// As in Normal_process_for_MoA_Bubble, IsJaum picks the first MOA_Automata argument, and the
	// return value is not checked.
	if(moakey.IsJaum){
			moakey.mMoAKoreanKeyboardFactory.MOA_Automata(true, primaryCode);
		}
		else{
			moakey.mMoAKoreanKeyboardFactory.MOA_Automata(false, primaryCode);
		}

		if(moakey.mMoAKoreanKeyboardFactory.getMADECODE_size() > 0){ //모음이 나왔을때 초성 있으면.. 초성을 mComposing으로 넣는다.

			MoAKey.mComposing=new StringBuilder(Character.toString((char)moakey.mMoAKoreanKeyboardFactory.getMADECODE_ucode_one()));

			if(moakey.mMoAKoreanKeyboardFactory.getMADECODE_size() == 2)
				MoAKey.mComposing.append(Character.toString((char)moakey.mMoAKoreanKeyboardFactory.getMADECODE_ucode_two()));

			MoAKey.mComposing.setLength(0);

		}


		// mComposing is replaced with the first MAKECODE character, so the preview text comes only
		// from MAKECODE.
		MoAKey.mComposing=new StringBuilder(Character.toString((char)moakey.mMoAKoreanKeyboardFactory.getMAKECODE_ucode_one()));//글자 조합 출력

		// A second MAKECODE character is appended only when MAKECODE holds more than one entry.
		if(moakey.mMoAKoreanKeyboardFactory.getMAKECODE_size() > 1)  //글자 조합이 될때 mComposing에 다시 넣는다.
			MoAKey.mComposing.append((char)moakey.mMoAKoreanKeyboardFactory.getMAKECODE_ucode_two());
		


		
		// Unlike drag_function_for_MoA_Bubble, the long-key case here leaves mComposing as built
		// instead of emptying it.
		if(view.mThisTimeIsLongkeyBubble == false )
		{


			if(view.mMoADragCheck.mChangeButtonImageForFoucsOut == 1)
				view.showPreview(NOT_A_KEY);
			else if(view.mMoADragCheck.mChangeButtonImageForFoucsOut == 2)
				view.showPreview(NOT_A_KEY);
			else if(view.mMoADragCheck.mChangeButtonImageForFoucsOut == 3)
				view.showPreview(NOT_A_KEY);

            view.showPreview(slideKeyCode);
		}
		
		
		// The restore runs only if every statement above completes, because this method has no
		// try/finally.
		moakey.mMoAKoreanKeyboardFactory.Restore_Automata();
		moakey.mMoAKoreanKeyboardFactory.set_p_LastSIPKey(p_LastSIPKey_backup);
		moakey.mMoAKoreanKeyboardFactory.set_p_LastSIPKey_2(p_LastSIPKey_2_bakcup);
	
		
	}

	
	
	
	/**
	 * Builds the preview for a drag starting on key code 21, 22 or 23. The recognized gesture and
	 * the key together choose which strokes (0, 1, 2) are fed. The MADECODE characters seen right
	 * after the first stroke are captured, and an extra stroke 2 is fed when mbackTobutton is set.
	 * The finally block restores the automaton and last-key values on every exit.
	 */
	public void drag_function_for_MoA_1_category_for_MOUM_CJI_Bubble(int primaryCode, boolean updateShiftKeyState, MoAKeyboardView view, int slideKeyCode)
	{
		moakey.mMoAKoreanKeyboardFactory.Backup_Automata();
		p_LastSIPKey_backup = moakey.mMoAKoreanKeyboardFactory.get_p_LastSIPKey();
		p_LastSIPKey_2_bakcup = moakey.mMoAKoreanKeyboardFactory.get_p_LastSIPKey_2();

		try {
		// output and idx hold up to two MADECODE characters and their count, taken right after the
		// first stroke, before later strokes can change MADECODE; idx stays 0 when nothing was
		// produced or the key is not 21 to 23.
		int idx = 0;
		int[] output = new int[2];


		moakey.mMoAKoreanKeyboardFactory.initializeMADECODE();	//자동자 초기화
		// A MAKECODE initial index other than NOT_A_KEY means a syllable is already being
		// composed, so its existing state is kept and these strokes build on it.
		boolean isMakeTyped = (moakey.mMoAKoreanKeyboardFactory.getMAKECODE_cho_idx() != NOT_A_KEY);
		// With no syllable in progress, mComposing is cleared and initJOHAB is called, so the
		// strokes start from an empty syllable.
		if (!isMakeTyped) {
			MoAKey.mComposing.setLength(0);
			moakey.mMoAKoreanKeyboardFactory.initJOHAB();
		}

		// The gesture is read once into a local, so every key branch below sees the same value.
		int m_Direction = BaseKeyboardView.mMoADragCheck.mRecGesture;
		switch(m_Direction){
		// Each gesture case holds up to three independent ifs on primaryCode; a code outside 21 to
		// 23 feeds no strokes, and the preview is then whatever the saved automaton already held.
		case 100:
			if(primaryCode == 21){
				if(false == moakey.mMoAKoreanKeyboardFactory.MOA_Automata(false, 0)) return;
				// MADECODE is sampled between strokes on purpose; for gesture 100 with key 21 the
				// order is stroke 0, capture, stroke 0, stroke 2.
				if(moakey.mMoAKoreanKeyboardFactory.getMADECODE_size() > 0){ //모음이 나왔을때 초성 있으면.. 초성을 mComposing으로 넣는다.

					output[0] = moakey.mMoAKoreanKeyboardFactory.getMADECODE_ucode_one();
					output[1] = moakey.mMoAKoreanKeyboardFactory.getMADECODE_ucode_two();
					idx = moakey.mMoAKoreanKeyboardFactory.getMADECODE_size();
				}
				if(false == moakey.mMoAKoreanKeyboardFactory.MOA_Automata(false, 0)) return;
				if(false == moakey.mMoAKoreanKeyboardFactory.MOA_Automata(false, 2)) return;
			}
			// Key 23 under gesture 100 feeds stroke 0, captures, then feeds stroke 2, one stroke
			// fewer than key 21.
			if(primaryCode == 23){
				if(false == moakey.mMoAKoreanKeyboardFactory.MOA_Automata(false, 0)) return;
				if(moakey.mMoAKoreanKeyboardFactory.getMADECODE_size() > 0){

					output[0] = moakey.mMoAKoreanKeyboardFactory.getMADECODE_ucode_one();
					output[1] = moakey.mMoAKoreanKeyboardFactory.getMADECODE_ucode_two();
					idx = moakey.mMoAKoreanKeyboardFactory.getMADECODE_size();
				}
				if(false == moakey.mMoAKoreanKeyboardFactory.MOA_Automata(false, 2)) return;
			}
			// Key 22 under gesture 100 feeds only stroke 1 before the capture, and no later
			// stroke.
			if(primaryCode == 22){
				if(false == moakey.mMoAKoreanKeyboardFactory.MOA_Automata(false, 1)) return;
				if(moakey.mMoAKoreanKeyboardFactory.getMADECODE_size() > 0){

					output[0] = moakey.mMoAKoreanKeyboardFactory.getMADECODE_ucode_one();
					output[1] = moakey.mMoAKoreanKeyboardFactory.getMADECODE_ucode_two();
					idx = moakey.mMoAKoreanKeyboardFactory.getMADECODE_size();
				}
			}

			break;
		case 110:
			if(primaryCode == 21){
				if(false == moakey.mMoAKoreanKeyboardFactory.MOA_Automata(false, 2)) return;
				if(moakey.mMoAKoreanKeyboardFactory.getMADECODE_size() > 0){

					output[0] = moakey.mMoAKoreanKeyboardFactory.getMADECODE_ucode_one();
					output[1] = moakey.mMoAKoreanKeyboardFactory.getMADECODE_ucode_two();
					idx = moakey.mMoAKoreanKeyboardFactory.getMADECODE_size();
				}
				if(false == moakey.mMoAKoreanKeyboardFactory.MOA_Automata(false, 0)) return;
				if(false == moakey.mMoAKoreanKeyboardFactory.MOA_Automata(false, 0)) return;
			}
			if(primaryCode == 23){
				if(false == moakey.mMoAKoreanKeyboardFactory.MOA_Automata(false, 2)) return;
				if(moakey.mMoAKoreanKeyboardFactory.getMADECODE_size() > 0){

					output[0] = moakey.mMoAKoreanKeyboardFactory.getMADECODE_ucode_one();
					output[1] = moakey.mMoAKoreanKeyboardFactory.getMADECODE_ucode_two();
					idx = moakey.mMoAKoreanKeyboardFactory.getMADECODE_size();
				}
				if(false == moakey.mMoAKoreanKeyboardFactory.MOA_Automata(false, 0)) return;
			}
			if(primaryCode == 22){
				if(false == moakey.mMoAKoreanKeyboardFactory.MOA_Automata(false, 1)) return;
				if(moakey.mMoAKoreanKeyboardFactory.getMADECODE_size() > 0){

					output[0] = moakey.mMoAKoreanKeyboardFactory.getMADECODE_ucode_one();
					output[1] = moakey.mMoAKoreanKeyboardFactory.getMADECODE_ucode_two();
					idx = moakey.mMoAKoreanKeyboardFactory.getMADECODE_size();
				}
			}

			break;
		// Under gesture 120, key 21 feeds only stroke 2 and captures, while key 22 below feeds 0,
		// captures, then 0 and 1.
		case 120:
			if(primaryCode == 21){
				if(false == moakey.mMoAKoreanKeyboardFactory.MOA_Automata(false, 2)) return;
				if(moakey.mMoAKoreanKeyboardFactory.getMADECODE_size() > 0){

					output[0] = moakey.mMoAKoreanKeyboardFactory.getMADECODE_ucode_one();
					output[1] = moakey.mMoAKoreanKeyboardFactory.getMADECODE_ucode_two();
					idx = moakey.mMoAKoreanKeyboardFactory.getMADECODE_size();
				}
			}
			if(primaryCode == 23){
				if(false == moakey.mMoAKoreanKeyboardFactory.MOA_Automata(false, 0)) return;
				if(moakey.mMoAKoreanKeyboardFactory.getMADECODE_size() > 0){

					output[0] = moakey.mMoAKoreanKeyboardFactory.getMADECODE_ucode_one();
					output[1] = moakey.mMoAKoreanKeyboardFactory.getMADECODE_ucode_two();
					idx = moakey.mMoAKoreanKeyboardFactory.getMADECODE_size();
				}
				if(false == moakey.mMoAKoreanKeyboardFactory.MOA_Automata(false, 1)) return;
			}
			// Three strokes here: the capture after the first 0 is followed by strokes 0 and 1.
			if(primaryCode == 22){
				if(false == moakey.mMoAKoreanKeyboardFactory.MOA_Automata(false, 0)) return;
				if(moakey.mMoAKoreanKeyboardFactory.getMADECODE_size() > 0){

					output[0] = moakey.mMoAKoreanKeyboardFactory.getMADECODE_ucode_one();
					output[1] = moakey.mMoAKoreanKeyboardFactory.getMADECODE_ucode_two();
					idx = moakey.mMoAKoreanKeyboardFactory.getMADECODE_size();
				}
				if(false == moakey.mMoAKoreanKeyboardFactory.MOA_Automata(false, 0)) return;
				if(false == moakey.mMoAKoreanKeyboardFactory.MOA_Automata(false, 1)) return;
			}

			break;

		case 130:
			if(primaryCode == 21){
				if(false == moakey.mMoAKoreanKeyboardFactory.MOA_Automata(false, 2)) return;
				if(moakey.mMoAKoreanKeyboardFactory.getMADECODE_size() > 0){

					output[0] = moakey.mMoAKoreanKeyboardFactory.getMADECODE_ucode_one();
					output[1] = moakey.mMoAKoreanKeyboardFactory.getMADECODE_ucode_two();
					idx = moakey.mMoAKoreanKeyboardFactory.getMADECODE_size();
				}
			}
			if(primaryCode == 23){
				if(false == moakey.mMoAKoreanKeyboardFactory.MOA_Automata(false, 1)) return;
				if(moakey.mMoAKoreanKeyboardFactory.getMADECODE_size() > 0){

					output[0] = moakey.mMoAKoreanKeyboardFactory.getMADECODE_ucode_one();
					output[1] = moakey.mMoAKoreanKeyboardFactory.getMADECODE_ucode_two();
					idx = moakey.mMoAKoreanKeyboardFactory.getMADECODE_size();
				}
				if(false == moakey.mMoAKoreanKeyboardFactory.MOA_Automata(false, 0)) return;
			}
			if(primaryCode == 22){
				if(false == moakey.mMoAKoreanKeyboardFactory.MOA_Automata(false, 1)) return;
				if(moakey.mMoAKoreanKeyboardFactory.getMADECODE_size() > 0){

					output[0] = moakey.mMoAKoreanKeyboardFactory.getMADECODE_ucode_one();
					output[1] = moakey.mMoAKoreanKeyboardFactory.getMADECODE_ucode_two();
					idx = moakey.mMoAKoreanKeyboardFactory.getMADECODE_size();
				}
				if(false == moakey.mMoAKoreanKeyboardFactory.MOA_Automata(false, 0)) return;
				if(false == moakey.mMoAKoreanKeyboardFactory.MOA_Automata(false, 0)) return;
			}

			break;

		// Gestures other than 100, 110, 120 and 130 feed a single stroke: 2 for key 21, 0 for key
		// 23, and 1 for key 22.
		default:
			if(primaryCode == 21){
				if(false == moakey.mMoAKoreanKeyboardFactory.MOA_Automata(false, 2)) return;
				if(moakey.mMoAKoreanKeyboardFactory.getMADECODE_size() > 0){

					output[0] = moakey.mMoAKoreanKeyboardFactory.getMADECODE_ucode_one();
					output[1] = moakey.mMoAKoreanKeyboardFactory.getMADECODE_ucode_two();
					idx = moakey.mMoAKoreanKeyboardFactory.getMADECODE_size();
				}
			}
			if(primaryCode == 23){
				if(false == moakey.mMoAKoreanKeyboardFactory.MOA_Automata(false, 0)) return;
				if(moakey.mMoAKoreanKeyboardFactory.getMADECODE_size() > 0){

					output[0] = moakey.mMoAKoreanKeyboardFactory.getMADECODE_ucode_one();
					output[1] = moakey.mMoAKoreanKeyboardFactory.getMADECODE_ucode_two();
					idx = moakey.mMoAKoreanKeyboardFactory.getMADECODE_size();
				}
			}
			if(primaryCode == 22){
				if(false == moakey.mMoAKoreanKeyboardFactory.MOA_Automata(false, 1)) return;
				if(moakey.mMoAKoreanKeyboardFactory.getMADECODE_size() > 0){

					output[0] = moakey.mMoAKoreanKeyboardFactory.getMADECODE_ucode_one();
					output[1] = moakey.mMoAKoreanKeyboardFactory.getMADECODE_ucode_two();
					idx = moakey.mMoAKoreanKeyboardFactory.getMADECODE_size();
				}
			}
			break;
		}

		// The extra stroke 2 is added only while mbackTobutton is set and the drag direction is
		// not 5, 6, 7 or 8; if that stroke fails, the method returns and mbackTobutton stays true.
		if(moakey.mbackTobutton && moakey.mInputView.mMoADragCheck.mDirection != 5 && moakey.mInputView.mMoADragCheck.mDirection != 6
				&& moakey.mInputView.mMoADragCheck.mDirection != 7 && moakey.mInputView.mMoADragCheck.mDirection != 8)
		{
			if(false == moakey.mMoAKoreanKeyboardFactory.MOA_Automata(false, 2)) return;
			// This flag lies outside the saved automaton state, so clearing it survives the
			// restore in finally.
			moakey.mbackTobutton = false;
		}

		if(idx > 0){
			MoAKey.mComposing=new StringBuilder(Character.toString((char)output[0]));

			if(idx == 2)
				MoAKey.mComposing.append(Character.toString((char)output[1]));

			MoAKey.mComposing.setLength(0);
		}

		// mComposing is replaced with the first MAKECODE character, so the preview shows the
		// automaton result after all strokes, including the extra stroke 2 above.
		MoAKey.mComposing=new StringBuilder(Character.toString((char)moakey.mMoAKoreanKeyboardFactory.getMAKECODE_ucode_one()));//글자 조합 출력

		if(moakey.mMoAKoreanKeyboardFactory.getMAKECODE_size() > 1)  //글자 조합이 될때 mComposing에 다시 넣는다.
			MoAKey.mComposing.append((char)moakey.mMoAKoreanKeyboardFactory.getMAKECODE_ucode_two());

		// Same preview refresh as the other drag methods; the long-key case leaves mComposing as
		// built.
		if(view.mThisTimeIsLongkeyBubble == false )
		{


			if(view.mMoADragCheck.mChangeButtonImageForFoucsOut == 1)
				view.showPreview(NOT_A_KEY);
			else if(view.mMoADragCheck.mChangeButtonImageForFoucsOut == 2)
				view.showPreview(NOT_A_KEY);
			else if(view.mMoADragCheck.mChangeButtonImageForFoucsOut == 3)
				view.showPreview(NOT_A_KEY);
			
			view.showPreview(slideKeyCode);
		}


		} finally {
			// Runs after every return inside the switch and after the extra-stroke check, so a
			// failed stroke never leaves the automaton or the two last-key values changed.
			moakey.mMoAKoreanKeyboardFactory.Restore_Automata();
			moakey.mMoAKoreanKeyboardFactory.set_p_LastSIPKey(p_LastSIPKey_backup);
			moakey.mMoAKoreanKeyboardFactory.set_p_LastSIPKey_2(p_LastSIPKey_2_bakcup);
		}

	}
}

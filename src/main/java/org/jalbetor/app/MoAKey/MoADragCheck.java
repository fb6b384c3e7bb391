/*
 * Turns touch movements on keyboard keys into drag gestures: getGesture measures each move against
 * an anchor point, and once the finger passes a threshold it classifies that segment into 4-, 8-
 * and 16-way direction codes using per-key angle tables, then pushes the 16-way code into the
 * shared AutomataDrag, whose resulting state becomes mRecGesture. Most state is static and shared
 * between the singleton built by getInstance and other classes; getInstance must run first because
 * the constructor reads the service it stores. checkDragAction drives recognition during a move,
 * checkReturnAction decides whether the finger came back to the key and clears the gesture, and a
 * three-step in/out state machine or a delayed handler message can also clear a gesture mid-drag.
 * Angle tables come from built-in defaults, a preference-selected configuration and optional
 * per-key-group overrides, and near group bounds a dictionary frequency score can move a segment
 * into the neighbouring group.
 */
package org.jalbetor.app.MoAKey;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import java.util.StringTokenizer;

import org.jalbetor.app.Automata.AutomataDrag;

/**
 * Singleton: the constructor is protected and instances come from getInstance, while nearly all
 * drag state lives in public static fields open to other classes.
 */
public class MoADragCheck {
	public static final boolean DRAG_USE_RESET_WITH_LONGPRESS = false;

	public static boolean LOG_OUTPUT = false;

	/**
	 * Values of mResetWait for the reset state machine; 0 means no reset is in progress.
	 */
	static final int RESET_STEP1_STATE = 1, RESET_STEP2_STATE = 2;
	/**
	 * DRAG_IN_FOR_RESET and DRAG_OUT_FOR_RESET are the only events addRestDragState acts on; any
	 * other value is ignored there.
	 */
	static final int CURSOR_STOP = 170, CURSOR_REDIR = 171,
			HOLD_DRAG = 180, RESET_DRAG = 181, LONG_DRAG = 182,
			DRAG_IN_FOR_RESET = 200, DRAG_OUT_FOR_RESET = 201;

	/**
	 * Enables the reset machine fed with out events from checkDragAction.
	 */
	public static boolean mUseInOutReset = true;
	/**
	 * When set, checkDragAction and checkReturnAction remove the pending handler reset message.
	 */
	public static boolean mUseLongpressReset = false;
	public static long mResetDelayTime;

	/**
	 * Latest 4-way code measured from the press point (1 for +x, 2 for −x, 3 for −y, 4 for +y, 0
	 * when not moved enough); checkReturnAction widens its return box on this side.
	 */
	public static int mDirection;
	/**
	 * 8-way code of the last segment added to the automaton; 0 means no segment yet, which
	 * getGesture uses to tell a fresh drag from a continuing one.
	 */
	public static int mLastDirection;
	public static double mSumOfDir;
	public static double mSumOfDrag;
	public static double mLastCalcSum;

	/**
	 * Movement threshold in pixels, scaled from MoAKey.mDragSize by the size preference;
	 * DRAG_SIZE_HALF replaces it on edge keys.
	 */
	public static int DRAG_SIZE;
	public static int DRAG_SIZE_HALF;

	private static int mDisplayWidth = 0;
	private static int mDisplayHeight = 0;
	private static int mDisplayDpi = 0;

	/**
	 * Gesture code the automaton returned for the current sequence; 0 means nothing recognized,
	 * and only then does getDirection run the dictionary filter.
	 */
	public static int mRecGesture = 0;

	/**
	 * True while handler message 0 has scheduled a delayed reset.
	 */
	private static boolean mCursorHold = false;
	/**
	 * Reset machine step: 0, RESET_STEP1_STATE or RESET_STEP2_STATE.
	 */
	public static int mResetWait = 0;
	public static int mCursorFlag = 0;

	public static boolean mOutOfButton = false;
	public static boolean mOutOfButtonForSpace = false;
	public static int mChangeButtonImageForFoucsOut = 0;

	public static boolean mChangeButtonImageForLongPress = false;

	public static long mRecTime = 0L;
	public static float mRecGesPrevX;
	public static float mRecGesPrevY;
	/**
	 * Anchor that segment length is measured from; both zero means unset, and getGesture then
	 * reseeds it from the current point.
	 */
	public static float mPrevMovedX = 0.0F;
	public static float mPrevMovedY = 0.0F;

	/**
	 * Edge keys use DRAG_SIZE_HALF horizontally in the box checks and as the whole threshold in
	 * the distance checks.
	 */
	public static boolean mThisKeyIsEdge = false;

	// Drag Correct
	public static boolean mUseDLURCorrect = false;
	public static boolean mAllowAdditionalDrag = false;
	public static boolean mUseCustomSet = false;

	public static boolean mNormalDragStatus = false;

	private static float mKeyCenterX = 0.0F;
	private static float mKeyCenterY = 0.0F;
	private static int mCenterBaseDirection = 0;

	private static MoAKeyboardView mView;
	private static MoAKey mService;
	private static MoADragCheck instance = null;

	private Vibrator mVib;
	private long mVibrateDuration = 20L;
	private float mDisplayDens = 0.0F;
	/**
	 * Angle in radians and 8-way code of the latest segment classified as 7 or 8, read by
	 * filterDirectionReCheckerAfterGetDirection.
	 */
	private double mPrevAngleDegree;
	private int mPrevAngleDir;

	/**
	 * Point of the last sub-threshold move; the distance between successive such points feeds
	 * mAccumulatedDistance.
	 */
	private float mIgnoredX;
	private float mIgnoredY;

	private Handler mHandler = null;

	/**
	 * Anchor where the first segment began, used to remeasure a second segment that bends to an
	 * adjacent direction.
	 */
	float mFirstPressedX;
	float mFirstPressedY;

	/**
	 * Requires mService to be set already, which getInstance does before constructing, since the
	 * display metrics are read through it.
	 */
	protected MoADragCheck() {
		mPrevAngleDegree = 0;
		mPrevAngleDir = 0;
		mIgnoredX = 0;
		mIgnoredY = 0;

		WindowManager windowManager = (WindowManager) mService
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);

		mDisplayWidth = metrics.widthPixels;
		mDisplayHeight = metrics.heightPixels;
		mDisplayDpi = metrics.densityDpi;
		mDisplayDens = metrics.density;

		// Message 0 marks the cursor as held and schedules message 1 two seconds later; message 1
		// clears the gesture, sets mRecGesture to 0 because resetGesture leaves it alone, and
		// vibrates. Removing message 1 cancels that reset.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					mCursorHold = true;
					mHandler.sendEmptyMessageDelayed(1, 2000);
					break;
				case 1:
					resetGesture();
					mRecGesture = 0;
					vibrate();
					mCursorHold = false;
					break;
				}
			}
		};
	}

	/**
	 * Updates the shared service and view on every call, but sizes, options and angle tables are
	 * set up only on the first call, in this order: base size, options, tables, instance, then the
	 * size preference. Later calls return the same instance without reloading anything.
	 */
	public static MoADragCheck getInstance(final MoAKeyboardView iv) {
		mService = MoAKey.getInstance();
		mView = iv;

		if ((instance == null)) {
			DRAG_SIZE = MoAKey.mDragSize;
			DRAG_SIZE_HALF = (DRAG_SIZE / 2);
			loadCorrectOption();
			calculateDirectionInfoForDrag();
			instance = new MoADragCheck();

			adjustDragSize();
		}
		return instance;
	}

	/**
	 * Skipped when the vibration power setting is 0; the Vibrator is fetched on first use and
	 * kept.
	 */
	private void vibrate() {
		if (mService.mVibratePowerList == 0)
			return;
		if (mVib == null) {
			mVib = (Vibrator) mService.getSystemService(MoAKey.VIBRATOR_SERVICE);
		}
		mVib.vibrate(mVibrateDuration);
	}

	/**
	 * Reads the size weight stored as a string and raises anything below 0.9 to 0.9; a non-numeric
	 * stored string makes parseFloat throw.
	 */
	private static void adjustDragSize() {
		if (mService != null) {
			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(mService);
			float f = Float.parseFloat(prefs.getString(
					"pref_moa_dragconf_size", "1.0"));
			if (f < 0.9F)
				f = 0.9F;
			adjustDragSizeByWeight(f);
		}
	}

	/**
	 * Always restarts from MoAKey.mDragSize, so repeated calls do not compound: base 60 with
	 * weight 1.5 gives DRAG_SIZE 90 and DRAG_SIZE_HALF 45, while weight 1.0 or a missing service
	 * keeps the base. A weight of zero or less leaves the current sizes untouched.
	 */
	public static void adjustDragSizeByWeight(float f) {
		if (f <= 0)
			return;

		DRAG_SIZE = MoAKey.mDragSize;
		DRAG_SIZE_HALF = (DRAG_SIZE / 2);

		if ((mService != null) && (DRAG_SIZE == MoAKey.mDragSize) && (f != 1.0F)) {
			DRAG_SIZE = (int) (DRAG_SIZE * f);
			DRAG_SIZE_HALF = (int) (DRAG_SIZE / 2.0F);
		}
	}

	/**
	 * Runs recognition for one move event; only when a gesture is recognized and the long-press
	 * image is not shown does it mark the touch as a drag that left the key, cancel a pending hold
	 * reset, redraw the focus-out image when the drag type changes, and send an out event to the
	 * reset machine.
	 */
	void checkDragAction(int keycode, float mDownX, float mDownY, float x,
			float y) {
		if (LOG_OUTPUT)
			Log.d("gesture", "checkDragAction() key index = " + keycode);
		getGesture(keycode, mDownX, mDownY, x, y);
		if ((mRecGesture != 0) && (!mChangeButtonImageForLongPress)) {
			mOutOfButton = true;
			MoAKey.mIsDrag = true;
			if (mUseLongpressReset && mCursorHold) {
				mHandler.removeMessages(1);
				mCursorHold = false;
			}

			int i = AutomataDrag
					.getDragType(MoAKeyboardView.mAutomataDrag.getIndex());
			if (i != mChangeButtonImageForFoucsOut) {
				mChangeButtonImageForFoucsOut = i;
				mView.DrawButtonImageForFocusOut();
			}

			if (mUseInOutReset) {
				addRestDragState(DRAG_OUT_FOR_RESET);
			}
		}
	}

	/**
	 * Clears every accumulator and anchor and replaces the shared AutomataDrag, so the next
	 * segment starts a new sequence; mRecGesture and mDirection are left as they are, so callers
	 * that need them cleared do it themselves.
	 */
	public void resetGesture() {
		mCursorFlag = 0;
		mResetWait = 0;
		mLastDirection = 0;
		mSumOfDrag = 0;
		mSumOfDir = 0;
		mLastCalcSum = 0;
		mPrevMovedX = 0;
		mPrevMovedY = 0;
		mAccumulatedDistance = 0.0f;
		mIgnoredX = 0;
		mIgnoredY = 0;
		MoAKeyboardView.mAutomataDrag = new AutomataDrag();
	}

	/**
	 * When the touch had left the key, sets MoAKey.mbackTobutton if the point lies strictly inside
	 * a box around the press: DRAG_SIZE per side (DRAG_SIZE_HALF horizontally on edge keys),
	 * doubled on the mDirection side. With DRAG_SIZE 60, a non-edge key and mDirection 1, x must
	 * be less than 120 right and 60 left of the press, y within 60. The gesture is reset in every
	 * case.
	 */
	void checkReturnAction(float mDownX, float mDownY, float x, float y) {
		if (mOutOfButton == true) {
			float horizontal_direction_standard;
			float vertical_direction_standard;
			horizontal_direction_standard = (mDirection == 2) ? (mThisKeyIsEdge ? DRAG_SIZE_HALF
					: DRAG_SIZE) * 2 : (mThisKeyIsEdge ? DRAG_SIZE_HALF
					: DRAG_SIZE);
			vertical_direction_standard = (mDirection == 3) ? DRAG_SIZE * 2
					: DRAG_SIZE;

			if ((((mDownX - x) < horizontal_direction_standard) && ((mDownY - y) < vertical_direction_standard))) {
				horizontal_direction_standard = (mDirection == 1) ? (mThisKeyIsEdge ? DRAG_SIZE_HALF
						: DRAG_SIZE) * 2
						: (mThisKeyIsEdge ? DRAG_SIZE_HALF
								: DRAG_SIZE);

				vertical_direction_standard = (mDirection == 4) ? DRAG_SIZE * 2
						: DRAG_SIZE;

				if ((((mDownX - x) > -horizontal_direction_standard) && ((mDownY - y) > -vertical_direction_standard)))
					MoAKey.mbackTobutton = true;
			}
		}

		if (mUseLongpressReset) {
			mHandler.removeMessages(1);
		}
		resetGesture();
	}

	/**
	 * Flags a space-key drag once the point leaves the box of DRAG_SIZE (DRAG_SIZE_HALF
	 * horizontally on edge keys) around the press, recording the 4-way direction and, unless the
	 * long-press image is shown, switching to focus-out image 1. The flag is only set here.
	 */
	void checkDragActionForSpace(float mDownX, float mDownY, float x, float y) {
		if ((x - mDownX) > (mThisKeyIsEdge ? DRAG_SIZE_HALF : DRAG_SIZE)
				|| ((y - mDownY) > DRAG_SIZE)
				|| ((x - mDownX) < -(mThisKeyIsEdge ? DRAG_SIZE_HALF : DRAG_SIZE))
				|| ((y - mDownY) < -DRAG_SIZE)) {
			mDirection = getDirection(0, x, y, mDownX, mDownY, true).mDirection4Ways;
			mOutOfButtonForSpace = true;

			if (mChangeButtonImageForLongPress == false) {
				mChangeButtonImageForFoucsOut = 1;
				mView.DrawButtonImageForFocusOut();
			}
		}
	}

	/**
	 * Chebyshev distance: the larger of the two axis differences, so (0,0) to (30,40) gives 40.
	 */
	public static float getDistance(float startX, float startY, float endX,
			float endY) {
		float x = Math.abs(endX - startX);
		float y = Math.abs(endY - startY);

		if (x > y)
			return x;
		else
			return y;
	}

	/**
	 * Threshold is 80% of DRAG_SIZE, or DRAG_SIZE_HALF on edge keys, lowered by the accumulated
	 * distance; the int subtraction truncates, so 48 minus 10.5 gives 37, and the move must exceed
	 * it strictly.
	 */
	boolean isMovedMinimumDistance(float prevX, float prevY, float x, float y) { 
		int lower_bound_of_distance = (int) (DRAG_SIZE * 0.8f); 
		if (mThisKeyIsEdge) 
			lower_bound_of_distance = DRAG_SIZE_HALF; 

		if (mAccumulatedDistance > 0) {
			lower_bound_of_distance -= mAccumulatedDistance;
		}

		if (getDistance(prevX, prevY, x, y) > lower_bound_of_distance)
			return true; 
		else 
			return false; 
	}

	/**
	 * Half the travel of sub-threshold moves that left the last direction; it lowers the next
	 * threshold and is cleared when a segment is added or the gesture resets.
	 */
	private static float mAccumulatedDistance = 0.0f;
	/**
	 * Only ever assigned 1.0f in this class, so the base threshold in isMovedEnough equals
	 * DRAG_SIZE.
	 */
	private static float mCalibFactor = 1.0f;

	/**
	 * Same test as isMovedMinimumDistance but with the full DRAG_SIZE base; with DRAG_SIZE 60 and
	 * 5 accumulated, a move must exceed 55 on one axis. Static because getDirectionOnly4Ways calls
	 * it.
	 */
	public static boolean isMovedEnough(float prevX, float prevY, float x, float y) {
		int lower_bound_of_distance = (int) (DRAG_SIZE * mCalibFactor); 
		if (mThisKeyIsEdge)
			lower_bound_of_distance = DRAG_SIZE_HALF; 

		if (mAccumulatedDistance > 0) {
			lower_bound_of_distance -= mAccumulatedDistance;
		}

		if (getDistance(prevX, prevY, x, y) > lower_bound_of_distance)
			return true;
		else
			return false;
	}

	/**
	 * With DLUR correction on, gesture 134 on keys other than 3, 5, 13 and 15 is rewritten from
	 * the angle getDirection last recorded: direction 8 outside 2.138 to 2.569 rad gives 101,
	 * direction 7 outside 0.575 to 1.019 rad gives 111. Returns true only when mRecGesture was
	 * rewritten.
	 */
	boolean filterDirectionReCheckerAfterGetDirection(int keycode, float x, float y,
			float prevX, float prevY) {
		int recGesture = -1;

		if (true == mUseDLURCorrect) {
			if ((mRecGesture == 134)
					&& (keycode != 3)
					&& (keycode != 5)
					&& (keycode != 13)
					&& (keycode != 15)) {
				if ((8 == mPrevAngleDir)
						&& ((mPrevAngleDegree < 2.138d) || (mPrevAngleDegree > 2.569d))) {
					recGesture = 101; 
					if (LOG_OUTPUT) {
						Log.d("refactoring",
								"Correct DLUR for DL Prev Angle="
										+ mPrevAngleDegree);
					}

				} else if ((7 == mPrevAngleDir)
						&& ((mPrevAngleDegree < 0.575d) || (mPrevAngleDegree > 1.019d))) {
					recGesture = 111; 
					if (LOG_OUTPUT) {
						Log.d("refactoring",
								"Correct DLUR for RL Prev Angle="
										+ mPrevAngleDegree);
					}
				}
			}
		}

		if (recGesture != -1) {
			mRecGesture = recGesture;
			if (LOG_OUTPUT) {
				Log.d("refactoring",
						"filterDirectionReCheckerAfterGetDirection / changed direction = "
								+ recGesture);
			}

			return true;
		}

		return false;
	}

	/**
	 * True when new_direction appears in the row for old_direction; old_direction must be 0 to 8
	 * or the lookup throws, and row 0 holds only -1, so it matches no real code.
	 */
	boolean isReverseDirection(int old_direction, int new_direction) {
		for (int i = 0; i < REVERSE_DIRECTION_8_TBL[old_direction].length; i++) {
			if (REVERSE_DIRECTION_8_TBL[old_direction][i] == new_direction)
				return true;
		}
		return false;
	}

	/**
	 * One row per 8-way code, listing the codes counted as reversals of it.
	 */
	public final static int[][] REVERSE_DIRECTION_8_TBL = new int[][] {
			/* 0 */{ -1, -1, -1 },
			/* 1 */{ 2, 6, 8, 3, 4 },
			/* 2 */{ 1, 5, 7, 3, 4 },
			/* 3 */{ 4, 7, 8, 1, 2 },
			/* 4 */{ 3, 5, 6, 1, 2 },
			/* 5 */{ 2, 4, 8, 6, 7 },
			/* 6 */{ 1, 4, 7, 5, 8 },
			/* 7 */{ 2, 3, 6, 5, 8 },
			/* 8 */{ 1, 3, 5, 6, 7 } };

	/**
	 * Nine rows laid out like REVERSE_DIRECTION_8_TBL, with eight entries in rows 1 to 8 and -1
	 * placeholders in row 0.
	 */
	public final static int[][] REVERSE_DIRECTION_16_TBL = new int[][] {
			/* 0 */{ -1, -1, -1 },
			/* 1 */{ 2, 3, 10, 11, 14, 15, 5, 6 },
			/* 2 */{ 0, 1, 8, 9, 12, 13, 4, 7 },
			/* 3 */{ 6, 7, 12, 13, 14, 15, 0, 3 },
			/* 4 */{ 4, 5, 8, 9, 10, 11, 1, 2 },
			/* 5 */{ 14, 15, 2, 3, 6, 7, 11, 12 },
			/* 6 */{ 12, 13, 0, 1, 6, 7, 8, 15 },
			/* 7 */{ 10, 11, 2, 3, 4, 5, 9, 14 },
			/* 8 */{ 8, 9, 0, 1, 4, 5, 10, 13 } };

	/**
	 * Adjacency test used by getGesture, with the same index rules as isReverseDirection.
	 */
	boolean isNearDirection(int old_direction, int new_direction) {
		for (int i = 0; i < NEAR_DIRECTION_8_TBL[old_direction].length; i++) {
			if (NEAR_DIRECTION_8_TBL[old_direction][i] == new_direction)
				return true;
		}
		return false;
	}

	/**
	 * For each 8-way code, the two codes beside it around the circle; in the default table code 1
	 * covers angles near 0, and 5 and 7 cover the groups on either side of it.
	 */
	public final static int[][] NEAR_DIRECTION_8_TBL = new int[][] { { -1, -1, -1 }, { 5, 7 }, { 6, 8 }, { 5, 6 }, { 7, 8 }, { 1, 3 },
			{ 2, 3 }, { 1, 4 }, { 2, 4 }, };

	/**
	 * Classifies the point relative to the key's centre instead of the press point; returns null
	 * when the service, the input view or a positive keycode is missing.
	 */
	private Direction getCenterBaseDirection(int keycode, float x, float y, float prevX, float prevY, boolean get_4ways_only) {
		mCalibFactor = 1.0f;
		Direction d = null;
		if ((mService != null) && (MoAKey.mInputView != null) && (keycode > 0)) {
			Point center = MoAKey.mInputView.getKeyCenter(keycode);
			if (LOG_OUTPUT) {
				Log.d("prja", "getCenterBaseDirection INDEX=" + keycode
						+ " center.x=" + center.x
						+ " center.y=" + center.y
						+ " movedX=" + x
						+ " movedY=" + y);
			}
			d = getDirection(keycode, x, y, center.x, center.y, false);
		}
		return d;
	}

	/**
	 * Called per move: sets mDirection from the press point, then measures from the anchor. A move
	 * past the threshold becomes a segment added to the automaton and moves the anchor; a shorter
	 * move either drags the anchor along while it still heads the last direction or, when it heads
	 * elsewhere, grows mAccumulatedDistance so a turn needs less travel. Returns false only after
	 * a long-press reset.
	 */
	boolean getGesture(int index, float downX, float downY, float movedX, float movedY) {
		Direction d = null;
		if (true == mChangeButtonImageForLongPress) {
			resetGesture();
			return false;
		}
		d = getDirection(index, movedX, movedY, downX, downY, true);
		mDirection = d.mDirection4Ways;
		Direction recent_dir = new Direction();
		recent_dir.mDirection8Ways = 0;
		recent_dir.mDirection16Ways = 0;
		recent_dir.mDirection4Ways = 0;

		// The first move only seeds the anchor; its distance is then 0, so it produces no segment.
		if ((mPrevMovedX == 0) && (mPrevMovedY == 0)) {
			mPrevMovedX = movedX;
			mPrevMovedY = movedY;
		}

		if (isMovedEnough(mPrevMovedX, mPrevMovedY, movedX, movedY)) {
			if (LOG_OUTPUT)
				Log.d("prja", "KEY isMovedEnough INDEX=" + index + " mPrevMovedX=" + mPrevMovedX + " mPrevMovedY=" + mPrevMovedY
						+ " movedX=" + movedX + " movedY="
						+ movedY);

			d = getDirection(index, movedX, movedY, mPrevMovedX,
					mPrevMovedY, false);

			// No gesture yet: remember where this segment started.
			if (mRecGesture == 0) {
				mFirstPressedX = mPrevMovedX;
				mFirstPressedY = mPrevMovedY;
			} else if (isNearDirection(mLastDirection, d.mDirection8Ways)) {
				if (MoAKeyboardView.mAutomataDrag.getSizeOfDragSequenceArr() == 1) {

					d = getDirection(index, movedX, movedY, mFirstPressedX,
							mFirstPressedY, false);

					if (LOG_OUTPUT)
						Log.d("prja", "@@@ changed Direction dir=" + d.mDirection8Ways);
				}
			}

			addDragDirection(d);
			if (LOG_OUTPUT) {
				Log.d("drag", "N-Direction : " + d.mDirection8Ways
						+ ", movedX:" + movedX + ", movedY:" + movedY
						+ ", mPrevMovedX:" + mPrevMovedX + ", mPrevMovedY:"
						+ mPrevMovedY + ", Timestamp : "
						+ System.currentTimeMillis());
			}

			// The new point becomes both anchor and ignore point, and the accumulated slack is
			// spent.
			mPrevMovedX = movedX;
			mPrevMovedY = movedY;

			mIgnoredX = movedX;
			mIgnoredY = movedY;
			mAccumulatedDistance = 0;

		} else {
			if (mLastDirection != 0) {
				if (LOG_OUTPUT) {
					Log.d("prja", "KEY mLastDirection != 0 INDEX=" + index
							+ " mPrevMovedX=" + mPrevMovedX + " y="
							+ mPrevMovedY + " movedX=" + movedX
							+ " movedY=" + movedY);
				}
				d = getDirection(index, movedX, movedY, mPrevMovedX,
						mPrevMovedY, false);
				// Still heading the same way: slide the anchor so the next segment is measured
				// from here, not from where the last one ended.
				if (d.mDirection8Ways == mLastDirection) {
					if (LOG_OUTPUT) {
						Log.d("drag",
								"NOT enough drag, but position is changed. direction:"
										+ d.mDirection8Ways + ", keycode:"
										+ index + ", movedX:" + movedX
										+ ", movedY:" + movedY
										+ ", mPrevMovedX:" + mPrevMovedX
										+ ", mPrevMovedY:" + mPrevMovedY
										+ "(pressedX:" + downX
										+ ", pressedY:" + downY
										+ "), Timestamp : "
										+ System.currentTimeMillis());
					}

					mPrevMovedX = movedX;
					mPrevMovedY = movedY;
				} else {

					// Last ignored point (100,200) and now (110,204): distance 10 adds 5, so with
					// DRAG_SIZE 60 the next threshold is 55. Skipped while either ignored
					// coordinate is 0.
					if ((mIgnoredX != 0) && (mIgnoredY != 0))
						mAccumulatedDistance += getDistance(mIgnoredX,
								mIgnoredY, movedX, movedY) / 2.0f;
					if (LOG_OUTPUT) {
						Log.d("drag", "accumulated distance:"
								+ mAccumulatedDistance);
					}

				}

				mIgnoredX = movedX;
				mIgnoredY = movedY;
			} else {
				// No segment yet and threshold not reached: nothing is recorded.
				mCalibFactor = 1.0f;
				if (LOG_OUTPUT) {
					Log.d("drag", "START, movedX:" + movedX + ", movedY:"
							+ movedY);
				}
			}
		}

		return true;
	}

	/**
	 * True when a non-zero sequence value appears in row 0 of
	 * MoAPreviewGuideHelper.mNextStateTable; 0 always gives false.
	 */
	public static boolean isFirstDrag(int sequence) {

		if (sequence == 0) {
			return false;
		}

		for (int i = 0; i < MoAPreviewGuideHelper.mNextStateTable[0].length; ++i) {
			if (MoAPreviewGuideHelper.mNextStateTable[0][i] == sequence) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Splits the group's 8-way code into one of two 16-way codes: nearer the upper bound takes
	 * column 0 of DRAG_8_TO_16_TBL, otherwise column 1, plus one. Bounds -0.51 and 0.39 with
	 * degree 0.2 are 0.71 and 0.19 away, so column 0; ties take column 1. mDirection8Ways must be
	 * 1 to 8.
	 */
	private Direction calculate16Direction(int index, double degree, int direction_group_idx, Direction cur_dir) {
		if (Math.abs(degree - DirectionInfo2[index][direction_group_idx][0]) > Math.abs(DirectionInfo2[index][direction_group_idx][1]
				- degree)) {
			cur_dir.mDirection16Ways = AutomataDrag.DRAG_8_TO_16_TBL[cur_dir.mDirection8Ways - 1][0] + 1;
		} else {
			cur_dir.mDirection16Ways = AutomataDrag.DRAG_8_TO_16_TBL[cur_dir.mDirection8Ways - 1][1] + 1;
		}

		return cur_dir;
	}
	
	/**
	 * Changes the passed object in place. Only angles within 0.13 rad of a group bound are
	 * examined, never for group 0 or when the adapter's word list has one entry; it scores the
	 * character this group gives against the neighbouring group's, switches when the neighbour
	 * clearly wins, and reserves the pair with the drag corrector when the current choice scores
	 * at least as high and above zero.
	 */
	private Direction filterDirectionUsingDictionary(int index, double degree, int direction_group_idx, 
			Direction as_is_dir) {
		Direction cur_dir = as_is_dir;
		if (direction_group_idx == 0) {
			return cur_dir;
		}
        
		if (MoAKey.mDbAdapter != null && MoAKey.mDbAdapter.word != null && MoAKey.mDbAdapter.word.length == 1) {
			if (LOG_OUTPUT) {
				Log.d("refactoring", "(skip)don't need to filter. There is no available candidate list");
			}
			return cur_dir;
		}		

		double prev_range_gap = Math.abs(degree - DirectionInfo2[index][direction_group_idx][0]);
		double next_range_gap = Math.abs(degree - DirectionInfo2[index][direction_group_idx][1]);

		if (prev_range_gap < 0.13f || next_range_gap < 0.13f) {
			if (LOG_OUTPUT) {
				Log.d("refactoring", "in filter range, degreeGroupIdx:" + direction_group_idx +
						 ", asIsDirection:" + as_is_dir);
			}
			
			// No word at the cursor leaves nothing to score against.
			CharSequence word = mService.getWordFromCursor();
			if (word == null) {
				return cur_dir;
			}
			
			boolean vertical_key = false;
			
			if (cur_dir.mDirection8Ways == 8 || cur_dir.mDirection8Ways == 7
					|| cur_dir.mDirection8Ways == 5 || cur_dir.mDirection8Ways == 6) { 
				vertical_key = true;
			}
			
			// Group 8 is the last group and every table gives it code 2, so stopping here near its
			// upper bound keeps checkDirectionIdx from reaching 9.
			if (cur_dir.mDirection8Ways == 2) {
				if ((direction_group_idx == 0 && prev_range_gap < 0.13f) || (direction_group_idx == 8 && next_range_gap < 0.13f)) {
					if (LOG_OUTPUT) {
						Log.d("refactoring", "ignored / 0");
					}
					return cur_dir;
				}
			}			
			
			// The neighbour is the previous group by default and the next one when the angle is
			// near the upper bound; near both, the upper wins.
			int checkDirectionIdx = direction_group_idx - 1;
			
			if (next_range_gap < 0.13f) {
				checkDirectionIdx = direction_group_idx + 1;
			}
			
			if (LOG_OUTPUT) {
				Log.d("refactoring", "degreeGroupIdx:" + direction_group_idx + ", checkDirection:" + checkDirectionIdx);
			}
			
			CharSequence original_char = null;
			CharSequence candidate_char = null;
			
			original_char = mService.genNextChar_preview(index, (int)DirectionInfo2[index][direction_group_idx][2]);
			candidate_char = mService.genNextChar_preview(index, (int)DirectionInfo2[index][checkDirectionIdx][2]);			
			
			int[] result = {0, 0};
			
			result = mService.getWordFreqScore(word.toString(), original_char.toString(), candidate_char.toString(), vertical_key);
			
			if (LOG_OUTPUT) {
				Log.d("refactoring", "compare ORI[" + result[0] + "]=" + original_char + " CAND[" + result[1] + "]=" + candidate_char);
			}
			
			if (result[0] < result[1]) {
				// An unscored original against a candidate above 500 switches outright and records
				// both strings and scores on the input view.
				if (result[0] == 0 && result[1] > 500) {

					cur_dir.mDirection8Ways = (int) DirectionInfo2[index][checkDirectionIdx][2];
					cur_dir = calculate16Direction(index, degree, checkDirectionIdx, cur_dir);
					
					MoAKey.mInputView.mDragOriginal = original_char.toString();
					MoAKey.mInputView.mDragCandidate = candidate_char.toString();
					MoAKey.mInputView.mDragOriRatio = String.format("%d", result[0]);
					MoAKey.mInputView.mDragCanRatio = String.format("%d", result[1]);
										
				} else if (result[0] > 0) {
					// The ratio is negative since the original scores lower; scaled by 0.13 and
					// halved for groups narrower than 0.7 rad, it pulls the near bound inward.
					// Scores 100 and 300 give -200/400 = -0.5, times 0.13 = -0.065, so near the
					// lower bound the group starts 0.065 rad higher and an angle 0.04 above the
					// old bound moves to the neighbour.
					float ratio = (float) (result[0] - result[1]) / (result[0] + result[1]);
					
					ratio *= 0.13f;
					
					if ((Math.abs(DirectionInfo2[index][direction_group_idx][0] - DirectionInfo2[index][direction_group_idx][1])) < 0.7f) {
						ratio *= 0.5f;
					} 
					
					if (LOG_OUTPUT) {
						Log.d("refactoring", "ratio = " + ratio);
					}
					
					double judgeRangeStartDegree = 0.0;
					double judgeRangeEndDegree = 0.0;
					
					if (prev_range_gap < 0.13f) {
						judgeRangeStartDegree = DirectionInfo2[index][direction_group_idx][0] - ratio;
						judgeRangeEndDegree = DirectionInfo2[index][direction_group_idx][1];
					} else if (next_range_gap < 0.13f) {
						judgeRangeStartDegree = DirectionInfo2[index][direction_group_idx][0];
						judgeRangeEndDegree = DirectionInfo2[index][direction_group_idx][1] + ratio;
					}
				
					if (LOG_OUTPUT) {
						Log.d("refactoring", "degree:" + degree + "," + "judgeRangeStartDegree:" + judgeRangeStartDegree + "," + "judgeRangeEndDegree:" + judgeRangeEndDegree);
					}
					
					if (!(degree >= judgeRangeStartDegree && degree <= judgeRangeEndDegree)) {
						cur_dir.mDirection8Ways = (int) DirectionInfo2[index][checkDirectionIdx][2];
						cur_dir = calculate16Direction(index, degree, checkDirectionIdx, cur_dir);
						
						if (LOG_OUTPUT) {
							Log.d("refactoring", "degreeGroupIdx = " + direction_group_idx
									+ " -> checkDirection = " + checkDirectionIdx);
						}
						MoAKey.mInputView.mDragOriginal = original_char.toString();
						MoAKey.mInputView.mDragCandidate = candidate_char.toString();
						MoAKey.mInputView.mDragOriRatio = String.format("%d", result[0]);
						MoAKey.mInputView.mDragCanRatio = String.format("%d", result[1]);
					}			
				}
			} else {
				// Original at least as good and non-zero: keep the direction but pass both
				// characters to the drag corrector.
				if(result[0] > 0) {
					MoAKey.mDragCorrector.dragReserve(original_char.toString(), candidate_char.toString());
				}
			}
		}
		return cur_dir;
	}

	/**
	 * Returns 0 unless the move passes isMovedEnough; otherwise the dominant axis gives 1 for +x,
	 * 2 for −x, 4 for +y and 3 for −y, with ties going to the y axis, so dx -70 and dy 20 give 2.
	 */
	public static int getDirectionOnly4Ways(float movedX, float movedY, float prevX, float prevY) {
		int dir = 0;
		float absX;
		float absY;

		boolean isPositiveX = true;
		boolean isPositiveY = true;
		boolean isEnoughDist = isMovedEnough(prevX, prevY, movedX, movedY);

		if (isEnoughDist) {
			absX = movedX - prevX;
			absY = movedY - prevY;

			if (absX < 0) {
				absX = -absX;
				isPositiveX = false;
			} else if (absX >= 0) {
				isPositiveX = true;
			}
			if (absY < 0) {
				absY = -absY;
				isPositiveY = false;
			} else if (absY >= 0) {
				isPositiveY = true;
			}

			if (absX > absY) {
				dir = isPositiveX ? 1 : 2;
			} else {
				dir = isPositiveY ? 4 : 3;
			}
		}
		return dir;
	}

	/**
	 * With get_4ways_only only mDirection4Ways is filled and the other codes stay 0. Otherwise the
	 * atan2 angle of the move, from −π to π radians, is matched against the key's nine groups in
	 * order; the first closed range containing it wins, so a shared bound goes to the earlier
	 * group, and no match leaves the codes 0.
	 */
	public Direction getDirection(int index, float movedX, float movedY, float prevX, float prevY, boolean get_4ways_only) {
		float x = movedX - prevX;
		float y = movedY - prevY;
		double degree = 0;
		Direction cur_dir = new Direction();
		
		if (get_4ways_only) {
			cur_dir.mDirection4Ways = getDirectionOnly4Ways(movedX, movedY, prevX, prevY);
			return cur_dir;
		}

		// A zero x delta becomes 1, so a vertical move gets an angle near ±π/2 and a zero move
		// gets 0.
		if (x != 0) {
			degree = Math.atan2(y, x);
		} else {
			degree = Math.atan2(y, 1.0f);
		}

		int i;

		// Keys outside 1 to 20 use row 0, which the customisation loops never write, and skip the
		// dictionary filter.
		if (!isValidKeyArray(index)) {
			index = 0;
		}

		for (i = 0; i < 9; i++) {
			if (!(degree >= DirectionInfo2[index][i][0]
					&& degree <= DirectionInfo2[index][i][1])) {
				continue;
			}

			cur_dir.mDirection8Ways = (int) DirectionInfo2[index][i][2];

			cur_dir = calculate16Direction(index, degree, i, cur_dir);
			
			// The dictionary filter applies only while mRecGesture is 0.
			if (isValidKeyArray(index) &&
					mRecGesture == 0) {
				cur_dir = filterDirectionUsingDictionary(index, degree, i, cur_dir);
			} else if (mRecGesture == 0) {
				if (LOG_OUTPUT) {
					Log.d("refactoring", "(skip filter)mRecGesture is MoAPreviewGuideHelper.NONE_DRAG");
				}
			}
            
			// Angles of codes 7 and 8 are kept for filterDirectionReCheckerAfterGetDirection.
			if ((8 == cur_dir.mDirection8Ways) || (7 == cur_dir.mDirection8Ways)) {
				mPrevAngleDegree = degree;
				mPrevAngleDir = cur_dir.mDirection8Ways;
			}
			break;
		}

		return cur_dir;
	}

	/**
	 * True when the move's angle, computed as in getDirection, is strictly above standard_degree.
	 */
	private boolean IsUpperQ4(float standard_degree, float movedX, float movedY, float prevX, float prevY) {
		float x = movedX - prevX;
		float y = movedY - prevY;
		double degree = 0;

		if (x != 0) {
			degree = Math.atan2(y, x);
		} else {
			degree = Math.atan2(y, 1.0f);
		}

		if (LOG_OUTPUT)
			Log.d("getGesture", "IsUpperQ4 theta = " + degree);

		if (standard_degree < degree)
			return true;
		return false;
	}

	/**
	 * Remembers the 8-way code for adjacency checks, pushes the 16-way code into the shared
	 * automaton and stores the gesture mapped from the resulting state.
	 */
	private int addDragDirection(Direction dir) {		
		mLastDirection = dir.mDirection8Ways;

		int addedState = MoAKeyboardView.mAutomataDrag
				.addDragSequence(dir.mDirection16Ways);

		mRecGesture = MoAKeyboardView.mAutomataDrag.getRecGesture(addedState);

		return mRecGesture;
	}

	/**
	 * Dispatches a reset event; other values are ignored, and the return is always 0.
	 */
	private int addRestDragState(int state) {
		switch (state) {
		case DRAG_IN_FOR_RESET:
			transInResetDrag();
			break;
		case DRAG_OUT_FOR_RESET:
			transOutResetDrag();
			break;
		}
		return 0;
	}

	/**
	 * Only these gesture codes let the reset machine advance.
	 */
	private boolean isStateAvailToReset() {
		if ((mRecGesture == 103) || (mRecGesture == 113)
				|| (mRecGesture == 122) || (mRecGesture == 124)
				|| (mRecGesture == 132) || (mRecGesture == 135)) {
			return true;
		}
		return false;
	}

	/**
	 * Out event: moves step 1 to step 2 when the gesture allows it and then returns the gesture;
	 * otherwise returns 0.
	 */
	private int transOutResetDrag() {
		if (mResetWait != RESET_STEP1_STATE) {
			return 0;
		}
		if (!isStateAvailToReset())
			return 0;
		if (LOG_OUTPUT)
			Log.d("gesture", "resetDrag 2");

		mResetWait = RESET_STEP2_STATE;

		return mRecGesture;
	}

	/**
	 * In event: from 0 enters step 1 and returns RESET_STEP1_STATE; from step 2 clears the gesture
	 * fully, vibrates and returns 0. A full reset thus takes in, out, in, each while the gesture
	 * is one of the allowed codes; at step 1 an in event does nothing.
	 */
	private int transInResetDrag() {
		if (mResetWait != 0 && RESET_STEP2_STATE != mResetWait) {
			return 0;
		}
		if (!isStateAvailToReset())
			return 0;
		if (LOG_OUTPUT)
			Log.d("gesture", "resetDrag");

		if (mResetWait == 0) {
			mResetWait = RESET_STEP1_STATE;
			if (LOG_OUTPUT)
				Log.d("gesture", "resetDrag 1");
			return RESET_STEP1_STATE;
		} else {
			if (mResetWait == RESET_STEP2_STATE) {
				mResetWait = 0;
				mRecGesture = 0;
				resetGesture();
				vibrate();
			}
			return mRecGesture;
		}
	}

	/**
	 * Row count of DirectionInfo2: row 0 is the default fallback and rows 1 to 20 are per-key
	 * tables.
	 */
	private final static int KEYCODE_MAX = 21; 
	/**
	 * Each of the nine group rows holds lower bound, upper bound in radians, and 8-way code.
	 */
	public static double[][] DirectionInfo = new double[9][3];
	public static double[][][] DirectionInfo2 = new double[KEYCODE_MAX][9][3];

	/**
	 * Copies only the bounds, columns 0 and 1, into rows 1 to 20; codes and row 0 keep their
	 * values. angle_info needs at least nine rows of two.
	 */
	public static void setCustomDirectionaddDragStateInfoForDrag(double[][] angle_info) {
		for (int i = 1; i < KEYCODE_MAX; i++) {
			for (int j = 0; j < 9; j++) {
				for (int k = 0; k < 2; k++) {
					DirectionInfo2[i][j][k] = angle_info[j][k];
				}
			}
		}
	}
	
	/**
	 * Same copy, then reloads the options; with the custom set enabled, num 0 or 1 overrides one
	 * key column group with a built-in range string. DLUR correction is turned off for num above 1
	 * after loadCorrectOption, which would otherwise restore the stored value.
	 */
	public static void setCustomDirectionInfoForDrag(double[][] angle_info, int num) {
		for (int i = 1; i < KEYCODE_MAX; i++) {
			for (int j = 0; j < 9; j++) {
				for (int k = 0; k < 2; k++) {
					DirectionInfo2[i][j][k] = angle_info[j][k];
				}
			}
		}
		
		loadCorrectOption();
		if (mUseCustomSet) {
			if (0 == num) {
				String conf = "-3.141592653589793|-2.748893571891069|-2.748893571891069|-1.9634954084936207|-1.9634954084936207|-1.0602875205865552|-1.0602875205865552|-0.5036262961240962|-0.5036262961240962|0.39269908169872414|0.39269908169872414|1.1780972450961724|1.1780972450961724|1.9634954084936207|1.9634954084936207|2.6656231063891505|2.6656231063891505|3.141592653589793|";
				setCustomConfForKeyGroup(conf, MoADragConfigPref.keyColGroup[1]);
			} else if (1 == num) {
				String conf = "-3.141592653589793|-2.6441738167714104|-2.6441738167714104|-2.085668456133223|-2.085668456133223|-1.1824605682261584|-1.1824605682261584|-0.3970624048287097|-0.3970624048287097|0.47996554429844074|0.47996554429844074|1.1780972450961724|1.1780972450961724|1.9634954084936207|1.9634954084936207|2.748893571891069|2.748893571891069|3.141592653589793|";
				setCustomConfForKeyGroup(conf, MoADragConfigPref.keyColGroup[5]);
			}
		}
		
		if (mUseDLURCorrect && num > 1) {
			mUseDLURCorrect = false;
		}
	}
	
	/**
	 * Parses the first 18 pipe-separated numbers as nine lower/upper pairs and writes them into
	 * each listed key row; fewer tokens throw NoSuchElementException, non-numbers throw
	 * NumberFormatException, and key values must be below 21.
	 */
	private static void setCustomConfForKeyGroup(String conf, int[] targetKey) {
		if (conf == null)
			return;
		
		if (targetKey == null || (targetKey != null && targetKey.length < 1)) {
			return;
		}
		
		final String sep = "|";
		StringTokenizer tokens = new StringTokenizer(conf, sep);
		double[] customDCondig = new double[18];
		int i = 0;
		
		while (i < 18) {
			customDCondig[i] = Double.parseDouble(tokens.nextElement()
					.toString());
			i++;
		}

		for (int key_idx = 0; key_idx < targetKey.length; key_idx++) {
			int j = 0;
			for (i = 0; i < 9; i++) {
				DirectionInfo2[targetKey[key_idx]][i][0] = customDCondig[j++];
				DirectionInfo2[targetKey[key_idx]][i][1] = customDCondig[j++];
			}
		}
		
		if (LOG_OUTPUT) {
			Log.d("gesture", "setCustomConfForKeyGroup()");
		}
	}
	
	/**
	 * Custom set defaults to off and DLUR correction to on; without a service both keep their
	 * current values.
	 */
	private static void loadCorrectOption() {
		if (mService != null) {
			SharedPreferences optionPref = PreferenceManager.getDefaultSharedPreferences(mService);
			mUseCustomSet = optionPref.getBoolean("pref_draginfo_config_use_custom", false);
			mUseDLURCorrect = optionPref.getBoolean("pref_draginfo_config_use_DLUR_correct", true);
		}
	}

	/**
	 * Fills DirectionInfo and every DirectionInfo2 row with the default nine groups, then, given a
	 * service, applies the configuration chosen by pref_draginfo_config_num to rows 1 to 20 and
	 * finally any custom key-group override. Group 8 starts at 2.7096, below group 7's end, so in
	 * that overlap group 7 wins as the earlier group.
	 */
	public static void calculateDirectionInfoForDrag() {
		DirectionInfo[0][0] = -3.141592653589793;
		DirectionInfo[0][1] = -2.748893571891069;
		DirectionInfo[0][2] = 2;

		DirectionInfo[1][0] = DirectionInfo[0][1];
		DirectionInfo[1][1] = -1.9634954084936207;
		DirectionInfo[1][2] = 6;

		DirectionInfo[2][0] = DirectionInfo[1][1];
		DirectionInfo[2][1] = -1.0602875205865552;
		DirectionInfo[2][2] = 3;

		DirectionInfo[3][0] = DirectionInfo[2][1];
		DirectionInfo[3][1] = -0.5105088062083414;
		DirectionInfo[3][2] = 5;

		DirectionInfo[4][0] = DirectionInfo[3][1];
		DirectionInfo[4][1] = 0.39269908169872414;
		DirectionInfo[4][2] = 1;

		DirectionInfo[5][0] = DirectionInfo[4][1];
		DirectionInfo[5][1] = 1.1780972450961724;
		DirectionInfo[5][2] = 7;

		DirectionInfo[6][0] = DirectionInfo[5][1];
		DirectionInfo[6][1] = 1.9634954084936207;
		DirectionInfo[6][2] = 4;

		DirectionInfo[7][0] = DirectionInfo[6][1];
		DirectionInfo[7][1] = 2.748893571891069;
		DirectionInfo[7][2] = 8;

		DirectionInfo[8][0] = 2.709623663721197;
		DirectionInfo[8][1] = -DirectionInfo[0][0];
		DirectionInfo[8][2] = 2;

		for (int i = 0; i < KEYCODE_MAX; i++) {
			DirectionInfo2[i][0][0] = -3.141592653589793;
			DirectionInfo2[i][0][1] = -2.748893571891069;
			DirectionInfo2[i][0][2] = 2;

			DirectionInfo2[i][1][0] = DirectionInfo2[i][0][1];
			DirectionInfo2[i][1][1] = -1.9634954084936207;
			DirectionInfo2[i][1][2] = 6;

			DirectionInfo2[i][2][0] = DirectionInfo2[i][1][1];
			DirectionInfo2[i][2][1] = -1.0602875205865552;
			DirectionInfo2[i][2][2] = 3;

			DirectionInfo2[i][3][0] = DirectionInfo2[i][2][1];
			DirectionInfo2[i][3][1] = -0.5105088062083414;
			DirectionInfo2[i][3][2] = 5;

			DirectionInfo2[i][4][0] = DirectionInfo2[i][3][1];
			DirectionInfo2[i][4][1] = 0.39269908169872414;
			DirectionInfo2[i][4][2] = 1;

			DirectionInfo2[i][5][0] = DirectionInfo2[i][4][1];
			DirectionInfo2[i][5][1] = 1.1780972450961724;
			DirectionInfo2[i][5][2] = 7;

			DirectionInfo2[i][6][0] = DirectionInfo2[i][5][1];
			DirectionInfo2[i][6][1] = 1.9634954084936207;
			DirectionInfo2[i][6][2] = 4;

			DirectionInfo2[i][7][0] = DirectionInfo2[i][6][1];
			DirectionInfo2[i][7][1] = 2.748893571891069;
			DirectionInfo2[i][7][2] = 8;

			DirectionInfo2[i][8][0] = 2.709623663721197;
			DirectionInfo2[i][8][1] = -DirectionInfo2[i][0][0];
			DirectionInfo2[i][8][2] = 2;
		}
		if (mService != null) {
			SharedPreferences pref = mService.getSharedPreferences("moa_prefs",
					mService.MODE_PRIVATE);
			// A missing value reads -1, which falls to the last branch and uses
			// pref_draginfo_config_0.
			int config_num = pref.getInt("pref_draginfo_config_num", -1);

			String option_config = null;

			// config 0 keeps the default table
			if (config_num == 1) {
				option_config = "-3.141592653589793|-2.6441738167714104|-2.6441738167714104|-2.085668456133223|-2.085668456133223|-1.1824605682261584|-1.1824605682261584|-0.3970624048287097|-0.3970624048287097|0.4276056667386108|0.4276056667386108|1.1780972450961724|1.1780972450961724|1.9634954084936207|1.9634954084936207|2.748893571891069|2.748893571891069|3.141592653589793|";
			} else if (config_num == 2) {
				option_config = "-3.141592653589793|-2.748893571891069|-2.748893571891069|-1.9634954084936207|-1.9634954084936207|-1.1767374500689747|-1.1767374500689747|-0.3981080374947199|-0.3981080374947199|0.39269908169872414|0.39269908169872414|1.1780972450961724|1.1780972450961724|1.9634954084936207|1.9634954084936207|2.748893571891069|2.748893571891069|3.141592653589793|";
			} else if (config_num == 3) {
				option_config = "-3.141592653589793|-2.748893571891069|-2.748893571891069|-1.9634954084936207|-1.9634954084936207|-0.8606726090912601|-0.8606726090912601|-0.850651922041683|-0.850651922041683|0.39269908169872414|0.39269908169872414|1.1780972450961724|1.1780972450961724|2.2735408527137406|2.2735408527137406|2.281317017039835|2.281317017039835|3.141592653589793|";
			} else if (config_num == 4) {
				option_config = pref.getString("pref_draginfo_config", null);
			} else if (config_num != 0) {
				option_config = pref.getString("pref_draginfo_config_0", null);
			}

			// A missing stored string leaves the defaults in place; a present one must hold 18
			// numbers.
			if (option_config != null) {
				final String sep = "|";
				StringTokenizer tokens = new StringTokenizer(option_config, sep);
				double[] customDCondig = new double[18];
				int i = 0;
				
				while (i < 18) {
					customDCondig[i] = Double.parseDouble(tokens.nextElement()
							.toString());
					i++;
				}

				for (int j = 1; j < KEYCODE_MAX; j++) {
					int k = 0;
					for (i = 0; i < 9; i++) {
						DirectionInfo2[j][i][0] = customDCondig[k];
						k++;
						DirectionInfo2[j][i][1] = customDCondig[k];
						k++;
					}
				}
			}
			
			if (mUseCustomSet) {
				if (0 == config_num) {
					String conf = "-3.141592653589793|-2.748893571891069|-2.748893571891069|-1.9634954084936207|-1.9634954084936207|-1.0602875205865552|-1.0602875205865552|-0.5036262961240962|-0.5036262961240962|0.39269908169872414|0.39269908169872414|1.1780972450961724|1.1780972450961724|1.9634954084936207|1.9634954084936207|2.6656231063891505|2.6656231063891505|3.141592653589793|";
					setCustomConfForKeyGroup(conf, MoADragConfigPref.keyColGroup[1]);
				} else if (1 == config_num) {
					String conf = "-3.141592653589793|-2.6441738167714104|-2.6441738167714104|-2.085668456133223|-2.085668456133223|-1.1824605682261584|-1.1824605682261584|-0.3970624048287097|-0.3970624048287097|0.47996554429844074|0.47996554429844074|1.1780972450961724|1.1780972450961724|1.9634954084936207|1.9634954084936207|2.748893571891069|2.748893571891069|3.141592653589793|";
					setCustomConfForKeyGroup(conf, MoADragConfigPref.keyColGroup[5]);
				}
			}
		}
	}

	/**
	 * True, and sets mNormalDragStatus, when either axis moved more than DRAG_SIZE from the press;
	 * this method never clears the flag.
	 */
	boolean justCheckDragAction(float mDownX, float mDownY, float x, float y) {
		if (((x - mDownX) > DRAG_SIZE) || ((y - mDownY) > DRAG_SIZE)
				|| ((x - mDownX) < -DRAG_SIZE)
				|| ((y - mDownY) < -DRAG_SIZE)) {
			mNormalDragStatus = true;
			return true;
		}
		return false;
	}

	/**
	 * Valid key rows are 1 to 20; 0 and negative indexes fall back to the default row.
	 */
	private boolean isValidKeyArray(int index) {
		if (index < KEYCODE_MAX && index > 0) {
			return true;
		}
		else
			return false;
	}

	/**
	 * Result holder; each field stays 0 for any classification not performed.
	 */
	class Direction {
		public int mDirection4Ways;
		public int mDirection8Ways = 0;
		public int mDirection16Ways = 0;
	}
}

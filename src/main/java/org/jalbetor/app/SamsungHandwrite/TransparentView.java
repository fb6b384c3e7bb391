/*
 * A transparent handwriting surface that turns touch strokes into a smoothed path on screen and
 * into two point records, then hands them to HandwriteHelper after a pause in writing. Touch
 * events flow through touch_down, touch_move and touch_up, which extend mPath and append to both
 * mPointData and rememberArray. Each pen-up posts a delayed message to mHandler, and a new
 * pen-down cancels it, so strokes written within the delay are recognized together. In sign mode a
 * Timer restarts a countdown on each stroke instead, and its result is the per-stroke pointsArray.
 * The handler resets the shared point state once a result is delivered.
 */
package org.jalbetor.app.SamsungHandwrite;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Join;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Shader.TileMode;
import android.graphics.drawable.BitmapDrawable;
import android.inputmethodservice.InputMethodService;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import org.jalbetor.app.MoAKey.MoAKey;
import org.jalbetor.app.MoAKey.R;

public class TransparentView extends View {

	/**
	 * Returns the live array, not a copy; slots past the strokes written so far stay null.
	 */
	public PointF[][] getResults() {
		return pointsArray;
	}

	protected static final boolean DEBUG = true;
	protected static final int TOUCH_TOLERANCE = 10;
	protected static final int MAX_MOVE_COUNT = 3;
	protected static final String TAG = "li";

	private static final int MSG_START_RECOGNIZE = 0;
	private static final int MSG_START_SIGN_INPUT = 1;

	protected int mCurrentX, mCurrentY;
	private int mCurveEndX;
	private int mCurveEndY;
	protected Path mPath;
	protected int mLastX;
	protected int mLastY;
	protected Paint mPaint;
	/**
	 * Flat list of x, y pairs; each stroke ends with the pair 0xFFFF, 0 added in touch_up, and
	 * getPointer flattens it for recognition.
	 */
	protected Vector<Integer> mPointData = new Vector<Integer>();
	protected HandwriteHelper mHelper;
	protected LinearGradient mlineGradient;
	protected boolean mIsLineGradient = false;
	protected int[] mLineGradientColors = new int[3];
	protected Context mContext;
	/**
	 * Grows by half the Manhattan distance of each segment in quadTo and is reset only by clear.
	 */
	protected short stroke_count = 0;
	private PreeditDraw mPreeditDraw = new PreeditDraw();
	protected Rect mAreaToRefresh = new Rect();
	private boolean mFullscreenMode = false;
	private boolean mSignMode = false;
	private final int mSignModeYpadding = 0;
	private final int mSignModeXpadding = 3;
	private Bitmap[] mSignModeImg;
	private Bitmap[] mSignReg;
	private static final int mMaxSize = 10;
	/**
	 * One PointF array per stroke, filled in touch_up at index ncount, for at most mMaxSize
	 * strokes.
	 */
	public PointF[][] pointsArray = (PointF[][])null;
	public ArrayList<PointF> rememberArray = new ArrayList<PointF>();
	
	/**
	 * Holds the index of the next stroke slot in pointsArray and is set to 0 by both constructors
	 * and by each handler reset.
	 */
	private int ncount = -1;

	private long mOldTime = 0;
	private Timer mTimer = null;
	private MultiTask mTimerTask = null;

	/**
	 * These settings are static, so they apply to every instance; stroke width and colour reach
	 * mPaint only when updateSetting runs.
	 */
	protected static int mLinewidth = 7;
	protected static int mLinecolor = 0xFFFF0000;
	protected static int mSpeed = 700;
	protected static int mSignInputSpeed = 1000;

	public TransparentView(Context context) {
		super(context);
		initView(context);
		pointsArray = new PointF[mMaxSize][];
		ncount = 0;
	}

	public TransparentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
		pointsArray = new PointF[mMaxSize][];
		ncount = 0;
	}

	protected void initView(Context context) {
		mPath = new Path();
		mPaint = new Paint();
		mLineGradientColors[0] = Color.RED;
		mLineGradientColors[1] = Color.GREEN;
		mLineGradientColors[2] = Color.BLUE;

		mPaint.setAntiAlias(true);
		mPaint.setStyle(Style.STROKE);
		mPaint.setStrokeJoin(Join.ROUND);
		mPaint.setStrokeCap(Cap.ROUND);
		// Runs after mPaint exists, because updateSetting does nothing while mPaint is null.
		updateSetting(-1);
		mPointData.clear();
		mSignModeImg = new Bitmap[2];
		mSignReg = new Bitmap[1];
		BitmapDrawable signOff = (BitmapDrawable) getResources().getDrawable(
				R.drawable.signmode_off);
		BitmapDrawable signOn = (BitmapDrawable) getResources().getDrawable(
				R.drawable.signmode_on);
		BitmapDrawable signReg = (BitmapDrawable) getResources().getDrawable(
				R.drawable.sign_reg);
		mSignModeImg[0] = signOff.getBitmap();
		mSignModeImg[1] = signOn.getBitmap();
		mSignReg[0] = signReg.getBitmap();
	}

	@Override
	public void draw(Canvas canvas) {
		canvas.drawPath(mPath, mPaint);
		if (!mFullscreenMode) {
			if (mSignMode) {
				// The toggle icon sits two icon widths in from the right edge; the registration
				// icon to its right fills the last slot.
				canvas.drawBitmap(mSignModeImg[1], getWidth()
						- mSignModeImg[0].getWidth() * 2 + mSignModeXpadding,
						mSignModeYpadding, mPaint);
			} else {
				canvas.drawBitmap(mSignModeImg[0], getWidth()
						- mSignModeImg[0].getWidth() * 2 + mSignModeXpadding,
						mSignModeYpadding, mPaint);
			}
			canvas.drawBitmap(mSignReg[0], getWidth() - mSignReg[0].getWidth()
					+ mSignModeXpadding, mSignModeYpadding, mPaint);
		}
		mPreeditDraw.onDraw(canvas);
	}

	protected void touch_down() {
		rememberArray.clear();
		// A pending recognition is dropped so that this new stroke joins the strokes already
		// waiting.
		cancelRecognize();
		mPointData.add(mCurrentX);
		mPointData.add(mCurrentY);
		mPath.moveTo(mCurrentX, mCurrentY);
		PointF point = new PointF(mCurrentX, mCurrentY);
		rememberArray.add(point);
		invalidate();
		// The curve end starts at the touch point, so the first invalidateRect refreshes around
		// it.
		mCurveEndX = mLastX = mCurrentX;
		mCurveEndY = mLastY = mCurrentY;
	}

	protected void touch_move() {
		quadTo();
		invalidateRect();
		mLastX = mCurrentX;
		mLastY = mCurrentY;
		mPointData.add(mCurrentX);
		mPointData.add(mCurrentY);
		PointF point = new PointF(mCurrentX, mCurrentY);
		rememberArray.add(point);
	}

	protected void invalidateRect() {
		// The refresh box covers the old curve end, the last touch point and the new midpoint,
		// each padded by the line width; with width 7, last point (10,10) and current (20,14), the
		// new midpoint is (15,12) and the union reaches from 3,3 to 22,19 if the old end was
		// (10,10).
		mAreaToRefresh.setEmpty();

		mAreaToRefresh.set(mCurveEndX - mLinewidth, mCurveEndY - mLinewidth,
				mCurveEndX + mLinewidth, mCurveEndY + mLinewidth);

		mCurveEndX = (mCurrentX + mLastX) / 2;
		mCurveEndY = (mCurrentY + mLastY) / 2;
		mAreaToRefresh.union(mLastX - mLinewidth, mLastY - mLinewidth, mLastX
				+ mLinewidth, mLastY + mLinewidth);
		mAreaToRefresh.union(mCurveEndX - mLinewidth, mCurveEndY - mLinewidth,
				mCurveEndX + mLinewidth, mCurveEndY + mLinewidth);

		postInvalidate(mAreaToRefresh.left, mAreaToRefresh.top,
				mAreaToRefresh.right, mAreaToRefresh.bottom);
	}

	protected void quadTo() {
		// Adds half the Manhattan distance of the segment; from (10,10) to (20,14) this is
		// (10+4)/2 = 7.
		stroke_count += ((mCurrentX > mLastX ? (mCurrentX - mLastX)
				: (mLastX - mCurrentX))
				+ (mCurrentY > mLastY ? (mCurrentY - mLastY)
						: (mLastY - mCurrentY))) / 2;
		// Uses the previous point as control and the midpoint as end, so consecutive segments join
		// smoothly through midpoints.
		mPath.quadTo(mLastX, mLastY, (mCurrentX + mLastX) / 2,
				(mCurrentY + mLastY) / 2);
	}

	protected void touch_up() {
		quadTo();
		invalidate();
		mPointData.add(mCurrentX);
		mPointData.add(mCurrentY);
		// This terminator pair marks the end of a stroke in the flat point list.
		mPointData.add(0xFFFF);
		mPointData.add(0);
		PointF point = new PointF(mCurrentX, mCurrentY);
		rememberArray.add(point);
		// Strokes past mMaxSize are not stored, but ncount still advances.
		if(ncount < mMaxSize){
			pointsArray[ncount] = new PointF[rememberArray.size()];
			for(int i = 0; i < rememberArray.size(); i++){
				pointsArray[ncount][i] = rememberArray.get(i);
			}
		}
		ncount++;
		if (mSignMode) {
			beginSignInput();
		} else
			startRecognize(this, mSpeed);
	}

	private void beginSignInput() {
		// Each stroke restarts a countdown of mSignInputSpeed ms by cancelling the old Timer and
		// scheduling a fresh MultiTask, so the sign is sent only after that long without a new
		// stroke.
		long currTime = System.currentTimeMillis();

		if (currTime - mOldTime >= mSignInputSpeed) {
			if (mTimer != null)
				mTimer.cancel();
			mTimer = new Timer();
			mTimerTask = new MultiTask(this);
			mTimer.schedule(mTimerTask, mSignInputSpeed);
		} else {
			// Within the window, a countdown is restarted only if one already exists.
			if (mTimer != null) {
				mTimer.cancel();
				mTimer = new Timer();
				mTimerTask = new MultiTask(this);
				mTimer.schedule(mTimerTask, mSignInputSpeed);
			}
		}
		mOldTime = currTime;
	}

	private class MultiTask extends TimerTask {
		private TransparentView mContext;
		/**
		 * Captured at construction, after mTimer has been replaced, so it is the Timer that runs
		 * this task.
		 */
		private final Timer mOwner;

		public MultiTask(TransparentView c) {
			mContext = c;
			mOwner = c.mTimer;
		}

		@Override
		public void run() {
			mContext.startSignInput(mContext);
			if (mOwner != null)
				mOwner.cancel();
		}
	}

	private void startRecognize(TransparentView context, int speed) {
		Message msg = Message.obtain(mHandler, MSG_START_RECOGNIZE);
		msg.obj = context;
		mHandler.sendMessageDelayed(msg, speed);
	}
	
	private void startSignInput(TransparentView context) {
		Message msg = Message.obtain(mHandler, MSG_START_SIGN_INPUT);
		msg.obj = context;
		mHandler.sendMessage(msg);
	}

	private void cancelRecognize() {
		mHandler.removeMessages(MSG_START_RECOGNIZE);
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Handwriting recognition receives the flattened point list, after which the stroke
			// store and path are reset for the next input.
			case MSG_START_RECOGNIZE:
				mPreeditDraw.setOverlap(mPointData);
				mHelper.processRecognizeResult(getPointer());
				pointsArray = new PointF[mMaxSize][];
				ncount = 0;
				clear();
				break;
			// Sign input receives the per-stroke arrays instead of the flat list.
			case MSG_START_SIGN_INPUT:
				mPreeditDraw.setOverlap(mPointData);
				mHelper.processSignInputResult(getResults());
				pointsArray = new PointF[mMaxSize][];
				ncount = 0;
				rememberArray.clear();
				clear();
				break;
			}
		}
	};

	public void setFullscreenMode(boolean isFS) {
		mFullscreenMode = isFS;
		if (isFS)
			mSignMode = false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mCurrentX = (int) event.getX();
		mCurrentY = (int) event.getY();
		// Corner icons are checked only on pen-down outside fullscreen, and a hit consumes no
		// stroke.
		if (!mFullscreenMode && event.getAction() == MotionEvent.ACTION_DOWN) {
			// The rightmost icon slot, as wide as the registration bitmap and as tall as the
			// toggle bitmap, opens the sign input list.
			if (mCurrentX < getWidth()
					&& mCurrentX > getWidth() - mSignReg[0].getWidth()
							- mSignModeXpadding
					&& mCurrentY < mSignModeImg[0].getHeight()) {
				MoAKey.getInstance().callSignInputList();
				return false;
			} else if (mCurrentX < getWidth() - mSignReg[0].getWidth()
					- mSignModeXpadding
					&& mCurrentX > getWidth() - mSignReg[0].getWidth() * 2
							- mSignModeXpadding
					&& mCurrentY < mSignModeImg[0].getHeight()) {
				mSignMode = !mSignMode;
				MoAKey.getInstance().setSignInputMode(mSignMode);
				postInvalidate();
				return false;
			}
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touch_down();
			break;
		case MotionEvent.ACTION_MOVE:
			touch_move();
			break;
		case MotionEvent.ACTION_UP:
			touch_up();
			break;
		}
		return true;
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int old) {
		createLineGradient();
	}

	public void updateSetting(int mode) {
		if (mPaint != null) {
			mLineGradientColors[0] = Color.RED;
			mLineGradientColors[1] = Color.GREEN;
			mLineGradientColors[2] = Color.BLUE;
			createLineGradient();
			mPaint.setShader(mIsLineGradient ? mlineGradient : null);
			mPaint.setStrokeWidth(mLinewidth);
			mPaint.setColor(mLinecolor);
		}
	}

	protected void createLineGradient() {
		if (mIsLineGradient && mPaint != null) {
			// Before layout the width is 0, so no gradient is built; onSizeChanged calls this
			// again once the size is known.
			int[] size = new int[] { getWidth(), getHeight() };
			if (size[0] == 0)
				return;
			// The gradient runs top to bottom along the horizontal centre, clamped outside the
			// view.
			mlineGradient = new LinearGradient(size[0] / 2, 0, size[0] / 2,
					size[1],
					new int[] { mLineGradientColors[0], mLineGradientColors[1],
							mLineGradientColors[2] }, null,
					TileMode.CLAMP);
		}
		if (mPaint != null)
			mPaint.setShader(mIsLineGradient ? mlineGradient : null);
	}

	public void showPreedit(String sText, int area, Vector<Integer> overlap) {
		mPreeditDraw.setPreedit(sText);
		mPreeditDraw.setTouchAreaHeight(area);
		mPreeditDraw.setEditRange(overlap);
		invalidate();
	}
	
	public Vector<Integer> getOverlap() {
		return mPreeditDraw.getOverlap();
	}
	
	public Vector<Integer> getSurround() {
		return mPreeditDraw.getSurround();
	}

	public void setService(HandwriteHelper helper, InputMethodService context) {
		mHelper = helper;
		mContext = context;
	}

	public void addPointer(int[] points) {
		mPointData.add(points[0]);
		mPointData.add(points[1]);
	}

	/**
	 * Copies mPointData into a new int array, terminator pairs included.
	 */
	public int[] getPointer() {
		int[] points = new int[mPointData.size()];
		for (int i = 0; i < mPointData.size(); ++i) {
			points[i] = mPointData.get(i);
		}
		return points;
	}

	public void clear() {
		stroke_count = 0;
		mPath.rewind();
		// Restarts the path at the last touch point so the emptied path has a current point.
		mPath.moveTo(mLastX, mLastY);
		invalidate();
		// Also drops any pending recognition and the flat point list, but leaves pointsArray and
		// ncount to the handler.
		cancelRecognize();
		mPointData.clear();
	}

	public static void setSpeed(int speed) {
		// Delays outside 201 to 5000 ms are ignored and the current delay is kept.
		if (speed > 200 && speed <= 5000)
			mSpeed = speed;
	}

	public static void setLineWidth(int lw) {
		// Widths outside 1 to 9 are ignored.
		if (lw > 0 && lw <= 9)
			mLinewidth = lw;
	}
	
	public static void setLineColor(int lc) {
		mLinecolor = lc;
	}
}

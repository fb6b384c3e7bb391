/*
 * Draws a SurfaceView editor where eight dashed spokes leave a center point at the angles held in
 * mCurDirection, in radians. The user can grab a spoke's end marker and drag it, or nudge it with
 * the D-pad, within order and half-plane limits. The surface callbacks start a render thread that
 * redraws about every 50 ms and stop it again; the touch handlers on the UI thread change
 * mCurDirection and the selection fields that the thread reads each frame. getCustomDragInfo and
 * angleIntialize move the angles in and out as nine [start, end] sector rows. When DRAW_DRAG_PATH
 * is on, a drag that starts near the center is recorded as a path, and a Handler clears it 500 ms
 * after the finger lifts.
 */
package org.jalbetor.app.MoAKey;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;

public class MoADragSelectorSurfaceView extends SurfaceView 
	implements SurfaceHolder.Callback, Runnable {

	private final boolean LOG_OUTPUT = false;
	/**
	 * When true, ACTION_DOWN within 10% of the window width of the center starts recording a path,
	 * and doDraw strokes it.
	 */
	private boolean DRAW_DRAG_PATH = false;

	// variables
	private SurfaceHolder holder;// surface holder

	/**
	 * Nine rows of [start angle, end angle, a third number], in radians; angleInitialize seeds the
	 * spoke angles from column 0.
	 */
	public double[][] DirectionInfo;

	/**
	 * pWindow starts as a 320x480 placeholder in surfaceCreated; run replaces it with the real
	 * view size, and onKeyDown tests against it.
	 */
	private Point pImage,pWindow;

	// Angle Images
	private Bitmap mImgButton;
	/**
	 * One scaled bitmap per id 0..8; doDraw draws only ids 1..8.
	 */
	private Bitmap[] mImgFocusOff;
	private Bitmap[] mImgFocusOn;

	/**
	 * Screen end points of the spokes, recomputed every frame; checkImageMove hit-tests against
	 * them, so they stay zero until the first draw.
	 */
	private int[] mPointX;
	private int[] mPointY;
	private int[] mBtnPointX;
	private int[] mBtnPointY;

	/**
	 * Spoke angles for ids 1..8, from atan2, in (-PI, PI]; y grows downward, so negative angles
	 * point up the screen. Neighbor checks keep ids 2..7 strictly between their neighbors.
	 */
	private double[] mCurDirection;

	private int moveX = 0,moveY = 0,imgWidth = 0,imgHeight = 0;
	private int imgWidth_correct = 0, imgHeight_correct = 0, imgBgWidth = 0, imgBgHeight = 0;
	/**
	 * setWindowSize lowers these to 22 and 25 for windows at most 800 px high.
	 */
	private int mAngleFontSize = 25, mHintFontSize = 35;		// default
	private boolean mNeedResize = false;
	private boolean mAngleChanged = false;
	private int moveLength = 20;
	private Thread thread = null;
	/**
	 * True from an ACTION_DOWN that hits a marker until ACTION_UP, while moves rotate the selected
	 * spoke.
	 */
	private boolean bMove = false;
	private boolean bDragRecordStart = false;
	/**
	 * Set when a requested angle is refused; doDraw then shows the limit text, and ACTION_UP
	 * clears it.
	 */
	private boolean bShowLimitWarn = false;
	private boolean bIsInitialized = false;

	private int mouseX = 0;
	private int mouseY = 0;
	/**
	 * Spoke length in pixels, set by setWindowSize.
	 */
	private float radius = 200;

	final double PI = Math.PI;
	final double deg_to_rad = 180.0 / PI;
	final double rad_to_deg = (PI / 180.0);

	/**
	 * Neighbors of the selected spoke; they wrap, so spoke 1 has prev 8 and spoke 8 has next 1.
	 */
	private int mPrevId = -1;
	private int mSelectedId = -1;
	private int mNextId = -1;	

	/**
	 * Nine ids, 0..8; loops over its length start at 1, so only spokes 1..8 are drawn and
	 * hit-tested.
	 */
	private int mPointId[] = {0, 1, 2, 3, 4, 5, 6, 7, 8};
	/**
	 * Layout defaults, used until setWindowSize is called.
	 */
	private int mCenterX = 300;
	private int mCenterY = 400;
	private int mWindowWidth = 320;
	private int mWindowHeight = 480;
	private int mMarginWidth = 0, mMarginHeight = 0;
	
	private Paint mInfoTextPaint, mWhiteTextPaint, mGreyTextPaint;
	private Paint mDashLinePnt, mDragPathPnt;

	private Path mPath;
	private ArrayList<Path> listPaths = null ;

	/**
	 * Hint label for the sector that ends at spoke i; index 0 is empty, and getHintTextById
	 * returns null for it.
	 */
	private String[] mHintText = { "", "어", "이", "오", "이", "아", "으", "우", "으" };

	// 한글 입력을 위한 드래그 상태를 구분하기 위한 상수
	final private int[] mDragStateTable = {
			0x00, 0x006E, 0x006F, 0x0070, 0x0071, 0x0064, 0x0065, 0x0066, 0x0067,
			0x0078, 0x0079, 0x007a, 0x007b, 0x007c, 0x0082, 0x0083, 0x0084, 0x0085,
			0x0087, 0x008C, 0x008D, 0x008E, 0x0090, 0x0086,
	};

	/**
	 * Runs parallel to mDragStateTable, both 24 entries; convertDragStateToHan returns the entry
	 * at the index where the state matches.
	 */
	final private String[] mDragToHangul = {
			"", "아", "애", "야", "얘", "어", "에", "여", "예",
					"오","외","요","와","왜","우","위","유","워", "웨",
					"이", "으", "으", "이", "의",
	};

	/**
	 * Text drawn in path mode; touch_up resets it to empty.
	 */
	private String mTestHangul = "";

	/**
	 * Smallest move in pixels along x or y that adds a path segment.
	 */
	private static final float TOUCH_TOLERANCE = (float)4.0;

	/**
	 * allocVars must run first, because calculateDirectionInfoForDrag writes into DirectionInfo.
	 */
	public MoADragSelectorSurfaceView(Context context) {
		super(context);
		allocVars();
		calculateDirectionInfoForDrag();

		holder = getHolder();
		holder.addCallback(this);
		setFocusable(true);
	}

	public MoADragSelectorSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		allocVars();
		calculateDirectionInfoForDrag();
		
		holder = getHolder();
		holder.addCallback(this);
		setFocusable(true);
	}

	/**
	 * Nine slots per spoke id and four for button points; surfaceDestroyed calls it again after
	 * the render thread has freed them.
	 */
	private void allocVars()
	{
		DirectionInfo = new double[9][3];
		mCurDirection = new double[9];
		mPointX = new int[9];
		mPointY = new int[9];

		mBtnPointX = new int[4];
		mBtnPointY = new int[4];

		listPaths = new ArrayList<Path>();
	}

	/**
	 * Runs on the render thread as it exits; afterwards the arrays stay null until allocVars runs
	 * again, and every focus bitmap is recycled.
	 */
	private void freeVars()
	{
		DirectionInfo = null;
		mCurDirection = null;
		mPointX = null;
		mPointY = null;

		mBtnPointX = null;
		mBtnPointY = null;

		mSelectedId = -1;
		listPaths = null;

		if (mImgFocusOn != null)
		{
			for (int i=0; i<mImgFocusOn.length; i++)
			{
				mImgFocusOn[i].recycle();
				mImgFocusOn[i] = null;
			}
		}

		if (mImgFocusOff != null)
		{
			for (int i=0; i<mImgFocusOff.length; i++)
			{
				mImgFocusOff[i].recycle();
				mImgFocusOff[i] = null;
			}
		}

		if (mImgButton != null)
		{
			mImgButton.recycle();
			mImgButton = null;
		}

		if (mInfoTextPaint != null)
			mInfoTextPaint = null;

		if (mDashLinePnt != null)
			mDashLinePnt = null;

		if (mDragPathPnt != null)
			mDragPathPnt = null;

		if (mWhiteTextPaint != null)
			mWhiteTextPaint = null;

		if (mGreyTextPaint != null)
			mGreyTextPaint = null;
	}

	/**
	 * Example: 720x1280 gives center (360, 426), margins 18 and 32, coeff 0.8, radius 360*0.8 =
	 * 288; 480x800 takes the small branch, center y (int)(800/3.8) = 210, radius 240*0.64 ≈ 153.6.
	 */
	public void setWindowSize(int w, int h)
	{

		mWindowWidth = w;
		mWindowHeight = h;
		
		mCenterX = mWindowWidth/2;
		mCenterY = mWindowHeight/3;
		
		mMarginWidth = (int)(mWindowWidth*0.025);
		mMarginHeight = (int)(mWindowHeight*0.025);

		float coeff = 0.8f;
		if (mWindowHeight <= 800) {
			coeff = 0.64000005f;
			mAngleFontSize = 22;
			mHintFontSize = 25;
			mCenterY = (int)(mWindowHeight/3.8);
			mNeedResize = true;
		}
		
		// In landscape the radius comes from half the height, halved with integer division before
		// scaling.
		if (mWindowHeight > mWindowWidth)
			radius = mCenterX * coeff;
		else
			radius = (float)(mWindowHeight/2) * coeff;
	}

	/**
	 * Returns half the input, rounded up for odd non-negative values: 61 gives 31 and 60 gives 30.
	 */
	private int makeEvenNumber(int oNum)
	{
		int q = oNum/2;
		int r = oNum % 2;

		if (1 == r)
			return q+1;
		else
			return q;
	}

	/**
	 * Sizes the markers from the window width: width 720 gives imgWidth makeEvenNumber(60) = 30
	 * and a centering offset makeEvenNumber(15) = 8.
	 */
	public void surfaceCreated(SurfaceHolder holder) { // Surface created event

		pWindow = new Point();
		pWindow.x = 320;
		pWindow.y = 480;

		// Load Resources
		mImgFocusOn = new Bitmap[9];
		mImgFocusOff = new Bitmap[9];
		imgWidth = makeEvenNumber((mWindowWidth/12));
		imgHeight = imgWidth;		
		imgWidth_correct = makeEvenNumber(imgWidth/2);
		imgHeight_correct = makeEvenNumber(imgHeight/2);
		Resources resources = this.getResources();

		mPath = new Path();
		imgBgWidth = 160;
		imgBgHeight = 146;
		Bitmap tmp = BitmapFactory.decodeResource(resources, R.drawable.drag);
		mImgButton = Bitmap.createScaledBitmap(tmp,imgBgWidth,imgBgHeight,true);

		// onKeyDown uses these as bounds for its D-pad checks.
		moveX = pWindow.x/2;
		moveY = pWindow.y/2;

		// Set Initial Position
		if (!bIsInitialized)
			angleInitialize();

		mInfoTextPaint = new Paint();
		mInfoTextPaint.setAntiAlias(true);
		mInfoTextPaint.setTextSize(20);
		mInfoTextPaint.setColor(Color.RED);

		// for dashed line
		mDashLinePnt = new Paint();
		mDashLinePnt.setAntiAlias(true);
		mDashLinePnt.setStrokeWidth(3);
		mDashLinePnt.setColor(Color.RED);
		mDashLinePnt.setPathEffect(new DashPathEffect(new float[] {10, 20}, 0));

		// for drag path
		mDragPathPnt = new Paint();
		mDragPathPnt.setAntiAlias(true);
		mDragPathPnt.setDither(true);
		mDragPathPnt.setColor(Color.BLUE);
		mDragPathPnt.setStyle(Paint.Style.STROKE);
		mDragPathPnt.setStrokeJoin(Paint.Join.ROUND);
		mDragPathPnt.setStrokeCap(Paint.Cap.ROUND);
		mDragPathPnt.setStrokeWidth(6);

		// for hint text string
		mWhiteTextPaint = new Paint();
		mWhiteTextPaint.setAntiAlias(true);
		mWhiteTextPaint.setTextSize(mHintFontSize);
		mWhiteTextPaint.setColor(Color.WHITE);
		mWhiteTextPaint.setFakeBoldText(true);

		mGreyTextPaint = new Paint();
		mGreyTextPaint.setAntiAlias(true);
		mGreyTextPaint.setTextSize(mAngleFontSize);
		mGreyTextPaint.setColor(Color.GRAY);

		// Each of the nine ids decodes and scales its own copy of both marker images.
		for(int x=0;x<mPointId.length ;++x)
		{
			mImgFocusOn[x] = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(resources, R.drawable.dragselect_focuson),imgWidth,imgHeight,true);
			mImgFocusOff[x] = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(resources, R.drawable.dragselect_focusoff),imgWidth,imgHeight,true);
		}

		setClickable(true);
		// Started last, so every paint and bitmap exists before the first doDraw.
		thread = new Thread(this);
		thread.start();
	}

	/**
	 * Copies column 0 of the default table, so id 0 gets -PI and ids 1..8 get the default spoke
	 * angles.
	 */
	public void angleInitialize() {
		for (int index = 0; index < mCurDirection.length; ++index) {
			mCurDirection[index] = DirectionInfo[index][0];
		}
		bIsInitialized = true;
	}

	/**
	 * Takes rows in getCustomDragInfo's layout and reads only column 0; a null input leaves the
	 * angles unchanged and the view uninitialized.
	 */
	public void angleIntialize(double info[][])
	{
		if ( info == null )
			return;

		for (int index = 0; index < mCurDirection.length; ++index) {
			mCurDirection[index] = info[index][0];
		}
		bIsInitialized = true;
	}

	public void surfaceDestroyed(SurfaceHolder holder) {// Surface destroy event
		try {
			// The angles are copied first, because the thread's freeVars nulls mCurDirection once
			// it stops.
			double[][] angles = getCustomDragInfo();
			thread.interrupt();
			// Waiting for the thread to end keeps freeVars from running after the reallocation
			// below.
			thread.join();
			// The draw thread freed the arrays as it ended: allocated again, with the angles kept.
			allocVars();
			calculateDirectionInfoForDrag();
			angleIntialize(angles);
		} catch (Exception e) {
		}
	}

	/**
	 * Each pass locks the canvas, draws under the holder lock and sleeps 50 ms before posting. An
	 * interrupt during the sleep sets the flag again, so the next check leaves the loop and frees
	 * resources.
	 */
	public void run() {
		pWindow.x = getWidth();
		pWindow.y = getHeight();

		while (true) {
			Canvas canvas = null;

			if(Thread.currentThread().isInterrupted())
				break;

			try {
				canvas = holder.lockCanvas(null);
				if (canvas != null) {

					synchronized (holder) {
						doDraw(canvas);
						Thread.sleep(50);
					}
				}
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			} finally {

				if (canvas != null) {
					try {
						holder.unlockCanvasAndPost(canvas);
					} catch (IllegalArgumentException e) {
						/* if don't have something to UnLock */
					}
				}
			}
		
		}

		freeVars();
	}

	/**
	 * Layers in order: background, limit warning, center button, spokes with unselected markers,
	 * the selected marker on top, sector hints, angle labels, then the optional path.
	 */
	private void doDraw(Canvas canvas) {

		if (null == canvas)
			return;

		canvas.drawColor(Color.BLACK);

		if (bShowLimitWarn)
		{
			// draw invalid area warning
			if (mNeedResize)
			{
				String limitText = this.getResources().getString(R.string.dragconf_angle_limit);	
				canvas.drawText(limitText, (float)(mWindowWidth*0.25), (float)(mCenterY - radius*1.2), mInfoTextPaint);
			}
			else
			{
				String limitText = this.getResources().getString(R.string.dragconf_angle_limit);
				canvas.drawText(limitText, (float)(mWindowWidth*0.33), (float)(mCenterY - radius*1.2), mInfoTextPaint);
			}
		}

		// draw center button image
		canvas.drawBitmap(mImgButton, mCenterX-imgBgWidth/2, mCenterY-imgBgHeight/2, null);

		// draw dotted lines
		for (int index = 1; index < mPointId.length; ++index)
		{
			// Example: angle -PI/2 with radius 288 and center (360, 426) puts the end at (360,
			// 138), straight up.
			mPointX[index] = (int)(mCenterX + radius * Math.cos(mCurDirection[index]));
			mPointY[index] = (int)(mCenterY + radius * Math.sin(mCurDirection[index]));

			canvas.drawLine(mCenterX, mCenterY, mPointX[index], mPointY[index], mDashLinePnt);

			// draw small circles
			if (index != mSelectedId)
				canvas.drawBitmap(mImgFocusOff[index], mPointX[index]-imgWidth_correct, mPointY[index]-imgHeight_correct, null);
		}

		// draw selected small circles
		if (mSelectedId >= 0)
			canvas.drawBitmap(mImgFocusOn[mSelectedId], mPointX[mSelectedId]-imgWidth_correct, mPointY[mSelectedId]-imgHeight_correct, null);
		
		if (bMove)
		{
			if (mSelectedId >= 0)
			{
			}
		}

		// draw hint text
		drawHintTextAll(canvas);
		drawCurrentAngleText(canvas);

		if (DRAW_DRAG_PATH)
		{
			canvas.drawPath(mPath, mDragPathPnt);

			if (mTestHangul != "" && mTestHangul != null)
				drawTestHangul(canvas);
		}
	}

	private void drawTestHangul(Canvas canvas)
	{
		Paint gPnt = new Paint();
		gPnt.setAntiAlias(true);
		gPnt.setTextSize(mHintFontSize);
		gPnt.setColor(Color.BLUE);
		canvas.drawText(mTestHangul, (float)(mCenterX - mHintFontSize), (float)(mCenterY - radius*1.2), gPnt);
	}

	private String convertDragStateToHan(int stateVal)
	{	
		for (int i=0; i<mDragStateTable.length; i++)
		{
			if (stateVal == mDragStateTable[i])
			{
				return mDragToHangul[i];
			}
		}
		return null;
	}

	/**
	 * Labels show the angle plus PI in degrees, so -PI/2 reads as 90°. They sit at 1.2 radii,
	 * moved left by the font size, and lower for ids 1..4 than for 5..8.
	 */
	private void drawCurrentAngleText(Canvas canvas) {
		int endX, endY;
		float lenRate = (float)0.2;

		for (int index = 1; index < 9; ++index) {

			String angle = String.format("%.0f\u02da", (double) Math.round(Math.toDegrees(mCurDirection[index] + PI)));
			endX = mCenterX + (int)((1+lenRate)*radius * Math.cos(mCurDirection[index]))-mAngleFontSize;
			endY = mCenterY + (int)((1+lenRate)*radius * Math.sin(mCurDirection[index]));

			if (index > 4)
				endY += 5;
			else
				endY += 15;

			canvas.drawText(angle, endX, endY, mGreyTextPaint);
		}
	}

	/**
	 * Each sector lies between spoke idLeft and spoke index. Its label sits at 0.6 radii on the
	 * mean angle, turned 5° either way, and its width in degrees is printed 33 px below. Sector 1
	 * crosses the ±PI seam, so PI is taken off both ends first. With the defaults, -157.5° and
	 * 155.25° give a mean of -181.125° (pointing left) and a width of 22.5 + 24.75 = 47.25, shown
	 * as 47°.
	 */
	private void drawHintTextAll(Canvas canvas)
	{
		int idLeft;
		double hintAngle;
		double twoPart = 0.6 * (double)radius; 
		double addFactor = Math.toRadians(5.0);

		for (int index = 1; index < 9; ++index)
		{
			int x, y;

			if (index == 1) 
				idLeft = 8;
			else if (index == 8) 
				idLeft = 7;
			else 
				idLeft = index-1;

			if (index >= 2 && index <= 5)
				hintAngle = ((mCurDirection[idLeft] + mCurDirection[index])/2) - addFactor;
			else
				hintAngle = ((mCurDirection[idLeft] + mCurDirection[index])/2) + addFactor;

			double diff = Math.abs(Math.toDegrees(mCurDirection[idLeft] - mCurDirection[index]));
			double tmpAngle = Math.round(diff);

			if (1 == index)
			{
				hintAngle = ((mCurDirection[index] - PI + (mCurDirection[idLeft] - PI))/2);
				tmpAngle = Math.round(Math.abs(Math.toDegrees(mCurDirection[index] + PI + (PI-mCurDirection[idLeft]))));
			}

			x = (int)(mCenterX + twoPart * Math.cos(hintAngle));
			y = (int)(mCenterY + twoPart * Math.sin(hintAngle));

			canvas.drawText(getHintTextById(index), x, y, mWhiteTextPaint);
			String angleText = String.format("(%.0f\u02da)", tmpAngle);
			canvas.drawText(angleText, x-mMarginWidth, y+33, mWhiteTextPaint);
		}
	}

	/**
	 * Needs mSelectedId, mPrevId and mNextId all at 0 or above, or the array reads go out of
	 * range; it draws the two hints at the midpoints toward each neighbor.
	 */
	private void drawHintText(Canvas canvas)
	{
		double leftAngle, rightAngle;
		double twoPart = 0.6 * radius; 
		Paint gPnt = new Paint();

		leftAngle = ((mCurDirection[mPrevId] + mCurDirection[mSelectedId])/2);
		rightAngle = ((mCurDirection[mNextId] + mCurDirection[mSelectedId])/2);

		gPnt.setAntiAlias(true);
		gPnt.setTextSize(mHintFontSize);
		gPnt.setColor(Color.BLACK);
		gPnt.setFakeBoldText(true);

		if (1 == mSelectedId)
			leftAngle = ((mCurDirection[mSelectedId] - PI + (mCurDirection[mPrevId] - PI))/2);
		canvas.drawText(getHintText(0), (int)(mCenterX + (twoPart * Math.cos(leftAngle))), (int)(mCenterY + (twoPart * Math.sin(leftAngle))), gPnt);

		if(8 == mSelectedId)
			rightAngle = ((mCurDirection[mSelectedId] - PI + (mCurDirection[mNextId] - PI))/2);
		canvas.drawText(getHintText(1), (int)(mCenterX + (twoPart * Math.cos(rightAngle))), (int)(mCenterY + (twoPart * Math.sin(rightAngle))), gPnt);
	}

	/**
	 * Num 0 gives the selected spoke's hint; any other value gives the next spoke's hint.
	 */
	private String getHintText(int num) {
		if (0 == num) {
			return mHintText[mSelectedId];
		} else {
			return mHintText[mNextId];
		}
	}

	public String getHintTextById(int id)
	{
		if (id > 0 && id < mHintText.length)
			return mHintText[id];
		else
			return null;
	}

	/**
	 * Right and left rotate the selected spoke by ±5° through addAngleOnSelected; the bounds
	 * tested use moveX and imgWidth, not the spoke's position. The event is always passed on to
	 * super.
	 */
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {

		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			if ((moveX + imgWidth) < pWindow.x)
				addAngleOnSelected(5);
			break;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			if ((moveX > 0))
				addAngleOnSelected(-5);
			break;

		case KeyEvent.KEYCODE_DPAD_UP:
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			if ((moveY + imgHeight) < pWindow.y);
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void DrawText(Canvas canvas, String text) {

		Paint gPnt = new Paint();
		gPnt.setAntiAlias(true);
		gPnt.setTextSize(20);
		gPnt.setColor(Color.RED);

		canvas.drawText(text, mCenterX -(radius/2), mCenterY -radius-100, gPnt);
	}

	/**
	 * The angle comes from atan2 of the touch relative to the center. For ids 2..7 it is accepted
	 * only if strictly between the neighbors. For ids 1 and 8 prev exceeds next, so the second
	 * check accepts (prev, PI) or (-PI, next). Example: spoke 1 with prev 2.71 and next -1.96
	 * accepts -2.5.
	 */
	private void angle_move(int pId, int curx, int cury )
	{
		double angle = Math.atan2((cury-mCenterY),(curx-mCenterX));

		// A zero x offset uses 0.01 instead, so the angle comes out near ±PI/2 by the sign of y,
		// or 0 when y is zero too.
		if ( 0 == (curx-mCenterX))
			angle = Math.atan2((cury-mCenterY),0.01);

		if ( false == checkLimitAngle(pId, angle) )
		{
			bShowLimitWarn = true;
			return;
		}
		else
		{
			bShowLimitWarn = false;
		}

		if (mCurDirection[mPrevId] < angle && angle < mCurDirection[mNextId])
		{
			mCurDirection[mSelectedId] = angle;
			bShowLimitWarn = false;
		}
		else
		{	
			if (1 != mSelectedId && 8 != mSelectedId)
			{
				bShowLimitWarn = true;
			}
		}

		if (mCurDirection[mPrevId] > mCurDirection[mNextId])
		{
			if ((mCurDirection[mPrevId] < angle && angle < PI || -PI < angle && angle < mCurDirection[mNextId]))
			{
				mCurDirection[mSelectedId] = angle;
			}
			else
			{
				bShowLimitWarn = true;
			}
		}

	}

	/**
	 * Turns the degree step into radians and applies the limit and neighbor checks; spoke 1 is
	 * bounded below by -PI and spoke 8 above by PI. Example: spoke 3 at -1.0603 plus 5° gives
	 * -0.9730, kept if below spoke 4 at -0.5105.
	 */
	public void addAngleOnSelected(int angle)
	{
		if(mSelectedId >= 0)
		{
			double cangle;
			cangle = mCurDirection[mSelectedId] + Math.toRadians(angle);

			if ( false == checkLimitAngle(mSelectedId, cangle) )
			{
				bShowLimitWarn = true;
				return;
			}
			else
			{
				bShowLimitWarn = false;
			}

			if (mCurDirection[mPrevId] < cangle && cangle < mCurDirection[mNextId])
				mCurDirection[mSelectedId] = cangle;

			if (1 == mSelectedId && (-PI < cangle) && (cangle < mCurDirection[mNextId]))
				mCurDirection[mSelectedId] = cangle;

			if (8 == mSelectedId && (mCurDirection[mPrevId] < cangle) && (cangle < PI))
				mCurDirection[mSelectedId] = cangle;

		}
	}

	public void enableTestMode(boolean enable)
	{
		// not yet implemented now...
	}

	/**
	 * Always returns true so the view keeps getting the moves that follow. DOWN hit-tests the
	 * markers and may start path recording; UP schedules the path clear if recording and releases
	 * the spoke.
	 */
	@SuppressWarnings("unused")
	public boolean onTouchEvent(android.view.MotionEvent event)
	{
		int action = event.getAction();

		int XPos = (int)event.getX();
		int YPos = (int)event.getY();

		switch(action) 
		{
		case android.view.MotionEvent.ACTION_MOVE:
		{
			if(bMove){

				if(mSelectedId>=0)
				{
					angle_move(mSelectedId, XPos, YPos);
					updateActivity();
				}

			}

			if (! bMove && bDragRecordStart == true)
			{
				touch_move(XPos, YPos);
			}

		}
		break;

		case android.view.MotionEvent.ACTION_DOWN:
		{
			mouseX = XPos;
			mouseY = YPos;

			checkImageMove(XPos, YPos);

			if (bMove == false && true == DRAW_DRAG_PATH) {
				if (true == checkPointInCircle(XPos, YPos, mCenterX, mCenterY, (int)(0.10 * mWindowWidth))) {
					touch_start(XPos,YPos);
					bDragRecordStart = true;
				}
			}
		}
		break;

		case android.view.MotionEvent.ACTION_UP:
		{
			if (bDragRecordStart)
				mHandler.sendEmptyMessageDelayed(0, 500);

			bDragRecordStart = false;
			bMove = false;
			bShowLimitWarn= false;
		}
		break;
		}

		return true;
	}

	/**
	 * Compares squared distances and counts the boundary as inside: with r 50, a point 30 and 40
	 * away gives 2500 ≤ 2500, true.
	 */
	private boolean checkPointInCircle(int sx, int sy, int cx, int cy, int r) {

		double dis = Math.pow(cx - sx, 2) + Math.pow(cy - sy, 2);
		return  (dis <= Math.pow(r,2)) ? true : false ;
	}

	/**
	 * Tests all eight markers within 50 px, so where markers overlap the highest id wins; the
	 * callback fires once for each marker hit.
	 */
	private void checkImageMove(int x, int y) {

		for (int index = 1; index < mPointId.length; ++index) {
			if (checkPointInCircle(x, y, mPointX[index], mPointY[index], 50)) {
				mSelectedId = index;
				if (1 == mSelectedId)
				{
					mNextId = 2;
					mPrevId = 8;
				}
				else if (8 == mSelectedId)
				{
					mNextId = 1;
					mPrevId = 7;
				}
				else
				{
					mNextId = (mSelectedId + 1);
					mPrevId = (mSelectedId - 1);
				}
				if (sufCallback != null)
					sufCallback.onAngleChannged();
				bMove = true;
				enableTestMode(false);
			}
		}
	}

	private void updateActivity()
	{
		if (mSelectedId == -1) return ;
	}

	/**
	 * Row i holds sector i as [start, end]: row 0 is [-PI, spoke 1], rows 1..7 are [spoke i, spoke
	 * i+1], and row 8 is [spoke 8, PI]. angleIntialize reads this layout back.
	 */
	public double[][] getCustomDragInfo()
	{
		double tmpCurDirection[][] = new double[9][2];

		for (int index = 0; index < 9; index++)
		{
			if (index == 0)
			{
				tmpCurDirection[index][0] = -3.141592653589793;				// -PI
				tmpCurDirection[index][1] = mCurDirection[index+1];
			}
			else if (8 == index)
			{
				tmpCurDirection[index][0] = mCurDirection[index];
				tmpCurDirection[index][1] = 3.141592653589793;				//  PI
			}
			else
			{
				tmpCurDirection[index][0] = mCurDirection[index];
				tmpCurDirection[index][1] = mCurDirection[index+1];
			}
		}
		return tmpCurDirection;
	}

	/**
	 * Column 0 of rows 1..8 gives the starting spoke angles, with row 0 fixed at -PI.
	 */
	private void calculateDirectionInfoForDrag()
	{
		// set customized direction Info array
		DirectionInfo[0][0] = -3.141592653589793; //-180°
		DirectionInfo[0][1] = -2.748893571891069;// -157.5˚
		DirectionInfo[0][2] = 2.0;
		DirectionInfo[1][0] = -2.748893571891069;// -157.5˚
		DirectionInfo[1][1] = -1.9634954084936207;// -112.5˚
		DirectionInfo[1][2] = 6.0;
		DirectionInfo[2][0] = -1.9634954084936207; // -112.5˚
		DirectionInfo[2][1] = -1.0602875205865552; // -60.75
		DirectionInfo[2][2] = 3.0;
		DirectionInfo[3][0] = -1.0602875205865552; // -60.75
		DirectionInfo[3][1] = -0.5105088062083414; // -29.25
		DirectionInfo[3][2] = 5.0;
		DirectionInfo[4][0] = -0.5105088062083414; // -29.25
		DirectionInfo[4][1] =  0.39269908169872414; // 22.5
		DirectionInfo[4][2] = 1.0;
		DirectionInfo[5][0] =  0.39269908169872414; // 22.5
		DirectionInfo[5][1] = 1.1780972450961724; // 67.5
		DirectionInfo[5][2] = 7.0;
		DirectionInfo[6][0] = 1.1780972450961724; // 67.5
		DirectionInfo[6][1] = 1.9634954084936207; // 112.5
		DirectionInfo[6][2] = 4.0;
		DirectionInfo[7][0] = 1.9634954084936207; // 112.5
		DirectionInfo[7][1] = 2.748893571891069; // 157.5
		DirectionInfo[7][2] = 8.0;
		DirectionInfo[8][0] = 2.709623663721197;
		DirectionInfo[8][1] = 3.141592653589793;
		DirectionInfo[8][2] = 2.0;

	}

	// drag path recording for hangul test operation
	private float mX, mY;

	private void touch_start(float x, float y) {
		mPath.reset();
		mPath.moveTo(x, y);
		mX = x;
		mY = y;
	}

	/**
	 * Adds a quadratic segment through the last point to the midpoint. Example: last (100,100),
	 * new (102,110); dy is 10 ≥ 4, so the segment ends at (101,105).
	 */
	private synchronized void touch_move(float x, float y) {
		float dx = Math.abs(x - mX);
		float dy = Math.abs(y - mY);
		if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
			mPath.quadTo(mX, mY, (x + mX)/2, (y + mY)/2);
			mX = x;
			mY = y;
		}
	}

	/**
	 * Puts a new empty path in place and clears the test text.
	 */
	private void touch_up() {
		mPath.reset();
		mPath = new Path();

		mTestHangul = "";
	}


	/**
	 * Message 0 clears the recorded path; removeMessages drops any other pending clear first.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				removeMessages(0);
				touch_up();
				break;
			}
		}
	};

	//Callback Definitions

	private OnAngleChangedCb sufCallback = null;

	/**
	 * Called from checkImageMove when a touch grabs a marker, not on each angle step.
	 */
	interface OnAngleChangedCb {
		void onAngleChannged();
	}

	public void setOnAngleChangedCb(OnAngleChangedCb cb) {
		sufCallback = cb;
	}

	/**
	 * Spokes 1 and 4 must stay at negative angles (upper half), and spokes 5 and 8 at positive
	 * angles; the other spokes have no half-plane limit.
	 */
	private boolean checkLimitAngle(int pId, double radian)
	{
		if (1 == pId && radian >= 0.0)
			return false;

		if (4 == pId && radian >= 0.0)
			return false;

		if (5 == pId && radian <= 0.0)
			return false;

		return 8 != pId || !(radian <= 0.0);
	}

	/**
	 * Does nothing; sizes come from setWindowSize and from run's getWidth and getHeight.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	} 
}

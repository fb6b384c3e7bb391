/*
 * Captures finger strokes for a signature pad, draws them as smoothed quadratic curves and records
 * their coordinates in two forms. initView must run after construction and before any touch,
 * because it creates the path and paint that the touch handlers draw with. A down event starts a
 * stroke, move events extend it, and an up event closes it and copies its points into the next row
 * of strokeArray. mPointData keeps a flat run of integers that getPointer, getPoints and
 * getSignPoints hand out, and clear resets it together with the path and counters.
 */
package org.jalbetor.app.MoAKey.EasySignInput;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Vector;

import org.jalbetor.app.MoAKey.R;

public class SignWriterView extends View {

	/**
	 * After 30 strokes are stored, the next up event shows the error toast and clears everything
	 * instead of storing a 31st row.
	 */
	private final int ARRAY_MAX = 30;

	private Path mInstantPath;
	private Paint mPaint;

	private int mCurrentX, mCurrentY, mLastX, mLastY;
	private int nCount = 0;
	private boolean mIsWriting = false;

	private static int mLinewidth = 7;// init stroke width

	private LinearGradient mlineGradient;
	private boolean mIsLineGradient = false;

	private int[] mLineGradientColors = new int[3];

	private static int mLinecolor = Color.RED; //init stoke color
	
	/**
	 * Running total of half the horizontal plus vertical movement between samples, read through
	 * getStrokeCount and zeroed by clear.
	 */
	private short stroke_count = 0;
	
	public PointF[] mCurrentPoints = null;

	public PointF strokeArray[][] = null;
	public ArrayList<PointF> pointArray = new ArrayList<PointF>();
	
	/**
	 * Number of filled rows in strokeArray, which is also the row the next finished stroke is
	 * written to.
	 */
	private int ncount = -1;

	private Vector<Integer> mPointData;

	/**
	 * Copies the recorded integers into a new array, so later touches do not change what the
	 * caller holds.
	 */
	public int[] getPointer() {
		int[] pBuffer = new int[mPointData.size()];
		for (int i = 0; i < mPointData.size(); i++) {
			pBuffer[i] = mPointData.get(i);
		}
		return pBuffer;
	}

	/**
	 * Pairs consecutive integers, so each move or up sample yields two points: its coordinates,
	 * then (0xFFFF, 0). Example: a down at (5,8) and an up at (9,8) give 5,8,9,8,65535,0 and the
	 * points (5,8), (9,8), (65535,0).
	 */
	public PointF[] getPoints() {
		int[] x;
		x = getPointer();
		PointF point;

		mCurrentPoints = new PointF[x.length / 2];
		nCount = 0;

		for (int i = 0; i < x.length; i += 2) {
			point = new PointF(x[i], x[i + 1]);
			mCurrentPoints[nCount] = point;
			nCount++;
		}

		return mCurrentPoints;

	}
	
	public PointF[][] getResults() {
		return strokeArray;
	}

	/**
	 * Replaces View.draw, so only the live path is painted with mPaint.
	 */
	public void draw(Canvas canvas) {	
		if (mInstantPath != null) {
			canvas.drawPath(mInstantPath, mPaint);
		}
		
	}
	
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
        
        if (mInstantPath != null) {
    		mInstantPath.reset();
    		mInstantPath = null;	
        }
        
        if (mPaint != null) {
        	mPaint = null;
        }
        
        if (mPointData != null) {
            mPointData.clear();
            mPointData = null;    	
        }		
	}
	
	public SignWriterView(Context context) {
		super(context);
		mPointData = new Vector<Integer>();
		strokeArray = new PointF[ARRAY_MAX][];
		ncount = 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mCurrentX = (int) event.getX();
		mCurrentY = (int) event.getY();

		final int action = event.getAction();

		mIsWriting = true;
		if (mIsWriting) {
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				touch_down();
				break;
			case MotionEvent.ACTION_MOVE:
				touch_move();
				break;
			case MotionEvent.ACTION_UP:
				mIsWriting = false;
				// Reaching the limit throws away this stroke and every earlier one, since clear
				// resets ncount, the path and mPointData.
				if(ncount >= ARRAY_MAX){
					Toast.makeText(getContext(), R.string.easysign_error, Toast.LENGTH_SHORT).show();
					clear();
				}else{
					touch_up();
				}
				break;
			}
		}
		
		return true;
	}

	/**
	 * pointArray restarts for each stroke; a down adds only its x,y to mPointData, with no
	 * trailing pair.
	 */
	private void touch_down() {
		this.pointArray.clear();
		mPointData.add(mCurrentX);
		mPointData.add(mCurrentY);

		PointF startPoint = new PointF(mCurrentX, mCurrentY);
		pointArray.add(startPoint);

		mInstantPath.moveTo(mCurrentX, mCurrentY);
		invalidate();

		mLastX = mCurrentX;
		mLastY = mCurrentY;
	}
	
	private void touch_move() {
		quadTo();
		mLastX = mCurrentX;
		mLastY = mCurrentY;
		
		mPointData.add(mCurrentX);
		mPointData.add(mCurrentY);
		mPointData.add(0xFFFF);
		mPointData.add(0);

		PointF movePoint = new PointF(mCurrentX, mCurrentY);
		pointArray.add(movePoint);

		invalidate();
	}
	
	/**
	 * Draws a curve with the previous sample as control point, ending at the midpoint. Example:
	 * last (10,10), current (16,2): dx 6, dy 8, stroke_count grows by 7, and the curve ends at
	 * (13,6).
	 */
	private void quadTo() {
		final int dx = mCurrentX > mLastX ? mCurrentX - mLastX : mLastX
				- mCurrentX;
		final int dy = mCurrentY > mLastY ? mCurrentY - mLastY : mLastY
				- mCurrentY;
		stroke_count += (dx + dy) / 2;
		mInstantPath.quadTo(mLastX, mLastY, (mCurrentX + mLastX) / 2,	(mCurrentY + mLastY) / 2);

	}
	
	/**
	 * The row is a new array filled from pointArray because pointArray is cleared and reused on
	 * the next down.
	 */
	private void touch_up() {
		quadTo();
		mPointData.add(mCurrentX);
		mPointData.add(mCurrentY);

		PointF upPoint = new PointF(mCurrentX, mCurrentY);
		pointArray.add(upPoint);

		mPointData.add(0xFFFF);
		mPointData.add(0);

		if (ncount < ARRAY_MAX) {
			strokeArray[ncount] = new PointF[pointArray.size()];

			for (int i = 0; i < pointArray.size(); i++) {
				strokeArray[ncount][i] = pointArray.get(i);
			}
			ncount++;
		}

		invalidate();
	}

	private void updateSetting(int category) {
		if ((mPaint != null)) { 

			mLineGradientColors[0] = Color.RED;
			mLineGradientColors[1] = Color.GREEN;
			mLineGradientColors[2] = Color.BLUE;
			
			createLineGradient();
			mPaint.setShader(mIsLineGradient ? mlineGradient : null);
			mPaint.setStrokeWidth(mLinewidth);
			mPaint.setColor(mLinecolor);
			
		}
	}

	/**
	 * Builds a vertical gradient down the view's center, from top to bottom. If the view has no
	 * width yet, it returns before touching the shader.
	 */
	private void createLineGradient() {
		int[] colors = null;
		if (mIsLineGradient && null != mPaint) {
			float[] points = new float[] { 0, 0, 0, 0 };
			int[] size = new int[] { getWidth(), getHeight() };
			if (0 != size[0]) {
				points[0] = size[0] / 2;
				points[2] = size[0] / 2;
				points[3] = size[1];
				colors = new int[] {
						mLineGradientColors[0],
						mLineGradientColors[1],
						mLineGradientColors[2]};
				mlineGradient = new LinearGradient(points[0], points[1],
						points[2], points[3], colors, null, Shader.TileMode.CLAMP);
			} else {
				return;
			}
		}
		if (null != mPaint) {
			mPaint.setShader(mIsLineGradient ? mlineGradient : null);
		}
	}

	public void initView(Context context) {
		if (context == null) {
			return;
		}

		mInstantPath = new Path();

		mPaint = new Paint();

		mLineGradientColors[0] = Color.RED;
		mLineGradientColors[1] = Color.GREEN;
		mLineGradientColors[2] = Color.BLUE;
				
		mPaint.setAntiAlias(true);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		updateSetting(-1);

		mPointData.clear();
	}

	/**
	 * Rows left in strokeArray are not erased; with ncount at 0 the next strokes overwrite them
	 * from row 0.
	 */
	public void clear() {
		stroke_count = 0;
		ncount = 0;
		mInstantPath.rewind();	
		mInstantPath.moveTo(mLastX, mLastY);	
		mPointData.clear();
		mInstantPath.reset();
		invalidate();
	}
	public int getStrokeCount(){
		return stroke_count;
	}	
	
	/**
	 * The cache is copied into a new bitmap before destroyDrawingCache releases the cached one.
	 */
	public Bitmap getSignBitmap() {
        setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(getDrawingCache());
        setDrawingCacheEnabled(false);
        destroyDrawingCache();
        if( null != bitmap ) return bitmap;
        return null;
    }		

	
	public Vector<Integer> getSignPoints(){
		return mPointData;
	}
	
}

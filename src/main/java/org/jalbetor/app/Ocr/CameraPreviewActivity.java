/*
 * Builds a full-screen camera capture screen with two parts: a preview frame whose width is
 * derived from the display height, with a focus-guide overlay on top, and a side column holding a
 * language switch and a capture button. onCreate runs initVariables before setLayout, because the
 * layout reads the preview size, margins and bitmaps that initVariables fills in. The capture
 * button first asks the preview to autofocus, and takes a picture only once the preview reports
 * focus. The overlay picks its bitmap from the preview's focus status. The chosen language lives
 * in shared preferences and in the static mLangType, and onDestroy releases the preview and
 * recycles the guide bitmaps.
 */
package org.jalbetor.app.Ocr;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import org.jalbetor.app.MoAKey.MoAKey;
import org.jalbetor.app.MoAKey.R;

public class CameraPreviewActivity extends Activity implements Switcher.OnSwitchListener {
	private static final int KOREAN_MODE = 0;
	private static final int ENGLISH_MODE = 1;
	
	/**
	 * Set in initVariables from whether the display is wider than tall, and it picks the landscape
	 * or portrait guide bitmaps and margins.
	 */
	public static int mPORT_LAND = 0;						// 0-PORT, 1-LAND
	private CameraPreview mPreview = null;
	private Switcher mSwitcher = null;	
	/**
	 * Static and assigned in setLayout, so it refers to the overlay of the most recently laid-out
	 * instance.
	 */
	public static DrawOnTop mDraw;
	public static int mLCD_SCREEN_HEIGHT;
	public static int mLCD_SCREEN_WIDTH;
	public static int mPreviewWidth;
	public static int mPreviewHeight;
	/**
	 * Half-width and half-height of the focus guide rectangle, measured from the preview centre.
	 */
	public int nMarginX = 0;
	public int nMarginY = 0;
	public Point ptScreenCenter = null;	
	public Bitmap mBmpFocusNormal = null;
	private Bitmap mBmpFocusSuccess = null;
	private Bitmap mBmpFocusFail = null;
	protected ProgressDialog mProgressDlg = null;
	/**
	 * The field initializer runs on the thread that creates the activity, so messages are handled
	 * there. msg.what is read as the progress value, the form in which OcrLib.recogProgress sends
	 * it.
	 */
	protected Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg)
		{
			mProgressDlg.setProgress(msg.what);
		}
	};
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, which setLayout calls, so this
		// has to stay ahead of it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		initVariables();
		setLayout();
		// Runs after the layout is set, so the warning dialog appears over the camera screen;
		// cancelling it also finishes the activity.
		checkSdcardState();
	}
	
	private void checkSdcardState() {
		final String state = Environment.getExternalStorageState();
		if ( !state.equals(Environment.MEDIA_MOUNTED) ) {
			new AlertDialog.Builder(this)
			.setTitle(getResources().getString(R.string.appname))
			.setMessage(getResources().getString(R.string.sdcardUnmountedMsg))
			.setOnKeyListener(new DialogInterface.OnKeyListener() {
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					// Any key finishes the current activity.
					finish();
					return false;
	            }
			})
			.setOnCancelListener(new DialogInterface.OnCancelListener(){
				public void onCancel(DialogInterface dialog) {
					finish();
				}
			})
			.show();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}
	
	private void initVariables()
	{
		/* read value in saved value */
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
		
		/* get Orientation (Landscape or Portrait or ...)*/
		Display display = getWindowManager().getDefaultDisplay(); 
        int width = display.getWidth();
        int height = display.getHeight();
        // A square display counts as portrait.
        if(width > height)
        	mPORT_LAND = 1;
        else
        	mPORT_LAND = 0;
        
        /* get language mode */
		mLangType = settings.getInt(getString(R.string.lang), KOREAN_MODE);
		
		/* Init Parameter */
		display = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay(); 
        height = display.getHeight();
		
        // Every category except the 720x1280 one uses 4/3. For example, height 1080 gives a width
        // of 1440, while height 720 in the first branch gives 720*4.40/3 = 1056.
        if(MoAKey.mCurrentDeviceCategory == MoAKey.DEVICE_CATEGORY.GALAXY_720X1280)
    		mPreviewWidth = (int)((float)height * (float)4.40 / (float)3 );
    	else if (MoAKey.mCurrentDeviceCategory == MoAKey.DEVICE_CATEGORY.GALAXY_1080X1920)
    		mPreviewWidth = (int)((float)height * (float)4.00 / (float)3 );	
    	else if (MoAKey.mCurrentDeviceCategory == MoAKey.DEVICE_CATEGORY.GALAXY_1080X2069)
    		mPreviewWidth = (int)((float)height * (float)4.00 / (float)3 );	
    	else if (MoAKey.mCurrentDeviceCategory == MoAKey.DEVICE_CATEGORY.GALAXY_1536X1922)
    		mPreviewWidth = (int)((float)height * (float)4.00 / (float)3 );
		else
			mPreviewWidth = (int)((float)height * (float)4.00 / (float)3 );	
			
		mPreviewHeight = height;
		
		ptScreenCenter = new Point();
    	// Unsigned shift halves each size, so 1440x1080 gives a centre of (720, 540).
    	ptScreenCenter.set(mPreviewWidth >>> 1, mPreviewHeight >>> 1);
    	
    	/* get Bitmap and margin for focus guide */
    	if(mPORT_LAND == 1)	// for Landscape
    	{
    		nMarginX = getResources().getDimensionPixelSize(R.dimen.focus_guide_marginx);
        	nMarginY = getResources().getDimensionPixelSize(R.dimen.focus_guide_marginy);
        	
        	mBmpFocusNormal 	= BitmapFactory.decodeResource(getResources(), R.drawable.focus_normal_land);
        	mBmpFocusSuccess 	= BitmapFactory.decodeResource(getResources(), R.drawable.focus_success_land);
        	mBmpFocusFail 		= BitmapFactory.decodeResource(getResources(), R.drawable.focus_fail_land);
    	}
		else
		{
			// Portrait swaps the two margin dimensions so the guide box is turned to match the
			// orientation.
			nMarginX = getResources().getDimensionPixelSize(R.dimen.focus_guide_marginy);
        	nMarginY = getResources().getDimensionPixelSize(R.dimen.focus_guide_marginx);
        	
        	mBmpFocusNormal 	= BitmapFactory.decodeResource(getResources(), R.drawable.focus_normal_portrait);
        	mBmpFocusSuccess 	= BitmapFactory.decodeResource(getResources(), R.drawable.focus_success_portrait);
        	mBmpFocusFail 		= BitmapFactory.decodeResource(getResources(), R.drawable.focus_fail_portrait);
		}
    	
    	rcFocusPos = new Rect();
    	// The box spans 2*nMarginX by 2*nMarginY around the centre of the preview frame, which is
    	// the overlay's own coordinate space.
    	rcFocusPos.set(ptScreenCenter.x - nMarginX, ptScreenCenter.y - nMarginY, ptScreenCenter.x + nMarginX, ptScreenCenter.y + nMarginY);
	}
	
	/** Set layout */
	public void setLayout()
	{
		/* Make Preview Layout */
		FrameLayout layout = new FrameLayout(this);
        layout.setLayoutParams(new ViewGroup.LayoutParams(mPreviewWidth, mPreviewHeight));
        
        // The frame keeps its preview size but gets RelativeLayout params, so the left-alignment
        // rule takes effect inside the root RelativeLayout.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(layout.getLayoutParams());
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params.leftMargin = getResources().getDimensionPixelSize(R.dimen.prv_left_margin);
        
        layout.setLayoutParams(params);
        mPreview = new CameraPreview(this);
        mDraw = new DrawOnTop(this);
        layout.addView(mPreview);
        layout.addView(mDraw);
        
        /* Make Button Layout */
        LinearLayout buttonLayout = new LinearLayout(this);
        buttonLayout.setOrientation(LinearLayout.VERTICAL);
        buttonLayout.setGravity(Gravity.TOP);
        
        Display display = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        // The button column takes the width left beside the preview, less the preview's left
        // margin. A 1920-wide display with a 1440 preview leaves 480 before the margin.
        mWidth = display.getWidth() - mPreviewWidth;
        buttonLayout.setLayoutParams(new ViewGroup.LayoutParams(mWidth-params.leftMargin, ViewGroup.LayoutParams.MATCH_PARENT));       
        
        RelativeLayout.LayoutParams LayoutParam = new RelativeLayout.LayoutParams(buttonLayout.getLayoutParams());
        LayoutParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        buttonLayout.setLayoutParams(LayoutParam);
        
        // Inflating with a non-null root attaches the layout to buttonLayout and returns that
        // root, so the finds below search the button column.
        View extraView = getLayoutInflater().inflate(R.layout.lang_status_change, buttonLayout);
        
        /* Language change Switch button */
        mSwitcher = (Switcher)extraView.findViewById(R.id.camera_switch);
		mSwitcher.setOnSwitchListener(this);
		mSwitcher.addTouchView(extraView.findViewById(R.id.camera_switch_set));
		
		/* Capture button */
        ImageView imgView = (ImageView)extraView.findViewById(R.id.imgView);
        imgView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) 
			{
				// The first tap only starts autofocus; a picture is taken only after mFocused becomes
				// true.
				if(mPreview.mFocused == false)
					mPreview.requestAutoFocus();
				else
				{
					/* Take the picture on a worker thread, waiting at most 2 seconds */
					final RuntimeException[] failure = new RuntimeException[1];
					// takePicture runs on a separate thread while the UI thread waits for it with
					// a bounded join.
					Thread th = new Thread(
							  new Runnable() {
							    public void run() {
							    	System.gc();
							    	// snap a photo; a refusal (a picture still being taken) is
							    	// thrown again on the UI thread, whose catch releases the camera
							    	try {
							    		mPreview.mCamera.takePicture(null, null, mPreview.jpegCallback);
							    	} catch (RuntimeException e) {
							    		failure[0] = e;
							    	}
							    	
							    }
							});
					try{
						th.start();	
						// If the thread is still running after 2 seconds, join returns with no
						// failure recorded and the handler simply returns.
						th.join(2000);
						// Rethrowing here sends a capture error to the general catch below, which
						// releases the camera and closes the activity.
						if (failure[0] != null)
							throw failure[0];
					}
					catch (InterruptedException e) {
						// The camera field is nulled after release so the null check skips a
						// second release.
						if (mPreview.mCamera != null) {
							mPreview.mCamera.release();
							mPreview.mCamera = null;
			            }
						finish();
					}
					catch (Exception e){
						if (mPreview.mCamera != null) {
							mPreview.mCamera.release();
							mPreview.mCamera = null;
			            }
						finish();
					}
				}
			}
		});

		// The root must be a RelativeLayout for the ALIGN_PARENT rules on both children to apply.
		RelativeLayout relLayout = new RelativeLayout(this);
		relLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		
		relLayout.addView(layout);
		relLayout.addView(buttonLayout);
		
        setContentView(relLayout);
	}
	
	/**
	 * Defaults to Korean until initVariables loads the saved value or the switch changes it.
	 */
	public static int mLangType = KOREAN_MODE;
	public static int mWidth;
	public int getLangType()
	{
		return mLangType;
	}

	protected void onResume() {
		super.onResume();
	}

	/**
	 * The bitmaps are nulled after recycling, and the overlay draws these same bitmaps.
	 */
	protected void onDestroy() {
		super.onDestroy();
		if (mPreview != null) {
			mPreview.release();
			mPreview = null;
		}
		
		if(mBmpFocusNormal != null)
		{
			mBmpFocusNormal.recycle();
			mBmpFocusNormal = null;
		}
		
		if(mBmpFocusFail != null)
		{
			mBmpFocusFail.recycle();
			mBmpFocusFail = null;
		}

		if(mBmpFocusSuccess != null)
		{
			mBmpFocusSuccess.recycle();
			mBmpFocusSuccess = null;
		}
	}
	
	// Set lang value to system
	public boolean onSwitchChanged(Switcher switcher, boolean onOff) {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
		// The return value always equals onOff. Both branches store the new value under the same
		// key, and commit writes it synchronously.
		mLangType = onOff?ENGLISH_MODE:KOREAN_MODE;
        
        if(!onOff)
        { 
        	mSwitcher.setSwitch(false);
        	settings.edit().putInt(getString(R.string.lang), mLangType).commit();
        	return false;
        }
		else
		{	
			mSwitcher.setSwitch(true);
			settings.edit().putInt(getString(R.string.lang), mLangType).commit();
			return true;
		}
	}
	
    /** Draw indicator for focus guide */
    public Rect rcFocusPos;
    /**
     * Reads mPreview, the bitmaps and rcFocusPos from the enclosing activity, so it must only draw
     * after initVariables and setLayout have run.
     */
    class DrawOnTop extends View {
        public DrawOnTop(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas){
        	// View.onDraw draws nothing by default, so calling it after the guide doesn't cover
        	// it.
        	drawFocusGuide(canvas);
        	
            super.onDraw(canvas);
        }
        
        private void drawFocusGuide(Canvas canvas)
        {
        	Paint paint = new Paint();
        	// 200 of 255 leaves the guide slightly see-through over the preview.
        	paint.setAlpha(200);
        	
        	// 0: none, 1: success, 2: fail
        	switch(mPreview.mFocusStatus)
        	{
        	case 0:
        		canvas.drawBitmap(mBmpFocusNormal, null, rcFocusPos, paint);
        		break;
        	case 1:
        		canvas.drawBitmap(mBmpFocusSuccess, null, rcFocusPos, paint);
        		break;
        	case 2:
        		canvas.drawBitmap(mBmpFocusFail, null, rcFocusPos, paint);
        		break;
        	// Any status other than 1 or 2 falls back to the normal guide.
        	default:
        		canvas.drawBitmap(mBmpFocusNormal, null, rcFocusPos, paint);
        		break;
        	}
        }
    }
}

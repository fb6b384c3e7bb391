/*
 * Runs a finger-drawing memo screen with twelve picture slots, each kept as a PNG file named by
 * its slot number in a hidden folder on external storage. A thumbnail grid sits on top, the
 * drawing board (MyView) in the middle and a pen/colour toolbar at the bottom. Touch strokes are
 * painted with the shared mPaint through mCanvas into mBitmap, so mCanvas has to wrap mBitmap
 * whenever the user draws. The static mEmpty flag marks unsaved strokes; savePic writes the slot
 * file and rebuilds the thumbnail list. The chosen slot is kept in default shared preferences
 * under "num" and restored in onCreate and onResume.
 */
package org.jalbetor.app.Memo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.EmbossMaskFilter;
import android.graphics.MaskFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jalbetor.app.MoAKey.MoAKey;
import org.jalbetor.app.MoAKey.R;

public class TyPaint extends Activity implements OnClickListener 
{

	public static COLOR_TYPE mSelectedColorType = COLOR_TYPE.BLACK;

	public static PEN_TYPE mSelectedPenType = PEN_TYPE.NORMAL;

	private GridView gv = null;
 
	private LinearLayout tyLayout;

	private LinearLayout tuYaEditorView;

	private LinearLayout tyButtomUp;

	private LinearLayout tyButtomDown;

	/**
	 * Grid height in pixels, set in onCreate to 33/200 of the display height.
	 */
	private int mGirdViewHeight;

	private ImageButton mRed,mBlue,mBlack,mYellow,mGreen,mNormal,mBlurView,mEmbossView,mEraseView;

	private Button mClearView,mShareView,mOtherShareView;

	private LinearLayout mColorView;

	/**
	 * Drawing board height, 127/200 of the display height; the toolbar gets what is left after the
	 * grid.
	 */
	private int mMyViewHeight = 0;

	private MyView mMyView;

	private Paint mPaint;

	private MaskFilter mEmboss;

	private MaskFilter mBlur;

	/**
	 * The picture being edited; every stroke ends up here and onDraw paints it, so it must be
	 * non-null before the first draw.
	 */
	private Bitmap mBitmap;

	/**
	 * Drawing surface for strokes; several methods replace it, and it only affects the board while
	 * it wraps mBitmap.
	 */
	private Canvas mCanvas;

	private RelativeLayout tuYaView; 

	/**
	 * Thumbnail source for the grid adapter: one bitmap per slot, index equal to the slot number
	 * and file suffix.
	 */
	private List<Bitmap> mList = null;

	/**
	 * Current slot number, from 0 to 11 as used by loadPic; it picks the file name for saving,
	 * loading and sharing.
	 */
	private int mCurrMum = 0;

	private TyAdapter mAdapter;

	/**
	 * Stroke width for the normal, blur and emboss pens; both click handlers reset the paint to it
	 * before applying their choice.
	 */
	private int DEFAULT_PEN_WIDTH = 6;

	/**
	 * Wider stroke used only by the eraser.
	 */
	private int DEFAULT_ERASER_WIDTH = 20;

	private int mThemeColor = 0;
	
	/**
	 * Static, so it is shared across instances and survives the activity being recreated in the
	 * same process. It is false once a stroke ends or a stored picture is loaded, and savePic sets
	 * it back to true.
	 */
	private static boolean mEmpty = true;

	private int mDisplayWidth;
	private int mDisplayHeight;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);
		setTitle("모아키 그림 입력");

		getThemeColor();
		mList = new ArrayList<Bitmap>();
		mAdapter = new TyAdapter(this, mList); 


		//get display's size
		WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		mDisplayWidth = display.getWidth(); 
		mDisplayHeight = display.getHeight();

		// Splits the screen into three bands: for an 800-pixel display the grid gets 800*33/200 =
		// 132, the board 800*127/200 = 508 and the toolbar 800 - 132 - 508 = 160.
		mGirdViewHeight = mDisplayHeight*33/200;

		RelativeLayout rl = new RelativeLayout(this);
		rl.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));

		//set gridview and signature board
		RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, mGirdViewHeight);
		LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
		tuYaView = (RelativeLayout)inflater.inflate(R.layout.tuya, null);
		// Fixed ids let the board be placed below the grid with RelativeLayout.BELOW.
		tuYaView.setId(1);
		rl.addView(tuYaView,relativeParams);

		//get signature board's height
		mMyViewHeight = mDisplayHeight*127/200;
		RelativeLayout.LayoutParams relativeMyViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, mMyViewHeight);
		mMyView = new MyView(this);
		mMyView.setId(2);
		relativeMyViewParams.addRule(RelativeLayout.BELOW, 1);
		rl.addView(mMyView,relativeMyViewParams);

		tuYaEditorView = (LinearLayout)inflater.inflate(R.layout.tyeditor, null);
		RelativeLayout.LayoutParams relativeEditParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,mDisplayHeight - mGirdViewHeight - mMyViewHeight);
		relativeEditParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		rl.addView(tuYaEditorView,relativeEditParams);

		//set bottom
		tyButtomUp = (LinearLayout)tuYaEditorView.findViewById(R.id.bottom_up);
		tyButtomDown = (LinearLayout)tuYaEditorView.findViewById(R.id.bottom_down);
		// Each toolbar row gets half of the toolbar band, for example 160/2 = 80 pixels in the
		// 800-pixel case.
		LayoutParams bottomlp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, (mDisplayHeight - mGirdViewHeight -mMyViewHeight)/2);
		tyButtomUp.setLayoutParams(bottomlp);
		tyButtomDown.setLayoutParams(bottomlp);

		setContentView(rl);

		gv = (GridView)tuYaView.findViewById(R.id.GridView1);	
		gv.setAdapter(mAdapter);
		for (int i = 0; i < gv.getChildCount(); i++)
		{
			gv.getChildAt(i).setBackgroundResource(R.drawable.other_button);
			gv.getChildAt(i).setTag(i);
		}

		gv.setOnItemClickListener(new OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id)
			{

				// Saves unsaved strokes to the old slot before mBitmap is replaced by the clicked
				// slot's picture.
				if (!mEmpty)
				{
					savePic();
				}

				mAdapter.setSeclection(position);
				v.setSelected(true);

				Bitmap bmp = BitmapUtil.loadBitmapFromSDCard("/sdcard/.moa_img_store/pic"
						+position+".png");
				if(bmp == null)
				{
					mBitmap = null;
					// With no stored file, the slot starts as a white bitmap the display's width
					// wide and 4/5 of its height tall, and mCanvas is bound to it so new strokes
					// land there.
					mBitmap = Bitmap.createBitmap(mDisplayWidth, mDisplayHeight*4/5, Bitmap.Config.ARGB_8888);
					mCanvas = new Canvas(mBitmap);
					mCanvas.drawRGB(255, 255, 255);

				}
				else
				{
					// The loaded file is copied into a fresh bitmap, which also rebinds mCanvas.
					// The slot is marked non-empty so leaving the screen writes it back.
					mBitmap = createBitmap(bmp);
					mEmpty = false;
				}

				mCurrMum = position;
				// Keeps the chosen slot in preferences so onResume and onCreate reopen the same
				// slot.
				PreferenceManager.getDefaultSharedPreferences(TyPaint.this).edit().putInt("num", mCurrMum).commit();
				mAdapter.notifyDataSetChanged();
				mMyView.invalidate();
				gv.invalidate();
			}
		});


		//set textyping pen
		tyLayout = (LinearLayout) tuYaEditorView.findViewById(R.id.ty_bar);
		mColorView = (LinearLayout)tyLayout.findViewById(R.id.colorView);
		mRed = (ImageButton)mColorView.findViewById(R.id.ty_red);
		mBlue = (ImageButton)mColorView.findViewById(R.id.ty_blue);
		mBlack = (ImageButton)mColorView.findViewById(R.id.ty_black);
		mYellow = (ImageButton)mColorView.findViewById(R.id.ty_yellow);
		mGreen = (ImageButton)mColorView.findViewById(R.id.ty_green);
		mClearView = (Button)tyLayout.findViewById(R.id.ty_Clear);
		mNormal = (ImageButton)tyLayout.findViewById(R.id.ty_normal);
		mBlurView = (ImageButton)tyLayout.findViewById(R.id.ty_Blur);
		mEmbossView = (ImageButton)tyLayout.findViewById(R.id.ty_Emboss);
		mEraseView = (ImageButton)tyLayout.findViewById(R.id.ty_Erase);
		mOtherShareView = (Button)tyLayout.findViewById(R.id.ty_otherShare);
		mShareView = (Button)tyLayout.findViewById(R.id.ty_Share);

		//set background,color
		setBackgroundForTheme();
		setButtonBackgroundForTheme();
		setButtonTextColorForTheme();
		setButtonImageColorForTheme();
		//set pen button
		mBlack.setSelected(true);
		mNormal.setSelected(true);

		SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(this);
		mCurrMum = p.getInt("num", 0);
		// The slot read here only sets the grid highlight; onResume then reloads the list and the
		// picture for it.
		mAdapter.setSeclection(mCurrMum);

		// Shared handler for the five colour buttons: it marks only the clicked button as
		// selected, clears the eraser highlight, and sets the paint colour and default width. It
		// leaves the mask filter alone, so a blur or emboss pen keeps its effect with the new
		// colour.
		OnClickListener colorBtnClickListener = new OnClickListener()
		{
			public void onClick(View v)
			{
				mPaint.setStrokeWidth(DEFAULT_PEN_WIDTH);
				switch(v.getId())
				{
				case R.id.ty_red:
					mRed.setSelected(true);
					mBlue.setSelected(false);
					mBlack.setSelected(false);
					mYellow.setSelected(false);
					mGreen.setSelected(false);
					mPaint.setColor(Color.RED);
					mEraseView.setSelected(false);
					break;
				case R.id.ty_blue:
					mRed.setSelected(false);
					mBlue.setSelected(true);
					mBlack.setSelected(false);
					mYellow.setSelected(false);
					mGreen.setSelected(false);
					mPaint.setColor(Color.BLUE);
					mEraseView.setSelected(false);
					break;
				case R.id.ty_black:	
					mRed.setSelected(false);
					mBlue.setSelected(false);
					mBlack.setSelected(true);
					mYellow.setSelected(false);
					mGreen.setSelected(false);
					mPaint.setColor(Color.BLACK);
					mEraseView.setSelected(false);
					break;
				case R.id.ty_yellow:
					mRed.setSelected(false);
					mBlue.setSelected(false);
					mBlack.setSelected(false);
					mYellow.setSelected(true);
					mGreen.setSelected(false);
					mPaint.setColor(Color.YELLOW);
					mEraseView.setSelected(false);
					break;
				case R.id.ty_green:
					mRed.setSelected(false);
					mBlue.setSelected(false);
					mBlack.setSelected(false);
					mYellow.setSelected(false);
					mGreen.setSelected(true);
					mPaint.setColor(Color.GREEN);
					mEraseView.setSelected(false);
					break;
				default:
					break;

				}

			}
		};

		//set the button click listener
		mBlurView.setOnClickListener(this);
		mColorView.setOnClickListener(this);
		mEmbossView.setOnClickListener(this);;
		mEraseView.setOnClickListener(this);
		mShareView.setOnClickListener(this);
		mOtherShareView.setOnClickListener(this);
		mClearView.setOnClickListener(this);
		mRed.setOnClickListener(colorBtnClickListener);
		mBlue.setOnClickListener(colorBtnClickListener);
		mBlack.setOnClickListener(colorBtnClickListener);
		mYellow.setOnClickListener(colorBtnClickListener);
		mGreen.setOnClickListener(colorBtnClickListener);
		mNormal.setOnClickListener(this);

		// mPaint is built after the listeners are attached; those listeners only use it on a
		// click, which comes after onCreate returns.
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setDither(true);
		mPaint.setColor(Color.BLACK);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setStrokeWidth(DEFAULT_PEN_WIDTH);

		// Emboss light direction (1,1,1), ambient 0.4, specular 6 and blur radius 3.5; blur uses
		// an 8-pixel radius with normal style. Both filters are made once and shared, so the
		// identity checks in onClick work.
		mEmboss = new EmbossMaskFilter(new float[] { 1, 1, 1 }, 0.4f, 6, 3.5f);
		mBlur = new BlurMaskFilter(8, BlurMaskFilter.Blur.NORMAL);
	}

	/**
	 * Handles the pen-type, clear and share buttons. The width reset at the top restores the
	 * default after the eraser's wider stroke.
	 */
	public void onClick(View v)
	{
		mPaint.setStrokeWidth(DEFAULT_PEN_WIDTH);
		switch(v.getId())
		{
		case R.id.ty_normal:
			mEmbossView.setSelected(false);
			mNormal.setSelected(true);
			mEraseView.setSelected(false);
			mBlurView.setSelected(false);
			mPaint.setMaskFilter(null);
			// The eraser may have left the paint white, so the colour comes back from whichever
			// colour button is highlighted.
			setColorWithSelectedColor();
			break;
		case R.id.ty_Blur:
			mEmbossView.setSelected(false);
			mNormal.setSelected(false);
			mEraseView.setSelected(false);
			mBlurView.setSelected(true);
			setColorWithSelectedColor();
			if(mPaint.getMaskFilter() != mBlur)
			{
				mPaint.setMaskFilter(mBlur);
			}
			break;
		case R.id.ty_Emboss:
			mEmbossView.setSelected(true);
			mNormal.setSelected(false);
			mEraseView.setSelected(false);
			mBlurView.setSelected(false);
			setColorWithSelectedColor();
			if(mPaint.getMaskFilter() != mEmboss)
			{
				mPaint.setMaskFilter(mEmboss);
			}
			break;
		case R.id.ty_Erase:
			mEmbossView.setSelected(false);
			mNormal.setSelected(false);
			mEraseView.setSelected(true);
			mBlurView.setSelected(false);
			// The eraser paints opaque white with SRC mode, overwriting pixels in mBitmap rather
			// than making them transparent.
			mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
			mPaint.setStrokeWidth(DEFAULT_ERASER_WIDTH);
			mPaint.setColor(Color.WHITE);
			mPaint.setMaskFilter(null);
			break;
		case R.id.ty_Clear:
			AlertDialog dlg = new AlertDialog.Builder(TyPaint.this)
			.setMessage(getString(R.string.current_memo_delete))
			.setPositiveButton(getString(R.string.tuya_yes), new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int which) 
				{
					// Clearing swaps in a new white bitmap and canvas, then updateGrid writes it
					// over the slot file and refreshes the thumbnails.
					mBitmap = Bitmap.createBitmap(mDisplayWidth, mDisplayHeight*4/5, Bitmap.Config.ARGB_8888);
					mCanvas = new Canvas(mBitmap);
					mCanvas.drawRGB(255, 255, 255);
					mMyView.invalidate();
					updateGrid();
				}
			})
			.setNegativeButton(getString(R.string.tuya_no), new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which) 
				{
					dialog.dismiss();
				}
			}).create();
			dlg.show();
			break;
		case R.id.ty_Share:
			// Saves first so the shared file holds the current strokes; if nothing changed since
			// the last save, the existing file is sent.
			if(!mEmpty)
			{
				savePic();
			}

			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("image/png");
			// The stream URI points at the same slot file that savePic writes, built from the
			// external storage directory.
			shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(Environment.getExternalStorageDirectory()+"/.moa_img_store/pic"+mCurrMum+".png")));
			shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share));
			shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.tuya_shareText));
			try {
				shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				shareIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
				
			}catch (Exception e){}
			// A failure to start the chooser is caught and ignored, so the user gets no feedback.
			try {
				startActivity(Intent.createChooser(shareIntent, getTitle()));
			} catch(Exception e) {}
			
			break;
		case R.id.ty_otherShare:
			if(!mEmpty)
			{
				savePic();
			}
			Intent otherIntent = new Intent(Intent.ACTION_SEND);
			otherIntent.setType("image/png");
			otherIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(Environment.getExternalStorageDirectory()+"/.moa_img_store/pic"+mCurrMum+".png")));
			otherIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share));
			otherIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.tuya_shareText));
			// Restricting the intent to one package opens that app directly; if it is missing,
			// startActivity throws and the catch shows a toast.
			otherIntent.setPackage("com.kakao.talk"); 
			try {
				startActivity(otherIntent);
			}catch(Exception e){
				Toast.makeText(TyPaint.this,
						getString(R.string.other_not_installed_error),
						Toast.LENGTH_SHORT).show();
				// Reloads the current slot so the board matches what was just saved.
				refreshCurrentScreen(mCurrMum);
			}
			break;
		}
	}

	/**
	 * Returns the colour of the first highlighted button in the order red, blue, black, yellow,
	 * green, and falls back to black when none is highlighted.
	 */
	private void setColorWithSelectedColor() {
		if (mRed.isSelected()) {
			mPaint.setColor(Color.RED);
		} else if (mBlue.isSelected()) {
			mPaint.setColor(Color.BLUE);
		} else if (mBlack.isSelected()) {
			mPaint.setColor(Color.BLACK);
		} else if (mYellow.isSelected()) {
			mPaint.setColor(Color.YELLOW);
		} else if (mGreen.isSelected()) {
			mPaint.setColor(Color.GREEN);
		} else {
			mPaint.setColor(Color.BLACK);
		}
	}

	
	/**
	 * Copies a decoded bitmap into a new ARGB_8888 bitmap of the same size and binds mCanvas to
	 * the copy, so the caller must keep the result as mBitmap for strokes to show. Returns null,
	 * and leaves mCanvas untouched, when given null.
	 */
	private Bitmap createBitmap(Bitmap bmp)
	{
		if(bmp == null)
		{
			return null;
		}
		Bitmap bitmap = Bitmap.createBitmap(bmp.getWidth(),
				bmp.getHeight(), Bitmap.Config.ARGB_8888);
		mCanvas = new Canvas(bitmap);
		mCanvas.drawBitmap(bmp, 0, 0, null);
		return bitmap;
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(this);
		// Rebuilds all twelve thumbnails from storage on each resume, then reloads the current
		// slot into the board.
		mCurrMum = p.getInt("num", 0);
		mList.clear();
		loadPic();
		mAdapter.notifyDataSetChanged();
		refreshCurrentScreen(mCurrMum);
	}

	private void loadPic()
	{
		// As a side effect this rebinds mCanvas to the blank bitmap; refreshCurrentScreen and
		// updateGrid bind it to mBitmap again afterwards.
		Bitmap defaultBmp = Bitmap.createBitmap(mDisplayWidth, mDisplayHeight*4/5, Bitmap.Config.ARGB_8888);
		mCanvas = new Canvas(defaultBmp);
		mCanvas.drawRGB(255, 255, 255);

		// slots without a stored picture share the blank bitmap
		for(int i = 0;i<12;i++)
		{
			// Slot i reads pic<i>.png, so list positions match grid positions and mCurrMum.
			Bitmap bmp = BitmapUtil.loadBitmapFromSDCard2("/sdcard/.moa_img_store/pic"
					+i+".png");
			if(bmp != null)
			{
				mList.add(bmp);
			}
			else
			{
				mList.add(defaultBmp);
			}
		}
		
	}

	/**
	 * Records the slot in preferences, writes mBitmap to its file and rebuilds the thumbnails so
	 * the grid shows the saved picture. It then clears the unsaved flag, so a second call writes
	 * nothing until a new stroke.
	 */
	public void savePic()
	{
		SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(this);
		Editor ed = p.edit();
		ed.putInt("num",mCurrMum);
		ed.commit();
		
		BitmapUtil.storeInSD(mBitmap, "pic" + mCurrMum + ".png");
		mList.clear();
		loadPic();
		mAdapter.setSeclection(mCurrMum);
		mAdapter.notifyDataSetChanged();
		mEmpty = true;
	}

	/**
	 * Used after a clear: saves the current bitmap over the slot file, reloads the thumbnails,
	 * then reads the file back into an editable copy so mBitmap and mCanvas are bound together
	 * again.
	 */
	public void updateGrid()
	{
		SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(this);
		Editor ed = p.edit();

		ed.putInt("num",mCurrMum);

		ed.commit();
	
		BitmapUtil.storeInSD(mBitmap, "pic" + mCurrMum + ".png");
		
		mList.clear();
		loadPic();
		mAdapter.setSeclection(mCurrMum);

		Bitmap bmp = BitmapUtil.loadBitmapFromSDCard("/sdcard/.moa_img_store/pic"
				+mCurrMum+".png");
		// If the file could not be read back, a white bitmap is created so the board is never left
		// without a picture.
		if(bmp == null)
		{
			mBitmap = null;
			mBitmap = Bitmap.createBitmap(mDisplayWidth, mDisplayHeight*4/5, Bitmap.Config.ARGB_8888);
			mCanvas = new Canvas(mBitmap);
			mCanvas.drawRGB(255, 255, 255);
			
		}
		else
		{
			mBitmap = createBitmap(bmp);
			mEmpty = false;
		}
		
		mAdapter.notifyDataSetChanged();
		mMyView.invalidate();
		gv.invalidate();

	}

	/**
	 * Created on the main thread, so a posted doUpdateGrid runs updateGrid there, where the views
	 * may be touched.
	 */
	private Handler handler = new Handler();
	private Runnable doUpdateGrid = new Runnable()
	{
		public void run()
		{
			updateGrid();
		}

	};

	@Override
	protected void onPause()
	{

		super.onPause();
		
	}

	@Override
	protected void onStop()
	{
		super.onStop();

		// Saving in onStop covers leaving the screen by any route, not only the back key.
		if(!mEmpty)
		{
			savePic();
		}
	}
	@Override
	protected void onDestroy()
	{

		super.onDestroy();
		
		// Drops the reference so the large bitmap can be collected once the activity is gone.
		mBitmap = null;


	}
	@Override
	public void onBackPressed()
	{
		// Saves unsaved strokes before closing, because finish() skips no lifecycle step but the
		// save here happens before onStop runs.
		if(!mEmpty)
		{
			savePic();
		}
		finish();
	}
	
	/**
	 * Drawing board: it shows mBitmap with the stroke in progress on top, and commits each
	 * finished stroke into mBitmap through mCanvas.
	 */
	public class MyView extends View
	{
		/**
		 * Minimum movement in pixels on either axis before a move extends the path; smaller jitter
		 * is ignored.
		 */
		private static final float TOUCH_TOLERANCE = 4;

		private float mX, mY;

		/**
		 * Where the current stroke began; touch_up compares it with the lift point to tell a tap
		 * from a stroke.
		 */
		private float startX, startY;

		private Path mPath;

		private Paint mBitmapPaint;

		public MyView(Context context) {

			super(context);
			mPath = new Path();
			mBitmapPaint = new Paint(Paint.DITHER_FLAG);
		}

		/**
		 * Android calls this before the first onDraw, so mBitmap is ready in time. With no stored
		 * file the blank bitmap takes the board's own size, such as 480 by 508, instead of the
		 * 4/5-height size used elsewhere.
		 */
		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh)
		{
			super.onSizeChanged(w, h, oldw, oldh);

			Bitmap bmp = BitmapUtil.loadBitmapFromSDCard("/sdcard/.moa_img_store/pic"
					+mCurrMum+".png");
			if(bmp == null)
			{
				mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
				mCanvas = new Canvas(mBitmap);
				mCanvas.drawRGB(255, 255, 255);
				
			}
			else
			{
				mBitmap = createBitmap(bmp);
			}
		}

		@Override
		protected void onDraw(Canvas canvas)
		{
			// The grey shows through wherever mBitmap is smaller than the view.
			canvas.drawColor(0xffaaaaaa);

			canvas.drawBitmap(mBitmap, 0, 0, mBitmapPaint);
			// The stroke in progress is drawn on the view only; it reaches mBitmap on touch_up.
			canvas.drawPath(mPath, mPaint);
		}		


		private void touch_start(float x, float y)
		{
			mPath.reset();
			mPath.moveTo(x, y);
			mX = x;
			startX = x;
			mY = y;
			startY = y;
		}
		private void touch_move(float x, float y)
		{
			float dx = Math.abs(x - mX);
			float dy = Math.abs(y - mY);
			if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) 
			{
				// Curves through the previous point to the midpoint for smoothing. For example,
				// with mX = 10 and x = 16, dx = 6 reaches the tolerance, so the segment ends at 13
				// and mX becomes 16.
				mPath.quadTo(mX, mY, (x + mX)/2, (y + mY)/2);
				mX = x;
				mY = y;
			}
		}
		private void touch_up(float x, float y)
		{
			float dx = Math.abs(x - startX);
			float dy = Math.abs(y - startY);
			// a tap without movement draws a single point
			if (dx <= 2 && dy <= 2) 
			{
				mCanvas.drawPoint(mX, mY,mPaint);
				invalidate(); 
			}
			else
			{
				// Finishes the path at the last accepted point, paints it into mBitmap, then
				// clears it so onDraw no longer draws it twice.
				mPath.lineTo(mX, mY);

				mCanvas.drawPath(mPath, mPaint);

				mPath.reset();
			}
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			float x = event.getX();
			float y = event.getY();

			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				touch_start(x, y);
				invalidate();
				break;
			case MotionEvent.ACTION_MOVE:
				touch_move(x, y);
				invalidate();
				break;
			case MotionEvent.ACTION_UP:
				touch_up(x, y);
				// Any completed touch marks the picture unsaved, so leaving or switching slots
				// writes it.
				mEmpty = false;
				break;
			}
			// Returning true keeps the move and up events coming after the down.
			return true;
		}
	}

	private enum PEN_TYPE
	{
		NORMAL,BLUR,EMBOSS,ERASE
	}

	private enum COLOR_TYPE
	{
		RED,BLUE,BLACK,YELLOW,GREEN
	}

	/**
	 * When the slot has no file, the current bitmap is kept, bound to mCanvas again, and the views
	 * are redrawn.
	 */
	public void refreshCurrentScreen(int num)
	{
		// When the slot file exists, it replaces mBitmap with an editable copy and marks it
		// unsaved, so leaving the screen writes it back.
		Bitmap bmpCurrent = BitmapUtil.loadBitmapFromSDCard("/sdcard/.moa_img_store/pic"
				+num+".png");
		if(bmpCurrent != null)
		{
			mBitmap = createBitmap(bmpCurrent);
			mEmpty = false;
		}
		else if(mBitmap != null)
		{
			mCanvas = new Canvas(mBitmap);
		}
		mAdapter.notifyDataSetChanged();
		mMyView.invalidate();
		gv.invalidate();
	} 

	/**
	 * Copies the keyboard's static theme index after calling MoAKey.getInstance(); the theme
	 * getters below branch on this value.
	 */
	private void getThemeColor(){
		MoAKey.getInstance();

		mThemeColor = MoAKey.mThemeColor;
	}

	/**
	 * Themes 0 to 4 each map to a background drawable; any other value falls back to the white
	 * one, as in every getter below.
	 */
	private int getBackgroundResourceForTheme() {
		int id = 0;
		if (mThemeColor == 0) {
			id = R.drawable.bg_white_button_function;
		} else if (mThemeColor == 1) {
			id = R.drawable.bg_black_button_function;
		} else if (mThemeColor == 2) {
			id = R.drawable.bg_gray_button_function;
		} else if (mThemeColor == 3) {
			id = R.drawable.bg_pink_button_function;
		} else if (mThemeColor == 4) {
			id = R.drawable.bg_snowpink_button_function;
		} else {
			id = R.drawable.bg_white_button_function;
		}

		return id;
	}

	private int getButtonBackgroundResourceForTheme() {
		int id = 0;
		if (mThemeColor == 0) {
			id = R.drawable.memobuttonbackground_white;
		} else if (mThemeColor == 1) {
			id = R.drawable.memobuttonbackground_black;
		} else if (mThemeColor == 2) {
			id = R.drawable.memobuttonbackground_gray;
		} else if (mThemeColor == 3) {
			id = R.drawable.memobuttonbackground_pink;
		} else if (mThemeColor == 4) {
			id = R.drawable.memobuttonbackground_snowpink;
		} else {
			id = R.drawable.memobuttonbackground_white;
		}

		return id;
	}

	/**
	 * Themes 1 and 2 get white text; all other values get black text. Both lists turn white when
	 * pressed.
	 */
	private ColorStateList getButtonTextColorForTheme() {
		Resources resource = getResources();
		ColorStateList stateList = null;
		if (mThemeColor == 0) {
			stateList = resource.getColorStateList(R.color.normal_black_press_white);
		} else if (mThemeColor == 1) {
			stateList = resource.getColorStateList(R.color.normal_white_press_white);
		} else if (mThemeColor == 2) {
			stateList = resource.getColorStateList(R.color.normal_white_press_white);
		} else if (mThemeColor == 3) {
			stateList = resource.getColorStateList(R.color.normal_black_press_white);
		} else if (mThemeColor == 4) {
			stateList = resource.getColorStateList(R.color.normal_black_press_white);
		}else{
			stateList = resource.getColorStateList(R.color.normal_black_press_white);

		}

		return stateList;
	}
    
    /**
     * Themes 1 and 2 use the black pen icon and the rest use the white one; the blur, emboss and
     * erase getters follow the same split.
     */
    private int getNormalButtonImageForTheme() {
    	int id = 0;
    	if (mThemeColor == 0) {
    		id = R.drawable.pen_normal_white;
    	} else if (mThemeColor == 1) {
    		id = R.drawable.pen_normal_black;    		
    	} else if (mThemeColor == 2) {
    		id = R.drawable.pen_normal_black;    		
    	} else if (mThemeColor == 3) {
    		id = R.drawable.pen_normal_white;    		
    	} else if (mThemeColor == 4) {
    		id = R.drawable.pen_normal_white;    		
    	}else{
    		id = R.drawable.pen_normal_white;    		
    	}

    	return id;
    }    

    private int getblurButtonImageForTheme() {
    	int id = 0;
    	if (mThemeColor == 0) {
    		id = R.drawable.pen_blur_white;
    	} else if (mThemeColor == 1) {
    		id = R.drawable.pen_blur_black;    		
    	} else if (mThemeColor == 2) {
    		id = R.drawable.pen_blur_black;    		
    	} else if (mThemeColor == 3) {
    		id = R.drawable.pen_blur_white;    		
    	} else if (mThemeColor == 4) {
    		id = R.drawable.pen_blur_white;    		
    	}else{
    		id = R.drawable.pen_blur_white;    		
    	}

    	return id;
    }   
    
    private int getembossButtonImageForTheme() {
    	int id = 0;
    	if (mThemeColor == 0) {
    		id = R.drawable.pen_emboss_white;
    	} else if (mThemeColor == 1) {
    		id = R.drawable.pen_emboss_black;    		
    	} else if (mThemeColor == 2) {
    		id = R.drawable.pen_emboss_black;    		
    	} else if (mThemeColor == 3) {
    		id = R.drawable.pen_emboss_white;    		
    	} else if (mThemeColor == 4) {
    		id = R.drawable.pen_emboss_white;    		
    	}else{
    		id = R.drawable.pen_emboss_white;    		
    	}

    	return id;
    }  
    
    private int geteraseButtonImageForTheme() {
    	int id = 0;
    	if (mThemeColor == 0) {
    		id = R.drawable.pen_erase_white;
    	} else if (mThemeColor == 1) {
    		id = R.drawable.pen_erase_black;    		
    	} else if (mThemeColor == 2) {
    		id = R.drawable.pen_erase_black;    		
    	} else if (mThemeColor == 3) {
    		id = R.drawable.pen_erase_white;    		
    	} else if (mThemeColor == 4) {
    		id = R.drawable.pen_erase_white;    		
    	}else{
    		id = R.drawable.pen_erase_white;    		
    	}

    	return id;
    }  

    
    /**
     * The colour swatches keep the same background for every theme.
     */
    private int getColorButtonBackgroundResourceForTheme() {
    		return R.drawable.other_button;
    }    


    
	private void setBackgroundForTheme() {
		// The inflated grid container gets no background, so only the grid, editor and toolbar
		// rows show the theme drawable.
		tuYaView.setBackgroundDrawable(null);
		tuYaEditorView.setBackgroundResource(getBackgroundResourceForTheme());
		gv.setBackgroundResource(getBackgroundResourceForTheme());
		tyButtomUp.setBackgroundResource(getBackgroundResourceForTheme());
		tyButtomDown.setBackgroundResource(getBackgroundResourceForTheme());
	}

	private void setButtonBackgroundForTheme() {
		mRed.setBackgroundResource(getColorButtonBackgroundResourceForTheme());
		mBlue.setBackgroundResource(getColorButtonBackgroundResourceForTheme());
		mBlack.setBackgroundResource(getColorButtonBackgroundResourceForTheme());
		mYellow.setBackgroundResource(getColorButtonBackgroundResourceForTheme());
		mGreen.setBackgroundResource(getColorButtonBackgroundResourceForTheme());
		mClearView.setBackgroundResource(getButtonBackgroundResourceForTheme());
		mNormal.setBackgroundResource(getButtonBackgroundResourceForTheme());
		mBlurView.setBackgroundResource(getButtonBackgroundResourceForTheme());
		mEmbossView.setBackgroundResource(getButtonBackgroundResourceForTheme());
		mEraseView.setBackgroundResource(getButtonBackgroundResourceForTheme());
		mOtherShareView.setBackgroundResource(getButtonBackgroundResourceForTheme());
		mShareView.setBackgroundResource(getButtonBackgroundResourceForTheme());
	}
	
	private void setButtonTextColorForTheme() {	
		mClearView.setTextColor(getButtonTextColorForTheme());	
		mOtherShareView.setTextColor(getButtonTextColorForTheme());
		mShareView.setTextColor(getButtonTextColorForTheme());

	}
	
	private void setButtonImageColorForTheme(){
		mNormal.setImageResource(getNormalButtonImageForTheme());
		mBlurView.setImageResource(getblurButtonImageForTheme());
		mEmbossView.setImageResource(getembossButtonImageForTheme());
		mEraseView.setImageResource(geteraseButtonImageForTheme());

	}
}

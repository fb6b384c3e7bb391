/*
 * Draws a translucent overlay of the keyboard's area with three drag handles so the user can
 * change the keyboard's height and width, then reports the result as a height ratio, a width ratio
 * and a one-hand mode. A touch-down chooses which edge is edited by hit-testing the handle
 * rectangles and stores that choice in bit flags in mCurrentState. Each move clamps the dragged
 * edge, recomputes the ratios with getCurrentRatio, rebuilds the hit rectangles with getTouchArea
 * and redraws. Touch-up reports the current values through Callback.OnResizeTouchUp. Touching the
 * open area above the top handle applies the values, and the back key asks for confirmation if
 * anything changed.
 */
package org.jalbetor.app.MoAKey;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class MoAKeyboardResizerView extends View {
    private final boolean LOG_OUTPUT = false;
    private final String TAG = "resizer";
    private final boolean mUseFixedRatio = false;

    // View manager related members
    private Callback mCallback;

    // Paints
    private Paint mTextPaint, mKeyRectPaint, mDashLinePaint, mLinePaint;
    /**
     * Field initializers run after the View super constructor returns, so getResources() is usable
     * here.
     */
    private final int BLUE_COLOR = getResources().getColor(R.color.button_blue);
    private final int WHITE_COLOR = getResources().getColor(R.color.button_white);
    private final int GREEN_COLOR = getResources().getColor(R.color.green);
    private final int RED_COLOR = getResources().getColor(R.color.red);
    // Control gesture's rectangle area

    private Rect mTopSelectorArea, mLeftSelectorArea, mRightSelectorArea;
    private Rect mCheckBoxArea;

    /**
     * Guide-line flags: REACHED_MIN and REACHED_MAX turn the matching dashed limit line red in
     * draw().
     */
    private static final int FLAG_NORMAL = 0;
    private static final int FLAG_REACHED_MIN = 1;
    private static final int FLAG_REACHED_MAX = 2;
    /**
     * Edit states are bit flags so that STATE_BOTH_EDIT can be OR-ed onto LEFT or RIGHT, giving 9
     * or 17. draw() and onTouchEvent compare these values numerically: anything above STATE_READY
     * means a handle is being dragged, and anything above STATE_TOP_EDIT is a width edit.
     * STATE_INITIALIZE only holds until the first touch-down.
     */
    private static final int STATE_INITIALIZE = 0;
    private static final int STATE_BOTH_EDIT = 1 << 0;
    private static final int STATE_READY = 1 << 1;
    private static final int STATE_TOP_EDIT = 1 << 2;
    private static final int STATE_LEFT_EDIT = 1 << 3;
    private static final int STATE_RIGHT_EDIT = 1 << 4;

    private Rect mApplyButtonArea;
    private Bitmap mTopSelector;
    private Bitmap mLeftSelector;
    private Bitmap mRightSelector;
    private Bitmap mCheckBoxOff, mCheckBoxOn;
    // Status manager members
    private float mWidthRatio;
    private float mHeightRatio;
    private int mOneHandMode;
    /**
     * Values captured at construction. onKeyUp compares against them, and cancelling the dialog
     * restores them.
     */
    private float mOriginWidthRatio;
    private float mOriginHeightRatio;
    private int mOriginOneHandMode;
    private int mCurrentState;
    private int mGuideLineFlag;
    private boolean mIsDragging;
    private boolean mCheckBoxPressed;
    // View manager related
    private MoAKey mContext;
    private int mStatusBarHeight;
    /**
     * The value 50 is replaced in initializeView by a dimension resource. It keeps the apply area
     * and the check-box area clear of the top handle.
     */
    private int mStatusbarPadding = 50;
    /**
     * The shortest height allowed is 65% of the default keyboard height. Together with the 5% snap
     * zones in onTouchEvent, this bounds the ratios.
     */
    public static final float KEYBOARD_HEIGHT_RATIO_MIN = 0.65f;
    public static final float KEYBOARD_WIDTH_RATIO_MIN = 0.8f;
    // keyboard dimension
    private int mRectTop;
    private int mRectLeft;
    private int mRectRight;

    // Keyboard default size
    private int mDefaultKeyHeight;
    /**
     * In screen Y, the "max" position is the smaller value because it gives the tallest keyboard,
     * which is the default height. The "min" position gives the 65% height.
     */
    private int mRectTopMaxYPos;
    private int mRectTopMinYPos;
    private int mLeftSelectorXMax;
    private int mRightSelectorXMax;
    private int mLeftSelectorXMaxBoth;
    private int mRightSelectorXMaxBoth;
    private int mDeviceWidth;
    private int mDeviceHeight;
    private int mKeyViewHeight;
    private float mTopSelectorXPos;
    private int mSideSelectorYPos;

    public MoAKeyboardResizerView(final MoAKey context, int width, int height, int keyheight, float initHeightRatio) {
        super(context);
        this.initializeView(context, width, height, keyheight, initHeightRatio);
    }
    /**
     * Stores the device and keyboard sizes, builds the paints and handle bitmaps, and places the
     * keyboard rectangle from the saved width ratio and one-hand mode. It then derives the drag
     * limits and the fixed axes of each hit rectangle. The last step, getTouchArea, fills in the
     * axes that follow the rectangle's edges.
     */
    private void initializeView(final MoAKey context, int width, int height, int keyheight, float initHeightRatio) {
        this.setFocusableInTouchMode(true);
        mContext = context;
        // Basic paint member
        mTextPaint = new Paint();
        mKeyRectPaint = new Paint();
        mDashLinePaint = new Paint();
        mLinePaint = new Paint();
        // Text paint
        mTextPaint.setColor(RED_COLOR);
        mTextPaint.setTextSize(30);
        mTextPaint.setAntiAlias(true);
        // Keyboard area draw paint
        mKeyRectPaint.setColor(Color.BLACK);
        mKeyRectPaint.setAntiAlias(true);
        // Dash line that show limit of keyboard size
        DashPathEffect dp = new DashPathEffect(new float[]{15, 10}, 0);
        mDashLinePaint.setColor(GREEN_COLOR);
        mDashLinePaint.setStyle(Paint.Style.STROKE);
        mDashLinePaint.setPathEffect(dp);
        // Line paint that gonna show Max or Min boundary of split area
        mLinePaint.setColor(BLUE_COLOR);
        mLinePaint.setAntiAlias(true);
        mLinePaint.setDither(true);
        mLinePaint.setStrokeJoin(Paint.Join.ROUND);
        mLinePaint.setStrokeCap(Paint.Cap.ROUND);
        mLinePaint.setStrokeWidth(2);

        mDeviceWidth = width;
        mDeviceHeight = height;
        mKeyViewHeight = keyheight;
        // The side handles sit at a fixed 75% of the device height, so their hit rectangles change
        // only horizontally.
        mSideSelectorYPos = (int) (mDeviceHeight * 0.75);
        // Recovers the full default height from the current height and its ratio. For example, 520
        // px at a ratio of 0.8 gives 650 px.
        mDefaultKeyHeight = (int) ((float) mKeyViewHeight / initHeightRatio);
        // Max is the default size of keyboard.
        mRectTopMaxYPos = mDeviceHeight - mDefaultKeyHeight;

        mRectTopMinYPos = mDeviceHeight - (int) (mDefaultKeyHeight * KEYBOARD_HEIGHT_RATIO_MIN);

        mHeightRatio = initHeightRatio;
        mWidthRatio = mContext.mKeyWidthRatio;
        mOneHandMode = MoAKey.mOneHandKeyPad;

        mOriginHeightRatio = mHeightRatio;
        mOriginWidthRatio = mWidthRatio;
        mOriginOneHandMode = mOneHandMode;

        mTopSelector = BitmapFactory.decodeResource(getResources(), R.drawable.kbd_resize_handler_top);
        mLeftSelector = BitmapFactory.decodeResource(getResources(), R.drawable.kbd_resize_handler_left);
        mRightSelector = BitmapFactory.decodeResource(getResources(), R.drawable.kbd_resize_handler_right);

        mCheckBoxOff = BitmapFactory.decodeResource(getResources(), R.drawable.btn_mode_switch_knob_normal);
        mCheckBoxOn = BitmapFactory.decodeResource(getResources(), R.drawable.btn_mode_switch_knob_pressed);

        // This is a first estimate. draw() rewrites it while in STATE_INITIALIZE, once the
        // status-bar height is known.
        mRectTop = mDeviceHeight - mKeyViewHeight;

        // 1: left one hand, 2: right one hand, 3: split
        if (1 == MoAKey.mOneHandKeyPad) {
            mRectLeft = 0;
            mRectRight = (int) ((float) mDeviceWidth * mWidthRatio);
        } else if (2 == MoAKey.mOneHandKeyPad) {
            mRectLeft = mDeviceWidth - Math.round(mDeviceWidth * mWidthRatio);
            mRectRight = mDeviceWidth;
        } else if (3 == MoAKey.mOneHandKeyPad) {
            mRectRight = Math.round((float) mDeviceWidth * mWidthRatio);
            mRectLeft  = mDeviceWidth - mRectRight;
        } else {
            mRectLeft = 0;
            mRectRight = mDeviceWidth;
        }

        mTopSelectorXPos = (mDeviceWidth - mTopSelector.getWidth()) / 2;

        // Limits for single-side drags are about 20% in from the left and 80% across from the
        // left. Symmetric (both-edit) drags are limited to 10% and 90%, so each side of a split
        // keyboard keeps at least 80% of the width.
        mLeftSelectorXMax = (int) (mDeviceWidth * (1.0f - KEYBOARD_WIDTH_RATIO_MIN));
        mRightSelectorXMax = (int) (mDeviceWidth * 0.8f);
        mLeftSelectorXMaxBoth = (int) (mDeviceWidth * 0.1);
        mRightSelectorXMaxBoth = (int) (mDeviceWidth * 0.9);
        // Get area of width/height adjustable area
        mTopSelectorArea = new Rect();
        mLeftSelectorArea = new Rect();
        mRightSelectorArea = new Rect();
        final int OnHandCheckBoxArea = mRectTopMaxYPos - (int) (mCheckBoxOff.getWidth()*2.0);
        mStatusbarPadding = getResources().getDimensionPixelSize(R.dimen.preview_label_size_guide);
        // A band two check-box widths tall, ending the status-bar padding above the default
        // keyboard top.
        mCheckBoxArea = new Rect(20, OnHandCheckBoxArea - mStatusbarPadding, mDeviceWidth, mRectTopMaxYPos - mStatusbarPadding);

        // The top handle's hit area is centred on the screen and twice the bitmap's width. Its
        // vertical extent is set in getTouchArea.
        mTopSelectorArea.left = (int) ((double) mDeviceWidth * 0.5f - mTopSelector.getWidth());
        mTopSelectorArea.right = (int) ((double) mDeviceWidth * 0.5f + mTopSelector.getWidth());
        // Side hit areas reach half a bitmap height above the drawn handle and one and a half
        // below, which covers the bitmap drawn at mSideSelectorYPos.
        mLeftSelectorArea.top = mSideSelectorYPos - mLeftSelector.getHeight()/2;
        mLeftSelectorArea.bottom = mSideSelectorYPos +(int)(mLeftSelector.getHeight()*1.5);
        mRightSelectorArea.top = mSideSelectorYPos - mLeftSelector.getHeight()/2;
        mRightSelectorArea.bottom = mSideSelectorYPos +(int)(mRightSelector.getHeight()*1.5);

        // To apply the size, user just need to touch any open area over mTopSelectorArea's top boundary.
        mApplyButtonArea = new Rect(0, 0, mDeviceWidth, mTopSelectorArea.top - mStatusbarPadding);

        this.getTouchArea();
    }

    /**
     * Recomputes the hit-rectangle edges that depend on the current keyboard rectangle. These are
     * the top handle's vertical span and each side handle's span of one bitmap width on each side
     * of its edge. The bottom of the apply area is kept just above the top handle. This must run
     * after the rectangle moves, or touches would still hit the old handle positions.
     */
    private void getTouchArea() {
        mTopSelectorArea.top     = mRectTop - (int) (mTopSelector.getHeight() * 0.5f);
        mTopSelectorArea.bottom  = (int) (mRectTop+(mTopSelector.getHeight()*1.5));

        mLeftSelectorArea.left = mRectLeft - mLeftSelector.getWidth();
        mLeftSelectorArea.right  = mRectLeft + mLeftSelector.getWidth();

        mRightSelectorArea.left = mRectRight - mRightSelector.getWidth();
        mRightSelectorArea.right = mRectRight + mRightSelector.getWidth();

        mApplyButtonArea.bottom = mTopSelectorArea.top - mStatusbarPadding;
    }

    //////////////////////////
    // Callback control members

    public interface Callback {
        public void OnResizeTouchUp(MoAKey service, float mHeightRatio, float mWidthRatio, int mOneHandMode);

        public void OnResizeFinished(MoAKey service, float mHeightRatio, float mWidthRatio, int mOneHandMode);

        public void OnCanceled();
    }

    /**
     * A null argument is ignored, so a callback that is already set cannot be cleared this way.
     */
    public void setCallback(Callback cb) {
        if (cb != null) {
            mCallback = cb;
        }
    }
    /**
     * Asks whether to keep the new size. OK passes the current values to OnResizeFinished. Cancel
     * first sends the original values through OnResizeTouchUp, so the keyboard returns to its old
     * size, and then calls OnCanceled.
     */
    public void confirmDialog() {
        AlertDialog.Builder resize_confirm = new AlertDialog.Builder(mContext);
        resize_confirm.setMessage(R.string.dragconf_preset_save);

        resize_confirm.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (mCallback != null) {
                    mCallback.OnResizeFinished(mContext, mHeightRatio, mWidthRatio, mOneHandMode);
                }
            };
        });
        resize_confirm.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (mCallback != null) {
                    mCallback.OnResizeTouchUp(mContext, mOriginHeightRatio, mOriginWidthRatio, mOriginOneHandMode);
                    mCallback.OnCanceled();
                }
            };
        });
        // Creating dialog and show
        AlertDialog dialog = resize_confirm.create();
        Window w = dialog.getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();
        // The dialog is attached to the input view's window token so that it can appear while the
        // keyboard window is showing.
        lp.token = MoAKey.mInputView.getWindowToken();
        // From API 26 the dialog needs the overlay window type. Without overlay permission, a
        // request is made and the dialog is not shown for this key press.
        if (Build.VERSION.SDK_INT >= 26){
            lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            if (!MoAKey.getInstance().getWindowOverlayPermission()) {
                MoAKey.getInstance().requestPermissionOverlay();
                return;
            }
        }
        else{
            lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
        }
        w.setAttributes(lp);
        // FLAG_ALT_FOCUSABLE_IM keeps the dialog from interacting with the input method as a
        // normal focusable window would.
        w.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.show();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent msg) {
        // Only a back press with a changed mode or ratio is consumed. Otherwise the event goes to
        // the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if ((mOneHandMode != mOriginOneHandMode)
                    || (mHeightRatio != mOriginHeightRatio) || (mWidthRatio != mOriginWidthRatio)) {
                confirmDialog();
                return true;
            }
        }
        return super.onKeyUp(keyCode, msg);
        
    }
    @Override
    public void draw(Canvas canvas) {
        // If the keyboard view is no longer visible, the session is cancelled through the
        // callback. Drawing still continues for this frame.
        if (!mContext.mInputView.isShown()) {
            if (mCallback != null) mCallback.OnCanceled();
        }
        // The resizer dialog might be located in status-bar depends on action-bar exists or not
        // So, just get it and reflect into the drawing area
        Rect area = new Rect();
        this.getWindowVisibleDisplayFrame(area);
        // The top of the visible display frame is used as the status-bar height. It is subtracted
        // from the limit positions so they line up in this view's coordinates.
        mStatusBarHeight = area.top;
        if (mCurrentState == STATE_INITIALIZE) {
            // Just reflect the status-bar height to dimensions
            // because mRectTop is fixed before status-bar has been calculated
            mRectTop = mDeviceHeight - mKeyViewHeight - mStatusBarHeight;
        }

        // The rectangle is more opaque while a handle is dragged, alpha 180 against 60.
        if (mIsDragging) mKeyRectPaint.setAlpha(180);
        else mKeyRectPaint.setAlpha(60);

        mTextPaint.setColor(WHITE_COLOR);
        canvas.drawRect(mRectLeft, mRectTop, mRectRight, mDeviceHeight, mKeyRectPaint);
        // Drawing keyboard's boundary
        mLinePaint.setStyle(Paint.Style.STROKE);
        if (mIsDragging) {
            mLinePaint.setColor(BLUE_COLOR);
            mLinePaint.setStrokeWidth(4);
        } else {
            mLinePaint.setColor(WHITE_COLOR);
            mLinePaint.setStrokeWidth(1);
        }
        canvas.drawRect(mRectLeft, mRectTop, mRectRight, mDeviceHeight, mLinePaint);
        if (mIsDragging) {
            // Drawing min & max up-down boundary
            if (STATE_TOP_EDIT == mCurrentState) {
                // Shows green(OK) red(NG) for limits to up and down
                int LimitTopPos = mRectTopMinYPos - mStatusBarHeight;
                if (FLAG_REACHED_MIN == mGuideLineFlag) {
                    mDashLinePaint.setColor(RED_COLOR);
                    canvas.drawLine(0, LimitTopPos, mDeviceWidth, LimitTopPos, mDashLinePaint);
                } else {
                    mDashLinePaint.setColor(GREEN_COLOR);
                    canvas.drawLine(0, LimitTopPos, mDeviceWidth, LimitTopPos, mDashLinePaint);
                }        
                // Drawing Up-Down boundary
                LimitTopPos = mRectTopMaxYPos - mStatusBarHeight;
                if (FLAG_REACHED_MAX == mGuideLineFlag) {
                    mDashLinePaint.setColor(RED_COLOR);
                    canvas.drawLine(0, LimitTopPos, mDeviceWidth, LimitTopPos, mDashLinePaint);
                } else {
                    mDashLinePaint.setColor(GREEN_COLOR);
                    canvas.drawLine(0, LimitTopPos, mDeviceWidth, LimitTopPos, mDashLinePaint);
                }
            }

            // Drawing Min & Max left-right boundary
            if (isState(STATE_LEFT_EDIT)) {
                // Shows green(OK) red(NG) for split areas
                if (FLAG_REACHED_MIN == mGuideLineFlag) {
                    mDashLinePaint.setColor(RED_COLOR);
                } else {
                    mDashLinePaint.setColor(GREEN_COLOR);
                }
                canvas.drawLine(0, mRectTop, 0, mDeviceHeight, mDashLinePaint);
                if (FLAG_REACHED_MAX == mGuideLineFlag) {
                    mDashLinePaint.setColor(RED_COLOR);
                } else {
                    mDashLinePaint.setColor(GREEN_COLOR);
                }
                // For center position
                if (isState(STATE_BOTH_EDIT)) {
                    canvas.drawLine(mLeftSelectorXMaxBoth, mRectTop, mLeftSelectorXMaxBoth, mDeviceHeight, mDashLinePaint);
                } else {
                    canvas.drawLine(mLeftSelectorXMax, mRectTop, mLeftSelectorXMax, mDeviceHeight, mDashLinePaint);
                }
            }
            if (isState(STATE_RIGHT_EDIT)) {
                // Shows green(OK) red(NG) for split areas
                if (FLAG_REACHED_MIN == mGuideLineFlag) {
                    mDashLinePaint.setColor(RED_COLOR);
                } else {
                    mDashLinePaint.setColor(GREEN_COLOR);
                }
                canvas.drawLine(mDeviceWidth - 1, mRectTop, mDeviceWidth - 1, mDeviceHeight, mDashLinePaint);
                if (FLAG_REACHED_MAX == mGuideLineFlag) {
                    mDashLinePaint.setColor(RED_COLOR);
                } else {
                    mDashLinePaint.setColor(GREEN_COLOR);
                }
                if (isState(STATE_BOTH_EDIT)) {
                    canvas.drawLine(mRightSelectorXMaxBoth, mRectTop, mRightSelectorXMaxBoth, mDeviceHeight, mDashLinePaint);
                } else {
                    canvas.drawLine(mRightSelectorXMax, mRectTop, mRightSelectorXMax, mDeviceHeight, mDashLinePaint);
                }
            }
        }
        /////////////////////////////////////////////////
        // Draw selectors
        canvas.drawBitmap(mTopSelector, mTopSelectorXPos, mRectTop, mTextPaint);
        canvas.drawBitmap(mLeftSelector, mRectLeft, mSideSelectorYPos, mTextPaint);
        canvas.drawBitmap(mRightSelector, mRectRight - mRightSelector.getWidth(), mSideSelectorYPos, mTextPaint);
        // Before the first touch the two help lines are centred on the keyboard area. Their shared
        // text size shrinks until both fit within 95% of the width.
        if (mCurrentState == STATE_INITIALIZE) {  
            float ToughtGuideLimit = mDeviceWidth * 0.95f;
            final Paint ToughtGuidePaint = new Paint(mTextPaint);
            ToughtGuidePaint.setColor(Color.BLACK);
            String OverlayGuide = getResources().getString(R.string.keyresizer_help);
            String OverlayGuide2 = getResources().getString(R.string.keyresizer_help2);

            // Get text length
            float txtWidthPx = ToughtGuidePaint.measureText(OverlayGuide);
            float txtWidthPx2 = ToughtGuidePaint.measureText(OverlayGuide2);
            // if text length is much longer then device width, then change text size not to be overlapped
            // with help and image.
            while (txtWidthPx > ToughtGuideLimit || txtWidthPx2 > ToughtGuideLimit ) {
                float nextSize = ToughtGuidePaint.getTextSize() - 1.f;
                ToughtGuidePaint.setTextSize(nextSize);
                txtWidthPx = ToughtGuidePaint.measureText(OverlayGuide);
                txtWidthPx2 = ToughtGuidePaint.measureText(OverlayGuide2);
                if (nextSize < (mTextPaint.getTextSize() / 2.f)) {
                    // Maybe device resolution or font works improperly
                    break;
                }
            }
            float ToughtGuideXPos = (mDeviceWidth-txtWidthPx)/2.f;
            float ToughtGuideXPos2 = (mDeviceWidth-txtWidthPx2)/2.f;
            final Paint ToughtGuideBoxPaint = new Paint(mKeyRectPaint);
            final Rect destRect = new Rect();
            ToughtGuideBoxPaint.setColor(Color.BLACK);
            // Black boxes are painted behind each help line so the white text stays readable over
            // the translucent rectangle.
            destRect.set((int) (ToughtGuideXPos), (int) (((mRectTop+mDeviceHeight) )/2 - (mTextPaint.getTextSize()*2))+3,
                        (int) (txtWidthPx + ToughtGuideXPos), (int) (((mRectTop+mDeviceHeight)/2) - (mTextPaint.getTextSize()*3)));
            canvas.drawRect(destRect, ToughtGuideBoxPaint);
            destRect.set((int) (ToughtGuideXPos2), (mRectTop+mDeviceHeight)/2 +3, (int) (txtWidthPx2 + ToughtGuideXPos2),
                         (int) (((mRectTop+mDeviceHeight)/2) - (mTextPaint.getTextSize())));
            canvas.drawRect(destRect, ToughtGuideBoxPaint);
            ToughtGuidePaint.setColor(WHITE_COLOR);
            canvas.drawText(OverlayGuide, ToughtGuideXPos, (mRectTop + mDeviceHeight) / 2 - (mTextPaint.getTextSize()*2), ToughtGuidePaint);
            canvas.drawText(OverlayGuide2, ToughtGuideXPos2, (mRectTop + mDeviceHeight) / 2, ToughtGuidePaint);
        } else if (mCurrentState > STATE_READY) {
            // Drawing sizes
            mTextPaint.setColor(WHITE_COLOR);
            String text = "";
            if (STATE_TOP_EDIT == mCurrentState)
                text = String.format("%.0f%%", mHeightRatio*100);
            else if (mCurrentState > STATE_TOP_EDIT) 
                text = String.format("%.0f%%", mWidthRatio*100);

            if (STATE_TOP_EDIT == mCurrentState) {
                canvas.drawText(text, mRectLeft, mRectTop - 20, mTextPaint);
                String HeightTouchMsg = this.getResources().getString(R.string.keyresizer_height_mode);
                float txtWidthPxHeight = mTextPaint.measureText(HeightTouchMsg);
                float ToughtGuideXPosHeight = (mDeviceWidth - txtWidthPxHeight) / 2.f;
                // Draw info text beneath the re-sized keyboard
                canvas.drawText(HeightTouchMsg, ToughtGuideXPosHeight,  mRectTop + (mDeviceHeight - mRectTop) / 2 - 40, mTextPaint);
            } else if (STATE_LEFT_EDIT == mCurrentState) {
                canvas.drawText(text, mRectLeft, mRectTop - 20, mTextPaint);   
                String rightTouchMsg = this.getResources().getString(R.string.keyresizer_right_mode);
                float txtWidthPxLeft = mTextPaint.measureText(rightTouchMsg);
                float ToughtGuideXPosLeft = (mDeviceWidth - txtWidthPxLeft) / 2.f;
                canvas.drawText(rightTouchMsg, ToughtGuideXPosLeft, mRectTop + (mDeviceHeight - mRectTop) / 2 - 40, mTextPaint);
            } else if (STATE_RIGHT_EDIT == mCurrentState) {
                canvas.drawText(text, mRectRight, mRectTop - 20, mTextPaint);     
                String rightTouchMsg = this.getResources().getString(R.string.keyresizer_left_mode);
                float txtWidthPxRight = mTextPaint.measureText(rightTouchMsg);
                float ToughtGuideXPosRight = (mDeviceWidth - txtWidthPxRight) / 2.f;
                canvas.drawText(rightTouchMsg, ToughtGuideXPosRight, mRectTop + (mDeviceHeight - mRectTop) / 2 - 40, mTextPaint);
            } else if (isState(STATE_BOTH_EDIT)) {
                canvas.drawText(text, mRectLeft, mRectTop - 20, mTextPaint);   
                String rightTouchMsg = this.getResources().getString(R.string.keyresizer_center_mode);
                float txtWidthPxRight = mTextPaint.measureText(rightTouchMsg);
                float ToughtGuideXPosRight = (mDeviceWidth - txtWidthPxRight) / 2.f;
                canvas.drawText(rightTouchMsg, ToughtGuideXPosRight, mRectTop + (mDeviceHeight - mRectTop) / 2 - 40, mTextPaint);
            }
        }     
    }    
    

    /**
     * Turns the rectangle back into ratios rounded to two decimals and sets the one-hand mode from
     * the edited side. A width of exactly 1.0 always gives mode 0. Combined states such as
     * BOTH|LEFT fail the exact-equality tests and reach the both-edit branch.
     */
    private void getCurrentRatio() {
        // One hand mode: 0 default, 1 left, 2 right, 3 split
        if (STATE_TOP_EDIT == mCurrentState) {
            // The height ratio is the visible height over the default height. For example, height
            // 2000, top 1500, no status bar and default 600 give 500*100/600 = 83.3, which rounds
            // to 0.83.
            mHeightRatio = Math.round((mDeviceHeight - mRectTop - mStatusBarHeight) * 100.f / mDefaultKeyHeight) / 100.f;
            if (mCheckBoxPressed) {
                mWidthRatio = Math.round((float) mRectRight / mDeviceWidth * 100.f) / 100.f;
                if (1.0f == mWidthRatio) mOneHandMode = 0;
                else mOneHandMode = 3;            
            }
        } else if (mCurrentState == STATE_LEFT_EDIT) {
            // Dragging the left edge keeps the keyboard against the right side, so this gives mode
            // 2. For example, width 1000 and left 150 give 0.85.
            mWidthRatio = Math.round((mDeviceWidth - mRectLeft) / (float)mDeviceWidth * 100.f) / 100.f;
            if (1.0f == mWidthRatio) mOneHandMode = 0;
            else mOneHandMode = 2;
        } else if (mCurrentState == STATE_RIGHT_EDIT) {
            mWidthRatio = Math.round((float) mRectRight / mDeviceWidth * 100.f) / 100.f;
            if (1.0f == mWidthRatio) mOneHandMode = 0;
            else mOneHandMode = 1;
        } else if (isState(STATE_BOTH_EDIT)) {
            // Split width is measured by the right edge alone, which equals the device width minus
            // the left inset.
            mWidthRatio = Math.round((float) mRectRight / mDeviceWidth * 100.f) / 100.f;
            if (1.0f == mWidthRatio) mOneHandMode = 0;
            else mOneHandMode = 3;            
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int touch_x = (int) event.getRawX();
        int touch_y = (int) event.getRawY();
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:

            // Every touch-down leaves the initial state, which ends the help text in draw(). A
            // touch that hits no handle and misses the apply area stays in READY and changes
            // nothing.
            mCurrentState = STATE_READY;
            if (isInside(touch_x, touch_y, mTopSelectorArea)) {
                mCurrentState = STATE_TOP_EDIT;                
            } else if (isInside(touch_x, touch_y, mLeftSelectorArea)) {
                mCurrentState = (mCheckBoxPressed) ? STATE_BOTH_EDIT | STATE_LEFT_EDIT : STATE_LEFT_EDIT;
            } else if (isInside(touch_x, touch_y, mRightSelectorArea)) {
                mCurrentState = (mCheckBoxPressed) ? STATE_BOTH_EDIT | STATE_RIGHT_EDIT : STATE_RIGHT_EDIT;
            } else if (isInside(touch_x, touch_y, mApplyButtonArea)) {
                // Apply changes when upper side of top parts are touched
                if (mCallback != null) mCallback.OnResizeFinished(mContext, mHeightRatio, mWidthRatio, mOneHandMode);
            }
            // Grabbing one side while the other side is already inset switches to symmetric
            // editing by mirroring the grabbed side. For example, with left 0 and right 800,
            // grabbing the left handle sets right to 1000 - 0 = 1000, and the mode becomes 0 when
            // width is 1.0.
            if (STATE_READY < mCurrentState) {
                // In the 'both' state, force to move as center mode
                if ((mRectLeft > 0 && STATE_RIGHT_EDIT == mCurrentState) || 
                        (mRectRight < mDeviceWidth && STATE_LEFT_EDIT == mCurrentState)) {
                    if (STATE_RIGHT_EDIT == mCurrentState) mRectLeft = mDeviceWidth - mRectRight;
                    if (STATE_LEFT_EDIT == mCurrentState) mRectRight = mDeviceWidth - mRectLeft;
                    mCurrentState |= STATE_BOTH_EDIT;
                }
            }
            if (mCurrentState > STATE_READY) mIsDragging = true;
            getCurrentRatio();
            this.invalidate();
            break;
        // Ending a drag resets the state and the guide flag before reporting, so draw() stops
        // showing limit lines and percentages.
        case MotionEvent.ACTION_UP:
            mIsDragging = false;
            mCurrentState = STATE_READY;
            mGuideLineFlag = FLAG_NORMAL;
            this.invalidate();           
            if (mCallback != null) {
                mCallback.OnResizeTouchUp(mContext, mHeightRatio, mWidthRatio, mOneHandMode);
            }
            break;
        case MotionEvent.ACTION_MOVE:
        // For dragging
            if (STATE_TOP_EDIT == mCurrentState) {
                // Positions above the tallest allowed top clamp to it, and positions below the 65%
                // limit clamp to that limit. Both limits are shifted by the status-bar height to
                // match draw().
                if (touch_y < mRectTopMaxYPos - mStatusBarHeight) {            
                    mRectTop = mRectTopMaxYPos - mStatusBarHeight;
                    mGuideLineFlag = FLAG_REACHED_MAX;
                } else if (touch_y > mRectTopMinYPos - mStatusBarHeight) {
                    mRectTop = mRectTopMinYPos - mStatusBarHeight;
                    mGuideLineFlag = FLAG_REACHED_MIN;
                } else {
                    mGuideLineFlag = FLAG_NORMAL;
                    mRectTop = touch_y;
                }
                if (mCheckBoxPressed) {

                    // When the check-box flag is set, lowering the top also insets both sides. The
                    // inset is 0 at the full default height. At 65% height it is (1 - 0.65) *
                    // 0.285714286 = 0.1 of the width, which matches mLeftSelectorXMaxBoth.
                    double LeftEdit = (1 - (mDeviceHeight - mRectTop - mStatusBarHeight) / (float)mDefaultKeyHeight)*0.285714286*mDeviceWidth;
                    mRectLeft = (int)LeftEdit;
                    mRectRight = mDeviceWidth - mRectLeft;
                    mOneHandMode = 3;
                }
            }

            if (isState(STATE_LEFT_EDIT)) {
                // Dragging within 5% of the left edge snaps to full width. This is reported as
                // REACHED_MIN because the keyboard cannot get wider.
                if (touch_x < (int) (mDeviceWidth * 0.05)) {
                    // Move minimum if touched too closed position
                    mRectLeft = 0;
                    mGuideLineFlag = FLAG_REACHED_MIN;
                } else if (STATE_LEFT_EDIT == mCurrentState && touch_x >= mLeftSelectorXMax) {
                    mRectLeft = mLeftSelectorXMax;
                    mGuideLineFlag = FLAG_REACHED_MAX;
                } else if (isState(STATE_BOTH_EDIT)) {
                    if (touch_x >= mLeftSelectorXMaxBoth) {
                        mRectLeft = mLeftSelectorXMaxBoth;
                        mGuideLineFlag = FLAG_REACHED_MAX;
                    } else {
                        mGuideLineFlag = FLAG_NORMAL;
                        mRectLeft = touch_x;
                    }
                } else {
                    mGuideLineFlag = FLAG_NORMAL;
                    mRectLeft = touch_x;
                }
                // If the right edge is already inset, or the edit is symmetric, the right side
                // mirrors the left and the state gains STATE_BOTH_EDIT for the rest of the drag.
                if (mRectRight != mDeviceWidth || isState(STATE_BOTH_EDIT)) {
                    mRectRight = mDeviceWidth - mRectLeft;
                    mCurrentState |= STATE_BOTH_EDIT;
                }
            }

            if (isState(STATE_RIGHT_EDIT)) {
                // This mirrors the left-edge logic. Within 5% of the right edge the keyboard snaps
                // to full width, and otherwise the edge is limited to 80% for a single side or 90%
                // for a symmetric edit.
                if (touch_x > (int) (mDeviceWidth * 0.95)) {
                    // Move minimum if touched too closed position
                    mRectRight = mDeviceWidth;
                    mGuideLineFlag = FLAG_REACHED_MIN;
                } else if (STATE_RIGHT_EDIT == mCurrentState && touch_x <= mRightSelectorXMax) {
                    mRectRight = mRightSelectorXMax;
                    mGuideLineFlag = FLAG_REACHED_MAX;
                } else if (isState(STATE_BOTH_EDIT)) {
                    if (touch_x <= mRightSelectorXMaxBoth) {
                        mRectRight = mRightSelectorXMaxBoth;
                        mGuideLineFlag = FLAG_REACHED_MAX;
                    } else {
                        mGuideLineFlag = FLAG_NORMAL;
                        mRectRight = touch_x;
                    }
                } else {
                    mGuideLineFlag = FLAG_NORMAL;
                    mRectRight = touch_x;
                }
                if (mRectLeft != 0 || isState(STATE_BOTH_EDIT)) {
                    mRectLeft = mDeviceWidth - mRectRight;
                    mCurrentState |= STATE_BOTH_EDIT;
                }
            }
            // This is true for any move after a touch-down, including READY. In that case the
            // ratios stay unchanged, but the hit areas and the drawing are refreshed.
            if (mCurrentState > STATE_INITIALIZE) {
                getCurrentRatio();
                getTouchArea();
                this.invalidate();
            }
            break;
        default:
            break;
        }
        return true;
    }

    /**
     * Requires all bits of the argument to be set, so isState(STATE_BOTH_EDIT) is true for 9 and
     * 17 but not for 8.
     */
    private boolean isState(int state) {
        return ((mCurrentState & state) == state);
    }

    /**
     * Bounds are exclusive, so a touch exactly on an edge misses. A null area never matches.
     */
    private boolean isInside(int x, int y, Rect area) {
        return (area != null) && (x > area.left) && (x < area.right) && (y > area.top) && (y < area.bottom);
    }
}

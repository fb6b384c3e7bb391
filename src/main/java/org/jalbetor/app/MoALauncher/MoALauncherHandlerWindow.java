/*
 * Keeps a small overlay button on screen that opens and closes the soft keyboard, either docked at
 * the bottom edge or floating where the user drags it. The constructor builds the window through
 * createHandlerWindow, and touches go through touchListener to a docking or a floating handler
 * chosen by mIsDockingMode. Two LayoutParams sets that differ only in focusability are swapped
 * through updateHandlerWindowFocusable, and moves and alpha changes write both so either set stays
 * current. Two Handler runnables track presses of 1000 ms and 4000 ms, and the keyboard is shown
 * through a delayed runnable that retries on failure.
 */
package org.jalbetor.app.MoALauncher;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import org.jalbetor.app.MoAKey.MoAConfig;
import org.jalbetor.app.MoAKey.MoADragCheck;
import org.jalbetor.app.MoAKey.MoAGlobalUtil;
import org.jalbetor.app.MoAKey.MoAKey;
import org.jalbetor.app.MoAKey.R;

public class MoALauncherHandlerWindow  {
    /**
     * Holds the most recently constructed instance; getInstance returns it, or null before any
     * construction.
     */
    private static MoALauncherHandlerWindow mThis = null;
    /**
     * Handler alpha as a percentage from 0 to 100, shared by every instance; updateAlphaView
     * divides it by 100, so 20 becomes 0.2.
     */
    private static int sHandlerAlpahValue = 20;
    private static boolean mMoAHandlerAutoAlphaEnable = true;
    private boolean LOG_OUTPUT = false;
    private boolean mIsShowingStatus = false;
    private String TAG = "MoALauncherHandlerWindow";
    private ImageButton mImageButton = null;
    private WindowManager mWindowManager = null;
    /**
     * Layout used while the button must not take focus; it carries FLAG_NOT_FOCUSABLE and is
     * otherwise the same as mParamsFocus.
     */
    private LayoutParams mParams = null;
    /**
     * Focusable twin of mParams, swapped in so the button can hold input focus when showSoftInput
     * targets it.
     */
    private LayoutParams mParamsFocus = null;
    private InputMethodManager mIMM = null;
    private boolean mIsWindowMoved = false;
    private boolean mIsFocusableWindow = false;
    /**
     * Set once a gesture has opened the keyboard or docked the handler, so the following ACTION_UP
     * does not toggle again or drop focus.
     */
    private boolean mNeedToSkipUpEvent = false;
    /**
     * Status bar height, subtracted when converting raw top-based touch Y into the bottom-based
     * window y.
     */
    private int mOffsetStatusBarHeight = 0;
    private int mOffsetX = 0;
    private int mOffsetY = 0;
    private int mPressedX = 0;
    private int mPressedY = 0;
    private int mMoveLastX = 0;
    private int mMoveLastY = 0;
    private MoAKey mMoakey = null;
    private Handler mSipHandler = null;
    private Runnable mRunnable = null;
    /**
     * True while docked at the bottom edge; the constructor sets it from mode 0, and a drag into
     * the docking area also sets it.
     */
    private boolean mIsDockingMode = true;
    private Handler mHandler = new Handler();
    /**
     * Becomes true when the 4000 ms check fires; while true, a floating drag never switches to
     * docking mode.
     */
    private boolean mCurrentLongPressStatus = false;
    /**
     * Null until the first configurationChanged call, which only records it; later calls
     * reposition the handler.
     */
    private Configuration mPreConfig = null;
    /**
     * Set by a configuration change so setAlphaForShowKeyboard hides the handler once and then
     * clears it; hideKeyboard also clears it.
     */
    private boolean mChangeConfiguration = false;
    /**
     * Lowest alpha percentage a floating handler may have; adoptAlphaToHandler raises smaller
     * values to it.
     */
    private final int MINIMIZE_TRANSPARENCY = 30;
    /**
     * Holds a quarter of the docking icon's intrinsic height; a negative y of this size pushes
     * that part below the bottom edge.
     */
    private int mDockingImageHalfSize = 10;
    // docking position: 0 = left, 2 = right, anything else = center
    private int mDockingPosition = 1;

    /**
     * Mode 0 means docked, any other value floating. The portrait and landscape coordinates are
     * used only for a floating handler. The window exists and is added once the constructor
     * returns.
     */
    public MoALauncherHandlerWindow(MoAKey context, int mode, int position,
            int pX, int pY, int lX, int lY) {
        mMoakey = context;
        mThis = this;
        mIsDockingMode = (mode == 0) ? true : false;
        mDockingPosition = position;
        mWindowManager = (WindowManager) mMoakey.getSystemService(Context.WINDOW_SERVICE);
        mOffsetStatusBarHeight = MoAGlobalUtil.getStatusBarHeight();
        mIMM = (InputMethodManager) mMoakey.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Must run before the alpha calls below, since updateAlphaView writes into both
        // LayoutParams sets created here.
        createHandlerWindow(pX, pY, lX, lY);
        mMoakey.initHandlerAlpha();
        adoptAlphaToHandler(sHandlerAlpahValue);
    }
    
    /**
     * Removes any previous button first, so calling this again replaces the overlay instead of
     * stacking a second one.
     */
    private void createHandlerWindow(int portX, int portY, int landX, int landY) {
        if (mImageButton != null) {
            destroyHandlerWindow();
        }
        mImageButton = new ImageButton(mMoakey);
        if (mIsDockingMode) {
            setImageDrawableToDockingHandler(false);
        } else {
            mImageButton.setBackgroundResource(R.drawable.launchericon);
        }

        // From API 26, overlays must use TYPE_APPLICATION_OVERLAY, as TYPE_PHONE is no longer
        // allowed there; FLAG_LAYOUT_NO_LIMITS lets the window extend past the screen edge.
        if (Build.VERSION.SDK_INT < 26) {
            mParamsFocus = new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_PHONE,
                    LayoutParams.FLAG_LAYOUT_NO_LIMITS, PixelFormat.TRANSLUCENT);
            mParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_PHONE,
                    LayoutParams.FLAG_LAYOUT_NO_LIMITS | LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);
        } else {
            mParamsFocus = new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                    LayoutParams.FLAG_LAYOUT_NO_LIMITS, PixelFormat.TRANSLUCENT);
            mParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                    LayoutParams.FLAG_LAYOUT_NO_LIMITS | LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);
        }

        // Bottom gravity makes y a distance up from the bottom edge, which every later position
        // calculation assumes.
        setBottomGravity();
        setDefaultPosition(portX, portY, landX, landY);

        // The window starts non-focusable with mParams, so mIsFocusableWindow is reset to match.
        mWindowManager.addView(mImageButton, mParams);
        mIsFocusableWindow = false;

        mImageButton.setOnTouchListener(touchListener);
    }
    /**
     * Writes the same starting position into both LayoutParams sets so swapping them never moves
     * the button.
     */
    private void setDefaultPosition(int portX, int portY, int landX, int landY) {
        if (mParams == null || mParamsFocus == null) {
            return;
        }
        DisplayMetrics dMetrics = new DisplayMetrics();
        Display disp = mWindowManager.getDefaultDisplay();
        disp.getMetrics(dMetrics);

        if (mIsDockingMode) {
            Drawable icon;
            if (mDockingPosition == 0) {
                icon = mMoakey.getResources().getDrawable(R.drawable.handler_left);
            } else if (mDockingPosition == 2) {
                icon = mMoakey.getResources().getDrawable(R.drawable.handler_right);
            } else {
                icon = mMoakey.getResources().getDrawable(R.drawable.handler);
            }
            // For an icon with an intrinsic height of 80 px this gives 20, so a quarter of the
            // icon sits below the screen.
            mDockingImageHalfSize = icon.getIntrinsicHeight() * 1 / 4;
            if (mDockingPosition == 0) {
                mParams.x = 0;
                mParamsFocus.x = 0;
            } else if (mDockingPosition == 2) {
                // Right-docked handlers are aligned to the right edge: with a 1080 px display and
                // a 120 px icon, x becomes 960. The centered case gives (1080 - 120) / 2 = 480.
                mParams.x = disp.getWidth() - icon.getIntrinsicWidth();
                mParamsFocus.x = disp.getWidth() - icon.getIntrinsicWidth();
            } else {
                mParams.x = (disp.getWidth() - icon.getIntrinsicWidth()) / 2;
                mParamsFocus.x = (disp.getWidth() - icon.getIntrinsicWidth()) / 2;
            }
            mParams.y = -mDockingImageHalfSize;
            mParamsFocus.y = -mDockingImageHalfSize;
        } else {
            Drawable icon = mMoakey.getResources().getDrawable(R.drawable.launchericon);
            // A floating handler uses the saved coordinates for the current orientation, read from
            // MoAKey.mDisplayMode.
            if (MoAKey.mDisplayMode == MoAConfig.SCREEN_PORTRAIT) {
                mParams.x = portX;
                mParamsFocus.x = portX;
                mParams.y = portY;
                mParamsFocus.y = portY;
            } else {
                mParams.x = landX;
                mParamsFocus.x = landX;
                mParams.y = landY;
                mParamsFocus.y = landY;
            }
            // The offset becomes half the icon size, as if it were grabbed at its center before
            // any touch.
            setOffset(icon.getIntrinsicWidth() / 2, icon.getIntrinsicHeight() / 2);
        }
    }

    /**
     * Any failure to remove the view is logged and ignored. Clearing mPreConfig makes the next
     * configurationChanged call only record again.
     */
    public void destroyHandlerWindow() {
        try {
            mWindowManager.removeViewImmediate(mImageButton);
        } catch (Exception e) {
            Log.w(TAG, "failed removeViewImmediate");
        }
        mPreConfig = null;
    }

    /**
     * Static accessor for the instance stored by the constructor.
     */
    public static MoALauncherHandlerWindow getInstance() {
        return mThis;
    }

    /**
     * Marks launcher mode before asking for the keyboard, and hides the handler with alpha 0 once
     * it is requested. Its result is whatever showSoftInput returns.
     */
    private boolean showKeyboard() {
        MoAKey.setLauncherMode(true);
        if (!mImageButton.hasFocus()) {
            if (LOG_OUTPUT) Log.d(TAG, "show keyboard : Request focus");
            // Focus is requested on the button first, since the input method manager shows the
            // keyboard for the focused view.
            mImageButton.requestFocus();
        }
        boolean bResult = mIMM.showSoftInput(mImageButton, InputMethodManager.SHOW_FORCED);
        mIsShowingStatus = true;
        updateAlphaView(0);
        if (LOG_OUTPUT) Log.d(TAG, "show keyboard : " + bResult);
        return bResult;
    }

    /**
     * Restores the unpressed docking image, drops focus, hides the keyboard through the button's
     * window token, and then restores the stored alpha.
     */
    private boolean hideKeyboard() {
        MoAKey.getInstance().turnOFFFlash();
        MoAKey.setLauncherMode(false);
        if (mIsDockingMode) {
            setImageDrawableToDockingHandler(false);
        }
        // Switching back to mParams first gives focus back to other windows before the hide
        // request.
        updateHandlerWindowFocusable(false);
        boolean bResult = mIMM.hideSoftInputFromWindow(mImageButton.getWindowToken(), 0);
        mIsShowingStatus = false;
        mChangeConfiguration = false;
        updateAlphaView(getHandlerAlphaValue());
        if (LOG_OUTPUT) Log.d(TAG, "hide keyboard : " + bResult);
        return bResult;
    }

    /**
     * Posts on a Handler created on the calling thread's looper. A failed first show is retried
     * every 10 ms.
     */
    public void showKeyboardWithDelay(int delay) {
        mRunnable = new Runnable() {
            public void run() {
                boolean bResult = showKeyboard();
                if (bResult == false) {
                    int cnt = 0;
                    // cnt reaches 7 on the seventh retry and breaks without checking the result,
                    // so there are at most eight showKeyboard calls including the first; any
                    // success breaks sooner.
                    while (true) {
                        SystemClock.sleep(10);
                        boolean bRet = showKeyboard();
                        cnt++;
                        if (cnt > 6) {
                            break;
                        }
                        if (LOG_OUTPUT) Log.d(TAG, "Re-try keyboard launch : cnt = " + cnt);
                        if (bRet) {
                            break;
                        }
                    }
                }
                // Null marks that no show is pending; the docking ACTION_MOVE branch checks this
                // before starting another open.
                mSipHandler = null;
            }
        };
        // Replaces mRunnable and mSipHandler on every call; an earlier posted runnable still runs
        // on its own Handler.
        mSipHandler = new Handler();
        mSipHandler.postDelayed(mRunnable, delay);
    }

    /**
     * true opens the keyboard after 50 ms, false closes it at once; it returns true in both cases.
     */
    public boolean toggleKeyboard(boolean enable) {
        if (enable) {
            showKeyboardWithDelay(50);
        } else {
            hideKeyboard();
        }
        return true;
    }

    private boolean isShowStatus() {
        return mIsShowingStatus;
    }

    public void forceHideKeyboardIfOpen() {
        if (isShowStatus()) {
            toggleKeyboard(false);
        }
    }

    public void restoreHandlerImgInDockingMode() {
        if (mIsDockingMode) setImageDrawableToDockingHandler(false);
    }

    /**
     * Flips the keyboard state from mIsShowingStatus.
     */
    private boolean toggleKeyboard() {
        return toggleKeyboard(!mIsShowingStatus);
    }

    /**
     * The coordinates are the saved floating positions for each orientation; a docked handler
     * ignores them and is placed again by moveHandlerToBottomCenter.
     */
    public void configurationChanged(Configuration newConfig, int portX, int portY, int landX, int landY) {
        // The first call after creation or destroy only stores the configuration and moves
        // nothing.
        if (mPreConfig == null) {
            mPreConfig = newConfig;
            return;
        }
        mChangeConfiguration = true;

        if (mIsDockingMode) {
            if (mDockingPosition == 0) {
                moveHandlerToBottomCenter(R.drawable.handler_left);
            } else if (mDockingPosition == 2) {
                moveHandlerToBottomCenter(R.drawable.handler_right);
            } else {
                moveHandlerToBottomCenter(R.drawable.handler);
            }
        } else {
            if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                moveHandlerWindow(portX, portY);
            } else {
                moveHandlerWindow(landX, landY);
            }
            Drawable icon = mMoakey.getResources().getDrawable(R.drawable.launchericon);
            // The icon-centered offset is set again because the previous touch may have left a
            // different grab point.
            setOffset(icon.getIntrinsicWidth() / 2, icon.getIntrinsicHeight() / 2);
        }
    }

    /**
     * Swaps the window to the matching LayoutParams only when the state really changes, so
     * repeated requests cause no layout update.
     */
    public void updateHandlerWindowFocusable(boolean focused) {
        if (mIsFocusableWindow != focused) {
            if (focused) {
                mWindowManager.updateViewLayout(mImageButton, mParamsFocus);
                if (LOG_OUTPUT) Log.d(TAG, "focus");
            } else {
                mWindowManager.updateViewLayout(mImageButton, mParams);
                if (LOG_OUTPUT) Log.d(TAG, "un-focus");
            }
            mIsFocusableWindow = focused;
        } else {
            if (LOG_OUTPUT) Log.d(TAG, "skip focus change request : "+focused);
        }
    }

    /**
     * Moves the floating handler only after MoADragCheck.isMovedEnough accepts the distance from
     * the press point, so a small jitter still counts as a tap.
     */
    private void moveHandlerWindowWithOffset(MotionEvent event) {
        if (LOG_OUTPUT) Log.d("imagesize", "(" + mPressedX + "," + mPressedY + ")--" + "("
                + event.getRawX() + "," + event.getRawY() + "" + ")  -- mOffsetY = " + mOffsetY);
        if (MoADragCheck.isMovedEnough(mPressedX, mPressedY, event.getRawX(), event.getRawY())) {
            DisplayMetrics dMetrics = new DisplayMetrics();
            Display disp = mWindowManager.getDefaultDisplay();
            disp.getMetrics(dMetrics);

            mMoveLastX = (int) event.getRawX() - mOffsetX;
            // Turns the top-based raw Y into a bottom-based y: on a 1920 px display with a 50 px
            // status bar, rawY 1500 gives 1920 - 1500 - 50 = 370.
            mMoveLastY = disp.getHeight() - (int) event.getRawY() - mOffsetStatusBarHeight;

            // Caps y so the handler stays below the status bar: with the numbers above the limit
            // is 1920 - 100 = 1820.
            if (mMoveLastY > disp.getHeight() - mOffsetStatusBarHeight * 2) {
                mMoveLastY = disp.getHeight() - mOffsetStatusBarHeight * 2;
            }
            mIsWindowMoved = true;
            if (LOG_OUTPUT) Log.d("imagesize", "desiredX = " + mMoveLastX + " : desiredY = " + mMoveLastY);
            // Dropping into the bottom docking area switches to docking mode unless the 4000 ms
            // press has already fired.
            if (isEnterBottomDockingArea(mMoveLastX, mMoveLastY) && !mCurrentLongPressStatus) {
                if (LOG_OUTPUT) Log.d(TAG, "move to docking");
                mIsDockingMode = true;
                // Mode 0 is saved as docking through setLauncherHandlerMode, so the choice is
                // persisted.
                int mode = mIsDockingMode ? 0 : 1;
                mMoakey.setLauncherHandlerMode(mode);
                mNeedToSkipUpEvent = true;
                updateHandlerWindowFocusable(false);
                if (mDockingPosition == 0) {
                    moveHandlerToBottomCenter(R.drawable.handler_left);
                } else if (mDockingPosition == 2) {
                    moveHandlerToBottomCenter(R.drawable.handler_right);
                } else {
                    moveHandlerToBottomCenter(R.drawable.handler);
                }
            } else {
                if (LOG_OUTPUT) Log.d(TAG, "move to position");
                // Otherwise the window follows the finger, shifted left by the grab offset in
                // mOffsetX.
                moveHandlerWindow(mMoveLastX, mMoveLastY);
            }
        }
    }

    /**
     * Stores where in the button the finger landed; the status bar height is added to the vertical
     * part.
     */
    private void setOffset(int x, int y) {
        mOffsetX = x;
        mOffsetY = y + mOffsetStatusBarHeight;
    }

    /**
     * Both sets get the new position, but only the active set is applied. Layout failures, for
     * example after the view was removed, are logged and ignored.
     */
    private void moveHandlerWindow(int x, int y) {
        mParams.x = mParamsFocus.x = x;
        mParams.y = mParamsFocus.y = y;
        try {
            if (mIsFocusableWindow) {
                mWindowManager.updateViewLayout(mImageButton, mParamsFocus);
            } else {
                mWindowManager.updateViewLayout(mImageButton, mParams);
            }
        } catch (Exception ex) {
            Log.d(TAG,"ignore moveHandlerWindow");
        }
    }

    /**
     * Handles touches while docked: an upward drag opens the keyboard, and while the keyboard is
     * up outside launcher mode the touches are passed on to MoAKey.mInputView.
     */
    private boolean onTouchDockingHandler(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Starts the 1000 ms timer that switches to launcher number mode and vibrates
                // unless ACTION_UP or ACTION_CANCEL removes it first.
                postLongClickForVoice(0);
                mHasPerformedLongPress = false;
                // When the input view is showing, a copy of the event is handed to it.
                if (MoAKey.mIMEStatusIsSHOW && !MoAKey.isLauncherMode()) {
                    MotionEvent transformedEvent = MotionEvent.obtain(event);
                    // The raw Y is mapped into input view coordinates, assuming that view sits at
                    // the bottom of the screen: with a 1920 px screen and a 600 px view, rawY 1800
                    // becomes 600 - 120 = 480.
                    transformedEvent.setLocation(
                            transformedEvent.getRawX(),
                            MoAKey.mInputView.getHeight()
                                    - (getScreenHeight() - transformedEvent.getRawY()));
                    MoAKey.mInputView.onTouchEvent(transformedEvent);
                }
                // Posts the long-press check that runs after 4000 ms.
                postCheckForLongClick(0);
                mCurrentLongPressStatus = false;
                mNeedToSkipUpEvent = false;
                maxMoveY = 0;
                mPressedX = (int) event.getRawX();
                mPressedY = (int) event.getRawY();
                // Offsets come from the view-relative touch point, so later moves keep the same
                // grab point.
                setOffset((int) event.getX(), (int) event.getY());
                // Focus is taken only when the keyboard is not already showing.
                if (!MoAKey.mIMEStatusIsSHOW)
                    updateHandlerWindowFocusable(true);
                break;
            case MotionEvent.ACTION_MOVE:
                if (MoAKey.mIMEStatusIsSHOW
                        && !MoAKey.isLauncherMode()) {
                    MotionEvent transformedEvent = MotionEvent.obtain(event);
                    transformedEvent.setLocation(
                            transformedEvent.getRawX(),
                            MoAKey.mInputView.getHeight()
                                    - (getScreenHeight() - transformedEvent.getRawY()));
                    MoAKey.mInputView.onTouchEvent(transformedEvent);
                }
                // Tracks the largest vertical distance from the press point; ACTION_UP compares
                // the final distance against it.
                if (maxMoveY < Math.abs(mPressedY - (int) event.getRawY()))
                    maxMoveY = Math.abs(mPressedY - (int) event.getRawY());
                // An upward drag opens the keyboard only when it is closed and no delayed show is
                // pending.
                if (!mIsShowingStatus && mSipHandler == null) {
                    if (isUpDrag((int) event.getRawX(), (int) event.getRawY(), mPressedX, mPressedY)) {
                        updateHandlerWindowFocusable(true);
                        setImageDrawableToDockingHandler(true);
                        // Vibration runs on a separate thread so the touch callback does not wait
                        // for it.
                        new Thread(new Runnable() {
                            public void run() {
                                mMoakey.vibrate(true);
                            }
                        }).start();
                        removeLongPressCallback();
                        toggleKeyboard(true);
                        // The skip flag keeps the matching ACTION_UP from toggling the keyboard
                        // closed again.
                        mNeedToSkipUpEvent = true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (LOG_OUTPUT) Log.d(TAG, "ACTION_UP : " + mNeedToSkipUpEvent);
                removeLongPressForVoice();
                // This forwards the original event, moved into input view coordinates, not a copy.
                if (MoAKey.mIMEStatusIsSHOW && !MoAKey.isLauncherMode()) {
                    event.setLocation(
                            event.getRawX(),
                            MoAKey.mInputView.getHeight()
                                    - (getScreenHeight() - event.getRawY()));
                    MoAKey.mInputView.onTouchEvent(event);
                }
                // After a gesture that opened the keyboard, the input view gets a cancel so it
                // drops its own press.
                if (mNeedToSkipUpEvent) {
                    MotionEvent transformedEvent = MotionEvent.obtain(event);
                    transformedEvent.setAction(MotionEvent.ACTION_CANCEL);
                    if (MoAKey.mInputView != null)
                        MoAKey.mInputView.onTouchEvent(transformedEvent);
    
                    // If the finger ended closer to the press point than half the largest distance
                    // reached, launcher number mode is chosen: with maxMoveY 300 and a final
                    // distance of 100, 150 > 100 switches modes.
                    if (maxMoveY / 2 > Math.abs(mPressedY - (int) event.getRawY())) {
                        mMoakey.setModeToLauncherNum();
                        mMoakey.vibrate(true);
                    }
                } else {
                    // A plain tap, one without an opening drag, closes an open keyboard and gives
                    // up focus.
                    if (!mHasPerformedLongPress) {
                        removeLongPressCallback();
                    }
                    mCurrentLongPressStatus = false;
                    if (mIsShowingStatus) {
                        toggleKeyboard();
                    }
                    updateHandlerWindowFocusable(false);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                removeLongPressForVoice();
                if (!mHasPerformedLongPress) {
                    removeLongPressCallback();
                }
                mCurrentLongPressStatus = false;
                // Focus is kept if a gesture opened the keyboard, because showing it needs the
                // focused window.
                if (!mNeedToSkipUpEvent && !mIsShowingStatus) {
                    updateHandlerWindowFocusable(false);
                }
                break;
        }
        
        return true;
    }

    /**
     * Handles touches on a floating handler: a tap toggles the keyboard, a drag moves the window
     * or docks it, and the end position is saved.
     */
    private boolean onTouchFloatingHandler(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mHasPerformedLongPress = false;
                postCheckForLongClick(0);
                mCurrentLongPressStatus = false;
                mNeedToSkipUpEvent = false;
                mIsWindowMoved = false;
                mPressedX = (int) event.getRawX();
                mPressedY = (int) event.getRawY();
                setOffset((int) event.getX(), (int) event.getY());
                // The window always takes focus on press, so a tap can open the keyboard.
                updateHandlerWindowFocusable(true);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mIsShowingStatus) {
                    // The handler can only be dragged while the keyboard is closed, and any real
                    // move cancels the 4000 ms check.
                    moveHandlerWindowWithOffset(event);
                    if (mIsWindowMoved && !mHasPerformedLongPress) {
                        removeLongPressCallback();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!mNeedToSkipUpEvent) {
                    if (!mHasPerformedLongPress) {
                        removeLongPressCallback();
                    }
                    mCurrentLongPressStatus = false;
                    // Without movement the release counts as a tap; after a move the last position
                    // is saved for the current orientation.
                    if (!mIsWindowMoved) {
                        new Thread(new Runnable() {
                            public void run() {
                                mMoakey.vibrate(true);
                            }
                        }).start();
                        toggleKeyboard();
                    } else {
                        // mMoveLastX and mMoveLastY hold the last values computed in
                        // moveHandlerWindowWithOffset.
                        if (MoAKey.mDisplayMode == MoAConfig.SCREEN_PORTRAIT)
                            mMoakey.setLauncherHandlerPosition(mMoveLastX, mMoveLastY);
                        else
                            mMoakey.setLauncherHandlerLandPosition(mMoveLastX, mMoveLastY);
                        updateHandlerWindowFocusable(false);
                    }
                    mIsWindowMoved = false;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (!mHasPerformedLongPress) {
                    removeLongPressCallback();
                }
                mCurrentLongPressStatus = false;
                if (!mNeedToSkipUpEvent && !mIsShowingStatus) {
                    updateHandlerWindowFocusable(false);
                }
                break;
        }
        return true;
    }

    /**
     * Places the handler at the bottom edge at left, right or center according to
     * mDockingPosition; the name stands whatever the position.
     */
    private void moveHandlerToBottomCenter(int resDrawable) {
        mImageButton.setBackgroundResource(resDrawable);
        mDockingImageHalfSize = mMoakey.getResources().getDrawable(resDrawable).getIntrinsicHeight() * 1 / 4;
        // Posted to the view so the width and height read inside come after the layout pass that
        // follows the background change.
        mImageButton.post(new Runnable() {
            public void run() {
                DisplayMetrics dMetrics = new DisplayMetrics();
                Display disp = mWindowManager.getDefaultDisplay();
                disp.getMetrics(dMetrics);
                int desiredX = 0;

                if (mDockingPosition == 0) {
                    desiredX = 0;
                } else if (mDockingPosition == 2) {
                    desiredX = disp.getWidth() - mImageButton.getWidth();
                } else {
                    desiredX = (disp.getWidth() - mImageButton.getWidth()) / 2;
                }

                // A negative y with bottom gravity hides a quarter of the image below the screen
                // edge.
                moveHandlerWindow(desiredX, -mDockingImageHalfSize);
                setOffset(mImageButton.getWidth() / 2,
                        mImageButton.getHeight() / 2);
            }
        });
    }

    /**
     * The same runnable object is reused, and it runs 4000 ms after posting unless removed.
     */
    private void postCheckForLongClick(int delay) {
        if (mPendingCheckForLongPress == null) {
            mPendingCheckForLongPress = new CheckForLongPress();
        }
        mHandler.postDelayed(mPendingCheckForLongPress, 4000);
    }

    /**
     * Besides removing the check, it marks the long press as handled, so later ACTION_UP or
     * ACTION_CANCEL steps skip removing it again.
     */
    private void removeLongPressCallback() {
        this.mHasPerformedLongPress = true;
        if (mPendingCheckForLongPress != null) {
            mHandler.removeCallbacks(mPendingCheckForLongPress);
        }
    }

    private CheckForLongPress mPendingCheckForLongPress;
    private boolean mHasPerformedLongPress;

    /**
     * Sets mHasPerformedLongPress when performLongClick reports success, which it always does.
     */
    class CheckForLongPress implements Runnable {
        public void run() {
            if (performLongClick()) {
                mHasPerformedLongPress = true;
            }
        }
    }

    /**
     * Only raises mCurrentLongPressStatus, which blocks a later drag into the docking area.
     */
    private boolean performLongClick() {
        mCurrentLongPressStatus = true;
        return true;
    }

    /**
     * The area spans two button widths on each side of the screen's horizontal center, up to two
     * button heights above the bottom: a 1080 px screen and a 100 px button give x between 340 and
     * 740 and y below 200.
     */
    private boolean isEnterBottomDockingArea(int desiredX, int desiredY) {
        DisplayMetrics dMetrics = new DisplayMetrics();
        Display disp = mWindowManager.getDefaultDisplay();
        disp.getMetrics(dMetrics);
        if (desiredX > (disp.getWidth()/2 - mImageButton.getWidth()*2)
                && desiredX < (disp.getWidth()/2 + mImageButton.getWidth()*2)
                && desiredY < mImageButton.getHeight()*2) {
            return true;
        }
        return false;
    }

    /**
     * Compares the current touch with the press point through MoADragCheck.
     */
    private boolean isUpDrag(int rawX, int rawY, int oX, int oY) {
        // direction 3 means an upward drag
        if (3 == MoADragCheck.getDirectionOnly4Ways(
                rawX, rawY, oX, oY))
            return true;

        return false;
    }

    private int getScreenHeight() {
        DisplayMetrics dMetrics = new DisplayMetrics();
        Display disp = mWindowManager.getDefaultDisplay();
        disp.getMetrics(dMetrics);
        return disp.getHeight();
    }

    public int getHandlerAlphaValue() {
        return sHandlerAlpahValue;
    }

    /**
     * A value of -1 is ignored, so callers can pass it to keep the current alpha.
     */
    public static void setHandlerAlphaValue(int value) {
        if (value == -1) {
            return;
        }
        sHandlerAlpahValue = value;
    }

    /**
     * Saves the value through MoAKey and applies it to the window.
     */
    public void adoptAlphaToHandler(int alpha) {
        int alphaValue = alpha;
        // A floating handler is never dimmed below 30 percent; a docked one may reach 0.
        if (mIsDockingMode == false && alphaValue < MINIMIZE_TRANSPARENCY) {
            alphaValue = MINIMIZE_TRANSPARENCY;
        }
        sHandlerAlpahValue = alphaValue;
        mMoakey.setLauncherHandlerTransparency(alphaValue);
        updateAlphaView(alphaValue);
    }

    /**
     * After a configuration change the handler is hidden once whatever its mode, and the flag is
     * cleared.
     */
    public void setAlphaForShowKeyboard() {
        if (mChangeConfiguration) {
            updateAlphaView(0);
            mChangeConfiguration = false;
            return;
        }
        if (mIsDockingMode && !mIsShowingStatus) {
            updateAlphaView(0);
        }
    }

    public void setAlpahForHideKeyboard() {
        updateAlphaView(sHandlerAlpahValue);
    }

    /**
     * Does nothing unless MoAKey.mUseExecuteIconForLauncher is set.
     */
    private void updateAlphaView(int value) {
        MoAKey.getInstance();
        boolean useExecuteIcon = MoAKey.mUseExecuteIconForLauncher;
        if (useExecuteIcon == false) {
            return;
        }
        // Turns the percentage into a window alpha: 20 gives 0.2.
        float fAlpha = value / 100.0f;
        // The inactive set is applied first and the active set last, so the window ends up with
        // the layout that matches mIsFocusableWindow.
        if (mIsFocusableWindow) {
            mParams.alpha = fAlpha;
            mWindowManager.updateViewLayout(mImageButton, mParams);
            mParamsFocus.alpha = fAlpha;
            mWindowManager.updateViewLayout(mImageButton, mParamsFocus);
        } else {
            mParamsFocus.alpha = fAlpha;
            mWindowManager.updateViewLayout(mImageButton, mParamsFocus);
            mParams.alpha = fAlpha;
            mWindowManager.updateViewLayout(mImageButton, mParams);
        }
    }

    /**
     * Each call dims a docked handler by one percentage point until it reaches 0, and only while
     * auto alpha is enabled.
     */
    public void reduceHandlerAlphaValue() {
        if (mMoAHandlerAutoAlphaEnable) {
            int alpha = sHandlerAlpahValue;
            if (alpha > 0 && mIsDockingMode) {
                alpha--;
                sHandlerAlpahValue = alpha;
                mMoakey.setLauncherHandlerTransparency(sHandlerAlpahValue);
                updateAlphaView(sHandlerAlpahValue);
            }
        }
    }

    public static void setHandlerAutoAlphaEnable(boolean enable) {
        mMoAHandlerAutoAlphaEnable = enable;
    }

    public boolean getHandlerAutoAlphaEnable() {
        return mMoAHandlerAutoAlphaEnable;
    }

    @SuppressWarnings("unused")
    private void setTopGravity() {
        mParamsFocus.gravity = Gravity.TOP | Gravity.LEFT;
        mParams.gravity = Gravity.TOP | Gravity.LEFT;
    }

    /**
     * Bottom-left gravity makes x measured from the left edge and y from the bottom edge.
     */
    private void setBottomGravity() {
        mParamsFocus.gravity = Gravity.BOTTOM | Gravity.LEFT;
        mParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
    }

    @SuppressWarnings("unused")
    private int getDockingHanderPosition() {
        return mMoakey.getLauncherDockingHandlerPosition();
    }

    /**
     * Picks the pressed or normal image for the current docking position: 0 left, 2 right,
     * anything else center.
     */
    private void setImageDrawableToDockingHandler(boolean isPress) {
        if (isPress) {
            if (mDockingPosition == 0) {
                mImageButton.setBackgroundResource(R.drawable.handler_left_pressed);
            } else if (mDockingPosition == 2) {
                mImageButton.setBackgroundResource(R.drawable.handler_right_pressed);
            } else {
                mImageButton.setBackgroundResource(R.drawable.handler_pressed);
            }
        } else {
            if (mDockingPosition == 0) {
                mImageButton.setBackgroundResource(R.drawable.handler_left);
            } else if (mDockingPosition == 2) {
                mImageButton.setBackgroundResource(R.drawable.handler_right);
            } else {
                mImageButton.setBackgroundResource(R.drawable.handler);
            }
        }
    }

    /**
     * Sends each touch to the docking or floating handler according to the current mode, which can
     * change in the middle of a gesture once a drag docks the handler.
     */
    OnTouchListener touchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (mIsDockingMode) {
                return onTouchDockingHandler(event);
            } else {
                return onTouchFloatingHandler(event);
            }
        }
    };

    /**
     * Largest vertical distance in the current docking gesture, reset on ACTION_DOWN.
     */
    int maxMoveY = 0;

    private LongPressForVoice mPendingLongPressForVoice;
    /**
     * The same runnable object is reused, and it runs 1000 ms after posting.
     */
    private void postLongClickForVoice(int delay) {
        if (mPendingLongPressForVoice == null) {
            mPendingLongPressForVoice = new LongPressForVoice();
        }
        mHandler.postDelayed(mPendingLongPressForVoice, 1000);
    }

    private void removeLongPressForVoice() {
        if (mPendingLongPressForVoice != null) {
            mHandler.removeCallbacks(mPendingLongPressForVoice);
        }
    }

    /**
     * Switches MoAKey to launcher number mode and vibrates when a docked press lasts 1000 ms.
     */
    class LongPressForVoice implements Runnable {
        public void run() {
            mMoakey.setModeToLauncherNum();
            mMoakey.vibrate(true);
        }
    }


    @SuppressWarnings("unused")
    private void showVoiceToast() {
        // Shows the voice image centered on screen as a long toast.
        Toast toast = new Toast(mMoakey);
        ImageView view = new ImageView(mMoakey);
        view.setImageResource(R.drawable.launcher_voice);
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}

/*
 * Creates and places the handwriting overlay for an input method service. showView builds either a
 * full-screen or a half-screen drawing view, wraps it in a new transparent window tied to the
 * given view's window token, and positions it. The mode flag that showView sets decides which of
 * the two views every later call talks to, so clear, the overlap and surround queries and
 * showPreedit need showView to have run for the current mode first. The half-screen geometry comes
 * from fractions of the display height, scaled per device category and by key-height settings. The
 * static setters forward stroke settings to TransparentView.
 */
package org.jalbetor.app.SamsungHandwrite;

import android.content.Context;
import android.content.res.Configuration;
import android.inputmethodservice.InputMethodService;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import java.util.Vector;

import org.jalbetor.app.MoAKey.MoAConfig;
import org.jalbetor.app.MoAKey.MoAKey;

public class HandwriteUI {
    /**
     * At most one window is held at a time: createWindow hides and replaces it, and hideView drops
     * it.
     */
    private TransparentWindow mHandwriteWindow = null;
    private InputMethodService mService = null;
    private HandwriteFullScreenView mHandwriteFullScreenView = null;
    private TransparentView mHandwriteHalfScreenView = null;
    private HandwriteHelper mHelper = null;
    /**
     * Starts true; showView overwrites it on every call.
     */
    private boolean mFullScreenMode = true;

    HandwriteUI(HandwriteHelper handwriteHelper) {
        mHelper = handwriteHelper;
    }

    /**
     * Must be set before showView, because view creation, system services and display metrics all
     * come from this service.
     */
    void setService(InputMethodService service) {
        mService = service;
    }

    /**
     * Returns the overlap indices kept by the view of the current mode; callers get that view's
     * own vector.
     */
    Vector<Integer> getOverlapArea() {
        if (getFullScreenMode()) {
            return mHandwriteFullScreenView.getOverlap();
        } else {
            return mHandwriteHalfScreenView.getOverlap();
        }
    }

    Vector<Integer> getSurroundArea() {
        if (getFullScreenMode()) {
            return mHandwriteFullScreenView.getSurround();
        } else {
            return mHandwriteHalfScreenView.getSurround();
        }
    }

    void clear() {
        if (getFullScreenMode()) {
            mHandwriteFullScreenView.clear();
        } else {
            mHandwriteHalfScreenView.clear();
        }
        // Clearing also resets the preedit to an empty string with no edit range, which
        // showPreedit ignores when gestures are disabled.
        showPreedit("", new Vector<Integer>());
    }
    /**
     * Only the view for the current mode is rebuilt; the other field keeps whatever instance it
     * had.
     */
    private void createView() {
        if (getFullScreenMode()) {
            mHandwriteFullScreenView = new HandwriteFullScreenView(mService);
            mHandwriteFullScreenView.setService(mHelper, mService);
        } else {
            mHandwriteHalfScreenView = new TransparentView(mService);
            mHandwriteHalfScreenView.setService(mHelper, mService);
        }
    }


    private void createWindow(View v) {
        // The previous window is hidden before being replaced, so the old overlay does not stay on
        // screen under the new one.
        if (mHandwriteWindow != null) {
            mHandwriteWindow.hide();
            mHandwriteWindow = null;
        }
        mHandwriteWindow = new TransparentWindow(mService);
        if (getFullScreenMode()) {
            mHandwriteWindow.setContentView(mHandwriteFullScreenView);
            // The token of the passed-in view attaches the overlay window to that view's window.
            mHandwriteWindow.setToken(v.getWindowToken());
        } else {
            mHandwriteWindow.setContentView(mHandwriteHalfScreenView);
            mHandwriteWindow.setToken(v.getWindowToken());
        }
    }

    /**
     * Order matters here: the mode must be set before createView and createWindow, which both
     * branch on it, and the window must exist before setPosition and show.
     */
    void showView(View v, boolean fullscreen) {
        setFullScreenMode(fullscreen);
        createView();
        createWindow(v);
        if (getFullScreenMode()) {
            // Full screen starts at the top-left corner and spans the display width from getWidth,
            // with -1 passed for the height.
            mHandwriteWindow.setPosition(0, 0, getWidth(), -1);
            mHandwriteWindow.show();
        } else {
            int position_y = 0;
            int height = 0;
            WindowManager windowManager = (WindowManager) mService.getSystemService(Context.WINDOW_SERVICE);
            if (windowManager != null) {
                Display display = windowManager.getDefaultDisplay();
                MoAKey key_pad = MoAKey.getInstance();
                // Scale factor for the half-screen window. It is the keypad's mKeyHeightRatio when
                // that is below 1, else 0.9 when mOneHandKeyPad is positive, else 1.0. For
                // example, a ratio of 0.8 gives 0.8 whatever mOneHandKeyPad holds.
                float mFactor_DisplayHeight_OrginKeyHeight_AR_BS = 1.0f;
                if (key_pad.mKeyHeightRatio < 1.0f) {
                    mFactor_DisplayHeight_OrginKeyHeight_AR_BS = key_pad.mKeyHeightRatio;
                } else if (MoAKey.mOneHandKeyPad > 0) {
                    mFactor_DisplayHeight_OrginKeyHeight_AR_BS = 0.9f;
                }

                // Landscape phones place the window at 15% of the display height and make it
                // 44.375% tall, each multiplied by a device-category scale and the factor above.
                if (getOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
                    if (MoAConfig.CURRNET_DIVICE == MoAConfig.PHONE) {
                       // The per-category scale is 0.92 for 800x1280, 0.88 for 1440x2960 and 0.90
                       // for the other listed categories. Unlisted categories get no scale.
                       if (MoAKey.mCurrentDeviceCategory == MoAKey.DEVICE_CATEGORY.GALAXY_800X1280) {
                            position_y = (int)(display.getHeight() * 0.15f * 0.92f * mFactor_DisplayHeight_OrginKeyHeight_AR_BS);
                            height =(int)(display.getHeight() * 0.44375f * 0.92f * mFactor_DisplayHeight_OrginKeyHeight_AR_BS);
                          mHandwriteWindow.setPosition(0, position_y,
                                  -1, height);
                       } else if (MoAKey.mCurrentDeviceCategory == MoAKey.DEVICE_CATEGORY.GALAXY_720X1280) {
                           position_y = (int)(display.getHeight() * 0.15f * 0.90f * mFactor_DisplayHeight_OrginKeyHeight_AR_BS);
                           height =(int)(display.getHeight() * 0.44375f * 0.90f * mFactor_DisplayHeight_OrginKeyHeight_AR_BS);
                           mHandwriteWindow.setPosition(0, position_y,
                                    -1, height);
                       } else if (MoAKey.mCurrentDeviceCategory == MoAKey.DEVICE_CATEGORY.GALAXY_1080X1920) {
                           // Example: display height 1080, factor 1.0 and scale 0.90 give
                           // position_y = (int)(1080*0.15*0.90) = 145 and height =
                           // (int)(1080*0.44375*0.90) = 431.
                           position_y = (int)(display.getHeight() * 0.15f * 0.90f * mFactor_DisplayHeight_OrginKeyHeight_AR_BS);
                           height =(int)(display.getHeight() * 0.44375f * 0.90f * mFactor_DisplayHeight_OrginKeyHeight_AR_BS);
                           mHandwriteWindow.setPosition(0, position_y,
                                   -1, height);
                        } else if (MoAKey.mCurrentDeviceCategory == MoAKey.DEVICE_CATEGORY.GALAXY_1080X2069) {
                            position_y = (int)(display.getHeight() * 0.15f * 0.90f * mFactor_DisplayHeight_OrginKeyHeight_AR_BS);
                            height =(int)(display.getHeight() * 0.44375f * 0.90f * mFactor_DisplayHeight_OrginKeyHeight_AR_BS);
                            mHandwriteWindow.setPosition(0, position_y,
                                    -1, height);
                        } else if (MoAKey.mCurrentDeviceCategory == MoAKey.DEVICE_CATEGORY.GALAXY_1600X2560) {
                            position_y = (int)(display.getHeight() * 0.15f * 0.90f * mFactor_DisplayHeight_OrginKeyHeight_AR_BS);
                            height =(int)(display.getHeight() * 0.44375f * 0.90f * mFactor_DisplayHeight_OrginKeyHeight_AR_BS);
                            mHandwriteWindow.setPosition(0, position_y,
                                    -1, height);
                        } else if (MoAKey.mCurrentDeviceCategory == MoAKey.DEVICE_CATEGORY.GALAXY_1440X2560) {
                            position_y = (int)(display.getHeight() * 0.15f * 0.90f * mFactor_DisplayHeight_OrginKeyHeight_AR_BS);
                            height =(int)(display.getHeight() * 0.44375f * 0.90f * mFactor_DisplayHeight_OrginKeyHeight_AR_BS);
                            mHandwriteWindow.setPosition(0, position_y,
                                    -1, height);
                        } else if (MoAKey.mCurrentDeviceCategory == MoAKey.DEVICE_CATEGORY.GALAXY_1440X2960) {
                            position_y = (int)(display.getHeight() * 0.15f * 0.88f * mFactor_DisplayHeight_OrginKeyHeight_AR_BS);
                            height =(int)(display.getHeight() * 0.44375f * 0.88f * mFactor_DisplayHeight_OrginKeyHeight_AR_BS);
                            mHandwriteWindow.setPosition(0, position_y,
                                    -1, height);
                        } else if (MoAKey.mCurrentDeviceCategory == MoAKey.DEVICE_CATEGORY.GALAXY_1536X1922) {
                            position_y = (int)(display.getHeight() * 0.15f * 0.90f * mFactor_DisplayHeight_OrginKeyHeight_AR_BS);
                            height =(int)(display.getHeight() * 0.44375f * 0.90f * mFactor_DisplayHeight_OrginKeyHeight_AR_BS);
                            mHandwriteWindow.setPosition(0, position_y,
                                    -1, height);
                        } else {
                            // Unlisted phone categories use the base fractions with only the
                            // key-height factor applied.
                            mHandwriteWindow.setPosition(0, (int) (0.15f * display.getHeight() * mFactor_DisplayHeight_OrginKeyHeight_AR_BS), -1,
                                    (int) (display.getHeight() * 0.44375f  * mFactor_DisplayHeight_OrginKeyHeight_AR_BS));
                        }
                    }else {
                        // Non-phone devices in landscape use fixed fractions of both display
                        // dimensions and ignore the key-height factor. The window sits 0.375% of
                        // the height from the top, is 85.9375% of the width wide and 40% of the
                        // height tall.
                        mHandwriteWindow.setPosition(0, (int)( display.getHeight() * 0.00375f), (int) (display.getWidth() * 0.859375f),
                                (int) (display.getHeight() * 0.4f));
                    }
                } else {
                    // Portrait phones use 9.375% of the display height as offset and 35.625% as
                    // height, with the same per-category scale and factor as landscape.
                    if (MoAConfig.CURRNET_DIVICE == MoAConfig.PHONE) {
                        if (MoAKey.mCurrentDeviceCategory == MoAKey.DEVICE_CATEGORY.GALAXY_800X1280) {
                            position_y = (int)(display.getHeight() * 0.09375f * 0.92f * mFactor_DisplayHeight_OrginKeyHeight_AR_BS);
                            height =(int)(display.getHeight() * 0.35625f * 0.92f * mFactor_DisplayHeight_OrginKeyHeight_AR_BS);
                            mHandwriteWindow.setPosition(0, position_y,
                                    -1, height);
                        } else if (MoAKey.mCurrentDeviceCategory == MoAKey.DEVICE_CATEGORY.GALAXY_720X1280) {
                            position_y = (int)(display.getHeight() * 0.09375f * 0.90f * mFactor_DisplayHeight_OrginKeyHeight_AR_BS);
                            height =(int)(display.getHeight() * 0.35625f * 0.90f * mFactor_DisplayHeight_OrginKeyHeight_AR_BS);
                            mHandwriteWindow.setPosition(0, position_y,
                                    -1, height);
                        } else if (MoAKey.mCurrentDeviceCategory == MoAKey.DEVICE_CATEGORY.GALAXY_1080X1920) {
                            // Example: display height 1920, scale 0.90 and factor 1.0 give
                            // position_y = (int)(180*0.90) = 162 and height = (int)(684*0.90) =
                            // 615.
                            position_y = (int)(display.getHeight() * 0.09375f * 0.90f * mFactor_DisplayHeight_OrginKeyHeight_AR_BS);
                            height =(int)(display.getHeight() * 0.35625f * 0.90f * mFactor_DisplayHeight_OrginKeyHeight_AR_BS);
                            mHandwriteWindow.setPosition(0, position_y,
                                    -1, height);
                        } else if (MoAKey.mCurrentDeviceCategory == MoAKey.DEVICE_CATEGORY.GALAXY_1080X2069) {
                            position_y = (int)(display.getHeight() * 0.09375f * 0.90f * mFactor_DisplayHeight_OrginKeyHeight_AR_BS);
                            height =(int)(display.getHeight() * 0.35625f * 0.90f * mFactor_DisplayHeight_OrginKeyHeight_AR_BS);
                            mHandwriteWindow.setPosition(0, position_y,
                                    -1, height);
                        } else if (MoAKey.mCurrentDeviceCategory == MoAKey.DEVICE_CATEGORY.GALAXY_1600X2560) {
                            position_y = (int)(display.getHeight() * 0.09375f * 0.90f * mFactor_DisplayHeight_OrginKeyHeight_AR_BS);
                            height =(int)(display.getHeight() * 0.35625f * 0.90f * mFactor_DisplayHeight_OrginKeyHeight_AR_BS);
                            mHandwriteWindow.setPosition(0, position_y,
                                    -1, height);
                        } else if (MoAKey.mCurrentDeviceCategory == MoAKey.DEVICE_CATEGORY.GALAXY_1440X2560) {
                            position_y = (int)(display.getHeight() * 0.09375f * 0.90f * mFactor_DisplayHeight_OrginKeyHeight_AR_BS);
                            height =(int)(display.getHeight() * 0.35625f * 0.90f * mFactor_DisplayHeight_OrginKeyHeight_AR_BS);
                            mHandwriteWindow.setPosition(0, position_y,
                                    -1, height);
                        } else if (MoAKey.mCurrentDeviceCategory == MoAKey.DEVICE_CATEGORY.GALAXY_1440X2960) {
                            position_y = (int)(display.getHeight() * 0.09375f * 0.88f * mFactor_DisplayHeight_OrginKeyHeight_AR_BS);
                            height =(int)(display.getHeight() * 0.35625f * 0.88f * mFactor_DisplayHeight_OrginKeyHeight_AR_BS);
                            mHandwriteWindow.setPosition(0, position_y,
                                    -1, height);
                        } else if (MoAKey.mCurrentDeviceCategory == MoAKey.DEVICE_CATEGORY.GALAXY_1536X1922) {
                            position_y = (int)(display.getHeight() * 0.09375f * 0.90f * mFactor_DisplayHeight_OrginKeyHeight_AR_BS);
                            height =(int)(display.getHeight() * 0.35625f * 0.90f * mFactor_DisplayHeight_OrginKeyHeight_AR_BS);
                            mHandwriteWindow.setPosition(0, position_y,
                                    -1, height);
                        } else {
                            mHandwriteWindow.setPosition(0, (int) (0.09375f * display.getHeight() * mFactor_DisplayHeight_OrginKeyHeight_AR_BS), -1,
                                    (int) (display.getHeight() * 0.35625f  * mFactor_DisplayHeight_OrginKeyHeight_AR_BS));
                        }
                    } else {
                        // Non-phone portrait uses 7.03125% of the display height as offset and 25%
                        // as height, without the key-height factor.
                        mHandwriteWindow.setPosition(0, (int) (0.0703125f * display.getHeight()), -1,
                                (int) (display.getHeight() * 0.25));
                    }
                }
            }

            // Also reached when no WindowManager was returned; the window is then shown without
            // any setPosition call.
            mHandwriteWindow.show();
        }
    }

    /**
     * Only the window is released; the view objects stay referenced until the next showView
     * replaces them.
     */
    void hideView() {
        if (mHandwriteWindow != null) {
            mHandwriteWindow.hide();
            mHandwriteWindow = null;
        }
    }

    void showPreedit(String preedit, Vector<Integer> editRange) {
        // With HandwriteHelper.mEnableGesture false, no preedit reaches either view.
        if (!HandwriteHelper.mEnableGesture) {
            return;
        }
        if (getFullScreenMode()) {
            // The full-screen view is given its own maximum touch-area height, while the
            // half-screen view is given 0.
            mHandwriteFullScreenView.showPreedit(preedit, mHandwriteFullScreenView.getMaxTouchAreaHeight(), editRange);
        } else {
            mHandwriteHalfScreenView.showPreedit(preedit, 0, editRange);
        }
    }

    int getWidth() {
        DisplayMetrics metrics = new DisplayMetrics();
        // Width in pixels from the service's resource display metrics, the same in both modes.
        metrics = mService.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    /**
     * Half-screen heights use the same base fractions as showView: 44.375% or 40% in landscape,
     * 35.625% or 25% in portrait. They leave out the per-device scale and key-height factor, and
     * they read resource metrics instead of Display.getHeight. So the result can differ from the
     * height showView gives the window.
     */
    int getHeight() {
        int height = 0;
        DisplayMetrics metrics = new DisplayMetrics();
        metrics = mService.getResources().getDisplayMetrics();
        if (getFullScreenMode()) {
            height = metrics.heightPixels;
        } else {
            if (getOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
                if (MoAConfig.CURRNET_DIVICE == MoAConfig.PHONE) {
                    height = (int) (metrics.heightPixels * 0.44375f);
                } else {
                    height = (int) (metrics.heightPixels * 0.4f);
                }
            } else {
                if (MoAConfig.CURRNET_DIVICE == MoAConfig.PHONE) {
                    height = (int) (metrics.heightPixels * 0.35625f);
                } else {
                    height = (int) (metrics.heightPixels * 0.25f);
                }
            }
        }
        return height;
    }

    /**
     * Returns the Configuration orientation constant; any value other than ORIENTATION_LANDSCAPE
     * takes the portrait branches in showView and getHeight.
     */
    int getOrientation() {
        Configuration cf = mService.getResources().getConfiguration();
        return cf.orientation;
    }

    int getDensityDpi() {
        DisplayMetrics metrics = new DisplayMetrics();
        metrics = mService.getResources().getDisplayMetrics();
        return metrics.densityDpi;
    }

    private void setFullScreenMode(boolean mode) {
        mFullScreenMode = mode;
    }

    private boolean getFullScreenMode() {
        return mFullScreenMode;
    }

    /**
     * Goes through a static setter on TransparentView, so the timeout is not tied to this
     * instance's views.
     */
    static void setRecogTime(int timeout) {
        TransparentView.setSpeed(timeout);
    }

    static void setLineWidth(int width) {
        TransparentView.setLineWidth(width);
    }

    static void setLineColor(int color) {
        // Colors are picked by a 1-based index, and any value outside 1..5 falls back to 3. For
        // example, color 7 becomes 3 and selects lineColor[2].
        int lineColor[] = {0xFF000000, 0xFFFF0000, 0xFF0000FF, 0xFF00FF00, 0xFF802A2A};
        if (color < 1 || color > 5) {
            color = 3;
        }
        TransparentView.setLineColor(lineColor[color - 1]);
    }
}

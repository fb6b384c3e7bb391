/*
 * Transparent full-screen overlay that decides, for each touch sequence, whether the user is
 * writing or pressing the keyboard underneath. A down event inside the bottom touch area, whose
 * height comes from MoAKey, sends the whole sequence to MoAKey.dispatchEvent; any other down
 * starts ink through the inherited touch_down, touch_move and touch_up. An up after very little
 * movement counts as a tap: the ink is cleared and the event is forwarded to the view beneath,
 * directly in fullscreen mode or as a broadcast carrying a copy of the event.
 */
package org.jalbetor.app.SamsungHandwrite;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import org.jalbetor.app.MoAKey.MoAKey;

public class HandwriteFullScreenView extends TransparentView {
    /**
     * Stays true from the down that starts a stroke until its up, so moves that cross into the
     * touch area still draw ink.
     */
    private boolean mIsStartWriting = false;
    /**
     * Result of the last MoAKey.dispatchEvent call, fed back into the next one; reset to -1 when a
     * press lands in the touch area.
     */
    private int mArea = -1;
    protected Intent mIntent = new Intent("samsunghandwrite");

    public HandwriteFullScreenView(Context context) {
        super(context);
        setFullscreenMode(true);
    }

    public HandwriteFullScreenView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFullscreenMode(true);
    }

    public boolean onTouchEvent(MotionEvent motionEvent) {
        mCurrentX = (int) motionEvent.getX();
        mCurrentY = (int) motionEvent.getY();

        // Only a down event can choose the mode, and only while no stroke is in progress.
        if (!mIsStartWriting && (motionEvent.getAction() == MotionEvent.ACTION_DOWN)) {
            // With view height 1200 and touch area 400 the boundary is 800: a down at y=850 goes
            // to the keyboard, one at y=700 starts writing.
            int origianl = getHeight() - getTouchAreaHeight();
            if (mCurrentY > origianl) {
                mIsStartWriting = false;
                mArea = -1;
            } else {
                mIsStartWriting = true;
            }
        }

        if (mIsStartWriting) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touch_down();
                    break;

                case MotionEvent.ACTION_MOVE:
                    touch_move();
                    break;

                case MotionEvent.ACTION_UP:
                    if (stroke_count < 3) {
                        int x = 0;
                        int y = 0;

                        if (mCurrentX > mLastX) {
                            x = mCurrentX - mLastX;
                        } else {
                            x = mLastX - mCurrentX;
                        }

                        if (mCurrentY > mLastY) {
                            y = mCurrentY - mLastY;
                        } else {
                            y = mLastY - mCurrentY;
                        }

                        // Adds the mean of the horizontal and vertical distance from the last
                        // recorded point, using integer division; last point (100,100) and up at
                        // (102,101) adds (2+1)/2 = 1.
                        stroke_count += (x + y) / 2;

                        // treat as a short tap
                        if (stroke_count < 3) {
                            mIsStartWriting = false;
                            clear();
                            // The tap is forwarded instead of calling touch_up, so no stroke is
                            // finished for recognition.
                            sendIntentMessage(motionEvent);
                            return true;
                        }
                    }

                    touch_up();
                    mIsStartWriting = false;
                    break;
            }
        } else {
            mArea = dispatchEvent(motionEvent);
        }

        return true;
    }

    protected void sendIntentMessage(MotionEvent motionEvent) {
        Log.d("li", "sendIntentMessage");
        if (MoAKey.getInstance().isFullscreenMode()) {
            MoAKey.getInstance().dispatchExtractViewEvent(motionEvent);
        } else {
            // The extra holds a copy made by MotionEvent.obtain and is removed after sending, so
            // the reused intent does not carry it into the next broadcast.
            mIntent.putExtra("M", MotionEvent.obtain(motionEvent));
            mContext.sendBroadcast(mIntent);
            mIntent.removeExtra("M");
        }
    }

    public int getTouchAreaHeight() {
        return MoAKey.getInstance().getTouchAreaHeight();
    }

    public int getMaxTouchAreaHeight() {
        return MoAKey.getInstance().getMaxTouchAreaHeight();
    }

    private int dispatchEvent(final MotionEvent motionEvent) {
        return MoAKey.getInstance().dispatchEvent(motionEvent, mArea,
                mCurrentX, mCurrentY, getHeight());
    }

}

package org.jalbetor.app.Ocr;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A two-way switch: off on the left or top (Korean), on on the right or bottom (English). A tap on it, or on a
 * view handed to addTouchView, turns it over and tells the listener.
 */
public class Switcher extends View {

	public interface OnSwitchListener {
		boolean onSwitchChanged(Switcher switcher, boolean onOff);
	}

	private boolean mOn = false;
	private OnSwitchListener mListener;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private final View.OnClickListener mToggle = new View.OnClickListener() {
		public void onClick(View v) {
			boolean onOff = !mOn;
			setSwitch(onOff);
			if (mListener != null) {
				mListener.onSwitchChanged(Switcher.this, onOff);
			}
		}
	};

	public Switcher(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(mToggle);
	}

	public void setOnSwitchListener(OnSwitchListener listener) {
		mListener = listener;
	}

	/** Touches on this view turn the switch over too. */
	public void addTouchView(View v) {
		v.setOnClickListener(mToggle);
	}

	/** Sets the state and redraws; the listener is not told. */
	public void setSwitch(boolean onOff) {
		mOn = onOff;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth(), h = getHeight();
		mPaint.setColor(0xff808080);
		canvas.drawRect(0, 0, w, h, mPaint);
		// the knob: blue on the Korean side (left, or top when upright), green on the English side
		mPaint.setColor(mOn ? 0xff30c040 : 0xff3070ff);
		if (h > w) {
			canvas.drawRect(0, mOn ? h / 2 : 0, w, mOn ? h : h / 2, mPaint);
		} else {
			canvas.drawRect(mOn ? w / 2 : 0, 0, mOn ? w : w / 2, h, mPaint);
		}
	}
}

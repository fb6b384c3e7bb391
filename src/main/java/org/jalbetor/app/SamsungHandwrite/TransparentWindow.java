/*
 * A dialog window docked at the screen bottom by default that neither takes focus nor blocks the
 * input method, used as a host for an overlay. Its one "size" means height when docked at top or
 * bottom and width when docked at a side, and setGravity swaps width and height when the docking
 * changes between these two kinds. When a listen view is set, every touch event goes straight to
 * that view's onTouchEvent instead of the dialog's normal dispatch.
 */
package org.jalbetor.app.SamsungHandwrite;

import android.app.Dialog;
import android.content.Context;
import android.os.IBinder;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import org.jalbetor.app.MoAKey.R;

class TransparentWindow extends Dialog {
	private View listenView;

	public TransparentWindow(Context context) {
		super(context, R.style.transparent_dialog);
		initDockWindow();
	}

	/**
	 * The window attaches to the given token as an application-attached dialog, so it must be
	 * called before the dialog is shown.
	 */
	public void setToken(IBinder token) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.token = token;
		lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
		getWindow().setAttributes(lp);
	}

	public TransparentWindow(Context context, int theme) {
		super(context, theme);
		initDockWindow();
	}

	public int getSize() {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		if (lp.gravity == Gravity.TOP || lp.gravity == Gravity.BOTTOM)
			return lp.height;
		else
			return lp.width;
	}

	public void setSize(int size) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		if (lp.gravity == Gravity.TOP || lp.gravity == Gravity.BOTTOM) {
			lp.height = size;
			lp.width = WindowManager.LayoutParams.FILL_PARENT;
		} else {
			lp.height = WindowManager.LayoutParams.FILL_PARENT;
			lp.width = size;
		}
		getWindow().setAttributes(lp);
	}
	
	public void setPosition(final int x, final int y, final int width, final int height) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// At a side gravity, the height argument becomes the window width and the height fills the
		// parent.
		if (lp.gravity == Gravity.TOP || lp.gravity == Gravity.BOTTOM) {
			lp.width = width;
			lp.height = height;
		} else {
			lp.width = height;
			lp.height = WindowManager.LayoutParams.FILL_PARENT;
		}
		lp.x = x;
		lp.y = y;
		getWindow().setAttributes(lp);
	}

	public void setGravity(int gravity) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		boolean oldParam = (lp.gravity == Gravity.TOP || lp.gravity == Gravity.BOTTOM);
		lp.gravity = gravity;
		boolean newParam = (lp.gravity == Gravity.TOP || lp.gravity == Gravity.BOTTOM);
		// Swapping keeps the "size" value on the right axis; a bottom window with width
		// FILL_PARENT and height 300 moved to LEFT gets width 300 and FILL_PARENT height.
		if (oldParam != newParam) {
			int temp = lp.width;
			lp.width = lp.height;
			lp.height = temp;
			getWindow().setAttributes(lp);
		}
	}

	private void initDockWindow() {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
		lp.setTitle("InputMethod");
		lp.gravity = Gravity.BOTTOM;
		lp.width = WindowManager.LayoutParams.FILL_PARENT;
		getWindow().setAttributes(lp);
		// Not focusable, laid out in full screen coordinates, and flagged so the input method's
		// focus handling is flipped.
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
						| WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
						| WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
	}

	public void setListenView(View view) {
		listenView = view;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// With no listen view set, touches take the normal dialog path.
		if (listenView == null)
			return super.dispatchTouchEvent(ev);
		else
			return listenView.onTouchEvent(ev);
	}
}

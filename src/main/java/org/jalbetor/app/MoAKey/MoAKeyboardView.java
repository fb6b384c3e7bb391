package org.jalbetor.app.MoAKey;

import java.util.List;

import android.content.Context;
import android.graphics.Point;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;

import org.jalbetor.app.Automata.AutomataDrag;

/**
 * The keyboard view that BaseKeyboardView (the main keyboard) and PopupMoAKeyboardView (the mini
 * keyboard) extend. It keeps track of the key under the finger and holds the drag checker that
 * the subclasses and the Korean drag input share.
 */
public class MoAKeyboardView extends KeyboardView {

	public static MoADragCheck mMoADragCheck;
	public static AutomataDrag mAutomataDrag;

	/** True while the event being handled comes from the main keyboard panel. */
	public boolean mThisEventFromPanel = false;
	/** Index into getKeyboard().getKeys() of the key pressed last, -1 for none. */
	public int mSelectedKeyIndex = -1;
	/** Index of the key under the finger now, -1 for none. */
	public int mCurrentTouchKeyIndex = -1;

	/** The mini keyboard shown over this view, and whether it is on screen. */
	protected MoAKeyboardView mMiniKeyboard = null;
	public boolean mMiniKeyboardOnScreen = false;
	protected Handler mHandler = new Handler();

	/** Drag correction details of the last drag (original and candidate, with their scores). */
	public String mDragOriginal, mDragCandidate, mDragOriRatio, mDragCanRatio;

	public MoAKeyboardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mMoADragCheck = MoADragCheck.getInstance(this);
	}

	public MoAKeyboardView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onTouchEvent(MotionEvent me) {
		int action = me.getActionMasked();
		int index = getKeyIndex((int) me.getX(), (int) me.getY());
		mCurrentTouchKeyIndex = index;
		if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_DOWN) {
			mSelectedKeyIndex = index;
		}
		return super.onTouchEvent(me);
	}

	/** The index of the key at the given point, -1 for none. */
	private int getKeyIndex(int x, int y) {
		Keyboard keyboard = getKeyboard();
		if (keyboard == null) {
			return -1;
		}
		List<Keyboard.Key> keys = keyboard.getKeys();
		x -= getPaddingLeft();
		y -= getPaddingTop();
		for (int i = 0; i < keys.size(); i++) {
			if (keys.get(i).isInside(x, y)) {
				return i;
			}
		}
		return -1;
	}

	/** The centre of the first key with this code, in view coordinates; null if none. */
	public Point getKeyCenter(int code) {
		Keyboard keyboard = getKeyboard();
		if (keyboard != null) {
			for (Keyboard.Key key : keyboard.getKeys()) {
				if (key.codes != null && key.codes.length > 0 && key.codes[0] == code) {
					return new Point(getPaddingLeft() + key.x + key.width / 2, getPaddingTop() + key.y + key.height / 2);
				}
			}
		}
		return null;
	}

	private Keyboard.Key keyAt(int keyIndex) {
		Keyboard keyboard = getKeyboard();
		if (keyboard == null || keyIndex < 0 || keyIndex >= keyboard.getKeys().size()) {
			return null;
		}
		return keyboard.getKeys().get(keyIndex);
	}

	private static boolean isCJIKey(Keyboard.Key key) {
		return key != null && key.codes != null && key.codes.length > 0
				&& (key.codes[0] == 21 || key.codes[0] == 22 || key.codes[0] == 23);
	}

	/** Whether the key at this index is one of the vowel-stroke keys (codes 21, 22, 23). */
	public boolean checkWhetherThisKeyIsCJI(int keyIndex) {
		return isCJIKey(keyAt(keyIndex));
	}

	/** Whether the key at this index touches a vowel-stroke key. */
	public boolean checkWhetherThisKeySurroundWithCJI(int keyIndex) {
		Keyboard.Key key = keyAt(keyIndex);
		if (key == null) {
			return false;
		}
		for (Keyboard.Key k : getKeyboard().getKeys()) {
			if (k != key && isCJIKey(k) && k.x <= key.x + key.width && key.x <= k.x + k.width
					&& k.y <= key.y + key.height && key.y <= k.y + k.height) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Long press on a digit of the number keyboard in an MMS recipient field (private option
	 * inputType=mmsRecipient): the field's app gets the long-press command with the digit's key
	 * code under "keyCode", to put in the recipient it keeps for that digit. True when it was sent.
	 */
	public boolean sendShortKeyToMMSReceipent(int digit) {
		android.view.inputmethod.InputConnection ic = MoAKey.getInstance().getCurrentInputConnection();
		if (!MoAConfig.USE_SPEEDKEY_MMS || ic == null
				|| MoAPrivateImeOptions.getInstance().getInputType() != PrivateImeOptionsInfo.INPUTTYPE_MMS_RECIPIENT) {
			return false;
		}
		android.os.Bundle data = new android.os.Bundle();
		data.putInt("keyCode", digit);
		return ic.performPrivateCommand(PrivateImeOptionsInfo.CMD_IME_ACTION_LONGPRESS, data);
	}

	/** Long press on a digit of the number launcher: calls the contact kept for that digit. */
	public boolean hasSpeedDialContact(Keyboard.Key key) {
		return false;
	}

	/** Redraws the keys, so that a key left by the finger or held down shows its new state. */
	public void DrawButtonImageForFocusOut() {
		invalidateAllKeys();
	}

	/** Closes the mini keyboard, if one is shown. */
	public void dismissPopupKeyboard() {
		if (mMiniKeyboard != null) {
			mMiniKeyboard.setVisibility(GONE);
		}
		mMiniKeyboardOnScreen = false;
		invalidateAllKeys();
	}

	/** The typeface of the key labels: the system font, or the keyboard's own. */
	protected android.graphics.Typeface mLabelTypeface = android.graphics.Typeface.DEFAULT;

	public void loadFont(boolean useSystemFont) {
		mLabelTypeface = useSystemFont ? android.graphics.Typeface.DEFAULT
				: android.graphics.Typeface.createFromAsset(getContext().getAssets(), "fonts/moakey_font.ttf");
		invalidateAllKeys();
	}

	/** Releases what the view holds; the subclasses add their own. */
	public void freeVariables() {
		mMiniKeyboard = null;
		mMiniKeyboardOnScreen = false;
	}
}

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
		if (onKoreanTouch(me, index)) {
			return true;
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

	// ---- korean ----

	/** The gesture that the drag bubble showed last (MoAShowKorBubble sets it). */
	public int mPreview_drag = 0;
	/** True when the bubble shows a long-press character this time; drag previews leave it then. */
	public boolean mThisTimeIsLongkeyBubble = false;
	/** The key that the preview bubble stands over, -1 while it is hidden. */
	public int mBubbleKeyIndex = -1;
	/** The key of the touch on a Korean layout (-1 none), where it went down, and its drag gesture. */
	private int mKorKeyIndex = -1;
	private float mKorDownX, mKorDownY;
	private int mKorGesture = 0;
	private boolean mKorDragging = false;
	/** A vowel key's drag has left the key, and has come back to it. */
	private boolean mKorLeftKey = false, mKorReturned = false;
	private final android.graphics.Paint mBubblePaint = new android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG);
	/** Handler message 6 hides the bubble a moment after the finger leaves the keyboard. */
	private static final int MSG_HIDE_BUBBLE = 6;
	private final Runnable mHideBubble = new Runnable() {
		public void run() {
			showPreview(-1);
		}
	};

	/**
	 * The drags of the Korean layouts (MoADragCheck, AutomataDrag): a drag from a consonant key of
	 * the MoA layouts, or from a 천지인 key, shows its syllable in the bubble and is typed on release
	 * as MoAKey.onKey with MoAKey.mIsDrag and the gesture. True when the event is kept from
	 * KeyboardView, which is told that its touch is cancelled once a drag is seen.
	 */
	private boolean onKoreanTouch(MotionEvent me, int index) {
		MoAKey ime = MoAKey.getInstance();
		int action = me.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			mHandler.removeMessages(MSG_HIDE_BUBBLE);
			showPreview(-1);
			Keyboard.Key key = keyAt(index);
			mKorKeyIndex = ime != null && ime.isKoreanMode() && key != null ? index : -1;
			mKorDownX = me.getX();
			mKorDownY = me.getY();
			mKorGesture = 0;
			mKorDragging = false;
			mKorLeftKey = false;
			mKorReturned = false;
			mPreview_drag = 0;
			mThisTimeIsLongkeyBubble = false;
			MoAKey.mIsDrag = false;
			MoAKey.mbackTobutton = false;
			MoADragCheck.mRecGesture = 0;
			MoADragCheck.mOutOfButton = false;
			MoADragCheck.mOutOfButtonForSpace = false;
			MoADragCheck.mChangeButtonImageForFoucsOut = 0;
			MoADragCheck.mChangeButtonImageForLongPress = false;
			MoADragCheck.mThisKeyIsEdge = key != null && (key.edgeFlags & (Keyboard.EDGE_LEFT | Keyboard.EDGE_RIGHT)) != 0;
			mMoADragCheck.resetGesture();
			return false;
		}
		if (mKorKeyIndex < 0 || keyAt(mKorKeyIndex) == null) {
			return false;
		}
		int code = keyAt(mKorKeyIndex).codes[0];
		if (action == MotionEvent.ACTION_MOVE) {
			mThisTimeIsLongkeyBubble |= MoADragCheck.mChangeButtonImageForLongPress;
			if (code == 32) {
				mMoADragCheck.checkDragActionForSpace(mKorDownX, mKorDownY, me.getX(), me.getY());
				ime.mIsDragForSpace = MoADragCheck.mOutOfButtonForSpace;
			} else if (!isKoreanDragKey(ime, code)) {
				if (mMoADragCheck.justCheckDragAction(mKorDownX, mKorDownY, me.getX(), me.getY())) {
					showPreview(-1); // the finger left the key: no tap preview
				}
			} else if (mKorDragging && code >= 21 && code <= 23 && leftVowelKey(me)) {
				return true;
			} else {
				mMoADragCheck.checkDragAction(code, mKorDownX, mKorDownY, me.getX(), me.getY());
				if (MoADragCheck.mRecGesture != 0) {
					mKorGesture = MoADragCheck.mRecGesture;
					if (!mKorDragging) {
						mKorDragging = true;
						MotionEvent cancel = MotionEvent.obtain(me);
						cancel.setAction(MotionEvent.ACTION_CANCEL);
						super.onTouchEvent(cancel);
						cancel.recycle();
					}
					showKoreanDragBubble(code);
				}
			}
			return mKorDragging;
		}
		boolean dragged = mKorDragging;
		if (action == MotionEvent.ACTION_UP && dragged) {
			MoADragCheck.mRecGesture = mKorGesture;
			MoAKey.mIsDrag = true;
			getOnKeyboardActionListener().onKey(code, null);
			getOnKeyboardActionListener().onRelease(code);
		}
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			mKorKeyIndex = -1;
			mKorDragging = false;
			android.os.Message m = android.os.Message.obtain(mHandler, mHideBubble);
			m.what = MSG_HIDE_BUBBLE;
			mHandler.sendMessageDelayed(m, 300);
		}
		return dragged;
	}

	/**
	 * A drag from a vowel key keeps its gesture once it leaves the key. Coming back to the key,
	 * MoADragCheck.checkReturnAction decides whether that adds ㅣ (MoAKey.mbackTobutton), which the
	 * bubble shows but must not clear. (A consonant's drag strokes go on over the other keys.)
	 */
	private boolean leftVowelKey(MotionEvent me) {
		boolean inside = keyAt(mKorKeyIndex).isInside((int) me.getX() - getPaddingLeft(), (int) me.getY() - getPaddingTop());
		if (!mKorLeftKey) {
			mKorLeftKey = !inside;
		} else if (inside && !mKorReturned) {
			mKorReturned = true;
			mMoADragCheck.checkReturnAction(mKorDownX, mKorDownY, me.getX(), me.getY());
			boolean back = MoAKey.mbackTobutton;
			MoADragCheck.mRecGesture = mKorGesture;
			showKoreanDragBubble(keyAt(mKorKeyIndex).codes[0]);
			MoAKey.mbackTobutton = back;
		}
		return mKorLeftKey;
	}

	/** Keys that drag: the consonants of the MoA layouts, and all the keys of the 천지인 layout. */
	private static boolean isKoreanDragKey(MoAKey ime, int code) {
		if (ime.hasMOAKEYKoreanMode() || ime.hasMULTIMOAKEYKoreanMode()) {
			return (code >= 1 && code <= 20 && code != 10) || code == -104;
		}
		return ime.hasCJIKoreanMode() && code >= 21 && code <= 30;
	}

	private void showKoreanDragBubble(int code) {
		MoAShowKorBubble bubble = MoAShowKorBubble.getInstance();
		if (code >= 24) {
			bubble.drag_function_for_MoA_1_category_for_CJI_Bubble(code, false, this, mKorKeyIndex);
		} else if (code >= 21) {
			bubble.drag_function_for_MoA_1_category_for_MOUM_CJI_Bubble(code, false, this, mKorKeyIndex);
		} else {
			bubble.drag_function_for_MoA_Bubble(code, false, this, mKorKeyIndex);
		}
	}

	/** Shows MoAKey.mComposing in the bubble over the key at this index; -1 (NOT_A_KEY) hides it. */
	public void showPreview(int keyIndex) {
		mBubbleKeyIndex = keyAt(keyIndex) == null ? -1 : keyIndex;
		invalidate();
	}

	/** The bubble: a dark box over the key (below it on the top row) with the syllable in white. */
	@Override
	public void onDrawForeground(android.graphics.Canvas canvas) {
		super.onDrawForeground(canvas);
		Keyboard.Key key = keyAt(mBubbleKeyIndex);
		if (key == null || MoAKey.mComposing.length() == 0) {
			return;
		}
		float left = getPaddingLeft() + key.x + key.width / 2f - key.height * 0.75f;
		float top = getPaddingTop() + key.y + (key.y >= key.height ? -key.height : key.height);
		mBubblePaint.setColor(0xE0303030);
		canvas.drawRoundRect(new android.graphics.RectF(left, top, left + key.height * 1.5f, top + key.height),
				key.height / 6f, key.height / 6f, mBubblePaint);
		mBubblePaint.setColor(0xFFFFFFFF);
		mBubblePaint.setTextSize(key.height * 0.6f);
		mBubblePaint.setTextAlign(android.graphics.Paint.Align.CENTER);
		canvas.drawText(MoAKey.mComposing.toString(), left + key.height * 0.75f, top + key.height * 0.72f, mBubblePaint);
	}
}

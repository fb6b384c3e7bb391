package org.jalbetor.app.MoAKey;

import java.io.File;
import java.util.List;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;

import org.jalbetor.app.Automata.AutomataDrag;
import org.jalbetor.app.MoAKey.GUI.MoAFontCache;
import org.jalbetor.app.MoAKey.GUI.MoAGetKeyBackGroundImage;
import org.jalbetor.app.MoAKey.GUI.MoAGetKeyBackGroundImage_black;
import org.jalbetor.app.MoAKey.GUI.MoAGetKeyBackGroundImage_gray;
import org.jalbetor.app.MoAKey.GUI.MoAGetKeyBackGroundImage_pink;
import org.jalbetor.app.MoAKey.GUI.MoAGetKeyBackGroundImage_skin;
import org.jalbetor.app.MoAKey.GUI.MoAGetKeyBackGroundImage_snowpink;
import org.jalbetor.app.MoAKey.GUI.MoAGetKeyIconImage;
import org.jalbetor.app.MoAKey.GUI.MoAGetKeyIconImage_black;
import org.jalbetor.app.MoAKey.GUI.MoAGetKeyIconImage_gray;
import org.jalbetor.app.MoAKey.GUI.MoAGetKeyIconImage_pink;
import org.jalbetor.app.MoAKey.GUI.MoAGetKeyIconImage_skin;
import org.jalbetor.app.MoAKey.GUI.MoAGetKeyIconImage_skin_w;
import org.jalbetor.app.MoAKey.GUI.MoAGetKeyIconImage_snowpink;
import org.jalbetor.app.MoAKey.GUI.MoALabelText;
import org.jalbetor.app.MoAKey.GUI.MoAStyleableSet;
import org.jalbetor.app.MoAKey.GUI.MoAStyleableSet_black;
import org.jalbetor.app.MoAKey.GUI.MoAStyleableSet_gray;
import org.jalbetor.app.MoAKey.GUI.MoAStyleableSet_pink;
import org.jalbetor.app.MoAKey.GUI.MoAStyleableSet_snowpink;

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
		initSkin(context, attrs, 0);
	}

	public MoAKeyboardView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initSkin(context, attrs, defStyle);
	}

	@Override
	public boolean onTouchEvent(MotionEvent me) {
		if (this == MoAKey.mInputView && MoAKey.getInstance().onMultiModalPopupTouch(me)) {
			return true;
		}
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

	/**
	 * Long press on a digit of the number launcher: would call the contact kept for that digit.
	 * Nothing in the program keeps a contact per digit, and Android gives no app the phone's
	 * speed-dial list, so no digit has one.
	 */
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
			mMiniKeyboard.dismissPopupKeyboard();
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

	// ---------------------------------------------------------------------------------------
	// Korean keys: their drags and the preview bubble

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

	// ---------------------------------------------------------------------------------------
	// Skins: the keys' backgrounds, icons and labels

	/** Looks of keys that are off, empty or see-through (read by the MoAGetKeyBackGroundImage* classes). */
	public Drawable mKeyDimBackground, mKeyDimBackground_black, mKeyDimBackground_color, mKeyDimBackground_color_black;
	public Drawable mKeyTransparentNull, mKeyTransparentTopNull, mKeyTransparentAlpha;
	/** A downloaded skin's own key picture (moakey_key.png in its folder), instead of the see-through key. */
	public static boolean hasTransparentButtonBGimageForUserSkin = false;
	public static Drawable mDrawableForKeyBGforUserskin = null;
	public MoAGetKeyIconImage mMoAGetKeyIconImage;
	public MoAGetKeyIconImage_black mMoAGetKeyIconImage_black;
	public MoAGetKeyIconImage_gray mMoAGetKeyIconImage_gray;
	public MoAGetKeyIconImage_pink mMoAGetKeyIconImage_pink;
	public MoAGetKeyIconImage_snowpink mMoAGetKeyIconImage_snowpink;
	public MoAGetKeyIconImage_skin mMoAGetKeyIconImage_skin;
	public MoAGetKeyIconImage_skin_w mMoAGetKeyIconImage_skin_w;
	/** The label colour of themes 0..4 (BtnTextColor*). */
	private final int[] mThemeLabelColors = new int[5];
	private final Paint mLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/** The background that the layout gives; a skin's picture takes its place. */
	private Drawable mLayoutBackground;
	/** The part of the key width that a one-letter label takes (MoAFont). */
	private static final float LABEL_RATIO = 0.5f;

	private void initSkin(Context context, AttributeSet attrs, int defStyle) {
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MoAKeyboardView, defStyle, R.style.MoAKeyboardView);
		MoAStyleableSet.getInstance().setStyleAttributes(a);
		MoAStyleableSet_black.getInstance().setStyleAttributes(a);
		MoAStyleableSet_gray.getInstance().setStyleAttributes(a);
		MoAStyleableSet_pink.getInstance().setStyleAttributes(a);
		MoAStyleableSet_snowpink.getInstance().setStyleAttributes(a);
		mThemeLabelColors[0] = a.getColor(R.styleable.MoAKeyboardView_BtnTextColor, Color.BLACK);
		mThemeLabelColors[1] = a.getColor(R.styleable.MoAKeyboardView_BtnTextColor_black, Color.WHITE);
		mThemeLabelColors[2] = a.getColor(R.styleable.MoAKeyboardView_BtnTextColor_gray, Color.WHITE);
		mThemeLabelColors[3] = a.getColor(R.styleable.MoAKeyboardView_BtnTextColor_pink, Color.BLACK);
		mThemeLabelColors[4] = a.getColor(R.styleable.MoAKeyboardView_BtnTextColor_snowpink, Color.BLACK);
		a.recycle();
		Resources r = getResources();
		mKeyDimBackground = r.getDrawable(R.drawable.skin_key_dim);
		mKeyDimBackground_black = r.getDrawable(R.drawable.skin_key_dim_black);
		mKeyDimBackground_color = r.getDrawable(R.drawable.skin_key_dim_color);
		mKeyDimBackground_color_black = r.getDrawable(R.drawable.skin_key_dim_color_black);
		mKeyTransparentNull = r.getDrawable(R.drawable.skin_key_transparent);
		mKeyTransparentTopNull = r.getDrawable(R.drawable.skin_key_transparent);
		mKeyTransparentAlpha = r.getDrawable(R.drawable.skin_key_transparent_alpha);
		mMoAGetKeyIconImage = MoAGetKeyIconImage.getInstance();
		mMoAGetKeyIconImage_black = MoAGetKeyIconImage_black.getInstance();
		mMoAGetKeyIconImage_gray = MoAGetKeyIconImage_gray.getInstance();
		mMoAGetKeyIconImage_pink = MoAGetKeyIconImage_pink.getInstance();
		mMoAGetKeyIconImage_snowpink = MoAGetKeyIconImage_snowpink.getInstance();
		mMoAGetKeyIconImage_skin = MoAGetKeyIconImage_skin.getInstance();
		mMoAGetKeyIconImage_skin_w = MoAGetKeyIconImage_skin_w.getInstance();
		MoALabelText.mNowLabelColor = new int[2];
		MoALabelText.mNowLabelTopColor = new int[2];
		mLabelPaint.setTextAlign(Paint.Align.CENTER);
		mLayoutBackground = getBackground();
	}

	/** White labels on a skin (the setting theme_label_color). */
	public boolean getBGLabelToWhite() {
		return MoAConfig.mCustomSkinWhiteLabel;
	}

	/**
	 * Keys that type no character (Enter, delete, mode and tool keys) take the function key look;
	 * Korean keys with negative codes and the keys with a look of their own do not.
	 */
	public boolean isNormalSoftkeys(int code) {
		if (code == 10) {
			return true;
		}
		switch (code) {
		case -115: case -188: case -233: case -234: case -284: case -285:
			return false;
		}
		return code < 0 && !new KeyDefine().IsKorButton(code);
	}

	/** The folder of moa_skin whose pictures the theme uses: the user's own (9999) or a listed skin. */
	private static File skinFolder(int theme) {
		if (theme == 9999) {
			return new File(MoASkinFactory.DEFAULT_DIR, MoASkinCustomImage.MOAKEY_CUSTOM_SKIN_PATH);
		}
		if (theme > 4 && MoASkinFactory.skin_name != null && theme < MoASkinFactory.skin_name.length) {
			return new File(MoASkinFactory.DEFAULT_DIR, MoASkinFactory.skin_name[theme]);
		}
		return null;
	}

	/** Applies the theme in use: a skin's picture (moakey_bg.png in its folder) is the background. */
	public void applySkin() {
		Drawable background = mLayoutBackground;
		hasTransparentButtonBGimageForUserSkin = false;
		mDrawableForKeyBGforUserskin = null;
		File folder = skinFolder(MoAKey.mThemeColor);
		if (folder != null) {
			Drawable picture = Drawable.createFromPath(new File(folder, "moakey_bg.png").getPath());
			if (picture != null) {
				background = picture;
			}
			Drawable key = Drawable.createFromPath(new File(folder, "moakey_key.png").getPath());
			if (key != null && MoAKey.mThemeColor != 9999) {
				hasTransparentButtonBGimageForUserSkin = true;
				mDrawableForKeyBGforUserskin = key;
			}
		}
		setBackground(background);
		invalidateAllKeys();
	}

	private Drawable getKeyBackground(Keyboard.Key key) {
		int code = key.codes[0];
		switch (MoAKey.mThemeColor) {
		case 0: return MoAGetKeyBackGroundImage.getInstance().getKeyBackGround(code, key.codes.length, key.pressed, this);
		case 1: return MoAGetKeyBackGroundImage_black.getInstance().getKeyBackGround(code, key.codes.length, key.pressed, this);
		case 2: return MoAGetKeyBackGroundImage_gray.getInstance().getKeyBackGround(code, key.codes.length, key.pressed, this);
		case 3: return MoAGetKeyBackGroundImage_pink.getInstance().getKeyBackGround(code, key.codes.length, key.pressed, this);
		case 4: return MoAGetKeyBackGroundImage_snowpink.getInstance().getKeyBackGround(code, key.codes.length, key.pressed, this);
		default: return MoAGetKeyBackGroundImage_skin.getInstance().getKeyBackGround(code, key.codes.length, key.pressed, this);
		}
	}

	private Drawable getKeyIcon(Keyboard.Key key) {
		int code = key.codes[0];
		switch (MoAKey.mThemeColor) {
		case 0: return mMoAGetKeyIconImage.getKeyIcon(code, key.pressed, this);
		case 1: return mMoAGetKeyIconImage_black.getKeyIcon(code, key.pressed, this);
		case 2: return mMoAGetKeyIconImage_gray.getKeyIcon(code, key.pressed, this);
		case 3: return mMoAGetKeyIconImage_pink.getKeyIcon(code, key.pressed, this);
		case 4: return mMoAGetKeyIconImage_snowpink.getKeyIcon(code, key.pressed, this);
		default: return getBGLabelToWhite() ? mMoAGetKeyIconImage_skin_w.getKeyIcon(code, key.pressed, this)
				: mMoAGetKeyIconImage_skin.getKeyIcon(code, key.pressed, this);
		}
	}

	/**
	 * Draws each key by the theme in use: its background and icon from the GUI classes, and its
	 * label in the theme's colour, sized by MoAFontCache.
	 */
	@Override
	public void onDraw(Canvas canvas) {
		Keyboard keyboard = getKeyboard();
		if (keyboard == null || MoAKey.getInstance() == null) {
			return;
		}
		int theme = MoAKey.mThemeColor;
		int color = theme >= 0 && theme <= 4 ? mThemeLabelColors[theme] : getBGLabelToWhite() ? Color.WHITE : Color.BLACK;
		MoALabelText label = MoALabelText.getInstance(this);
		MoALabelText.mPaint = mLabelPaint;
		label.setLabelColor(color, Color.luminance(color) > 0.5f ? Color.BLACK : Color.WHITE);
		Paint paint = label.getPaint();
		paint.setTypeface(mLabelTypeface);
		paint.setColor(label.getLabelColor()[0]);
		paint.setShadowLayer(2, 0, 0, label.getLabelColor()[1]);
		for (Keyboard.Key key : keyboard.getKeys()) {
			int left = getPaddingLeft() + key.x;
			int top = getPaddingTop() + key.y;
			Drawable background = getKeyBackground(key);
			if (background != null) {
				background.setState(key.getCurrentDrawableState());
				background.setBounds(left, top, left + key.width, top + key.height);
				background.draw(canvas);
			}
			Drawable icon = getKeyIcon(key);
			if (icon == null) {
				icon = key.icon;
			}
			if (icon != null) {
				float scale = Math.min(1f, Math.min(key.width * 0.8f / icon.getIntrinsicWidth(), key.height * 0.6f / icon.getIntrinsicHeight()));
				int w = (int) (icon.getIntrinsicWidth() * scale);
				int h = (int) (icon.getIntrinsicHeight() * scale);
				icon.setBounds(left + (key.width - w) / 2, top + (key.height - h) / 2, left + (key.width + w) / 2, top + (key.height + h) / 2);
				icon.draw(canvas);
			}
			CharSequence symbol = MoAKey.getInstance().userSymbolOf(key.codes[0]);
			if (symbol != null) {
				key.label = symbol;
			}
			if (key.label != null) {
				// "q,1": the key's own label, and the long-press character small in its corner
				String text = key.label.toString();
				String[] parts = text.length() > 2 ? MoAGlobalUtil.split(text) : null;
				String sub = null;
				if (parts != null && parts.length == 2 && parts[0].length() > 0 && parts[1].length() > 0) {
					text = parts[0];
					sub = parts[1];
				}
				label.setLabelTextSize((int) MoAFontCache.getInstance().get(text, key.codes[0], key.width, key.height, paint, LABEL_RATIO, true));
				paint.setTextSize(label.getLabelTextSize());
				canvas.drawText(text, left + key.width / 2f, top + (key.height - paint.ascent() - paint.descent()) / 2f, paint);
				if (sub != null) {
					float size = paint.getTextSize();
					if (key instanceof MoAKeyboard.LatinKey) {
						MoAKeyboard.LatinKey latin = (MoAKeyboard.LatinKey) key;
						size *= latin.getSubLabelFactor() / latin.getMainLabelFactor();
					}
					paint.setTextSize(size);
					canvas.drawText(sub, left + key.width - paint.measureText(sub) / 2f - key.width * 0.08f, top - paint.ascent() + key.height * 0.06f, paint);
				}
			}
		}
	}

	// ---------------------------------------------------------------------------------------
	// Long press and the popup keyboards

	/** Which popup width a key takes (PopupMoAKeyboardView): 0 a middle key, 1 or 2 a side key. */
	public int LeftKey_or_RightKey = 0;

	/** Opens the popup mini keyboards of the main keyboard's keys (PopupMoAKeyboardView.onMoakeyPopup). */
	private PopupMoAKeyboardView mPopupOpener;

	/**
	 * A long press on a key of the main keyboard that names a popup keyboard (popupKeyboard) opens
	 * it over the key; mMiniKeyboard and mMiniKeyboardOnScreen tell that it is shown.
	 */
	@Override
	protected boolean onLongPress(Keyboard.Key key) {
		if (key.codes[0] == -199 && this == MoAKey.mInputView) {
			return MoAKey.getInstance().showMultiModalPopup(key);
		}
		if (key.popupResId == 0 || this != MoAKey.mInputView) {
			return super.onLongPress(key);
		}
		if (mPopupOpener == null) {
			mPopupOpener = new PopupMoAKeyboardView(getContext(), null);
			mPopupOpener.setOnKeyboardActionListener(getOnKeyboardActionListener());
		}
		mPopupOpener.mSelectedKeyIndex = mSelectedKeyIndex;
		boolean shown = mPopupOpener.onMoakeyPopup(key.codes[0]);
		// the popup's views took the drag checker over: it belongs to the main keyboard
		mMoADragCheck = MoADragCheck.getInstance(this);
		if (shown) {
			mMiniKeyboard = mPopupOpener;
			mMiniKeyboardOnScreen = true;
		}
		return shown;
	}

	/** Called by the listener with each key: a key typed on the popup keyboard closes it. */
	public void dismissPopupKeyboardAfterKey() {
		if (mMiniKeyboard instanceof PopupMoAKeyboardView && ((PopupMoAKeyboardView) mMiniKeyboard).isPopup()) {
			dismissPopupKeyboard();
		}
	}
}

/*
 * Shows a popup mini keyboard over the pressed key, turns a finger sliding between keys into a
 * release and a fresh press, and handles Korean long presses on top of MoAKeyboardView.
 * onMoakeyPopup reads the current keyboard from moakey.mInputView and takes the key at
 * mSelectedKeyIndex. It then builds or reuses a mini keyboard view, places it from the key's
 * coordinates and the window offset, and shows it in mPopupKeyboard. Key events from the mini
 * keyboard are forwarded to this view's listener. The static fields (temp_me, temp_me_popup,
 * mPreIndex, mNowPopupStatus, LOG_OUTPUT) are shared by every instance.
 */
package org.jalbetor.app.MoAKey;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.Keyboard;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PopupMoAKeyboardView extends MoAKeyboardView {

    /**
     * Gates the Log.d calls in onMoakeyPopup; being static, it applies to all instances at once.
     */
    public static boolean LOG_OUTPUT;

    /**
     * Set true at the start of every onMoakeyPopup call, even one that returns false, and cleared
     * only when dismissPopupKeyboard closes a showing popup.
     */
    public static boolean mNowPopupStatus;

    /**
     * Last ACTION_MOVE coordinates, used to move the stored down event to the finger's current
     * position.
     */
    public float midPointX = 0;
    public float midPointY = 0;

    private Keyboard mKeyboard;
    private Keyboard.Key[] mKeys;
    /**
     * Holds the same object as mMiniKeyboardContainer, because the inflated root view is cast to
     * MoAKeyboardView.
     */
    private MoAKeyboardView mMiniKeyboard;
    private View mMiniKeyboardContainer;
    public boolean mMiniKeyboardOnScreen;
    private int mPopupX;
    private int[] mWindowOffset;
    private PopupWindow mPopupKeyboard;
    /**
     * Written each time a mini keyboard is built; the reuse check in onMoakeyPopup goes by
     * mMiniKeyboardContainer and mPrevSetOneHand instead.
     */
    private Map<Keyboard.Key, View> mMiniKeyboardCache;
    private View mPopupParent;

    /**
     * One-hand keypad setting in force when the cached mini keyboard was built; a different value
     * forces a rebuild, because PopKeyboard bakes that setting into key sizes.
     */
    private int mPrevSetOneHand = -1;
    public MoAKey moakey;

    /**
     * Index of the key under the finger at the previous move; -1 after each ACTION_DOWN means no
     * key has been seen yet.
     */
    public static int mPreIndex = -1;

    public MoAShowKorBubble mMoAShowKorBubble;
    
    public KeyDefine mKeyDefine;

    public PopupMoAKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Created once per view and reused for every popup; only its content view changes.
        mPopupKeyboard = new PopupWindow(context);
        mPopupKeyboard.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.bg_moa_popup));
        mMiniKeyboardCache = new HashMap<Keyboard.Key, View>();

        setPreviewEnabled(true);
        if (moakey == null) {

            moakey = MoAKey.getInstance();
        }
        // Handed to the mini keyboard through setPopupParent so it knows which view owns it.
        mPopupParent = PopupMoAKeyboardView.this;
        if (mKeyDefine == null)
        	mKeyDefine = new KeyDefine();
        mMoAShowKorBubble = MoAShowKorBubble.getInstance();
    }

    public PopupMoAKeyboardView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * A down stores a copy of the event in temp_me, and an up drops it. On a move, while
     * mSelectedKeyIndex is not 0, a change of key is replayed to the superclass. With mPreIndex 5
     * and mCurrentTouchKeyIndex 7, mPreIndex becomes 7. The stored event is sent as ACTION_UP,
     * moved to the current point and sent again as ACTION_DOWN, so the base class releases the old
     * key and presses the new one. If the new index is -1 or 0, the move is consumed with true.
     */
    @Override
    public boolean onTouchEvent(MotionEvent me) {
        switch (me.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mThisEventFromPanel = false;
                // The previous copy is recycled before it is replaced; MotionEvent.obtain copies
                // the event so it stays usable after the framework recycles the one passed in.
                if (temp_me != null) temp_me.recycle();
                temp_me = MotionEvent.obtain(me);
                mPreIndex = -1;
                break;
                
            case MotionEvent.ACTION_UP:
                temp_me_popup = null;
                if (temp_me != null) temp_me.recycle();
                temp_me = null;
                break;
                
            case MotionEvent.ACTION_MOVE:
                midPointX = me.getX();
                midPointY = me.getY();
                if (mSelectedKeyIndex != 0) {
                    // Sliding onto another key: release the old touch and press again at the new point
                    if (mPreIndex != -1 && mPreIndex != mCurrentTouchKeyIndex) {
                        // On the first move after a down, mPreIndex is -1, so the key is only
                        // recorded and no replay happens.
                        mPreIndex = mCurrentTouchKeyIndex;
                        if(mCurrentTouchKeyIndex!=-1 && mCurrentTouchKeyIndex!=0 ) {
                        // temp_me_popup is the same object as temp_me, so the setAction and
                        // setLocation calls that follow change that one stored event in turn.
                        temp_me_popup = temp_me;
                        temp_me_popup.setAction(MotionEvent.ACTION_UP);
                        PopupMoAKeyboardView.super.onTouchEvent(temp_me_popup);
                        temp_me.setLocation(midPointX, midPointY);
                        temp_me.setAction(MotionEvent.ACTION_DOWN);
                        return super.onTouchEvent(temp_me);
                        }else return true;
                    } else {
                        mPreIndex = mCurrentTouchKeyIndex;
                    }
                }
                break;

            default:
                break;
        }

        return super.onTouchEvent(me);
    }

    /**
     * In Korean mode, when MoADragCheck.mChangeButtonImageForFoucsOut is not 1, 2 or 3 and
     * KeyDefine marks the key as a long key, the mapped code is sent through the listener. The
     * method then returns true, so the base long-press handling is skipped. Every other case goes
     * to super.
     */
    @Override
    protected boolean onLongPress(Keyboard.Key popupKey) {
        if (moakey.isKoreanMode()) {
            if ((MoADragCheck.mChangeButtonImageForFoucsOut != 1)
                    && (MoADragCheck.mChangeButtonImageForFoucsOut != 2)
                    && (MoADragCheck.mChangeButtonImageForFoucsOut != 3)) {
                if (mKeyDefine.IsKorLongkeyButton(popupKey.codes[0])) {
                    // mKorLongKeyPressSet is true only for the duration of the onKey call below,
                    // so the listener can tell a long-key code from a normal press.
                    MoAKey.mKorLongKeyPressSet = true;
                    MoADragCheck.mChangeButtonImageForLongPress = true;
                    DrawButtonImageForFocusOut();
                    int charcode = mKeyDefine.changeLongkeyValueForKor(popupKey.codes[0]);
                    getOnKeyboardActionListener().onKey(charcode, null);
                    MoAKey.mKorLongKeyPressSet = false;
                    return true;
                } else {
                    return super.onLongPress(popupKey);
                }
            } else
                return super.onLongPress(popupKey);
        } else {
            return super.onLongPress(popupKey);
        }
    }

    /**
     * Acts only while the window is showing; mPopupKeyboard is shown only by onMoakeyPopup, which
     * assigns mMiniKeyboard before showing it.
     */
    @Override
    public void dismissPopupKeyboard() {
        if (mPopupKeyboard.isShowing()) {
            mPopupKeyboard.dismiss();
            mMiniKeyboardOnScreen = false;
            mMiniKeyboard.setVisibility(View.GONE);
            invalidate();
            mNowPopupStatus = false;
        }
    }

    /**
     * Chooses the icon set by MoAKey.mThemeColor values 0 to 4; any other value falls to the skin
     * sets, the white-label one when getBGLabelToWhite is true. The key's pressed state selects
     * the pressed or normal icon.
     */
    private Drawable getKeyIcon(Keyboard.Key key) {
        if (MoAKey.mThemeColor == 0)
            return mMoAGetKeyIconImage.getKeyIcon(key.codes[0], key.pressed,
                    this);
        else if (MoAKey.mThemeColor == 1)
            return mMoAGetKeyIconImage_black.getKeyIcon(key.codes[0],
                    key.pressed, this);
        else if (MoAKey.mThemeColor == 2)
            return mMoAGetKeyIconImage_gray.getKeyIcon(key.codes[0],
                    key.pressed, this);
        else if (MoAKey.mThemeColor == 3)
            return mMoAGetKeyIconImage_pink.getKeyIcon(key.codes[0],
                    key.pressed, this);
        else if (MoAKey.mThemeColor == 4)
            return mMoAGetKeyIconImage_snowpink.getKeyIcon(key.codes[0],
                    key.pressed, this);
        else if (getBGLabelToWhite())
            return mMoAGetKeyIconImage_skin_w.getKeyIcon(key.codes[0],
                    key.pressed, this);
        else
            return mMoAGetKeyIconImage_skin.getKeyIcon(key.codes[0],
                    key.pressed, this);
    }

    // Reuses the cached popup keyboard: copies the selected key's codes, label and icon into it
    private void modifyPopupKey(Keyboard popupKeyBoard, Keyboard.Key selectedkey) {
        // Only the first key of the popup keyboard is rewritten. Codes are copied index by index
        // up to the popup key's codes length. Codes 1 to 5 become 6, 7, 8, 9 and 20.
        if (popupKeyBoard != null) {
            List<Keyboard.Key> temprowkeys = popupKeyBoard.getKeys();
            Keyboard.Key tempkey = temprowkeys.get(0);
            if (tempkey != null) {
                for (int i = 0; i < tempkey.codes.length; i++) {
                    tempkey.codes[i] = selectedkey.codes[i];
                    if (tempkey.codes[i] == 1)
                        tempkey.codes[i] = 6;
                    else if (tempkey.codes[i] == 2)
                        tempkey.codes[i] = 7;
                    else if (tempkey.codes[i] == 3)
                        tempkey.codes[i] = 8;
                    else if (tempkey.codes[i] == 4)
                        tempkey.codes[i] = 9;
                    else if (tempkey.codes[i] == 5)
                        tempkey.codes[i] = 20;
                }
                // Labels ㅃ, ㅉ, ㄸ, ㄲ and ㅆ are replaced by a single consonant plus a digit, for
                // example "ㅃ" becomes "ㅂ,1"; other labels are copied unchanged.
                tempkey.label = selectedkey.label;
                if (tempkey.label.equals("ㅃ"))
                    tempkey.label = "ㅂ,1";
                else if (tempkey.label.equals("ㅉ"))
                    tempkey.label = "ㅈ,2";
                else if (tempkey.label.equals("ㄸ"))
                    tempkey.label = "ㄷ,3";
                else if (tempkey.label.equals("ㄲ"))
                    tempkey.label = "ㄱ,4";
                else if (tempkey.label.equals("ㅆ"))
                    tempkey.label = "ㅅ,5";
                tempkey.icon = null;
                tempkey.icon = getKeyIcon(selectedkey);

            }
        }
    }

    /**
     * Dropping the container makes the next onMoakeyPopup inflate and build a new mini keyboard.
     */
    public void initializePopupBackground() {
        mMiniKeyboardContainer = null;
    }

    /**
     * Returns true once the popup is shown. It returns false when no key is selected or the
     * selected key has no popup layout (popupResId 0).
     */
    public boolean onMoakeyPopup(int primaryCode) {
        mNowPopupStatus = true;

        // Keys are re-read on every call so that mSelectedKeyIndex indexes the keyboard currently
        // set on the input view.
        mKeyboard = moakey.mInputView.getKeyboard();
        List<Keyboard.Key> temprowkeys = mKeyboard.getKeys();
        mKeys = temprowkeys.toArray(new Keyboard.Key[temprowkeys.size()]);

        final int popupKey = mSelectedKeyIndex;
        checkWhetherSidekey(popupKey);
        if (popupKey == -1)
            return false;

        final Keyboard.Key key = mKeys[popupKey];
        int rowId = mKeys[popupKey].popupResId;
        if (rowId != 0) {
                // A cached mini keyboard is reused only if it exists and was built under the same
                // one-hand setting; only its first key is refreshed from the pressed key.
                if (mMiniKeyboardContainer != null && mPrevSetOneHand == moakey.mOneHandKeyPad) {
                    modifyPopupKey(mMiniKeyboard.getKeyboard(), key);
                    mMiniKeyboardContainer.setVisibility(View.VISIBLE);
                    mMiniKeyboardContainer.invalidate();
                    mMiniKeyboard.invalidate();
                } else
                    mMiniKeyboardContainer = null;

                if (mMiniKeyboardContainer == null) {
                    LayoutInflater inflater = (LayoutInflater) getContext()
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    mMiniKeyboardContainer = inflater.inflate(
                            R.layout.input2, null);
                    mMiniKeyboard = (MoAKeyboardView)mMiniKeyboardContainer;
                    
                    // Forwards mini keyboard events to this view's listener. mIsPopup is true only
                    // while onKey runs, so isPopup() reports a popup key during that dispatch. A
                    // left swipe sends code 94, and the other swipes do nothing.
                    mMiniKeyboard.setOnKeyboardActionListener(new OnKeyboardActionListener() {
                        public void onKey(int primaryCode, int[] keyCodes) {
                            mIsPopup = true;
                            getOnKeyboardActionListener().onKey(primaryCode, keyCodes);
                            mIsPopup = false;
                        }

                        public void onText(CharSequence text) {
                            getOnKeyboardActionListener().onText(text);
                        }

                        public void swipeLeft() {
                            getOnKeyboardActionListener().onKey(94, null);
                        }

                        public void swipeRight() {
                        }

                        public void swipeDown() {
                        }

                        public void swipeUp() {
                        }

                        public void onPress(int primaryCode) {
                            getOnKeyboardActionListener().onPress(primaryCode);
                        }

                        public void onRelease(int primaryCode) {
                            getOnKeyboardActionListener().onRelease(primaryCode);
                        }
                    });

                    // Builds popup rows and keys with the same scaling as the main keyboard, using
                    // MoAKeyboard's row and key types.
                    class PopKeyboard extends Keyboard {
                        public PopKeyboard(Context context, int xmlLayoutResId) {
                            super(context, xmlLayoutResId);
                        }

                        public PopKeyboard(Context context, int xmlLayoutResId, int modeId) {
                            super(context, xmlLayoutResId, modeId);
                        }

                        public PopKeyboard(Context context, int layoutTemplateResId, CharSequence characters,
                                int columns, int horizontalPadding) {

                            super(context, layoutTemplateResId, characters, columns, horizontalPadding);
                        }

                        @Override
                        protected Row createRowFromXml(Resources res, XmlResourceParser parser) {
                            MoAKey moa = MoAKey.getInstance();
                            Row r = new MoAKeyboard.LatinRow(res, this, parser);
                            // A height ratio below 1 takes precedence over the one-hand shrink,
                            // and then the device factor multiplies again. For example, with
                            // height 100, ratio 1.0, one-hand on and the 1440X2960 category: 100
                            // becomes 90, and 90 × 0.88 = 79.2 is truncated to 79 by the int
                            // compound assignment.
                            if (moa.mKeyHeightRatio < 1.0f)
                                r.defaultHeight = (int)(r.defaultHeight * moa.mKeyHeightRatio);
                            else if (moakey.mOneHandKeyPad > 0)
                                r.defaultHeight *= 0.9f;
                            if (MoAKey.mCurrentDeviceCategory == MoAKey.DEVICE_CATEGORY.GALAXY_800X1280
                                    && MoAConfig.CURRNET_DIVICE == MoAConfig.PHONE) {
                                r.defaultHeight *= 0.92f;
                            } else if (MoAKey.mCurrentDeviceCategory == MoAKey.DEVICE_CATEGORY.GALAXY_720X1280)
                                r.defaultHeight *= 0.9f;
                            else if (MoAKey.mCurrentDeviceCategory == MoAKey.DEVICE_CATEGORY.GALAXY_1080X1920)
                                r.defaultHeight *= 0.9f;
                            else if (MoAKey.mCurrentDeviceCategory == MoAKey.DEVICE_CATEGORY.GALAXY_1080X2069)
                                r.defaultHeight *= 0.9f;
                            else if (MoAKey.mCurrentDeviceCategory == MoAKey.DEVICE_CATEGORY.GALAXY_1600X2560)
                                r.defaultHeight *= 0.9f;
                            else if (MoAKey.mCurrentDeviceCategory == MoAKey.DEVICE_CATEGORY.GALAXY_1440X2560)
                                r.defaultHeight *= 0.9f;
                            else if (MoAKey.mCurrentDeviceCategory == MoAKey.DEVICE_CATEGORY.GALAXY_1440X2960)
                                r.defaultHeight *= 0.88f;
                            else if (MoAKey.mCurrentDeviceCategory == MoAKey.DEVICE_CATEGORY.GALAXY_1536X1922)
                                r.defaultHeight *= 0.9f;
                            return r;

                        }

                        @Override
                        protected Key createKeyFromXml(Resources res, Row parent, int x,
                                int y, XmlResourceParser parser) {
                            MoAKey.getInstance();
                            MoAKeyboard.LatinKey k = new MoAKeyboard.LatinKey(res, parent, x, y, parser);

                            // In one-hand mode keys are narrowed to 80% in portrait and 75%
                            // otherwise; a key 100 wide becomes 80 or 75.
                            if (moakey.mOneHandKeyPad > 0) {
                                if (moakey.mDisplayMode == MoAConfig.SCREEN_PORTRAIT)
                                    k.width = (int)(k.width * 0.80f);
                                else
                                    k.width = (int)(k.width * 0.75f);
                            }
                            return k;
                        }

                    }

                    Keyboard keyboard;
                    // With popupCharacters, Keyboard's template constructor lays the characters
                    // out in 2 columns with this view's horizontal padding; without them, the
                    // layout comes from popupResId.
                    if (key.popupCharacters != null) {
                        keyboard = new PopKeyboard(getContext(), rowId, key.popupCharacters,
                                2, getPaddingLeft() + getPaddingRight());
                    } else {
                        keyboard = new PopKeyboard(getContext(), rowId);
                    }

                    mMiniKeyboard.setKeyboard(keyboard);
                    mMiniKeyboard.setPopupParent(mPopupParent);
                    // Measured with AT_MOST bounds so the popup can never be laid out larger than
                    // this view.
                    mMiniKeyboardContainer.measure(
                            MeasureSpec.makeMeasureSpec(getWidth(),
                                    MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(
                                    getHeight(), MeasureSpec.AT_MOST));
                    mMiniKeyboardCache.put(key, mMiniKeyboardContainer);
                    mPrevSetOneHand = moakey.mOneHandKeyPad;
                }

            // The input view's position in its window is read afresh on each call, and
            // getPopupKeyboardPosY depends on it being set here first.
            mWindowOffset = null;
            mWindowOffset = new int[2];
            moakey.mInputView.getLocationInWindow(mWindowOffset);
            mPopupX = key.x;
            // The clamp to 0 applies only to setPopupOffset; showAtLocation below uses the
            // unclamped x.
            final int x = mPopupX + mMiniKeyboardContainer.getPaddingRight()
                    + mWindowOffset[0];
            final int y = getPopupKeyboardPosY(key, true, false);
            mMiniKeyboard.setPopupOffset(x < 0 ? 0 : x, y);
            mMiniKeyboard.setShifted(isShifted());

            mPopupKeyboard.setContentView(mMiniKeyboardContainer);
            final int popupParamX;
            final int popupParamY;

            // checkWhetherSidekey always sets LeftKey_or_RightKey to 0, which selects the normal
            // popup sizes. popupParamY holds a landscape width and is used as the horizontal size
            // in landscape.
            if (LeftKey_or_RightKey == 1
                    || LeftKey_or_RightKey == 2) {
                popupParamX = MoAKey.mMoAPOPUPsizePortrait_X_Side;
                popupParamY = MoAKey.mMoAPOPUPsizeLandscape_X_Side;
            } else {
                popupParamX = MoAKey.mMoAPOPUPsizePortrait_X;
                popupParamY = MoAKey.mMoAPOPUPsizeLandscape_X;
            }

            mPopupKeyboard.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
            mPopupKeyboard.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
            // Each branch centres the popup on the key: with x 300, popup width 150 and key width
            // 100, the left edge is 300 − 25 = 275, and y is shifted the same way by half the
            // height difference. Hangul shift state 1 also adds mSSangkeyHeight for the
            // orientation.
            if (MoAKey.mHangulShiftState == 1) {
                if (moakey.mDisplayMode == MoAConfig.SCREEN_PORTRAIT) {

                    mPopupKeyboard.showAtLocation(moakey.mInputView, Gravity.NO_GRAVITY, x
                            - (popupParamX - MoAKey.mMoAKeysizePortrait_X)
                            / 2, y
                            - (MoAKey.mMoAPOPUPsizePortrait_Y - MoAKey.mMoAKeysizePortrait_Y)
                            / 2 + MoAKey.mSSangkeyHeight_Port);

                } else {
                    boolean mNowFullscreenMode = moakey.mNowFullscreenMode;
                    mPopupKeyboard.showAtLocation(moakey.mInputView, Gravity.NO_GRAVITY, x
                            - (popupParamY - MoAKey.mMoAKeysizeLandscape_X)
                            / 2, y
                            - (MoAKey.mMoAPOPUPsizeLandscape_Y - MoAKey.mMoAKeysizeLandscape_Y)
                            / 2 + MoAKey.mSSangkeyHeight_Land);
                }
            } else {
                if (moakey.mDisplayMode == MoAConfig.SCREEN_PORTRAIT) {
                    mPopupKeyboard.showAtLocation(moakey.mInputView, Gravity.NO_GRAVITY, x
                            - (popupParamX - MoAKey.mMoAKeysizePortrait_X)
                            / 2, y
                            - (MoAKey.mMoAPOPUPsizePortrait_Y - MoAKey.mMoAKeysizePortrait_Y)
                            / 2);
                    if (LOG_OUTPUT)
                        Log.d("bolder", MoAKey.mMoAPOPUPsizePortrait_X + "--"
                                + MoAKey.mMoAKeysizePortrait_X + "--" + x);
                    if (LOG_OUTPUT)
                        Log.d("offset", "this = " + String.valueOf(this)
                                + "-- moakey.mInputView = " + moakey.mInputView);
                } else {
                    boolean mNowFullscreenMode = moakey.mNowFullscreenMode;
                    mPopupKeyboard.showAtLocation(moakey.mInputView, Gravity.NO_GRAVITY, x
                            - (popupParamY - MoAKey.mMoAKeysizeLandscape_X)
                            / 2, y
                            - (MoAKey.mMoAPOPUPsizeLandscape_Y - MoAKey.mMoAKeysizeLandscape_Y)
                            / 2);
                }
            }

            // DismissPopup reads this flag, so a popup that is already gone is not dismissed
            // again.
            mMiniKeyboardOnScreen = true;
            return true;
        }
        return false;
    }

    /**
     * In fullscreen mode the y offset comes from moakey.mMoAWindowOffset[1] if nonzero, then from
     * this view's mWindowOffset[1], then from getYGapMoaWindowForLand. Otherwise mWindowOffset[1]
     * is added to key.y; a zero offset gives key.y itself.
     */
    private int getPopupKeyboardPosY(Keyboard.Key key,
            boolean isOnlySpecialKeyTreat, boolean isFullScreen) {

        if (moakey.mNowFullscreenMode) {
            if (moakey.mMoAWindowOffset[1] != 0) {
                return key.y + moakey.mMoAWindowOffset[1];
            } else if (mWindowOffset[1] != 0) {
                return key.y + mWindowOffset[1];
            } else {
                return key.y + moakey.getYGapMoaWindowForLand();
            }
        }

        if (mWindowOffset[1] != 0)
            return key.y + mWindowOffset[1];
        else
            return key.y;

    }

    public boolean isPopup() {
        return mIsPopup;
    }

    private boolean mIsPopup;

    /**
     * Runs on the input view's message queue and dismisses only while the mini keyboard is marked
     * on screen.
     */
    class DismissPopup implements Runnable {
        public void run() {
            if (mMiniKeyboardOnScreen) {
                dismissPopupKeyboard();
            }
        }
    }

    DismissPopup dismissPopup = new DismissPopup();

    /**
     * Removing the pending callback first means each call restarts the 15-second timer instead of
     * queueing another dismissal.
     */
    public void delayDismissPopup() {
        moakey.mInputView.removeCallbacks(dismissPopup);
        moakey.mInputView.postDelayed(dismissPopup, 15000L);
    }

    /**
     * The key array is rebuilt from the input view's keyboard on the next onMoakeyPopup.
     */
    @Override
    public void freeVariables() {
        super.freeVariables();
        mKeys = null;
    }

    /**
     * Static, so one stored down event is shared by all instances of this view.
     */
    static MotionEvent temp_me = null;
    static MotionEvent temp_me_popup = null;
    
    /**
     * Sets LeftKey_or_RightKey to 0 in both orientations, which makes onMoakeyPopup use the
     * non-side popup sizes.
     */
    void checkWhetherSidekey(int pressedKeyIndex) {
        if (moakey.mDisplayMode == MoAConfig.SCREEN_PORTRAIT) {
            LeftKey_or_RightKey = 0;
        } else {
            LeftKey_or_RightKey = 0;
        }
    }
}

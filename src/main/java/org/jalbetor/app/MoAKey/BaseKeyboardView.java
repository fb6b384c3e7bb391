/*
 * Adds touch and long-press handling to the keyboard view of the input method. Every touch first
 * passes a filter that swallows events while a popup keyboard is on screen. Otherwise the down
 * event is copied into a shared static, so that in the Korean multi-key mode, sliding from one CJI
 * key onto another can be replayed to the parent as an up and then a fresh down at the new point.
 * Long presses are routed by key code and input mode to fixed replacement codes, a symbol taken
 * from the key label, launcher actions or speed-dial handling, or else to the parent. State is
 * shared with the MoAKey singleton and the drag checker, which resetGestureVariable clears.
 */
package org.jalbetor.app.MoAKey;

import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import org.jalbetor.app.MoALauncher.MoALauncherSettingData;

public class BaseKeyboardView extends MoAKeyboardView
{
	/**
	 * Static flag that gates the debug log line in onLongPress; it defaults to false.
	 */
	public static boolean LOG_OUTPUT;
	public MoAKey moakey;
	public KeyDefine mKeyDefine;
	public MoAPrivateImeOptions mMoAPrivateImeOptions;
	/**
	 * Coordinates of the latest move, used as the location of the replayed down event when sliding
	 * between CJI keys.
	 */
	public float midPointX = 0;
	public float midPointY = 0;
	public static boolean mOutOfButton = false;
	/**
	 * Key index seen on the previous move, shared across instances. Each down and pointer-down
	 * resets it to -1, so the first move after a press only records the key and never triggers a
	 * replay.
	 */
	public static int mPreIndex = -1;
	
	/**
	 * Copy of the latest down or pointer-down, made by obtain and recycled before it is replaced
	 * and on every up. temp_me_up only ever points at this same object.
	 */
	static MotionEvent temp_me;
	static MotionEvent temp_me_up;
	/**
	 * Set when a down lands while the popup keyboard is shown, so that only a full down-then-up
	 * sequence dismisses the popup.
	 */
	private boolean mDownEventDuringMiniKeyboard = false;

	/**
	 * Turns on key preview, binds the shared MoAKey and option singletons, and creates a fresh
	 * KeyDefine.
	 */
	public BaseKeyboardView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setPreviewEnabled(true);
		
		moakey = MoAKey.getInstance();
		mKeyDefine = new KeyDefine();
		mMoAPrivateImeOptions = MoAPrivateImeOptions.getInstance();
	}
	
	/**
	 * Only forwards to the parent, so moakey, mKeyDefine and mMoAPrivateImeOptions stay null when
	 * this constructor is used.
	 */
	public BaseKeyboardView(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent me)
	{
		// While a popup keyboard is on screen the event is consumed here and never reaches the
		// parent.
		if (onTouchEventDuringMiniKeyboard(me) == true)
			return true;

		boolean result = false;
		// Masking strips the pointer index, so pointer-down and pointer-up match for any finger.
		switch (me.getAction() & MotionEvent.ACTION_MASK)
		{
			case MotionEvent.ACTION_DOWN:
				mThisEventFromPanel = true;
				if (temp_me != null) temp_me.recycle();
				// obtain makes a separate copy, because the framework may reuse the incoming event
				// after this call returns.
				temp_me = MotionEvent.obtain(me);
				mPreIndex = -1;
				break;

			case MotionEvent.ACTION_POINTER_DOWN:
				mThisEventFromPanel = true;
				if (temp_me != null) temp_me.recycle();
				temp_me = MotionEvent.obtain(me);
				mPreIndex = -1;
				break;

			case MotionEvent.ACTION_POINTER_UP:
				if (temp_me != null) temp_me.recycle();
				temp_me = null;
				temp_me_up = null;
				break;

			case MotionEvent.ACTION_UP:
				if (temp_me != null) temp_me.recycle();
				temp_me = null;
				temp_me_up = null;
				break;

			case MotionEvent.ACTION_MOVE:
				midPointX = me.getX();
				midPointY = me.getY();
				// A slide counts as a new press only in the Korean multi-key mode, and only while
				// the selected key is a CJI key.
				if (moakey.hasMULTIMOAKEYKoreanMode() && checkWhetherThisKeyIsCJI(mSelectedKeyIndex) == true)
				{
					// Sliding onto another CJI key: release the stored touch and press again at the new point
					if (mPreIndex != -1 && mPreIndex != mCurrentTouchKeyIndex
						&& (checkWhetherThisKeyIsCJI(mPreIndex) == true || checkWhetherThisKeySurroundWithCJI(mPreIndex) == true))
					{
						// Example: the previous move was on key 3 (a CJI key) and this one is on
						// key 7. mPreIndex becomes 7, and if key 7 is also a CJI key, the stored
						// down is sent as an up, then moved to the current point and sent as a
						// down, so the parent sees two separate presses.
						mPreIndex = mCurrentTouchKeyIndex;
						if (mCurrentTouchKeyIndex != -1 && checkWhetherThisKeyIsCJI(mCurrentTouchKeyIndex) == true)
						{
							if (temp_me != null)
							{
								// The one stored event object is reused for both synthetic events;
								// its action is changed in place before each dispatch.
								temp_me_up = temp_me;
								temp_me_up.setAction(MotionEvent.ACTION_UP);
								super.onTouchEvent(temp_me_up);
								
								temp_me.setLocation(midPointX, midPointY);
								temp_me.setAction(MotionEvent.ACTION_DOWN);
								return super.onTouchEvent(temp_me);
							}
							else 
								return true;
						}
						// A move from a CJI key onto a key that is not CJI is consumed without
						// being forwarded.
						return true;
					}
					mPreIndex = mCurrentTouchKeyIndex;
				}

				break;
			default:

				break;
		}

		// Every other path hands the original event to the parent unchanged.
		result = super.onTouchEvent(me);

		return result;
	}
	
	/**
	 * Consumes the event only when a mini keyboard exists or the candidate popup is open, and in
	 * either case the mini keyboard is on screen.
	 */
	private boolean onTouchEventDuringMiniKeyboard(MotionEvent me)
	{
		if (mMiniKeyboard != null || moakey.mCandidateView.opendPopup())
		{
			if (mMiniKeyboardOnScreen == true)
			{
				// Uses the unmasked action, so pointer events fall to the default branch and are
				// consumed as well.
				switch (me.getAction())
				{
				case MotionEvent.ACTION_DOWN:
					mDownEventDuringMiniKeyboard = true;
					return true;

				case MotionEvent.ACTION_UP:
					// Dismiss this popup keyboard
					if (mDownEventDuringMiniKeyboard == true)
					{
						dismissPopupKeyboard();
					}
					// Cleared on every up, so the next dismissal again needs its own down.
					mDownEventDuringMiniKeyboard = false;
					return true;

				default:
					return true;

				}
			}
		}

		return false;
	}
	
	/**
	 * Returns the view to a no-gesture state by clearing the drag checker's image flags and
	 * gesture, the MoAKey drag flags and the out-of-button flag.
	 */
	void resetGestureVariable()
	{
		BaseKeyboardView.mMoADragCheck.mChangeButtonImageForFoucsOut = 0;
		BaseKeyboardView.mMoADragCheck.mChangeButtonImageForLongPress = false;
		
		mMoADragCheck.resetGesture();
		moakey.mIsDrag = false;
		moakey.mIsDragForSpace = false;
		
		BaseKeyboardView.mOutOfButton = false;
	}
	
	/**
	 * Decides what a held key produces. Returning true means the press is handled here and the
	 * parent's onLongPress is not called. Matching uses only codes[0], the key's first code.
	 */
	@Override
	protected boolean onLongPress(Keyboard.Key popupKey)
	{
		// Special keys send their matching long-press key code
		if (popupKey.codes[0] == -191)
		{
			getOnKeyboardActionListener().onKey(-235, null);
			return true;
		}
		if (popupKey.codes[0] == -192)
		{
			getOnKeyboardActionListener().onKey(-236, null);
			return true;
		}
		if (popupKey.codes[0] == -193)
		{
			getOnKeyboardActionListener().onKey(-237, null);
			return true;
		}
		if (popupKey.codes[0] == -194)
		{
			getOnKeyboardActionListener().onKey(-238, null);
			return true;
		}
		if (popupKey.codes[0] == -195)
		{
			getOnKeyboardActionListener().onKey(-239, null);
			return true;
		}
		if (popupKey.codes[0] == -196)
		{
			getOnKeyboardActionListener().onKey(-240, null);
			return true;
		}
		if (popupKey.codes[0] == -253)
		{
			getOnKeyboardActionListener().onKey(-261, null);
			return true;
		}
		if (popupKey.codes[0] == -221)
		{
			getOnKeyboardActionListener().onKey(-241, null);
			return true;
		}
		if (popupKey.codes[0] == -222)
		{
			getOnKeyboardActionListener().onKey(-242, null);
			return true;
		}
		if (popupKey.codes[0] == -223)
		{
			getOnKeyboardActionListener().onKey(-243, null);
			return true;
		}
		if (popupKey.codes[0] == -224)
		{
			getOnKeyboardActionListener().onKey(-244, null);
			return true;
		}
		if (popupKey.codes[0] == -254)
		{
			getOnKeyboardActionListener().onKey(-262, null);
			return true;
		}
		if (popupKey.codes[0] == -255)
		{
			getOnKeyboardActionListener().onKey(-263, null);
			return true;
		}
		if (popupKey.codes[0] == -225)
		{
			getOnKeyboardActionListener().onKey(-245, null);
			return true;
		}
		if (popupKey.codes[0] == -226)
		{
			getOnKeyboardActionListener().onKey(-246, null);
			return true;
		}
		if (popupKey.codes[0] == -227)
		{
			getOnKeyboardActionListener().onKey(-247, null);
			return true;
		}
		if (popupKey.codes[0] == -256)
		{
			getOnKeyboardActionListener().onKey(-264, null);
			return true;
		}
		if (popupKey.codes[0] == -228)
		{
			getOnKeyboardActionListener().onKey(-248, null);
			return true;
		}
		if (popupKey.codes[0] == -229)
		{
			getOnKeyboardActionListener().onKey(-249, null);
			return true;
		}
		if (popupKey.codes[0] == -257)
		{
			getOnKeyboardActionListener().onKey(-265, null);
			return true;
		}
		if (popupKey.codes[0] == -258)
		{
			getOnKeyboardActionListener().onKey(-266, null);
			return true;
		}
		if (popupKey.codes[0] == -230)
		{
			getOnKeyboardActionListener().onKey(-250, null);
			return true;
		}
		if (popupKey.codes[0] == -231)
		{
			getOnKeyboardActionListener().onKey(-251, null);
			return true;
		}
		if (popupKey.codes[0] == -259)
		{
			getOnKeyboardActionListener().onKey(-267, null);
			return true;
		}
		if (popupKey.codes[0] == -260)
		{
			getOnKeyboardActionListener().onKey(-268, null);
			return true;
		}
		if (popupKey.codes[0] == -100)
		{
			getOnKeyboardActionListener().onKey(-110, null);
			return true;
		}

		// multi smart button
		if (popupKey.codes[0] == -197)
		{
			// With the smart button shown the replacement is always -220. Otherwise it depends on
			// the Korean input style, and any other style sends nothing but still reports the
			// press as handled.
			if(moakey != null && moakey.mShowSmartButton)
			{
				getOnKeyboardActionListener().onKey(-220, null);
			}
			else
			{
				switch (moakey.mMoAKoreanKeyboardFactory.getKoreanInputStyle())
				{
				case MOAKEY :
					getOnKeyboardActionListener().onKey(-261, null);
					break;
				case SKY :
					getOnKeyboardActionListener().onKey(-267, null);
					break;
				case NARAGUL :
					getOnKeyboardActionListener().onKey(-265, null);
					break;
				case MOAKEY_MULTI :
					getOnKeyboardActionListener().onKey(-220, null);
					break;
				default:
					break;
				}
			}
			return true;
		}
		if (popupKey.codes[0] == 10)
		{
			getOnKeyboardActionListener().onKey(-232, null);
			return true;
		}

		moakey.mInputView.getKeyboard();

		// In Korean mode, keys that are not control keys are handled here only when the focus-out
		// image state is not 1, 2 or 3. Once this block is entered, every branch returns, so these
		// keys never reach the mode checks below.
		if (moakey.isKoreanMode() && !IsContolKey(popupKey) && mMoADragCheck.mChangeButtonImageForFoucsOut != 1
			&& mMoADragCheck.mChangeButtonImageForFoucsOut != 2 & mMoADragCheck.mChangeButtonImageForFoucsOut != 3)
		{
			// On a phone with a Korean qwerty layout, the first character of the second part of
			// the split label is sent, if the options allow it. The press reports as handled even
			// when no symbol is sent.
			if (mKeyDefine.IsKorLongkeyButton(popupKey.codes[0]) && moakey.hasQwertyKoreanMode() && MoAConfig.CURRNET_DIVICE == MoAConfig.PHONE)
			{
				moakey.mKorLongKeyPressSet = true;
				mMoADragCheck.mChangeButtonImageForLongPress = true;
				DrawButtonImageForFocusOut();
				
				String inputData = null;
				if(popupKey.label == null)
				{
					inputData = null;
				}
				else
				{
					inputData = popupKey.label.toString();
				}
				final String[] symbols = MoAGlobalUtil.split(inputData);

				if (symbols != null)
				{
					final char symbol = symbols[1].charAt(0);
					if (mMoAPrivateImeOptions.isThisKeyEnable(symbol))
					{
						getOnKeyboardActionListener().onKey(symbol, null);
					}
				}
				return true;
			}

			// hang key
			else if (mKeyDefine.IsKorLongkeyButton(popupKey.codes[0])
				&& (MoAConfig.CURRNET_DIVICE != MoAConfig.TABLET || !moakey.hasQwertyKoreanMode()))
			{
				moakey.mKorLongKeyPressSet = true;
				mMoADragCheck.mChangeButtonImageForLongPress = true;
				DrawButtonImageForFocusOut();
				int keyCode = mKeyDefine.changeLongkeyValueForKor(popupKey.codes[0]);
				if (mMoAPrivateImeOptions.isThisKeyEnable(keyCode))
				{
					getOnKeyboardActionListener().onKey(keyCode, null);
				}
				moakey.mKorLongKeyPressSet = false;
				return true;
			}
			else if (MoAConfig.CURRNET_DIVICE == MoAConfig.TABLET && (mKeyDefine.IsFirstRowOnQwerty(popupKey))
				&& !moakey.hasNumberModeinKoreanLandscapeMode())
			{
				mMoADragCheck.mChangeButtonImageForLongPress = true;
				DrawButtonImageForFocusOut();

				String inputData = null;
				if(popupKey.label == null)
				{
					inputData = null;
				}
				else
				{
					inputData = popupKey.label.toString();
				}
				final String[] symbols = MoAGlobalUtil.split(inputData);

				if (symbols != null)
				{
					final char symbol = symbols[1].charAt(0);
					if (mMoAPrivateImeOptions.isThisKeyEnable(symbol))
					{
						getOnKeyboardActionListener().onKey(symbol, null);
					}
				}
				return true;
			}
			else
			{
				if(LOG_OUTPUT) Log.d("longbubble","[latin] onLongPress");
				return super.onLongPress(popupKey);
			}
		}
		
		// URL shortcut keys come first. Next come commercial sentence keys, when user sentences
		// are on. Then first-row qwerty keys send the label's second symbol. Any other key falls
		// through to the parent.
		if (moakey.isAlphabetMode())
		{
			if (moakey.onUrlShortcutKey(popupKey.codes[0]))
			{
				return true;
			}
			if (moakey.isEnableUserSentenceMode() && (mKeyDefine.isQwertyCommercialSentenceKey(popupKey.codes[0])))
			{
				getOnKeyboardActionListener().onKey(mKeyDefine.changeCommercialKeyCode(popupKey.codes[0]), null);
				return true;
			}
			else if (mKeyDefine.IsFirstRowOnQwerty(popupKey))
			{
				mMoADragCheck.mChangeButtonImageForLongPress = true;
				DrawButtonImageForFocusOut();

				String inputData = null;
				if(popupKey.label == null)
				{
					inputData = null;
				}
				else
				{
					inputData = popupKey.label.toString();
				}
				final String[] symbols = MoAGlobalUtil.split(inputData);

				if (symbols != null)
				{
					final char symbol = symbols[1].charAt(0);
					if (mMoAPrivateImeOptions.isThisKeyEnable(symbol))
					{
						getOnKeyboardActionListener().onKey(symbol, null);
					}
				}
				return true;
			}
		}
		else if (moakey.isSymbolMode())
		{
			// Only keys that IsLongKeyButtonOnSymbol accepts send the second label symbol; the
			// rest go to the parent.
			if (mKeyDefine.IsLongKeyButtonOnSymbol(popupKey.codes[0]))
			{
				mMoADragCheck.mChangeButtonImageForLongPress = true;
				DrawButtonImageForFocusOut();

				String inputData = null;
				if(popupKey.label == null)
				{
					inputData = null;
				}
				else
				{
					inputData = popupKey.label.toString();
				}
				final String[] symbols = MoAGlobalUtil.split(inputData);

				if (symbols != null)
				{
					final char symbol = symbols[1].charAt(0);
					if (mMoAPrivateImeOptions.isThisKeyEnable(symbol))
					{
						getOnKeyboardActionListener().onKey(symbol, null);
					}
				}
				return true;
			}
		}
		else if (moakey.isNumberMode())
		{
			// A digit tries sendShortKeyToMMSReceipent with mKorLongKeyPressSet raised. The flag
			// is lowered on both outcomes, and on false the parent handles the press.
			if (Character.isDigit(popupKey.codes[0]))
			{
				moakey.mKorLongKeyPressSet = true;
				if (sendShortKeyToMMSReceipent(popupKey.codes[0]) == true)
				{
					moakey.mKorLongKeyPressSet = false;
					return true;
				}
				else
				{
					moakey.mKorLongKeyPressSet = false;
				}
			}
		}
		else
		{
			// On a phone, Korean consonant, Korean qwerty and English keys launch the app named by
			// the key label. Other keys, or other devices, go to the parent.
			if (moakey.isKorLauncherMode() || moakey.isEngMoALauncherMode())
			{
				if (mMoADragCheck.mChangeButtonImageForFoucsOut != 1 && mMoADragCheck.mChangeButtonImageForFoucsOut != 2
					&& mMoADragCheck.mChangeButtonImageForFoucsOut != 3)
				{
					if (!(mKeyDefine.IsKorJaumButton(popupKey.codes[0]) || mKeyDefine.isKoreanQwertyButton(popupKey.codes[0]) || mKeyDefine.IsEnglishKeyCode(popupKey.codes[0]))
						|| MoAConfig.CURRNET_DIVICE != MoAConfig.PHONE)
					{
						return super.onLongPress(popupKey);
					}
					moakey.mKorLongKeyPressSet = true;
					mMoADragCheck.mChangeButtonImageForLongPress = true;
					DrawButtonImageForFocusOut();
					
					String appName = null;
					if(popupKey.label == null)
					{
						appName = null;
					}
					else
					{
						appName = popupKey.label.toString();
					}
					MoALauncherSettingData.getInstance().startLauncherAppWithKeyPress(appName, 0, null);
					return true;
				}
			}
			// Also reached when the launcher block above is skipped because the focus-out state is
			// 1, 2 or 3. A digit key tries a speed-dial contact and falls back to the parent when
			// the check returns false.
			if (moakey.isNumLauncherMode())
			{
				if (mMoADragCheck.mChangeButtonImageForFoucsOut != 1 && mMoADragCheck.mChangeButtonImageForFoucsOut != 2
					&& mMoADragCheck.mChangeButtonImageForFoucsOut != 3 && Character.isDigit(popupKey.codes[0]))
				{
					moakey.mKorLongKeyPressSet = true;
					if (hasSpeedDialContact(popupKey) == true)
					{
						moakey.mKorLongKeyPressSet = false;
						return true;
					}
					else
					{
						moakey.mKorLongKeyPressSet = false;
					}
				}
			}
		}
		return super.onLongPress(popupKey);
	}
	
	@Override
	public void freeVariables()
	{	
		super.freeVariables();
	}
	
	/**
	 * Counts as control keys the two fixed negative codes, 66, delete, 32, and the codes 1 through
	 * 5. These keys skip the Korean long-press branches.
	 */
	public boolean IsContolKey(Keyboard.Key popupKey)
	{
		return popupKey.codes[0] == -101 || popupKey.codes[0] == -102
			|| popupKey.codes[0] == 66 || popupKey.codes[0] == Keyboard.KEYCODE_DELETE
			|| popupKey.codes[0] == 32 || (popupKey.codes[0] > 0 && popupKey.codes[0] < 6);
	}
}

/*
 * Keeps a single shared set of key background drawables under the _black suffix. It works field
 * for field like MoAStyleableSet: getInstance hands out one lazily built object, and the two
 * setters copy drawables for the attribute indices present in a TypedArray. freeVariable then
 * clears those fields. For most keys, each index here is one above the default-style index, for
 * example 46 against 45 for the plain key background.
 */
package org.jalbetor.app.MoAKey.GUI;

import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.Log;

import org.jalbetor.app.MoAKey.MoAKey;

public class MoAStyleableSet_black {

	/**
	 * Refreshed from MoAKey.getInstance() each time getInstance runs.
	 */
	private static MoAKey mService;
	
	/**
	 * Single shared instance, created on the first getInstance call and returned unchanged
	 * afterwards.
	 */
	private static MoAStyleableSet_black instance = null;;
	/**
	 * When set to true, both setters log how many attributes the array carries under the tag
	 * "problem"; it is false by default.
	 */
	public static boolean LOG_OUTPUT = false;

	/**
	 * Only 17 of the 22 fields are named. The popup-off space background, the In, Ji and Chen
	 * backgrounds and the diagonal drag back are still null through Java's defaults.
	 */
	protected MoAStyleableSet_black() {
		this.mKeyBackground_black = null;
		this.mSpaceKeyBackground_black = null;
		this.mSpaceFocusBackground_black = null;
		this.mFocusOutKeyBackground_black = null;
		this.mReFocusOutKeyBackground_black= null;
		this.mLongKeyBackground_black= null;
		this.mShiftKeyBackground_black= null;
		this.mFunctionKeyBackground_black= null;
		this.mEmptyKeyBackground_black= null;
		this.mMoAJaKeyBackground_black= null;
		this.mFocusOutMoAJaKeyBackground_black= null;
		this.mReFocusOutMoAJaKeyBackground_black= null;
		this.mLongMoAJaKeyBackground_black= null;
		this.mDiagonalMoAJaKeyBackground_black= null;
		this.mEngLongKey1Background_black= null;
		this.mEngCaps1Background_black= null;
		this.mSymbol1LongKey1Background_black= null;
	}

	/**
	 * The null check means only the first caller constructs the object; every later caller shares
	 * its fields.
	 */
	public static MoAStyleableSet_black getInstance() {
		mService = MoAKey.getInstance();
		if (instance == null)
			instance = new MoAStyleableSet_black();

		return instance;
	}
	

	public Drawable mKeyBackground_black;
	public Drawable mSpaceKeyBackground_black;
	public Drawable mSpaceKeyBackground_black_popupoff;
	public Drawable mSpaceFocusBackground_black;
	public Drawable mFocusOutKeyBackground_black;
	public Drawable mReFocusOutKeyBackground_black;
	public Drawable mLongKeyBackground_black;
	public Drawable mShiftKeyBackground_black;
	public Drawable mFunctionKeyBackground_black;
	public Drawable mEmptyKeyBackground_black;
	public Drawable mMoAInKeyBackground_black;
	public Drawable mMoAJiKeyBackground_black;
	public Drawable mMoAChenKeyBackground_black;
	public Drawable mMoAJaKeyBackground_black;
	public Drawable mFocusOutMoAJaKeyBackground_black;
	public Drawable mReFocusOutMoAJaKeyBackground_black;
	public Drawable mLongMoAJaKeyBackground_black;
	public Drawable mDiagonalMoAJaKeyBackground_black;
	public Drawable mEngLongKey1Background_black;
	public Drawable mEngCaps1Background_black;
	public Drawable mSymbol1LongKey1Background_black;
	
	public Drawable mtextinput_moa_button1_press_drag_back_Diagonal_black;


	// case values are indices into the keyboard's styleable attribute array
	public void setStyleAttributes_popup(TypedArray a) {
		// The loop runs once per attribute that has a value; if the array carries none, nothing is
		// assigned.
		int n = a.getIndexCount();
		if (LOG_OUTPUT) Log.d("problem", "n = " +n);
		for (int i = 0; i < n; i++) {
			int attr = a.getIndex(i);
			// Nine indices, each also handled by setStyleAttributes. Index 46 is among them, so a
			// popup pass also replaces mKeyBackground_black; unmatched indices are ignored.
			switch (attr) {
			case 75:
				mMoAJaKeyBackground_black = a.getDrawable(attr);
				break;
			case 80:
				mMoAJiKeyBackground_black = a.getDrawable(attr);
				break;
			case 65:
				mMoAChenKeyBackground_black = a.getDrawable(attr);
				break;
			case 70:
				mMoAInKeyBackground_black = a.getDrawable(attr);
				break;
			case 36:
				mFocusOutMoAJaKeyBackground_black = a.getDrawable(attr);
				break;
			case 91:
				mReFocusOutMoAJaKeyBackground_black = a.getDrawable(attr);
				break;
			case 60:
				mLongMoAJaKeyBackground_black = a.getDrawable(attr);
				break;
			case 21:
				mDiagonalMoAJaKeyBackground_black = a.getDrawable(attr);
				break;
			case 46:
				mKeyBackground_black = a.getDrawable(attr);
				break;
			}
		}
	}

	
	/**
	 * Example: an array with indices 46 and 108 gives n = 2. It fills mKeyBackground_black and
	 * mSpaceKeyBackground_black, and leaves the other 20 fields as they were.
	 */
	public void setStyleAttributes(TypedArray a) {
		int n = a.getIndexCount();
		if (LOG_OUTPUT) Log.d("problem", "n = " + n);
		for (int i = 0; i < n; i++) {
			int attr = a.getIndex(i);
			// These numbers must follow the attribute positions in the styleable array, or
			// drawables are silently stored in the wrong fields.
			switch (attr) {
			case 46:
				mKeyBackground_black = a.getDrawable(attr);
				break;
			case 31:
				mFocusOutKeyBackground_black= a.getDrawable(attr);
				break;
			case 86:
				mReFocusOutKeyBackground_black= a.getDrawable(attr);
				break;
			case 11:
				mSymbol1LongKey1Background_black= a.getDrawable(attr);
				break;
			case 6:
				mEngLongKey1Background_black= a.getDrawable(attr);
				break;
			case 1:
				mEngCaps1Background_black= a.getDrawable(attr);
				break;
			case 108:
				mSpaceKeyBackground_black = a.getDrawable(attr);
				break;
				// Unlike most entries, this index is not one above its default-style counterpart:
				// it is 109 here against 114 in MoAStyleableSet.
				case 109:
				mSpaceKeyBackground_black_popupoff = a.getDrawable(attr);
				break;
			case 103:
				mSpaceFocusBackground_black = a.getDrawable(attr);
				break;
			case 98:
				mShiftKeyBackground_black = a.getDrawable(attr);
				break;
			case 75:
				mMoAJaKeyBackground_black = a.getDrawable(attr);
				break;
			case 55:
				mLongKeyBackground_black = a.getDrawable(attr);
				break;
			case 41:
				mFunctionKeyBackground_black = a.getDrawable(attr);
				break;
			case 26:
				mEmptyKeyBackground_black = a.getDrawable(attr);
				break;
			case 60:
				mLongMoAJaKeyBackground_black = a.getDrawable(attr);
				break;
			case 80:
				mMoAJiKeyBackground_black = a.getDrawable(attr);
				break;
			case 65:
				mMoAChenKeyBackground_black = a.getDrawable(attr);
				break;
			case 70:
				mMoAInKeyBackground_black = a.getDrawable(attr);
				break;
			case 36:
				mFocusOutMoAJaKeyBackground_black = a.getDrawable(attr);
				break;
			case 91:
				mReFocusOutMoAJaKeyBackground_black = a.getDrawable(attr);
				break;
			case 21:
				mDiagonalMoAJaKeyBackground_black = a.getDrawable(attr);
				break;
			// Index 118, one above the default set's 117 for the same drag-back field.
			case 118:
				mtextinput_moa_button1_press_drag_back_Diagonal_black = a.getDrawable(attr);
				break;
			}
		}
	}

	/**
	 * Sets all 22 fields to null, so the shared instance stops referencing the drawables. Later
	 * reads get null until a setter loads them again.
	 */
	public void freeVariable(){
		mKeyBackground_black = null;
		mSpaceKeyBackground_black = null;
		mSpaceKeyBackground_black_popupoff = null;
		mSpaceFocusBackground_black = null;
		mFocusOutKeyBackground_black = null;
		mReFocusOutKeyBackground_black= null;
		mLongKeyBackground_black= null;
		mShiftKeyBackground_black= null;
		mFunctionKeyBackground_black= null;
		mEmptyKeyBackground_black= null;
		mMoAInKeyBackground_black= null;
		mMoAJiKeyBackground_black= null;
		mMoAChenKeyBackground_black= null;
		mMoAJaKeyBackground_black= null;
		mFocusOutMoAJaKeyBackground_black= null;
		mReFocusOutMoAJaKeyBackground_black= null;
		mLongMoAJaKeyBackground_black= null;
		mDiagonalMoAJaKeyBackground_black= null;
		mEngLongKey1Background_black= null;
		mEngCaps1Background_black= null;
		mSymbol1LongKey1Background_black= null;		
		mtextinput_moa_button1_press_drag_back_Diagonal_black = null;
	}

}

/*
 * Stores one shared set of key background drawables under the _gray suffix. Drawing code reads
 * them as public fields. The flow matches the default and black sets: getInstance gives out one
 * lazily created object, setStyleAttributes or setStyleAttributes_popup copy drawables for the
 * indices present in a TypedArray, and freeVariable releases them. For most keys the index here is
 * two above the default-style one, such as 47 against 45, so the three styles' entries for a key
 * sit side by side.
 */
package org.jalbetor.app.MoAKey.GUI;

import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.Log;

import org.jalbetor.app.MoAKey.MoAKey;

public class MoAStyleableSet_gray {

	/**
	 * Overwritten with MoAKey.getInstance() on every getInstance call.
	 */
	private static MoAKey mService;
	
	/**
	 * Created by the first getInstance call; from then on every caller receives this same object.
	 */
	private static MoAStyleableSet_gray instance = null;;
	/**
	 * Off by default; when true, each setter logs the attribute count under the tag "problem".
	 */
	public static boolean LOG_OUTPUT = false;

	/**
	 * Five fields are left out here, yet they are null already by Java's defaults: the popup-off
	 * space background, the In, Ji and Chen backgrounds and the diagonal drag back.
	 */
	protected MoAStyleableSet_gray() {
		this.mKeyBackground_gray = null;
		this.mSpaceKeyBackground_gray = null;
		this.mSpaceFocusBackground_gray = null;
		this.mFocusOutKeyBackground_gray = null;
		this.mReFocusOutKeyBackground_gray= null;
		this.mLongKeyBackground_gray= null;
		this.mShiftKeyBackground_gray= null;
		this.mFunctionKeyBackground_gray= null;
		this.mEmptyKeyBackground_gray= null;
		this.mMoAJaKeyBackground_gray= null;
		this.mFocusOutMoAJaKeyBackground_gray= null;
		this.mReFocusOutMoAJaKeyBackground_gray= null;
		this.mLongMoAJaKeyBackground_gray= null;
		this.mDiagonalMoAJaKeyBackground_gray= null;
		this.mEngLongKey1Background_gray= null;
		this.mEngCaps1Background_gray= null;
		this.mSymbol1LongKey1Background_gray= null;
	}

	/**
	 * Constructs the instance only while it is still null, so state loaded by earlier setter calls
	 * carries over to later callers.
	 */
	public static MoAStyleableSet_gray getInstance() {
		mService = MoAKey.getInstance();
		if (instance == null)
			instance = new MoAStyleableSet_gray();

		return instance;
	}
	

	public Drawable mKeyBackground_gray;
	public Drawable mSpaceKeyBackground_gray;
	public Drawable mSpaceKeyBackground_gray_popupoff;
	public Drawable mSpaceFocusBackground_gray;
	public Drawable mFocusOutKeyBackground_gray;
	public Drawable mReFocusOutKeyBackground_gray;
	public Drawable mLongKeyBackground_gray;
	public Drawable mShiftKeyBackground_gray;
	public Drawable mFunctionKeyBackground_gray;
	public Drawable mEmptyKeyBackground_gray;
	public Drawable mMoAInKeyBackground_gray;
	public Drawable mMoAJiKeyBackground_gray;
	public Drawable mMoAChenKeyBackground_gray;
	public Drawable mMoAJaKeyBackground_gray;
	public Drawable mFocusOutMoAJaKeyBackground_gray;
	public Drawable mReFocusOutMoAJaKeyBackground_gray;
	public Drawable mLongMoAJaKeyBackground_gray;
	public Drawable mDiagonalMoAJaKeyBackground_gray;
	public Drawable mEngLongKey1Background_gray;
	public Drawable mEngCaps1Background_gray;
	public Drawable mSymbol1LongKey1Background_gray;
	
	public Drawable mtextinput_moa_button1_press_drag_back_Diagonal_gray;


	// case values are indices into the keyboard's styleable attribute array
	public void setStyleAttributes_popup(TypedArray a) {
		// The count covers only attributes with a value in the array, so with none present the
		// loop body never runs.
		int n = a.getIndexCount();
		if (LOG_OUTPUT) Log.d("problem", "n = " +n);
		for (int i = 0; i < n; i++) {
			int attr = a.getIndex(i);
			// Nine indices, a subset of those in setStyleAttributes. Index 47 replaces
			// mKeyBackground_gray as well as the MoA backgrounds; other indices do nothing.
			switch (attr) {
			case 76:
				mMoAJaKeyBackground_gray = a.getDrawable(attr);
				break;
			case 81:
				mMoAJiKeyBackground_gray = a.getDrawable(attr);
				break;
			case 66:
				mMoAChenKeyBackground_gray = a.getDrawable(attr);
				break;
			case 71:
				mMoAInKeyBackground_gray = a.getDrawable(attr);
				break;
			case 37:
				mFocusOutMoAJaKeyBackground_gray = a.getDrawable(attr);
				break;
			case 92:
				mReFocusOutMoAJaKeyBackground_gray = a.getDrawable(attr);
				break;
			case 61:
				mLongMoAJaKeyBackground_gray = a.getDrawable(attr);
				break;
			case 22:
				mDiagonalMoAJaKeyBackground_gray = a.getDrawable(attr);
				break;
			case 47:
				mKeyBackground_gray = a.getDrawable(attr);
				break;
			}
		}
	}

	
	/**
	 * Example: an array with indices 47 and 110 yields n = 2. It sets mKeyBackground_gray and
	 * mSpaceKeyBackground_gray, and the remaining 20 fields keep their previous values.
	 */
	public void setStyleAttributes(TypedArray a) {
		int n = a.getIndexCount();
		if (LOG_OUTPUT) Log.d("problem", "n = " + n);
		for (int i = 0; i < n; i++) {
			int attr = a.getIndex(i);
			// Each case number has to agree with that attribute's position in the styleable array;
			// a reorder would store drawables in the wrong fields without an error.
			switch (attr) {
			case 47:
				mKeyBackground_gray = a.getDrawable(attr);
				break;
			case 32:
				mFocusOutKeyBackground_gray= a.getDrawable(attr);
				break;
			case 87:
				mReFocusOutKeyBackground_gray= a.getDrawable(attr);
				break;
			case 12:
				mSymbol1LongKey1Background_gray= a.getDrawable(attr);
				break;
			case 7:
				mEngLongKey1Background_gray= a.getDrawable(attr);
				break;
			case 2:
				mEngCaps1Background_gray= a.getDrawable(attr);
				break;
			case 110:
				mSpaceKeyBackground_gray = a.getDrawable(attr);
				break;
				// Index 111, which breaks the two-above pattern: the default set uses 114 for this
				// field.
				case 111:
				mSpaceKeyBackground_gray_popupoff = a.getDrawable(attr);
				break;
			case 104:
				mSpaceFocusBackground_gray = a.getDrawable(attr);
				break;
			case 99:
				mShiftKeyBackground_gray = a.getDrawable(attr);
				break;
			case 76:
				mMoAJaKeyBackground_gray = a.getDrawable(attr);
				break;
			case 56:
				mLongKeyBackground_gray = a.getDrawable(attr);
				break;
			case 42:
				mFunctionKeyBackground_gray = a.getDrawable(attr);
				break;
			case 27:
				mEmptyKeyBackground_gray = a.getDrawable(attr);
				break;
			case 61:
				mLongMoAJaKeyBackground_gray = a.getDrawable(attr);
				break;
			case 81:
				mMoAJiKeyBackground_gray = a.getDrawable(attr);
				break;
			case 66:
				mMoAChenKeyBackground_gray = a.getDrawable(attr);
				break;
			case 71:
				mMoAInKeyBackground_gray = a.getDrawable(attr);
				break;
			case 37:
				mFocusOutMoAJaKeyBackground_gray = a.getDrawable(attr);
				break;
			case 92:
				mReFocusOutMoAJaKeyBackground_gray = a.getDrawable(attr);
				break;
			case 22:
				mDiagonalMoAJaKeyBackground_gray = a.getDrawable(attr);
				break;
			// Index 119, two above the default set's 117 for the diagonal drag back.
			case 119:
				mtextinput_moa_button1_press_drag_back_Diagonal_gray = a.getDrawable(attr);
				break;
			}
		}
	}

	/**
	 * Nulls all 22 fields, including those the constructor does not mention. The shared instance
	 * then holds no drawables until a setter fills it again.
	 */
	public void freeVariable(){
		mKeyBackground_gray = null;
		mSpaceKeyBackground_gray = null;
		mSpaceKeyBackground_gray_popupoff = null;
		mSpaceFocusBackground_gray = null;
		mFocusOutKeyBackground_gray = null;
		mReFocusOutKeyBackground_gray= null;
		mLongKeyBackground_gray= null;
		mShiftKeyBackground_gray= null;
		mFunctionKeyBackground_gray= null;
		mEmptyKeyBackground_gray= null;
		mMoAInKeyBackground_gray= null;
		mMoAJiKeyBackground_gray= null;
		mMoAChenKeyBackground_gray= null;
		mMoAJaKeyBackground_gray= null;
		mFocusOutMoAJaKeyBackground_gray= null;
		mReFocusOutMoAJaKeyBackground_gray= null;
		mLongMoAJaKeyBackground_gray= null;
		mDiagonalMoAJaKeyBackground_gray= null;
		mEngLongKey1Background_gray= null;
		mEngCaps1Background_gray= null;
		mSymbol1LongKey1Background_gray= null;		
		mtextinput_moa_button1_press_drag_back_Diagonal_gray = null;
	}

}

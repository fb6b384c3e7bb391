/*
 * Holds one shared set of key background drawables for the default style. They are filled from a
 * styled TypedArray and read straight from public fields. Callers get the object through
 * getInstance, load it with setStyleAttributes or the narrower setStyleAttributes_popup, and drop
 * every reference with freeVariable. Each setter visits only the attributes present in the array,
 * so a field whose attribute is absent keeps its earlier value.
 */
package org.jalbetor.app.MoAKey.GUI;

import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.Log;

import org.jalbetor.app.MoAKey.MoAKey;

public class MoAStyleableSet {

	/**
	 * Reassigned from MoAKey.getInstance() on every getInstance call.
	 */
	private static MoAKey mService;
	
	/**
	 * Built lazily by the first getInstance call and then shared, so drawables loaded by one
	 * caller are seen by every other caller.
	 */
	private static MoAStyleableSet instance = null;;
	/**
	 * Public debug switch checked by both setters; when true, each call logs the attribute count
	 * under the tag "problem".
	 */
	public static boolean LOG_OUTPUT = false;

	/**
	 * Five fields are not listed here: mSpaceKeyBackground_popupoff, the In, Ji and Chen
	 * backgrounds, and the diagonal drag back. They start null anyway through Java's field
	 * defaults.
	 */
	protected MoAStyleableSet() {
		this.mKeyBackground = null;
		this.mSpaceKeyBackground = null;
		this.mSpaceFocusBackground = null;
		this.mFocusOutKeyBackground = null;
		this.mReFocusOutKeyBackground= null;
		this.mLongKeyBackground= null;
		this.mShiftKeyBackground= null;
		this.mFunctionKeyBackground= null;
		this.mEmptyKeyBackground= null;
		this.mMoAJaKeyBackground= null;
		this.mFocusOutMoAJaKeyBackground= null;
		this.mReFocusOutMoAJaKeyBackground= null;
		this.mLongMoAJaKeyBackground= null;
		this.mDiagonalMoAJaKeyBackground= null;
		this.mEngLongKey1Background= null;
		this.mEngCaps1Background= null;
		this.mSymbol1LongKey1Background= null;
	}

	/**
	 * Builds the instance only while it is null. Later calls return the same object with whatever
	 * the setters last stored in it.
	 */
	public static MoAStyleableSet getInstance() {
		mService = MoAKey.getInstance();
		if (instance == null)
			instance = new MoAStyleableSet();

		return instance;
	}
	

	public Drawable mKeyBackground;
	public Drawable mSpaceKeyBackground;
	public Drawable mSpaceKeyBackground_popupoff;
	public Drawable mSpaceFocusBackground;
	public Drawable mFocusOutKeyBackground;
	public Drawable mReFocusOutKeyBackground;
	public Drawable mLongKeyBackground;
	public Drawable mShiftKeyBackground;
	public Drawable mFunctionKeyBackground;
	public Drawable mEmptyKeyBackground;
	public Drawable mMoAInKeyBackground;
	public Drawable mMoAJiKeyBackground;
	public Drawable mMoAChenKeyBackground;
	public Drawable mMoAJaKeyBackground;
	public Drawable mFocusOutMoAJaKeyBackground;
	public Drawable mReFocusOutMoAJaKeyBackground;
	public Drawable mLongMoAJaKeyBackground;
	public Drawable mDiagonalMoAJaKeyBackground;
	public Drawable mEngLongKey1Background;
	public Drawable mEngCaps1Background;
	public Drawable mSymbol1LongKey1Background;
	
	public Drawable mtextinput_moa_button1_press_drag_back_Diagonal;


	// case values are indices into the keyboard's styleable attribute array
	public void setStyleAttributes_popup(TypedArray a) {
		// getIndexCount counts only the attributes that actually carry a value, so n can be
		// anywhere from zero up; zero leaves every field untouched.
		int n = a.getIndexCount();
		if (LOG_OUTPUT) Log.d("problem", "n = " +n);
		for (int i = 0; i < n; i++) {
			int attr = a.getIndex(i);
			// Handles nine of the indices that setStyleAttributes also handles. Because 45 is
			// among them, a popup pass replaces mKeyBackground too; any other index falls through
			// the switch.
			switch (attr) {
			case 74:
				mMoAJaKeyBackground = a.getDrawable(attr);
				break;
			case 79:
				mMoAJiKeyBackground = a.getDrawable(attr);
				break;
			case 64:
				mMoAChenKeyBackground = a.getDrawable(attr);
				break;
			case 69:
				mMoAInKeyBackground = a.getDrawable(attr);
				break;
			case 35:
				mFocusOutMoAJaKeyBackground = a.getDrawable(attr);
				break;
			case 90:
				mReFocusOutMoAJaKeyBackground = a.getDrawable(attr);
				break;
			case 59:
				mLongMoAJaKeyBackground = a.getDrawable(attr);
				break;
			case 20:
				mDiagonalMoAJaKeyBackground = a.getDrawable(attr);
				break;
			case 45:
				mKeyBackground = a.getDrawable(attr);
				break;
			}
		}
	}
	
	/**
	 * Example: for an array holding only indices 45 and 107, n is 2. The loop sets mKeyBackground
	 * and mSpaceKeyBackground, and the other 20 fields keep their prior values, which is null
	 * before any load.
	 */
	public void setStyleAttributes(TypedArray a) {
		int n = a.getIndexCount();
		if (LOG_OUTPUT) Log.d("problem", "n = " + n);
		for (int i = 0; i < n; i++) {
			int attr = a.getIndex(i);
			// The case numbers must match each attribute's position in the styleable array; if
			// that array is reordered, a drawable lands in the wrong field with no error.
			switch (attr) {
			case 45:
				mKeyBackground = a.getDrawable(attr);
				break;
			case 30:
				mFocusOutKeyBackground= a.getDrawable(attr);
				break;
			case 85:
				mReFocusOutKeyBackground= a.getDrawable(attr);
				break;
			case 10:
				mSymbol1LongKey1Background= a.getDrawable(attr);
				break;
			case 5:
				mEngLongKey1Background= a.getDrawable(attr);
				break;
			case 0:
				mEngCaps1Background= a.getDrawable(attr);
				break;
			case 107:
				mSpaceKeyBackground = a.getDrawable(attr);
				break;
			case 114:
				mSpaceKeyBackground_popupoff = a.getDrawable(attr);
				break;
			case 102:
				mSpaceFocusBackground = a.getDrawable(attr);
				break;
			case 97:
				mShiftKeyBackground = a.getDrawable(attr);
				break;
			case 74:
				mMoAJaKeyBackground = a.getDrawable(attr);
				break;
			case 54:
				mLongKeyBackground = a.getDrawable(attr);
				break;
			case 40:
				mFunctionKeyBackground = a.getDrawable(attr);
				break;
			case 25:
				mEmptyKeyBackground = a.getDrawable(attr);
				break;
			case 59:
				mLongMoAJaKeyBackground = a.getDrawable(attr);
				break;
			case 79:
				mMoAJiKeyBackground = a.getDrawable(attr);
				break;
			case 64:
				mMoAChenKeyBackground = a.getDrawable(attr);
				break;
			case 69:
				mMoAInKeyBackground = a.getDrawable(attr);
				break;
			case 35:
				mFocusOutMoAJaKeyBackground = a.getDrawable(attr);
				break;
			case 90:
				mReFocusOutMoAJaKeyBackground = a.getDrawable(attr);
				break;
			case 20:
				mDiagonalMoAJaKeyBackground = a.getDrawable(attr);
				break;
			case 117:
				mtextinput_moa_button1_press_drag_back_Diagonal = a.getDrawable(attr);
				break;
			}
		}
	}

	/**
	 * Clears all 22 fields, including the five the constructor skips, so the shared instance stops
	 * holding the drawables. Readers then see null until a setter runs again.
	 */
	public void freeVariable(){
		mKeyBackground = null;
		mSpaceKeyBackground = null;
		mSpaceKeyBackground_popupoff = null;
		mSpaceFocusBackground = null;
		mFocusOutKeyBackground = null;
		mReFocusOutKeyBackground= null;
		mLongKeyBackground= null;
		mShiftKeyBackground= null;
		mFunctionKeyBackground= null;
		mEmptyKeyBackground= null;
		mMoAInKeyBackground= null;
		mMoAJiKeyBackground= null;
		mMoAChenKeyBackground= null;
		mMoAJaKeyBackground= null;
		mFocusOutMoAJaKeyBackground= null;
		mReFocusOutMoAJaKeyBackground= null;
		mLongMoAJaKeyBackground= null;
		mDiagonalMoAJaKeyBackground= null;
		mEngLongKey1Background= null;
		mEngCaps1Background= null;
		mSymbol1LongKey1Background= null;		
		mtextinput_moa_button1_press_drag_back_Diagonal = null;
	}

}

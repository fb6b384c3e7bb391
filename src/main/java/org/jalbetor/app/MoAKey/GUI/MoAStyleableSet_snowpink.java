/*
 * Keeps one shared set of snowpink-themed key background drawables, loaded from a styled-attribute
 * array and cleared on request. getInstance hands out the single object; setStyleAttributes maps
 * up to twenty-two attribute indices onto the twenty-two drawable fields, while
 * setStyleAttributes_popup maps nine of them covering the plain key and the MoA key backgrounds.
 * Both loaders visit only the attributes actually present in the array, so a field keeps its old
 * value when its attribute is absent. freeVariable nulls every field, leaving the object empty
 * until a loader runs again.
 */
package org.jalbetor.app.MoAKey.GUI;

import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.Log;

import org.jalbetor.app.MoAKey.MoAKey;

public class MoAStyleableSet_snowpink {

	/**
	 * Static service reference, overwritten with MoAKey.getInstance() each time getInstance is
	 * called.
	 */
	private static MoAKey mService = null;
	/**
	 * Lazily created shared object; once set, it is kept for the life of the class, and
	 * freeVariable empties its fields but does not discard it.
	 */
	private static MoAStyleableSet_snowpink instance = null;
	
	/**
	 * Public fields that callers read directly; each remains null until a loader sees its index
	 * and becomes null again after freeVariable.
	 */
	public Drawable mKeyBackground_snowpink;
	public Drawable mSpaceKeyBackground_snowpink;
	public Drawable mSpaceKeyBackground_snowpink_popupoff; 
	
	public Drawable mSpaceFocusBackground_snowpink;  
	public Drawable mFocusOutKeyBackground_snowpink;   
	public Drawable mReFocusOutKeyBackground_snowpink;   
	public Drawable mLongKeyBackground_snowpink;   
	public Drawable mShiftKeyBackground_snowpink;  
	public Drawable mFunctionKeyBackground_snowpink;   
	public Drawable mEmptyKeyBackground_snowpink;   
		
	public Drawable mMoAInKeyBackground_snowpink;   
	public Drawable mMoAJiKeyBackground_snowpink;
	public Drawable mMoAChenKeyBackground_snowpink;  
	public Drawable mMoAJaKeyBackground_snowpink;
	public Drawable mFocusOutMoAJaKeyBackground_snowpink;
	public Drawable mReFocusOutMoAJaKeyBackground_snowpink;
	public Drawable mLongMoAJaKeyBackground_snowpink;
	public Drawable mDiagonalMoAJaKeyBackground_snowpink;

	public Drawable mEngLongKey1Background_snowpink;
	public Drawable mEngCaps1Background_snowpink;
	public Drawable mSymbol1LongKey1Background_snowpink;
	public Drawable mtextinput_moa_button1_press_drag_back_Diagonal_snowpink;
	
	/**
	 * Protected constructor, leaving getInstance as the normal way to reach the shared object.
	 */
	protected MoAStyleableSet_snowpink() {
		
	}

	/**
	 * Updates mService first, then builds the object only when none exists; every later call
	 * returns that same object in its current state.
	 */
	public static MoAStyleableSet_snowpink getInstance() {	
		mService = MoAKey.getInstance();
		if (instance == null) {
			instance = new MoAStyleableSet_snowpink();
		}
		return instance;
	}		
	
	/**
	 * Mutable static switch shared by both loaders; when true, each loader logs its attribute
	 * count under the tag "problem".
	 */
	public static boolean LOG_OUTPUT = false;
	//moa
	public void setStyleAttributes_popup(TypedArray a){
		
		// Only attributes set in the array are counted; an array with two attributes set gives n =
		// 2, so the loop runs for i = 0 and i = 1 and never touches attributes the array lacks.
		int n = a.getIndexCount();
		if(LOG_OUTPUT) Log.d("problem","n = "+n);

		for (int i=0; i<n; i++) {
			// attribute indices of the keyboard view styleable
			int attr = a.getIndex(i);
			
			// The case values here are this class's own and differ from those in
			// MoAStyleableSet_pink, so any case copied between the two classes needs its number
			// checked; an unmatched index simply leaves the switch.
			switch (attr)
			{
				case 49 :
					 mKeyBackground_snowpink = a.getDrawable(attr);
					break;		
					
				case 73 :
					 mMoAInKeyBackground_snowpink = a.getDrawable(attr);
					 break;		
							
				case 83 :
					 mMoAJiKeyBackground_snowpink = a.getDrawable(attr);
					 break;		
					
				case 68 :
					 mMoAChenKeyBackground_snowpink = a.getDrawable(attr);
					 break;		
					
				case 78 :
					 mMoAJaKeyBackground_snowpink = a.getDrawable(attr);
					 break;		
					
				case 39 :
					 mFocusOutMoAJaKeyBackground_snowpink = a.getDrawable(attr);
					 break;		
					
				case 94 :
					 mReFocusOutMoAJaKeyBackground_snowpink = a.getDrawable(attr);
					 break;		
					
				case 63 :
					 mLongMoAJaKeyBackground_snowpink = a.getDrawable(attr);
					 break;		

				case 24 :
					mDiagonalMoAJaKeyBackground_snowpink = a.getDrawable(attr);
					 break;				
			}				
		}
		
	}	
	

	/**
	 * Full loader: handles the same nine indices as setStyleAttributes_popup plus thirteen others,
	 * covering all twenty-two fields. When both loaders are called, whichever runs later decides
	 * the value of the nine shared fields, and only for attributes present in its array.
	 */
	public void setStyleAttributes(TypedArray a){
		
		int n = a.getIndexCount();
		if(LOG_OUTPUT) Log.d("problem","n = "+n);

		for (int i=0; i<n; i++) {
			// attribute indices of the keyboard view styleable
			int attr = a.getIndex(i);
			
			// For example, an array whose only indices are 115 and 116 sets
			// mSpaceKeyBackground_snowpink and mSpaceKeyBackground_snowpink_popupoff and changes
			// nothing else.
			switch (attr)
			{
				case 78 :
					 mMoAJaKeyBackground_snowpink = a.getDrawable(attr);
					 break;		 
					 
				case 73 :
					 mMoAInKeyBackground_snowpink = a.getDrawable(attr);
					 break;	
					 
				case 83 :
					 mMoAJiKeyBackground_snowpink = a.getDrawable(attr);
					 break;	
					 
				case 68 :
					 mMoAChenKeyBackground_snowpink = a.getDrawable(attr);
					 break;	
					 
				case 49 :
					 mKeyBackground_snowpink = a.getDrawable(attr);
					 break;
					 
				case 39 :
					 mFocusOutMoAJaKeyBackground_snowpink = a.getDrawable(attr);
					 break;
					 
				case 94 :
					 mReFocusOutMoAJaKeyBackground_snowpink = a.getDrawable(attr);
					 break;
					 
				case 63 :
					 mLongMoAJaKeyBackground_snowpink = a.getDrawable(attr);
					 break;

				case 24 :
					 mDiagonalMoAJaKeyBackground_snowpink = a.getDrawable(attr);
					 break;		 

				case 9 :
					 mEngLongKey1Background_snowpink = a.getDrawable(attr);
					 break;		 
					 
				case 4  :
					 mEngCaps1Background_snowpink = a.getDrawable(attr);
					 break;		 
					 
				case 14  :
					 mSymbol1LongKey1Background_snowpink = a.getDrawable(attr);
					 break;		 
					 
				case 29  :
					 mEmptyKeyBackground_snowpink = a.getDrawable(attr);
					 break;		 
					 
				case 44  :
					 mFunctionKeyBackground_snowpink = a.getDrawable(attr);
					 break;		 
					 
				case 101  :
					 mShiftKeyBackground_snowpink = a.getDrawable(attr);
					 break;		
					 
				case 58  :
					 mLongKeyBackground_snowpink = a.getDrawable(attr);
					 break;		 
					 
				case 89  :
					 mReFocusOutKeyBackground_snowpink = a.getDrawable(attr);
					 break;		 
					 
				case 34  :
					 mFocusOutKeyBackground_snowpink = a.getDrawable(attr);
					 break;			 
					 
				case 106  :
					 mSpaceFocusBackground_snowpink = a.getDrawable(attr);
					 break;		 
					 
				case 116  :
					 mSpaceKeyBackground_snowpink_popupoff = a.getDrawable(attr);
					 break;	
					 
				case 115  :
					 mSpaceKeyBackground_snowpink = a.getDrawable(attr);
					 break;	
					 
//////////////////////////////////////////////////////////////////////
//// Selector
/////////////////////////////////////////////////////////////////////					
					 
				case 121  :
					mtextinput_moa_button1_press_drag_back_Diagonal_snowpink = a.getDrawable(attr);
					 break;	

				// Any index not listed above is skipped without error.
				default:
					 break;

			}				
		}
		
	}	
	
	/**
	 * Releases the reference in each field so the drawables can be garbage collected when nothing
	 * else holds them; the shared instance survives, so a later setStyleAttributes call refills
	 * the same object.
	 */
	public void freeVariable() {
		//Background
		mKeyBackground_snowpink = null;
		mSpaceKeyBackground_snowpink = null;
		mSpaceKeyBackground_snowpink_popupoff = null;
		mSpaceFocusBackground_snowpink = null;
		mFocusOutKeyBackground_snowpink = null;
		
		
		mReFocusOutKeyBackground_snowpink = null;   
		mLongKeyBackground_snowpink = null;   
		mShiftKeyBackground_snowpink = null;   
		mFunctionKeyBackground_snowpink = null;   
		mEmptyKeyBackground_snowpink = null;
		
	//	 MoA
		mMoAInKeyBackground_snowpink = null;
		mMoAJiKeyBackground_snowpink = null;
		mMoAChenKeyBackground_snowpink = null;
		mMoAJaKeyBackground_snowpink = null;
		mFocusOutMoAJaKeyBackground_snowpink = null;
		mReFocusOutMoAJaKeyBackground_snowpink = null;
		mLongMoAJaKeyBackground_snowpink = null;
	 	mDiagonalMoAJaKeyBackground_snowpink = null;
	
		//	Label
		mEngLongKey1Background_snowpink = null;
		mEngCaps1Background_snowpink = null;
		mSymbol1LongKey1Background_snowpink = null;
		mtextinput_moa_button1_press_drag_back_Diagonal_snowpink = null;
	}	
}

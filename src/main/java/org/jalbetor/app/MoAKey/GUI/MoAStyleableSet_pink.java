/*
 * Keeps one shared set of pink-themed key background drawables and fills it from a
 * styled-attribute array. Callers get the single object through getInstance, then pass a
 * TypedArray to setStyleAttributes, which can load every field, or to setStyleAttributes_popup,
 * which loads only the nine fields for the plain key and the MoA key backgrounds. Each loader
 * walks only the attributes present in the array and maps each index to one field, so fields
 * without a matching attribute keep whatever they held. freeVariable clears all fields, after
 * which a loader call is needed before the drawables hold values again.
 */
package org.jalbetor.app.MoAKey.GUI;

import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.Log;

import org.jalbetor.app.MoAKey.MoAKey;

public class MoAStyleableSet_pink {
	
	/**
	 * Static reference to the service, reassigned from MoAKey.getInstance() on every getInstance
	 * call rather than only when the instance is first created.
	 */
	private static MoAKey mService = null;
	/**
	 * The single shared object; created lazily on the first getInstance call and never reset in
	 * this class, not even by freeVariable.
	 */
	private static MoAStyleableSet_pink instance = null;
	
	/**
	 * Public drawable slots read directly by callers; each starts null, is set only when a loader
	 * meets its attribute index, and is nulled again by freeVariable.
	 */
	public Drawable mKeyBackground_pink;
	public Drawable mSpaceKeyBackground_pink;
	public Drawable mSpaceKeyBackground_pink_popupoff;  

	public Drawable mSpaceFocusBackground_pink;  
	public Drawable mFocusOutKeyBackground_pink;   
	public Drawable mReFocusOutKeyBackground_pink;   
	public Drawable mLongKeyBackground_pink;
	public Drawable mShiftKeyBackground_pink;
	public Drawable mFunctionKeyBackground_pink;
	public Drawable mEmptyKeyBackground_pink;   
	
	public Drawable mMoAInKeyBackground_pink;  
	public Drawable mMoAJiKeyBackground_pink;   
	public Drawable mMoAChenKeyBackground_pink;
	public Drawable mMoAJaKeyBackground_pink; 
	public Drawable mFocusOutMoAJaKeyBackground_pink;
	public Drawable mReFocusOutMoAJaKeyBackground_pink;
	public Drawable mLongMoAJaKeyBackground_pink;
	public Drawable mDiagonalMoAJaKeyBackground_pink;
	
	public Drawable mEngLongKey1Background_pink;
	public Drawable mEngCaps1Background_pink;
	public Drawable mSymbol1LongKey1Background_pink;
	public Drawable mtextinput_moa_button1_press_drag_back_Diagonal_pink;
	
		
	/**
	 * Protected so that ordinary code obtains the object through getInstance instead of building
	 * separate copies.
	 */
	protected MoAStyleableSet_pink() {
		
	}

	/**
	 * Refreshes mService, then creates the instance only if none exists yet; later calls return
	 * the same object with whatever drawables it currently holds.
	 */
	public static MoAStyleableSet_pink getInstance() {	
		mService = MoAKey.getInstance();
		if (instance == null) {
			instance = new MoAStyleableSet_pink();
		}
		return instance;
	}		
	
	/**
	 * Static and not final, so logging of the attribute count under the tag "problem" can be
	 * switched on at runtime for every loader call.
	 */
	public static boolean LOG_OUTPUT = false;
	//moa
	public void setStyleAttributes_popup(TypedArray a){
		
		// getIndexCount gives the number of attributes actually set in the array, not the
		// styleable's full size; for example, an array with three attributes set gives n = 3, and
		// getIndex(0), getIndex(1) and getIndex(2) then return their styleable indices.
		int n = a.getIndexCount();
		if(LOG_OUTPUT) Log.d("problem","n = "+n);

		for (int i=0; i<n; i++) {
			// attribute indices of the keyboard view styleable
			int attr = a.getIndex(i);
			
			// Each recognised index loads exactly one field; any other index passes through the
			// switch without effect, since no default branch is needed to ignore it.
			switch (attr)
			{
				case 48 :
					 mKeyBackground_pink = a.getDrawable(attr);
					break;		
					
				case 72 :
					 mMoAInKeyBackground_pink = a.getDrawable(attr);
					 break;		
							
				case 82 :
					 mMoAJiKeyBackground_pink = a.getDrawable(attr);
					 break;		
					
				case 67 :
					 mMoAChenKeyBackground_pink = a.getDrawable(attr);
					 break;		
					
				case 77 :
					 mMoAJaKeyBackground_pink = a.getDrawable(attr);
					 break;		
					
				case 38 :
					 mFocusOutMoAJaKeyBackground_pink = a.getDrawable(attr);
					 break;		
					
				case 93 :
					 mReFocusOutMoAJaKeyBackground_pink = a.getDrawable(attr);
					 break;		
					
				case 62 :
					 mLongMoAJaKeyBackground_pink = a.getDrawable(attr);
					 break;		

				case 23 :
					mDiagonalMoAJaKeyBackground_pink = a.getDrawable(attr);
					 break;				
			}				
		}
		
	}	
	
	/**
	 * Full loader: recognises the nine indices of setStyleAttributes_popup plus thirteen more, so
	 * all twenty-two fields can be set. If both loaders run, the later call wins for the shared
	 * nine fields, but only for the attributes its own array contains.
	 */
	public void setStyleAttributes(TypedArray a){
		
		int n = a.getIndexCount();
		if(LOG_OUTPUT) Log.d("problem","n = "+n);

		for (int i=0; i<n; i++) {
			// attribute indices of the keyboard view styleable
			int attr = a.getIndex(i);
			
			// For example, an array holding only indices 48 and 112 sets mKeyBackground_pink and
			// mSpaceKeyBackground_pink and leaves the other twenty fields unchanged.
			switch (attr)
			{
				case 77 :
					 mMoAJaKeyBackground_pink = a.getDrawable(attr);
					 break;	
					 
				case 72 :
					 mMoAInKeyBackground_pink = a.getDrawable(attr);
					 break;	
					 
				case 82 :
					 mMoAJiKeyBackground_pink = a.getDrawable(attr);
					 break;	
					 
				case 67 :
					 mMoAChenKeyBackground_pink = a.getDrawable(attr);
					 break;	
					 
				case 48 :
					 mKeyBackground_pink = a.getDrawable(attr);
					 break; 
					 
				case 38 :
					 mFocusOutMoAJaKeyBackground_pink = a.getDrawable(attr);
					 break;
					 
				case 93 :
					 mReFocusOutMoAJaKeyBackground_pink = a.getDrawable(attr);
					 break;	
					 
				case 62 :
					 mLongMoAJaKeyBackground_pink = a.getDrawable(attr);
					 break;	
					 
				case 23 :
					 mDiagonalMoAJaKeyBackground_pink = a.getDrawable(attr);
					 break;		 
					 
				case 8 :
					 mEngLongKey1Background_pink = a.getDrawable(attr);
					 break;		 
					 
				case 3  :
					 mEngCaps1Background_pink = a.getDrawable(attr);
					 break;		 
					 
				case 13  :
					 mSymbol1LongKey1Background_pink = a.getDrawable(attr);
					 break;		
					 
				case 28  :
					 mEmptyKeyBackground_pink = a.getDrawable(attr);
					 break;		

				case 43  :
					 mFunctionKeyBackground_pink = a.getDrawable(attr);
					 break;		
					 
				case 100  :
					 mShiftKeyBackground_pink = a.getDrawable(attr);
					 break;	
					 
				case 57  :
					 mLongKeyBackground_pink = a.getDrawable(attr);
					 break;		
					 
				case 88  :
					 mReFocusOutKeyBackground_pink = a.getDrawable(attr);
					 break;		 
					 
				case 33  :
					 mFocusOutKeyBackground_pink = a.getDrawable(attr);
					 break;		
					 
				case 105  :
					 mSpaceFocusBackground_pink = a.getDrawable(attr);
					 break;		
					 
				case 113  :
					mSpaceKeyBackground_pink_popupoff = a.getDrawable(attr);
					 break;		 
					 
				case 112  :
					 mSpaceKeyBackground_pink = a.getDrawable(attr);
					 break;

//////////////////////////////////////////////////////////////////////
//// Selector
/////////////////////////////////////////////////////////////////////					
					
				case 120  :
					mtextinput_moa_button1_press_drag_back_Diagonal_pink = a.getDrawable(attr);
					 break;

				// Indices without a matching field are ignored rather than treated as an error.
				default:
					 break;

			}				
		}
		
	}	
	
	/**
	 * Drops the reference held in every field, so the drawables can be reclaimed once nothing else
	 * refers to them; the instance itself stays, and a later loader call fills the fields again.
	 */
	public void freeVariable() {
		//Background
		mKeyBackground_pink = null;
		mSpaceKeyBackground_pink = null;
		mSpaceKeyBackground_pink_popupoff = null;
		mSpaceFocusBackground_pink = null;
		mFocusOutKeyBackground_pink = null;   
		mReFocusOutKeyBackground_pink = null;   
		mLongKeyBackground_pink = null;   
		mShiftKeyBackground_pink = null;   
		mFunctionKeyBackground_pink = null;  
		mEmptyKeyBackground_pink = null;
		
//		 MoA
		mMoAInKeyBackground_pink = null;
		mMoAJiKeyBackground_pink = null;
		mMoAChenKeyBackground_pink = null;
		mMoAJaKeyBackground_pink = null;
		mFocusOutMoAJaKeyBackground_pink = null;
		mReFocusOutMoAJaKeyBackground_pink = null;
		mLongMoAJaKeyBackground_pink = null;
	 	mDiagonalMoAJaKeyBackground_pink = null;
		
//	Label
		mEngLongKey1Background_pink = null;
		mEngCaps1Background_pink = null;
		mSymbol1LongKey1Background_pink = null;
		mtextinput_moa_button1_press_drag_back_Diagonal_pink = null;
	}	
}

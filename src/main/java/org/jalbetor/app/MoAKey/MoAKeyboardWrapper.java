/*
 * Plain holder for the arguments of the three MoAKeyboard constructors plus a keyboard slot. Each
 * constructor fills only its own arguments, so the other fields keep 0 or null, and keyboard stays
 * null until other code assigns it.
 */
package org.jalbetor.app.MoAKey;

import android.content.Context;
import android.inputmethodservice.Keyboard;

public class MoAKeyboardWrapper {
	MoAKeyboardWrapper(Context context, int xmlLayoutResId)  {
		this.context = context;
    	this.xmlLayoutResId = xmlLayoutResId;
    }

	MoAKeyboardWrapper(Context context, int xmlLayoutResId, int modeId) {
		this.context = context;
		this.xmlLayoutResId = xmlLayoutResId;
		this.modeId = modeId;
    }
	
	MoAKeyboardWrapper(Context context, int xmlLayoutResId, CharSequence popupCharacters, int columns, int horizontalPadding) {
		this.context = context;
		this.xmlLayoutResId = xmlLayoutResId;
		this.characters = popupCharacters;
		this.columns = columns;
		this.horizontalPadding = horizontalPadding;
	}
	
	public Context context = null;
	public int xmlLayoutResId = 0;
	public CharSequence characters = null;
	public int columns = 0;
	public int horizontalPadding = 0;
	public int modeId = 0;
	public Keyboard keyboard = null;
}

/*
 * Extends the platform Keyboard so that rows and keys parsed from a layout XML are resized to the
 * settings of the running MoAKey instance. createRowFromXml shrinks each row's default height by
 * the user height ratio and a per-device factor. createKeyFromXml then narrows keys for the values
 * 1, 2 and 3 of MoAKey.mOneHandKeyPad, carrying leftover row width between calls in mTotalWidth,
 * and records the key whose first code is 10 as the Enter key. LatinKey adds per-key label size
 * factors and a noResize marker read from the same XML. Both factory methods call
 * MoAKey.getInstance(), so an instance must exist before a keyboard is inflated.
 */
package org.jalbetor.app.MoAKey;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.inputmethodservice.Keyboard;
import android.view.Display;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;

public class MoAKeyboard extends Keyboard {
	
	/**
	 * Last key created whose first code is 10 (line feed); setImeOptions does nothing until one
	 * has been parsed.
	 */
	private Key mEnterKey;
    private int mEditorAction;

	/**
	 * Width not yet handed out in the row being built in one-hand modes 1 and 3. It is reset at
	 * each left-edge key and used up by the keys after it, so it relies on keys arriving in row
	 * order.
	 */
	private int mTotalWidth;
    
	/**
	 * Key that also carries label size factors and a flag that exempts it from one-hand width
	 * scaling.
	 */
	public static class LatinKey extends Key {
        private boolean isMiniKey = false;
		private float fontSizeMain = 0.4f;
		private float fontSizeSub = 0.2f;

        /**
         * Each factor attribute may be a resource reference, whose string is parsed, or a literal
         * number; if neither is given, the 0.4 and 0.2 defaults stay. A non-numeric value makes
         * Float.valueOf throw NumberFormatException. Any noResize attribute, whatever its value,
         * marks a mini key.
         */
        public LatinKey(Resources res, Keyboard.Row parent, int x, int y, XmlResourceParser parser) {
            super(res, parent, x, y, parser);
			if (parser.getAttributeValue(null, "noResize")!=null) {
				isMiniKey = true;
			}
			int fontSize = parser.getAttributeResourceValue(null, "fontSizeMain", -1);
			if (fontSize >= 0) {
				fontSizeMain= Float.valueOf(res.getString(fontSize));
			} else {
				String sizeStr = parser.getAttributeValue(null, "fontSizeMain");
				if (sizeStr != null) {
					fontSizeMain= Float.valueOf(sizeStr);
				}
			}
			fontSize = parser.getAttributeResourceValue(null, "fontSizeSub", -1);
			if (fontSize >= 0) {
				fontSizeSub= Float.valueOf(res.getString(fontSize));
			} else {
				String sizeStr = parser.getAttributeValue(null, "fontSizeSub");
				if (sizeStr != null) {
					fontSizeSub= Float.valueOf(sizeStr);
				}
			}
			
		}

		public float getMainLabelFactor() {
			return fontSizeMain;
		}

		public float getSubLabelFactor() {
			return fontSizeSub;
		}

        /**
         * Shifting y down by 10 moves the accepted band rather than enlarging it, so touches up to
         * 10 pixels below the bottom edge count. codes must hold at least one entry.
         */
        @Override
        public boolean isInside(int x, int y) {
            // The cancel key also accepts touches slightly below its bounds.
            return super.isInside(x, codes[0] == KEYCODE_CANCEL ? y - 10 : y);
        }
    }


    public MoAKeyboard(Context context, int xmlLayoutResId)  {
        super(context, xmlLayoutResId);
    }

    public MoAKeyboard(Context context, int xmlLayoutResId, int modeId) {
    	super(context, xmlLayoutResId, modeId);
    }

    public MoAKeyboard(Context context, int xmlLayoutResId, CharSequence popupCharacters,
	                           int columns, int horizontalPadding) {
	    super(context, xmlLayoutResId, popupCharacters, columns, horizontalPadding);
    }

	static class LatinRow extends Row {

		public LatinRow(Resources res, Keyboard parent, XmlResourceParser parser) {
			super(res, parent, parser);

		}

	}

    /**
     * Scales the row's default height, which its keys then take unless they set their own.
     * Example: a 150 px row with mKeyHeightRatio 0.8 becomes 120, and on a GALAXY_720X1280 device
     * it becomes 108.
     */
    @Override
    protected Row createRowFromXml(Resources res, XmlResourceParser parser) {
		MoAKey ime = MoAKey.getInstance();
        Row row = new LatinRow(res, this, parser);
		
		{
			boolean bNoResize = false;
			// A null parser counts as having no noResize attribute, so the ratio applies.
			if (parser != null) {
				bNoResize = (parser.getAttributeValue(null, "noResize") != null);
			}

			// Ratios of 1 or more never enlarge a row, and noResize rows keep their XML height.
			if(!bNoResize && ime.mKeyHeightRatio < 1.0f) {
				row.defaultHeight = (int) (row.defaultHeight * ime.mKeyHeightRatio);
			}
		}
		
		// The 800x1280 factor applies only when MoAConfig marks the device as a phone. Each
		// compound *= on the int height truncates toward zero.
		if (MoAKey.mCurrentDeviceCategory == MoAKey.DEVICE_CATEGORY.GALAXY_800X1280 && MoAConfig.CURRNET_DIVICE == MoAConfig.PHONE) {
			row.defaultHeight = (int) (row.defaultHeight * 0.92f);
		}
		else if (MoAKey.mCurrentDeviceCategory == MoAKey.DEVICE_CATEGORY.GALAXY_720X1280)
		{
			row.defaultHeight *= .9f;
		}
		else if (MoAKey.mCurrentDeviceCategory == MoAKey.DEVICE_CATEGORY.GALAXY_1080X1920)
		{
			row.defaultHeight *= .9f;
		}
		else if (MoAKey.mCurrentDeviceCategory == MoAKey.DEVICE_CATEGORY.GALAXY_1080X2069)
		{
			row.defaultHeight *= .9f;
		}
		else if (MoAKey.mCurrentDeviceCategory == MoAKey.DEVICE_CATEGORY.GALAXY_1600X2560)
		{
			row.defaultHeight *= .9f;
		}
		else if (MoAKey.mCurrentDeviceCategory == MoAKey.DEVICE_CATEGORY.GALAXY_1440X2560)
		{
			row.defaultHeight *= .9f;
		}
		else if (MoAKey.mCurrentDeviceCategory == MoAKey.DEVICE_CATEGORY.GALAXY_1440X2960)
		{
			row.defaultHeight *= .88f;
		}
		else if (MoAKey.mCurrentDeviceCategory == MoAKey.DEVICE_CATEGORY.GALAXY_1536X1922)
		{
			row.defaultHeight *= .9f;
		}
        return row;
    }

	/**
	 * Builds each key, then adjusts its width and height. xW is the one-hand width factor:
	 * mKeyWidthRatio when that is below 1 and a one-hand mode 1 to 3 is active; otherwise 0.8 in
	 * portrait or 0.75 in landscape for modes 1 and 2, and 0.9 for mode 3. With no one-hand mode
	 * it stays 1.
	 */
	@Override
	protected Key createKeyFromXml(Resources res, Row parent, int x, int y,
			XmlResourceParser parser) {
		MoAKey ime = MoAKey.getInstance();
		
		float xW = 1.0f;
		int shortWidth = 0;
		int longWidth = 0;
		int nSideDummyKeysWidth = 0;
		if (MoAKey.mDisplayMode == MoAConfig.SCREEN_PORTRAIT) {
			Display display = ((WindowManager)ime.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			// In portrait this takes the smaller display dimension and the landscape branch takes
			// the larger one, so when the display matches the mode it is the current screen width.
			shortWidth = (display.getWidth() > display.getHeight()) ? display.getHeight() : display.getWidth();
			longWidth = (display.getWidth() < display.getHeight()) ? display.getHeight() : display.getWidth();
			if(ime.mKeyWidthRatio < 1.0f && (MoAKey.mOneHandKeyPad == 1 || MoAKey.mOneHandKeyPad == 2 || MoAKey.mOneHandKeyPad == 3))	
			{
				xW = ime.mKeyWidthRatio;
			}
			else if(MoAKey.mOneHandKeyPad == 1 || MoAKey.mOneHandKeyPad == 2)
			{
				xW = 0.8f;
			}
			else if(MoAKey.mOneHandKeyPad == 3)
			{
				xW = 0.9f;					
			}
		} else {
			Display display = ((WindowManager)ime.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			shortWidth = (display.getWidth() > display.getHeight()) ? display.getWidth() : display .getHeight();
			longWidth = (display.getWidth() < display.getHeight()) ? display.getHeight() : display.getWidth();
			if(ime.mKeyWidthRatio < 1.0f && (MoAKey.mOneHandKeyPad == 1 || MoAKey.mOneHandKeyPad == 2 || MoAKey.mOneHandKeyPad == 3)) {
				xW = ime.mKeyWidthRatio;
			}
			else if(MoAKey.mOneHandKeyPad == 1 || MoAKey.mOneHandKeyPad == 2)
			{
				xW = 0.75f;
			}
			else if(MoAKey.mOneHandKeyPad == 3)
			{
				xW = 0.9f;					
			}
		}

		// Width freed by the one-hand factor. Example: shortWidth 1080 and xW 0.8 give 1080 - 864
		// = 216.
		nSideDummyKeysWidth = shortWidth - Math.round(shortWidth * xW);
		LatinKey key = new LatinKey(res, parent, x, y, parser);
		// With the smart button hidden, the -197 key whose popup characters are cji (any case) is
		// widened by 1.99 in landscape or by 2.1 otherwise. The matching -199 key below collapses
		// to zero width with no icon.
		if (!ime.mShowSmartButton && key.codes != null && key.codes[0] == -197 && key.popupCharacters != null && key.popupCharacters.toString().equalsIgnoreCase("cji")){
			if (MoAKey.mDisplayMode == MoAConfig.SCREEN_LANDSCAPE){
			key.width = (int)(key.width * 1.99);
			} else {
			key.width = (int)(key.width * 2.1);
			}
		}
		if (!ime.mShowSmartButton && key.codes != null && key.codes[0] == -199 && key.popupCharacters != null && key.popupCharacters.toString().equalsIgnoreCase("cji")){
			key.width = 0;
			key.icon = null;
		}
		// Codes -284 and -285 get the freed side width, in modes 2 or 3 and in modes 1 or 3
		// respectively. In a row flagged 4 (Keyboard.EDGE_TOP) such a key is 45% of the longer
		// display dimension times mKeyHeightRatio tall; in any other row its height is zero.
		// Example: longWidth 1920 and ratio 1 give 864 px.
		if (key.codes != null && key.codes[0] == -284 && (3 == MoAKey.mOneHandKeyPad || 2 == MoAKey.mOneHandKeyPad))
		{
			key.width = nSideDummyKeysWidth;
			if(parent.rowEdgeFlags == 4) {
				key.height = 	(int) (longWidth * 0.45 * ime.mKeyHeightRatio);
				if((MoAKey.mCurrentDeviceCategory == MoAKey.DEVICE_CATEGORY.GALAXY_800X1280 && MoAConfig.CURRNET_DIVICE == MoAConfig.PHONE)
				|| MoAKey.mCurrentDeviceCategory == MoAKey.DEVICE_CATEGORY.GALAXY_720X1280
				|| MoAKey.mCurrentDeviceCategory == MoAKey.DEVICE_CATEGORY.GALAXY_1080X1920
				|| MoAKey.mCurrentDeviceCategory == MoAKey.DEVICE_CATEGORY.GALAXY_1080X2069
				|| MoAKey.mCurrentDeviceCategory == MoAKey.DEVICE_CATEGORY.GALAXY_1600X2560
				|| MoAKey.mCurrentDeviceCategory == MoAKey.DEVICE_CATEGORY.GALAXY_1440X2560
				|| MoAKey.mCurrentDeviceCategory == MoAKey.DEVICE_CATEGORY.GALAXY_1440X2960
				|| MoAKey.mCurrentDeviceCategory == MoAKey.DEVICE_CATEGORY.GALAXY_1536X1922) {
				}  				
			} else {
				key.height = 0;
			}
		}
		else if (key.codes != null && key.codes[0] == -285 && (3 == MoAKey.mOneHandKeyPad || 1 == MoAKey.mOneHandKeyPad))
		{
			key.width = nSideDummyKeysWidth;
			if(parent.rowEdgeFlags == 4) {
				key.height = 	(int) (longWidth * 0.45 * ime.mKeyHeightRatio);
				if((MoAKey.mCurrentDeviceCategory == MoAKey.DEVICE_CATEGORY.GALAXY_800X1280 && MoAConfig.CURRNET_DIVICE == MoAConfig.PHONE)
				|| MoAKey.mCurrentDeviceCategory == MoAKey.DEVICE_CATEGORY.GALAXY_720X1280
				|| MoAKey.mCurrentDeviceCategory == MoAKey.DEVICE_CATEGORY.GALAXY_1080X1920
				|| MoAKey.mCurrentDeviceCategory == MoAKey.DEVICE_CATEGORY.GALAXY_1080X2069
				|| MoAKey.mCurrentDeviceCategory == MoAKey.DEVICE_CATEGORY.GALAXY_1600X2560
				|| MoAKey.mCurrentDeviceCategory == MoAKey.DEVICE_CATEGORY.GALAXY_1440X2560
				|| MoAKey.mCurrentDeviceCategory == MoAKey.DEVICE_CATEGORY.GALAXY_1440X2960
				|| MoAKey.mCurrentDeviceCategory == MoAKey.DEVICE_CATEGORY.GALAXY_1536X1922) {
				} 
			} else {
				key.height = 0;
			}
		}
        
		// Mini keys (noResize) keep their XML width in every mode.
		if (!key.isMiniKey) {
            if (2 == MoAKey.mOneHandKeyPad) {
                // Mode 2 scales every key except -284, -285 and keys that are both full screen
                // width and zero height. It then clears the left-edge flag.
                if((key.width != shortWidth || key.height != 0) && key.codes != null && key.codes[0] != -284 && key.codes[0] != -285) {
					key.width = Math.round(key.width * xW);
				}
				if(Keyboard.EDGE_LEFT == (key.edgeFlags & Keyboard.EDGE_LEFT)) {
					key.edgeFlags ^= Keyboard.EDGE_LEFT;
				}
            } else if (1 == MoAKey.mOneHandKeyPad) {
				// Mode 1 gives the row's remaining width to its right-edge key, so the row totals
				// shortWidth minus one side width. Example: at 1080 px and xW 0.8 the budget is
				// 864; keys are scaled and subtracted in turn, and the right-edge key takes what
				// is left, absorbing rounding.
				if(Keyboard.EDGE_LEFT == (key.edgeFlags & Keyboard.EDGE_LEFT))
				{
					mTotalWidth = shortWidth - (nSideDummyKeysWidth);
				}
				// Full-width zero-height keys, keys without codes and the side keys are left
				// alone. Codes listed by isMultiModalKey are the exception: they are scaled but
				// not subtracted from the budget.
				if((key.width == shortWidth && key.height == 0) || key.codes == null || key.codes[0] == -284 || key.codes[0] == -285 || isMultiModalKey(key.codes[0]))
				{
					if(key.codes != null && isMultiModalKey(key.codes[0]) == true)
					{
						key.width = Math.round(key.width * xW);
					}
				}
				else if(Keyboard.EDGE_RIGHT == (key.edgeFlags & Keyboard.EDGE_RIGHT)) {
					key.width = mTotalWidth;
					key.edgeFlags ^= Keyboard.EDGE_RIGHT;
				} else {
					key.width = Math.round(key.width * xW);
					mTotalWidth -= key.width;
				}
			} else if (3 == MoAKey.mOneHandKeyPad) {
				// Mode 3 removes the freed width from both sides: per = 1 - (1 - xW) * 2, so xW
				// 0.9 gives 0.8. The budget is shortWidth minus two side widths, which is 1080 -
				// 216 = 864 for a 1080 px screen.
				float per = 1.0f - (1.0f - xW) * 2.0f;
				if(Keyboard.EDGE_LEFT == (key.edgeFlags & Keyboard.EDGE_LEFT))
				{
					mTotalWidth = shortWidth - (nSideDummyKeysWidth * 2);
				}
				if((key.width == shortWidth && key.height == 0) || key.codes == null || key.codes[0] == -284 || key.codes[0] == -285 || isMultiModalKey(key.codes[0]))
				{
					if(key.codes != null && isMultiModalKey(key.codes[0]) == true)
					{
						key.width = Math.round(key.width * per);
					}
				}
				else if(Keyboard.EDGE_RIGHT == (key.edgeFlags & Keyboard.EDGE_RIGHT)) {
					key.width = mTotalWidth;
					key.edgeFlags ^= Keyboard.EDGE_RIGHT;
				} else {
					key.width = Math.round(key.width * per);
					mTotalWidth -= key.width;
				} 
				// Cleared only after the budget reset above, which still needs to see the flag.
				if(Keyboard.EDGE_LEFT == (key.edgeFlags & Keyboard.EDGE_LEFT)) {
					key.edgeFlags ^= Keyboard.EDGE_LEFT;
				}
			}
			else if(ime.mKeyWidthRatio < 0.9f || ime.mKeyHeightRatio < 0.9f)
			{
				if(key.codes != null && isMultiModalKey(key.codes[0]) == true)
				{
					float nRatio = ime.mKeyWidthRatio > ime.mKeyHeightRatio ? ime.mKeyWidthRatio : ime.mKeyHeightRatio;
					key.width = Math.round(key.width * nRatio);
				}
			}
		}
		// When several keys carry code 10, the last one created wins.
		if (key.codes != null && key.codes[0] == 10) {
			mEnterKey = key;
		}
		return key;
	}
	/**
	 * Returns 0 and stores nothing when the layout has no Enter key. Otherwise it keeps only the
	 * action bits and IME_FLAG_NO_ENTER_ACTION from the options. Example: IME_ACTION_SEARCH
	 * combined with IME_FLAG_NO_EXTRACT_UI yields IME_ACTION_SEARCH.
	 */
	int setImeOptions(Resources res, int options) {
		if (mEnterKey == null) {
			return 0;
		}

		mEditorAction = options & (EditorInfo.IME_MASK_ACTION
				| EditorInfo.IME_FLAG_NO_ENTER_ACTION);
		return mEditorAction;
	}

    /**
     * Only locking has an effect: true turns shift on when the layout has a shift key, and false
     * leaves the shift state as it is.
     */
    void setShiftLocked(boolean shiftLocked) {
        int pos = getShiftKeyIndex();
        if (pos < 0)
        	return;
        Key shiftKey = getKeys().get(pos);
        if (shiftKey != null && shiftLocked) {
        	setShifted(true);
        }
    }
	

    /**
     * Fixed set of key codes that the one-hand modes and the ratio case scale even where other
     * keys are skipped.
     */
    boolean isMultiModalKey(int nCode) 
	{
		switch (nCode)
		{
			case -292 :
			case -291 :
			case -286 :
			case -283 :
			case -282 :
			case -281 :
			case -279 :
			case -274 :
			case -218 :
			case -217 :
			case -216 :
			case -215 :
			case -214 :
				return true;
			default:
				return false;
		}
    }
}

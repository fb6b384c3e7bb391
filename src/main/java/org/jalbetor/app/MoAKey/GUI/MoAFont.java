/*
 * Picks a text size for a keyboard key label so that it fills the key's width and, for labels with
 * extended characters, stays within a height limit. The constructor sorts the label by key code
 * and text into a category with a representative word to measure. It then enlarges a copy of the
 * given paint in steps of 2 until that word is wide enough, and getFontSize returns the result. It
 * reads the key height ratio and string resources from the MoAKey singleton, which must exist when
 * it runs.
 */
package org.jalbetor.app.MoAKey.GUI;

import android.graphics.Paint;
import android.graphics.Rect;

import org.jalbetor.app.MoAKey.MoAKey;
import org.jalbetor.app.MoAKey.R;

public class MoAFont {

	private final boolean LOG_OUTPUT = false;
	private final String TAG = "fontsize";

	enum LABEL_TYPE {
		UNKNOWN, KOR_CHAR, KOR_TEXT, ENG_CHAR, ENG_TEXT, NUM, FUNC, ETC,
	};

	private LABEL_TYPE mLabelType;
	private float mFontSize;
	private String mDelegateWord;
	private int mKeyWidth, mKeyHeight;
	private float mSizeFactor;

	public MoAFont(String text, int code, int width, int height, Paint paint, float ratioFactor, int type, boolean textHasExtendedChars) {
		MoAKey moa = MoAKey.getInstance();
		mKeyWidth = width;
		mKeyHeight = height;
		mSizeFactor = ratioFactor;

		// Tests run in order, so a function key code wins over the text. A single digit is
		// measured as "0" and a single letter as "M". A label starting with Hangul is measured by
		// a fixed wide jamo when it is one character, and by itself when longer.
		if (text != null) {
			if (isFunctionKey(code)) {
				mLabelType = LABEL_TYPE.FUNC;
				
				mDelegateWord = moa.getResources().getString(R.string.cursor_handler_selectall);
			} else if (isDomain(text,moa)) { //Domain
				mLabelType = LABEL_TYPE.ENG_TEXT;
				mDelegateWord = moa.getString(R.string.s_dot_go_dot_kr);
			} else if (isArrow(code)) { //Arrow
				mLabelType = LABEL_TYPE.ETC;
				mDelegateWord = "M";
			} else if ((text.matches("[0-9]"))) { //Number
				mLabelType = LABEL_TYPE.NUM;

				if (text.length() == 1)
					mDelegateWord = "0";
				else
					mDelegateWord = "1";
			} else if (text.matches("[a-zA-Z]")) { //English
				mLabelType = LABEL_TYPE.ENG_CHAR;
				mDelegateWord = "M";
			} else if (isCJI(code)) {
				mLabelType = LABEL_TYPE.KOR_CHAR;
				mDelegateWord = "ㅉ";
			} else if (text.length() == 1 && text.matches("[ㄱ-ㅎㅏ-ㅣ가-힣]+.*")) { //Single Hangul
				mLabelType = LABEL_TYPE.KOR_CHAR;
				mDelegateWord = "ㅉ";
			} else if (text.length() > 1 && text.matches("[ㄱ-ㅎㅏ-ㅣ가-힣]+.*")) { //Hangul
				mLabelType = LABEL_TYPE.KOR_TEXT;
				mDelegateWord = text;
			} else { //etc
				mLabelType = LABEL_TYPE.ETC;
				if (text.length() == 1)
					mDelegateWord = "?";
				else if (text.length() > 1)
					mDelegateWord = text;
				else
					mDelegateWord = "M";
			}
		}
		
		// Target width. Example: width 100, factor 0.5, height ratio 0.8 gives 100 * 0.5 * 0.88 =
		// 44; any ratio of 1.0 or more gives 50.
		float mLabelOptimal = mKeyWidth * mSizeFactor * (moa.mKeyHeightRatio < 1.0f ? 1.1f * moa.mKeyHeightRatio : 1.0f);
		float size = 10;

		Rect textRect = null;
		float maxTextHeight = 0;
		if (textHasExtendedChars) {
			textRect = new Rect();
			// The height cap is 85% of the scaled key height, but never more than the width
			// target.
			maxTextHeight = 0.85f * (mKeyHeight * moa.mKeyHeightRatio * mSizeFactor);
			maxTextHeight = (maxTextHeight < mLabelOptimal) ? maxTextHeight : mLabelOptimal;
		}

		Paint backup = new Paint(paint);
		// The first size tried is 12 and the largest returned is 152. The loop stops at the first
		// size whose width reaches the target, or, when a height cap is set, whose bounds reach
		// that cap.
		while (true) {
			size += 2;
			if (size > 150) {
				break;
			}
			backup.setTextSize(size);

			if (textRect != null) {
				backup.getTextBounds(mDelegateWord, 0, mDelegateWord.length(), textRect);
				if (textRect.height() >= maxTextHeight) {
					break;
				}
			}

			if (backup.measureText(mDelegateWord) >= mLabelOptimal) {
				break;
			}
		}

		mFontSize = size;

	}
	/**
	 * Matches case-insensitively against the domain and web prefix strings from resources.
	 */
	private boolean isDomain(String text,MoAKey moa){
		if(	text.equalsIgnoreCase(moa.getString(R.string.s_dot_ac_dot_kr))
		 || text.equalsIgnoreCase(moa.getString(R.string.s_dot_co_kr))
		 || text.equalsIgnoreCase(moa.getString(R.string.s_dot_com))
		 || text.equalsIgnoreCase(moa.getString(R.string.s_dot_edu))
		 || text.equalsIgnoreCase(moa.getString(R.string.s_dot_go_dot_kr))
		 || text.equalsIgnoreCase(moa.getString(R.string.s_dot_gov))
		 || text.equalsIgnoreCase(moa.getString(R.string.s_dot_net))
		 || text.equalsIgnoreCase(moa.getString(R.string.s_dot_or_dot_kr))
		 || text.equalsIgnoreCase(moa.getString(R.string.s_dot_org))
		 || text.equalsIgnoreCase(moa.getString(R.string.s_www_dot))){
			return true;
		}else{
			return false;
		}
	}
	public float getFontSize() {
		return mFontSize;
	}

	private boolean isArrow(int code) {
		switch (code) {
		case -155:
		case -156:
		case -157:
		case -158: {
			return true;
		}
		}
		return false;
	}

	private boolean isCJI(int code) {
		switch (code) {
			case 21:
			case 22:
			case 23:
			return true;
		}
		return false;
	}

	private boolean isFunctionKey(int code){
		switch(code){ 
			case -168:
			case -167:
			case -166:
			case -165:
			case -164:
			case -163:
			case -162:
			case -161:
			case -272:
			case -271:
			case -270:
			case -269:
			return true;
		}
		return false;
	}
}

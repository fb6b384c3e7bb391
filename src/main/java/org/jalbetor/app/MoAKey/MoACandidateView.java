package org.jalbetor.app.MoAKey;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.jalbetor.app.Prediction.MoAPredictionFunc;

/**
 * Strip of candidate words (prediction or Hanja) above the keyboard. A tap hands the word and its
 * index to MoAKey.pickSuggestion. A long press on a word learned into the user dictionary opens a
 * popup that deletes it from there.
 */
public class MoACandidateView extends HorizontalScrollView
{
	private LinearLayout mWordRow;
	private PopupWindow mPopup = null;
	
	// edit modes of the launcher strip (remove tasks, history entries or call-log entries)
	private boolean mTaskModifyMode = false;
	private boolean mHistoryModifyMode = false;
	private boolean mCallLogModifyMode = false;
	
	public MoACandidateView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mWordRow = new LinearLayout(context);
		mWordRow.setOrientation(LinearLayout.HORIZONTAL);
		addView(mWordRow, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}
	
	/**
	 * Shows the words; null or empty entries are skipped, and the index given back on a tap is
	 * the position in words.
	 */
	public void setSuggestions(String[] words)
	{
		dismissPopup();
		mWordRow.removeAllViews();
		scrollTo(0, 0);
		if(words == null) return;
		
		for(int i = 0; i < words.length; i++)
		{
			if(words[i] == null || words[i].length() == 0) continue;
			
			final int index = i;
			final String word = words[i];
			TextView tv = new TextView(getContext());
			tv.setText(word);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			tv.setTextColor(Color.BLACK);
			tv.setGravity(Gravity.CENTER);
			tv.setPadding(24, 0, 24, 0);
			tv.setBackgroundResource(android.R.drawable.list_selector_background);
			tv.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					MoAKey.getInstance().pickSuggestion(index, word);
				}
			});
			tv.setOnLongClickListener(new View.OnLongClickListener() {
				public boolean onLongClick(View v) {
					return showDeletePopup(v, word);
				}
			});
			mWordRow.addView(tv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
		}
	}
	
	private boolean showDeletePopup(final View wordView, final String word)
	{
		if(!MoAPredictionFunc.getInstance().checkUserDbString(word)) return false;
		
		dismissPopup();
		Button del = new Button(getContext());
		del.setText(R.string.spellchecker_del);
		del.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				MoAPredictionFunc.getInstance().DelString(word);
				mWordRow.removeView(wordView);
				dismissPopup();
			}
		});
		mPopup = new PopupWindow(del, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		mPopup.setBackgroundDrawable(new ColorDrawable(Color.LTGRAY));
		mPopup.setOutsideTouchable(true);
		mPopup.showAsDropDown(wordView);
		return true;
	}
	
	private void dismissPopup()
	{
		if(mPopup != null) mPopup.dismiss();
		mPopup = null;
	}
	
	public boolean opendPopup()
	{
		return mPopup != null && mPopup.isShowing();
	}
	
	public boolean taskModifyMode()
	{
		return mTaskModifyMode;
	}
	
	public boolean historyModifyMode()
	{
		return mHistoryModifyMode;
	}
	
	public boolean callLogModifyMode()
	{
		return mCallLogModifyMode;
	}
}

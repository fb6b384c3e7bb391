/*
 * Runs a typing drill: the training text from DataHelper is split into lines, one line is shown at
 * a time, and each edit to the input box recolours that line, updates a per-minute speed in the
 * title and in DataHelper, and enables Next only when the line is typed exactly. The TextWatcher,
 * the Next button and updateTextView share indexList, inputNumber and startTime, so speed is
 * measured over the whole session rather than per line. Paste is blocked through the context menu,
 * and leaving the screen finishes it and returns to MainActivity.
 */
package org.jalbetor.app.MoAKey.trainer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import org.jalbetor.app.MoAKey.R;

public class TrainingActivity extends Activity{

	/**
	 * Selects which title prefix and which DataHelper speed setter are used; the field below
	 * starts in SMS_TEST.
	 */
	enum TEST_STATE{
		SMS_TEST, PARA_TEXT
	};
	
	private TextView textView = null;
	private Button buttonNext = null;
	private Button buttonBack = null;
	private EditText editText = null;

	private String textDisplay = "";
	private String verTitleSms = "모아키 학습하기 - 현재속도: ";
	private String verTitleEnd = " 자/분당";
	private String verTitlePara = "모아키 학습하기 - 현재속도: ";
	private String []textList = null;
	private int indexList = 0;
	
	/**
	 * Sum of TextHelper.getWordNumber over lines already completed, added to the current line's
	 * count when the speed is computed.
	 */
	private int inputNumber = 0;
	
	/**
	 * Set once, on the first non-empty input, and never reset between lines, so the rate covers
	 * the whole session.
	 */
	private long startTime = 0; 
	private long endTime = 0;
	
	private TEST_STATE testState = TEST_STATE.SMS_TEST;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.trainer_training); 
		
		DataHelper.GetInstance().setTopActivity(this);
		initTitleBar();
		initTextView();
		initEditText();
		initButton();
	}
	
	/**
	 * Finishes the drill whenever the user navigates away, such as pressing Home, instead of
	 * leaving it in the back stack.
	 */
	protected void onUserLeaveHint() {
		finish();
		super.onUserLeaveHint();
	}
	
	private void backToMainActivity (){
		Intent intentMain = new Intent();
		intentMain.setClass(TrainingActivity.this, MainActivity.class);
		// CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity and drops activities above it
		// rather than stacking a new copy.
		intentMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		
		startActivity(intentMain);
	}

	@Override
	public void onBackPressed() {
		backToMainActivity();
		super.onBackPressed();
	}
	
	protected void onDestroy() {
		DataHelper.GetInstance().setTopActivity(null);
		super.onDestroy();
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		// Paste is disabled in the edit box menu so the text must be typed; the item may be
		// absent, hence the null check.
		MenuItem pasteItem = menu.findItem(android.R.id.paste);
		if(pasteItem != null)
		{
			pasteItem.setEnabled(false);
		}
		super.onCreateContextMenu(menu, v, menuInfo);
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Returning true consumes copy and paste without performing them.
		case android.R.id.copy:
		case android.R.id.paste:
			return true;
		}
		return super.onContextItemSelected(item);
	}
	
	private void initTitleBar(){
		String version = null;
		
		if(testState == TEST_STATE.SMS_TEST){
			version = verTitleSms + "0.0" + verTitleEnd;
			setTitle(version);
		}else{
			version = verTitlePara + "0.0" + verTitleEnd;
			setTitle(version);
		}
	}

	private void initTextView(){
		textView = (TextView)findViewById(R.id.textView);
		textView.setTextSize(20);
		textView.setMovementMethod(ScrollingMovementMethod.getInstance());

		// Each CRLF-separated line of the training text is one exercise, shown in order from index
		// 0.
		textList = DataHelper.GetInstance().getTextTraining().split("\r\n");

		updateTextView();
	}
	
	private void updateTextView(){
		textDisplay = textList[indexList];
		textDisplay = TextHelper.replaceTextSpace(textDisplay, "  ");
		if(textDisplay.compareTo("") == 0){
			textView.setText("");
		}else{
			textView.setText(textDisplay);
		}
	}
	
	private void initEditText(){
		editText = (EditText)findViewById(R.id.editText);
		editText.setMovementMethod(ScrollingMovementMethod.getInstance());
		editText.setOnCreateContextMenuListener(this);
		editText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String inputText = editText.getText().toString();
				String smsSpeed = null;
				String version = null;
				
				// Empty input, including the clear done by Next, leaves the title, timer and
				// colouring untouched.
				if(inputText.compareTo("") != 0){
					if (startTime == 0){
						// Backdating by 100 ms keeps the first elapsed time non-zero, so the first
						// keystroke yields a finite speed.
						startTime =  System.currentTimeMillis() - 100;
					}
					
					endTime = System.currentTimeMillis();
					
					if((endTime - startTime) != 0){
						int wordNumber = TextHelper.getWordNumber(inputText);
						// Completed count plus current count, times 60, over elapsed seconds; e.g.
						// 30 + 10 after 20000 ms gives 40 * 60 / 20 = 120.0.
						double smsSpeedFloat = (inputNumber + wordNumber) * 60.0 / ( (endTime - startTime) / 1000.0);
						smsSpeed = Double.toString(smsSpeedFloat);
						// Truncates to one decimal place without rounding, e.g. 123.456 becomes
						// 123.4.
						smsSpeed = smsSpeed.substring(0, smsSpeed.indexOf('.') + 2);
						
						if(testState == TEST_STATE.SMS_TEST){
							version = verTitleSms + smsSpeed + verTitleEnd;
							setTitle(version);
							
							DataHelper.GetInstance().setSmsSpeed(smsSpeed);
						}else{
							version = verTitlePara + smsSpeed + verTitleEnd;
							setTitle(version);
							
							DataHelper.GetInstance().setParaSpeed(smsSpeed);
						}
					}
					
					int iCmpNum = TextHelper.compareText(inputText, textDisplay);
												
					// Green marks target characters 0 to iCmpNum, the count returned by
					// TextHelper.compareText.
					SpannableStringBuilder text = new SpannableStringBuilder(textDisplay);
					
					text.setSpan(new ForegroundColorSpan(Color.GREEN), 0, iCmpNum, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					
					if(textDisplay.length() == iCmpNum){
						// Compares against the raw line, not the space-replaced textDisplay, so
						// Next is enabled only when the input equals the original line exactly.
						if(textList[indexList].compareTo(inputText) == 0){
							buttonNext.setEnabled(true);
						}else{
							buttonNext.setEnabled(false);
						}
					}else if(iCmpNum < textDisplay.length() ){
						buttonNext.setEnabled(false);
						String mistakeWord = TextHelper.getWord(textDisplay, iCmpNum);
						
						if(mistakeWord.compareTo(" ") == 0){
							// mark the whole run of spaces starting at the mismatch
							int i = 1;
							// E.g. a mismatch at 5 with spaces at 5, 6 and 7 and a letter at 8
							// gives i = 3 and a red span from 5 to 8.
							while (iCmpNum + i < textDisplay.length()) {
								if (textDisplay.charAt(iCmpNum + i) == ' ') {
									i++;
								} else {
									break;
								}
							}
							
							text.setSpan(new BackgroundColorSpan(Color.RED),
									iCmpNum, iCmpNum + i,
									Spannable.SPAN_INCLUSIVE_INCLUSIVE);
						}else{
							// Otherwise the red span covers the length of the word
							// TextHelper.getWord returns at the mismatch point.
							text.setSpan(new BackgroundColorSpan(Color.RED),
									iCmpNum, iCmpNum + mistakeWord.length(),
									Spannable.SPAN_INCLUSIVE_INCLUSIVE);						
						}
					}
					textView.setText(text);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	private void initButton(){
		buttonNext = (Button)findViewById(R.id.buttonNext);
		buttonNext.setEnabled(false);
		buttonNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final int length = textList.length;
				
				// indexList is advanced before the bounds check; past the last line the session
				// ends with a toast and a return to MainActivity.
				indexList++;
				
				if(indexList < length){
					// This line's count is folded into inputNumber before the box is cleared, so
					// the next line's speed includes it.
					inputNumber = inputNumber + TextHelper.getWordNumber(editText.getText().toString()); 
					editText.setText("");
					updateTextView();
					buttonNext.setEnabled(false);
				}else{
					Toast.makeText(TrainingActivity.this, getText(R.string.trainer_training_complete), Toast.LENGTH_LONG).show();
					
					finish();
					backToMainActivity();
				}
			}
		});
		
		buttonBack = (Button)findViewById(R.id.buttonBack);
		buttonBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				backToMainActivity();
			}
		});
	}
}

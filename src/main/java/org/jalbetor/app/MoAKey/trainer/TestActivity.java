/*
 * Runs a two-phase typing-speed test: short texts first, then long ones, each shown in a random
 * order taken from DataHelper. A TextWatcher on the input field does most of the work. It times
 * the input with SNTP time when score upload is enabled and the network was available at creation,
 * and with the wall clock otherwise. It computes words per minute across the current phase,
 * colours the matched prefix, and advances once the typed text equals the target with spaces
 * ignored. While the MoAKey keyboard is selected, it also tracks the Korean syllable being
 * composed and records replaced characters as mistypes. Broadcast receivers registered while the
 * activity is resumed collect a drag log and abort the test on hardware key presses; at the end,
 * processFinish stores the results and opens the report screen.
 */
package org.jalbetor.app.MoAKey.trainer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.ContextMenu;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Random;
import java.util.Vector;

import org.jalbetor.app.MoAKey.R;
import org.jalbetor.app.MoAKey.trainer.lib.Decomposer;
import org.jalbetor.app.MoAKey.trainer.lib.SntpClient;
import org.jalbetor.app.MoAKey.trainer.lib.WebData;

public class TestActivity extends Activity {
	/**
	 * Action of the drag-log broadcasts that mMoADragLogger receives while the activity is
	 * resumed.
	 */
	private static final String	MOAKEY_DRAG_LOG			= "com.samsung.app.Trainer";
	/**
	 * Any broadcast with this action makes mMoAHWKeyDownEvent show the dialog that ends the test.
	 */
	private static final String MOAKEY_HW_KEYDOWN_EVENT = "com.samsung.app.Trainer.HWKEY";
	private static final boolean LOG_OUTPUT				= false;
	
	// Interface components
	private TextView	textView				= null;
	private Button		buttonNext				= null;
	private Button		buttonBack				= null;
	private EditText	editText				= null;

	/**
	 * Created in onResume and set to null in onPause, so the receiver and processFinish must
	 * handle null; filled only while log_enabled is true.
	 */
	private StringBuffer mDragLog;
	
	/**
	 * Set to true in beforeTextChanged only during the first long text when an edit starts at
	 * offset 0, and cleared when moving past that text, so drag logging covers only the first
	 * paragraph.
	 */
	private boolean		log_enabled				= false;
	/**
	 * Non-null only when score upload was on and the network was available in onCreate; otherwise
	 * timing falls back to System.currentTimeMillis.
	 */
	private SntpClient	mSntpClient				= null;

	private String textDisplay = "";
	private String verTitleSms = "단문 시험 (현재 입력속도:  ";
	private String verTitlePara = "장문 시험 (현재 입력속도:  ";
	private String verTitleEnd = " 자/분당)";
	private String[] textList = null;
	/**
	 * Speed string truncated to one decimal digit, shown in the title and stored through
	 * DataHelper.
	 */
	private String	curSpeed				= "0.0";
	private String	curInputMethod			= "";
	private int indexList = 0;
	/**
	 * Word count of the texts already finished in the current phase; it is added to the live count
	 * so the speed covers the whole phase.
	 */
	private int inputNumber = 0;

	/**
	 * Set once, on the first non-empty input of a phase, and backdated by 100 ms so the first
	 * interval is never zero; doNext2 resets it to 0 when the phase changes.
	 */
	private long startTime = 0;
	private long endTime = 0;

	// Test status
	private int testedList = 0;

	/**
	 * Text length before the last change; afterTextChanged treats a jump of 3 or more characters
	 * as a disallowed insertion.
	 */
	private int	mInputChar					= 0;

	enum TEST_STATE {
		SMS_TEST,
		PARA_TEXT
	};
	private TEST_STATE testState = TEST_STATE.SMS_TEST;

	private boolean		mIsCheckMissTyped	 	= true;
	/**
	 * Compared against the character length of mStrMissTyped, not the number of entries, so
	 * appending stops once 10 characters are stored, though one entry may run past that.
	 */
	private final int	MAX_REC_MISSTYPE		= 10;
	private StringBuilder mStrMissTyped			= null;

	/**
	 * The last four fields describe the syllable being composed at offset mTxtPos; -1 means that
	 * component has not been seen yet.
	 */
	private String		mTxtPrevStr				= "";
	private int			mTxtPos					= -1;
	private int			mTxtCho					= -1;
	private int			mTxtJung				= -1;
	private int			mTxtJong				= -1;
	/**
	 * Set when the last long text is completed, so a trailing '*' in the drag log can end the test
	 * before the 500 ms fallback fires.
	 */
	private boolean		mIsTestEnd				= false;
	/**
	 * Random permutation of indices into textList, built by genRandOrder.
	 */
	Vector<Integer> textOrder = new Vector<Integer>();

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trainer_test);

		DataHelper.GetInstance().setTopActivity(this);

		// -1 means the upload setting was never chosen, so the consent dialog is shown.
		if (DataHelper.GetInstance().getScoreUploadSetting(getApplicationContext()) == -1)
			showAgreeDialog();

		curInputMethod = DataHelper.GetInstance().getKeyboardNameDetail(getApplicationContext());

		mStrMissTyped = new StringBuilder();
		// Mistype tracking, and the test itself, require the MoAKey keyboard to be the default
		// input method.
		mIsCheckMissTyped = isDefaultKeyboardSet();

		if (false == mIsCheckMissTyped){
			Toast.makeText(
					this,
					"테스트 중지 : 현재 모아키가 선택되어 있지 않습니다. 모아키를 선택 후 시작하기를 클릭 해주세요.",
					Toast.LENGTH_LONG).show();
			InputMethodManager mgr = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
			// Opens the system keyboard picker, returns to the main screen and stops here, so the
			// SNTP client is never created.
			mgr.showInputMethodPicker();
			backToMainActivity();
			finish();
			return;
		}
                
		if (DataHelper.GetInstance().getScoreUpload(getApplicationContext())
		 && true == WebData.GetInstance().isNetworkAvailable(getApplicationContext()))
			mSntpClient = new SntpClient();
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Each start restarts the current phase at its first text; initEditText attaches its
		// watcher only once.
		testedList = 0;
		initTitleBar();
		initTextView();
		initEditText();
		initButton();
	}

	@Override
	protected void onUserLeaveHint() {
		// Leaving the screen, for example with the home key, ends the test.
		finish();
		super.onUserLeaveHint();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A fresh drag-log buffer on every resume; both receivers are registered only while the
		// activity is in the foreground.
		mDragLog = new StringBuffer();
		registerReceiver(mMoADragLogger, new IntentFilter(MOAKEY_DRAG_LOG));
		registerReceiver(mMoAHWKeyDownEvent, new IntentFilter(MOAKEY_HW_KEYDOWN_EVENT));
	}

	@Override
	protected void onPause() {
		mDragLog = null;
		// unregisterReceiver throws if a receiver was not registered, so the exception is ignored.
		try {
			unregisterReceiver(mMoADragLogger);
			unregisterReceiver(mMoAHWKeyDownEvent);
		} catch ( Exception e ) {
		}

		super.onPause();
	}
	
	private void backToMainActivity(){
        Intent intent = new Intent();
        intent.setClass(this, MainActivity.class);
        // CLEAR_TOP brings an existing MainActivity to the front and closes the activities above
        // it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
	}
	
    @Override
	public void onBackPressed()
	{    	
		backToMainActivity();
		super.onBackPressed();
	}	
	
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
    {
			// Disables Paste in the field's context menu so the target text cannot be pasted in.
			MenuItem pasteItem = menu.findItem(android.R.id.paste);

			if (pasteItem != null)
			pasteItem.setEnabled(false);

        super.onCreateContextMenu(menu, v, menuInfo);
    }

	@Override
	protected void onDestroy() {
		DataHelper.GetInstance().setTopActivity(null);
		super.onDestroy();
	}
	
    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            // Copy and paste are consumed here and do nothing.
            case android.R.id.copy:
            case android.R.id.paste:
            	return true;

			default:
				break;
        }

        return super.onContextItemSelected(item);
    }

	private void initTitleBar() {
		if ( testState == TEST_STATE.SMS_TEST ) {
			setTitle(String.format("단문 시험(%s) [%d/%d] (현재 입력속도:  %s%s", curInputMethod, testedList + 1, DataHelper.GetInstance().getSmsNumber(), curSpeed, verTitleEnd));
		}
		else {
			// With only one long text, the title leaves out the progress counter.
			if (DataHelper.GetInstance().getParaNumber() > 1) {
				setTitle(String.format("장문 시험(%s) [%d/%d] (현재 입력속도:  %s%s", curInputMethod, testedList + 1, DataHelper.GetInstance().getParaNumber(), "0.0", verTitleEnd));
			}
			else {
		    	setTitle(verTitlePara + "0.0" + verTitleEnd);
			}
		}
	}

	private void initTextView() {
		textView = (TextView) findViewById(R.id.textView);
		textView.setTextSize(20);
		
		String texts = (testState == TEST_STATE.SMS_TEST) ? 
							DataHelper.GetInstance().getTextSMS() : DataHelper.GetInstance().getTextPara();
		// Each CRLF-separated line of the source text is one test item.
		textList = texts.split("\r\n");
		genRandOrder();
		updateTextView();
	}

	/**
	 * Draws indices without replacement: with remain [0,1,2] and pos 1, textOrder gets 1 and
	 * remain becomes [0,2], and so on until every index has been placed once.
	 */
	private void genRandOrder() {

		Vector<Integer> remain = new Vector<Integer>();
		int listNum = textList.length;
		int i;
		remain.clear();
		for(i=0; i<listNum; i++) {
			remain.addElement(Integer.valueOf(i));
		}
		Random krand = new Random();
		krand.setSeed(System.currentTimeMillis());
		
		textOrder.clear();
		
		for(i=0; i<listNum; i++) {
			int pos = krand.nextInt(remain.size());
			textOrder.addElement(remain.elementAt(pos));
			remain.removeElementAt(pos);
		}
	}
	private void updateTextView() {
		// Builds an order if none exists yet.
		if (textOrder.size() < 1) {
			genRandOrder();
		}
		
		try{
			// An index outside the range of textOrder or textList shows an error toast and
			// finishes the activity.
			textDisplay = textList[textOrder.get(testedList).intValue()];
		}catch(ArrayIndexOutOfBoundsException e){
			Toast.makeText(this, R.string.voice_error, Toast.LENGTH_SHORT).show();
			this.finish();
		}

		textDisplay = TextHelper.replaceTextSpace(textDisplay, "  ");

		if ( textDisplay.compareTo("") == 0 )
			textView.setText("");
		else
			textView.setText(textDisplay);
	}

	private void initEditText() {
		// onStart runs again after each pause, so this guard keeps one watcher on the field.
		if (editText != null) {
			return;
		}
		editText = (EditText) findViewById(R.id.editText);
		editText.setOnCreateContextMenuListener(this);

		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				// A single change that adds 3 or more characters opens a dialog whose OK button
				// ends the test.
				if(s.length() >= mInputChar + 3) showUserNotification();
				// The test stops if the active keyboard changes while typing.
				if (!curInputMethod.equalsIgnoreCase(DataHelper.GetInstance().getKeyboardNameDetail(getApplicationContext()))) {
					Toast.makeText(TestActivity.this, "테스트 중지 : 입력 수단이 변경 되었습니다!", Toast.LENGTH_SHORT).show();
					backToMainActivity();
					TestActivity.this.finish();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				mInputChar = s.length();

				//keep the previous text for miss-type recording
				if(s != null)	mTxtPrevStr = s.toString();
				// An edit at offset 0 of the first long text starts a fresh drag log and enables
				// logging.
				if ( TEST_STATE.PARA_TEXT == testState && testedList == 0 && start == 0 ) {
					if (null != mDragLog) {
						mDragLog.setLength(0);
					}
					log_enabled = true;
				}
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String myText = editText.getText().toString();

				if(mIsCheckMissTyped){//check misstyping
					// Insertions and replacements pass the text from the edit offset onward to the
					// syllable tracker, unless Decomposer reports the text as English.
					if(count >= before) {
						if(false==Decomposer.isEnglish(s.toString())){
							String ss = s.toString().substring(start, s.length());
							changeDetector(ss, start);
						}
					}
					else{
						// For a one-character deletion, the text from the edit offset onward is
						// recorded, and recordInputStr keeps only its last character; for a
						// previous text "abc" with start 1, "bc" is passed and "c" is kept.
						int dif = before - count;
						if(start == 0 && 1 == dif){
							recordInputStr(start, mTxtPrevStr);
						}else if(1 == dif){
							String prevStr = mTxtPrevStr.substring(start);
							recordInputStr(start, prevStr);
						}
					}
				}

				for(int i = 0; i < s.length(); i++){
					s.charAt(i);
				}

				if ( myText.compareTo("") != 0 ) {
					// SNTP request with a 100 ms timeout; current time is the NTP time plus the
					// elapsed realtime since the NTP reference.
					if ( mSntpClient != null && mSntpClient.requestTime("kr.pool.ntp.org", 100) ) {
						if ( startTime == 0 )
							startTime = mSntpClient.getNtpTime() + SystemClock.elapsedRealtime() - mSntpClient.getNtpTimeReference() - 100;
						endTime = mSntpClient.getNtpTime() + SystemClock.elapsedRealtime() - mSntpClient.getNtpTimeReference();
					} else {
						if ( startTime == 0 )
							startTime = System.currentTimeMillis() - 100;
						endTime = System.currentTimeMillis();
					}

					long timeFrame = endTime - startTime;
					if ( timeFrame != 0 ) {
						int inputWordNumber = TextHelper.getWordNumber(myText);
						// Words per minute: 20 earlier words plus 10 current ones over 15000 ms
						// gives 30 * 60 / 15 = 120.0.
						double inputSpeed = (double)(inputNumber + inputWordNumber) * 60 / ((double)(timeFrame) / 1000);
						String tempString = Double.toString(inputSpeed);
						// Keeps one digit after the point: "123.456" becomes "123.4".
						curSpeed = tempString.substring(0, tempString.indexOf('.') + 2);

						if ( testState == TEST_STATE.SMS_TEST ) {
							setTitle(String.format("단문 시험(%s) [%d/%d] (현재 입력속도:  %s%s", curInputMethod, testedList + 1, DataHelper.GetInstance().getSmsNumber(), curSpeed, verTitleEnd));
							DataHelper.GetInstance().setSmsSpeed(curSpeed);
						} else {
							if (DataHelper.GetInstance().getParaNumber() > 1) {
								setTitle(String.format("장문 시험(%s) [%d/%d] (현재 입력속도:  %s%s", curInputMethod, testedList + 1, DataHelper.GetInstance().getParaNumber(), curSpeed, verTitleEnd));
							}
							else {
		            	    	setTitle(verTitlePara + curSpeed + verTitleEnd);
							}
							DataHelper.GetInstance().setParaSpeed(curSpeed);
						}
					}

					// textPos ends the green span and starts the red highlight of the next
					// expected word.
					int textPos = TextHelper.compareText(myText, textDisplay);
					SpannableStringBuilder msb = new SpannableStringBuilder(textDisplay);
					ForegroundColorSpan fc = new ForegroundColorSpan(Color.GREEN);
					msb.setSpan(fc, 0, textPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					if ( textPos < textDisplay.length() ) {
						buttonNext.setEnabled(false);
						String nextWord = TextHelper.getWord(textDisplay, textPos);
						// When the next expected token is a space, the whole run of spaces is
						// highlighted; spaces at 5 and 6 give i = 2 and the span 5 to 7.
						if ( nextWord.compareTo(" ") == 0 ) {
							int i = 1;
							while ( textPos + i < textDisplay.length() && textDisplay.charAt(textPos + i) == ' ' ) {
								i ++;
							}
							BackgroundColorSpan bc = new BackgroundColorSpan(Color.RED);
							msb.setSpan(bc, textPos, textPos + i, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
						} else {
							BackgroundColorSpan bc = new BackgroundColorSpan(Color.RED);
							msb.setSpan(bc, textPos, textPos + nextWord.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
						}
					}
					textView.setText(msb);

					// At the end of the target, the text counts as finished only if it matches
					// with all spaces removed.
					if ( textDisplay.length() == textPos ) {
						if ( textDisplay.replaceAll(" ", "").compareTo(myText.replaceAll(" ", "")) == 0 ) {
							doNext2();
						} else {
							buttonNext.setEnabled(false);
						}
					}
				}
			}
		});
	}

    /**
     * Fallback for the end of the test: message 0, sent 500 ms after the last text, finishes
     * unless the drag logger finishes first and removes it.
     */
    final Handler mWaitHandler = new Handler( ) {
        @Override
        public void handleMessage( Message msg )
        {
            if ( msg.what == 0 )
            	processFinish();
        }
    };

	private void processFinish() {
		// The mistype record is saved only when mistype tracking was active.
		if ( mIsCheckMissTyped )
			DataHelper.GetInstance().setMissTyped(mStrMissTyped.toString());

		if ( null != mDragLog ) {
			String log;
			// A log longer than 512 characters is cut to its first 500, then prefixed with the
			// device info.
			if ( mDragLog.length() > 512 )
				log = mDragLog.substring(0, 500);
			else
				log = mDragLog.toString();

			DataHelper.GetInstance().setDragLog(genDeivceInfo()+log);
		} else
			DataHelper.GetInstance().setDragLog("");

		TestActivity.this.finish();

		Intent intent = new Intent();

		// The record is saved before the report activity starts.
		DataHelper.GetInstance().saveRecordToLocalDb(getApplicationContext());
		intent.setClass(TestActivity.this, CurrentReportActivity.class);
		startActivity(intent);
	}

	private void doNext2() {
		// After the last short text, the test switches to the long-text phase and resets timing,
		// counters and the displayed list.
		if ( testState == TEST_STATE.SMS_TEST ) {
			testedList ++;
			if ( testedList >= DataHelper.GetInstance().getSmsNumber() ) {
				testState = TEST_STATE.PARA_TEXT;
				editText.setText("");
				startTime = 0;
				endTime = 0;
				indexList = 0;
				inputNumber = 0;
				testedList = 0;
				initTitleBar();
				initTextView();
				buttonNext.setEnabled(false);
			} else {
				// The finished text's word count is carried into the phase total before the field
				// is cleared.
				inputNumber += TextHelper.getWordNumber(editText.getText().toString());
				editText.setText("");
				initTitleBar();
				updateTextView();
				buttonNext.setEnabled(false);
			}
		} else {
			testedList ++;
			if ( testedList >= DataHelper.GetInstance().getParaNumber() ) {
				mIsTestEnd = true;

				// Without score upload, the test finishes at once; otherwise it waits up to 500 ms
				// for the drag log's end marker.
				if ( false == DataHelper.GetInstance().getScoreUpload(getApplicationContext()) )
					processFinish();
				else
					mWaitHandler.sendEmptyMessageDelayed(0, 500);
			} else {
				inputNumber += TextHelper.getWordNumber(editText.getText().toString());
				editText.setText("");
				updateTextView();
				buttonNext.setEnabled(false);
				// Stops drag logging after the first long text.
				log_enabled = false;
			}
		}
	}

	private void initButton() {
		buttonNext = (Button) findViewById(R.id.buttonNext);
		buttonNext.setEnabled(false);
		buttonNext.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				doNext2();
			}
		});

		buttonBack = (Button) findViewById(R.id.buttonBack);
		buttonBack.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				backToMainActivity();
				TestActivity.this.finish();
			}
		});
	}
	
	// System
	public void showUserNotification() {
		// A non-cancellable dialog; its only button returns to the main screen and ends the test.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(this.getResources().getString(R.string.trainer_wrong_insertion));
		builder.setPositiveButton(this.getResources().getString(R.string.trainer_ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				backToMainActivity();
				TestActivity.this.finish();
			}
		});
		builder.setCancelable(false);
		builder.create().show();
	}
	
	/**
	 * Same as above, with a caller-supplied message.
	 */
	public void showUserNotification(String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(msg);
		builder.setPositiveButton(this.getResources().getString(R.string.trainer_ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				backToMainActivity();
				TestActivity.this.finish();
			}
		});
		builder.setCancelable(false);
		builder.create().show();
	}
	/**
	 * Starts tracking a new syllable at the given offset with no components known.
	 */
	private void resetMonitor(int position){
		mTxtCho = -1;
		mTxtJung = -1;
		mTxtJong = -1;
		mTxtPos = position;
	}
	
	/**
	 * Compares the initial, medial and final components from Decomposer.split with the stored
	 * ones. When a stored component disappears or changes, the syllable built from the stored
	 * components is recorded as replaced, and then the new value is stored. For the final, 0 is a
	 * value of its own, distinct from -1.
	 */
	private void changeDetector(String txt, int position){

		if(txt==null && mTxtCho>0){
			recordPrevStr(position);
			return;
		}
		else if(txt==null && mTxtCho<0)
			return;

		// Moving to another offset discards the components tracked at the old one.
		if(position != mTxtPos)
			resetMonitor(position);
		
		int[] a = Decomposer.split(txt);

		if(mTxtCho < 0){
			if(a[0]>=0) mTxtCho=a[0];
		}
		else{
			if(a[0]<0)
				recordPrevStr(position);
			if(a[0]>=0 && mTxtCho !=a[0]){
				recordPrevStr(position);
				mTxtCho = a[0];
			}
		}
		
		if(mTxtJung < 0){
			if(a[1]>=0) mTxtJung=a[1];
		}
		else{
			if(a[1]<0)
				recordPrevStr(position);
			if(a[1]>=0 && mTxtJung != a[1]){
				recordPrevStr(position);
				mTxtJung = a[1];
			}
		}

		if(mTxtJong < 0){
			if(a[2]>0) mTxtJong=a[2];
		}
		else{
			if(a[2]<0){		
				recordPrevStr(position);
				mTxtJong = -1;
			}
			if(a[2]==0 && mTxtJong != a[2]){
				recordPrevStr(position);
				mTxtJong = 0;
			}
			if(a[2]>0 && mTxtJong != a[2]){
				recordPrevStr(position);
				mTxtJong = a[2];
			}
		}
	}
	
	
    private boolean isDefaultKeyboardSet() {
		// The default input method id is "package/.Class"; the package part, as in "org.x.y/.Svc"
		// giving "org.x.y", is looked up and its label compared with ime_name.
		String inputMethods = Settings.Secure.getString(getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
        if (inputMethods != null && inputMethods.contains("/.")) {
            String inputMethodDisplayName = "";
            inputMethods = inputMethods.substring(0, inputMethods.indexOf("/."));
            try {
                final PackageManager pkgManager = getPackageManager();
                ApplicationInfo info = pkgManager.getPackageInfo(inputMethods, 1).applicationInfo;
                inputMethodDisplayName = info.loadLabel(pkgManager) + "";
                return inputMethodDisplayName.equals(getText(R.string.ime_name));
            } catch (PackageManager.NameNotFoundException nnfe) {
            }
        }
        else if (inputMethods != null && inputMethods.contains("org.jalbetor.app.MoAKey")){
        	return true;
        }
        return false;
    }	
	    
    private void recordPrevStr(int position){
    	// Rebuilds the replaced syllable from the stored components.
    	String prevStr = new String(Decomposer.combine(mTxtCho, mTxtJung, mTxtJong));
    	recordInputStr(position, prevStr);
	}
    
    private void recordInputStr(int position, String prevStr) {
		if ( null == prevStr || prevStr.length() < 1 ) {
			return;
		}

		if ( false == mIsCheckMissTyped ) {
			return;
		}

		int len = prevStr.length();	
		
		// Only the last character is recorded.
		if(len != 1){
			if(len > 1) {
				prevStr = prevStr.substring(prevStr.length()-1);
			} else {
					return;
			}
		}

		if( prevStr.matches("^[a-zA-Z0-9\\W]*$") ){
			return;
		}
		String info;
		if ( mStrMissTyped.length() < MAX_REC_MISSTYPE ) {
			// Each entry reads textIndex_offset_char., for example "3_5_X.".
			info  = String.valueOf(textOrder.get(testedList)) + "_" + position + "_" + prevStr + ".";
			mStrMissTyped.append(info);
		}
	}

	private String genDeivceInfo() {
		WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		
		// Yields a string such as "1080_1920_480_3.00$", which processFinish puts in front of the
		// drag log.
		return String.format("%d_%d_%d_%.2f$", metrics.widthPixels, metrics.heightPixels, metrics.densityDpi, metrics.density);
	}

	private BroadcastReceiver mMoAHWKeyDownEvent		= new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			showUserNotification();
		}
	};
	private BroadcastReceiver mMoADragLogger			= new BroadcastReceiver() {
		@Override
		synchronized public void onReceive(Context context, Intent intent) {
			// Logging requires user consent, score upload and log_enabled.
			if ( true == DataHelper.GetInstance().getUserAgree(getApplicationContext())
				&& true == DataHelper.GetInstance().getScoreUpload(getApplicationContext())
				&& true == log_enabled ) {
				String action = intent.getAction();
				if ( null != action
					&& MOAKEY_DRAG_LOG.equals(action) ) {
					mDragLog.append(intent.getStringExtra("msg"));

					// After the last text, a log ending in '*' cancels the 500 ms fallback and
					// finishes at once.
					if ( true == mIsTestEnd
						&& '*' == mDragLog.charAt(mDragLog.length()-1) ) {
						mWaitHandler.removeMessages(0);
						processFinish();
					}
				}
			}
		}
	};
	private void showAgreeDialog() {
        AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(this);
        dlgBuilder.setMessage(R.string.trainer_score_upload_warning);
        dlgBuilder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
        		// Both buttons turn score upload off; OK also opens the settings screen and ends
        		// the test.
        		DataHelper.GetInstance().setScoreUploadSetting(false, getApplicationContext());
        		Intent settingPrefIntent = new Intent(TestActivity.this, SettingPrefActivity.class);
        		startActivity(settingPrefIntent);
        		dialog.dismiss();
        		TestActivity.this.finish();
            }
        });

        dlgBuilder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
				DataHelper.GetInstance().setScoreUploadSetting(false, getApplicationContext());
                dialog.dismiss();
            }
        });

        dlgBuilder.create().show();
    }
}

/*
 * Shows the keyboard's user sentences in a list, reading them from the keyboard service's data
 * store: four Hangul key rows first, then the QWERTY key rows. Each row's button opens the
 * sentence edit activity and marks the list stale, so onResume rebuilds the list when the user
 * comes back. A confirmed reset clears every stored sentence and reloads the list, and the tip
 * button flips a tip on/off flag kept by the service. On back, an intent extra decides whether to
 * go to the options screen or just close.
 */
package org.jalbetor.app.MoAKey;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class MoAUserSentenceSetting extends Activity {

	private final boolean LOG_OUTPUT = false;
	private final String TAG = "usersen";

	private MoAKey mService;
	private MoAUserSymDataStore mSymData;
	private View mContentView;
	private ListView mListView;
	private Button mTipButton;

	/**
	 * Read in parallel with MoAUserSymDataStore.USER_SENTENCE_CODE in loadList; if that array is
	 * longer than these seven codes, the index fails and loadList finishes the activity.
	 */
	private final int QWERTY_KEY_CODES[] = {
			122, 120, 99,
			118, 98, 110, 
			109};
	/**
	 * Parallel with HANGUL_KEY_CODES: entry i pairs a label with its key code and with slot i of
	 * the store's Hangul sentence array.
	 */
	private final String HANGUL_CHARS[] = {"ㅋ", "ㅌ", "ㅊ", "ㅍ"};
	private final int HANGUL_KEY_CODES[] = {
			16, 17, 
			18, 19};

	/**
	 * QWERTY sentences from the latest loadList call, indexed like QWERTY_KEY_CODES.
	 */
	private String mStoredData[];

	/**
	 * Set when the edit activity is launched; onResume then reloads the list once and clears the
	 * flag.
	 */
	private boolean mNeedUpdateView = false;
	/**
	 * Overwritten on back press from the launching intent; an extras bundle without the key reads
	 * as false.
	 */
	private boolean mReturnToSetting = true;	// default true (change only by param)

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		try{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); 
		} catch(IllegalStateException e) {}

		setTitle(String.format("%s > %s", getString(R.string.moakey_settings),
				getString(R.string.user_sentence_title)));

		// If the service or its store is missing, mSymData stays null and the first store call in
		// loadList throws, which makes the activity finish.
		mService = MoAKey.getInstance();
		if( mService != null) {
			if( mService.mMoAUserSymDataStore != null ) {
				mSymData = mService.mMoAUserSymDataStore;
			}
		}

		mContentView = getLayoutInflater().inflate(
				R.layout.user_sentence_setting, null);
		Button reset_btn = (Button)mContentView.findViewById(R.id.user_sentence_reset_btn);
		mListView = (ListView)mContentView.findViewById(R.id.user_sentence_setting_listview);

		reset_btn.setOnClickListener( new OnClickListener() {

			@Override
			public void onClick(View v) {
				resetDialog();
			}
		});

		mTipButton = (Button)mContentView.findViewById(R.id.user_sentence_tip_showhide);
		
		// button text reflects the current tip on/off setting
		if ( mService != null && mService.getUserSentenceTipEnabled() ) {
			mTipButton.setText(R.string.user_sen_hidetip);
		} else {
			mTipButton.setText(R.string.user_sen_showtip);
		}
		
		mTipButton.setOnClickListener( new OnClickListener() {

			@Override
			public void onClick(View v) {
				if ( mService.getUserSentenceTipEnabled() ) {
					mService.setUserSentenceTipEnabled(false);
					mTipButton.setText(R.string.user_sen_showtip);
				} else {
					mService.setUserSentenceTipEnabled(true);
					mTipButton.setText(R.string.user_sen_hidetip);
					
				}
			}
		});

		// The list is filled before the view is shown; a failed load calls finish() instead.
		loadList();
		setContentView(mContentView);

		super.onCreate(savedInstanceState);
	}

	@Override
	public void onBackPressed() {
		// The extra is read at back time, so the value from the launching intent decides where
		// back goes.
		readReturnToSettingParam();
		if( mReturnToSetting ) {
			returnToSetting();
		}
		else {
			finish();
		}

		super.onBackPressed();
	}

	@Override
	protected void onResume() {
		if(mNeedUpdateView) {
			loadList();
			mListView.invalidateViews();		
			mNeedUpdateView = false;
		}

		// Zero animation ids turn off the transition animation when coming back from the edit
		// activity.
		overridePendingTransition(0,0);
		super.onResume();
	}

	private void resetDialog() {

		AlertDialog.Builder ad = new AlertDialog.Builder(this);
		ad.setMessage(R.string.spellchecker_msg_reset);
		ad.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface di, int whichButton) {
				Context context = getApplicationContext();

				// QWERTY sentences are cleared by one store call, while the four Hangul slots are
				// emptied one by one; the list is then rebuilt so the emptied rows show.
				mSymData.clearQwertyUserSentence(context);

				mSymData.set_user_sentence_1("", context);
				mSymData.set_user_sentence_2("", context);
				mSymData.set_user_sentence_3("", context);
				mSymData.set_user_sentence_4("", context);

				loadList();
				mListView.invalidateViews();		
			}
		});

		ad.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface di, int which) {
				di.dismiss();
			}
		});
		AlertDialog alertDialog = ad.create();
		alertDialog.show();
	}

	/**
	 * Builds the mask for hidden sentences, e.g. count 4 gives "****"; a count below 1 gives an
	 * empty string.
	 */
	private String getAsterisk( int count ) {

		String str = "";

		if( count < 1 ) return str;

		StringBuilder strBuilder = new StringBuilder();

		for( int i = 0; i<count; i++ ) {
			strBuilder.append("*");			
		}
		str = strBuilder.toString();
		return str;
	}

	/**
	 * Builds one UserData per key, Hangul rows then QWERTY rows, and replaces the adapter; any
	 * exception during the load finishes the activity.
	 */
	private void loadList() {

		List<UserData> list = new ArrayList<UserData>();

		try{
			String[] value_array = mSymData.get_hangul_user_sentence_all(getApplicationContext());

			for( int i=0; i< HANGUL_CHARS.length; i++ ) {
				UserData data = new UserData();
				data.ch = HANGUL_CHARS[i];
				data.code = HANGUL_KEY_CODES[i];
				data.text = value_array[i];
				data.hidden = false;
	
				list.add(data);			
			}
	
			mStoredData = mSymData.getQwertyUserSentenceAll(getApplicationContext());
	
			for(int i=0; i<MoAUserSymDataStore.USER_SENTENCE_CODE.length; i++) {
				UserData data = new UserData();
				data.ch = MoAUserSymDataStore.USER_SENTENCE_CODE[i];
				data.code = QWERTY_KEY_CODES[i];
				data.text = mStoredData[i];
				// The hidden flag is looked up per QWERTY key code; Hangul rows are never hidden.
				data.hidden = mSymData.getHiddenQwertyUserSentence(QWERTY_KEY_CODES[i], this);
				list.add(data);
			}
	
			CustomAdapter adapter = new CustomAdapter(this, list);
	
			mListView.setAdapter(adapter);
		}catch(Exception e){
			finish();
		}
	}


	/**
	 * Works on its own copy of the rows; getItem returns null, so the click handlers read mList
	 * directly.
	 */
	class CustomAdapter extends BaseAdapter {
		List<UserData> mList = null;
		Context mContext = null;

		public CustomAdapter(Context context, List<UserData> list) {
			mContext = context;
			mList = new ArrayList<UserData>(list);
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int pos) {
			return null;
		}

		@Override
		public long getItemId(int pos) {
			return pos;
		}

		@Override
		public View getView(final int pos, View convertView, ViewGroup parent) {

			if( mList != null && mList.size() > pos ) {
				UserData data = mList.get(pos);

				//view
				LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.user_sentence_list_item, parent, false);

				TextView user_sentence_char = (TextView)convertView.findViewById(R.id.usersen_char);
				TextView user_sentence_text = (TextView)convertView.findViewById(R.id.usersen_text);
				Button button = (Button)convertView.findViewById(R.id.usersen_btn);

				user_sentence_char.setTextSize(20);
				user_sentence_char.setText(data.ch);

				if(!data.hidden){
					user_sentence_text.setText(data.text);
				} else {
					user_sentence_text.setText(data.text.substring( 0,1) + getAsterisk( data.text.length() -1 ));
				}
				button.setOnClickListener(new Button.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Ignores clicks whose position no longer fits the list.
						if( pos < 0 || mList.size() <= pos ) return;

						mNeedUpdateView = true;
						Intent intent = new Intent(MoAUserSentenceSetting.this, MoAUserSentenceDialog.class);
						UserData data = mList.get(pos);
						// The key code, current text and hidden flag are passed so the edit
						// activity can start from the stored values.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtra("code", data.code);
						intent.putExtra("text", data.text);
						intent.putExtra("hide", data.hidden);
						
						startActivity(intent);
					}
				});
			}

			return convertView;
		}

	}

	/**
	 * One list row: the key label, its key code, the stored sentence and whether it is shown
	 * masked.
	 */
	class UserData {
		public String ch;
		public int code;
		public String text;
		public boolean hidden = false;
	}

	//============================================================
	//return to setting
	private void readReturnToSettingParam() {
		Intent intent = MoAUserSentenceSetting.this.getIntent();
		if( intent!= null && intent.getExtras() != null ) {
			boolean returnToSetting = intent.getExtras().getBoolean("returnToSetting");

			if( returnToSetting != mReturnToSetting ) {
				mReturnToSetting = returnToSetting;
			}
		}
	}

	/**
	 * Opens MoAOption with CLEAR_TOP, so activities stacked above an existing options screen are
	 * removed, and tags the intent with where it came from.
	 */
	private void returnToSetting() {
		Intent intent = new Intent();
		intent.setClass(this, MoAOption.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("FROM", "usersensetting");
		startActivity(intent);
		finish();
	}
}

/*
 * Shows the settings screen listing stored user URLs, grouped under letter headers A to Z. Buttons
 * open MoAUserUrlDialog to add an entry or show help, start MoAUserUrlFetcher to import bookmarks,
 * and toggle the tip flag on the MoAKey service. Each onResume rebuilds the adapter from
 * MoAUserUrlData through loadSetting, so changes made in other screens appear on return. Back
 * reopens MoAOption unless the launching intent asked otherwise.
 */
package org.jalbetor.app.MoAKey;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Covers deprecated platform classes used below, such as ProgressDialog and AsyncTask.
 */
@SuppressWarnings("deprecation")
public class MoAUserUrlSetting extends Activity {
	
	// logger
	private final boolean LOG_OUTPUT = false;
	private final String TAG = "surl";
	
	MoAKey mService;
	MoAUserUrlData mDataHelper = MoAUserUrlData.getInstance();
	private ProgressBarTask mProgressBar;
	private UrlAdapterGrouped mDataAdapter;
	private ListView mUrlListView;
	private Button mShowTipBtn;

	private View	parentView;
	
	/**
	 * Set in onPause so the next onResume also refreshes and redraws the list.
	 */
	private boolean mNeedListReload = false;
	/**
	 * When true, leaving this screen starts MoAOption; taken from the "return2option" extra.
	 */
	private boolean mReturnToSetting = true;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		try {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} catch (IllegalStateException e) {
		}
		
		String title = String.format("%s > %s",getString(R.string.moakey_settings), 
				getString(R.string.user_url_setting_title));
		setTitle(title);
		
		mService = MoAKey.getInstance();
		
		// Inflated once and kept, so onResume can find the list view inside it before and after
		// setContentView.
		parentView = getLayoutInflater().inflate(R.layout.user_url_list_root, null);

		Button addUrlBtn = (Button)parentView.findViewById(R.id.surl_add_btn);
		Button importUrlBtn = (Button)parentView.findViewById(R.id.surl_import_btn);
		Button showHelpBtn = (Button)parentView.findViewById(R.id.surl_showhelp_btn);
		mShowTipBtn = (Button)parentView.findViewById(R.id.surl_showtip_btn);
		updateShowTipButton();

		addUrlBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MoAUserUrlSetting.this, MoAUserUrlDialog.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
				intent.putExtra("mode", 0);
				intent.putExtra("url", "");

				MoAUserUrlSetting.this.startActivity(intent);
			}
		});
		
		importUrlBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mProgressBar = new ProgressBarTask(MoAUserUrlSetting.this);
				mProgressBar.execute();
				
			}
		});
		
		showHelpBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MoAUserUrlSetting.this, MoAUserUrlDialog.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("mode", 3);
				MoAUserUrlSetting.this.startActivity(intent);
			}
		});

		mShowTipBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes the negation of the current hint flag, then relabels the button from
				// mSUrlHint as it reads afterwards.
				mService.SUrlTipEnabled(!mService.mSUrlHint);
				updateShowTipButton();
			}
		});

		Intent intent = getIntent();
		if( intent!=null && intent.getExtras() != null){
			// Defaults to true when the extra is missing.
			mReturnToSetting = intent.getExtras().getBoolean("return2option", true);
		}
		
		// Import is enabled only when the bookmark peek reports a count above zero.
		boolean hasBookmarks = mDataHelper.browserBookmarkPeeker() > 0;	
		if(hasBookmarks){		
			importUrlBtn.setEnabled(true);
		} else{
			importUrlBtn.setEnabled(false);
		}
		
		setContentView(parentView);
	}

	private void updateShowTipButton() {
		if (mService != null && mShowTipBtn != null) {
			if (mService.mSUrlHint) {
				mShowTipBtn.setText(R.string.user_url_hidetip);
			} else {
				mShowTipBtn.setText(R.string.user_url_showtip);
			}
		}
	}

	@Override
	public void onBackPressed() {
		// The superclass call finishes this activity first; returnToSetting may then start
		// MoAOption.
		super.onBackPressed();
		returnToSetting();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mNeedListReload = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		if ( mUrlListView == null ) {
			mUrlListView = (ListView)parentView.findViewById(R.id.surl_setting_listview);
		}
		
		// The adapter is replaced with a fresh one on every resume, built from the helper's
		// current data.
		loadSetting();
		updateShowTipButton();
				
		if ( mUrlListView != null) {
			// Drops the old row views before the new adapter is attached. When loadSetting left
			// the adapter null, the list keeps its previous adapter.
			mUrlListView.removeAllViewsInLayout();
			if (mDataAdapter != null) mUrlListView.setAdapter(mDataAdapter);
		}
		
		if (mNeedListReload){
			if ( mDataAdapter != null ) mDataAdapter.notifyDataSetChanged();

			if ( mUrlListView != null) {
				mUrlListView.invalidateViews();
			}
			mNeedListReload = false;
		}
	}
	
	private void returnToSetting() {
		if (mReturnToSetting) {
			Intent intent = new Intent();
			intent.setClass(MoAUserUrlSetting.this, MoAOption.class);
			intent.putExtra("FROM","urlsetting");
			startActivity(intent);
		}
		finish();
	}
	
	private void loadSetting() {

		String codes[] = {"A", "B", "C", "D", "E", "F", "G",
				"H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", 
				"R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
		
		mDataAdapter = null;
		
		// A negative count leaves mDataAdapter null, so onResume attaches nothing new.
		if (mDataHelper.getCount() < 0){
			return;
		}
		
		String name, url, code;
		String[] keyArray;
		ArrayList<UrlListData> arrayData = new ArrayList<UrlListData>();	
		
		for (int i=0; i<codes.length; i++) {
			code = codes[i];
			
			keyArray = mDataHelper.getNameArrayByCode(code);
			// Letters with no names get no header. With names x and y under B and z under D, the
			// rows are B header, x, y, D header, z.
			if (keyArray != null && keyArray.length > 0) {
				// header row for this code, followed by its entries
				arrayData.add(new UrlListData(code, null, null, true));
				for (int j=0; j<keyArray.length; j++) {
					name = keyArray[j];
					url = mDataHelper.getUserUrl(name);
				
					arrayData.add(new UrlListData(code, name, url, false));
				}
			}
		}

		mDataAdapter = new UrlAdapterGrouped(this, arrayData); 
	}
	
	class ProgressBarTask extends AsyncTask<Void, Void, Void> {

		private Activity mActivity;
		private ProgressDialog mDialog;

		public ProgressBarTask(Activity activity) {
			if (activity != null) {
				this.mActivity = activity;
				mDialog = new ProgressDialog(mActivity);
			}
		}

		@Override
		protected void onPreExecute() {
			if (mDialog != null) {
				mDialog.setMessage(getText(R.string.progress_expln));
				mDialog.show();
			}
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Only this launch runs off the main thread; the fetcher activity itself builds and
			// shows its dialog.
			Intent intent = new Intent(MoAUserUrlSetting.this, MoAUserUrlFetcher.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);

			startActivity(intent);
			return null;
			
		}

		@Override
		protected void onPostExecute(Void result) {
			// The dialog is cleared once, so a second post-execute pass finds it null.
			if (mDialog != null && mDialog.isShowing()) {
				// dialog reset.
				mDialog.dismiss();
				mDialog = null;
			}
		}

	} // ProgressBarTask	
	

	
	/**
	 * Header rows carry only the code, with null name and url.
	 */
	class UrlListData extends MoAUserUrlData.URLData{
		boolean isHeader = false;
		
		public UrlListData(String code, String name, String url, boolean isHeader){
			this.code = code;
			this.name = name;
			this.url = url;
			this.isHeader = isHeader;
		}
	}
	
	class UrlAdapterGrouped extends BaseAdapter{
		private ArrayList<UrlListData> mUrlData = new ArrayList<UrlListData>();
		
		private Context mCtx;
		
		public UrlAdapterGrouped(Context ctx, ArrayList<UrlListData> data){
			this.mCtx = ctx;
			// Copies the rows into the adapter's own list, so later changes to the caller's list
			// do not affect it.
			mUrlData.addAll(data);
		}

		@Override
		public int getCount() {
			return mUrlData.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			View view2 = view;
			UrlListData vi = mUrlData.get(position);
		
			if(vi.isHeader){
				// A fresh view is inflated for every row, whatever is passed in, so a header
				// layout is never reused for an entry row or the reverse.
				view2 = ((LayoutInflater) mCtx.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.user_url_list_header, null);
				TextView headerView = (TextView)view2.findViewById(R.id.surl_set_header_title);
				// Shows the letter code as, for example, "[ B ]".
				headerView.setText(String.format("[ %s ]", vi.code));
			}else{
				view2 = ((LayoutInflater) mCtx.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.user_url_list, parent, false);
				
				TextView urlView = (TextView)view2.findViewById(R.id.surl_url_tv);
				TextView nameView = (TextView)view2.findViewById(R.id.surl_name_tv);
				
				// Captured as final so the edit listener opens MoAUserUrlDialog in mode 1 with
				// this row's name as "key".
				final String urlName = vi.name;
				
				urlView.setText(vi.url);
				nameView.setText(urlName);
				
				Button editBtn = (Button)view2.findViewById(R.id.surl_edit_btn);
				editBtn.setOnClickListener(new View.OnClickListener() {					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mCtx, MoAUserUrlDialog.class);
		        		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		        		intent.putExtra("mode", 1);
		        		intent.putExtra("key", urlName);
		        		mCtx.startActivity(intent);
					}
				});
			}
		
			return view2;
		}
	}

}

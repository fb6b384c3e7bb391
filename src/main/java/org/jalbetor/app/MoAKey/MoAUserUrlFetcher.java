/*
 * Shows a bookmark-import screen whose only UI is a dialog: each row has a checkbox and a button
 * for picking a letter code from A to Z. onCreate sets up the shared MoAUserUrlData helper and an
 * empty list, then openSelectBookmarkDlg loads entries, wraps them in BookmarkAdapter, checks
 * every row and shows the dialog. The adapter keeps check and letter state in arrays indexed by
 * row position. The import button stores each checked row that the helper does not already hold
 * through setUserUrl. Either button finishes the activity.
 */
package org.jalbetor.app.MoAKey;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class MoAUserUrlFetcher extends Activity {

	// logger
	private final boolean LOG_OUTPUT = false;
	private final String TAG = "surl";

	private Context mContext;
	private MoAUserUrlData mDataHelper;
	private HashMap<String, String> mExcludeMap;

	private final int MAX_FETCH_COUNT = 20;

	private List<MoAUserUrlData.URLData> mBookmarkList;
	private BookmarkAdapter mAdapter;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		try {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} catch (IllegalStateException e) {
		}
		
		mContext = this;
		// Shared store that imported entries are written to and that is asked whether a name
		// already exists.
		mDataHelper = MoAUserUrlData.getInstance();
		mBookmarkList = new ArrayList<MoAUserUrlData.URLData>();
		mExcludeMap = new HashMap<String, String>();
		// The dialog is opened straight from onCreate, so the activity shows nothing else behind
		// it.
		openSelectBookmarkDlg();
	}
	
	@Override
	protected void onResume() {
		// Passing 0 for both animations suppresses the transition, so the dialog appears without
		// an activity slide.
		overridePendingTransition(0, 0);
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(mAdapter!=null)
			mAdapter = null;
	}
	
	private void loadBookmarks() {
		try {
			mBookmarkList.addAll(null);

		} catch (Exception e) {
			// Any exception while filling the list shows the empty-list message. finish() does not
			// return from openSelectBookmarkDlg, which still goes on to build the adapter.
			Toast.makeText(mContext, R.string.user_url_empty_msg,
					Toast.LENGTH_LONG).show();
			finish();
		}
	}
	
	private void openSelectBookmarkDlg() {
		loadBookmarks();
		
		// The adapter sizes its per-row state arrays from the list at construction, so the list
		// must be filled before this line.
		mAdapter = new BookmarkAdapter(mContext, R.layout.url_bookmark_item_row, mBookmarkList);

		AlertDialog.Builder dlgBookmark;
		dlgBookmark = new AlertDialog.Builder(this);
		dlgBookmark.setTitle(R.string.user_url_bookmark_select);

		// With a null listener the dialog does not react to row taps; checking and letter choice
		// go through each row's own widgets.
		dlgBookmark.setAdapter(mAdapter, null);
		
		DialogInterface.OnClickListener OnOKEditor = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				String code;
				// Records which letters have already been stored during this import, indexed 0 for
				// A to 25 for Z.
				boolean[] isAlphabet = new boolean[26];
				
				List<MoAUserUrlData.URLData> checkedItem = mAdapter.getChecked();
				if(checkedItem!=null){					
					for (int i = 0; i < checkedItem.size(); i++) {
						code = checkedItem.get(i).code;
						
						// Names the helper already holds are skipped entirely and do not mark
						// their letter as used.
						if(mDataHelper.containsKey(checkedItem.get(i).name)){						
							continue;
						}
						
						// The first stored entry for a letter gets true and later ones get false.
						// For checked codes A, B, A, the calls pass true, true and false.
						if(i!=0 && isAlphabet[getCodeNum(code)]){
							mDataHelper.setUserUrl(checkedItem.get(i).code,
									checkedItem.get(i).name,
									checkedItem.get(i).url, false);
							isAlphabet[getCodeNum(code)] = true;
						} else{
							mDataHelper.setUserUrl(checkedItem.get(i).code,
									checkedItem.get(i).name,
									checkedItem.get(i).url, true);
							isAlphabet[getCodeNum(code)] = true;
						}						
					}
				}
				finish();
			}
		};
		dlgBookmark.setPositiveButton(R.string.user_url_bookmark_import, OnOKEditor);
		
		DialogInterface.OnClickListener OnCancel = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				finish();
			}
		};
		dlgBookmark.setNegativeButton(R.string.cancel,  OnCancel);
		// Back cannot dismiss the dialog; only the import and cancel buttons close it, and both
		// finish the activity.
		dlgBookmark.setCancelable(false);

		// mIsAllChecked starts false, so this first toggle marks every row checked before the
		// dialog is shown.
		mAdapter.setAllChecked();
		AlertDialog alert = dlgBookmark.create();
		alert.show();

	}

	// for sorting(count)
	private static List<MoAUserUrlData.URLData> sortByComparator(
			Map<String, MoAUserUrlData.URLData> unsortMap) {

		// Convert Map to List
		List<Map.Entry<String, MoAUserUrlData.URLData>> list = new LinkedList<Map.Entry<String, MoAUserUrlData.URLData>>(
				unsortMap.entrySet());

		// Sort list with comparator
		Collections.sort(list,
				new Comparator<Map.Entry<String, MoAUserUrlData.URLData>>() {
					public int compare(
							Map.Entry<String, MoAUserUrlData.URLData> o1,
							Map.Entry<String, MoAUserUrlData.URLData> o2) {
						// Subtracting the first count from the second sorts by count, highest
						// first: counts 3 and 7 put the 7 entry ahead.
						return ((o2.getValue()).count - (o1.getValue()).count);
					}
				});

		// Collect the leading entries of the sorted list
		int count = 0;
		List<MoAUserUrlData.URLData> sortedList = new ArrayList<MoAUserUrlData.URLData>();
		for (Map.Entry<String, MoAUserUrlData.URLData> entry : list) {
			sortedList.add(entry.getValue());
			// The check runs after the add, so the loop stops once the sixth entry is added,
			// returning at most six.
			if (++count > 5)
				break;
		}
		return sortedList;
	}

	/**
	 * Returns the uppercased first letter of the helper's domain for the url, e.g. a domain
	 * "news.site" gives "N". Null, a url of five or fewer characters, or a null or empty domain
	 * gives "A".
	 */
	private String getCode(String url) {
		if (url != null && url.length() > 5) {
			String domain = mDataHelper.getDomain(url);
			if (domain != null && domain.length() > 0) {
				return domain.toUpperCase().substring(0, 1);
			}
		}

		return "A";
	}
	
	/**
	 * Maps a code to an index by subtracting 'A' (65) from its first character: "C" gives 2. Null
	 * or empty gives 0.
	 */
	private int getCodeNum(String code){
		if( code != null && code.length() > 0){
			return ((int)code.charAt(0)-65);
			
		}
		return 0;
	}

	class BookmarkAdapter extends ArrayAdapter<MoAUserUrlData.URLData> {

		/**
		 * Index i here is the letter that getCodeNum maps to i, so the picker's selected index and
		 * a row's code line up.
		 */
		final CharSequence keys[] = { "A", "B", "C", "D", "E", "F",
			"G", "H", "I", "J", "K", "L",
			"M", "N", "O", "P", "Q", "R",
			"S", "T", "U", "V", "W", "X",
			"Y", "Z"};

		private LayoutInflater mInflator = null;
		private List<MoAUserUrlData.URLData> mListItems = new ArrayList<MoAUserUrlData.URLData>();
		private int mResId;
		/**
		 * Both arrays are indexed by list position and sized at construction, so rows added to the
		 * list later have no slot.
		 */
		private boolean[] mCheckBoxState;
		private int[] mSpinnerState;
		/**
		 * Maps each checkbox instance to the position it currently shows; it is rewritten on every
		 * bind because recycled rows move between positions.
		 */
		private Hashtable<CheckBox, Integer> mHolderList = new Hashtable<CheckBox, Integer>();
		private boolean mIsAllChecked=false;

		private class ViewHolder {
			// CheckBox, TextView, Button
			public CheckBox mCBox;
			public TextView mTView;
			public Button mBtnSel;
		}

		public BookmarkAdapter(Context context, int resId,
				List<MoAUserUrlData.URLData> mListData) {
			super(context, resId, mListData);
			if (context != null && mListData != null) {
				mInflator = LayoutInflater.from(context); 
				mListItems = mListData;
				mResId = resId;
				mCheckBoxState = new boolean[mListItems.size()];
				mSpinnerState = new int[mListItems.size()];
			}
		}

		/**
		 * Toggles rather than sets: a first call checks every row, and a second unchecks them all.
		 */
		public void setAllChecked(){
			if(mCheckBoxState!=null){
				mIsAllChecked = !mIsAllChecked;
				for(int i=0; i<mCheckBoxState.length; i++){
					mCheckBoxState[i] = mIsAllChecked;
				}
			}
		}
		
		/**
		 * position must be inside the list's range, because the array is indexed without a bounds
		 * check.
		 */
		public void setChecked(int position) {
			if (mCheckBoxState != null)
				mCheckBoxState[position] = !mCheckBoxState[position];
		}

		/**
		 * Returns the checked items in list order. It returns null only when the constructor
		 * skipped its setup because the context or the list was null.
		 */
		public List<MoAUserUrlData.URLData> getChecked() {
			if (mListItems != null && mCheckBoxState != null) {
				List<MoAUserUrlData.URLData> list = new ArrayList<MoAUserUrlData.URLData>();
				for (int i = 0; i < mCheckBoxState.length; i++) {
					if (mCheckBoxState[i])
						list.add(mListItems.get(i));
				}
				return list;
			}
			return null;
		}

		@Override
		public MoAUserUrlData.URLData getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getCount() {
			return mListItems.size();
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = convertView;
			final ViewHolder holder;
			if (view == null) {
				view = mInflator.inflate(mResId, null);
				holder = new ViewHolder();
				holder.mCBox = (CheckBox) view.findViewById(R.id.surl_cbitem);
				holder.mTView = (TextView) view.findViewById(R.id.surl_tvitem);
				holder.mBtnSel = (Button) view.findViewById(R.id.surl_spitem);

				holder.mCBox.setId(position);
				holder.mCBox
						.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
							public void onCheckedChanged(CompoundButton buttonView,
									boolean isChecked) {
								// The position is looked up from the map rather than captured,
								// because a recycled checkbox may now stand for a different row.
								if (mHolderList.containsKey((CheckBox) buttonView)) {
									int id = mHolderList.get((CheckBox) buttonView);
									if (id >= 0 && id < mCheckBoxState.length) {
										mCheckBoxState[id] = isChecked;
										notifyDataSetChanged();
									}
								}
							}
						});


				holder.mBtnSel.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// Read at click time so the picker acts on the row this recycled view
						// currently shows.
						final int pos = mHolderList.get(holder.mCBox);
						AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
						builder.setTitle(R.string.user_url_key);
						builder.setSingleChoiceItems(keys, mSpinnerState[pos],
								new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								if (which >= 0 && which < 26) { 
									// Turns the chosen index back into a letter, e.g. which = 3
									// gives "D". The row is then redrawn with that code.
									mListItems.get(pos).code = String.valueOf((char) (which + (int) 'A'));
									mSpinnerState[pos] = which;
									notifyDataSetChanged();
								}
							}

						});

						AlertDialog alert = builder.create();
						alert.show();
					}
				});

				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			// This must come before setChecked below: setChecked fires the checkbox listener,
			// which writes into the slot this map points to, and a stale entry would overwrite
			// another row's state.
			mHolderList.put(holder.mCBox, position);			
			
			// Rebuilt from the row's code on every bind, so the picker opens on the letter
			// currently shown on the button.
			mSpinnerState[position] = getCodeNum(mListItems.get(position).code);
			holder.mCBox.setText(mListItems.get(position).name);
			holder.mTView.setText(mListItems.get(position).url);
			holder.mCBox.setChecked(mCheckBoxState[position]);
			holder.mBtnSel.setText(mListItems.get(position).code);
			return view;
		}

	} // BookmarkAdapter


}

/*
 * Builds, but does not show, contact-search and call-log dialogs attached to the input view's
 * window, and remembers facts about the last search. hasContactList and hasContactListForNumber
 * turn a query into a database cursor through the __getMyContactList helpers. They record the row
 * count and first row, wrap the cursor in a list adapter and store the dialog in
 * mOptionsDialogSearch, which showContactListForSearch then shows. showAllCallList does the same
 * for a list of call records through the inner adapter, feeding showContactListForAll. Picking a
 * row dismisses its dialog and asks MoAKey to call that number.
 */
package org.jalbetor.app.MoALauncher;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.jalbetor.app.MoAKey.MoAKey;
import org.jalbetor.app.MoAKey.R;

public class MoALauncherContactListShow {
	private static MoALauncherContactListShow instance = null;

	private AlertDialog mOptionsDialogSearch;
	private AlertDialog mOptionsDialogAll;

	private View mDialogLayout;
	private ListView lv_contactlist;

	private static MoAKey mService;
	private static MoALauncherPhoneSearch mMoALauncherPhoneSearch;

	/**
	 * First row of the latest search that found rows; it is replaced on every such result whatever
	 * the row count, and kept as it was when a search finds nothing.
	 */
	private MoAContact mFirstContact = null;
	/**
	 * Cursor behind the search dialog most recently built; releaseShownCursor closes it only when
	 * a different cursor takes its place, so the live list adapter never reads a closed cursor.
	 */
	private Cursor mShownCursor = null;
	/**
	 * With the next field, this lets hasContactListForNumber skip queries: mResultCount is the row
	 * count of the latest search, and the next field is the query length that last gave zero rows,
	 * reset to 0 once a search finds rows.
	 */
	private int mResultCount = 0;
	private int mNameLengthWhenResultCountIsZero = 0;

	/**
	 * Creates the shared instance once, but re-reads MoAKey and MoALauncherPhoneSearch on every
	 * call. Call it before any other method, since they all use these static fields.
	 */
	public static MoALauncherContactListShow getInstance() {
		if (instance == null) {
			instance = new MoALauncherContactListShow();
		}

		mService = MoAKey.getInstance();
		mMoALauncherPhoneSearch = MoALauncherPhoneSearch.getInstance();

		return instance;
	}

	/**
	 * Runs a contact search for name and, when it finds rows, prepares mOptionsDialogSearch
	 * without showing it; returns the row count, or 0 for none. The layout is inflated anew on
	 * each call so a new dialog gets fresh views.
	 */
	public int hasContactList(String name) {
		int result = 0;

		mDialogLayout = LayoutInflater.from(mService).inflate(R.layout.contack_list, null);
		lv_contactlist = (ListView) mDialogLayout.findViewById(R.id.lv_contactlist);

		Cursor c = __getMyContactList(name);

		// A null cursor and an empty one both count as no result.
		if (c != null && c.getCount() != 0) {
			setNameLengthWhenResultCountIsZero(0);

			result = c.getCount();
			setResultCount(result);

			int col_name = c.getColumnIndex("contact_info_name");
			int col_phonenumb = c.getColumnIndex("contact_info_phone");
			int col_photoid = c.getColumnIndex("contact_info_photoid");

			// __getMyContactList has already moved the cursor to its first row, so these reads
			// take row 0.
			String name_str = c.getString(col_name);
			String phone_number = c.getString(col_phonenumb);
			int photoid = c.getInt(col_photoid);
			MoAContact contact = new MoAContact();
			contact.setPhotoid(photoid);
			contact.setPhonenum(phone_number);
			contact.setName(name_str);
			setFirstContactIfOnlyHasOneContact(contact);
			// Hands ownership of c to mShownCursor, closing the previous dialog's cursor first.
			releaseShownCursor(c);

			// Puts the cursor back on row 0 before the adapter takes it.
			c.moveToFirst();

			// Each column is bound to the view at the same index in to, so the photo id column
			// goes to the ImageView.
			String[] from = { "contact_info_photoid", "contact_info_name", "contact_info_phone" };
			int[] to = { R.id.iv_photo, R.id.tv_name, R.id.tv_phonenumber };
			SimpleCursorAdapter adapter = new SimpleCursorAdapter(mService, R.layout.layout_phonelist, c, from, to);
			lv_contactlist.setAdapter(adapter);
			lv_contactlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> adpter, View view, int position, long id) {

					// Reads column index 2 of the clicked row through the cursor-backed adapter;
					// the dialog closes before the call starts.
					String number = ((Cursor) adapter.getItem(position)).getString(2); // phone number

					mOptionsDialogSearch.dismiss();
					mService.launchCallWithNumber(number);
				}
			});

			AlertDialog.Builder builder = new AlertDialog.Builder(mService);
			builder.setTitle(R.string.launcher_contact_listh);
			builder.setView(mDialogLayout);
			// The empty handler is enough, since AlertDialog dismisses itself after a button
			// click.
			builder.setPositiveButton(R.string.user_app_launcher_close, new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int id) {
				}
			});

			mOptionsDialogSearch = builder.create();
			Window window = mOptionsDialogSearch.getWindow();

			WindowManager.LayoutParams lp = window.getAttributes();
			// The dialog borrows the input view's window token with an attached-dialog type so it
			// can appear over that view; FLAG_ALT_FOCUSABLE_IM inverts how the window's
			// focusability decides its interaction with the input method.
			lp.token = mService.mInputView.getWindowToken();
			lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
			window.setAttributes(lp);
			window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		} else {
			if (c != null) {
				// The cursor never reaches mShownCursor on this path, so it is closed here.
				c.close();
			}
			setResultCount(result);
			// Records the query length for the skip test in hasContactListForNumber, e.g. 2 after
			// a two-character query found nothing.
			setNameLengthWhenResultCountIsZero(name.length());
		}

		return result;
	}
	
	/**
	 * Shows the dialog from the latest search that found rows. It does nothing if none has yet,
	 * and after an empty search it shows the earlier dialog again.
	 */
	public void showContactListForSearch() {
		if (mOptionsDialogSearch != null) {
			mOptionsDialogSearch.show();
		}
	}
	
	/**
	 * Does nothing when the last showAllCallList call got a null or empty list.
	 */
	public void showContactListForAll() {
		if (mOptionsDialogAll != null) {
			mOptionsDialogAll.show();
		}
	}

	private void releaseShownCursor(Cursor c) {
		if (mShownCursor != null && mShownCursor != c) {
			mShownCursor.close();
		}
		mShownCursor = c;
	}

	private void setFirstContactIfOnlyHasOneContact(MoAContact contact) {
		mFirstContact = contact;
	}

	public MoAContact getFirstContactIfOnlyHasOneContact() {
		return mFirstContact;
	}

	private void setResultCount(int count) {
		mResultCount = count;
	}

	public int getResultCount() {
		return mResultCount;
	}

	private void setNameLengthWhenResultCountIsZero(int len) {
		mNameLengthWhenResultCountIsZero = len;
	}

	public int getNameLengthWhenResultCountIsZero() {
		return mNameLengthWhenResultCountIsZero;
	}

	/**
	 * Appends the chars in order; an empty array gives an empty string.
	 */
	public String convertArrayToString(char[] arr) {
		String str = "";
		for (int i = 0; i < arr.length; i++) {
			str += arr[i];
		}

		return str;
	}

	/**
	 * Holds the cursor most recently returned by either search helper.
	 */
	Cursor mCursor = null;

	/**
	 * Runs name through MoADecomposingLib.CharToUnicode and takes the first key the map's iterator
	 * yields, with its value. When key and value have the same length (a null value counts as 0),
	 * it queries getChoseqMatchedContactInfoEntry with the value, otherwise
	 * getKeyseqMatchedContactInfoEntry with the key. A 3-char key with a 3-char value takes the
	 * first path, one with a 2-char value the second. Returns null for a null name, a missing
	 * database adapter or a null cursor, otherwise the cursor on its first row.
	 */
	private Cursor __getMyContactList(String name) {
		if (name == null) {
			return null;
		}

		String eng_name = null;
		Map<char[], char[]> map = new HashMap<char[], char[]>();
		map = MoADecomposingLib.CharToUnicode(name);
		Iterator<char[]> it = map.keySet().iterator();
		char[] key = it.next();
		char[] ject = map.get(key);

		if (key.length == (ject == null ? 0 : ject.length)) {
			eng_name = convertArrayToString(ject);

			if (mService.mMoAContactDbAdapter == null) {
				return null;
			} else {
				mCursor = mService.mMoAContactDbAdapter.getChoseqMatchedContactInfoEntry(eng_name);
				if (mCursor == null)
					return null;

				mCursor.moveToFirst();
			}
		} else {
			eng_name = convertArrayToString(key);

			if (mService.mMoAContactDbAdapter == null) {
				return null;
			} else {
				mCursor = mService.mMoAContactDbAdapter.getKeyseqMatchedContactInfoEntry(eng_name);
				if (mCursor == null)
					return null;

				mCursor.moveToFirst();
			}
		}

		return mCursor;
	}

	/**
	 * Same flow as hasContactList, but for typed digits, choosing between a multi-string search
	 * and the single search.
	 */
	public int hasContactListForNumber(String num) {
		int result = 0;

		mDialogLayout = LayoutInflater.from(mService).inflate(R.layout.contack_list, null);
		lv_contactlist = (ListView) mDialogLayout.findViewById(R.id.lv_contactlist);
		
		Cursor c;
		// Skips the query when the last search found nothing for a shorter, non-empty query. If
		// "12" gave no rows (length 2 recorded), "123" returns 0 at once and the recorded state
		// stays as it was. The layout above has already been re-inflated by then.
		if (getResultCount() == 0
		&& getNameLengthWhenResultCountIsZero() != 0
		&& getNameLengthWhenResultCountIsZero() < num.length()) {
			return result;
		}
		
		// Input that checkSearchPhoneNumberStyle accepts is expanded by makeSearchList into
		// several search strings matched in one query.
		if (mMoALauncherPhoneSearch.checkSearchPhoneNumberStyle(num)) {
			ArrayList<String> mSearchNumList = mMoALauncherPhoneSearch.makeSearchList(num);
			c = __getMyContactListForMultiSearch(mSearchNumList);
		} else {
			c = __getMyContactList(num);
		}

		if (c != null && c.getCount() != 0) {
			setNameLengthWhenResultCountIsZero(0);

			result = c.getCount();
			setResultCount(result);

			int col_name = c.getColumnIndex("contact_info_name");
			int col_phonenumb = c.getColumnIndex("contact_info_phone");
			int col_photoid = c.getColumnIndex("contact_info_photoid");
			String name_str = c.getString(col_name);
			String phone_number = c.getString(col_phonenumb);
			int photoid = c.getInt(col_photoid);

			MoAContact contact = new MoAContact();
			contact.setPhotoid(photoid);
			contact.setPhonenum(phone_number);
			contact.setName(name_str);
			setFirstContactIfOnlyHasOneContact(contact);
			releaseShownCursor(c);

			c.moveToFirst();

			String[] from = { "contact_info_photoid", "contact_info_name", "contact_info_phone" };
			int[] to = { R.id.iv_photo, R.id.tv_name, R.id.tv_phonenumber };
			SimpleCursorAdapter adapter = new SimpleCursorAdapter(mService, R.layout.layout_phonelist, c, from, to);
			lv_contactlist.setAdapter(adapter);
			lv_contactlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> adpter, View view, int position, long id) {

					String number = ((Cursor) adapter.getItem(position)).getString(2); // phone number

					mOptionsDialogSearch.dismiss();
					mService.launchCallWithNumber(number);
				}
			});

			AlertDialog.Builder builder = new AlertDialog.Builder(mService);
			builder.setTitle(R.string.launcher_contact_listh);
			builder.setView(mDialogLayout);
			builder.setPositiveButton(R.string.user_app_launcher_close, new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int id) {
				}
			});

			mOptionsDialogSearch = builder.create();
			Window window = mOptionsDialogSearch.getWindow();

			WindowManager.LayoutParams lp = window.getAttributes();
			lp.token = mService.mInputView.getWindowToken();
			lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
			window.setAttributes(lp);
			window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		} else {
			setResultCount(result);
			if (c != null) {
				c.close();
			}
			setNameLengthWhenResultCountIsZero(num.length());
		}

		return result;
	}

	/**
	 * Converts each search string through CharToUnicode and always keeps the value array of the
	 * first key, unlike __getMyContactList, which may use the key. All converted strings then go
	 * to getMultiChoseqMatchedContactInfoEntry together. A null list, missing adapter or null
	 * cursor gives null; a returned cursor is on its first row.
	 */
	private Cursor __getMyContactListForMultiSearch(ArrayList<String> list) {
		if (list == null) {
			return null;
		}

		String[] eng_name = new String[list.size()];
		Map<char[], char[]> map = new HashMap<char[], char[]>();
		Iterator<char[]> it;
		char[] key;
		char[] ject;

		for (int i = 0; i < list.size(); i++) {
			map = MoADecomposingLib.CharToUnicode(list.get(i));
			it = map.keySet().iterator();
			key = it.next();
			ject = map.get(key);
			eng_name[i] = convertArrayToString(ject);
		}

		if (mService.mMoAContactDbAdapter == null) {
			return null;
		} else {
			mCursor = mService.mMoAContactDbAdapter.getMultiChoseqMatchedContactInfoEntry(eng_name);
			if (mCursor == null)
				return null;

			mCursor.moveToFirst();
		}

		return mCursor;
	}

	/**
	 * Prepares, without showing, the call-log dialog for Data; a null or empty list clears
	 * mOptionsDialogAll so showContactListForAll has nothing to show.
	 */
	public void showAllCallList(ArrayList<MoAContact> Data) {
		if ((Data == null) || (Data.size() < 1)) {
			mOptionsDialogAll = null;
			return;
		}

		mDialogLayout = LayoutInflater.from(mService).inflate(R.layout.contack_list, null);
		lv_contactlist = (ListView) mDialogLayout.findViewById(R.id.lv_contactlist);

		ContactCustomAdpater adapter = new ContactCustomAdpater(mService, R.layout.layout_phonelist_all, Data);
		
		lv_contactlist.setAdapter(adapter);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(mService);
		builder.setTitle(R.string.launcher_call_show_all_list);
		builder.setView(mDialogLayout);
		builder.setPositiveButton(R.string.user_app_launcher_close, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
			}
		});

		mOptionsDialogAll = builder.create();
		Window window = mOptionsDialogAll.getWindow();

		WindowManager.LayoutParams lp = window.getAttributes();
		lp.token = mService.mInputView.getWindowToken();
		lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
		window.setAttributes(lp);
		window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
	}

	/**
	 * Treats duration as whole seconds and formats hours, minutes and seconds with at least two
	 * digits each. 3725 gives 01:02:05, and hours do not wrap, so 90000 gives 25:00:00.
	 */
	public String millisToShortDHMS(long duration) {
		String res = "";
		long hours = (duration / 3600);
		long minutes = (duration % 3600) / 60;
		long seconds = duration % 60;

		res = String.format("%02d:%02d:%02d", hours, minutes, seconds);
		return res;
	}

	/**
	 * List adapter over the call records passed to showAllCallList; row ids are simply positions.
	 */
	public class ContactCustomAdpater extends BaseAdapter {
		Context context;
		private int layout;
		ArrayList<MoAContact> contactlist = new ArrayList<MoAContact>();
		LayoutInflater Inflater;

		public ContactCustomAdpater(Context context, int layout, ArrayList<MoAContact> alist) {
			this.context = context;
			this.Inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.layout = layout;
			this.contactlist = alist;
		}

		@Override
		public int getCount() {
			return contactlist.size();
		}

		@Override
		public Object getItem(int position) {
			return contactlist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int pos, View convertView, ViewGroup parent) {
			final int finalPosition = pos;

			if (convertView == null) {
				convertView = Inflater.inflate(layout, parent, false);

			}

			TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			TextView tv_phonenumber = (TextView) convertView.findViewById(R.id.tv_phonenumber);
			TextView tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			TextView tv_duration = (TextView) convertView.findViewById(R.id.tv_duration);
			TextView tv_call_style = (TextView) convertView.findViewById(R.id.tv_call_style);
			ImageView iv_call = (ImageView) convertView.findViewById(R.id.iv_call);

			tv_name.setText(contactlist.get(pos).getName());
			tv_phonenumber.setText(contactlist.get(pos).getPhonenum());
			
			// The call date, parsed as epoch milliseconds from getDate, shows as yyyy-MM-dd, or as
			// the today string when it equals today's date in that format. The time follows as
			// AM/PM marker and hour 0-11, so a call at 14:05 today shows the today string, the PM
			// marker and 2:05.
			Date today = new Date();
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
			SimpleDateFormat formatter_time = new SimpleDateFormat("a K:mm");

			Date d = new Date(Long.parseLong(contactlist.get(pos).getDate()));
			String set_text = formatter.format(d);
			if (set_text.equals(formatter.format(today))) {
				set_text = mService.getString(R.string.launcher_call_today);
			}

			tv_date.setText(set_text + " " + formatter_time.format(new Date(Long.parseLong(contactlist.get(pos).getDate()))));
			String str_duration = contactlist.get(pos).getDuration();
			// A null or empty duration leaves the field blank instead of reaching Long.parseLong.
			tv_duration.setText(((str_duration != null) && !str_duration.equals("")) ? millisToShortDHMS(Long.parseLong(str_duration)) : "");
			// Type 1 shows as incoming, 2 as outgoing and 3 as absent; any other value falls back
			// to the incoming look.
			if (contactlist.get(pos).getType() == 1) {
				tv_call_style.setBackgroundResource(R.color.orange_call);
				tv_call_style.setText(mService.getString(R.string.launcher_incoming_call));
				iv_call.setImageResource(R.drawable.call_icon_incoming);
			} else if (contactlist.get(pos).getType() == 2) {
				tv_call_style.setBackgroundResource(R.color.blue_call);
				tv_call_style.setText(mService.getString(R.string.launcher_outcoming_call));
				iv_call.setImageResource(R.drawable.call_icon_outcoming);
			} else if (contactlist.get(pos).getType() == 3) {
				tv_call_style.setBackgroundResource(R.color.red);
				tv_call_style.setText(mService.getString(R.string.launcher_absent_call));
				iv_call.setImageResource(R.drawable.call_icon_absent);
			} else {
				tv_call_style.setBackgroundResource(R.color.orange_call);
				tv_call_style.setText(mService.getString(R.string.launcher_incoming_call));
				iv_call.setImageResource(R.drawable.call_icon_incoming);
			}

			// The listener is set on each bind so a recycled row calls the number at its current
			// position, captured in finalPosition.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					v.setBackgroundColor(Color.YELLOW);
					mOptionsDialogAll.dismiss();
					mService.launchCallWithNumber(contactlist.get(finalPosition).getPhonenum());
				}
			});

			return convertView;
		}
	}

}

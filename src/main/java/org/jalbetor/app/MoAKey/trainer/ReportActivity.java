/*
 * Shows the locally stored typing-test records in a list and lets the user re-send an unsent
 * score, clear every record, or open the web ranking screen. onCreate reads every row from
 * LocalRecordManager into one shared list, reverses it, and hands that same list to the row
 * adapter. The row click handler, the Clear button and the adapter all read or change that list,
 * and then redraw with invalidateViews. Upload actions and the web button are offered only when
 * DataHelper reports a device ID and score upload is on. The screen registers itself with
 * DataHelper as the top activity while it exists.
 */
package org.jalbetor.app.MoAKey.trainer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jalbetor.app.MoAKey.R;
import org.jalbetor.app.MoAKey.trainer.lib.LocalRecordInfo;
import org.jalbetor.app.MoAKey.trainer.lib.LocalRecordManager;

public class ReportActivity extends Activity {
	private static final boolean LOG_OUTPUT = false;
	private Button buttonClear = null;
	private Button buttonBack = null;
	private Button buttonWeb = null;
	private TextView textView = null;
	private ListView mListView = null;
	private FrameLayout mFrameView = null;
	/**
	 * Holds the entries the list view draws. The adapter keeps this same list object, so clearing
	 * or editing it changes the rows once the views are invalidated.
	 */
	ArrayList<LocalRecordInfo> list;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trainer_report);
		list = new ArrayList<LocalRecordInfo>();
		// Pairs with the setTopActivity(null) call in onDestroy; keep the two together.
		DataHelper.GetInstance().setTopActivity(this);
		initListViewFromDb();
		// Titles are numbered before the reverse. With three rows the titles are created as 1, 2
		// and 3 and then shown as 3, 2, 1, so the last cursor row appears at the top.
		Collections.reverse(list);
		mFrameView = (FrameLayout) findViewById(R.id.list_view);
		// The ListView is created in code and placed inside the FrameLayout from the layout,
		// rather than being declared in the layout.
		mListView = new ListView(getApplicationContext());
		mFrameView.addView(mListView);

		m_Adapter m = new m_Adapter(this, R.layout.trainer_report_row, list);
		mListView.setAdapter(m);
		mListView.setClickable(true);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> av, View v, int pos, long id) {
				final LocalRecordInfo info = list.get(pos);
				Context context = getApplicationContext();
				// Taps do nothing unless both upload conditions hold. These are the same checks
				// showWebRecord uses to enable the web button.
				if (DataHelper.GetInstance().getDeviceID(context) != null
						&& (true == DataHelper.GetInstance().getScoreUpload(context))) {
					// A negative id or a nonzero upload flag gets an information-only dialog, so
					// these records are never sent again.
					if (info.mIdx < 0 || info.mIsUpload != 0) {
						new AlertDialog.Builder(ReportActivity.this)
								.setCancelable(false)
								.setTitle("점수 전송")
								.setMessage("업로드 완료된 기록은 재전송 할 수 없습니다.")
								.setNegativeButton("확인",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
											}
										}).show();
					} else {
						new AlertDialog.Builder(ReportActivity.this)
								.setCancelable(false)
								.setTitle("점수 전송")
								.setMessage(
										"[" + info.mAvg + "] 점수를 " + "재전송 하시겠습니까?")
								.setPositiveButton("재전송",
										new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												DataHelper.GetInstance().startScoreUpload(info, getApplicationContext());
												// The in-memory entry is marked as uploaded at once,
												// so a second tap on it reaches the refusal dialog
												// above.
												info.mIsUpload = 1;
												mListView.invalidateViews();
												showUploadMsg();
											}
										})
								.setNegativeButton("취소",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
											}
										}).show();
					}
				}
			}
		});
		
		// Runs after the adapter and click handler are set. showWarningMsg only shows a toast when
		// upload is off.
		initButton();
		showWebRecord();
		showWarningMsg();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (list != null) {
			list.clear();
		}
		// Detaches the list view from its frame before this screen's DataHelper registration is
		// cleared.
		mFrameView.removeAllViews();
		mListView.destroyDrawingCache();
		DataHelper.GetInstance().setTopActivity(null);
	}

	protected void onUserLeaveHint() {
		// The screen closes itself when the user leaves it, for example with the Home key, so
		// coming back starts from MainActivity.
		finish();
		super.onUserLeaveHint();
	}

	private void backToMainActivity() {
		Intent intent = new Intent();
		intent.setClass(this, MainActivity.class);
		// CLEAR_TOP brings an existing MainActivity forward and finishes the activities above it
		// instead of stacking a new copy.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	public void onBackPressed() {
		backToMainActivity();
		// MainActivity is started first; super then finishes this screen.
		super.onBackPressed();
	}

	private void showWarningMsg() {
		if (false == DataHelper.GetInstance().getScoreUpload(getApplicationContext())) {
			Toast.makeText(this, 
					"업로드 설정이 꺼져 있습니다. " +
					"웹에서 순위를 보거나 점수 재전송을 하시려면 설정을 켜주시기 바랍니다.",
					Toast.LENGTH_LONG).show();
		}
	}
	
	private void showUploadMsg() {
		Toast.makeText(this, "업로드를 진행 합니다.", Toast.LENGTH_LONG).show();
	}
	
	private void initListViewFromDb() {
		String[] reports = new String[] {
				"평균속도: ", "단문속도: ", "장문속도: ", "사용키보드: ", "일자: "
		};

		int index = 0;

		LocalRecordManager rm = LocalRecordManager.open(this);
		Cursor cursor = rm.LoadRecord();
		if (cursor != null) {
			// Reads rows by counting up to getCount, moving the cursor one row per pass. Each
			// title carries index + 1 as its round number.
			while (index < cursor.getCount()) {
				String title = new String("■ 입력 시험 " + String.valueOf(index + 1) + " 회차 기록정보");
				int id = cursor.getInt(cursor.getColumnIndex("_id"));
				int is_upload = cursor.getInt(cursor.getColumnIndex("upload"));
				LocalRecordInfo info = new LocalRecordInfo(id, is_upload, title,
						cursor.getString(cursor.getColumnIndex("avg_score")),
						cursor.getString(cursor.getColumnIndex("sms_score")),
						cursor.getString(cursor.getColumnIndex("para_score")),
						cursor.getString(cursor.getColumnIndex("kbdname")),
						cursor.getString(cursor.getColumnIndex("kbdver")),
						cursor.getString(cursor.getColumnIndex("timestamp")),
						cursor.getString(cursor.getColumnIndex("authcode")),
						cursor.getString(cursor.getColumnIndex("lang")));
				list.add(info);
				cursor.moveToNext();
				index++;
			}
			cursor.close();
		} else {
			// When there is no cursor, one default entry is added so the adapter has a row to
			// draw. getView shows the no-records text for any entry whose title is empty.
			LocalRecordInfo info = new LocalRecordInfo();
			list.add(info);
		}

		rm.close();
	}

	private void showWebRecord() {
		buttonWeb = (Button) findViewById(R.id.buttonWeb);
		if (DataHelper.GetInstance().getDeviceID(this) != null
				&& (true == DataHelper.GetInstance().getScoreUpload(this))) {
			buttonWeb.setEnabled(true);
		} else {
			buttonWeb.setEnabled(false);
			// When disabled, the method returns before a click listener is attached, so the button
			// has no action.
			return;
		}

		buttonWeb.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(ReportActivity.this, WebActivity.class);
				startActivity(intent);
			}
		});
	}

	private void initButton() {
		buttonClear = (Button) findViewById(R.id.buttonClear);
		buttonClear.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Deletes the database rows first, then replaces the in-memory list with a single
				// default entry, which is shown as the no-records row.
				clearReportDb(getApplicationContext());
				list.clear();
				LocalRecordInfo info = new LocalRecordInfo();
				list.add(info);
				mListView.invalidateViews();
			}
		});

		buttonBack = (Button) findViewById(R.id.buttonBack);
		buttonBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				backToMainActivity();
				finish();
			}
		});
	}

	void clearReportDb(Context context) {
		LocalRecordManager rm = LocalRecordManager.open(context);
		rm.ClearRecord();
		rm.close();
	}

	private class m_Adapter extends ArrayAdapter<LocalRecordInfo> {
		Context context;
		List<LocalRecordInfo> list;

		public m_Adapter(Context context, int textViewResourceId,
				List<LocalRecordInfo> objects) {
			super(context, textViewResourceId, objects);
			this.context = context;
			this.list = objects;
		}

		/**
		 * Reuses convertView when the list view supplies one and inflates the row layout only
		 * otherwise. The text fields are then refilled for every position.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) getContext()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.trainer_report_row, parent, false);
			}
			LocalRecordInfo m = getItem(position);

			TextView m_avg = (TextView) v.findViewById(R.id.list_view_avg);
			TextView m_sms = (TextView) v.findViewById(R.id.list_view_sms);
			TextView m_para = (TextView) v.findViewById(R.id.list_view_para);
			TextView m_keyboard = (TextView) v
					.findViewById(R.id.list_view_keyboard);
			TextView m_title = (TextView) v.findViewById(R.id.list_view_title);

			// A nonempty title means a real record. Otherwise all fields are blanked so a recycled
			// row keeps no old scores.
			if (m.mTitle.length() > 0) {
				m_avg.setText("평균속도 : " + m.mAvg);
				m_sms.setText("단문속도 : " + m.mSms);
				m_para.setText("장문속도 : " + m.mPara);
				m_keyboard.setText("사용키보드 : " + m.mKey + " " + m.mKeyVer);
				m_title.setText(m.mTitle);
			} else {
				m_avg.setText("");
				m_sms.setText("");
				m_para.setText("");
				m_keyboard.setText("");
				m_title.setText("기록이 없습니다.");
			}

			return v;
		}
	}
}

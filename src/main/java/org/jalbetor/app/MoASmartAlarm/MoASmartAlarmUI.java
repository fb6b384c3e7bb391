/*
 * Runs the alarm settings dialog: a checkbox to enable or stop the alarm, date and time buttons
 * that open pickers, and a text line showing the chosen moment. On the first getInstance call it
 * loads each stored field from its file into MoASmartAlarmData, using the current time when a file
 * is empty, and copies the fields into the static calendar. The picker listeners update the
 * calendar, the files and MoASmartAlarmData together, so all three agree when Save asks
 * MoASmartAlarmEvent to arm the alarm. Unticking the checkbox cancels a registered alarm at once.
 */
package org.jalbetor.app.MoASmartAlarm;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.jalbetor.app.MoAKey.MoAKey;
import org.jalbetor.app.MoAKey.R;

public class MoASmartAlarmUI {

    private static MoAKey mService;
    private static MoASmartAlarmUI instance = null;
    private static MoASmartAlarmData mMoASmartAlarmData;

    /**
     * Reassigned to a new calendar at the current time before each use, to supply default values
     * and picker start points.
     */
    private static GregorianCalendar mGregorianCalendar;
    /**
     * Starts at the stored alarm time on the first getInstance call and changes only in the picker listeners.
     * The past-time checks in this class read it, not the stored fields.
     */
    private static Calendar calendar;

    /**
     * These views are inflated again on every startAlarmServiceWithDialog call and are used by
     * that dialog's listeners.
     */
    private View mDialogLayout;
    private CheckBox mCheckbox;
    private Button mDateButton;
    private Button mTimeButton;
    private TextView mSetTimeView;
    private AlertDialog mOptionsDialog;
    /**
     * Builds the singleton once; the MoAKey and data instances must be fetched before
     * initialDateTimeSet, which reads files through them.
     */
    public static MoASmartAlarmUI getInstance() {
        if (instance == null) {
            instance = new MoASmartAlarmUI();
            mService = MoAKey.getInstance();
            mMoASmartAlarmData = MoASmartAlarmData.getInstance();
            calendar = Calendar.getInstance();

            //get alarm data from text files.
            initialDateTimeSet();
            // Copies the loaded fields into calendar; fields not set here, such as seconds, keep
            // the values from Calendar.getInstance.
            calendar.set(mMoASmartAlarmData.getYear(), mMoASmartAlarmData.getMonth(), mMoASmartAlarmData.getDay(),
                    mMoASmartAlarmData.getHour(), mMoASmartAlarmData.getMinute());
        }
        return instance;
    }

    /**
     * Each field takes its file's number when the file has text and the matching part of now
     * otherwise, e.g. change_year.txt holding "2030" with no change_hour.txt gives year 2030 and
     * the current hour. Each file is read twice, and text that is not an integer makes parseInt
     * throw NumberFormatException.
     */
    private static void initialDateTimeSet() {
        mGregorianCalendar = new GregorianCalendar();

        if (mMoASmartAlarmData.readDateTimeFromFile("change_year.txt").equals("")) {
            mMoASmartAlarmData.setYear(mGregorianCalendar.get(Calendar.YEAR));
        } else {
            mMoASmartAlarmData.setYear(Integer.parseInt(mMoASmartAlarmData.readDateTimeFromFile("change_year.txt")));
        }
        if (mMoASmartAlarmData.readDateTimeFromFile("change_month.txt").equals("")) {
            mMoASmartAlarmData.setMonth(mGregorianCalendar.get(Calendar.MONTH));
        } else {
            mMoASmartAlarmData.setMonth(Integer.parseInt(mMoASmartAlarmData.readDateTimeFromFile("change_month.txt")));
        }
        if (mMoASmartAlarmData.readDateTimeFromFile("change_day.txt").equals("")) {
            mMoASmartAlarmData.setDay(mGregorianCalendar.get(Calendar.DATE));
        } else {
            mMoASmartAlarmData.setDay(Integer.parseInt(mMoASmartAlarmData.readDateTimeFromFile("change_day.txt")));
        }
        if (mMoASmartAlarmData.readDateTimeFromFile("change_hour.txt").equals("")) {
            mMoASmartAlarmData.setHour(mGregorianCalendar.get(Calendar.HOUR_OF_DAY));
        } else {
            mMoASmartAlarmData.setHour(Integer.parseInt(mMoASmartAlarmData.readDateTimeFromFile("change_hour.txt")));
        }
        if (mMoASmartAlarmData.readDateTimeFromFile("change_minute.txt").equals("")) {
            mMoASmartAlarmData.setMinute(mGregorianCalendar.get(Calendar.MINUTE));
        } else {
            mMoASmartAlarmData.setMinute(Integer.parseInt(mMoASmartAlarmData.readDateTimeFromFile("change_minute.txt")));
        }
    }

    /**
     * Builds a new dialog on every call; Save arms the alarm only when the checkbox is ticked and
     * calendar is not earlier than now, shows a toast when the box is ticked but the time is past,
     * and Close only dismisses.
     */
    public void startAlarmServiceWithDialog() {

        loadCustomLayout();

        AlertDialog.Builder builder = new AlertDialog.Builder(mService);
        builder.setIcon(R.drawable.icon);
        builder.setTitle(R.string.smart_alarm);
        builder.setView(mDialogLayout);

        builder.setPositiveButton(R.string.user_app_launcher_save, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (mCheckbox.isChecked()) {
                    // This check reads calendar while setAlarmService reads MoASmartAlarmData; the
                    // picker listeners keep the two in step.
                    if (calendar.getTimeInMillis() < System.currentTimeMillis()) {
                        Toast.makeText(mService, "입력한 날짜는 현재 날짜보다 이전입니다.", Toast.LENGTH_SHORT).show();
                    } else {
                        mService.mMoASmartAlarmEvent.setAlarmService();
                    }
                }
            }
        });

        builder.setNegativeButton(R.string.user_app_launcher_close, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        // The window takes mInputView's token and the attached-dialog type so it appears over that
        // view's window; FLAG_ALT_FOCUSABLE_IM inverts how the window interacts with the input
        // method.
        mOptionsDialog = builder.create();
        Window window = mOptionsDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.token = mService.mInputView.getWindowToken();
        lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
        window.setAttributes(lp);
        window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        mOptionsDialog.show();
    }

    private void loadCustomLayout() {

        // Inflated with a null parent because the builder places the view into the dialog.
        mDialogLayout = LayoutInflater.from(mService).inflate(R.layout.smart_alarm_dialog, null);

        mCheckbox = (CheckBox) mDialogLayout.findViewById(R.id.checkbox1);
        mDateButton = (Button) mDialogLayout.findViewById(R.id.date_picker);
        mTimeButton = (Button) mDialogLayout.findViewById(R.id.time_picker);
        mSetTimeView = (TextView) mDialogLayout.findViewById(R.id.time_set_text);

        // -1 is the unset marker from MoASmartAlarmData; in that case the buttons show today's
        // date and the current time, and the text line shows a fixed notice.
        if (mMoASmartAlarmData.getYear() == -1 || mMoASmartAlarmData.getHour() == -1) {
            long currentTime = System.currentTimeMillis();
            String TodayDate = DateUtils.formatDateTime(mService, currentTime,
                    DateUtils.FORMAT_SHOW_YEAR);
            String TodayTime = DateUtils.formatDateTime(mService, currentTime,
                    DateUtils.FORMAT_SHOW_TIME);
            mDateButton.setText(TodayDate);
            mTimeButton.setText(TodayTime);
            mSetTimeView.setText("설정된 알람이 없습니다.");
        } else {
            mDateButton.setText(getLabelForDatePickerButton());
            mTimeButton.setText(getLabelForTimePickerButton());
            // A stored moment earlier than now gets a notice instead of the alarm label.
            if (calendar.getTimeInMillis() < System.currentTimeMillis()) {
                mSetTimeView.setText("설정된 알람 시간이 현재 시간보다 이전입니다.");
            } else {
                mSetTimeView.setText(getLabelForDateTimeTextView());
            }
        }

        // Ticking the box only re-enables the buttons and refreshes the text, since Save does the
        // arming; unticking cancels the alarm right away and disables both buttons.
        mCheckbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCheckbox.isChecked()) {
                    mDateButton.setEnabled(true);
                    mTimeButton.setEnabled(true);
                    if (calendar.getTimeInMillis() < System.currentTimeMillis()) {
                        mSetTimeView.setText("설정된 알람 시간이 현재 시간보다 이전입니다.");
                    } else {
                        mSetTimeView.setText(getLabelForDateTimeTextView());
                    }
                }
                else {
                    mService.mMoASmartAlarmEvent.unregisterAlarmService();
                    mDateButton.setEnabled(false);
                    mTimeButton.setEnabled(false);
                    mSetTimeView.setText("알람 사용이 사용자에 의하여 중지되었습니다.");
                }
            }
        });

        mDateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                makeDatePicker();
            }
        });

        mTimeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                makeTimePicker();
            }
        });
    }

    /**
     * Sets the date in calendar, in each file and in MoASmartAlarmData; e.g. picking 5 January
     * 2030 gives monthOfYear 0, which is saved as "0" in change_month.txt.
     */
    DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, monthOfYear);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

            // Each field goes to its own file, so a restart reloads it in initialDateTimeSet.
            mMoASmartAlarmData.saveDateTimeToFile("year", year);
            mMoASmartAlarmData.saveDateTimeToFile("month", monthOfYear);
            mMoASmartAlarmData.saveDateTimeToFile("day", dayOfMonth);

            // Updating the data fields keeps the labels and any later setAlarmService on the new
            // date.
            mMoASmartAlarmData.setDate(year, monthOfYear, dayOfMonth);

            mDateButton.setText(getLabelForDatePickerButton());
            mSetTimeView.setText(getLabelForDateTimeTextView());
            if (calendar.getTimeInMillis() < System.currentTimeMillis()) {
                mSetTimeView.setText("설정된 알람 시간이 현재 시간보다 이전입니다.");
            } else {
                mSetTimeView.setText(getLabelForDateTimeTextView());
            }

            Log.d("alarm2","date picker : " + "year = " + year + "  : month = " + monthOfYear + "  : day = " + dayOfMonth);
        }
    };

    /**
     * Same steps as the date listener, for hour and minute; calendar keeps its date, so a time
     * earlier than now on today's date shows the past-time notice.
     */
    TimePickerDialog.OnTimeSetListener time = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
            calendar.set(Calendar.MINUTE, minute);

            mMoASmartAlarmData.saveDateTimeToFile("hour", hourOfDay);
            mMoASmartAlarmData.saveDateTimeToFile("minute", minute);

            mMoASmartAlarmData.setTime(hourOfDay, minute);

            mTimeButton.setText(getLabelForTimePickerButton());
            if (calendar.getTimeInMillis() < System.currentTimeMillis()) {
                mSetTimeView.setText("설정된 알람 시간이 현재 시간보다 이전입니다.");
            } else {
                mSetTimeView.setText(getLabelForDateTimeTextView());
            }
        }
    };

    /**
     * Opens at today's date, not the stored alarm date, and uses the same window setup as the main
     * dialog.
     */
    private void makeDatePicker() {

        mGregorianCalendar = new GregorianCalendar();
        DatePickerDialog dialog = new DatePickerDialog(mService, date, mGregorianCalendar.get(Calendar.YEAR),
                mGregorianCalendar.get(Calendar.MONTH), mGregorianCalendar.get(Calendar.DAY_OF_MONTH));
        dialog.setIcon(R.drawable.icon);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.token = mService.mInputView.getWindowToken();
        lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
        window.setAttributes(lp);
        window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.show();
    }

    private void makeTimePicker() {

        // As in makeDatePicker, the picker starts at the current time rather than the stored one.
        mGregorianCalendar = new GregorianCalendar();
        // The last argument false gives a 12-hour clock.
        TimePickerDialog dialog = new TimePickerDialog(mService, time, mGregorianCalendar.get(Calendar.HOUR_OF_DAY),
                mGregorianCalendar.get(Calendar.MINUTE), false);
        dialog.setIcon(R.drawable.icon);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.token = mService.mInputView.getWindowToken();
        lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
        window.setAttributes(lp);
        window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.show();
    }

    /**
     * Adds 1 to the zero-based month with no zero padding, e.g. year 2030, month 0, day 5 gives
     * "2030/1/5".
     */
    private String getLabelForDatePickerButton(){
        int mMonth = mMoASmartAlarmData.getMonth()+1;
        String sYear = Integer.toString(mMoASmartAlarmData.getYear());
        String sMonth = Integer.toString(mMonth);
        String sDay = Integer.toString(mMoASmartAlarmData.getDay());
        return sYear + "/" + sMonth + "/" + sDay;
    }

    /**
     * No zero padding is applied: hour 7, minute 5 gives "7:5".
     */
    private String getLabelForTimePickerButton(){
        String sHour = Integer.toString(mMoASmartAlarmData.getHour());
        String sMinute = Integer.toString(mMoASmartAlarmData.getMinute());
        return sHour + ":" + sMinute;
    }

    /**
     * Joins the two labels with two spaces and then a fixed suffix, e.g. "2030/1/5  7:5" followed
     * by that suffix.
     */
    private String getLabelForDateTimeTextView(){
        String date= getLabelForDatePickerButton();
        String time = getLabelForTimePickerButton();

        return  date + "  " + time + " 에 알람이 울립니다.";
    }

}

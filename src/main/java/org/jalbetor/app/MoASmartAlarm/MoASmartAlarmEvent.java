/*
 * Arms and cancels one wake-up alarm that broadcasts the action MoAKey_Alarm_Service to this app's
 * own package, at the moment held in MoASmartAlarmData. Both methods build the same intent with
 * the same request code, so the PendingIntent made in unregisterAlarmService matches the one set
 * earlier and cancel removes it.
 */
package org.jalbetor.app.MoASmartAlarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.Calendar;

import org.jalbetor.app.MoAKey.MoAKey;

public class MoASmartAlarmEvent {

    private static MoAKey mService;
    private static MoASmartAlarmEvent instance = null;
    private static MoASmartAlarmData mMoASmartAlarmData;
    /**
     * Both methods use this code; changing it in only one of them would stop cancel from finding
     * the armed alarm.
     */
    final int alarmRequestCode = 4885;

    public static MoASmartAlarmEvent getInstance() {
        if (instance == null) {
            instance = new MoASmartAlarmEvent();
            mService = MoAKey.getInstance();
            mMoASmartAlarmData = MoASmartAlarmData.getInstance();
        } 
        return instance;
    }

    public void setAlarmService() {
        String strAction = "MoAKey_Alarm_Service";
        Intent intent = new Intent(strAction);
        intent.setPackage(mService.getPackageName());
        PendingIntent mSender = PendingIntent.getBroadcast(mService, alarmRequestCode, intent, 0);

        // Starting from now keeps the current seconds and milliseconds, and the stored fields
        // replace the rest; months are zero-based, so stored month 11 means December.
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.setTimeInMillis(System.currentTimeMillis());
        mCalendar.set(Calendar.YEAR, mMoASmartAlarmData.getYear());
        mCalendar.set(Calendar.MONTH, mMoASmartAlarmData.getMonth());
        mCalendar.set(Calendar.DAY_OF_MONTH, mMoASmartAlarmData.getDay());
        mCalendar.set(Calendar.HOUR_OF_DAY, mMoASmartAlarmData.getHour());
        mCalendar.set(Calendar.MINUTE, mMoASmartAlarmData.getMinute());

        Log.d("alarm","----------------setAlarmService----------------");
        Log.d("alarm","year = " + mMoASmartAlarmData.getYear());
        Log.d("alarm","Month = " + mMoASmartAlarmData.getMonth());
        Log.d("alarm","Day = " + mMoASmartAlarmData.getDay());
        Log.d("alarm","Time = " + mMoASmartAlarmData.getHour());
        Log.d("alarm","Minute = " + mMoASmartAlarmData.getMinute());

        AlarmManager am = (AlarmManager)mService.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP uses wall-clock time and wakes the device; this method does not check for a
        // past time, so its callers check first.
        am.set(AlarmManager.RTC_WAKEUP, mCalendar.getTimeInMillis(), mSender);
    }

    public void unregisterAlarmService(){
        String strAction = "MoAKey_Alarm_Service";
        Intent intent = new Intent(strAction);
        intent.setPackage(mService.getPackageName());
        PendingIntent mSender = PendingIntent.getBroadcast(mService, alarmRequestCode, intent, 0);
        AlarmManager am = (AlarmManager)mService.getSystemService(Context.ALARM_SERVICE);
        am.cancel(mSender);
    }
}

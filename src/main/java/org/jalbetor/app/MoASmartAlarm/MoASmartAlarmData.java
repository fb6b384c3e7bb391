/*
 * Holds the alarm's year, month, day, hour and minute in static fields that every caller shares,
 * and saves single fields as numeric text in app-private files named change_<field>.txt. All file
 * access and the re-arm step go through the MoAKey instance fetched in getInstance, so getInstance
 * must run before any file or alarm method. Months use Calendar numbering, which starts at 0.
 * reStartSmartAlarmService rebuilds the stored moment and re-arms the alarm through
 * MoASmartAlarmEvent only when that moment is still ahead.
 */
package org.jalbetor.app.MoASmartAlarm;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Calendar;

import org.jalbetor.app.MoAKey.MoAKey;

public class MoASmartAlarmData {

    private static MoASmartAlarmData instance = null;
    private static MoAKey mService;

    /**
     * -1 marks a field as not yet set; the UI checks year and hour for this value.
     */
    private static int mYear = -1;
    private static int mMonth = -1;
    private static int mDay = -1;
    private static int mHour = -1;
    private static int mMinute = -1;

    public static MoASmartAlarmData getInstance() {
        if (instance == null) {
            instance = new MoASmartAlarmData();
            mService = MoAKey.getInstance();
        } 
        return instance;
    }

    public void setDateAndTime(int year, int month, int day, int hour, int minute) {
        mYear = year;
        mMonth = month;
        mDay = day;
        mHour = hour;
        mMinute = minute;
    }

    public void setDate(int year, int month, int day) {
        mYear = year;
        mMonth = month;
        mDay = day;
    }

    public void setTime(int hour, int minute) {
        mHour = hour;
        mMinute = minute;
    }

    public int getYear() {
        return mYear;
    }
    
    public int getMonth() {
        return mMonth;
    }
    
    public int getDay() {
        return mDay;
    }

    public int getHour() {
        return mHour;
    }
    
    public int getMinute() {
        return mMinute;
    }
    
    public void setYear(int year) {
        mYear = year;
    }

    public void setMonth(int month) {
        mMonth = month;
    }
    
    public void setDay(int day) {
        mDay = day;
    }
    
    public void setHour(int hour) {
        mHour = hour;
    }
    
    public void setMinute(int minute) {
        mMinute = minute;
    }
    
    /**
     * Writes the number as decimal text, e.g. ("month", 0) writes "0" to change_month.txt and
     * replaces any earlier content.
     */
    public void saveDateTimeToFile(String dateTime, int value) {
        String data = Integer.toString(value);
        String file_name = "change_" + dateTime + ".txt";
        writeDateTimeToFile(file_name, data);
    }
    
    /**
     * MODE_PRIVATE truncates the file, so each call keeps only the latest value; the text must be
     * a String at runtime because of the cast, and write errors are only printed.
     */
    public void writeDateTimeToFile(String fileName, CharSequence mStringdateTime) {
        try {
            FileOutputStream fos = mService.openFileOutput(fileName, android.content.Context.MODE_PRIVATE);
            OutputStreamWriter writer = new OutputStreamWriter(fos);
            writer.write((String)mStringdateTime);
            writer.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Joins all lines with no separators and returns an empty string when the file does not exist,
     * is empty, or a read fails before any text was appended.
     */
    public String readDateTimeFromFile(String fileName) {
       StringBuffer output = new StringBuffer();
       File file = mService.getFileStreamPath(fileName);
       if(!file.exists()) {
           return "";
       }
       try {
           FileInputStream fis = mService.openFileInput(fileName);
           InputStreamReader inputreader = new InputStreamReader(fis);
           BufferedReader bufferedreader = new BufferedReader(inputreader);
           String line = "";
           while ((line = bufferedreader.readLine()) != null) {
               output.append(line);
           }
           inputreader.close();
       } catch (FileNotFoundException e) {
           e.printStackTrace();
       } catch (IOException e) {
           e.printStackTrace();
       }
       
       if(output.length() == 0) return "";
       else return output.toString();
   }
    
    public void reStartSmartAlarmService() {
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.set(Calendar.YEAR, mYear);
        mCalendar.set(Calendar.MONTH, mMonth);
        mCalendar.set(Calendar.DAY_OF_MONTH, mDay);
        mCalendar.set(Calendar.HOUR_OF_DAY, mHour);
        mCalendar.set(Calendar.MINUTE, mMinute);
        // Seconds and milliseconds keep the current time's values; the alarm is cancelled and set
        // again only for a future moment, so a past stored time leaves any existing registration
        // unchanged.
        if(mCalendar.getTimeInMillis() > System.currentTimeMillis()) {
            mService.mMoASmartAlarmEvent.unregisterAlarmService();
            mService.mMoASmartAlarmEvent.setAlarmService();
        }
    }
}

/*
 * Records touch events together with the keyboard's layout state and writes them to JSON files in
 * an app-private directory. It can also load such a file back so that its events can be replayed
 * in order. Events enter the shared queue through add, which copies them, or through open, which
 * parses the file's "body". They leave in FIFO order through getNext. save serialises the whole
 * queue through createJSON and convertEventToJSON without removing anything. open restores the
 * header's keyboard mode, one-hand flag and size ratios into the same fields that
 * saveKeyboardStatus sets. After destroy, the null checks make add do nothing, getNext return null
 * and size return 0.
 */
package org.jalbetor.app.MoAKey.UserStatistics;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Date;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MELogger
{
    /**
     * Gates only the debug output; the two catch blocks in createJSON log whether or not this is
     * set.
     */
    private static boolean LOG_OUTPUT = false;
    /**
     * open and save both resolve file names against this directory, so a name passed to save can
     * be passed unchanged to open.
     */
    final String     FILE_DIR;

    private static String TAG = "melog";
    /**
     * Written to the header as "version"; open never reads it back.
     */
    private static final int VERSION   = 2;

    /**
     * Pixel size and density captured once at construction and only ever written to the header;
     * they stay 0 if no window manager is returned.
     */
    private int mDisplayWidth;
    private int mDisplayHeight;
    private int mDisplayDensity;

    /**
     * Written to the header as "reference" only when set; the key is left out while this is null.
     */
    private String mReferenceFile = null;
    /**
     * These four keep their defaults until saveKeyboardStatus or a successful open replaces them,
     * and save writes whatever they hold at that moment.
     */
    private int    mKeyboard      = 1;
    private int    mOneHand       = 0;
    private float  mHeightRatio   = 1.0f;
    private float  mWidthRatio    = 1.0f;

    /**
     * Shared by the recording and replay paths; destroy sets it to null.
     */
    LinkedBlockingQueue<MotionEvent> mEventQueue = new LinkedBlockingQueue<MotionEvent>();

    public MELogger(Context context)
    {
        // The trailing slash lets open and save build paths by plain string concatenation.
        FILE_DIR = context.getFilesDir() + "/moakey_dev/";
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null)
        {
            Display display = wm.getDefaultDisplay();
            DisplayMetrics metrics = new DisplayMetrics();
            display.getMetrics(metrics);

            mDisplayHeight = metrics.heightPixels;
            mDisplayWidth = metrics.widthPixels;
            mDisplayDensity = metrics.densityDpi;

        }
    }

    public void add(MotionEvent evt)
    {
        if (null != mEventQueue)
        {
            // A copy is queued because the framework recycles input events after dispatch; the
            // queue owns the copy.
            mEventQueue.add(MotionEvent.obtain(evt));
        }
    }

    public MotionEvent getNext()
    {
        if (mEventQueue != null)
        {
            if (mEventQueue.isEmpty() == false)
            {
                // Ownership passes to the caller; destroy recycles only the events still in the
                // queue.
                return mEventQueue.poll();
            }
        }
        return null;
    }

    public int size()
    {
        if (null != mEventQueue)
        {
            return mEventQueue.size();
        }
        else
            return 0;
    }

    public boolean open(String fileName)
    {
        boolean result = false;
        // readFile gives null both for a missing file and for a read error, and either way open
        // returns false.
        String strData = readFile(FILE_DIR + fileName);

        if (strData != null)
        {
            try
            {
                JSONObject jsonObj = new JSONObject(strData);
                JSONObject jsonHeader = jsonObj.getJSONObject("header");

                // Every header key is required. If a later key is missing, the JSONException
                // leaves the earlier fields already overwritten, for example mKeyboard updated
                // while mOneHand keeps its old value, and open returns false.
                mKeyboard = jsonHeader.getInt("keyboard");
                mOneHand = jsonHeader.getInt("onehand");
                mHeightRatio = (float) jsonHeader.getDouble("hratio");
                mWidthRatio = (float) jsonHeader.getDouble("wratio");

                JSONArray jsonEvents = jsonObj.getJSONArray("body");
                if (LOG_OUTPUT)
                {
                    Log.d(TAG, "body = " + jsonEvents.length());
                }

                // The queue is cleared only when the body has entries, so a file with an empty
                // body returns true and keeps whatever was queued before.
                if (jsonEvents != null && jsonEvents.length() > 0)
                {
                    mEventQueue.clear();
                    for (int idx = 0; idx < jsonEvents.length(); idx++)
                    {
                        // Each element is a JSON string rather than an object, matching what
                        // createJSON writes. Entries that fail to parse are skipped without
                        // affecting the result.
                        MotionEvent evt = convertJSONToEvent(jsonEvents.getString(idx));

                        if (evt != null)
                        {
                            mEventQueue.add(evt);
                        }
                    }
                }
                result = true;

            }
            catch (JSONException e)
            {
                result = false;
                if (LOG_OUTPUT)
                {
                    Log.d(TAG, "JSON Error = " + e.getMessage());
                }
            }
        }
        else
            result = false;

        return result;
    }

    public boolean save(String fileName)
    {
        boolean result = false;
        File filePath = new File(FILE_DIR, fileName);
        FileOutputStream fileOutputStream = null;
        OutputStreamWriter outputStreamWriter = null;

        try
        {

            File baseFile = new File(FILE_DIR);
            // The result of mkdirs is not checked; if the directory still cannot be written,
            // nothing is written and false is returned.
            if (!baseFile.exists())
            {
                baseFile.mkdirs();
            }
            if (baseFile.canWrite())
            {
                fileOutputStream = new FileOutputStream(FILE_DIR + fileName);
                if (LOG_OUTPUT)
                {
                    Log.d(TAG, "save filename=" + FILE_DIR + fileName);
                }

                // With an empty queue createJSON returns null, the write then fails inside this
                // try, and the general catch leaves save returning false, with the file already
                // created empty by the stream above.
                String data = createJSON();
                if (LOG_OUTPUT)
                {
                    Log.d(TAG, "DATA=" + data);
                }

                outputStreamWriter = new OutputStreamWriter(fileOutputStream);
                outputStreamWriter.write(data);
                outputStreamWriter.flush();
                // The queue is not drained, so the same events can be saved again or still read
                // with getNext.
                result = true;
            }
        }
        catch (FileNotFoundException e)
        {
            if (LOG_OUTPUT)
            {
                Log.d(TAG, "FileNotFound e= " + e.getMessage());
            }
        } catch (IOException e)
        {
            if (LOG_OUTPUT)
            {
                Log.d(TAG, "IOException e= " + e.getMessage());
            }
        } catch (Exception e)
        {
            if (LOG_OUTPUT)
            {
                Log.d(TAG, "Exception e= " + e.getMessage());
            }
        } finally
        {
            // Closing the writer also closes the stream under it; the second close on the stream
            // is harmless and its exception is ignored.
            if (null != outputStreamWriter)
            {
                try
                {
                    outputStreamWriter.close();
                } catch (Exception e)
                {
                }
            }

            if (null != fileOutputStream)
            {

                try
                {
                    fileOutputStream.close();
                } catch (Exception e)
                {
                }
            }
        }
        return result;
    }

    public void destroy()
    {
        if (null != mEventQueue)
        {
            // LinkedBlockingQueue iterators are weakly consistent, so removing during the loop
            // does not throw. Each event is recycled because every queued event was obtained from
            // the pool.
            for (MotionEvent event : mEventQueue)
            {
                mEventQueue.remove(event);
                event.recycle();
            }
            mEventQueue.clear();
            mEventQueue = null;
        }
        mReferenceFile = null;
    }

    public void setReferenceFile(String file)
    {
        mReferenceFile = null;
        // Keeps a separate String instance that is written to the header on the next save.
        mReferenceFile = new String(file);
    }

    /**
     * Arguments arrive as mode, hand, height, width; they only change what the next save writes.
     */
    public void saveKeyboardStatus(int mode, int hand, float height, float width)
    {
        mKeyboard = mode;
        mHeightRatio = height;
        mWidthRatio = width;
        mOneHand = hand;
    }

    public int getKeyboardType()
    {
        return mKeyboard;
    }

    public int getOneHand()
    {
        return mOneHand;
    }

    public float getHeightRatio()
    {
        return mHeightRatio;
    }

    public float getWidthRatio()
    {
        return mWidthRatio;
    }

    /**
     * Returns the file's lines joined with no separators, or null when the file is missing or
     * reading fails; the dropped line breaks are only whitespace to the JSON parser.
     */
    private String readFile(String filePath)
    {
        File mFile = new File(filePath);
        BufferedReader bufferedReader = null;
        StringBuilder builder = null;
        try
        {
            if (mFile.exists())
            {
                if (LOG_OUTPUT)
                {
                    Log.d(TAG, "getFile= " + filePath);
                }

                builder = new StringBuilder();

                bufferedReader = new BufferedReader(new FileReader((mFile)));
                String strLine = null;

                while ((strLine = bufferedReader.readLine()) != null)
                {
                    builder.append(strLine);
                }

                // Closed here on success; the catch block closes it when reading fails part way.
                bufferedReader.close();
                return builder.toString();
            }
        } catch (Exception e)
        {
            if (LOG_OUTPUT)
            {
                Log.d(TAG, "Read File Exception= " + e.getMessage());
            }
            if (bufferedReader != null)
            {
                try
                {
                    bufferedReader.close();
                } catch (IOException e1)
                {
                }
            }
        }
        return null;
    }

    private MotionEvent convertJSONToEvent(String strEvent)
    {
        try
        {
            JSONObject json = new JSONObject(strEvent);

            // An empty object such as "{}" yields null, as does any missing key, through the
            // catch.
            if (json.length() > 0)
            {
                // Rebuilds a single-pointer event. x and y are read with getLong, so a saved 120.5
                // comes back as 120.
                MotionEvent evt = MotionEvent.obtain(json.getLong("downtime"),
                        json.getLong("eventtime"), json.getInt("action"), json.getLong("x"),
                        json.getLong("y"), json.getInt("metastate"));

                return evt;
            }

        } catch (JSONException e)
        {
            return null;
        }

        return null;
    }

    private String convertEventToJSON(MotionEvent event)
    {
        String str = null;
        if (event != null)
        {
            JSONObject json = null;
            try
            {
                json = new JSONObject();

                // Only the first pointer's coordinates and these timing and state fields are kept;
                // other pointers in the event are not stored.
                json.put("downtime", event.getDownTime());
                json.put("eventtime", event.getEventTime());
                json.put("action", event.getAction());
                json.put("x", event.getX());
                json.put("y", event.getY());
                json.put("metastate", event.getMetaState());

            } catch (JSONException e)
            {
                // JSONObject rejects NaN or infinite numbers, so such a coordinate makes this
                // return null for the whole event.
                return null;
            }

            str = json.toString();
            return str;
        }

        return null;
    }

    private String createJSON()
    {
        JSONObject json = null;
        JSONArray array;

        // An empty queue, or one cleared to null by destroy, produces null instead of a file body.
        if ((null != mEventQueue) && (mEventQueue.isEmpty() == false))
        {
            array = new JSONArray();

            try
            {
                json = new JSONObject();

                JSONObject header = new JSONObject();
                header.put("version", VERSION);
                header.put("width", mDisplayWidth);
                header.put("height", mDisplayHeight);
                header.put("dpi", mDisplayDensity);
                header.put("time", DateFormat.format("yyyy-MM-dd hh:mm:ss", new Date()));
                
                if (mReferenceFile != null)
                {
                    header.put("reference", mReferenceFile);
                }
                header.put("keyboard", mKeyboard);
                header.put("onehand", mOneHand);
                header.put("hratio", mHeightRatio);
                header.put("wratio", mWidthRatio);

                // Iterating leaves the queue intact. Each event becomes a string element, which is
                // why open reads elements with getString.
                for (MotionEvent evt : mEventQueue)
                {
                    String jsonEvent = convertEventToJSON(evt);
                    array.put(jsonEvent);
                }

                json.put("header", header);
                json.put("body", array);

            } catch (JSONException e)
            {
                Log.d(TAG, "JSON Exception =" + e.getMessage());
            } catch (Exception e)
            {
                Log.d(TAG, "JSON general exception =" + e.getMessage());
            }
            if (LOG_OUTPUT)
            {
                Log.d(TAG, "JSON = [" + json.toString() + "]");
            }
            return json.toString();
        }
        return null;
    }

    @Override
    public String toString()
    {
        return null;
    }
}

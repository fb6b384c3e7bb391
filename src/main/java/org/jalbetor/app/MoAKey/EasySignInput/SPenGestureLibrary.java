/*
 * Wraps one gesture engine, held in a static field and shared by every instance, and forwards
 * recognition, registration, renaming, deletion and load/save calls to it. openSPenGestureEngine
 * must succeed first: it opens the engine on the external storage root and then pushes the point,
 * stroke and size limits into the engine's fields. Most methods that change or load data return
 * false and log when the engine reference is null. Registration is capped here at
 * GESTURE_MAX_GESTURE entries, and load/save paths are capped by length. tempMakeBitmapFromPoint
 * turns a stroke array into a small preview image.
 */
package org.jalbetor.app.MoAKey.EasySignInput;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;

public class SPenGestureLibrary
{
    private static final String  TAG                        = "SPenSDK";
    
    /**
     * Fewest points per gesture, copied into the engine only after a successful open.
     */
    public static final int     GESTURE_MIN_GESTURE_POINT           = 2;
    public static final int     GESTURE_MAX_GESTURE_POINT           = 1000;
    public static final int     GESTURE_MAX_GESTURE_STROKE          = 10;
    /**
     * Registration limit; registerSPenGesture refuses a new gesture once the engine reports this
     * many.
     */
    public static final int     GESTURE_MAX_GESTURE                 = 50;

    /**
     * Load and save reject paths of this length or longer, so a 259-character path passes and a
     * 260-character one returns false.
     */
    private static final int    GESTURE_MAX_FILEPATH_LENGTH         =260;
    
    /**
     * Side length of the square canvas in tempMakeBitmapFromPoint, also given to the engine as its
     * normalizing size.
     */
    public      static final int     GESTURE_NORMALIZE_WIDTH_HEIGHT      = 220;
    
    /**
     * Static, so opening, clearing or closing through any instance acts on the same engine for all
     * of them.
     */
    private static SPenGestureEngine    mSPenGestureEngine              = new SPenGestureEngine();
    
    /**
     * The context is not kept or used.
     */
    public SPenGestureLibrary( Context context)
    {     
    }
    

    /**
     * Builds the parent of the app's files directory plus "/SPenGesture/" and creates it if
     * needed; returns null only when mkdirs fails, otherwise an absolute path ending in a slash.
     */
    private static String getSPenGestureTempPath( Context context)
    {
        String tempPath = "";
        
        String packageName = context.getFilesDir().getParent();
        File dir = new File( tempPath = packageName + "/SPenGesture/");
        if( !dir.isDirectory())
        {
            if( !dir.mkdirs())                
                return null;
        }      
        
        tempPath = dir.getAbsolutePath() + "/";
        return tempPath;
    }
    
    
    public  boolean  openSPenGestureEngine()
    {          
        String tempPath=null;
        
        // The engine is opened on the external storage root with a trailing slash.
        tempPath = android.os.Environment.getExternalStorageDirectory().getPath() + "/";
        
        // The limits below are assigned only after the open succeeds, so a failed open leaves the
        // engine's earlier values in place.
        if( !mSPenGestureEngine.OpenSPenGesture( tempPath))
            return false;
        
        mSPenGestureEngine.mMaxPointCount            = GESTURE_MAX_GESTURE_POINT;
        mSPenGestureEngine.mMinPointCount            = GESTURE_MIN_GESTURE_POINT;
        mSPenGestureEngine.mMaxStrokeNumber          = GESTURE_MAX_GESTURE_STROKE;
        mSPenGestureEngine.mGestureNormalizeWidthHeight = GESTURE_NORMALIZE_WIDTH_HEIGHT;
        
        return true;
    }
    public boolean  closeSPenGestureEngine()
    {
        if( mSPenGestureEngine == null)
        {
            Log.e( TAG, "Gesture Engine is not Opened!");            
            return false;
        } 
        
        if( !mSPenGestureEngine.CloseSPenGesture())
            return false;
        
        return true; 
    }
    
    /**
     * Returns the engine's list as given, or null only when the engine reference is null.
     */
    public ArrayList<SPenGestureInfo> recognizeSPenGesture( PointF[][] pf )
    {             
        if( mSPenGestureEngine == null)
        {
            Log.e( TAG, "Gesture( Engine is not Opened!");            
            return null;
        }  
        
        ArrayList<SPenGestureInfo>    pGi = mSPenGestureEngine.RecognizeSPenGesture( pf);
        
        return pGi;
    }
    
    public void clearEngineData()
    {
        mSPenGestureEngine.clearData();
    }
    
    /**
     * The meaning and range of nIndex are defined by the engine; these getters pass it through
     * unchecked.
     */
    public int getRegisteredSPenGestureID(int nIndex)
    {
        return mSPenGestureEngine.getRegisteredSPenGestureID(nIndex);
    }
    
    public String getRegisteredSPenGestureName(int nIndex)
    {
        return mSPenGestureEngine.getRegisteredSPenGestureName(nIndex);
    }
    
    public PointF[][] getRegisteredSPenGesturePosition(int nIndex)
    {
        return mSPenGestureEngine.getRegisteredSPenGesturePosition(nIndex);
    }
    
    public PointF[][] normalizePosition( PointF[][]pf)
    {
        return mSPenGestureEngine.getNormalizedCurrentPosition( pf);
    }
    
    public int  getRegisteredSPenGestureNumber( )
    {
        return mSPenGestureEngine.getRegisteredSPenGestureNumber();  
    }
    
    public boolean registerSPenGesture(String szName, PointF[][] pf)
    {
        // A null or empty name or null points all hit this branch, which logs the same engine
        // message in each case.
        if( mSPenGestureEngine == null || szName== null || szName.compareTo("") == 0 || pf == null)
        {
            Log.e( TAG, "Gesture( Engine is not Opened!");            
            return false;
        } 
        
        // With 50 gestures already held, the 51st call returns false here before the engine is
        // asked.
        if( GESTURE_MAX_GESTURE <= mSPenGestureEngine.mSPenGestureDataNumber)
            return false; 
        
        if( !mSPenGestureEngine.registerSPenGesture( szName, pf))
            return false;
        
        return true;
    }
    
    public boolean deleteSPenGesture( int nIndex)
    {
        if( mSPenGestureEngine == null)
        {
            Log.e( TAG, "Gesture( Engine is not Opened!");            
            return false;
        }  
        
        if( mSPenGestureEngine.deleteSPenGesture( nIndex) == false)
            return false;
        
        return true;
    }
    
    public boolean modifySPenGesture( int nIndex, String szGestureName)
    {
        if( mSPenGestureEngine == null)
        {
            Log.e( TAG, "Gesture( Engine is not Opened!");            
            return false;
        } 
        
        // Renaming is delegated to the engine's modifyPenGesture.
        if( mSPenGestureEngine.modifyPenGesture( nIndex, szGestureName) == false)
            return false;
        
        return true;
    }
    
    public boolean deleteAllSPenGesture()
    {      
        if( mSPenGestureEngine == null)
        {
            Log.e( TAG, "Gesture( Engine is not Opened!");
            return false;
        }  
        
        if( mSPenGestureEngine.deleteAllSPenGesture() == false)
            return false;
        
        return true;
    }
    
    public boolean loadUserSPenGestureData(String szFileName)
    {
        if( mSPenGestureEngine == null)
        {
            Log.e( TAG, "Gesture( Engine is not Opened!");
            return false;
        }  
        
        // The length check runs before the engine sees the name.
        if( szFileName.length() >= GESTURE_MAX_FILEPATH_LENGTH)
            return false;
        
        if( mSPenGestureEngine.loadUserSPenGestureData( szFileName) == false)
            return false;
        
        return true;
    }    
    
    public boolean saveUserSPenGestureData(String szFileName)
    {
        if( mSPenGestureEngine == null)
        {
            Log.e( TAG, "Gesture( Engine is not Opened!");
            return false;
        }  
        
        if( szFileName.length() >= GESTURE_MAX_FILEPATH_LENGTH)
            return false;
        
        if( mSPenGestureEngine.saveUserSPenGestureData( szFileName) == false)
            return false;
        
        return true;
    }
    
    public boolean loadDefaultSPenGestureData()
    {
        if( mSPenGestureEngine == null)
        {
            Log.e( TAG, "Gesture( Engine is not Opened!");
            return false;
        }  
        
        if( mSPenGestureEngine.loadDefaultSPenGestureData() == false)
            return false;
        
        return true;
    }    
    
    /**
     * Draws on a white 220x220 canvas with a green paint of width 4, marks the first point of the
     * first stroke with a radius-6 circle, then joins consecutive points within each stroke. It
     * requires a non-empty first stroke, since that point is read unconditionally. Points outside
     * 0..219 fall off the canvas, so input is expected in normalized coordinates such as
     * normalizePosition produces.
     */
    public Bitmap tempMakeBitmapFromPoint(PointF[][] mPointArray)
    {
        Bitmap photo = null;
        
        if( mPointArray == null)
            return null;
        
        photo = Bitmap.createBitmap(GESTURE_NORMALIZE_WIDTH_HEIGHT, GESTURE_NORMALIZE_WIDTH_HEIGHT,Bitmap.Config.ARGB_8888);
            
        Canvas canvas = new Canvas(photo);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint();
        paint.setColor(0xFF68E23A);
        paint.setStrokeWidth(4);
        canvas.drawCircle( mPointArray[0][0].x, mPointArray[0][0].y, 6,paint);
        
        for(int i = 0; i < mPointArray.length ; i++ )
        {
            // Starting at 1 links each point to the one before it, so a one-point stroke draws no
            // line and separate strokes are never joined.
            for(int j = 1; j < mPointArray[i].length  ; j++)
            { 
                canvas.drawLine(mPointArray[i][j-1].x, mPointArray[i][j-1].y, mPointArray[i][j].x, mPointArray[i][j].y, paint);
            }                
        }
        
        canvas.drawBitmap(photo, 0f, 0f, null);
        
        // Scales with filtering by 100/220; a point drawn at x = 110 ends up near x = 50.
        photo = Bitmap.createScaledBitmap(photo, 100, 100, true);

        return photo;
    }
    
 
    public ArrayList<SPenGestureInfo> getRegisteredSPenGesture( )
    {
        return mSPenGestureEngine.getRegisteredSPenGesture( );
    }
}

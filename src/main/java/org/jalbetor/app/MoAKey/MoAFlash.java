/*
 * Turns the camera flash on as a torch and back off from the keyboard, using the
 * android.hardware.Camera API. One shared instance holds the opened camera, its parameters and the
 * flash mode read before the change. setFlashMode opens the camera and applies torch mode;
 * resetFlashMode restores the saved mode and releases the camera. mLightTurnON records whether the
 * torch setup succeeded and has not yet been reset, and toasts through the service report the
 * outcome of turning it on.
 */
package org.jalbetor.app.MoAKey;

import android.hardware.Camera;
import android.os.Build;
import android.widget.Toast;

import java.util.List;

public class MoAFlash 
{
    private static MoAFlash instance = null;
    private static MoAKey mService;
    /**
     * Mode read before switching to torch; resetFlashMode puts it back.
     */
    private String ori_FlashMode = null;
    private Camera camera = null;
    private Camera.Parameters param = null;
    /**
     * Non-null only while the torch setup holds the camera; resetFlashMode uses it as the sign
     * that there is something to undo.
     */
    private List<String> list = null;
    
    private boolean mLightTurnON = false;
    /**************************************************************************************************************/
    /****************                                 Constructor                                      ************/
    /**************************************************************************************************************/
    protected MoAFlash() 
    {
        // Exists only to defeat instantiation.
    }
    /**************************************************************************************************************/
    /****************                               Create Instance                                    ************/
    /**************************************************************************************************************/
    public static MoAFlash getInstance(MoAKey service) {
        // The service passed last is kept, so a service made again replaces the destroyed one.
        if (instance == null) {
            instance = new MoAFlash();
        }
        mService = service;
        return instance;
    }
    
    public boolean getLightStatus()
    {
    	return mLightTurnON;
    }

    public void setFlashMode()
    {
        // Returns at once if a camera is already held or there is no service to show toasts with.
        if ( camera != null || mService == null) {
            return;
        }

        try {
            camera = Camera.open();
        } catch (Exception e) {
            try {
              Toast.makeText(mService, R.string.flash_error, Toast.LENGTH_SHORT).show();
              camera = null;
              return;
            } catch(Exception ex) {
              Toast.makeText(mService, R.string.flash_error, Toast.LENGTH_SHORT).show();
              camera = null;
              return;
            }
        }

        try {
            param = camera.getParameters();

            list = param.getSupportedFlashModes();

            // A device reporting null flash modes gets the camera released and the light left off,
            // with no toast.
            if (list == null) {
                camera.release();
                camera = null;
                return;
            }

            ori_FlashMode = param.getFlashMode();
            param.setFlashMode("torch");
            camera.setParameters(param);  
            
            // From API 16 the preview is also started; a failure there is ignored and the torch
            // setting stays applied.
            if(Build.VERSION.SDK_INT >= 16) {
              try {
               camera.startPreview();
              } catch(Exception exception) {
              }
            }
            
            // Set only after the parameters were applied, so a failure above leaves it false.
            mLightTurnON = true;
            Toast.makeText(mService, R.string.flash_on, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(mService, R.string.flash_error, Toast.LENGTH_SHORT).show();
            if (camera != null)
                camera.release();
            camera = null;
        }
    }
    
    public void resetFlashMode()
    {
        // Nothing to undo unless setFlashMode succeeded.
        if(mLightTurnON == false) {
            return;
        }

        try {
            if ( list != null ) {
                list = null;
                param.setFlashMode(ori_FlashMode);  
                camera.setParameters(param); 
                if(Build.VERSION.SDK_INT >= 16) {
                  try {
                   camera.stopPreview();
                  } catch(Exception exception) {
                  }
                }
                camera.release();
                camera = null;
            }
        } catch (Exception e) {
            // On any failure the camera is still released and the fields cleared, so a later
            // setFlashMode can open it again.
            if(camera != null)
               camera.release();
            list = null;
            camera = null;
        }

        // Cleared whether or not restoring the mode succeeded.
        mLightTurnON = false;
    }
}

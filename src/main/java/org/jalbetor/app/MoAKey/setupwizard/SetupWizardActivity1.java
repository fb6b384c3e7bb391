/*
 * Acts as the wizard's entry screen. When MoAGlobalUtil.isAllowedDevice() returns false it only
 * shows a non-cancelable notice whose button finishes the activity. Otherwise it reads the saved
 * version and checks whether this keyboard is already the system default input method. If it is,
 * it jumps straight to MainActivity; if not, it shows the first wizard page, whose start button
 * leads to SetupWizardActivity2. Unless the device check failed, it then stores the current
 * package version name in this activity's private preferences.
 */
package org.jalbetor.app.MoAKey.setupwizard;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import org.jalbetor.app.MoAKey.MoAGlobalUtil;
import org.jalbetor.app.MoAKey.R;
import org.jalbetor.app.MoAKey.trainer.MainActivity;

public class SetupWizardActivity1 extends Activity
{
    private Button mStartBtn = null;
    private static String mPkgVersion = "";
	
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
		
        Log.v("android.os.Build.MANUFACTURER", Build.MANUFACTURER);
		
     		 // Returning early skips setContentView, loadContext and saveContext, so the dialog is
     		 // all the user sees until its button closes the activity.
     		 if(!MoAGlobalUtil.isAllowedDevice())
		{
		       AlertDialog.Builder builder = new AlertDialog.Builder(this);
		   	    builder.setMessage(getText(R.string.device_checking_notice))
			   .setCancelable(false)
			   .setPositiveButton(getText(R.string.device_checking_confirm), new DialogInterface.OnClickListener() {
			       public void onClick(DialogInterface dialog, int id) {
				   SetupWizardActivity1.this.finish();
			      }
			   });
		   AlertDialog alert = builder.create();
		   alert.show();
		   
		   Log.v("notice", getText(R.string.device_checking_notice).toString());
		   return;
             }
		
	loadContext();
	
        // When the keyboard is already the default, the wizard is skipped; finishing first keeps
        // this screen out of the back stack.
        if ( isDefaultKeyboardSet())
            {
            Intent mainIntent = new Intent(SetupWizardActivity1.this, MainActivity.class);
            finish();
            startActivity(mainIntent);
            }
        else{
                setContentView(R.layout.wizard_step_1);
                
                mStartBtn = (Button) findViewById(R.id.btn_start);

                mStartBtn.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {

                        Intent intent = new Intent(v.getContext(), SetupWizardActivity2.class);

                        // CLEAR_TOP with SINGLE_TOP reuses an existing SetupWizardActivity2
                        // instance, dropping any activities above it, instead of stacking a second
                        // copy.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

                        SetupWizardActivity1.this.finish();
                        SetupWizardActivity1.this.startActivity(intent);
                    }
                }); 
            }
           // Runs after both branches, so the version is recorded even when finish() has already
           // been called.
           saveContext();
    }
    
    /**
     * Returns the installed versionName, or an empty string when the package lookup throws
     * NameNotFoundException.
     */
    public String getPkgVersion()
    {
    String name = "";
    PackageManager manager = getPackageManager();
	try {
		PackageInfo info = manager.getPackageInfo(
				this.getPackageName(), 1);
		name = info.versionName;
	} catch (PackageManager.NameNotFoundException e) {
		e.printStackTrace();
	}
	
	return name;   
    }
    
    public void saveContext(){
	SharedPreferences.Editor prefEditor = getPreferences(MODE_PRIVATE).edit();
	 	prefEditor.putString("installed_version",getPkgVersion());

		prefEditor.commit();    
    }
    
    public void loadContext(){
	// Kept in a static field, so the value is shared by every instance of this activity; here it
	// is only logged.
	mPkgVersion = getPreferences(MODE_PRIVATE).getString("installed_version","");
	Log.v("CALL@@@@@", mPkgVersion);
    }
    
    /**
     * Reads the system's default input method id and decides whether it belongs to this keyboard.
     * It first matches the owning application's label against R.string.ime_name, and otherwise
     * looks for this app's package name in the id.
     */
    private boolean isDefaultKeyboardSet()
    {
        boolean isSet = false;

	String currentInputMethodId = Settings.Secure.getString(getContentResolver(),
				 Settings.Secure.DEFAULT_INPUT_METHOD);
	
	if ( currentInputMethodId == null)
	{
	    return false;
	}

	PackageManager pm = getPackageManager();
	String loadedLauncherLabel = "";
	
	// An id in short form such as "com.example.ime/.Service" gives pos 15 and package
	// "com.example.ime"; a pos of 0 means no package precedes the separator, so the check fails.
	if ( currentInputMethodId != null && currentInputMethodId.contains("/.") )
	{
	    // filters by package name
	    int pos = currentInputMethodId.indexOf("/.");
	    String packageName = "";    
	    
	    if ( pos < 1 )
	    {
		return false;
	    }
			                
	    // gets package name to extract a label
	    packageName = currentInputMethodId.substring(0, pos);

	    // compares the package label with the IME name
	    try {
		PackageInfo pinfo = pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
		loadedLauncherLabel = "" + pinfo.applicationInfo.loadLabel(pm);

		if ( loadedLauncherLabel.equals(getText(R.string.ime_name)) == true )
		{
		    return true;
		}
				
	    } catch (PackageManager.NameNotFoundException e) {
		Log.d("SetupWzd", "NameNotFoundException");
	    }
	    
	}
	else if ( currentInputMethodId != null && currentInputMethodId.contains("org.jalbetor.app.MoAKey"))
	{
	    return true;
	}

        return isSet;
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }
    
}

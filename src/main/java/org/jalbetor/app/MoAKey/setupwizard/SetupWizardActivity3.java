/*
 * Drives the third wizard page, where the user makes this keyboard the default input method. The
 * expand button opens the system input method picker through the InputMethodManager fetched in
 * onCreate. The next button reads the current default and moves to SetupWizardActivity4 only when
 * isDefaultKeyboardSet accepts it; otherwise it shows a long toast. No state is kept between
 * clicks, so each click re-reads the system setting.
 */
package org.jalbetor.app.MoAKey.setupwizard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import org.jalbetor.app.MoAKey.R;

public class SetupWizardActivity3 extends Activity
{
    private Button mNextBtn = null;
    private EditText mEdt = null;
    private Button mSetupBtn = null;
    private InputMethodManager inputMethodManager = null;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.wizard_step_3);

        mNextBtn = (Button) findViewById(R.id.btn_next);

        mNextBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if ( isDefaultKeyboardSet() )
                {
                    Intent intent = new Intent(v.getContext(), SetupWizardActivity4.class);
                    // An existing step-4 instance is reused instead of a second one being stacked,
                    // and finishing this page keeps it off the back stack.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

                    SetupWizardActivity3.this.finish();
                    SetupWizardActivity3.this.startActivity(intent);
                }
                else
                {
                    // A duration of 1 equals Toast.LENGTH_LONG.
                    Toast.makeText(v.getContext(), getText(R.string.setupwizard_noti_msg_not_default), 1).show();
                }
            }
        }); 

        // Fetched before the expand button's listener can run, since that listener dereferences
        // it.
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        
        mSetupBtn = (Button) findViewById(R.id.btn_expand);
        mSetupBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                inputMethodManager.showInputMethodPicker();
            }
        });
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

    /**
     * Applies the same test as the first wizard page. An id like "pkg/.Service" is cut at "/." and
     * the package's application label is compared with R.string.ime_name; any other id passes only
     * if it contains this app's package name. A null setting, a separator at index 0, an unknown
     * package or a different label all give false.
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
		e.printStackTrace();
	    }
	    
	}
	else if ( currentInputMethodId != null && currentInputMethodId.contains("org.jalbetor.app.MoAKey"))
	{
	    return true;
	}


        return isSet;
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

/*
 * Drives the second wizard page, where the user turns this keyboard on in the system input
 * settings. The setup button opens those settings. The next button moves to SetupWizardActivity3
 * only when isKeyboardEnabled finds the keyboard among the enabled input methods; otherwise it
 * shows a long toast. onResume repeats the check on return from settings and enables the next
 * button once it passes.
 */
package org.jalbetor.app.MoAKey.setupwizard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.Toast;

import java.util.List;

import org.jalbetor.app.MoAKey.R;

public class SetupWizardActivity2 extends Activity
{
    private Button mNextBtn = null;
    private Button mSetupBtn = null; 

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.wizard_step_2);

        mNextBtn = (Button) findViewById(R.id.btn_next);

        mNextBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if ( isKeyboardEnabled() )
                {
		Intent intent = new Intent(v.getContext(), SetupWizardActivity3.class);
                // CLEAR_TOP with SINGLE_TOP reuses an existing step-3 screen rather than stacking
                // another; finishing this one keeps Back from returning to step 2.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

                    SetupWizardActivity2.this.finish();
		SetupWizardActivity2.this.startActivity(intent);
                }
                else
                {
                    // A duration of 1 equals Toast.LENGTH_LONG.
                    Toast.makeText(v.getContext(), getText(R.string.setupwizard_noti_msg_not_enabled), 1).show();
                }
            }
        }); 

        
        mSetupBtn = (Button) findViewById(R.id.btn_setup);
        mSetupBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(android.provider.Settings.ACTION_INPUT_METHOD_SETTINGS);
		        startActivity(intent);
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
     * Scans the enabled input methods and returns true at the first whose display label equals
     * R.string.ime_name; an empty list leaves the result false.
     */
    private boolean isKeyboardEnabled() {
        boolean isSet = false;

        InputMethodManager imManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        CharSequence pkgName = getText(R.string.ime_name);

        List<InputMethodInfo> lstInputMethods = imManager.getEnabledInputMethodList();

        PackageManager pm = getPackageManager();

        for (int i = 0; i < lstInputMethods.size(); i++) {
            String inputMethod = lstInputMethods.get(i).loadLabel(pm).toString();
            if ( inputMethod.equals(pkgName) )
            {
                isSet = true;
                break;
            }
        }

        return isSet;
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
        // Runs when the user comes back from the input method settings opened by the setup button,
        // so the next button is enabled without a restart.
        if ( isKeyboardEnabled() )
        {
            mNextBtn.setEnabled(true);
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }
    
}

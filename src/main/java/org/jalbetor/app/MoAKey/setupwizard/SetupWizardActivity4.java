package org.jalbetor.app.MoAKey.setupwizard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import org.jalbetor.app.MoAKey.R;
import org.jalbetor.app.MoAKey.trainer.MainActivity;

/**
 * Last step of the setup wizard, reached from step 3 once this keyboard is the default. Practice
 * opens the typing practice and comes back here; Done goes on to the trainer, as step 1 does for
 * a keyboard that is already set up.
 */
public class SetupWizardActivity4 extends Activity
{
    private Button mPracticeBtn = null;
    private Button mDoneBtn = null;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.wizard_step_4);

        mPracticeBtn = (Button) findViewById(R.id.btn_next);
        mPracticeBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), SetupWizardActivity_exam.class);
                SetupWizardActivity4.this.startActivity(intent);
            }
        });

        mDoneBtn = (Button) findViewById(R.id.btn_start);
        mDoneBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), MainActivity.class);

                SetupWizardActivity4.this.finish();
                SetupWizardActivity4.this.startActivity(intent);
            }
        });
    }
}

/*
 * Shows the alarm screen: creating it starts one ten-second vibration, and its stop button cancels
 * the vibration and finishes the activity.
 */
package org.jalbetor.app.MoASmartAlarm;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.Button;

import org.jalbetor.app.MoAKey.R;

public class MoAAlarmActivity extends Activity {

    private Vibrator mVibrator;
    private Button mstopBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smart_alarm);
        
        mstopBtn = (Button) findViewById(R.id.btn_stop);
        // The stop button stops the vibration and closes this screen.
        mstopBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mVibrator.cancel();
                finish();
            }
        });

        // The click listener reads mVibrator only when the button is pressed, which comes after
        // onCreate returns, so fetching the service here still happens before any use.
        if (mVibrator == null) {
            mVibrator = (Vibrator)this.getSystemService(Context.VIBRATOR_SERVICE);
        }
        mVibrator.vibrate(10000);
    }
}

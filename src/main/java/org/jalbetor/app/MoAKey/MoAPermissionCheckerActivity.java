/*
 * Requests the runtime permissions named in its launching intent and closes once the user answers.
 * onCreate reads the "permission" string array and the "returnToSetting" flag, then asks for those
 * permissions with request code 9124. Depending on that flag, onRequestPermissionsResult and
 * onBackPressed either reopen MoAOption with FLAG_ACTIVITY_CLEAR_TOP or just finish.
 */
package org.jalbetor.app.MoAKey;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

public class MoAPermissionCheckerActivity extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback {

    /**
     * These fields are static, so a later launch overwrites the values of an earlier one.
     */
    public static String[] mPermission;
    private static boolean mReturnToSetting;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent it = this.getIntent();
        mPermission = it.getStringArrayExtra("permission");
        mReturnToSetting = it.getExtras().getBoolean("returnToSetting");
        // Only the return-to-settings path switches to the platform's plain Theme.
        if (mReturnToSetting) {
            setTheme(android.R.style.Theme);
        }
        checkPermissions(mPermission);
    }

    public boolean checkPermissions(String... permissions) {
        Log.d("psw", "MoAActivity checkPermissions");
        requestRuntimePermissions(permissions);
        return true;
    }

    boolean requestRuntimePermissions(String... permissions) {
        Log.d("psw", "MoAActivity requestRuntimePermission");
        ActivityCompat.requestPermissions(this, permissions, 9124);
        Log.d("psw", "MoAActivity requestRuntimePermission end");
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d("psw", "MoAActivity onRequestPermissionsResult");
        if (mReturnToSetting) {
            returnToSetting();
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        if (mReturnToSetting) {
            returnToSetting();
        } else {
            finish();
        }
        super.onBackPressed();
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP brings an existing MoAOption to the front and removes the activities
     * above it; this activity also finishes itself.
     */
    private void returnToSetting() {
        Intent it = new Intent();
        it.setClass(this, MoAOption.class);
        it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(it);
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}

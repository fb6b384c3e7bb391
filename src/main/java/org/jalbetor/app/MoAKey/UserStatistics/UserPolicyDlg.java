/*
 * Shows the user a non-cancellable dialog asking them to accept or decline a data-use policy,
 * inside a titleless, portrait-locked activity that has no layout of its own. The "renew" intent
 * extra chooses between the update-user and new-user message text. Accepting stores 2 under
 * "moakey_policy_agreed" and turns the smart button on. Declining resets the logger, reports the
 * refusal to the server unless 0 is already stored, turns the smart button off and then stores 0.
 * Both choices then call runOverlayUserAgreeDialog and finish the activity. Tapping the message
 * text opens a second dialog that shows the full policy in a WebView, which onStop destroys.
 */
package org.jalbetor.app.MoAKey.UserStatistics;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import org.jalbetor.app.MoAKey.MoAKey;
import org.jalbetor.app.MoAKey.R;

public class UserPolicyDlg extends Activity
{
    /**
     * If getInstance returns null, every preference and button change below is skipped.
     */
    private MoAKey mService = null;
    private AlertDialog mMainDialog = null;
    private boolean mIsUpdateUser = false;

    /**
     * Null until the message is tapped; kept so that onStop can destroy it.
     */
    private WebView mWebView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // No Title Window
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // If the orientation request throws, the activity keeps its current orientation and
        // carries on.
        try
        {
            // Fixed Portrait orientation
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        catch (IllegalStateException  e)
        {
        }

        Intent getData = getIntent();
        if (getData != null)
        {
            mIsUpdateUser = getData.getBooleanExtra("renew", false);
        }

        mService = MoAKey.getInstance();
        // The dialog is built and shown before super.onCreate; the activity itself sets no content
        // view.
        createAgreeDialog();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStop()
    {
        // Tapping the message after a restart builds a fresh WebView, so destroying this one here
        // does not block showing the policy again.
        if (mWebView != null)
        {
            mWebView.removeAllViews();
            mWebView.destroy();
        }
        super.onStop();
    }

    /**
     * Stored values are 2 for agreed and 0 for declined, and -1 is read back when nothing is
     * stored.
     */
    private void setPolicyPreference(int agree)
    {
        if (mService != null)
        {
            SharedPreferences pref = null;
            try
            {
                pref = PreferenceManager.getDefaultSharedPreferences(mService);
            }
            catch (Exception e)
            {
                return;
            }
            SharedPreferences.Editor editor = pref.edit();
            editor.putInt("moakey_policy_agreed", agree);
            // apply, available from API 9, writes in the background; older versions fall back to
            // the blocking commit.
            if (Build.VERSION.SDK_INT >= 9)
                editor.apply();
            else
                editor.commit();
        }
    }

    /**
     * Returns -1 when there is no service or the user has never chosen.
     */
    private int getPolicyPrefenceValue()
    {
        if (mService != null)
        {
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(mService);
            return pref.getInt("moakey_policy_agreed", -1);
        }
        return -1;
    }
    
    private void policyAgreed()
    {
        if (mService != null)
        {
            setPolicyPreference(2);
            // The smart button is changed only while an input view exists, but the preference is
            // written either way.
            if (MoAKey.mInputView != null)
            {
                mService.setSmartButtonPreferenceEnabled(true);
                mService.setSmartButtonEnabled(true);
            }
        }
    }
    
    private void policyDisagreed()
    {
        if (mService != null)
        {
            if (MoAKey.mLogger != null)
            {
                MoAKey.mLogger.reset();

                // Read before setPolicyPreference(0) runs. A stored -1 or 2 therefore triggers the
                // upload, while a user who already declined (0) is not reported twice.
                if (getPolicyPrefenceValue() != 0)
                {
                    MoAKey.mLogger.uploadDisagreeToServer();
                }
            }
            if (MoAKey.mInputView != null)
            {
                mService.setSmartButtonPreferenceEnabled(false);
                mService.setSmartButtonEnabled(false);
            }
            setPolicyPreference(0);
        }
    }

    private void policyWebviewDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        mWebView = new WebView(this);
        mWebView.loadUrl("http://www.keyboard-app.example/policy/service_policy_v2.html");

        mWebView.getSettings().setJavaScriptEnabled(true);

        mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        mWebView.setScrollbarFadingEnabled(false);

        // Followed links open inside the same WebView instead of being handed to another app.
        mWebView.setWebViewClient(new WebViewClient()
        {
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                view.loadUrl(url);
                return true;
            }
        });

        // OK only dismisses the policy view; the agreement dialog underneath remains open.
        builder.setNeutralButton(R.string.ok, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int whichButton)
            {
                dialog.dismiss();
            }
        });

        builder.setView(mWebView);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void createAgreeDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.policy_dialog_title);
        // Back cannot dismiss the agreement dialog, so the user must pick one of the two buttons.
        builder.setCancelable(false);

        if (mIsUpdateUser == true)
        {
            // The message is the variant-specific text followed by the common text, rendered from
            // HTML markup.
            builder.setMessage(Html.fromHtml(getString(R.string.policy_dialog_msg_update_user)
                    + getString(R.string.policy_dialog_msg_common)));
        }
        else
        {
            builder.setMessage(Html.fromHtml(getString(R.string.policy_dialog_msg_new_user)
                    + getString(R.string.policy_dialog_msg_common)));
        }
        builder.setPositiveButton(R.string.trainer_user_accept, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int whichButton)
            {
                policyAgreed();
                dialog.dismiss();

                MoAKey.getInstance().runOverlayUserAgreeDialog();

                // Finishing closes the host activity once a choice is made.
                UserPolicyDlg.this.finish();
            }
        });

        builder.setNegativeButton(R.string.trainer_user_decline, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int whichButton)
            {
                policyDisagreed();
                dialog.dismiss();

                MoAKey.getInstance().runOverlayUserAgreeDialog();

                UserPolicyDlg.this.finish();
            }
        });

        mMainDialog = builder.create();
        mMainDialog.show();
        // The message view exists only after show(), so it is looked up here to make a tap open
        // the full policy.
        TextView msgTextView = (TextView)mMainDialog.findViewById(android.R.id.message);
        msgTextView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                policyWebviewDialog();
            }
        });
    }
}

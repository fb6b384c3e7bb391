/*
 * Captures a new handwritten signature and the word it stands for, then registers it as a gesture
 * and stores it. onCreate adds a SignWriterView as the drawing surface, loads a help page into a
 * WebView with an inline error page as fallback, and opens the SPenGestureLibrary engine. Save
 * takes the bitmap from the view, asks for the word, copies the view's stroke arrays and registers
 * them; the SignData row is inserted only on success. Each button, back or leave path that
 * finishes the screen closes the gesture engine first, and onDestroy releases the WebView and
 * drawing view.
 */
package org.jalbetor.app.MoAKey.EasySignInput;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import org.jalbetor.app.MoAKey.R;

public class SignWriter extends Activity{

    private final String TAG = "signinput";
    private final boolean LOG_OUTPUT = false;
    private LinearLayout mWriterContainer;
    private Context mContext;
    private SignWriterView mWriterView;
    private LayoutInflater mInflater;
    private View mMainLayoutView;
    public static boolean  mFirstTime2 = true;
    private Bitmap mDrawing;
    private SPenGestureLibrary mSPenGestureLibrary;
    private WebView mHelpWebView;
    private SignData mSignDataHelper;
    /**
     * Refers to this activity from inside anonymous listeners, where this means the listener.
     */
    private final Activity mActivity = this;
    public PointF[][] mCurrentPoints = null;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle("\ubaa8\uc544\ud0a4 \ud544\uae30 \uc11c\uba85 \ub4f1\ub85d");
        // Any IllegalStateException from the orientation request is ignored so setup continues.
        try{
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }catch(IllegalStateException e){
        }
        
        // Used as the context for the dialogs built later.
        mContext = this;
        getIntent().getIntExtra("idx", -1);
        
        mSignDataHelper = new SignData(this);
        mInflater = getLayoutInflater();
        mMainLayoutView = mInflater.inflate(R.layout.sign_writer, null);
        setContentView(mMainLayoutView);
        
        mWriterContainer = (LinearLayout)mMainLayoutView.findViewById(R.id.signwriter_view);
        // The drawing view is made in code, initialised, then added to the layout's container.
        mWriterView = new SignWriterView(this);
        mWriterView.initView(this);
        mWriterContainer.addView(mWriterView);

        mHelpWebView = (WebView) mMainLayoutView.findViewById(R.id.signwriter_help);
        mHelpWebView.loadUrl("http://www.signhelp.example/policy/signinput_help.html");
        mHelpWebView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int newProgress) {
                // WebChromeClient reports 0 to 100 while the activity progress scale runs 0 to
                // 10000, so 100 percent maps to 10000.
                mActivity.setProgress(newProgress * 100);
                super.onProgressChanged(view, newProgress);
            }
        });
        mHelpWebView.setWebViewClient(new WebViewClient() {
            public void onReceivedError(WebView view, int errorCode,
                    String description, String failingUrl) {
                // On a load error the page is replaced with a short inline HTML message loaded
                // with no base URL.
                view.loadDataWithBaseURL(null,
                        "<html><h2>\ub3c4\uc6c0\ub9d0\uc744 \ub85c\ub4dc\ud558\uc9c0 \ubabb\ud588\uc2b5\ub2c8\ub2e4.</h2></html>",
                        "text/html", "UTF-8", null);
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });
        mSPenGestureLibrary = new SPenGestureLibrary(this);
        mSPenGestureLibrary.openSPenGestureEngine();
        
        Button resetButton = (Button) mMainLayoutView.findViewById(R.id.signwriter_btn_reset);
        resetButton.setOnClickListener(resetBtnListener);
        
        Button cancelButton = (Button)mMainLayoutView.findViewById(R.id.signwriter_btn_cancel);
        cancelButton.setOnClickListener(cancelBtnListener);
        
        Button saveButton = (Button)mMainLayoutView.findViewById(R.id.signwriter_btn_save);
        saveButton.setOnClickListener(saveBtnListener);
    }

    View.OnClickListener resetBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(mWriterView != null)
                mWriterView.clear();

        }
    };
    
    /**
     * A drawing with at least one stroke asks for confirmation; an empty one closes the engine and
     * finishes directly.
     */
    View.OnClickListener cancelBtnListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v) {
            if(mWriterView != null && mWriterView.getStrokeCount() > 0)
            {
                showUnsavedMsg();
            }
            else
            {
                mSPenGestureLibrary.closeSPenGestureEngine();
                finish();
            }
        }
    };
    
    View.OnClickListener saveBtnListener = new View.OnClickListener() 
    {
        @Override
        public void onClick(View v) {
            // The bitmap is captured here and kept in mDrawing for the word dialog's save handler.
            // With no strokes a hint toast is shown and no dialog opens.
            if(mWriterView != null && mWriterView.getStrokeCount() > 0){
                mDrawing = mWriterView.getSignBitmap();
                showWordInputDialog();
            }
            else showMessage("\ud544\uae30 \uc785\ub825\uc744 \uba3c\uc800 \uc785\ub825\ud574 \uc8fc\uc138\uc694.");
        } 
    };
    
    /**
     * Asks for the word of the new signature. On save with a non-empty word it requires mDrawing,
     * copies the strokes from getResults into a fresh outer array and registers them with the
     * word. The engine is then closed and the activity finishes whether registration succeeded or
     * not. An empty word shows a toast, and the builder's button closes the dialog, returning to
     * the drawing with its strokes kept.
     */
    private void showWordInputDialog() {
        LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
        LinearLayout v = (LinearLayout)vi.inflate(R.layout.sign_writer_word, null);
        final EditText editDlg = (EditText)v.findViewById(R.id.signwriter_edit);  
          
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("\ud574\ub2f9 \ud544\uae30\uc758 \uc0ac\uc6a9\uc790 \ubb38\uad6c\ub97c \uc785\ub825\ud574 \uc8fc\uc138\uc694.");
        builder.setView(v);
       builder.setPositiveButton(R.string.spellchecker_save,
           new DialogInterface.OnClickListener()  {
               public void onClick(DialogInterface dialog, int id) {
                   if(editDlg != null && editDlg.getText() != null && editDlg.getText().length() > 0) {
                       String word = editDlg.getText().toString();
                       if(mDrawing == null) {
                           showMessage("\uc774\ubbf8\uc9c0 \uc0dd\uc131 \uc2e4\ud328");
                           return;
                       }
                       
                       // Copy the strokes that come before the first empty slot
                       PointF[][] results = null;
                       PointF points[][] = mWriterView.getResults();
                       int cnt = 0;
                       // Scans at most 10 slots for the first null; with slot 3 null, cnt becomes
                       // 3 and results gets room for slots 0 to 2.
                       for(int i = 0; points != null && i < 10; i++) {
                           if(points[i] == null)
                           { 
                               cnt = i;
                               results = new PointF[i][];
                               break;
                           }
                       }
                       // When no empty slot exists among the first 10, all 10 slots are copied.
                       // Otherwise cnt is still 0 when slot 0 is empty or points is null. The copy
                       // loop is then skipped, and results stays an empty array or null.
                       if(cnt == 0 && results == null && points != null) {
                           cnt = 10;
                           results = new PointF[10][];
                       }
                       if(cnt == 0) cnt = -1;
                       
                       for(int i = 0; i < cnt; i++)
                       {
                           if(points != null && cnt == -1) cnt = 10;
                           // Each inner array is new but holds the same PointF objects as the
                           // view's arrays, so only the arrays are copied.
                           results[i] = new PointF[points[i].length];
                           for(int k = 0; k < points[i].length; k++)
                               results[i][k] = points[i][k];
                       }
                       
                       // Registration receives the copied arrays rather than the view's own outer
                       // array.
                       boolean isSuccess = mSPenGestureLibrary.registerSPenGesture(word, results);
                       if(!isSuccess)
                       {
                           Toast.makeText(SignWriter.this, "\uc624\ub958", Toast.LENGTH_SHORT).show();
                           editDlg.setText("");
                       }
                       else
                       {
                           // On success the word, a fixed string and the captured bitmap are
                           // stored together.
                           mSignDataHelper.insert(word, "abcdefg", mDrawing);
                       }
                       // Closed before finish in both outcomes, so the failure toast is the only
                       // trace of a failed registration.
                       mSPenGestureLibrary.closeSPenGestureEngine();
                       mActivity.finish();
                   } 
                   else{
                       showMessage("\ubb38\uad6c\ub97c \uc785\ub825\ud574 \uc8fc\uc138\uc694.");
                   }
               }
           });
       builder.setNegativeButton(R.string.spellchecker_cancel, new DialogInterface.OnClickListener() {
               public void onClick(DialogInterface dialog, int id) {
                   dialog.cancel();
               }
       });
       final AlertDialog dialog = builder.create();
       dialog.setOnShowListener(new DialogInterface.OnShowListener() {
           @Override
           public void onShow(DialogInterface dialogInterface) {
               InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
               if (inputMethodManager != null) {
                   inputMethodManager.showSoftInput(editDlg, 1);
               }
           }
       });
       dialog.show();
    }
    
    /**
     * Confirms leaving with unsaved strokes: OK closes the engine and finishes, while Cancel only
     * dismisses and leaves the drawing intact.
     */
    private void showUnsavedMsg()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setCancelable(true);
        builder.setMessage("\uc800\uc7a5\ud558\uc9c0 \uc54a\uace0 \uc885\ub8cc\ud558\uc2dc\uaca0\uc2b5\ub2c8\uae4c?");
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which) {
                mSPenGestureLibrary.closeSPenGestureEngine();
                finish();
            }
        });
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }
    
    /**
     * Mirrors the cancel button: unsaved strokes need confirmation, otherwise the engine is closed
     * before the default back handling finishes the screen.
     */
    public void onBackPressed() {
        if(mWriterView != null && mWriterView.getStrokeCount() > 0)
        {
            showUnsavedMsg();
        }
        else
        {
            mSPenGestureLibrary.closeSPenGestureEngine();
            super.onBackPressed();
        }
    }
    
    /**
     * Frees the help WebView and drawing view, then drops references. The gesture engine is closed
     * by the exit paths before finish, not here.
     */
    protected void onDestroy() {
        if(mHelpWebView != null)
        {
            mHelpWebView.freeMemory();
            mHelpWebView.destroy();
            mHelpWebView = null;
        }
        if(mWriterView != null)
        {
            try{
                // Called directly to free the view's resources. Any Throwable is ignored so the
                // destroy continues.
                mWriterView.finalize();
            }catch(Throwable t){
            }
            mWriterView = null;
        }
        if(mWriterContainer != null)
        {
            // Removing the children detaches the drawing view from the layout before the container
            // reference is dropped.
            mWriterContainer.removeAllViews();
            mWriterContainer = null;
        }
        if(mMainLayoutView != null)
            mMainLayoutView = null;
        if(mInflater != null)
            mInflater = null;
        
        super.onDestroy();
    }
    
    /**
     * Runs when the user leaves by their own action, such as pressing home. The screen is closed
     * instead of kept in the background, so unsaved strokes are dropped without confirmation.
     */
    protected void onUserLeaveHint()
    {
        super.onUserLeaveHint();  
        mSPenGestureLibrary.closeSPenGestureEngine();
        finish();
    }
   
    private void showMessage(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

}

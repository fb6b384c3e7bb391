/*
 * Runs a short typing practice in four steps. Each step shows a guide drawable and uses the edit
 * field's hint to ask for the slash-separated syllables of its sample. A text watcher marks the
 * step done once the field contains every one of them: on earlier steps it highlights the next
 * button, and on the last step it closes hint mode on the MoAKey instance and highlights the done
 * button. Prev and next move mCurrentStep and call loadStep, which resets the field and picture,
 * while pausing finishes the activity. The nested HelpImageView draws asset bitmaps or animated
 * GIFs.
 */
package org.jalbetor.app.MoAKey.setupwizard;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.util.StringTokenizer;

import org.jalbetor.app.MoAKey.MoAKey;
import org.jalbetor.app.MoAKey.R;

public class SetupWizardActivity_exam extends Activity 
{
    private final boolean           LOG_OUTPUT   = false;
    private final String            TAG          = "setupwizard";
    
    private ImageView mContentView;
    private EditText mTrainText = null;
    private Button mDoneBtn = null;
    private Button mNextBtn = null;
    private Button mPrevBtn = null;
    /**
     * mSampleImg, mSampleImgDrw and mSampleName are indexed by the same step number and must keep
     * equal lengths, since the step count is taken from mSampleImg in some places and from
     * mSampleName in others.
     */
    private final String[] mSampleImg = {"exam_1.png", "exam_2.png", "exam_3.png", "exam_4.png"};
    private final int [] mSampleImgDrw = { 
            R.drawable.drag_guide_1, 
            R.drawable.drag_guide_2,
            R.drawable.drag_guide_3,
            R.drawable.drag_guide_4
    };
    private ImageView mHelpViewContainer;
    private String[] mSampleName = {
            "아/어/오/우", 
            "이/으/의",
            "외/위/에/애",
            "요/유/여/야"
    };
    private final int SAMPLE_COUNT = mSampleName.length;
    /**
     * Index of the current sample, kept between 0 and SAMPLE_COUNT - 1 by the prev and next
     * buttons.
     */
    private int mCurrentStep = 0;
    private int mCurrentHelpImage = 0;

    private int displayWidth;
    private int displayHeight;
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wizard_example);
        
        mTrainText = (EditText) findViewById(R.id.step7_edit);
        mHelpViewContainer = (ImageView) findViewById(R.id.step7_view);
        
        displayWidth = this.getResources().getDisplayMetrics().widthPixels;
        displayHeight = this.getResources().getDisplayMetrics().heightPixels;
        
        mTrainText.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s)
            {               
                // the step is done once every sample syllable has been typed
                StringTokenizer st = new StringTokenizer(mSampleName[mCurrentStep], "/");
                // For "이/으/의" the tokenizer gives count 3; the step is done only when all three
                // appear anywhere in the field, in any order, so matchCount reaches 3.
                int count = st.countTokens();
                int matchCount = 0;
                while (st.hasMoreTokens()) {
                    String k = st.nextToken();
                    if (s.toString().contains(k)){
                        matchCount++;
                    }
                }
                // count > 0 keeps an empty sample from counting as done; the watcher also fires
                // when loadStep clears the field, and empty text matches nothing.
                if ( count > 0 && matchCount == count)
                {
                    // True only on the last step, index 3 of 4; 0xffffff00 is opaque yellow.
                    if (mSampleImg.length == (mCurrentStep + 1)) {
                        MoAKey.getInstance().closeHintMode();
                        mDoneBtn.setTextColor(0xffffff00);
                        Toast.makeText(SetupWizardActivity_exam.this, R.string.trainer_training_complete, Toast.LENGTH_SHORT).show();
                    }
                    else {
                        mNextBtn.setTextColor(0xffffff00);
                        Toast.makeText(SetupWizardActivity_exam.this, R.string.setupwizard_example_next_msg, Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
            }
        });
        
        mDoneBtn = (Button) findViewById(R.id.step7_btn_done);
        mDoneBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SetupWizardActivity_exam.this.finish();
            }
        });
        
        mNextBtn = (Button) findViewById(R.id.step7_btn_training);
        mNextBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Next stops at the last index with a toast rather than running past the arrays;
                // prev does the same at index 0.
                if ( SAMPLE_COUNT == (mCurrentStep + 1))
                {
                    Toast.makeText(SetupWizardActivity_exam.this, "마지막 입니다", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    // The pre-increment updates mCurrentStep before loadStep runs, so the watcher
                    // checks against the new sample.
                    loadStep(++mCurrentStep);
                }
            }
        }); 
        
        mPrevBtn = (Button) findViewById(R.id.step7_btn_prev);
        mPrevBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if ( 0 == (mCurrentStep))
                {
                    Toast.makeText(SetupWizardActivity_exam.this, "처음 입니다", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    loadStep(--mCurrentStep);
                }
            }
        });
        
        // Called after all buttons are found, since loadStep sets mNextBtn's text and color.
        loadStep(0);
        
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
        
        // Asks for the soft keyboard on the practice field each time the screen comes to the
        // front.
        InputMethodManager lockImeManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        if (lockImeManager != null && mTrainText != null)
        {
            lockImeManager.showSoftInput(mTrainText, 2);
        } 
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Finishing on pause means the practice never resumes; opening the screen again starts at
        // step 0.
        finish();
    }
    
    /**
     * The last step switches the keyboard's action key to Done, and the others to Next with a
     * next-practice label. Every step resets the next button to opaque white, clears the field and
     * puts the sample into the hint.
     */
    private void loadStep(int step) {
        
        if (( mSampleImg.length - 1 ) == step){
            mTrainText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        }
        else
        {
            mNextBtn.setText(String.format("%s %s", getString(R.string.trainer_next), getString(R.string.setupwizard_practice)));
            mTrainText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        }
        mNextBtn.setTextColor(0xffffffff);
        
        mTrainText.setText("");
        mTrainText.setHint(String.format(getString(R.string.setupwizard_example_msg), mSampleName[step]));
        loadHelpImage(step);
    }
    
    private void loadHelpImage(int hint) {
        mHelpViewContainer.setImageResource(mSampleImgDrw[hint]); 
        mCurrentHelpImage = hint;
    }

    /**
     * An ImageView that shows either a drawable or an asset file; GIF assets are played as a
     * Movie, and other assets are drawn as a bitmap in onDraw.
     */
    class HelpImageView extends ImageView {
        private Movie mAniGif = null;
        private long mMovieStart;
        public Bitmap mImage = null;

        public HelpImageView(Context context) {
            super(context);
        }

        public void loadImage(Drawable d) {
            setImageDrawable(d);
            setAdjustViewBounds(true);
        }

        public void loadImage(int drawableId) {
            setImageResource(drawableId);
            setAdjustViewBounds(true);
        }

        /**
         * A path containing ".gif" is decoded as a Movie; anything else becomes a bitmap, and the
         * Movie is cleared. On IOException the previous image stays, and the stream is closed in
         * every case. Resetting mMovieStart restarts the animation.
         */
        public void loadImage(String filepath) {
            mMovieStart = 0;
            
            AssetManager mg = getResources().getAssets();
            InputStream pngStream = null;
            try {
                pngStream = mg.open(filepath);
                            
                if (pngStream != null) {
                    if (filepath.contains(".gif")) {
                        mAniGif = Movie.decodeStream(pngStream);
                    } else {                    
                        Bitmap newDraw = BitmapFactory.decodeStream(pngStream);
                        mImage = newDraw;
                        mAniGif = null;
                    }

                }
            
            } catch (IOException e){
            } finally {
                if (pngStream != null) {
                    try { pngStream.close(); } catch (IOException e) {}
                }
            }
        }
    
        /**
         * Clears to transparent, then draws the current Movie frame or the bitmap at the top-left
         * corner, before the ImageView's own drawable.
         */
        protected void onDraw(Canvas canvas) {
            canvas.drawColor(0);
            
            if ( mAniGif != null )
            {
                long now = SystemClock.uptimeMillis();
                // Zero marks an unstarted animation, so the first frame after loadImage records
                // the start time.
                if ( 0 == mMovieStart) {
                    mMovieStart = now;
                } 
                int duration = mAniGif.duration();
                // The frame time wraps around the duration: with a duration of 1000 ms and 2500 ms
                // elapsed, relTime is 500. A zero duration stays on frame 0 and avoids a division
                // by zero.
                int relTime = duration > 0 ? (int)((now - mMovieStart) % duration) : 0;
                mAniGif.setTime(relTime);
                mAniGif.draw(canvas, 0, 0);
                // Requesting another draw at once keeps the animation running for as long as a
                // Movie is loaded.
                this.invalidate();
            }
	        else {
	            if (mImage != null) {
	                canvas.drawBitmap(mImage, 0, 0, new Paint());            
	            }
	        }
            
            super.onDraw(canvas);
        }
    }
    
}

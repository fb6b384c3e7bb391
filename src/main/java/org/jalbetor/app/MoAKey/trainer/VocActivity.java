/*
 * Collects two free-text feedback answers, stores them in DataHelper when Finish is pressed and
 * moves on to CurrentReportActivity. It registers itself as DataHelper's top activity while alive,
 * closes when the user navigates away, and Back returns to MainActivity.
 */
package org.jalbetor.app.MoAKey.trainer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import org.jalbetor.app.MoAKey.R;

public class VocActivity extends Activity {

	private EditText editTextUncomfortable = null;
	private EditText editTextAdvice = null;
	
	private Button buttonFinish = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.trainer_voc);
		DataHelper.GetInstance().setTopActivity(this);
		
		initEditText();
		initButton();
	}
	
	/**
	 * Closes the form when the user navigates away; text not yet submitted with Finish is dropped.
	 */
	protected void onUserLeaveHint() {
		finish();
		super.onUserLeaveHint();
	}

	protected void onDestroy() {
		// Clears the registration made in onCreate.
		DataHelper.GetInstance().setTopActivity(null);
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		Intent intentMain = new Intent();
		intentMain.setClass(VocActivity.this, MainActivity.class);
		intentMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		
		startActivity(intentMain);
		
		super.onBackPressed();
	}
	
	private void initEditText(){
		editTextUncomfortable = (EditText)findViewById(R.id.editTextUncomfortable);
		editTextUncomfortable.setMovementMethod(ScrollingMovementMethod.getInstance());
		editTextAdvice = (EditText)findViewById(R.id.editTextAdvice);
		editTextAdvice.setMovementMethod(ScrollingMovementMethod.getInstance());
	}
	
	private void initButton(){
		buttonFinish = (Button)findViewById(R.id.buttonFinish);
		buttonFinish.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The answers reach DataHelper only here, before this screen finishes and the
				// report screen opens; Back or leaving discards them.
				DataHelper.GetInstance().setUncomfortable(editTextUncomfortable.getText().toString());
				DataHelper.GetInstance().setAdvice(editTextAdvice.getText().toString());
				finish();

				Intent intentVoc = new Intent();
				intentVoc.setClass(VocActivity.this, CurrentReportActivity.class);
				
				startActivity(intentVoc);
			}
		});
	}
}

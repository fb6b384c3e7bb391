/*
 * Collects a grade from a radio group after the test: Next hands the checked button's label to
 * DataHelper.setEvaluation, finishes this screen and opens VocActivity. Back returns to the
 * existing MainActivity, and leaving the app finishes this screen. DataHelper's top-activity slot
 * is set in onCreate and cleared in onDestroy.
 */
package org.jalbetor.app.MoAKey.trainer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import org.jalbetor.app.MoAKey.R;

public class EvaluationActivity extends Activity{
	private RadioGroup radioGroup = null;
	private Button buttonNext = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.trainer_evaluation);
		DataHelper.GetInstance().setTopActivity(this);
		
		radioGroup = (RadioGroup)findViewById(R.id.radioGroupGrade);
		
		initButton();
	}
	
	@Override
	protected void onUserLeaveHint() {
		finish();
		super.onUserLeaveHint();
	}
	
	@Override
	public void onBackPressed() { 
		Intent intent = new Intent();
		intent.setClass(EvaluationActivity.this, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		super.onBackPressed();
	}
	
	@Override
	protected void onDestroy() {
		DataHelper.GetInstance().setTopActivity(null);
		super.onDestroy();
	}
	
	private void initButton() {
		buttonNext = (Button)findViewById(R.id.buttonNext);
		buttonNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Turns the checked id into a child index, which relies on the radio ids following
				// the same order as the children, starting at radio1; a button must be checked.
				int idx = radioGroup.getCheckedRadioButtonId() - R.id.radio1;
				RadioButton btn = (RadioButton)radioGroup.getChildAt(idx);
				DataHelper.GetInstance().setEvaluation(btn.getText().toString());
				
				finish();
				
				Intent intent = new Intent();
				intent.setClass(EvaluationActivity.this, VocActivity.class);
				startActivity(intent);
			}
		});
	}
}

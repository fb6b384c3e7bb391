/*
 * Registers itself in the shared DataHelper while it lives and wires four buttons, each to start
 * one trainer activity.
 */
package org.jalbetor.app.MoAKey.trainer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import org.jalbetor.app.MoAKey.R;

// Trainer home: loads the trainer settings and texts, and opens practice, test, records and
// settings. Every trainer screen returns here.
public class MainActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trainer_main);

		DataHelper.GetInstance().setMainActivity(this);
		new SettingHelper(this).initSetting();

		initButton(R.id.buttonTraining, TrainingActivity.class);
		initButton(R.id.buttonTest, UpdateActivity.class);
		initButton(R.id.buttonReport, ReportActivity.class);
		initButton(R.id.buttonSetting, SettingPrefActivity.class);
	}

	@Override
	protected void onDestroy() {
		// The registration is cleared only while it still points here, so a newer instance that
		// registered itself in the meantime keeps its entry.
		if (DataHelper.GetInstance().getMainActivity() == this)
			DataHelper.GetInstance().setMainActivity(null);
		super.onDestroy();
	}

	/**
	 * target is final so the anonymous listener can capture it; each click starts a fresh instance
	 * of that class.
	 */
	private void initButton(int id, final Class<?> target) {
		findViewById(id).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, target));
			}
		});
	}
}

package org.jalbetor.app.MoAKey.trainer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

// Trainer home: loads the trainer settings and texts, and opens practice, test, records and
// settings. Every trainer screen returns here.
public class MainActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		DataHelper.GetInstance().setMainActivity(this);
		new SettingHelper(this).initSetting();

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		addButton(layout, "모아키 학습하기", TrainingActivity.class);
		addButton(layout, "입력 시험", UpdateActivity.class);
		addButton(layout, "기록 보기", ReportActivity.class);
		addButton(layout, "설정", SettingPrefActivity.class);
		setContentView(layout);
	}

	@Override
	protected void onDestroy() {
		if (DataHelper.GetInstance().getMainActivity() == this)
			DataHelper.GetInstance().setMainActivity(null);
		super.onDestroy();
	}

	private void addButton(LinearLayout layout, String label, final Class<?> target) {
		Button button = new Button(this);
		button.setText(label);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, target));
			}
		});
		layout.addView(button);
	}
}

/*
 * Drives the typing trainer's activities under Robolectric, in the order a user starts them.
 * Activities are built with start() and followed through the application's queue of started
 * activities via next(). waitForStart() follows the same queue but lets the app's threads run in
 * 50 ms steps while it waits. HostLauncher.given sets the device conditions: default input method,
 * online, and phone number. agreeToUpload() starts StandInServer and commits the policy and upload
 * preferences, so it must run before the activities that read them. DataHelper.GetInstance() holds
 * the state that tests set and read across activities: texts, speeds, report and report state.
 */
package org.jalbetor.app.MoAKey.trainer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.jalbetor.app.MoAKey.HostLauncher;
import org.jalbetor.app.MoAKey.R;
import org.jalbetor.app.MoAKey.setupwizard.SetupWizardActivity1;
import org.jalbetor.app.MoAKey.trainer.lib.Decomposer;
import org.jalbetor.app.MoAKey.trainer.lib.IntegrityChecker;
import org.jalbetor.app.MoAKey.trainer.lib.LocalRecordInfo;
import org.jalbetor.app.MoAKey.trainer.lib.LocalRecordManager;
import org.jalbetor.app.MoAKey.trainer.lib.SntpClient;
import org.jalbetor.app.MoAKey.trainer.lib.WebSecu;
import org.jalbetor.stubs.StandInServer;
import org.jalbetor.stubs.TrainerScores;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** The typing trainer, started as a user starts it, with this keyboard as the default input method. */
@RunWith(RobolectricTestRunner.class)
public class TrainerTest {

	/**
	 * The Robolectric application, whose assets, preferences, services and started-activity queue
	 * the tests use.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	private Intent next() {
		// Takes the next started intent off the queue; null when none is left.
		return shadowOf(app).getNextStartedActivity();
	}

	private <T extends Activity> T start(Class<T> type) {
		// Each activity gets an explicit intent for its own class and runs through the full setup.
		return Robolectric.buildActivity(type, new Intent(app, type)).setup().get();
	}

	/** Waits for the app's threads until it starts an activity. */
	private Intent waitForStart() throws Exception {
		Intent intent = null;
		// Up to 200 passes of 50 ms, about 10 s, and returns null if nothing started in that time.
		for (int i = 0; i < 200 && intent == null; i++) {
			HostLauncher.pass(50);
			intent = next();
		}
		return intent;
	}

	/** Policy agreed and score upload on, on a phone that is online. */
	private void agreeToUpload() throws Exception {
		StandInServer.start(80);
		PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("moakey_policy_agreed", 2)
				.putBoolean("scoreupload", true).putInt("scoreupload_int", 1).commit();
		HostLauncher.given("--online");
	}

	/** This keyboard is the default input method, and its service runs, on no field yet. */
	private static void defaultKeyboard() throws Exception {
		HostLauncher.given("--default");
		HostLauncher.startInput("none");
	}

	/** Types the line that the screen shows, as a person reads it. */
	private String typeShownLine(Activity activity) throws Exception {
		// Runs of spaces in the shown line are collapsed to one, e.g. "a  b" becomes "a b", and
		// that text is typed.
		String line = ((TextView) activity.findViewById(R.id.textView)).getText().toString().replaceAll(" +", " ");
		HostLauncher.type((EditText) activity.findViewById(R.id.editText), line);
		return line;
	}

	@Test
	public void hubOpensFromSetupAndOpensEachPart() throws Exception {
		defaultKeyboard();
		start(SetupWizardActivity1.class);
		// The setup screen goes on to the trainer hub.
		assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
		MainActivity main = start(MainActivity.class);
		// Starting the hub registers it in DataHelper and loads a non-empty SMS text.
		assertEquals(main, DataHelper.GetInstance().getMainActivity());
		assertTrue(DataHelper.GetInstance().getTextSMS().length() > 0);

		// The two arrays pair by index: each button must start the class at the same position.
		int[] buttons = { R.id.buttonTraining, R.id.buttonTest, R.id.buttonReport, R.id.buttonSetting };
		Class<?>[] parts = { TrainingActivity.class, UpdateActivity.class, ReportActivity.class, SettingPrefActivity.class };
		for (int i = 0; i < buttons.length; i++) {
			main.findViewById(buttons[i]).performClick();
			assertEquals(parts[i].getName(), next().getComponent().getClassName());
		}
	}

	@Test
	public void practiceShowsLinesAndAcceptsTypedOnes() throws Exception {
		start(MainActivity.class);
		TrainingActivity practice = start(TrainingActivity.class);
		// The practice text is split on CRLF, one line per screen.
		String[] lines = DataHelper.GetInstance().getTextTraining().split("\r\n");
		TextView shown = (TextView) practice.findViewById(R.id.textView);
		assertEquals(lines[0], shown.getText().toString());

		EditText field = (EditText) practice.findViewById(R.id.editText);
		// With only two characters typed, Next stays disabled; typing the rest of the line enables
		// it.
		HostLauncher.type(field, lines[0].substring(0, 2));
		assertFalse(practice.findViewById(R.id.buttonNext).isEnabled());
		HostLauncher.type(field, lines[0].substring(2));
		assertTrue(practice.findViewById(R.id.buttonNext).isEnabled());
		// The title is expected to show a measured speed rather than " 0.0 ".
		assertFalse(practice.getTitle().toString().contains(" 0.0 "));

		practice.findViewById(R.id.buttonNext).performClick();
		// The next line is shown with each space doubled, e.g. "a b" as "a  b".
		assertEquals(lines[1].replace(" ", "  "), shown.getText().toString());
		assertEquals("", field.getText().toString());
	}

	@Test
	public void practiceRunsToItsLastLine() throws Exception {
		start(MainActivity.class);
		TrainingActivity practice = start(TrainingActivity.class);
		// Reads the asset as UTF-16 and types each line, pressing Next after each. The activity
		// must stay open until the last line and finish after it.
		for (String line : new String(app.getAssets().open("TRAINING.txt").readAllBytes(), StandardCharsets.UTF_16).split("\r\n")) {
			assertFalse(practice.isFinishing());
			HostLauncher.type((EditText) practice.findViewById(R.id.editText), line);
			assertTrue(practice.findViewById(R.id.buttonNext).isEnabled());
			practice.findViewById(R.id.buttonNext).performClick();
		}
		assertTrue(practice.isFinishing());
	}

	@Test
	public void timedTestRunsToItsReport() throws Exception {
		// Sets sms_number_v2 to "1" and scoreupload_int to 0 before the activities start.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("sms_number_v2", "1")
				.putInt("scoreupload_int", 0).commit();
		defaultKeyboard();
		shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
		start(MainActivity.class);
		TestActivity test = start(TestActivity.class);

		// Clock readings around each typed line bound how long each phase could have taken.
		long begin = System.currentTimeMillis();
		String sms = typeShownLine(test);
		long smsEnd = System.currentTimeMillis();
		String para = typeShownLine(test);
		// Finishing the paragraph starts the current report.
		assertEquals(CurrentReportActivity.class.getName(), next().getComponent().getClassName());

		// speed: characters a minute, from the first keystroke (less 100 ms) to the last
		LocalRecordInfo report = DataHelper.GetInstance().getReport();
		// Each reported speed is checked against the bounds from its phase's elapsed time.
		assertSpeed(sms, smsEnd - begin, Float.parseFloat(report.mSms));
		assertSpeed(para, System.currentTimeMillis() - smsEnd, Float.parseFloat(report.mPara));
		// Exactly one record is saved locally, with the same SMS score as the report.
		android.database.Cursor saved = LocalRecordManager.open(app).LoadRecord();
		assertEquals(1, saved.getCount());
		assertEquals(report.mSms, saved.getString(saved.getColumnIndex("sms_score")));
	}

	private static void assertSpeed(String line, long most, float speed) {
		int chars = TextHelper.getWordNumber(line);
		// Lower bound: characters per minute over the longest possible time, most plus 100 ms,
		// less 0.1 for rounding. For example, 10 characters with most = 5900 give 10 * 60000 /
		// 6000 = 100.
		assertTrue(speed + " too slow", speed >= chars * 60000f / (most + 100) - 0.1f);
		// keystrokes at least PACE apart (less a millisecond of the clock's rounding)
		assertTrue(speed + " too fast", speed <= chars * 60000f / ((line.length() - 1) * HostLauncher.PACE + 99));
	}

	@Test
	public void testStopsWhenThisKeyboardIsNotTheDefault() {
		// Without --default, the test screen finishes at once and returns to the hub.
		TestActivity test = start(TestActivity.class);
		assertTrue(test.isFinishing());
		assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
	}

	@Test
	public void reportsListTheRecordsAndClearThem() throws Exception {
		defaultKeyboard();
		// Two records are saved in order, and the list shows the later one, 200.0, first.
		for (String speed : new String[] { "100.0", "200.0" }) {
			DataHelper.GetInstance().setSmsSpeed(speed);
			DataHelper.GetInstance().saveRecordToLocalDb(app);
		}
		ReportActivity reports = start(ReportActivity.class);
		ListView list = (ListView) ((FrameLayout) reports.findViewById(R.id.list_view)).getChildAt(0);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("200.0", ((LocalRecordInfo) list.getAdapter().getItem(0)).mSms);

		// Clearing empties the table, so LoadRecord returns null. The list then shows a single row
		// with an empty title.
		reports.findViewById(R.id.buttonClear).performClick();
		assertNull(LocalRecordManager.open(app).LoadRecord());
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("", ((LocalRecordInfo) list.getAdapter().getItem(0)).mTitle);
	}

	@Test
	public void uploadWithThePolicyAgreedReachesTheServer() throws Exception {
		agreeToUpload();
		defaultKeyboard();
		HostLauncher.given("--phone", "01012345678");
		shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
		DataHelper.GetInstance().setSmsSpeed("300.0");
		DataHelper.GetInstance().setParaSpeed("400.0");
		DataHelper.GetInstance().saveRecordToLocalDb(app);
		// RECEIVED is shared across tests, so only scores beyond this count are new.
		int before = TrainerScores.RECEIVED.size();

		// Opening the current report starts the upload, polled in 50 ms steps up to 200 times
		// until one more score arrives.
		start(CurrentReportActivity.class);
		for (int i = 0; i < 200 && TrainerScores.RECEIVED.size() == before; i++) {
			HostLauncher.pass(50);
		}
		List<Map<String, String>> received = TrainerScores.RECEIVED;
		assertEquals(before + 1, received.size());
		// The uploaded score is the mean of the two speeds: (300 + 400) / 2 = 350.0.
		assertEquals("350.0", received.get(before).get("score"));
		// The phone number is sent encrypted with WebSecu's DESede, so the same call gives the
		// expected value.
		assertEquals(new WebSecu("DESede").getEnc_DES("01012345678"), received.get(before).get("phone"));
	}

	@Test
	public void recordSentAgainWhileOfflineStaysToBeSent() throws Exception {
		agreeToUpload();
		defaultKeyboard();
		HostLauncher.given("--phone", "01012345678");
		shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
		DataHelper.GetInstance().saveRecordToLocalDb(app);
		// Removes the active network after the record is saved, leaving the phone offline.
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);

		ReportActivity reports = start(ReportActivity.class);
		ListView list = (ListView) ((FrameLayout) reports.findViewById(R.id.list_view)).getChildAt(0);
		// Selects the first record, then presses the resend button while offline.
		list.performItemClick(null, 0, 0);
		HostLauncher.click(reports, "재전송");
		android.database.Cursor saved = LocalRecordManager.open(app).LoadRecord();
		// The upload column stays 0, so the record is still marked as not sent.
		assertEquals(0, saved.getInt(saved.getColumnIndex("upload")));
	}

	@Test
	public void cancelWhileTheUploadRunsLeavesWithoutTheRetryDialog() throws Exception {
		DataHelper.GetInstance().setReportState(1); // an upload still running
		CurrentReportActivity report = start(CurrentReportActivity.class);
		// OK while the upload runs asks for confirmation, and cancel must close the screen with no
		// retry dialog left showing.
		HostLauncher.click(report, "buttonOK");
		HostLauncher.click(report, "취소");
		HostLauncher.pass(500);
		assertTrue(report.isFinishing());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void updateFetchesNewTextWhenTheServerVersionDiffers() throws Exception {
		agreeToUpload();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File text = new File("stubs/server/trainer/testactivity/res.txt");
		// The first line of res.txt, read as UTF-16, which the fetched text must start with.
		String first = Files.readAllLines(text.toPath(), StandardCharsets.UTF_16).get(0);

		start(UpdateActivity.class);
		assertEquals(TestActivity.class.getName(), waitForStart().getComponent().getClassName());
		// The stored version must now differ from the checksum of the shipped text.
		String version = PreferenceManager.getDefaultSharedPreferences(app).getString("curVersion", "");
		assertNotEquals(IntegrityChecker.assetCheckSum[0], version);
		// Re-reading the settings loads the fetched text, which starts with that line and CRLF.
		new SettingHelper(app).initSetting();
		assertTrue(DataHelper.GetInstance().getTextSMS().startsWith(first + "\r\n"));

		// the same version again: nothing is fetched
		File downloaded = new File(Environment.getExternalStorageDirectory(), "data/data/" + app.getPackageName() + "/SMS_KO.txt");
		// The downloaded file is deleted, so its absence afterwards shows that nothing was fetched
		// again.
		assertTrue(downloaded.delete());
		start(UpdateActivity.class);
		assertEquals(TestActivity.class.getName(), waitForStart().getComponent().getClassName());
		assertFalse(downloaded.exists());
	}

	@Test
	public void testStartsAtOnceWithoutTheUpdateCheckWhenUploadIsNotAgreed() throws Exception {
		HostLauncher.given("--online");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		start(UpdateActivity.class);
		// Without the upload preferences, the test screen starts at once and no dialog is shown.
		assertEquals(TestActivity.class.getName(), next().getComponent().getClassName());
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void testClockComesFromTheTimeServer() throws Exception {
		StandInServer.start(80);
		SntpClient client = new SntpClient();
		assertTrue(client.requestTime("kr.pool.ntp.org", 1000));
		// Current time is the NTP time plus the elapsed time since that time was taken.
		long now = client.getNtpTime() + SystemClock.elapsedRealtime() - client.getNtpTimeReference();
		// The result must lie within 1 s of the JVM's clock.
		assertTrue(Math.abs(now - java.time.Instant.now().toEpochMilli()) < 1000);
		// A host that cannot be reached makes requestTime return false.
		assertFalse(client.requestTime("no-such-host.example", 100));
	}

	@Test
	public void shippedTextMatchesItsVersion() throws Exception {
		StringBuilder lines = new StringBuilder();
		// The asset's lines are joined without their CRLF separators before hashing.
		for (String line : new String(app.getAssets().open("SMS_KO.txt").readAllBytes(), StandardCharsets.UTF_16).split("\r\n")) {
			lines.append(line);
		}
		// The SHA-1 digest of the joined text must equal the first stored checksum.
		assertEquals(IntegrityChecker.assetCheckSum[0], new WebSecu("SHA1").getEnc_SHA(lines.toString()));
	}

	@Test
	public void decomposerSplitsAndJoinsSyllables() {
		// split returns the indices of initial, medial and final, with -1 for a part that is
		// missing.
		assertEquals("[0, 0, 1]", java.util.Arrays.toString(Decomposer.split("각")));
		assertEquals("[18, 20, 0]", java.util.Arrays.toString(Decomposer.split("히")));
		assertEquals("[2, -1, -1]", java.util.Arrays.toString(Decomposer.split("ㄴ")));
		assertEquals("[-1, 4, -1]", java.util.Arrays.toString(Decomposer.split("ㅓ")));
		assertEquals("각", new String(Decomposer.combine(0, 0, 1)));
		// combine with final -1 gives the syllable with no final.
		assertEquals("가", new String(Decomposer.combine(0, 0, -1)));
		assertEquals("ㄴ", new String(Decomposer.combine(2, -1, -1)));
		// isEnglish accepts letters, digits, spaces and punctuation, and rejects text holding a
		// Hangul syllable.
		assertTrue(Decomposer.isEnglish("abc 1?"));
		assertFalse(Decomposer.isEnglish("ab가"));
	}
}

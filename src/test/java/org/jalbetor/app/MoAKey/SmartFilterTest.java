/*
 * Runs Robolectric tests of the smart filter and the usage statistics. Each test starts
 * StandInServer on port 80, brings the keyboard up on an e-mail field through keyboard(), and
 * presses keys with type(). It then checks the candidate row, the field's text or the counts the
 * server holds. Server answers arrive asynchronously, so tests poll with waitFor() and started(),
 * which sleep and drain the main looper between checks. keyboard() commits the policy and
 * smart-button preferences before the keyboard starts, so it must run before any typing.
 */
package org.jalbetor.app.MoAKey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import org.jalbetor.app.MoAKey.UserStatistics.UserPolicyDlg;
import org.jalbetor.app.MoAKey.UserStatistics.UserStatisticsLog;
import org.jalbetor.stubs.SmartFilterStandIn;
import org.jalbetor.stubs.StandInServer;
import org.jalbetor.stubs.StatisticsStandIn;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The smart filter's commands from the keyboard and the usage statistics, against the stand-in
 * server (this also shows that android-all's org.apache.http classes leave httpclient working).
 */
@RunWith(RobolectricTestRunner.class)
public class SmartFilterTest {

	/**
	 * The Robolectric application, whose shared preferences, granted permissions and queue of
	 * started activities the tests set and read.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void startServer() throws Exception {
		// Started before every test, since commands, replies and counts are all fetched from or
		// sent to this server.
		StandInServer.start(80);
	}

	@Test
	public void updatingTheListFetchesTheServersCommands() throws Exception {
		// Registers the command on the server before the keyboard starts, so the list update has
		// something to fetch.
		SmartFilterStandIn.addCommand("tide", "tide sea", "High tide at noon", "kor");
		HostLauncher.Field field = keyboard(true);
		MoAOption option = Robolectric.buildActivity(MoAOption.class).setup().get();
		// Clicking the update preference shows a progress dialog, and its closing is taken as the
		// end of the fetch.
		HostLauncher.click(option, "pref_smartfilter_update");
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		type(field, "#-220", "t", "i");
		assertTrue(candidates(field).contains("tide\u300f"));
	}

	@Test
	public void theListIsUpdatedAfterItsPeriod() throws Exception {
		SmartFilterStandIn.addCommand("ferry", "ferry boat", "Every hour", "kor");
		// A period of "1" is committed so the update falls due without the option screen being
		// used.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("smartfilter_update_period", "1").commit();
		HostLauncher.Field field = keyboard(true);
		type(field, "#-220");
		// Polls the singleton's search directly, so typing starts only once the fetched list holds
		// the command.
		waitFor(() -> MoASmartFilter.getInstance().searchSupportCommand("fe", false, true, false).contains("ferry\u300f"));
		type(field, "f", "e");
		assertTrue(candidates(field).contains("ferry\u300f"));
	}

	@Test
	public void aCommandIsAnsweredWithTheServersReply() throws Exception {
		SmartFilterStandIn.addCommand("capital", "capital city", "Seoul", "kor");
		HostLauncher.Field field = keyboard(true);
		// the smart key's long press, on the Korean layout, opens the command and closes it
		type(field, "한/영", "long:#-197", "한/영", "c", "a", "p", "i", "t", "a", "l", "한/영", "long:#-197");
		// The reply comes from the server, so the field is polled until its text has been
		// replaced.
		waitFor(() -> field.text().equals("Seoul"));
		assertEquals("Seoul", field.text());
	}

	@Test
	public void aPickedTranslationReplacesTheTextBeforeIt() throws Exception {
		HostLauncher.Field field = keyboard(true);
		type(field, "h", "i", "#-220");
		List<String> words = candidates(field);
		((ViewGroup) field.ime.mCandidateView.getChildAt(0)).getChildAt(words.indexOf("Translate to Korean\ufeff\u300f")).performClick();
		// The text typed before the candidate is replaced by the server's translated reply.
		waitFor(() -> field.text().equals("(ko) hi"));
		assertEquals("(ko) hi", field.text());
	}

	@Test
	public void aReplyRegisteredInTheDialogIsThenAnswered() throws Exception {
		// Grants phone-state permission and sets a line number on the telephony shadow before the
		// registration screen runs.
		shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
		shadowOf(app.getSystemService(TelephonyManager.class)).setLine1Number("01012345678");
		HostLauncher.Field field = keyboard(true);
		type(field, "#-220", "h", "o", "m", "e", "#-220");
		// The second #-220 press, with no reply registered for the command, is expected to start
		// MoASmartFilterReg, which started() finds in the queue.
		MoASmartFilterReg reg = Robolectric.buildActivity(MoASmartFilterReg.class, started(MoASmartFilterReg.class)).setup().get();
		((EditText) reg.findViewById(R.id.et_smartfilter_reply)).setText("Welcome home");
		reg.findViewById(R.id.btn_sf_save).performClick();
		// The command is typed again only after the screen has finished, so the lookup runs after
		// the save.
		waitFor(reg::isFinishing);
		type(field, "#-220", "h", "o", "m", "e", "#-220");
		waitFor(() -> field.text().endsWith("Welcome home"));
		assertEquals("\u300ehome\u300fWelcome home", field.text());
	}

	@Test
	public void agreeingSendsTheCountsOfTheKeyboard() throws Exception {
		HostLauncher.Field field = keyboard(false);
		// The keyboard started with the policy not agreed shows the smart button only after the
		// positive answer.
		answerPolicy(DialogInterface.BUTTON_POSITIVE);
		assertTrue(field.ime.mShowSmartButton);
		type(field, "#-220");
		// Expected total is what the server holds (0 if it holds nothing, since serverCount() then
		// gives -1) plus the counts not yet sent, e.g. 3 held and 1 pending give 4.
		int sent = Math.max(0, serverCount()) + UserStatisticsLog.mSmartButtonCount;
		// Moves the main looper's clock on a day so that a scheduled send falls due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(24));
		waitFor(() -> serverCount() == sent);
		assertEquals(sent, serverCount());
		// Once sent, the local count is set back to 0.
		assertEquals(0, UserStatisticsLog.mSmartButtonCount);
	}

	@Test
	public void decliningSendsNoCounts() throws Exception {
		HostLauncher.Field field = keyboard(true);
		type(field, "#-220", "Del");
		answerPolicy(DialogInterface.BUTTON_NEGATIVE);
		// A count below 0 means the server holds no entry for this user.
		waitFor(() -> serverCount() < 0);
		type(field, "#-220");
		// With the policy declined, the key opens the policy dialog again.
		assertNotNull(started(UserPolicyDlg.class));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(24));
		// A plain sleep, since nothing should arrive; it gives any send time to reach the server
		// before the count is read.
		Thread.sleep(500);
		assertEquals(-1, serverCount());
	}

	@Test
	public void theHelpPageOutlivesAPauseAndIsReleasedAtTheEnd() {
		ActivityController<MoASmartFilterAbout> help = Robolectric.buildActivity(MoASmartFilterAbout.class).setup();
		// The page is the first child of the activity's content view.
		WebView page = (WebView) ((ViewGroup) help.get().findViewById(android.R.id.content)).getChildAt(0);
		// A pause and resume must keep the page; only the full pause, stop and destroy releases
		// it.
		help.pause().resume();
		assertFalse(shadowOf(page).wasDestroyCalled());
		help.pause().stop().destroy();
		assertTrue(shadowOf(page).wasDestroyCalled());
	}

	private static void answerPolicy(int button) {
		// Opens the policy dialog activity, then presses the requested button on the latest
		// dialog.
		Robolectric.buildActivity(UserPolicyDlg.class).setup();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
		// Drains the looper so that the click's effects have run before the caller continues.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The keyboard on an e-mail field, the policy agreed before (the smart button shown) or not. */
	private HostLauncher.Field keyboard(boolean agreed) {
		// 2 records the policy as agreed and -1 as not. The smart button's preference follows the
		// same flag, and commit() stores both before the keyboard starts.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("moakey_policy_agreed", agreed ? 2 : -1)
				.putBoolean("smartfilter_show", agreed).commit();
		return HostLauncher.startInput("email");
	}

	private static void type(HostLauncher.Field field, String... keys) {
		for (String key : keys) {
			HostLauncher.press(field.view, key);
		}
	}

	private static List<String> candidates(HostLauncher.Field field) {
		List<String> words = new ArrayList<String>();
		// The row is the first child of the candidate view, and each child is read as a TextView.
		ViewGroup row = (ViewGroup) field.ime.mCandidateView.getChildAt(0);
		for (int i = 0; i < row.getChildCount(); i++) {
			words.add(((TextView) row.getChildAt(i)).getText().toString());
		}
		return words;
	}

	/** The smart button's count that the server holds for this user, -1 when it holds none. */
	private static int serverCount() {
		try {
			// optJSONObject gives null when the user has no entry, which becomes -1; optInt gives
			// 0 when the entry has no "smart" value.
			JSONObject mine = new JSONObject(StatisticsStandIn.counts()).optJSONObject(UserStatisticsLog.mUserID);
			return mine == null ? -1 : mine.optInt("smart");
		} catch (org.json.JSONException e) {
			// Malformed JSON from the server fails the test.
			throw new AssertionError(e);
		}
	}

	/** Waits (at most 5 s) for the servers' answers, which come back on the main looper. */
	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		// At most 100 rounds of 50 ms. It returns without failing on timeout, so the caller's
		// assertion reports it.
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** The activity of this class that the app starts next (within 5 s). */
	private Intent started(Class<?> activity) throws InterruptedException {
		// The loop makes 100 polls in all. An activity of another class is taken off the queue and
		// skipped. An empty queue sleeps 50 ms and drains the looper. If nothing matches, null is
		// returned.
		for (int i = 0; i < 100; i++) {
			Intent next = shadowOf(app).getNextStartedActivity();
			if (next == null) {
				Thread.sleep(50);
				shadowOf(Looper.getMainLooper()).idle();
			} else if (next.getComponent() != null && next.getComponent().getClassName().equals(activity.getName())) {
				return next;
			}
		}
		return null;
	}
}

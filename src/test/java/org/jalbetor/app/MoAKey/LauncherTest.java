package org.jalbetor.app.MoAKey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.database.Cursor;
import android.os.Vibrator;

import java.util.Calendar;

import org.jalbetor.app.MoALauncher.MoALauncherApplicationDataStore;
import org.jalbetor.app.MoASmartAlarm.MoASmartAlarmData;
import org.jalbetor.app.MoASmartAlarm.MoASmartAlarmEvent;
import org.jalbetor.app.MoASmartAlarm.MoASmartAlarmUI;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The keyboard launcher and the smart alarm, from the launcher handle on. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

	/**
	 * Robolectric keeps static fields from test to test: these singletons would hold an earlier
	 * service, and the keyboard's state would pass to the next test.
	 */
	@Before
	@After
	public void newProcess() {
		for (Class<?> c : new Class<?>[] { MoALauncherApplicationDataStore.class, MoASmartAlarmEvent.class,
				MoASmartAlarmData.class, MoASmartAlarmUI.class }) {
			ReflectionHelpers.setStaticField(c, "instance", null);
		}
		MoAKey.mInputView = null;
		MoAKey.mIMEStatusIsSHOW = false;
		MoAKey.setLauncherMode(false);
	}

	/** The keyboard service with the launcher handle on and these apps, contacts and permissions given. */
	private static HostLauncher.Field launcher(String... given) throws Exception {
		HostLauncher.given("--pref", "moa_launcher_icon_use=true");
		HostLauncher.given("--grant", "READ_CONTACTS");
		HostLauncher.given("--grant", "READ_CALL_LOG");
		for (String g : given) {
			String[] option = g.split(" ", 2);
			HostLauncher.given(option[0], option[1]);
		}
		return HostLauncher.startInput("none");
	}

	private static String steps(HostLauncher.Field f, String... steps) throws Exception {
		StringBuilder out = new StringBuilder();
		for (String step : steps) {
			out.append(HostLauncher.step(f, step));
		}
		return out.toString();
	}

	@Test
	public void theHandleOpensTheLauncherKeyboard() throws Exception {
		HostLauncher.Field f = launcher();
		assertFalse(f.shown);
		steps(f, "handle");
		assertTrue(f.shown);
		assertTrue(MoAKey.isLauncherMode());
		assertEquals(MoASipMgr.LAUNCHER_KOR_MOA, MoASipMgr.getKeyboardMode());
	}

	@Test
	public void initialConsonantsListAnAppAndATapStartsIt() throws Exception {
		HostLauncher.Field f = launcher("--app 카카오톡=com.kakao.talk", "--app 계산기=com.example.calc");
		assertTrue(steps(f, "handle", "ㅋ", "ㅋ").contains("search \"ㅋㅋ\" strip: | ㅋㅋ | 카카오톡 | 인터넷 검색 | 마켓 검색"));
		assertTrue(steps(f, "click:카카오톡").contains("started android.intent.action.MAIN ComponentInfo{com.kakao.talk/"));
		assertFalse(f.shown);
		assertFalse(MoAKey.isLauncherMode());
	}

	/** The Korean keys compose syllables, Del takes back a stroke; Latin letters search on the English keyboard. */
	@Test
	public void syllablesAndLettersSearchToo() throws Exception {
		HostLauncher.Field f = launcher("--app 카카오톡=com.kakao.talk", "--app Calculator=com.example.calc");
		steps(f, "handle", "ㅋ", "ㅣ", "ㆍ");
		assertEquals("카", f.ime.getComposingStringFromIC().toString());
		steps(f, "Del");
		assertEquals("키", f.ime.getComposingStringFromIC().toString());
		String out = steps(f, "영", "c", "a");
		assertEquals(MoASipMgr.LAUNCHER_ENG, MoASipMgr.getKeyboardMode());
		assertTrue(out.contains("search \"ca\" strip: | ca | Calcu.. | 인터넷 검색"));
		assertFalse(out.contains("카카오톡"));
		steps(f, "Del", "Del");
		assertNull(f.ime.getComposingStringFromIC());
	}

	@Test
	public void aContactFoundByNameOrDigitsIsCalled() throws Exception {
		HostLauncher.Field f = launcher("--contact 홍길동=01012345678", "--contact 김철수=0311234567", "--grant CALL_PHONE");
		steps(f, "handle", "ㅎ", "ㄱ");
		assertTrue(steps(f, "click:홍길동").contains("started android.intent.action.CALL tel:010-1234-5678"));
		// the phone keypad: 8 ㅅㅎㅆ, 4 ㄱㅋㄲ, 6 ㄷㅌㄸ
		steps(f, "handle", "123", "8", "4", "6");
		assertEquals(MoASipMgr.LAUNCHER_NUM, MoASipMgr.getKeyboardMode());
		assertTrue(steps(f, "click:홍길동").contains("started android.intent.action.CALL tel:010-1234-5678"));
	}

	/** A lone vowel searches by its keys: ㅗ (ㆍ then ㅡ) finds the app with 오, not every app and contact. */
	@Test
	public void aLoneVowelSearchesByItsKeys() throws Exception {
		HostLauncher.Field f = launcher("--app 카카오톡=com.kakao.talk", "--app 계산기=com.example.calc", "--contact 홍길동=01012345678");
		String out = steps(f, "handle", "ㆍ", "ㅡ");
		assertTrue(out, out.contains("search \"ㅗ\" strip: | ㅗ | 카카오톡 | 인터넷 검색"));
	}

	/** A number that no contact matches is called from the button; without the call permission it is dialled. */
	@Test
	public void aNumberIsCalledOrDialled() throws Exception {
		HostLauncher.Field f = launcher("--contact 홍길동=01012345678");
		String out = steps(f, "handle", "123", "0", "2", "1", "2");
		assertTrue(out, out.contains("strip: | 0212 | 02-12"));
		assertTrue(steps(f, "click:candidate_market_button").contains("started android.intent.action.DIAL tel:0212"));
		assertFalse(f.ime.isForPhoneCall("02a"));
	}

	/** A service code's # is part of the number (escaped, as a bare # would start the URI's fragment). */
	@Test
	public void aServiceCodeIsDialledWhole() throws Exception {
		HostLauncher.Field f = launcher();
		steps(f, "handle", "123", "*", "1", "2", "3", "#");
		assertTrue(steps(f, "click:candidate_market_button").contains("started android.intent.action.DIAL tel:*123%23\n"));
	}

	/** The gallery is found by its other name, 사진, too. */
	@Test
	public void anAppIsFoundByItsOtherName() throws Exception {
		HostLauncher.Field f = launcher("--app 갤러리=com.example.gallery");
		String out = steps(f, "handle", "ㅅ", "ㅈ");
		assertTrue(out, out.contains("search \"ㅅㅈ\" strip: | ㅅㅈ | 사진 |"));
	}

	@Test
	public void anAppAssignedToAKeyStartsOnALongPressOfIt() throws Exception {
		HostLauncher.Field f = launcher("--app 카카오톡=com.kakao.talk", "--app 계산기=com.example.calc");
		String out = steps(f, "start:org.jalbetor.app.MoALauncher.MoALauncherSettingDialog:index=15",
				"click:key_button_1", "click:계산기", "click:Save");
		assertTrue(out.contains("dialog: | [ㅋ]키 app settings | 계산기"));
		assertTrue(f.shown);
		assertTrue(steps(f, "long:ㅋ").contains("started android.intent.action.MAIN ComponentInfo{com.example.calc/"));
	}

	/** A long press of a key that has no app starts nothing, and the launcher stays. */
	@Test
	public void aKeyWithoutAnAppStartsNothing() throws Exception {
		HostLauncher.Field f = launcher("--app 카카오톡=com.kakao.talk");
		assertFalse(steps(f, "handle", "long:ㅋ").contains("started"));
		assertTrue(f.shown);
	}

	@Test
	public void theTopFourDialogChangesASlot() throws Exception {
		HostLauncher.Field f = launcher("--app 메시지=com.example.sms", "--app 카카오톡=com.kakao.talk");
		assertEquals("com.example.sms", top4(2));
		steps(f, "start:org.jalbetor.app.MoALauncher.MoALauncherTop4ChangeDialog:index=2", "click:Select app", "click:카카오톡",
				"click:Save");
		assertEquals("com.kakao.talk", top4(2));
	}

	private static String top4(int slot) {
		Cursor c = MoAKey.mMoALauncherDbAdapter.getAppInfoEntryWithTop4ID(slot);
		String packageName = c.getString(c.getColumnIndex("app_info_package_name"));
		c.close();
		return packageName;
	}

	@Test
	public void theTorchKeyTurnsTheTorchOnAndOff() throws Exception {
		HostLauncher.Field f = launcher();
		assertTrue(steps(f, "handle", "#-305").contains("toast: Flashlight on"));
		assertTrue(f.ime.getLightStatus());
		steps(f, "#-305");
		assertFalse(f.ime.getLightStatus());
	}

	@Test
	public void theAlarmSetInItsDialogFiresAndItsButtonStopsIt() throws Exception {
		HostLauncher.Field f = launcher();
		String out = steps(f, "handle", "알람", "click:checkbox1", "click:date_picker", "date:+1", "click:OK",
				"click:time_picker", "time:7:30", "click:OK", "click:Save");
		assertTrue(out.contains(" 7:30 에 알람이 울립니다."));
		// its broadcast names the package, as API 26 and later need for the receiver of the manifest
		AlarmManager alarms = (AlarmManager) f.ime.getSystemService(Context.ALARM_SERVICE);
		assertEquals(f.ime.getPackageName(),
				shadowOf(shadowOf(alarms).peekNextScheduledAlarm().operation).getSavedIntent().getPackage());
		assertTrue(steps(f, "alarm").contains("started org.jalbetor.app.MoASmartAlarm.MoAAlarmActivity"));
		Vibrator vibrator = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
		assertTrue(shadowOf(vibrator).isVibrating());
		assertTrue(steps(f, "click:btn_stop").contains("finished MoAAlarmActivity"));
		assertFalse(shadowOf(vibrator).isVibrating());
	}

	/** The alarm day stored before a restart stays: Save sets the alarm without a new pick. */
	@Test
	public void theStoredAlarmIsSetAgainAfterARestart() throws Exception {
		HostLauncher.Field f = launcher();
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DATE, 1);
		MoASmartAlarmData.getInstance().saveDateTimeToFile("year", tomorrow.get(Calendar.YEAR));
		MoASmartAlarmData.getInstance().saveDateTimeToFile("month", tomorrow.get(Calendar.MONTH));
		MoASmartAlarmData.getInstance().saveDateTimeToFile("day", tomorrow.get(Calendar.DAY_OF_MONTH));
		steps(f, "handle", "알람", "click:checkbox1", "wait:1000", "click:Save");
		AlarmManager alarms = (AlarmManager) f.ime.getSystemService(Context.ALARM_SERVICE);
		assertNotNull(shadowOf(alarms).peekNextScheduledAlarm());
	}
}

/*
 * Tests user sentences and URL shortcuts end to end under Robolectric on a 360x640dp screen.
 * Settings screens are opened as the option screen opens them, their dialogs are filled and
 * confirmed, and the keyboard from start() then types what was saved on a long press. started()
 * takes the next started activity from the application's queue, checks its class and builds it
 * from that intent. Each call must therefore follow the action that starts that activity. click()
 * drains the main looper so that a dialog's result is applied before the next step.
 */
package org.jalbetor.app.MoAKey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** User sentences and URL shortcuts: saved in their settings screens, typed from the keyboard. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class UserDataTest {

	/** The keyboard on a field of this type, with no qwerty sentence saved yet. */
	private static HostLauncher.Field start(String type) {
		// Clears the qwerty sentences an earlier test may have stored in the shared
		// MoAKey.mMoAUserSymDataStore.
		HostLauncher.Field field = HostLauncher.startInput(type);
		MoAKey.mMoAUserSymDataStore.clearQwertyUserSentence(field.ime);
		return field;
	}

	/** The activity that the program started last, set up as Android does. */
	private static <T extends Activity> ActivityController<T> started(Class<T> type) {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// Fails the test if the next activity is of another class; if none was started, the null
		// intent throws instead.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
		// Drains the looper so that a dialog the activity shows during setup is up before dialog()
		// reads it.
		shadowOf(Looper.getMainLooper()).idle();
		return c;
	}

	private static AlertDialog dialog() {
		// The dialog shown last, whichever activity showed it.
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	private static void click(View v) {
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Row of the sentence list: 0..3 the Hangul slots ㅋ ㅌ ㅊ ㅍ, 4..10 z x c v b n m. */
	private static View row(Activity setting, int row) {
		ListView list = (ListView) setting.findViewById(R.id.user_sentence_setting_listview);
		// Builds a fresh view from the adapter with no view to reuse, so it reflects the adapter's
		// data at the time of the call.
		return list.getAdapter().getView(row, null, list);
	}

	private static String rowText(Activity setting, int row) {
		return ((TextView) row(setting, row).findViewById(R.id.usersen_text)).getText().toString();
	}

	/** The row's edit button opens the sentence dialog; returns it. */
	private static AlertDialog editSentence(Activity setting, int row) {
		click(row(setting, row).findViewById(R.id.usersen_btn));
		// The edit button starts MoAUserSentenceDialog, and the dialog it shows is the one
		// returned.
		started(MoAUserSentenceDialog.class);
		return dialog();
	}

	private static void saveSentence(Activity setting, int row, String text) {
		AlertDialog d = editSentence(setting, row);
		((EditText) d.findViewById(R.id.user_sentence_text)).setText(text);
		// Confirming saves the text under the row's slot.
		click(d.getButton(DialogInterface.BUTTON_POSITIVE));
	}

	@Test
	public void sentencesSavedInTheSettingsAreTypedByALongPress() {
		MoASipMgr.beforeKeyboardIsKorOrEng = true; // a test before may have left English on
		HostLauncher.Field field = start("text");
		Activity option = Robolectric.buildActivity(MoAOption.class).setup().get();
		HostLauncher.click(option, "moa_user_sentence_setting");
		Activity setting = started(MoAUserSentenceSetting.class).get();
		// Row 0 is the ㅋ slot and row 4 the z slot, the keys long-pressed below.
		saveSentence(setting, 0, "반갑습니다 ");
		saveSentence(setting, 4, "see you");

		HostLauncher.press(field.view, "ㄱ");
		// The sentence is inserted after the ㄱ already in the field.
		HostLauncher.press(field.view, "long:ㅋ");
		assertEquals("ㄱ반갑습니다 ", field.text());
		HostLauncher.press(field.view, "한/영");
		HostLauncher.press(field.view, "h");
		// The composing h is committed and the saved sentence appended, so nothing is left
		// composing.
		HostLauncher.press(field.view, "long:z");
		assertEquals("ㄱ반갑습니다 hsee you", field.text());
		assertEquals("", field.composing());
		// an unsaved slot types its default
		HostLauncher.press(field.view, "long:m");
		assertEquals("ㄱ반갑습니다 hsee you!", field.text());
	}

	@Test
	public void aHiddenSentenceIsMaskedAndAnEmptyOneIsRefusedOrReset() {
		start("text");
		ActivityController<MoAUserSentenceSetting> setting = Robolectric.buildActivity(MoAUserSentenceSetting.class).setup();
		// Row 5 is the x slot.
		AlertDialog d = editSentence(setting.get(), 5);
		EditText text = (EditText) d.findViewById(R.id.user_sentence_text);
		text.setText("");
		// Empty text disables the positive button.
		assertFalse(d.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
		text.setText("secret");
		((CheckBox) d.findViewById(R.id.user_sentence_hide_text)).setChecked(true);
		click(d.getButton(DialogInterface.BUTTON_POSITIVE));
		// The rows are read after a pause and resume, so the screen has picked up what was saved.
		setting.pause().resume();
		// A hidden text shows its first character and one asterisk for each of the rest: "secret"
		// has 6 characters, so "s" and 5 asterisks.
		assertEquals("s*****", rowText(setting.get(), 5));

		// reset gives back the defaults: of the qwerty slot, and of a Hangul slot saved empty
		click(editSentence(setting.get(), 5).getButton(DialogInterface.BUTTON_NEGATIVE));
		// Slot 1 is saved first, so the reset below has a value to undo.
		saveSentence(setting.get(), 1, "고마워요");
		click(editSentence(setting.get(), 1).getButton(DialogInterface.BUTTON_NEGATIVE));
		setting.pause().resume();
		assertEquals("'", rowText(setting.get(), 5));
		assertEquals("감사합니다.", rowText(setting.get(), 1));
	}

	@Test
	public void aHiddenSentenceCannotBeUnhiddenWhileItIsEdited() {
		start("text");
		// Opens the sentence dialog directly with the extras code, hide and text that a row's edit
		// button would pass.
		Robolectric.buildActivity(MoAUserSentenceDialog.class, new Intent().putExtra("code", 122)
				.putExtra("hide", true).putExtra("text", "secret")).setup();
		((EditText) dialog().findViewById(R.id.user_sentence_text)).setText("secrets");
		// After the hidden text is edited, the hide checkbox is disabled.
		assertFalse(dialog().findViewById(R.id.user_sentence_hide_text).isEnabled());
	}

	@Test
	public void aUrlSavedInTheSettingsIsListedAndTypedFromItsKey() {
		HostLauncher.Field field = start("uri");
		// the first long press shows the help
		HostLauncher.press(field.view, "long:k");
		// Closing the help sets surl_intro, so it is shown only on the first long press.
		started(MoAUserUrlDialog.class).pause().stop().destroy();
		assertTrue(PreferenceManager.getDefaultSharedPreferences(field.ime).getBoolean("surl_intro", false));

		Activity option = Robolectric.buildActivity(MoAOption.class).setup().get();
		HostLauncher.click(option, "moa_surl_setting");
		ActivityController<MoAUserUrlSetting> setting = started(MoAUserUrlSetting.class);
		click(setting.get().findViewById(R.id.surl_add_btn));
		ActivityController<MoAUserUrlDialog> add = started(MoAUserUrlDialog.class);
		AlertDialog d = dialog();
		click(d.findViewById(R.id.surl_key_selector));
		// 'K' - 'A' is 10, the index of K in a key list that runs from A.
		dialog().getListView().performItemClick(null, 'K' - 'A', 0);
		((EditText) d.findViewById(R.id.surl_url)).setText("www.kakao.com");
		click(d.getButton(DialogInterface.BUTTON_POSITIVE));
		// The add screen is closed and the settings screen resumed, so the list is rebuilt with
		// the new URL.
		add.pause().stop().destroy();
		setting.pause().resume();
		ListView urls = (ListView) setting.get().findViewById(R.id.surl_setting_listview);
		boolean listed = false;
		for (int i = 0; i < urls.getAdapter().getCount(); i++) {
			View row = urls.getAdapter().getView(i, null, urls);
			// With |=, the flag stays true once any row holds a TextView with the saved URL.
			listed |= HostLauncher.find(row, TextView.class, "www.kakao.com") != null;
		}
		assertTrue(listed);

		// On an empty field, the long press types the URL saved under K.
		HostLauncher.press(field.view, "long:k");
		assertEquals("www.kakao.com", field.text());
		// after a word, the key opens its list with the word as the address to add
		HostLauncher.press(field.view, "long:k");
		// peek leaves the intent in the queue for started() below, which also checks its class.
		Intent list = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
		// The intent carries mode 4, the key as code, and the field's current text as url.
		assertEquals(4, list.getIntExtra("mode", 0));
		assertEquals("K", list.getStringExtra("code"));
		assertEquals("www.kakao.com", list.getStringExtra("url"));
		started(MoAUserUrlDialog.class);
		ListView rows = (ListView) dialog().findViewById(R.id.surl_lstdialog_list);
		// The list dialog holds the one saved URL, and opening it leaves the field unchanged.
		assertEquals(1, rows.getAdapter().getCount());
		assertEquals("www.kakao.com", field.text());
	}

	@Test
	public void aPasswordTypedInAWatchedFieldIsKeptAsAHiddenSentence() {
		HostLauncher.Field field = start("password");
		// Describes a password field of a watched package. fieldId 7 identifies it, so the same id
		// later means the same field.
		EditorInfo watched = new EditorInfo();
		watched.inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
		watched.packageName = "com.sds.mobiledesk";
		watched.fieldId = 7;
		// Restarting input with this EditorInfo replaces the field the keyboard was started on.
		field.ime.onStartInput(watched, true);
		HostLauncher.press(field.view, "p");
		HostLauncher.press(field.view, "w");
		HostLauncher.press(field.view, "Enter");
		// Enter on a watched password field starts the auto-save dialog, which offers the Z slot.
		started(MoAUserSentenceAutoSaveDlg.class);
		assertTrue(HostLauncher.find(dialog().getWindow().getDecorView(), TextView.class,
				"Save the text you entered under key [Z]?") != null);
		click(dialog().getButton(DialogInterface.BUTTON_POSITIVE));
		// Confirming stores the typed text under z as a hidden sentence.
		assertTrue(MoAKey.mMoAUserSymDataStore.getHiddenQwertyUserSentence('z', field.ime));

		// kept: the field is not watched again, and the long press types the password
		field.ime.onFinishInput();
		field.ime.onStartInput(watched, true);
		HostLauncher.press(field.view, "Enter");
		// No dialog this time, because the kept field is no longer watched.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		HostLauncher.press(field.view, "long:z");
		// The field still holds "pw", so the long press appends a second "pw".
		assertEquals("pwpw", field.text());

		// a field still watched is no longer watched once its input finishes
		watched.fieldId = 8;
		field.ime.onStartInput(watched, true);
		// Finishing input on field 8 ends its watch before Enter, so no dialog starts.
		field.ime.onFinishInput();
		HostLauncher.press(field.view, "Enter");
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void theSentenceAndUrlScreensOpenWhileTheKeyboardIsNotRunning() {
		// Creates and destroys the keyboard service first, so the screens below open with no
		// keyboard running.
		Robolectric.buildService(MoAKey.class).create().destroy();
		Robolectric.buildActivity(MoAUserSentenceSetting.class).setup();
		// Pausing after setup checks that the dialog stays shown.
		Robolectric.buildActivity(MoAUserUrlDialog.class, new Intent().putExtra("mode", 0)).setup().pause();
		assertTrue(dialog().isShowing());
	}

	@Test
	public void theTipButtonsAreKept() {
		HostLauncher.Field field = start("text");
		Activity urls = Robolectric.buildActivity(MoAUserUrlSetting.class).setup().get();
		click(urls.findViewById(R.id.surl_showtip_btn));
		// One click leaves the button labelled "Show tip".
		assertEquals("Show tip", ((TextView) urls.findViewById(R.id.surl_showtip_btn)).getText().toString());
		Activity sentences = Robolectric.buildActivity(MoAUserSentenceSetting.class).setup().get();
		click(sentences.findViewById(R.id.user_sentence_tip_showhide));
		assertFalse(field.ime.getUserSentenceTipEnabled());
		// a keyboard started again keeps them
		MoAKey again = Robolectric.buildService(MoAKey.class).create().get();
		// A new service instance reads both tip settings as off, so they are kept beyond the
		// instance that changed them.
		assertFalse(again.mSUrlHint);
		assertFalse(again.getUserSentenceTipEnabled());
	}
}

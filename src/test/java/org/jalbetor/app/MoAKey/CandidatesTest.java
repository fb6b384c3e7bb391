/*
 * Types keys by name into fields that HostLauncher opens, then reads the committed text, the
 * composing text and the candidate strip. The tests cover English prediction and learning, and the
 * prediction setting with password fields. They also cover Hangul lookup on the 천지인 layout and
 * Hanja from a dictionary downloaded from StandInServer. The spelling dictionary is tested as the
 * keyboard uses it and as MoASpellCheckerPref edits it.
 */
package org.jalbetor.app.MoAKey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ListView;

import org.jalbetor.stubs.StandInServer;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The candidate strip: word prediction and learning, Hanja, and spelling corrections. */
@RunWith(RobolectricTestRunner.class)
public class CandidatesTest {

	/**
	 * Deleting the file before each test keeps words learned in one test from showing in another.
	 */
	@Before
	public void freshUserDatabase() {
		// the user database as a new install has it (the service copies it from the assets)
		new File(MoAConfig.DB_DIRECTORY_PATH, MoAConfig.DB_USER_NAME).delete();
	}

	private static HostLauncher.Field type(String fieldType, String... keys) {
		HostLauncher.Field f = HostLauncher.startInput(fieldType);
		press(f, keys);
		return f;
	}

	private static void press(HostLauncher.Field f, String... keys) {
		for (String key : keys) {
			HostLauncher.press(f.view, key);
		}
	}

	/** A text field with the 천지인 layout, whose keys are typed one by one. */
	private static HostLauncher.Field typeKorean(String... keys) {
		// Both settings are made before startInput, so the field opens with them already in place.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("korean_input_mode", "3").commit();
		MoASipMgr.beforeKeyboardIsKorOrEng = true;
		return type("text", keys);
	}

	@Test
	public void theFirstLettersOfAWordShowItAndATapPutsTheWholeWordInTheField() throws Exception {
		HostLauncher.Field f = type("email", "h", "e", "l");
		assertEquals("hel", f.composing());
		assertTrue(HostLauncher.candidates().contains("hello"));
		HostLauncher.step(f, "click:hello");
		assertEquals("hello", f.text());
		assertEquals("", f.composing());
		assertTrue(HostLauncher.candidates().isEmpty());
	}

	@Test
	public void theWordBeingComposedKeepsItsCaseShrinksWithDeleteAndEndsAtAnyOtherKey() {
		HostLauncher.Field f = type("email", "Shift", "h", "e", "l", "x");
		// After x, the composing "Helx" no longer prefixes Hello; deleting the x brings the
		// candidate back, capital kept.
		assertFalse(HostLauncher.candidates().contains("Hello"));
		press(f, "Del");
		assertEquals("Hel", f.composing());
		assertTrue(HostLauncher.candidates().contains("Hello"));
		press(f, ".");
		assertEquals("Hel.", f.text());
		assertEquals("", f.composing());
	}

	@Test
	public void aTypedAndCommittedWordIsOfferedNextTimeAndADictionaryWordIsNotLearned() {
		HostLauncher.Field f = type("email", "q", "u", "o", "k", "k", "a", "space", "q", "u", "o");
		assertTrue(HostLauncher.candidates().contains("quokka"));
		press(f, "space", "h", "e", "l", "l", "o", "space", "h", "e", "l");
		// Exactly one "hello" shows, so committing a dictionary word has not added a learned
		// duplicate.
		assertEquals(1, HostLauncher.candidates().stream().filter("hello"::equals).count());
	}

	@Test
	public void thePredictionSettingAndPasswordFieldsLetLettersThroughAtOnce() {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("prediction_configuration", "1").commit();
		HostLauncher.Field f = type("email", "h", "e");
		// Setting "1" commits letters at once; with setting "3", a password field still gets
		// neither composing text nor candidates.
		assertEquals("he", f.text());
		assertEquals("", f.composing());
		assertTrue(HostLauncher.candidates().isEmpty());

		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("prediction_configuration", "3").commit();
		f = type("password", "h", "e");
		assertEquals("", f.composing());
		assertTrue(HostLauncher.candidates().isEmpty());
	}

	@Test
	public void theFirstSyllableOrTheInitialConsonantsOfAHangulWordShowIt() throws Exception {
		StandInServer.start(80);
		HostLauncher.Field f = typeKorean("ㅅㅎ", "ㅅㅎ", "ㅣ", "ㆍ", "ㄴㄹ");
		assertTrue(HostLauncher.candidates().contains("한국"));
		f = typeKorean("ㅅㅎ", "ㅅㅎ", "ㄱㅋ");
		// Pressing ㅅㅎ twice gives ㅎ, so the composing initials are ㅎㄱ, which match 한국 too.
		assertEquals("ㅎㄱ", f.composing());
		assertTrue(HostLauncher.candidates().contains("한국"));
		HostLauncher.step(f, "click:한국");
		assertEquals("한국", f.text());
	}

	@Test
	public void aHangulWordShowsItsHanjaFromTheDownloadedDictionaryAndAChoiceReplacesIt() throws Exception {
		// The local Hanja file is deleted, so the dictionary has to be fetched from the server
		// started on port 80.
		StandInServer.start(80);
		new File(MoAConfig.DB_HANJA_FULLPATH).delete();
		HostLauncher.Field f = typeKorean("ㅅㅎ", "ㅣ", "ㅈㅊ", "ㅣ", "ㆍ", "ㅇㅁ");
		// Polls up to 100 times, 50 ms apart (about 5 s), idling the main looper each time so
		// results posted to it reach the strip.
		for (int i = 0; i < 100 && !HostLauncher.candidates().contains("市長"); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(HostLauncher.candidates().containsAll(java.util.Arrays.asList("市場", "市長")));
		HostLauncher.step(f, "click:市長");
		assertEquals("市長", f.text());
	}

	@Test
	public void aMistypedWordOfTheDictionaryOffersItsCorrectionWhichTheSmartKeyMakesAndUndoes() throws Exception {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("spellchecker_on", true).commit();
		HostLauncher.Field f = type("email", "a", "d", "n", "space");
		assertEquals(1, f.ime.spellGetState());
		assertEquals(java.util.Arrays.asList("and"), HostLauncher.candidates());
		// the smart key of the Korean layout
		press(f, "한/영", "#-197");
		assertEquals("and ", f.text());
		// The smart key toggles: state 2 once the correction is made, then back to 0 with the
		// mistyped word restored.
		assertEquals(2, f.ime.spellGetState());
		press(f, "#-197");
		assertEquals("adn ", f.text());
		assertEquals(0, f.ime.spellGetState());

		// a tap on the offered correction makes it too; another key withdraws the offer
		press(f, "한/영", "a", "d", "n", "space");
		HostLauncher.step(f, "click:and");
		// Tapping the offer replaces only the last word; the earlier "adn " stays.
		assertEquals("adn and ", f.text());
		press(f, "a", "d", "n", "space", "x");
		// The x typed after the space withdraws the new offer, so the state is 0 and the
		// correction is gone from the strip.
		assertEquals(0, f.ime.spellGetState());
		assertFalse(HostLauncher.candidates().contains("and"));
	}

	@Test
	public void theSpellCheckerSettingAddsAndRemovesAnEntryButRefusesAChain() {
		MoASpellCheckerPref pref = Robolectric.buildActivity(MoASpellCheckerPref.class).setup().get();
		// "the" is already the correction in the default pair teh → the, so mapping it onward
		// would make a chain, and the entry is refused.
		addEntry(pref, "the", "thy");
		assertNull(new MoASpellChecker().getReplacement("the"));

		addEntry(pref, "wrod", "word");
		// A new checker each time is enough, since it rereads the dictionary file on every lookup.
		assertEquals("word", new MoASpellChecker().getReplacement("wrod"));

		ListView list = (ListView) pref.findViewById(R.id.listview_spellchk);
		// Deleting item 0 through the dialog's negative button removes the wrod entry, while the
		// default teh → the pair stays.
		shadowOf(list).performItemClick(0);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(new MoASpellChecker().getReplacement("wrod"));
		assertEquals("the", new MoASpellChecker().getReplacement("teh"));
	}

	private static void addEntry(MoASpellCheckerPref pref, String mistyped, String correction) {
		pref.findViewById(R.id.addSpellBtn).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.edittext_mistyped)).setText(mistyped);
		((EditText) dialog.findViewById(R.id.edittext_cand)).setText(correction);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idles the main looper so work posted by the dialog button finishes before the caller
		// checks the dictionary.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
